/*
 * Block cipher over arrays of 32-bit words, with hex-string wrappers around it. encryptToHex packs
 * the default-charset bytes little-endian into words, appends the byte length as an extra word,
 * enciphers with the key words, and hex-encodes the result. decryptFromHex reverses each step, and
 * toByteArray uses the recovered length word to trim the padding.
 */
package com.cn21.util;

public final class XxteaCipher {
	
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private XxteaCipher () {
		
	}
	
	public static String encryptToHex(String str, String key) {
		
		// Only four key words are indexed (p & 3 ^ e stays in 0..3), so key bytes past the
		// sixteenth have no effect and shorter keys are zero-filled.
		byte[] ciphertext = XxteaCipher.encrypt(str.getBytes(), key.getBytes());
		String hexciphertext = new String(XxteaCipher.bytesToHex(ciphertext));
		
		return hexciphertext;
		
	}
	
	public static String decryptFromHex(String str, String key) {
		
		String plaintext = null;
	
		try {
			
			byte[] ciphertext = XxteaCipher.hexToBytes(str.toCharArray());
			// Bad hex throws from hexToBytes, and a rejected length makes decrypt return null,
			// which the String constructor rejects. Both are caught, leaving plaintext null.
			plaintext = new String(XxteaCipher.decrypt(ciphertext, key.getBytes()));
			
		} catch (RuntimeException e) {
			
			e.printStackTrace();
		
		}
		
		return plaintext;
		
	}

	public static byte[] encrypt(byte[] ori, byte[] sec) {
		
		return (ori.length == 0) ? ori : toByteArray(encipher(toIntArray(ori, true), toIntArray(sec, false)), false);
		
	}

	public static byte[] decrypt(byte[] ori, byte[] sec) {
		
		return (ori.length == 0) ? ori : toByteArray(decipher(toIntArray(ori, false), toIntArray(sec, false)), true);
		
	}


	public static int[] encipher(int[] v, int[] k) {
		
		int y, z, sum;
		int p, rounds, e;
		//以变量 n 表示明文数组长度减 1
		int n = v.length - 1;
		
		// A single word is returned unchanged. encrypt never hits this for non-empty input, since
		// the length word makes at least two words.
		if (n < 1) {
			
			return v;
		
		}
		
		if (k.length < 4) {
			
			int[] key = new int[4];
			
			System.arraycopy(k, 0, key, 0, k.length);
			
			k = key;
		
		}
		
		z = v[n];
		y = v[0];
		//循环压缩的次数rounds
		rounds = 6 + 52 / (n + 1);
		sum = 0;
		
		while (rounds-- > 0) {
			
			sum -= 0x61C88647;
			e = (sum >>> 2) & 3;
			
			for (p = 0; p < n; p++) {
				
				y = v[p + 1];
				z = v[p] += (z ^ k[p & 3 ^ e]) + (y ^ sum) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
				
			}
			
			y = v[0];
			z = v[n] += (z ^ k[p & 3 ^ e]) + (y ^ sum) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
			
		}
		
		return v;
	}

	public static int[] decipher(int[] v, int[] k) {
		
		int y, z, sum;
		int p, rounds, e;
		int n = v.length - 1;
		
		if (n < 1) {
			
			return v;
		
		}
		
		if (k.length < 4) {
			
			int[] key = new int[4];
			
			System.arraycopy(k, 0, key, 0, k.length);
			
			k = key;
		
		}
		
		z = v[n];
		y = v[0];
		rounds = 6 + 52 / (n + 1);
		// Starts sum where the last encryption round left it, with int overflow wrapping, and
		// steps back to 0 so the rounds are undone in reverse.
		sum = -0x61C88647 * rounds;
		
		while (sum != 0) {
			
			e = (sum >>> 2) & 3;
			
			for (p = n; p > 0; p--) {
				
				z = v[p - 1];
				y = v[p] -= (z ^ k[p & 3 ^ e]) + (y ^ sum) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
				
			}
			
			z = v[n];
			y = v[0] -= (z ^ k[p & 3 ^ e]) + (y ^ sum) ^ ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4));
			sum += 0x61C88647;
			
		}
		
		return v;
		
	}
	
	private static int[] toIntArray(byte[] ori, boolean r) {
		
		// Rounds up to whole words: 5 bytes give 2 words, and 8 bytes also give 2.
		int len = (ori.length & 3) == 0 ? ori.length >>> 2 : (ori.length >>> 2) + 1;
		int[] tgt;
		
		if (r) {
			
			tgt = new int[len + 1];
			tgt[len] = ori.length;
		
		} else {
			
			tgt = new int[len];
		
		}
		
		len = ori.length;
		
		for (int i = 0; i < len; i++) {
			
			// Byte i goes into word i/4 at bit offset 8*(i%4), so byte 5 fills bits 8-15 of word
			// 1.
			tgt[i >>> 2] |= (ori[i] & 0xff) << ((i & 3) << 3);
		
		}
		
		return tgt;
		
	}

	private static byte[] toByteArray(int[] ori, boolean r) {
		
		int i, len = ori.length << 2;
		byte[] tgt;
		
		if (r) {
			
			i = ori[ori.length - 1];
			
			// A stored length that is negative or reaches into the length word itself means the
			// data did not decrypt consistently, so null is returned.
			if (i < 0 || i > len - 4) {
				
				return null;
			
			}
			
			// Keeps only the stored byte count, dropping the zero padding and the length word.
			len = i;
		
		}
		
		tgt = new byte[len];
		
		for (i = 0; i < len; i++) {
			
			tgt[i] = (byte) ((ori[i >>> 2] >>> ((i & 3) << 3)) & 0xff );
		
		}
		
		return tgt;
		
	}
	
	public static byte[] hexToBytes(char[] str)
		throws RuntimeException {
		
			int l = str.length;
			
			if ((l & 1) != 0) {
				
				throw new RuntimeException("Odd number of characters.");
			
			}
			
			byte[] out = new byte[l >> 1];
			
			for (int i = 0, j = 0; j < l; i++) {
				
				// Each pair of characters forms one byte, high nibble first, so "a3" gives 0xa3.
				int f = hexDigitValue(str[j], j) << 4;
				
				f |= hexDigitValue(str[++j], j);
				j++;
				out[i] = (byte) (f & 0xff);
			
			}
			
			return out;
	
	}
	
	public static char[] bytesToHex(byte[] str) {
		
			int l = str.length;
			char[] out = new char[l << 1];
			
			for (int i = 0, j = 0; i < l; i++) {
				
				// Masking before the shift clears the sign extension of negative bytes, keeping
				// the index in 0..15.
				out[j++] = HEX_DIGITS[(0xF0 & str[i]) >>> 4];
				out[j++] = HEX_DIGITS[0x0F & str[i]];
			
			}
			
			return out;
	
	}
	
	protected static int hexDigitValue(char c, int index)
		throws RuntimeException {
		
			int r = Character.digit(c, 16);
			
			if (r == -1) {
				
				throw new RuntimeException(new StringBuilder().append("Illegal hexadecimal charcter ").append(c).append(" at index ").append(index).toString());
			
			}
			
			return r;
	
	}

}
