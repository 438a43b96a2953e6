/*
 * Callback delivering a list of Friend items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Friend;

import java.util.List;

public interface GetFriendListener {
    void onSuccess(List<Friend> frdList);
    void onFailure(String info);
}
