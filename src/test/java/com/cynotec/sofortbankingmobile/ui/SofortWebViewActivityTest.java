/*
 * Runs the payment web activity under Robolectric and checks four things: its host rule, its
 * ending on the merchant redirect, its reaction to a failed pinning check, and a pinning answer
 * that arrives after the screen has closed. It also checks that the certificate extractor grants
 * the green lock by certificate policy alone. Each test chooses, through ShadowPausedAsyncTask's
 * executor, whether the pinning task never runs, runs inline, or is run later by hand.
 */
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
import android.net.http.SslCertificate;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynotec.R;
import com.cynotec.sofortbankingmobile.Certificate.CertificateDetailsExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SofortWebViewActivityTest {

    @Before
    public void keepRootCaPinningOffTheNetwork() {
        // Replaces the AsyncTask executor with one that drops each task, so the pinning check
        // never starts and opens no connection. Tests that need the check override the executor
        // again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    private static SofortWebViewActivity open(String paymentUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SofortWebViewActivity.class)
                .putExtra(SofortWebViewActivity.PAYMENT_URL, paymentUrl);
        // setup() takes the activity through create, start, resume and visible, so the address
        // check and the first page load have already happened on return.
        return Robolectric.buildActivity(SofortWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void paymentUrlOutsideCynotecIsRefused() {
        // The host only begins with the accepted domain name and carries on into another domain,
        // and it is still refused.
        SofortWebViewActivity activity = open("https://cynotec.com.example.org/payment/start");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.invalid_payment_url), shadowOf(dialog).getTitle());
        WebView webView = activity.findViewById(R.id.sofortWebView);
        // No URL was handed to the WebView, so the refused address is never loaded.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Confirming the dialog ends the activity. Idling the main looper runs anything the click
        // posted before the finish is checked.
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
        // A false return lets the WebView load the redirect itself, and merely navigating there
        // does not yet end the payment.
        assertFalse(client.shouldOverrideUrlLoading(webView, redirect));
        assertFalse(activity.isFinishing());

        // Only the finished load of the redirect page finishes the activity, and it does so with
        // RESULT_OK.
        client.onPageFinished(webView, redirect);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unverifiedPaymentHostEndsThePaymentAfterTheWarning() {
        // The pinning check runs; the payment host is reached through a proxy that isn't there.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            SofortWebViewActivity activity = open("https://pay.cynotec.com/payment/start");
            // The inline task has run, and idling delivers its answer on the main thread, which
            // raises the warning dialog.
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.attention), shadowOf(dialog).getTitle());
            // The exact text is asserted: the pinning text, a space and a value in parentheses.
            assertEquals(activity.getString(R.string.certificate_pinning_text) + " (50)", shadowOf(dialog).getMessage());

            // Closing the warning cancels the payment instead of going on with the unverified
            // host.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void pinningAnswerAfterThePaymentClosedShowsNothing() {
        List<Runnable> checks = new ArrayList<>();
        // Each pinning task is queued instead of run, so its answer can be produced after the
        // activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SofortWebViewActivity.class)
                    .putExtra(SofortWebViewActivity.PAYMENT_URL, "https://pay.cynotec.com/payment/start");
            ActivityController<SofortWebViewActivity> payment = Robolectric.buildActivity(SofortWebViewActivity.class, intent).setup();
            // The user closes the payment first: the activity finishes and passes through pause,
            // stop and destroy before any check has run.
            payment.get().finish();
            payment.pause().stop().destroy();

            // The queued checks run only now, and their answers reach the main thread. A destroyed
            // activity must show no dialog for them.
            checks.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void greenLockOnlyForAListedCertificatePolicy() throws Exception {
        CertificateDetailsExtractor extractor = new CertificateDetailsExtractor();
        // IsEV follows the policy extension alone, so an OID that appears only in the subject does
        // not turn the lock green.
        assertFalse(extractor.extract(certificate(POLICY_OID_ONLY_IN_SUBJECT)).IsEV);
        assertTrue(extractor.extract(certificate(LISTED_POLICY)).IsEV);
    }

    /**
     * Parses PEM text with the standard X.509 factory and wraps it in the platform's
     * SslCertificate, the type the extractor takes. PEM is plain ASCII, hence US_ASCII.
     */
    private static SslCertificate certificate(String pem) throws Exception {
        return new SslCertificate((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII))));
    }

    /** Subject O is a listed EV OID; the only policy is 2.23.140.1.2.2, organisation validated. */
    private static final String POLICY_OID_ONLY_IN_SUBJECT = """
            -----BEGIN CERTIFICATE-----
            MIIB1jCCAXygAwIBAgIUUVA7cRdbYeSTN60UQKp9l8hruLMwCgYIKoZIzj0EAwIw
            NjEUMBIGA1UEAwwLcGF5LmV4YW1wbGUxHjAcBgNVBAoMFTIuMTYuODQwLjEuMTE0
            NDEyLjIuMTAeFw0yNjEyMTcyMDIxMjJaFw0zNjEyMTQyMDIxMjJaMDYxFDASBgNV
            BAMMC3BheS5leGFtcGxlMR4wHAYDVQQKDBUyLjE2Ljg0MC4xLjExNDQxMi4yLjEw
            WTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR1wkjsASeGzM6kkoxhbP1Rn2wi+zcN
            MgnbwqXUybyvQHJCo1sEtsD2HrebaQ3diAv2/Z/PbRQj2SMfUN5p89Uvo2gwZjAd
            BgNVHQ4EFgQU3b2gU+FvP9dRBZxYum3fOt4UD8wwHwYDVR0jBBgwFoAU3b2gU+Fv
            P9dRBZxYum3fOt4UD8wwDwYDVR0TAQH/BAUwAwEB/zATBgNVHSAEDDAKMAgGBmeB
            DAECAjAKBggqhkjOPQQDAgNIADBFAiAG8tE9fli5B+AemZJ/oWTdPhK4Ea1KjZXH
            PNl5DvnPbAIhAKZj68Sny5dImQpjnOP/xcDL+5xhyz2kB1Zkp/nycuZ/
            -----END CERTIFICATE-----
            """;

    /** Subject O "Example Bank"; the policy is the listed EV OID 2.16.840.1.114412.2.1. */
    private static final String LISTED_POLICY = """
            -----BEGIN CERTIFICATE-----
            MIIBxjCCAW2gAwIBAgIUEPASpKH/G37Wkpm3TIDHA5UNFKAwCgYIKoZIzj0EAwIw
            LTEUMBIGA1UEAwwLcGF5LmV4YW1wbGUxFTATBgNVBAoMDEV4YW1wbGUgQmFuazAe
            Fw0yNjEyMTcyMDIxMjJaFw0zNjEyMTQyMDIxMjJaMC0xFDASBgNVBAMMC3BheS5l
            eGFtcGxlMRUwEwYDVQQKDAxFeGFtcGxlIEJhbmswWTATBgcqhkjOPQIBBggqhkjO
            PQMBBwNCAAR1wkjsASeGzM6kkoxhbP1Rn2wi+zcNMgnbwqXUybyvQHJCo1sEtsD2
            HrebaQ3diAv2/Z/PbRQj2SMfUN5p89Uvo2swaTAdBgNVHQ4EFgQU3b2gU+FvP9dR
            BZxYum3fOt4UD8wwHwYDVR0jBBgwFoAU3b2gU+FvP9dRBZxYum3fOt4UD8wwDwYD
            VR0TAQH/BAUwAwEB/zAWBgNVHSAEDzANMAsGCWCGSAGG/WwCATAKBggqhkjOPQQD
            AgNHADBEAiBu37q7pTrgGpyCUuuuuG9U7s6fjYHrKwgV2umLp9gKKgIgfWmsNgs2
            qNKAkufaC/kDWVHVi6ODhlrOPmztNIjE2HA=
            -----END CERTIFICATE-----
            """;
}
