/*
 * Exercises the pay flow against the test server and the store helper IabHelper, whose static
 * answerPaid and owned decide what the store answers. A pay saves its info under the product key
 * and starts NoInterfacePassportActivity, which each test must build itself. It ends in one onPay
 * callback and leaves the saved info empty, while the server records the order and its events. The
 * tests cover an unpaid purchase with a second pay refused meanwhile, a paid purchase, refusal
 * before init and before login, a refused order, restore at login, product info ordering, and a
 * consume while the store is busy.
 */
package mtp.peltevan.com.overseas.presenter.util.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peltevan.mtsdk.MTCommonInterface;
import com.peltevan.mtsdk.MTNoPageInterface;
import com.peltevan.mtsdk.model.MtPayInfo;
import com.peltevan.nativesdk.NativeCommonCall;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.server.GameServer;
import com.peltevan.server.ServerState;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.unitylib.MTCommonCall;
import com.unity3d.player.UnityPlayer;
import com.valvinor.mtjp.Host;
import com.valvinor.mtjp.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import mtp.peltevan.com.overseas.presenter.util.GooglePayUtil;
import mtp.peltevan.com.overseas.view.NoInterfacePassportActivity;

/** Pay, restore of unreported purchases and product info, from the game's call to its callback. */
@RunWith(SdkTestRunner.class)
public class PayTest {

    private static MtPayInfo gems(String tradeNo) {
        // A fixed order for gems_100 at 120 JPY; only the game trade number varies, so tests can
        // tell their orders apart in the saved info and on the server.
        return MtPayInfo.Builder().setServerName("s1").setProductId("gems_100").setProductName("100 Gems")
                .setTradeNo(tradeNo).setExtra("x").setNotifyUrl("").setPrice(120).setCurrency(MtPayInfo.JPY);
    }

    private static Host.Game loggedIn() {
        // Init in mode 0, then a guest login; each pay test that needs an account starts here.
        Host.Game game = Host.init(0);
        MTNoPageInterface.getInstance().guestLogin(game.activity);
        game.await("onLogin(0");
        return game;
    }

    /** Starts the activity that pay() asked for, as Android would. */
    private static Activity startedPayScreen(Host.Game game) {
        // Robolectric only records the intent; the pay screen runs only once the test builds it
        // from that intent.
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(NoInterfacePassportActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NoInterfacePassportActivity.class, started).setup().get();
    }

    private static String saved() {
        // Pay info sits in SPUtil under product while a pay is open; an empty string means nothing
        // is waiting, as after each onPay below.
        return SPUtil.getInstance().getString("product", "");
    }

