/*
 * Shows one toggle row per push-notification category plus a single email-notification toggle, and
 * saves each change. On view creation it shows progress and disables every toggle, then refreshes
 * the current user in the background. Only a successful refresh reads each stored setting into the
 * rows' selected state and attaches click handlers. A click flips the row at once, disables all
 * toggles while the save runs, and restores the old state if the save reports an error. The items
 * map links each category index to its row, and PushUtil uses that same index as its key.
 */
package com.quarovel.selfie.ui.settings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.common.Functions;
import com.quarovel.selfie.databinding.FragmentPushSettingsBinding;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.EmailNotificationUtils;
import com.quarovel.selfie.util.PushUtil;

public class PushSettingsFragment extends BaseFragment {

    /**
     * Keys 0–9 are filled in initViews and are the category indexes passed to PushUtil; each row
     * view also stores its key as its tag.
     */
    private SparseArray<View> items = new SparseArray<>();

    private FragmentPushSettingsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPushSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is shown and the toggles are disabled until the user refresh returns, so no row
        // can be clicked before its stored value is read.
        showProgress(true);

        initViews();

        enableButtons(false);

        SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();

        // On a failed fetch the toggles stay disabled and get no listeners; only the progress
        // indicator is hidden.
        selfieUser.fetchInBackground((object, e) -> {

            if (e != null) {
                SelfieApp.handleError(getActivity(), "Could not refresh user object", e, SelfieApp.ActionType.DISPLAY);
                showProgress(false);
                return;
            }

            showProgress(false);
            enableButtons(true);

            iterateItems(this::initPushSettingsButton);
            initEmailSettingsButton(view);
        });

        new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.notificationSettings()).track();

    }

    private void initViews() {
        items.put(0, binding.pushNewchat);
        items.put(1, binding.pushNewlike);
        items.put(2, binding.pushNewcomments);
        items.put(3, binding.pushNewrequests);
        items.put(4, binding.pushUnlock);
        items.put(5, binding.pushNewgifts);
        items.put(6, binding.pushNewsubs);
        items.put(7, binding.pushNewvisits);
        items.put(8, binding.pushNewmention);
        items.put(9, binding.pushNewimage);
    }

    /**
     * The index is stored as the view's tag, so the single shared click handler can tell which
     * category was tapped.
     */
    private void initPushSettingsButton(Integer index, View button) {
        boolean enabled = PushUtil.getPushEnabled(getActivity(), index);

        button.setTag(index);
        button.setSelected(enabled);
        button.setOnClickListener(this::onPushNotificationClicked);

        ImageView selectedIcon = button.findViewById(R.id.selected_icon);
        selectedIcon.setImageResource(R.drawable.ic_push_checked);
    }

    private void initEmailSettingsButton(@NonNull View view) {
        boolean enabled = EmailNotificationUtils.getEmailNotificationsEnabled();

        View button = view.findViewById(R.id.email_notification);
        button.setOnClickListener(this::onEmailNotificationClicked);
        button.setSelected(enabled);

        ImageView selectedIcon = button.findViewById(R.id.selected_icon);
        selectedIcon.setImageResource(R.drawable.ic_push_checked);
    }

    /**
     * The new value is the inverse of the stored setting, not of the view's current state. For
     * example, a stored value of true gives enabled = false, so the row is deselected right away.
     * If the save fails, the row is selected again.
     */
    private void onPushNotificationClicked(View view) {
        int index = (int) view.getTag();

        // Ignores any tag that is not a registered category key.
        if (items.indexOfKey(index) >= 0) {
            boolean enabled = !PushUtil.getPushEnabled(getActivity(), index);
            view.setSelected(enabled);

            // Blocks further clicks so two saves cannot overlap; the callback re-enables the
            // toggles whether or not the save failed.
            enableButtons(false);

            showProgress(true);
            PushUtil.setPushEnabled(index, enabled, e -> {
                if (e != null) {
                    SelfieApp.handleError(getActivity(), "Error saving user object", e, SelfieApp.ActionType.SAVE);
                    view.setSelected(!enabled);
                }

                enableButtons(true);
                showProgress(false);
            });
        }
    }

    private void onEmailNotificationClicked(View view) {
        // Uses the same optimistic flip-and-revert flow as the push toggles, but for the single
        // email flag.
        boolean enabled = !EmailNotificationUtils.getEmailNotificationsEnabled();
        view.setSelected(enabled);

        enableButtons(false);
        showProgress(true);
        EmailNotificationUtils.setEmailNotificationEnabled(enabled, e -> {
            if (e != null) {
                SelfieApp.handleError(getActivity(), "Error saving user object", e, SelfieApp.ActionType.SAVE);
                view.setSelected(!enabled);
            }
            enableButtons(true);
            showProgress(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the progress indicator from staying up if the fragment stops while a fetch or save
        // is still pending.
        showProgress(false);
    }

    public void enableButtons(boolean enabled) {
        // The async callbacks can call this after the view is gone; getView() is then null and
        // nothing is changed.
        if (getView() == null) return;

        iterateItems((index, button) -> button.setEnabled(enabled));
        getView().findViewById(R.id.email_notification).setEnabled(enabled);
    }

    /**
     * Visits the entries in ascending key order through keyAt, and passes each key together with
     * its row view.
     */
    private void iterateItems(Functions.BiConsumer<Integer, View> iterator) {
        for (int i = 0; i < items.size(); ++i) {
            int index = items.keyAt(i);
            View view = items.get(index);
            iterator.invoke(index, view);
        }
    }
}
