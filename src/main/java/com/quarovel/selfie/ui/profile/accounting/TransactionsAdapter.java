/*
 * Shows a list of Transaction rows in a RecyclerView, rendering every row with the one mode value
 * given at construction. Each view holder gets the same two relays, so taps from any row flow into
 * one profile-click stream and one image-click stream, which callers subscribe to through the two
 * getters.
 */
package com.quarovel.selfie.ui.profile.accounting;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.databinding.ListitemTransactionBinding;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

class TransactionsAdapter extends RecyclerView.Adapter<TransactionViewHolder> {

	private int mode;
	private List<Transaction> transactions;

	/**
	 * Shared by all holders; a PublishRelay hands values only to current subscribers and never
	 * terminates, so a subscriber added later misses earlier taps.
	 */
	private PublishRelay<String> onProfileClickRelay = PublishRelay.create();
	private PublishRelay<String> onImageClickRelay = PublishRelay.create();

	TransactionsAdapter(int mode) {
		this.mode = mode;
		transactions = new ArrayList<>();
	}

	@NonNull
	@Override
	public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		ListitemTransactionBinding binding = ListitemTransactionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new TransactionViewHolder(binding, onProfileClickRelay, onImageClickRelay);
	}

	@Override
	public void onBindViewHolder(@NonNull TransactionViewHolder holder, int position) {
		holder.bind(transactions.get(position), mode);
	}

	@Override
	public int getItemCount() {
		return transactions.size();
	}

	/**
	 * Copies the items into the adapter's own list instead of keeping the caller's list, then
	 * redraws every row because no per-item difference is computed.
	 */
	public void setItems(List<Transaction> items) {
		transactions.clear();
		transactions.addAll(items);
		notifyDataSetChanged();
	}

	Observable<String> getProfileClickObservable() {
		return onProfileClickRelay;
	}

	Observable<String> getImageClickObservable() {
		return onImageClickRelay;
	}
}
