/*
 * Shows the current user's collected items on one screen with two tabs. The event tab loads the
 * first page of collected events and the fun tab loads the first page of collected shops, both
 * into the same listView, and tapping a row opens the matching detail screen. onCreate reads the
 * user id before wiring the views, because every fetch passes it. Tab state lives in
 * currentButton: the selected tab is disabled and its underline view is shown. The event tab's
 * handler is run once at start so a request is made as soon as the screen opens.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.daldarex.R;
import com.daldarex.adapter.EventAdapter;
import com.daldarex.adapter.ShopAdapter;
import com.daldarex.adapter.StaggeredAdapter;
import com.daldarex.bean.Article;
import com.daldarex.bean.Event;
import com.daldarex.bean.Shop;
import com.daldarex.inteface.GetArticleListener;
import com.daldarex.inteface.GetListener;
import com.daldarex.inteface.GetShopListener;
import com.daldarex.manager.EventManager;
import com.daldarex.manager.ShopManager;
import com.daldarex.manager.UserManager;
import com.daldarex.view.MultiXListView;
import com.daldarex.view.SingleLayoutListView;

import java.util.List;

public class MyLikeActivity extends BaseActivity {
	private ImageButton imgBtn_back;
	private Button btn_event, btn_fun;
	private MultiXListView multiXListView;
	private SingleLayoutListView listView;
	private EventAdapter eventAdapter;
	private ShopAdapter shopAdapter;
	private StaggeredAdapter articleAdapter;
	private View btn_hot_line, btn_near_line;
	/**
	 * Tab that is currently selected and therefore disabled; it is null until the first tab click,
	 * which setButton handles.
	 */
	private View currentButton;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_like);
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		btn_event = (Button) findViewById(R.id.btn_event);
		btn_fun = (Button) findViewById(R.id.btn_fun);
		listView = (SingleLayoutListView) findViewById(R.id.listView);
		multiXListView = (MultiXListView) findViewById(R.id.multiListView);
		btn_hot_line = findViewById(R.id.btn_hot_line);
		btn_near_line = findViewById(R.id.btn_near_line);
	}

	private void init() {
		initMenu();
	}

	private void initMenu() {
		// The event tab starts disabled with only its underline (btn_hot_line) visible, matching
		// the state its click handler sets below.
		btn_event.setEnabled(false);
		btn_near_line.setVisibility(View.GONE);
		btn_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_hot_line.setVisibility(View.VISIBLE);
				btn_near_line.setVisibility(View.GONE);
				setButton(v);
				initEventList();
			}
		});

		btn_fun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-enables the event tab directly as well as through setButton, so it is
				// clickable again whatever currentButton holds.
				btn_event.setEnabled(true);
				btn_hot_line.setVisibility(View.GONE);
				btn_near_line.setVisibility(View.VISIBLE);
				setButton(v);
				initShopList();
			}
		});
		// Runs the event tab's handler once, so collected events are requested when the screen
		// opens and currentButton is set to the event tab.
		btn_event.performClick();

		imgBtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initEventList() {
		// Events and shops share listView, and the staggered multiXListView is only shown for
		// articles, so it is hidden here.
		multiXListView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);

		// Only page "1" is requested and no load-more listener is set, so at most the first page
		// of collected events appears.
		EventManager.getInstance(this).getCollectList(uid, "1",
				new GetListener() {
					@Override
					public void onSuccess(List<Event> eventList) {
						// An empty result switches the list background to a prompt image instead
						// of showing a bare list.
						if (eventList.size() == 0) {
							listView.setBackgroundResource(R.drawable.personal_menu1_prompt);
						} else {
							listView.setBackgroundResource(R.drawable.bg_myinfo);
						}

						// A new adapter and click listener are made on every successful fetch, so
						// each tab switch rebinds the list to freshly fetched data.
						eventAdapter = new EventAdapter(activity, eventList);
						listView.setAdapter(eventAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position is offset by the list header
								Event event = (Event) eventAdapter
										.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID", event.getAid());

								intent.setClass(activity,
										EventContentActivity.class);
								startActivity(intent);

							}
						});

					}

					// On failure nothing changes: the list keeps its current adapter and no
					// message is shown.
					@Override
					public void onFailure(String msg) {
					}

				});
	}

	private void initShopList() {
		multiXListView.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		ShopManager.getInstance(this).getCollectList(uid, "1",
				new GetShopListener() {

					@Override
					public void onSuccess(List<Shop> shops) {
						shopAdapter = new ShopAdapter(activity, shops);
						listView.setAdapter(shopAdapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								// The minus one skips the list header, as in the event list, so
								// row position 1 maps to adapter item 0.
								Shop shop = (Shop) shopAdapter
										.getItem(position - 1);
								intent.putExtra("SID", shop.getSid());
								intent.setClass(activity, ShopInfoActivity.class);
								startActivity(intent);

							}
						});

					}

					@Override
					public void onFailure(String info) {
					}
				});
	}

	private void initArticleList() {
		// Articles use the staggered multiXListView, so the plain list is hidden while it shows.
		listView.setVisibility(View.INVISIBLE);
		multiXListView.setVisibility(View.VISIBLE);
		ShopManager.getInstance(activity).getCollectArticleList(uid, "1",
				new GetArticleListener() {

					@Override
					public void onSuccess(List<Article> articleList) {
						// Pull refresh and load more are both turned off, since this method only
						// fetches page "1".
						multiXListView.setPullRefreshEnable(false);
						multiXListView.setPullLoadEnable(false);

						articleAdapter = new StaggeredAdapter(activity,
								multiXListView, articleList);
						multiXListView.setAdapter(articleAdapter);
						multiXListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									PLA_AdapterView<?> parent, View view,
									int position, long id) {
								Article article = (Article) articleAdapter
										.getItem(position - 1);
								Intent intent = new Intent();
								intent.putExtra("AID", article.getAid());
								intent.setClass(activity, ArticleInfoActivity.class);
								startActivity(intent);

							}
						});

					}

					@Override
					public void onFailure(String info) {

					}
				});

	}

	/**
	 * Keeps one tab disabled at a time. For example, with the event tab current, tapping fun
	 * re-enables the event tab, disables fun and makes fun current. The id check stops a re-tap of
	 * the current tab from enabling it again.
	 */
	private void setButton(View v) {
		if (currentButton != null && currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

}
