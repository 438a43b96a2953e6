/*
 * Search callback with one success method per result type, each also given a difference count,
 * plus one failure method shared by all three types.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Article;
import com.daldarex.bean.Event;
import com.daldarex.bean.Shop;

import java.util.List;

//搜索返回的列表,如果是分页,需要对回调进行判断和处理
public interface SearchListener {
    void onArticleSuccess(List<Article> articles,int difference);
    void onEventSuccess(List<Event> events,int difference);
    void onShopSuccess(List<Shop> shops,int difference);
    void onFailure(String info);
}
