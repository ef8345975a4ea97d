/*
 * Runs the library's downloads and uploads against a TmnServer started for each test on a free
 * local port, with both library endpoints redirected to it through system properties. Expected
 * values are read from the same data file the server answers from, so the tests compare parsed
 * objects and the server's recorded uploads with that file rather than with fixed literals.
 * start() and stop() bracket every test because the server, the parsed data and its deviceno are
 * shared fields. The error tests re-point the properties at a closed port or at a path with no
 * handler.
 */
package com.bradator.libtmnsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bradator.libtmnsync.faults.Codes;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tmnserver.TmnServer;

/** Each download and upload against the stand-in TMN server, then the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TmnSyncTest {
    /**
     * Relative to the working directory; the server and start() both read it, so expected values
     * and replies always come from one file.
     */
    private static final String DATA = "stubs/tmn-data.json";
    private TmnServer server;
    private JSONObject data;
    private String deviceno;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick any free port; url() then reports the one bound, which is
        // why pointAt must follow construction.
        server = new TmnServer(DATA, 0);
        pointAt(server.url());
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        deviceno = data.getString("deviceno");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void pointAt(String url) {
        // One URL serves both directions because the server dispatches on the request's op field,
        // not on the path.
        System.setProperty("tmn.download.url", url);
        System.setProperty("tmn.upload.url", url);
    }

    /**
     * Binds an ephemeral port, reads its number and closes the socket on return, so nothing should
     * be listening there and a connection attempt is refused.
     */
    private static String closedPortUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/api/tmn/data";
        }
    }

    /**
     * Exactly one upload must have been recorded and it must carry this test's deviceno; the
     * caller then checks its remaining fields.
     */
    private JSONObject onlyUpload() {
        assertEquals(1, server.uploads().size());
        JSONObject upload = server.uploads().get(0);
        assertEquals(deviceno, upload.optString("deviceno"));
        return upload;
    }

    /**
     * Compares through StorageIt.toString, so it depends on that format and field order; file lane
     * {"o":3,"n":7,"g":1,"p":26,"m":10,"e":0} must print as {orderNo:3, remain:7, goodsId:1,
     * sellingPrice:26, capacity:10, error:0}.
     */
    private static void assertLanes(JSONArray expected, List<StorageIt> lanes) throws Exception {
        assertEquals(expected.length(), lanes.size());
        for (int i = 0; i < lanes.size(); i++) {
            JSONObject lane = expected.getJSONObject(i);
            StorageIt it = lanes.get(i);
            assertEquals("{orderNo:" + lane.getInt("o") + ", remain:" + lane.getInt("n") + ", goodsId:"
                    + lane.getInt("g") + ", sellingPrice:" + lane.getInt("p") + ", capacity:" + lane.getInt("m")
                    + ", error:" + lane.getInt("e") + "}", it.toString());
        }
    }

    /**
     * Checks both the exception type and its exact message.
     */
    private static void assertSyncException(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(SyncException.class, call).getMessage());
    }

    @Test
    public void downloadStoragesFromStartOrderForCount() throws Exception {
        // The server keeps lanes whose o is at least start, up to count of them, in file order, so
        // expecting file positions 1 and 2 holds only while the first lane's o is below 2 and the
        // next two are 2 or above.
        Storages storages = new TmnDownload().DownloadStorages(deviceno, true, 2, 2);

        JSONObject expected = data.getJSONObject("storages");
        assertEquals(expected.getInt("version"), storages.getVersion());
        JSONArray lanes = expected.getJSONArray("storages");
        assertLanes(new JSONArray().put(lanes.get(1)).put(lanes.get(2)), storages.getStorages());
    }

    @Test
    public void downloadStoragesWithAllGivesEveryLane() throws Exception {
        // With 0 and 0 every lane of the file is expected, in file order.
        Storages storages = new TmnDownload().DownloadStoragesWithAll(deviceno, 0, 0);

        assertEquals(data.getJSONObject("storages").getInt("version"), storages.getVersion());
        assertLanes(data.getJSONObject("storages").getJSONArray("storages"), storages.getStorages());
    }

    @Test
    public void appAndImageUrlsNameTheTerminal() throws Exception {
        // The app URL is expected over https with d and f, the image URL over http with d and i.
        String tmn_f = data.getJSONObject("versions").getString("tmn_f");

        assertEquals("https://tmn.vending.example/app/download?d=" + deviceno + "&f=" + tmn_f,
                TmnDownload.getTmnAppDownloadUrl(deviceno, tmn_f));
        assertEquals("http://tmn.vending.example/app/image?d=" + deviceno + "&i=1",
                TmnDownload.getImageUrl(deviceno, 1));
    }

    @Test
    public void accessParasFromString() throws Exception {
        AccessParas full = new AccessParas();
        full.fromString(data.getJSONObject("access").toString());
        // A full access object keeps its version and every field, ports as numbers and text
        // quoted.
        assertEquals(3, full.getVersion());
        assertEquals("{title:\"Lobby machine\", balancing:\"daily\", post_url:\"http://127.0.0.1:8081/post\", "
                + "push_ip:\"127.0.0.1\", push_port:9001, posp_ip:\"127.0.0.1\", posp_port:9002}", full.toString());

        AccessParas bare = new AccessParas();
        bare.fromString("{title:\"T\"}");
        // A missing version reads as -1 and getPosp_port as null, yet toString shows missing ports
        // as -1 and missing text fields as the string "null".
        assertEquals(-1, bare.getVersion());
        assertNull(bare.getPosp_port());
        assertEquals("{title:\"T\", balancing:\"null\", post_url:\"null\", push_ip:\"null\", push_port:-1, "
                + "posp_ip:\"null\", posp_port:-1}", bare.toString());
    }

    @Test
    public void uploadVersions() throws Exception {
        Versions versions = new Versions(deviceno);
        versions.setStorage(23);
        versions.setTrade(7);
        versions.setGsmSig(14);
        new TmnUpload().sync(versions);

        JSONObject sent = onlyUpload();
        assertEquals("01", sent.getString("op"));
        assertEquals(23, sent.getInt("storage"));
        assertEquals(7, sent.getInt("trade"));
        assertEquals(14, sent.getInt("gsmSig"));
        // Only the three set counters are checked; the goods check pins that a field never set is
        // not sent.
        assertFalse(sent.has("goods"));
    }

    @Test
    public void uploadTransFillsInCardSerialAndTimes() throws Exception {
        Trans trans = new Trans(deviceno);
        trans.setAmt(350);
        trans.setStorageNo(4);
        trans.setState(2);
        trans.setGoodsid(1);
        trans.setType(2);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        new TmnUpload().sync(trans);

        JSONObject sent = onlyUpload();
        assertEquals("02", sent.getString("op"));
        assertEquals(350, sent.getInt("amt"));
        assertEquals(4, sent.getInt("storageNo"));
        assertEquals(2, sent.getInt("state"));
        assertEquals(1, sent.getInt("goodsid"));
        assertEquals(2, sent.getInt("type"));
        // cardNo, serial and both times are never set here, so the library must fill them:
        // deviceno, a hyphen and 8 to 16 or 6 to 12 digits, and a timestamp of today in yyyy/MM/dd
        // HH:mm:ss, with pick_at equal to paid_at.
        assertTrue(sent.getString("cardNo"), sent.getString("cardNo").matches(deviceno + "-\\d{8,16}"));
        assertTrue(sent.getString("serial"), sent.getString("serial").matches(deviceno + "-\\d{6,12}"));
        assertTrue(sent.getString("paid_at"), sent.getString("paid_at").matches(today + " \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(sent.getString("paid_at"), sent.getString("pick_at"));
    }

    @Test
    public void uploadStoragesMixesEveryKind() throws Exception {
        List<StorageIt> lanes = new ArrayList<StorageIt>();
        // Argument order differs from the wire order: (3, 7, 26, 1, 10, 0) is sent as o 3, n 7, g
        // 1, p 26, m 10, e 0; each subclass below sends only its own keys, e.g. StorageItCnt(2, 6)
        // as {"o":2,"n":6}.
        lanes.add(new StorageIt(3, 7, 26, 1, 10, 0));
        lanes.add(new StorageItGoods(1, 35, 2));
        lanes.add(new StorageItCnt(2, 6));
        lanes.add(new StorageItErr(4, 1));
        Storages storages = new Storages(deviceno);
        storages.setStorages(lanes);
        new TmnUpload().sync(storages);

        JSONObject sent = onlyUpload();
        assertEquals("03", sent.getString("op"));
        assertEquals("[{\"o\":3,\"n\":7,\"g\":1,\"p\":26,\"m\":10,\"e\":0},{\"o\":1,\"g\":2,\"p\":35},"
                + "{\"o\":2,\"n\":6},{\"o\":4,\"e\":1}]", sent.getJSONArray("storages").toString());
    }

    @Test
    public void uploadFault() throws Exception {
        // Date(0) is formatted below with the same default time zone, so the expected string
        // matches wherever the test runs.
        Date date = new Date(0);
        new TmnUpload().sync(new Fault(deviceno, Codes.STORAGE_MOTO_NOT_FOUND, "motor", date));

        JSONObject sent = onlyUpload();
        assertEquals("07", sent.getString("op"));
        assertEquals("E8", sent.getString("type"));
        assertEquals("E83", sent.getString("code"));
        assertEquals("motor", sent.getString("desc"));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date), sent.getString("date"));
    }

    @Test
    public void selfChecksRunEveryDownloadAndUpload() throws Exception {
        // Both self-checks must log under tag TMN without reaching ERROR, and the uploads must
        // arrive as versions, trans, storages and fault, in that order.
        TmnDownload.test(deviceno);
        TmnUpload.test(deviceno);

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TMN")) {
            assertTrue(item.msg, item.type < Log.ERROR);
            log.append(item.msg).append('\n');
        }
        for (String line : new String[] {"DownloadVersions:{\"op\":\"01\"", "DownloadAccess(ver:3):{title:\"Lobby",
                "DownloadTradeParas(ver:7):[{tag:\"card\"", "DownloadStorages: 货道号:3", "DownloadGoods:商品名称:Cola"}) {
            assertTrue(log.toString(), log.toString().contains(line));
        }
        List<String> ops = new ArrayList<String>();
        for (JSONObject upload : server.uploads()) {
            ops.add(upload.getString("op"));
        }
        assertEquals(List.of("01", "02", "03", "07"), ops);
    }

    @Test
    public void invalidArgumentsFailBeforeAnyRequest() throws Exception {
        // With a closed port any request would end in IOException, so getting SyncException proves
        // the argument check runs first; deviceno values of seven, nine and three characters fail,
        // while the eight-character X0000000 below reaches the server.
        pointAt(closedPortUrl());
        final TmnDownload download = new TmnDownload();
        assertSyncException("DownloadVersions# Invalid deviceno null", () -> download.DownloadVersions(null));
        assertSyncException("DownloadStorages# Invalid deviceno ", () -> download.DownloadStorages("", false, 0, 0));
        assertSyncException("DownloadStoragesWithAll# Invalid deviceno T000001",
                () -> download.DownloadStoragesWithAll("T000001", 0, 0));
        assertSyncException("DownloadGoods# Invalid deviceno T00000001", () -> download.DownloadGoods("T00000001"));
        assertSyncException("DownloadAccess# Invalid deviceno T01", () -> download.DownloadAccess("T01"));
        assertSyncException("DownloadTradeParas# Invalid deviceno ", () -> download.DownloadTradeParas(""));
        assertSyncException("getTmnAppDownloadUrl# INVALID deviceno(" + deviceno + ") or tmn_f(abc)",
                () -> TmnDownload.getTmnAppDownloadUrl(deviceno, "abc"));
        assertSyncException("getImageUrl# INVALID deviceno(" + deviceno + ") or goods_id(0)",
                () -> TmnDownload.getImageUrl(deviceno, 0));

        final Storages storages = new Storages(deviceno);
        // A null lane list and an empty one give the same message, class name followed by two
        // spaces.
        assertSyncException("com.bradator.libtmnsync.Storages#  Storages null/0", () -> new TmnUpload().sync(storages));
        storages.setStorages(new ArrayList<StorageIt>());
        assertSyncException("com.bradator.libtmnsync.Storages#  Storages null/0", () -> new TmnUpload().sync(storages));
    }

    @Test
    public void refusalsGiveSyncExceptionWithTheDesc() {
        // X0000000 passes the library's check, but the server answers ret -2, and the
        // SyncException message is exactly that reply's desc.
        assertSyncException("unknown deviceno X0000000", () -> new TmnUpload().sync(new Versions("X0000000")));
        assertSyncException("unknown deviceno X0000000", () -> new TmnDownload().DownloadGoods("X0000000"));
    }

    @Test
    public void replyThatIsNotJsonGivesSyncExceptionHoldingTheBody() {
        // No handler is registered at /elsewhere, so the JDK server answers 404 with its own HTML
        // body, which the message must end with after a newline.
        pointAt(server.url().replace("/api/tmn/data", "/elsewhere"));
        ThrowingRunnable[] calls = {() -> new TmnUpload().sync(new Versions(deviceno)),
                () -> new TmnDownload().DownloadVersions(deviceno)};
        for (ThrowingRunnable call : calls) {
            String message = assertThrows(SyncException.class, call).getMessage();
            assertTrue(message, message.endsWith("\n<h1>404 Not Found</h1>No context found for request"));
        }
    }

    @Test
    public void serverThatCannotBeReachedGivesIOException() throws Exception {
        // A refused connection surfaces as IOException, not as SyncException.
        pointAt(closedPortUrl());
        assertThrows(IOException.class, () -> new TmnUpload().sync(new Versions(deviceno)));
        assertThrows(IOException.class, () -> new TmnDownload().DownloadAccess(deviceno));
    }
}
