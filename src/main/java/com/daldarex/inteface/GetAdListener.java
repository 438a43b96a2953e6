/*
 * Callback delivering a list of Ad items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Ad;

import java.util.List;

public interface GetAdListener {
    void onSuccess(List<Ad> ads);
    void onFailure(String info);
}
