/*
 * Decides whether an SslCertificate is an extended-validation certificate. The constructor fills a
 * list of certificate policy OIDs. isValid recovers the certificate's encoding from its saved
 * state and parses it with the platform X.509 factory. It then reads the certificate policies
 * extension with Bouncy Castle and reports a match if any policy identifier is in the list.
 */
package com.cynotec.sofortbankingmobile.Certificate;

import android.net.http.SslCertificate;
import android.os.Bundle;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.PolicyInformation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ExtendedValidationValidator {
    // Certificate policy OIDs that mark extended validation certificates
    protected List<String> evOIDs = new ArrayList<>();

    /**
     * Identifier of the X.509 certificate policies extension, passed to getExtensionValue.
     */
    private static final String CERTIFICATE_POLICIES_OID = "2.5.29.32";

    /**
     * Some identifiers are added more than once; repeats change no result, because isValid only
     * tests membership with contains.
     */
    public ExtendedValidationValidator() {
        evOIDs.add("2.16.840.1.113733.1.7.23.6");
        evOIDs.add("1.3.6.1.4.1.6449.1.2.1.5.1");
        evOIDs.add("1.3.6.1.4.1.6449.1.2.1.5.1");
        evOIDs.add("1.3.6.1.4.1.6334.1.100.1");
        evOIDs.add("2.16.840.1.114412.2.1");
        evOIDs.add("2.16.528.1.1001.1.1.1.12.6.1.1.1");
        evOIDs.add("2.16.840.1.114028.10.1.2");
        evOIDs.add("2.16.840.1.114028.10.1.2");
        evOIDs.add("1.3.6.1.4.1.14370.1.6");
        evOIDs.add("1.3.6.1.4.1.14370.1.6");
        evOIDs.add("1.3.6.1.4.1.4146.1.1");
        evOIDs.add("1.3.6.1.4.1.4146.1.1");
        evOIDs.add("2.16.840.1.114413.1.7.23.3");
        evOIDs.add("1.3.6.1.4.1.6334.1.100.1");
        evOIDs.add("1.3.6.1.4.1.782.1.2.1.8.1");
        evOIDs.add("1.3.6.1.4.1.8024.0.2.100.1.2");
        evOIDs.add("2.16.840.1.114404.1.1.2.4.1");
        evOIDs.add("2.16.840.1.114404.1.1.2.4.1");
        evOIDs.add("1.2.392.200091.100.721.1");
        evOIDs.add("1.2.392.200091.100.721.1");
        evOIDs.add("2.16.840.1.114414.1.7.23.3");
        evOIDs.add("2.16.756.1.89.1.2.1.1");
        evOIDs.add("2.16.840.1.113733.1.7.48.1");
        evOIDs.add("2.16.840.1.113733.1.7.48.1");
        evOIDs.add("1.3.6.1.4.1.6449.1.2.1.5.1");
        evOIDs.add("1.3.6.1.4.1.6449.1.2.1.5.1");
        evOIDs.add("2.16.840.1.114413.1.7.23.3");
        evOIDs.add("2.16.840.1.113733.1.7.23.6");
        evOIDs.add("2.16.840.1.113733.1.7.23.6");
        evOIDs.add("2.16.840.1.114404.1.1.2.4.1");
    }

    /**
     * Returns true if a listed OID is one of the certificate's policies. Returns false if the saved
     * state has no encoded certificate, or the encoding fails to parse.
     */
    public Boolean isValid(SslCertificate certificate) {

        // Starts at false, so a missing encoding, a missing extension or no listed policy all
        // return false rather than null.
        Boolean isEV = false;

        // The encoded bytes are read back from the bundle that saveState writes, under the
        // "x509-certificate" key; null means no encoding was saved.
        Bundle certBundle = SslCertificate.saveState(certificate);
        byte[] binaryCertificate = certBundle.getByteArray("x509-certificate");
        if (binaryCertificate != null) {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream binaryCertStream = new ByteArrayInputStream(binaryCertificate);
                X509Certificate x509Certificate = (X509Certificate) certFactory.generateCertificate(binaryCertStream);

                // Only the policy identifiers of the certificate policies extension count, each
                // compared whole.
                byte[] policies = x509Certificate.getExtensionValue(CERTIFICATE_POLICIES_OID);
                if (policies != null) {
                    // getExtensionValue returns the extension wrapped in an OCTET STRING, so it is
                    // unwrapped once before CertificatePolicies parses the inner sequence.
                    // Malformed contents raise IllegalArgumentException, which is caught below.
                    for (PolicyInformation policy : CertificatePolicies.getInstance(ASN1OctetString.getInstance(policies).getOctets()).getPolicyInformation()) {
                        // Matching is by exact dotted string, so a policy OID that merely starts
                        // with a listed one does not count.
                        if (evOIDs.contains(policy.getPolicyIdentifier().getId())) {
                            isEV = true;
                            // The first match decides; later policies are not examined.
                            break;
                        }
                    }
                }
            } catch (CertificateException | IllegalArgumentException e) {
                // simply return false
            }
        }
        return isEV;
    }
}
