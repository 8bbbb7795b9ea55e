/*
 * Signs and verifies JSON payloads and derives a device identifier. From API level 18, init
 * creates an RSA key pair in the Android keystore under ALIAS if none exists, and signing and
 * verifying use SHA256withRSA with that pair; below that level a salted SHA-1 digest is used in
 * place of a signature. init should run before signBase64 so the key pair exists, because
 * signJBMR2 returns null without it. Checked exceptions are logged through Timber and end as a
 * null signature or a false verification.
 */
package com.quarovel.selfie.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.quarovel.selfie.app.SelfieApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.security.auth.x500.X500Principal;

import org.json.JSONObject;

import timber.log.Timber;

public class SecHelper {

	private static final String LOG_MESSAGE = "error";
	private static final String TAG = SecHelper.class.getSimpleName();
	/**
	 * signBase64 and verifyBase64 branch on this level the same way, so a signature made on one
	 * path only verifies on the same path.
	 */
	private static final int VERSION_WITH_KEYSTORE = Build.VERSION_CODES.JELLY_BEAN_MR2;
	private static final String KEY_STORE = "AndroidKeyStore";
	private static final String ALIAS = "selfie";
	public static final String PASSWORD = "password";
	private static final String SALT = "SelfieSimpleSalt";
	/**
	 * Set only after init has read the key pair back without a checked exception; it stays false
	 * below API level 18.
	 */
	private static boolean initialized;

	public static void init() {

		if (Build.VERSION.SDK_INT < VERSION_WITH_KEYSTORE) {
			return;
		}

		try {
			KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
			keyStore.load(null);

			// check if alias is present
			if (!keyStore.containsAlias(ALIAS)) {
				Timber.d("init: could not find alias - generating key");
				generateKey(ALIAS, keyStore);
			}

			// Reading the entry back and building a KeyPair confirms that the stored key, freshly
			// generated or not, is a usable private key entry.
			KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(ALIAS, null);

			KeyPair pair = new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());
			Timber.d("init: keyPair public format = %s", pair.getPublic().getFormat());

			initialized = true;
		} catch (KeyStoreException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (CertificateException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (UnrecoverableEntryException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (IOException e) {
			Timber.e(e, LOG_MESSAGE);
		}
	}

	public static void generateKey(String alias, KeyStore ks) {
		KeyPairGenerator kpg;

		// The self-signed certificate is valid from now until one year later.
		Calendar calendar = Calendar.getInstance();
		Date before = calendar.getTime();
		calendar.add(Calendar.YEAR, 1);
		Date after = calendar.getTime();

		try {
			kpg = KeyPairGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_RSA,
					KEY_STORE);

			//noinspection InlinedApi
			if (Build.VERSION.SDK_INT < VERSION_WITH_KEYSTORE) {
				return;
			}

			// The certificate has serial number 1 and a subject built from the ALIAS constant,
			// while the key pair is stored under the alias argument.
			KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(SelfieApp.INSTANCE)
					.setAlias(alias)
					.setStartDate(before)
					.setEndDate(after)
					.setSerialNumber(BigInteger.valueOf(1))
					.setSubject(new X500Principal("CN=" + ALIAS));

			KeyPairGeneratorSpec spec = builder.build();
			kpg.initialize(spec);
			// The provider stores the generated pair in the keystore under the alias, so the
			// returned KeyPair is not kept.
			kpg.generateKeyPair();
		} catch (InvalidAlgorithmParameterException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (NoSuchProviderException e) {
			Timber.e(e, LOG_MESSAGE);
		}
	}

	public static String signBase64(JSONObject object) {
		// Signs the exact UTF-8 bytes of object.toString(), so a verifier must pass that same
		// string to verifyBase64.
		byte[] input = object.toString().getBytes(Charset.forName("UTF-8"));
		byte[] signature = null;

		if (Build.VERSION.SDK_INT >= VERSION_WITH_KEYSTORE) {
			signature = signJBMR2(input);
		} else {
			signature = hash(input);
		}

		// Null when the keystore entry is missing, a checked exception occurred, or SHA-1 is
		// unavailable.
		if (signature == null) {
			return null;
		}

		// NO_WRAP keeps the Base64 text on one line, matching the flag verifyBase64 decodes with.
		String base64 = Base64.encodeToString(signature, Base64.NO_WRAP);
		Timber.d("signBase64: signature = %s", base64);

		return base64;
	}

	private static byte[] hash(byte[] input) {
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, "hash: no such algorith exception");
			return null;
		}

		// Input bytes come first and salt bytes after. Example: the two-byte input {} plus the 16
		// salt bytes gives an 18-byte buffer, SHA-1 returns 20 bytes, and Base64 turns those into
		// 28 characters.
		byte[] salt = getSaltBytes();
		byte[] resultByte = new byte[input.length + salt.length];
		System.arraycopy(input, 0, resultByte, 0, input.length);
		System.arraycopy(salt, 0, resultByte, input.length, salt.length);
		return digest.digest(resultByte);
	}

