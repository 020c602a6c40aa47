/*
 * Checks that the location helper, once started and asked for a location, delivers exactly one fix
 * to a listener registered afterwards. A system property sets the city the location source
 * reports.
 */
package com.pritatra.wood.location;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C23 one location through the helper. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void deliversOneFixToEachListenerOnce() throws Exception {
        // The property is cleared in finally so that later tests see the default city.
        System.setProperty("baidu.location.city", "佛山市");
        try {
            final List<String> fixes = new ArrayList<String>();
            LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
            helper.start();
            helper.reqeustLocation();
            // The listener is registered after the request. Idling the main looper for 30 seconds
            // then gives any delayed or repeated delivery time to happen, and still only one fix
            // may arrive.
            helper.registerListener((longitude, latitude, city, address, detail) ->
                    fixes.add(longitude + "," + latitude + " " + city + " " + address));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1, fixes.size());
            // The city reaches the listener without its trailing 市, while the address keeps it.
            assertEquals("116.403963,39.915119 佛山 中国北京市佛山市东城区东长安街1号", fixes.get(0));
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }
}
