/*
 * Shows one article, identified by the "AID" extra, in a WebView and lets the user add it to their
 * collection. The article detail request returns the content URL and whether the current user has
 * already collected it. The collect checkbox checks the login state again on each tap and sends
 * users who are not logged in to the login screen first.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldarex.R;
import com.daldarex.bean.Article;
import com.daldarex.inteface.GetAtiListener;
import com.daldarex.inteface.OperateListener;
import com.daldarex.manager.ShopManager;
import com.daldarex.manager.UserManager;

public class ArticleInfoActivity extends BaseActivity {
	
	private String aid,uid;
	private ImageButton imgBtn_back;
	private CheckBox chk_collect;
	private WebView webView;
	private RelativeLayout progressLayout;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_info);
		
		Intent intent = getIntent();
		aid = intent.getStringExtra("AID");
		// The user id may be null when nobody is logged in; it is passed to the detail request as
		// is.
		uid = UserManager.getInstance(this).getCurrentUserId();
		findView();
		init();
	}

	private void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.imgBtn_back);
		chk_collect = (CheckBox) findViewById(R.id.chk_collect);
		webView = (WebView) findViewById(R.id.wv_content);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
	}
	
	private void init() {
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArticleInfoActivity.this.finish();
			}
		});
		
		ShopManager.getInstance(this).getArticleDetail(aid, uid, new GetAtiListener() {
			
			@Override
			public void onSuccess(Article article) {
				// The box is checked only when the flag is exactly "1"; any other value leaves it
				// at its layout default.
				if(article.getIs_collect().equals("1")){
					chk_collect.setChecked(true);
				}
				initContent(article.getContentUrl());
			}
			
			@Override
			public void onFailure(String info) {
				
			}
		});
		
		chk_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user id is read again on each tap, so a login made after this screen opened
				// is picked up.
				uid = UserManager.getInstance(activity).getCurrentUserId();
				if (uid == null) {
					ShowToast(R.string.login_first);
					Intent intent = new Intent();
					// The login screen is opened with DIRECT_FINISH set to "1".
					intent.putExtra("DIRECT_FINISH", "1");
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					ShopManager.getInstance(activity).collectArticle(uid, aid, new OperateListener() {
						
						@Override
						public void onSuccess(String info) {
							ShowToast(info);
						}
						
						@Override
						public void onFailure(String info) {
							ShowToast(info);
						}
					});
					
				}
			}
		});
	}

	
	private void initContent(String url) {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress overlay is hidden only when loading reaches 100; below that, the
				// bar just shows the percentage.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
				}else{
					progressBar.setProgress(newProgress);
				}
			}
		});  
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}
}
