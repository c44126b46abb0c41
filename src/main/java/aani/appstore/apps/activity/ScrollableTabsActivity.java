/*
 * Fetches a JSON catalog of app groups in the background, sorts its entries into shared static
 * lists and fills three "top" image views from them, inside a full-screen activity. onCreate and
 * the DownloadJSON constructor run the same reset: they replace the static collections, take a
 * connectivity snapshot and bump a launch counter in the default preferences, so creating a task
 * discards earlier results. doInBackground downloads and parses the root array and routes each
 * group by name into top3, fullScreenAds, fullItems or appModel. onPostExecute then loads the
 * first three top3 images and picks the first full-screen ad whose package is not installed. The
 * click listeners open store pages for top3 entries, falling back to fixed packages when offline
 * or on error.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollableTabsActivity extends AppCompatActivity
{
    static Context context;

    /**
     * Keyed by group name, and every item of a group is put under that same key, so only the last
     * item of each ordinary group survives.
     */
    public static HashMap<String, Item> allValues = null;
    /**
     * One model per group whose name is not TOP3, FULL SCREEN ADS or FULL, in the order the groups
     * appear in the JSON.
     */
    public static ArrayList<AppModelRetroFit> appModel = null;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static boolean checkError = false;

    /**
     * Scratch state for the parse loop, overwritten on each group.
     */
    static JSONObject currentGroup;
    static JSONArray groupItems;

    public static boolean checkMoreIntent = true;

    /**
     * Category field of the chosen full-screen ad and its package; both stay null when the list is
     * empty or every listed package is installed.
     */
    public static String fullAd1 = null;
    public static String full_pack = null;

    private LinearLayout adView1;

    private ShareActionProvider mShareActionProvider;

    public static final String innerstialIDFB = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Connectivity snapshot from onCreate or the task constructor; the click listeners read it
     * instead of checking the network again.
     */
    public static Boolean isInternetPresent = false;
    static JSONArray rootArray;
    static String jsonText;
    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Replaced by the sorted copy after parsing; its first three entries drive the three top image
     * views and click listeners.
     */
    public static ArrayList<Item> top3;
    public static boolean showadcheck = true;
    static ArrayList<Item> fullScreenAds = null;
    static ArrayList<Item> fullItems = null;
    static ArrayList<Item> currentItems;
    /**
     * Targets for the image loads in onPostExecute.
     */
    static ImageView top1Image;
    static ImageView top2Image;
    static ImageView top3Image;
    static Button button = null;
    static ArrayList<HashMap<String, String>> rows = null;
    private RelativeLayout banFbLay;

    private static final int SPLASH_SHOW_TIME = 3000;
    static SharedPreferences defaultPrefs;
    static SharedPreferences fingerprintPrefs;
    // Launch counter stored in the default preferences
    private static int launchCount;
    static Boolean connectedFlag = false;

    /**
     * Opens the URL's content as a stream and decodes it into a Drawable on the calling thread;
     * any exception, such as a malformed URL or a network failure, yields null instead.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(is, "src name");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set before setContentView so the layout is inflated into a window that is
        // already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.scrll);

        // These code are added for checkError
        checkError = false;

        // Allocate the collections
        allValues = new HashMap<>();
        // These statics outlive any one activity instance, so they are replaced here rather than
        // appended to.
        appModel = new ArrayList<>();

        top3 = new ArrayList<>();
        fullScreenAds = new ArrayList<>();
        fullItems = new ArrayList<>();
        isInternetPresent = Utils.isConnectingToInternet(getApplicationContext());

        // A failure here is swallowed and leaves the previous static value in place.
        try {
            fingerprintPrefs = getSharedPreferences(
                    "fingerprint", Context.MODE_PRIVATE);
        } catch (Exception e) {
        }

        try {
            defaultPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Launch counter that starts at 0 when absent. On the first launch launchCount is 0
            // while 1 is stored. commit() writes synchronously on the UI thread.
            launchCount = defaultPrefs.getInt("posi", 0);
            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putInt("posi", launchCount + 1);
            editor.commit();
        } catch (Exception ex) {

        }


        // Reassigns defaultPrefs even if the block above failed; the application context and the
        // activity give the same default preferences file.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * Builds a plain-text send intent whose body ends with a store link made from this app's own
     * package name.
     */
    private Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fingerprint Lock Screen App");
        intent.putExtra(Intent.EXTRA_TEXT,
                "Please Download Fingerprint Lock Screen App from Google Play: https://play.google.com/store/apps/details?id="
                        + getPackageName());
        return intent;
    }

    /**
     * super.onBackPressed() is not called, so pressing back does not finish the activity; it only
     * sets the flag.
     */
    @Override
    public void onBackPressed() {

        checkMoreIntent = true;
    }


    /**
     * Scans every network the connectivity service reports and returns true on the first one in
     * the CONNECTED state; a null service or null array gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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


    public void openStorePage(String packageName) {
        final Intent myIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", packageName)));
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);

    }

    /**
     * Results are not returned from the task; they are written into the outer class's static
     * fields, which the rest of the activity reads.
     */
    public static class DownloadJSON extends AsyncTask<Void, Void, Void> {
        public DownloadJSON(Context context) {
            // Overwrites the shared static context; onPostExecute uses it for image loading and
            // package checks.
            ScrollableTabsActivity.context = context;

            // These code are added for checkError
            checkError = false;

            // Allocate the collections
            allValues = new HashMap<>();
            appModel = new ArrayList<>();

            top3 = new ArrayList<>();
            fullScreenAds = new ArrayList<>();
            fullItems = new ArrayList<>();
            isInternetPresent = Utils.isConnectingToInternet(ScrollableTabsActivity.context);

            try {
                fingerprintPrefs = ScrollableTabsActivity.context.getSharedPreferences(
                        "fingerprint", Context.MODE_PRIVATE);
            } catch (Exception e) {
            }

            try {
                defaultPrefs = PreferenceManager
                        .getDefaultSharedPreferences(ScrollableTabsActivity.context);
                launchCount = defaultPrefs.getInt("posi", 0);
                SharedPreferences.Editor editor = defaultPrefs.edit();
                // Each task construction also increments the "posi" counter, so one launch that
                // creates a task raises it twice.
                editor.putInt("posi", launchCount + 1);
                editor.commit();
            } catch (Exception ex) {

            }


            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ScrollableTabsActivity.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the UI thread. A failed download is swallowed and jsonText keeps whatever it
         * held from an earlier run.
         */
        protected Void doInBackground(Void... args) {
            try {

                jsonText = JSONfunctions
                        .getJSONfromURL("https://appstore.example/raw/appstore");

            } catch (Exception e) {
            }


            try {
                // A JSONException in any group ends the whole loop; groups parsed before it stay
                // in their lists.
                rootArray = new JSONArray(jsonText);
                for (int i = 0; i < rootArray.length(); i++) {
                    AppModelRetroFit model = new AppModelRetroFit();
                    // A fresh list per group, so an ordinary group's model never shares items with
                    // another group's model.
                    currentItems = new ArrayList<>();

                    currentGroup = rootArray.getJSONObject(i);

                    groupItems = currentGroup.getJSONArray("items");

                    model.setName(currentGroup.getString("name"));
                    // The three special names keep their groups out of appModel; any other name
                    // becomes a tab-style group model.
                    if (currentGroup.getString("name").equals("TOP3")) {

                        for (int j = 0; j < groupItems.length(); j++) {
                            top3.add(assignValues(j, groupItems));
                        }

                        // The sorted result replaces top3, which is why onPostExecute can rely on
                        // top3's order.
                        top3 = new Utils().sort(top3);
                    } else if (currentGroup.getString("name").equals("FULL SCREEN ADS")) {
                        for (int j = 0; j < groupItems.length(); j++) {
                            fullScreenAds.add(assignValues(j, groupItems));
                        }
                    } else if (currentGroup.getString("name").equals("FULL")) {
                        for (int j = 0; j < groupItems.length(); j++) {
                            fullItems.add(assignValues(j, groupItems));
                        }
                    } else {
                        for (int j = 0; j < groupItems.length(); j++) {

                            Item item = assignValues(j, groupItems);

                            currentItems.add(item);
                            // For a group with three items, allValues ends up holding only the
                            // third under the group's name.
                            allValues.put(currentGroup.getString("name"), item);
                        }

                        model.setItems(currentItems);
                        appModel.add(model);
                    }
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


            return null;

        }

        /**
         * Runs on the UI thread after parsing. With fewer than three top3 entries, the failing get
         * throws and is swallowed; for two entries the first two loads still start.
         */
        protected void onPostExecute(Void args) {
            try {
                // The item's desc field is used as the image URL.
                Picasso.with(ScrollableTabsActivity.context)
                        .load(top3.get(0).getDesc())
                        .into(top1Image);
                Picasso.with(ScrollableTabsActivity.context)
                        .load(top3.get(1).getDesc())
                        .into(top2Image);
                Picasso.with(ScrollableTabsActivity.context)
                        .load(top3.get(2).getDesc())
                        .into(top3Image);
            } catch (Exception e) {
            }

            new Utils().sort(fullScreenAds);

            // Pick the first full screen ad whose app is not installed yet
            for (int k = 0; k < fullScreenAds.size(); k++) {
                // For example, with ad A installed and ad B not, the loop skips A and stores B's
                // category and package.
                if (Utils.isPackageInstalled(fullScreenAds.get(k).getPackageName(), ScrollableTabsActivity.context)) {
                    continue;
                } else {
                    fullAd1 = fullScreenAds.get(k).getCategory();
                    full_pack = fullScreenAds.get(k).getPackageName();
                    break;
                }
            }
        }

    }

    /**
     * An inner class so it can call openStorePage. Online it opens the first top3 entry; offline,
     * or when top3 is short, it opens a fixed package.
     */
    class Top1ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                if (isInternetPresent)
                    openStorePage(top3.get(0).getPackageName());
                else
                    openStorePage("com.example.flowerphotoframes");
            } catch (Exception e) {
                openStorePage("com.example.flowerphotoframes");
            }
        }
    }

    class Top2ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                if (isInternetPresent)
                    openStorePage(top3.get(1).getPackageName());
                else
                    openStorePage("com.example.callernameannouncer");
            } catch (Exception e) {
                openStorePage("com.example.callernameannouncer");
            }
        }
    }

    class Top3ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                if (isInternetPresent)
                    openStorePage(top3.get(2).getPackageName());
                else
                    openStorePage("com.example.gpsroutefinder");
            } catch (Exception e) {
                openStorePage("com.example.gpsroutefinder");
            }
        }
    }

    /**
     * Maps the object at index j to an Item. Every key is required and "order" must read as an
     * int, otherwise JSONException propagates and aborts the caller's whole parse loop.
     */
    public static Item assignValues(int j, JSONArray itemsArray) throws JSONException {
        JSONObject itemObject = itemsArray.getJSONObject(j);

        Item item = new Item();

        item.setName(itemObject.getString("name"));
        item.setBanner(itemObject.getString("banner"));
        item.setCategory(itemObject.getString("category"));
        item.setApp(itemObject.getString("app"));
        item.setDesc(itemObject.getString("desc"));
        item.setDownloads(itemObject.getString("downloads"));
        item.setId(itemObject.getString("id"));
        item.setImage(itemObject.getString("image"));
        item.setIsWeb(itemObject.getBoolean("is_web"));
        item.setOrder(itemObject.getInt("order"));
        item.setPackageName(itemObject.getString("package_name"));
        item.setRating(itemObject.getString("rating"));
        item.setTrackingUrl(itemObject.getString("tracking_url"));
        item.setUrl(itemObject.getString("url"));

        return item;
    }
}
