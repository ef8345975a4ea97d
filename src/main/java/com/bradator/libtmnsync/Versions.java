/*
 * Reports the device's current data versions with op code 01. Each version field is an Integer
 * that stays null until set, and toJSONObject writes only the non-null ones, so unset entries are
 * left out of the upload rather than sent as zero. fromJSONObject reads the same keys plus the
 * string tmn_f, turning missing keys into null. toString prints null numbers as -1.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Versions extends UploadObj {
	
	/***
	 * 储货配置文件
	 */
	private Integer	storage = null;
	
	/***
	 * 商品基础数据
	 */
	private Integer	goods = null;
	
	/***
	 * 设置参数
	 */
	private Integer	tmn = null;
	
	/***
	 * 设置参数
	 */
	private String tmn_f = null;
	
	private Integer trade = null;
	
	private Integer access = null;

	private Integer gsmSig = null;
	
	public Versions(String deviceno) {
		super(deviceno);

	}


	/**
	 * 储货配置文件
	 * @return
	 */
	public Integer getStorage() {
		return storage;
	}

	/**
	 * 储货配置文件
	 * @param storage
	 */
	public void setStorage(Integer storage) {
		this.storage = storage;
	}


	/**
	 * 商品基础数据
	 * @return
	 */
	public Integer getGoods() {
		return goods;
	}

	/**
	 * 商品基础数据
	 * @param goods
	 */
	public void setGoods(Integer goods) {
		this.goods = goods;
	}


	/**
	 * 设置参数
	 * @return
	 */
	public Integer getTmn() {
		return tmn;
	}

	/**
	 * 设置参数
	 * @param tmn
	 */
	public void setTmn(Integer tmn) {
		this.tmn = tmn;
	}


	public Integer getTrade() {
		return trade;
	}

	/**
	 * 交易参数
	 * @param trade
	 */
	public void setTrade(Integer trade) {
		this.trade = trade;
	}

	public Integer getAccess() {
		return access;
	}
	/**
	 * 门禁文件
	 * @param access
	 */	
	public void setAccess(Integer access) {
		this.access = access;
	}

	public void setGsmSig(Integer gsmSig) {
		this.gsmSig = gsmSig;
	}


	@Override
	protected String getName() {
		// Returns the fully qualified class name, so the log line in TmnUpload.sync includes the
		// package, unlike Trans, which returns a short fixed name.
		return this.getClass().getName();
	}

	@Override
	protected JSONObject toJSONObject() throws SyncException {

		if (LfStr.isEmpty(deviceno)) {
			throw new SyncException(getClass().getName() + "# Invalid Deviceno  " + deviceno);
		}
		
		Log.d("Upload", getClass().getName() + "# toJSONObject");
		
		JSONObject param = new JSONObject();
		try {
			// 操作类型
			param.put("op", "01");
			
			// 设备号
			param.put("deviceno", deviceno);
			
			// 储货
			if (null != getStorage()) {
				param.put("storage", getStorage());
			}

			// 商品
			if (null != getGoods()) {
				param.put("goods", getGoods());
			}
			
			// TMN
			if (null != getTmn()) {
				param.put("tmn", getTmn());
			}
			
			// 门禁文件
			if (null != getAccess()) {
				param.put("access", getAccess());
			}
			
			// TradeParas
			if (null != getTrade()) {
				param.put("trade", getTrade());
			}
			// GSM signal quality
			if (gsmSig != null) {
				param.put("gsmSig", gsmSig.intValue());
			}
			
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}

		// With the values set in TmnUpload.test, the result holds op "01", deviceno, storage 23,
		// goods 20 and gsmSig 14, and has no tmn, access or trade keys.
		return param;
	}
	

	@Override
	protected void fromJSONObject(JSONObject obj) throws SyncException {
		setGoods(getInteger(obj, "goods"));

		setStorage(getInteger(obj, "storage"));

		setTmn(getInteger(obj, "tmn"));
		tmn_f = getString(obj, "tmn_f");

		setAccess(getInteger(obj, "access"));
		setTrade(getInteger(obj, "trade"));

		// gsmSig is not read from the JSON but reset to -1, so a later toJSONObject sends gsmSig
		// -1 instead of leaving the key out.
		setGsmSig(-1);
	}


	/**
	 * @return the tmn_f
	 */
	public String getTmn_f() {
		return tmn_f;
	}


	@Override
	public String toString() {
		// Here -1 only marks null, which prints the same as a field actually holding -1, such as
		// gsmSig after fromJSONObject.
		return "{storage:" + (storage==null?-1:storage.intValue()) + ", goods:" + (goods==null?-1:goods.intValue())
				+ ", tmn:" + (tmn==null?-1:tmn.intValue()) 
				+ ", tmn_f:\"" + tmn_f + "\""
				+ ", trade:" + (trade==null?-1:trade.intValue()) 
				+ ", access:" + (access==null?-1:access.intValue())
				+ ", gsmSig:" + (gsmSig==null?-1:gsmSig.intValue()) + "}";
	}
	
	
}
