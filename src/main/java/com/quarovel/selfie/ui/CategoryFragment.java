/*
 * Wraps one child fragment inside a tab: the arguments name the child's class, and on first view
 * creation that class is built through its public no-argument constructor, given the same
 * arguments and added to the container view. After that, the tab passes back presses, menu and
 * visibility hints, tab resumes, low-memory calls and execute-bundle requests on to the fragment
 * in the container. A back-stack listener, registered in onViewCreated and removed in
 * onDestroyView, tells the hosting activity whether the child back stack holds any entries. Pop
 * requests are queued on a handler that is created in onCreate and resumed and paused along with
 * this fragment.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseTabFragment;
import com.quarovel.selfie.ui.fragments.OnBackPressedListener;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.PopBackstackHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import timber.log.Timber;

/**
 * A Fragment for a category tab that hosts a contained Fragment, created from the class name in its arguments.
 */

public class CategoryFragment extends NestedResultFragment implements BundleExecutor, OnBackPressedListener, PopBackstackHandler.PopBackStackHandlerProvider
{
	/**
	 * Argument key holding the fully qualified class name, which onViewCreated reads back with
	 * Class.forName.
	 */
	public static final String KEY_FRAGMENT_CLASS = "fragmentClass";

	/**
	 * Null until onViewCreated finds or creates the child, and it stays null if the reflective
	 * creation fails.
	 */
	private Fragment containedFragment;
	/**
	 * Set in onAttach only when the activity implements OnBackStackListener; otherwise back-state
	 * reports go nowhere.
	 */
	private OnBackStackListener backListener;
	private PopBackstackHandler popBackStackHandler;
	private FragmentManager.OnBackStackChangedListener backStackChangedListener;

	public static CategoryFragment newInstance( Class<? extends Fragment> fragmentClass )
	{
		return newInstance( fragmentClass, new Bundle() );
	}

	/**
	 * The extras become the arguments of both this fragment and the contained one, because
	 * onViewCreated hands getArguments() on to the child.
	 */
	public static CategoryFragment newInstance( Class<? extends Fragment> fragmentClass, Bundle extras )
	{
		CategoryFragment instance = new CategoryFragment();
		Bundle args = createArguments( fragmentClass, extras );
		instance.setArguments( args );

		return instance;
	}

	/**
	 * Creates a new Bundle for the supplied Fragment class
	 *
	 * @param fragmentClass The class of the Fragment to be contained.
	 * @param extras The extras for the newly created Bundle
	 * @return Bundle for the supplied class and extras.
	 * */
	public static Bundle createArguments( Class<? extends Fragment> fragmentClass, Bundle extras )
	{
		// A null extras gets a fresh Bundle, but a non-null one is written into and returned, so
		// the caller's bundle gains the class key.
		if ( extras == null ) extras = new Bundle();

		extras.putString( CategoryFragment.KEY_FRAGMENT_CLASS, fragmentClass.getName() );

		return extras;
	}
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		this.setHasOptionsMenu( true );

