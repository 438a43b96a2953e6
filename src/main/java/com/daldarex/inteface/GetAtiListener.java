/*
 * Callback delivering one Article on success, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Article;

//得到单篇文章的详细信息
public interface GetAtiListener {
    void onSuccess(Article article);
    void onFailure(String info);
}
