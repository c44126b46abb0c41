/*
 * Sets up a swipeable tab screen whose pages come either from the groups already fetched by
 * ScrollableTabsActivity or from a bundled asset. In the fetched path, onCreate copies the shared
 * static list, takes out the BANNERS group as page banners, orders the remaining groups by
 * Utils.tablist and hands them to MoreAppsAdapter2. In the other path, loadBanner feeds
 * Moreappsadapter. Both paths attach the TabLayout to the pager through a posted Runnable. The
 * nested click listeners open store pages chosen from ScrollableTabsActivity.top3 or from fixed
 * package names.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab screen. When offline, or when ScrollableTabsActivity.appModel is empty or not yet made (Home
 * started no download in this process), it uses the bundled banners.json with the fixed eight-page
 * adapter. Otherwise it builds tabs from the fetched groups.
 */
public class MainActivity2 extends AppCompatActivity {

    /**
     * Length in milliseconds of the background sleep in BackgroundSplashTask.
     */
    private final static int SPLASH_SHOW_TIME = 2000;

    ViewPager viewPager;
    TabLayout tabLayout;
    ArrayList<Item> bannerItems;
    ArrayList<AppModel> bannerModels;
    String bannerJson;

    /**
     * retroFitApps is a working copy of the shared groups, and tabApps holds the groups chosen as
     * tabs, in tab order.
     */
    ArrayList<AppModelRetroFit> retroFitApps,tabApps;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

       retroFitApps = new ArrayList<>();
       tabApps = new ArrayList<>();
       // Keeps up to three pages on each side of the current one alive, so their fragments are not
       // torn down while swiping between nearby tabs.
       viewPager.setOffscreenPageLimit(3);
       bannerModels = new ArrayList<>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The task only sleeps on a background thread. onCreate does not wait for it, and any
        // exception from execute is ignored so the screen is still built.
        try {
            new BackgroundSplashTask().execute();
        }
        catch (Exception e){ }

