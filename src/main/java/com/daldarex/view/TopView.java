/*
 * Builds a reusable header bar by inflating common_top_view into this RelativeLayout and keeping
 * references to its menu and calendar buttons, search box, title, and left and right buttons.
 * Screens choose which parts show with one six-argument setVisibility call. They can also set the
 * title text, colour and background, and fetch the buttons to attach their own handlers.
 */
package com.daldarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarex.R;

public class TopView extends RelativeLayout {
	private RelativeLayout baseLayout;
	private ImageButton imgBtn_menu;
	private ImageButton imgBtn_calendar;
	private TextView tv_title;
	private Button btn_top_left,btn_top_right;
	private EditText edt_search;
	private Context mContext;

	public TopView(Context context) {
		super(context);
		this.mContext = context;
		initView();

	}

	/**
	 * Both constructors run initView, so the bar is filled whether it is created in code or from
	 * XML.
	 */
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// Passing this as the root attaches the inflated layout as children, so the findViewById
		// calls below search them.
		LayoutInflater.from(mContext).inflate(R.layout.common_top_view, this);

		baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		imgBtn_menu = (ImageButton) findViewById(R.id.imgBtn_menu);
		imgBtn_calendar=(ImageButton) findViewById(R.id.imgBtn_calendar);
		
		edt_search=(EditText) findViewById(R.id.edt_search);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_top_left = (Button) findViewById(R.id.btn_top_left);
		btn_top_right = (Button) findViewById(R.id.btn_top_right);
	}

	/**
	 * Each argument is a View visibility constant for one part, in the order menu, calendar,
	 * search, title, left, right. For example, GONE as the fourth argument hides the title. This
	 * overload leaves the bar's own visibility unchanged.
	 */
	public void setVisibility(int MenuVisibility,int CalendarVisibility,int SearchVisibility, int NickVisibility,int BtnLeftVisibility,int BtnRightVisibility) {
		
	
		imgBtn_menu.setVisibility(MenuVisibility);
		
		imgBtn_calendar.setVisibility(CalendarVisibility);
		
		edt_search.setVisibility(SearchVisibility);
		
		tv_title.setVisibility(NickVisibility);
		
		btn_top_left.setVisibility(BtnLeftVisibility);
		
		btn_top_right.setVisibility(BtnRightVisibility);


	}
	public Button getBtn_top_left(){
		return btn_top_left;
	}
	public Button getBtn_top_right(){
		return btn_top_right;
	}
	public View getSearchEdit(){
		
		return edt_search;	
		
	}

	public View getTv_title(){
		return tv_title;
	}
	
	public void setMenuButton(int resid){
		imgBtn_menu.setImageResource(resid);
	}
	

	public View getBtn_menu() {
		return imgBtn_menu;
	}
	public View getBtn_calendar() {
		return imgBtn_calendar;
	}
	
	public void setTitleText(int txtRes){
		tv_title.setText(txtRes);
	}
	public void setTitleText(String txt){
		tv_title.setText(txt);
	}
	
	public void setTitleColor(int color){
		tv_title.setTextColor(color);
	}
	/**
	 * Both background setters act on baseLayout, not on the TopView itself.
	 */
	public void setBack(int resid){
		baseLayout.setBackgroundResource(resid);
	}

	public void setBackColor(int color){
		baseLayout.setBackgroundColor(color);
	}
}
