/*
 * Base for every uploadable record. It keeps the device number and declares the name, serialize
 * and parse hooks that TmnUpload.sync and the subclasses rely on. Its lenient JSON readers map a
 * missing or wrongly typed key to -1 or null instead of throwing.
 */
package com.bradator.libtmnsync;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UploadObj {
	protected String deviceno = null;
	
	protected abstract String getName();
	protected abstract JSONObject toJSONObject() throws SyncException;
	protected abstract void fromJSONObject(JSONObject obj) throws SyncException;
	
	public UploadObj(String deviceno) {
		super();
		this.deviceno = deviceno;
	}
	
	protected int getInt(JSONObject obj, String key) {
		try {
			return obj.getInt(key);
		} catch (JSONException e) {
			return -1;
		}
	}

	protected Integer getInteger(JSONObject obj, String key)
	{
		if (obj == null || key == null) {
			return null;
		}
		
		Integer ret = null;
		try {
			ret = obj.getInt(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}
	
	protected String getString(JSONObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}
	
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
}
