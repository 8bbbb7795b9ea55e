package com.quarovel.selfie.ui.fragments;

import androidx.fragment.app.Fragment;

import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.quarovel.selfie.ui.BaseActivity;

/**
 * Base Fragment class of the application.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows or hides the activity's progress if the hosting activity extends {@link BaseActivity}.
     */
    protected void showProgress(boolean showProgress) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(showProgress);
        }
    }

    /**
     * Throws ClassCastException if the host activity is not a BaseActivity; returns null while the
     * fragment is detached.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every SuperActivityToast, including ones not shown by this fragment.
		SuperActivityToast.cancelAllSuperToasts();
	}

}
