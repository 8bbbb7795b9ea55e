/*
 * Copies the subject and issuer names, the validity dates and an extended-validation flag from an
 * SslCertificate into a CertificateDetails object. The EV flag comes from an
 * ExtendedValidationValidator held in a protected field, so a subclass can swap the check.
 */
package com.cynotec.sofortbankingmobile.Certificate;

import android.net.http.SslCertificate;

import java.text.DateFormat;

public class CertificateDetailsExtractor {

    protected ExtendedValidationValidator evValidator = new ExtendedValidationValidator();

    public CertificateDetails extract(SslCertificate x509Certificate) {
        // A null certificate yields null rather than an empty details object, so callers must
        // check the result.
        if (x509Certificate == null)
            return null;

        CertificateDetails certificate = new CertificateDetails();

        SslCertificate.DName issuedTo = x509Certificate.getIssuedTo();
        SslCertificate.DName issuedBy = x509Certificate.getIssuedBy();
        certificate.IssuedToCommonName = issuedTo.getCName();
        certificate.IssuedToOrganisation = issuedTo.getOName();
        certificate.IssuedToOrganisationalUnit = issuedTo.getUName();

        certificate.IssuedByCommonName = issuedBy.getCName();
        certificate.IssuedByOrganisation = issuedBy.getOName();
        certificate.IssuedByOrganisationalUnit = issuedBy.getUName();

        // Dates use the default locale's date-only style, so the time of day is dropped.
        certificate.ValidNotBefore = DateFormat.getDateInstance().format(x509Certificate.getValidNotBeforeDate());
        certificate.ValidNotAfter = DateFormat.getDateInstance().format(x509Certificate.getValidNotAfterDate());
        certificate.IsEV = evValidator.isValid(x509Certificate);

        return certificate;
    }
}
