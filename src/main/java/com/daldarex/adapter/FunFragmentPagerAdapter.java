/*
 * Serves fragments from the given list by position and titles from the parallel array, which must
 * have at least as many entries as there are fragments, because getPageTitle indexes it with the
 * same positions.
 */
package com.daldarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, titled from titles in the same order.
 */
public class FunFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private String[] titles;
	public FunFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments,String[] titles){
		super(fm);
		this.fragments=fragments;
		this.titles=titles;
	}
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
