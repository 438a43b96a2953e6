/*
 * Lets the user build an ordered list of text and image blocks, reorder or delete them by
 * dragging, and send them back with an HTML rendering. Blocks either arrive in an EDIT_EVENT extra
 * or are added through two child screens started for a result, and each reply appends one block
 * and refreshes the adapter. The list view's drop and remove listeners reorder or delete blocks
 * through the adapter. On confirm, the blocks are turned into paragraph HTML and both the list and
 * the HTML go back to the caller, and if no HTML results a toast asks for content.
 */
package com.daldarex.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.adapter.EventEditNewAdapter;
import com.daldarex.bean.EditEvent;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventEditNewActivity extends ListActivity implements OnClickListener {

	// 常量
	private static final int EDIT_TEXT = 10;
	private static final int EDIT_IMAGE = 20;

	// 参数
	private List<EditEvent> eventList = new ArrayList<EditEvent>();
	private EventEditNewAdapter adapter;
	private View add_view;
	
	// 界面元素
	DragSortListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_edit_new);
		
		// Footer row holding the add-text and add-image buttons. It must be inflated before
		// setListener, which looks up its children.
		add_view = LayoutInflater.from(this).inflate(
				R.layout.event_content_add, null);

		setListener();
		lv = (DragSortListView) getListView();
		lv.addFooterView(add_view);
		
		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);
		lv.setDragScrollProfile(scrollProfile);
		// A block list passed in under EDIT_EVENT replaces the empty list before the adapter is
		// built, so editing resumes from the earlier blocks.
		if (getIntent().getSerializableExtra("EDIT_EVENT") != null) {
			eventList = (List<EditEvent>) getIntent().getSerializableExtra(
					"EDIT_EVENT");
		}
		adapter = new EventEditNewAdapter(this, eventList);
		lv.setAdapter(adapter);

	}

	private void setListener() {
		findViewById(R.id.imgBtn_back).setOnClickListener(this);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		add_view.findViewById(R.id.add_text_layout).setOnClickListener(this);
		add_view.findViewById(R.id.add_image_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;

		case R.id.tv_confirm:
			List<String> htmlList = new ArrayList<String>();
			for (int i = 0; i < eventList.size(); i++) {
				EditEvent event = eventList.get(i);
				// Type 0 is text and type 1 is image, as set in onActivityResult. Blocks with null
				// or empty content add no HTML. An image caption is emitted only after an emitted
				// image. Text, file name and caption are HTML-escaped, so they stay text.
				if (event.getType() == 0) {
					if (event.getContent() != null
							&& !event.getContent().equals("")) {
						String html = "<p>" + TextUtils.htmlEncode(event.getContent()) + "</p>";
						htmlList.add(html);
					}
				} else if (event.getType() == 1) {
					if (event.getContent() != null
							&& !event.getContent().equals("")) {
						String html = "<p><img src=\"##@@@@@##"
								+ TextUtils.htmlEncode(event.getContent()) + "\" /></p>";
						htmlList.add(html);
						if (event.getAttach() != null
								&& !event.getAttach().equals("")) {
							html = "<p><font style=\"color:#c0c0c0\">"
									+ TextUtils.htmlEncode(event.getAttach()) + "</font></p>";
							htmlList.add(html);
						}
					}
				}
			}
			// List.toString joins entries as "[a, b]", and the replace removes the ", " between
			// paragraphs, so two entries give "[<p>x</p><p>y</p>]" with the brackets kept. Because
			// content is escaped, "</p>, <p>" can only occur where two entries meet. An empty list
			// prints "[]", which serves as the no-content test.
			String str_htmlList = htmlList.toString();
			if (str_htmlList.equals("[]")) {
				Toast.makeText(this, "请编辑活动内容", Toast.LENGTH_SHORT).show();
			} else {
				Log.v("HTML", str_htmlList.replace("</p>, <p>", "</p><p>"));
				Intent intent = new Intent();
				// The block list goes back with the HTML so the caller can reopen this screen with
				// it.
				intent.putExtra("EDIT_EVENT", (Serializable) eventList);
				intent.putExtra("HTML",
						str_htmlList.replace("</p>, <p>", "</p><p>"));
				this.setResult(RESULT_OK, intent);
				finish();
			}
			break;

		case R.id.add_text_layout:
			startActivityForResult(
					new Intent().setClass(this, EventTextEditActivity.class),
					EDIT_TEXT);
			break;

		case R.id.add_image_layout:
			startActivityForResult(
					new Intent().setClass(this, EventImageEditActivity.class),
					EDIT_IMAGE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EDIT_TEXT:
			// Any reply that carries data adds a block, and the result code is not checked. A
			// child that finishes without setting a result returns null data and adds nothing.
			if (data != null) {
				EditEvent event = new EditEvent();		
				event.setType(0);
				event.setContent(data.getStringExtra("EVENT_TEXT"));
				eventList.add(event);					
				adapter.notifyDataSetChanged();
			}
			break;

		case EDIT_IMAGE:
			if (data != null) {
				EditEvent event = new EditEvent();		
				event.setType(1);
				event.setContent(data.getStringExtra("EVENT_IMAGE"));
				event.setAttach(data.getStringExtra("IMAGE_ATTACH"));
				eventList.add(event);					
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * DragSortListView其它监听事件和接口
	 */
	private DropListener onDrop = new DropListener() {
		@Override
		public void drop(int from, int to) {
			// The item is read before removal because removing it shifts the positions of the
			// items after it.
			EditEvent item = (EditEvent) adapter.getItem(from);

			adapter.remove(from);
			adapter.insert(to, item);
			adapter.notifyDataSetChanged();
		}
	};

	private RemoveListener onRemove = new RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(which);
		}
	};

	private DragScrollProfile scrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Above 0.8 the speed is count / 0.001, which is 1000 per item, so 12 items give
			// 12000. Below that the speed grows linearly with w, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return adapter.getCount() / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
}
