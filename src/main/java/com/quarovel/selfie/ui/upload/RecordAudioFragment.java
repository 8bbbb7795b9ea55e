/*
 * Records microphone audio into one fixed MPEG-4/AAC file in the app's files directory, or lets
 * the user import an audio file through a chooser dialog. In both cases sendRecordedFile checks
 * the file's size and passes its Uri to the target fragment's onActivityResult with RESULT_OK.
 * onStart registers two permission callbacks and asks for RECORD_AUDIO; one callback shows the
 * record button and the other shows the permission frame with its settings button instead. onStop
 * unregisters them. The recording flag guards start and stop and keeps a half-second timer
 * running, and activity launches go through a NestedResultFragment parent when there is one.
 */
package com.quarovel.selfie.ui.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Attachment;
import com.quarovel.selfie.ui.ImportFileFragment;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RecordAudioFragment extends BaseFragment implements View.OnClickListener {
	private static final int IMPORT_FROM = 1001;
	private static final int PERMISSION_REQUEST = 4;

	/**
	 * 1024 * 1024 * 10 = 10,485,760 bytes; sendRecordedFile rejects any larger file with a toast.
	 */
	public static final long PARSE_MAX_FILESIZE = 1024 * 1024 * 10;

	/**
	 * True only between a successful start() and the next stop; it blocks a double start or stop
	 * and ends the timer loop.
	 */
	private boolean recording = false;

	private MediaRecorder mRecorder;
	private View recordButton;
	private TextView timedisplay;
	private Date startingTime;
	private View importButton;
	private View permissionUi;
	private Button btn;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audiorecord, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		recordButton = view.findViewById(R.id.record);
		timedisplay = view.findViewById(R.id.timedisplay);
		importButton = view.findViewById(R.id.import_button);
		permissionUi = view.findViewById(R.id.permission_frame);
		btn = view.findViewById(R.id.settings_button);
		((TextView)view.findViewById(R.id.permission_explained)).setText(getString(R.string.microphone_access_required, getString(R.string.app_label)));

		recordButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		getBaseActivity().registerPermissionCallbacks(PERMISSION_REQUEST, () -> showPermissionsUi(false), () -> showPermissionsUi(true));
		getBaseActivity().askPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQUEST);
	}

	@Override
	public void onStop() {
		getBaseActivity().unregisterPermissionsCallbacks(PERMISSION_REQUEST);
		super.onStop();
	}

	private void showPermissionsUi(boolean show) {
		recordButton.setVisibility(show ? View.GONE : View.VISIBLE);
		permissionUi.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.record:
				if(!getActivity().getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_MICROPHONE)) {
					ViewUtils.showCardToast(getActivity(), "No Microphone - sorry", ViewUtils.ToastType.ERROR);
					break;
				}
				// The toggle keys on mRecorder rather than on the flag, and every failure path
				// nulls it, so the next click starts afresh.
				if(mRecorder == null) {
					startRecording();
				}else {
					stopRecording();
				}
				break;
			case R.id.import_button:
				ImportFileFragment fragment = ImportFileFragment.newWithIntentType(ImportFileFragment.Type.AUDIO);
				fragment.setTargetFragment(this, IMPORT_FROM);
				fragment.show(getFragmentManager(), "import");
				break;
			case R.id.settings_button:
				getBaseActivity().openSettings();
				break;
			default:
				break;
		}
	}

	/**
	 * Falls back to the application context when the fragment is detached, so a late stop can
	 * still build the path; every recording overwrites this same file.
	 */
	private String getFileName() {
		Context app = getActivity();
		if (app == null) {
			app = GenericGlobalsApplication.INSTANCE;
		}
		// The path is absolute and starts with "/", which makes sendRecordedFile open it as a
		// plain File rather than through the content resolver.
		return app.getFilesDir() + "/" + Attachment.Type.AUDIO_MP4.name;
	}

	private void startRecording() {
		Timber.d("startRecording");
		final String filename = getFileName();
		if(recording ) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(filename);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 5 minutes is 300,000 ms; when it is reached the info listener calls stopRecording, which
		// sends the file just like a manual stop.
		mRecorder.setMaxDuration((int) TimeUnit.MINUTES.toMillis(5));


		mRecorder.setOnErrorListener((mr, what, extra) -> {
			Timber.d("onError: what = %d extra = %d", what, extra);
		});
		mRecorder.setOnInfoListener((mr, what, extra) -> {
			Timber.d("onInfo: what = %d extra = %d", what, extra);
			if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				stopRecording();
			}
		});

		// On failure the recorder is released and nulled while recording stays false, so the
		// record button simply tries again.
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Timber.e(e, "startRecording: prepare() failed");
			mRecorder.release();
			mRecorder = null;
			return;
		}

		mRecorder.start();
		recording = true;
		startingTime = new Date();
		updateTimeDisplay();
	}

	private void stopRecording() {
		Timber.d("stopRecording");

		if(!recording ) {
			return;
		}
		// Cleared before stop() so the timer loop ends even if stop throws.
		recording = false;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was captured, for
			// instance on an immediate stop; the file is then not sent.
			mRecorder.stop();
		} catch (RuntimeException e) {
			Timber.e(e, "stopRecording: stop() failed");
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.release();
		mRecorder = null;

		sendRecordedFile(getFileName());
	}

	/**
	 * Reschedules itself every 500 ms on the view's handler until recording is false. Example:
	 * 75,400 ms elapsed gives 1 minute, remainder 15,400 gives 15 seconds, shown as "01:15".
	 */
	private void updateTimeDisplay() {
		timedisplay.postDelayed(() -> {
			if( !recording) {
				return;
			}
			long diff = new Date().getTime() - startingTime.getTime();

			// get difference in minutes

			long minutesInMilli = 60 * 1000L;
			long secondsInMilli = 1000L;

			long elapsedMinutes = diff / minutesInMilli;
			diff = diff % minutesInMilli;

			long elapsedSeconds = diff / secondsInMilli;

			String min = elapsedMinutes < 10 ? "0" + elapsedMinutes : "" + elapsedMinutes;
			String second = elapsedSeconds < 10 ? "0" + elapsedSeconds : "" + elapsedSeconds;
			timedisplay.setText(min + ":" + second);
			updateTimeDisplay();
		}, 500L);
	}

	/**
	 * Takes either the absolute path of a recording or a Uri string from an import. The descriptor
	 * is opened only to read the size and is closed at once; a missing file shows a toast and
	 * sends nothing.
	 */
	private void sendRecordedFile(final String audiofilename) {
		ParcelFileDescriptor f;
		try {
			// getting a parcelfiledescriptor for that file
            if (audiofilename.startsWith("/")) {
                f = ParcelFileDescriptor.open(new File(audiofilename),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                f = getActivity().getContentResolver().openFileDescriptor(Uri.parse(audiofilename), "r");
            }
		} catch (FileNotFoundException e) {
			// no file no fun
			ViewUtils.showCardToast(getActivity(), R.string.file_not_found_error, ViewUtils.ToastType.ERROR);
			return;
		}

		final long size = f.getStatSize();
		try {
			f.close();
		} catch (IOException e) {
			Timber.e(e, "sendRecordedFile: close() failed");
		}

		if(size > PARSE_MAX_FILESIZE) {
			ViewUtils.showCardToast(getActivity(), R.string.file_too_large_error, ViewUtils.ToastType.ERROR);
			return;
		}

		// The result goes straight to the target fragment under its own request code. Uri.parse of
		// a recording's path gives a Uri with no scheme.
		final Intent intent = new Intent();
		intent.setData(Uri.parse(audiofilename));
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
	}

	public void start(final Intent intent) {
		final int requestCode = IMPORT_FROM;
		// The result comes back to this fragment's onActivityResult under IMPORT_FROM.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getParentFragment() instanceof NestedResultFragment) {
			// let the parent start the activity and remember which child the result belongs to
			((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, hashCode());

			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cancelled results are dropped, and request codes other than IMPORT_FROM are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case IMPORT_FROM:
				// An imported content Uri does not start with "/", so sendRecordedFile opens it
				// through the content resolver.
				final String audiofilename = data.getData().toString();
				sendRecordedFile(audiofilename);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A recording still running is stopped and released to free the microphone; unlike
		// stopRecording, nothing is sent.
		if (!recording) {
			return;
		}
		Timber.e("releasing the recorder");
		recording = false;
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
	}
}
