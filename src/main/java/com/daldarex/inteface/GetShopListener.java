/*
 * Callback delivering a list of Shop items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.Shop;

import java.util.List;

public interface GetShopListener {
    void onSuccess(List<Shop> shops);
    void onFailure(String info);
}
