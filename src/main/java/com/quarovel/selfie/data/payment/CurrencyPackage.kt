/*
 * Purchasable currency package passed between Android components as a Parcelable. writeToParcel
 * and createFromParcel must handle the fields in the same order. The nullable strokePrice is
 * written as a 0/1 presence flag, followed by the value only when it is present.
 */
package com.quarovel.selfie.data.payment

import android.os.Parcel
import android.os.Parcelable

data class CurrencyPackage(val size: Int, val priceInCents: Int, val productId: String, val highlighted: Boolean, val strokePrice: Int?)  : Parcelable{

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyPackage> = Creator()
    }

    class Creator : Parcelable.Creator<CurrencyPackage> {
        /**
         * For example, reading 0 after the highlighted flag gives a null strokePrice and reads no
         * further int.
         */
        override fun createFromParcel(parcel: Parcel) = CurrencyPackage(parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt())
        override fun newArray(size: Int): Array<CurrencyPackage?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(size)
            writeInt(priceInCents)
            writeString(productId)
            writeInt(if (highlighted) 1 else 0)
            if (strokePrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(strokePrice)
            }
        }
    }
}
