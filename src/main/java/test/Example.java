/*
 * Exercises the library's download and upload calls for one device number and logs each result or
 * error. test_download fetches versions, then access, trade, storage and goods data. test_upload
 * syncs a Versions, a transaction, a storage list and a fault. Each call sits in its own try
 * block, so a SyncException or IOException is logged and the following step still runs.
 */
package test;

import android.util.Log;

import com.bradator.libtmnsync.AccessParas;
import com.bradator.libtmnsync.Fault;
import com.bradator.libtmnsync.Goods;
import com.bradator.libtmnsync.GoodsIt;
import com.bradator.libtmnsync.StorageIt;
import com.bradator.libtmnsync.StorageItCnt;
import com.bradator.libtmnsync.StorageItErr;
import com.bradator.libtmnsync.StorageItGoods;
import com.bradator.libtmnsync.Storages;
import com.bradator.libtmnsync.SyncException;
import com.bradator.libtmnsync.TmnDownload;
import com.bradator.libtmnsync.TmnUpload;
import com.bradator.libtmnsync.TradeParas;
import com.bradator.libtmnsync.Trans;
import com.bradator.libtmnsync.Versions;
import com.bradator.libtmnsync.faults.Codes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Example {
    public static void test_download(String deviceno) {
        final String TAG = "DownloadTest";
        TmnDownload tmnDownload = new TmnDownload();
        Integer ver = null;
        try {
            Versions versions = tmnDownload.DownloadVersions(deviceno);
            Log.d(TAG, "DownloadVersions:" + versions.toString());
            // ver keeps only the value of the latest getter assigned to it.
            ver = versions.getAccess();
            ver = versions.getTmn();
            String app_flag_str = versions.getTmn_f();
            TmnDownload.getTmnAppDownloadUrl(deviceno, app_flag_str);
            ver = versions.getTrade();
            ver = versions.getStorage();
            ver = versions.getGoods();
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        try {
            AccessParas accessParas = tmnDownload.DownloadAccess(deviceno);
            if (accessParas != null) {
                Log.d(TAG, "DownloadAccess(ver:" + accessParas.getVersion() + "):" + accessParas.toString());
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        try {
            TradeParas tradeParas = tmnDownload.DownloadTradeParas(deviceno);
            // Logs only when trade data is present, not merely when the object exists.
            if (tradeParas != null && tradeParas.getTrades() != null) {
                Log.d(TAG, "DownloadTradeParas(ver:" + tradeParas.getVersion() + "):" + tradeParas.toString());
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        try {
            Storages storages = tmnDownload.DownloadStorages(deviceno, false, 1, 3);
            if (storages.getStorages() != null) {
                Log.d(TAG, "DownloadStorages ver:" + storages.getVersion());
                // Each entry is logged with its order number, goods id, selling price and
                // capacity.
                for (StorageIt sIt : storages.getStorages()) {
                    Log.d(TAG, "DownloadStorages: 货道号:" + sIt.getOrderNo() + ", 商品id:" + sIt.getGoodsId() + ", 价格:" + sIt.getSellingPrice() + ", 容量:" + sIt.getCapacity());
                }
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        try {
            Goods goods = tmnDownload.DownloadGoods(deviceno);
            if (goods.getGoods() != null) {
                Log.d(TAG, "DownloadGoods ver:" + goods.getVersion());
                for (GoodsIt gIt : goods.getGoods()) {
                    Log.d(TAG, "DownloadGoods:" + "商品名称:" + gIt.getName() + ", 商品id:" + gIt.getGoodsId() + ", 参考价格:" + gIt.getDefprice());
                    // Image URLs are requested only for goods that carry an id.
                    if (gIt.getGoodsId() != null) {
                        TmnDownload.getImageUrl(deviceno, gIt.getGoodsId());
                    }
                }
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
    public static void test_upload(String deviceno) {
        final String TAG = "UploadTest";
        TmnUpload tmnUpload = new TmnUpload();
        // Only storage, goods and GsmSig are set on top of the device number before syncing.
        Versions versions = new Versions(deviceno);
        versions.setStorage(23);
        versions.setGoods(20);
        versions.setGsmSig(14);
        try {
            // sync is called with a different argument type in each block: Versions, Trans,
            // Storages and Fault.
            tmnUpload.sync(versions);
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        Trans trans = new Trans(deviceno);
        // Math.random() * 100 cast to int gives 0 to 99; for example 0.4273 becomes 42.
        trans.setAmt((int) (Math.random() * 100));
        trans.setStorageNo(4);
        trans.setState(2);
        trans.setGoodsid(2);
        trans.setType(2);
        // Appends 0 to 99 to an 11-digit prefix, so the card number has 12 or 13 digits.
        trans.setCardNo("65532100000" + (int) (Math.random() * 100));
        // Both payment and pick time are set to the current moment.
        trans.setPaid_at(new Date());
        trans.setPick_at(new Date());
        try {
            tmnUpload.sync(trans);
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        Storages storages = new Storages(deviceno);
        List<StorageIt> lst = new ArrayList<StorageIt>();
        StorageIt st5 = new StorageIt(5);
        st5.setGoodsId(2);
        lst.add(st5);
        // Adding StorageItGoods, StorageItCnt and StorageItErr to a List<StorageIt> compiles only
        // because they are subtypes of StorageIt, so one sync call carries all five kinds of
        // entry.
        lst.add(new StorageIt(3,7, 26, 1, 10, 0));
        lst.add(new StorageItGoods(1, 35, 1));
        lst.add(new StorageItCnt(2,7));
        lst.add(new StorageItErr(4, 1));

        storages.setStorages(lst);

        try {
            tmnUpload.sync(storages);
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
        // Builds the fault from a Codes constant, a free-text note and the current time.
        Fault fault = new Fault(deviceno, Codes.STORAGE_MOTO_NOT_FOUND, "初始化时发生的", new Date());
        try {
            tmnUpload.sync(fault);
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        }
    }
}
