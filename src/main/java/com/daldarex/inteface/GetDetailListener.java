/*
 * Callback delivering one EventDetail on success, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.EventDetail;

public interface GetDetailListener {
    void onSuccess(EventDetail detail);
    void onFailure(String info);
}
