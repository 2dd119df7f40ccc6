package schoolserver;

import org.json.JSONObject;

/** One endpoint of the school-server stand-in: computes the JSON answer from the request and the data. */
public interface Route {
    JSONObject handle(Req r) throws Exception;
}
