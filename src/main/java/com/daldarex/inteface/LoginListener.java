/*
 * Login callback with separate login-rejection and general failure paths, plus success text.
 */
package com.daldarex.inteface;

//登录返回的结果 onSuccess返回用户的看是否完成资料
public interface LoginListener {
    void onLoginFailure(String info);
    void onSuccess(String info);
    void onFailure(String info);
}
