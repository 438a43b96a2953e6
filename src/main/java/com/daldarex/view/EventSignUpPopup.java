/*
 * Shows a sign-up form for one event as a popup: a pager of ticket choices, a name field, a count
 * spinner, a mobile field with a code button, and a submit button. Construction runs initView,
 * then initVp, which registers the dots, builds the ticket pages and takes tid and max_buy from
 * the first ticket, then initSpinner, which reads max_buy. Swiping to a page rewrites tid and
 * max_buy from that page's ticket and rebuilds the spinner, so the submitted ticket follows the
 * page on screen. The code button asks EventManager to send a code and, on success, locks itself
 * for a 60-second TimeCount. Submit checks the fields, sends the sign-up and closes the popup on
 * success.
 */
package com.daldarex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.activity.EventContentActivity;
import com.daldarex.bean.Ticket;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own code and submit buttons.
 */
public class EventSignUpPopup extends PopupWindow implements View.OnClickListener{
	View rootView;
	private Activity mActivity;
	
	/**
	 * These start as empty strings rather than null, so the equals checks in onClick and validate
	 * work before anything is typed.
	 */
	private String name="", mobile="",vcode="";
	/**
	 * Refers to the same list object as EventContentActivity.ticketList.
	 */
	List<Ticket> ticketList;
	/**
	 * Holds the ticket on the current page. addTicketView seeds it from the first free or paid
	 * ticket, and onPageSelected overwrites it.
	 */
	private String tid;
	private String uid, aid;
	/**
	 * Zero means not yet set while tickets are scanned. The value also sets how many choices the
	 * spinner offers.
	 */
	private int max_buy;
	private EditText edt_name,  edt_mobile,  edt_vcode;
	private Spinner spinner_count;

	private Button btn_sendVcode,btn_submit;

	private ViewPager vp;
	private ArrayAdapter<String> countAdapter;
	
	/**
	 * One inflated view per ticket of type "0" or "1", in list order. Pager position i shows
	 * ticketViews.get(i), and that view's tag is its Ticket.
	 */
	private ArrayList<View> ticketViews=new ArrayList<View>();

	private List<View> dots = new ArrayList<View>(); // 存放点的容器
	private int currentItem = 0;

	
	public EventSignUpPopup(Activity activity,String aid) {
		super(activity);
		this.mActivity=activity;
		this.aid=aid;
		// The user id is read once here and sent with both the code request and the sign-up
		// request.
		uid=UserManager.getInstance(mActivity).getCurrentUserId();
		initView(activity);
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.popup_event_signup, null);
		vp = (ViewPager) rootView.findViewById(R.id.vp);
		edt_name = (EditText) rootView.findViewById(R.id.edt_name);

		spinner_count = (Spinner) rootView.findViewById(R.id.spinner_count);

		edt_mobile = (EditText) rootView.findViewById(R.id.edt_mobile);

		edt_vcode = (EditText) rootView.findViewById(R.id.edt_vcode);

		btn_sendVcode=(Button) rootView.findViewById(R.id.btn_sendVcode);
		
		btn_submit=(Button) rootView.findViewById(R.id.btn_submit);
		btn_sendVcode.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		

		
		
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Making the popup focusable lets its EditTexts take keyboard input.
		setFocusable(true);
		// PopupWindow needs a non-null background drawable before a touch outside it or the back
		// key can close it on older Android releases.
		setBackgroundDrawable(new BitmapDrawable());
		
		setTouchable(true);
		
		// Order matters: initVp fills max_buy from the tickets, and initSpinner reads it to size
		// the count list.
		initVp();
		initSpinner();

	}

