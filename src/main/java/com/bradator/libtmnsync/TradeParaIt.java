/*
 * Holds one trade parameter entry that fromJSONObject copies from six JSON keys into fields. Each
 * field stays null when its key is missing or has the wrong type, because the private readers
 * swallow JSONException. toString renders the fields in a JSON-like form and leaves cert out when
 * it is null.
 */
package com.bradator.libtmnsync;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeParaIt {
	private String tag = null;
	private String mer = null;
	private String org = null;
	private String tmn = null;
	private String signkey = null;
	private Integer cert = null;
	
	public String getTag() {
		return tag;
	}
	public String getMer() {
		return mer;
	}
	public String getOrg() {
		return org;
	}
	public String getSignkey() {
		return signkey;
	}
	public Integer getCert() {
		return cert;
	}

	protected void fromJSONObject(JSONObject obj)
	{
		tag = getString(obj, "tag");
		mer = getString(obj, "mer");
		org = getString(obj, "org");
		tmn = getString(obj, "tmn");
		signkey = getString(obj, "signkey");
		cert = getInteger(obj, "cert");
	}

	/**
	 * Returns null for a null object or key and for any lookup that throws, so a missing key and a
	 * badly typed one look the same to callers.
	 */
	private String getString(JSONObject obj, String key)
	{
		if (obj == null || key == null) {
			return null;
		}
		
		String ret = null;
		try {
			ret = obj.getString(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}

	private Integer getInteger(JSONObject obj, String key)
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

	@Override
	public String toString() {
		return "{tag:\"" + tag + "\", mer:\"" + mer + "\", org:\"" + org + "\", tmn:\"" + tmn
				+ "\", signkey:\"" + signkey + "\" " + (cert == null ? "" : ", cert=" + cert) + "}";
	}
	public String getTmn() {
		return tmn;
	}
	
	
}
