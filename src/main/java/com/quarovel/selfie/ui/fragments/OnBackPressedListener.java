/*
 * Declares one boolean-returning callback for implementing classes to provide when back is
 * pressed.
 */
package com.quarovel.selfie.ui.fragments;

public interface OnBackPressedListener {

    public boolean onBackPressed();
}
