/*
 * Checks that MtPayInfo survives a round trip through its JSON string form.
 */
package com.peltevan.mtsdk.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MtPayInfoTest {

    @Test
    public void jsonRoundTripKeepsEveryField() {
        MtPayInfo info = MtPayInfo.Builder().setCurrency(MtPayInfo.JPY).setServerName("s1")
                .setProductId("p1").setProductName("Gems").setTradeNo("t1").setExtra("x")
                .setNotifyUrl("http://n").setPrice(1.5);
        // Comparing the string forms covers every field set above at once; the price is also
        // compared as a double with zero tolerance.
        MtPayInfo back = MtPayInfo.string2Object(info.toString());
        assertEquals(info.toString(), back.toString());
        assertEquals("p1", back.getProductId());
        assertEquals(1.5, back.getPrice(), 0);
    }
}