/*
 * 加票
 */
	
	private void addTicketView() {
		ticketList=EventContentActivity.ticketList;
		for (int i = 0; i < ticketList.size(); i++) {
			Ticket ticket=ticketList.get(i);
			// Tickets whose type is not "0" or "1" match no case and get no view.
			switch (ticket.getType()) {
			case "0":// 免费票
				View ticket_view_free = LayoutInflater.from(mActivity).inflate(R.layout.item_ticket_choose_free, null);
				// Only the first matching ticket seeds tid and max_buy, so they agree with page 0
				// before any swipe.
				if(tid==null){
				tid=ticket.getTid();
				}
				if(max_buy==0){
					max_buy=Integer.parseInt(ticket.getMax_buy());
				}
				TextView tv_name0 = (TextView) ticket_view_free.findViewById(R.id.tv_name);
				tv_name0.setText(ticket.getName());
				// The tag lets onPageSelected get the Ticket back from the selected page view.
				ticket_view_free.setTag(ticket);
				ticketViews.add(ticket_view_free);
				break;
			case "1":// 收费票
				View ticket_view_pay = LayoutInflater.from(mActivity).inflate(R.layout.item_ticket_choose_pay, null);
				if(tid==null){
					tid=ticket.getTid();
				}
				if(max_buy==0){
					max_buy=Integer.parseInt(ticket.getMax_buy());
				}
				TextView tv_price = (TextView) ticket_view_pay.findViewById(R.id.tv_price);
				TextView tv_name = (TextView) ticket_view_pay.findViewById(R.id.tv_name);
				tv_price.setText(ticket.getPrice());
				tv_name.setText(ticket.getName());
				ticket_view_pay.setTag(ticket);
				ticketViews.add(ticket_view_pay);
				break;
			}
		}
		// Dot i is shown for page i, as far as the five dots added in initVp go.
		for (int i = 0; i < ticketViews.size() && i < dots.size(); i++) {
			dots.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	
	
	private void initVp() {

		

		// Index 0 is h_ad1, and indexes 1 to 4 are v_dot1 to v_dot4. All five must be in the list
		// before addTicketView shows one per page.
		dots.add(rootView.findViewById(R.id.h_ad1));

		dots.add(rootView.findViewById(R.id.v_dot1));
		dots.add(rootView.findViewById(R.id.v_dot2));
		dots.add(rootView.findViewById(R.id.v_dot3));
		dots.add(rootView.findViewById(R.id.v_dot4));
		
		addTicketView();

		// The adapter is set after addTicketView, so getCount already sees every ticket view.
		vp.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		vp.setOnPageChangeListener(new MyPageChangeListener());
	}
	private void initSpinner() {

		// 建立数据源
		List<String> countList = new ArrayList<String>();
		// For example, max_buy 3 gives the choices "1", "2" and "3". A max_buy of 0 gives an empty
		// list, getSelectedItem then returns null, and validate stops the submit.
		for (int i = 0; i < max_buy; i++) {
			countList.add(Integer.toString(i + 1));
		}

		// A new adapter is built on each call, so the spinner's selection goes back to the first
		// entry after every page change.
		countAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, countList);
		// 设置下拉列表的风格
		countAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinner_count.setAdapter(countAdapter);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendVcode:
			// Editing the mobile field later changes what submit sends only if this button is
			// pressed again.
			mobile=edt_mobile.getText().toString();
			if(!mobile.equals("")){
				//send vcode
				EventManager.getInstance(mActivity).getSignUpVcode(uid,edt_mobile.getText().toString(), new OperateListener() {
					
					@Override
					public void onSuccess(String info) {
						// The timer runs for 60000 ms in 1000 ms steps. It keeps the button locked
						// while counting down, and onFinish unlocks it.
						new TimeCount(60000, 1000).start();
						
					}
					
					@Override
					public void onFailure(String info) {
						Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
						
					}
				});

			}
			
			break;
		case R.id.btn_submit:
			name = edt_name.getText().toString();
			vcode=edt_vcode.getText().toString();
			if (validate()) {
				// The count sent is the selected string, for example "2" for the second entry.
				EventManager.getInstance(mActivity).eventSignUp(aid, uid, tid, name,
						spinner_count.getSelectedItem().toString(), mobile,vcode, new OperateListener() {
							@Override
							public void onSuccess(String info) {
								// super.dismiss runs PopupWindow's own dismiss, which also fires
								// any listener passed to setDismissListener.
								EventSignUpPopup.super.dismiss();
								Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure(String info) {
								Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();

							}
						});
			}
			break;
		default:
			break;
		}
		
	}
	

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the pager's first page, so the first swipe resets dot 0.
		 */
		private int oldPosition = 0;

		// This method will be invoked when a new page becomes selected.
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// The checks against dots.size() let pages past the fifth be selected without indexing
			// past the dot list. Those pages simply get no dot.
			if (oldPosition < dots.size()) dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			if (position < dots.size()) dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
			
			// Each page holds its own ticket: tickets of other types have no page.
			Ticket ticket = (Ticket) ticketViews.get(position).getTag();
			tid=ticket.getTid();
			// Rebuilds the count choices from this ticket's limit. For example, a max_buy of "5"
			// gives the choices 1 to 5.
			max_buy=Integer.parseInt(ticket.getMax_buy());
			initSpinner();
		}

		// This method will be invoked when the current page is scrolled
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Called when the scroll state changes. 滑动状态改变
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}
	// 填充ViewPager页面的适配器
		class MyAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// One page per ticket view. With this count, position % ticketViews.size() in
				// instantiateItem equals position.
				return ticketViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// Each page view is its own key, because instantiateItem returns the view itself.
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				
				return super.getItemPosition(object);
			}

			/**
			 * Views are never removed here, so a page stays attached to the pager after it scrolls
			 * out of range.
			 */
			@Override
			public void destroyItem(View container, int position, Object object) {
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// addView throws if the view already has a parent, as with a kept page
				// instantiated again. The exception is dropped and the same view is returned.
				try {
				((ViewPager) container).addView(ticketViews.get(position % ticketViews.size()), 0);

				} catch (Exception e) {
				
				}	
				
				return  ticketViews.get(position % ticketViews.size()) ;	
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			/**
			 * Returning null means the adapter keeps no pager state across recreation.
			 */
			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void finishUpdate(View container) {
			}

		}
		/**
		 * Any listener given here also runs after a successful sign-up closes the popup.
		 */
		public void setDismissListener(PopupWindow.OnDismissListener listener) {
			this.setOnDismissListener(listener);
		}
		/**
		 * When a field is missing, shows a short toast and returns false, and onClick then sends
		 * nothing.
		 */
		private boolean validate(){
			boolean result = false;
			// All three must be non-empty and a count chosen. mobile is only filled in by the
			// send-code click.
			if(mobile.equals("") || vcode.equals("")||name.equals("")||spinner_count.getSelectedItem()==null){

				Toast.makeText(mActivity, "请输入完整" , Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}	
			return result;
		}
		
		/* 定义一个倒计时的内部类 */
		public class TimeCount extends CountDownTimer {

		
			/**
			 * onClick builds this timer with a total of 60000 ms and a tick of 1000 ms.
			 */
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				// Restores the button's label and lets it be pressed again.
				btn_sendVcode.setText("发送验证码");
				btn_sendVcode.setClickable(true);
				btn_sendVcode.setPressed(false);

			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				// The text uses integer division, so 45800 ms left shows "45S". The button stays
				// unclickable on every tick until onFinish.
				btn_sendVcode.setClickable(false);
				btn_sendVcode.setPressed(true);
				btn_sendVcode.setText(millisUntilFinished / 1000 + "S");
			}
		}


}
