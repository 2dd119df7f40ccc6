/*
 * Shows a school's photo albums one academic year at a time, then the images of a chosen album,
 * then a slideshow. onCreateView requests the academic years and fills the spinner; selecting a
 * year requests that year's album categories into a list; tapping a category hides the list and
 * requests its image files into a two-column grid; tapping an image opens SlideshowDialogFragment
 * with every image URL. The request methods fill shared lists (photoarray, photolist, image) that
 * the click handlers read by row position. Global.screenstate records whether the grid is showing,
 * and the offline alert's Continue button uses it to pick which request to retry. All requests go
 * through one lazily built Volley queue, tagged so onDestroy can cancel them.
 */
package info.reign.classdailyapp.view_list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.RecyclerItemClickListener;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.dialog.ProgressBarDialog;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.sample.GalleryAdapter;
import info.reign.classdailyapp.sample.SlideshowDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoView extends Fragment {

    /**
     * linear and rela are hidden when a category is tapped so the image grid takes the screen;
     * rela is shown again whenever a year is selected.
     */
    RelativeLayout linear, rela, relativesnackbar;
    RecyclerView recyclerView_album;

    RelativeLayout nodata;
    RecyclerView recyclerView;
    TextView nodatatext;
    /**
     * Rows for the image grid, rebuilt on every category tap and filled by JSON_IMAGE_VIEW.
     */
    ArrayList<HashMap<String, String>> photolist;
    /**
     * Album category rows for the selected year; a tapped row's position indexes this list because
     * AlbumAdapter binds it directly.
     */
    ArrayList<HashMap<String, String>> photoarray;
    RequestQueue mRequestQueue;
    RecyclerView.LayoutManager layoutManager, layoutManager1;
    Spinner ap_year;
    /**
     * Base query; the selected year's id is appended to it in the spinner listener.
     */
    String Get_Image_accadamic = Global.url + "AlbumImage/AlbumImageGet?AccademicId=";
    /**
     * AccademicId=0 is sent for the year list, and GET_JSON_DATA_YEAR reads every entry the
     * response returns.
     */
    String Get_Accadamic = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String acc_position;
    /**
     * Parallel arrays: acc_id[i] is the id of the spinner entry acc_name[i]. Both stay null until
     * the year response arrives, and useralert tests acc_id for null to know the years still need
     * loading.
     */
    String[] acc_id, acc_name;
    String accid, accname;

    private RecyclerView.Adapter madapter, madapter1;
    /**
     * Full image URLs for the slideshow, filled in the same loop as photolist, so a grid position
     * indexes both.
     */
    ArrayList<String> image;
    private static final String TAG = "photo";
    /**
     * Base query; the tapped category's ALBUM_CATEGORY_ID is appended to it on each tap.
     */
    String Get_image_Api = Global.url + "AlbumImage/AlbumImageFilesGet?AlbumCategoryId=";
    String image_position;
    String name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_photo_album, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Album Image List");
        // Global.screenstate "dashboard" marks the category view; the category tap switches it to
        // "photo_back".
        Global.cur = 13;
        Global.screenstate = "dashboard";

        linear = view.findViewById(R.id.photid);
        rela = view.findViewById(R.id.relaphoto);
        relativesnackbar = view.findViewById(R.id.relativesnackbar);

        nodata = view.findViewById(R.id.nodata);
        nodatatext = view.findViewById(R.id.nodatatext);


        ap_year = view.findViewById(R.id.academic1);

        // Android also reports the spinner's initial selection once an adapter is set, so the
        // first year's albums load without a user tap.
        ap_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A fresh list, because GET_JSON_ALBUMLIST only appends; reusing the old one would
                // mix categories from the previous year.
                photoarray = new ArrayList<HashMap<String, String>>();
                acc_position = acc_id[position];
                // The URL is reset before appending, or ids would stack: choosing id 3 after id 5
                // would request "AccademicId=53".
                Get_Image_accadamic = Global.url + "AlbumImage/AlbumImageGet?AccademicId=";
                Get_Image_accadamic = Get_Image_accadamic + acc_position;
                Log.i(TAG, "photo " + Get_Image_accadamic);
                rela.setVisibility(View.VISIBLE);
                // When offline, the alert's Continue button retries this same album request once a
                // connection is back.
                if (checkinternet()) {
                    progressStart();
                    GET_JSON_ALBUMLIST();
                } else {
                    useralert();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        photolist = new ArrayList<>();
        recyclerView_album = view.findViewById(R.id.recycler_view_photo);
        // Two columns of image thumbnails.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView_album.setLayoutManager(mLayoutManager);
        recyclerView_album.setItemAnimator(new DefaultItemAnimator());

        // The slideshow receives the whole URL list plus the tapped position so it opens at that
        // image. A long click does nothing.
        recyclerView_album.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getActivity(), recyclerView_album, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("images", image);
                bundle.putInt("position", position);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

                newFragment.setArguments(bundle);
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // Vertical list of album categories, bound to AlbumAdapter once albums arrive.
        recyclerView = view.findViewById(R.id.recycler_view_album);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // "photo_back" tells the retry in useralert to reload this album's images rather
                // than the year's albums.
                Global.screenstate = "photo_back";

                rela.setVisibility(View.GONE);
                linear.setVisibility(View.GONE);
                recyclerView_album.setVisibility(View.VISIBLE);
                // Both lists are recreated before the request because JSON_IMAGE_VIEW appends to
                // them; stale entries would otherwise shift slideshow positions.
                image = new ArrayList<String>();
                photolist = new ArrayList<HashMap<String, String>>();
                // The row position doubles as an index into photoarray, which is valid because the
                // list adapter displays that same list.
                image_position = photoarray.get(position).get("ALBUM_CATEGORY_ID");
                Get_image_Api = Global.url + "AlbumImage/AlbumImageFilesGet?AlbumCategoryId=";
                Get_image_Api = Get_image_Api + image_position;
                if (checkinternet()) {
                    progressStart();
                    Log.i("photo", "Get Image--" + Get_image_Api);
                    JSON_IMAGE_VIEW();

                } else {
                    useralert();
                }

            }


        }));

        // Only the year list is requested here; album and image loads follow from the spinner and
        // taps.
        if (checkinternet()) {

            GET_JSON_DATA_YEAR();

        } else {
            useralert();
        }


        return view;
    }

    /**
     * Reads "AlbumList" into photoarray, one map per category with its id, name and image count,
     * then shows the list or the empty message.
     */
    private void GET_JSON_ALBUMLIST() {
        Log.i(TAG, "Image Url-" + Get_Image_accadamic);

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, Get_Image_accadamic, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // getJSONArray throws if the key is missing; the catch below then only
                            // dismisses the progress dialog and shows no message.
                            JSONArray jsonArray = response.getJSONArray("AlbumList");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> parseMap = new HashMap<>();
                                parseMap.put("ALBUM_CATEGORY_ID", jsonObject.getString("ALBUM_CATEGORY_ID"));
                                parseMap.put("ALBUM_CATEGORY_NAME", jsonObject.getString("ALBUM_CATEGORY_NAME"));
                                // org.json returns the text "null" for a JSON null, so {"COUNT":
                                // null} is stored as "0" and displays as "Images : 0".
                                if (jsonObject.getString("COUNT").equals("null")) {
                                    parseMap.put("COUNT", "0");
                                } else {
                                    parseMap.put("COUNT", jsonObject.getString("COUNT"));
                                }

                                photoarray.add(parseMap);

                            }
                            // An empty year shows "No Image Category" in place of the list.
                            if (photoarray.size() == 0) {
                                progressStop();
                                nodata.setVisibility(View.VISIBLE);
                                nodatatext.setText("No Image Category");
                                recyclerView.setVisibility(View.GONE);

                            } else {
                                progressStop();
                                // A new adapter per response, bound to the list the spinner
                                // listener just recreated.
                                madapter = new AlbumAdapter(photoarray, getActivity());

                                recyclerView.setAdapter(madapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            progressStop();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }) {

            // No parameters are sent; the academic id travels in the URL.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        addtoRequestQueue(jsonObjRequest);

    }


    /**
     * Loads the year list into acc_id and acc_name and fills the spinner. No progress dialog is
     * shown for it, so neither handler calls progressStop.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, Get_Accadamic, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        accid = "";
                        accname = "";
                        try {
                            JSONArray jsonArray = response.getJSONArray("AccademicYears");
                            for (int n = 0; n < jsonArray.length(); n++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(n);

                                // Values are joined with "~" and split back below: ids 4 and 7
                                // become "4~7~", which splits to ["4", "7"] because String.split
                                // drops trailing empty strings.
                                accid = accid + jsonObject.getString("ACCADEMIC_ID") + "~";
                                accname = accname + jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            acc_id = accid.split("~");
                            acc_name = accname.split("~");

                            // Setting the adapter triggers onItemSelected for position 0, which
                            // starts the first album request.
                            ap_year.setAdapter( new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, acc_name));
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsonObjRequest);

    }

    /**
     * Reads "AlbumImageList" for the tapped category into photolist (for the grid) and image (for
     * the slideshow), then shows the grid or "No Image".
     */
    private void JSON_IMAGE_VIEW() {

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, Get_image_Api, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("AlbumImageList");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                HashMap<String, String> parseMap = new HashMap<>();
                                parseMap.put("ALBUM_CATEGORY_NAME", jsonObject.getString("ALBUM_CATEGORY_NAME"));
                                parseMap.put("ALBUM_FILE", jsonObject.getString("ALBUM_FILE"));
                                parseMap.put("ALBUM_TITLE", jsonObject.getString("ALBUM_TITLE"));
                                parseMap.put("ALBUM_DATE", jsonObject.getString("ALBUM_DATE"));
                                photolist.add(parseMap);
                                // The URL is built from Global.image_url: a file "a.jpg" becomes
                                // Global.image_url + "/Image/a.jpg".
                                image.add(Global.image_url + "/Image/" + jsonObject.getString("ALBUM_FILE"));

                            }
                            // An empty response hides the grid; the category list was already
                            // hidden by the tap, so only the message remains.
                            if (jsonArray.length() == 0) {
                                progressStop();
                                nodata.setVisibility(View.VISIBLE);
                                nodatatext.setText("No Image");
                                recyclerView_album.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.GONE);
                                progressStop();
                                GalleryAdapter adapter = new GalleryAdapter(getActivity(), photolist);
                                recyclerView_album.setAdapter(adapter);
                                recyclerView_album.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            // Parse failures only dismiss the progress dialog and log the trace;
                            // the user sees no message.
                            progressStop();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        addtoRequestQueue(jsonObjRequest);

    }


    //MY ADAPTER FOR ALBUM CATEGORY

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

        /**
         * Holds the list it was given, not a copy, so it shows whatever that list object contains.
         */
        ArrayList<HashMap<String, String>> albumlist;
        Activity activity;

        public AlbumAdapter(ArrayList<HashMap<String, String>> albumlist, Activity activity) {
            this.albumlist = albumlist;
            this.activity = activity;
        }

        @Override
        public AlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photocat_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumAdapter.ViewHolder holder, int position) {
            holder.textview1.setText(albumlist.get(position).get("ALBUM_CATEGORY_NAME"));
            // A COUNT of "12" shows as "Images : 12".
            holder.textView2.setText("Images"+" : "+albumlist.get(position).get("COUNT"));
        }

        @Override
        public int getItemCount() {
            return albumlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            TextView textView2;

            public ViewHolder(View itemView) {
                super(itemView);

                textview1 = itemView.findViewById(R.id.text1);
                textView2 = itemView.findViewById(R.id.text2);
            }
        }
    }




    //GET VOLLEY REQUEST

    public <T> void addtoRequestQueue(Request<T> request) {
        // The shared tag lets onDestroy cancel every pending request from this fragment in one
        // call.
        request.setTag(TAG);
        // 15-second timeout and zero retries, so each request is tried once before the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use from the current activity, so it must be called while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // The queue exists only once a request has been made; pending requests are cancelled so no
        // handler runs after the fragment is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    public void useralert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("Check your Internet");
        builder1.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;
                }

            }


        };
        // Continue checks the connection again; if still offline it simply reopens this alert.
        builder1.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    // retry what the alert stopped: the years, the tapped album's images or the chosen year's albums
                    if (acc_id == null) {
                        GET_JSON_DATA_YEAR();
                    } else if (Global.screenstate.equals("photo_back")) {
                        // A progress dialog is shown here because both image handlers call
                        // progressStop.
                        progressStart();
                        JSON_IMAGE_VIEW();
                    } else {
                        progressStart();
                        GET_JSON_ALBUMLIST();
                    }

                } else {
                    useralert();

                }
            }
        });
        // Cancel just closes the alert and leaves the screen as it was.
        builder1.setNegativeButton("Cancel", null);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Returns false when the fragment is detached, and counts only mobile or wifi connections as
     * online.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;

        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // devices without a mobile or wifi radio return null for that network type
        if (connec != null && ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        return false;
    }

    /**
     * Each call shows a new ProgressBarDialog under ProgressBarDialog.TAG, which progressStop uses
     * to find it.
     */
    private void progressStart() {
        ProgressBarDialog dialogFragment = new ProgressBarDialog();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        dialogFragment.show(ft, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        // The dialog is looked up by the tag progressStart used; when none is found, nothing
        // happens.
        ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dialog != null) {
            // commitAllowingStateLoss lets a late response remove the dialog even after the
            // activity has saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

}
