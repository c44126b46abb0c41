/*
 * Lets Tools build the view, then sets a HomeAdapter over appsWithHeader on its list.
 */
package aani.appstore.apps.fragments;

import aani.appstore.apps.activity.AppModel;
import aani.appstore.apps.activity.HomeAdapter;
import aani.appstore.apps.activity.Tools;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The HOME page of the bundled tabs: the apps of its asset as in Tools, listed by HomeAdapter in
 * sections of three after the banner row.
 */
public class OneFragment extends Tools {

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment. It passes no
     * asset name or header to Tools.
     */
    public OneFragment() {
    }

    public OneFragment(String assetName, AppModel headerApp) {
        super(assetName, headerApp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, since appList and appsWithHeader are read after it
        // returns. Any adapter set there is replaced.
        appList.setAdapter(new HomeAdapter(getActivity(), appsWithHeader));
        return rootView;
    }
}
