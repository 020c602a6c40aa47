/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * built once in the static block. encode walks the input three bytes at a time, emitting four
 * characters per group and padding the final one or two leftover bytes. decode strips whitespace
 * in place, checks the length and the alphabet, and reverses the mapping. It returns null rather
 * than throwing on malformed input.
 */
package com.pritatra.wood.util;

/**
 * 负责base64的转码和逆转码（转码之后的string可以直接用URLEncoder.encode编码）
 */
public final class Base64 {
	/**
	 * 去掉空白字符，返回剩余字符数
	 */
	private static int stripWhitespace(final char[] l) {
		// Compacts kept characters to the front of the same array; k is their count, and the
		// characters past k are leftovers that callers must ignore.
		int k = 0;
		if (l != null) {
			for (int l1 = 0, i1 = l.length; l1 < i1; ++l1) {
				if (!isWhitespace(l[l1])) {
					l[k++] = l[l1];
				}
			}
		}

		return k;
	}

	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static boolean isPadding(char ch) {
		return ch == '=';
	}

	private static boolean isBase64Char(char ch) {
		// The ch < 128 test keeps the index inside the 128-entry table; '=' maps to -1, so padding
		// fails this test.
		return ch < 128 && decodeTable[ch] != -1;
	}

	/**
	 * Indexed by character code; each value is 0 to 63, or -1 for a character outside the
	 * alphabet.
	 */
	private static final byte[] decodeTable = new byte[128];

	private static final char[] encodeTable = new char[64];

	public static byte[] decode(final String s) {
		byte abyte0[] = null;
		if (s != null) {
			char ec[] = s.toCharArray();
			int k = stripWhitespace(ec);
			// After whitespace removal the length must be a multiple of 4, so 6 remaining
			// characters give null.
			if (k % 4 != 0) {
				abyte0 = null;
			} else {
				int l = k / 4;
				// Empty or whitespace-only input yields an empty array, not null.
				if (l == 0) {
					abyte0 = new byte[0];
				} else {
					byte abyte1[] = new byte[l * 3];
					int i1 = 0;
					int k1 = 0;
					int l1;
					// Decodes every group except the last, since only the last may carry padding;
					// 8 characters give l = 2, so this loop handles one group.
					for (l1 = 0; l1 < l - 1;) {
						char c1 = ec[i1++];
						if (!isBase64Char(c1))
							return null;
						char c2 = ec[i1++];
						if (!isBase64Char(c2))
							return null;
						char c3 = ec[i1++];
						if (!isBase64Char(c3))
							return null;
						char c4 = ec[i1++];
						if (!isBase64Char(c4))
							return null;
						byte byte0 = decodeTable[c1];
						byte byte1 = decodeTable[c2];
						byte byte2 = decodeTable[c3];
						byte byte3 = decodeTable[c4];
						// Each 6-bit value is shifted into place and the byte cast drops the bits
						// above eight.
						abyte1[k1++] = (byte) (byte0 << 2 | byte1 >> 4);
						abyte1[k1++] = (byte) ((byte1 & 0xf) << 4 | byte2 >> 2 & 0xf);
						abyte1[k1++] = (byte) (byte2 << 6 | byte3);
						l1++;
					}

					char c = ec[i1++];
					if (!isBase64Char(c)) {
						abyte0 = null;
					} else {
						char c5 = ec[i1++];
						if (!isBase64Char(c5)) {
							abyte0 = null;
						} else {
							byte byte4 = decodeTable[c];
							byte byte5 = decodeTable[c5];
							c = ec[i1++];
							char c6 = ec[i1++];
							if (isBase64Char(c) && isBase64Char(c6)) {
								byte byte6 = decodeTable[c];
								byte byte7 = decodeTable[c6];
								abyte1[k1++] = (byte) (byte4 << 2 | byte5 >> 4);
								abyte1[k1++] = (byte) ((byte5 & 0xf) << 4 | byte6 >> 2 & 0xf);
								abyte1[k1++] = (byte) (byte6 << 6 | byte7);
								abyte0 = abyte1;
							} else if (isPadding(c) && isPadding(c6)) {
								if ((byte5 & 0xf) != 0) {
									abyte0 = null;
								} else {
									byte abyte3[] = new byte[l1 * 3 + 1];
									System.arraycopy(abyte1, 0, abyte3, 0,
											l1 * 3);
									abyte3[k1] = (byte) (byte4 << 2 | byte5 >> 4);
									abyte1 = abyte3;
									abyte0 = abyte1;
								}
							} else if (isBase64Char(c) && isPadding(c6)) {
								byte byte8 = decodeTable[c];
								if ((byte8 & 3) != 0) {
									abyte0 = null;
								} else {
									byte abyte4[] = new byte[l1 * 3 + 2];
									System.arraycopy(abyte1, 0, abyte4, 0,
											l1 * 3);
									abyte4[k1++] = (byte) (byte4 << 2 | byte5 >> 4);
									abyte4[k1] = (byte) ((byte5 & 0xf) << 4
											| byte8 >> 2 & 0xf);
									abyte1 = abyte4;
									abyte0 = abyte1;
								}
							} else {
								abyte0 = null;
							}
						}
					}
				}
			}
		}
		return abyte0;
	}

