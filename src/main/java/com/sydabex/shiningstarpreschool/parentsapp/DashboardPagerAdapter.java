package com.sydabex.shiningstarpreschool.parentsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The home pager's pages in the order of GridViewActivity1.FRAGMENT_SET: Todays, School Diary and
 * Alerts. getItem builds a new fragment on every call, so GridViewActivity1 can read a page's class
 * name from its toString. The pager keeps the fragments it shows (detached, not removed, when it
 * rebuilds its pages), so their pending server answers still find a context.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {

    public DashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DashboardFragment();
        } else if (position == 1) {
            return new SchoolDiaryFragment();
        }
        // AlertFragment reads CALL_TYPE from its arguments; only "RECENT" reacts to "Alert_Refresh".
        AlertFragment alertFragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putString("CALL_TYPE", "RECENT");
        alertFragment.setArguments(args);
        return alertFragment;
    }

    @Override
    public int getCount() {
        return GridViewActivity1.FRAGMENT_SET.length;
    }

    /**
     * notifyDataSetChanged rebuilds only the Todays page's view, so it shows the new counts; the
     * diary and alert pages keep theirs.
     */
    @Override
    public int getItemPosition(Object object) {
        return object instanceof DashboardFragment ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
