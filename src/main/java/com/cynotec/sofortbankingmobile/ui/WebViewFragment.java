package com.cynotec.sofortbankingmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotec.R;
import com.cynotec.sofortbankingmobile.Certificate.CertificateDetails;
import com.cynotec.sofortbankingmobile.Certificate.CertificateDetailsExtractor;
import com.cynotec.sofortbankingmobile.Certificate.CertificateDialogFragment;
import com.cynotec.sofortbankingmobile.Certificate.IRootCAPinningResult;
import com.cynotec.sofortbankingmobile.Certificate.RootCAPinning;
import com.cynotec.sofortbankingmobile.HandledByOsRequestListener;
import com.cynotec.sofortbankingmobile.PaymentUrlValidator;
import com.cynotec.sofortbankingmobile.SofortUrlWorkflowHandler;
import com.cynotec.sofortbankingmobile.SofortUserAgent;
import com.cynotec.sofortbankingmobile.SofortWebViewClient;
import com.cynotec.sofortbankingmobile.TransactionCompletedListener;
import com.cynotec.sofortbankingmobile.UrlWatcher;

/**
 * This class implements all functionality required for workinng as a webbrowser
 * <p/>
 * It also implements a listener to the workflow handler, in order to receive events
 * concerning the current status of the workflow
 */
public class WebViewFragment extends Fragment implements View.OnClickListener, UrlWatcher, UrlListener, TransactionCompletedListener, HandledByOsRequestListener, IRootCAPinningResult {
    /**
     * kind of 'ref' to the Main-App
     */
    protected Activity mActivity;

    /**
     * The top textfield, used to show the current url
     */
    protected TextView urlTextField;

    /**
     * The button 'Cancel'
     */
    protected Button cancelBtn;

    /**
     * Progress bar to show current progress
     */
    protected ProgressBar progressbarWebView;

    /**
     * Image view for the certificate
     */
    protected ImageView ivCertIcon;

    /**
     * Object, used to parse the current viewed certificate
     */
    protected CertificateDetailsExtractor certExtractor = new CertificateDetailsExtractor();

    /**
     * Certificate of the page currently shown; null until the first page reports its URL.
     */
    private CertificateDetails currentCertificateDetails;

    /**
     * Object encapsulating all logic, needed to decide in which way to handle the incoming URLs
     */
    protected SofortUrlWorkflowHandler urlWorkflowHandler;

    protected PaymentUrlValidator paymentUrlValidator = new PaymentUrlValidator();

    /**
     * Currently shown dialog, dismissed and released in onDestroy
     */
    private AlertDialog dialogBox;


    public CertificateDetails getCurrentCertificateDetails() {
        return currentCertificateDetails;
    }

    public void setCurrentCertificateDetails(CertificateDetails currentCertificateDetails) {
        this.currentCertificateDetails = currentCertificateDetails;
        // The lock icon changes at once, so ivCertIcon must already be bound.
        updateLockSymbol();
    }

    protected SofortUserAgent sofortUserAgent;

    public String getPassedArgumentUrl() {
        // The launching intent must carry extras, or this call throws.
        return getActivityReference().getIntent().getExtras().getString(SofortWebViewActivity.PAYMENT_URL);
    }

    public Boolean getPassedArgumentUserConfirmClose() {
        return getActivityReference().getIntent().getExtras().getBoolean(SofortWebViewActivity.USER_CONFIRM_CLOSE_ACTIVE, USER_CONFIRM_CLOSE_DEFAULT);
    }

    public Boolean getPassedArgumentUserConfirmLeave() {
        return getActivityReference().getIntent().getExtras().getBoolean(SofortWebViewActivity.USER_CONFIRM_LEAVE_ACTIVE, USER_CONFIRM_LEAVE_DEFAULT);
    }

    // Default configuration values:
    private static final boolean USER_CONFIRM_CLOSE_DEFAULT = true;
    private static final boolean USER_CONFIRM_LEAVE_DEFAULT = true;

    /**
     * User-confirm close configuration value
     */
    protected Boolean EnabledUserConfirmClose;

    /**
     * User-confirm leave configuration value
     */
    protected Boolean EnabledUserConfirmLeave;

    /**
     * Constructor - creates the workflowhandler and registers for method `transactionCompleted`
     */
    public WebViewFragment() {
        // create workflowhandler
        this.urlWorkflowHandler = new SofortUrlWorkflowHandler();

        // register for the event `TransactionCompleted`
        this.urlWorkflowHandler.addTransactionCompletedListener(this);

        sofortUserAgent = new SofortUserAgent();

        // EnabledUserConfirmLeave gets no default here. It is set only in onCreateView.
        EnabledUserConfirmClose = USER_CONFIRM_CLOSE_DEFAULT;
    }