	public static String encode(byte abyte0[]) {
		String s = null;
		if (abyte0 == null) {
			s = null;
		} else {
			// The bit count mod 24 leaves 0, 8 or 16 bits: 4 bytes give 32 bits, so k = 1 and j1 =
			// 8, and the output has 8 characters.
			int i1 = abyte0.length * 8;
			if (i1 == 0) {
				s = "";
			} else {
				int j1 = i1 % 24;
				int k = i1 / 24;
				char ac[] = new char[j1 == 0 ? k * 4 : (k + 1) * 4];
				int l = 0;
				int i2 = 0;
				int k1;
				for (k1 = 0; k1 < k; k1++) {
					byte byte0 = abyte0[i2++];
					byte byte1 = abyte0[i2++];
					byte byte2 = abyte0[i2++];
					byte byte3 = (byte) (byte1 & 0xf);
					byte byte4 = (byte) (byte0 & 3);
					// A negative byte sign-extends on >>, and the XOR clears the copied sign bits:
					// for -1, (-1 >> 2) ^ 0xc0 cast to byte gives 63.
					byte byte5 = (byte0 & 0xffffff80) != 0 ? (byte) (byte0 >> 2 ^ 0xc0)
							: (byte) (byte0 >> 2);
					byte byte6 = (byte1 & 0xffffff80) != 0 ? (byte) (byte1 >> 4 ^ 0xf0)
							: (byte) (byte1 >> 4);
					byte byte7 = (byte2 & 0xffffff80) != 0 ? (byte) (byte2 >> 6 ^ 0xfc)
							: (byte) (byte2 >> 6);
					ac[l++] = encodeTable[byte5];
					ac[l++] = encodeTable[byte6 | byte4 << 4];
					ac[l++] = encodeTable[byte7 | byte3 << 2];
					ac[l++] = encodeTable[byte2 & 0x3f];
				}

				// One leftover byte becomes two characters plus "==".
				if (j1 == 8) {
					byte byte8 = abyte0[i2++];
					byte byte10 = (byte) (byte8 & 3);
					byte byte12 = (byte8 & 0xffffff80) != 0 ? (byte) (byte8 >> 2 ^ 0xc0)
							: (byte) (byte8 >> 2);
					ac[l++] = encodeTable[byte12];
					ac[l++] = encodeTable[byte10 << 4];
					ac[l++] = '=';
					ac[l++] = '=';
				} else if (j1 == 16) {
					byte byte9 = abyte0[i2++];
					byte byte11 = abyte0[i2++];
					byte byte13 = (byte) (byte11 & 0xf);
					byte byte14 = (byte) (byte9 & 3);
					byte byte15 = (byte9 & 0xffffff80) != 0 ? (byte) (byte9 >> 2 ^ 0xc0)
							: (byte) (byte9 >> 2);
					byte byte16 = (byte11 & 0xffffff80) != 0 ? (byte) (byte11 >> 4 ^ 0xf0)
							: (byte) (byte11 >> 4);
					ac[l++] = encodeTable[byte15];
					ac[l++] = encodeTable[byte16 | byte14 << 4];
					ac[l++] = encodeTable[byte13 << 2];
					ac[l++] = '=';
				}
				s = new String(ac);
			}
		}
		return s;
	}

	public Base64() {
		super();
	}

	static {
		// Entries not filled in below stay -1 and mark invalid characters.
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}

		// Fills the standard alphabet: upper-case letters, then lower-case letters, then digits,
		// then '+' and '/'.
		int k = 90;
		do {
			if (k < 65)
				break;
			decodeTable[k] = (byte) ((k - 65) + 0);
			k--;
		} while (true);
		k = 122;
		do {
			if (k < 97)
				break;
			decodeTable[k] = (byte) ((k - 97) + 26);
			k--;
		} while (true);
		k = 57;
		do {
			if (k < 48)
				break;
			decodeTable[k] = (byte) ((k - 48) + 52);
			k--;
		} while (true);
		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for (int l = 0; l <= 25; l++) {
			encodeTable[l] = (char) (65 + l);
		}

		int i1 = 26;
		int j = 0;
		do {
			if (i1 > 51)
				break;
			encodeTable[i1] = (char) (97 + j);
			i1++;
			j++;
		} while (true);
		int j1 = 52;
		int k1 = 0;
		do {
			if (j1 > 61)
				break;
			encodeTable[j1] = (char) (48 + k1);
			j1++;
			k1++;
		} while (true);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}
}
