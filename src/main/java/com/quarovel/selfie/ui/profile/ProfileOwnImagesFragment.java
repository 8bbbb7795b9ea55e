/*
 * Shows the profile's own uploaded images in a grid and lets the user edit or delete them, one at
 * a time from a context menu or several at once from a contextual action bar. The nested adapter
 * owns the list of checked positions and the batch flag, and the action-mode listener fills them.
 * Deleting copies that list, asks for confirmation in a dialog, and acts on the result in
 * onActivityResult. In mode 2 deleting only withdraws the user's usage right and editing is
 * suppressed. When there are no uploads, the adapter reports a single placeholder cell that opens
 * the upload category.
 */
package com.quarovel.selfie.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.parse.ParseException;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.data.UsageRightsService;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.upload.UploadImageFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.widget.FramedImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProfileOwnImagesFragment extends ProfileImagesFragment {

	/**
	 * Static, so it is shared by every instance. It is set in onCreateActionMode and cleared only
	 * when that same mode is destroyed, which lets closeCAB finish a still-open action bar.
	 */
	private static ActionMode actionMode = null;

	/**
	 * View-type values returned by the adapter's getItemViewType and compared in onItemClick.
	 */
	private static final int ITEM_DUMMY = 0;
	private static final int ITEM_IMAGE = 1;

	/**
	 * Request code given to the delete dialog as its target; onActivityResult deletes only when
	 * this code comes back with RESULT_OK.
	 */
	private static final int REQUESTCODE_DELETEDIALOG = 1;
	
	/**
	 * Positions captured when delete is tapped; the later deletion reads them, so they must
	 * survive the action mode's teardown.
	 */
	private ArrayList<Integer> selectedImages;
	
	private OwnImageUploadAdapter adapter;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Selection can only be wired up once the grid view exists, which is why this runs after
		// the superclass creates it.
		setContextualActionBar(getGridView());
	}
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Finishes any open action mode so it does not outlive the stopped fragment.
		closeCAB();
	}

	@Override
	protected void fillAdapter(List<ImageUpload> data) {

		// Data arriving while the fragment is hidden is dropped rather than bound.
		if (!isVisible()) {
			return;
		}

		// A new adapter is built when none exists, the data is empty, or mLoadCount is 1. Because
		// the selection lives in the adapter, rebuilding also discards it; the other branch only
		// swaps the items.
		if (adapter == null || data.size() == 0 || mLoadCount == 1) {
			adapter = new OwnImageUploadAdapter(getActivity(), data,this);
			getGridView().setAdapter(adapter);
			getGridView().setOnScrollListener(new MyPagingLoader());  // add the listener
		} else {
			// Shadows the field, but getAdapter returns that same field.
			OwnImageUploadAdapter adapter = getAdapter();
			adapter.setItems(data);
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
									final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getActivity().getMenuInflater().inflate(R.menu.context, menu);

		MenuItem editMenu = menu.findItem(R.id.edit);
		if (getMode() == 2) {
			// hide edit in this mode
			editMenu.setVisible(false);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The context-menu row id is cast to int and used as the item index.
		final ImageUpload imageUploadPO = adapter.getItem((int) info.id);
		if (imageUploadPO != null) {
			switch (item.getItemId()) {
				case R.id.edit:
					// Mode 2 hides the edit entry, but it is still guarded here; the event counts
					// as handled either way.
					if (getMode() != 2) {
						// Swaps the parent's container for the editor and adds it to the back
						// stack, so Back returns to the profile.
						getParentFragment()
								.getFragmentManager()
								.beginTransaction()
								.addToBackStack(null)
								.replace(R.id.container,
										UploadImageFragment
												.newInstance(imageUploadPO)).commit();
					}
					return true;
				case R.id.delete:
					deleteImage(imageUploadPO);
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Every branch finishes in onDeleteImage with the callback's exception, null on success. Mode
	 * 2 removes the user's usage right, through the new or old model depending on the build flag;
	 * the other modes delete the image object itself.
	 */
	private void deleteImage(final ImageUpload image) {
		if (getMode() == 2) {
			// just remove this User from usage rights

			if(BuildConfig.ENABLE_NEW_BUYING) {
				// new data model

				UsageRight.deleteRight(getUser(), image, e -> {
					UsageRightsService.get().requestEnabled(true); // force refresh of usage rights

					onDeleteImage(e);
				});
			} else {
				// old data model
				image.removeUserFromUsageRights();

				// In the old model the right is removed locally first, and the save then persists
				// it.
				image.saveInBackground(e -> onDeleteImage(e));
			}
		} else {
			// otherwise delete this image
			image.deleteInBackground(e -> onDeleteImage(e));
		}
	}



	private void setContextualActionBar(GridView view) {


		// In multiple-modal mode a long press starts an ActionMode, and each check change reaches
		// the listener below.
		view.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		view.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			// Assigned in onCreateActionMode, which runs before any check-change callback that
			// reads it.
			MenuItem edit;

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position,
												  long id, boolean checked) {
				if (checked) {
					adapter.setNewSelection(position);
				} else {
					adapter.removeSelection(position);
				}

				// Edit shows only while at most one image is checked and the mode is not 2.
				// Checking a second image hides it; unchecking one shows it again.
				if (adapter.moreThanOneImageSelected() || getMode() == 2) {
					edit.setVisible(false);
				} else {
					edit.setVisible(true);
				}
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				int id = item.getItemId();
				if (id == R.id.delete) {
					// Taken before mode.finish(), which triggers clearSelection. Because
					// clearSelection installs a new list instead of emptying this one, the
					// captured positions stay intact.
					selectedImages = adapter.getCurrentCheckedPositions();
					askForDeletion();
					mode.finish();
					return true;
				} else if (id == R.id.edit) {
					if (getMode() == 2) {
						return true;
					}

					// Positions are kept in the order they were checked, so index 0 is the first
					// one checked.
					final ArrayList<Integer> positions = adapter.getCurrentCheckedPositions();
					if (positions != null && positions.size() > 0)
					{
						ImageUpload image = adapter.getItem(positions.get(0));

						getParentFragment()
								.getFragmentManager()
								.beginTransaction()
								.addToBackStack(null)
								.replace(R.id.container,
										UploadImageFragment.newInstance(image)).commit();
						mode.finish();
					}

					return true;
				}
				return false;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				actionMode = mode;
				mode.getMenuInflater().inflate(R.menu.context, menu);
				edit = menu.findItem(R.id.edit);
				// Turning batch mode on re-renders every cell so FramedImageView can switch to its
				// selectable look.
				adapter.setBatchMode(true);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				if (actionMode == mode) {
					actionMode = null;
				}
				adapter.setBatchMode(false);
				adapter.clearSelection();
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu was not changed.
				return false;
			}
		});
	}

	@Override
	protected void checkImageClicked(ImageUpload image, int position) {
		// The user's own images, and images without an arbitrary file, open in the viewer. Only
		// foreign images that carry a file go through the download flow.
		if (image.isMyImage()) {
			showImage(image);
		} else if (image.hasArbitraryFile()) {
			ActionUtils.startDownloadOrShowDownloadDialog(this, image);
		} else {
			showImage(image);
		}
	}

	private void askForDeletion() {
		// create Dialog
		AlertDialogFragment dialog = AlertDialogFragment.newInstance(
				getString(R.string.delete), getString(R.string.confirm_deletion));
		dialog.setTargetFragment(this, REQUESTCODE_DELETEDIALOG);
		dialog.show(getFragmentManager(), TAG);
	}

	/**
	 * Each selected image is deleted separately, so every completion triggers its own reload.
	 * Positions with no item are skipped.
	 */
	private void deleteSelectedImages() {
		showProgress(true);
		for (int position : selectedImages) {
			ImageUpload image = adapter.getItem(position);
			if (image != null) {
				deleteImage(image);
			}
		}
	}

	private void onDeleteImage(ParseException e) {
		// Callbacks can arrive after the fragment has left its activity, and touching the activity
		// then would fail.
		if (!isAdded() || isDetached()) {
			return;
		}

		if (e != null) {
			SelfieApp.handleError(getActivity(), "Error deleting image", e,
					SelfieApp.ActionType.DELETE);
		} else {
			// On success the data is re-requested from 0 and the profile's picture count is
			// refreshed.
			requestData(0, false);
			getProfileFragment().countPicturesInBackground();
		}
	}

	private void closeCAB() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
		// Uses the grid's own adapter, so the placeholder cell is recognised by its view type.
		Adapter adapter = adapterView.getAdapter();
		int viewType = adapter.getItemViewType(position);

		if (viewType == ITEM_DUMMY) {
			startAddImageFragment();
		} else if (viewType == ITEM_IMAGE) {
			super.onItemClick(adapterView, view, position, id);
		}
	}

	private void startAddImageFragment() {

		if (getActivity() == null) {
			// fragment was destroyed imminently
			return;
		}

		((MainActivity) getActivity()).goToCategory(Category.UPLOAD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_DELETEDIALOG
				&& resultCode == Activity.RESULT_OK) {
			deleteSelectedImages();
		}
	}

	@Override
	protected OwnImageUploadAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onLowMemory() {
		// A visible fragment keeps its adapter. Otherwise the adapter is dropped, and the next
		// fillAdapter takes its adapter == null branch and rebuilds it.
		if (isVisible()) {
			return;
		}
		Timber.d("onLowMemory");

		super.onLowMemory();

		// clean up fragment
		adapter = null;
	}

	/**
	 * Adds selection tracking, a batch flag and an empty-state placeholder to the base upload
	 * adapter.
	 */
	private static class OwnImageUploadAdapter extends ImageUploadAdapter {

		/**
		 * Holds positions in the order they were checked.
		 */
		private ArrayList<Integer> selectedImages = new ArrayList<>();

		private boolean batchMode = false;

		public OwnImageUploadAdapter(Context context, List<ImageUpload> data, ProfileOwnImagesFragment profileImagesFragment) {
            super(context, data,profileImagesFragment);
		}

		public void setBatchMode(boolean on) {
			batchMode = on;
			notifyDataSetChanged();
		}

		public boolean moreThanOneImageSelected() {
			return selectedImages.size() > 1;
		}

		public void setNewSelection(int position) {
			selectedImages.add(position);
			notifyDataSetChanged();
		}

		public boolean isPositionChecked(int position) {
			return selectedImages.contains(position);
		}

		public ArrayList<Integer> getCurrentCheckedPositions() {
			return selectedImages;
		}

		public void removeSelection(int position) {
			// The cast selects remove(Object) rather than remove(int index). For example, [2, 5]
			// with position 5 loses the value 5, not the element at index 5.
			selectedImages.remove((Integer) position);
			notifyDataSetChanged();
		}

		public void clearSelection() {
			// Assigns a new list instead of clearing the old one, so references already handed out
			// through getCurrentCheckedPositions keep their contents.
			selectedImages = new ArrayList<>();
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// With no uploads, getCount reports 1, and position 0 maps here to ITEM_DUMMY, which
			// getView renders as the add-image layout.
			if (super.getCount() == 0) {
				return ITEM_DUMMY;
			}
			return ITEM_IMAGE;
		}

		@Override
		public int getCount() {
			int superCount = super.getCount();
			return superCount == 0 ? 1 : superCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			View view;
			if (viewType == ITEM_DUMMY) {
				// The placeholder ignores convertView and is inflated fresh each time.
				view = mInflater.inflate(R.layout.image_add, parent, false);
			} else {
				view = super.getView(position, convertView, parent);
			}
			return view;
		}

		@Override
		protected void initImageView(FramedImageView imageView, int position) {

			// The adapter holds the fragment only weakly, so the cell is left unbound once the
			// fragment is gone.
			if (weakProfileImagesFragment.get() == null) {
				return;
			}

			ImageUpload image = getItem(position);
			imageView.setBatchMode(batchMode);

			if (weakProfileImagesFragment.get().getMode() == 1 || weakProfileImagesFragment.get().getMode() == 0) {
				imageView.setIsOwnPrivateProfile(true);
			}
			imageView.setChecked(isPositionChecked(position));
			imageView.setPrivatePermitted(true); // always permit view of private pictures in this case
			imageView.setImage(image);
		}

	}
}
