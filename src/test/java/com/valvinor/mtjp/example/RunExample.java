package com.valvinor.mtjp.example;

import static org.junit.Assert.assertTrue;

import com.peltevan.server.GameServer;
import com.valvinor.mtjp.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.valvinor.mtjp.SdkTestRunner;

/**
 * The start: runs the example game activity under Robolectric (the Android host) against the
 * server stand-in and prints the callbacks it receives. Run with `mvn -q test -Dtest=RunExample`.
 */
@RunWith(SdkTestRunner.class)
public class RunExample {

    @Test
    public void gameStartsTheSdkAndLogsInAsGuest() {
        GameServer.start().addApp("1001");
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(String.valueOf(GameActivity.callbacks), Host.await(() ->
                GameActivity.callbacks.stream().anyMatch(line -> line.startsWith("onLogin"))));
    }
}
