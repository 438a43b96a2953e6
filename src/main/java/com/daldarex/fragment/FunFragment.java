/*
 * Home tab showing shop categories. A menu button toggles the side menu of the hosting
 * HomeActivity. A ViewPager holds one child fragment per category, and a tab strip takes its tab
 * names from TITLES.
 */
package com.daldarex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.astuetz.PagerSlidingTabStrip;
import com.daldarex.R;
import com.daldarex.activity.HomeActivity;
import com.daldarex.adapter.FunFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 趣处: one tab page per shop category.
 */
public class FunFragment extends Fragment {

    private ImageButton imgBtn_menu;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * Seven tab names. The pager adapter receives them with the seven fragments, so both must keep
     * the same length and order.
     */
    private String[] TITLES = {"休闲", "美食", "文化", "运动", "讲座", "赛事", "公益"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_fun, container, false);
        imgBtn_menu = (ImageButton) baseView.findViewById(R.id.imgBtn_menu);
        tabStrip = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
        viewPager = (ViewPager) baseView.findViewById(R.id.viewPager);
        init();
        return baseView;
    }

    private void init() {
        //侧边栏控制
        imgBtn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the fragment is hosted by HomeActivity; any other host throws
                // ClassCastException on tap.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.toggle();
            }
        });

        // Same order as TITLES; each fragment asks for its own shop type ("1".."7").
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new FunXiuxianFragment());
        fragments.add(new FunMeishiFragment());
        fragments.add(new FunWenhuaFragment());
        fragments.add(new FunYundongFragment());
        fragments.add(new FunJiangzuoFragment());
        fragments.add(new FunSaishiFragment());
        fragments.add(new FunGongyiFragment());
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than owned by the activity.
        viewPager.setAdapter(new FunFragmentPagerAdapter(getChildFragmentManager(), fragments, TITLES));
        // The strip must be given the pager after the pager has its adapter, because it builds its
        // tabs from that adapter.
        tabStrip.setViewPager(viewPager);
        // Spreads the seven tabs evenly across the strip's width instead of sizing each one to its
        // text.
        tabStrip.setShouldExpand(true);
        // The same colour is used for the indicator and for the selected tab's text, so the two
        // match.
        tabStrip.setIndicatorColor(Color.parseColor("#ffb400"));
        tabStrip.setSelectedTextColor(Color.parseColor("#ffb400"));
    }
}
