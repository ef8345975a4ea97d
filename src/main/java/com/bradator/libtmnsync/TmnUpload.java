/*
 * Sends one UploadObj at a time to a remote endpoint. sync checks the object, has it build its own
 * JSONObject through toJSONObject, logs its getName value, and passes the serialized text with the
 * url to a shared TmnJsonSync. test builds a Versions, a Trans, a Storages list and a Fault for
 * one device number and syncs each in turn. It logs any SyncException or IOException instead of
 * rethrowing it, so a failure on one object does not stop the later ones.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import com.bradator.libtmnsync.entities.TmnJsonSync;
import com.bradator.libtmnsync.faults.Codes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TmnUpload {
	
	private static final String TAG = "TMN";
	
	private TmnJsonSync tmnJsonSync = new TmnJsonSync();
	
    /**
     * The tmn.upload.url system property overrides the endpoint; it is read when each instance is
     * constructed, and the built-in default applies otherwise.
     */
    private String url = System.getProperty("tmn.upload.url", "http://tmn.sync-host.example/api/tmn/data");

	
	public void sync(UploadObj uploadObj) throws SyncException, IOException
	{
		if (uploadObj == null)
		{
			throw new SyncException("sync# Invalid UploadObj null");
		}

		// toJSONObject throws SyncException on an empty deviceno, so an invalid object never
		// reaches tmnJsonSync.
		JSONObject param = uploadObj.toJSONObject();
		
		Log.d(TAG, "上报：" + uploadObj.getName());
		

		tmnJsonSync.Upload(param.toString(), url);
	}
	
	public static void test(String deviceno)
	{
		TmnUpload tmnUpload = new TmnUpload();

		Versions ver = new Versions(deviceno);
		ver.setStorage(23);
		ver.setGoods(20);
		ver.setGsmSig(14);
		try {
			tmnUpload.sync(ver);
		} catch (SyncException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		
		Trans trans = new Trans(deviceno);
		// The amount is a random 0..99 and the card suffix a random 0..99, so repeated test runs
		// upload distinguishable transactions.
		trans.setAmt((int)(Math.random()*100));
		trans.setStorageNo(4);
		trans.setState(2);
		trans.setGoodsid(2);
		trans.setType(2);
		trans.setCardNo("65532100000"+(int)(Math.random()*100));
		trans.setPaid_at(new Date());
		trans.setPick_at(new Date());
		try {
			tmnUpload.sync(trans);
		} catch (SyncException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		Storages sgs = new Storages(deviceno);
		List<StorageIt> lst = new ArrayList<StorageIt>();
		StorageIt st5 = new StorageIt(5);
		st5.setGoodsId(2);
		lst.add( st5 );
		lst.add( new StorageIt(3, 7, 26, 1, 10, 0));
		lst.add( new StorageItGoods(1, 35, 1));
		lst.add( new StorageItCnt(2, 7));
		lst.add( new StorageItErr(4, 1));
		
		sgs.setStorages(lst);
		
		try {
			tmnUpload.sync(sgs);
		} catch (SyncException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		
		Fault flt = new Fault(deviceno, Codes.STORAGE_MOTO_NOT_FOUND, "初始化时发生的", new Date());
		
		try {
			tmnUpload.sync(flt);
		} catch (SyncException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		
	}

}
