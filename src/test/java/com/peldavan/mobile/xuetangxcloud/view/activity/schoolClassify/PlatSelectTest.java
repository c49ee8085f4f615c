/*
 * Drives the platform picker under Robolectric against a local test server that is started once
 * for the class. One test follows the whole path. A click on the login screen's school field
 * starts the picker for a result, the picker loads its list from the server, a search narrows it
 * to one row, and a tap finishes the picker with a result intent that is handed back to the login
 * screen. The other tests check the row order, the side bar's jump to a letter and how search
 * filters. rows turns the list into comparable strings, and touch fakes a press on the side bar.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity.schoolClassify;

import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.view.activity.LoginActivity;
import com.peldavan.mobile.xuetangxcloud.view.widget.search.SideBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Platform list: main-site load, pinyin sort, side bar, search, pick back into Login. */
@RunWith(RobolectricTestRunner.class)
public class PlatSelectTest {

    /**
     * Every picker in this class loads its list from the server, so the server must be up before
     * any test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    @Test
    public void loginOpensTheListAndAPickAfterASearchComesBackToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.et_school).performClick();
        // The picker is built from the intent the login screen recorded, so the extras it set
        // reach the picker.
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2017, open.requestCode);
        PlatSelectActivity select = Robolectric.buildActivity(PlatSelectActivity.class, open.intent).setup().get();
        ListView list = select.findViewById(R.id.explv_platform);
        // The adapter is set only after the server answers, so it stays null until then and
        // waitFor polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertTrue(TestApp.server.requests().contains("GET https://www.learning.example/api/newcloud/plats"));

        select.findViewById(R.id.rlt_platform_search_psudo).performClick();
        ((EditText) select.findViewById(R.id.edt_platform_search)).setText("yan");
        // "yan" matches only the row whose pinyin starts with it, so position 0 is that row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Robolectric does not pass results between activities, so the picker's result intent is
        // delivered to the login screen here, and the login screen then writes the picked name
        // into its field.
        shadowOf(login).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("演示大学", ((TextView) login.findViewById(R.id.text_login_vpc)).getText().toString());
    }

    @Test
    public void listIsSortedByPinyinInitialWithOthersLastAndSideBarJumpsToALetter() {
        PlatSelectActivity select = Robolectric.buildActivity(PlatSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.explv_platform);
        waitFor(() -> list.getAdapter() != null);
        // Rows are ordered by sort letter, with '#' used for a name that does not start with a
        // letter and placed last; a Latin name sorts under its own first letter.
        assertEquals("[B 北方理工学院, C Cloud Academy, Y 演示大学, Z 长江职业学院, # 123开放课堂]", rows(list).toString());

        SideBar bar = select.findViewById(R.id.sidrbar_platform);
        // The touch lands in the middle of the Y slice, so the list selects the first Y row,
        // position 2, and the letter is shown in the overlay text.
        touch(bar, "Y");
        assertEquals(2, list.getSelectedItemPosition());
        assertEquals("Y", ((TextView) select.findViewById(R.id.text_platform_character)).getText().toString());
        // No row has the letter A, so the touch leaves the selection where it was.
        touch(bar, "A");
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void searchKeepsNamesContainingTheTextOrWhosePinyinStartsWithIt() {
        PlatSelectActivity select = Robolectric.buildActivity(PlatSelectActivity.class).setup().get();
        ListView list = select.findViewById(R.id.explv_platform);
        waitFor(() -> list.getAdapter() != null);
        EditText search = select.findViewById(R.id.edt_platform_search);

        // Matching ignores case, since upper-case "BEI" still matches the start of the B row's
        // pinyin.
        search.setText("BEI");
        assertEquals("[B 北方理工学院]", rows(list).toString());
        // A substring of a Latin name matches too, even in the middle of the name and in another
        // case.
        search.setText("acad");
        assertEquals("[C Cloud Academy]", rows(list).toString());
        search.setText("理工");
        assertEquals("[B 北方理工学院]", rows(list).toString());
        // The pinyin is matched only as a prefix, so text that sits later in a name's pinyin keeps
        // no rows.
        search.setText("fang");
        assertEquals("[]", rows(list).toString());
        // The clear icon empties the search box and brings back all five rows.
        select.findViewById(R.id.img_platform_search_del).performClick();
        assertEquals(5, rows(list).size());
    }

    /**
     * Each row becomes "letter name", so a whole list can be compared as one string.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GetNewOwnerBean bean = (GetNewOwnerBean) list.getAdapter().getItem(i);
            rows.add(bean.getSortLetters() + " " + bean.getName());
        }
        return rows;
    }

    /** A touch on the side bar at the letter's row. */
    private static void touch(SideBar bar, String letter) {
        // The bar is split into equal slices, one per letter, and the 0.5 aims at a slice's
        // centre: on a 540-pixel bar with 27 letters, index 2 gives 2.5 * 540 / 27 = 50.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the checks right after it show that the bar acts on the
        // down event alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
    }
}
