/*
 * Callback delivering a list of Article items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Article;

import java.util.List;

public interface GetArticleListener {
    void onSuccess(List<Article> articles);
    void onFailure(String info);
}
