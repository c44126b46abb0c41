/*
 * Downloads the text at a URL with a blocking read and returns it. Because the read blocks, it
 * belongs off the UI thread.
 */
package aani.appstore.apps.activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class JSONfunctions {
    public static String getJSONfromURL(String url){
        URL jsonurl;
        BufferedReader in = null;
        String jsonstr = "";
        try {
            jsonurl= new URL(url);
            in  = new BufferedReader(
                    new InputStreamReader(
                            jsonurl.openStream()));
            String line ;
            StringBuilder sb = new StringBuilder();
            while((line = in.readLine()) != null)
            {
                // A "\n" is appended to each line, so a non-empty result always ends in a newline,
                // even when the source did not.
                sb.append(line + "\n");
            }
            in.close();
            jsonstr = sb.toString();
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        // jsonstr is assigned only after the whole stream has been read, so a malformed URL or a
        // read failure returns the empty string, never a partial body.
        return jsonstr;
    }

}
