/*
 * Shows a CertificateDetails object in a dialog. The details arrive through the constructor, and
 * onCreateView inflates the dialog layout, sets the title and copies each subject, issuer and
 * validity string into its label.
 */
package com.cynotec.sofortbankingmobile.Certificate;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynotec.R;

public class CertificateDialogFragment extends DialogFragment {

    /**
     * Set only by the one-argument constructor, so it stays null when the fragment is built with
     * the no-argument constructor.
     */
    private CertificateDetails certificate;

    /**
     * Android recreates fragments through the no-argument constructor, for example after a
     * configuration change, so a recreated dialog has no certificate.
     */
    public CertificateDialogFragment()
    {
        super();
    }

    public CertificateDialogFragment(CertificateDetails certificate)
    {
        this();
        this.certificate = certificate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificate_dialog, container);

        getDialog().setTitle(R.string.certificateViewerTitle);

        // Without a certificate the labels keep the text the layout gives them, instead of failing
        // on a null object.
        if (certificate != null) {
            TextView issuedToCommonName = (TextView) view.findViewById(R.id.lbl_issuedTo_common_name_content);
            TextView issuedToOrganisation = (TextView) view.findViewById(R.id.lbl_issuedTo_organisation_content);
            TextView issuedToOrganisationalUnit = (TextView) view.findViewById(R.id.lbl_issuedTo_organisational_unit_content);

            TextView issuedByCommonName = (TextView) view.findViewById(R.id.lbl_issuedBy_common_name_content);
            TextView issuedByOrganisation = (TextView) view.findViewById(R.id.lbl_issuedBy_organisation_content);
            TextView issuedByOrganisationalUnit = (TextView) view.findViewById(R.id.lbl_issuedBy_organisational_unit_content);

            TextView validNotBefore = (TextView) view.findViewById(R.id.lbl_validity_notBefore_content);
            TextView validNotAfter = (TextView) view.findViewById(R.id.lbl_validity_notAfter_content);

            // A null field, such as a missing organisational unit, leaves its label empty.
            issuedToCommonName.setText(certificate.IssuedToCommonName);
            issuedToOrganisation.setText(certificate.IssuedToOrganisation);
            issuedToOrganisationalUnit.setText(certificate.IssuedToOrganisationalUnit);
            issuedByCommonName.setText(certificate.IssuedByCommonName);
            issuedByOrganisation.setText(certificate.IssuedByOrganisation);
            issuedByOrganisationalUnit.setText(certificate.IssuedByOrganisationalUnit);
            validNotBefore.setText(certificate.ValidNotBefore);
            validNotAfter.setText(certificate.ValidNotAfter);
        }

        return view;
    }
}
