/*
 * Lists apps read from a bundled JSON asset, with a given header app pinned in the first row. The
 * two-argument constructor stores the asset name and header app in the fragment arguments, so a
 * copy the system recreates through the empty constructor still finds them. onCreateView reads
 * them back, parses the "tools" array into AppModel objects, puts the header in front and passes
 * the combined list to ToolsAdapter.
 */
package aani.appstore.apps.activity;

import aani.appstore.apps.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools extends Fragment {

    View rootView;
    ArrayList<AppModel> apps;
    /**
     * Header app at index 0 followed by the parsed apps; this list is the adapter's data.
     */
    protected ArrayList<AppModel> appsWithHeader;
    protected ListView appList;
    String jsonText;
    ToolsAdapter toolsAdapter;
    RelativeLayout appRow;
    ImageView appIcon;
    Button downloadButton;
    String assetName;
    AppModel headerApp;
    // The system recreates a fragment through this constructor, with the arguments that the other
    // one saved.
    public Tools()
    {
    }

    /**
     * Keeps the values only in the arguments bundle, not in fields, so they survive recreation.
     */
    public Tools(String assetName, AppModel headerApp)
    {
        Bundle arguments = new Bundle();
        arguments.putString("assetName", assetName);
        arguments.putSerializable("headerApp", headerApp);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Relies on the arguments set by the two-argument constructor being present.
        assetName = getArguments().getString("assetName");
        headerApp = (AppModel) getArguments().getSerializable("headerApp");
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        appList = (ListView) rootView.findViewById(R.id.app_list);
        appsWithHeader = new ArrayList<>();
        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);

        // Read app data from JSON file
        jsonText = LoadAssests.loadJSONFromAsset(getActivity(), assetName);
        apps = new ArrayList<>();
        // A JSONException stops parsing; the apps read so far are still shown under the header.
        try {
            JSONObject json = new JSONObject(jsonText);
            JSONArray toolsApps = json.getJSONArray("tools");
            for (int i = 0; i < toolsApps.length(); i++) {
                JSONObject toolsApp = toolsApps.getJSONObject(i);
                AppModel app = new AppModel();
                app.setAppName(toolsApp.getString("app_name"));
                app.setCategory(toolsApp.getString("category"));
                app.setAppDownloads(toolsApp.getString("app_downloads"));
                app.setAppPackage(toolsApp.getString("app_package"));
                app.setAppRating(toolsApp.getString("app_rating"));
                app.setAppIcon(toolsApp.getString("app_icon"));
                apps.add(app);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The header goes first even when it is null, so five tools give six rows.
        appsWithHeader.add(0, headerApp);
        appsWithHeader.addAll(apps);

        toolsAdapter = new ToolsAdapter(getActivity(), appsWithHeader);
        appList.setAdapter(toolsAdapter);

        return rootView;
    }
}