		// Created here, before any view exists, so that onResume, onPause and the popBackStack
		// overrides have a handler to use.
		popBackStackHandler = new PopBackstackHandler( getChildFragmentManager() );
	}

	public static Bundle createBundle( Class<? extends Fragment> fragmentClass )
	{
		return createArguments( fragmentClass, null );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_category, container, false );
	}

	@Override
	public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		// Runs after each change to the child back stack; one pushed transaction gives count 1 and
		// back is possible, and popping back to 0 reports false.
		backStackChangedListener = () -> {
			if ( backListener != null )
				backListener.setBackPossible( getChildFragmentManager().getBackStackEntryCount() > 0 );
		};
		getChildFragmentManager().addOnBackStackChangedListener( backStackChangedListener );

		// After a restore, the child manager already holds the child in R.id.container, so it is
		// reused and only the pending bundle runs, rather than a second copy being added.
		containedFragment = getChildFragmentManager().findFragmentById( R.id.container );
		if ( containedFragment != null )
		{
			executeBundle();
		}
		else
		{
			try
			{
				// Expects non-null arguments that carry the class key, as newInstance and
				// createArguments set up; a class with no public no-argument constructor makes
				// reflection throw, the error is logged and the container stays empty.
				Class<?> fragmentClass = Class.forName( getArguments().getString( KEY_FRAGMENT_CLASS ) );
				Constructor<?> constructor = fragmentClass.getConstructor();
				containedFragment = (Fragment) constructor.newInstance();
				containedFragment.setArguments( getArguments() );// Passing the arguments to the contained fragment as well.

				// commitAllowingStateLoss lets the add go through even after state has been saved,
				// where commit would throw.
				getChildFragmentManager().beginTransaction().add( R.id.container, containedFragment ).commitAllowingStateLoss();
			}
			catch ( java.lang.InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException e )
			{
				Timber.e( e );
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// Removes the listener added in onViewCreated, so a recreated view does not register a
		// second one.
		getChildFragmentManager().removeOnBackStackChangedListener( backStackChangedListener );
		super.onDestroyView();
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		if ( activity instanceof OnBackStackListener )
		{
			backListener = (OnBackStackListener) activity;
		}
	}

	@Override
	public void onHiddenChanged( boolean hidden )
	{
		super.onHiddenChanged( hidden );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Each start shows the update dialog and refreshes the remote config; the three result
		// callbacks take no action.
		UpdateDialogFragment.showUpdateDialog( getActivity(), new UpdateDialogFragment.OnUpdateDialogResult()
		{
			@Override
			public void onUpdateCheckFailed()
			{
			}

			@Override
			public void onUpdateCheckSuccessful()
			{
			}

			@Override
			public void onUpdateCheckUnavailable()
			{
			}
		} );

		ParseConfigUtil.refreshConfig();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		popBackStackHandler.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Last-online time is updated only for a signed-in user who is not in privacy mode.
		if ( SelfieUser.getCurrentSelfieUser() != null && !SelfieUser.getCurrentSelfieUser().isInPrivacyMode() )
		{
			SelfieUser.getCurrentSelfieUser().updateLastTimeOnline();
		}

		popBackStackHandler.pause();
	}

	@Override
	public void onViewStateRestored( @Nullable Bundle savedInstanceState )
	{
		super.onViewStateRestored( savedInstanceState );
	}

	@Override
	public void setMenuVisibility( boolean menuVisible )
	{
		super.setMenuVisibility( menuVisible );
		// Before the view exists there are no children to reach, so this returns early; after that
		// it sends the same value to every non-null child fragment, including back-stack entries,
		// not only the one in the container.
		final View view = getView();
		if ( view == null )
		{
			return;
		}

		final List<Fragment> fragments = getChildFragmentManager().getFragments();
		if ( fragments == null )
		{
			return;
		}

		for ( final Fragment fragment : fragments )
		{
			if ( fragment != null )
			{
				fragment.setMenuVisibility( menuVisible );
			}
		}
	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser )
	{
		super.setUserVisibleHint( isVisibleToUser );
		// Same forwarding as setMenuVisibility, but for the visible-to-user hint.
		final View view = getView();
		if ( view == null )
		{
			return;
		}

		final List<Fragment> fragments = getChildFragmentManager().getFragments();
		if ( fragments == null )
		{
			return;
		}

		for ( final Fragment fragment : fragments )
		{
			if ( fragment != null )
			{
				fragment.setUserVisibleHint( isVisibleToUser );
			}
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Looks up whatever is in the container now, rather than using the field, so a fragment
		// that has replaced the original child gets the press.
		Fragment containedFragment = getChildFragmentManager().findFragmentById( R.id.container );

		boolean handledInContainer = false;

		if ( containedFragment instanceof OnBackPressedListener )
			handledInContainer = ((OnBackPressedListener) containedFragment).onBackPressed();

		// A press the child does not handle pops one child entry asynchronously (nothing happens
		// if the stack is empty) and still returns false to the caller.
		if ( !handledInContainer )
		{
			getChildFragmentManager().popBackStack();
			return false;
		}

		return true;
	}

	/**
	 * @see BaseTabFragment#onResumeFromTab()
	 * */
	@Override
	public void onResumeFromTab()
	{
		super.onResumeFromTab();

		// Only a container occupant that is a BaseTabFragment is told about the tab resume.
		Fragment containedFragment = getChildFragmentManager().findFragmentById( R.id.container );

		if ( containedFragment instanceof BaseTabFragment )
			((BaseTabFragment) containedFragment).onResumeFromTab();
	}

	@Override
	public void onLowMemory()
	{
		Timber.v( "onLowMemory" );
		super.onLowMemory();

		Timber.d( "containedFragment = %s", containedFragment );
		if ( containedFragment != null )
		{
			containedFragment.onLowMemory();
		}
	}

	/**
	 * Remove all added fragments from the backstack
	 */
	public void clear()
	{
		// Dialog fragments are dismissed first, then entries are popped synchronously one at a
		// time until the count reaches 0. An IllegalStateException is logged and swallowed, which
		// leaves any remaining entries in place.
		if ( getChildFragmentManager().getBackStackEntryCount() > 0 )
		{
			try
			{
				for ( Fragment fragment : getChildFragmentManager().getFragments() )
				{
					if ( fragment instanceof DialogFragment )
					{
						((DialogFragment) fragment).dismissAllowingStateLoss();
					}
				}

				// Remove all fragments
				while ( getChildFragmentManager().getBackStackEntryCount() > 0 )
				{
					getChildFragmentManager().popBackStackImmediate();
				}
			}
			catch ( IllegalStateException e )
			{
				Timber.e( e, "Activity has been closed, ignore this error and continue without crashing" );
			}
		}
	}

	public void resetList()
	{
		// Resets up to two levels: the container occupant, and then the child it holds in its own
		// R.id.container, if that child also implements OnReSelectCategoryListener.
		Fragment fragment = getChildFragmentManager().findFragmentById( R.id.container );

		if ( fragment == null ) return;

		if ( fragment instanceof OnReSelectCategoryListener )
			((OnReSelectCategoryListener) fragment).resetList();

		// reset fragment in fragment
		Fragment mainFragment = fragment.getChildFragmentManager().findFragmentById( R.id.container );
		if ( mainFragment != null && mainFragment instanceof OnReSelectCategoryListener )
			((OnReSelectCategoryListener) mainFragment).resetList();
	}

	public static void checkAndExecuteBundle( @NonNull FragmentManager fragmentManager, @NonNull FragmentTabHost fragmentTabHost, String tag )
	{
		// Returns early on a null host or a null current tag. A different tag only switches tabs,
		// while re-selecting the current tab asks the fragment with that tag to execute its
		// bundle.
		if ( fragmentTabHost == null ) return;

		if ( tag != null && fragmentManager != null )
		{
			String crrTabTag = fragmentTabHost.getCurrentTabTag();

			if ( crrTabTag == null ) return;

			Timber.d( "checkAndExecuteBundle: tag = %s crrTabTag = %s", tag, crrTabTag );

			if ( !tag.equals( crrTabTag ) )
				fragmentTabHost.setCurrentTabByTag( tag );
			else
			{
				Fragment fragment = fragmentManager.findFragmentByTag( tag );

				if ( fragment instanceof BundleExecutor )
					((BundleExecutor) fragment).executeBundle();
			}
		}
		else
		{
			Timber.e( "checkAndExecuteBundle: no tag or no fragment manager" );
		}
	}

	@Override
	public void storeExecuteBundle( @NonNull String tag, Bundle bundle )
	{
		// The Fragment isn't able to store the execute bundle, now
	}

	@Override
	public Bundle provideExecuteBundle( @NonNull String tag )
	{
		// The tag must match a Category constant name; Category.valueOf throws
		// IllegalArgumentException for any other string.
		String category = getTag();
		Category categoryEnum = Category.valueOf( category );
		return categoryEnum.getExecuteBundle();
	}

	@Override
	public boolean executeBundle()
	{
		// Delegates only when the child is added and nothing is stacked above it. With one screen
		// pushed the count is 1, so clear() pops back to the root and false is returned, and the
		// bundle does not run on this call; a null child also ends in clear().
		if ( containedFragment instanceof BundleExecutor && containedFragment.isAdded() && getChildFragmentManager().getBackStackEntryCount() == 0 )
		{
			((BundleExecutor) containedFragment).executeBundle();
			return true;
		}
		else
			clear();

		return false;
	}

	/**
	 * Interface to let the hosting activity know whether back navigation is possible.
	 */
	public interface OnBackStackListener
	{
		void setBackPossible( boolean possible );
	}

	public interface OnReSelectCategoryListener
	{
		void resetList();
	}

	@Override
	public void popBackStack( @Nullable String name )
	{
		// Pops go through the handler's queue rather than straight to the child manager.
		popBackStackHandler.enqueuePopBackStackAction( name );
	}

	@Override
	public void popBackStack()
	{
		popBackStackHandler.enqueuePopBackStackAction();
	}
}
