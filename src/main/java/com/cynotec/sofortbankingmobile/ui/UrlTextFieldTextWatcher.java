package com.cynotec.sofortbankingmobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.cynotec.sofortbankingmobile.UrlWatcher;

/**
 * This class implements a listener, attached to the Url Text Field
 */
public class UrlTextFieldTextWatcher implements TextWatcher {

    /**
     * Object encapsulating the current url
     */
    protected UrlWatcher urlWatcher;

    /**
     * Constructor
     *
     * @param urlWatcher source of the url currently shown
     */
    public UrlTextFieldTextWatcher(UrlWatcher urlWatcher) {
        this.urlWatcher = urlWatcher;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String textFieldUrl = s.toString();
        String actualUrl = urlWatcher.GetCurrentUrl();
        // Keeps the field equal to the page's real URL, ignoring case, so user edits are undone.
        // While no URL is known, the edit stays.
        if (s != null && textFieldUrl != null && actualUrl != null && !textFieldUrl.equalsIgnoreCase(actualUrl)) {
            // Replacing fires this watcher again, which then finds equal text and stops.
            s.replace(0, s.length(), actualUrl);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }
}
