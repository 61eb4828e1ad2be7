/*
 * Checks how DeepLinkManager turns an incoming link into a refer prefix and id, and that
 * buildReferParams yields a refer_id only for the matching prefix. One test delivers the link to
 * StartActivity as app-link extras; the other passes a string straight to onDeepLinkReceived.
 */
package app.config.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Deep links give the refer id that the 4K recommend requests carry. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Clears the static manager so a referrer kept by an earlier test cannot leak into these
        // assertions.
        DeepLinkManager.instance = null;
    }

    @Test
    public void appLinkGivesReferIdForItsPrefixOnly() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "fourk://x/42");
        // The link sits inside a Bundle under al_applink_data, and the test relies on
        // StartActivity reading it while it is set up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("al_applink_data", appLink);
        Robolectric.buildActivity(StartActivity.class, intent).setup();
        DeepLinkManager links = DeepLinkManager.getInstance();
        assertEquals("fourk", links.referPrefix);
        assertEquals("42", links.referId);
        assertEquals(Collections.singletonMap("refer_id", "42"), links.buildReferParams("fourk"));
        // With prefix fourk stored, asking for lighting gives an empty map rather than the id 42.
        assertTrue(links.buildReferParams("lighting").isEmpty());
    }

    @Test
    public void linkNotOfTheFormPrefixSegmentIdGivesNoReferId() {
        DeepLinkManager links = DeepLinkManager.getInstance();
        links.onDeepLinkReceived("fourk://x/42/7");
        assertNull(links.referPrefix);
        assertTrue(links.buildReferParams("fourk").isEmpty());
    }
}
