/*
 * Lets the user pick between one and three of seven category checkboxes before publishing. Each
 * checkbox listener keeps the label list, the id list and the running count in step as boxes are
 * ticked and unticked. The next button checks the count and then hands both lists to
 * EventPublishActivity as text. Closing by button or back key slides the page down.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.daldarex.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassifyActivity extends BaseActivity{
	
	private ImageButton imgBtn_close; //关闭按钮
	private Button btn_publish; //下一步按钮
	private CheckBox chk_classify_1;
	private CheckBox chk_classify_2;
	private CheckBox chk_classify_3;
	private CheckBox chk_classify_4;
	private CheckBox chk_classify_5;
	private CheckBox chk_classify_6;
	private CheckBox chk_classify_7;
	/**
	 * Kept equal to the size of tags and tag_ids by the checkbox listeners; the next button
	 * accepts only 1 to 3.
	 */
	private int checkedTotal = 0; //选中的标签个数
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Ids "1" to "7" belong to boxes 1 to 7 and are stored in the order the boxes were ticked.
	 */
	private ArrayList<String> tag_ids = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_classify);
		findView();
		init();
	}


	private void findView(){
		imgBtn_close = (ImageButton) findViewById(R.id.imgBtn_close);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		chk_classify_1 = (CheckBox) findViewById(R.id.chk_classify_1);
		chk_classify_2 = (CheckBox) findViewById(R.id.chk_classify_2);
		chk_classify_3 = (CheckBox) findViewById(R.id.chk_classify_3);
		chk_classify_4 = (CheckBox) findViewById(R.id.chk_classify_4);
		chk_classify_5 = (CheckBox) findViewById(R.id.chk_classify_5);
		chk_classify_6 = (CheckBox) findViewById(R.id.chk_classify_6);
		chk_classify_7 = (CheckBox) findViewById(R.id.chk_classify_7);

	}
	
	
	private void init(){
		imgBtn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Slides the page down when closed, matching the back-key path in onKeyDown.
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
				
			}
		});
		
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断选择的标签是否合法
				if(checkedTotal > 3){
					// Example: four ticked boxes give checkedTotal 4, which is refused here; none
					// ticked is refused by the next branch.
					ShowToast(R.string.classify_total_tips);
				}else if(checkedTotal < 1){
					ShowToast(R.string.classify_least_tips);
				}else{
					Intent intent = new Intent();
					// Lists are passed as their toString text, so ticking box 3 and then box 1
					// sends "[3, 1]" as the ids, with the labels in the same order. The receiver
					// has to parse that form. This page then finishes, so leaving the publish page
					// does not return here.
					intent.putExtra("TAG_LIST", tags.toString());
					intent.putExtra("TAG_IDS_LIST", tag_ids.toString());
					intent.setClass(ChooseClassifyActivity.this, EventPublishActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		// Fires only when the state changes, so the id is added once on tick and removed on
		// untick. Both lists are cleaned by value, not by position.
		chk_classify_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("1");
					tags.add(chk_classify_1.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "1");
					removeTag(tags, chk_classify_1.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		// Same pattern as box 1 with id "2"; the remaining boxes differ only in their id and
		// label.
		chk_classify_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("2");
					tags.add(chk_classify_2.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "2");
					removeTag(tags, chk_classify_2.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		chk_classify_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("3");
					tags.add(chk_classify_3.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "3");
					removeTag(tags, chk_classify_3.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		chk_classify_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("4");
					tags.add(chk_classify_4.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "4");
					removeTag(tags, chk_classify_4.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		chk_classify_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("5");
					tags.add(chk_classify_5.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "5");
					removeTag(tags, chk_classify_5.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		chk_classify_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("6");
					tags.add(chk_classify_6.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "6");
					removeTag(tags, chk_classify_6.getText().toString());
					checkedTotal --;
				}
			}
		});
		
		chk_classify_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tag_ids.add("7");
					tags.add(chk_classify_7.getText().toString());
					checkedTotal ++;
				}else{
					removeTag(tag_ids, "7");
					removeTag(tags, chk_classify_7.getText().toString());
					checkedTotal --;
				}
			}
		});
		
	}
	
 
	//删除list中给定的内容，若存在则删除
	private void removeTag(List<String> list, String str){
		// Walks the list, compares each entry with equals and removes matching entries in place.
		for(int i = 0; i < list.size(); i ++){
			if(str.equals(list.get(i))){
				list.remove(i);
			}
		}
	}
	
	//采用下滑的动画退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts on the first back press only; getRepeatCount() filters out key repeats while the
		// key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
 
		// Returns false for every key, including back after finishing, so the event is reported as
		// not handled.
		return false;
 
	}  
}
