/*
 * Describes one fault report for a device and serializes it as an upload request with op "07",
 * carrying device number, type, code, description and date. Type and code are copied from a Codes
 * value at construction. The protected setters can replace any field before toJSONObject is
 * called.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import com.bradator.libtmnsync.faults.Codes;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Fault extends UploadObj {
	private String type = null;
	private String code = null;
	private String desc = null;
	private Date date = null;
	
	public Fault(String deviceno, Codes code, String desc, Date date) {
		super(deviceno);
		this.type = code.getType();
		this.code = code.getCode();
		this.desc = desc;
		this.date = date;
	}
	
	@Override
	protected String getName() {
		return "Fault";
	}
	
	@Override
	protected JSONObject toJSONObject() throws SyncException {
		if (LfStr.isEmpty(deviceno)) {
			throw new SyncException(getClass().getName() + "# Invalid Deviceno  " + deviceno);
		}
		
		Log.d("Upload", getClass().getName() + "# toJSONObject");
		JSONObject param = new JSONObject();
		try {
			param.put("op", "07");
			param.put("deviceno", deviceno);
			param.put("type", getType());
			param.put("code", getCode());
			param.put("desc", getDesc());
			param.put("date", getDate() == null ? sdf.format(new Date()) : sdf.format(getDate()));
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}
		
		return param;
	}
	
	@Override
	protected void fromJSONObject(JSONObject obj) throws SyncException {
	}

	private String getType() {
		return type;
	}

	protected void setType(String type) {
		this.type = type;
	}

	private String getCode() {
		return code;
	}

	protected void setCode(String code) {
		this.code = code;
	}

	private String getDesc() {
		return desc;
	}

	protected void setDesc(String desc) {
		this.desc = desc;
	}

	public Date getDate() {
		return date;
	}

	protected void setDate(Date date) {
		this.date = date;
	}
}
