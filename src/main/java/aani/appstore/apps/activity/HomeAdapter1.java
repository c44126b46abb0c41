/*
 * Builds the rows of a home-page ListView from one flat item list and sends taps either to the
 * installed app or to its store page. Row 0 shows the first item's banner. Every later row either
 * shows three consecutive items under a rotating section title or is collapsed to an invisible
 * one-pixel row. The view fields are rebound on every getView call, so they point at the widgets
 * of the row bound last; the click listeners capture the position rather than these fields. All
 * taps go through openApp, which picks between launchapp and openStorePage.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdapter1 extends BaseAdapter {

    Button singleDownloadButton,downloadButton1,downloadButton2,downloadButton3;
    RelativeLayout appLayout1,appLayout2,appLayout3;
    LayoutInflater inflater;
    TextView appName1,appName2,appName3,appsTitle;
    ImageView singleAppImage,appImage2,appImage3,appIcon;
    /**
     * Backing list shared with the caller by reference. getView reads it at bind time and each
     * click listener reads it again when tapped, so a change between bind and tap changes which
     * package opens.
     */
    ArrayList<Item> items;
    String[] sectionTitles = {"MUST HAVE APPS", "DAILY 3 APPS", "NEW APPS", "TOP APPS", "POPULAR APPS", "APPS FOR FUN"};
    Context context;

    public HomeAdapter1(Context context, ArrayList<Item> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // There is one row per item, although the items at position+1 and position+2 of a group
        // are drawn inside the group row and their own rows collapse. With 7 items: row 0 is the
        // banner, row 1 shows items 1 to 3, rows 2 and 3 collapse, row 4 shows items 4 to 6, and
        // rows 5 and 6 collapse.
        return items.size();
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

        // convertView is never reused. A fresh row is inflated on each call, so a collapsed row's
        // INVISIBLE state and one-pixel height, or an "Open" label, cannot carry over into a
        // recycled row.
        if(position==0){

            convertView = inflater.inflate(R.layout.app_list_item2,parent,false);
            appLayout1 = (RelativeLayout)convertView.findViewById(R.id.rel_app1);
            singleAppImage = (ImageView)convertView.findViewById(R.id.app1);
            singleDownloadButton = (Button)convertView.findViewById(R.id.btn_download);

            checkInstalledApps(items.get(position).getPackageName(),singleDownloadButton);

            Picasso.with(context).load(items.get(position).getBanner()).into(singleAppImage);

            appLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(items.get(position).getPackageName().trim());
                }
            });
            // A focusable Button inside a list row takes focus away from the row and can block the
            // ListView's own row clicks. Turning its focus off keeps the row clickable while the
            // button keeps its own listener.
            singleDownloadButton.setFocusable(false);
            singleDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(items.get(position).getPackageName().trim());
                }
            });

        }
        else {

            convertView = inflater.inflate(R.layout.homepage_list_item1, parent, false);

            // Group starts are positions 1, 4, 7, and so on. The title index is (position - 1) /
            // 3, so position 4 gives index 1, "DAILY 3 APPS". After the sixth group the titles
            // start again, and a last group with fewer than three items is collapsed as below.
            if ((position - 1) % 3 == 0 && position + 2 < items.size()) {

                // The size check guarantees that the items at position+1 and position+2 exist for
                // threeApps. With 8 items, position 4 passes (6 < 8) and shows items 4 to 6.
                // Position 7 fails (9 < 8 is false) and collapses, so item 7 is not shown
                // anywhere.
                threeApps(convertView, position);

                appsTitle.setText(sectionTitles[(position - 1) / 3 % sectionTitles.length]);
            }
            else {
                // The height is set on the inflated row's layout params to shrink it to one pixel,
                // because INVISIBLE alone would still keep the row's full space.
                convertView.setVisibility(View.INVISIBLE);
                convertView.getLayoutParams().height = 1;
            }
        }
        return convertView;
    }

    /**
     * Binds one group row to the items at position, position+1 and position+2, so the caller must
     * ensure position+2 is a valid index. The first slot loads getImage into the app_icon view,
     * whereas the banner row uses getBanner. Each slot's layout and its download button both call
     * openApp with that item's trimmed package name.
     */
    public void threeApps(final View convertView, final int position){

        appLayout1 = (RelativeLayout)convertView.findViewById(R.id.rel_app1);
        appLayout2 = (RelativeLayout)convertView.findViewById(R.id.rel_app2);
        appLayout3 = (RelativeLayout)convertView.findViewById(R.id.rel_app3);
        appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
        appImage2 = (ImageView)convertView.findViewById(R.id.app2);
        appImage3 = (ImageView)convertView.findViewById(R.id.app3);
        downloadButton1 = (Button)convertView.findViewById(R.id.dnld_icon);
        downloadButton2 = (Button)convertView.findViewById(R.id.dnld_icon1);
        downloadButton3 = (Button)convertView.findViewById(R.id.dnld_icon2);
        appName1 = (TextView)convertView.findViewById(R.id.app_name);
        appName2 = (TextView)convertView.findViewById(R.id.app_name2);
        appName3 = (TextView)convertView.findViewById(R.id.app_name3);
        appsTitle = (TextView)convertView.findViewById(R.id.apps_tittle);

        Picasso.with(context).load(items.get(position).getImage()).into(appIcon);
        appName1.setText(items.get(position).getName());
        appName2.setText(items.get(position+1).getName());
        appName3.setText(items.get(position+2).getName());

        checkInstalledApps(items.get(position).getPackageName(),downloadButton1);
        checkInstalledApps(items.get(position+1).getPackageName(),downloadButton2);
        checkInstalledApps(items.get(position+2).getPackageName(),downloadButton3);

        appLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position).getPackageName().trim());
            }
        });

        downloadButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position).getPackageName().trim());
            }
        });

        Picasso.with(context).load(items.get(position+1).getImage()).into(appImage2);

        appLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position+1).getPackageName().trim());
            }
        });

        downloadButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position+1).getPackageName().trim());
            }
        });

        Picasso.with(context).load(items.get(position+2).getImage()).into(appImage3);

        appLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position+2).getPackageName().trim());
            }
        });

        downloadButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(items.get(position+2).getPackageName().trim());
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the stored context may not be an Activity, and
     * starting an activity from a non-Activity context requires that flag.
     */
    public void openStorePage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This only ever sets the label to "Open". When the app is missing, the button keeps the text
     * from its layout, which is correct because each row is freshly inflated.
     */
    public void checkInstalledApps(String packageName,Button btnDownload) {
        if (Utils.isPackageInstalled(packageName, context)) {
            btnDownload.setText("Open");
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher activity, and in that
     * case the tap does nothing.
     */
    public void launchapp(String packageName) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (i != null) {
            context.startActivity(i);
        }
    }

    /**
     * Installed apps are launched; the others open their store page.
     */
    public void openApp(String packageName) {
        if (Utils.isPackageInstalled(packageName, context)){
            launchapp(packageName);
        }
        else{
            openStorePage(packageName);
        }
    }
}
