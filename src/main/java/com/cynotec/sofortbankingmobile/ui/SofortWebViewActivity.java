package com.cynotec.sofortbankingmobile.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cynotec.R;

/**
 * Shows the payment page given in PAYMENT_URL in a WebViewFragment. The result is RESULT_OK once
 * the transaction reached its end, RESULT_CANCELED otherwise.
 */
public class SofortWebViewActivity extends Activity {
    /**
     * String extra, required: the payment URL to open.
     */
    public static final String PAYMENT_URL = "com.cynotec.sofortbankingmobile.PAYMENT_URL";
    /**
     * Boolean extra, default true: ask the user before the cancel button closes the page.
     */
    public static final String USER_CONFIRM_CLOSE_ACTIVE = "com.cynotec.sofortbankingmobile.USER_CONFIRM_CLOSE_ACTIVE";
    /**
     * Boolean extra, default true: ask the user before a URL is handed to another app.
     */
    public static final String USER_CONFIRM_LEAVE_ACTIVE = "com.cynotec.sofortbankingmobile.USER_CONFIRM_LEAVE_ACTIVE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sofort_web_view);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new WebViewFragment())
                    .commit();
        }
    }
}
