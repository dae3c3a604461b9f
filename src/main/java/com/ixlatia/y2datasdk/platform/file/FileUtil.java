/*
 * Static helpers for local files: existence checks, whole-file reads, byte counts, recursive and
 * filtered deletion, plus external-storage and asset helpers. Failures are mostly caught and
 * printed, so callers get "", 0 or false rather than an exception. appendToExternalFile and the
 * directory log in createExternalDir depend on Constants.debugMode. readAssetFile reaches its
 * assets through Y2Application.getInstance(), which must already be set up.
 */
package com.ixlatia.y2datasdk.platform.file;

import android.os.Environment;
import android.util.Log;

import com.ixlatia.y2datasdk.platform.app.Y2Application;
import com.ixlatia.y2datasdk.platform.config.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

public final class FileUtil
{
	/**
	 * Used by deleteFilesExcept. A name is accepted only if it is absent from the set, matched
	 * exactly and case-sensitively against the bare file name rather than the full path. The set
	 * must not be null.
	 */
	static class ExcludeNameFilter implements FilenameFilter {

		Set<String> excludedNames;
		
		public ExcludeNameFilter (Set<String> excludedNames) {
			this.excludedNames = excludedNames;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return !excludedNames.contains(filename);
		}
	}
	
	public static boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		if(file.exists()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns false when nothing exists at path; otherwise returns whatever deleteRecursive
	 * reports for the whole tree.
	 */
	public static boolean deletePath (String path) {
		File root = new File (path);
		if (root.exists()) {
	       return deleteRecursive (root);
		}
		return false;
	}
	
	/**
	 * Returns "" when the file is missing or reading fails. Bytes are copied in 1024-byte chunks
	 * and decoded with the platform default charset by baos.toString(). The try-with-resources
	 * closes the stream on every path.
	 */
	public static String readFile(String filePath)
	{
		String fileContents = "";
		
		if(fileExists(filePath))
		{ 
			try (FileInputStream fis = new FileInputStream(new File(filePath)))
			{  
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		        DataOutputStream dos = new DataOutputStream(baos);  
		          
		        byte[] buf = new byte[1024];  
		        for(int readNum; (readNum=fis.read(buf)) != -1;) {  
		            dos.write(buf, 0, readNum);  
		        }  
		        dos.flush();  
		        fileContents = baos.toString();  
		    } 
			catch (FileNotFoundException e) 
			{  
		        e.printStackTrace();  
		    } 
			catch (IOException e) 
			{  
		        e.printStackTrace();  
		    } 
		}
		
		return fileContents;
	}
	
	/**
	 * Works depth-first, deleting each child before its directory because File.delete fails on a
	 * non-empty directory. It stops at the first child that cannot be deleted, leaving that
	 * directory and any children not yet visited in place. A null root gives false.
	 */
	public static boolean deleteRecursive (final File root)
	{
		if (root != null && root.isDirectory ()) {
			for (String f : root.list ()) {
				File nx = new File (root, f);
				if (!deleteRecursive (nx)) {
					return false;
				}
			}
			return root.delete ();
		} else if (root != null) {
			return root.delete ();
		}
		return false;
	}

	/**
	 * Deletes only the direct children whose names are not in excludeNames and ignores each delete
	 * result. A non-empty subdirectory stays, since File.delete does not recurse. For a directory
	 * the result is always true, and a plain-file root is deleted itself without checking the
	 * exclusions.
	 */
	public static boolean deleteFilesExcept (final File root, Set<String> excludeNames)
	{
		if (root != null && root.isDirectory ()) {
			File[] files = root.listFiles (new ExcludeNameFilter (excludeNames));
			if (files == null) {
				return true;
			}

			for (File f : files ) {
				if (f != null) {
					try {
						f.delete ();
					} catch (Exception ex) {
						ex.printStackTrace ();
					}
				}
			}
			return true;
		} else if (root != null) {
			return root.delete ();
		}
		return false;
	}
	
	/**
	 * Counts bytes by reading the whole file in 512-byte chunks. A missing or unreadable file
	 * gives 0, and a failure midway returns the count so far.
	 */
	public static long fileSize (String path)
	{
		long totalSize = 0;
		byte [] buffer = new byte [512];
		
		try {
			File file = new File (path);
			FileInputStream fis = new FileInputStream (file);
			int readSize = 0;
			while ( (readSize = fis.read (buffer)) != -1) {
				totalSize += readSize; 
			}
			fis.close ();
		} catch (Exception ex) {
		}
		
		return totalSize;
	}
	
    /**
     * Checks if external storage is mounted
     * 
     */
    public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Create the folder on external storage
     */
    public static boolean createExternalDir(String subPath){
		// Returns true when anything already exists at the path or mkdirs creates it, and false
		// when storage is not mounted or creation fails.
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			if (Constants.debugMode) {
				Log.v("FileHelper", path.toString());
			}
			File file = new File(path, subPath);
			if (!file.exists()) {
				return file.mkdirs();
			}
			return true;
		}
		return false;
    }
    
    /**
     * Write or append content to the file at the specified path on external storage
     */
    public static void appendToExternalFile(String content, String fileName, boolean isAppend){
    
    	// For release mode, return immediately
    	if (!Constants.debugMode) {
    		return;
    	}
    	
		// Reached only in debug mode. The file is created under the external storage root if
		// missing, then overwritten when isAppend is false or appended to when it is true.
		try {
		    File root = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
		    if (!root.exists())
		    {
		    	root.createNewFile();
		    }
		    FileWriter writer = new FileWriter(root,isAppend);
		    writer.write(content);
		    writer.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }
    
	/**
	 * read asset file, joining its lines without line breaks
	 */
	public static String readAssetFile(String filename)
	{
		String content = "";
		// Needs the Y2Application instance to be set up before the first call. Line breaks are
		// dropped, so "a\nb" comes back as "ab". On an error the result is whatever was read so
		// far. The reader and the asset stream are closed on every path.
		try (InputStream inputStream = Y2Application.getInstance().getApplicationContext().getResources().getAssets().open(filename);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				content += line;
			}
		}
		catch (Exception e)
		{			
			e.printStackTrace();			
		}
		return content;
	}
}
