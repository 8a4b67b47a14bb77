/*
 * Checks each mode of SignatureChecker.getCertificate against a known certificate. The test loads
 * signer.pem from the test resources, strips the PEM armour and whitespace, and sets the decoded
 * DER bytes as the package's only signature in Robolectric's package manager. Modes 0, 1 and 2
 * give uppercase hex digests of 128, 160 and 256 bits (32, 40 and 64 characters). Mode 3 gives the
 * certificate in base64, mode 4 the installer package name, and mode 5 an empty string.
 */
package com.solsatra.android.ANMP.GloftMOHM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest
{
	@Test
	public void reportsDigestsCertificateAndInstallerOfThePackage() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		InputStream in = getClass().getResourceAsStream("/signer.pem");
		// Removes the BEGIN/END lines and all whitespace, which leaves only the base64 body.
		String base64 = new String(in.readAllBytes()).replaceAll("-----[A-Z ]+-----|\\s", "");
		in.close();
		PackageManager pm = context.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.getDecoder().decode(base64)) };

		// Before any installer is set, mode 4 gives the text "null", not a null reference.
		assertEquals("null", SignatureChecker.getCertificate(context, 4));
		pm.setInstallerPackageName(context.getPackageName(), "com.android.vending");

		assertEquals("5C063AB637E7B239F0F6517ED1305050", SignatureChecker.getCertificate(context, 0));
		assertEquals("C7C05E05F20985B4A17995FEC9D377F5D681920C", SignatureChecker.getCertificate(context, 1));
		assertEquals("91E534FB4EEE147F67923591FFAC2953D5AAA6B1FDD5EE8D09B4B23B1FB96379", SignatureChecker.getCertificate(context, 2));
		assertEquals(base64, SignatureChecker.getCertificate(context, 3));
		assertEquals("com.android.vending", SignatureChecker.getCertificate(context, 4));
		assertEquals("", SignatureChecker.getCertificate(context, 5));
	}
}
