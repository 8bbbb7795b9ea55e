/*
 * Entry screen offering login, registration and Google sign-in. Each button tracks an analytics
 * event before starting the next screen. The Google button calls ParseGoogleUtils.logIn and sends
 * the returned user either to MainActivity or to registration. The layout is set only at the end
 * of onCreate, after all listeners are attached to the lazily inflated binding.
 */
package com.quarovel.selfie.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.core.view.children

import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.RegisterEventStep
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.databinding.ActivityStartBinding
import com.quarovel.selfie.ui.login.LoginActivity
import com.quarovel.selfie.ui.register.RegisterUserActivity
import com.quarovel.selfie.util.parse.ParseGoogleUtils

import timber.log.Timber

class WelcomeActivity : BaseActivity() {

    /**
     * Inflated on first access in onCreate; the same views are later passed to setContentView.
     */
    val binding by lazy { ActivityStartBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding.btnLogin.setOnClickListener {
            AnalyticsEvent.RegisterEvent(RegisterEventStep.WelcomeLoginClicked).track()
            startActivity(Intent(this, LoginActivity::class.java))
        }

        binding.btnRegister.setOnClickListener {
            AnalyticsEvent.RegisterEvent(RegisterEventStep.WelcomeRegisterClicked).track()
            startActivity(Intent(this, RegisterUserActivity::class.java))
        }

        // set custom text on google sign in button
        with(binding.googleSignInButton) {
            // Changes the label of the first TextView child of the button; if there is none, the
            // default text stays.
            children.filterIsInstance<TextView>().firstOrNull()
                ?.setText(R.string.google_button_text)

            setOnClickListener {
                AnalyticsEvent.RegisterEvent(RegisterEventStep.WelcomeGoogleClicked).track()
                ParseGoogleUtils.logIn(this@WelcomeActivity) { user, e ->
                    if (e == null && user != null) {
                        // A returning user with an email goes to the main screen. A new user, or
                        // one whose email is null or empty, is sent to registration. An error or a
                        // null user starts nothing.
                        if (!user.isNew && !user.email.isNullOrEmpty()) {
                            Timber.d("user was found in parse -> login successful")
                            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                        } else {
                            Timber.d("user was not found in parse -> register new account")
                            val intent = Intent(this@WelcomeActivity, RegisterUserActivity::class.java)
                            intent.putExtra("facebookRegistration", true)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        UpdateDialogFragment.showUpdateDialog(this, null)

        AnalyticsEvent.ScreenEvent(this, Screens.welcomeScreen()).track()

        setContentView(binding.root)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to ParseGoogleUtils along with this activity, its codes and
        // its data.
        ParseGoogleUtils.onActivityResult(this, requestCode, resultCode, data)
    }
}
