/*
 * Builds the rows of a fetched tab the same way ToolsAdapter does for a bundled one, but from Item
 * fields, with the icon loaded from the item's image URL.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of a fetched tab. Row 0 is the banner, as in HomeAdapter1; every later row is one app with
 * its image, name, category, downloads, rating and a button. The row and its button open the app.
 */
public class ToolsAdapter1 extends HomeAdapter1 {

    public ToolsAdapter1(Context context, ArrayList<Item> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return super.getView(position, convertView, parent);
        }
        final Item item = items.get(position);
        View row = ToolsAdapter.inflateRow(inflater, parent, item.getName(), item.getCategory(), item.getDownloads(), item.getRating());
        // Picasso loads asynchronously, so the row is returned before the picture arrives;
        // AppStart waits before drawing a screen.
        Picasso.with(context).load(item.getImage()).into((ImageView) row.findViewById(R.id.app_icon));
        Button button = (Button) row.findViewById(R.id.btn_download);
        checkInstalledApps(item.getPackageName(), button);
        // One listener for both row and button, so either tap opens the same package.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed only here; checkInstalledApps above gets the package as stored.
                openApp(item.getPackageName().trim());
            }
        };
        row.setOnClickListener(open);
        button.setOnClickListener(open);
        return row;
    }
}
