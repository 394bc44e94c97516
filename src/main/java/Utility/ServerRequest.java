/*
 * Sends one form-encoded POST to the server URL from app resources with the method name appended,
 * and returns the reply body or an error text. Callers fill the public requestParams map first and
 * then call Call. Failures never throw out of Call; they come back as a string ending in
 * "@@__!!Error", so callers tell success from failure by that suffix.
 */
package Utility;

import com.hw.health.HealthApplication;
import com.hw.health.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls one web method of the server: the params are POSTed form-encoded to
 * R.string.server_url + method name, and the reply body is the result text.
 */
public class ServerRequest
{
    /**
     * Read on each Call; entries left from an earlier call are sent again unless the caller
     * removes them.
     */
    public Map<String, Object> requestParams = new HashMap<String, Object>();

    public Object Call(String methodName)
    {
        Object result;
        HttpURLConnection connection = null;
        try
        {
            StringBuilder body = new StringBuilder();
            // HashMap gives no fixed order, so the order of pairs in the body can differ between
            // runs.
            for (Map.Entry<String, Object> param : requestParams.entrySet())
            {
                if (body.length() > 0)
                    body.append('&');
                // Key and value are each URL-encoded as UTF-8, so {"q": "a b&c"} becomes
                // "q=a+b%26c"; a null value becomes the text "null" through String.valueOf.
                body.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The length must be counted in encoded bytes, not characters, because
            // setFixedLengthStreamingMode needs the exact byte count before writing.
            byte[] bodyBytes = body.toString().getBytes("UTF-8");

            // Depends on HealthApplication.onCreate having set the instance; before that
            // getInstance returns null and the resulting exception becomes an error string.
            URL url = new URL(HealthApplication.getInstance().getString(R.string.server_url) + methodName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bodyBytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bodyBytes);
            out.close();

            int status = connection.getResponseCode();
            // Any status outside 200–299, such as 404, gives "methodName HTTP 404@@__!!Error" and
            // the body is not read.
            if (status < 200 || status > 299)
            {
                result = methodName + " HTTP " + status + "@@__!!Error";
            }
            else
            {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    reply.write(buffer, 0, read);
                }
                in.close();
                result = new String(reply.toByteArray(), "UTF-8");
            }
        }
        catch (Exception ex)
        {
            // The exception message may be null, which yields "null@@__!!Error".
            result = ex.getMessage() + "@@__!!Error";
        }
        finally
        {
            // Runs on success, HTTP error and exception alike, so the connection is released on
            // every path.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }
}
