/*
 * Checks Utils.calculateSize against sparse files of exact lengths in a temporary folder.
 */
package com.norlanex.uninstaller;

import static org.junit.Assert.assertEquals;

import com.norlanex.uninstaller.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String sizeOf(long length) throws Exception {
		File file = folder.newFile();
		try (RandomAccessFile apk = new RandomAccessFile(file, "rw")) {
			apk.setLength(length);
		}
		return Utils.calculateSize(file.getPath());
	}

	@Test
	public void unitChangesOnlyAboveEachLimit() throws Exception {
		// A missing file counts as zero length.
		assertEquals("0 Bytes", Utils.calculateSize(new File(folder.getRoot(), "missing.apk").getPath()));
		assertEquals("1024 Bytes", sizeOf(1024));
		// A unit is used only above 1024 of the unit below: 1024 bytes stays in Bytes, while 1025
		// becomes 1 KB.
		assertEquals("1 KB", sizeOf(1025));
		assertEquals("1024 KB", sizeOf(1024 * 1024));
		assertEquals("1.5 MB", sizeOf(1572864));
		assertEquals("1024 MB", sizeOf(1024 * 1024 * 1024));
		// 2415919104 is 2.25 × 1024³, shown with its fraction.
		assertEquals("2.25 GB", sizeOf(2415919104L));
	}
}