	public static boolean verifyBase64(String json, String signature) {
		Timber.d("verifyBase64: signature = %s", signature);

		final byte[] input =
				json.getBytes(Charset.forName("UTF-8"));
		byte[] signatureBytes = Base64.decode(signature, Base64.NO_WRAP);
		if (Build.VERSION.SDK_INT >= VERSION_WITH_KEYSTORE) {
			return verifyJBMR2(input, signatureBytes);
		} else {
			return verifyHash(input, signatureBytes);
		}
	}

	private static byte[] getSaltBytes() {
		return SALT.getBytes(Charset.forName("UTF-8"));
	}

	private static boolean verifyHash(byte[] input, byte[] signatureBytes) {
		// Recomputes the salted digest and compares it byte for byte with the decoded signature.
		byte[] hash = hash(input);
		Timber.d("verifyHash: %s", Base64.encodeToString(hash, Base64.NO_WRAP));
		return Arrays.equals(signatureBytes, hash);
	}

	private static byte[] signJBMR2(byte[] input) {
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");

			// Weird artifact of Java API.  If you don't have an InputStream to load, you still need
			// to call "load", or it'll crash.
			ks.load(null);

			// Load the key pair from the Android Key Store
			KeyStore.Entry entry = ks.getEntry(ALIAS, null);

			// Also covers a missing alias, where getEntry returns null.
			if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
				Timber.w("Not an instance of a PrivateKeyEntry");
				return null;
			}

			// Signs with the private key. verifyJBMR2 checks against the certificate of the same
			// keystore entry, so these signatures only verify against this device's key pair.
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());

			s.update(input);
			byte[] signature = s.sign();
			return signature;
		} catch (KeyStoreException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (CertificateException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (InvalidKeyException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (IOException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (SignatureException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (UnrecoverableEntryException e) {
			Timber.e(e, LOG_MESSAGE);
		}

		return null;
	}

	public static boolean verifyJBMR2(byte[] input, byte[] signature) {
		try {
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");

			// Weird artifact of Java API.  If you don't have an InputStream to load, you still need
			// to call "load", or it'll crash.
			ks.load(null);

			// Load the key pair from the Android Key Store
			KeyStore.Entry entry = ks.getEntry(ALIAS, null);

			if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
				Timber.w("Not an instance of a PrivateKeyEntry");
				return false;
			}

			Signature s = Signature.getInstance("SHA256withRSA");
			// The certificate supplies the public half of the pair that signed.
			s.initVerify(((KeyStore.PrivateKeyEntry) entry).getCertificate());

			s.update(input);
			return s.verify(signature);
		} catch (KeyStoreException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (CertificateException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (InvalidKeyException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (NoSuchAlgorithmException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (IOException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (SignatureException e) {
			Timber.e(e, LOG_MESSAGE);
		} catch (UnrecoverableEntryException e) {
			Timber.e(e, LOG_MESSAGE);
		}

		return false;
	}


	public static String getDeviceID(Context context) {
		// we simply use the serial and android_id and create a md5 hash
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String serialId = Build.SERIAL;

		StringBuilder builder = new StringBuilder();
		// An Android ID of two characters or fewer is ignored.
		if (androidId != null && androidId.length() > 2) {
			builder.append(androidId);
		}

		// Build.UNKNOWN marks a serial that is not available, so it is left out.
		if (serialId != null && !serialId.equals(Build.UNKNOWN)) {
			builder.append(serialId);
		}

		String toHash = builder.toString();

		// With neither value usable the result is an empty string; a null result only comes from
		// the encoding failure below.
		if (TextUtils.isEmpty(toHash)) {
			return "";
		} else {
			UUID uuid;

			try {
				// The same input always yields the same name-based UUID, so the ID stays stable
				// while the Android ID and serial do. For example, if only an Android ID is
				// present, the UUID comes from that string alone and prints as 36 characters with
				// hyphens.
				uuid = UUID.nameUUIDFromBytes(toHash.getBytes("utf8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}

			return uuid.toString();
		}
	}
}
