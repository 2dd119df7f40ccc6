/*
 * A Volley request that sends its params map as form fields through getParams and parses the
 * response body as a JSON object. The body is decoded as UTF-8 whatever charset the server
 * declares. Text that is not a JSON object becomes a ParseError, which Volley passes to the error
 * listener.
 */
package info.reign.classdailyapp.local_database;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Wrapping the JSONException in a ParseError turns a malformed reply, or one that is
            // not an object (such as an array), into an error response.
            return Response.error(new ParseError(e));
        }
    }
}
