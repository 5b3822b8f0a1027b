/*
 * Shows the meeting side panel over the player: a room code, the member list, an optional QR code
 * and a fold tab that appears when the panel is slid off to the right. The constructor builds
 * every view in initViews and then calls startRefresh, which requests the member list over HTTP;
 * the callback and room listener classes receive the results and call back into the
 * package-private methods here. Selecting a member stores mSelectPosition and schedules
 * mPullRunnable, so the stream is pulled 600 ms after the last change. D-pad keys move the list
 * and slide the panel in or out, and release cancels pending work and empties the shared member
 * list.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.cloud.ResPositionRequest;
import com.hpplay.sdk.sink.mirror.youme.IRoomStatusListener;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.GraphicUtil;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingController extends RelativeLayout {
    private final static String TAG = "MeetingController";
    private final static int SHORT_DELAY = 500;
    private final static int CLICK_DELAY = 600;
    private final static String MCODE_PLACEHOLDER = "__MCODE__";
    private final static String PANEL_COLOR = "#31343B";
    private Context mContext;
    private LinearLayout mPanel;
    LinearLayout mFoldTab;
    private LinearLayout mRoomPanel;
    ImageView mTipView;
    ListView mMemberList;
    MeetingAdapter mAdapter;
    List<MeetingMember> mBeanList = new ArrayList<>();
    /**
     * Index of the member whose stream is pulled; it is volatile because it is also read from
     * callback code that may run off the UI thread.
     */
    volatile int mSelectPosition = 0;
    /**
     * When true, showPanel leaves the tip image hidden even with fewer than two members; release
     * resets it to false.
     */
    boolean mTipSuppressed = false;
    /**
     * yuid of the most recently selected member, recorded by selectItem.
     */
    String mClickedYuid = "";
    private IRoomStatusListener mRoomListener = new RoomStatusListener(this);


    public MeetingController(Context context) {
        this(context, null);
    }

    public MeetingController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before startRefresh so the adapter and list exist when member results
     * arrive.
     */
    public MeetingController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        startRefresh();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        mFoldTab = createFoldTab();
        // The fold tab starts hidden because the panel starts expanded; hidePanel and showPanel
        // switch its visibility.
        mFoldTab.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BitmapViews.scale(45), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // A negative right margin pushes the tab 5 scaled pixels past the right edge, so its
        // rounded right side is hidden off screen.
        params.rightMargin = -BitmapViews.scale(5);
        addView(mFoldTab, params);

        mTipView = new ImageView(mContext);
        params = new RelativeLayout.LayoutParams(BitmapViews.scale(680), BitmapViews.scale(220));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = BitmapViews.scale(296);
        params.bottomMargin = BitmapViews.scale(43);
        addView(mTipView, params);
        ImageProxy.with(mContext).load(Resource.getImagePath("meeting_tip")).into(mTipView);

        mPanel = new LinearLayout(mContext);
        mPanel.setOrientation(LinearLayout.HORIZONTAL);
        // The panel spans the full height at the right edge, and its own width is the distance
        // hidePanel slides it out.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mPanel, params);

        LinearLayout dragView = new LinearLayout(mContext);
        dragView.setGravity(Gravity.CENTER);
        dragView.setPadding(BitmapViews.scale(6), BitmapViews.scale(5), BitmapViews.scale(10), BitmapViews.scale(5));
        dragView.setBackgroundDrawable(GraphicUtil.createRoundRectDrawable(BitmapViews.scale(5), Color.parseColor(PANEL_COLOR)));
        dragView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(BitmapViews.scale(45), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.rightMargin = -BitmapViews.scale(5);
        mPanel.addView(dragView, linearParams);

        TextView dragTextUp = new TextView(mContext);
        dragTextUp.setText("按");
        dragTextUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        dragView.addView(dragTextUp, textParams);
        ImageView dragKey = new ImageView(mContext);
        dragKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearParams = new LinearLayout.LayoutParams(BitmapViews.scale(28), BitmapViews.scale(28));
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        dragView.addView(dragKey, linearParams);
        TextView dragTextCenter = new TextView(mContext);
        dragTextCenter.setText("收");
        dragTextCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        dragView.addView(dragTextCenter, textParams);
        TextView dragTextBottom = new TextView(mContext);
        dragTextBottom.setText("起");
        dragTextBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        dragView.addView(dragTextBottom, textParams);
        dragKey.setImageBitmap(Resource.getBitmap("meeting_key_right"));

        mRoomPanel = new LinearLayout(mContext);
        mRoomPanel.setOrientation(LinearLayout.VERTICAL);
        mRoomPanel.setGravity(RelativeLayout.CENTER_HORIZONTAL);
        mRoomPanel.setBackgroundColor(Color.parseColor("#202226"));
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPanel.addView(mRoomPanel, linearParams);

        LinearLayout.LayoutParams paramsVr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView roomTitle = new TextView(mContext);
        roomTitle.setBackgroundColor(Color.parseColor(PANEL_COLOR));
        roomTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        roomTitle.setText("房间号");
        roomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(24));
        roomTitle.setTextColor(Color.WHITE);
        roomTitle.setPadding(0, BitmapViews.scale(19), 0, 0);
        mRoomPanel.addView(roomTitle, paramsVr);

        TextView roomStringView = new TextView(mContext);
        roomStringView.setBackgroundColor(Color.parseColor(PANEL_COLOR));
        roomStringView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(32));
        roomStringView.setTextColor(Color.WHITE);
        roomStringView.setPadding(0, BitmapViews.scale(15), 0, BitmapViews.scale(15));
        String mcode = "";
        if (Session.getInstanceOrInit().netMeetingBean != null) {
            mcode = Session.getInstanceOrInit().netMeetingBean.mcode;
        }
        // Puts a space before every third character so the code reads in groups; for example
        // "123456789" becomes "123 456 789", and "1234" becomes "123 4".
        if (!TextUtils.isEmpty(mcode)) {
            //format mcode
            char[] mcodeChars = mcode.toCharArray();
            mcode = "";
            for (int i = 0; i < mcodeChars.length; i++) {
                if (i > 0 && i % 3 == 0) {
                    mcode += " ";
                }
                mcode += mcodeChars[i];
            }
        } else {
            // An empty or missing meeting code is replaced by fixed placeholder text rather than
            // leaving the row blank.
            mcode = "未知";
        }
        roomStringView.setText(mcode);
        roomStringView.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoomPanel.addView(roomStringView, paramsVr);

        // list
        mMemberList = new ListView(mContext);
        mMemberList.setBackgroundColor(Color.TRANSPARENT);
        mMemberList.setDivider(new ColorDrawable(0));
        mMemberList.setSelector(new ColorDrawable(0));
        mMemberList.setVerticalScrollBarEnabled(false);
        mMemberList.setOnItemSelectedListener(new ItemSelectedListener(this));
        mMemberList.setOnItemClickListener(new ItemClickListener(this));
        // A height of 0 with weight 1 makes the list fill the column height that is left after the
        // title and code rows, and after the QR rows once showQrCode adds them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BitmapViews.scale(240), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.weight = 1;
        layoutParams.leftMargin = BitmapViews.scale(16);
        layoutParams.rightMargin = BitmapViews.scale(16);
        mRoomPanel.addView(mMemberList, layoutParams);

        // The adapter and this controller share the same mBeanList instance, so changes to the
        // list here show in the adapter after the next refresh.
        mAdapter = new MeetingAdapter(mContext, mBeanList);
        mMemberList.setAdapter(mAdapter);
        // The refresh is posted, so it runs after the constructor returns, not inside initViews.
        refreshList();

        // The room listener is registered only when the YoumeEntrance instance exists; otherwise
        // this controller gets no room status updates.
        if (YoumeEntrance.getInstance() != null) {
            YoumeEntrance.getInstance().setRoomStatusListener(mRoomListener);
        }
        requestQrCode();
        setClickable(true);
        // The root layout is clickable, so clicks on empty areas of the overlay go to
        // RootClickListener.
        setOnClickListener(new RootClickListener(this));
    }

    /**
     * Ignores a repeat of the current position, a null list and positions past the end, so
     * re-selecting the member already playing does not pull the stream again.
     */
    void selectItem(int position) {
        if (position == mSelectPosition || mBeanList == null || position >= mBeanList.size()) {
            SinkLog.w(TAG, "clickItem,has pull stream");
            return;
        }
        SinkLog.i(TAG, "clickItem,position " + position);
        mSelectPosition = position;
        mClickedYuid = mBeanList.get(position).yuid;
        refreshList();
        // Removing before posting restarts the 600 ms delay on each change, so quick moves through
        // the list pull only the member chosen last.
        removeCallbacks(mPullRunnable);
        postDelayed(mPullRunnable, CLICK_DELAY);
    }

    /**
     * Posting to the view's queue lets this be called from any thread while the list update itself
     * runs on the UI thread.
     */
    final void refreshList() {
        post(new RefreshListRunnable(this));
    }

    private LinearLayout createFoldTab() {
        LinearLayout tabView = new LinearLayout(mContext);
        tabView.setOrientation(LinearLayout.VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        tabView.setPadding(BitmapViews.scale(6), BitmapViews.scale(5), BitmapViews.scale(10), BitmapViews.scale(5));
        tabView.setBackgroundDrawable(GraphicUtil.createRoundRectDrawable(BitmapViews.scale(5), Color.parseColor(PANEL_COLOR)));
        TextView textUp = new TextView(mContext);
        textUp.setText("按");
        textUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabView.addView(textUp, textParams);
        ImageView keyView = new ImageView(mContext);
        keyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(BitmapViews.scale(28), BitmapViews.scale(28));
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabView.addView(keyView, linearParams);
        TextView textCenter = new TextView(mContext);
        textCenter.setText("展");
        textCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        tabView.addView(textCenter, textParams);
        TextView textBottom = new TextView(mContext);
        textBottom.setText("开");
        textBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(20));
        tabView.addView(textBottom, textParams);
        keyView.setImageBitmap(Resource.getBitmap("meeting_key_left"));
        return tabView;
    }

    /**
     * Requests the meeting QR code resource.
     */
    private void requestQrCode() {
        new ResPositionRequest(mContext).request(ApiUrls.RES_POSITION, "SDK_MEETING_QR", new MeetingQrCallback(this));
    }

    /**
     * Appends a caption and a QR image to the bottom of the room panel, below the list; it is not
     * guarded against running twice, so each call adds another pair of views.
     */
    void showQrCode(String qrCode) {
        if (mRoomPanel == null) {
            SinkLog.w(TAG, "showQRCode,value is invalid");
            return;
        }
        SinkLog.i(TAG, "showQRCode,qrUrl: " + qrCode);
        TextView qrTitle = new TextView(mContext);
        qrTitle.setText("扫码互动拜年");
        qrTitle.setTextColor(Color.parseColor("#CED2D9"));
        qrTitle.setBackgroundColor(Color.parseColor(PANEL_COLOR));
        qrTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(32));
        LinearLayout.LayoutParams paramsVr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qrTitle.setPadding(0, BitmapViews.scale(18), 0, BitmapViews.scale(18));
        qrTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoomPanel.addView(qrTitle, paramsVr);

        RelativeLayout qrPanel = new RelativeLayout(mContext);
        LinearLayout.LayoutParams qrPanelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qrPanel.setBackgroundColor(Color.parseColor(PANEL_COLOR));
        qrPanel.setPadding(0, 0, 0, BitmapViews.scale(15));
        mRoomPanel.addView(qrPanel, qrPanelParams);

        ImageView qrBackground = new ImageView(mContext);
        qrBackground.setBackgroundDrawable(GraphicUtil.createRoundRectDrawable(BitmapViews.scale(6), -1));

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(BitmapViews.scale(240), BitmapViews.scale(240));
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        qrPanel.addView(qrBackground, relParams);

        // The QR bitmap is drawn at the same 240 scaled size as its white rounded background, so
        // it fills that frame.
        qrBackground.setImageBitmap(GraphicUtil.createQrBitmap(qrCode, BitmapViews.scale(240), BitmapViews.scale(5)));

    }

    /**
     * Sliding to translationX 0 brings the panel back to its laid-out place at the right edge. The
     * tip appears only when there are fewer than two members and mTipSuppressed is false; with two
     * or more it is hidden.
     */
    final void showPanel() {
        SinkLog.i(TAG, "showPanel");
        mPanel.animate().translationX(0).start();
        mFoldTab.setVisibility(View.INVISIBLE);
        if (mBeanList != null && mBeanList.size() >= 2) {
            mTipView.setVisibility(View.GONE);
        } else if (!mTipSuppressed) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the panel right by its own width so it ends just past the screen edge, and shows the
     * fold tab in its place.
     */
    final void hidePanel() {
        SinkLog.i(TAG, "hidePanel");
        mTipView.setVisibility(View.GONE);
        mPanel.animate().translationX(mPanel.getWidth()).start();
        mFoldTab.setVisibility(View.VISIBLE);
    }

    /**
     * Shared runnable for the delayed pull; because it is one instance, removeCallbacks can cancel
     * a pull that is still waiting.
     */
    public Runnable mPullRunnable = new PullStreamRunnable(this);

    /**
     * Cancels any pull still queued so a direct call and a delayed one do not both run.
     */
    final void pullStream() {
        SinkLog.i(TAG, "pullStream,position: " + mSelectPosition);
        removeCallbacks(mPullRunnable);
        // The size check skips the pull when the list is shorter than the selected index, for
        // example after release has cleared it.
        if (mBeanList != null && mBeanList.size() > mSelectPosition) {
            YoumeEntrance.getInstance().pullUserStream(mBeanList.get(mSelectPosition).yuid);
        }
        // After a pull, a MirrorPlayer in the current player view has its media codec reset; any
        // other player type, or no player, is left as it is.
        PlayerView view = BusinessManager.getInstance().getPlayerView();
        if (view != null) {
            Object player = view.getPlayer();
            if (player != null && player instanceof MirrorPlayer) {
                ((MirrorPlayer) player).resetMediaCodec();
            }
        }
    }

    private AsyncTask mRequestTask;

    /**
     * Shared runnable for scheduled member refreshes, which requestMemberList and release cancel
     * with removeCallbacks.
     */
    public Runnable mRequestRunnable = new RequestMembersRunnable(this);
    /**
     * Time of the latest member request, set even when the request is then skipped for missing
     * session data.
     */
    long mLastRequestTime;

    /**
     * Clears any scheduled refresh and cancels the running HTTP task before starting a new one, so
     * at most one member request is active at once.
     */
    final void requestMemberList() {
        removeCallbacks(mRequestRunnable);
        mLastRequestTime = System.currentTimeMillis();
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
        }
        Session session = Session.getInstanceOrInit();
        // Without a meeting bean, room id and yuid the request cannot be built, so it returns
        // after the old task is cancelled and nothing new is scheduled.
        if (session.netMeetingBean == null || TextUtils.isEmpty(session.netMeetingBean.roomid) || TextUtils.isEmpty(session.netMeetingBean.yuid)) {
            SinkLog.w(TAG, "requestMemberList,value is invalid");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("yuid", session.netMeetingBean.yuid);
        paramsMap.put("roomid", session.netMeetingBean.roomid);
        paramsMap.put("token", session.token);
        String url = ApiUrls.MEETING_MEMBER_LIST;
        SinkLog.debug(TAG, "requestMemberList, url:" + url);
        // Sends yuid, roomid and the session token as request parameters; the result goes to
        // MemberListCallback, and mRequestTask keeps the task so it can be cancelled.
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.formatParams(paramsMap));
        parameter.in.requestMethod = 1;
        mRequestTask = AsyncManager.getInstance().exeHttpTask(parameter, new MemberListCallback(this));
    }

    public void startRefresh() {
        requestMemberList();
    }

    public boolean canNavigate() {
        return true;
    }

    /**
     * Requests focus on the member list first so the up and down keys passed to it move its
     * selection. Only up and down return true; left and right act on key-up only, so one press
     * shows or hides the panel once, and they still return false.
     */
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        mMemberList.requestFocus();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (canNavigate()) {
                    mMemberList.dispatchKeyEvent(event);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_UP) {
                    showPanel();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_UP) {
                    hidePanel();
                }
                break;
        }
        return false;
    }

    /**
     * Removes the room listener, cancels both pending runnables and the member request, and
     * empties the list shared with the adapter, so no callback can update this controller after
     * release.
     */
    public void release() {
        SinkLog.i(TAG, "release");
        mTipSuppressed = false;
        YoumeEntrance.getInstance().setRoomStatusListener(null);
        removeCallbacks(mRequestRunnable);
        removeCallbacks(mPullRunnable);
        if (mBeanList != null) {
            mBeanList.clear();
        }
        if (mRequestTask != null) {
            mRequestTask.cancel(true);
        }
    }
}
