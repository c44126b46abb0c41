/*
 * Adapts a list of AppModel entries for a list view. Row 0 shows a single featured app. Every
 * later position either shows a group of three apps with a section title or collapses to a
 * one-pixel invisible row. Each call inflates a new row, labels a button "Open" when that app is
 * installed, and wires taps to openApp, which launches the app or opens its store page. The view
 * fields only hold references from the most recently bound row.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<AppModel> apps;
    /**
     * Reassigned on every bind; the click listeners capture position, not these fields, so
     * reassignment does not change what a tap opens.
     */
    RelativeLayout appLayout1;
    RelativeLayout appLayout2;
    RelativeLayout appLayout3;
    ImageView appImage1;
    ImageView appImage2;
    ImageView appImage3;
    ImageView appIcon;
    Button downloadButton1;
    Button downloadButton2;
    Button downloadButton3;
    Button downloadButton4;
    TextView appName1;
    TextView appName2;
    TextView appName3;
    TextView sectionTitle;
    /**
     * Titles are chosen by group number and wrap after six groups.
     */
    String[] sectionNames = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps", "Apps for Fun"};

    public HomeAdapter(Context context, ArrayList<AppModel> apps) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // Returns one row per app, although most positions after 0 are collapsed rows.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;

        // convertView is never reused, so a row inflated here never carries state from an earlier
        // bind.
        if (position == 0) {
            row = inflater.inflate(R.layout.app_list_item2, parent, false);
            appLayout1 = (RelativeLayout) row.findViewById(R.id.rel_app1);
            appImage1 = (ImageView) row.findViewById(R.id.app1);
            downloadButton1 = (Button) row.findViewById(R.id.btn_download);
            // Changes the label only when the app is installed; otherwise the layout's default
            // text stays.
            checkInstalledApps(apps.get(position).getAppPackage(), downloadButton1);
            appImage1.setBackgroundResource(iconResourceId(position));

            appLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The featured app launches when installed and otherwise opens its store page,
                    // as the grouped rows do.
                    openApp(apps.get(position).getAppPackage().trim());
                }
            });

            // Keeps the button from taking focus away from the list row.
            downloadButton1.setFocusable(false);
            downloadButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getAppPackage().trim());
                }
            });
        } else {
            row = inflater.inflate(R.layout.homepage_list_item1, parent, false);
            // A group starting at p shows apps p, p+1 and p+2 under sectionNames[(p-1)/3]. For
            // example, p = 4 shows apps 4 to 6 under index 1. After the sixth group the titles
            // start again, and a last group with fewer than three apps is collapsed as below.
            if ((position - 1) % 3 == 0 && position + 2 < apps.size()) {
                threeApps(row, position);
                sectionTitle.setText(sectionNames[(position - 1) / 3 % sectionNames.length]);
            } else {
                // The row stays in the list so positions stay aligned, but at height 1 and
                // invisible it takes almost no space.
                row.setVisibility(View.INVISIBLE);
                row.getLayoutParams().height = 1;
            }


        }

        return row;
    }


    /**
     * Requires position + 2 < apps.size(), which the caller checks; it reads apps at position,
     * position + 1 and position + 2.
     */
    private void threeApps(View view, final int position) {
        appLayout1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        appLayout2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        appLayout3 = (RelativeLayout) view.findViewById(R.id.rel_app3);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);

        appImage2 = (ImageView) view.findViewById(R.id.app2);
        appImage3 = (ImageView) view.findViewById(R.id.app3);
        downloadButton2 = (Button) view.findViewById(R.id.dnld_icon);
        downloadButton3 = (Button) view.findViewById(R.id.dnld_icon1);
        downloadButton4 = (Button) view.findViewById(R.id.dnld_icon2);
        sectionTitle = (TextView) view.findViewById(R.id.apps_tittle);
        appName1 = (TextView) view.findViewById(R.id.app_name);
        appName2 = (TextView) view.findViewById(R.id.app_name2);
        appName3 = (TextView) view.findViewById(R.id.app_name3);
        appName1.setText(apps.get(position).getAppName());
        appName2.setText(apps.get(position + 1).getAppName());
        appName3.setText(apps.get(position + 2).getAppName());

        // The group's first app is shown through appIcon, while the second and third use appImage2
        // and appImage3.
        appIcon.setBackgroundResource(iconResourceId(position));

        checkInstalledApps(apps.get(position).getAppPackage(), downloadButton2);
        checkInstalledApps(apps.get(position + 1).getAppPackage(), downloadButton3);
        checkInstalledApps(apps.get(position + 2).getAppPackage(), downloadButton4);

        appLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getAppPackage().trim());
            }
        });

        downloadButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getAppPackage().trim());
            }
        });
        appImage2.setBackgroundResource(iconResourceId(position + 1));
        appLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 1).getAppPackage().trim());
            }
        });
        downloadButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 1).getAppPackage().trim());
            }
        });
        appImage3.setBackgroundResource(iconResourceId(position + 2));
        appLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 2).getAppPackage().trim());
            }
        });

        downloadButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 2).getAppPackage().trim());
            }
        });


    }


    /**
     * getIdentifier returns 0 when no drawable matches the trimmed name, and
     * setBackgroundResource(0) removes the background.
     */
    public int iconResourceId(int position) {
        return context.getResources().getIdentifier(apps.get(position).getAppIcon().trim(), "drawable", context.getPackageName()); //converting drawable name to drawable id[int]
    }


    public void checkInstalledApps(String packageName, Button button) {

        if (Utils.isPackageInstalled(packageName, context)) {
            button.setText("Open");
        }

    }

    public void openStorePage(String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Does nothing when the package has no launcher intent.
     */
    public void launchapp(String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);

        if (i != null) {
            context.startActivity(i);
        }
    }

    /**
     * Installed apps are launched; others open their store page.
     */
    public void openApp(String packageName) {
        if (Utils.isPackageInstalled(packageName, context)) {
            launchapp(packageName);
        } else {
            openStorePage(packageName);
        }
    }
}
