/*
 * Lets the user type a keyword and search events, shops and articles in one request, then browse
 * each result group under its own tab. The search callback stores each group in its own list field
 * and writes the result count into that tab's label. The tab click handlers build a fresh adapter
 * over the stored list and show it. A tab therefore shows whatever the last search returned for
 * it, or an empty list before any search. Events and shops share listView, articles use the
 * staggered multiXListView, and each tab hides the other view.
 */
package com.daldarex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.adapter.ShopAdapter;
import com.daldarex.adapter.StaggeredAdapter;
import com.daldarex.bean.Article;
import com.daldarex.bean.Event;
import com.daldarex.bean.Shop;
import com.daldarex.inteface.SearchListener;
import com.daldarex.manager.EventManager;
import com.daldarex.view.ClearEditText;
import com.daldarex.view.MultiXListView;
import com.daldarex.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * The tab button currently marked as selected, which setButton re-enables when another tab is
	 * chosen. It is null until the first tab click, while the events tab starts disabled from
	 * initMenu.
	 */
	private View currentButton;
	private ImageButton imgBtn_back;
	private Button btn_event;
	private Button btn_fun;
	private Button btn_find;
	private ClearEditText edt_search;
	private TextView tv_search;
	private String keyword;
	
	private SingleLayoutListView listView;
	private MultiXListView multiXListView;
	private RelativeLayout rootView;
	private View btn_hot_line;
	private View btn_near_line;
	private View btn_classify_line;
	/**
	 * The result lists start empty, so a tab opened before any search shows an empty list; each
	 * search replaces these references rather than filling them.
	 */
	private List<Event> eventList = new ArrayList<Event>();
	private List<Shop> shopList = new ArrayList<Shop>();
	private List<Article> articleList = new ArrayList<Article>();
	private EventAdapter eventAdapter;
	private ShopAdapter funAdapter;
	private StaggeredAdapter articleAdapter;
	
	/**
	 * findView must run before init, because init and initMenu attach listeners to the views it
	 * looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findView();
		init();
	}

	private void findView() {
		rootView=(RelativeLayout) findViewById(R.id.rootView);
		imgBtn_back=(ImageButton) findViewById(R.id.imgBtn_back);
		btn_event=(Button) findViewById(R.id.btn_event);
		btn_fun=(Button) findViewById(R.id.btn_fun);
		btn_find=(Button) findViewById(R.id.btn_find);
		edt_search=(ClearEditText) findViewById(R.id.edt_search);
		tv_search=(TextView) findViewById(R.id.tv_search);
		listView =(SingleLayoutListView) findViewById(R.id.listView);
		multiXListView=(MultiXListView) findViewById(R.id.multiListView);
		btn_hot_line=findViewById(R.id.btn_hot_line);
		btn_near_line=findViewById(R.id.btn_near_line);
		btn_classify_line=findViewById(R.id.btn_classify_line);
	}

	private void init() {
		imgBtn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInputMethod();
				animFinish();
			}
		});
		//搜索
		tv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is used as typed, not trimmed, so a keyword of only spaces still starts
				// a search; only a fully empty field is skipped.
				keyword=edt_search.getText().toString();
				if(!keyword.equals("")){
					//重置标签为热门
					btn_event.performClick();
					// The events tab handler has just run, so listView is visible and the events
					// tab is selected before any results arrive.
					EventManager.getInstance(SearchActivity.this).search(keyword, "1", new SearchListener() {
						
						@Override
						public void onFailure(String info) {
							ShowToast(info);
						}
						
						@Override
						public void onEventSuccess(List<Event> objs, int total) {
							// Each callback puts its total argument in the tab label, not the size
							// of objs, e.g. total 12 gives 活动(12).
							btn_event.setText("活动("+total+")");
							// Because the events tab was selected just before the search, event
							// results are shown at once here, while shops and articles are only
							// stored until their tab is clicked.
							eventList=objs;
							eventAdapter = new EventAdapter(SearchActivity.this, objs);
							listView.setAdapter(eventAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// position-1 turns the list position into an item index, so
									// position 1 opens item 0; the shop and article lists use the
									// same shift.
									Event event=(Event) eventAdapter.getItem(position-1);
									
					        		Intent intent=new Intent();
			       				    intent.putExtra("AID", event.getAid());//传递aid
			       				    intent.setClass(SearchActivity.this, EventContentActivity.class);
			       				    startActivity(intent);
								}
							});
						}
						
						@Override
						public void onShopSuccess(List<Shop> objs, int total) {
							btn_fun.setText("趣处("+total+")");
							// Not shown yet; initShopList builds its adapter from this list when
							// the shop tab is clicked.
							shopList=objs;
						}
						
						@Override
						public void onArticleSuccess(List<Article> objs, int total) {
							btn_find.setText("发现("+total+")");
							articleList=objs;
						}
					});
				}
			}
		});
		initMenu();
	}

	private void initMenu() {
		// 默认为热门
		btn_event.setEnabled(false);
		// Only the events underline starts visible, matching the disabled events button.
		btn_near_line.setVisibility(View.GONE);
		btn_classify_line.setVisibility(View.GONE);
		btn_event.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab shows its own underline and hides the other two, then setButton marks
				// it selected before its list is built.
				btn_hot_line.setVisibility(View.VISIBLE);
				btn_near_line.setVisibility(View.GONE);
				btn_classify_line.setVisibility(View.GONE);
				setButton(v);
				initEventList();
			}
		});
		btn_fun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The events button is disabled directly in initMenu without going through
				// setButton, so currentButton does not hold it on the first switch away; the other
				// tabs therefore enable it explicitly.
				btn_event.setEnabled(true);
				btn_hot_line.setVisibility(View.GONE);
				btn_near_line.setVisibility(View.VISIBLE);
				btn_classify_line.setVisibility(View.GONE);
				setButton(v);
				initShopList();
			}
		});
		btn_find.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_event.setEnabled(true);
				btn_hot_line.setVisibility(View.GONE);
				btn_near_line.setVisibility(View.GONE);
				btn_classify_line.setVisibility(View.VISIBLE);
				setButton(v);
				initArticleList();
			}
		});
	}
	/**
	 * 初始化活动列表
	 */
	private void initEventList() {
		// INVISIBLE hides the staggered view but keeps its layout space.
		multiXListView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		// A new adapter is made on every tab click over the current eventList, so the last
		// search's events reappear when returning to this tab.
		eventAdapter = new EventAdapter(SearchActivity.this, eventList);
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Event event=(Event) eventAdapter.getItem(position-1);
				
        		Intent intent=new Intent();
				    intent.putExtra("AID", event.getAid());//传递aid
				    intent.setClass(SearchActivity.this, EventContentActivity.class);
				    startActivity(intent);
			}
		});
	}
	
	private void initShopList(){
		multiXListView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        funAdapter = new ShopAdapter(SearchActivity.this, shopList);
        listView.setAdapter(funAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        		Intent intent=new Intent();
        		// Reads shopList directly instead of the adapter; this is the same list object
        		// funAdapter was built over.
        		intent.putExtra("SID", shopList.get(position-1).getSid());
        		intent.setClass(SearchActivity.this, ShopInfoActivity.class);
        		startActivity(intent);
        	}
        }); 
        
	}
	
    private void initArticleList() {
            // Articles use the staggered list, so the single list is hidden here in turn.
            listView.setVisibility(View.INVISIBLE);
            multiXListView.setVisibility(View.VISIBLE);
            // Both pull gestures are turned off; these results are loaded only by the search
            // click, not by pulling the list.
            multiXListView.setPullRefreshEnable(false);// 禁止刷新
            multiXListView.setPullLoadEnable(false);// 禁止加载更多
            articleAdapter = new StaggeredAdapter(SearchActivity.this, multiXListView, articleList);
            multiXListView.setAdapter(articleAdapter);
            multiXListView
                    .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(PLA_AdapterView<?> parent, View view,
                                int position, long id) {
                            // The article's AID extra goes to ArticleInfoActivity, the same key
                            // name that events use for EventContentActivity.
                            Article article=(Article) articleAdapter.getItem(position-1);
                            Intent intent=new Intent();
                            intent.putExtra("AID", article.getAid());
                            intent.setClass(activity, ArticleInfoActivity.class);
                            startActivity(intent);
                        }
                    });
        
    }

	private void setButton(View v) {
		// Comparing ids keeps a repeat click on the same tab from re-enabling it; the clicked tab
		// is always disabled and remembered.
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}
	
	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports active, using the root
		// layout's window token.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(
					rootView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
