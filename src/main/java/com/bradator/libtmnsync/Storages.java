/*
 * Carries a device's list of StorageIt slots in both directions. toJSONObject wraps the slots in
 * an upload request with op "03". fromJSONObject fills the list and version from a reply of
 * TmnDownload.DownloadStorages or DownloadStoragesWithAll. setStorages keeps the caller's list
 * reference, so later changes to that list show up in the next upload.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Storages extends UploadObj{
	private int version = -1;
	private List<StorageIt> storages = null;
	
	public Storages(String deviceno) {
		super(deviceno);
	}

	@Override
	protected String getName() {
		return "Storages";
	}
	
	@Override
	protected JSONObject toJSONObject() throws SyncException {
		if (LfStr.isEmpty(deviceno)) {
			throw new SyncException(getClass().getName() + "# Invalid Deviceno  " + deviceno);
		}
		
		if (null == getStorages() || 1 > getStorages().size()) {
			throw new SyncException(getClass().getName() + "#  Storages null/0");
		}
		
		Log.d("Upload", getClass().getName() + "# toJSONObject");
		JSONObject param = new JSONObject();
		try {
			param.put("op", "03");
			param.put("deviceno", deviceno);
			JSONArray sts = new JSONArray();
			for (StorageIt it: storages) {
				sts.put(it.toJSONObject());
			}
			param.put("storages", sts);
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}
		
		return param;
	}
	
	@Override
	protected void fromJSONObject(JSONObject obj) throws SyncException {
		try {
			version = obj.getInt("version");
		} catch (JSONException e) {
			version = -1;
		}
		try {
			JSONArray sts = obj.getJSONArray("storages");
			storages = new ArrayList<StorageIt>();
			StorageIt it = null;
			JSONObject st;
			for (int i = 0; i < sts.length(); i++) {
				st = sts.getJSONObject(i);
				if (null != st) {
					// The -1 order number is only a placeholder; fromJSONObject overwrites it on
					// the next line.
					it = new StorageIt( -1);
					it.fromJSONObject(st);
					storages.add(it);
				}
			}
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}
	}

	public List<StorageIt> getStorages() {
		return storages;
	}

	public void setStorages(List<StorageIt> storages) {
		this.storages = storages;
	}

	public int getVersion() {
		return version;
	}
}
