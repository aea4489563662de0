package com.cn21.vgo.camcorder.utils;

import com.cn21.vgo.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts decoration packages in place. A package is a zip holding its cfg file and the media it
 * names, whether it is downloaded or bundled as a raw resource.
 */
public class FileCopyUtils {

	private FileCopyUtils() {
	}

	/**
	 * Copies a bundled package into its directory, which means unpacking it there like a
	 * downloaded one, so that dirPath/cfg exists afterwards.
	 */
	public static void copyFile(File packageFile, String dirPath) throws IOException {
		unzipTo(packageFile, dirPath);
	}

	/**
	 * Extracts every entry of zipFile under dirPath, creating the directories it needs. Existing
	 * files are overwritten. An entry that would land outside dirPath fails the whole call.
	 */
	public static void unzipTo(File zipFile, String dirPath) throws IOException {
		File dir = new File(dirPath);
		dir.mkdirs();
		String root = dir.getCanonicalPath() + File.separator;
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("Entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(target));
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					out.flush();
				} finally {
					FileUtils.closeQuietly(out);
				}
			}
		} finally {
			FileUtils.closeQuietly(in);
		}
	}
}
