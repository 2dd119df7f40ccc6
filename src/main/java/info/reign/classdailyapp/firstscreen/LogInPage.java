/*
 * Signs a parent in. The trimmed user name and the password are posted as JSON to
 * Login/ParentLogin. A RESULT of SUCCESS stores PLOGIN_ID in EventDB and under username_id in
 * MyPrefsFile, then opens MainActivity and closes this screen. Any other RESULT shows the server's
 * MESSAGE as a toast, and network errors show a fixed toast.
 */
package info.reign.classdailyapp.firstscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.reign.classdailyapp.R;
import info.reign.classdailyapp.dashboard.MainActivity;
import info.reign.classdailyapp.local_database.EventDB;
import info.reign.classdailyapp.local_database.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// the parent signs in; the login id is kept in EventDB and MyPrefsFile (which the logouts clear)
public class LogInPage extends AppCompatActivity {
    String TAG = "LogInPage";
    EditText input_username, input_password;
    Button button_login;
    String login_url = Global.url + "Login/ParentLogin";
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        input_username = findViewById(R.id.input_username);
        input_password = findViewById(R.id.input_password);
        button_login = findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the user name is trimmed. The password is sent exactly as typed, so spaces
                // in it count.
                String user = input_username.getText().toString().trim();
                String password = input_password.getText().toString();
                if (user.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your user name and password.", Toast.LENGTH_SHORT).show();
                } else {
                    Login_Method(user, password);
                }
            }
        });
    }

    private void Login_Method(String user, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("USER_NAME", user);
        params.put("PASSWORD", password);
        // The map becomes a JSON body, so the server reads USER_NAME and PASSWORD as JSON keys,
        // not form fields.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, login_url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws when RESULT, PLOGIN_ID or MESSAGE is missing. The
                            // catch below then only logs it, and the user sees nothing.
                            if (response.getString("RESULT").equals("SUCCESS")) {
                                String username_id = response.getString("PLOGIN_ID");
                                // EventDB.insert clears any earlier parent first, so only this
                                // login id is kept.
                                new EventDB(LogInPage.this).insert(username_id);
                                SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
                                // The same id is also kept in preferences, and both copies are
                                // written before MainActivity starts.
                                editor.putString("username_id", username_id);
                                editor.apply();
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                // finish removes the login screen, so Back from MainActivity does
                                // not return here.
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("MESSAGE"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.i(TAG, "JSONException " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        });
        // The timeout is Global.timeoutms (15000 ms) with zero retries, so a slow server fails
        // once and goes to the error listener.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * The queue is created on the first login attempt and reused for later ones. It uses the
     * application context, so it is not tied to this activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
}
