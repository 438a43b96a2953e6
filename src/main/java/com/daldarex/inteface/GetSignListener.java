/*
 * Callback delivering a list of User items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.User;

import java.util.List;

public interface GetSignListener {
    void onSuccess(List<User> signUser);
    void onFailure(String info);
}
