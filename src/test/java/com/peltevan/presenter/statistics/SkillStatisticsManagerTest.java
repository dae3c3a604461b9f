/*
 * Checks the play statistics sent to the fake server. Phone info goes out after init. Play-time
 * entries are queued under the LOG_ARRAY_INFO preference only while logged in, offline on pause
 * and online on resume, and are uploaded as a JSON array to GameInfoLog. The uploaded entries must
 * then be gone from the store, even when the same entry was stored twice.
 */
package com.peltevan.presenter.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.presenter.statistics.request.StatisticsModel;
import com.peltevan.server.GameServer;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.Utils;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Play statistics: phone info after init, play-time entries on pause and resume while logged in. */
@RunWith(SdkTestRunner.class)
public class SkillStatisticsManagerTest {

    @Test
    public void phoneInfoAfterInitAndPlayTimeWhileLoggedIn() throws Exception {
        Host.Game game = Host.init(0);
        // The PhoneInfo request must carry the app id as pid and a JSON value with an "os" key.
        GameServer.Received phone = game.server.await("mobile/PhoneInfo", 0, 10000);
        assertNotNull("no phone info", phone);
        assertEquals(Host.APP_ID, phone.param("pid"));
        assertTrue(phone.param("json"), new JSONObject(phone.param("json")).has("os"));

        // This count is passed to the awaits below, where logs and logs + 1 pick out the uploads
        // made after the login.
        int logs = game.server.received("mobile/GameInfoLog").size();
        game.controller.pause().resume();   // logged out: nothing is queued
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        String uid = MTCache.getInstance().mtUserInfo.getUid();

        game.controller.pause();
        GameServer.Received off = game.server.await("mobile/GameInfoLog", logs, 10000);
        assertNotNull("no play-time upload", off);
        // Only the first entry of the uploaded array is checked; it must be the offline one for
        // the logged-in uid.
        JSONObject entry = new JSONArray(off.param("json")).getJSONObject(0);
        assertEquals("offline", entry.getString("type"));
        assertEquals(uid, entry.getString("uuid"));
        game.controller.resume();
        GameServer.Received on = game.server.await("mobile/GameInfoLog", logs + 1, 15000);
        assertNotNull("the resume entry is not uploaded after the pause entry", on);
        assertEquals("online", new JSONArray(on.param("json")).getJSONObject(0).getString("type"));
        // Once both uploads are done, the store must hold just the empty array "[]".
        assertTrue(Host.await(() -> "[]".equals(Utils.getValue(game.activity, "LOG_ARRAY_INFO"))));
    }

    /**
     * The store is seeded before init with one offline entry twice, each stored as a JSON string
     * inside the array. Once a logged-in pause sets off an upload, neither copy may remain.
     */
    @Test
    public void anEntryStoredTwiceLeavesTheStoreOnceUploaded() throws Exception {
        StatisticsModel twice = new StatisticsModel();
        twice.type = StatisticsModel.TYPE_STATISTICS;
        twice.infoType = StatisticsModel.INFOTYPE_OFFLINE;
        twice.content = "1";
        twice.time = 1;
        String entry = JSONObject.quote(twice.toString());
        Utils.saveValue(RuntimeEnvironment.getApplication(), "LOG_ARRAY_INFO", "[" + entry + "," + entry + "]");
        Host.Game game = Host.init(0);
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");

        game.controller.pause();
        assertNotNull("no upload", game.server.await("mobile/GameInfoLog", 0, 10000));
        assertTrue(Host.await(() -> !Utils.getValue(game.activity, "LOG_ARRAY_INFO").contains(entry)));
    }
}
