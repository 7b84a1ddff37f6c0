/*
 * Checks whether fingerprint login can be used and, if it can, prepares an AES key in the Android
 * key store and a cipher bound to it. It then runs a fingerprint scan and passes the result to a
 * listener. checkFingerprint is the static entry point: it tests API level, hardware, permission,
 * enrolled fingerprints and a secure lock screen, then calls generateKey and initCipher in that
 * order, returning null when a step fails. A caller can wrap the returned cipher in a CryptoObject
 * and pass it to startAuth, which registers this object as the system callback. Only recognised
 * and rejected scans reach the listener; error and help events do nothing.
 */
package fr.cyralin.grandeecole.fingerprint;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class GEFingerprintHandler extends FingerprintManager.AuthenticationCallback {
	private OnFingerprintHandlerListener onFingerprintHandlerListener;
	private Context context;
	/**
	 * Key store alias. generateKey creates the key under this name and initCipher reads it back,
	 * so both must use the same value.
	 */
	private static final String KEY_NAME = "FINGERPRINT_KEY";

	public interface OnFingerprintHandlerListener {
		void success(GEFingerprintHandler fingerprintHandler);
		void failed(GEFingerprintHandler fingerprintHandler);
	}

	public void setOnFingerprintHandlerListener(OnFingerprintHandlerListener onFingerprintHandlerListener) {
		this.onFingerprintHandlerListener = onFingerprintHandlerListener;
	}

	public GEFingerprintHandler(Context context) {
		this.context = context;
	}

	/**
	 * Without the fingerprint permission it returns before authenticate, so no callback and no
	 * listener call follow.
	 */
	public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
		CancellationSignal cancellationSignal = new CancellationSignal();
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, GEFingerprintHandler.this, null);
	}

	// AuthenticationCallback

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {

	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

	}

	/**
	 * The framework calls this when a finger was read but not recognised. The scan keeps running,
	 * so this can fire several times before a success.
	 */
	@Override
	public void onAuthenticationFailed() {
		if (onFingerprintHandlerListener != null) {
			onFingerprintHandlerListener.failed(this);
		}
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
		if (onFingerprintHandlerListener != null) {
			onFingerprintHandlerListener.success(this);
		}
	}

	// Static

	public static Cipher checkFingerprint(final Context context) {
		KeyguardManager keyguardManager;
		FingerprintManager fingerprintManager;
		KeyStore keyStore = null;
		Cipher cipher = null;
		// FingerprintManager exists only from API 23, so on older systems the method returns null
		// straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

			if (keyguardManager != null && fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
					// Permission not granted: no cipher is returned
				} else {
					// Both checks must pass before any key is made; otherwise the cipher stays
					// null.
					if (fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()) {
						try {
							keyStore = generateKey();
						} catch (FingerprintException e) {
							e.printStackTrace();
						}
						// A key that could not be made gives no cipher, as when fingerprints are off
						if (keyStore != null) {
							cipher = initCipher(keyStore);
						}
					}
				}
			}
		}
		return cipher;
	}

	/**
	 * Generates a new AES key under KEY_NAME in AndroidKeyStore on every call and returns the
	 * loaded store, or null on any key store or generator error. The key uses CBC with PKCS7
	 * padding and requires user authentication, so a cipher built on it needs a successful scan
	 * before use.
	 */
	private static KeyStore generateKey() throws FingerprintException {
		KeyStore keyStore = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				KeyGenerator keyGenerator = null;

				keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

				// The store must be loaded before use; AndroidKeyStore takes no input stream,
				// hence null.
				keyStore.load(null);
				keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
				keyGenerator.generateKey();
			} catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
				e.printStackTrace();
				keyStore = null;
			}
		}
		return keyStore;
	}

	private static Cipher initCipher(final KeyStore keyStore) {
		Cipher cipher = null;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// Builds "AES/CBC/PKCS7Padding", which must match the block mode and padding set
				// when the key was generated, or init is refused.
				cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
				try {
					keyStore.load(null);

					SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
					cipher.init(Cipher.ENCRYPT_MODE, key);

				} catch (KeyPermanentlyInvalidatedException e) {
					// A permanently invalidated key, for example after a new fingerprint is
					// enrolled or the lock screen is removed, yields null instead of an exception.
					// checkFingerprint then returns null as when fingerprints are unavailable.
					cipher = null;
				} catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
						| NoSuchAlgorithmException | InvalidKeyException e) {
					// Any other init error leaves initCipher as an unchecked exception, which
					// checkFingerprint does not catch.
					throw new RuntimeException("Failed to init Cipher", e);
				}

			} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
				throw new RuntimeException("Failed to get Cipher", e);
			}
		}
		return cipher;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing GEFingerprintHandler.
	 */
	public class FingerprintException extends Exception {
		public FingerprintException(Exception e) {
			super(e);
		}
	}
}
