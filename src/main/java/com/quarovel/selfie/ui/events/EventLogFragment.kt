/*
 * Shows a paged list of activity events loaded from Parse, either actions by the current user
 * (mode 0) or actions affecting them (mode 1), filtered by a dropdown in the action bar. onStart
 * subscribes to account info, whose emissions set the premium flag and install the dropdown; a
 * dropdown selection reaches onNavigationItemSelected, which sets eventType and calls fillList.
 * fillList keeps one cached ParseQuery per type slot and builds a fresh adapter whose factory
 * reads that slot, with a scroll listener that fetches further pages. onStop reverses this: it
 * removes the dropdown, saves the scroll offset, cancels the running query and disposes the
 * subscriptions. Taps on rows, users and images open accounting, comments, profile or image
 * screens through the parent fragment's manager.
 */
package com.quarovel.selfie.ui.events

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.parse.GetCallback
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseQueryAdapter
import com.quarovel.selfie.R
import com.quarovel.selfie.adapter.EventAdapter
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.data.PrivatePictureRequestsManager
import com.quarovel.selfie.databinding.FragmentEventsListBinding
import com.quarovel.selfie.model.Event
import com.quarovel.selfie.model.ImageUpload
import com.quarovel.selfie.model.PrivatePicturesRequest
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.model.Visibility
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.ui.BundleExecutor
import com.quarovel.selfie.ui.CategoryFragment
import com.quarovel.selfie.ui.CommentsFragment
import com.quarovel.selfie.ui.ImageDetailsFragment
import com.quarovel.selfie.ui.fragments.BaseTabFragment
import com.quarovel.selfie.ui.profile.BaseProfileFragment
import com.quarovel.selfie.ui.profile.accounting.AccountingFragment
import com.quarovel.selfie.ui.settings.BecomePremiumUserActivity
import com.quarovel.selfie.ui.settings.RequestPrivatePicturesPopupFragment
import com.quarovel.selfie.util.ActionUtils
import com.quarovel.selfie.util.ParseConfigUtil
import com.quarovel.selfie.util.ParseQueryUtil
import com.quarovel.selfie.util.PushUtil
import com.quarovel.selfie.util.ViewUtils
import com.quarovel.selfie.util.rx.LogObservers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.lang.ref.WeakReference

