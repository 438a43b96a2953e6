/*
 * Callback delivering one ShopInfo on success, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.ShopInfo;

//通过查找得到单个商家的详细信息
public interface GetShopInfoListener {
    void onSuccess(ShopInfo shopInfo);
    void onFailure(String info);
}
