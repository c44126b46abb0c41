/*
 * Runs the store's home screen. onCreate makes the window fullscreen, resets the shared static
 * collections, counts launches in the default preferences under "posi" and asks for a rating on
 * early launches. When a network is connected it then starts ScrollableTabsActivity's DownloadJSON
 * task. The nested DownloadJSON parses a JSON array of categories and uses assignValues to sort
 * items into top3, fullScreenAds, fullItems or per-category AppModelRetroFit entries in appModel;
 * afterwards it records the first full-screen ad whose package is not installed. The three top-app
 * listeners and openStorePage send taps to store pages, falling back to fixed package names when
 * offline or when top3 is too short.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {

    /**
     * Keyed by category name, and each put replaces the earlier value, so a category with items A,
     * B and C ends up mapped to C alone.
     */
    public static HashMap<String, Item> allValues = null;
    public static ArrayList<AppModelRetroFit> appModel = null;
    /**
     * Filled from the "TOP3" category and reordered by Utils.sort; the listeners and icon loading
     * read indexes 0 to 2.
     */
    public static ArrayList<Item> top3;
    public static boolean checkError = false;
    public static boolean checkMoreIntent = true;
    /**
     * fullAd1 and full_pack are set together from one fullScreenAds entry; if every listed package
     * is installed, both keep their previous values.
     */
    public static String fullAd1 = null;
    public static String full_pack = null;
    /**
     * Decides whether the top-app listeners use the downloaded top3 list or their hard-coded
     * package names.
     */
    public static Boolean isInternetPresent = false;
    public static boolean showadcheck = true;
    static ArrayList<Item> currentItems;
    static ArrayList<Item> fullItems = null;
    static Button actionButton = null;
    static ArrayList<HashMap<String, String>> mapList = null;
    static ArrayList<Item> fullScreenAds = null;
    static Boolean flag = false;
    private static final int SPLASH_SHOW_TIME = 3000;
    String jsonText;
    JSONObject category;
    JSONArray categories;
    JSONArray items;
    SharedPreferences prefs;
    private LinearLayout adView1;
    SharedPreferences fingerprintPrefs;
    private int launchCount;
    private ShareActionProvider mShareActionProvider;
    ImageView topIcon1;
    ImageView topIcon2;
    ImageView topIcon3;


    /**
     * Opens the URL's content as a stream and decodes it into a Drawable. Any failure, including a
     * malformed URL, a network error or a failed cast, returns null. On Android's main thread,
     * network access throws, and that also lands in the catch.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            return Drawable.createFromStream(is, "src name");
        } catch (Exception e) {
            return null;
        }
    }

    private RelativeLayout banFbLay;


    @Override
    public void onDestroy() { //method called when activity is destroyed
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scrollable_tabs);


        checkError = false;

        // Folder creation failures are ignored; mkdirs reports failure by returning false, which
        // is not checked.
        File fingerprintFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FingerprintLock/");

        try {
            if (!fingerprintFolder.exists()) {
                fingerprintFolder.mkdirs();
            }
        } catch (Exception e) {
        }


        // These are static, so fresh collections here discard data gathered by any earlier
        // instance while other classes still see the shared fields.
        allValues = new HashMap<String, Item>();
        appModel = new ArrayList<AppModelRetroFit>();
        top3 = new ArrayList<Item>();
        fullScreenAds = new ArrayList<Item>();
        fullItems = new ArrayList<Item>();
        isInternetPresent = Utils.isConnectingToInternet(getApplicationContext());

        try {
            fingerprintPrefs = getSharedPreferences("fingerprint", Context.MODE_PRIVATE);

        } catch (Exception e) {
        }
        // If reading preferences fails, launchCount stays 0, so no rating dialog appears on that
        // launch.
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            launchCount = prefs.getInt("posi", 0); // 0 is default value
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("posi", launchCount + 1);
            editor.commit();

        } catch (Exception e) {
        }

        // Points prefs at the application context's default preferences, the same store used
        // above; the dialog's YES handler writes through this reference.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // launchCount is read before the increment is saved, so the dialog shows when the stored
        // count was 1 to 25. For example, the first launch reads 0, stores 1 and shows nothing;
        // the second reads 1 and shows the dialog; the 26th launch is the last that shows it.
        if (launchCount >= 1 && launchCount <= 25) {
            showDialog();
        }
        // Starting the task is skipped when offline, and any exception while starting it is
        // swallowed.
        if (Utils.isConnectingToInternet(getApplicationContext())) {
            try {
                new ScrollableTabsActivity.DownloadJSON(getApplicationContext()).execute();
            } catch (Exception e) {
            }
        }


    }


    /**
     * Builds a plain-text share intent whose message ends with this app's package name.
     */
    private Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fingerprint Lock Screen App");
        intent.putExtra(Intent.EXTRA_TEXT, "Please Download Fingerprint Lock Screen App from Google Play: https://play.google.com/store/apps/details?id=" + getPackageName());
        return intent;
    }

    /**
     * Compresses at JPEG quality 40 into memory, then writes the bytes to a file named after the
     * current time in milliseconds. Any failure, including a null bitmap or unwritable storage, is
     * swallowed and leaves no result.
     */
    public void createImageFromBitmap(Bitmap bitmap) {
        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);

            String fileName = Environment.getExternalStorageDirectory() + "/FingerprintLock/";

            File fingerprintFolder = new File(fileName);
            try {
                if (!fingerprintFolder.exists()) {
                    fingerprintFolder.mkdirs();
                }
            } catch (Exception e) {
            }
            fileName = fileName + String.valueOf(System.currentTimeMillis()) + ".jpeg";
            File file = new File(fileName);
            if (file.exists()) file.delete();
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            fo.close();
        } catch (Exception e) {
        }
    }


    /**
     * super is not called, so the activity stays in the back stack and MainActivity2 is started on
     * top of it.
     */
    @Override
    public void onBackPressed() {
        checkMoreIntent = true;
        startActivity(new Intent(getApplicationContext(), MainActivity2.class));
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * network list is null.
     */
    public boolean isConnectingToInternet() {
        Context context = getApplicationContext();

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Choosing YES stores 30, which is outside the 1–25 window, so the dialog never returns.
     * Choosing NO only closes it, and the count keeps rising until it passes 25.
     */
    private void showDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Home.this);

        alertDialogBuilder.setTitle("Rate App");
        alertDialogBuilder.setMessage("Love this App..?" + "\nPlease rate it 5 stars.");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("posi", 30);
                editor.commit();
                try {
                    // If no app handles market links the exception is swallowed, but the stored
                    // count has already been set to 30.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName()))));
                } catch (Exception e) {
                }
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }


    /**
     * Opens the third top app. Offline, or on any exception such as top3 holding fewer than three
     * items, it opens the fixed package instead.
     */
    class ThirdTopAppListener implements View.OnClickListener {
        Home home;

        @Override
        public void onClick(View v) {
            try {
                if (isInternetPresent) {
                    home.openStorePage(top3.get(2).getPackageName());
                } else {
                    home.openStorePage("com.example.gpsroutefinder");
                }

            } catch (Exception e) {
                home.openStorePage("com.example.gpsroutefinder");
            }
        }
    }

    /**
     * Same pattern as the third listener, but uses top3 index 1 and its own fixed package.
     */
    class SecondTopAppListener implements View.OnClickListener {
        Home home;

        @Override
        public void onClick(View v) {
            try {
                if (isInternetPresent) {
                    home.openStorePage(top3.get(1).getPackageName());
                } else {
                    home.openStorePage("com.example.callernameannouncer");
                }

            } catch (Exception e) {
                home.openStorePage("com.example.callernameannouncer");
            }
        }
    }

    /**
     * Same pattern, but uses top3 index 0 and its own fixed package.
     */
    class FirstTopAppListener implements View.OnClickListener {
        Home home;

        @Override
        public void onClick(View v) {
            try {
                if (isInternetPresent) {
                    home.openStorePage(top3.get(0).getPackageName());
                } else {
                    home.openStorePage("com.example.flowerphotoframes");
                }

            } catch (Exception e) {
                home.openStorePage("com.example.flowerphotoframes");
            }
        }
    }


    /**
     * No catch here, so an ActivityNotFoundException from a device with no market handler reaches
     * the caller. FLAG_ACTIVITY_NEW_TASK allows launching from a non-activity context.
     */
    public void openStorePage(String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Every key is required: getString, getBoolean and getInt throw JSONException when a key is
     * missing or its value cannot be converted, which aborts the whole parse loop.
     */
    public Item assignValues(int i, JSONArray items) throws JSONException {
        JSONObject item = items.getJSONObject(i);


        Item values = new Item();

        values.setName(item.getString("name"));
        values.setBanner(item.getString("banner"));
        values.setCategory(item.getString("category"));
        values.setApp(item.getString("app"));
        values.setDesc(item.getString("desc"));
        values.setDownloads(item.getString("downloads"));
        values.setId(item.getString("id"));
        values.setImage(item.getString("image"));
        values.setIsWeb(item.getBoolean("is_web"));
        values.setOrder(item.getInt("order"));
        values.setPackageName(item.getString("package_name"));
        values.setRating(item.getString("rating"));
        values.setTrackingUrl(item.getString("tracking_url"));
        values.setUrl(item.getString("url"));

        return values;
    }

    /**
     * Expects a top-level JSON array of objects, each with a "name" and an "items" array.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                try {
                    // A failed fetch is swallowed, and parsing then proceeds with whatever
                    // jsonText already holds.
                    jsonText = JSONfunctions.getJSONfromURL("https://appstore.example/raw/appstore");
                } catch (Exception e) {

                }
                categories = new JSONArray(jsonText);

                for (int i = 0; i < categories.length(); i++) {
                    AppModelRetroFit model = new AppModelRetroFit();
                    // A fresh list per category, so each AppModelRetroFit keeps only its own
                    // items.
                    currentItems = new ArrayList<Item>();

                    category = categories.getJSONObject(i);
                    items = category.getJSONArray("items");
                    model.setName(category.getString("name"));

                    // Routing uses exact, case-sensitive names. The three special categories never
                    // reach appModel or allValues.
                    if (category.getString("name").equals("TOP3")) {
                        for (int j = 0; j < items.length(); j++) {
                            Item value = assignValues(j, items);
                            top3.add(value);

                        }
                        // Replaces top3 with the list returned by the sort.
                        top3 = new Utils().sort(top3);

                    } else if (category.getString("name").equals("FULL SCREEN ADS")) {
                        for (int j = 0; j < items.length(); j++) {
                            Item value = assignValues(j, items);
                            fullScreenAds.add(value);
                        }
                    } else if (category.getString("name").equals("FULL")) {

                        for (int j = 0; j < items.length(); j++) {
                            Item value = assignValues(j, items);
                            fullItems.add(value);

                        }
                    } else {
                        for (int j = 0; j < items.length(); j++) {
                            Item value = assignValues(j, items);
                            currentItems.add(value);
                            allValues.put(category.getString("name"), value);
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

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The desc field is used as the icon image URL. Fewer than three items, or missing
                // views, end up in the empty catch.
                Picasso.with(getApplicationContext()).load(top3.get(0).getDesc()).into(topIcon1);
                Picasso.with(getApplicationContext()).load(top3.get(1).getDesc()).into(topIcon2);
                Picasso.with(getApplicationContext()).load(top3.get(2).getDesc()).into(topIcon3);
            } catch (Exception e) {
            }
            new Utils().sort(fullScreenAds);
            // Takes the first ad whose package is not installed. For example, with ads A
            // (installed) and B (not installed), fullAd1 becomes B's category and full_pack
            // becomes B's package.
            for (int i = 0; i < fullScreenAds.size(); i++) {
                if (!Utils.isPackageInstalled(fullScreenAds.get(i).getPackageName(), getApplicationContext())) {
                    fullAd1 = fullScreenAds.get(i).getCategory();
                    full_pack = fullScreenAds.get(i).getPackageName();
                    break;
                }
            }

        }
    }

}
