package com.belvinex.image;

import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

	/**
	 * Closes quietly; a null stream is ignored.
	 */
	public static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
