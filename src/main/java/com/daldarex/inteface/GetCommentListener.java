/*
 * Callback delivering a list of Comment items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Comment;

import java.util.List;

//获取商家或其他类别的留言回调
public interface GetCommentListener {
    void onSuccess(List<Comment> commentList);
    void onFailure(String info);
}
