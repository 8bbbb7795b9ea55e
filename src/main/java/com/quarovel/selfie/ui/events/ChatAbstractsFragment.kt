/*
 * Shows the user's chat summaries as a paged, swipe-to-refresh list loaded from Parse through
 * loader id 0, the only loader id used here. Each load result is filtered, de-duplicated and
 * sorted newest first before it reaches the adapter. Scrolling to the end asks the loader for the
 * next page. While the fragment is resumed, a local broadcast about a new message either reloads
 * the first page or offers a refresh toast. When the build flag allows it, a long-press
 * multi-select mode lets the user confirm a delete: partner ids are stamped into the current
 * user's deletedAbstracts and a cloud function archives the rows, after which the list reloads.
 */
package com.quarovel.selfie.ui.events

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PatternMatcher
import android.support.v4.content.GenericPagingLoader
import android.support.v4.widget.GenericAdapter
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseQuery
import com.quarovel.selfie.BuildConfig
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.databinding.FragmentChatAbstractsBinding
import com.quarovel.selfie.model.ChatAbstract
import com.quarovel.selfie.model.Gender
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.task.TaskResult
import com.quarovel.selfie.ui.AlertDialogFragment
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.ui.BundleExecutor
import com.quarovel.selfie.ui.CategoryFragment
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.ui.profile.BaseProfileFragment
import com.quarovel.selfie.util.ActionUtils
import com.quarovel.selfie.util.DateUtil
import com.quarovel.selfie.util.ParseQueryUtil
import com.quarovel.selfie.util.PushUtil
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.widget.ColorStateImageView
import java.lang.ref.WeakReference
import org.json.JSONException
import timber.log.Timber

class ChatAbstractsFragment : ListFragment(), LoaderManager.LoaderCallbacks<TaskResult<List<ChatAbstract>>>, CategoryFragment.OnReSelectCategoryListener, BundleExecutor {

	private lateinit var binding: FragmentChatAbstractsBinding

	private lateinit var adapter: ChatAbstractsAdapter

	private var choiceListener: ChatAbstractsListener? = null

	private var firstVisibleItem = -1

