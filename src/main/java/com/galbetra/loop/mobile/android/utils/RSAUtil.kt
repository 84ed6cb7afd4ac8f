/*
 * Turns a frame-supplied public key text into an RSA key and encrypts a string with PKCS#1 v1.5
 * padding, returning Base64 text. Every failure collapses to an empty string.
 */
package com.galbetra.loop.mobile.android.utils

import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts short strings with the RSA public key the frame sends during setup.
 */
object RSAUtil {

    private const val TAG = "RSAUtil"
    private const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"

    /**
     * publicKey is the Base64 of an X.509 SubjectPublicKeyInfo, with or without PEM header lines.
     * Returns the Base64 (no line breaks) of the encrypted UTF-8 bytes of data, or "" when the key
     * can't be read.
     */
    fun getEncryptedString(data: String, publicKey: String): String {
        return try {
            // Strips lines such as -----BEGIN PUBLIC KEY----- and all whitespace, so the decoder
            // gets bare Base64.
            val keyBase64 = publicKey
                .replace(Regex("-----(BEGIN|END)[A-Z ]*-----"), "")
                .replace(Regex("\\s"), "")
            val keySpec = X509EncodedKeySpec(Base64.decode(keyBase64, Base64.DEFAULT))
            val key = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            // PKCS#1 v1.5 padding limits the input to the key's byte length minus 11, e.g. 245
            // bytes for a 2048-bit key. Longer data throws here and also ends in the empty result.
            Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e(TAG, "Could not encrypt with the frame's public key", e)
            ""
        }
    }
}
