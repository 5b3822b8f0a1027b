/*
 * Full-screen meeting-invite view: it builds a watermark, the meeting name, a host line and
 * answer/reject image buttons in code, loops a ringtone, and queues a 60 s invite timeout as soon
 * as it is constructed. setMeetingInfo stores the meeting bean and calls receiveMeeting, which
 * uses meetingStartStatus to ignore the call, start the meeting, replay a stored cancel, or begin
 * loading through an async MeetingLoadTask. initMeeting loads and initializes YoumeEntrance and
 * queues an 8 s loading timeout. Results flow through startMeeting, which reports acceptance, or
 * cancelMeeting, which reports refusal; both wait until isClickButton is true. Teardown goes
 * through releaseAndFinish, which releases the handler, listener and sound once and finishes the
 * hosting Activity unless keepActivity is set.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.bean.cloud.WaterMarkBean;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.config.SinkCapability;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.support.plugin.PluginInfo;
import com.hpplay.sdk.sink.support.plugin.PluginUtils;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DrawableUtils;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

/**
 * 会议邀请界面
 * 等待用户操作
 */
public class MeetingInviteController extends RelativeLayout {
    public static final String KEY_ROOM_ID = "roomid";
    public static final String KEY_MEETING_ID = "meeting_id";
    public static final String KEY_YUID = "yuid";
    public static final String KEY_MEETING_NAME = "meeting_name";
    public static final String KEY_SOURCE_YUID = "source_yuid";
    public static final String KEY_HNICK = "hnick";
    public static final String KEY_SUID = "suid";
    public static final String KEY_SAPPID = "sappid";

    private static final String TAG = "MeetingInviteController";

    /**
     * The order of these values matters: receiveMeeting treats any value above STATUS_SUCCESS
     * (failed, timeout, invalid) as a failure, and initMeeting queues the loading timeout only
     * below it (idle or loading), so any new status must keep this ordering.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_SUCCESS = 2;
    private static final int STATUS_FAILED = 3;
    private static final int STATUS_TIMEOUT = 4;
    private static final int STATUS_INVALID = 5;

    /**
     * MSG_INVITE_TIMEOUT is queued from initViews and MSG_LOADING_TIMEOUT from initMeeting;
     * cancelMeeting removes the loading one, and release clears both.
     */
    private static final int MSG_LOADING_TIMEOUT = 1;
    private static final int MSG_INVITE_TIMEOUT = 2;

    /**
     * An 8 s limit for loading, a 1.5 s delay before AfterStartMeetingTask runs, and 60 s for the
     * user to answer the invite.
     */
    private static final long TIMEOUT_LOADING_MS = 8 * 1000;
    private static final long DELAY_START_MS = 1500;
    private static final long TIMEOUT_MS = 60 * 1000;

    Drawable mBorderDrawable;
    private TextView meetingNameView;
    private TextView hostView;
    private ImageView answerButton;
    private ImageView rejectButton;
    ObjectAnimator pulseAnimator;

    /**
     * handleKeyEvent sets this on back key-up; cancelMeeting and startMeeting return early while
     * it is false, and release resets it.
     */
    volatile boolean isClickButton = false;
    /**
     * Volatile so that a status written on one thread is seen by readers on another; release puts
     * it back to STATUS_IDLE.
     */
    volatile int meetingStartStatus = STATUS_IDLE;
    /**
     * The last tip given to cancelMeeting, stored even when the cancel is deferred, so
     * cancelWithStoredTip can replay it later.
     */
    private String cancelTip = "";
    /**
     * Static, so one value is shared by every instance; setMeetingInfo rejects data while it is
     * true, and release sets it to false.
     */
    private static boolean sIsReleased = false;

    private NetMeetingBean meetingBean;
    private MediaPlayer mediaPlayer;

    Context context;

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initViews wires the buttons and initMeeting registers with Youme.
     */
    private View.OnFocusChangeListener focusListener = new ButtonFocusListener(this);

    private OnMirrorServerListener serverListener = new MeetingServerListener(this);

    public MeetingInviteController(Context context) {
        this(context, null);
    }

