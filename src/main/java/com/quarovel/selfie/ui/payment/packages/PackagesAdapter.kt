/*
 * Shows package items in a RecyclerView, where each row's layout is adjusted by its view type and
 * its colors come from toColorScheme. The item list is replaced as a whole through data, and every
 * replacement causes a full rebind. Each view holder gets one click subscription when it is
 * created. That subscription goes into the CompositeDisposable passed in, so its owner decides
 * when the subscriptions end.
 */
package com.quarovel.selfie.ui.payment.packages

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.quarovel.selfie.databinding.ListitemPackageBinding
import com.quarovel.selfie.util.DataBindingViewHolder

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.disposables.CompositeDisposable

class PackagesAdapter(
    private val uiController: CompositeDisposable,
    private val click: (PackagesListScreen.PackageItem) -> Unit
) : RecyclerView.Adapter<DataBindingViewHolder<ListitemPackageBinding>>() {
    var data: List<PackagesListScreen.PackageItem> = emptyList()
        set(value) {
            // The list is copied, so later changes to the caller's list cannot shift items behind
            // the adapter.
            field = value.toList()
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        return when(data[position].highlighted) {
            true -> ViewType.Highlighted.intValue
            false -> ViewType.Normal.intValue
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DataBindingViewHolder<ListitemPackageBinding> {
        val type = ViewType.fromInt(viewType)
        // The view type is applied when the row is inflated, so a holder is only reused for rows
        // with the same highlighted flag.
        val binding = ListitemPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false).applyViewType(type)
        val holder = DataBindingViewHolder(binding)
        uiController += RxView.clicks(holder.binding.root)
            .subscribe {
                // The position is read at click time because the holder is reused for different
                // rows, and NO_POSITION is skipped so data is never indexed with -1.
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) click(data[position])
            }
        return holder
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(
        holder: DataBindingViewHolder<ListitemPackageBinding>,
        position: Int
    ) {
        val binding = holder.binding
        val item = data[position]
        binding.packageItem = item
        binding.colors = item.toColorScheme(binding.root.context)
    }
}
