package fr.torrolix.valbetia.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the export and the import: JSON writing, folder cleaning and file reading.
 */
public class FileUtil {

	/**
	 * Serializes any object to its JSON text with Gson.
	 */
	public static String getJsonObject(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * Deletes the folder with everything inside it. A missing folder is left as it is.
	 */
	public static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteFolder(file);
				} else {
					file.delete();
				}
			}
		}
		folder.delete();
	}

	/**
	 * Deletes the plain files directly inside the folder. Sub folders and the folder itself are
	 * kept.
	 */
	public static void deleteFolderFiles(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Reads the whole file as text in the default charset, the one the export writes with. It
	 * returns null when the file cannot be read.
	 */
	public static String fileToString(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return new String(out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
