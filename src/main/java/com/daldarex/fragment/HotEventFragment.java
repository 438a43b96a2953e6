/*
 * Shows the hot-events screen by inflating fragment_hot_event without attaching it to the
 * container, and holds no data or listeners of its own.
 */
package com.daldarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldarex.R;

/**
 * 热门
 */
public class HotEventFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_event, container, false);
    }
}
