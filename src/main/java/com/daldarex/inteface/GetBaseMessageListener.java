/*
 * Callback delivering a list of BaseMessage items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.BaseMessage;

import java.util.List;

public interface GetBaseMessageListener {
    void onSuccess(List<BaseMessage> baseMsgList);
    void onFailure(String info);
}
