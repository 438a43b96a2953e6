/*
 * Callback delivering a list of Event items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Event;

import java.util.List;

//通过返回的JSONObject解析JSONArray得到多个活动信息
public interface GetListener {
    void onSuccess(List<Event> events);
    void onFailure(String info);
}
