/*
 * Static helpers answer whether any network is connected and whether a package is installed. The
 * instance methods sort catalog items by their order field and give the tab names in display
 * order.
 */
package aani.appstore.apps.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Utils {

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or the
     * list is null.
     */
    public static boolean isConnectingToInternet(Context context) {
        // getAllNetworkInfo lists every network, not just the active one, so clearing the active
        // network alone leaves this true. Phone.goOffline therefore also marks mobile and wifi
        // DISCONNECTED.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Only existence matters, so flag 0 asks for no extra data. A missing package surfaces
            // as NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Orders the list by each item's order, in place, and returns the same list.
     */
    public ArrayList<Item> sort(ArrayList<Item> items) {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item first, Item second) {
                // Collections.sort is stable, so equal orders keep their incoming sequence. Orders
                // 3, 1, 2 come out as 1, 2, 3.
                return Integer.compare(first.getOrder(), second.getOrder());
            }
        });
        return items;
    }

    /**
     * The names of the catalog groups that become tabs, in tab order.
     */
    public ArrayList<String> tablist() {
        // Builds a new mutable list on each call, so a caller may remove tabs without changing
        // later results.
        return new ArrayList<>(Arrays.asList("HOME", "TOP APPS", "NEW RELEASES", "TOOLS",
                "ENTERTAINMENT", "PHOTOGRAPHY", "LIFESTYLE", "LIVEWALLPAPER"));
    }
}
