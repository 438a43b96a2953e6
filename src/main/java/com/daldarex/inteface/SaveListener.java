/*
 * Save callback: success carries a uid, with two distinct failure paths.
 */
package com.daldarex.inteface;

public interface SaveListener {
    void onSuccess(String uid);
    void onFailure(String info);
    void onOtherFailure(String info);
}
