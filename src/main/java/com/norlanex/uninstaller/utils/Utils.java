/*
 * Turns the size of the file at a path into text with the largest binary unit it exceeds, or "0
 * Bytes" when no such file exists.
 */
package com.norlanex.uninstaller.utils;

import java.io.File;
import java.text.DecimalFormat;

public class Utils {

	public static String calculateSize(String installPath) {
		String unit = "Bytes";
		File file = new File(installPath);
		double fileSize = 0.0;
		if (file.exists()) {
			fileSize = file.length();
			// Comparisons are strict, so exactly 1024 bytes stays "1024 Bytes", while 1536 bytes
			// becomes "1.5 KB".
			if (fileSize > 1024 * 1024 * 1024) {
				unit = "GB";
				fileSize = fileSize / (1024 * 1024 * 1024);
			} else if (fileSize > 1024 * 1024) {
				unit = "MB";
				fileSize = fileSize / (1024 * 1024);
			} else if (fileSize > 1024) {
				unit = "KB";
				fileSize = fileSize / (1024);
			}
		}
		// The pattern keeps at most two decimals and drops trailing zeros.
		return new DecimalFormat("###.##").format(fileSize) + " " + unit;
	}

}
