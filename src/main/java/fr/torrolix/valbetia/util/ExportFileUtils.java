/*
 * Packs the app's child and contact records into one export archive. makeValbetiaInfosZip clears
 * the export folder, writes each child (with its diseases, notes, questions, vaccines and
 * weight/height entries turned into JSON objects) and each contact as a numbered JSON file, and
 * copies any referenced picture or media next to them. It then compresses the gathered files into
 * a timestamped .mbsz archive. Every file lands under the folder chain that getProperFilePath
 * builds from ExportFilePath. The two static name lists are shared across one export pass, so
 * calls must not overlap.
 */
package fr.torrolix.valbetia.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.objects.json.ChildJson;
import fr.torrolix.valbetia.objects.json.DiseaseSurgeryAndTraitementJson;
import fr.torrolix.valbetia.objects.json.NoteJson;
import fr.torrolix.valbetia.objects.json.NoteMediasJson;
import fr.torrolix.valbetia.objects.json.QuestionJson;
import fr.torrolix.valbetia.objects.json.QuestionMediasJson;
import fr.torrolix.valbetia.objects.json.VaccineChildJson;
import fr.torrolix.valbetia.objects.json.WeightAndHeightJson;
import fr.torrolix.zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportFileUtils {

	/**
	 * Day, month, year, hour and minute joined by hyphens, so the archive name has minute
	 * resolution.
	 */
	private static SimpleDateFormat exportsdf = new SimpleDateFormat(
			"dd-MM-yyyy-HH-mm");

	/**
	 * Bare names, not paths, of every file gathered for children: copied media and Child-n.json,
	 * in the order they were added. Cleared at the start of each pass.
	 */
	private static List<String> fileNameChildList = new ArrayList<String>();
	/**
	 * Bare names of the contacts-n.json files from the latest pass.
	 */
	private static List<String> fileNameContactsList = new ArrayList<String>();

	/**
	 * Builds the export folder chain, creating any missing folder (and
	 * replacing plain files in the way), then appends the file name.
	 */
	public static String getProperFilePath(String fileName) {
		StringBuilder totalPath = new StringBuilder();

		// Each prefix is checked before the next piece is appended, so a parent folder always
		// exists before its child folder is made.
		for (String path : ExportFilePath.PATHS) {
			totalPath.append(path);

			File fileBuilder = new File(totalPath.toString());

			if (!fileBuilder.exists()) {
				fileBuilder.mkdir();
			} else if (!fileBuilder.isDirectory()) {
				fileBuilder.delete();
				fileBuilder.mkdir();
			}
		}

		// The name is appended with no separator, so callers pass it with a leading separator.
		return totalPath.toString() + fileName;
	}

	public static File makeValbetiaInfosZip(Context context) {
		// Clears the previous pass's files, older archives included, before anything new is
		// written into the same folder.
		cleanFolder();

		String[] filesChild = configureChildFiles(context);
		String[] filesContacts = configureContactsFiles();

		// Both configure methods return non-null arrays, so these counts are just the lengths. For
		// example, two children with three media files and one contact give 5 + 1 = 6 entries.
		int fcontacts = 0,fchilds = 0;
		if(filesContacts != null &&filesContacts.length > 0 )
			fcontacts = filesContacts.length;
		if(filesChild != null &&filesChild.length > 0 )
			fchilds = filesChild.length;

		// Child entries come first, then contacts, in the order each list was built.
		String[] lfiles = new String[fchilds+fcontacts];
		int pos = 0;
		if (filesChild != null &&filesChild.length > 0) {
			for (String z: filesChild) lfiles[pos++] = z;
		}
		if (filesContacts != null &&filesContacts.length > 0) {
			for (String z: filesContacts) lfiles[pos++] = z;
		}

		String completeName = getProperFilePath(getExportFileName());

		List<File> fileList = new ArrayList<File>();
		for(String s: lfiles)
			fileList.add(new File(s));		

		File file = ZipUtils.compressToZip(fileList, completeName);
		// The archive is removed when the VM exits normally, like the files packed into it.
		file.deleteOnExit();

		return file;
	}


	/**
	 * Writes each contact as contacts-n.json, with n its index in the stored list, and returns the
	 * full paths.
	 */
	private static String[] configureContactsFiles() {
		List<Contacts> contactsList = ValbetiaDOI.getListContacts();
		String[] filesContacts = new String[contactsList.size()];
		fileNameContactsList.clear();
		for (int n = 0; n < contactsList.size(); n++) {
			// Sets the version on the stored Contacts object itself, whereas children get theirs
			// on the JSON copy.
			contactsList.get(n).setVersion("2");
			fileNameContactsList.add(formFileObject(n, contactsList.get(n)));
		}
		for (int i = 0; i < fileNameContactsList.size(); i++) {
			filesContacts[i] = getProperFilePath(File.separator
					+ fileNameContactsList.get(i));
		}
		return filesContacts;
	}

	/**
	 * For child n, the picture is copied first, then note and question media while their lists are
	 * built, and Child-n.json last. Media names and JSON names therefore interleave in
	 * fileNameChildList.
	 */
	private static String[] configureChildFiles(Context context) {
		List<Child> childs = ValbetiaDOI.getListChild();

		fileNameChildList.clear();

		for (int n = 0; n < childs.size(); n++) {
			ChildJson childJson = new ChildJson(childs.get(n));
			childJson.setVersion("2");
			if (childs.get(n).getPicture() != null
					&& childs.get(n).getPicture().length() > 0) {
				fileNameChildList
						.add(copyMediasToProperPath(context, childs.get(n)
								.getPicture()));
			}
			childJson.setListAll(getDiseaseJsonListByChild(childs.get(n)));
			childJson.setListNotes(getNoteJsonList(context, childs.get(n)));
			childJson.setListQuestion(getQuestionJsonList(context,
					childs.get(n)));
			childJson.setListVaccines(getVaccineChildJsonList(childs.get(n)));
			childJson.setListWHorderByDate(getWeightAndHeightJsonList(childs
					.get(n)));
			// Written only after all setters, so the JSON includes the nested lists.
			fileNameChildList.add(formFileObject(n, childJson));
		}

		String[] filesChild = new String[fileNameChildList.size()];

		for (int i = 0; i < fileNameChildList.size(); i++) {
			filesChild[i] = getProperFilePath(File.separator
					+ fileNameChildList.get(i));
		}

		return filesChild;

	}

	/**
	 * Iterates over a copy of the child's list rather than the list itself.
	 */
	private static List<DiseaseSurgeryAndTraitementJson> getDiseaseJsonListByChild(
			Child child) {

		List<DiseaseSurgeryAndTraitement> dsthList = new ArrayList<DiseaseSurgeryAndTraitement>(
				child.getListAll());

		List<DiseaseSurgeryAndTraitementJson> dAndTList = new ArrayList<DiseaseSurgeryAndTraitementJson>();

		for (DiseaseSurgeryAndTraitement dst : dsthList) {
			dAndTList.add(new DiseaseSurgeryAndTraitementJson(dst));
		}

		return dAndTList;
	}

	private static List<NoteJson> getNoteJsonList(Context context, Child child) {
		List<Note> noteList = new ArrayList<Note>(child.getListNotes());

		List<NoteJson> noteJsonList = new ArrayList<NoteJson>();

		for (Note currentNote : noteList) {
			NoteJson noteJson = new NoteJson(currentNote);
			noteJson.setNoteMediasList(getNoteMediasJsonList(context,
					currentNote));
			noteJsonList.add(noteJson);
		}

		return noteJsonList;
	}

	/**
	 * Besides converting, copies each media file with a non-empty path into the export folder and
	 * records its name. A media with a null or empty path still gets a JSON entry but no file.
	 */
	private static List<NoteMediasJson> getNoteMediasJsonList(Context context,
			Note currentNote) {
		List<NoteMedias> pictureList = new ArrayList<NoteMedias>(
				currentNote.getPictures());

		List<NoteMediasJson> noteMediaJsonList = new ArrayList<NoteMediasJson>();

		for (NoteMedias currentMedia : pictureList) {
			NoteMediasJson nmJson = new NoteMediasJson(currentMedia);
			if(currentMedia.getPath()!=null && currentMedia.getPath().length()>0){
				fileNameChildList.add(copyMediasToProperPath(context, currentMedia.getPath()));
			}
			noteMediaJsonList.add(nmJson);
		}

		return noteMediaJsonList;
	}

	private static List<QuestionJson> getQuestionJsonList(Context context,
			Child child) {
		List<Question> questionList = new ArrayList<Question>(
				child.getListQuestion());

		List<QuestionJson> questionJsonList = new ArrayList<QuestionJson>();

		for (Question question : questionList) {
			QuestionJson questionJson = new QuestionJson(question);
			questionJson.setMedias(getQuestionMediasJsonList(context, question));
			questionJsonList.add(questionJson);
		}

		return questionJsonList;
	}

	/**
	 * Same pattern as note media: a JSON entry for every item, and a copied file only for a
	 * non-empty path.
	 */
	private static List<QuestionMediasJson> getQuestionMediasJsonList(
			Context context, Question question) {
		List<QuestionMedias> mediaList = new ArrayList<QuestionMedias>(
				question.getMedias());

		List<QuestionMediasJson> qmJsonList = new ArrayList<QuestionMediasJson>();

		for (QuestionMedias questionMedias : mediaList) {
			QuestionMediasJson qmJson = new QuestionMediasJson(questionMedias);
			if(questionMedias.getPath()!=null && questionMedias.getPath().length()>0){
				fileNameChildList.add(copyMediasToProperPath(context, questionMedias.getPath()));
			}
			qmJsonList.add(qmJson);
		}

		return qmJsonList;
	}

	private static List<VaccineChildJson> getVaccineChildJsonList(Child child) {

		List<VaccineChild> vaccineChildList = new ArrayList<VaccineChild>(
				child.getListVaccines());

		List<VaccineChildJson> vaccineChildJsonList = new ArrayList<VaccineChildJson>();

		for (VaccineChild vChild : vaccineChildList) {
			VaccineChildJson vChildJson = new VaccineChildJson(vChild);
			vaccineChildJsonList.add(vChildJson);
		}

		return vaccineChildJsonList;
	}

	private static List<WeightAndHeightJson> getWeightAndHeightJsonList(
			Child child) {

		List<WeightAndHeight> wAndhList = new ArrayList<WeightAndHeight>(
				child.getListWHorderByDate());

		List<WeightAndHeightJson> wAndhJsonList = new ArrayList<WeightAndHeightJson>();

		for (WeightAndHeight weightAndHeight : wAndhList) {
			WeightAndHeightJson whJson = new WeightAndHeightJson(
					weightAndHeight);
			wAndhJsonList.add(whJson);
		}

		return wAndhJsonList;
	}

	/**
	 * Serializes the object and names the file by type, for example n = 0 with a ChildJson gives
	 * Child-0.json. Only ChildJson and Contacts get a name. Returns the bare name, which callers
	 * turn back into a full path.
	 */
	private static String formFileObject(int n, Object object) {
		String result = FileUtil.getJsonObject(object);
		String filename = "";

		if (object instanceof ChildJson) {
			filename = "Child-" + n + ".json";
		} else if (object instanceof Contacts) {
			filename = "contacts-" + n + ".json";
		}

		File file = new File(getProperFilePath(File.separator + filename));
		file.deleteOnExit();

		// getBytes uses the platform default charset.
		byte[] data = new String(result).getBytes();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			// A file cut short is not zipped: the missing file fails the archive.
			file.delete();
		} finally {
			// Covers the exception paths. After a normal close this is a second close.
			FileUtils.closeQuietly(fos);
		}
		return filename;
	}

	/**
	 * The copy keeps the source's last path segment. For example, a/b/img1.jpg is copied into the
	 * export folder as img1.jpg, and "img1.jpg" is returned.
	 */
	private static String copyMediasToProperPath(Context context,
			String mediasPath) {
		String srFile = mediasPath;
		String dtFile = getProperFilePath(File.separator
				+ getFileName(mediasPath));
		copyfile(context, srFile, dtFile);
		File file = new File(dtFile);
		file.deleteOnExit();
		return getFileName(dtFile);
	}

	public static String getFileName(String filePath) {
		// The separator is used as a regular expression. Trailing empty pieces are dropped, so
		// "a/b/" gives "b" and an empty string gives "".
		String[] temp = filePath.split(File.separator);
		return temp[temp.length - 1];

	}

	/**
	 * srFileUri is parsed as a URI and resolved to a local file before copying, so a plain path
	 * works only as far as getFileFromUri accepts it.
	 */
	public static void copyfile(Context context, String srFileUri, String dtFile) {
		InputStream in = null;
		OutputStream out = null;
		try {

			File f1 = FileUtils.getFileFromUri(context,Uri.parse(srFileUri));
			File f2 = new File(dtFile);
			in = new FileInputStream(f1);

			// For Overwrite the file.
			out = new FileOutputStream(f2);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			System.out.println("File copied.");
		} catch (FileNotFoundException ex) {
			// Nothing is deleted here, since no output may have been opened.
			System.out.println(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
			// Removes the partly written copy.
			new File(dtFile).delete();
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}


	public static void cleanFolder() {
		// Building this path also recreates the export folder chain as a side effect.
		FileUtil.deleteFolder(new File(getProperFilePath("/" + "unzipFolder")));

		// Deletes the files inside the export folder rather than the folder itself.
		FileUtil.deleteFolderFiles(new File(ExportFilePath.PATH));
	}


	public static String getExportFileName() {
		// Leading "/" because getProperFilePath appends the name directly to the last folder.
		return "/" + "ValbetiaExport-" + exportsdf.format(new Date()) + ".mbsz";
	}


	/**
	 * Holds the export folder pieces and their joined form. Both are computed when the class loads
	 * and read the application instance, so that instance must exist before first use.
	 */
	public static class ExportFilePath {
		/**
		 * Order matters: getProperFilePath creates each cumulative prefix in this order.
		 */
		private static List<String> PATHS = new ArrayList<String>();

		public static final String PATH;

		static {
			PATHS.add(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
			PATHS.add("/applications");
			PATHS.add(ValbetiaApplication.getApplicationInstance()
					.getExportPath());

			// Same string as the concatenation of PATHS, used where the whole folder is needed at
			// once.
			PATH = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ "/applications"
					+ ValbetiaApplication.getApplicationInstance()
					.getExportPath();
		}

	}
}