	/**
	 * Reloads the first page only when row 0 is the first visible row, compared through
	 * MODE_FIRST_PAGE, which is 0. When the user has scrolled down, it shows a toast with a
	 * refresh action instead, so the scroll position is not lost.
	 */
	private val updateReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (binding.list == null) {
				Timber.e("updateReceiver> list view gone")
				return
			}
			if (binding.list.firstVisiblePosition == MODE_FIRST_PAGE) {
				Timber.i("New message> requestData(MODE_FIRST_PAGE)")
				requestData(MODE_FIRST_PAGE)
			} else {
				Timber.i("New message> show refresh")
				showRefreshToast(intent)
			}
		}
	}

	/**
	 * Null when no loader with id 0 exists yet, or when that loader is not a ChatAbstractsLoader;
	 * callers use safe calls for that reason.
	 */
	private val loader: ChatAbstractsLoader?
		get() = loaderManager.getLoader<TaskResult<List<ChatAbstract>>>(0) as? ChatAbstractsLoader

	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentChatAbstractsBinding.inflate(inflater, parent, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// choiceListener stays null without this flag, which is why onStop and onActivityResult
		// reach it through safe calls.
		if (BuildConfig.CHATABSTRACT_DELETE) {
			setContextualActionBar(binding.list)
		}

		adapter = ChatAbstractsAdapter(requireContext(), this@ChatAbstractsFragment)

		binding.list.setOnItemClickListener { _, _, position, _ ->
			val chatAbstract = adapter.getItem(position)
			val partner = chatAbstract?.partner

			if (partner != null) {
				// Clears the partner's unread count before opening the conversation. The
				// transaction goes on the back stack, so Back returns to this list.
				PushUtil.clearMessageCountForId(partner.objectId, activity)
				parentFragment?.fragmentManager?.beginTransaction()?.addToBackStack("chatmessages")?.replace(R.id.container, ChatMessagesFragment.newInstance(partner))?.commitAllowingStateLoss()
			} else {
				ViewUtils.showCardToast(activity, "Could not retrieve chat partner", ViewUtils.ToastType.ERROR)
			}
		}

		binding.list.adapter = adapter
		binding.list.setOnScrollListener(MyPagingLoader())

		binding.swipeContainer.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red, R.color.white_popup_background)
		binding.swipeContainer.setOnRefreshListener { requestData(MODE_FIRST_PAGE) }

		// Pending push messages or a set forceUpdate flag restart the loader and throw away the
		// data it holds. forceUpdate is cleared so that it applies to one view creation only.
		// Otherwise the existing loader's data is reused; requestData does nothing while the
		// fragment is not visible, and onActivityCreated calls initLoader in any case.
		if (PushUtil.getChatMessagesCountCumulative(activity) > 0) {
			loaderManager.restartLoader(0, null, this)
		} else if (forceUpdate) {
			loaderManager.restartLoader(0, null, this)
			forceUpdate = false
		} else {
			requestData(MODE_RESTORE_OR_FIRST_PAGE)
		}

		listView.emptyView.setOnClickListener { requestData(MODE_FIRST_PAGE) }

		AnalyticsEvent.ScreenEvent(requireActivity(), Screens.chatAbstracts()).track()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		setProgress(true)
		// initLoader reuses loader 0 if it exists; onCreateLoader ignores the arguments bundle
		// passed here.
		loaderManager.initLoader(0, arguments, this)
	}

	override fun onResume() {
		super.onResume()
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// fragment is resumed.
		PushUtil.clearChatCount(activity?.applicationContext)
		registerBroadcastReceiver()
	}

	override fun onPause() {
		super.onPause()
		unregisterBroadcastReceiver()
	}

	override fun onStart() {
		super.onStart()
		// Consumes a bundle the parent holds under "ChatAbstract"; when it carries a userId, that
		// conversation opens straight away.
		executeBundle()
	}

	override fun onStop() {
		super.onStop()
		// Stops any running load and hides progress. Finishing the action mode triggers
		// onDestroyActionMode, which clears the adapter's selection.
		stopLoading()
		if (BuildConfig.CHATABSTRACT_DELETE) {
			choiceListener?.finishActionMode()
		}
	}

	override fun executeBundle(): Boolean {
		val bundle = (parentFragment as? BundleExecutor)?.provideExecuteBundle("ChatAbstract")
		if (bundle != null && bundle.containsKey("userId")) {
			val userId = bundle.getString("userId")
			parentFragment?.fragmentManager?.beginTransaction()?.addToBackStack(null)?.replace(R.id.container, ChatMessagesFragment.newInstance(userId))?.commitAllowingStateLoss()
			return true
		}
		return false
	}

	fun setFirstVisibleItem(itemNumber: Int) {
		firstVisibleItem = itemNumber

	}

	private fun registerBroadcastReceiver() {
		// Matches only ACTION_GET_CONTENT intents with the "selfie" scheme and a path that starts
		// with "/chat/sender/". The filter is registered with LocalBroadcastManager, so only
		// in-process broadcasts arrive.
		val intentFilter = IntentFilter(Intent.ACTION_GET_CONTENT)
		intentFilter.addDataScheme("selfie")
		intentFilter.addDataPath("/chat/sender/", PatternMatcher.PATTERN_PREFIX)
		activity?.let {
			LocalBroadcastManager.getInstance(it).registerReceiver(updateReceiver, intentFilter)
		}
	}

	private fun unregisterBroadcastReceiver() {
		activity?.let {
			LocalBroadcastManager.getInstance(it).unregisterReceiver(updateReceiver)
		}
	}

	private fun stopLoading() {
		val loader = loaderManager.getLoader<TaskResult<List<ChatAbstract>>>(0)
		loader?.stopLoading()
		setProgress(false)
	}

	/**
	 * Does nothing unless the fragment is visible; otherwise it shows progress first. RESTORE
	 * reuses the loader's data, FIRST_PAGE restarts the loader, NEXT_PAGE extends it and shows the
	 * loadMore footer, and DELIVER_ONLY calls startLoading. onLoadFinished hides both the progress
	 * and the footer again.
	 */
	private fun requestData(loadMode: Int) {
		if (!isVisible) {
			return
		}
		setProgress(true)
		when (loadMode) {
			MODE_RESTORE_OR_FIRST_PAGE -> loaderManager.initLoader(0, null, this)
			MODE_FIRST_PAGE -> loaderManager.restartLoader(0, null, this)
			MODE_NEXT_PAGE -> {
				loader?.loadNextPage()
				binding.loadMore.visibility = View.VISIBLE
			}
			MODE_DELIVER_ONLY -> {
				loader?.startLoading()
			}
		}
	}

	private fun showRefreshToast(intent: Intent) {
		val thisActivity = activity ?: return

		// Keeps the generic new-message text unless the host is a MainActivity and the URI host
		// starts with "chat" and its path with "/sender"; in that case MainActivity extracts the
		// text from the intent.
		var messageText: String? = thisActivity.getString(R.string.message_new)
		if (activity is MainActivity) {
			val uri = intent.data
			Timber.d("onReceive message: push receive: uri = %s", uri)
			val host = uri?.host ?: ""
			val path = uri?.path ?: ""
			if (host.startsWith("chat") && path.startsWith("/sender")) {
				messageText = (activity as? MainActivity)?.extractMessage(intent)
			}
		}
		ViewUtils.showCardToastWithAction(thisActivity, messageText, ViewUtils.ToastType.INFO,
						thisActivity.getString(R.string.refresh)) { _, _ ->
			if (isAdded && isVisible) {
				Timber.i("After toast: requestData(MODE_RESTORE_OR_FIRST_PAGE);")
				requestData(MODE_FIRST_PAGE)
			}
		}
	}

	/**
	 * Every id maps to the same loader type, and the bundle is not used.
	 */
	override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<TaskResult<List<ChatAbstract>>> =
					ChatAbstractsLoader(activity)

	override fun onLoadFinished(loader: Loader<TaskResult<List<ChatAbstract>>>, result: TaskResult<List<ChatAbstract>>) {
		// Load results can arrive after the fragment is detached; in that case nothing is touched.
		val activity = activity ?: return
		if (!isAdded) return

		setProgress(false)
		binding.loadMore.visibility = View.GONE

		if (result.hasError()) {
			SelfieApp.handleError(activity, result.errorMessage, result.e, SelfieApp.ActionType.DISPLAY)
		} else if (result.result == null) {
			SelfieApp.handleError(activity, "list-of-ChatAbstracts is null", null, SelfieApp.ActionType.ACTION)
		} else {
			// filterList returns null only for null input, and result.result was checked just
			// above, so the !! holds.
			val list = filterList(result.result);
			adapter.setItems(list!!)
			val chatAbstractsLoader = this.loader
			// Jumps to the top only while the loader's currentPage is 0. Appended pages keep the
			// user's scroll position.
			if (chatAbstractsLoader != null && chatAbstractsLoader.currentPage == 0) {
				binding.list.setSelection(0)
			}
		}
	}

	/**
	 * Drops entries without a partner. toSet removes duplicates by ChatAbstract equality and keeps
	 * the first occurrence in order. The rest is sorted descending by lastMessageDate, falling
	 * back to updatedAt. Example: A last messaged at 10:00 and B with no message date but updated
	 * at 11:00 sort as B, then A.
	 */
	private fun filterList(inList: List<ChatAbstract>?): List<ChatAbstract>? {
		if (inList == null) {
			return null
		}
		val outList: MutableList<ChatAbstract> = mutableListOf()
		for (chatAbstract in inList) {
			if (chatAbstract.partner != null) {
				outList.add(chatAbstract)
			}
		}

		val uniqueAbstracts: MutableList<ChatAbstract> = outList.toSet().toMutableList()
		// Sorting the list from current data and time to oldest
		uniqueAbstracts.sortWith(Comparator { o1, o2 ->
			(o2.lastMessageDate ?: o2.updatedAt).compareTo(o1.lastMessageDate ?: o1.updatedAt)
		})
		return uniqueAbstracts
	}

	override fun onLoaderReset(loader: Loader<TaskResult<List<ChatAbstract>>>) {
		Timber.d("onLoaderReset")
	}

	/**
	 * Showing progress hides the empty view so "empty" does not flash during a load. Hiding
	 * progress stops the swipe spinner. BaseActivity hosts get the activity-level indicator in
	 * both cases.
	 */
	private fun setProgress(show: Boolean) {
		if (show) {
			listView.emptyView.visibility = View.GONE
		} else {
			binding.swipeContainer.isRefreshing = false
		}
		(activity as? BaseActivity)?.showProgress(show)
	}

	override fun resetList() {
		// Scrolls the list back to its first row, below any header views.
		binding.list.setSelectionAfterHeaderView()
	}

	private fun setContextualActionBar(listView: ListView) {
		Timber.d("setContextualActionBar")
		// In multiple-modal mode a long press starts an action mode, and ChatAbstractsListener
		// receives each check change.
		listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
		choiceListener = ChatAbstractsListener()
		listView.setMultiChoiceModeListener(choiceListener)
	}

	/**
	 * The adapter calls this to tint selected rows dark and the other rows light.
	 */
	fun getBackgroundColor(isSelected: Boolean): Int {
		return if (isSelected) {
			resources.getColor(R.color.black_trans)
		} else {
			resources.getColor(R.color.white_trans)
		}
	}

	/**
	 * This fragment gives no bundle to children and ignores bundles stored with it.
	 */
	override fun provideExecuteBundle(tag: String): Bundle? = null

	override fun storeExecuteBundle(tag: String, b: Bundle) = Unit

	/**
	 * Holds the fragment through a WeakReference and tracks checked rows as adapter positions in
	 * selected. The delete methods read those positions.
	 */
	private class ChatAbstractsAdapter(context: Context, chatAbstractsFragment: ChatAbstractsFragment) : GenericAdapter<ChatAbstract>(context) {

		private val cloudFunction = "archiveChatAbstract"
		private val weakChatAbstractsFragment: WeakReference<ChatAbstractsFragment> = WeakReference(chatAbstractsFragment)
		private var selected: ArrayList<Int> = ArrayList()


		override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
			// If the fragment has been collected, the recycled view is returned as it is; a
			// missing item yields null.
			val chatAbstractsFragment = weakChatAbstractsFragment.get() ?: return convertView

			val chatAbstract = getItem(position) ?: return null
			var view = convertView
			val viewHolder: ViewHolder
			if (view == null) {
				view = mInflater.inflate(R.layout.listitem_chat_abstract, parent, false)
				viewHolder = ViewHolder(view!!)
				view.tag = viewHolder
			} else {
				viewHolder = view.tag as ViewHolder
			}


			val partner = chatAbstract.partner
			val partnerImageUrl = partner.userThumbImageUrl

			val hostActivity = chatAbstractsFragment.activity ?: return view

			// Loads the partner's thumbnail when a URL exists. Otherwise it loads a gender-based
			// avatar, the woman avatar only for Gender.FEMALE.
			if (partnerImageUrl != null) {
				Glide.with(hostActivity)
								.asDrawable()
								.load(partnerImageUrl)
								.apply(RequestOptions.centerCropTransform())
								.transition(DrawableTransitionOptions().transition(R.anim.fade_in_short))
								.into(viewHolder.userImageIV)
			} else {
				Glide.with(hostActivity)
								.asDrawable()
								.load(if (partner.gender == Gender.FEMALE) R.drawable.ic_avatar_woman_big else R.drawable.ic_avatar_man_big)
								.transition(DrawableTransitionOptions().transition(R.anim.fade_in_short))
								.into(viewHolder.userImageIV)
			}

			val lastChatMessage = chatAbstract.lastChatMessage
			// Text is cleared explicitly because a recycled row would otherwise keep the previous
			// partner's message and time.
			if (lastChatMessage == null || lastChatMessage.isDeleted) {
				viewHolder.messageTV.text = null
				viewHolder.timeTV.text = null
			} else {
				viewHolder.messageTV.text = lastChatMessage.getMessage()
				viewHolder.timeTV.text = DateUtil.formatTimeSpan(lastChatMessage.createdAt)
			}

			viewHolder.userNameTV.text = partner.username

			if (ActionUtils.canVisitProfile(partner)) {
				viewHolder.userImageIV.setOnClickListener {
					val transaction = chatAbstractsFragment.parentFragment?.fragmentManager?.beginTransaction()?.addToBackStack(null)?.replace(R.id.container, BaseProfileFragment.newInstance(partner))
					transaction?.commitAllowingStateLoss()
				}
			} else {
				// Removes any listener left on a recycled row, so a tap cannot open a different
				// partner's profile.
				viewHolder.userImageIV.setOnClickListener(null)
			}


			// Messages the user sent get the flipped icon and black text, received ones get the
			// plain icon and white text, and rows with no message get no icon (resource 0).
			if (lastChatMessage != null && lastChatMessage.meIsSender()) {
				viewHolder.senderIV.setImageResource(R.drawable.ic_chat_sender_flipped)
				viewHolder.messageTV.setTextColor(mContext.resources.getColor(R.color.black))
			} else if (lastChatMessage != null) {
				viewHolder.senderIV.setImageResource(R.drawable.ic_chat_sender)
				viewHolder.messageTV.setTextColor(mContext.resources.getColor(R.color.white))
			} else {
				viewHolder.senderIV.setImageResource(0)
				viewHolder.messageTV.setTextColor(mContext.resources.getColor(R.color.white))
			}

			val messageCount = PushUtil.getMessageCountForId(partner.objectId, mContext)

			if (messageCount > 0) {
				viewHolder.messageCountTV.text = messageCount.toString()
				viewHolder.messageCountTV.visibility = View.VISIBLE
			} else {
				viewHolder.messageCountTV.visibility = View.GONE
			}

			// Tints the row according to whether its position is in the current selection.
			view?.setBackgroundColor(chatAbstractsFragment.getBackgroundColor(selected.contains(position)))

			return view
		}

		fun addSelection(position: Int) {
			this.selected.add(position)
			notifyDataSetChanged()
		}

		fun clearSelection() {
			selected = ArrayList()
			notifyDataSetChanged()
		}

		fun removeSelection(position: Int) {
			// Integer.valueOf makes this remove the value position rather than the element at that
			// index.
			selected.remove(Integer.valueOf(position))
			notifyDataSetChanged()
		}

		/**
		 * For every selected row that has a partner id, records the current time under that id in
		 * the user's deletedAbstracts and saves the user in the background. It then calls
		 * archiveWithCloud right away without waiting for the save. Rows whose item, partner or id
		 * is missing are skipped.
		 */
		fun deleteWithCloud() {
			if (selected.isEmpty()) {
				Timber.e("deleteChatAbstract() called with no selected items")
				return
			}

			val deletedAbstracts = SelfieUser.getCurrentSelfieUser().deletedAbstracts
			Timber.i("ChatAbstract delete : before=%s", deletedAbstracts)

			for (index in selected) {
				val chatAbstract = getItem(index) ?: continue
				val partner = chatAbstract.partner ?: continue
				val partnerId = partner.objectId ?: continue
				Timber.v("- Partner  (%s)", partnerId)
				try {
					deletedAbstracts.put(partnerId, DateUtil.currentTimeMillis())
				} catch (e: JSONException) {
					Timber.e(e)
				}

			}

			SelfieUser.getCurrentSelfieUser().deletedAbstracts = deletedAbstracts

			weakChatAbstractsFragment.get()?.setProgress(true)

			SelfieUser.getCurrentSelfieUser().saveInBackground { e ->
				if (e != null) {
					Timber.e("ChatAbstract deletion failed with error: %s", e.message)
				} else {
					Timber.i("ChatAbstract after: %s", SelfieUser.getCurrentSelfieUser().deletedAbstracts)
				}

				weakChatAbstractsFragment.get()?.setProgress(false)
			}


			archiveWithCloud()
		}

		/**
		 * Sends "size" plus keys abstract0 … abstractN-1 holding object ids. Example: selected [3,
		 * 7] sends size "2", abstract0 as the id of the row at 3 and abstract1 as the id at 7. A
		 * row whose item is missing leaves a gap but still counts in size. On success the first
		 * page reloads, which clears progress in onLoadFinished; on failure progress is hidden
		 * directly.
		 */
		fun archiveWithCloud() {

			if (selected.isEmpty()) {
				Timber.e("%s() called with no selected items", cloudFunction)
				return
			}

			val paramsMap = hashMapOf<String, String?>()
			paramsMap["size"] = "" + selected.size


			for (index in selected.indices) {

				val chatAbstract = getItem(selected[index]) ?: continue

				paramsMap["abstract$index"] = chatAbstract.objectId

				val partner = chatAbstract.partner ?: continue
				Timber.i("%s partner=%s ChatAbstract=%s position=%d", cloudFunction, partner.username, chatAbstract.objectId, selected[index])
				val partnerId = partner.objectId
				// Clears the partner's unread count so the badge is gone once the row is archived.
				PushUtil.clearMessageCountForId(partnerId, weakChatAbstractsFragment.get()?.activity)
			}

			weakChatAbstractsFragment.get()?.setProgress(true)


			ParseCloud.callFunctionInBackground(cloudFunction, paramsMap, FunctionCallback<String> { result, e ->
				if (e == null) {
					Timber.i("%s() returned %s", cloudFunction, result)
					weakChatAbstractsFragment.get()?.requestData(MODE_FIRST_PAGE)

				} else {
					Timber.e("%s() returned error: %s", cloudFunction, e.message)
					weakChatAbstractsFragment.get()?.setProgress(false)
				}
			})

		}


	}

	/**
	 * Mirrors the list's checked state into the adapter's selection. The delete item opens a
	 * confirm dialog whose answer reaches onActivityResult.
	 */
	inner class ChatAbstractsListener : AbsListView.MultiChoiceModeListener {

		var actionMode: ActionMode? = null

		override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {

			if (checked) {
				adapter.addSelection(position)
			} else {
				adapter.removeSelection(position)

			}
		}

		override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
			if (item.itemId == R.id.menu_delete) {
				val dialog = AlertDialogFragment.newInstance(getString(R.string.delete), getString(R.string.delete_abstracts))
				// The target fragment and request code route the dialog's result to this
				// fragment's onActivityResult.
				dialog.setTargetFragment(this@ChatAbstractsFragment, REQUESTCODE_DELETEDIALOG)
				fragmentManager?.let {
					dialog.show(it, TAG)
				}
				return true
			}
			return false
		}

		override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
			Timber.d("onCreateActionMode")
			actionMode = mode
			val inflater = mode.menuInflater
			inflater.inflate(R.menu.abstractcontext, menu)
			return true
		}

		fun finishActionMode() {
			actionMode?.finish()
		}

		override fun onDestroyActionMode(mode: ActionMode) {
			// Ending the mode by any route clears the adapter's selection and tints.
			adapter.clearSelection()
		}

		/**
		 * The menu never changes after creation, so returning false reports no update.
		 */
		override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
			return false
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == REQUESTCODE_DELETEDIALOG) {
			if (resultCode == Activity.RESULT_OK) {
				// Deleting runs before the action mode is finished, because finishing it clears
				// the selection through onDestroyActionMode. Both delete and archive read the
				// selection synchronously first.
				adapter.deleteWithCloud()
			}
			choiceListener?.actionMode?.finish()
		}
	}

	/**
	 * Fetches one page per load using skip = itemsPerPage × currentPage; with PAGE_SIZE 20, page 2
	 * means skip 40 and limit 20. A reset loader uses NETWORK_ELSE_CACHE. The running query is
	 * kept so releaseResources can cancel it. Parse errors come back as an error TaskResult
	 * instead of a thrown exception.
	 */
	private class ChatAbstractsLoader(ctx: Context?) : GenericPagingLoader<ChatAbstract>(ctx) {

		private var mAbstractsQuery: ParseQuery<ChatAbstract>? = null

		init {
			setItemsPerPage(PAGE_SIZE)
		}

		override fun loadInBackground(): TaskResult<List<ChatAbstract>> {
			val query = ChatAbstract.createChatAbstractQuery()

			query.limit = itemsPerPage
			query.skip = itemsPerPage * currentPage

			if (isReset) {
				query.cachePolicy = ParseQuery.CachePolicy.NETWORK_ELSE_CACHE
			}

			mAbstractsQuery = query
			try {
				val list = query.find()
				if (!list.isEmpty()) {
					AnalyticsEvent.ChatMessageReceivedEvent.track()
				}

				return TaskResult(list)
			} catch (e: ParseException) {
				return TaskResult(e, "Error loading chat messages")
			}

		}

		override fun releaseResources(data: TaskResult<List<ChatAbstract>>) {
			super.releaseResources(data)
			Timber.d("releaseResources: cancel request")
			mAbstractsQuery?.let {
				ParseQueryUtil.cancel(it, null)
			}
		}

	}


	/**
	 * Asks for the next page only when the last row is on screen, the adapter has items, no load
	 * is running and the loader reports another page. Example: first 12, visible 8, total 20 gives
	 * 20 == 20, so it loads.
	 */
	inner class MyPagingLoader : AbsListView.OnScrollListener {

		override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

		override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
			setFirstVisibleItem(firstVisibleItem)
			if (firstVisibleItem + visibleItemCount != totalItemCount ||
							adapter.count <= 0 ||
							loader != null && loader!!.isLoading ||
							loader?.hasNextPage() != true) {
				return
			}
			Timber.d("onScroll:")
			requestData(MODE_NEXT_PAGE)
		}
	}

	/**
	 * Looks up a row's views once, at inflation; getView reuses them through the view tag.
	 */
	private class ViewHolder(root: View) {
		val userImageIV: ImageView = root.findViewById(R.id.user_image)!!
		val timeTV: TextView = root.findViewById(R.id.time)!!
		val userNameTV: TextView = root.findViewById(R.id.user_name)!!
		val messageTV: TextView = root.findViewById(R.id.message)!!
		val messageCountTV: TextView = root.findViewById(R.id.messagecount)!!
		val senderIV: ColorStateImageView = root.findViewById(R.id.chat_sender)!!
	}

	companion object {


		private const val PAGE_SIZE = 20
		private const val REQUESTCODE_DELETEDIALOG = 21
		private const val TAG = "ChatAbstractsFragment"
		/**
		 * The MODE values pick the branch taken in requestData.
		 */
		private const val MODE_RESTORE_OR_FIRST_PAGE = -1
		private const val MODE_FIRST_PAGE = 0
		private const val MODE_NEXT_PAGE = 1
		private const val MODE_DELIVER_ONLY = 2

		/**
		 * Shared by every instance of this fragment; onViewCreated reads it once and then clears
		 * it.
		 */
		private var forceUpdate = false

		@JvmStatic
		fun setForceUpdate(update: Boolean) {
			forceUpdate = update

		}
	}
}