        if(!Utils.isConnectingToInternet(getApplicationContext())){

            loadBanner();
        }
        else {
            if(ScrollableTabsActivity.appModel!=null && ScrollableTabsActivity.appModel.size()>0){
                // Working on a copy leaves the static list intact when the BANNERS group is
                // removed below.
                retroFitApps.addAll(ScrollableTabsActivity.appModel);
                for (int i = 0;i<retroFitApps.size();i++){
                    if( retroFitApps.get(i).getName().equals("BANNERS")){
                        // The BANNERS group supplies the per-page banners, which MoreAppsAdapter2
                        // reads by tab index. It is removed here so it does not become a tab
                        // itself. If no group has that name, bannerItems stays null.
                        bannerItems = ScrollableTabsActivity.appModel.get(i).getItems();
                        retroFitApps.remove(i);
                    }
                }
                // Orders the tabs by the names from tablist(). A listed name with no group of that
                // name gets no tab.
                ArrayList<String> tabs = new Utils().tablist();
                while (tabs.size()!=0) {
                    for (int i = 0;i<retroFitApps.size();i++){
                        if(retroFitApps.get(i).getName().equals(tabs.get(0))){
                            // The break takes only the first group with a matching name, so each
                            // listed name yields at most one tab.
                            tabApps.add(retroFitApps.get(i));
                            break;
                        }

                    }
                    tabs.remove(0);
                }
                viewPager.setAdapter(new MoreAppsAdapter2(tabApps, getSupportFragmentManager(),bannerItems));
                // post queues the setup on the UI thread's message queue. setupWithViewPager
                // therefore runs after onCreate returns and reads the tab titles from the adapter
                // set just above.
                tabLayout.post(new TabsSetupRunnable());
            }
            else {
                loadBanner();
            }
        }
    }

    /**
     * Parses the "tools" array of banners.json into AppModel entries in file order and shows them
     * with Moreappsadapter, which reads model k for page k. Every key read here must be present as
     * a string. A JSONException stops parsing but keeps the models added so far.
     */
    private void loadBanner(){
        bannerJson = loadJSONFromAsset("banners.json");
        try {
            JSONObject obj = new JSONObject(bannerJson);
            JSONArray toolsApps = obj.getJSONArray("tools");
            for (int i = 0; i < toolsApps.length(); i++) {

                JSONObject toolsApp = toolsApps.getJSONObject(i);

                AppModel model = new AppModel();

                model.setAppName(toolsApp.getString("app_name"));
                model.setCategory(toolsApp.getString("category"));
                model.setAppDownloads(toolsApp.getString("app_downloads"));
                model.setAppPackage(toolsApp.getString("app_package"));
                model.setAppRating(toolsApp.getString("app_rating"));
                model.setAppIcon(toolsApp.getString("app_icon"));
                bannerModels.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewPager.setAdapter(new Moreappsadapter(getSupportFragmentManager(),bannerModels));
        tabLayout.post(new BannerTabsSetupRunnable());
    }

    /**
     * Attaches the tabs to the pager from a posted callback. TabsSetupRunnable does the same for
     * the fetched-data path.
     */
    class BannerTabsSetupRunnable implements Runnable {
        @Override
        public void run() {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    class TabsSetupRunnable implements Runnable {
        @Override
        public void run() {
            tabLayout.setupWithViewPager(viewPager);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void openStorePage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sleeps for SPLASH_SHOW_TIME off the UI thread. Then onPostExecute calls onSplashFinished on
     * the UI thread, which only runs the base onPostExecute, so no view changes when the task
     * ends.
     */
    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return sleepSplash(params);
        }

        protected Void sleepSplash(Void... params) {
            try {
                Thread.sleep(SPLASH_SHOW_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSplashFinished(result);
        }

        protected void onSplashFinished(Void result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Works like LoadAssests.loadJSONFromAsset, except that the bytes are decoded as UTF-8 rather
     * than with the platform default. It returns null when the asset cannot be read.
     */
    private String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            // The action-bar up arrow enabled in onCreate arrives as android.R.id.home and is
            // handled as a back press, which by default finishes this screen.
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * When ScrollableTabsActivity.isInternetPresent is set, this opens the store page of top3
     * entry 0; otherwise it opens a fixed package name. The listeners below follow the same
     * pattern with entries 1 to 4. The activity field must point at a live MainActivity2 before a
     * click, because openStorePage is called on it.
     */
    class CallerNameClickListener implements View.OnClickListener {
        MainActivity2 activity;

        @Override
        public void onClick(View v) {
            if(ScrollableTabsActivity.isInternetPresent){
                activity.openStorePage(ScrollableTabsActivity.top3.get(0).getPackageName());}
            else {
                activity.openStorePage("com.example.callernameannouncer");}

        }
    }

    class GpsRouteClickListener implements View.OnClickListener {
        MainActivity2 activity;

        @Override
        public void onClick(View v) {
            if(ScrollableTabsActivity.isInternetPresent){
                activity.openStorePage(ScrollableTabsActivity.top3.get(1).getPackageName());}
            else {
                activity.openStorePage("com.example.gpsroutefinder");}
        }
    }

    class FlowerFrameClickListener implements View.OnClickListener {
        MainActivity2 activity;

        @Override
        public void onClick(View v) {
            if(ScrollableTabsActivity.isInternetPresent){
                activity.openStorePage(ScrollableTabsActivity.top3.get(2).getPackageName());}
            else {
                activity.openStorePage("com.example.flowerphotoframes");}
        }
    }

    class FingerprintPrankClickListener implements View.OnClickListener {
        MainActivity2 activity;

        @Override
        public void onClick(View v) {
            if(ScrollableTabsActivity.isInternetPresent){
                activity.openStorePage(ScrollableTabsActivity.top3.get(3).getPackageName());}
            else {
                activity.openStorePage("com.example.fingerprintbloodpressureprank");}
        }
    }

    /**
     * Uses top3 index 4, so top3 must hold at least five entries when the internet flag is set.
     */
    class CallerLocationClickListener implements View.OnClickListener {
        MainActivity2 activity;

        @Override
        public void onClick(View v) {
            if(ScrollableTabsActivity.isInternetPresent){
                activity.openStorePage(ScrollableTabsActivity.top3.get(4).getPackageName());}
            else {
                activity.openStorePage("com.example.callerlocation");}
        }
    }

    /**
     * Sends a new-task ACTION_MAIN intent with a custom category, then ends this process.
     * startActivity comes first so the request is handed off before killProcess runs. If the kill
     * throws, the catch lets finish() still close the activity.
     */
    class RestartAppClickListener implements View.OnClickListener {


        MainActivity2 activity;

        @Override
        public void onClick(View v) {

            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory("android.intent.category.ScrollableTabsActivity");

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(i);

            try {
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
            }

            activity.finish();

        }
    }
}
