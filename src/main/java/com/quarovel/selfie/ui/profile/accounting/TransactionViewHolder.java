/*
 * Fills one row of the star ledger from a Transaction. bind switches on the transaction type to
 * decide the sign, title, details text and icon, then routes through the processTransaction
 * overloads, which all end in the same setters for amount, name, details, image and date. Rows
 * tied to another user get a tappable details text that emits that user's object id on the profile
 * relay, and bought-image rows emit the image id on the image relay; both relays come from the
 * constructor. Because holders are recycled, click listeners are reset before a new one may be
 * attached.
 */
package com.quarovel.selfie.ui.profile.accounting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.R;
import com.quarovel.selfie.backendservice.Transaction;
import com.quarovel.selfie.backendservice.transactionreasons.BoughtImageTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.CallTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.ChatTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.GiftTransactionReason;
import com.quarovel.selfie.backendservice.transactionreasons.Reason;
import com.quarovel.selfie.backendservice.transactionreasons.VideoTransactionReason;
import com.quarovel.selfie.databinding.ListitemTransactionBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.DateUtil;

import java.util.Date;

import timber.log.Timber;

class TransactionViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Taken from the row's root view and used for strings, plurals and Glide loads.
	 */
	private Context context;

	private ListitemTransactionBinding binding;
	private PublishRelay<String> onImageClickRelay;
	private PublishRelay<String> onProfileClickRelay;

	public TransactionViewHolder(ListitemTransactionBinding binding, PublishRelay<String> onProfileClickRelay, PublishRelay<String> onImageClickRelay) {
		super(binding.getRoot());
		this.onImageClickRelay = onImageClickRelay;
		this.onProfileClickRelay = onProfileClickRelay;
		context = binding.getRoot().getContext();
		this.binding = binding;
	}

	public void bind(Transaction transaction, int mode) {
		// A recycled holder may still carry the previous row's listener; only branches that call
		// styleDetailsTextAndAttachListener set a new one.
		binding.details.setOnClickListener(null);
		switch (transaction.getType()) {
			case REGISTER_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.registration_stars), R.drawable.ic_star);
				break;
			case BUYING_TRANSACTION:
				// Only a paytype equal to "paypal", ignoring case, gets the paypal string and
				// icon; null or any other value gets the playstore ones.
				String paytype = transaction.getPaytype();
				processTransaction(transaction, true,
						context.getString(paytype == null || !paytype.equalsIgnoreCase("paypal") ? R.string.playstore : R.string.paypal),
						paytype != null && paytype.equalsIgnoreCase("paypal") ? R.drawable.ic_paypal_min : R.drawable.ic_play_store);
				break;
			case GIFT_TRANSACTION:
				if (transaction.getReason() != null) {
					processTransaction(transaction, true, transaction.getReason().toString(context, transaction), R.drawable.ic_star);
				} else {
					processUnknownTransaction(transaction, true);
				}
				break;
			case REMOVED_TRANSACTION:
				if (transaction.getReason() != null) {
					processTransaction(transaction, false, transaction.getReason().toString(context, transaction), R.drawable.ic_star);
				} else {
					processUnknownTransaction(transaction, false);
				}
				break;
			case REFRESH_TRANSACTION:
				// The amount depends on the page: the exchangeable page doubles the units and
				// shows income, the available page shows an expense. Both divide by 3 with integer
				// truncation, so 30 units give +20 on the exchangeable page and -10 on the
				// available page, and 10 units give +6 and -3.
				boolean isIncomeRefresh = mode == AccountingListFragment.MODE_STARS_EXCHANGEABLE;
				int currencyUnitsRefresh = transaction.getCurrencyUnits();
				if (isIncomeRefresh) {
					currencyUnitsRefresh = currencyUnitsRefresh * 2;
				}
				processTransaction(currencyUnitsRefresh / 3, !isIncomeRefresh, context.getString(R.string.exchange_2_to_1), "", R.drawable.ic_star, transaction.getCreatedAt());
				break;
			case REFRESH_TRANSACTION_GIVEN:
				processTransaction(transaction, false, context.getString(R.string.exchange_2_to_1), R.drawable.ic_star);
				break;
			case REFRESH_TRANSACTION_RECEIVED:
				processTransaction(transaction, true, context.getString(R.string.exchange_2_to_1), R.drawable.ic_star);
				break;
			case VOUCHER_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.voucher_stars), R.drawable.ic_star);
				break;
			case DAILY_BONUS_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.daily_bonus_stars), R.drawable.ic_star);
				break;
			case EMAIL_BONUS_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.email_bonus_stars), R.drawable.ic_star);
				break;
			case MODERATOR_PAYOUT:
				if (transaction.getReason() != null) {
					processTransaction(transaction, false, transaction.getReason().toString(context, transaction), R.drawable.ic_star);
				} else {
					processUnknownTransaction(transaction, false);
				}
				break;
			case PAYPAL_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.paypal), R.drawable.ic_star);
				break;
			case SHOPIFY_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.shopify), R.drawable.ic_star);
				break;
			case INTER_USER_TRANSACTION:
				processInterUserTransaction(transaction);
				break;
			case VIDEO_TRANSACTION:
				// The instanceof test also rejects a null reason; the details name the stream user
				// and link to their profile.
				if (transaction.getReason() instanceof VideoTransactionReason) {
					VideoTransactionReason reason = (VideoTransactionReason) transaction.getReason();
					CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.to), reason.videoStreamUserName(), reason.videoStreamUserObjectId(), binding.details);
					processTransaction(transaction, false, transaction.getReason().toString(context, transaction), text, R.drawable.ic_star);
				} else {
					processUnknownTransaction(transaction, false);
				}
				break;
			case SELLING_TRANSACTION:
				processTransaction(transaction, false, context.getString(R.string.exchanged_stars), R.drawable.ic_star);
				break;
			case CALL_TRANSACTION:
				if (transaction.getReason() != null) {
					processTransaction(transaction, false, transaction.getReason().toString(context, transaction), R.drawable.ic_star);
				} else {
					// Without a reason the call cost still shows as an expense, with a fixed text.
					processTransaction(transaction, false, context.getString(R.string.cost_for_call_without_data), R.drawable.ic_star);
				}
				break;
			case CALL_INTERCHANGED:
				String userId = SelfieUser.getCurrentSelfieUser().getObjectId();
				// The row counts as income when the current user is not the sender, including a
				// null sender; then the details read from the caller and link to the sender,
				// otherwise to the call receiver and the transaction receiver.
				boolean isCaller = transaction.getSender() == null || !transaction.getSender().equals(userId);
				if (transaction.getReason() instanceof CallTransactionReason) {
					CallTransactionReason reason = (CallTransactionReason) transaction.getReason();
					String name = isCaller ? reason.caller() : reason.callReceiver();
					String id = isCaller ? transaction.getSender() : transaction.getReceiver();
					CharSequence details = styleDetailsTextAndAttachListener(
							context.getString(isCaller ? R.string.from_two : R.string.to),
							name, id, binding.details);
					processTransaction(transaction, isCaller, reason.toString(context, transaction), details, R.drawable.ic_star);
				} else {
					String senderId = transaction.getSender();
					// Same sign rule as above, used when the reason is missing or of another type.
					boolean isIncomecallInterchanged = senderId == null || !senderId.equals(SelfieUser.getCurrentSelfieUser().getObjectId()) ? true : false;
					processTransaction(transaction, isIncomecallInterchanged, context.getString(R.string.call_without_data), R.drawable.ic_star);
				}
				break;
			case SUPERSONIC_ADDED_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.supersonic_stars), R.drawable.ic_star);
				break;
			case SOFORT_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.sofort), R.drawable.ic_star);
				break;
			case STRIPE_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.credit_card), R.drawable.ic_star);
				break;
			case STRIPE_IDEAL_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.ideal_payment), R.drawable.ic_star);
				break;
			case STRIPE_CHECKOUT_BUYING_TRANSACTION:
				Timber.d("Processing STRIPE_CHECKOUT_BUYING_TRANSACTION: %s", transaction);
				processTransaction(transaction, true, context.getString(R.string.stripeCheckout), R.drawable.ic_star);
				break;
			case BONUS_PREMIUM:
				processTransaction(transaction, true, context.getString(R.string.bonus_stars_premium), R.drawable.ic_star);
				break;
			case SOLD_PREMIUM:
				// The details show a membership length looked up from the units; see
				// getMembershipType.
				processTransaction(transaction, false, context.getString(R.string.premium_membership), getMembershipType(transaction.getCurrencyUnits()), R.drawable.ic_star);
				break;
			case PAYSAFECARD_BUYING_TRANSACTION:
				processTransaction(transaction, true, context.getString(R.string.paysafecard_transaction_name), R.drawable.ic_star);
				break;
			default:
				// Unlisted types show as income with an empty title, which setName turns into the
				// unknown text.
				processUnknownTransaction(transaction, true);
				break;
		}
	}

	/**
	 * Decides direction by comparing the sender with the current user's object id: the sender sees
	 * an expense and a link to the receiver, anyone else sees income and a link to the sender.
	 * Reasons other than chat, bought image and gift fall back to an unknown row using the same
	 * sender rule.
	 */
	private void processInterUserTransaction(Transaction transaction) {

		Reason reason = transaction.getReason();
		SelfieUser currentUser = SelfieUser.getCurrentSelfieUser();

		if (reason instanceof ChatTransactionReason) {
			String id = transaction.getSender().equals(currentUser.getObjectId()) ? transaction.getReceiver() : transaction.getSender();
			String name = reason.toString(context, transaction);
			if (transaction.getSender().equals(currentUser.getObjectId())) {
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.to), name, id, binding.details);
				processTransaction(transaction, false, context.getString(R.string.chatmessage), text, R.drawable.ic_star);
			} else {
				// Incoming chat payments show net of the reason's fee, so 10 units with a fee of 2
				// show as +8.
				int fee = ((ChatTransactionReason) reason).fee();
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.from_two), name, id, binding.details);
				processTransaction(transaction.getCurrencyUnits() - fee, true, context.getString(R.string.chatmessage), text, R.drawable.ic_star, transaction.getCreatedAt());
			}
		} else if (reason instanceof BoughtImageTransactionReason) {

			BoughtImageTransactionReason bitr = (BoughtImageTransactionReason) reason;
			// An empty or null image name is shown as the no-title text.
			String imageName = TextUtils.isEmpty(bitr.imageName()) ? context.getString(R.string.no_title) : bitr.imageName();
			if (currentUser.getObjectId().equals(transaction.getSender())) {
				String sellerName = bitr.seller();
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.to), sellerName, transaction.getReceiver(), binding.details);
				// This overload loads the image URL instead of a drawable icon and lets the row
				// open that image.
				processTransaction(transaction, false, imageName, text, bitr.imageURL(), bitr.imageId());
			} else {
				String buyerName = bitr.buyer();
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.from_two), buyerName, transaction.getSender(), binding.details);
				processTransaction(transaction, true, imageName, text, bitr.imageURL(), bitr.imageId());
			}
		} else if (reason instanceof GiftTransactionReason) {
			String name = reason.toString(context, transaction);
			if (!transaction.getSender().equals(currentUser.getObjectId())) {
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.from_two), name, transaction.getSender(), binding.details);
				processTransaction(transaction, true, context.getString(R.string.received_stars), text, R.drawable.ic_star);
			} else {
				CharSequence text = styleDetailsTextAndAttachListener(context.getString(R.string.to), name, transaction.getReceiver(), binding.details);
				processTransaction(transaction, false, context.getString(R.string.gifted_stars), text, R.drawable.ic_star);
			}
		} else if (transaction.getSender() != null && transaction.getSender().equals(currentUser.getObjectId())) {
			processUnknownTransaction(transaction, false);
		} else {
			processUnknownTransaction(transaction, true);
		}
	}

	/**
	 * Leaves the title empty so setName shows the unknown text, with the star icon and no details.
	 */
	private void processUnknownTransaction(Transaction transaction, boolean isIncome) {
		processTransaction(transaction, isIncome, "", R.drawable.ic_star);
	}

	/**
	 * Convenience overloads take the units and creation time from the transaction and pass empty
	 * details when none are given.
	 */
	private void processTransaction(Transaction transaction, boolean isIncome, String title, int icon) {
		processTransaction(transaction.getCurrencyUnits(), isIncome, title, "", icon, transaction.getCreatedAt());
	}

	private void processTransaction(Transaction transaction, boolean isIncome, String title, CharSequence details, int icon) {
		processTransaction(transaction.getCurrencyUnits(), isIncome, title, details, icon, transaction.getCreatedAt());
	}

	/**
	 * Central setter chain; taking raw units lets callers show a computed amount such as the
	 * exchange or net chat values.
	 */
	private void processTransaction(int currencyUnits, boolean isIncome, String title, CharSequence details, int icon, long date) {
		setAmount(currencyUnits, isIncome);
		setName(title);
		setDetails(details);
		setImage(icon);
		setCreatedDate(date);
	}

	/**
	 * Like the chain above but with a loaded image instead of a drawable icon, which can make the
	 * image and name clickable.
	 */
	private void processTransaction(Transaction transaction, boolean isIncome, String title, CharSequence details, String imageURL, String imageObjectId) {
		setAmount(transaction.getCurrencyUnits(), isIncome);
		setName(title);
		setDetails(details);
		setImage(imageURL, imageObjectId);
		setCreatedDate(transaction.getCreatedAt());
	}

	private void setName(String name) {
		// Null or empty titles become the unknown text.
		if (TextUtils.isEmpty(name)) {
			binding.name.setText(context.getString(R.string.unknown));
		} else {
			binding.name.setText(name);
		}
	}

	/**
	 * Drawable icons open nothing, so the image and name listeners left from a recycled row are
	 * removed.
	 */
	private void setImage(int imageId) {
		Glide.with(context)
				.load(imageId)
				.apply(new RequestOptions().placeholder(R.drawable.img_platzhalter))
				.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
				.into(binding.image);
		binding.image.setOnClickListener(null);
		binding.name.setOnClickListener(null);
	}

	private void setImage(String url, String objectId) {
		binding.image.setOnClickListener(null);
		binding.name.setOnClickListener(null);
		// Listeners are cleared first; a null URL falls back to the dummy profile picture and
		// stays unclickable.
		if (url == null) {
			Glide.with(context)
					.load(R.drawable.img_reg_profilbild_dummy)
					.apply(RequestOptions.centerCropTransform())
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(binding.image);
		} else {
			Glide.with(context)
					.load(url)
					.apply(RequestOptions.centerCropTransform())
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(binding.image);
			// With a URL and a non-empty object id, tapping either the picture or the title emits
			// that id on the image relay.
			if (!TextUtils.isEmpty(objectId)) {
				View.OnClickListener onClickListener = v -> onImageClickRelay.accept(objectId);
				binding.image.setOnClickListener(onClickListener);
				binding.name.setOnClickListener(onClickListener);
			}
		}
	}

	private void setDetails(CharSequence details) {
		binding.details.setText(details);
	}

	private void setCreatedDate(long timestamp) {
		// A zero timestamp is shown as unknown; any other value is read as milliseconds since the
		// epoch.
		if (timestamp == 0) {
			binding.time.setText(context.getString(R.string.unknown));
		} else {
			binding.time.setText(DateUtil.formatDateLists(new Date(timestamp)));
		}
	}

	private void setAmount(int amount, boolean isIncome) {
		Resources res = context.getResources();
		// getQuantityString picks the plural form for the amount and format fills in the number;
		// the sign comes only from isIncome, so 5 with isIncome false reads as a minus followed by
		// the formatted 5.
		String value = String.format(res.getQuantityString(R.plurals.stars_amount, amount), amount);
		binding.amount.setText(String.format("%s%s", isIncome ? "+" : "-", value));
	}

	/**
	 * Builds the prefix, a space and the name in white, and as a side effect sets or clears the
	 * click listener on the given TextView. With both name and id present a tap emits the id on
	 * the profile relay; if either is empty the text ends with the unknown string and the view is
	 * not clickable.
	 */
	private SpannableStringBuilder styleDetailsTextAndAttachListener(String prefix, String name, String objectId, TextView detailsTextView) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(prefix);
		spannableString.append(" ");
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(objectId)) {
			SpannableString nameSpannable = new SpannableString(name);
			nameSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length(), 0);
			spannableString.append(nameSpannable);
			detailsTextView.setOnClickListener(v -> onProfileClickRelay.accept(objectId));
		} else {
			spannableString.append(context.getString(R.string.unknown));
			detailsTextView.setOnClickListener(null);
		}
		return spannableString;
	}

	private String getMembershipType(int amount) {
		// Maps exact unit counts to a membership length: 20 to one month, 50 to three months, 100
		// to one year; any other amount gives empty details.
		if (amount == 20) {
			return context.getString(R.string.one_month);
		} else if (amount == 50) {
			return context.getString(R.string.three_months);
		} else if (amount == 100) {
			return context.getString(R.string.one_year);
		}
		return "";
	}
}
