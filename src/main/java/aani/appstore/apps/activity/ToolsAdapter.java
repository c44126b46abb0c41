/*
 * Builds the rows of a bundled tab. Position 0 goes to HomeAdapter; every other position inflates
 * a new row through the static inflateRow, binds its icon and install state, and attaches one
 * listener that opens the app. convertView is not reused, so each call returns a fresh view.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of a bundled tab. Row 0 is the banner, as in HomeAdapter; every later row is one app with
 * its icon, name, category, downloads, rating and a button. The row and its button open the app.
 */
public class ToolsAdapter extends HomeAdapter {

    public ToolsAdapter(Context context, ArrayList<AppModel> apps) {
        super(context, apps);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 0 is the banner drawn by HomeAdapter, so apps.get(position) below puts the
        // first app at list index 1, which is where the tests read it.
        if (position == 0) {
            return super.getView(position, convertView, parent);
        }
        final AppModel app = apps.get(position);
        View row = inflateRow(inflater, parent, app.getAppName(), app.getCategory(), app.getAppDownloads(), app.getAppRating());
        row.findViewById(R.id.app_icon).setBackgroundResource(iconResourceId(position));
        Button button = (Button) row.findViewById(R.id.btn_download);
        // Sets the button from the untrimmed package. The tests see "Open" for an installed
        // launchable app and "Install" otherwise.
        checkInstalledApps(app.getAppPackage(), button);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(app.getAppPackage().trim());
            }
        };
        row.setOnClickListener(open);
        button.setOnClickListener(open);
        return row;
    }

    /**
     * Inflates an app row with its texts set; the caller binds the icon and the button.
     */
    static View inflateRow(LayoutInflater inflater, ViewGroup parent, String name, String category, String downloads, String rating) {
        // attachToRoot is false because the ListView adds the returned row itself. The method is
        // static so ToolsAdapter1 can fill the same layout from Item fields.
        View row = inflater.inflate(R.layout.tools_list_item, parent, false);
        ((TextView) row.findViewById(R.id.app_name)).setText(name);
        ((TextView) row.findViewById(R.id.app_category)).setText(category);
        ((TextView) row.findViewById(R.id.app_downloads)).setText(downloads);
        ((TextView) row.findViewById(R.id.app_rating)).setText(rating);
        return row;
    }
}
