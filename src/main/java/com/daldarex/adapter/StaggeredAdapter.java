/*
 * Feeds Article items into a staggered list, with each row showing a ScaleImageView picture, the
 * article's title and its add time. mData is the caller's list, grown in place by addItemLast and
 * addItemTop. Neither method calls notifyDataSetChanged, so the caller triggers the refresh after
 * adding. getView reuses convertView when given and always issues a display request for the
 * article's pic URL.
 */
package com.daldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarex.R;
import com.daldarex.bean.Article;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.view.MultiXListView;
import com.daldarex.view.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StaggeredAdapter extends BaseAdapter {
	private Context mContext;
	private MultiXListView mListView;
	private List<Article> mData;
	
	public StaggeredAdapter(Context context, MultiXListView xListView, List<Article> data) {
		mContext = context;
		mListView = xListView;
		mData = data;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	// 将一批item追加至列表末尾  
    public void addItemLast(List<Article> datas) {  
        mData.addAll(datas);  
    }  
  
    /**
     * Each article is appended in order to the end of mData, which gives the same result as
     * addItemLast; nothing is inserted at index 0.
     */
    public void addItemTop(List<Article> datas) {  
        for (Article data : datas){  
            mData.add(data);  
        }  
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
		}
		ScaleImageView iv_article=ViewHolder.get(convertView, R.id.iv_ariticle);
		TextView tv_article_title=ViewHolder.get(convertView, R.id.tv_article_title);
		TextView tv_article_time=ViewHolder.get(convertView, R.id.tv_article_time);
		Article article=mData.get(position);
		// The same fixed width and height are set on every row before the load starts.
		iv_article.setImageWidth(60);
		iv_article.setImageHeight(70);
		ImageLoader.getInstance().displayImage(article.getPic_url(), iv_article,ImageLoadOptions.getOptions());
		tv_article_title.setText(article.getTitle());
		tv_article_time.setText(article.getAdd_time());
		return convertView;
	}

}