    private static ServerState.Order lastOrder(Host.Game game) {
        // The server appends orders, so the last one belongs to the latest pay.
        List<ServerState.Order> orders = game.server.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void unpaidPurchaseEndsCancelledAndASecondPayMeanwhileIsRefused() {
        Host.Game game = loggedIn();
        // Counted before paying, so the payBegin check below reads the first OrderEvent that this
        // pay sends.
        int orderEvents = game.server.received("Mobile/OrderEvent").size();
        // The native bridge's pay saves game-1 at once, before any screen runs.
        NativeCommonCall.getInstance().pay(game.activity, "s1", "gems_100", "100 Gems", "game-1", "x", "", 120, "JPY");
        assertTrue(saved().contains("game-1"));
        // This second pay comes while game-1 is still open. It starts no second screen, as the
        // null check shows, and gives no onPay of its own, as the count of one shows.
        MTCommonInterface.getInstance().pay(game.activity, gems("game-2"));
        Activity payScreen = startedPayScreen(game);
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        // With answerPaid false the store reports the purchase unpaid. That gives -1045 with a
        // null order and message, finishes the screen and clears the saved info.
        assertEquals("onPay(-1045, null, null)", game.await("onPay"));
        assertTrue(payScreen.isFinishing());
        assertEquals("", saved());
        assertEquals(1, game.events.stream().filter(line -> line.startsWith("onPay")).count());
        ServerState.Order order = lastOrder(game);
        assertEquals("game-1", order.gameTradeNo());
        assertEquals("payBegin", game.server.received("Mobile/OrderEvent").get(orderEvents).param("event_name"));
        // These order events may reach the server after onPay, so they are waited for; paid stays
        // false because the store never reported payment.
        assertTrue(Host.await(() -> order.events.contains("sdk_client_user_pay")
                && order.events.contains("payRequestIAP")));
        assertFalse(order.paid);
    }

    @Test
    public void paidPurchaseReachesTheGameAndTheServer() {
        Host.Game game = loggedIn();
        String lk = MTCache.getInstance().mtUserInfo.getLk();
        // answerPaid is a static field, so it is reset in finally, keeping later tests from seeing
        // paid answers even if this one fails.
        IabHelper.answerPaid = true;
        try {
            MTCommonInterface.getInstance().pay(game.activity, gems("game-3"));
            startedPayScreen(game);
            game.await("onPay(0");
        } finally {
            IabHelper.answerPaid = false;
        }
        ServerState.Order order = lastOrder(game);
        OrderInfo info = game.lastOrder;
        // The callback's order id is the server's out trade number, not the game's game-3; tradeno
        // is the store's GPA. order id, and the purchase token is non-empty.
        assertEquals(order.outTradeNo, info.orderid);
        assertEquals(lk, info.lk);
        assertEquals(Host.APP_ID, info.pid);
        assertEquals("gems_100", info.productId);
        assertEquals(game.activity.getPackageName(), info.packageName);
        assertTrue(info.tradeno.startsWith("GPA.") && !info.purchaseToken.isEmpty());
        assertEquals("", saved());
        // The order turns paid with the store's order id and token, and owned empties once the
        // purchase is consumed; both are waited for because they can follow onPay.
        assertTrue(Host.await(() -> order.paid));
        assertEquals(info.tradeno, order.googleOrderId);
        assertEquals(info.purchaseToken, order.purchaseToken);
        assertTrue(Host.await(() -> IabHelper.owned.isEmpty()));
    }

    @Test
    public void payIsRefusedBeforeInitAndBeforeLogin() {
        Host.Game game = new Host.Game();
        // App 1099 is unknown to the server at first, so this init does not succeed and pay
        // answers -1040.
        MTCommonInterface.getInstance().init(game.activity, Host.setting("1099"), game, 0);
        game.await("onInit");
        MTCommonInterface.getInstance().pay(game.activity, gems("game-4"));
        assertEquals("onPay(-1040, null, Payment failed: the SDK is not initialised.)", game.await("onPay"));

        // Once the server knows 1099, init succeeds, but with no login pay answers -1041 and opens
        // no screen.
        game.server.addApp("1099");
        MTCommonInterface.getInstance().init(game.activity, Host.setting("1099"), game, 0);
        game.await("onInit(0");
        MTCommonInterface.getInstance().pay(game.activity, gems("game-4"));
        // Waits on the -1041 prefix because the earlier -1040 line is still in events, and await
        // returns the last match, which could still be that line.
        assertEquals("onPay(-1041, null, Please log in before paying.)", game.await("onPay(-1041"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusalOfTheOrderEndsThePay() {
        Host.Game game = loggedIn();
        int orders = game.server.orders().size();
        // The server does not accept this lk, so the order is refused with 1003 and the server's
        // message. The screen finishes, the saved info is cleared and no order is added.
        MTCache.getInstance().mtUserInfo.setLk("expired-lk");
        MTCommonInterface.getInstance().pay(game.activity, gems("game-5"));
        Activity payScreen = startedPayScreen(game);
        assertEquals("onPay(1003, null, Login expired, please log in again)", game.await("onPay"));
        assertTrue(payScreen.isFinishing());
        assertEquals("", saved());
        assertEquals(orders, game.server.orders().size());
    }

    @Test
    public void unreportedPurchaseIsRestoredAfterLogin() throws Exception {
        // the store's answer to the first pay is lost: the SDK sees it unpaid, the store owns it
        Host.Game game = loggedIn();
        MTCommonInterface.getInstance().pay(game.activity, gems("game-6"));
        startedPayScreen(game);
        game.await("onPay(-1045");
        ServerState.Order order = lastOrder(game);
        // Logs out and clears the events, so the onLogin awaited below is the re-login's own.
        MTCommonInterface.getInstance().logout(game.activity);
        game.await("onLogout");
        game.events.clear();
        // Saving the pay info again and giving the store an owned gems_100 purchase recreates what
        // the app holds after the store's answer was lost.
        GooglePayUtil.getInstance().savePayInfo(gems("game-6"));
        Purchase owned = new Purchase("inapp", "{\"orderId\":\"GPA.1-2\",\"productId\":\"gems_100\","
                + "\"purchaseToken\":\"tok-6\"}", "");
        IabHelper.owned.put("gems_100", owned);
        try {
            // Counted before login, so the wait below sees the notify sent by the restore.
            int seen = game.server.received("mobile/GoogleChargeNotify").size();
            MTNoPageInterface.getInstance().guestLogin(game.activity);
            game.await("onLogin(0");
            assertTrue(Host.await(() -> game.server.received("mobile/GoogleChargeNotify").size() > seen));
            // The restore reports the saved game trade number as orderid, with the owned
            // purchase's order id and token and the new session's lk.
            GameServer.Received notice = game.server.last("mobile/GoogleChargeNotify");
            assertEquals("game-6", notice.param("orderid"));
            assertEquals("GPA.1-2", notice.param("tradeno"));
            assertEquals("tok-6", notice.param("purchaseToken"));
            assertEquals(MTCache.getInstance().mtUserInfo.getLk(), notice.param("lk"));
            assertEquals("", saved());
            assertTrue(Host.await(() -> order.paid));
        } finally {
            // owned is a static map, so it is emptied even if an assertion fails.
            IabHelper.owned.clear();
        }
        List<String> answers = new ArrayList<>();
        // With owned now empty, the inventory holds nothing to report, and the query answers
        // success with a null order.
        MTCommonInterface.getInstance().queryInventory(new GooglePayUtil.QueryCallBack() {
            @Override
            public void success(OrderInfo orderInfo) {
                answers.add("success(" + orderInfo + ")");
            }

            @Override
            public void fail() {
                answers.add("fail()");
            }
        });
        assertTrue(Host.await(() -> !answers.isEmpty()));
        assertEquals("[success(null)]", answers.toString());
    }

    @Test
    public void productInfoAnswersEachCallWithItsOwnResult() {
        Host.Game game = Host.init(0);
        // Only crystal_60 is known to the store; vip_pass has no details, so its slot in the
        // answer is null.
        IabHelper.addProduct("crystal_60", "60 Crystals", "A handful", "¥120", 120000000L, "JPY");
        String crystals = "{\"sku\":\"crystal_60\",\"type\":\"inapp\",\"price\":\"¥120\",\"priceAmountMicros\":120000000,"
                + "\"priceCurrencyCode\":\"JPY\",\"title\":\"60 Crystals\",\"description\":\"A handful\"}";
        List<String> answers = new ArrayList<>();
        String[] ids = {"crystal_60", "vip_pass"};
        MTCommonInterface.getInstance().getProductInfo(ids, result -> answers.add("first " + result));
        // The store answers one query at a time: this one fails at once.
        MTCommonInterface.getInstance().getProductInfo(ids, result -> answers.add("second " + result));
        // The second query is answered first: it fails at once with -1046 because the first still
        // holds the store, and the first completes afterwards.
        assertTrue(Host.await(() -> answers.size() == 2));
        assertTrue(answers.get(0), answers.get(0).startsWith("second {\"code\":-1046,\"error\":\"Can"));
        // skuDetails follow the order of the ids asked, with null where the store has no product;
        // the Unity call below asks in reverse order and gets [null, crystals].
        assertEquals("first {\"code\":0,\"skuDetails\":[" + crystals + ",null]}", answers.get(1));

        UnityPlayer.calls.clear();
        MTCommonCall.getInstance().getProductInfo(game.activity, new String[]{"vip_pass", "crystal_60"});
        assertTrue(Host.await(() -> !UnityPlayer.calls.isEmpty()));
        assertEquals("MTSDKProxy onProductInfo {\"code\":0,\"skuDetails\":[null," + crystals + "]}", UnityPlayer.calls.get(0));
    }

    @Test
    public void aConsumeWhileTheStoreIsBusyFails() throws Exception {
        Host.init(0);
        // The product query leaves the store busy, so the consume that follows fails
        // synchronously; the assertion runs with no wait.
        MTCommonInterface.getInstance().getProductInfo(new String[]{"gems_100"}, result -> { });
        List<String> answers = new ArrayList<>();
        GooglePayUtil.getInstance().consumeProduct(new Purchase("inapp", "{\"productId\":\"gems_100\","
                + "\"purchaseToken\":\"tok-7\"}", ""), new GooglePayUtil.ConsumeProductListener() {
            @Override
            public void consumeSuccess() {
                answers.add("consumeSuccess");
            }

            @Override
            public void consumeFail() {
                answers.add("consumeFail");
            }
        });
        assertEquals("[consumeFail]", answers.toString());
    }
}
