/*
 * onCreate reads the Google flag from the arguments once, and onCreateView wires every field so
 * that each click, focus or pick sends a RegisterEventStep to analytics. The picture, birthday and
 * located address live in fields rather than views, so they outlast a recreated view and are read
 * again by createUser. createUser first runs validate, whose first broken rule becomes a tracked
 * error toast through messageFor; only valid input fills a SelfieUser and starts one of three save
 * paths. All three paths end in one callback, which either finishes the step or maps server errors
 * back to the same messages.
 */
package com.quarovel.selfie.ui.register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.RegisterEventStep;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.common.LambdaBitmapTarget;
import com.quarovel.selfie.databinding.FragmentUserCreateBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.SearchAddressesTask;
import com.quarovel.selfie.ui.LocationDialogFragment;
import com.quarovel.selfie.ui.WebViewActivity;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.ImageUtils;
import com.quarovel.selfie.util.LocationUtil;
import com.quarovel.selfie.util.MyGeoCoder;
import com.quarovel.selfie.util.PopBackstackHandler;
import com.quarovel.selfie.util.ValidationUtil;
import com.quarovel.selfie.util.ViewUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Step 0 of the registration: the account. The user picks a profile picture, a user name, a
 * password (not after a Google sign-in, whose account already exists), the e-mail, gender,
 * birthday and place, accepts the GTC and may opt in to the newsletter. Send validates the input,
 * signs the user up (or saves the Google user) and tells the activity that the step is finished.
 */
public class CreateUserFragment extends BaseFragment {

	/**
	 * Implemented by the activity that runs the registration steps.
	 */
	public interface OnStepFinishedListener {
		/**
		 * Called only after a successful save, and only when the hosting activity implements this
		 * interface.
		 */
		void onStepFinished();
	}

	/**
	 * Checked by validate against the trimmed name, so "ab" is too short.
	 */
	static final int MIN_USERNAME_LENGTH = 3;
	static final int MIN_PASSWORD_LENGTH = 6;
	/**
	 * Used both by validate and by the birthday picker, which only tracks a younger age and still
	 * accepts the date.
	 */
	static final int MIN_AGE = 18;
	/**
	 * Matched against the lower-cased name, so capitals pass: "Anna_1" becomes "anna_1" and
	 * matches, while spaces or letters outside a-z fail.
	 */
	private static final String USERNAME_CHARACTERS = "[a-z0-9._-]+";
	/**
	 * Names the back stack entry so onActivityResult can pop the picture screens by this name.
	 */
	private static final String TAG_TAKE_IMAGE = "takeimage";
	/**
	 * Passed to TakeImageFragment; onActivityResult ignores results carrying any other code.
	 */
	private static final int REQUESTCODE_TAKE_IMAGE = 1;
	static final String REGISTERED_APP = "android";

	private FragmentUserCreateBinding binding;
	private ImageView userImage;
	private EditText username;
	private EditText password;
	private EditText email;
	private RadioGroup gender;
	private TextView birthday;
	private EditText city;
	private CheckBox gtc;
	private CheckBox newsletter;
	private View send;

