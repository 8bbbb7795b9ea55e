package com.quarovel.selfie.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base Fragment class for tab items.
 */
public abstract class BaseTabFragment extends Fragment {

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onResumeFromTab() {
    }

}