    public MeetingInviteController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is kept because teardown finishes it as an Activity; all setup, including the
     * timeout and the sound, happens in initViews.
     */
    public MeetingInviteController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Builds the view tree with sizes from BitmapViews.scale, then wires focus and clicks, loads
     * the watermark, queues the invite timeout and starts the ringtone; because the constructor
     * calls it, the 60 s countdown starts when the view is created.
     */
    private void initViews() {
        ImageView bg = new ImageView(context);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The background is applied later through post by SetBackgroundTask rather than set
        // directly here.
        post(new SetBackgroundTask(this, bg));

        mBorderDrawable = DrawableUtils.createBorderDrawable(BitmapViews.scale(100), 0, BitmapViews.scale(2), Color.WHITE);

        RelativeLayout watermark = new RelativeLayout(context);
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Generated ids let RelativeLayout rules such as RIGHT_OF and BELOW refer to these views.
        iv.setId(BitmapViews.generateViewId());
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(BitmapViews.scale(30), BitmapViews.scale(30));
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp1.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        rlp1.leftMargin = BitmapViews.scale(39);
        watermark.addView(iv, rlp1);

        TextView watermarktv = new TextView(context);
        watermarktv.setId(BitmapViews.generateViewId());
        watermarktv.setTextColor(Color.WHITE);
        watermarktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(28));
        watermarktv.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.addRule(RelativeLayout.RIGHT_OF, iv.getId());
        rlp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        watermark.addView(watermarktv, rlp2);
        // The watermark band is 108 scaled px high at the top-left: a 30x30 icon 39 px from the
        // left, with its text to the right and both centered vertically.
        RelativeLayout.LayoutParams rlpWatermark = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, BitmapViews.scale(108));
        rlpWatermark.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlpWatermark.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(watermark, rlpWatermark);

        TextView nameText = new TextView(context);
        int nameId = BitmapViews.generateViewId();
        nameText.setId(nameId);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(64));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.topMargin = BitmapViews.scale(165);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(nameText, rlp);
        meetingNameView = nameText;

        TextView hostText = new TextView(context);
        hostText.setTextColor(Color.WHITE);
        hostText.setAlpha(0.6f);
        hostText.setGravity(Gravity.CENTER);
        hostText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(40));
        RelativeLayout.LayoutParams rlp2t = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The host line sits 24 px below the meeting name by referring to the name's id.
        rlp2t.addRule(RelativeLayout.BELOW, nameId);
        rlp2t.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp2t.topMargin = BitmapViews.scale(24);
        addView(hostText, rlp2t);
        hostView = hostText;

        int padding = BitmapViews.scale(3);
        ImageView answerImage = new ImageView(context);
        int answerId = BitmapViews.generateViewId();
        answerImage.setId(answerId);
        answerImage.setPadding(padding, padding, padding, padding);
        ImageProxy.with(context).load(Resource.getImageUrl("meeting_answer")).into(answerImage);
        answerImage.setFocusable(true);
        answerImage.setClickable(true);
        // The answer button is 200x200, 500 px from the left and 287 px above the bottom; its
        // label sits 213 px above the bottom and 560 px from the left, 60 px further in, so it
        // appears under the button.
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(BitmapViews.scale(200), BitmapViews.scale(200));
        rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp3.leftMargin = BitmapViews.scale(500);
        rlp3.bottomMargin = BitmapViews.scale(287);
        addView(answerImage, rlp3);
        answerButton = answerImage;

        TextView answerText = new TextView(context);
        answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(40));
        answerText.setTextColor(Color.WHITE);
        answerText.setText("接听");
        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout reads any non-zero value for ALIGN_PARENT_BOTTOM as true, so passing the
        // view id still aligns the label to the parent's bottom.
        rlp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, answerId);
        rlp5.bottomMargin = BitmapViews.scale(213);
        rlp5.leftMargin = BitmapViews.scale(560);
        addView(answerText, rlp5);

        ImageView rejectImage = new ImageView(context);
        rejectImage.setPadding(padding, padding, padding, padding);
        ImageProxy.with(context).load(Resource.getImageUrl("meeting_reject")).into(rejectImage);
        int rejectId = BitmapViews.generateViewId();
        rejectImage.setId(rejectId);
        rejectImage.setFocusable(true);
        rejectImage.setClickable(true);
        // Mirrors the answer button from the right edge, with the same size and margins.
        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(BitmapViews.scale(200), BitmapViews.scale(200));
        rlp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp4.rightMargin = BitmapViews.scale(500);
        rlp4.bottomMargin = BitmapViews.scale(287);
        addView(rejectImage, rlp4);
        rejectButton = rejectImage;

        TextView rejectText = new TextView(context);
        rejectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(40));
        rejectText.setTextColor(Color.WHITE);
        rejectText.setText("拒绝");
        RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rejectId);
        rlp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlp6.bottomMargin = BitmapViews.scale(213);
        rlp6.rightMargin = BitmapViews.scale(560);
        addView(rejectText, rlp6);

        // Left and right each move to the other button, and up and down keep focus where it is, so
        // the D-pad cycles only between these two buttons; the answer button is focused first.
        answerButton.setNextFocusRightId(rejectButton.getId());
        answerButton.setNextFocusLeftId(rejectButton.getId());
        answerButton.setNextFocusUpId(answerButton.getId());
        answerButton.setNextFocusDownId(answerButton.getId());
        rejectButton.setNextFocusRightId(answerButton.getId());
        rejectButton.setNextFocusLeftId(answerButton.getId());
        rejectButton.setNextFocusUpId(rejectButton.getId());
        rejectButton.setNextFocusDownId(rejectButton.getId());
        answerButton.setOnFocusChangeListener(focusListener);
        answerButton.setOnClickListener(new AnswerClickListener(this));
        rejectButton.setOnFocusChangeListener(focusListener);
        rejectButton.setOnClickListener(new RejectClickListener(this));
        answerButton.requestFocus();

        // The icon is the mark bean's logoUrl when the bean exists and its url is non-empty,
        // otherwise the bundled watermark image; getMarkText receives the same bean, which may be
        // null.
        WaterMarkBean.DataEntity.MarkBean markBean = BitmapViews.getMarkBean(2, 102);
        String url = markBean != null && !TextUtils.isEmpty(markBean.logoUrl) ? markBean.logoUrl : Resource.getImageUrl("watermark");
        ImageProxy.with(context).load(url).into(iv);
        watermarktv.setText(BitmapViews.getMarkText(markBean));

        // Removing first leaves only one pending invite timeout; the handler's
        // InviteHandlerCallback receives it after 60 s.
        handler.removeMessages(MSG_INVITE_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_INVITE_TIMEOUT, TIMEOUT_MS);

        startPlaySound();
    }

    /**
     * Loops the bundled meeting_sound.mp3. Preparation is asynchronous, and the prepared callback
     * goes to SoundPreparedListener; any exception, such as a missing asset, is only logged.
     */
    private void startPlaySound() {
        SinkLog.i(TAG, "startPlaySound");
        try {
            mediaPlayer = new MediaPlayer();
            // The offset and length are needed because an asset descriptor points into a region of
            // the APK, not to a separate file; the player keeps its own copy of the descriptor.
            try (AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd("meeting_sound.mp3")) {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new SoundPreparedListener(this));
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    /**
     * Returns early when there is no player; otherwise it pauses and stops, logging any exception,
     * and always releases the player and sets mediaPlayer to null afterwards.
     */
    final void stopPlay() {
        if (mediaPlayer == null) {
            SinkLog.i(TAG, "stopPlay,value is invalid");
            return;
        }
        SinkLog.i(TAG, "stopPlay");
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.stop();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        } finally {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Consumes only the back key. On key-up it marks the user as having acted, so cancelMeeting
     * gets past its guard, reports refusal and closes; back key-down is also consumed but does
     * nothing, and every other key returns false for the caller to handle.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    SinkLog.i(TAG, "handleKeyEvent,press back");
                    isClickButton = true;
                    cancelMeeting("");
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Chooses by meetingStartStatus: loading (1) returns at once, success (2) calls startMeeting,
     * and 3 to 5 replay the stored cancel tip. Loading starts only from idle: the method marks
     * loading, rejects a missing room id as invalid, records the bean in Session and hands
     * MeetingLoadTask to AsyncManager.
     */
    final void receiveMeeting() {
        SinkLog.i(TAG, "mMeetingStartStatus: " + meetingStartStatus);
        if (meetingStartStatus == STATUS_LOADING) {
            SinkLog.i(TAG, "receiveMeeting,is loading,ignore");
            // ignore
            return;
        } else if (meetingStartStatus == STATUS_SUCCESS) {
            SinkLog.i(TAG, "receiveMeeting,success");
            startMeeting();
            return;
        } else if (meetingStartStatus > STATUS_SUCCESS) {
            SinkLog.i(TAG, "receiveMeeting,fail");
            cancelWithStoredTip();
            return;
        }
        SinkLog.i(TAG, "receive Meeting");
        meetingStartStatus = STATUS_LOADING;
        if (meetingBean == null || TextUtils.isEmpty(meetingBean.roomid)) {
            meetingStartStatus = STATUS_INVALID;
            cancelMeeting("数据无效");
            SinkLog.i(TAG, "value is invalid");
            return;
        }
        // The current top activity is finished only when Session holds a meeting with a different
        // room id (compared ignoring case); the same room or no stored meeting leaves it open.
        if (!TextUtils.isEmpty(meetingBean.roomid) && Session.getInstanceOrInit().netMeetingBean != null && !meetingBean.roomid.equalsIgnoreCase(Session.getInstanceOrInit().netMeetingBean.roomid)
                && BusinessManager.getInstance().getTopActivity() != null) {
            SinkLog.i(TAG, "new meeting to tv");
            BusinessManager.getInstance().getTopActivity().finish();
        }
        Session.getInstanceOrInit().netMeetingBean = meetingBean;
        AsyncManager.getInstance().exeRunnable(new MeetingLoadTask(this), null);
    }

    /**
     * If meetings are unsupported or Youme fails to load, the status is set to invalid and
     * cancelMeeting is called, which only stores the tip if the user has not acted yet. Otherwise
     * serverListener is registered, Youme is initialized with the YOUMI mirror plugin's
     * parameters, and the loading timeout is queued.
     */
    final void initMeeting() {
        if (!SinkCapability.isMeetingSupported()) {
            meetingStartStatus = STATUS_INVALID;
            cancelMeeting("该功能暂不支持");
            return;
        }

        if (!YoumeEntrance.getInstance().load(context)) {
            meetingStartStatus = STATUS_INVALID;
            cancelMeeting("该功能暂不支持");
            return;
        }

        YoumeEntrance.getInstance().setServerListener(serverListener);
        PluginInfo mirror = Session.getInstanceOrInit().getPluginManager().getPlugin("PLUGIN_MIRROR", "YOUMI");
        YoumeEntrance.getInstance().init(BitmapViews.getContext(), PluginUtils.getInitParams(mirror));
        SinkLog.i(TAG, "initMeeting,youme init");

        handler.removeMessages(MSG_LOADING_TIMEOUT);
        // Skipped once the status is success or a failure status, because the result is already
        // known.
        if (meetingStartStatus < STATUS_SUCCESS) {
            handler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, TIMEOUT_LOADING_MS);
        }
    }

    /**
     * It is declared here but initialized with the other fields before the constructor body runs,
     * so initViews can already send to it; Handler(Callback) binds to the looper of the creating
     * thread.
     */
    Handler handler = new Handler(new InviteHandlerCallback(this));

    /**
     * Replays the tip stored by the last deferred cancelMeeting; when that tip is empty, no tip is
     * shown.
     */
    final void cancelWithStoredTip() {
        cancelMeeting(cancelTip);
    }

    /**
     * The tip is always stored, but nothing else happens until the user has acted, so an automatic
     * failure waits for the user's response. After that, a non-empty tip is shown, the loading
     * timeout is removed, refusal is reported at most once, and the view tears down.
     */
    private void cancelMeeting(String tip) {
        SinkLog.i(TAG, "cancelMeeting,tip: " + tip);
        cancelTip = tip;
        if (!isClickButton) {
            SinkLog.i(TAG, "cancelMeeting,isClickButton false");
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            post(new ShowTipTask(this,tip));
        }
        handler.removeMessages(MSG_LOADING_TIMEOUT);
        if (!isCancelReported) {
            isCancelReported = true;
            PublicCastClient.getInstanceOrInit().sendMeetingReceive(false, meetingBean);
        }
        releaseAndFinish();
    }

    /**
     * Does nothing until the user has acted. It builds the mirror-cast request from the meeting
     * bean (pol converted to a string, host as the source user, yuid as the user), posts it to the
     * cast listener, reports acceptance and runs AfterStartMeetingTask 1.5 s later.
     */
    final void startMeeting() {
        if (!isClickButton) {
            SinkLog.i(TAG, "startMeeting,isClickButton false");
            return;
        }
        SinkLog.i(TAG, "startMeeting");
        NetCastMirrorBean bean = new NetCastMirrorBean();
        bean.isMeeting = true;
        bean.roomid = meetingBean.roomid;
        bean.suid = meetingBean.suid;
        bean.app_id = meetingBean.sappid;
        bean.pol = meetingBean.pol + "";
        bean.sourceUserID = meetingBean.host;
        bean.userID = meetingBean.yuid;
        post(new ReceiveMirrorCastTask(this, bean));
        // Set before reporting acceptance, so a later handlePause or cancelMeeting cannot also
        // send a refusal.
        isCancelReported = true;
        PublicCastClient.getInstanceOrInit().sendMeetingReceive(true, meetingBean);
        postDelayed(new AfterStartMeetingTask(this), DELAY_START_MS);
    }

    /**
     * Builds a 1 s scale pulse from 1.0 to 1.1 and back on both axes, repeating forever, and
     * stores it in pulseAnimator; start() is not called here.
     */
    public void createPulseAnimation(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(1000);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator = pulse;
    }

    /**
     * When true, the next releaseAndFinish skips finishing the Activity; releaseAndFinish resets
     * it to false every time, so it affects only one teardown.
     */
    boolean keepActivity = false;

    /**
     * Ignores a null bean, an empty room id, or a call while sIsReleased is true. The host line is
     * filled only when hnick is non-empty; receiveMeeting then drives the start.
     */
    public void setMeetingInfo(NetMeetingBean bean) {
        if (sIsReleased || bean == null || TextUtils.isEmpty(bean.roomid)) {
            SinkLog.w(TAG, "setMeetingInfo,value is invalid");
            return;
        }
        SinkLog.i(TAG, "setMeetingInfo");
        meetingBean = bean;
        meetingNameView.setText(meetingBean.meetingName);
        if (!TextUtils.isEmpty(meetingBean.hnick)) {
            hostView.setText("主持人: " + meetingBean.hnick);
        }
        receiveMeeting();
    }

    /**
     * Limits the report to PublicCastClient to one per instance; startMeeting also sets it, and
     * nothing here resets it.
     */
    private boolean isCancelReported = false;

    /**
     * Leaving the screen counts as a refusal unless a result was already reported; the view then
     * tears down and finishes.
     */
    public void handlePause() {
        SinkLog.i(TAG, "handlePause");
        if (!isCancelReported) {
            isCancelReported = true;
            PublicCastClient.getInstanceOrInit().sendMeetingReceive(false, meetingBean);
        }
        releaseAndFinish();
    }

    /**
     * Never reset, so release does its work only once per instance.
     */
    private boolean isReleased = false;

    /**
     * context must be an Activity, because it is cast without a check.
     */
    private void releaseAndFinish() {
        release();
        if (!keepActivity) {
            ((Activity) context).finish();
        }
        keepActivity = false;
    }

    /**
     * Clears every queued handler message, including both timeouts, detaches serverListener from
     * Youme, stops the sound and resets the user and status flags.
     */
    private void release() {
        if (isReleased) {
            SinkLog.i(TAG, "release,is Release true");
            return;
        }
        isReleased = true;
        SinkLog.i(TAG, "release");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        YoumeEntrance.getInstance().removeServerListener(serverListener);
        stopPlay();
        sIsReleased = false;
        isClickButton = false;
        meetingStartStatus = STATUS_IDLE;
    }

    /**
     * Removes this view from its parent and finishes the hosting Activity only when the context is
     * an Activity; any exception is logged rather than thrown.
     */
    public void destroyView() {
        SinkLog.i(TAG, "destroyView mContext:" + this.context);
        try {
            if (this.context != null && this.context instanceof Activity) {
                SinkLog.i(TAG, "destroyView finish");
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                ((Activity) this.context).finish();
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }
}
