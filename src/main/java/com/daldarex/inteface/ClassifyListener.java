/*
 * Callback that delivers a list of Classify items or a failure message.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Classify;

import java.util.List;

//所有的分类列表
public interface ClassifyListener {
    void onSuccess(List<Classify> classifies);
    void onFailure(String info);
}
