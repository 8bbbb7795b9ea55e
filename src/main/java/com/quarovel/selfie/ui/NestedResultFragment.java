package com.quarovel.selfie.ui;

import android.content.Intent;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quarovel.selfie.ui.fragments.BaseTabFragment;

/**
 * Parent fragment that passes activity results on to its nested fragments. The platform does not
 * deliver the result of a request started by a nested fragment to that fragment, so a child
 * registers its request code with its hashCode here and lets this parent start the activity; the
 * result is then routed back to the child.
 */
public class NestedResultFragment extends BaseTabFragment {

	private final SparseIntArray requestCodes = new SparseIntArray();

	/**
	 * Remembers which child (by hashCode) started the request with this code.
	 */
	public void registerRequestCode( int requestCode, int id ) {
		requestCodes.put( requestCode, id );
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// A code registered once is answered once. Unregistered codes are not forwarded.
		int index = requestCodes.indexOfKey( requestCode );
		if ( index < 0 ) {
			return;
		}
		int id = requestCodes.valueAt( index );
		requestCodes.removeAt( index );

		Fragment fragment = findFragment( getChildFragmentManager(), id );
		if ( fragment != null ) {
			fragment.onActivityResult( requestCode, resultCode, data );
		}
	}

	/**
	 * Searches the manager's fragments and, depth first, their children for the fragment with the
	 * given hashCode.
	 */
	private static Fragment findFragment( FragmentManager fragmentManager, int id ) {
		for ( Fragment fragment : fragmentManager.getFragments() ) {
			if ( fragment == null ) {
				continue;
			}
			if ( fragment.hashCode() == id ) {
				return fragment;
			}
			if ( fragment.isAdded() ) {
				Fragment child = findFragment( fragment.getChildFragmentManager(), id );
				if ( child != null ) {
					return child;
				}
			}
		}
		return null;
	}
}
