/*
 * Delivers two Notice lists, system then activity, as CommonManager.getPublic builds them, or
 * failure text.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Notice;

import java.util.List;

public interface GetCommonMessageListener {
    void onSuccess(List<Notice> sysMsgList,List<Notice> eveMsgList);
    void onFailure(String info);
}
