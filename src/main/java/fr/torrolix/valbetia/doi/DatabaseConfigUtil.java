package fr.torrolix.valbetia.doi;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil extends OrmLiteConfigUtil 
{
	/**
	 * Run standalone to regenerate the ORMLite table config, read as R.raw.valbetia_db_config.
	 */
	public static void main(String[] args) throws Exception {
    	writeConfigFile("valbetia_db_config.txt");
    }
}
