/*
 * Walks through the app and records it. Phone launches Home and opens the tabs; for each tab the
 * row texts are printed and save writes a screenshot.
 */
package aani.appstore.apps.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as its host (not a test: the README's test command leaves it
 * out). The catalog stand-in serves the folder given as -Dcatalog (stubs/catalog by default), or
 * with -Doffline=true the phone has no network. It launches the manifest's launcher activity, lets
 * the download finish, presses back, and prints each tab of the tabs screen with its rows, saving
 * a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The default folder is resolved relative to the working directory.
        Phone phone = new Phone(new File(System.getProperty("catalog", "stubs/catalog")));
        // Boolean.getBoolean reads the system property and is true only when it is the text
        // "true", case ignored.
        if (Boolean.getBoolean("offline")) {
            phone.goOffline();
        }
        Home home = phone.launch();
        save(home, "home");
        MainActivity2 tabs = phone.tabs(home);
        List<String> titles = Phone.titles(tabs);
        for (int i = 0; i < titles.size(); i++) {
            Fragment page = Phone.page(tabs, i);
            System.out.println("[" + titles.get(i) + "]");
            ListView list = Phone.list(page);
            // Every position is built, banner row 0 included. A row whose views are all hidden
            // gives no texts and prints nothing.
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                List<String> texts = Phone.texts(Phone.row(page, row));
                if (!texts.isEmpty()) {
                    System.out.println("    " + String.join(" | ", texts));
                }
            }
            save(tabs, "tab" + i);
        }
    }

    /** Lets the images that Picasso fetches arrive, then draws the screen into a PNG. */
    static void save(Activity activity, String name) throws Exception {
        // Runs ten rounds of a real 100 ms sleep and 250 ms of looper time. The sleep lets
        // Picasso's worker threads run, and the idle delivers their results on the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        android.view.View screen = activity.getWindow().getDecorView();
        // Drawn at the decor view's laid-out size; createBitmap throws if either dimension is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // mkdirs creates target/screens on first use and does nothing once it exists.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
