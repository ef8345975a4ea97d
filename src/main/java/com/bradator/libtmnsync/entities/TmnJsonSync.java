/*
 * Sends a JSON string as the body of an HTTP POST and checks the JSON reply. Upload only checks
 * the reply and requires "ret" to equal 0. Download returns the reply unless "ret" is a negative
 * integer. Each call creates its own DefaultHttpClient with 15-second connect and read timeouts,
 * and shuts its connection manager down once the body has been read. Encoding failures, a null
 * body, malformed JSON and server-reported errors become SyncException, while network errors
 * propagate as IOException.
 */
package com.bradator.libtmnsync.entities;

import android.util.Log;

import com.bradator.libtmnsync.SyncException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-instance state, so one instance can serve repeated calls because each request opens
 * and closes its own client.
 */
public class TmnJsonSync extends TmnSync{
    private static final String TAG = "TmnJsonSync";

    @Override
    public void Upload(String data, String toUrl) throws  SyncException, IOException{
        // Success is signalled only by JSONReport returning without throwing; the reply content is
        // discarded.
        JSONReport(data, toUrl);
    }

    @Override
    public String Download(String data, String fromUrl) throws SyncException, IOException {
        return JSONRequest(data, fromUrl);
    }
    /**
     * Accepts only a reply whose "ret" is exactly 0. Any other value throws with the reply's
     * "desc" text. A missing or non-integer "ret", or a missing "desc", surfaces through the
     * JSONException handler with the raw body appended.
     */
    private void JSONReport(String sendJsonStr, String url) throws  SyncException, IOException{
        HttpPost request = new HttpPost(url);
        request.addHeader("Content-type", "application/json");
        // The reply is parsed as JSON whatever Content-Type the server returns, since the response
        // headers are never inspected.
        request.addHeader("Accept", "application/vnd.lf.v1+json");

        StringEntity se = null;
        try {
            se = new StringEntity(sendJsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SyncException(e.getMessage());
        }
        request.setEntity(se);

        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = null;

        Log.d(TAG, "send:" + sendJsonStr);

        httpClient = new DefaultHttpClient();
        // Both values are milliseconds: 15000 limits connecting, and each wait for incoming data,
        // to 15 seconds, not the whole exchange.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        String retSrc = null;
        try {
            httpResponse = httpClient.execute(request);
            // The body is read fully into a String before the shutdown below, because closing the
            // connection manager releases the connection the entity stream reads from.
            retSrc  = EntityUtils.toString(httpResponse.getEntity());
        } finally {
            // Runs even when execute or reading throws, so the client is always shut down; the
            // IOException then propagates unwrapped to the caller.
            httpClient.getConnectionManager().shutdown();
        }

        try {
            Log.d(TAG, "recv:" + retSrc);
            if (retSrc == null) {
                throw new SyncException("TMN#Response == NULL");
            }
            // Throws JSONException when the text is not a JSON object, for example an HTML error
            // page; the outer handler turns that into a SyncException carrying the body.
            JSONObject result = new JSONObject(retSrc);
            if (result == null) {
                throw new SyncException("TMN#Response Invalid result null");
            }

            if (result.getInt("ret") != 0) {
                throw new SyncException(result.getString("desc"));
            }
        } catch (JSONException e) {
            // Appends the raw reply to the parser message so the caller sees exactly what the
            // server sent.
            throw new SyncException(e.getMessage() + "\n" + retSrc);
        }
    }
    /**
     * Sends the same request as JSONReport but is looser in what it accepts. For example,
     * {"ret":1} is returned, while {"ret":-2,"desc":"x"} throws with message "x".
     */
    private String JSONRequest(String sendJsonStr, String url) throws  SyncException, IOException{
        HttpPost request = new HttpPost(url);
        request.addHeader("Content-type", "application/json");
        request.addHeader("Accept", "application/vnd.lf.v1+json");

        StringEntity se = null;
        try {
            se = new StringEntity(sendJsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SyncException(e.getMessage());
        }
        request.setEntity(se);

        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = null;

        Log.d(TAG, "send:" + sendJsonStr);

        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        String retSrc = null;
        try {
            httpResponse = httpClient.execute(request);
            retSrc  = EntityUtils.toString(httpResponse.getEntity());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        try {
            Log.d(TAG, "recv:" + retSrc);
            if (retSrc == null) {
                throw new SyncException("TMN#Response == NULL");
            }
            JSONObject result = new JSONObject(retSrc);
            if (result == null) {
                throw new SyncException("TMN#Response Invalid result null");
            }
            // A missing or non-numeric "ret" is tolerated here; a negative one without "desc" fails
            // with the raw body
            try {
                // The SyncException thrown here is not a JSONException, so it escapes both the
                // empty handler below and the outer handler.
                if (result.getInt("ret") < 0) {
                    throw new SyncException(result.optString("desc", retSrc));
                }
            } catch (JSONException e) {
            }

            // Returns the parsed object re-serialized, so the caller receives compact JSON rather
            // than the exact text received.
            return result.toString();
        } catch (JSONException e) {
            throw new SyncException(e.getMessage() + "\n" + retSrc);
        }
    }
}
