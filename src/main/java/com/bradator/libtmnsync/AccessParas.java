/*
 * Holds access parameters (title, balancing, post_url, the push and posp host/port pairs, and a
 * version) read from JSON. The JSON comes either from a parsed reply via fromJSONObject or from a
 * raw string via fromString. Both paths fill every field through the lenient getString and
 * getInteger helpers, so absent keys leave nulls instead of failing, and version falls back to -1.
 * Fields change only by parsing, since there are no setters.
 */
package com.bradator.libtmnsync;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessParas {
    private int version = -1;
    private String title = null;
    private String balancing = null;
    private String post_url = null;
    private String push_ip = null;
    private Integer push_port = null;
    private String posp_ip = null;
    private Integer posp_port = null;

    public String getTitle() {
        return title;
    }

    public String getBalancing() {
        return balancing;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getPush_ip() {
        return push_ip;
    }

    public Integer getPush_port() {
        return push_port;
    }

    public String getPosp_ip() {
        return posp_ip;
    }

    public Integer getPosp_port() {
        return posp_port;
    }

    /**
     * Called by TmnDownload.DownloadAccess on the parsed server reply. Each call overwrites every
     * field, so a key missing from a later reply resets that field to null rather than keeping the
     * earlier value.
     */
    protected void fromJSONObject(JSONObject obj) throws SyncException {
        try {
            version = obj.getInt("version");
        } catch (JSONException e) {
            version = -1;
        }
        title = getString(obj, "title");
        balancing = getString(obj, "balancing");
        post_url = getString(obj, "post_url");
        push_ip = getString(obj, "push_ip");
        push_port = getInteger(obj, "push_port");
        posp_ip = getString(obj, "posp_ip");
        posp_port = getInteger(obj, "posp_port");
    }

    /**
     * Uses the same field mapping as fromJSONObject. A malformed string throws JSONException from
     * the constructor before any field changes; only a missing or non-integer version is tolerated
     * here.
     */
    public void fromString(String jsonObjstr) throws JSONException {
        JSONObject obj = new JSONObject(jsonObjstr);
        try {
            version = obj.getInt("version");
        } catch (JSONException e) {
            version = -1;
        }
        title = getString(obj, "title");
        balancing = getString(obj, "balancing");
        post_url = getString(obj, "post_url");
        push_ip = getString(obj, "push_ip");
        push_port = getInteger(obj, "push_port");
        posp_ip = getString(obj, "posp_ip");
        posp_port = getInteger(obj, "posp_port");
    }

    @Override
    public String toString() {
        // Null ports print as -1 and null strings print as the word null inside quotes; for
        // example, with no push data the text contains push_ip:"null", push_port:-1.
        return "{title:\"" + title + "\", "
                + "balancing:\"" + balancing + "\", "
                + "post_url:\"" + post_url + "\", "
                + "push_ip:\"" + push_ip + "\", "
                + "push_port:" + (null == push_port ? -1 : push_port) + ", "
                + "posp_ip:\"" + posp_ip + "\", "
                + "posp_port:" + (null == posp_port ? -1 : posp_port) + "}";
    }

    /**
     * Turns an absent key into null instead of an exception, which is what lets every string field
     * stay optional in both parse paths.
     */
    protected String getString(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Unlike getString, a null object or key returns null up front. A key that is present but
     * cannot be read as an int is also swallowed and yields null.
     */
    private Integer getInteger(JSONObject obj, String key) {
        if (null == obj || null == key) {
            return null;
        }

        Integer ret = null;
        try {
            ret = obj.getInt(key);
        } catch (JSONException e) {
        }

        return ret;
    }

    public int getVersion() {
        return version;
    }
}
