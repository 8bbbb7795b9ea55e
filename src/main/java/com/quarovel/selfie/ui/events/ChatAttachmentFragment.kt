/*
 * Shows a full-screen, swipeable gallery of the image attachments in a chat with one partner,
 * opened at the message the caller picked. newInstance puts the message id, the partner id and a
 * private-permission flag into the arguments. onViewCreated starts a background Parse query for
 * the partner's chat images, and the callback filters the results down to images that can be
 * shown. The kept list goes to a looping pager adapter, which is driven through
 * NormalizingViewPagerWrapper and a page indicator. The tab bar and action bar are hidden in
 * onActivityCreated and shown again in onDestroy.
 */
package com.quarovel.selfie.ui.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.parse.FindCallback
import com.parse.ParseQuery
import com.quarovel.selfie.R
import com.quarovel.selfie.app.SelfieApp
import com.quarovel.selfie.databinding.FragmentChatattachmentBinding
import com.quarovel.selfie.model.Attachment
import com.quarovel.selfie.model.ChatMessage
import com.quarovel.selfie.model.ImageUpload
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.ui.BaseActivity
import com.quarovel.selfie.ui.MainActivity
import com.quarovel.selfie.ui.fragments.BaseFragment
import com.quarovel.selfie.util.NormalizingViewPagerWrapper
import com.quarovel.selfie.util.PopBackstackHandler
import com.quarovel.selfie.util.ViewUtils

class ChatAttachmentFragment : BaseFragment() {

    private lateinit var binding: FragmentChatattachmentBinding

    /**
     * Id of the chat message whose image should appear first; filterAndDisplay compares it with
     * each query result.
     */
    private var objectId: String? = null

    companion object {

        private const val KEY_OBJECTID = "keyObjectId"
        private const val KEY_PARTNER_OBJECTID = "partnerObjectId"
        private const val KEY_PRIVATE_PERMITTED = "privatePermitted"

        /*
         * Used to create the fragment
         */
        @JvmStatic
        fun newInstance(objectId: String?, partnerObjectId: String?, privatePermitted: Boolean): ChatAttachmentFragment {
            // Any of the ids may be null; a null partner id makes loadContent show an error toast
            // and pop the back stack instead of querying.
            val args = Bundle()
            args.putString(KEY_OBJECTID, objectId)
            args.putString(KEY_PARTNER_OBJECTID, partnerObjectId)
            args.putBoolean(KEY_PRIVATE_PERMITTED, privatePermitted)

            return ChatAttachmentFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the message id is cached here; the partner id and the privacy flag are read from
        // arguments where they are used.
        arguments?.run {
            objectId = getString(KEY_OBJECTID)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? MainActivity)?.showTabbar(false)
        (activity as? BaseActivity)?.supportActionBar?.hide()
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as? MainActivity)?.showTabbar(true)
        (activity as? BaseActivity)?.supportActionBar?.show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChatattachmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadContent()
    }

    private fun loadContent() {
        val partnerObjectId = arguments?.getString(KEY_PARTNER_OBJECTID)
        // The query is null only when no partner id was passed.
        val query: ParseQuery<ChatMessage>? = partnerObjectId?.let { ChatMessage.createChatImagesQuery(SelfieUser.createWithoutData(it)) }

        if (query == null) {
            ViewUtils.showCardToast(activity, getString(R.string.could_not_load_picture), ViewUtils.ToastType.ERROR)
            fragmentManager?.popBackStack()

            return
        }

        showProgress(true)
        // Progress is hidden before any check, so it is cleared on every exit path, including when
        // the fragment is no longer visible.
        query.findInBackground(FindCallback<ChatMessage> { objects, e ->
            showProgress(false)

            // Skip UI work if the fragment is no longer visible
            if (!isVisible) {
                return@FindCallback
            }

            // Report query errors
            if (e != null) {
                SelfieApp.handleError(activity, "could not load images", e, SelfieApp.ActionType.DISPLAY)

                return@FindCallback
            }

            //If there are no images in the list, go back
            if (objects.isEmpty()) {
                ViewUtils.showCardToast(activity, R.string.could_not_load_picture, ViewUtils.ToastType.INFO)

                (parentFragment as? PopBackstackHandler.PopBackStackHandlerProvider)?.popBackStack()

                return@FindCallback
            }

            //Filter images and display them if they are full
            filterAndDisplay(objects)
        })
    }

