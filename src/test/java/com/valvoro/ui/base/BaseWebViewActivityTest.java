/*
 * Checks BaseWebViewActivity in its two modes: Bluetooth help from the drawer, which shows a
 * bundled HTML string, and a URL opened through the router service. Setup starts MainActivity in
 * demo mode and clears the recorded activity starts, so next() builds the page from the intent the
 * test's own action started. share finds the toolbar's share menu item.
 */
package com.valvoro.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.DemoController;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.ui.main.MainActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        Host.freshProcess();
        ControllerHolder.getInstance().setController(DemoController.getInstance());
        ZeroDataHolder.getInstance().isDemoMode = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forgets starts made while MainActivity was set up, so next() reads the web page's
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void bluetoothHelpFromTheDrawerShowsItsHtmlWithoutShare() throws Exception {
        main.findViewById(R.id.tv_drawer_bluetooth_help).performClick();
        BaseWebViewActivity page = next();
        WebView web = page.findViewById(R.id.base_web_view);
        // The help content is loaded as data with a base URL, not as a URL. JavaScript stays off,
        // the progress bar is hidden and there is no share item.
        assertEquals(main.getString(R.string.bluetooth_help_content), shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.base_web_progress_bar).getVisibility());
        assertFalse(share(page).isVisible());
    }

    @Test
    public void urlPageShowsProgressThenItsTitleAndShares() throws Exception {
        String url = "https://example.com/ride-tips";
        main.getRouterService().openWebViewUrl(main, url);
        BaseWebViewActivity page = next();
        WebView web = page.findViewById(R.id.base_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A URL page enables JavaScript and shows the progress bar while it loads.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View progress = page.findViewById(R.id.base_web_progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // An error (code -2) only shows a toast; the progress bar stays until onPageFinished hides
        // it.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", url);
        assertEquals("Error Loading WebView.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
        // The toolbar title is taken from the page title once loading finishes.
        assertEquals(web.getTitle(), page.getSupportActionBar().getTitle());

        assertTrue(share(page).isVisible());
        // Sharing starts an ACTION_SEND intent carrying the page URL as its text.
        shadowOf(page).clickMenuItem(R.id.menu_item_share);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(url, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    private BaseWebViewActivity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        // Runs posted work so the page has loaded its content before the test inspects it.
        Host.waitFor(0);
        return page;
    }

    private static android.view.MenuItem share(BaseWebViewActivity page) {
        return ((Toolbar) page.findViewById(R.id.base_web_toolbar)).getMenu().findItem(R.id.menu_item_share);
    }
}
