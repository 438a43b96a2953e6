/*
 * Callback delivering one UserInfo on success, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.UserInfo;

public interface GetUserListener {
    void onSuccess(UserInfo userInfo);
    void onFailure(String info);
}
