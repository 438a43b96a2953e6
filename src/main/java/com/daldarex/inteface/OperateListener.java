/*
 * Generic result callback; CommonManager passes the server's text to either branch.
 */
package com.daldarex.inteface;

//操作结果回调
public interface OperateListener {
    void onSuccess(String info);
    void onFailure(String info);
}
