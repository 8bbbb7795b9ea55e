/*
 * Feeds a list of countries to a spinner-style view, showing each country by its name in the
 * device language. Assigning items first fills in those names and sorts the given list by them,
 * then stores a copy and refreshes the views. Positions and ISO lookups therefore refer to the
 * sorted order.
 */
package com.quarovel.selfie.ui.register

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.quarovel.selfie.backendservice.Country
import com.quarovel.selfie.databinding.SpinnerItemBindableBinding

import java.util.Collections
import java.util.Locale

class CountryAdapter : BaseAdapter() {
    var items: List<Country> = listOf()
        set(value) {
            // Sorting happens on the caller's list in place before it is copied, so the list
            // passed in must support modification.
            enrichAndSortItems(value)
            field = value.toList()
            notifyDataSetChanged()
        }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup): View {
        val item: Country = getItem(position)

        // Reuses the binding cached in a recycled view's tag and inflates a new one only when
        // there is none.
        val binding: SpinnerItemBindableBinding = (contentView?.tag as? SpinnerItemBindableBinding)
                ?: SpinnerItemBindableBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        binding.root.tag = binding
        binding.text.text = item.currentLocaleName

        return binding.root
    }

    override fun getItem(position: Int): Country = items[position]

    override fun getCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    fun getIndexOfCountryIso(countryIso: String): Int {
        val country = Country.fromIso(countryIso)
        // Returns -1 when no equal Country is in the list, so matching depends on Country's
        // equals.
        return items.indexOf(country)
    }

    private fun enrichAndSortItems(countries: List<Country>) {
        countries.forEach { country ->
            country.currentLocaleName = Locale(Locale.getDefault().language, country.identifier).displayCountry
        }

        // Orders by plain String compareTo on the localized names, so the comparison is
        // case-sensitive and not locale-aware.
        Collections.sort(countries, Comparator { country1, country2 -> country1.currentLocaleName.compareTo(country2.currentLocaleName) })
    }
}
