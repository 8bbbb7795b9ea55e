/*
 * A settings screen where the current user can toggle privacy mode, clear saved search history,
 * open push settings and unlink a Google login. onViewCreated wires the click listeners, and
 * onStart subscribes to account info to learn the premium status that gates the privacy toggle.
 * Each background action first calls enableButtons(false), which disables the buttons and shows
 * progress, and turns them back on from its callback.
 */
package com.quarovel.selfie.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.parse.ParseUser
import com.quarovel.selfie.BuildConfig
import com.quarovel.selfie.R
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.databinding.FragmentPersonalSettingsBinding
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.util.ParseConfigUtil
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.util.parse.ParseGoogleUtils
import com.quarovel.selfie.util.rx.LogObservers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class PersonalSettingsFragment : BaseFragment() {

	private lateinit var binding: FragmentPersonalSettingsBinding
	private val compositeDisposable = CompositeDisposable()

	/**
	 * This stays false until account info arrives in onStart. Until then, if premium membership is
	 * enabled, a privacy click opens the upgrade screen.
	 */
	private var hasPremium = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentPersonalSettingsBinding.inflate(inflater, container, false)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		if (BuildConfig.ENABLE_PRIVACY_MODE) {
			binding.privacyMode.setOnClickListener {
				// Privacy toggles directly when the user has premium or the premium membership
				// feature is switched off; otherwise the upgrade screen opens.
				if (hasPremium || !ParseConfigUtil.premiumMembershipEnabled()) {
					togglePrivacy()
				} else {
					startActivity(BecomePremiumUserActivity.newIntent(activity, true))
				}
			}
			// Sets the button label from the current privacy state.
			setPrivacyButton()
		} else {
			binding.privacyMode.visibility = View.GONE
			binding.privacyText.visibility = View.GONE
		}

		binding.notificationsSettings.setOnClickListener {
			// fragmentManager is null once the fragment is detached, and the ?. chain then does
			// nothing.
			fragmentManager
					?.beginTransaction()
					?.addToBackStack(null)
					?.replace(R.id.fragment_container, PushSettingsFragment())
					?.commit()
		}

		binding.savedSearches.setOnClickListener { deleteHistory() }

		// If the google account is still linked allow the user to unlink it from his parse account
		val currentUser = SelfieUser.getCurrentSelfieUser()
		if (ParseGoogleUtils.isLinked(currentUser)) {
			showUnlinkGoogle(true)

			binding.unlinkGoogle.setOnClickListener { unlinkGoogle() }
		}
	}

	override fun onStart() {
		super.onStart()

		// Results are moved to the main thread because doOnNext writes to views. The subscription
		// goes into compositeDisposable, so onStop ends it.
		SelfieApp.component()
				.accountInfoManager()
				.getAccountInfoObservable(false)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext { accountInfo ->
					if (BuildConfig.ENABLE_PRIVACY_MODE) {
						// The privacy button is enabled once account info arrives.
						binding.privacyMode.isEnabled = true
					}

					hasPremium = accountInfo.hasPremium()
				}
				.subscribeWith(LogObservers.log())
				.addTo(compositeDisposable)

	}

	override fun onStop() {
		super.onStop()

		// clear() rather than dispose() keeps the composite usable, so the next onStart can add to
		// it again.
		compositeDisposable.clear()
	}

	private fun togglePrivacy() {
		if (BuildConfig.ENABLE_PRIVACY_MODE) {
			enableButtons(false)
			SelfieUser.getCurrentSelfieUser().togglePrivacy()
			SelfieUser.getCurrentSelfieUser().saveInBackground { e ->
				if (e != null) {
					SelfieUser.getCurrentSelfieUser().togglePrivacy()
				}
				// The callback can arrive after the fragment is detached; getString and the views
				// need it attached, so UI work is skipped then.
				if (isAdded) {
					if (e == null) {
						val message = if (SelfieUser.getCurrentSelfieUser().isInPrivacyMode)
							getString(R.string.privacy_active)
						else
							getString(R.string.privacy_not_active)
						ViewUtils.showCardToast(activity, message, ViewUtils.ToastType.INFO)
						setPrivacyButton()
						enableButtons(true)
					} else {
						SelfieApp.handleError(activity, "Error setting privacy mode", e, SelfieApp.ActionType.ACTION)
						enableButtons(true)
					}
				}
			}
		}
	}

	private fun deleteHistory() {
		val currentUser = SelfieUser.getCurrentSelfieUser()
		// The reset happens locally first and only takes effect on the server once
		// saveInBackground succeeds.
		currentUser.resetSearchHistory()

		enableButtons(false)

		currentUser.saveInBackground { e ->
			if (e != null) {
				SelfieApp.handleError(activity, "Error deleting search history", e, SelfieApp.ActionType.DELETE)
				enableButtons(true)
			} else if (isAdded) {
				ViewUtils.showCardToast(activity, getString(R.string.history_deleted), ViewUtils.ToastType.INFO)
				enableButtons(true)
			}
		}
	}

	private fun unlinkGoogle() {
		enableButtons(false)
		val currentUser = SelfieUser.getCurrentSelfieUser()

		ParseGoogleUtils.unlinkInBackground(currentUser) { e ->
			enableButtons(true)
			if (e == null) {

				// Hides the unlink headline and button because the account is no longer linked.
				showUnlinkGoogle(false)

				// Requests a reset email for the account's address. The toast shows only if that
				// request succeeds; a failure is reported as an error.
				ParseUser.requestPasswordResetInBackground(currentUser.email) { ee ->
					if (ee == null) {
						ViewUtils.showToast(activity, R.string.password_set_link, ViewUtils.ToastType.INFO)
					} else {
						SelfieApp.handleError(activity, "Error requesting password reset", ee, SelfieApp.ActionType.ACTION)
					}
				}
			} else if (isAdded) {
				ViewUtils.showCardToast(activity, getString(R.string.google_unlink_error), ViewUtils.ToastType.ERROR)
			}
		}
	}

	/**
	 * Progress shows exactly when the buttons are disabled, so the two never disagree.
	 */
	private fun enableButtons(enable: Boolean) {
		if (BuildConfig.ENABLE_PRIVACY_MODE) {
			binding.privacyMode.isEnabled = enable
		}
		binding.notificationsSettings.isEnabled = enable
		binding.savedSearches.isEnabled = enable
		binding.unlinkGoogle.isEnabled = enable
		showProgress(!enable)
	}

	private fun showUnlinkGoogle(show: Boolean) {
		// GONE removes both views from the layout.
		binding.unlinkGoogleHeadline.visibility = if (show) View.VISIBLE else View.GONE
		binding.unlinkGoogle.visibility = if (show) View.VISIBLE else View.GONE
	}

	private fun setPrivacyButton() {
		// getString needs an attached fragment, and the button exists only when privacy mode is
		// built in.
		if (isAdded && BuildConfig.ENABLE_PRIVACY_MODE) {
			val buttonText = getString(if (SelfieUser.getCurrentSelfieUser().isInPrivacyMode) R.string.deactivate_privacy else R.string.activate_privacy)
			binding.privacyMode.text = buttonText
		}
	}
}
