/*
 * One storage slot identified by an order number, with an optional remaining count, goods id,
 * selling price, capacity and error value. These are exchanged with the server under the
 * one-letter keys o, n, g, p, m and e. toJSONObject writes only non-null fields, which is how the
 * StorageItCnt, StorageItErr and StorageItGoods subclasses send partial updates. fromJSONObject
 * reads all six keys back and leaves absent ones null.
 */
package com.bradator.libtmnsync;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageIt {
	protected Integer orderNo = null;
	protected Integer remain = null;
	protected Integer goodsId = null;
	protected Integer sellingPrice = null; // 商品价格
	protected Integer capacity = null; // 商品容量
	protected Integer error = null;
	
	public StorageIt(Integer orderNo) {
		this.orderNo = orderNo;
	}
	
	/**
	 * Watch the argument order: sellingPrice comes before goodsId, the reverse of the field
	 * declarations.
	 */
	public StorageIt(Integer orderNo, Integer remain, Integer sellingPrice, Integer goodsId, Integer capacity, Integer error) {
		this.orderNo = orderNo;
		this.remain = remain;
		this.sellingPrice = sellingPrice;
		this.goodsId = goodsId;
		this.capacity = capacity;
		this.error = error;
	}
	
	public Integer getOrderNo() {
		return orderNo;
	}

	public void setRemain(Integer remain) {
		this.remain = remain;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public Integer getSellingPrice() {
		return sellingPrice;
	}

	public void setSellingPrice(Integer sellingPrice) {
		this.sellingPrice = sellingPrice;
	}

	public Integer getCapacity() {
		return capacity;
	}

	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}

	public void setError(Integer error) {
		this.error = error;
	}

	/**
	 * Because null fields are skipped, the server sees only the keys that are set and never
	 * receives an explicit empty value. For example, orderNo 3 with remain 7 and everything else
	 * null gives {"o":3,"n":7}.
	 */
	protected JSONObject toJSONObject() throws SyncException {
		JSONObject obj = new JSONObject();
		try {
			if (null != orderNo) {
				obj.put("o", orderNo.intValue());
			}
			if (null != getRemain()) {
				obj.put("n", getRemain().intValue());
			}
			if (null != goodsId) {
				obj.put("g", goodsId.intValue());
			}
			if (null != sellingPrice) {
				obj.put("p", sellingPrice.intValue());
			}
			if (null != getCapacity()) {
				obj.put("m", getCapacity().intValue());
			}
			if (null != error) {
				obj.put("e", error.intValue());
			}
		} catch (JSONException e) {
			throw new SyncException("orderNo:" + orderNo.intValue() + "-" + e.getMessage());
		}

		return obj;
	}

	/**
	 * Overwrites every field including orderNo. The -1 that Storages passes to the constructor is
	 * therefore replaced by the o value, or by null if o is absent.
	 */
	protected void fromJSONObject(JSONObject obj) {
		orderNo = getInteger(obj, "o");
		remain = getInteger(obj, "n");
		goodsId = getInteger(obj, "g");
		sellingPrice = getInteger(obj, "p");
		capacity = getInteger(obj, "m");
		error = getInteger(obj, "e");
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
		return "{orderNo:" + orderNo + ", remain:" + getRemain() + ", goodsId:" + goodsId + ", sellingPrice:"
				+ sellingPrice + ", capacity:" + getCapacity() + ", error:" + error + "}";
	}

	public Integer getRemain() {
		return remain;
	}
}
