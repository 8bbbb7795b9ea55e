/*
 * Shows the voucher redemption screen by hosting a RedeemVoucherFragment in MAIN mode, with an up
 * button in the action bar.
 */
package com.quarovel.selfie.ui

import android.os.Bundle
import android.view.MenuItem

import com.quarovel.selfie.R
import com.quarovel.selfie.ui.register.RedeemVoucherFragment

class RedeemVoucherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_redeem_voucher)

        toggleHomeAsUp(true)

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, RedeemVoucherFragment.newInstance(RedeemVoucherFragment.Mode.MAIN))
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up button behaves like the back key rather than navigating to a parent
                // screen.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
