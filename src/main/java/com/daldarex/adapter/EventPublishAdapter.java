/*
 * Lists events the user has published, using the drafts row layout plus an approval-status icon.
 * Each bind shows the check box only for events flagged as edited, with the event's checked state,
 * and picks the status icon from the passed flag. It fills the title, dates, area and up to three
 * tags from the tag list, and loads the poster by its full address. The poster view's tag
 * remembers the last address requested, so an unchanged row skips reloading.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Event;
import com.daldarex.bean.Tag;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 已发布的活动
 */
public class EventPublishAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and read directly for the count, the items and binding.
     */
    private List<Event> mData;

    public EventPublishAdapter(Context context, List<Event> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This is also the drafts row layout; the status icon is looked up from it below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drafts, null);
        }

        CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
        ImageView iv_poster = ViewHolder.get(convertView, R.id.iv_poster);
        ImageView iv_pass_status = ViewHolder.get(convertView, R.id.iv_pass_status);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_tag1 = ViewHolder.get(convertView, R.id.tv_classify1);
        TextView tv_tag2 = ViewHolder.get(convertView, R.id.tv_classify2);
        TextView tv_tag3 = ViewHolder.get(convertView, R.id.tv_classify3);

        Event eventDetail = mData.get(position);
        if (eventDetail.isEdited()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // The flag is a string: "0" shows the not-approved icon and "1" the approved one. Any
        // other value leaves the icon as it was, which on a recycled row is the previous event's.
        // A null flag throws here.
        if (eventDetail.getIsPassed().equals("0")) {
            iv_pass_status.setImageResource(R.drawable.approve_not);
        } else if (eventDetail.getIsPassed().equals("1")) {
            iv_pass_status.setImageResource(R.drawable.approve_through);
        }

        // The checked state is applied even while the box is hidden, so it is already correct when
        // the edited flag later shows the box.
        checkBox.setChecked(eventDetail.isChecked());
        tv_title.setText(eventDetail.getTitle());
        tv_date.setText(eventDetail.getStartTime() + "/" + eventDetail.getEndTime());
        tv_address.setText(eventDetail.getArea());

        // Each case sets all three tag views, since a recycled row keeps the previous event's.
        // With zero tags none shows; with more than three the first three show.
        switch (eventDetail.getTag().size()) {
            case 0: {
                tv_tag1.setVisibility(View.GONE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 1: {
                Tag tag1 = eventDetail.getTag().get(0);
                tv_tag1.setText(tag1.getName());
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 2: {
                Tag tag1 = eventDetail.getTag().get(0);
                Tag tag2 = eventDetail.getTag().get(1);
                tv_tag1.setText(tag1.getName());
                tv_tag2.setText(tag2.getName());
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 3:
            default: {
                Tag tag1 = eventDetail.getTag().get(0);
                Tag tag2 = eventDetail.getTag().get(1);
                Tag tag3 = eventDetail.getTag().get(2);
                tv_tag1.setText(tag1.getName());
                tv_tag2.setText(tag2.getName());
                tv_tag3.setText(tag3.getName());
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.VISIBLE);
                break;
            }
        }
        ImageAware imageAware = new ImageViewAware(iv_poster, false);
        // Loads only a non-empty address that differs from the view's tag; a row rebound to the
        // address it already requested is left as it is. The address goes to the loader unchanged,
        // unlike drafts, which prefix the server's Uploads path.
        if (eventDetail.getPictureUrl() != null && !eventDetail.getPictureUrl().equals("") &&
                !eventDetail.getPictureUrl().equals(iv_poster.getTag())) {
            // Because the tag is set before loading, a repeat bind during the load starts no
            // second request.
            iv_poster.setTag(eventDetail.getPictureUrl());
            ImageLoader.getInstance().displayImage(eventDetail.getPictureUrl(), imageAware,
                    ImageLoadOptions.getOptions());
        } else if (eventDetail.getPictureUrl() == null || eventDetail.getPictureUrl().equals("")) {
            // No picture: the empty address shows the empty-URI image in place of a recycled
            // row's poster, and the tag is cleared so that poster is loaded again when it returns.
            iv_poster.setTag(null);
            ImageLoader.getInstance().displayImage("", imageAware, ImageLoadOptions.getOptions());
        }
        return convertView;
    }
}