    private void updateLockSymbol() {
        // The green lock is used only for an EV certificate. No details at all also gives the
        // black lock.
        if (this.currentCertificateDetails != null) {
            if (this.currentCertificateDetails.IsEV) {
                setGreenLock();
            } else {
                setBlackLock();
            }
        } else {
            setBlackLock();
        }
    }

    private void setBlackLock() {
        ivCertIcon.setImageResource(R.drawable.lock64);
    }

    private void setGreenLock() {
        ivCertIcon.setImageResource(R.drawable.lockev64);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        final int actualId = v.getId();

        if (actualId == R.id.btnCancel) {
            closePage(EnabledUserConfirmClose);

        } else if (actualId == R.id.ivCertIcon) {
            displayCertificatePopup(v);
        }
    }

    /**
     * Method closes the current page
     */
    @SuppressWarnings("ConstantConditions")
    void closePage(Boolean confirm) {
        if(confirm) {
            // Kept in dialogBox so onDestroy can dismiss it. Only "yes" finishes the activity, by
            // calling again with confirm set to false.
            dialogBox = new AlertDialog.Builder(getActivityReference())
                    .setTitle(R.string.abort_payment_process)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closePage(false);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            getActivityReference().finish();
        }
    }

    /**
     * Method shows the certificate details popup to the user
     */
    void displayCertificatePopup(View v) {
        FragmentManager fm = getFragmentManager();
        // Details may be null before the first page's certificate is read.
        CertificateDialogFragment certificateDialog = new CertificateDialogFragment(this.getCurrentCertificateDetails());
        certificateDialog.show(fm, "fragment_certificate_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sofort_web_view, container, false);

        String url = getPassedArgumentUrl();

        // These are read before URL validation, replacing the constructor defaults. A flag missing
        // from the intent stays true.
        EnabledUserConfirmClose = getPassedArgumentUserConfirmClose();
        EnabledUserConfirmLeave = getPassedArgumentUserConfirmLeave();

        // validate url
        if(!paymentUrlValidator.isValid(url)) {
            // An invalid URL ends the activity, both on OK and when the dialog is cancelled, e.g.
            // with Back. Nothing is loaded.
            dialogBox = new AlertDialog.Builder(getActivityReference())
                    .setTitle(R.string.invalid_payment_url)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closePage(false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            closePage(false);
                        }
                    }).show();
            // Only the inflated layout is returned here. The view fields below stay unset and no
            // listeners are registered.
            return v;
        }
        // url seems to be fine
        // we create the webview
        WebView wvShow = (WebView) v.findViewById(R.id.sofortWebView);

        // set all neccessary references
        ivCertIcon = (ImageView) v.findViewById(R.id.ivCertIcon);
        urlTextField = (TextView) v.findViewById(R.id.tvUrl);
        cancelBtn = (Button) v.findViewById(R.id.btnCancel);
        progressbarWebView = (ProgressBar) v.findViewById(R.id.progressbarWebView);

        // set needed listeners to btns
        cancelBtn.setOnClickListener(this);
        ivCertIcon.setOnClickListener(this);

        // and focus the WebView
        wvShow.requestFocus(View.FOCUS_DOWN);
        // The watcher reads the URL back from this fragment through GetCurrentUrl.
        urlTextField.addTextChangedListener(new UrlTextFieldTextWatcher(this));
        ivCertIcon.setOnClickListener(this);

        // initialize settings for WebView
        final WebSettings settings = wvShow.getSettings();
        settings.setJavaScriptEnabled(true);

        // append the SDK's user agent extension to the default user agent
        settings.setUserAgentString(settings.getUserAgentString() + " " + sofortUserAgent.GetUserAgentExtension());

        // the WebViewClient uses the urlWorkflow, to decide in which way to handle the incoming Urls
        SofortWebViewClient sofortWebViewClient = new SofortWebViewClient(urlWorkflowHandler);
        // This fragment updates the URL field, the certificate and the progress bar for each new
        // page.
        sofortWebViewClient.addUrlListener(this);
        // the WorkflowHandler is also notified, to actually 'handle' this page
        sofortWebViewClient.addUrlListener(this.urlWorkflowHandler);
        // URLs the workflow wants opened outside the WebView arrive in handleByOsRequest.
        sofortWebViewClient.addExecuteThroughNativeAppListener(this);

        wvShow.setWebViewClient(sofortWebViewClient);

