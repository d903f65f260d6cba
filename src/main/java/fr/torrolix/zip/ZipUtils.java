package fr.torrolix.zip;

import android.content.Context;
import android.util.Log;

import fr.torrolix.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a list of files into one archive and extracts archives into a directory. I/O errors are
 * printed and not thrown: a failed archive is deleted, and unZip returns false.
 */
public class ZipUtils {

	/**
	 * Returns the archive path as a File; when writing failed, no file stands there. An empty list
	 * still produces an archive, with no entries.
	 */
	public static final File compressToZip(List<File> pListFiles,
			String pAbsoluteSrcPathOfFilesToZip) {
		File vFileSrc = new File(pAbsoluteSrcPathOfFilesToZip);

		int vInti = 0;
		String[] vArrayFiles = new String[pListFiles.size()];
		for (File vFileSrcTmp : pListFiles) {
			vArrayFiles[vInti++] = vFileSrcTmp.getAbsolutePath();
		}

		makeZip(vArrayFiles, pAbsoluteSrcPathOfFilesToZip);

		return vFileSrc;
	}

	/**
	 * A failure partway, including two files with the same base name, deletes the whole archive.
	 */
	private static final void makeZip(String[] pfiles,
			String pAbsolutePathtoZip) {
		BufferedInputStream vOrigin = null;
		FileOutputStream vDest = null;
		ZipOutputStream vOut = null;
		try {
			final int BUFFER = 2048;

			vDest = new FileOutputStream(pAbsolutePathtoZip);
			vOut = new ZipOutputStream(new BufferedOutputStream(
					vDest));
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < pfiles.length; i++) {
				Log.v("Compress", "Adding: " + pfiles[i]);

				FileInputStream vFi = new FileInputStream(pfiles[i]);
				vOrigin = new BufferedInputStream(vFi, BUFFER);
				// Only the text after the last '/' is kept, so "/sdcard/a/b.txt" becomes entry
				// "b.txt".
				ZipEntry vEntry = new ZipEntry(pfiles[i]
						.substring(pfiles[i].lastIndexOf("/") + 1));
				vOut.putNextEntry(vEntry);
				int vCount;

				while ((vCount = vOrigin.read(data, 0, BUFFER)) != -1) {
					vOut.write(data, 0, vCount);
				}
				vOrigin.close();

			}
			vOut.close();

		} catch (Exception e) {
			e.printStackTrace();
			new File(pAbsolutePathtoZip).delete();
		} finally {
			FileUtils.closeQuietly(vOrigin);
			FileUtils.closeQuietly(vOut);
			FileUtils.closeQuietly(vDest);
		}
	}

	/**
	 * 解压缩一个输入流
	 * 
	 * @param fis
	 *            压缩文件的输入流
	 * @param desPath
	 *            解压缩的目标目录
	 * @return false when an entry could not be read or written
	 * @throws IllegalArgumentException
	 *             当目标目录不是目录时抛出
	 */
	public static final boolean unZip(Context context, InputStream fis, String desPath) {
		File file = null;
		ZipInputStream zipInputStream = null;

		if (!new File(desPath).isDirectory()) {
					throw new IllegalArgumentException(
							"Parameter \"desPath\" is not a directory!");
		}

		try {
			// Entries resolving outside this directory are skipped
			String canonicalDesPath = new File(desPath).getCanonicalPath() + File.separator;
			zipInputStream = new ZipInputStream(
					new BufferedInputStream(fis));
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {

				if (zipEntry.isDirectory()) {
					Log.d("unzip", "Create directory: " + zipEntry);
					file = new File(desPath, zipEntry.getName());
					// Entries such as "../x" resolve outside the target and are skipped. An entry
					// naming the target itself fails the test too.
					if (!file.getCanonicalPath().startsWith(canonicalDesPath)) {
						continue;
					}
					file.mkdirs();
				} else {
					Log.d("unzip", "Create file: " + zipEntry);

					int buffer = 2048;
					byte data[] = new byte[buffer];
					file = new File(desPath, zipEntry.getName());
					if (!file.getCanonicalPath().startsWith(canonicalDesPath)) {
						continue;
					}
					// Parent directories are created here when their directory entry is
					// missing or comes later.
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							buffer);
					try {
						int count;
						while ((count = zipInputStream.read(data, 0, buffer)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						dest.close();
					}

				}

			}
			zipInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(zipInputStream);
			FileUtils.closeQuietly(fis);
		}
		return true;
	}
	
	public static final boolean unZip(Context context, String srcfile, String desPath) {
		File zipFile = null;
		InputStream fis = null;

		zipFile = new File(srcfile);

		// Throws IllegalArgumentException when srcfile is not a regular file. A missing file found
		// after this check is printed and returns false.
		if (zipFile.isFile()) {
			try {
				fis = new FileInputStream(srcfile);
				return unZip(context, fis, desPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		} else
			throw new IllegalArgumentException(
					"Parameter \"srcfile\" is not a file!");
	}

}