    private fun filterAndDisplay(objects: List<ChatMessage>) {
        val arguments = arguments
        // Defaults to false when arguments are absent; the value is passed to getVisiState and so
        // decides which images count as fully visible.
        val privatePermitted = arguments?.getBoolean(KEY_PRIVATE_PERMITTED, false) ?: false

        var index = 0
        var count = 0

        val attachmentList = ArrayList<Attachment?>()
        for (chatMessage in objects) {
            // typeNumber must be at most the last enum index, so with five Type values a
            // typeNumber of 5 is skipped; only the three image types pass.
            if (chatMessage.attachment != null
                && chatMessage.attachment!!.typeNumber <= Attachment.Type.values().size - 1
                && (chatMessage.attachment!!.type == Attachment.Type.IMAGE_JPEG
                        || chatMessage.attachment!!.type == Attachment.Type.IMAGE_UPLOAD
                        || chatMessage.attachment!!.type == Attachment.Type.CHAT_IMAGE)
            ) {
                // Upload and chat images also need an ImageUpload whose state is FULL and which
                // has no arbitrary file; IMAGE_JPEG attachments skip this check.
                if (chatMessage.attachment!!.type == Attachment.Type.IMAGE_UPLOAD
                    || chatMessage.attachment!!.type == Attachment.Type.CHAT_IMAGE
                ) {
                    val imageUpload = chatMessage.attachment!!.imageUpload

                    if (imageUpload != null) {
                        if (imageUpload.getVisiState(privatePermitted) != ImageUpload.VisiState.FULL) {
                            continue
                        } else if (imageUpload.hasArbitraryFile()) {
                            continue
                        }
                    } else {
                        continue
                    }
                }

                attachmentList.add(chatMessage.attachment)
                // index counts only kept attachments, so it is a position in attachmentList: for
                // [text, image B, image C] with C as the target, B gets 0 and C gets 1. With no
                // match, index stays 0.
                if (chatMessage.objectId == objectId) {
                    index = count
                }
                count++
            }
        }

        // If every result was filtered out, the screen is left and an error is reported with no
        // exception.
        if (attachmentList.isEmpty()) {
            activity?.onBackPressed()
            SelfieApp.handleError(activity, "could not load images", null, SelfieApp.ActionType.DISPLAY)
        } else {
            val imageSlideAdapter = ImageSlideAdapter(attachmentList, index)
            binding.viewpager.adapter = imageSlideAdapter

            val normalizingViewPagerWrapper = NormalizingViewPagerWrapper(
                activity, binding.viewpager, imageSlideAdapter, binding.pageIndicator
            )

            // The pager opens on the chosen image; the wrapper works with the adapter's real count
            // and start position.
            normalizingViewPagerWrapper.setCurrentItem(index)
            binding.pageIndicator.setViewPager(normalizingViewPagerWrapper)

            showProgress(false)
        }
    }

    private inner class ImageSlideAdapter(private val attachmentList: List<Attachment?>, private val mIndex: Int) : androidx.viewpager.widget.PagerAdapter(), NormalizingViewPagerWrapper.IPagerAdapter {

        override fun getCount(): Int {
            // A fixed 100 pages whatever the real count; instantiateItem maps each page onto the
            // list by modulo, so with 3 attachments page 7 shows item 7 % 3 = 1.
            return 100
        }

        override fun getStartVirtualPosition(): Int {
            // The position in the adapter where we must start to display items
            return mIndex
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // With an empty list the position itself is returned as the page key and no view is
            // added.
            return if (getRealCount() <= 0) {
                position
            } else instantiateVirtualItem(container, position % getRealCount())
        }

        fun instantiateVirtualItem(container: ViewGroup, virtualPosition: Int): Any {
            var virtualPosition = virtualPosition
            // A second modulo keeps the index in range even if this is called directly with a
            // larger value.
            virtualPosition = virtualPosition % getRealCount()

            val photoView = PhotoView(container.context)

            val finalAttachmentUrl: String?
            val imageUpload = attachmentList[virtualPosition]!!.imageUpload

            // Without an ImageUpload the attachment's view URL is used; otherwise the original
            // image URL is preferred, with imageUrl as the fallback.
            finalAttachmentUrl = if (imageUpload == null) {
                attachmentList[virtualPosition]?.attachViewFileUrl
            } else if (imageUpload.originalImageUrl == null) {
                imageUpload.imageUrl
            } else {
                imageUpload.originalImageUrl
            }

            // If the fragment has no activity the image is not loaded, but the empty PhotoView is
            // still added to the page.
            activity?.let { activity ->
                Glide.with(activity)
                    .load(finalAttachmentUrl)
                    .apply(RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.img_platzhalter)
                    )
                    .into(photoView)
            }

            // Width and height are both MATCH_PARENT, so each photo fills its page.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key is the PhotoView returned by instantiateVirtualItem, so the cast holds
            // whenever the list was non-empty.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Identity comparison, because each page's key is its view.
            return view === `object`
        }

        override fun getRealCount(): Int {
            // The number of filtered attachments, used as the modulo base for page mapping.
            return attachmentList.size
        }
    }

}