        // mirror the loading progress in the progress bar
        wvShow.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebChromeClient reports progress from 0 to 100.
                progressbarWebView.setProgress(progress);
            }
        });

        // run rootCA validation async
        RootCAPinning task = new RootCAPinning();
        // The delegate is set before execute so that the result reaches processPinningResult.
        task.delegate = this;
        // The pinning check runs in the background while the page loads. Loading does not wait for
        // its result, so a failed check can close the page after it is shown.
        task.execute(url);

        // finally we load the view with the given URL
        wvShow.loadUrl(url);

        return v;
    }

    /* (non-Javadoc)
     * @see com.cynotec.sofortbankingmobile.UrlWatcher#GetCurrentUrl()
     */
    @Override
    public String GetCurrentUrl() {
        String result = null;

        // There is no view before onCreateView or after it is destroyed. The null result makes the
        // text watcher leave the field alone.
        View currentView = this.getView();
        if (currentView == null) {
            return null;
        }

        WebView webView = (WebView) currentView.findViewById(R.id.sofortWebView);
        if (webView == null) {
            return null;
        }

        // Null until the WebView has started loading a page.
        result = webView.getUrl();

        return result;
    }

    @Override
    public void urlChanged(String newUrl) {
        this.urlTextField.setText(newUrl);

        // after the URL changed - another certificate is significant!
        this.loadCertificateDetailsForNewPage();

        // The bar is reset to 0 once a new URL has been reported.
        this.hideProgressBar();
    }

    /**
     * hides the progress-bar more gracefully
     */
    private void hideProgressBar() {
        this.progressbarWebView.setProgress(0);
    }

    /**
     * Method loads the certificate for the currently displayed page
     */
    private void loadCertificateDetailsForNewPage() {
        View currentView = this.getView();
        if (currentView == null) {
            return;
        }

        WebView webView = (WebView) currentView.findViewById(R.id.sofortWebView);
        if (webView == null) {
            return;
        }

        // This is null for a page not loaded over a secure connection. The lock then reflects
        // whatever the extractor returns for it.
        SslCertificate cert = webView.getCertificate();
        this.setCurrentCertificateDetails(certExtractor.extract(cert));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed before the activity goes away, so its window is not
        // left attached.
        if(dialogBox != null) {
            dialogBox.dismiss();
        }
        super.onDestroy();
        dialogBox = null;
        mActivity = null;
    }

    /**
     * Method returns the Activity
     * <p/>
     * The getter is implemented w/ Memoization
     */
    @SuppressWarnings("deprecation")
    protected Activity getActivityReference() {
        // Caches the activity between onAttach and onDetach. Otherwise it falls back to
        // getActivity(), which is null while the fragment is detached, so callers then fail on the
        // null.
        Activity result;

        if (mActivity == null) {
            result = getActivity();
            mActivity = result;
        } else {
            result = mActivity;
        }

        return result;
    }

    @Override
    public void transactionCompleted() {
        // The result is set before finishing so the caller receives RESULT_OK. Completion closes
        // without asking, even when close confirmation is enabled.
        getActivityReference().setResult(Activity.RESULT_OK);
        closePage(false);
    }

    /**
     * This method is invoked, when the URL is in the "Other"-State, and (for example via HTML) wants to leave the app
     * <p/>
     * Implementation is to show a alert with the Yes/No options
     * (We check the - by default activated - flag to see, if this behaviour is wanted by the user)
     */
    @Override
    public void handleByOsRequest(final String url) {
        // The leave flag is unboxed here, so it must have been read from the intent first.
        if(EnabledUserConfirmLeave) {
            // initialize and show AlertBox
            dialogBox = new AlertDialog.Builder(getActivityReference())
                    .setTitle(R.string.leave_the_app_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            executeInNativeApp(url);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            executeInNativeApp(url);
        }
    }

    private void executeInNativeApp(String url) {
        // ACTION_VIEW lets the system choose an app that handles the URL's scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // This needs the fragment's view, so it works only while the view exists.
        getView().getContext().startActivity(intent);
    }

    /**
     * Implementation of IRootCAPinningResult
     */
    @Override
    public void processPinningResult(Integer result) {
        // 0 means the root CA check passed. Any other code is shown to the user, e.g. "… (2)", and
        // the payment ends as for an invalid URL. A fragment already detached shows nothing.
        if(result != 0 && isAdded()) {
            String msg = getResources().getString(R.string.certificate_pinning_text);
            dialogBox = new AlertDialog.Builder(getActivityReference())
                    .setTitle(R.string.attention)
                    .setMessage(msg + " (" + result + ")")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closePage(false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            closePage(false);
                        }
                    }).show();
        }
    }
}
