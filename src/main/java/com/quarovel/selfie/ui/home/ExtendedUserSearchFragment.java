/*
 * A search form that gathers filters (age range, gender, city or current location, inactive or
 * callable users, countries and languages) and turns them into a Bundle for a
 * SearchRequestHandler. View-bound listeners are wired once per view in onViewCreated and disposed
 * in onDestroyView. Account and selection streams are subscribed between onStart and onStop, so
 * the multi-selection adapters that onViewCreated creates must exist before onStart runs. City
 * text is resolved into Address objects by SearchAddressesTask, and the chosen Address supplies
 * the coordinates. Users without premium get only a language query when a search is built.
 */
package com.quarovel.selfie.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.GenericAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxAutoCompleteTextView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.Country;
import com.quarovel.selfie.backendservice.Language;
import com.quarovel.selfie.databinding.FragmentExtendedUserSearchBinding;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.SearchAddressesTask;
import com.quarovel.selfie.ui.LocationDialogFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity;
import com.quarovel.selfie.util.LocationUtil;
import com.quarovel.selfie.util.MyGeoCoder;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.rx.LogObservers;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;

public class ExtendedUserSearchFragment extends BaseFragment {

	/**
	 * Bounds of the age slider; NO_AGE marks a lower bound that prepareSearchParams must leave
	 * out.
	 */
	private static final int MIN_SEARCH_AGE = 18;
	private static final int MAX_SEARCH_AGE = 90;
	private static final int NO_AGE = -1;

	/**
	 * Request code used both to ask for the fine-location permission and to register the grant and
	 * deny callbacks for that request.
	 */
	private static final int PERMISSION_REQUEST = 3;
	private static final int MIN_INDEX = 0;
	private static final int MAX_INDEX = 82;

	/**
	 * Rounded slider values, kept in sync by the listener set up in setupAgeRangeSlider.
	 */
	private int searchAgeLower = MIN_SEARCH_AGE;
	private int searchAgeUpper = MAX_SEARCH_AGE;

	/**
	 * Set from the account stream in onStart; gates every filter except the language query in
	 * prepareSearchParams.
	 */
	private boolean hasPremium;

	private FragmentExtendedUserSearchBinding binding;

	private Gender searchGender = Gender.UNDEFINED;

	/**
	 * Address picked from the city drop-down; null until a pick and again after clear, in which
	 * case no coordinates are sent.
	 */
	private Address address;

	private SearchRequestHandler searchHandler;

	/**
	 * Domain subscriptions live from onStart to onStop, UI subscriptions from onViewCreated to
	 * onDestroyView.
	 */
	private CompositeDisposable domainActionsDisposable = new CompositeDisposable();
	private CompositeDisposable uiActionsDisposable = new CompositeDisposable();

	/**
	 * Created only when null, so selections survive view recreation while the popups around them
	 * are rebuilt.
	 */
	private MultiSelectionPopUpWindowAdapter<Country> countryMultiSelectionPopUpWindowAdapter;
	private MultiSelectionPopUpWindowAdapter<Language> languageMultiSelectionPopUpWindowAdapter;

	private boolean searchForInactiveUsers;
	/**
	 * Set after the first country list arrives, so later views reuse the loaded data instead of
	 * fetching again.
	 */
	private boolean countriesInitialized;

	/**
	 * Receives the Bundle built by prepareSearchParams; without a handler, search clicks do
	 * nothing.
	 */
	public void setSearchHandler(@NonNull SearchRequestHandler searchHandler) {
		this.searchHandler = searchHandler;
	}

