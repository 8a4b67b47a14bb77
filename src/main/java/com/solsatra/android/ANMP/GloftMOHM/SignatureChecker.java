/*
 * Reports how this package was signed and installed, as a string chosen by an integer code: a hex
 * digest of the first signing certificate, that certificate in Base64, or the installer package
 * name. getCertificate stores the context in a static field that the other public methods read, so
 * it must be called first. A missing package or unknown digest algorithm gives the text "null"
 * rather than a null reference.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.solsatra.android.ANMP.GloftMOHM.GLUtils.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
	/**
	 * Set only by getCertificate; the lookups throw if it has never been set.
	 */
	private static Context appContext;

	/**
	 * Codes 0 to 2 choose MD5, SHA1 or SHA256, 3 gives the Base64 certificate and 4 the installer.
	 * Any other code returns an empty string.
	 */
	public static String getCertificate(Context context, int algoType) {
		appContext = context;

		String fingerprint = "";
		switch (algoType) {
		case 0:
			fingerprint = getCertificateFingerprint("MD5");
			break;
		case 1:
			fingerprint = getCertificateFingerprint("SHA1");
			break;
		case 2:
			fingerprint = getCertificateFingerprint("SHA256");
			break;
		case 3:
			fingerprint = getPemCertificate();
			break;
		case 4:
			fingerprint = getInstallerPackage();
			break;
		}
		return fingerprint;
	}

	/**
	 * Takes the first signature of the fixed package, parses it as an X.509 certificate and
	 * digests its DER encoding.
	 */
	public static String getCertificateFingerprint(String algorithm) {
		PackageInfo packageInfo;
		String fingerPrint = null;

		try {
			packageInfo = appContext.getPackageManager().getPackageInfo(
					"com.solsatra.android.ANMP.GloftMOHM",
					PackageManager.GET_SIGNATURES);

			Signature[] signatures = packageInfo.signatures;
			byte[] cert = signatures[0].toByteArray();

			InputStream input = new ByteArrayInputStream(cert);

			CertificateFactory cf = null;
			try
			{

				cf = CertificateFactory.getInstance("X509");
			}
			catch (CertificateException e)
			{
				e.printStackTrace();
			}
			X509Certificate c = null;
			try
			{
				c = (X509Certificate) cf.generateCertificate(input);
			} catch (CertificateException e1)
			{
				e1.printStackTrace();
			}

			try
			{
				MessageDigest md = MessageDigest.getInstance(algorithm);

				byte[] publickey = md.digest(c.getEncoded());
				fingerPrint = byte2HexFormatted(publickey);

			} catch (NoSuchAlgorithmException e1)
			{
				e1.printStackTrace();
			} catch (CertificateEncodingException e)
			{
				e.printStackTrace();
			}
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return (null == fingerPrint) ? "null" : fingerPrint;
	}

	/**
	 * Turns each byte into two uppercase hex digits; for example, {0x0A, (byte)0xFF} gives "0AFF".
	 * A negative byte such as -1 gives "ffffffff", and only the last two digits are kept.
	 */
	private static String byte2HexFormatted(byte[] arr)
	{
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++)
		{
			String cur = Integer.toHexString(arr[i]);
			int length = cur.length();
			if (length == 1)
			{
				cur = "0" + cur;
			}
			if (length > 2)
			{
				cur = cur.substring(length - 2, length);
			}
			str.append(cur.toUpperCase());
			if (i < (arr.length - 1))
			{
				str.append(':');
			}
		}

		// The colons added above are stripped here, so the result is plain hex and an empty array
		// gives "".
		return str.toString().replaceAll(":", "");
	}


	/**
	 * Base64 of the first signature's raw bytes, with no header or footer lines added.
	 */
	public static String getPemCertificate() {
		PackageInfo packageinfo = null;
		String base64String = null;
		try {
			packageinfo = appContext.getPackageManager().getPackageInfo(
					"com.solsatra.android.ANMP.GloftMOHM",
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageinfo.signatures;
			base64String = new String(Base64Coder.encode(signatures[0].toByteArray()));
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return (null == base64String) ? "null" : base64String;
	}

	/**
	 * Gives "null" when the package manager has no installer name recorded for the package.
	 */
	public static String getInstallerPackage() {
		String installer = appContext.getPackageManager().getInstallerPackageName("com.solsatra.android.ANMP.GloftMOHM");
		return (null == installer) ? "null" :  installer;
	}
}
