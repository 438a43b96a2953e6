package com.daldarex.inteface;

import com.daldarex.bean.Ad;

import java.util.List;

public interface GetAdListener {
    void onSuccess(List<Ad> ads);
    /**
     * The failure method is spelled onFailuer; implementers must match that spelling.
     */
    void onFailuer(String info);
}
