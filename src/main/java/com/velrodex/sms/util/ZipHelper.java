/*
 * Extracts a zip archive into a directory, and builds archives from one file or directory or from
 * a list of names under a base path. Both builders go through addToZip, which recurses into
 * directories and names each entry by its path relative to the parent path. That keeps the archive
 * layout relative to the chosen parent.
 */
package com.velrodex.sms.util;

import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
	public static void unzip(String fileName, String filePath)
			throws IOException {

		ZipInputStream zin = new ZipInputStream(new FileInputStream(fileName));
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			String name = entry.getName();
			// Backslash separators in entry names are turned into forward slashes so they create
			// subdirectories.
			name = name.replaceAll("\\\\", "/");
			SenderUtils.makeDirs(filePath);
			if (entry.isDirectory()) {

				// Drops the trailing separator of a directory entry name.
				String subName = name.substring(0, name.length() - 1);
				(new File(filePath + File.separator + subName)).mkdirs();
			} else {

				File file = new File(filePath + File.separator + name);

				// skip entries that would be written outside the target folder
				if (!file.getCanonicalPath().startsWith(
						new File(filePath).getCanonicalPath() + File.separator)) {
					continue;
				}

				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				if (file.getParentFile().exists()) {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);

					int data;
					byte[] buf = new byte[1024];
					// read returns -1 at the end of the current entry, not the whole archive.
					while ((data = zin.read(buf)) != -1) {
						fos.write(buf, 0, data);
						fos.flush();
					}

					fos.close();
				}

			}

		}
		zin.close();
	}

	public static void zipFile(String fileName, String zipFileName)
			throws IOException {
		FileOutputStream out = new FileOutputStream(zipFileName);
		ZipOutputStream zos = new ZipOutputStream(out);
		File file = new File(fileName);
		// The trailing separator is needed because addToZip joins the parent path and the name
		// directly. Entry names then start at the file's own name.
		addToZip(file.getAbsoluteFile().getParent() + File.separator, file.getName(), zos);
		zos.finish();
		zos.close();
		out.flush();
		out.close();
	}

	/**
	 * file_path must end with a separator. Null names and missing files are skipped. A null or
	 * empty array creates no archive.
	 */
	public static void zipFiles(String file_path, String[] fileNames,
			String zipFileName) throws IOException {
		if (fileNames != null && fileNames.length > 0) {

			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(
					zipFileName));
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i] != null
						&& SenderUtils.fileExists(file_path + fileNames[i])) {
					addToZip(file_path, fileNames[i], zos);
				}

			}
			zos.finish();
			zos.close();
		} else {
			System.out.println("filesString is null");
		}
	}

	private static void addToZip(String parent_path, String file_name,
			ZipOutputStream zos) throws IOException {
		if (zos != null) {
			File file = new File(parent_path + file_name);
			if (file.isFile()) {
				ZipEntry zipEntry = new ZipEntry(file_name);
				FileInputStream inputStream = new FileInputStream(file);
				zos.putNextEntry(zipEntry);

				int len;
				byte[] buffer = new byte[4096];

				while ((len = inputStream.read(buffer)) != -1) {

					zos.write(buffer, 0, len);
				}
				zos.closeEntry();
				inputStream.close();
			} else {
				String fileList[] = file.list();
				// 如果没有子文件, 则添加进去即可
				if (fileList.length <= 0) {
					// An empty directory gets an entry ending in a separator so it still appears
					// in the archive.
					ZipEntry zipEntry = new ZipEntry(file_name + File.separator);
					zos.putNextEntry(zipEntry);
					zos.closeEntry();

				}
				for (int i = 0; i < fileList.length; i++) {
					addToZip(parent_path,
							file_name + File.separator + fileList[i], zos);

				}
			}

		}

	}

	@Override
	public void finalize() {

	}

}
