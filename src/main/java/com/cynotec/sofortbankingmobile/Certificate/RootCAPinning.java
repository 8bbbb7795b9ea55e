/*
 * Checks on a background thread that a server's certificate chain leads to a certificate authority
 * in the device's CA store. doInBackground connects to the scheme and host of the given URL and
 * takes the certificates the server presented. It validates them as a PKIX path against trust
 * anchors built from AndroidCAStore. onPostExecute then passes the resulting code to delegate: 0
 * on success, otherwise a distinct value for each kind of failure.
 */
package com.cynotec.sofortbankingmobile.Certificate;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class RootCAPinning extends AsyncTask<String, Void, Integer> {

    //provides a way to return the results of a background computation to the UI thread
    public IRootCAPinningResult delegate = null;

    /**
     * Loading AndroidCAStore with null arguments yields the device's CA certificates. Failures are
     * rethrown unchecked, so doInBackground does not turn them into a result code.
     */
    private KeyStore loadSystemTrustStre() {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidCAStore");
            ks.load(null, null);
            return ks;
        } catch (GeneralSecurityException exp) {
            throw new RuntimeException(exp);
        } catch (IOException exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * Each certificate in the store becomes a trust anchor without name constraints, and aliases
     * with no certificate are skipped. Revocation checking is off, so validation needs no CRL or
     * OCSP lookup.
     */
    private PKIXParameters createPkixParams(KeyStore ks) {
        try {
            Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
                if (cert != null)
                    anchors.add(new TrustAnchor(cert, null));
            }
            PKIXParameters params = new PKIXParameters(anchors);
            params.setRevocationEnabled(false);
            return params;
        } catch (InvalidAlgorithmParameterException exp) {
            throw new RuntimeException(exp);
        } catch (KeyStoreException exp) {
            throw new RuntimeException(exp);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {

        //Result returned from host
        String url = params[0];
        // 0 means the chain validated; it stays 0 unless a later step sets another code.
        Integer result = 0;

        try {
            URI uri = null;
            try {
                // A malformed URL string is rethrown as MalformedURLException, so it ends up as
                // code 20.
                uri = new URI(url);
            } catch (URISyntaxException e) {
                throw new MalformedURLException(e.getMessage());
            }

            String pro_ = uri.getScheme();
            String host_ = uri.getHost();

            URL url_ = new URL(pro_ + "://" + host_);

            HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url_.openConnection());
            InputStream in = null;
            Certificate[] certificate_server;
            // Reading the input stream completes the connection and its handshake, after which
            // getServerCertificates can return the chain the server sent.
            try {
                in = urlConnection.getInputStream();

                // Checkcert.
                certificate_server = urlConnection.getServerCertificates();
            } finally {
                // The stream is closed and the connection dropped even when reading fails; only
                // the certificate array is used afterwards.
                if (in != null)
                    in.close();
                urlConnection.disconnect();
            }

            // Factory
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            // The certificates keep the order the server sent them, server certificate first, as
            // the path's target.
            CertPath p = certFactory.generateCertPath(Arrays.asList(certificate_server));

            //Validator instance
            CertPathValidator validator = CertPathValidator.getInstance("PKIX");

            KeyStore ks = loadSystemTrustStre();
            PKIXParameters params_cert = createPkixParams(ks);

            PKIXCertPathValidatorResult result_validator = (PKIXCertPathValidatorResult) validator.validate(p, params_cert);

            // Any non-null result leaves the code at 0; a chain that fails validation arrives as
            // CertPathValidatorException, which gives code 40.
            if (result_validator == null)
                result = 1;

        } catch (NoSuchAlgorithmException e) {
            // Codes by cause: 10 missing algorithm, 20 bad URL, 30 certificate parsing, 40
            // untrusted path, 50 other I/O, 60 invalid PKIX parameters. MalformedURLException is
            // caught before IOException, its superclass, so a bad URL keeps its own code.
            result = 10;
            e.printStackTrace();
        } catch (MalformedURLException e) {
            result = 20;
            e.printStackTrace();
        } catch (CertificateException e) {
            result = 30;
            e.printStackTrace();
        } catch (CertPathValidatorException e) {
            result = 40;
            e.printStackTrace();
        } catch (IOException e) {
            result = 50;
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            result = 60;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        delegate.processPinningResult(result);
    }
}
