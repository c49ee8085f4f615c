/*
 * Opens the about page from Home's My row and drives the web screen through Robolectric's WebView
 * shadow, which loads no content itself. Progress callbacks are invoked by hand to check the
 * loading view. The page URL is fetched over HTTP from the mock server to find a link in it, and
 * that link is fed to the web view client as a clicked URL. History entries are pushed onto the
 * shadow so the back key can be tested against a known stack.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.API.ContantUtils;
import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.TestApp;
import com.peldavan.mobile.xuetangxcloud.view.HomeActivity;
import com.peldavan.mobile.xuetangxcloud.view.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** About page from My: title and URL from the extras, loading view follows progress, back walks the history. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aboutRowOpensThePageWhoseBackWalksTheHistory() throws Exception {
        TestApp.startServer();
        SignedIn.student1();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layout_about_us).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(view);
        View loading = web.findViewById(R.id.webView_loading);
        assertEquals(web.getString(R.string.text_about_us), ((TextView) web.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertEquals(ContantUtils.ABOUT_US_URL, shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onProgressChanged(view, 40);
        // Below 100 the loading view stays visible, and at 100 it is hidden.
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, loading.getVisibility());

        String team = "http://testvpc.learning.example/mobile/team";
        // The page is fetched from the mock server directly because the shadow does not load
        // content. It must link to the team page.
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        // The \A delimiter makes the scanner return the whole stream as one token.
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("href=\"" + team + "\""));
        assertEquals(200, ((HttpURLConnection) new URL(team).openConnection()).getResponseCode());
        // The client lets the web view load the link itself, so it becomes the last loaded URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, team);
        assertEquals(team, shadow.getLastLoadedUrl());
        // Two history entries leave exactly one step back.
        shadow.pushEntryToHistory(ContantUtils.ABOUT_US_URL);
        shadow.pushEntryToHistory(team);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
        // After one goBack the shadow has no further history to go back to.
        assertFalse(view.canGoBack());
        // With no history left, back calls goBack no further, so the count stays at 1.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
    }
}
