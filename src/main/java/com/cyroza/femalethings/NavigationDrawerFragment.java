/*
 * Shows the drawer's categories as a plain white ListView filled by ViewListAdapter. A tap on a
 * category row is passed to the host activity through NavigationDrawerCallbacks, and then the
 * drawer closes. The host must implement that interface, because onAttach casts to it. It must
 * also call setUp with the fragment's container id and the DrawerLayout before hide can close
 * anything. Rows at or past the length of the arrayText resource are ignored.
 */
package com.cyroza.femalethings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The drawer's list of categories: one row per arrayText entry, then the StartAd row.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;

    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ViewListAdapter(getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is the StartAd row and chooses no category.
                if (position >= getResources().getStringArray(R.array.arrayText).length) return;
                mCallbacks.onNavigationDrawerItemSelected(position);
                hide();
            }
        });
        return listView;
    }

    /**
     * Looks the container up in the activity, so this must run after the activity's layout holding
     * fragmentId has been set.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public void hide() {
        // Does nothing until setUp has supplied a DrawerLayout.
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
