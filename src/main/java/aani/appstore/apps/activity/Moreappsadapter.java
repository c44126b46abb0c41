/*
 * Provides a fixed eight-page pager that pairs each page with a bundled asset file name and the
 * AppModel at the same index. Page 0 is a OneFragment built on home.json. Pages 1 to 7 are Tools
 * fragments, each with its own file. getPageTitle gives the matching tab text from a parallel
 * switch.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.fragments.OneFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Moreappsadapter extends FragmentPagerAdapter {
    ArrayList<AppModel> appModels;

    /**
     * getItem reads appModels by index 0 to 7, so the list must hold at least eight entries, and
     * any entries beyond the first eight are never shown.
     */
    public Moreappsadapter(FragmentManager fm , ArrayList<AppModel> appModels) {
        super(fm);
        this.appModels = appModels;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The cases must stay in step with getPageTitle. Adding a page means adding a case in both
        // switches and raising getCount, because a position without a case returns a null fragment
        // and a null title.
        switch (position) {

            case 0:
                fragment = new OneFragment("home.json",appModels.get(0));
                break;
            case 1:
                fragment = new Tools("TopApps.json",appModels.get(1));
                break;
            case 2:
                fragment = new Tools("NewReleases.json",appModels.get(2));
                break;
            case 3:
                fragment = new Tools("tools.json",appModels.get(3));
                break;
            case 4:
                fragment = new Tools("Entertainment.json",appModels.get(4));
                break;
            case 5:
                fragment = new Tools("photography.json",appModels.get(5));
                break;
            case 6:
                fragment = new Tools("Lifestyle.json",appModels.get(6));
                break;
            case 7:
                fragment = new Tools("Livewallpaper.json",appModels.get(7));
                break;
        }
        return fragment;

    }


    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {

            case 0:
                title = "HOME";
                break;
            case 1:
                title = "TOP APPS";
                break;
            case 2:
                title = "NEW RELEASES";
                break;
            case 3:
                title = "TOOLS";
                break;
            case 4:
                title = "ENTERTAINMENT";
                break;
            case 5:
                title = "PHOTOGRAPHY";
                break;
            case 6:
                title = "LIFESTYLE";
                break;
            case 7:
                title = "LIVEWALLPAPER";
                break;
        }
        return title;
    }

}
