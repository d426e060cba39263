/*
 * Turns strings into uppercase-letter text in two independent ways. compress gzips the UTF-8 bytes
 * and spells each byte as two letters behind an 'X' marker, and decompress reverses that. encode
 * builds a keyed letter cipher that decode reverses. The cipher output is a length header, then a
 * per-character body with a random two-digit value r spliced into its middle, then an optional
 * checksum tail. decode must get the same key as encode, because the key length is folded into the
 * header and the key hash into every body letter.
 */
package org.ralmeza.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字串加密解密與壓縮, 加密結果只限A-Z且可以指定密鑰
 */
public class CompressedStringCodec {
	/**
	 * When true, every failing public method prints its stack trace to System.out before returning
	 * null.
	 */
	public static boolean debug = false;

	// 密鑰轉換
	private static char rotate(char c, int k) {
		// hashKey returns 23 only for a null key, so a shift of 23 means no key and leaves the
		// letter unchanged. Otherwise the offset from 'A' moves forward by k modulo 23: 'C' with k
		// 30 gives (2+30)%23 = 9, 'J'.
		if (k != 23) {
			return (char) (((c - 65 + k) % 23) + 65);
		}
		return c;
	}

	// 密鑰轉換
	private static char rotateWithKey(char c, String key, int sk) {
		if (key != null) {
			int hk = hashKey(key, sk);
			// Undoes rotate by subtracting the same hash and lifting negatives by whole multiples
			// of 23: 'J' with hk 30 gives 9-30 = -21, plus 23 is 2, back to 'C'.
			int s = (c - 65 - hk);
			if (s > 23) {
				s %= 23;
			} else if (s < 0) {
				s += (int) Math.ceil(((double) Math.abs(s)) / 23) * 23;
			}
			return (char) (65 + s);
		}
		return c;
	}

	// 數值縮放為字元
	private static char scaleChar(int rc, int sk) {
		// Inverse of toDigits(char, sk), dividing by the same factor sk%10+1: 776 with sk 37
		// becomes 776/8 = 97.
		return (char) (rc / ((sk % 10) + 1));
	}

	// 取數字長度
	private static int digitCount(int n) {
		return String.valueOf(n).length();
	}

	// 取密鑰定位值
	private static int hashKey(String key, int sk) {
		if (key != null) {
			int hc = 0;
			char h[] = key.toCharArray();
			int size = h.length;
			for (int i = 0; i < size; i++) {
				// The multiplier depends on sk, so encode's random r changes the key hash on every
				// call.
				hc = sk * 31 * hc + h[i];
			}
			hc = Math.abs(hc); // 忽略負值
			// 密鑰太差,調整轉換值避免0-hc, 0+hc字元碼相同
			return (hc > 0 && (hc % 23) == 0) ? (hc - 1) : hc;
		}
		return 23;
	}

