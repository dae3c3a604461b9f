/*
 * Runs the data SDK against a local GameServer that records each request by path, then checks the
 * fields each report carries and what getData answers. The first test covers all six report types
 * and the device values. The second makes a report fail, waits for it to be stored in the "f"
 * preferences, and checks that the next init sends it and empties that store.
 */
package com.ixlatia.y2datasdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixlatia.y2datasdk.platform.config.Constants;
import com.peltevan.server.GameServer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The game data SDK: reports reach the data server, failed ones are sent by the next init. */
@RunWith(SdkTestRunner.class)
public class Y2DataTest {

    @Test
    public void reportsReachTheDataServerAndDeviceValuesAreAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();
        Y2Data.init(app, "");
        // After an init with an empty app id, the UDID query answers "NULL".
        assertEquals("NULL", Y2Data.getData(Y2Data.FLAG_GET_UDID));

        Y2Data.init(app, "42");
        Y2Data.setUid("u9");
        Map<String, String> data = new HashMap<>();
        data.put("serverId", "s1");
        data.put("roleId", "r1");
        data.put("roleName", "Hero");
        data.put("roleLevel", "7");
        data.put("money", "600");
        data.put("orderId", "o1");
        data.put("tag", "t1");
        data.put("data", "d1");
        String[] paths = {"start", "acclogin", "rolelogin", "recharge", "logout", "individuation"};
        int[] counts = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            // Each path's count is read before its own report is sent, so the wait below needs a
            // new request on every path, not just earlier ones.
            counts[i] = server.received(paths[i]).size();
            // Flags 1<<0 to 1<<5 pick the report types in the order of paths; for example, i = 3
            // sends 8, which the server sees as recharge.
            Y2Data.reportData(1 << i, data);
        }
        assertTrue(Host.await(() -> {
            for (int i = 0; i < paths.length; i++) {
                if (server.received(paths[i]).size() <= counts[i]) return false;
            }
            return true;
        }));
        GameServer.Received start = server.last("start");
        assertEquals("y2data", start.host);
        assertEquals("42", start.param("ai"));
        assertEquals("1", start.param("gc"));
        assertEquals("Android", start.param("os"));
        assertEquals("u9", server.last("acclogin").param("ur"));
        assertEquals("s1", server.last("acclogin").param("sid"));
        assertEquals("Hero", server.last("rolelogin").param("rn"));
        assertEquals("600", server.last("recharge").param("m"));
        assertEquals("o1", server.last("recharge").param("oi"));
        assertEquals("s1", server.last("logout").param("sid"));
        assertEquals("t1", server.last("individuation").param("st"));
        assertEquals("d1", server.last("individuation").param("li"));

        assertEquals(start.param("ui"), Y2Data.getData(Y2Data.FLAG_GET_UDID));
        assertFalse(Y2Data.getData(Y2Data.FLAG_GET_UDID).isEmpty());
        assertEquals("u9", Y2Data.getData(Y2Data.FLAG_GET_UID));
        assertEquals(start.param("di"), Y2Data.getData(Y2Data.FLAG_GET_DEVICE_ID));
        // With limit -1, split keeps empty trailing parts, so the count minus one is exactly the
        // number of "|" separators, which must be 3 even when some parts are empty.
        assertEquals(3, Y2Data.getData(Y2Data.FLAG_GET_DEVICE_ID).split("\\|", -1).length - 1);
        assertEquals("1", Y2Data.getData(Y2Data.FLAG_GET_GAME_CHANNEL));
        assertEquals("1", Y2Data.getData(Y2Data.FLAG_GET_AD_CHANNEL));
        assertEquals("NULL", Y2Data.getData(0x10000));
    }

    @Test
    public void aFailedReportIsSentByTheNextInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = GameServer.start();
        Y2Data.init(app, "42");
        Constants.baseUrl = Constants.baseUrl + "down/";   // the data server does not take it
        Map<String, String> data = new HashMap<>();
        data.put("serverId", "s2");
        Y2Data.reportData(Y2Data.REPORTDATA_EXITGAME, data);
        // The failed report is kept in the "f" preferences; the wait ends once that store has any
        // entry.
        assertTrue(Host.await(() -> !app.getSharedPreferences("f", Context.MODE_PRIVATE).getAll().isEmpty()));
        int seen = server.received("logout").size();

        Y2Data.init(app, "42");
        // The second init resends it: a new logout request arrives and the store is emptied.
        assertTrue(Host.await(() -> server.received("logout").size() > seen
                && app.getSharedPreferences("f", Context.MODE_PRIVATE).getAll().isEmpty()));
        // The resent report's fields are read from the request body JSON, which still carries the
        // serverId and the app id it was made with.
        JSONObject resent = new JSONObject(server.last("logout").body);
        assertEquals("s2", resent.getString("sid"));
        assertEquals("42", resent.getString("ai"));
    }
}
