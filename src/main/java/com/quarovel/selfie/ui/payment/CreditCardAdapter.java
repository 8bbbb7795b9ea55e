/*
 * A spinner adapter for saved credit cards that shows each card's masked number, expiry and brand.
 * The collapsed spinner view and the drop-down rows share one private binding routine that differs
 * only in whether the drop-down arrow is shown.
 */
package com.quarovel.selfie.ui.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.CardData;
import com.quarovel.selfie.databinding.SpinnerItemCreditcardBinding;

import java.util.ArrayList;
import java.util.List;

class CreditCardAdapter extends BaseAdapter {
    private List<CardData> creditCards = new ArrayList<>();

    /**
     * Copies into the adapter's own list, so later changes to the caller's list have no effect
     * until setData runs again; clearing first keeps repeated calls from stacking entries.
     */
    public void setData(List<CardData> creditCards) {
        this.creditCards.clear();
        this.creditCards.addAll(creditCards);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return creditCards.size();
    }

    @Override
    public CardData getItem(int position) {
        return creditCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, false);
    }

    private View getView(int position, View convertView, ViewGroup parent, boolean showDropDownIcon) {
        Context context = parent.getContext();

        // The binding is stored as the view's tag, so recycled rows reuse it without inflating
        // again.
        if(convertView == null) {
            SpinnerItemCreditcardBinding binding = SpinnerItemCreditcardBinding.inflate(LayoutInflater.from(context), parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        }

        CardData cardData = getItem(position);
        SpinnerItemCreditcardBinding binding = (SpinnerItemCreditcardBinding) convertView.getTag();

        // The last four digits fill the masked card-number format string.
        binding.cardNumber.setText(String.format(context.getString(R.string.effaced_credit_card), cardData.last4()));
        binding.expiryDate.setText(cardData.expMonth() + "/" + cardData.expYear());
        binding.brand.setText(cardData.brand());

        // Only the collapsed spinner view shows the arrow; drop-down rows hide it.
        if(showDropDownIcon) {
            binding.dropdownIcon.setVisibility(View.VISIBLE);
        } else {
            binding.dropdownIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
