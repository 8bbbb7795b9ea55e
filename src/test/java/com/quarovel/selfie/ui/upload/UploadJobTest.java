/*
 * Robolectric tests of the UPLOAD tab and of editing an upload, which pick a picture or file
 * through AppDriver and TestFiles, fill in the upload form and confirm it. Results are checked on
 * the ImageUploadAdapter record found by uploadOf, which polls the backend until the upload
 * appears. One test holds back Glide's picture loading to confirm before the picture arrives;
 * another answers the camera permission request with a denial to check which frame shows.
 */
package com.quarovel.selfie.ui.upload;

import static com.quarovel.selfie.testing.AppDriver.waitFor;
import static com.quarovel.selfie.testing.TestBackend.userPointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarovel.selfie.Category;
import com.quarovel.selfie.R;
import com.quarovel.selfie.testing.AppDriver;
import com.quarovel.selfie.testing.TestBackend;
import com.quarovel.selfie.testing.TestFiles;
import com.quarovel.selfie.ui.MainActivity;
import com.quarovel.selfie.ui.profile.ProfileOwnImagesFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Upload jobs (F1–F7) against the backend stand-in, reached from the main screen's UPLOAD tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

	@Test
	public void importedImageIsCroppedAndPublished() throws Exception {
		String me = TestBackend.uniqueName("upload");
		// Each test creates its own user, so uploadOf finds only uploads made in that test.
		String myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();
		// Makes a picture available to the app and returns its Uri for the gallery pick.
		Uri picture = TestFiles.offerPicture(main);

		AppDriver.tapTab(main, Category.UPLOAD);
		// Picks the picture and passes the crop step, returning the upload form's view.
		View form = AppDriver.uploadForm(main, picture);
		((TextView) form.findViewById(R.id.title)).setText("Blue sky");
		((RadioGroup) form.findViewById(R.id.visibility)).check(R.id.vis_public);
		form.findViewById(R.id.confirm_upload).performClick();

		// Polls until the record exists, since the upload finishes after the click returns.
		JSONObject upload = uploadOf(myId);
		assertEquals("Blue sky", upload.getString("title"));
		assertEquals("PUBLIC", upload.getString("visibility"));
		// With the stars field left untouched, the record holds -1 roses.
		assertEquals(-1, upload.getInt("roses"));
	}

	@Test
	public void confirmBeforeThePictureArrivedKeepsTheForm() throws Exception {
		String me = TestBackend.uniqueName("slow");
		String myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();
		Uri picture = TestFiles.offerPicture(main);

		AppDriver.tapTab(main, Category.UPLOAD);
		AppDriver.pickFromGallery(main, picture);
		View use = AppDriver.awaitFragment(main, CropImageFragment.class).requireView().findViewById(R.id.use_picture);
		// use_picture is enabled only once the crop screen has loaded the picture.
		waitFor("picture loaded", use::isEnabled);
		// A slow connection: the form's picture has not arrived when the user confirms.
		Glide.with(main).pauseRequests();
		use.performClick();
		UploadImageFragment upload = AppDriver.awaitFragment(main, UploadImageFragment.class);
		View form = upload.requireView();
		((RadioGroup) form.findViewById(R.id.visibility)).check(R.id.vis_public);
		form.findViewById(R.id.confirm_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no picture shown yet, confirming keeps the form open instead of uploading.
		assertTrue(upload.isResumed());

		// Resumed requests let the picture arrive; once it shows as a bitmap, confirming uploads.
		Glide.with(main).resumeRequests();
		waitFor("picture shown", () -> ((ImageView) form.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		form.findViewById(R.id.confirm_upload).performClick();
		assertEquals("PUBLIC", uploadOf(myId).getString("visibility"));
	}

	@Test
	public void otherFileIsOfferedAsPaidDownload() throws Exception {
		String me = TestBackend.uniqueName("file");
		String myId = TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();
		// A PDF with the given name and contents, offered like the picture.
		Uri file = TestFiles.offerFile(main, "notes.pdf", "%PDF-1.4 notes");

		AppDriver.tapTab(main, Category.UPLOAD);
		AppDriver.pickFromGallery(main, file);

		// Not an image: no cropping, the file goes straight to the form with a placeholder picture.
		View form = AppDriver.awaitFragment(main, UploadImageFragment.class).requireView();
		((TextView) form.findViewById(R.id.title)).setText("Notes");
		((TextView) form.findViewById(R.id.stars)).setText("5");
		((RadioGroup) form.findViewById(R.id.visibility)).check(R.id.vis_public);
		form.findViewById(R.id.confirm_upload).performClick();

		JSONObject upload = uploadOf(myId);
		assertEquals("Notes", upload.getString("title"));
		// The stars typed into the form are stored as roses.
		assertEquals(5, upload.getInt("roses"));
		// Checked with endsWith, so any prefix on the stored file name is accepted.
		assertTrue(upload.getJSONObject("file").getString("name").endsWith("notes.pdf"));
	}

	@Test
	public void ownUploadIsEdited() throws Exception {
		String me = TestBackend.uniqueName("edit");
		String myId = TestBackend.createUser(me);
		// Seeds one public upload owned by the user, with title "old" and -1 roses.
		TestBackend.create("ImageUploadAdapter", "{\"uploader\":" + userPointer(myId) + ",\"visibility\":\"PUBLIC\",\"title\":\"old\",\"roses\":-1}");
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();

		// Own profile, public pictures, select one and choose "edit".
		AppDriver.tapTab(main, Category.PROFILE);
		GridView grid = AppDriver.awaitFragment(main, ProfileOwnImagesFragment.class).requireView().findViewById(R.id.images);
		// Waits until the grid adapter exists and holds the seeded upload alone.
		waitFor("own picture", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.setItemChecked(0, true);
		AppDriver.waitFor(() -> true);
		((ActionMode) ReflectionHelpers.getField(grid, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.edit, 0);

		View form = AppDriver.awaitFragment(main, UploadImageFragment.class).requireView();
		// The form opens filled in with the upload's saved title.
		assertEquals("old", ((TextView) form.findViewById(R.id.title)).getText().toString());
		((TextView) form.findViewById(R.id.title)).setText("new");
		((TextView) form.findViewById(R.id.stars)).setText("3");
		((RadioGroup) form.findViewById(R.id.visibility)).check(R.id.vis_private);
		form.findViewById(R.id.confirm_upload).performClick();

		// Polls because the edit is saved after the click returns; checked exceptions become
		// AssertionError inside the lambda.
		waitFor("saved", () -> {
			try {
				return "new".equals(uploadOf(myId).getString("title"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(3, uploadOf(myId).getInt("roses"));
		// vis_private is stored as "PRIVATE".
		assertEquals("PRIVATE", uploadOf(myId).getString("visibility"));
	}

	@Test
	public void deniedCameraShowsTheExplanation() throws Exception {
		String me = TestBackend.uniqueName("camera");
		TestBackend.createUser(me);
		AppDriver.logIn(me);
		MainActivity main = AppDriver.startMain();

		AppDriver.tapTab(main, Category.UPLOAD);
		View take = AppDriver.awaitFragment(main, TakeImageFragment.class).requireView();
		// Opening the UPLOAD tab asks for the camera permission first.
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// The camera itself (CameraX) has no device here; the user says no in the system dialog.
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

		// A denial shows the permission frame and hides the camera frame.
		assertEquals(View.VISIBLE, take.findViewById(R.id.permission_frame).getVisibility());
		assertEquals(View.GONE, take.findViewById(R.id.camera_frame).getVisibility());
	}

	/**
	 * Queries ImageUploadAdapter by uploader pointer and returns the first match; null until one
	 * exists, so await keeps polling.
	 */
	private static JSONObject uploadOf(String userId) throws Exception {
		return AppDriver.await("upload", () -> {
			try {
				JSONArray found = TestBackend.query("ImageUploadAdapter", "{\"uploader\":" + userPointer(userId) + "}");
				return found.length() > 0 ? found.getJSONObject(0) : null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
