/*
 * Drives the app end to end through Phone. Each test gets a Phone serving the sample catalog,
 * launches Home, often opens the tabs with back, and checks what the screens show, what they
 * start, and the static lists that ScrollableTabsActivity fills. serving writes a changed copy of
 * the sample into a temporary folder, so a test can break one group or key. Tests that read static
 * fields the app keeps across launches set them to null first.
 */
package aani.appstore.apps.activity;

import static aani.appstore.apps.activity.Phone.list;
import static aani.appstore.apps.activity.Phone.page;
import static aani.appstore.apps.activity.Phone.row;
import static aani.appstore.apps.activity.Phone.texts;
import static aani.appstore.apps.activity.Phone.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aani.appstore.apps.R;
import aani.appstore.apps.fragments.OneFragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One test for each thing the app does, through its own wiring: Home started from the manifest's
 * launcher entry, the catalog served from stubs/catalog by the stand-in, the tabs screen started
 * by Home's back. Then the rules and error paths that those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    /**
     * Expected titles: the same names, in the same order, as Utils.tablist.
     */
    static final List<String> TABS = Arrays.asList("HOME", "TOP APPS", "NEW RELEASES", "TOOLS",
            "ENTERTAINMENT", "PHOTOGRAPHY", "LIFESTYLE", "LIVEWALLPAPER");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Phone phone;

    @Before
    public void setUp() {
        // Each Phone repoints the catalog server, so a later Phone in the same test replaces this
        // folder.
        phone = new Phone(new File("stubs/catalog"));
    }

    /**
     * Registering the package with the shadow PackageManager is enough for isPackageInstalled.
     * launchable also adds a MAIN/LAUNCHER activity named <package>.Main, the component the tap
     * test expects to be started.
     */
    void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(phone.app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(phone.app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(phone.app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }

    static List<String> groupNames() {
        List<String> names = new ArrayList<>();
        // Reads the static appModel as the last download left it, in stored order.
        for (AppModelRetroFit group : ScrollableTabsActivity.appModel) {
            names.add(group.getName());
        }
        return names;
    }

    static JSONArray sampleCatalog() throws Exception {
        // Resolved relative to the working directory, like Phone's default folder.
        return new JSONArray(new String(Files.readAllBytes(new File("stubs/catalog/raw/appstore").toPath()),
                StandardCharsets.UTF_8));
    }

    /** A phone whose catalog server serves this catalog. */
    Phone serving(JSONArray catalog) throws IOException {
        // newFolder throws if raw already exists, so serving works only once per test. The app's
        // request for raw/appstore then reads this file.
        File raw = temp.newFolder("raw");
        Files.write(new File(raw, "appstore").toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        return new Phone(temp.getRoot());
    }

    /** The first app of the TOOLS tab after the system has recreated the tabs screen. */
    String firstToolAfterRecreating() {
        Home home = phone.launch();
        home.onBackPressed();
        // Builds the tabs from the intent that Home's back started; recreate then destroys and
        // rebuilds the activity and its fragments. Page 3 is TOOLS, and row 1 is its first app.
        ActivityController<MainActivity2> tabs = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(home).getNextStartedActivity()).setup();
        tabs.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return texts(row(page(tabs.get(), 3), 1)).get(0);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(phone.app);
    }

    @Test
    public void launchCountsAndAsksForRatingFromTheSecondLaunch() {
        // Offline, so only the launch count and the rating dialog are under test.
        phone.goOffline();
        phone.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FingerprintLock").isDirectory());

        // The second launch of the same Phone finds the count in default SharedPreferences and
        // asks for a rating.
        phone.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Negative only closes this dialog, so the third launch asks again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        Home home = phone.launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive sets posi to 30, past the 25 after which no dialog is shown, and opens the
        // app's own store page.
        assertEquals(30, prefs().getInt("posi", 0));
        assertEquals("market://details?id=aani.appstore.apps", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadRoutesTheGroupsAndPicksTheFirstAdNotInstalled() {
        // These are static, so they are cleared to prove that this launch sets them.
        ScrollableTabsActivity.fullAd1 = null;
        ScrollableTabsActivity.full_pack = null;
        // Installed but not launchable, which is enough to skip Word Quest, so the chosen ad is
        // Space Shooter, category Arcade.
        install("com.example.wordquest", false);
        phone.launch();

        assertEquals(Arrays.asList("Caller Name Announcer", "GPS Route Finder", "Flower Photo Frames"),
                names(ScrollableTabsActivity.top3));
        assertEquals(Arrays.asList("Word Quest", "Space Shooter"), names(ScrollableTabsActivity.fullScreenAds));
        assertEquals(Arrays.asList("Fingerprint Lock"), names(ScrollableTabsActivity.fullItems));
        // appModel keeps the catalog's own group order, BANNERS included, unlike the tab titles.
        assertEquals(Arrays.asList("BANNERS", "TOOLS", "HOME", "TOP APPS", "NEW RELEASES", "ENTERTAINMENT",
                "PHOTOGRAPHY", "LIFESTYLE", "LIVEWALLPAPER"), groupNames());
        assertEquals("Arcade", ScrollableTabsActivity.fullAd1);
        assertEquals("com.example.spaceshooter", ScrollableTabsActivity.full_pack);
    }

    @Test
    public void onlineTabsComeFromTheCatalogInTablistOrder() {
        MainActivity2 tabs = phone.tabs(phone.launch());

        assertEquals(TABS, titles(tabs));
        Fragment home = page(tabs, 0);
        // Online pages are Tools1, whose headerItem is the banner item of that tab's group.
        assertEquals("Home Banner", ((Tools1) home).headerItem.getName());
        // Row 1 holds a section title with its three apps; row 4 holds another titled section.
        assertTrue(texts(row(home, 1)).containsAll(Arrays.asList("MUST HAVE APPS", "Daily Planner", "Water Reminder", "Step Counter")));
        assertTrue(texts(row(home, 4)).containsAll(Arrays.asList("DAILY 3 APPS", "Voice Recorder")));
        Fragment tools = page(tabs, 3);
        assertEquals("Tools Banner", ((Tools1) tools).headerItem.getName());
        // An app row's visible texts in view order: name, category, downloads, rating, then the
        // button label.
        assertEquals(Arrays.asList("Compass Pro", "Tools", "70K+", "4.5", "Install"), texts(row(tools, 1)));
    }

    @Test
    public void offlineTabsComeFromTheBundledAssets() {
        phone.goOffline();
        MainActivity2 tabs = phone.tabs(phone.launch());

        assertEquals(TABS, titles(tabs));
        // Row 16 of the bundled HOME page still holds a title and three apps.
        assertTrue(texts(row(page(tabs, 0), 16)).containsAll(Arrays.asList("Apps for Fun", "Drum Pads", "Joke Book", "Face Morph")));
        Fragment topApps = page(tabs, 1);
        // 4 rows: the banner row plus three bundled top apps.
        assertEquals(4, list(topApps).getAdapter().getCount());
        assertEquals(Arrays.asList("Fingerprint Lock", "Top", "10K+", "4.2", "Install"), texts(row(topApps, 1)));
    }

    @Test
    public void tappingAnAppLaunchesItWhenInstalledElseOpensItsStorePage() {
        install("com.example.compass", true);
        phone.goOffline();
        MainActivity2 tabs = phone.tabs(phone.launch());
        Fragment tools = page(tabs, 3);

        View compass = row(tools, 1);
        assertEquals("Open", ((TextView) compass.findViewById(R.id.btn_download)).getText().toString());
        // The row shares the button's listener, so an installed launchable package is started
        // through its launcher activity.
        compass.performClick();
        assertEquals(new ComponentName("com.example.compass", "com.example.compass.Main"),
                shadowOf(tabs).getNextStartedActivity().getComponent());

        row(tools, 2).findViewById(R.id.btn_download).performClick();
        assertEquals("market://details?id=com.example.bubblelevel", shadowOf(tabs).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnHomeOpensTheTabsAndTheUpArrowGoesBack() {
        Home home = phone.launch();
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

        MainActivity2 tabs = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        // Plays the action-bar up arrow, which the tabs screen answers by finishing.
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        assertTrue(tabs.isFinishing());
    }

    // The rules and error paths that the app's screens rest on.

    @Test
    public void theRateDialogStopsAfterTheTwentyFifthCount() {
        // commit writes synchronously, so launch reads 26, which is above 25, and shows no dialog.
        prefs().edit().putInt("posi", 26).commit();
        phone.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCatalogItemLackingAKeyStopsTheParseAndKeepsTheGroupsBefore() throws Exception {
        JSONArray sample = sampleCatalog();
        JSONArray catalog = new JSONArray();
        // Keeps sample groups 4 to 6; the first of them is TOOLS.
        for (int i = 4; i < 7; i++) {
            catalog.put(sample.get(i));
        }
        // The second group's second item loses url, so the parse stops inside that group and only
        // TOOLS, parsed before it, is kept.
        catalog.getJSONObject(1).getJSONArray("items").getJSONObject(1).remove("url");

        serving(catalog).launch();
        assertEquals(Arrays.asList("TOOLS"), groupNames());
    }

    @Test
    public void aTabWithNoGroupInTheCatalogIsLeftOut() throws Exception {
        JSONArray catalog = sampleCatalog();
        // Drops LIVEWALLPAPER, the last group, which leaves seven titles rather than an empty
        // eighth tab.
        catalog.remove(catalog.length() - 1);
        Phone served = serving(catalog);
        assertEquals(TABS.subList(0, 7), titles(served.tabs(served.launch())));
    }

    @Test
    public void theTabsComeBackWhenTheSystemRecreatesThem() {
        // Online, the first tool is the catalog's Compass Pro; offline, it is the bundled Compass.
        // Both must survive recreate.
        assertEquals("Compass Pro", firstToolAfterRecreating());
        phone.goOffline();
        assertEquals("Compass", firstToolAfterRecreating());
    }

    @Test
    public void theHomeListsGoOnPastTheSixthTitleAndCollapseAShortLastGroup() {
        ArrayList<AppModel> models = new ArrayList<>();
        ArrayList<Item> items = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            AppModel model = new AppModel();
            model.setAppName("App " + i);
            model.setAppPackage("com.example.app" + i);
            model.setAppIcon("ic_app_red");
            models.add(model);
            Item item = new Item();
            item.setName("App " + i);
            item.setPackageName("com.example.app" + i);
            item.setBanner("https://appstore.example/img/banner.png");
            item.setImage("https://appstore.example/img/red.png");
            items.add(item);
        }
        // Serves only as the parent for inflation; the rows are built straight from the adapters.
        ListView parent = new ListView(phone.app);
        for (BaseAdapter adapter : new BaseAdapter[] {new HomeAdapter(phone.app, models), new HomeAdapter1(phone.app, items)}) {
            // Row 19 groups apps 19, 20 and 21. Row 22 would hold only apps 22 and 23, short of
            // three, so it is built INVISIBLE.
            assertTrue(texts(adapter.getView(19, null, parent)).containsAll(Arrays.asList("App 19", "App 20", "App 21")));
            assertEquals(View.INVISIBLE, adapter.getView(22, null, parent).getVisibility());
        }
    }

    @Test
    public void withNoCatalogTheOnlineTabsComeFromTheBundledAssets() {
        // An empty folder serves no raw/appstore, so the download gets a 404 and the tabs fall
        // back to bundled pages, with OneFragment on HOME.
        Phone noCatalog = new Phone(temp.getRoot());
        MainActivity2 tabs = noCatalog.tabs(noCatalog.launch());
        assertEquals(TABS, titles(tabs));
        assertTrue(page(tabs, 0) instanceof OneFragment);

        // A new process that has not fetched the catalog, as when Home was launched offline.
        ScrollableTabsActivity.appModel = null;
        tabs = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // idle lets the pager create its first page before page reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(tabs, 0) instanceof OneFragment);
    }

    @Test
    public void aBundledEntryLackingAKeyKeepsTheEntriesBefore() {
        // A bare FragmentActivity hosts Tools alone, without the tabs screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppModel banner = new AppModel();
        banner.setAppPackage("com.example.banner");
        banner.setAppIcon("banner_indigo");
        Tools tools = new Tools("broken.json", banner);
        // commitNow creates the view at once, so the list can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tools).commitNow();
        // 2 rows: the banner plus Compass, the only entry read before the one lacking a key.
        assertEquals(2, list(tools).getAdapter().getCount());
        assertEquals("Compass", texts(row(tools, 1)).get(0));
    }

    @Test
    public void sortOrdersTheItemsByOrderInPlace() {
        ArrayList<Item> items = new ArrayList<>();
        for (int order : new int[] {3, 1, 2}) {
            Item item = new Item();
            item.setName("order " + order);
            item.setOrder(order);
            items.add(item);
        }
        // assertSame shows that sort returns the list it was given, not a copy.
        assertSame(items, new Utils().sort(items));
        assertEquals(Arrays.asList("order 1", "order 2", "order 3"), names(items));
    }
}
