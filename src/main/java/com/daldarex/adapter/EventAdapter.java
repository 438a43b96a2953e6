/*
 * Fills event list rows with the title, start/end dates, area, up to three tag names from the
 * event's tag list, and a poster loaded by its full address. The poster view's tag records the
 * last address requested, so a recycled row showing the same event skips the reload. Two helpers
 * work on tag strings apart from binding: one splits a '|'-joined string, and one picks a
 * background drawable for a tag name.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Event;
import com.daldarex.bean.Tag;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.inteface.ListItemClickHelp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private Context mContext;
    private List<Event> data;
    /**
     * Set only by the three-argument constructor and left null by the other one.
     */
    private ListItemClickHelp callback;

    public EventAdapter(Context context, List<Event> data) {
        super();
        mContext = context;
        this.data = data;
    }

    public EventAdapter(Context context, List<Event> data, ListItemClickHelp callback) {
        super();
        mContext = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the events
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, null);
        }
        ImageView iv_poster = ViewHolder.get(convertView, R.id.iv_poster);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView tv_tag1 = ViewHolder.get(convertView, R.id.tv_classify1);
        TextView tv_tag2 = ViewHolder.get(convertView, R.id.tv_classify2);
        TextView tv_tag3 = ViewHolder.get(convertView, R.id.tv_classify3);

        final Event event = data.get(position);

        tv_title.setText(event.getTitle());
        tv_date.setText(event.getStartTime() + "/" + event.getEndTime());
        tv_address.setText(event.getArea());

        // Each case sets all three tag views, since a recycled row keeps the previous event's.
        // With zero tags none shows; with more than three the first three show.
        switch (event.getTag().size()) {
            case 0: {
                tv_tag1.setVisibility(View.GONE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 1: {
                Tag tag1 = event.getTag().get(0);
                tv_tag1.setText(tag1.getName());
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.GONE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 2: {
                Tag tag1 = event.getTag().get(0);
                Tag tag2 = event.getTag().get(1);
                tv_tag1.setText(tag1.getName());
                tv_tag2.setText(tag2.getName());
                tv_tag1.setVisibility(View.VISIBLE);
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag3.setVisibility(View.GONE);
                break;
            }
            case 3:
            default: {
                Tag tag1 = event.getTag().get(0);
                Tag tag2 = event.getTag().get(1);
                Tag tag3 = event.getTag().get(2);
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
        // Unlike the drafts list, the address is passed to the loader as it is. Loading runs only
        // for a non-empty address that is not already in the view's tag; when it matches, the row
        // is left alone because it already requested that address.
        if (event.getPictureUrl() != null && !event.getPictureUrl().equals("") &&
                (!event.getPictureUrl().equals(iv_poster.getTag()))) {
            // The tag is set before the load starts, so a bind that arrives for the same address
            // during loading does not start a second request.
            iv_poster.setTag(event.getPictureUrl());
            ImageLoader.getInstance().displayImage(event.getPictureUrl(), imageAware, ImageLoadOptions.getOptions());
        } else if (event.getPictureUrl() == null || event.getPictureUrl().equals("")) {
            // No picture: the empty address shows the empty-URI image in place of a recycled
            // row's poster, and the tag is cleared so that poster is loaded again when it returns.
            iv_poster.setTag(null);
            ImageLoader.getInstance().displayImage("", imageAware, ImageLoadOptions.getOptions());
        }
        return convertView;
    }

    /**
     * Splits a '|'-joined tag string. The bar is escaped because split takes a regex, so "a|b|c"
     * gives three parts, and a string without a bar gives one part holding the whole string.
     */
    public String[] getTag(String tag) {
        return tag.split("\\|");
    }

    /**
     * Maps a tag name to a background drawable by exact match against seven fixed names, which
     * share four drawables. Any other name, including one differing only in spacing or case, gets
     * tag_bg_1. The name must not be null, since equals is called on it.
     */
    public int getTagColor(String name) {
        int colorId;
        if (name.equals("\u4f11\u95f2\u65c5\u884c")) {
            colorId = R.drawable.tag_bg_1;
        } else if (name.equals("\u7f8e\u98df\u805a\u4f1a")) {
            colorId = R.drawable.tag_bg_2;
        } else if (name.equals("\u6587\u5316\u827a\u672f")) {
            colorId = R.drawable.tag_bg_3;
        } else if (name.equals("\u8fd0\u52a8\u5065\u5eb7")) {
            colorId = R.drawable.tag_bg_3;
        } else if (name.equals("\u8bb2\u5ea7\u6c99\u9f99")) {
            colorId = R.drawable.tag_bg_1;
        } else if (name.equals("\u7ade\u6280\u6bd4\u8d5b")) {
            colorId = R.drawable.tag_bg_4;
        } else if (name.equals("\u516c\u76ca\u5176\u4ed6")) {
            colorId = R.drawable.tag_bg_4;
        } else {
            // Fallback drawable, the same one given to the first and fifth names.
            colorId = R.drawable.tag_bg_1;
        }

        return colorId;
    }
}
