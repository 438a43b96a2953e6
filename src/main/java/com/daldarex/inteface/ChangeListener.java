/*
 * Callback for an account or profile change, reporting success or failure text.
 */
package com.daldarex.inteface;

//账户修改返回结果onSuccess注册成功的返回ID，person修改成功onSuccess返回"success"
public interface ChangeListener {
    void onSuccess(String info);
    void onFailure(String info);
}
