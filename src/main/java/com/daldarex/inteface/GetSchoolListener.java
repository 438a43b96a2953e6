/*
 * Callback delivering a list of School items, or failure text otherwise.
 */
package com.daldarex.inteface;

import com.daldarex.bean.School;

import java.util.List;

public interface GetSchoolListener {
    void onSuccess(List<School> schoolList);
    void onFailure(String info);
}
