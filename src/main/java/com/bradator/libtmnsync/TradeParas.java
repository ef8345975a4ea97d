/*
 * Parses a version number and a trades array into a list of TradeParaIt entries. version falls
 * back to -1 when absent, but a missing or malformed trades array raises SyncException carrying
 * the JSON message.
 */
package com.bradator.libtmnsync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeParas {
	private int version = -1;
	private List<TradeParaIt> trades = null;	

	protected void fromJSONObject(JSONObject obj) throws SyncException
	{
		try {
			version = obj.getInt("version");
		} catch (JSONException e) {
			version = -1;
		}
		
		JSONArray sts;
		try {
			sts = obj.getJSONArray("trades");
			
			// Replaced on every parse, so a second fromJSONObject call discards the entries of the
			// first.
			trades = new ArrayList<TradeParaIt>();
			
			TradeParaIt it = null;
			for (int i=0; i<sts.length(); i++) {
				JSONObject st = sts.getJSONObject(i);
				if (st != null) {
					it = new TradeParaIt();
					it.fromJSONObject(st);
					
					this.getTrades().add(it);
				}
			}
						
		} catch (JSONException e) {
			throw new SyncException(e.getMessage());
		}
	}
	@Override
	public String toString() {
		String ret = "[";
		for (TradeParaIt it: this.getTrades()) {
			// ret is the literal "[" only before the first append, so the reference comparison
			// puts a comma before every entry except the first.
			ret = ret + (ret != "["?",":"") + it.toString();
		}
		ret = ret + "]";
		return ret;
	}
	public List<TradeParaIt> getTrades() {
		return trades;
	}
	public int getVersion() {
		return version;
	}
	
}
