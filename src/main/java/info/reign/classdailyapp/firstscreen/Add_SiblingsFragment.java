/*
 * Shows a form for adding a sibling to the current student, with a name field, a gender radio
 * group and class and district spinners. On view creation it loads the stored student from
 * StudentDB by Global.students_id and wires the listeners. It then sends a GET whose ClassList and
 * DistrictList arrays fill the two spinners. Spinner selections store the chosen ids in scid,
 * scls_name and sdid, and the create button's POST sends these with the student's stu_id. Both
 * requests share one lazily built Volley queue, which is cancelled and stopped when the fragment
 * is destroyed.
 */
package info.reign.classdailyapp.firstscreen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.CustomRequest;
import info.reign.classdailyapp.local_database.Global;
import info.reign.classdailyapp.local_database.StuEvent;
import info.reign.classdailyapp.local_database.StudentDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_SiblingsFragment extends Fragment {
    StudentDB repo;
    StuEvent student;
    EditText input_title, input_phone;
    String TAG = "SiblingAddPage";
    RadioGroup radio_group;
    RadioButton radio_male, radio_female, radio_other;
    Spinner class_spinner, district_spinner;
    Button button_create;

    /**
     * Selected class id, class name and district id. They stay empty until a spinner selection
     * fires, so a POST sent before the lists load carries empty strings.
     */
    String scid = "", scls_name = "", sdid = "";
    TextView titlename;
    Toolbar toolbar;
    LinearLayout linear1;
    RelativeLayout relativelayout;
    String class_district_url = Global.url+"Login/DistrictClassList";
    /**
     * Tilde-joined accumulators built while parsing the list response, then split into the arrays
     * below.
     */
    String class_id, class_name, district_id, district_name;
    /**
     * Parallel arrays indexed by spinner position: cid[i] and cname[i] describe the same class,
     * and did[i] and dname[i] the same district. They stay null until the list response is parsed.
     */
    String [] cid, cname,did,dname;
    /**
     * Gender code sent to the server: 1 for male, 2 for female, 3 for other.
     */
    int radio_check=0;
    /**
     * Created on first use by getRequestQueue and shut down in onDestroy.
     */
    RequestQueue mRequestQueue;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_siblingsaddpagefrg, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Add Siblings");
        repo = new StudentDB(getActivity());
        // Loaded once per view creation; its stu_id is sent as STUDENT_ID when registering.
        student = repo.getStudentById(Global.students_id);
        relativelayout = view.findViewById(R.id.relativelayout);
        // Tapping the background layout hides the soft keyboard.
        relativelayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        hideFocusListner(view);
                    }
                });
        input_title = view.findViewById(R.id.input_title);
        radio_group = view.findViewById(R.id.radio_group);
        radio_male = view.findViewById(R.id.radio_male);
        radio_female = view.findViewById(R.id.radio_female);
        radio_other = view.findViewById(R.id.radio_other);
        district_spinner = view.findViewById(R.id.district_spinner);
        class_spinner = view.findViewById(R.id.class_spinner);
        button_create=view.findViewById(R.id.button_create);


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        class_spinner.setAdapter(adapter1);
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                Typeface face = ResourcesCompat.getFont(getActivity(), R.font.rubik_light);
                ((TextView) parent.getChildAt(0)).setTypeface(face);
                // The position indexes straight into cid and cname because the adapter is built
                // from cname in the same order. For example, position 2 picks cid[2] and cname[2].
                scid = cid[position];
                scls_name = cname[position];

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        district_spinner.setAdapter(adapter1);
        district_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                Typeface face = ResourcesCompat.getFont(getActivity(), R.font.rubik_light);
                ((TextView) parent.getChildAt(0)).setTypeface(face);
                // did shares the order of dname, which backs this spinner's adapter, so the
                // position gives the matching district id.
                sdid = did[position];

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });



        button_create.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!input_title.getText().toString().isEmpty()) {
                            // Only reached with one gender button checked, so one of the three
                            // branches below sets radio_check before Register_Method runs.
                            if (radio_male.isChecked() || radio_female.isChecked() || radio_other.isChecked()) {
                                int selectedId = radio_group.getCheckedRadioButtonId();
                                if (selectedId == R.id.radio_male) {
                                    radio_check = 1;
                                } else if (selectedId == R.id.radio_female) {
                                    radio_check = 2;
                                } else if (selectedId == R.id.radio_other) {
                                    radio_check = 3;
                                }
                                Register_Method(radio_check);
                            } else {
                                Toast.makeText(getActivity(), "Please select Gender", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Give Values to all the above fields", Toast.LENGTH_SHORT).show();
                        }
                    }
                });



        // Requested after all listeners are attached; until the response arrives, the spinners
        // show their empty initial adapters.
        JSON_CLASS_DATA();
        return view;
    }

    /**
     * Builds a JSON body from the form and the stored selections, POSTs it, and reports the
     * outcome by toast according to the RESULT string.
     */
    private void Register_Method(int radio_check) {
        String url = Global.url+"Login/SibilingsAdd";
    Map<String, String> paramsq = new HashMap<String, String>();
        paramsq.put("STUDENT_FNAME",input_title.getText().toString());
        paramsq.put("STUDENT_GENDER",String.valueOf(radio_check));
        paramsq.put("CLASS_ID",scid);
        paramsq.put("CLASS_NAME",scls_name);
        paramsq.put("DISTRICT_ID",sdid);
        paramsq.put("STUDENT_ID",student.stu_id);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
               new JSONObject(paramsq), new Response.Listener<JSONObject>() {

           @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without RESULT throws JSONException, which is only logged, so no
                    // toast is shown.
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Siblings Added Successfully. ", Toast.LENGTH_SHORT).show();
                        // On success only the name and gender are cleared; the spinner selections
                        // and their stored ids are kept.
                        input_title.setText("");

                        // Each button is unchecked on its own, which leaves the group with no
                        // checked button.
                        radio_male.setChecked(false);
                        radio_female.setChecked(false);
                        radio_other.setChecked(false);
                    } else if (result.equals("EXIST")) {
                        Toast.makeText(getActivity(), "This Student Details Already Exist.", Toast.LENGTH_SHORT).show();

                    } else if (result.equals("OVER_LIMIT")) {
                        Toast.makeText(getActivity(), "Siblings Adding Limit Exceed.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Siblings Adding Failed, Please Contact Support.", Toast.LENGTH_SHORT).show();
                    }
                } catch (final JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.i(TAG, "Error " + error);
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.", Toast.LENGTH_SHORT)
                        .show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // The tag and retry policy are applied in addtoRequestQueue.
        addtoRequestQueue(jsonObjReq);


    }




    //get Class and District api method
    private void JSON_CLASS_DATA() {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                class_district_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Resetting the accumulators stops a later response from appending to
                        // earlier lists.
                        class_id = "";
                        class_name = "";
                        district_id = "";
                        district_name = "";

                        try {
                            JSONArray list = response.getJSONArray("ClassList");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject rec = list.getJSONObject(i);
                                // Each id and name gets a trailing tilde. Two classes with ids 5
                                // and 7 give "5~7~", which split turns into ["5","7"] because
                                // trailing empty strings are dropped.
                                class_id = class_id + rec.getString("CLASS_ID") + "~";
                                class_name = class_name + rec.getString("CLASS_DESCRIPTION") + "~";
                            }
                            try {
                                // With an empty ClassList the strings stay "", and splitting ""
                                // yields a one-element array holding "", so the spinner shows a
                                // single blank item.
                                cid = class_id.split("~");
                                cname = class_name.split("~");
                                // The response can arrive after the fragment is detached.
                                // getActivity() then returns null and the spinner is left as it
                                // was.
                                if(getActivity()!=null) {
                                    // Replaces the initial adapter while keeping the selection
                                    // listener, so the first item's automatic selection sets scid
                                    // and scls_name.
                                    class_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            // District parsing runs only if ClassList parsed without a
                            // JSONException, since both share the outer try.
                            list = response.getJSONArray("DistrictList");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject rec = list.getJSONObject(i);
                                district_id = district_id + rec.getString("DISTRICT_ID") + "~";
                                district_name = district_name + rec.getString("DISTRICT_NAME") + "~";
                            }
                            try {
                                did = district_id.split("~");
                                dname = district_name.split("~");
                                if(getActivity()!=null) {
                                    district_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, dname));
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        } catch (JSONException e) {
                            // A missing array or field in either list ends here with one generic
                            // toast, and any spinner already filled keeps its data.
                            Toast.makeText(getActivity(),
                                    "Something went wrong try after sometime.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                Toast.makeText(getActivity(),
                        "Something went wrong try after sometime.", Toast.LENGTH_SHORT)
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        //Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    //Add to queue
    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets onDestroy cancel every request this fragment queued.
        req.setTag(TAG);
        // Zero retries: each request is sent once and fails after Global.timeoutms, so the backoff
        // multiplier has no effect.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    //get Request Queue
    public RequestQueue getRequestQueue() {
        // Lazily built from the activity context, so the first call must happen while the fragment
        // is attached.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelling before stopping means Volley delivers no response for pending requests,
            // so no listener touches views after destruction.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    //Hide soft key board used method
    private void hideFocusListner(View view) {
        // INPUT_METHOD_SERVICE is the Context constant reached through Activity; the null check
        // covers a missing service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



}
