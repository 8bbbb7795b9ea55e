/*
 * Shows one of two alert dialogs about a file download, chosen by a boolean argument that each
 * factory sets. Without a URL it confirms a finished download and offers cancel. With a URL it
 * reports the file as already downloaded and turns the cancel button into a "download again"
 * action for that URL. In both variants the OK button closes the dialog and opens the downloads
 * folder.
 */
package com.quarovel.selfie.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.util.ActionUtils;

public class DownloadFileDialogFragment extends DialogFragment {

    /**
     * Read back in onCreateView with a default of true, so a bundle missing this key takes the
     * already-downloaded branch.
     */
    private static final String KEY_ALREADY_DOWNLOADED = "already_downloaded";
    private static final String KEY_FILE_URL = "file_url";

    public static DownloadFileDialogFragment newInstance() {
        DownloadFileDialogFragment downloadDialogF = new DownloadFileDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_ALREADY_DOWNLOADED, false);
        downloadDialogF.setArguments(args);
        return downloadDialogF;
    }

    /**
     * This variant needs the URL because it can restart the download.
     */
    public static DownloadFileDialogFragment newInstance(String url) {
        DownloadFileDialogFragment downloadDialogF = new DownloadFileDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILE_URL, url);
        args.putBoolean(KEY_ALREADY_DOWNLOADED, true);
        downloadDialogF.setArguments(args);
        return downloadDialogF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set before the dialog is created
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_dialog, container);

        TextView titleTV = view.findViewById(R.id.title);
        TextView textTV = view.findViewById(R.id.text);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        Button okBtn = view.findViewById(R.id.btn_OK);

        // The no-URL factory stores false here, so only the URL factory reaches this branch and
        // finds a URL to download.
        if (getArguments().getBoolean(KEY_ALREADY_DOWNLOADED, true)) {
            titleTV.setText(R.string.already_downloaded_title);
            textTV.setText(R.string.already_downloaded);
            cancelBtn.setText(R.string.download_again);

            final String fileUrl = getArguments().getString(KEY_FILE_URL);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first and the application instance is passed as
                    // context, so starting the download does not rely on this fragment still being
                    // attached.
                    dismissAllowingStateLoss();
                    ActionUtils.startDownload(SelfieApp.INSTANCE, fileUrl);
                }
            });
        } else {
            titleTV.setText(R.string.download_success_title);
            textTV.setText(R.string.download_success);
            cancelBtn.setText(android.R.string.cancel);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }

        // The OK button does the same thing in both variants.
        okBtn.setText(R.string.open_downloads);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                ActionUtils.showDownloadsFolder(getActivity());
            }
        });


        return view;
    }
}
