package fr.torrolix.database.ormlite;

import android.content.res.Resources;
import android.util.Log;

import fr.torrolix.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OrmLiteUtils {
	
	/**
	 * Copies the asset only when no file exists yet, so an existing database is never replaced.
	 * dbPath is joined by plain concatenation and must end with a separator.
	 */
	public static void checkDataBase(Resources res, String dbPath, String dbName){
    	
		File dbFile = new File(dbPath+dbName);
    	if(!dbFile.exists()){
    		copyDatabase(res, dbPath, dbName);
    	}
    	
    }
	
	public static  void copyDatabase(Resources res, String dbPath, String dbName){
		
		Log.i("copyDatabase", "begin");
		InputStream myInput = null;
		OutputStream myOutput = null;
		
		try {

			myInput = res.getAssets().open(dbName);
			// Path of the db to write
			String outFileName = dbPath+dbName;

			//check if the direction exist
			File dbDir = new File(dbPath);
			if(!dbDir.exists()){
				// mkdir creates only the last directory, so the parent must already exist.
				dbDir.mkdir();
			}

			//check if the db exist
			File database = new File(outFileName);
			if(database.exists()){
				database.delete();
			}

			//Open the db file as the output stream
			myOutput = new FileOutputStream(outFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

			Log.i("copyDatabase", "finish");

		} catch (IOException e) {
			e.printStackTrace();
			if(myOutput != null){
				new File(dbPath+dbName).delete();
			}
		} finally {
			FileUtils.closeQuietly(myOutput);
			FileUtils.closeQuietly(myInput);
		}

	}
	

}
