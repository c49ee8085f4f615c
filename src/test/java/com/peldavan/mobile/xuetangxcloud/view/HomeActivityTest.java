/*
 * Drives the signed-in home screen under Robolectric. A stored login is made first, the activity
 * is built, and the main looper is idled so fragment transactions commit. Tabs are then selected
 * and back key events are sent. The shown helper finds the visible fragment by checking the hidden
 * state of the three tagged fragments, and it fails if more than one is visible. Both tests use
 * the mock server, which is started once for the class.
 */
package com.peldavan.mobile.xuetangxcloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home: the three tabs of the layout switch study, download and my; the first back only shows the tip, the second at once leaves. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Tags are indexed by tab position, because the loop below looks up the expected tag by tab
     * index, so this order must match the tabs in the layout.
     */
    private static final String[] TAGS = {"default", "download", "user_my"};

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void tabsSwitchTheFragmentsAndASecondBackLeaves() {
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling the main looper lets pending fragment transactions and posted work run. Without
        // it the fragments may not be added yet, and findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("default", shown(home));
        // Walks the tabs from last to first, so every switch is a real change from the previous
        // tab, including the return to the default tab 0.
        for (int i : new int[]{2, 1, 0}) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TAGS[i], shown(home));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.text_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The same event is sent again with no delay in between, and this time it finishes the
        // activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRecreatedHomeKeepsOneFragmentATab() {
        SignedIn.student1();
        // recreate() destroys the activity and rebuilds it from saved state. A count above three
        // would mean a tab got a duplicate fragment.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        assertEquals("default", shown(home));
    }

    /** The tag of the one fragment shown. */
    private static String shown(HomeActivity home) {
        FragmentManager fm = home.getSupportFragmentManager();
        String tag = null;
        for (String t : TAGS) {
            // A tag with no fragment would make findFragmentByTag return null and throw here, so
            // all three fragments must exist before this helper is called.
            if (!fm.findFragmentByTag(t).isHidden()) {
                // Fails as soon as a second visible fragment is found, so at most one is shown; if
                // none is visible the method returns null.
                assertEquals(null, tag);
                tag = t;
            }
        }
        return tag;
    }
}
