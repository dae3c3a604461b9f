package com.valvinor.mtjp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;

/**
 * Test helper: the game's side. Starts the server stand-in, gives each test a fresh SDK (its
 * singletons are dropped, as in a new process), and records every callback the game receives.
 */
public final class Host {

    public static final String APP_ID = "1001";

    private Host() {
    }

    /** Runs the main looper (its delayed tasks too) until the condition holds; false after 15 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Drops every singleton of the SDK and the stand-ins (SdkTestRunner calls it before each test). */
    public static void reset() {
        Path root = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(root)) {
            files.map(root::relativize).map(Path::toString)
                    .filter(name -> name.endsWith(".class") && !name.startsWith("android")
                            && !name.contains("$") && !name.startsWith("com/peltevan/server"))
                    .forEach(name -> dropSingletons(name.replace(".class", "").replace(File.separatorChar, '.')));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        MtConfig.isAutoLogin = false;
    }

    private static void dropSingletons(String className) {
        try {
            Class<?> type = Class.forName(className, false, Host.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                    field.setAccessible(true);
                    quitThreads(field.get(null));
                    field.set(null, null);
                }
            }
        } catch (Throwable ignored) {
            // a class that cannot load holds no singleton
        }
    }

    /** Ends the singleton's own looper threads, as the end of its process would. */
    private static void quitThreads(Object singleton) throws IllegalAccessException {
        if (singleton == null) {
            return;
        }
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (field.getType() == HandlerThread.class) {
                field.setAccessible(true);
                HandlerThread thread = (HandlerThread) field.get(singleton);
                thread.quit();
                thread.interrupt();
                try {
                    // Its last task ends while the singleton still stands, so it cannot start the next test's.
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The game: an activity and the callback that records what the SDK answers. */
    public static final class Game implements MTSDKCallback {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        public final Activity activity = controller.get();
        public final GameServer server = GameServer.start();
        public volatile OrderInfo lastOrder;

        /** Waits for a callback line that starts with the prefix, and returns it. */
        public String await(String prefix) {
            assertTrue("no " + prefix + " after " + events, Host.await(() ->
                    events.stream().anyMatch(line -> line.startsWith(prefix))));
            return events.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).get();
        }

        private void add(String line) {
            events.add(line);
        }

        @Override
        public void onInit(int code, String msg) {
            add("onInit(" + code + ", " + msg + ")");
        }

        @Override
        public void onLogin(int code, String userId, String token) {
            add("onLogin(" + code + ", " + userId + ", " + token + ")");
        }

        @Override
        public void onLogout() {
            add("onLogout()");
        }

        @Override
        public void onPay(int code, OrderInfo orderInfo, String msg) {
            lastOrder = orderInfo;
            add("onPay(" + code + ", " + orderInfo + ", " + msg + ")");
        }

        @Override
        public void onShare(int code, String msg) {
            add("onShare(" + code + ", " + msg + ")");
        }

        @Override
        public void onBind(int code, String msg) {
            add("onBind(" + code + ", " + msg + ")");
        }

        @Override
        public void onUnBind(int code, String msg) {
            add("onUnBind(" + code + ", " + msg + ")");
        }

        @Override
        public void onInheritCode(int code, String uid, String inheritCode) {
            add("onInheritCode(" + code + ", " + uid + ", " + inheritCode + ")");
        }
    }

    public static MtSetting setting(String appId) {
        return MtSetting.Builder().setAppId(appId).setAppKey("test-key").setAppChannel("google").setGameVersion("1.0");
    }

    /** A fresh SDK, initialised in the given mode (1: page mode) against the server stand-in. */
    public static Game init(int mode) {
        Game game = new Game();
        game.server.addApp(APP_ID);
        MTCommonInterface.getInstance().init(game.activity, setting(APP_ID), game, mode);
        game.await("onInit(0");
        return game;
    }

    /** Opens the SDK screen the game's call started, and hands back what the provider's screen answers. */
    public static void signIn(Activity from, int resultCode, Intent data) {
        Intent start = shadowOf(from).getNextStartedActivity();
        Activity passport = Robolectric.buildActivity(NoInterfacePassportActivity.class, start).setup().get();
        assertTrue(await(() -> shadowOf(passport).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult screen = shadowOf(passport).getNextStartedActivityForResult();
        shadowOf(passport).receiveResult(screen.intent, resultCode, data);
    }
}