	/**
	 * 壓縮字串並轉為A-Z字元, 若壓縮效果差則回傳原字串
	 * 
	 * @param str
	 *            待壓縮的字串
	 * @return 壓縮結果, 失敗回傳null, 空值回傳空字串
	 */
	public static String compress(String str) {
		if (str != null && str.length() > 0) {
			StringBuilder rs = new StringBuilder("");
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				try (GZIPOutputStream gos = new GZIPOutputStream(baos)) {
					gos.write(str.getBytes("UTF-8"));
				}
				byte c[] = baos.toByteArray();
				baos.close();
				// Each gzip byte costs two letters plus the marker, so the original string is kept
				// unless it is at least 2n+1 characters long; a 10-byte gzip result needs 21 or
				// more.
				if ((c.length * 2) + 1 > str.length()) {// 資料太長壓縮效果差
					rs.append(str);
				} else {
					// 標記為壓縮資料
					rs.append("X");
					for (byte b : c) {
						// Adding 128 gives 0..255, so the tens digit becomes 'A'..'Z' and the
						// units digit 'A'..'J'. Byte -128 becomes "AA", and 127 (v 255) becomes
						// "ZF".
						int v = b + 128;// 不為負值
						rs.append((char) ((v / 10) + 65));
						rs.append((char) ((v % 10) + 65));
					}
				}
				return rs.toString();
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace(System.out);
				}
				return null;
			}
		}
		return "";
	}

	public static String encode(String str, String key) {
		return encode(str, key, true);
	}

	/**
	 * 加密
	 * 
	 * @param str
	 *            待編碼的明文
	 * @param key
	 *            密鑰
	 * @param checksum
	 *            是否啟用checksum
	 * @return 若成功編碼則回傳加密後指定格式暗文編,若失敗回傳為null
	 */
	public static String encode(String str, String key, boolean checksum) {
		if (str != null && str.length() > 0) {
			StringBuilder rs = new StringBuilder("");
			try {
				// 處理字串
				int r = (int) (Math.random() * 90 + 10);
				// The header is one letter for the digit count of s, then 'A'+digit for each
				// digit: "abc" with key "k1" gives s 5, header "BF".
				int s = str.length() + ((key != null) ? key.length() : 0);
				int sa = digitCount(s);
				rs.append(String.valueOf((char) (65 + sa)));
				// s長度
				int sd[] = toDigits(s);
				for (int i : sd) {
					rs.append(String.valueOf((char) (65 + i)));
				}
				byte c[] = str.getBytes("UTF-16BE");
				int size = c.length;
				int hk = hashKey(key, r);
				for (int i = 0; i < size; i += 2) {
					byte hi = c[i];
					int lo = c[i + 1];
					// 高位元組為0且低位元組為數字字元
					if (hi == 0 && lo >= 48 && lo <= 57) {
						if (lo >= 48 && lo <= 57) {
							lo -= 48;
							rs.append(rotate(toLetter(lo, r), hk));
						} else {
							int beChr[] = toDigits((char) lo, r);
							rs.append('Z');// 補值字串開頭
							rs.append(toLetter(beChr.length, r));
							for (int d : beChr) {
								d = toLetter(d, r);
								rs.append(rotate((char) d, hk));
							}
						}
					} else {
						// Any other char becomes 'Y', two unrotated length letters, then the
						// digits of hi and lo times r%10+1. With r 37, 'a' (0x0061) gives digits 0
						// and 776, lengths 1 and 3.
						int beChrx[] = toDigits((char) hi, r);
						int beChry[] = toDigits((char) lo, r);
						rs.append('Y');// 高低位元組分別編碼
						rs.append(toLetter(beChrx.length, r));
						rs.append(toLetter(beChry.length, r));
						for (int x : beChrx) {
							x = toLetter(x, r);
							rs.append(rotate((char) x, hk));
						}
						for (int y : beChry) {
							y = toLetter(y, r);
							rs.append(rotate((char) y, hk));
						}
					}
				}
				// 密鑰取值串插入
				rs.insert(1 + sa + str.length() / 2, String.valueOf((char) (65 + (r / 10)))
						+ String.valueOf((char) (65 + (r % 10))));

				// The checksum is hashKey of the plaintext with r, appended least significant
				// digit first and encoded like body digits; a zero hash adds nothing.
				if (checksum) {
					s = hashKey(str, r);
					while (s > 0) {
						rs.append(rotate(toLetter(s % 10, r), hk));
						s /= 10;
					}
				}
				return rs.toString();
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace(System.out);
				}
				return null;
			}
		}
		return "";
	}

	// 取字母值
	private static char toLetter(int i, int r) {
		// Digit 5 with r 37 gives (42%23)+65, 'T'; toIndex reverses this.
		return (char) (((i + r) % 23) + 65);
	}

	/**
	 * 解壓縮由compress產生的字串, 若非壓縮資料則回傳原字串
	 * 
	 * @param str
	 *            待解壓縮的字串
	 * @return 解壓縮結果, 失敗回傳null, 空值回傳空字串
	 */
	public static String decompress(String str) {
		if (str != null && str.length() > 0) {
			try {
				byte c[] = str.getBytes("UTF-8");
				// 確認此字串為壓縮資料
				if (c[0] != 'X') {
					return str;
				}
				int size = c.length;
				byte d[] = new byte[(size - 1) / 2];
				int di = 0;
				for (int i = 1; i < size; i += 2) {
					// Rebuilds tens and units and removes the 128 offset, so "ZF" gives 255-128 =
					// 127.
					d[di++] = (byte) (((c[i] - 65) * 10 + (c[i + 1] - 65)) - 128);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ByteArrayInputStream bais = new ByteArrayInputStream(d);
				try (GZIPInputStream gis = new GZIPInputStream(bais)) {
					byte[] buffer = new byte[256];
					int r;
					while ((r = gis.read(buffer)) >= 0) {
						if (r > 0) {
							baos.write(buffer, 0, r);
						}
					}
				}
				return baos.toString("UTF-8");
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace(System.out);
				}
				return null;
			}
		}
		return "";
	}

	/**
	 * 解密
	 * 
	 * @param str
	 *            待解碼的暗文
	 * @param key
	 *            密鑰
	 * @return 若失敗解碼則回傳為null,反之傳回解密後明文
	 */
	public static String decode(String str, String key) {
		if (str != null && str.length() > 0) {
			StringBuilder rs = new StringBuilder("");
			char ca[] = str.toCharArray();
			for (char cn : ca) {
				// Any character outside 'A'..'Z' rejects the input before parsing.
				if (cn < 65) {
					return null;
				} else if (cn > 90) {
					return null;
				}
			}

			try {
				// Every character is ASCII here, so its letter sits in the low byte b[i+1] and i
				// steps two bytes per character.
				byte b[] = str.getBytes("UTF-16BE");
				int end = b.length;
				int i = 0;
				int a = 0; // 長度數字結束位置
				int rc = 0; // 明文長度
				int ri = 0; // 資料結束位置
				int sa = 0;
				int r = 0; // 密鑰取值
				int hk = 23;
				for (i = 0; i < end; i += 2) {
					if (i == 0) {
						// The digits occupy characters 1..sa, so the byte index a = sa*2 marks the
						// last one.
						sa = b[i + 1] - 65;
						if (sa <= 0) {
							return null;
						}
						a = sa * 2;
					} else if (i < a) {
						rc = (rc * 10) + b[i + 1] - 65;
					} else if (i == a) {
						rc = (rc * 10) + b[i + 1] - 65;
						int checkSa;
						if (key != null) {
							// Removing the key length recovers the plaintext length, so a key of
							// another length misplaces every later position.
							rc -= key.length();
							checkSa = digitCount(rc);
						} else {
							checkSa = sa;
						}
						sa++;
						// 取出插入的密鑰取值串並自資料中移除
						int sk = (sa + (rc / 2)) * 2;
						r = ((b[sk + 1] - 65) * 10 + (b[sk + 3] - 65));
						ri = end - 4;
						for (int x = sk; x < ri; x++) {
							b[x] = b[x + 4];
						}
						hk = hashKey(key, r);
						sa = checkSa;
					} else if (i < ri) {
						int s = i + 1;
						if (b[s] == 'Y') {
							i += 2;
							int highLen = toIndex((char) b[i + 1], r);
							i += 2;
							int lowLen = toIndex((char) b[i + 1], r);
							int high = 0;
							for (int n = 0; n < highLen; n++) {
								i += 2;
								high = high * 10 + toIndex(rotateWithKey((char) b[i + 1], key, r), r);
							}
							int low = 0;
							for (int n = 0; n < lowLen; n++) {
								i += 2;
								low = low * 10 + toIndex(rotateWithKey((char) b[i + 1], key, r), r);
							}
							rs.append((char) (((scaleChar(high, r) & 0xFF) << 8) | (scaleChar(low, r) & 0xFF)));
						} else if (b[s] == 'Z') {
							i += 2;
							int len = toIndex((char) b[i + 1], r);
							int value = 0;
							for (int n = 0; n < len; n++) {
								i += 2;
								value = value * 10 + toIndex(rotateWithKey((char) b[i + 1], key, r), r);
							}
							rs.append(scaleChar(value, r));
						} else {
							// A plain letter is a digit, so un-rotating and un-shifting it gives
							// 0..9, which is appended as that digit.
							rs.append(toIndex(rotateWithKey((char) b[s], key, r), r));
						}
						// Each body token adds one char, so stopping at rc leaves i on the last
						// body letter.
						if (rs.length() == rc) {
							break;
						}
					}
				}
				if (rs.length() == rc) {
					String ds = rs.toString();
					// The shift leaves four stale bytes at the end. A body ending at end-6 means
					// there is no checksum.
					int end2 = end - 6;
					if (i == end2) {
						return ds;
					}
					// 驗證checksum
					int hc = hashKey(ds, r);
					i += 2;
					// The text is accepted only when the hash digits run out exactly at the end of
					// the data.
					for (; hc > 0 && i <= end2; i += 2, hc /= 10) {
						if (rotate(toLetter(hc % 10, r), hk) != b[i + 1]) {
							return null;
						}
					}
					if (hc == 0 && i == end - 4) {
						return ds;
					}
					return null;
				}
				return null;
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace(System.out);
				}
				return null;
			}
		}
		return "";
	}

	// 字元值分解為數字
	private static int[] toDigits(char c, int sk) {
		return toDigits(c * ((sk % 10) + 1));
	}

	private static int[] toDigits(int n) {
		// Gives the digits most significant first: 776 becomes {7, 7, 6}.
		int[] out = new int[digitCount(n)];
		int size = out.length;
		String text = String.valueOf(n);
		for (int i = 0; i < size; i++) {
			n = Integer.parseInt(text.substring(i, i + 1));
			out[i] = n;
		}
		return out;
	}

	// 字串轉陣列索引
	private static int toIndex(char c, int i) {
		int v = c - i;
		// Reverses toLetter: 'T' with r 37 gives 47, then 70, so 5.
		while (v < 65) {
			v += 23;
		}
		return v - 65;
	}
}
