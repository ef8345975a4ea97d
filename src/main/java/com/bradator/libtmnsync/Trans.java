/*
 * Represents one sale transaction, uploaded with op code 02. Callers fill it through the public
 * setters, and toJSONObject first checks deviceno. It then writes the numeric fields as set (-1,
 * or 0 for goodsid, when unset) and fills in any missing card number, serial, payment time and
 * pick time. The generated values are stored back into the fields, so serializing the same object
 * again reuses them. fromJSONObject does nothing.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Trans extends UploadObj {
	
	private	int	amt	= -1;
	private	int	storageNo = -1;
	private	int	state = -1;
	private	int	goodsid	= 0;
	private	int	type = -1;
	private	String	cardNo = null;
	private	String	serial = null;
	private	Date	paid_at = null;
	private	Date	pick_at = null;

	public Trans(String deviceno) {
		super(deviceno);
		
	}

	/**
	 * Returns 0..99, that is one or two digits.
	 */
	private int randomInt() {
		return (int)(Math.random()*100);
	}
	/**
	 * Concatenates eight randomInt values, giving 8 to 16 digits; 7, 42 and 3 as the first three
	 * values give the prefix 7423.
	 */
	private String randomCardNo() {
		return "" + randomInt() + randomInt() + randomInt() + randomInt() + randomInt() + randomInt() + randomInt() + randomInt();
	}
	
	/**
	 * Same scheme with six values, giving 6 to 12 digits.
	 */
	private String randomSerial() {
		return "" + randomInt() + randomInt() + randomInt() + randomInt() + randomInt() + randomInt();
	}
	
	@Override
	protected String getName() {
		return "Trans";
	}
	
	@Override
	protected JSONObject toJSONObject() throws SyncException {

		// Validation runs before any default is generated, so a rejected object keeps its fields
		// unchanged.
		if (LfStr.isEmpty(deviceno)) {
			throw new SyncException(getClass().getName() + "# Invalid Deviceno  " + deviceno);
		}
		
		Log.d("Upload", getClass().getName() + "# toJSONObject");
		
		JSONObject param = new JSONObject();
		try {
			
			param.put("op", "02");
			
			// 设备号
			param.put("deviceno", deviceno);

			// 金额
			param.put("amt", getAmt());
			
			// 储货编号
            param.put("storageNo", getStorageNo());

            // 出货状态
            param.put("state", getState());

            // 商品编号
            param.put("goodsid", getGoodsid());
            
            // 类型
            param.put("type", getType());
            
            // 卡号
            if (getCardNo() == null) {
            	// 随机号
            	setCardNo(deviceno + "-" + randomCardNo());
            }
            // A generated card number is deviceno, a dash and randomCardNo, and it stays on the
            // object for later calls.
            param.put("cardNo", getCardNo());
            
            // 流水号
            if (getSerial() == null) {
            	setSerial(deviceno + "-" + randomSerial());
            }
            param.put("serial", getSerial());
            
            // 支付时间
            if (getPaid_at() == null) {
            	setPaid_at(new Date());
            }
            // Dates are formatted with the shared sdf pattern yyyy/MM/dd HH:mm:ss in the JVM's
            // default time zone.
            param.put("paid_at", sdf.format(getPaid_at()));
            
            //出货的时间
            if (getPick_at() == null) {
                // The pick time falls back to the payment time, which the step above has just made
                // non-null, so these two blocks must stay in this order.
                setPick_at(getPaid_at());
            }
            param.put("pick_at", sdf.format(getPick_at()));
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}

		return param;
	}
	
	/**
	 * Empty, so parsing JSON into a Trans leaves every field unchanged.
	 */
	@Override
	protected void fromJSONObject(JSONObject obj) throws SyncException {

	}

	/**
	 * 金额
	 * @return
	 */
	private int getAmt() {
		return amt;
	}

	/**
	 * 金额
	 * @param amt
	 */
	public void setAmt(int amt) {
		this.amt = amt;
	}

	/**
	 * 储货编号
	 * @return
	 */
	private int getStorageNo() {
		return storageNo;
	}

	/**
	 * 储货编号
	 * @param storageNo
	 */
	public void setStorageNo(int storageNo) {
		this.storageNo = storageNo;
	}

	/**
	 * 出货状态
	 * @return
	 */
	private int getState() {
		return state;
	}

	/**
	 * 出货状态
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
	}


	/**
	 * 类型
	 * @return
	 */
	private int getType() {
		return type;
	}

	/**
	 * 类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * 卡号
	 * @return
	 */
	private String getCardNo() {
		return cardNo;
	}

	/**
	 * 卡号
	 * @param cardNo
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * 流水号
	 * @return
	 */
	private String getSerial() {
		return serial;
	}

	/**
	 * 流水号
	 * @param serial
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * 商品编号
	 * @return
	 */
	private int getGoodsid() {
		return goodsid;
	}

	/**
	 * 商品编号
	 * @param goodsid
	 */
	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	/**
	 * 支付时间
	 * @return
	 */
	private Date getPaid_at() {
		return paid_at;
	}

	/**
	 * 支付时间
	 * @param paid_at
	 */
	public void setPaid_at(Date paid_at) {
		this.paid_at = paid_at;
	}

	/**
	 * 出货的时间
	 * @return
	 */
	private Date getPick_at() {
		return pick_at;
	}

	/**
	 * 出货的时间
	 * @param pick_at
	 */
	public void setPick_at(Date pick_at) {
		this.pick_at = pick_at;
	}
}
