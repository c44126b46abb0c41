/*
 * Shows a passed-in list of Item objects below a header item, picking HomeAdapter1 when the screen
 * type is "HOME" and ToolsAdapter1 otherwise. The three-argument constructor stores everything as
 * fragment arguments, so a copy the system recreates through the empty constructor gets the same
 * data back in onCreateView.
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

public class Tools1 extends Fragment {

    View rootView;
    ArrayList<Item> items;
    ArrayList<Item> headerItems;
    Item headerItem;
    String screenType;
    ListView appList;
    ToolsAdapter1 toolsAdapter;
    HomeAdapter1 homeAdapter;
    RelativeLayout appRow;
    ImageView appIcon;
    Button downloadButton;



    // The system recreates a fragment through this constructor, with the arguments that the other
    // one saved.
    public Tools1()
    {
    }

    /**
     * Both the list and the header travel as Serializable values in the arguments bundle.
     */
    public Tools1(ArrayList<Item> items, Item headerItem, String screenType)
    {
        Bundle arguments = new Bundle();
        arguments.putSerializable("items", items);
        arguments.putSerializable("headerItem", headerItem);
        arguments.putString("screenType", screenType);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Unchecked cast back to the list stored by the three-argument constructor; the arguments
        // must have been set by it.
        items = (ArrayList<Item>) getArguments().getSerializable("items");
        headerItem = (Item) getArguments().getSerializable("headerItem");
        screenType = getArguments().getString("screenType");
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        appList = (ListView) rootView.findViewById(R.id.app_list);
        headerItems = new ArrayList<>();
        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);

        headerItems.clear();
        // Header at position 0, then the items, so four items give five rows.
        headerItems.add(0, headerItem);
        headerItems.addAll(items);

        // Case-sensitive exact match, and screenType must not be null; any other value, such as
        // "home", selects ToolsAdapter1.
        if(screenType.equals("HOME")) {
            homeAdapter = new HomeAdapter1(getActivity(), headerItems);
            appList.setAdapter(homeAdapter);
        }
        else {
            toolsAdapter = new ToolsAdapter1(getActivity(), headerItems);
            appList.setAdapter(toolsAdapter);
        }

        return rootView;
    }
}
