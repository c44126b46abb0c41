/*
 * Supplies one pager page per fetched group. Each page is a Tools1 fragment built from the group's
 * items, the banner at the same index and the group name, and that name is also the tab title.
 */
package aani.appstore.apps.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MoreAppsAdapter2 extends FragmentPagerAdapter {
    ArrayList<AppModelRetroFit> tabGroups;
    ArrayList<Item> bannerItems;

    public MoreAppsAdapter2(ArrayList<AppModelRetroFit> tabGroups, FragmentManager fm,ArrayList<Item> bannerItems) {
        super(fm);
        this.tabGroups = tabGroups;
        this.bannerItems=bannerItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Both lists go through Utils.sort each time a page fragment is created, before they are
        // indexed. Page k takes banner k, so bannerItems needs at least as many entries as
        // tabGroups has groups.
        new Utils().sort(bannerItems);
        new Utils().sort(tabGroups.get(position).getItems());
        return new Tools1(tabGroups.get(position).getItems(),bannerItems.get(position),tabGroups.get(position).getName());
    }

    @Override
    public int getCount() {
        return tabGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabGroups.get(position).getName();
    }
}
