package nordeto.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short messages under an ephemeral key given as 64 hex digits (a SHA-256 hash): AES-256
 * in GCM mode with a fresh 12-byte nonce, written as hex of nonce followed by ciphertext.
 */
public class EphemeralCrypto {
	private static final SecureRandom random = new SecureRandom();

	public static String encrypt(String hexKey, String plaintext) {
		try {
			byte[] nonce = new byte[12];
			random.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// 64 hex digits give 32 bytes, so AES-256; other byte lengths fail in init as
			// IllegalStateException, while odd-length or non-hex keys throw
			// IllegalArgumentException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(hexKey), "AES"), new GCMParameterSpec(128, nonce));
			byte[] ct = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
			// Layout is 12 nonce bytes, then ciphertext with the 16-byte tag; a 5-byte plaintext
			// gives 33 bytes, 66 hex digits.
			byte[] out = new byte[nonce.length + ct.length];
			System.arraycopy(nonce, 0, out, 0, nonce.length);
			System.arraycopy(ct, 0, out, nonce.length, ct.length);
			return toHex(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The plaintext, or null when the data was not encrypted under this key.
	 */
	public static String decrypt(String hexKey, String encryptedHex) {
		try {
			byte[] in = hex(encryptedHex);
			// Anything shorter than nonce plus tag cannot decrypt.
			if (in.length < 12 + 16) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(hexKey), "AES"), new GCMParameterSpec(128, in, 0, 12));
			return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// A wrong key, altered data or bad hex all return null here.
			return null;
		}
	}

	private static byte[] hex(String s) {
		if (s.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// A negative byte prints unsigned, so -1 gives "ff".
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
