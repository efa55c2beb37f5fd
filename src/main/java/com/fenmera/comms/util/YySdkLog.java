/*
 * Prints messages with a "yysdk>" prefix to standard output, but only while YySdk's debug flag is
 * on.
 */
package com.fenmera.comms.util;

import com.fenmera.comms.ap.YySdk;

@SuppressWarnings("All")
public class YySdkLog {
	public static void d(String s) {
		if (YySdk.instance().isDebug()) {
			System.out.println("yysdk>" + s);
		}
	}
}
