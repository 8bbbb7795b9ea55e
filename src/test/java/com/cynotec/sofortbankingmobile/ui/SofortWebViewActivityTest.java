package com.cynotec.sofortbankingmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynotec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SofortWebViewActivityTest {

    @Before
    public void keepRootCaPinningOffTheNetwork() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    private static SofortWebViewActivity open(String paymentUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SofortWebViewActivity.class)
                .putExtra(SofortWebViewActivity.PAYMENT_URL, paymentUrl);
        return Robolectric.buildActivity(SofortWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void paymentUrlOutsideCynotecIsRefused() {
        SofortWebViewActivity activity = open("https://cynotec.com.example.org/payment/start");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.invalid_payment_url), shadowOf(dialog).getTitle());
        WebView webView = activity.findViewById(R.id.sofortWebView);
        assertNull(shadowOf(webView).getLastLoadedUrl());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void merchantRedirectEndsTransactionWithResultOk() {
        SofortWebViewActivity activity = open("https://www.cynotec.com/payment/start");
        WebView webView = activity.findViewById(R.id.sofortWebView);
        assertEquals("https://www.cynotec.com/payment/start", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        String redirect = "https://www.cynotec.com/payment/wizard/merchantRedirect?transaction=42";
        assertFalse(client.shouldOverrideUrlLoading(webView, redirect));
        assertFalse(activity.isFinishing());

        client.onPageFinished(webView, redirect);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unreachablePaymentHostShowsCertificateWarning() {
        // The pinning check runs; the payment host is reached through a proxy that isn't there.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            SofortWebViewActivity activity = open("https://pay.cynotec.com/payment/start");
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.attention), shadowOf(dialog).getTitle());
            assertEquals(activity.getString(R.string.certificate_pinning_text) + " (50)", shadowOf(dialog).getMessage());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
