/*
 * Clears all per-user state on logout: push notification counters, SelfieUser data, Glide's
 * in-memory image cache, the caches of four data managers and Parse's cached query results. Only
 * then does it start the Parse logout.
 */
package com.quarovel.selfie.usecases

import android.app.Application
import com.bumptech.glide.Glide
import com.parse.ParseQuery
import com.parse.ParseUser
import com.quarovel.selfie.data.AccountInfoManager
import com.quarovel.selfie.data.PrivatePictureRequestsManager
import com.quarovel.selfie.data.SubscriptionsManager
import com.quarovel.selfie.data.TransactionManager
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.util.PushUtil
import javax.inject.Inject

class LogoutUseCase @Inject constructor(
		private val application: Application,
		private val transactionManager: TransactionManager,
		private val accountInfoManager: AccountInfoManager,
		private val privatePictureRequestsManager: PrivatePictureRequestsManager,
		private val subscriptionsManager: SubscriptionsManager
) {
	/**
	 * Glide's clearMemory must run on the main thread, so invoke has to be called from it. The
	 * logout is asynchronous, so the session can outlive the return of this method for a moment.
	 */
	operator fun invoke() {
		val context = application.applicationContext

		// Clear Notifications
		PushUtil.clearChatCount(context)
		PushUtil.clearForeignActivity(context)
		PushUtil.clearAllMessageCounts(context)

		// Clear SelfieUser data
		SelfieUser.onLogout()

		// Clear Glide Cache
		Glide.get(application).clearMemory()

		// Clear caches of Managers
		transactionManager.clearCache()
		accountInfoManager.clearCache()
		privatePictureRequestsManager.clearCache()
		subscriptionsManager.clearCache()

		// Clear Parse Caches
		ParseQuery.clearAllCachedResults()

		// Logout the user
		ParseUser.logOutInBackground()
	}
}