class EventLogFragment : BaseTabFragment(), CategoryFragment.OnReSelectCategoryListener,
        ActionBar.OnNavigationListener, BundleExecutor, RequestPrivatePicturesPopupFragment.OnRequestPrivatePictures, ActionUtils.ProgressListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var binding: FragmentEventsListBinding
    private var adapter: EventListAdapter? = null
    /**
     * NO_POSITION means there is nothing to restore; storeListPosition sets it in onStop and
     * restoreListPosition consumes it once.
     */
    private var listViewPosition = NO_POSITION
    private var listViewPositionFromTop: Int = 0
    private var hasPremium = false
    /**
     * Dropdown index captured when the dropdown is removed and reselected when no bundle supplies
     * a type; a value above 0 means a filter other than "all" is active.
     */
    private var selectedFilterListItem: Int = 0
    /**
     * Last dropdown position handled; -1 makes the first selection count as new, so it forces a
     * network load.
     */
    private var mNavigationItem = -1
    /**
     * 0 or 1 from the arguments; createArguments writes 0 for the own log and 1 otherwise.
     */
    private var mMode: Int = 0
    /**
     * Whether the last fillList asked for fresh data; onLoaded reads it to decide on clearing the
     * push counter or retrying.
     */
    private var mForceLoad: Boolean = true
    private var eventType: Event.Type = Event.Type.ALL
    /**
     * One query slot per type position, indexed by eventType.getTypePos(mMode); slots stay filled
     * across reloads so a non-forced fill can reuse a query and its cache policy.
     */
    private val queries: Array<ParseQuery<Event>?> = arrayOfNulls<ParseQuery<Event>?>(TYPE_COUNT)
    /**
     * The slot is read when the adapter asks for its query, so it gets whatever fillList stored
     * for the current eventType, not the query present when the factory was built.
     */
    private val factory = ParseQueryAdapter.QueryFactory<Event> {
        queries[eventType.getTypePos(mMode)]
    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Cleared and refilled in place rather than replaced, so the same instance handed to each
     * adapter stays current; notifyDataSetChanged then redraws rows with the new request states.
     */
    private val requestMap : MutableMap<String, PrivatePicturesRequest> = hashMapOf()

    /**
     * Uploader from the last private image tap; the popup callbacks onUserClick and
     * requestPrivatePictures act on it.
     */
    private var requestUser: SelfieUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Missing arguments fall back to mode 0.
        mMode = args?.getInt(KEY_MODE) ?: 0

        // Add this line in order for this fragment to handle menu events.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        Timber.d("onCreateView: view is created")
        binding = FragmentEventsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        binding.list.setEmptyView(view.findViewById(R.id.empty))
        // Hidden until a load finishes; fillList hides it again on every reload so a stale empty
        // state does not flash.
        binding.list.emptyView.visibility = View.GONE

        binding.list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            val adapter = adapter
            if (adapter != null) {
                val event = adapter.getItem(position)
                if (event != null) {
                    val fragmentManager = fragmentManager
                    // && binds tighter than ||, so this reads as: a call received by the current
                    // user, or any gift, image purchase or admin star removal; these open
                    // AccountingFragment.newInstance(1) on the parent's manager.
                    if (event.type === Event.Type.CALL && event.affects.hasSameId(SelfieUser.getCurrentSelfieUser())
                            || event.type === Event.Type.GIFTMADE || event.type === Event.Type.IMAGEBOUGHT || event.type === Event.Type.ADMIN_REMOVED_STARS) {
                        val parentFragment = parentFragment
                        if (parentFragment != null) {
                            val fm = parentFragment.fragmentManager
                            if (fm != null) {
                                val transaction = fm.beginTransaction()
                                transaction?.let {
                                    it.addToBackStack(null)?.let {
                                        it.replace(R.id.container, AccountingFragment.newInstance(1))
                                                .commit()
                                    }
                                }
                            }
                        }
                    } else if (event.type === Event.Type.ADMIN_ADDED_STARS || event.type === Event.Type.CALL && event.actor.hasSameId(SelfieUser.getCurrentSelfieUser())) {
                        val parentFragment = parentFragment
                        if (parentFragment != null) {
                            val fm = parentFragment.fragmentManager
                            if (fm != null) {
                                val transaction = fm.beginTransaction()
                                transaction?.let {
                                    it.addToBackStack(null)?.let {
                                        it.replace(R.id.container, AccountingFragment.newInstance(0))
                                                .commit()
                                    }
                                }
                            }
                        }
                    } else if (event.type === Event.Type.COMMENT && event.image != null
                            && fragmentManager != null) {
                        // Comments open as a dialog in this fragment's own manager, with this
                        // fragment and REQUEST_COMMENTS handed to it; rows matching none of the
                        // branches do nothing.
                        CommentsFragment.newInstance(event.image, this@EventLogFragment, REQUEST_COMMENTS)
                                .show(fragmentManager, "dialog")
                    }
                }
            }
        }

        binding.swipeContainer.setColorSchemeResources(R.color.red, R.color.white_popup_background, R.color.red, R.color.white_popup_background)
        // Pull-to-refresh scrolls to the top and forces a network load.
        binding.swipeContainer.setOnRefreshListener {
            resetList()
            fillList(true)
        }

        // Clears any progress indicator left from an earlier instance of this view.
        setProgress(false)


        AnalyticsEvent.ScreenEvent(requireActivity(), Screens.events()).track()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so preference changes are handled only while
        // resumed.
        PreferenceManager.getDefaultSharedPreferences(SelfieApp.INSTANCE).registerOnSharedPreferenceChangeListener(this)
        // fillList returns early if the fragment is not visible, so this reload only happens for
        // the shown tab.
        fillList(true)
    }

    override fun onResumeFromTab() {
        super.onResumeFromTab()

        //Set the filter to all items when notified about new foreign activities
        if (PushUtil.getForeignActivityCount(SelfieApp.INSTANCE) > 0) {
            if (selectedFilterListItem > 0) {
                ViewUtils.showCardToastWithAction(activity, getString(R.string.toast_switch_to_all), ViewUtils.ToastType.INFO, getString(R.string.refresh)) { _, _ ->
                    if (!isAdded || !isVisible) {
                        return@showCardToastWithAction
                    }
                    (activity as? AppCompatActivity)?.let {
                        val actionBar = it.supportActionBar
                        actionBar?.setSelectedNavigationItem(0)
                    }
                }
            } else if (selectedFilterListItem == 0) {
                //Show normal toast
                showRefreshToast()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        PreferenceManager.getDefaultSharedPreferences(SelfieApp.INSTANCE).unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only mode 1 reacts, and only to the "foreign_activity" key while the counter is above 0.
        if (view != null && key == "foreign_activity" && mMode == 1 && PushUtil.getForeignActivityCount(SelfieApp.INSTANCE) > 0) {
            showRefreshToast()
        }
    }

    /**
     * Offers a refresh toast; its action either switches the dropdown to "all" or, when "all" is
     * already shown, reloads directly with the spinner visible.
     */
    private fun showRefreshToast() {
        val activity = activity

        (activity as? AppCompatActivity)?.let { appCompatActivity ->
            ViewUtils.showCardToastWithAction(activity, appCompatActivity.getString(R.string.toast_new_activities), ViewUtils.ToastType.INFO, appCompatActivity.getString(R.string.refresh)) { _, _ ->
                if (!isAdded || !isVisible) {
                    return@showCardToastWithAction
                }
                val actionBar = appCompatActivity.supportActionBar
                // Selecting item 0 goes through onNavigationItemSelected, which performs the
                // reload, so the else branch is needed only when position 0 is already selected.
                if (mNavigationItem != 0 && actionBar != null) {
                    actionBar.navigationMode = ActionBar.NAVIGATION_MODE_LIST
                    actionBar.setSelectedNavigationItem(0)
                } else {
                    Timber.d("onToastPressed")
                    resetList()
                    fillList(true)
                    setProgress(true)
                    binding.swipeContainer.isRefreshing = true
                }
            }
        }
    }

    /**
     * Pulls a category from the parent's bundle. Returns true whenever a bundle exists, even
     * without a usable type. Non-premium users always end on ALL: a bundle holding a type with
     * hasPremium false still yields ALL and true.
     */
    private fun setEventTypeFromBundle(): Boolean {
        val parentFragment = parentFragment
        val bundle = (parentFragment as? BundleExecutor)?.provideExecuteBundle(null)
        Timber.d("setEventTypeFromBundle: bundle = %s", bundle)
        if (bundle == null) {
            eventType = Event.Type.ALL
            return false
        }
        val type = bundle.getSerializable("activity_category")
        val loadType = if (type is Event.Type) type else null
        eventType = if (loadType != null && hasPremium) loadType else Event.Type.ALL
        return true
    }

    private fun fillList(forceUpdate: Boolean) {
        Timber.d("fillList: forceUpdate = %s", forceUpdate.toString())

        if (!isVisible) return

        // No adapter, or an adapter with zero rows, counts as having no content.
        val hasContent = adapter?.let { it.count > 0 } ?: false

        // Example: forceUpdate false, 10 rows shown and the slot filled gives update false,
        // CACHE_ELSE_NETWORK and no new query, so the old query is reused; forceUpdate true, or an
        // empty list, builds a new NETWORK_ELSE_CACHE query.
        val update = forceUpdate || !hasContent
        val policy = if (update) ParseQuery.CachePolicy.NETWORK_ELSE_CACHE else ParseQuery.CachePolicy.CACHE_ELSE_NETWORK
        // An empty slot always needs a query, whatever update is.
        val assignmentNeeded = queries[eventType.getTypePos(mMode)]?.let { update } ?: true

        Timber.d("fillList: query = %s forceUpdate = %s", queries[eventType.getTypePos(mMode)], update.toString())

        if (assignmentNeeded) {
            // Mode 0 queries the user's own actions and mode 1 the actions affecting the user,
            // both narrowed by eventType.
            queries[eventType.getTypePos(mMode)] = if (mMode == 0)
                Event.createSelfActionsQuery(policy, eventType) else Event.createAffectsSelfActionsQuery(policy, eventType)
        }

        mForceLoad = update

        // A new pager per fill, registered as both scroll listener and load listener so its
        // loadingMore flag follows this adapter's loads.
        val pagingLoader = MyPagingLoader()
        binding.list.setOnScrollListener(pagingLoader)

        val newAdapter = createAdapter()
        // Autoload is off, so nothing is fetched unless loadObjects is called here or loadNextPage
        // is called while scrolling. The new adapter starts empty, so it loads with the reused or
        // the new query.
        newAdapter.loadObjects()
        binding.list.adapter = newAdapter
        newAdapter.addOnQueryLoadListener(pagingLoader)
        // The field is set after loadObjects; onLoaded and the pager read adapter, so a load
        // finishing before this line would still see the previous one.
        adapter = newAdapter

        binding.list.emptyView.visibility = View.GONE

        // Consumes the stored position; once consumed, the later call in onLoaded does nothing
        // until onStop stores a new one.
        restoreListPosition()
    }

    /**
     * Installs the filter dropdown; the selection made here leads to onNavigationItemSelected,
     * which loads the list.
     */
    private fun startNavigationModeList() {
        Timber.d("startNavigationModeList: eventType = %s", eventType)
        if (!isVisible) return

        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.also {

                it.navigationMode = ActionBar.NAVIGATION_MODE_LIST
                val dropdownAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, options)
                it.setListNavigationCallbacks(dropdownAdapter, this)
                if (setEventTypeFromBundle()) {
                    it.setSelectedNavigationItem(eventType.getTypePos(mMode))
                } else {
                    // selectedNavigationIndex can be -1 when nothing was selected, so it is
                    // clamped before reuse.
                    if (selectedFilterListItem < 0) {
                        selectedFilterListItem = 0
                    }
                    it.setSelectedNavigationItem(selectedFilterListItem)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Each account info emission updates hasPremium and reinstalls the dropdown, so a change
        // in premium status reapplies the filter rules.
        SelfieApp.component().accountInfoManager()
                .getAccountInfoObservable(false)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    Timber.d("onAccountInfo: received info.hasPremium = %s", it.hasPremium().toString())
                    hasPremium = it.hasPremium()
                    startNavigationModeList()

                }
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable)

        // Keeps requestMap in sync with private picture request states by user.
        SelfieApp.component().privatePictureRequestsManager()
                .getRequestsByUserObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    requestMap.clear()
                    requestMap.putAll(it)
                    adapter?.notifyDataSetChanged()
                }
                .subscribeWith(LogObservers.log())
                .addTo(compositeDisposable)
    }

    override fun onStop() {
        super.onStop()
        // The dropdown must be removed first, since that captures the selected index before the
        // action bar switches mode.
        stopNavigationModeList()
        // Stored while the list is still laid out, so the first child's offset is available.
        storeListPosition()
        stopLoading()
        // clear disposes the subscriptions but keeps the container usable for the next onStart.
        compositeDisposable.clear()
    }

    private fun stopNavigationModeList() {
        // Non-premium users must not keep a filter once the fragment stops.
        if (!hasPremium && eventType != Event.Type.ALL) {
            eventType = Event.Type.ALL
        }
        (activity as? AppCompatActivity)?.let {

            it.supportActionBar?.also {
                selectedFilterListItem = it.selectedNavigationIndex
                it.navigationMode = ActionBar.NAVIGATION_MODE_STANDARD
                // Removing the callbacks stops this fragment from receiving selections once it is
                // stopped.
                it.setListNavigationCallbacks(null, this)
                return
            }

        }
    }

    private fun stopLoading() {
        val type = eventType.getTypePos(mMode)
        Timber.d("stopLoading:%s: %d", eventType, type)
        setProgress(false)
        // Bounds check keeps the slot index inside the array before cancelling.
        if (type >= 0 && type < queries.size)
            ParseQueryUtil.cancel(queries[type], null)
    }

    private fun storeListPosition() {
        listViewPosition = binding.list.firstVisiblePosition
        if (binding.list.childCount > 0) {
            // Pixel offset of the first visible row minus list padding, which setSelectionFromTop
            // expects; example: row top 40 with padding 16 stores 24.
            listViewPositionFromTop = if (binding.list.getChildAt(0) == null) 0 else binding.list.getChildAt(0).top
            listViewPositionFromTop -= binding.list.paddingTop
        }
    }

    private fun restoreListPosition() {
        if (listViewPosition != NO_POSITION) {
            Timber.d("restoreListPosition: listview_position = %d", listViewPosition)
            binding.list.setSelectionFromTop(listViewPosition, listViewPositionFromTop)
            listViewPosition = NO_POSITION
        }
    }

    /**
     * Seven entries; mode 0 inserts uploads at index 1, making eight, so positions after 0 differ
     * between modes, which is why byDisplayPos receives mMode.
     */
    private val options: ArrayList<String>
        get() {
            val options = arrayListOf(getString(R.string.all),
                    getString(R.string.likes),
                    getString(R.string.comments),
                    getString(R.string.bought),
                    getString(R.string.gifts),
                    getString(R.string.requested),
                    getString(R.string.calls))

            if (mMode == 0) {
                options.add(1, getString(R.string.uploads))
            }

            return options
        }

    private fun createAdapter(): EventListAdapter {
        // Autoload is turned off so loading happens only through fillList and the pager.
        val adapter = EventListAdapter(activity, factory, mMode, this, requestMap)
        adapter.setAutoload(false)
        adapter.addOnQueryLoadListener(object : ParseQueryAdapter.OnQueryLoadListener<Event> {

            override fun onLoading() {
                Timber.d("onLoading adapter")
                setProgress(true)
            }

            override fun onLoaded(objects: List<Event>, e: Exception?) {
                Timber.d(e, "onLoaded adapter: %s", objects)
                setProgress(false)
                if (e != null) {
                    SelfieApp.handleError(activity, "events for mode = $mMode could not be loaded", e, SelfieApp.ActionType.DISPLAY)
                } else {
                    Timber.d("onLoaded: size = %d", objects.size)
                    restoreListPosition()
                    // A forced load in mode 1 has shown the newest activities, so the foreign
                    // activity counter is cleared.
                    if (mForceLoad && mMode == 1) {
                        PushUtil.clearForeignActivity(SelfieApp.INSTANCE)
                    }
                    // A cache-first load that returned nothing is retried once with a forced
                    // network load; the forced retry does not loop, since mForceLoad is then true.
                    if (!mForceLoad && objects.isEmpty()) {
                        fillList(true)
                    }
                }
            }
        })
        return adapter
    }

    /**
     * Progress is shown only when hosted in a BaseActivity; hiding also stops the swipe spinner.
     */
    override fun setProgress(visible: Boolean) {
        Timber.d("setProgress:%s", visible.toString())

        (activity as? BaseActivity)?.let {

            it.showProgress(visible)
            if (!visible) {
                binding.swipeContainer.isRefreshing = false
            }

        }
    }

    /**
     * Only scrolls to the top; the data itself is replaced by the following fillList.
     */
    override fun resetList() {
        binding.list.smoothScrollToPosition(0)
    }

    /**
     * Fetches the next page when the user scrolls to the end of the list.
     */
    private inner class MyPagingLoader : AbsListView.OnScrollListener, ParseQueryAdapter.OnQueryLoadListener<Event> {

        var loadingMore: Boolean = false

        override fun onLoading() {
            loadingMore = true
        }

        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            val adapter = adapter ?: return
            // Loads only when the last row is visible, no page is already loading, the list has
            // rows and its last item is null, which is treated as the marker that more pages
            // exist.
            if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && adapter.count > 0 &&
                    adapter.getItem(adapter.count - 1) == null) {
                adapter.loadNextPage()
            }
        }

        override fun onLoaded(objects: List<Event>, exception: Exception?) {
            loadingMore = false
        }

        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

    }

    override fun onNavigationItemSelected(position: Int, id: Long): Boolean {
        // With premium membership enabled, a non-premium user picking any filter is sent to the
        // upsell screen and the dropdown is reset to 0, which calls this method again with
        // position 0.
        if (position > 0 && !hasPremium && ParseConfigUtil.premiumMembershipEnabled()) {
            startActivity(BecomePremiumUserActivity.newIntent(activity, true))
            (requireActivity() as? AppCompatActivity)?.supportActionBar?.
                setSelectedNavigationItem(0)
            return true
        }

        eventType = Event.Type.byDisplayPos(position, mMode)
        Timber.d("EventType:%s", eventType)
        // A new position reloads from the network; reselecting the same position uses the
        // cache-first path.
        if (position != mNavigationItem) {
            Timber.d("load new data")
            resetList()
            fillList(true)
        } else {
            fillList(false)
        }

        mNavigationItem = position
        return true
    }

    /**
     * Called by the parent to apply its bundle; reinstalling the dropdown rereads the category
     * from it.
     */
    override fun executeBundle(): Boolean {
        startNavigationModeList()
        return true
    }

    /**
     * This fragment has no bundle of its own to hand to others.
     */
    override fun provideExecuteBundle(tag: String?): Bundle? {
        return null
    }

    override fun storeExecuteBundle(tag: String?, b: Bundle?) {

    }

    /**
     * Adapter subclass that routes user and image taps back to the fragment.
     */
    private class EventListAdapter(context: Context?, queryFactory: ParseQueryAdapter.QueryFactory<Event>, mode: Int,
        eventLogFragment: EventLogFragment, requestMap: Map<String, PrivatePicturesRequest>) : EventAdapter(context, queryFactory, mode, requestMap) {

        /**
         * Weak, so the adapter does not keep the fragment alive; taps are ignored once it is gone.
         */
        private val weakEventLogFragment: WeakReference<EventLogFragment> = WeakReference(eventLogFragment)

        /**
         * Opens the profile on the parent's manager only when ActionUtils.canVisitProfile allows
         * it.
         */
        override fun onUserClicked(user: SelfieUser) {
            weakEventLogFragment.get()?.let {
                if (ActionUtils.canVisitProfile(user)) {
                    val parentFragment = it.parentFragment
                    if (parentFragment != null) {
                        val fm = parentFragment.fragmentManager
                        if (fm != null) {
                            val transaction = fm.beginTransaction()
                            transaction?.let {
                                it.addToBackStack(null)?.let {
                                    it.replace(R.id.container, BaseProfileFragment.newInstance(user))
                                            .commit()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Private and FSK18 images open only when permitted or when the current user uploaded
         * them; NOT_PERMITTED shows a toast; any other state starts a request flow. Other
         * visibilities open the image directly.
         */
        override fun onImageClicked(image: ImageUpload, requestState: PrivatePictureRequestsManager.RequestState) {
            weakEventLogFragment.get()?.let { fragment ->

                if (!fragment.isVisible) {
                    return
                }

                // Images without an uploader are ignored.
                val uploader = image.uploader ?: return

                if (image.visibility == Visibility.PRIVATE || image.visibility == Visibility.FSK18) {
                    if (requestState === PrivatePictureRequestsManager.RequestState.PERMITTED || uploader.objectId == SelfieUser.getCurrentSelfieUser().objectId) {

                        val objectId = image.objectId

                        val parentFragment = fragment.parentFragment
                        if (parentFragment != null) {
                            val fm = parentFragment.fragmentManager
                            if (fm != null) {
                                val transaction = fm.beginTransaction()
                                transaction?.let {
                                    it.addToBackStack(null)?.let {
                                        it.replace(R.id.container,
                                                ImageDetailsFragment.newInstance(objectId, ImageUpload.createImageQuery(objectId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)))
                                                .commit()
                                    }
                                }
                            }
                        }

                    } else if (requestState === PrivatePictureRequestsManager.RequestState.NOT_PERMITTED) {
                        ViewUtils.showCardToast(fragment.activity, fragment.getString(R.string.private_request_result_already_requested), ViewUtils.ToastType.INFO)
                    } else {

                        // Stored before the fetch so the popup's callbacks find the uploader when
                        // the user acts.
                        fragment.setPictureRequestUser(uploader)
                        uploader.fetchIfNeededInBackground<ParseObject>(GetCallback { fetched, _ ->
                            if (fragment.isVisible && fragment.fragmentManager != null && fetched is SelfieUser) {
                                val dialogFragment = RequestPrivatePicturesPopupFragment.newInstance(fetched.username)
                                        .setRequestPrivatePictures(fragment)

                                // commitAllowingStateLoss lets the popup be added even if the
                                // callback arrives after state was saved.
                                fragment.fragmentManager?.beginTransaction()
                                        ?.add(dialogFragment, TAG)
                                        ?.commitAllowingStateLoss()
                            }
                        })
                    }
                } else {
                    val objectId = image.objectId
                    val parentFragment = fragment.parentFragment
                    if (parentFragment != null) {
                        val fm = parentFragment.fragmentManager
                        if (fm != null) {
                            val transaction = fm.beginTransaction()
                            transaction?.let {
                                it.addToBackStack(null)?.let {
                                    it.replace(R.id.container,
                                            ImageDetailsFragment.newInstance(objectId, ImageUpload.createImageQuery(objectId, ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)))
                                            .commit()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setPictureRequestUser(uploader: SelfieUser) {
        requestUser = uploader
    }

    /**
     * Popup callback: opens the stored uploader's profile when allowed.
     */
    override fun onUserClick() {
        requestUser?.takeIf { ActionUtils.canVisitProfile(it) }?.let { user ->
            parentFragment?.fragmentManager?.beginTransaction()
                    ?.addToBackStack(null)
                    ?.replace(R.id.container, BaseProfileFragment.newInstance(user))
                    ?.commit()
        }
    }

    override fun requestPrivatePictures() {
        // This fragment serves as both the progress listener and the second listener argument.
        ActionUtils.requestPrivatePictures(requestUser, activity, this, this, true)
    }

    override fun onLowMemory() {
        super.onLowMemory()

        Timber.v("onLowMemory")
        // Only a hidden fragment drops its adapter; the next fillList then finds no content and
        // forces a network load.
        if (isVisible) return

        adapter = null
    }

    companion object {
        private const val NO_POSITION = -1
        private val TAG = "EventLogFragment"

        const val KEY_MODE = "mode"

        /**
         * Matches the eight dropdown entries of mode 0.
         */
        private const val TYPE_COUNT = 8
        private const val REQUEST_COMMENTS = 42

        /**
         * Builds arguments for a new instance: 0 for the own log, 1 for others.
         */
        fun createArguments(isSelf: Boolean): Bundle {
            return Bundle().apply {
                putInt(KEY_MODE, if (!isSelf) 1 else 0)
            }
        }
    }
}
