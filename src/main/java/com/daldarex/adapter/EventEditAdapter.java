/*
 * Binds an editable event body made of text and image rows, writing edits back into the EditEvent
 * beans. Text rows restore their content and record every change both in the bean and in hashMap,
 * keyed by position. Image rows load an uploaded picture and offer a delete button. Deleting
 * shifts the map's later entries up before the row itself is removed.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daldarex.R;
import com.daldarex.bean.EditEvent;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class EventEditAdapter extends BaseListAdapter<EditEvent> {
    private final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    /**
     * Keys are row positions and values are the last text typed in that row; position 0 starts
     * with a fixed default.
     */
    HashMap<Integer, String> hashMap = new HashMap<>();

    public EventEditAdapter(Context context, List<EditEvent> eventList) {
        super(context, eventList);
        hashMap.put(0, "正文");
    }

    /**
     * Only type 0 gets the text layout; any other value, not just 1, gets the image layout.
     */
    private View createViewByType(EditEvent event) {
        int type = event.getType();
        return (type == TYPE_TEXT) ?
                mInflater.inflate(R.layout.item_event_edit_text, null) :
                mInflater.inflate(R.layout.item_event_edit_image, null);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final EditEvent event = list.get(position);
        // A new view is inflated on every call and convertView is ignored, so no earlier watcher
        // stays on a view bound to another position.
        View view = createViewByType(event);
        switch (event.getType()) {
            case TYPE_TEXT: {
                final EditText edt_event_text = ViewHolder.get(view, R.id.edt_event_text);
                if (edt_event_text.getText() != null && !edt_event_text.getText().equals("")) {
                    // Text is restored from the bean, or where it has none from hashMap by position,
                    // before the watcher is attached, so restoring does not write back. A position
                    // with neither gets null, which shows as empty.
                    edt_event_text.setText(event.getContent() != null && !event.getContent().equals("") ?
                            event.getContent() : hashMap.get(position));
                }

                edt_event_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Both copies are kept: the bean holds the event itself, and the map
                        // restores the text when the bean's content is empty.
                        hashMap.put(position, s.toString());
                        event.setContent(s.toString());
                    }
                });
                break;
            }
            case TYPE_IMAGE: {
                final ImageView iv_event_image = ViewHolder.get(view, R.id.iv_event_image);
                final ImageButton btn_image_delete = ViewHolder.get(view, R.id.btn_image_delete);
                if (event.getContent() != null && !event.getContent().equals("")) {
                    // An image row's content is a file name under the server's Uploads folder;
                    // empty content leaves the layout's own image.
                    ImageLoader.getInstance().displayImage(parent.getContext().getString(R.string.server_url) + "Uploads/" + event.getContent(),
                            iv_event_image, ImageLoadOptions.getOptions());
                }
                btn_image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageLoader.getInstance().displayImage("", iv_event_image, ImageLoadOptions.getOptions());
                        btn_image_delete.setVisibility(View.GONE);
                        // Removes the entry at the position captured when this row was bound and
                        // refreshes the rows; the later map entries move up one to stay on their rows.
                        for (int i = position; i < list.size() - 1; i++) {
                            hashMap.put(i, hashMap.get(i + 1));
                        }
                        // The loop bounds use the size before removal. With four rows and position
                        // 1, keys 2 and 3 move to 1 and 2, and key 3 is dropped here before the
                        // row goes.
                        hashMap.remove(list.size() - 1);
                        remove(position);
                    }
                });
                break;
            }
        }
        return view;
    }
}
