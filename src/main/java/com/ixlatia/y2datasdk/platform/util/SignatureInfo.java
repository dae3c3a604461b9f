/*
 * Reads the app's first signing certificate and parses it as X.509. It collects the algorithm,
 * public key, serial number, validity window, subject and the MD5, SHA1 and SHA256 fingerprints
 * into a string map, logging each entry. formatColonHex and appendHexByte render the fingerprints
 * as uppercase colon-separated hex.
 */
package com.ixlatia.y2datasdk.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SignatureInfo {

	/**
	 * Any failure is printed and caught, and the map comes back holding whatever entries were put
	 * before it. A null certificate from parseCertificate ends the filling at the first field.
	 */
	public static Map<String, String> getSignatureInfo(final Context context) {
		Map<String, String> data = null;
		try {
			data = new HashMap<String, String>();
			final Signature sign = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];

			byte[] certs = sign.toByteArray();
			X509Certificate x509Cert = parseCertificate(certs);
			data.put("signName", x509Cert.getSigAlgName());
			data.put("pubKey", x509Cert.getPublicKey().toString());
			data.put("serialNumber", x509Cert.getSerialNumber().toString());
			data.put("sigAlgOID", x509Cert.getSigAlgOID());
			// Validity dates are formatted in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			data.put("startTime", sdf.format(x509Cert.getNotBefore()));
			data.put("endTime", sdf.format(x509Cert.getNotAfter()));
			data.put("subjectDN", x509Cert.getSubjectDN().toString());

			data.put("MD5", computeDigest("MD5", certs));
			data.put("SHA1", computeDigest("SHA1", certs));
			data.put("SHA256", computeDigest("SHA256", certs));
			for (Map.Entry<String, String> entry : data.entrySet()) {
				Log.i("ixlatia",String.format("%s=%s", entry.getKey(), entry.getValue()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Returns null when the algorithm name is unavailable or the digest fails.
	 */
	private static String computeDigest(String algName, byte[] encodedCert) {
		String result = null;
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance(algName);
				digest.update(encodedCert);
				result = formatColonHex(digest.digest());
			} catch (Exception e) {
				e.printStackTrace();
			}
		return result;
	}
	
	
	/**
	 * Returns null if the bytes are not a parseable certificate.
	 */
	public static X509Certificate parseCertificate(byte[] rawCert) {
		X509Certificate result = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			result = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(rawCert));
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
    /**
     * Appends the specified byte as a pair of hex characters.
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
      final char[] hexDigits = {

          '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',

          'E', 'F' };
      // Writes the high nibble first, so byte 0xA7 gives "A" then "7". Masking with 0xf0 before
      // the shift keeps the sign bits out of the index.
      buf.append(hexDigits[(b & 0xf0) >> 4]);
      buf.append(hexDigits[b & 0x0f]);
    }


    /**
     * A helper function to convert bytes to a String with each bytes
     * represented by two hex chars and each pair separated by ':'.
     */
    private static String formatColonHex(byte[] bytes) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0, length = bytes.length; i < length; i++) {
        appendHexByte(bytes[i], buf);
        // Puts a separator only between pairs, so three bytes give "AB:CD:EF" with no trailing
        // colon.
        if (i < length - 1) buf.append(":");
      }
      return buf.toString();
    }


}
