/*
 * Callback delivering a list of Message items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Message;

import java.util.List;

public interface GetMessageListener {
    void onSuccess(List<Message> msgList);
    void onFailure(String info);
}