	/**
	 * Set once in onCreate; it hides the password, makes createUser pass a null password and picks
	 * a plain save instead of a sign-up.
	 */
	private boolean googleRegistration;
	/**
	 * Compressed into the user's picture only when Send succeeds.
	 */
	private Bitmap image;
	/**
	 * Null until a date is picked, in which case createUser passes an age of -1.
	 */
	private Date birthdayDate;
	/**
	 * Used only while the place text still equals this address in its normalized form.
	 */
	private Address address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the registration counts as a regular one.
		googleRegistration = getArguments() != null && getArguments().getBoolean(RegisterUserActivity.KEY_GOOGLE_REGISTRATION, false);
		// A null state means first creation, so a recreated fragment does not report the start
		// again.
		if (savedInstanceState == null) {
			track(googleRegistration ? RegisterEventStep.GoogleRegistrationStarted.INSTANCE : RegisterEventStep.RegularRegistrationStarted.INSTANCE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentUserCreateBinding.inflate(inflater, container, false);
		View view = binding.getRoot();

		userImage = view.findViewById(R.id.user_image);
		username = view.findViewById(R.id.username);
		password = view.findViewById(R.id.password);
		email = view.findViewById(R.id.email);
		gender = view.findViewById(R.id.gender);
		birthday = view.findViewById(R.id.birthday);
		city = view.findViewById(R.id.city);
		gtc = view.findViewById(R.id.gtc);
		newsletter = view.findViewById(R.id.newsletter);
		send = view.findViewById(R.id.send);

		userImage.setOnClickListener(v -> {
			track(RegisterEventStep.ProfileImageClicked.INSTANCE);
			// The picture screens replace this one and are stacked under TAG_TAKE_IMAGE; the
			// result returns to this fragment with REQUESTCODE_TAKE_IMAGE.
			getParentFragmentManager().beginTransaction().addToBackStack(TAG_TAKE_IMAGE)
					.replace(R.id.container, TakeImageFragment.Companion.newInstance(this, REQUESTCODE_TAKE_IMAGE))
					.commitAllowingStateLoss();
		});
		// The picture chosen while this view was away is shown again.
		if (image != null) {
			userImage.setImageBitmap(image);
		}

		trackInput(username, RegisterEventStep.UsernameClicked.INSTANCE, RegisterEventStep.UsernameInput.INSTANCE);
		trackInput(password, RegisterEventStep.PasswordClicked.INSTANCE, RegisterEventStep.PasswordInput.INSTANCE);
		trackInput(email, RegisterEventStep.EmailClicked.INSTANCE, RegisterEventStep.EmailInput.INSTANCE);
		trackInput(city, RegisterEventStep.LocationClicked.INSTANCE, RegisterEventStep.LocationInput.INSTANCE);

		// A Google account needs no password; its e-mail is taken over from the sign-in.
		if (googleRegistration) {
			password.setVisibility(View.GONE);
			SelfieUser user = SelfieUser.getCurrentSelfieUser();
			// Only on first creation, so a restored, possibly edited e-mail is not overwritten.
			if (savedInstanceState == null && user != null && user.getGoogleEmailFromAuthData() != null) {
				email.setText(user.getGoogleEmailFromAuthData());
			}
		}

		// Any change of the checked button counts as a click.
		gender.setOnCheckedChangeListener((group, checkedId) -> track(RegisterEventStep.GenderClicked.INSTANCE));
		birthday.setOnClickListener(v -> showBirthdayPicker());
		view.findViewById(R.id.action_locate).setOnClickListener(v -> locate());

		gtc.setOnClickListener(v -> track(RegisterEventStep.GTCClicked.INSTANCE));
		newsletter.setOnClickListener(v -> track(RegisterEventStep.NewsletterClicked.INSTANCE));
		view.findViewById(R.id.gtc_link).setOnClickListener(v -> openLink(RegisterEventStep.GTCLinkClicked.INSTANCE, R.string.gtc_url));
		view.findViewById(R.id.sponsors_link).setOnClickListener(v -> openLink(RegisterEventStep.SponsorsLinkClicked.INSTANCE, R.string.sponsors_url));
		view.findViewById(R.id.privacy_link).setOnClickListener(v -> openLink(RegisterEventStep.PrivacyLinkClicked.INSTANCE, R.string.privacy_url));

		send.setOnClickListener(v -> {
			track(RegisterEventStep.SendClicked.INSTANCE);
			// The keyboard is closed before validation so the error toast is not hidden behind it.
			ViewUtils.closeKeyboard(getActivity(), send);
			createUser();
		});
		return view;
	}

	private static void track(RegisterEventStep step) {
		new AnalyticsEvent.RegisterEvent(step).track();
	}

	/**
	 * Reports each focus of the field, and each time it is left with text in it.
	 */
	private static void trackInput(EditText field, RegisterEventStep clicked, RegisterEventStep input) {
		field.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				track(clicked);
			} else if (!TextUtils.isEmpty(field.getText())) {
				track(input);
			}
		});
	}

	private void openLink(RegisterEventStep step, int url) {
		track(step);
		startActivity(WebViewActivity.Companion.createIntent(requireContext(), getString(url)));
	}

	private void showBirthdayPicker() {
		track(RegisterEventStep.BirthdayClicked.INSTANCE);
		Calendar now = GregorianCalendar.getInstance();
		if (birthdayDate != null) {
			now.setTime(birthdayDate);
		} else {
			// No date picked yet: the picker opens at 1 January 1980, as Calendar months count
			// from 0.
			now.set(1980, 0, 1);
		}
		DatePickerDialog datePicker = new DatePickerDialog(requireActivity(), (view, year, monthOfYear, dayOfMonth) -> {
			// The picked day at local midnight; the field keeps it for validation and for the
			// user.
			birthdayDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
			birthday.setText(DateUtil.formatDate(birthdayDate));
			// Only tracked here; validate rejects the age when Send is pressed.
			if (DateUtil.getAge(birthdayDate) < MIN_AGE) {
				track(RegisterEventStep.AgeUnder18Input.INSTANCE);
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		datePicker.setTitle(getString(R.string.enter_birthday));
		datePicker.show();
	}

	/**
	 * Finds the device's position and fills the place with the address found for it.
	 */
	private void locate() {
		track(RegisterEventStep.LocateMeClicked.INSTANCE);
		new LocationUtil(requireContext().getApplicationContext(), new LocationUtil.OnLocationUtilListener() {
			@Override
			public void onPositioningRunning(boolean running) {
				// The progress indicator follows the positioning state in both directions.
				showProgress(running);
			}

			@Override
			public void onPositioningDone(Location location) {
				// The result is dropped once the fragment is no longer visible.
				if (!isVisible()) return;
				// An address carrying only coordinates serves as the query for the reverse lookup.
				Address position = new Address(Locale.getDefault());
				position.setLatitude(location.getLatitude());
				position.setLongitude(location.getLongitude());
				new SearchAddressesTask(getActivity()) {
					@Override
					protected void onPostExecute(List<Address> addressList) {
						// The first result is taken; a null or empty list leaves the place
						// unchanged.
						if (addressList != null && !addressList.isEmpty() && isVisible()) {
							address = addressList.get(0);
							// createUser compares the place text against this same normalized text
							// to decide whether the found address still counts.
							city.setText(MyGeoCoder.nomalize(address, 2));
							track(RegisterEventStep.LocationInput.INSTANCE);
						}
					}
				}.execute(position);
			}

			@Override
			public void onPostioningTimedOut() {
				// The error toast is posted to the UI thread.
				requireActivity().runOnUiThread(() -> ViewUtils.showCardToast(getActivity(), R.string.timeout_location, ViewUtils.ToastType.ERROR));
			}

			@Override
			public void onPositioningNotAvailable() {
				new LocationDialogFragment().show(getParentFragmentManager(), "Positioning");
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes change nothing.
		if (requestCode != REQUESTCODE_TAKE_IMAGE || resultCode != Activity.RESULT_OK) {
			return;
		}
		// The picture screens go; the cropped picture is loaded as the profile picture.
		if (getActivity() instanceof PopBackstackHandler.PopBackStackHandlerProvider) {
			((PopBackstackHandler.PopBackStackHandlerProvider) getActivity()).popBackStack(TAG_TAKE_IMAGE);
		}
		// Without data or a uri the picture screens are already gone but no picture is set.
		Uri uri = data != null ? data.getData() : null;
		if (uri == null) {
			return;
		}
		track(RegisterEventStep.ProfileImageSelected.INSTANCE);
		// The uri's text is read as a file path and loaded center-cropped at 720 by 720 pixels.
		Glide.with(requireActivity())
				.asBitmap()
				.load(new File(uri.toString()))
				.apply(RequestOptions.centerCropTransform())
				.into(new LambdaBitmapTarget(bitmap -> {
					image = bitmap;
					// The view may be gone when the load finishes; the bitmap then waits in the
					// field for the next onCreateView.
					if (userImage != null) {
						userImage.setImageBitmap(bitmap);
					}
				}, 720, 720));
	}

	private Gender getGender() {
		int checked = gender.getCheckedRadioButtonId();
		// Anything else, including no choice, gives UNDEFINED, which validate rejects first.
		return checked == R.id.male ? Gender.MALE : checked == R.id.female ? Gender.FEMALE : Gender.UNDEFINED;
	}

	/**
	 * The first rule the input breaks, in the order the form is checked, or null when it is valid.
	 *
	 * @param password null when no password is asked for
	 * @param age      the age the birthday gives, or a negative number when none is entered
	 */
	static RegisterEventStep validate(Gender gender, String username, String password, String email, int age, boolean gtcAccepted) {
		// The order of the checks decides the message shown: a form missing both gender and
		// username reports the gender.
		if (gender != Gender.MALE && gender != Gender.FEMALE) {
			return RegisterEventStep.ValidationNoGenderSelected.INSTANCE;
		}
		if (TextUtils.isEmpty(username)) {
			return RegisterEventStep.ValidationUsernameEmpty.INSTANCE;
		}
		if (username.length() < MIN_USERNAME_LENGTH) {
			return RegisterEventStep.ValidationUsernameTooShort.INSTANCE;
		}
		if (!username.toLowerCase(Locale.US).matches(USERNAME_CHARACTERS)) {
			return RegisterEventStep.ValidationUsernameContainsInvalidCharacters.INSTANCE;
		}
		// A null password skips both password checks, as in a Google registration.
		if (password != null) {
			if (TextUtils.isEmpty(password)) {
				return RegisterEventStep.ValidationPasswordEmpty.INSTANCE;
			}
			if (password.length() < MIN_PASSWORD_LENGTH) {
				return RegisterEventStep.ValidationPasswordTooShort.INSTANCE;
			}
		}
		if (TextUtils.isEmpty(email)) {
			return RegisterEventStep.ValidationEmailEmpty.INSTANCE;
		}
		if (!email.trim().equals(email) || email.contains(" ")) {
			return RegisterEventStep.ValidationEmailContainsInvalidCharacters.INSTANCE;
		}
		if (!ValidationUtil.isValidEmail(email)) {
			return RegisterEventStep.ValidationEmailInvalid.INSTANCE;
		}
		// createUser passes -1 when no birthday was picked.
		if (age < 0) {
			return RegisterEventStep.ValidationEmptyBirthday.INSTANCE;
		}
		// An age of 17 is rejected, 18 passes.
		if (age < MIN_AGE) {
			return RegisterEventStep.ValidationUnder18.INSTANCE;
		}
		if (!gtcAccepted) {
			return RegisterEventStep.ValidationGTCNotAccepted.INSTANCE;
		}
		return null;
	}

	/**
	 * The message shown for a broken rule.
	 */
	static int messageFor(RegisterEventStep step) {
		if (step instanceof RegisterEventStep.ValidationNoGenderSelected) return R.string.no_gender_selected;
		if (step instanceof RegisterEventStep.ValidationUsernameEmpty) return R.string.no_username;
		if (step instanceof RegisterEventStep.ValidationUsernameTooShort) return R.string.username_too_short;
		if (step instanceof RegisterEventStep.ValidationUsernameContainsInvalidCharacters) return R.string.username_invalid_characters;
		// This step and ValidationEmailTaken come from the server's answer in createUser, not from
		// validate.
		if (step instanceof RegisterEventStep.ValidationUsernameTaken) return R.string.username_taken;
		if (step instanceof RegisterEventStep.ValidationPasswordEmpty) return R.string.no_password;
		if (step instanceof RegisterEventStep.ValidationPasswordTooShort) return R.string.password_too_short;
		if (step instanceof RegisterEventStep.ValidationEmailEmpty) return R.string.no_email;
		if (step instanceof RegisterEventStep.ValidationEmailTaken) return R.string.email_taken;
		if (step instanceof RegisterEventStep.ValidationEmptyBirthday) return R.string.no_birthday;
		if (step instanceof RegisterEventStep.ValidationUnder18) return R.string.under_18;
		if (step instanceof RegisterEventStep.ValidationGTCNotAccepted) return R.string.gtc_not_accepted;
		// Every step not listed above, among them ValidationEmailInvalid and
		// ValidationEmailContainsInvalidCharacters, gets the invalid e-mail message.
		return R.string.email_invalid;
	}

	/**
	 * Each error shown is also reported to analytics.
	 */
	private void showError(RegisterEventStep step) {
		track(step);
		ViewUtils.showCardToast(getActivity(), messageFor(step), ViewUtils.ToastType.ERROR);
	}

	private void createUser() {
		// Only the name is trimmed; the e-mail is passed untrimmed so validate can reject its
		// spaces.
		String name = username.getText().toString().trim();
		String pass = googleRegistration ? null : password.getText().toString();
		String mail = email.getText().toString();
		// An unpicked birthday becomes -1, which validate reports as an empty birthday rather than
		// as too young.
		RegisterEventStep error = validate(getGender(), name, pass, mail, birthdayDate == null ? -1 : DateUtil.getAge(birthdayDate), gtc.isChecked());
		if (error != null) {
			showError(error);
			return;
		}

		// A Google sign-in has already made the user; a regular registration makes a new one.
		SelfieUser user = googleRegistration ? SelfieUser.getCurrentSelfieUser() : new SelfieUser();
		// User names are stored lower case, as the login sends them.
		user.setUsername(name.toLowerCase(Locale.US));
		if (pass != null) {
			user.setPassword(pass);
		}
		user.setEmail(mail);
		if (googleRegistration) {
			user.setGoogleEmail(user.getGoogleEmailFromAuthData());
		}
		user.setGender(getGender());
		user.setBirthday(birthdayDate);
		// The address found by locating counts while the place still shows it; typed text replaces it.
		if (address != null && city.getText().toString().equals(MyGeoCoder.nomalize(address, 2))) {
			user.setAddress(address);
		} else if (!TextUtils.isEmpty(city.getText())) {
			user.setLocality(null, city.getText().toString());
		}
		if (image != null) {
			// The save path below depends on whether the user holds a file under KEY_IMAGE.
			user.setUserImage(ImageUtils.compressImage(image));
		}
		user.setEmailNotificationEnabled(newsletter.isChecked());
		user.setCountry(Locale.getDefault().getCountry());
		user.setLanguageToSelectedLocale(false);
		user.setNotIosUser(false);
		user.setRegisteredApp(REGISTERED_APP);
		user.setDeviceIDToUser();

		// Send stays disabled during the save so a second tap cannot start another one; the
		// callback enables it again on every outcome.
		send.setEnabled(false);
		showProgress(true);
		// One callback serves all three save paths, so success and error handling are the same for
		// each.
		SaveCallback callback = e -> {
			showProgress(false);
			send.setEnabled(true);
			if (e == null) {
				new AnalyticsEvent.AccountCreatedEvent(googleRegistration ? "google" : "email").track();
				// On success the installation is updated and the activity is told the step is
				// done.
				SelfieApp.INSTANCE.updateInstallation();
				if (getActivity() instanceof OnStepFinishedListener) {
					((OnStepFinishedListener) getActivity()).onStepFinished();
				}
			} else if (e.getCode() == ParseException.USERNAME_TAKEN) {
				showError(RegisterEventStep.ValidationUsernameTaken.INSTANCE);
			} else if (e.getCode() == ParseException.EMAIL_TAKEN) {
				showError(RegisterEventStep.ValidationEmailTaken.INSTANCE);
			} else {
				// Any other failure goes to the app's general error handling for a save.
				SelfieApp.handleError(getActivity(), "Error creating the user", e, SelfieApp.ActionType.SAVE);
			}
		};
		if (googleRegistration) {
			user.saveInBackground(callback);
		} else if (user.getParseFile(SelfieUser.KEY_IMAGE) != null) {
			// Parse's sign-up saves no files with the user: the picture is saved first.
			user.getParseFile(SelfieUser.KEY_IMAGE).saveInBackground((SaveCallback) e -> {
				if (e == null) {
					// callback::done adapts the save callback to the sign-up callback.
					user.signUpInBackground(callback::done);
				} else {
					// A failed picture save ends in the same callback, so the button is enabled
					// again and the error handled.
					callback.done(e);
				}
			});
		} else {
			user.signUpInBackground(callback::done);
		}
	}
}
