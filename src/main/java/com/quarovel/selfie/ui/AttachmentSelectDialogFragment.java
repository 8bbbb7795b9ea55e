/*
 * Presents attachment sources in a list dialog: image and audio always, plus two video entries
 * when VIDEO_ENABLED is set. Tapping a row maps the row's string resource id to a numeric
 * selection code and sends it as the resultCode of the target fragment's onActivityResult; cancel
 * sends -1 instead. Both paths skip the callback when no target fragment is set and then dismiss
 * the dialog. Each Item carries only a string resource, and ItemAdapter renders it through view
 * binding.
 */
package com.quarovel.selfie.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.GenericAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.databinding.ListitemSourceSelectBinding;

/**
 * Dialog to select between multiple attachment options
 */
public class AttachmentSelectDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog framework adds the returned view itself.
        final View v = inflater.inflate(R.layout.fragment_select_attachment, container, false);
        ListView listView = v.findViewById(R.id.list);
        ItemAdapter adapter = new ItemAdapter(getActivity());
        adapter.add(new Item(R.string.select_import_image));
        adapter.add(new Item(R.string.select_import_audio));
        // Without this build flag the list has only two rows.
        if (BuildConfig.VIDEO_ENABLED) {
            adapter.add(new Item(R.string.select_import_video));
            adapter.add(new Item(R.string.select_import_videofile));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        v.findViewById(R.id.buttonCancel).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.buttonCancel) {
            // A missing target fragment only suppresses the callback; the dialog is still
            // dismissed.
            if (getTargetFragment() != null) {
                // -1 keeps cancel apart from the selection codes sent in onItemClick
                getTargetFragment().onActivityResult(getTargetRequestCode(), -1, null);
            }

            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = (Item) parent.getItemAtPosition(position);
        int clickSelection;
        // The code comes from the row's string id, not its position. Example: tapping the audio
        // row sends resultCode 0, and the image row sends 5. Any other id returns early, leaving
        // the dialog open with no callback.
        switch (item.resId) {
            case R.string.select_import_image:
                clickSelection = 5;
                break;
            case R.string.select_import_audio:
                clickSelection = 0;
                break;
            case R.string.select_import_video:
                clickSelection = 2;
                break;
            case R.string.select_import_videofile:
                clickSelection = 3;
                break;
            default:
                return;
        }

        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), clickSelection, null);
        }

        dismissAllowingStateLoss();
    }

    /**
     * Holds the string resource that both labels the row and selects the result code.
     */
    private static class Item {

        @StringRes
        private final int resId;

        Item(@StringRes int resId) {
            this.resId = resId;
        }
    }

    private static class ItemAdapter extends GenericAdapter<Item> {

        private final LayoutInflater inflater;

        public ItemAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ListitemSourceSelectBinding binding;

            // The binding is kept in the view's tag, so a recycled row reuses it instead of being
            // inflated again.
            if (view == null) {
                binding = ListitemSourceSelectBinding.inflate(inflater, parent, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                binding = (ListitemSourceSelectBinding) view.getTag();
            }

            Item item = getItem(position);
            binding.text.setText(item.resId);

            return view;
        }
    }
}
