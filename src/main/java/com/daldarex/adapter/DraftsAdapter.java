/*
 * Shows saved draft events in a list, with an optional selection box on each row. Each bind reads
 * one PublishEvent and sets the check box from the event's edited and checked flags. It fills the
 * title, start/end dates and area, and up to three tags parsed from a '|'-joined string. The
 * poster is loaded from the server's Uploads folder, and the poster view's tag stores the last
 * picture name requested so an unchanged row is not reloaded.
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
import com.daldarex.bean.PublishEvent;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; getCount, getItem and getView all read the caller's list directly.
     */
    private List<PublishEvent> mData;

    public DraftsAdapter(Context context, List<PublishEvent> data) {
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
        // The position doubles as the row id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drafts, null);
        }
        CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
        ImageView iv_poster = ViewHolder.get(convertView, R.id.iv_poster);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_tag1 = ViewHolder.get(convertView, R.id.tv_classify1);
        TextView tv_tag2 = ViewHolder.get(convertView, R.id.tv_classify2);
        TextView tv_tag3 = ViewHolder.get(convertView, R.id.tv_classify3);

        PublishEvent eventDetail = mData.get(position);
        // The check box shows only while the event is flagged as edited, but its checked state is
        // set from the event either way.
        if (eventDetail.isEdited()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(eventDetail.isChecked());
        tv_title.setText(eventDetail.getTitle());
        tv_date.setText(eventDetail.getStartTime() + "/" + eventDetail.getEndTime());
        tv_address.setText(eventDetail.getArea());
        // In each handled case below, this text is overwritten by the first split part.
        tv_tag1.setText(eventDetail.getStrTag());
        // Tags are separated by "|", escaped because split takes a regex. "a|b" gives two parts,
        // filling and showing the first two tag views and hiding the third (a recycled row may have
        // hidden them). A string without "|" gives one part.
        String tagstr[] = eventDetail.getStrTag().split("\\|");
        switch (tagstr.length) {
            case 1: {
                tv_tag1.setText(tagstr[0]);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 2: {
                tv_tag1.setText(tagstr[0]);
                tv_tag2.setText(tagstr[1]);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 3: {
                tv_tag1.setText(tagstr[0]);
                tv_tag2.setText(tagstr[1]);
                tv_tag3.setText(tagstr[2]);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.VISIBLE);
                break;
            }
        }
        ImageAware imageAware = new ImageViewAware(iv_poster, false);
        // The load runs only when the picture name is non-empty and differs from the one stored in
        // the view's tag. A recycled row tagged "a.jpg" and rebound to "a.jpg" keeps its image;
        // rebound to "b.jpg", it is tagged and loaded again.
        if (eventDetail.getPictureUrl() != null && !eventDetail.getPictureUrl().equals("") &&
                !eventDetail.getPictureUrl().equals(iv_poster.getTag())) {
            iv_poster.setTag(eventDetail.getPictureUrl());
            // The picture is a name relative to the server's Uploads folder, joined to the
            // server_url string resource.
            ImageLoader.getInstance().displayImage(mContext.getString(R.string.server_url) + "Uploads/" + eventDetail.getPictureUrl(), imageAware,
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
