/*
 * Runs Example's download and upload routines against a TmnServer on a free port, then checks them
 * through the log Robolectric captures and the uploads the server kept, with every expected value
 * read from the same data file.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tmnserver.TmnServer;

/**
 * The host's part for the library's example: starts the stand-in TMN server with
 * stubs/tmn-data.json, points the library at it and runs Example's downloads and uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {
    private TmnServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void exampleDownloadsAndUploadsThroughTheStandIn() throws Exception {
        // Port 0 binds any free port; url() below gives the one chosen.
        server = new TmnServer("stubs/tmn-data.json", 0);
        System.setProperty("tmn.download.url", server.url());
        System.setProperty("tmn.upload.url", server.url());
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/tmn-data.json")),
                StandardCharsets.UTF_8));
        String deviceno = data.getString("deviceno");

        Example.test_download(deviceno);
        Example.test_upload(deviceno);

        StringBuilder logged = new StringBuilder();
        // Entries under every tag are checked, not only the library's, and none may reach ERROR.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag + ": " + item.msg, item.type < Log.ERROR);
            logged.append(item.msg).append('\n');
        }
        String log = logged.toString();
        assertTrue(log, log.contains(data.getJSONObject("versions").getString("tmn_f")));
        assertTrue(log, log.contains("DownloadAccess(ver:" + data.getJSONObject("access").getInt("version")
                + "):{title:\"" + data.getJSONObject("access").getString("title") + "\""));
        JSONObject trade = data.getJSONObject("trade");
        assertTrue(log, log.contains("DownloadTradeParas(ver:" + trade.getInt("version") + "):[{tag:\""
                + trade.getJSONArray("trades").getJSONObject(0).getString("tag") + "\""));
        JSONArray lanes = data.getJSONObject("storages").getJSONArray("storages");
        // Exactly the first three lanes must be logged, each with its order, goods id, price and
        // capacity; the fourth lane's order must not appear as a lane line.
        for (int i = 0; i < 3; i++) {
            JSONObject lane = lanes.getJSONObject(i);
            assertTrue(log, log.contains("货道号:" + lane.getInt("o") + ", 商品id:" + lane.getInt("g")
                    + ", 价格:" + lane.getInt("p") + ", 容量:" + lane.getInt("m")));
        }
        assertTrue(log, !log.contains("货道号:" + lanes.getJSONObject(3).getInt("o") + ","));
        JSONArray goods = data.getJSONObject("goods").getJSONArray("goods");
        // Every goods item in the file must be logged with its name, id and reference price.
        for (int i = 0; i < goods.length(); i++) {
            JSONObject it = goods.getJSONObject(i);
            assertTrue(log, log.contains("商品名称:" + it.getString("n") + ", 商品id:" + it.getInt("i")
                    + ", 参考价格:" + it.getInt("p")));
        }

        List<String> ops = new ArrayList<String>();
        for (JSONObject upload : server.uploads()) {
            // Every upload must carry the file's deviceno and the four must arrive as versions,
            // trans, storages and fault.
            assertEquals(deviceno, upload.getString("deviceno"));
            ops.add(upload.getString("op"));
        }
        assertEquals(List.of("01", "02", "03", "07"), ops);
    }
}
