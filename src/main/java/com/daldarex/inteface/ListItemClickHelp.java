/*
 * Click callback for a control inside a list row, giving tag and position.
 */
package com.daldarex.inteface;

import android.view.View;

/**
* 描  述：ListView中每个子项布局中的控件的监听事件
*/
public interface ListItemClickHelp {
    void onClick(View parentView,View itemView,int Tag,int position);
}
