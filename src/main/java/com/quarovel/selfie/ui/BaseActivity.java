/*
 * Base activity that wraps its context with ViewPump, tracks whether it is between onStop and
 * onStart, and installs the app_bar toolbar with a role-based title whenever a layout is set. On
 * API 30 and up, content is drawn edge to edge and the content root is padded by the system bar
 * and keyboard insets. onCreate registers an insets listener and then setupKeyboardHandling
 * registers another on the same view; ViewCompat keeps one listener per view, so the
 * keyboard-aware one applies. Below API 30 a no-op layout listener is added and removed again in
 * onDestroy.
 */
package com.quarovel.selfie.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.SelfieUser;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import timber.log.Timber;

public class BaseActivity extends PermissionActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Starts true, so the activity counts as stopped until its first onStart.
     */
    protected boolean activityStopped = true;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle Android 11+ edge-to-edge display
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Content then draws behind the system bars; the padding set by the insets listener
            // keeps it clear of them.
            getWindow().setDecorFitsSystemWindows(false);
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }

        // Handle keyboard visibility changes
        setupKeyboardHandling();
    }

    private void setupKeyboardHandling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use modern WindowInsetsListener for Android 11+
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                
                // Example: a 48 px navigation bar with the keyboard hidden gives bottom padding
                // 48; a visible 800 px keyboard gives max(800, 48) = 800.
                int bottom = insets.bottom;
                if (imeInsets.bottom > 0) {
                    // Keyboard is visible, adjust padding accordingly
                    bottom = Math.max(imeInsets.bottom, insets.bottom);
                }
                
                view.setPadding(insets.left, insets.top, insets.right, bottom);
                return windowInsets;
            });
        } else {
            // Fallback for older Android versions using a ViewTreeObserver listener
            setupLegacyKeyboardHandling();
        }
    }
    
    private void setupLegacyKeyboardHandling() {
        final View rootView = findViewById(android.R.id.content);
        // The listener is kept in a field so onDestroy can remove this exact instance.
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Intentionally empty
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Clean up keyboard listener for legacy Android versions
        if (keyboardLayoutListener != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View rootView = findViewById(android.R.id.content);
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any layout inflation, lets ViewPump handle every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityStopped = true;
    }

    public boolean isActivityStopped() {
        return activityStopped;
    }

    public void showProgress(boolean show) {
        // The progress view is optional; layouts without it make this a no-op.
        View view = findViewById(R.id.toolbar_progress);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns on or off display of home as up button. If turned on uses a menu icon.
     *
     * @param showUp on or off
     */
    protected void toggleHomeAsUp(boolean showUp) {
        // The support action bar is null unless setContentView found an app_bar toolbar.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(showUp);
            if (showUp) {
                ab.setHomeAsUpIndicator(R.drawable.menu_back);
            }

            ab.setHomeButtonEnabled(showUp);
        } else {
            Timber.e("Couldn't find actionbar in current activity");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar gets its title first and then becomes the support action bar; layouts
        // without app_bar only log an error and leave the action bar unset.
        Toolbar toolbar = findViewById(R.id.app_bar);
        if (toolbar != null) {
            setToolbarTitle();
            setSupportActionBar(toolbar);
        } else {
            Timber.e("Couldn't find toolbar in activities layout!");
        }
    }

    public void disableToolbarTitle() {
        // Requires app_bar in the current layout; there is no null check here.
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle(null);
    }

    public void setToolbarTitle() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        // The moderator title appears only when the user is a moderator and the build flag is also
        // set.
        if (SelfieUser.getCurrentSelfieUser().isModerator() && BuildConfig.SHOW_CUSTOM_TITLE_FOR_MODERATORS) {
            toolbar.setTitle(getString(R.string.app_name_moderator));
        } else {
            toolbar.setTitle(getString(R.string.app_label));
        }
    }
}
