/*
 * One goods entry decoded from short keys: n for the name, i for the goods id and p for the
 * default price.
 */
package com.bradator.libtmnsync;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsIt {
	private String name = null;
	private Integer goodsId = null;
	private Integer defprice = null;
	
	/**
	 * Each field is read independently, so a missing or unreadable key leaves only that field
	 * null; nothing here throws.
	 */
	protected void fromJSONObject(JSONObject obj) {
		name = getString(obj, "n");
		goodsId = getInteger(obj, "i");
		defprice = getInteger(obj, "p");
	}

	private String getString(JSONObject obj, String key) {
		if (null == obj || null == key) {
			return null;
		}
		
		String ret = null;
		try {
			ret = obj.getString(key);
		} catch (JSONException e) {
		}
		
		return ret;
	}
	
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

	@Override
	public String toString() {
		// Null fields appear as the word null; for example, an entry with only n set prints
		// goodsId:null, defprice:null.
		return "{name:\"" + getName() + "\", goodsId:" + getGoodsId() + ", defprice:" + getDefprice() + "}";
	}

	public String getName() {
		return name;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public Integer getDefprice() {
		return defprice;
	}
}
