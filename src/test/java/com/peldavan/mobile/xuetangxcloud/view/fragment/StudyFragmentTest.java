/*
 * Tests the course list fragment of the home screen against the shared test server, signed in as
 * users whose platform mode decides which filters show and what is queried. open stores the
 * server's request count in mark before building the activity. courseRequests, pages, lastQuery
 * and queryAt therefore see only this screen's student course requests. Scrolling to the end loads
 * pages until the server's count is reached, a refresh restarts at page 1, tag taps change the
 * query, and rows show labels and react to taps. waitFor and settle bridge the server's threads
 * and the main looper.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static com.peldavan.mobile.xuetangxcloud.TestApp.server;
import static com.peldavan.mobile.xuetangxcloud.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;
import com.peldavan.mobile.xuetangxcloud.view.activity.player.CoursewareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Course list: mode rules, filters to query, paging to the server's count, refresh, rows and taps. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {
    /**
     * The activity built by the last open; loading reads its strings.
     */
    private HomeActivity home;
    /**
     * The course RecyclerView of the last opened fragment, used by scrollToEnd, row and label.
     */
    private RecyclerView list;
    /**
     * Static because the static request helpers read it; it holds the request count from before
     * the last open.
     */
    private static int mark;

    @BeforeClass
    public static void server() throws Exception {
        TestApp.startServer();
    }

    private StudyFragment open() {
        // Taking the mark before the activity exists makes sure the first page request falls after
        // it.
        mark = server.requests().size();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StudyFragment study = (StudyFragment) home.getSupportFragmentManager().findFragmentByTag("default");
        list = (RecyclerView) study.findViewById(R.id.recycleview_course);
        // The wait ends when the empty text is hidden, because rows arrived, or when it no longer
        // shows the loading string, because an empty or error text replaced it.
        waitFor(() -> !study.findViewById(R.id.text_none).isShown() || !loading(study));
        return study;
    }

    private boolean loading(StudyFragment study) {
        return home.getString(R.string.loading_date).equals(((TextView) study.findViewById(R.id.text_none)).getText().toString());
    }

    @Test
    public void demoStudentPagesToTheCountKeepsCoursesAndOpensAStartedCourse() {
        SignedIn.student1();
        StudyFragment study = open();
        assertEquals(View.VISIBLE, study.findViewById(R.id.rl_credit).getVisibility());
        // The first request asks for module 1, page 1 and 10 per page; Map equality ignores
        // parameter order.
        assertEquals(query("module", "1", "page", "1", "limit", "10"), queryAt(0));
        scrollToEnd();
        // Page 1 alone yields 11 adapter items, as the double-refresh test shows, and page 2
        // brings the total to 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // A further scroll at the end must not ask for page 3, so pages stays at [1, 2].
        scrollToEnd();
        assertEquals("[1, 2]", pages());
        // An unfiltered query of the local course table shows 12 courses kept after both pages.
        assertEquals(12, new TableCourseInfoBean().query(null, null, null, null, null, null).size());

        study.onRefresh();
        // The refresh asks for page 1 again, and the wait needs at least page 1's 11 items to be
        // back.
        waitFor(() -> pages().startsWith("[1, 2, 1") && list.getAdapter().getItemCount() >= 11);
        scrollToEnd();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("[1, 2, 1, 2]", pages());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The score label depends on course state, showing an update note, an ended note, or a
        // start date for a course not yet begun.
        assertEquals("课件更新至第1章", label(0));
        assertEquals("已结课", label(1));
        assertEquals("2017-09-04", label(2));
        assertTrue(server.requests().contains("GET https://demo.learning.example/files/course.png"));

        // The row whose label is a start date is not yet open, so tapping it shows the not-started
        // toast and starts nothing.
        row(2).performClick();
        assertEquals(home.getString(R.string.text_course_pre), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // A started course opens the courseware screen with its course id and numeric id as
        // extras.
        row(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursewareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("demo_c01", started.getStringExtra("course_id"));
        assertEquals(101, started.getIntExtra("id", -1));
    }

    @Test
    public void moduleTermAndStatusTagsMakeTheQuery() {
        SignedIn.student1();
        StudyFragment study = open();
        ViewGroup modules = (ViewGroup) study.findViewById(R.id.credit_tag_layout);
        ViewGroup terms = (ViewGroup) study.findViewById(R.id.time_tag_layout);
        ViewGroup status = (ViewGroup) study.findViewById(R.id.status_tag_layout);
        scrollToEnd();
        waitFor(() -> modules.getChildCount() == 2 && terms.getChildCount() == 3 && list.getAdapter().getItemCount() == 13);

        // The arrays run in parallel: step i taps child tapped[i] of layouts[i] and expects status
        // sent[i].
        ViewGroup[] layouts = {modules, terms, status, status, status, status};
        int[] tapped = {1, 2, 1, 2, 3, 0};
        String[] sent = {null, null, "pre", "ing", "post", null};
        for (int i = 0; i < tapped.length; i++) {
            int before = courseRequests().size();
            layouts[i].getChildAt(tapped[i]).performClick();
            // Each tag tap must cause exactly one new request; before is captured on each pass for
            // the lambda.
            waitFor(() -> courseRequests().size() == before + 1);
            Map<String, String> q = lastQuery();
            // Tapping module child 1 switches to module 0, and every filter change goes back to
            // page 1.
            assertEquals("0 page1", q.get("module") + " page" + q.get("page"));
            // The term is absent until term child 2 is tapped, which sends term 3, and it stays
            // for the later status taps.
            assertEquals(i == 0 ? null : "3", q.get("term"));
            // Status children 1, 2 and 3 send pre, ing and post, and child 0 sends no status.
            assertEquals(sent[i], q.get("status"));
        }
        // With module 0, term 3 and no status, the server returns two courses.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("有机化学", ((TextView) row(0).findViewById(R.id.tv_course_name)).getText().toString());
    }

    @Test
    public void creditAndSelfBuildPlatformsHideTheModuleFilter() {
        // Under the credit mode the module filter is hidden and module 1 is sent; under self_build
        // it is also hidden but module 0 is sent.
        SignedIn.as("beifang", "credit", "stu_bf", "bf2017");
        StudyFragment study = open();
        assertEquals(View.GONE, study.findViewById(R.id.rl_credit).getVisibility());
        assertEquals("1", lastQuery().get("module"));
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        SignedIn.as("cloud", "self_build", "alice", "alice2017");
        study = open();
        assertEquals(View.GONE, study.findViewById(R.id.rl_credit).getVisibility());
        assertEquals("0", lastQuery().get("module"));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aStudentWithoutCoursesSeesTheEmptyText() {
        SignedIn.as("changjiang", "mix", "zhao", "zhao123");
        StudyFragment study = open();
        // When the server has no courses, the no-course text is shown and the swipe layout is
        // gone.
        assertEquals(home.getString(R.string.loaded_date_none_course), ((TextView) study.findViewById(R.id.text_none)).getText().toString());
        assertEquals(View.GONE, study.findViewById(R.id.swipe_layout).getVisibility());
    }

    @Test
    public void aPlatformWithoutKeptModulesOrTermsShowsItsEmptyList() {
        SignedIn.as("open123", "credit", "guest", "guest123");
        StudyFragment study = open();
        // Waits for the single course request and a terms request, then settle lets their answers
        // reach the main looper before the checks.
        waitFor(() -> courseRequests().size() == 1 && server.requests().subList(mark, server.requests().size()).toString().contains("/terms"));
        settle();
        assertEquals(home.getString(R.string.tv_course_study), ((TextView) study.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertEquals(home.getString(R.string.loaded_date_none_course), ((TextView) study.findViewById(R.id.text_none)).getText().toString());
    }

    @Test
    public void twoRefreshesBeforeTheirAnswersShowTheFirstPageOnce() {
        SignedIn.student1();
        StudyFragment study = open();
        // Two refreshes before any answer make three course requests with the first load, yet the
        // list must hold one page of 11 items and no duplicates.
        study.onRefresh();
        study.onRefresh();
        waitFor(() -> courseRequests().size() == 3);
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Lets answers already sent reach the main looper. */
    private static void settle() {
        try {
            // A fixed half second is allowed for answers in flight, and idling the main looper
            // then runs their callbacks.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // Scrolling to the last item lets the list ask for the next page, and idling runs the
        // scroll and its load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // The position must already be laid out, which is why the list is scrolled back to 0
        // before the rows are read.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String label(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_course_score)).getText().toString();
    }

    private static List<String> courseRequests() {
        // A copy is trimmed so the server's own list stays untouched: requests from before the
        // last open are dropped, then anything not a student course request.
        List<String> all = new java.util.ArrayList<>(server.requests());
        all.subList(0, mark).clear();
        all.removeIf(r -> !r.contains("/newcloud/api/studentcourse"));
        return all;
    }

    private static String pages() {
        List<String> pages = new java.util.ArrayList<>();
        // Keeps only the page value of each request, e.g. "?module=1&page=2&limit=10" gives "2".
        for (String r : courseRequests()) pages.add(r.replaceAll(".*[?&]page=(\\d+).*", "$1"));
        return pages.toString();
    }

    private static Map<String, String> lastQuery() {
        return queryAt(courseRequests().size() - 1);
    }

    private static Map<String, String> queryAt(int i) {
        String url = courseRequests().get(i);
        Map<String, String> q = new LinkedHashMap<>();
        // Splits what follows the first '?' on '&' and then on '=', e.g.
        // "?module=1&page=1&limit=10" gives {module=1, page=1, limit=10}.
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) q.put(kv.split("=")[0], kv.split("=")[1]);
        return q;
    }

    private static Map<String, String> query(String... kv) {
        Map<String, String> q = new LinkedHashMap<>();
        // Arguments alternate key and value, e.g. query("page", "1") gives {page=1}.
        for (int i = 0; i < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        return q;
    }
}
