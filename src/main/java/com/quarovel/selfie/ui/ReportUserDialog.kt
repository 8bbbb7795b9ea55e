/*
 * Lets the user pick a reason for reporting another user and hands it to a target fragment.
 * newInstance stores the target and request code. onCreateDialog builds an alert around the
 * inflated layout, and onCheckedChanged keeps the free-text field enabled only while "others" is
 * checked. On the positive button, onClick turns the checked radio button into a type string and
 * sends it as an extra under KEY_TYPE.
 */
package com.quarovel.selfie.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.RadioGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.quarovel.selfie.R
import com.quarovel.selfie.databinding.FragmentReportContentBinding

class ReportUserDialog : DialogFragment(), DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreateDialog; both listeners read it, so they rely on the dialog having been
     * created first.
     */
    lateinit var binding: FragmentReportContentBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = FragmentReportContentBinding.inflate(LayoutInflater.from(activity))

        binding.radiogroup.setOnCheckedChangeListener(this)

        // Starts disabled because no radio button is checked yet; onCheckedChanged enables it once
        // "others" is chosen.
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
     * the dialog without a result.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return
        }

        // The fixed choices map to constant strings, while "others" sends the user's own text as
        // the type, so typing "Impersonation" sends exactly that string.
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
        // The type goes to the target's onActivityResult, which also reaches the recreated target
        // after the dialog was restored.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra(KEY_TYPE, type))
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other choice disables the field again but keeps its text; onClick only reads that
        // text when "others" is checked.
        binding.other.isEnabled = (checkedId == R.id.radio_others)
    }

    companion object {

        const val KEY_TYPE = "type"

        fun newInstance(target: Fragment, requestCode: Int): ReportUserDialog {
            val dialog = ReportUserDialog()
            dialog.setTargetFragment(target, requestCode)
            return dialog
        }
    }
}
