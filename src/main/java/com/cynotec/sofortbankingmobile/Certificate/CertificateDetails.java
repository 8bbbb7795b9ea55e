package com.cynotec.sofortbankingmobile.Certificate;

/**
 * The parts of a server certificate shown to the user, filled by CertificateDetailsExtractor.
 */
public class CertificateDetails {
    public String IssuedToCommonName;
    public String IssuedToOrganisation;
    public String IssuedToOrganisationalUnit;

    public String IssuedByCommonName;
    public String IssuedByOrganisation;
    public String IssuedByOrganisationalUnit;

    public String ValidNotBefore;
    public String ValidNotAfter;

    public boolean IsEV;
}
