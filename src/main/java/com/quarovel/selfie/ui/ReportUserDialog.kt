package com.quarovel.selfie.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment

import com.quarovel.selfie.R
import com.quarovel.selfie.databinding.FragmentReportContentBinding

class ReportUserDialog : DialogFragment(), DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {

    lateinit var binding: FragmentReportContentBinding

    var listener: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FragmentReportContentBinding.inflate(LayoutInflater.from(activity))

        binding.radiogroup.setOnCheckedChangeListener(this)

        // Free text is only editable while "others" is selected. onCheckedChanged keeps this in
        // sync.
        binding.other.isEnabled = false

        val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.report_user_title)
                .setView(binding.root)

        return builder.setPositiveButton(android.R.string.yes, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create()
    }

    /**
     * Both buttons share this listener. Cancel, no selection, or "others" with empty text closes
     * the dialog without calling the listener.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return
        }

        // Fixed reasons send a constant code. For "others", the typed text itself is sent as the
        // type.
        val type = when (binding.radiogroup.checkedRadioButtonId) {
            R.id.radio_copyright -> "COPYRIGHT"
            R.id.radio_fsk18 -> "FSK18"
            R.id.radio_spam -> "SPAM"
            R.id.radio_others -> {
                val otherText = binding.other.text.toString()
                if (TextUtils.isEmpty(otherText)) {
                    return
                }
                otherText
            }
            else -> return
        }
        listener?.invoke(type)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        binding.other.isEnabled = (checkedId == R.id.radio_others)
    }

    companion object {

        fun newInstance(listener: (String) -> Unit): ReportUserDialog {
            val dialog = ReportUserDialog()
            dialog.listener = listener
            return dialog
        }
    }
}
