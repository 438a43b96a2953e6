/*
 * Shows one shop's details, identified by the "SID" intent extra, with a collapsible header above
 * a three-page tab pager. onCreate binds the views, registers a touch listener and requests the
 * shop data. Only when that request succeeds are the texts, images, collect state and the intro,
 * support and event fragments filled in. Every touch passes through dispatchTouchEvent to the
 * registered listeners, and their vertical-swipe handler slides the top layout up or down with an
 * ObjectAnimator and shifts the pager margin. The flags mIsAnim, mIsTitleHide, isUp and isDown are
 * shared between that swipe handler and this activity's animator callbacks.
 */
package com.daldarex.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.daldarex.R;
import com.daldarex.adapter.FunFragmentPagerAdapter;
import com.daldarex.bean.ShopInfo;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.fragment.ArticleEventFragment;
import com.daldarex.fragment.ArticleSurpportFragment;
import com.daldarex.fragment.ShopIntroFragment;
import com.daldarex.inteface.GetShopInfoListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopInfoActivity extends FragmentActivity implements Animator.AnimatorListener{
		
	private ImageButton imgBtn_back ; //返回按钮
	private CheckBox chk_collect; //收藏按钮
	private ImageButton imgBtn_comment; //评论按钮
	private LinearLayout layout_top; //顶部布局
	private RelativeLayout tabsLayout; //Tab布局
	private RelativeLayout layout_pager; //ViewPager布局
	private TextView tv_shop_name; //商店_名字
	private TextView tv_shop_desc; //商店_描述
	private TextView tv_collect_num; //商店_收藏数
	private TextView tv_shop_position;
	private ImageView iv_picture; //背景图片
	private CircleImageView iv_photo; //商店点头像
	private PagerSlidingTabStrip tabStrip; //可滑动标签
	private ViewPager viewPager; //可左右滑动页面
	
	private DisplayMetrics dm;
	
	/**
	 * Filled in initData in the same order as TITLES, so page 0 is the intro, page 1 support and
	 * page 2 events.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>(); //碎片集合
	private String[] TITLES = {"简介", "赞助", "活动"}; //标签名字
	
	private String sid;
	/**
	 * True while the top layout is slid up; it is flipped once for each animation started.
	 */
	private boolean mIsTitleHide = false;
	/**
	 * Set when a hide or show animation starts and cleared in onAnimationEnd; while it is true,
	 * the swipe handler ignores every touch.
	 */
	private boolean mIsAnim = false;
	/**
	 * Coordinates of the previous DOWN or MOVE event. Each MOVE compares against them and then
	 * overwrites them, so distances are measured per event, not from the start of the gesture.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/**
	 * Outcome of the latest MOVE. onAnimationEnd reads isDown to decide whether to widen the pager
	 * margin, and the value cannot change in the meantime because mIsAnim blocks new MOVE
	 * handling.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	
	private String uid;
	private MyOnTouchListener myOnTouchListener;
	/**
	 * Each listener here sees every touch before normal dispatch; the initial capacity of 10 is
	 * only a sizing hint.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = 
			new ArrayList<ShopInfoActivity.MyOnTouchListener>(10);
	
	private String intro_url; //简介网页URL

	/**
	 * Order matters: uid and sid are read first because init passes them to the managers. findView
	 * must bind the fields before init attaches listeners and starts the request that fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		CustomApplication.getInstance().addActivity(this);
		uid = UserManager.getInstance(this).getCurrentUserId();
		dm = getResources().getDisplayMetrics();
		sid = getIntent().getStringExtra("SID");
		findView();
		init();
	}
	
	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		chk_collect = (CheckBox) findViewById(R.id.chk_collect);
		imgBtn_comment = (ImageButton) findViewById(R.id.imgBtn_comment);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		tabsLayout = (RelativeLayout) findViewById(R.id.tabsLayout);
		layout_pager = (RelativeLayout) findViewById(R.id.layout_pager);
		
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_desc = (TextView) findViewById(R.id.tv_shop_desc);
		tv_collect_num = (TextView) findViewById(R.id.tv_collect_num);
		tv_shop_position = (TextView) findViewById(R.id.tv_shop_position);
		
		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
	}
	
	private void init() {
		initListener();
		initData();
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_shop_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//收藏商店
		chk_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown count is changed from the checkbox's new state before the server
				// answers; both outcomes only toast the returned message.
				changeCountNum(chk_collect.isChecked());
				ShopManager.getInstance(ShopInfoActivity.this).
							collectShop(uid, sid, new OperateListener() {
					@Override
					public void onSuccess(String info) {
						Toast.makeText(ShopInfoActivity.this, info, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFailure(String info) {
						Toast.makeText(ShopInfoActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		//发表评论
		imgBtn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("SID", sid);
				intent.setClass(ShopInfoActivity.this, ShopCommentActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Precondition: the count text is a plain integer, otherwise parseInt throws
	 * NumberFormatException. Example: text "12" becomes "13" when checked and "11" when unchecked.
	 */
	private void changeCountNum(boolean status) {
		if(status) {
			int new_num = Integer.parseInt(tv_collect_num.getText().toString()) + 1;
			tv_collect_num.setText(new_num + "");
		}
		if(!status) {
			int new_num = Integer.parseInt(tv_collect_num.getText().toString()) - 1;
			tv_collect_num.setText(new_num + "");
		}
	}
	
	/**
	 * 设定TAB的相关属性
	 */
	private void setTabsValue() {
		//tab是否占满
		tabStrip.setShouldExpand(true);
		//设置分割线颜色
		tabStrip.setDividerColor(Color.TRANSPARENT);
		//设置tab下面线的高度
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
								1, dm));
		//设置指示器的高度
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
								4, dm));
		//设置文字大小
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 
								16, dm));
		//设置指示器的颜色
		tabStrip.setIndicatorColor(Color.parseColor("#ffb400"));
		//设置文字选中的颜色
		tabStrip.setSelectedTextColor(Color.parseColor("#ffb400"));
		//设置正常状态下的背景
		tabStrip.setTabBackground(0);
	}
	
	/**
	 * Everything that depends on the shop, including the pager adapter, is created inside
	 * onSuccess. On failure nothing is set, so the pager has no adapter and the tabs are never
	 * bound.
	 */
	private void initData() {
		//获取商店详细信息
		ShopManager.getInstance(ShopInfoActivity.this).getShopInfo(sid, uid, new GetShopInfoListener() {
			@Override
			public void onSuccess(ShopInfo shopInfo) {
				tv_shop_name.setText(shopInfo.getName());
				tv_collect_num.setText(shopInfo.getCollect_num());
				tv_shop_desc.setText(shopInfo.getDesc());
				tv_shop_position.setText(shopInfo.getPosition());
				
				// Images load only for non-empty URLs; otherwise the layout's default image stays.
				if(shopInfo.getPic_url() != null && !shopInfo.getPic_url().equals(""))
					ImageLoader.getInstance().displayImage(shopInfo.getPic_url(), 
							iv_picture, ImageLoadOptions.getOptions());
				if(shopInfo.getPhoto() != null && !shopInfo.getPhoto().equals(""))
					ImageLoader.getInstance().displayImage(shopInfo.getPhoto(),
							iv_photo, ImageLoadOptions.getOptions());
				// setChecked does not fire the click listener, so restoring the saved state leaves
				// the collect count unchanged.
				if(shopInfo.getIs_collect().equals("1"))
					chk_collect.setChecked(true);
				// The intro page gets its URL from the response, while the other two pages are
				// given only the shop id.
				ShopIntroFragment shopIntroFragment = new ShopIntroFragment();
				shopIntroFragment.setUrl(shopInfo.getIntro_url());
				ArticleSurpportFragment articleSurpportFragment = new ArticleSurpportFragment();
				articleSurpportFragment.setSid(sid);
				ArticleEventFragment articleEventFragment = new ArticleEventFragment();
				articleEventFragment.setSid(sid);
				
				fragments.add(shopIntroFragment);
				fragments.add(articleSurpportFragment);
				fragments.add(articleEventFragment);
				FunFragmentPagerAdapter adapter = new FunFragmentPagerAdapter(getSupportFragmentManager(),
						fragments, TITLES);
				// The adapter is attached before the tab strip is bound to the pager, since the
				// strip builds its tabs from that adapter.
				viewPager.setAdapter(adapter);
				/**设置ViewPager*/
				tabStrip.setViewPager(viewPager);
				/**设置相关属性*/
				setTabsValue();
			}
			@Override
			public void onFailure(String info) {
				
			}
		});
	}
	
	private void initListener() {
		myOnTouchListener = new MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return toggleTitleOnSwipe(ev);
			}
		};
		registerMyOnTouchListener(myOnTouchListener);
	}
	
	/**
	 * Replaces the pager container's layout params with fill-parent params whose only margin is
	 * the given top margin, in pixels; any other params from the layout file are dropped.
	 */
	public void setMarginTop(int marginTop) {
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParam.setMargins(0, marginTop, 0, 0);
		layout_pager.setLayoutParams(layoutParam);
		layout_pager.invalidate();
	}
	
	// 竖直滑动时隐藏或显示顶部布局
	private boolean toggleTitleOnSwipe(MotionEvent event) {
		// Never consumes the event, because every path returns false and the caller ignores the
		// result anyway. Touches are dropped while an animation runs so that one swipe cannot
		// start two animations.
		if (mIsAnim)
			return false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			break;
		// A MOVE counts as a swipe only when, since the previous event, it moves more than 8 px
		// vertically and less than 8 px horizontally. Example: from (50,100) to (52,90) gives dx 2
		// and dy 10 with the finger moving up, so a shown header hides.
		case MotionEvent.ACTION_MOVE:
			boolean down = false;
			float dy = Math.abs(y - lastY);
			float dx = Math.abs(x - lastX);
			// Screen y grows downward, so a larger y means the finger moved down.
			if (y > lastY) {
				down = true;
			}
			lastY = y;
			lastX = x;
			isUp = dx < 8 && dy > 8 && !mIsTitleHide && !down;
			isDown = dx < 8 && dy > 8 && mIsTitleHide && down;
			if (isUp) {
				// Slides the top layout up by its height minus the tab bar height so the tabs stay
				// on screen; a 300 px header with 48 px tabs moves to -252. The pager margin
				// shrinks to the tab height at once.
				ObjectAnimator animator = ObjectAnimator.ofFloat(layout_top,
						"translationY", 0, -layout_top.getHeight() + tabsLayout.getHeight());
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.setDuration(200);
				animator.start();
				animator.addListener(this);
				setMarginTop(tabsLayout.getHeight());
			} else if (isDown) {
				// Shows the header again by animating translationY back to 0; the pager margin is
				// restored only in onAnimationEnd.
				ObjectAnimator animator = ObjectAnimator.ofFloat(layout_top,
						"translationY", -tabsLayout.getHeight(), 0);
				animator.setDuration(200);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.start();
				animator.addListener(this);
			} else {
				// No swipe: leave the switch without toggling the state or setting mIsAnim.
				break;
			}
			// Reached only after an animation starts, so the hidden flag flips once per swipe and
			// further touches are blocked until onAnimationEnd.
			mIsTitleHide = !mIsTitleHide;
			mIsAnim = true;
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		
	}

	/**
	 * After a show animation the pager margin returns to the full header height; after a hide it
	 * was already set when the animation started. Clearing mIsAnim re-enables swipe handling.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		if (isDown) {
			setMarginTop(layout_top.getHeight());
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
	
	/**
	 * Listeners run first and their results are ignored. The event is then dispatched normally, so
	 * child views such as the pager still receive every touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}
	
	/**
	 * Callback for raw touch events routed by dispatchTouchEvent; the dispatcher does not use its
	 * boolean result.
	 */
	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	
}
