/*
 * Registration callback with success, general failure and a separate registration-rejection path.
 */
package com.daldarex.inteface;

//注册返回的结果 onSuccess返回用户ID
public interface RegisterListener {
    void onSuccess(String info);
    void onFailure(String info);
    void onRegisterFailure(String info);
}
