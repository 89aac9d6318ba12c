/*
 * Builds WebViewActivity from an intent carrying url, type and titleName, then calls its
 * WebViewClient and WebChromeClient directly. Robolectric's WebView loads nothing, so the tests
 * check what the clients do: the loading dialog and progress bar, which URLs stay in the view, go
 * to the local PDF page or start other activities, and how back uses the history. The second test
 * covers a plain-http page and schemes other than http.
 */
package com.torlavik.cht.chttrains.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddSuggestionActivity;
import com.torlavik.cht.chttrains.activity.WebViewActivity;
import com.torlavik.cht.chttrains.config.IConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser's title, progress, history, and the links it handles itself. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * The three extras are the ones the activity reads, the same ones MoreMenuTest checks on
     * intents from the More tab.
     */
    private static WebViewActivity open(String url, String type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("type", type).putExtra("titleName", title);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void qAndAPageShowsProgressHandlesItsLinksAndBackWalksHistory() {
        String home = "https://app.railbooking.example/QA/Index?lgc=en";
        WebViewActivity page = open(home, IConfig.QUESTIONS_AND_SUGGESTIONS, IConfig.QUESTIONS_AND_SUGGESTIONS);
        assertEquals(IConfig.QUESTIONS_AND_SUGGESTIONS, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView browser = shadowOf(web);
        // ShadowWebView records the last URL passed to loadUrl. Nothing is fetched.
        assertEquals(home, browser.getLastLoadedUrl());

        // the loading dialog closes with the page; the bar shows progress until 90 %
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        WebViewClient client = browser.getWebViewClient();
        // Calling the client by hand plays the part of the page finishing, which should dismiss
        // the loading dialog.
        client.onPageFinished(web, home);
        assertFalse(loading.isShowing());
        ProgressBar bar = page.findViewById(R.id.progress_bar);
        // At 40 the bar is visible and shows the value. At 95 it is hidden.
        browser.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        browser.getWebChromeClient().onProgressChanged(web, 95);
        assertEquals(View.GONE, bar.getVisibility());

        String answer = "https://app.railbooking.example/QA/Detail?id=3";
        // A page on the same site is loaded into the same view.
        client.shouldOverrideUrlLoading(web, answer);
        assertEquals(answer, browser.getLastLoadedUrl());
        String pdf = "https://app.railbooking.example/guides/How to Board Trains in China.pdf";
        client.shouldOverrideUrlLoading(web, pdf);
        // A .pdf link is not loaded directly. The local asset page is loaded instead, with the PDF
        // URL as its query string.
        assertEquals("file:///android_asset/index.html?" + pdf, browser.getLastLoadedUrl());
        // the local viewer page reads no other file and no other origin
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // The send-message page opens the in-app suggestion form instead of loading.
        client.shouldOverrideUrlLoading(web, "https://app.railbooking.example/QA/sendmessage");
        assertEquals(AddSuggestionActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // back steps through the pages seen, then closes the browser
        browser.pushEntryToHistory(home);
        browser.pushEntryToHistory(answer);
        View back = page.findViewById(R.id.ib_back);
        back.performClick();
        assertEquals(home, web.getUrl());
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void plainHttpPageHandsOtherSchemesToTheSystem() {
        // The payment type is used here with a plain-http URL.
        String pay = "http://pay.example/paypal?order=CT41";
        WebViewActivity page = open(pay, IConfig.PaymentPaypalWeb, IConfig.PaymentPaypalWeb);
        WebView web = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // True means the client handled the link itself, loading it into the same view.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://pay.example/paypal/step2"));
        assertEquals("http://pay.example/paypal/step2", shadowOf(web).getLastLoadedUrl());
        // A non-http scheme is handed to the system as an ACTION_VIEW intent carrying the original
        // URI.
        client.shouldOverrideUrlLoading(web, "mailto:service@pay.example");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:service@pay.example", mail.getDataString());

        // a scheme that no installed app handles leaves the page open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business/?order=CT41"));
        assertFalse(page.isFinishing());
    }
}
