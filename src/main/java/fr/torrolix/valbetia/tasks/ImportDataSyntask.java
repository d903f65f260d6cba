/*
 * Restores all app data from an exported zip that is named by a content Uri, run as a cancelable
 * background task. doInBackground resolves the working paths and empties the export folder, then
 * streams the Uri into a local zip. Only when that copy succeeds is the archive extracted and
 * imported. The import wipes children and contacts, rebuilds each child from its Child- JSON file
 * (with media copied into the cache dir), reloads the numbered contacts files, then checks every
 * stored vaccine against the import vaccine table. onPostExecute opens HomeActivity and finishes
 * the calling activity.
 */
package fr.torrolix.valbetia.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.VaccineImport;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.objects.json.ChildJson;
import fr.torrolix.valbetia.objects.json.DiseaseSurgeryAndTraitementJson;
import fr.torrolix.valbetia.objects.json.NoteJson;
import fr.torrolix.valbetia.objects.json.NoteMediasJson;
import fr.torrolix.valbetia.objects.json.QuestionJson;
import fr.torrolix.valbetia.objects.json.QuestionMediasJson;
import fr.torrolix.valbetia.objects.json.VaccineChildJson;
import fr.torrolix.valbetia.objects.json.WeightAndHeightJson;
import fr.torrolix.valbetia.util.ExportFileUtils;
import fr.torrolix.valbetia.util.FileUtil;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImportDataSyntask implements IOCancelTask {

    /**
     * Suffix passed to ExportFileUtils.getProperFilePath to build the extraction folder path.
     */
    public static final String UNZIP_FILES_FOLDER = "/unzipFolder";

    /**
     * Suffix passed to ExportFileUtils.getProperFilePath to build the path of the local zip copy.
     */
    public static final String UNZIP_FILE_NAME = "/unzip.zip";

    /**
     * Used for the content resolver and the cache dir, and to start the home screen and finish
     * itself.
     */
    private Activity context;

    private Uri zipUri;

    private String zipFileName;

    /**
     * Set by configureFilePaths; all extracted JSON and media files are read from under this
     * folder.
     */
    private String unzipFileFolder;

    private Gson gson = new Gson();

    /**
     * Becomes true only after the whole stream copy and both closes succeed; doInBackground skips
     * extraction when it is false.
     */
    private boolean zipCopied;

    public ImportDataSyntask(Activity context, Uri zipUri) {
        this.context = context;
        this.zipUri = zipUri;
    }

    @Override
    public void doInBackground() {
        // Paths must be resolved first, because copyZipToProperPath writes to zipFileName.
        configureFilePaths();
        copyZipToProperPath();
        if (zipCopied) {
            readZipFile();
        }
    }

    @Override
    public void onPostExecute() {
        // go to home here
        Intent intent = new Intent(context, HomeActivity.class);
        // The calling activity finishes right after it launches home, so it does not stay on the
        // back stack.
        context.startActivityForResult(intent, 1);
        context.finish();
    }

    @Override
    public void onCancel() {
    }

    private void configureFilePaths() {
        zipFileName = ExportFileUtils.getProperFilePath(UNZIP_FILE_NAME);
        unzipFileFolder = ExportFileUtils.getProperFilePath(UNZIP_FILES_FOLDER);
        cleanFolder();
    }

    /**
     * Needs zipUri, which the constructor sets. Every entry of the export folder whose name, as
     * reduced by ExportFileUtils.getFileName, differs from the imported file's reduced name is
     * deleted. This means the chosen zip survives only if it lives in that folder.
     */
    public void cleanFolder() {
        // delete unzip folder
        FileUtil.deleteFolder(new File(ExportFileUtils.getProperFilePath(UNZIP_FILES_FOLDER)));
        // delete every other file of the export folder except the imported one
        File folder = new File(ExportFileUtils.ExportFilePath.PATH);
        for (File child : folder.listFiles()) {
            String childName = ExportFileUtils.getFileName(child.getName());
            String importfile = ExportFileUtils.getFileName(zipUri.getPath());
            if (!childName.equals(importfile)) {
                child.delete();
            }
        }
    }

    private void copyZipToProperPath() {
        ContentResolver contentResolver = context.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        // Reset at the start so any exception path leaves the copy marked as failed.
        zipCopied = false;
        try {
            in = contentResolver.openInputStream(zipUri);
            File zipFile = new File(zipFileName);
            // The local copy is scheduled for deletion when the JVM exits.
            zipFile.deleteOnExit();
            out = new FileOutputStream(zipFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Both streams are closed before the flag is set, so a failure raised on close counts
            // as a failed copy; closeQuietly in finally covers the exception paths.
            in.close();
            out.close();
            zipCopied = true;
            System.out.println("File copied.");
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }

    }

    private void readZipFile() {
        File file = new File(unzipFileFolder);
        // Leftover files from an earlier extraction are removed so they cannot mix into this
        // import.
        if (file.exists()) {
            // delete folder and all contents
            FileUtil.deleteFolder(file);
        }
        file.mkdirs();
        /**
         * Read all json files and save to db
         */
        // A file that can't be extracted whole leaves the data as it was.
        if (!ZipUtils.unZip(context, zipFileName, unzipFileFolder)) {
            return;
        }
        // Children are wiped only once extraction has succeeded, then recreated from JSON;
        // contacts follow the same wipe-then-load order.
        ValbetiaDOI.cleanAllChild();
        readZipFileChild();
        ValbetiaDOI.cleanAllContacts();
        readZipFileContacts();

        // Each stored vaccine entry of each child is matched against the ordered import table on
        // vid and foreign_vid. When several rows match, the last one in the list wins.
        List<Child> childs = ValbetiaDOI.getListChild();
        List<VaccineImport> lvaci = ValbetiaDOI.getOrderedListVaccineImport();

        for (Child child : childs) {
            List<VaccineChild> vcs = ValbetiaDOI.getListVaccinChildByChild(child);
            for (VaccineChild vc : vcs) {
                VaccineImport vi = null;
                for (VaccineImport vimp : lvaci) {
                    if(vimp.getId_vaccine() == vc.getVid() && vimp.getId_dose() == vc.getForeign_vid()) {
                        vi = vimp;
                    }
                }
                // An entry with no matching row is deleted. A matched one takes the row's age
                // string, takes its own date as its theoretical date, and is saved again.
                if(vi == null) {
                    try {
                        // A failed delete is only printed, and the loop goes on with the next
                        // entry.
                        ValbetiaApplication.dbhelper.getVaccineChildDao().delete(vc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    vc.setAge_string(vi.getAge_string());
                    // This replaces any theoretical date that configureVaccineInfos stored.
                    vc.setDateTheorique(vc.getDate());
                    ValbetiaDOI.addVaccineChild(vc, child);
                }

            }
        }

    }

    /**
     * Each file whose absolute path contains "Child-" is parsed by Gson into a ChildJson and
     * saved. A version that parses to 3 or more prints a message and stops the loop, so that file
     * and any listed after it are skipped. A version that is not a number is ignored and the child
     * is imported.
     */
    private void readZipFileChild() {
        ChildJson cJson;
        File file = new File(unzipFileFolder);
        for (File jsonFile : file.listFiles()) {
            if (jsonFile.exists() && jsonFile.getAbsolutePath().contains("Child-")) {
                String json = FileUtil.fileToString(jsonFile);
                cJson = gson.fromJson(json, ChildJson.class);
                try {
                    if (Integer.parseInt(cJson.getVersion()) >= 3) {
                        System.out.println("bad version import");
                        break;
                    }
                } catch (Exception e) {
                }
                saveChildToDatabase(cJson);
            }
        }
    }

    /**
     * configureBasicInfos calls ValbetiaDOI.addChild before any measurement, vaccine, medical,
     * note or question record is added with that child. The missing and optional vaccines are
     * filled in only after the JSON vaccines have been added.
     */
    private void saveChildToDatabase(ChildJson cJson) {
        Child child = new Child();
        /**
         * basic informations
         */
        configureBasicInfos(cJson, child);
        /**
         * weight and height
         */
        configureWAndHInfos(cJson, child);
        /**
         * vaccine informations
         */
        configureVaccineInfos(cJson, child);
        // fill in the vaccines missing from the json, then the optional ones
        addOptionnalVaccine(cJson, child);
        /**
         * medical informations
         */
        configureMedical(cJson, child);
        /**
         * Development informations
         */
        configureDevelopInfos(cJson, child);
        /**
         * questionnaire child informations
         */
        configureQuestionInfos(cJson, child);
    }

    private void configureBasicInfos(ChildJson cJson, Child child) {
        child.setCid(cJson.getCid());
        child.setBirthDate(cJson.getBirthDate());
        child.setBloodType(cJson.getBloodType());
        child.setFirstName(cJson.getFirstName());
        child.setGender(cJson.getGender());
        child.setSocialSecurityNumber(cJson.getSocialSecurityNumber());
        // The picture is pointed to a copy in the cache dir, found by file name alone. If the copy
        // is refused or fails, the picture is left unset.
        if (cJson.getPicture() != null && cJson.getPicture().length() > 0) {
            String pictureName = ExportFileUtils.getFileName(cJson.getPicture());
            String pictureDir = context.getCacheDir() + File.separator + pictureName;
            if (copyToProperDir(pictureName, pictureDir)) {
                child.setPicture(Uri.fromFile(new File(pictureDir)).toString());
            }
        }
        ValbetiaDOI.addChild(child);
    }

    private void configureWAndHInfos(ChildJson cJson, Child child) {
        // Each measurement keeps its exported whid, date, height and weight.
        for (WeightAndHeightJson whjson : cJson.getListWHorderByDate()) {
            WeightAndHeight weightAndHeight = new WeightAndHeight();
            weightAndHeight.setDate(whjson.getDate());
            weightAndHeight.setHeight(whjson.getHeight());
            weightAndHeight.setWeight(whjson.getWeight());
            weightAndHeight.setWhid(whjson.getWhid());
            ValbetiaDOI.addWeightAndHeight(weightAndHeight, child);
        }
    }

    private void configureVaccineInfos(ChildJson cJson, Child child) {
        for (VaccineChildJson vcjson : cJson.getListVaccines()) {
            VaccineChild vaccineChild = new VaccineChild();
            vaccineChild.setPk(vcjson.getPk());
            vaccineChild.setAddToCalendar(vcjson.isAddToCalendar());
            vaccineChild.setDate(vcjson.getDate());
            vaccineChild.setDateCalendar(vcjson.getDateCalendar());
            vaccineChild.setOptional(vcjson.isOptional());
             // An exported theoretical date is kept. Otherwise an invalid entry that has a date
             // uses that date as its theoretical date, and a valid entry gets none here.
             if((vcjson.getDateTheorique()!=null) && (vcjson.getDateTheorique()!=null)){
                     vaccineChild.setDateTheorique(vcjson.getDateTheorique());
             }
             else if(!vcjson.isValid()&&(vcjson.getDate()!=null)){
                     vaccineChild.setDateTheorique(vcjson.getDate());
             }
            vaccineChild.setDate_offset(vcjson.getDate_offset());
            vaccineChild.setDisease(vcjson.getDisease());
            vaccineChild.setForeign_vid(vcjson.getForeign_vid());
            vaccineChild.setValid(vcjson.isValid());
            vaccineChild.setRequired(vcjson.isRequired());
            vaccineChild.setVid(vcjson.getVid());
            ValbetiaDOI.addVaccineChild(vaccineChild, child);
        }
    }

    private void addOptionnalVaccine(ChildJson cJson, Child child) {
        // When the JSON has no vaccines (null or empty), the full vaccine list is generated for
        // the child; optional vaccines are synchronized in every case.
        if (cJson.getListVaccines() == null || cJson.getListVaccines().size() == 0) {
            ValbetiaDOI.synchronizeVaccinesList(child);
        }
        ValbetiaDOI.synchronizeOptionalVaccinesList(child);
    }

    private void configureMedical(ChildJson cJson, Child child) {
        for (DiseaseSurgeryAndTraitementJson dtjson : cJson.getListAll()) {
            DiseaseSurgeryAndTraitement diseaseAndTraitement = new DiseaseSurgeryAndTraitement();
            diseaseAndTraitement.setDate(dtjson.getDate());
            diseaseAndTraitement.setDtid(dtjson.getDtid());
            diseaseAndTraitement.setName(dtjson.getName());
            diseaseAndTraitement.setTreatment(dtjson.getTreatment());
            diseaseAndTraitement.setType(dtjson.getType());
            ValbetiaDOI.addDiseaseAndTraitement(diseaseAndTraitement, child);
        }
    }

    private void configureDevelopInfos(ChildJson cJson, Child child) {
        for (NoteJson nJson : cJson.getListNotes()) {
            Note note = new Note();
            note.setDate(nJson.getDate());
            note.setNid(nJson.getNid());
            note.setText(nJson.getText());
            note.setTitle(nJson.getTitle());
            List<NoteMedias> nm = configureNoteMedias(nJson);
            ValbetiaDOI.addNote(note, nm, child);
        }
    }

    /**
     * Returns an empty list when the note has no media. Each media item keeps its nmid, and its
     * path is set only when the copy into the cache dir succeeds; otherwise the item is added
     * without a path.
     */
    private List<NoteMedias> configureNoteMedias(NoteJson nJson) {
        List<NoteMedias> nm = new ArrayList<NoteMedias>();
        List<NoteMediasJson> nml = nJson.getNoteMediasList();
        if (nml != null && nml.size() > 0) {
            for (NoteMediasJson nmJson : nml) {
                NoteMedias noteMedias = new NoteMedias();
                noteMedias.setNmid(nmJson.getNmid());
                if (nmJson.getPath() != null && nmJson.getPath().length() > 0) {
                    String pictureName = ExportFileUtils.getFileName(nmJson.getPath());
                    String pictureDir = context.getCacheDir() + File.separator + pictureName;
                    if (copyToProperDir(pictureName, pictureDir)) {
                        noteMedias.setPath(Uri.fromFile(new File(pictureDir)).toString());
                    }
                }
                nm.add(noteMedias);
            }
            return nm;
        }
        return nm;
    }

    private void configureQuestionInfos(ChildJson cJson, Child child) {
        for (QuestionJson qJson : cJson.getListQuestion()) {
            Question question = new Question();
            question.setAnswer(qJson.getAnswer());
            question.setQid(qJson.getQid());
            question.setQuestion(qJson.getQuestion());
            question.setValid(qJson.isValid());
            question.setDate(qJson.getDate());
            List<QuestionMedias> qm = configureQuestionMedias(qJson);
            ValbetiaDOI.addQuestion(question, qm, child);
        }
    }

    /**
     * Same as configureNoteMedias: it returns an empty list when there are no media, and a media
     * item keeps its path only if its file was copied into the cache dir.
     */
    private List<QuestionMedias> configureQuestionMedias(QuestionJson qJson) {
        List<QuestionMedias> qm = new ArrayList<QuestionMedias>();
        List<QuestionMediasJson> qml = qJson.getMedias();
        if (qml != null && qml.size() > 0) {
            for (QuestionMediasJson qmJson : qml) {
                QuestionMedias questionMedias = new QuestionMedias();
                questionMedias.setQmid(qmJson.getQmid());
                if (qmJson.getPath() != null && qmJson.getPath().length() > 0) {
                    String pictureName = ExportFileUtils.getFileName(qmJson.getPath());
                    String pictureDir = context.getCacheDir() + File.separator + pictureName;
                    if (copyToProperDir(pictureName, pictureDir)) {
                        questionMedias.setPath(Uri.fromFile(new File(pictureDir)).toString());
                    }
                }
                qm.add(questionMedias);
            }
            return qm;
        }
        return qm;
    }

    /**
     * Copies a file from the unzip folder to the given destination.
     */
    private boolean copyToProperDir(String pictureName, String pictureDir) {
        // The source is the file of the same name in the unzip folder. Both the source and the
        // destination must resolve inside their folders, so a name whose ".." segments lead
        // elsewhere returns false without copying.
        String source = ExportFileUtils.getProperFilePath(UNZIP_FILES_FOLDER + File.separator + pictureName);
        if (!isInsideFolder(new File(unzipFileFolder), new File(source))
                || !isInsideFolder(context.getCacheDir(), new File(pictureDir))) {
            return false;
        }
        return copyfile(context, source, pictureDir);
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths are compared. The trailing separator keeps a sibling such as
            // /x/unzipFolder2 from passing as inside /x/unzipFolder, and the folder itself does
            // not count as inside. An IOException counts as outside.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the full copy and both closes succeed. A missing source or any IO
     * error prints a message and returns false. An existing destination file is overwritten.
     */
    public static boolean copyfile(Context context, String srFile, String dtFile) {
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            File sourceFile = new File(srFile);
            File destFile = new File(dtFile);
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            System.out.println("File copied.");
            return true;
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
        return copied;
    }

    private void readZipFileContacts() {
        Contacts contacts;
        File file = new File(unzipFileFolder);
        /**
         * Contacts are saved in a numeroted file .json Unknown len, so we stop
         * when file not exists for file name
         */
        for (int i = 0; i < file.listFiles().length; i++) {
            // Reads contacts-0.json, contacts-1.json and so on until an index is missing. The
            // index never reaches the number of entries in the unzip folder, so a folder of 5
            // entries reads at most contacts-0 to contacts-4.
            File jsonFile = new File(unzipFileFolder, "contacts" + "-" + i + ".json");
            if (!jsonFile.exists()) {
                break;
            }
            String json = FileUtil.fileToString(jsonFile);
            contacts = gson.fromJson(json, Contacts.class);
            ValbetiaDOI.addContacts(contacts);
        }
    }
}
