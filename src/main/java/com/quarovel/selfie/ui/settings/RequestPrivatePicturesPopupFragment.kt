/*
 * A dialog that asks whether to request private pictures from the user named in its Args bundle.
 * The username in the text is a clickable span that dismisses the dialog and calls onUserClick on
 * the listener. Send and Cancel report RESULT_OK or RESULT_CANCELED to the target fragment and
 * dismiss; Send also calls requestPrivatePictures. The listener lives only in rpp, not in the
 * arguments, so a recreated dialog has none and the ?. calls do nothing.
 */
package com.quarovel.selfie.ui.settings

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quarovel.selfie.R
import com.quarovel.selfie.analytics.AnalyticsEvent
import com.quarovel.selfie.analytics.Screens
import com.quarovel.selfie.databinding.FragmentRequestPrivatePicturesPopupBinding
import com.quarovel.selfie.model.SelfieUser
import com.quarovel.selfie.util.Arguments
import kotlinx.parcelize.Parcelize

class RequestPrivatePicturesPopupFragment : DialogFragment() {

	private lateinit var binding: FragmentRequestPrivatePicturesPopupBinding

	/**
	 * Read lazily on first use in onCreateView, after newInstance has set the arguments.
	 */
	private val args: Args? by lazy {
		Arguments.fromBundle<Args>(requireArguments())
	}

	private var rpp: OnRequestPrivatePictures? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentRequestPrivatePicturesPopupBinding.inflate(inflater, container, false)

		val text = resources.getString(R.string.private_pictures_request_text)
		val builder = SpannableStringBuilder(String.format(text, args?.username))
		val clickableSpan = object : ClickableSpan() {
			override fun onClick(widget: View) {
				this@RequestPrivatePicturesPopupFragment.dismiss()
				rpp?.onUserClick()
			}
		}

		// The start index comes from the unformatted template, and the span covers the username
		// length plus 2. For example, with "Ask %1$s now" and "anna", start is 4 and end is 10.
		// With null args, end is start + 2.
		val start = text.indexOf("%1\$s")
		builder.setSpan(clickableSpan, start, start + (args?.username?.length ?: 0) + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		binding.textView.text = builder
		binding.textView.movementMethod = LinkMovementMethod.getInstance()

		binding.btnSend.setOnClickListener {
			targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
			// dismissAllowingStateLoss does not throw if the state has already been saved.
			dismissAllowingStateLoss()
			rpp?.requestPrivatePictures()
		}
		binding.btnCancel.setOnClickListener {
			targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
			dismissAllowingStateLoss()
		}

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		AnalyticsEvent.ScreenEvent(requireActivity(), Screens.requestPrivatePictures()).track()
	}

	override fun onCreate(savedInstance: Bundle?) {
		super.onCreate(savedInstance)

		// setStyle must run in onCreate, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free)
	}

	fun setRequestPrivatePictures(rpp: OnRequestPrivatePictures): RequestPrivatePicturesPopupFragment {
		this.rpp = rpp
		return this
	}

	/**
	 * Callbacks from the dialog to its host: requestPrivatePictures after Send, onUserClick after
	 * tapping the name.
	 */
	interface OnRequestPrivatePictures {
		fun setPictureRequestUser(uploader: SelfieUser)

		fun requestPrivatePictures()

		fun onUserClick()
	}

	companion object {

		@JvmStatic
		fun newInstance(username: String): RequestPrivatePicturesPopupFragment {
			return RequestPrivatePicturesPopupFragment().apply {
				arguments = Args(username).toBundle()
			}
		}
	}

	@Parcelize
	data class Args(val username: String) : Arguments
}
