package fr.torrolix.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Librairie permettant de transformer un objet Serializable en String ou en fichier.
 * Cela permet d'écrire des données dans un fichier de façon standard sous format binaire
 * ou sous format String.
 *
 */
public class Serialization {

	
	public Serialization() 
	{

	}
	
	
	/**
	 * Crée un objet à partir d'une chaine de caractères
	 * 
	 * @param str chaine de caractères
	 * @return objet créé
	 */
	public static final Object fromString(String str) 
	{
		byte [] data = Base64Coder.decode(str);
		ObjectInputStream ois = null;
		Object object = null;
		try 
		{
			ois = new ObjectInputStream(new ByteArrayInputStream(data));
			object = ois.readObject();
		} 
		catch (StreamCorruptedException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				ois.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		return object;
	}
	
	
	/**
	 * Transforme un objet en string
	 * 
	 * @param obj objet
	 * @return chaine de caractères
	 */
	public static final String toString(Serializable obj) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try 
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
	    } 
	    catch (IOException e) 
	    {
			e.printStackTrace();
			return null;
		}
	    finally 
	    {
	    	try 
	    	{
				oos.close();
			} 
	    	catch (Exception e) 
	    	{
				e.printStackTrace();
			}
	    }
	    return new String(Base64Coder.encode(baos.toByteArray()));
	}
	
	
	/**
	 * Ecrit un objet sérialisable dans un fichier
	 * 
	 * @param filename
	 * @param object
	 * @return
	 */
	public static final boolean objectToFile(String filename, Serializable object)
	{
		return objectToFile(new File(filename), object);
	} 
	
	
	/**
	 * Ecrit un objet sérialisable dans un fichier
	 * 
	 * @param file
	 * @param object
	 * @return
	 */
	public static final boolean objectToFile(File file, Serializable object)
	{
		return FileUtils.objectToFile(file, object);
	} 
	
	
	/**
	 * Lire un objet sérialisable dans un fichier
	 * 
	 * @param filename
	 * @return
	 */
	public static final Serializable fileToObject(String filename)
	{
		return fileToObject(new File(filename));
	} 
	
	
	/**
	 * Lire un objet sérialisable dans un fichier
	 * 
	 * @param file
	 * @return
	 */
	public static final Serializable fileToObject(File file)
	{
		return FileUtils.fileToObject(file);
	} 
}
