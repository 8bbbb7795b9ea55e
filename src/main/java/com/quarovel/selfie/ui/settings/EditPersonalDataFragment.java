/*
 * Lets the signed-in user edit email, birthday, city, gender and call rate, and save them to the
 * Parse-backed current user. It also opens the password, bank and PayPal screens and can send an
 * account-deletion request. onViewCreated wires the listeners, fills the views from the cached
 * user, then fetches the user in the background and fills them again. Location lookup follows a
 * fixed order: onStart registers the permission callbacks and connects the Google API client, and
 * onConnected installs the locate triggers. After permission is granted, the last known or one
 * fresh location is reverse-geocoded into the city suggestions.
 */
package com.quarovel.selfie.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.GenericAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.databinding.FragmentEditpersonaldataBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.SearchAddressesTask;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.LocationDialogFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.navigation.NavigationUtils;
import com.quarovel.selfie.ui.register.VerifyPhoneNumberFragment;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.LocationUtil;
import com.quarovel.selfie.util.MyGeoCoder;
import com.quarovel.selfie.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EditPersonalDataFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * newInstance stores its int argument under this key.
	 */
	public static final String KEY_EVENT = "event";
	/**
	 * Target request code of the deletion confirmation dialog; onActivityResult sends the deletion
	 * only for this code together with RESULT_OK.
	 */
	private static final int REQUEST_DELETE = 1;

	/**
	 * Code under which onStart registers the activity's permission callbacks and which the locate
	 * button passes to askPermission.
	 */
	private static final int PERMISSION_REQUEST = 2;

	private static final String TAG = "EditPersonalDataFragment";
	/**
	 * Loaded from the user in fillViews and replaced by the date picker; saveChanges writes it
	 * back only while the birthday field shows text.
	 */
	private Date birthdayDate;
	private SelfieUser currentUser;
	/**
	 * Last suggestion picked from the city dropdown, null until a pick; saveChanges stores it only
	 * while the city text still equals its normalized form.
	 */
	private Address address;
	/**
	 * Built in onViewCreated, connected in onStart and disconnected in onStop, so location calls
	 * are meant to run between those two.
	 */
	private GoogleApiClient mGoogleApiClient;

	private FragmentEditpersonaldataBinding binding;

	public static EditPersonalDataFragment newInstance(int id) {
		EditPersonalDataFragment f = new EditPersonalDataFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_EVENT, id);
		f.setArguments(args);
		return f;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentEditpersonaldataBinding.inflate(inflater, container, false);

		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must be set before fillViews and saveChanges, which both read it.
		currentUser = SelfieUser.getCurrentSelfieUser();

		// The IME "next" action on email opens the birthday date picker, because the birthday
		// field takes input only through clicks.
		binding.email.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				binding.birthday.performClick();
				return true;
			}
			return false;
		});

		// Each row reuses convertView when given and shows the address normalized with argument 2,
		// the same form the item click writes and saveChanges compares against.
		binding.city.setAdapter(new GenericAdapter<Address>(getActivity()) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final TextView v;
				if (convertView == null) {
					v = (TextView) mInflater.inflate(R.layout.text_view, parent, false);

				} else {
					v = (TextView) convertView;
				}
				Address a = getItem(position);

				v.setText(MyGeoCoder.nomalize(a, 2));
				return v;
			}

		});
		// Keeps the picked Address and writes its normalized text into the field, so the equality
		// check in saveChanges holds until the user edits the text.
		binding.city.setOnItemClickListener((parent, view1, position, id) -> {
			address = (Address) parent.getAdapter().getItem(position);
			binding.city.setText(MyGeoCoder.nomalize(address, 2));

		});

		// The picker opens on the stored birthday, or on 1 January 1980 when none is set (Calendar
		// months start at 0).
		binding.birthday.setOnClickListener(v -> {
			Calendar now = GregorianCalendar.getInstance();
			if (birthdayDate != null) {
				now.setTime(birthdayDate);
			} else {
				now.set(1980, 0, 1);
			}
			DatePickerDialog datePicker = new DatePickerDialog(getActivity(), (view1, year, monthOfYear, dayOfMonth) -> {
				// The picked day becomes birthdayDate at local midnight; nothing is saved until
				// saveChanges runs.
				birthdayDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
				binding.birthday.setText(DateUtil.formatDate(birthdayDate));

			}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
			datePicker.setTitle(getString(R.string.enter_birthday));
			datePicker.show();
		});

		// Because this fragment is the dialog's target, the answer comes back through
		// onActivityResult with REQUEST_DELETE.
		binding.requestDeletion.setOnClickListener(v -> {
			String message = getString(R.string.delete_account_sure);
			AlertDialogFragment frag = AlertDialogFragment.newInstance(getString(R.string.delete_account_request), message);
			frag.setTargetFragment(this, REQUEST_DELETE);
			frag.show(getFragmentManager(), TAG);
		});

		binding.saveChanges.setOnClickListener(v -> {
			ViewUtils.closeKeyboard(getActivity(), binding.saveChanges);
			saveChanges();
		});

		// Each of these three buttons replaces this fragment in the container and adds the change
		// to the back stack, so Back returns here.
		binding.changePassword.setOnClickListener(v -> getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, EditPasswordFragment.newInstance()).commit());

		binding.bankAccount.setOnClickListener(v -> getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, EditBankAccountDataFragment.newInstance()).commit());

		binding.editPaypal.setOnClickListener(v -> getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, EditPayPalDataFragment.newInstance()).commit());

		// Any checked id other than the female button shows the male label.
		binding.gender.setOnCheckedChangeListener((group, checkedId) -> binding.genderText.setText(checkedId == R.id.female ? getString(R.string.female) : getString(R.string.male)));

		// Spinner positions 0 to 8 stand for rates 1 to 9: fillViews selects rate minus one, and
		// saveChanges adds one back.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.rates, R.layout.spinner_item);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		binding.rateSpinner.setAdapter(adapter);

		// Filled first from the locally cached user. The fetch callback refills only while the
		// fragment is visible, and that refill overwrites fields with the fetched values.
		fillViews();

		buildGoogleApiClient();

		currentUser.fetchInBackground((parseObject, e) -> {
			if (isVisible()) {
				fillViews();
			}
		});
		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.editPersonalData()).track();

	}

	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	private void fillViews() {

		// Reads the username from a fresh getCurrentSelfieUser call rather than from currentUser.
		binding.activeProfile.setText(SelfieUser.getCurrentSelfieUser().getUsername());

		if (currentUser.getEmail() != null) {
			binding.email.setText(currentUser.getEmail());
		}

		// Reset on every fill, so a date picked but not yet saved is replaced when the background
		// fetch refills the views.
		birthdayDate = currentUser.getBithday();
		if (birthdayDate != null) {
			binding.birthday.setText(DateUtil.formatDate(currentUser.getBithday()));
		}

		if (currentUser.getLocality() != null) {
			binding.city.setText(currentUser.getLocality());
		}

		if (currentUser.getPhoneNumber() != null) {
			binding.phoneNumber.setText(currentUser.getPhoneNumber());
		}
		// Gender stays editable only while the stored value is neither male nor female; once one
		// is stored, both radio buttons stop taking clicks.
		if (currentUser.getGender() != Gender.MALE && currentUser.getGender() != Gender.FEMALE) {
			binding.male.setClickable(true);
			binding.female.setClickable(true);
		} else {
			binding.gender.check(currentUser.getGender() == Gender.MALE ? R.id.male : R.id.female);
			binding.genderText.setText(currentUser.getGender() == Gender.MALE ? getString(R.string.male) : getString(R.string.female));
			binding.male.setClickable(false);
			binding.female.setClickable(false);
		}

		// A rate r from 1 to 9 selects position r-1 (rate 3 selects position 2); any other value
		// falls back to position 0.
		if (currentUser.getRate() >= 1 && currentUser.getRate() <= 9) {
			binding.rateSpinner.setSelection(currentUser.getRate() - 1);
		} else {
			binding.rateSpinner.setSelection(0);
		}

		if (BuildConfig.ENABLE_PHONECALLS) { //optional feature

			binding.verifyPhonenumber.setOnClickListener(v -> {
				VerifyPhoneNumberFragment fragment = VerifyPhoneNumberFragment.newInstance(false);

				getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_container, fragment).commit();

			});

			if (currentUser.isPhoneNumberVerified()) {
				binding.numberVerifiedCheck.setImageResource(R.drawable.ic_checkmark_green);
				binding.verifyPhonenumber.setText(R.string.verify_new_number);

				// The rate row appears only for a verified number, and then only if the build flag
				// is on or the user is a moderator.
				if (BuildConfig.ENABLE_CALL_COSTS_FOR_NON_MODERATOR_USERS || SelfieUser.getCurrentSelfieUser().isModerator()) {

					unhideRateLayout();
				} else {
					hideViewElements(new View[] { binding.rateLayout });
				}

			} else {
				binding.numberVerifiedCheck.setImageResource(0); // no image
				binding.verifyPhonenumber.setText(R.string.verify_number);
				hideViewElements(new View[] { binding.rateLayout });
			}
			// A null key listener makes the phone number read-only here; a number changes only
			// through the verification screen.
			binding.phoneNumber.setKeyListener(null);
		} else {

			hideViewElements(new View[] { binding.phoneIcon, binding.phoneLayout, binding.verifyPhonenumber, binding.rateLayout });
		}

		// With this flag the birthday can't be picked, and saveChanges also skips writing it.
		if (BuildConfig.ENABLE_NEW_FSK18) { //optional feature
			binding.birthday.setEnabled(false);
			binding.birthday.setOnClickListener(null);
		}
	}

	/**
	 * Restores only the height, to wrap content; the margins set to zero by hideViewElements stay
	 * zero.
	 */
	private void unhideRateLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.rateLayout.getLayoutParams();
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		binding.rateLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Hides views by setting zero height and margins instead of changing visibility; each view's
	 * layout params must be RelativeLayout.LayoutParams, or the cast throws.
	 */
	private void hideViewElements(View[] viewElements) {
		for (View viewElement : viewElements) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewElement.getLayoutParams();
			layoutParams.height = 0;
			layoutParams.setMargins(0, 0, 0, 0);
			viewElement.setLayoutParams(layoutParams);
		}
	}

	/**
	 * A granted permission leads to showDialogOrObtainAddress and a denied one to
	 * showPermissionsInfo; onStop removes the registration again.
	 */
	public void onStart() {
		super.onStart();
		getBaseActivity().registerPermissionCallbacks(PERMISSION_REQUEST, this::showDialogOrObtainAddress, this::showPermissionsInfo);
		mGoogleApiClient.connect();
	}

	public void onStop() {
		getBaseActivity().unregisterPermissionsCallbacks(PERMISSION_REQUEST);
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * Called from the geocoding task, so it returns when the fragment is no longer visible.
	 * Results with neither a postal code nor a locality are removed from the list itself. The rest
	 * replace the adapter's contents, the typed text is cleared and the dropdown opens. A null
	 * list means the lookup failed and shows an error toast instead.
	 */
	private void setAddressList(List<Address> addresses) {
		if (!isVisible()) {
			return;
		}

		if (addresses != null) {
			Iterator<Address> iterator = addresses.iterator();
			while (iterator.hasNext()) {
				Address address = iterator.next();
				if (TextUtils.isEmpty(address.getPostalCode()) && TextUtils.isEmpty(address.getLocality())) {
					iterator.remove();
				}
			}

			@SuppressWarnings("rawtypes") GenericAdapter adapter = (GenericAdapter) binding.city.getAdapter();
			adapter.clear();
			adapter.addAll(addresses);
			binding.city.setText(null);
			binding.city.showDropDown();

		} else {
			ViewUtils.showCardToast(getActivity(), R.string.resolve_address_failed, ViewUtils.ToastType.ERROR);
		}
	}

	/**
	 * Uses the last known location when there is one. Otherwise it asks for a single high-accuracy
	 * fix that expires after 5 seconds (5000 ms), and that fix arrives in onLocationChanged.
	 * Nothing happens when Play services are unavailable.
	 */
	private void obtainAddress() {

		if (servicesConnected()) {
			Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (null != location) {
				obtainAddress(location);
			} else {
				final LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setNumUpdates(1);
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				long expTime = TimeUnit.SECONDS.toMillis(5);
				locationRequest.setExpirationDuration(expTime);

				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
			}
		}
	}

	/**
	 * When nested inside NestedResultFragment, the request code and this fragment's hashCode are
	 * registered with the parent, and the parent starts the activity.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getParentFragment() instanceof NestedResultFragment) {
			((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, hashCode());
			getParentFragment().startActivityForResult(intent, requestCode);

		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a confirmed dialog acts; the buttons stay disabled until the cloud function
		// answers.
		if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
			disableButtons();
			// The cloud function "deleteMe" gets the user's object id under the key "user".
			HashMap params = new HashMap();
			params.put("user", SelfieUser.getCurrentSelfieUser().getObjectId());
			ParseCloud.callFunctionInBackground("deleteMe", params, (result, e) -> {
				enableButtons();
				if (e == null) {
					ViewUtils.showCardToast(getActivity(), R.string.delete_account_request_received, ViewUtils.ToastType.INFO);
					// After success, logout and navigation to the welcome screen run 2000 ms (2 s)
					// after the confirmation toast.
					Handler handler = new Handler();
					handler.postDelayed(() -> {
						SelfieApp.component().getLogout().invoke();
						NavigationUtils.navigateToWelcomeScreen(getActivity());

					}, 2000);

				} else {
					SelfieApp.handleError(getActivity(), "Could not send delete request", e, SelfieApp.ActionType.ACTION);

				}
			});
		}
	}

	/**
	 * Returns when not visible. Otherwise the coordinates go into a bare Address with the default
	 * locale as the task's input, and onPostExecute hands the results to setAddressList.
	 */
	private void obtainAddress(Location location) {
		if (!isVisible()) {
			return;
		}
		Address toResolve = new Address(Locale.getDefault());
		toResolve.setLatitude(location.getLatitude());
		toResolve.setLongitude(location.getLongitude());
		SearchAddressesTask task = new SearchAddressesTask(getActivity()) {
			@SuppressWarnings("unused") @Override protected void onPostExecute(List<Address> addresses) {
				setAddressList(addresses);
			}
		};
		task.execute(toResolve);

	}

	/**
	 * Returns true only for SUCCESS; any other status shows an error toast, and the caller then
	 * stops.
	 */
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			Timber.d("Google Play services is available");
			return true;
			// Google Play services was not available for some reason
		} else {
			ViewUtils.showCardToast(getActivity(), getString(R.string.playservice_not_available), ViewUtils.ToastType.ERROR);

			return false;
		}
	}

	/**
	 * Paired with enableButtons: saving and the deletion request each disable these buttons before
	 * their background call and enable them in its callback.
	 */
	private void disableButtons() {
		binding.saveChanges.setEnabled(false);
		binding.changePassword.setEnabled(false);
		binding.bankAccount.setEnabled(false);
		binding.requestDeletion.setEnabled(false);
		binding.verifyPhonenumber.setEnabled(false);
		showProgress(true);
	}

	private void enableButtons() {
		binding.saveChanges.setEnabled(true);
		binding.changePassword.setEnabled(true);
		binding.bankAccount.setEnabled(true);
		binding.requestDeletion.setEnabled(true);
		binding.verifyPhonenumber.setEnabled(true);
		showProgress(false);
	}

	/**
	 * Nothing is saved while the email is empty or fails the platform EMAIL_ADDRESS pattern; only
	 * an info toast appears.
	 */
	private void saveChanges() {
		// Check for a valid email address.
		if (TextUtils.isEmpty(binding.email.getText()) || !isValidEmail(binding.email.getText())) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.no_email), ViewUtils.ToastType.INFO);
		} else {
			String email = binding.email.getText().toString();
			// Sets the email only when it differs from the stored one.
			if (!email.equals(currentUser.getEmail())) {
				currentUser.setEmail(email);
			}

			// An empty birthday field leaves the stored birthday as it is.
			if (!TextUtils.isEmpty(binding.birthday.getText()) && !BuildConfig.ENABLE_NEW_FSK18) { //optional feature
				currentUser.setBirthday(birthdayDate);
			}

			// An address picked from the suggestions takes precedence while the city text still
			// shows it. Otherwise typed city text is stored as a locality with no postal code, and
			// empty text leaves the stored locality as it is.
			if (address != null && TextUtils.equals(MyGeoCoder.nomalize(address, 2), binding.city.getText())) {
				currentUser.setAddress(address);
			} else {
				if (!TextUtils.isEmpty(binding.city.getText())) {
					currentUser.setLocality(null, binding.city.getText().toString());
				}
			}
			// No selection (-1) gives rate 1, positions above 7 give 9, and other positions give
			// position plus one; for example, position 4 gives 5 and position 8 gives 9.
			int selected = binding.rateSpinner.getSelectedItemPosition();

			if (selected < 0) {
				currentUser.setRate(1);

			} else if (selected > 7) {
				currentUser.setRate(9);

			} else {
				currentUser.setRate(selected + 1);
			}

			// Sets the gender only while it is UNDEFINED and a button is checked, then locks both
			// buttons so it can't change again on this screen.
			if (currentUser.getGender() == Gender.UNDEFINED && (binding.female.isChecked() || binding.male.isChecked())) {
				currentUser.setGender(binding.female.isChecked() ? Gender.FEMALE : Gender.MALE);
				binding.female.setClickable(false);
				binding.male.setClickable(false);
			}

			// The buttons come back on both success and failure; a taken email gets its own
			// message, and any other error goes to the shared handler.
			disableButtons();
			currentUser.saveInBackground(e -> {
				if (e != null) {
					if (e.getCode() == ParseException.EMAIL_TAKEN) {
						ViewUtils.showCardToast(getActivity(), R.string.email_taken, ViewUtils.ToastType.ERROR);

					} else {
						SelfieApp.handleError(getActivity(), "Error saving changes", e, SelfieApp.ActionType.SAVE);
					}

				} else {
					ViewUtils.showCardToast(getActivity(), R.string.data_saved, ViewUtils.ToastType.INFO);
				}
				enableButtons();
			});
		}
	}

	/**
	 * The locate triggers are installed only once the client connects. The button asks for
	 * fine-location permission, whose result reaches the callbacks registered in onStart. Focusing
	 * an empty city field goes straight to showDialogOrObtainAddress.
	 */
	@Override public void onConnected(Bundle bundle) {
		binding.actionLocate.setOnClickListener(v -> getBaseActivity().askPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST));
		binding.city.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus && TextUtils.isEmpty(binding.city.getText())) {
				showDialogOrObtainAddress();
			}
		});
	}

	private void showPermissionsInfo() {
		ViewUtils.showCardToastWithAction(getActivity(), getString(R.string.location_access_required, getString(R.string.app_label)), ViewUtils.ToastType.INFO, getString(R.string.open_permission_settings), (view, parcelable) -> {
			getBaseActivity().openSettings();
		});
	}

	/**
	 * Returns silently without permission, shows the positioning dialog when positioning is off,
	 * and otherwise starts the location lookup.
	 */
	private void showDialogOrObtainAddress() {
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		if (!LocationUtil.isPositioningEnabled(getActivity())) {
			LocationDialogFragment fragment = new LocationDialogFragment();
			fragment.show(getFragmentManager(), "Positioning");
		} else {
			obtainAddress();
		}
	}

	/**
	 * Removes the locate triggers while the connection is suspended; onConnected sets a click
	 * listener again, which makes the button clickable again.
	 */
	@Override public void onConnectionSuspended(int i) {
		binding.actionLocate.setOnClickListener(null);
		binding.actionLocate.setClickable(false);
		binding.city.setOnFocusChangeListener(null);
	}

	/**
	 * Receives the one-shot update requested in obtainAddress and sends it to reverse geocoding.
	 */
	@Override public void onLocationChanged(Location location) {
		obtainAddress(location);
	}

	/**
	 * The ConnectionResult's text is appended to the message, which is both logged and shown as an
	 * error toast.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		String errorMessage = getString(R.string.connection_location_failed) + ": " + connectionResult;
		Timber.e(errorMessage);
		ViewUtils.showCardToast(getActivity(), errorMessage, ViewUtils.ToastType.ERROR);

	}

	/**
	 * True only for non-empty text that fully matches the platform email pattern.
	 */
	private boolean isValidEmail(CharSequence s) {
		return !TextUtils.isEmpty(s) && android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
