/*
 * Binds an editable event body in which text rows edit the content, and image rows show an
 * uploaded picture with an editable caption stored as the attach value. A fresh row view is
 * inflated on each bind, filled from its EditEvent, and given a watcher that writes every change
 * straight back to that bean, so the list itself holds the edited state.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.EditEvent;
import com.daldarex.config.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class EventEditNewAdapter extends BaseListAdapter<EditEvent> {
    private final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    HashMap<Integer, String> hashMap = new HashMap<>();

    public EventEditNewAdapter(Context context, List<EditEvent> eventList) {
        super(context, eventList);
    }

    /**
     * Type 0 gets the text layout; every other type gets the image layout.
     */
    private View createViewByType(EditEvent event) {
        int type = event.getType();
        return (type == TYPE_TEXT) ?
                mInflater.inflate(R.layout.item_event_edit_text_new, null) :
                mInflater.inflate(R.layout.item_event_edit_image_new, null);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final EditEvent event = list.get(position);
        // convertView is not reused, so the watcher added below is the only one on the new view
        // and cannot write into another row's bean.
        View view = createViewByType(event);
        switch (event.getType()) {
            case TYPE_TEXT: {
                final EditText edt_event_text = ViewHolder.get(view, R.id.edt_event_text);
                if (edt_event_text.getText() != null && !edt_event_text.getText().equals("")) {
                    // The content is set before the watcher is added, so restoring it does not
                    // call setContent back.
                    edt_event_text.setText(event.getContent());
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
                        // Reads the field rather than s; both hold the same text once the change
                        // is applied.
                        event.setContent(edt_event_text.getText().toString());
                    }
                });
                break;
            }
            case TYPE_IMAGE: {
                final ImageView iv_event_image = ViewHolder.get(view, R.id.iv_event_image);
                final TextView edt_image_attach = ViewHolder.get(view, R.id.edt_image_attach);
                // Empty content skips the load and leaves the layout's default image.
                if (event.getContent() != null && !event.getContent().equals("")) {
                    ImageLoader.getInstance().displayImage(parent.getContext().getString(R.string.server_url) + "Uploads/" + event.getContent(),
                            iv_event_image, ImageLoadOptions.getOptions());
                }
                // The caption is set before its watcher is attached, so only later edits reach
                // setAttach.
                edt_image_attach.setText(event.getAttach());
                edt_image_attach.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        event.setAttach(edt_image_attach.getText().toString());
                    }
                });
                break;
            }
        }
        return view;
    }
}
