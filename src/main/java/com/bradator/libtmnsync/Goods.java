/*
 * Parses the goods-list reply of TmnDownload.DownloadGoods into a version number and a list of
 * GoodsIt entries.
 */
package com.bradator.libtmnsync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {
	private int version = -1;
	private List<GoodsIt> goods = null;

	/**
	 * A missing version becomes -1, but a missing goods array is fatal and is rethrown as
	 * SyncException. Each call builds a new list; getGoods returns null until a parse has
	 * succeeded.
	 */
	protected void fromJSONObject(JSONObject obj) throws SyncException {
		try {
			version = obj.getInt("version");
		} catch (JSONException e) {
			version = -1;
		}
		try {
			JSONArray sts = obj.getJSONArray("goods");
			goods = new ArrayList<GoodsIt>();
			GoodsIt it = null;
			JSONObject st;
			for (int i = 0; i < sts.length(); i++) {
				st = sts.getJSONObject(i);
				if (null != st) {
					it = new GoodsIt();
					it.fromJSONObject(st);
					getGoods().add(it);
				}
			}
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}
	}
	
	public List<GoodsIt> getGoods() {
		return goods;
	}

	public int getVersion() {
		return version;
	}
}
