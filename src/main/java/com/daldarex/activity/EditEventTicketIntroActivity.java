/*
 * Lets the user edit a ticket-type description passed in under the "INTRO" extra and hands the
 * edited text back to the caller. onCreate inflates the layout, findView binds the views, and init
 * then prefills the box and wires both buttons, so findView must run before init. Finishing
 * returns the text with result code 10; the back button finishes without setting any result.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldarex.R;

public class EditEventTicketIntroActivity extends BaseActivity {
	private ImageButton imgBtn_back;
	private TextView tv_finish;
	private EditText edt_content;
	private String intro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_event_ticket_intro);
		findView();
		init();
	}
	
	private void findView() {
		imgBtn_back=(ImageButton)findViewById(R.id.imgBtn_back);
		tv_finish=(TextView)findViewById(R.id.tv_finish);
		edt_content=(EditText)findViewById(R.id.edt_content);
	}
	
	private void init() {
		intro=getIntent().getStringExtra("INTRO");
		// 占位提示文字不回填到编辑框
		if(intro!=null&&!intro.equals("票种详细说明信息(最多300字)")){
			edt_content.setText(intro);
		}
		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animFinish();
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is returned exactly as typed; an empty box sends an empty string, and
				// no length limit is enforced here.
				String content=edt_content.getText().toString();
				Intent intent=new Intent();
				intent.putExtra("INTRO", content);
				setResult(10, intent);
				animFinish();
			}
		});
	}

}
