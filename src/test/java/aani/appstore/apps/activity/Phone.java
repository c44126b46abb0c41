/*
 * Plays the user and the system. The constructor points the catalog server at a folder and holds
 * AsyncTask work on a paused executor. launch and tabs start the two screens and run their queued
 * work, and the static readers switch pages and build rows to read their texts. Background work
 * runs only when launch calls runAll, so a test controls when downloads finish.
 */
package aani.appstore.apps.activity;

import static org.robolectric.Shadows.shadowOf;

import aani.appstore.apps.R;
import aani.appstore.stubs.CatalogServer;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, as a phone plays it under Robolectric: the catalog stand-in serves a folder,
 * the launcher activity that the manifest names is started, background tasks run to their end,
 * back is pressed, and the tabs screen's pages and rows are read.
 */
class Phone {

    /**
     * The same Application the activities use, so changes to its package and network shadows are
     * what the app sees.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final PausedExecutorService background = new PausedExecutorService();

    Phone(File catalog) {
        // Sets the served folder for every later request, including those of Phones made earlier
        // in the test.
        CatalogServer.serve(catalog);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    void goOffline() {
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Clearing the active network is not enough, since isConnectingToInternet scans all
        // networks, so mobile and wifi are also marked DISCONNECTED.
        network.setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Starts the launcher activity that the manifest names and lets its download finish. */
    Home launch() {
        // The launch intent is the manifest's MAIN/LAUNCHER entry, handed to Home so it starts as
        // it would from the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        // runAll first completes the queued background work; idle then runs what that work posted
        // to the main thread, such as onPostExecute.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Presses back on Home and starts the screen that it asks for. */
    MainActivity2 tabs(Home home) {
        home.onBackPressed();
        // Robolectric only records the started intent; the next line builds the activity from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        MainActivity2 tabs = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs;
    }

    static List<String> titles(MainActivity2 tabs) {
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Shows the tab's page and returns its fragment. */
    static Fragment page(MainActivity2 tabs, int position) {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>.
        // setCurrentItem and idle first make sure the page has been created.
        return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.app_list);
    }

    /** The row that the page's list builds at a position. */
    static View row(Fragment page, int position) {
        ListView list = list(page);
        // Builds a fresh row with no convertView, even if the ListView has not laid that row out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of a view's visible views, buttons included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view gives no texts, its children included, so an INVISIBLE row reads as an
        // empty list.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
