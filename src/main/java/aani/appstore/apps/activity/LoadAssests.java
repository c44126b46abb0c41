/*
 * Reads a whole asset file into a String using the platform default charset, and returns null when
 * the asset cannot be opened or read.
 */
package aani.appstore.apps.activity;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class LoadAssests {

    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized by available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