	@NonNull
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentExtendedUserSearchBinding.inflate(inflater, container, false);

		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupExtendedSearch();
	}

	@Override
	public void onDestroyView() {
		uiActionsDisposable.clear();
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();

		// A grant starts location lookup and a denial shows the settings hint; onStop unregisters
		// both.
		getBaseActivity().registerPermissionCallbacks(PERMISSION_REQUEST, this::updateLocation, this::showPermissionsInfo);

		SelfieApp.component().accountInfoManager()
				.getAccountInfoObservable(false)
				.observeOn(mainThread())
				.doOnNext(it -> {
					// Evaluates as (account has premium) OR (premium disabled in config), so with
					// premium switched off every user is treated as premium.
					hasPremium = it != null && it.hasPremium() || !ParseConfigUtil.premiumMembershipEnabled();

					// Rebinds the search button whenever account info emits, so a later premium
					// change switches it between searching and the upgrade screen.
					binding.search.setOnClickListener(hasPremium ? v -> requestSearch() : v -> startRequestPremiumMembershipActivity());
					binding.textPremiumNeeded.setVisibility(hasPremium ? View.GONE : View.VISIBLE);
				}).subscribeWith(LogObservers.log())
				.addTo(domainActionsDisposable);

		// Refreshes the button labels whenever a selection changes in either popup.
		countryMultiSelectionPopUpWindowAdapter.getSelectedItemsObservable()
				.observeOn(mainThread())
				.doOnNext(it -> setMultiSelectionText(it, countryMultiSelectionPopUpWindowAdapter.allItemsSelected(), R.string.all_countries, binding.countryButton))
				.subscribeWith(LogObservers.log())
				.addTo(domainActionsDisposable);

		languageMultiSelectionPopUpWindowAdapter.getSelectedItemsObservable()
				.observeOn(mainThread())
				.doOnNext(it -> setMultiSelectionText(it, languageMultiSelectionPopUpWindowAdapter.allItemsSelected(), R.string.all_languages, binding.languageButton))
				.subscribeWith(LogObservers.log())
				.addTo(domainActionsDisposable);
	}

	@Override
	public void onStop() {
		getBaseActivity().unregisterPermissionsCallbacks(PERMISSION_REQUEST);
		domainActionsDisposable.clear();
		super.onStop();
	}

	/**
	 * creates search bundle and passes it to the search handler to perform search
	 */
	private void requestSearch() {
		// A search requested before setSearchHandler is silently dropped.
		if (searchHandler != null) {
			searchHandler.makeSearch(prepareSearchParams());
		}
	}

	private void startRequestPremiumMembershipActivity() {
		// With premium disabled in config nothing opens.
		if (ParseConfigUtil.premiumMembershipEnabled()) {
			startActivity(BecomePremiumUserActivity.newIntent(getActivity(), true));
		}
	}

	private void setMultiSelectionText(List<MultiSelectionItem> items, boolean allSelected, @StringRes int allSelectedStringId, @NonNull TextView selectionDescription) {
		// An empty selection shows the same "all" label as a full one, matching
		// prepareSearchParams, which sends an empty list when all are selected.
		if (allSelected || items.isEmpty()) {

			selectionDescription.setText(getString(allSelectedStringId));
		} else {

			List<CharSequence> itemTitles = new ArrayList<>();

			for (MultiSelectionItem item : items) {
				itemTitles.add(item.getTitle());
			}

			// Titles sort by their string form, so a selection of Spanish and English reads
			// "English, Spanish".
			Collections.sort(itemTitles, (lhs, rhs) -> lhs.toString().compareTo(rhs.toString()));
			selectionDescription.setText(TextUtils.join(", ", itemTitles));
		}
	}

	private void setAddressList(@Nullable List<Address> addressList) {
		// Geocoding results may come back after the fragment is hidden; they are then ignored.
		if (!isVisible()) return;
		if (addressList != null && addressList.size() > 0) {

			Iterator<Address> adrIt = addressList.iterator();

			while (adrIt.hasNext()) {
				Address curAd = adrIt.next();
				// Drops results that have neither postal code nor locality; the emptiness check
				// above runs before this filter, so if every result is dropped the drop-down opens
				// empty instead of showing the error toast.
				if (TextUtils.isEmpty(curAd.getPostalCode()) && TextUtils.isEmpty(curAd.getLocality())) {
					adrIt.remove();
				}
			}

			// The cast holds because setupExtendedSearch installs a GenericAdapter<Address> on the
			// city field.
			GenericAdapter<Address> cityAdapter = (GenericAdapter<Address>) binding.city.getAdapter();
			cityAdapter.clear();
			cityAdapter.addAll(addressList);

			binding.city.showDropDown();
		} else {
			ViewUtils.showCardToast(getActivity(), getString(R.string.not_localable), ViewUtils.ToastType.ERROR);
		}
	}

	/**
	 * searches addresses for the given user input
	 */
	private void requestAddress(String userInput) {
		// Builds a placeholder Address whose extras carry the raw text under "userInput";
		// updateLocation instead passes coordinates to the same task.
		if (!isVisible()) return;

		Address address = new Address(Locale.getDefault());
		Bundle extras = new Bundle();
		extras.putString("userInput", userInput);
		address.setExtras(extras);

		new SearchAddressesTask(getActivity()) {

			@Override
			protected void onPostExecute(List<Address> addressList) {
				setAddressList(addressList);

			}
		}.execute(address);
	}

	private void setupExtendedSearch() {
		setupAgeRangeSlider();

		// Each stream below is tied to this view through uiActionsDisposable.
		RxCompoundButton.checkedChanges(binding.newUsersCheckbox)
				.doOnNext(it -> searchForInactiveUsers = it)
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		RxRadioGroup.checkedChanges(binding.gender)
				.doOnNext(it -> {
					// A cleared radio group reports -1, which maps to UNDEFINED rather than being
					// looked up by id.
					searchGender = it == -1 ? Gender.UNDEFINED : Gender.byId(it);
					Timber.d("checkedId = %d gender = %s", it, searchGender);
				})
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		binding.city.setAdapter(new GenericAdapter<Address>(getActivity()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView;
				// Reuses the recycled row view when one is given and inflates a new one otherwise.
				if (convertView == null) {
					textView = (TextView) mInflater.inflate(R.layout.text_view, parent, false);
				} else {
					textView = (TextView) convertView;
				}

				textView.setText(MyGeoCoder.nomalize(getItem(position), 2));
				return textView;
			}
		});

		RxTextView.editorActionEvents(binding.city)
				.doOnNext(it -> {
					String text = it.view().getText().toString();

					// An address search runs only on the keyboard search action with at least
					// three characters.
					if (it.actionId() == EditorInfo.IME_ACTION_SEARCH && text.length() > 2) {
						requestAddress(text);
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		RxAutoCompleteTextView.itemClickEvents(binding.city)
				.doOnNext(it -> {
					// Stores the picked Address for its coordinates and shows its normalized form
					// in the field.
					address = (Address) it.view().getAdapter().getItem(it.position());
					binding.city.setText(MyGeoCoder.nomalize(address, 2));
				})
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		RxView.focusChanges(binding.city)
				.doOnNext(it -> binding.city.showDropDown())
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		// Waits for two seconds of quiet typing, then looks up text of exactly five characters
		// without pressing search.
		RxTextView.afterTextChangeEvents(binding.city)
				.debounce(2, TimeUnit.SECONDS)
				.doOnNext(it -> {
					if (it.editable().toString().length() == 5) {
						requestAddress(binding.city.getText().toString());
					}
				})
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		// The permission result arrives through the callbacks registered in onStart with the same
		// request code.
		RxView.clicks(binding.actionLocate)
				.doOnNext(it -> getBaseActivity().askPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST))
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		RxView.clicks(binding.search)
				.doOnNext(it -> startRequestPremiumMembershipActivity())
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		RxView.clicks(binding.clear)
				.doOnNext(it -> {
					// Restores every filter to its default in one step.
					binding.ageRangeslider.setValues((float) MIN_SEARCH_AGE, (float) MAX_SEARCH_AGE);

					//Set default Gender
					binding.gender.check(-1);
					// Assigned after the slider reset, so minAge stays out of the next search
					// until the slider moves again.
					searchAgeLower = NO_AGE;
					searchGender = Gender.UNDEFINED;

					//Location and Cities
					((GenericAdapter<Address>) binding.city.getAdapter()).clear();
					binding.city.setText("");
					address = null;
					binding.newUsersCheckbox.setChecked(false);
					binding.callableUsersCheckbox.setChecked(false);

					countryMultiSelectionPopUpWindowAdapter.setSelectedItems(emptyList());

					// Languages reset to the current user's language in uppercase; with no
					// language set, nothing is selected and the label reads all languages.
					String currentUserLanguageIso = SelfieUser.getCurrentSelfieUser().getLanguage();
					List<MultiSelectionItem> languages = TextUtils.isEmpty(currentUserLanguageIso)
							? emptyList()
							: singletonList(Language.fromIso(currentUserLanguageIso.toUpperCase(Locale.US)));

					languageMultiSelectionPopUpWindowAdapter.setSelectedItems(languages);
				})
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		setUpCountryPopUp();
		setUpLanguagePopUp();
	}

	private void setupAgeRangeSlider() {
		binding.ageRangeslider.setValueFrom((float) MIN_SEARCH_AGE);
		binding.ageRangeslider.setValueTo((float) MAX_SEARCH_AGE);
		binding.ageRangeslider.setValues((float) MIN_SEARCH_AGE, (float) MAX_SEARCH_AGE);

		// Reads both thumbs on any change and rounds them, so 25.6 becomes 26.
		binding.ageRangeslider.addOnChangeListener((slider, value, fromUser) -> {
			List<Float> values = slider.getValues();
			searchAgeLower = Math.round(values.get(0));
			searchAgeUpper = Math.round(values.get(1));

			updateSearchAgeText(searchAgeLower, searchAgeUpper);
		});
		updateSearchAgeText(MIN_SEARCH_AGE, MAX_SEARCH_AGE);
	}

	private void updateSearchAgeText(int searchAgeLower, int searchAgeUpper) {
		StringBuilder ageTextBuilder = new StringBuilder();
		// Endpoints are replaced by strings, so a range of 18 to 45 shows the min-age text, " - ",
		// then 45.
		if (searchAgeLower == MIN_SEARCH_AGE) {
			ageTextBuilder.append(getString(R.string.search_min_age));
		} else {
			ageTextBuilder.append(searchAgeLower);
		}
		ageTextBuilder.append(" - ");

		if (searchAgeUpper == MAX_SEARCH_AGE) {
			ageTextBuilder.append(getString(R.string.search_max_age));
		} else {
			ageTextBuilder.append(searchAgeUpper);
		}
		binding.agetext.setText(ageTextBuilder.toString());
	}

	private void setUpLanguagePopUp() {
		ListPopupWindow languagePopUp = new ListPopupWindow(getActivity());

		// The user's own language is preselected only the first time the adapter is built.
		if (languageMultiSelectionPopUpWindowAdapter == null) {
			languageMultiSelectionPopUpWindowAdapter = new MultiSelectionPopUpWindowAdapter<>(Language.getAvailableLanguages(), getString(R.string.all_languages));

			String currentUserLanguageIso = SelfieUser.getCurrentSelfieUser().getLanguage();

			if (!TextUtils.isEmpty(currentUserLanguageIso)) {
				languageMultiSelectionPopUpWindowAdapter.setSelectedItems(singletonList(Language.fromIso(currentUserLanguageIso.toUpperCase(Locale.US))));
			} else {
				languageMultiSelectionPopUpWindowAdapter.setSelectedItems(new ArrayList());
			}

			setMultiSelectionText(languageMultiSelectionPopUpWindowAdapter.getSelectedItems(), languageMultiSelectionPopUpWindowAdapter.allItemsSelected(), R.string.all_languages, binding.languageButton);
		}
		// A new popup is bound to this view each time, but it reuses the existing adapter.
		languagePopUp.setAdapter(languageMultiSelectionPopUpWindowAdapter);
		languagePopUp.setModal(true);
		languagePopUp.setAnchorView(binding.languageButton);
		languagePopUp.setWidth(ViewUtils.convertToPx(getActivity(), 200));

		RxView.clicks(binding.languageButton)
				.doOnNext(it -> languagePopUp.show())
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		setMultiSelectionText(languageMultiSelectionPopUpWindowAdapter.getSelectedItems(), languageMultiSelectionPopUpWindowAdapter.allItemsSelected(), R.string.all_languages, binding.languageButton);
	}

	private void setUpCountryPopUp() {
		ListPopupWindow countryPopUp = new ListPopupWindow(getActivity());

		if (countryMultiSelectionPopUpWindowAdapter == null) {
			// Starts with a single country until the full list loaded below replaces it through
			// setData.
			countryMultiSelectionPopUpWindowAdapter = new MultiSelectionPopUpWindowAdapter<>(singletonList(new Country("DE", "Deutschland")), getString(R.string.all_countries));
		}
		countryPopUp.setAdapter(countryMultiSelectionPopUpWindowAdapter);
		countryPopUp.setModal(true);
		countryPopUp.setAnchorView(binding.countryButton);
		countryPopUp.setWidth(ViewUtils.convertToPx(getActivity(), 200));

		RxView.clicks(binding.countryButton)
				.doOnNext(it -> countryPopUp.show())
				.subscribeWith(LogObservers.log())
				.addTo(uiActionsDisposable);

		setMultiSelectionText(countryMultiSelectionPopUpWindowAdapter.getSelectedItems(), countryMultiSelectionPopUpWindowAdapter.allItemsSelected(), R.string.all_countries, binding.countryButton);

		// take(1) uses only the first list; after loading, the selection is emptied so all
		// countries apply by default.
		if (!countriesInitialized) {

			SelfieApp.component()
					.getGetCountries()
					.invoke()
					.observeOn(mainThread())
					.take(1)
					.doOnNext(it -> {
						// The second argument is the Country built from the current user's country
						// ISO code.
						countryMultiSelectionPopUpWindowAdapter.setData(it, Country.fromIso(SelfieUser.getCurrentSelfieUser().getCountry()));
						countryMultiSelectionPopUpWindowAdapter.setSelectedItems(emptyList());
						countriesInitialized = true;
					})
					.subscribeWith(LogObservers.log())
					.addTo(domainActionsDisposable);
		}
	}

	private void updateLocation() {
		// Callbacks below update the progress bar and city field; they are invoked by
		// LocationUtil.
		LocationUtil locationUtil = new LocationUtil(getActivity().getApplicationContext(), new LocationUtil.OnLocationUtilListener() {

			@Override
			public void onPositioningRunning(boolean ongoing) {
				if (ongoing) {
					binding.progress.setVisibility(View.VISIBLE);
				} else {
					binding.progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPositioningDone(Location location) {
				// break when view or activity is currently not available
				if (!isVisible()) return;

				// Reverse lookup: the task gets coordinates instead of user text.
				Address address = new Address(Locale.getDefault());
				address.setLatitude(location.getLatitude());
				address.setLongitude(location.getLongitude());

				new SearchAddressesTask(getActivity()) {
					@Override
					protected void onPostExecute(List<Address> addressList) {
						// The first result fills the field if it normalizes to text, then the full
						// list feeds the drop-down.
						if (addressList != null && addressList.size() != 0) {
							String normalizedAddress = MyGeoCoder.nomalize(addressList.get(0), 2);
							if (!TextUtils.isEmpty(normalizedAddress)) {
								binding.city.setText(normalizedAddress);
							}
							setAddressList(addressList);

						}

					}
				}.execute(address);

			}

			@Override
			public void onPositioningNotAvailable() {
				new LocationDialogFragment().show(getFragmentManager(), "Positioning");
			}

			@Override
			public void onPostioningTimedOut() {
				// The callback touches views, so the work runs on the UI thread.
				getActivity().runOnUiThread(() -> {
					ViewUtils.showCardToast(getActivity(), R.string.timeout_location, ViewUtils.ToastType.ERROR);
					binding.progress.setVisibility(View.GONE);
				});
			}

		});

		// Positioning starts only when fine location is granted; otherwise nothing happens.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationUtil.start();
		}
	}

	private void showPermissionsInfo() {
		// The action opens the app settings through the base activity so the permission can be
		// granted there.
		ViewUtils.showCardToastWithAction(getActivity(),
				getString(R.string.location_access_required, getString(R.string.app_label)),
				ViewUtils.ToastType.INFO,
				getString(R.string.open_permission_settings),
				(view, token) -> getBaseActivity().openSettings());
	}

	// Since all selected is default, only add specific countries, when sth changed. Otherwise send an empty list
	private Bundle prepareSearchParams() {
		Bundle searchQueryParams = new Bundle();

		// Both flags are forced false without premium, whatever the checkboxes show.
		searchQueryParams.putBoolean("showInactiveUsers", searchForInactiveUsers && hasPremium);
		searchQueryParams.putBoolean("showCallableUsers", binding.callableUsersCheckbox.isChecked() && hasPremium);

		if (hasPremium) {
			// Sends minAge only for a real lower bound; after clear it is -1 and left out.
			if (searchAgeLower >= MIN_SEARCH_AGE) {
				searchQueryParams.putInt("minAge", searchAgeLower);
			}
			if (searchAgeUpper <= 100) {
				searchQueryParams.putInt("maxAge", searchAgeUpper);
			}

			// UNDEFINED is sent as is when no gender is chosen.
			searchQueryParams.putSerializable("gender", searchGender);

			// Coordinates come only from an address picked in the drop-down.
			if (address != null) {
				searchQueryParams.putDouble("latitude", address.getLatitude());
				searchQueryParams.putDouble("longitude", address.getLongitude());
			}

			if (!countryMultiSelectionPopUpWindowAdapter.allItemsSelected()) {
				List<MultiSelectionItem> selectedItems = countryMultiSelectionPopUpWindowAdapter.getSelectedItems();

				ArrayList<String> selectedCountries = new ArrayList<>();

				for (MultiSelectionItem selectedItem : selectedItems) {
					// Identifiers are uppercased with Locale.US so the result does not depend on
					// the device locale.
					selectedCountries.add(selectedItem.getIdentifier().toUpperCase(Locale.US));
				}
				searchQueryParams.putStringArrayList("countries", selectedCountries);
			} else {
				searchQueryParams.putStringArrayList("countries", new ArrayList<>());
			}

			if (!languageMultiSelectionPopUpWindowAdapter.allItemsSelected()) {
				List<MultiSelectionItem> selectedItems = languageMultiSelectionPopUpWindowAdapter.getSelectedItems();

				ArrayList<String> selectedLanguages = new ArrayList<>();

				for (MultiSelectionItem selectedItem : selectedItems) {
					selectedLanguages.add(selectedItem.getIdentifier().toUpperCase(Locale.US));
				}

				searchQueryParams.putStringArrayList("languages", selectedLanguages);
			} else {
				searchQueryParams.putStringArrayList("languages", new ArrayList<>());
			}
		} else {
			// Without premium the only filter is the language query that QueryHelper writes.
			QueryHelper.setUserLanguageQuery(searchQueryParams);
		}

		return searchQueryParams;
	}

	/**
	 * Implemented by the host that runs the query built here.
	 */
	public interface SearchRequestHandler {

		void makeSearch(@NonNull Bundle queryParams);
	}
}
