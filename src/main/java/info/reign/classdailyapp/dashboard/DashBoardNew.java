/*
 * Builds the dashboard fragment. It sets the action bar title, records in Global that the
 * dashboard is showing, and wires every child of the tiles grid to MainActivity.switchingfrag with
 * the number held in that child's tag.
 */
package info.reign.classdailyapp.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.local_database.Global;

// the home screen: a tile for each screen of MainActivity.switchingfrag (the tile's tag is its case number)
public class DashBoardNew extends Fragment {
    GridLayout tiles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_new, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Dashboard");
        Global.cur = 1;
        Global.screenstate = "dashboard";
        tiles = view.findViewById(R.id.tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Every child needs a String tag holding an integer. A missing tag makes parseInt
            // throw, so the view fails to build. cur is final so each listener captures its own
            // tile's number.
            final int cur = Integer.parseInt((String) tiles.getChildAt(i).getTag());
            tiles.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((MainActivity) getActivity()).switchingfrag(cur);
                }
            });
        }
        return view;
    }
}
