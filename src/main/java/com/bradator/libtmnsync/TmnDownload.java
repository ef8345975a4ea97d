/*
 * Client for the terminal download API. Each public Download method checks that the device number
 * is exactly 8 characters, builds a JSON request with its own op code and options, passes it to
 * sync, and hands the parsed reply to a result type's fromJSONObject. sync sends the request text
 * to the configured url through TmnJsonSync and parses the reply, turning null or malformed
 * replies into SyncException. IOException from the transport passes straight through to the
 * caller. Two static helpers build app and image download addresses without any network call, and
 * test runs every download in turn.
 */
package com.bradator.libtmnsync;

import android.util.Log;

import com.bradator.libtmnsync.entities.TmnJsonSync;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TmnDownload {
    private TmnJsonSync tmnJsonSync = new TmnJsonSync();
    /**
     * The endpoint can be overridden with the tmn.download.url system property, read once when
     * each instance is created.
     */
    private String url = System.getProperty("tmn.download.url", "http://tmn.vending.example/api/tmn/data");

    private static final String TAG = "TMN";

    /**
     * Shared by every Download method; type appears only in log and error text. JSON parse errors
     * are rethrown keeping only their message, not the original stack.
     */
    private JSONObject sync(JSONObject jsonObject, String type)
            throws SyncException, IOException {
        if (null == jsonObject) {
            throw new SyncException("sync# Invalid JSONObject null");
        }

        Log.d(TAG, "请求：" + type);
        String rst = tmnJsonSync.Download(jsonObject.toString(), this.url);
        if (null == rst) {
            throw new SyncException(type + "# Response null");
        }
        JSONObject result = null;
        try {
            result = new JSONObject(rst);
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        if (null == result) {
            throw new SyncException(type + "# Response Invalid " + rst);
        }

        return result;
    }

    /**
     * Rejects a null, empty or wrong-length deviceno before any request is sent; for example, a
     * 7-character number throws without touching the network. The reply is parsed by a Versions
     * built with the same deviceno.
     */
    public Versions DownloadVersions(String deviceno) throws SyncException,
            IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException("DownloadVersions# Invalid deviceno "
                    + deviceno);
        }
        try {
            param.put("op", "04");
            param.put("deviceno", deviceno);
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        JSONObject result = sync(param, "DownloadVersions");

        Versions versions = new Versions(deviceno);
        versions.fromJSONObject(result);

        return versions;
    }

    /**
     * startOrder and count are added only when positive, so passing 0 for either omits that key
     * from the request. changedOnly is sent as the string yes or no. withkey and return are always
     * yes and obj, as in the other object downloads.
     */
    public Storages DownloadStorages(String deviceno, boolean changedOnly,
                                     int startOrder, int count) throws SyncException, IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException("DownloadStorages# Invalid deviceno "
                    + deviceno);
        }
        try {
            param.put("op", "05");
            param.put("deviceno", deviceno);
            if (startOrder > 0) {
                param.put("start", startOrder);
            }
            if (count > 0) {
                param.put("count", count);
            }
            param.put("changedonly", changedOnly ? "yes" : "no");
            param.put("withkey", "yes");
            param.put("return", "obj");
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        JSONObject result = sync(param, "DownloadStorages");

        Storages storages = new Storages(deviceno);
        storages.fromJSONObject(result);

        return storages;
    }

    /**
     * Same request as DownloadStorages, except changedonly is fixed at no and an extra attrs key
     * is set to all.
     */
    public Storages DownloadStoragesWithAll(String deviceno, int startOrder,
                                            int count) throws SyncException, IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException(
                    "DownloadStoragesWithAll# Invalid deviceno " + deviceno);
        }
        try {
            param.put("op", "05");
            param.put("deviceno", deviceno);
            if (startOrder > 0) {
                param.put("start", startOrder);
            }
            if (count > 0) {
                param.put("count", count);
            }
            param.put("attrs", "all");
            param.put("changedonly", "no");
            param.put("withkey", "yes");
            param.put("return", "obj");
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        JSONObject result = sync(param, "DownloadStoragesWithAll");

        Storages storages = new Storages(deviceno);
        storages.fromJSONObject(result);

        return storages;
    }

    /**
     * A reply without a goods array makes Goods.fromJSONObject throw SyncException, which reaches
     * the caller.
     */
    public Goods DownloadGoods(String deviceno) throws SyncException,
            IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException("DownloadGoods# Invalid deviceno "
                    + deviceno);
        }
        try {
            param.put("op", "06");
            param.put("deviceno", deviceno);
            param.put("withkey", "yes");
            param.put("return", "obj");
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        JSONObject result = sync(param, "DownloadGoods");
        Goods goods = new Goods();
        goods.fromJSONObject(result);
        return goods;
    }

    /**
     * Unlike the storage and goods parsers, AccessParas accepts a reply missing every field and
     * returns an object of nulls with version -1.
     */
    public AccessParas DownloadAccess(String deviceno) throws SyncException,
            IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException("DownloadAccess# Invalid deviceno "
                    + deviceno);
        }
        try {
            param.put("op", "08");
            param.put("deviceno", deviceno);
            param.put("withkey", "yes");
            param.put("return", "obj");
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }
        JSONObject result = sync(param, "DownloadAccess");
        AccessParas accessParas = new AccessParas();
        accessParas.fromJSONObject(result);
        return accessParas;
    }

    /**
     * Same request shape as DownloadAccess with op 09; interpreting the reply is left to
     * TradeParas.fromJSONObject.
     */
    public TradeParas DownloadTradeParas(String deviceno) throws SyncException,
            IOException {
        JSONObject param = new JSONObject();
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8) {
            throw new SyncException("DownloadTradeParas# Invalid deviceno "
                    + deviceno);
        }
        try {
            param.put("op", "09");
            param.put("deviceno", deviceno);
            param.put("withkey", "yes");
            param.put("return", "obj");
        } catch (JSONException e) {
            throw new SyncException(e.getMessage());
        }

        JSONObject result = sync(param, "DownloadTradeParas");
        TradeParas tradeParas = new TradeParas();
        tradeParas.fromJSONObject(result);
        return tradeParas;
    }

    /**
     * Runs each download in its own try block, so a failure in one is logged and the next still
     * runs. The storage request asks for 3 slots starting at order 1.
     */
    public static void test(String deviceno) {
        TmnDownload tmnDownload = new TmnDownload();
        Versions versions;
        AccessParas accessParas;
        TradeParas tradeParas;
        Storages storages;
        Goods goods;
        Integer ver = null;

        // 获取版本号
        try {
            versions = tmnDownload.DownloadVersions(deviceno);
            Log.d(TAG, "DownloadVersions:" + versions.toJSONObject().toString());
            ver = versions.getAccess();
            ver = versions.getTmn();
            versions.getTmn_f();
            ver = versions.getTrade();
            ver = versions.getStorage();
            ver = versions.getGoods();
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // 获取接入参数
        try {
            accessParas = tmnDownload.DownloadAccess(deviceno);
            if (null != accessParas) {
                Log.d(TAG,
                        "DownloadAccess(ver:" + accessParas.getVersion() + "):"
                        + accessParas.toString());
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // 获取交易参数
        try {
            tradeParas = tmnDownload.DownloadTradeParas(deviceno);
            // Trade parameters are logged only when getTrades is non-null; otherwise the result is
            // dropped silently.
            if (null != tradeParas && null != tradeParas.getTrades()) {
                Log.d(TAG, "DownloadTradeParas(ver:" + tradeParas.getVersion()
                        + "):" + tradeParas.toString());
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // 获取货道
        try {
            storages = tmnDownload.DownloadStorages(deviceno, false, 1, 3);
            // An empty storages array gives an empty, non-null list, so only the version line is
            // logged.
            if (null != storages.getStorages()) {
                Log.d(TAG, "DownloadStorages ver:" + storages.getVersion());
                for (StorageIt sIt : storages.getStorages()) {
                    Log.d(TAG, "DownloadStorages: 货道号:" + sIt.getOrderNo()
                            + ", 商品id:" + sIt.getGoodsId() + ", 价格:"
                            + sIt.getSellingPrice() + ", 容量:" + sIt.getCapacity());
                }
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        // 获取商品
        try {
            goods = tmnDownload.DownloadGoods(deviceno);
            if (null != goods.getGoods()) {
                Log.d(TAG, "DownloadGoods ver:" + goods.getVersion());
                for (GoodsIt gIt : goods.getGoods()) {
                    Log.d(TAG, "DownloadGoods:商品名称:" + gIt.getName()
                            + ", 商品id:" + gIt.getGoodsId() + ", 参考价格:"
                            + gIt.getDefprice());
                }
            }
        } catch (SyncException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    //获取APP下载地址
    public static String getTmnAppDownloadUrl(String deviceno, String tmn_f)
            throws SyncException {
        // Builds the address by string concatenation with no network call. deviceno must be
        // exactly 8 characters and tmn_f exactly 40, otherwise SyncException reports both values.
        if (LfStr.isEmpty(deviceno) || LfStr.isEmpty(tmn_f)
                || deviceno.length() != 8 || tmn_f.length() != 40) {
            throw new SyncException("getTmnAppDownloadUrl# "
                    + "INVALID deviceno(" + deviceno + ") or "
                    + "tmn_f(" + tmn_f + ")");
        }
        return "https://tmn.vending.example/app/download?d=" + deviceno + "&f="
                + tmn_f;
    }

    //获取商品图片下载地址
    public static String getImageUrl(String deviceno, int goods_id)
            throws SyncException {
        // goods_id must be at least 1. For deviceno 12345678 and goods_id 5, the query part is
        // d=12345678&i=5.
        if (LfStr.isEmpty(deviceno) || deviceno.length() != 8 || goods_id < 1) {
            throw new SyncException("getImageUrl# "
                    + "INVALID deviceno(" + deviceno + ") or "
                    + "goods_id(" + goods_id + ")");
        }
        return "http://tmn.vending.example/app/image?d=" + deviceno + "&i="
                + goods_id;
    }
}
