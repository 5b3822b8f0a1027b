/*
 * Backs the meeting member list with one row per MeetingMember, showing avatar, name, microphone
 * state and a highlight for the selected index. getView builds each row's views once, keeps them
 * in an ItemViewHolder stored as the row's tag, and rebinds every field on each call. notifySelect
 * only records which row is selected, so the highlight changes when the list next calls getView.
 * updateView changes a member's mic flag and redraws only that row's mic icon, and only when the
 * row is on screen.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.sdk.sink.business.widget.RoundImageView;
import com.hpplay.sdk.sink.util.GraphicUtil;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {
    private final static String TAG = "MeetingAdapter";
    Context mContext;
    private List<MeetingMember> mBeanList;
    /**
     * Index of the highlighted row; it starts at 0, so the first member is highlighted until
     * notifySelect sets another index.
     */
    private int mSelectIndex = 0;
    private Drawable mBorderDrawable;

    public MeetingAdapter(Context context, List<MeetingMember> beanList) {
        mContext = context;
        mBeanList = beanList;
        // One border drawable is built here and shared by the selected row of every getView call,
        // not created per row.
        mBorderDrawable = GraphicUtil.createBorderDrawable(6, 0, BitmapViews.scale(4), -1);
    }

    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView and the unchecked
        // mBeanList.get in getView is never reached.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    public Object getItem(int position) {
        // Only a null list is handled; a position outside the list goes straight to List.get,
        // which throws IndexOutOfBoundsException.
        return mBeanList == null ? null : mBeanList.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        // A row is built only when the ListView has no recycled view to reuse; a recycled row
        // already carries its holder in its tag.
        if (convertView == null) {
            int vPadding = BitmapViews.scale(8);
            RelativeLayout.LayoutParams params;
            RelativeLayout rootView = new RelativeLayout(mContext);
            convertView = rootView;
            rootView.setPadding(0, vPadding, 0, vPadding);
            RoundImageView iconView = new RoundImageView(mContext);
            iconView.setRadius(BitmapViews.scale(6));
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new RelativeLayout.LayoutParams(BitmapViews.scale(240), BitmapViews.scale(240));
            // Children are added in drawing order: avatar first, then the bottom image strip, the
            // name, the border overlay and the mic icon last. Later children draw over earlier
            // ones, so the border overlay sits above the avatar and name.
            rootView.addView(iconView, params);

            ImageView lineView = new ImageView(mContext);
            lineView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageProxy.with(mContext).load(Resource.getImagePath("player_controller")).into(lineView);
            params = new RelativeLayout.LayoutParams(BitmapViews.scale(240), BitmapViews.scale(100));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.addView(lineView, params);

            TextView nameView = new TextView(mContext);
            nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            nameView.setSingleLine(true);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(28));
            nameView.setTextColor(Color.WHITE);
            nameView.setGravity(Gravity.LEFT);
            nameView.setPadding(0, 0, 0, BitmapViews.scale(6));
            params = new RelativeLayout.LayoutParams(BitmapViews.scale(182), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin = BitmapViews.scale(10);
            rootView.addView(nameView, params);

            ImageView borderView = new ImageView(mContext);
            params = new RelativeLayout.LayoutParams(BitmapViews.scale(240), BitmapViews.scale(240));
            // The border overlay is the same 240 by 240 size as the avatar and has no image;
            // selection shows only by setting its background.
            rootView.addView(borderView, params);

            ImageView micView = new ImageView(mContext);
            micView.setPadding(0, 0, 0, BitmapViews.scale(10));
            params = new RelativeLayout.LayoutParams(BitmapViews.scale(24), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = BitmapViews.scale(10);
            rootView.addView(micView, params);


            itemViewHolder = new ItemViewHolder();
            itemViewHolder.rootView = rootView;
            itemViewHolder.iconView = iconView;
            itemViewHolder.nameView = nameView;
            itemViewHolder.borderView = borderView;
            itemViewHolder.micView = micView;
            rootView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // Every field is set again on each call because a recycled row still shows whatever member
        // it last displayed.
        MeetingMember bean = mBeanList.get(position);
        if (TextUtils.isEmpty(bean.ico)) {
            ImageProxy.with(mContext).load(Resource.getImagePath("meeting_default_icon")).into(itemViewHolder.iconView);
        } else {
            ImageProxy.with(mContext).load(bean.ico).into(itemViewHolder.iconView, new IconLoadCallback(this, itemViewHolder));
        }
        // An empty or null nick falls back to userid, so a member without a nickname shows its id.
        itemViewHolder.nameView.setText(TextUtils.isEmpty(bean.nick) ? bean.userid : bean.nick);
        ImageProxy.with(mContext).load(bean.isOpenMic ? Resource.getImagePath("meeting_voice_on") : Resource.getImagePath("meeting_voice_off")).into(itemViewHolder.micView);
        // Only the selected row gets the border and full scale; every other row clears the
        // background to transparent and shrinks to 98%. Both branches must set these values, or a
        // recycled row would keep the previous row's look.
        if (mSelectIndex == position) {
            itemViewHolder.borderView.setBackgroundDrawable(mBorderDrawable);
            itemViewHolder.rootView.animate().scaleX(1f).scaleY(1.0f).start();
            // A TextView with MARQUEE ellipsize only scrolls while it is selected, so only the
            // highlighted row's long name scrolls.
            itemViewHolder.nameView.setSelected(true);
        } else {
            itemViewHolder.borderView.setBackgroundColor(0);
            itemViewHolder.rootView.animate().scaleX(0.98f).scaleY(0.98f).start();
            itemViewHolder.nameView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Stores the index only and does not tell the ListView to redraw; the caller must make the
     * list call getView again before the new highlight appears.
     */
    public void notifySelect(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    /**
     * Returns after a warning when the list view is null or the position is negative or past the
     * end, so no invalid index reaches mBeanList.get.
     */
    public void updateView(ListView listView, int position, boolean isOpenMic) {
        if (listView == null || position < 0 || mBeanList == null || mBeanList.size() <= position) {
            SinkLog.w(TAG, "updateView,value is invalid");
            return;
        }
        // The flag is saved in the model first so rows that are off screen show the new mic state
        // the next time getView binds them.
        mBeanList.get(position).isOpenMic = isOpenMic;
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();
        if (position >= firstIndex && position <= lastIndex) {
            // ListView children are indexed from the first visible row; for example, with first
            // visible position 3, position 5 is child 2.
            View view = listView.getChildAt(position - firstIndex);
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            ImageProxy.with(mContext).load(mBeanList.get(position).isOpenMic ? Resource.getImagePath("meeting_voice_on") : Resource.getImagePath("meeting_voice_off")).into(holder.micView);
        }
    }
}
