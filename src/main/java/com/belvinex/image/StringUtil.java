package com.belvinex.image;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    public static String escapeUnicode(String original) {
    	   char[] chars = original.toCharArray();
    	   StringBuilder stringBuilder = new StringBuilder();
    	   for (int i = 0; i < chars.length; i++) {
    	       stringBuilder.append(escapeChar(chars[i]));
    	   }
    	   return stringBuilder.toString();
    	   }

    	private static String escapeChar(char ch) {
    	   if (ch > 255) {
    	       StringBuilder builder = new StringBuilder();
    	       builder.append("\\u");
    	       String hex = Integer.toHexString(ch >> 8);
    	       if (hex.length() == 1) {
    	           builder.append('0');
    	           }
    	       builder.append(hex);
    	       hex = Integer.toHexString(ch & 0xFF);
    	       if (hex.length() == 1) {
    	           builder.append('0');
    	           }
    	       builder.append(hex);
    	       return builder.toString();
    	       } else {
    	       return Character.toString(ch);
    	       }
    	}

    	public static String unescapeUnicode(String asciiString) {
    	   StringBuilder builder = new StringBuilder();
    	   int nextStartIndex = 0;
    	   int indexOfEscape = asciiString.indexOf("\\u");
    	   while (indexOfEscape != -1) {
    	       builder.append(asciiString.substring(nextStartIndex, indexOfEscape));
    	       // Each escape takes exactly six characters. A shorter tail throws
    	       // IllegalArgumentException, and non-hex digits throw NumberFormatException from
    	       // parseUnicodeChar. Hex is read in either case, so the lowercase output of
    	       // escapeUnicode decodes back.
    	       builder.append(parseUnicodeChar(asciiString.substring(indexOfEscape, Math.min(indexOfEscape + 6, asciiString.length()))));
    	       nextStartIndex =  indexOfEscape + 6;
    	       indexOfEscape = asciiString.indexOf("\\u", nextStartIndex);
    	   }
    	   builder.append(asciiString.substring(nextStartIndex));
    	   return builder.toString();
    	}

    	private static char parseUnicodeChar(String unicodeChar) {
    	   if (unicodeChar.length() != 6) {
    	       throw new IllegalArgumentException(
    	               "Ascii string of a native character must be 6 character.");
    	   }
    	   if (!"\\u".equals(unicodeChar.substring(0, 2))) {
    	       throw new IllegalArgumentException("Ascii string of a native character must start with \"\\u\".");
    	   }
    	   int code = 0;
    	   code += Integer.parseInt(unicodeChar.substring(2, 4), 16) << 8;
    	   code += Integer.parseInt(unicodeChar.substring(4, 6), 16);
    	   return (char) code;
    	}

	/**
	 * 解码HTML转义字符
	 */
	public static String decodeHtmlEntities(String s, char defaultChar) {
		// Only numeric references such as "&#65;" and "&#x41;" are decoded. Named ones like
		// "&amp;" are copied unchanged.
		StringBuffer result = new StringBuffer();
		int startIndex = 0;
		while (startIndex < s.length()) {
			int entityStartIndex = s.indexOf("&#", startIndex);
			if (entityStartIndex == -1) {
				result.append(s.substring(startIndex));
				break;
			} else {
				result.append(s.substring(startIndex, entityStartIndex));
			}
			// The code is everything up to the next ';', so "&#12 x;" is one reference that fails
			// to parse and becomes a single defaultChar.
			int entityEndIndex = s.indexOf(";", entityStartIndex);
			// An "&#" with no later ';' is copied verbatim, along with the rest of the string.
			if (entityEndIndex == -1) {
				result.append(s.substring(entityStartIndex));
				break;
			}
			String code = s.substring(entityStartIndex + 2, entityEndIndex);
			try {
				int radix = 10;
				if (code.startsWith("x") || code.startsWith("X")) {
					radix = 16;
					code = code.substring(1);
				}
				int charCode = Integer.parseInt(code, radix);
				// appendCodePoint writes a code point above 0xFFFF as a surrogate pair, so one
				// reference may add two chars.
				result.appendCodePoint(charCode);
			} catch (IllegalArgumentException e) {
				// A reference whose digits do not parse in the chosen radix, or that names no code
				// point, becomes defaultChar.
				result.append(defaultChar);
			}
			startIndex = entityEndIndex + 1;
		}
		return result.toString();
	}

	public static String md5(String original) {
		// The digest covers original.getBytes() in the platform default charset, and its 16 bytes
		// become 32 hex chars. If MD5 is unavailable, the input itself is returned.
		String hash = original;
		try {
			MessageDigest md5 = MessageDigest
					.getInstance("MD5");
			hash = toHex(md5.digest(original.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			// ignore
		}
		return hash;
	}

	// 字节转换为16进制
	private static String toHex(byte[] bytes) {
		StringBuilder md5StrBuff = new StringBuilder("");
		if (bytes == null || bytes.length <= 0) {
			return null;
		} else {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, which prints as
				// "ff". A value under 16, such as 10, gets a leading zero and prints as "0a".
				int v = bytes[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					md5StrBuff.append(0);
				}
				md5StrBuff.append(hv);
			}
			return md5StrBuff.toString();
		}
	}

	public static int parseIntOrDefault(String intString, int defaultValue) {
		int result = defaultValue;
		try {
			// Any failure returns defaultValue. This includes null, blank or out-of-range text
			// such as "2147483648".
			result = Integer.parseInt(intString);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	public static float parseFloatOrDefault(String floatString, float defaultValue) {
		float result = defaultValue;
		try {
			// Float.parseFloat trims surrounding whitespace, unlike the Integer and Long parsers,
			// so " 1.5 " parses here.
			result = Float.parseFloat(floatString);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	public static long parseLongOrDefault(String longString, long defaultValue) {
		long result = defaultValue;
		try {
			result = Long.parseLong(longString);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}
	
}
