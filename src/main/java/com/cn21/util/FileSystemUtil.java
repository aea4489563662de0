/*
 * Static helpers for device storage: checking whether external storage is mounted, finding the
 * installed APK, opening output streams, copying, moving and deleting files and trees, pruning a
 * directory by a name list or by age, and summing sizes. moveDirectory relies on moveFile, which
 * copies with copyFile and then removes the source with deleteFile. getDirectorySize recurses down
 * to getFileSize. Failures mostly come back as false, null or a printed stack trace.
 */
package com.cn21.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;

public class FileSystemUtil {
	
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File getExternalStorageDir() {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : null;
    }
    
    /**
     * Returns null when external storage is not mounted, even though the APK path read below comes
     * from the package info.
     */
    public static File getApkFile(Context context) {
    	File sourceDir = null;
        PackageManager pm    = context.getPackageManager();
        boolean isMounted = FileSystemUtil.isExternalStorageMounted();
        if (isMounted) {
	        ApplicationInfo info = null;
	        try {  
	        	info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES); 
	        } catch (NameNotFoundException e) {  
	        	e.printStackTrace();
	        }
	        
	        if (info != null) {
	        	sourceDir = new File(info.publicSourceDir);
	        }
        }
        return sourceDir;
    }
	    
    /**
     * Open a {@link FileOutputStream} for the specified <code>file</code>, creating and checking
     * the file's parent directory if necessary.
     *
     * @return a new {@link FileOutputStream} for the specified <code>file</code>
     * @throws FileNotFoundException if the file exists but is a directory
     *         rather than a regular file, or cannot be created or opened for any other reason
     */
    public static FileOutputStream openOutputStream(File file) throws FileNotFoundException {
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if creation fails, the FileOutputStream constructor
        // throws FileNotFoundException.
        if (!parent.exists())
            parent.mkdirs();
        
        return new FileOutputStream(file);
    }
	    
    /**
     * Open a {@link FileOutputStream} for the specified storage path, creating and checking
     * the file's parent directory if necessary.
     *
     * @return a new {@link FileOutputStream} for the specified <code>file</code>
     */
    public static FileOutputStream openOutputStream(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        return openOutputStream(file);
    }
    
    /**
     * Runs chmod 701 in a separate process on the parent directory and then on the file. This
     * gives the owner full access and others only execute (traversal) permission. waitFor keeps
     * the two commands in order, and any exception is swallowed.
     */
    public static void makeAccessible(File file) {
    	try {
			String parentPathCmd = "chmod 701 " +file.getParentFile().getAbsolutePath();
			Process parCmdProcess = Runtime.getRuntime().exec(parentPathCmd);
			parCmdProcess.waitFor();
			String filePathCmd = "chmod 701 " +file.getAbsolutePath();
			Process fileCmdProcess = Runtime.getRuntime().exec(filePathCmd);
			fileCmdProcess.waitFor();
    	} catch (Exception e) {
    		
		} 
    }
	    
    /**
     * A directory is left untouched and yields false; a missing file also yields false from
     * File.delete.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            return false;
        }
        
        return file.delete();
    }
	    
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            return false;
        }
        
        return file.delete();
    }
	
    /**
     * Returns false for null, missing or non-directory input. Otherwise it empties the tree,
     * removes targetDir too when delSelf is true, and returns true whether or not each deletion
     * succeeded.
     */
    public static boolean deleteDirectory(File targetDir, boolean delSelf) {
        boolean isOk = true;
        if (targetDir == null || !targetDir.exists() || targetDir.isFile()) {
            return false;
        }

        File[] files = targetDir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // Children are removed before their parent because File.delete refuses a non-empty
                // directory.
                deleteDirectory(file, true);
            }
        }
        if (delSelf) {
            targetDir.delete();
        }
        
        return isOk;
    }
	
	/**
     * Copies bytes from the file <code>srcFile</code> to the file
     * <code>destFile</code>. If <code>destFile</code> exists, it is always
     * overwritten; otherwise, it is created. 
     *
     * @throws IOException if an IO error occurs.
     */
    public static boolean copyFile(File srcFile, File destFile) throws IOException {
        // Either side being a directory returns false with no copy made. A missing source throws
        // FileNotFoundException from the stream constructor.
        if (srcFile.isDirectory() || destFile.isDirectory()) {
            return false;
        }
        
        FileInputStream  fis  = new FileInputStream(srcFile);
        FileOutputStream fos  = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        
        // Copies in 1 KB chunks until read returns -1. Only the bytesRead part of the buffer is
        // written, so a final partial chunk is not padded.
        while (true) {
            int bytesRead = fis.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            fos.write(buffer, 0, bytesRead);
        }
        
        fos.flush();
        fos.close();
        fis.close();
        
        return true;
    }
	        
    public static boolean copyDirectory(File srcDir, File destDir) throws IOException {
        Log.i("FileSystemUtil", "copyFilesTo=>srcFiles name:"+srcDir.getName() 
                                                    + "/destDir name:" +destDir.getName());
        // The destination must already exist as a directory; nested subdirectories are created
        // below as the method recurses.
        if (!srcDir.isDirectory() || !destDir.isDirectory() || !destDir.exists()) {
            return false;
        }
        
        File[] files = srcDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // The "//" separator gives a doubled slash, which java.io.File collapses to one,
                // so "/a" and "b" become "/a/b".
                File destFile = new File(destDir.getPath() + "//" + files[i].getName());
                copyFile(files[i], destFile);
            } else if (files[i].isDirectory()) {
                File sourceDir = files[i];             
                File destDirectory = new File(destDir.getPath() + "//" + files[i].getName());
                // The subdirectory is created first because the recursive call returns false for a
                // destination that does not exist.
                destDirectory.mkdirs();
                copyDirectory(sourceDir, destDirectory); 
            }                                           
        }
        
        return true;
    }
	    
    
    public static boolean moveFile(File srcFile, File destFile) throws IOException {
        // The source is deleted only after copyFile reports success, so a failed copy keeps the
        // original. A failed delete still returns true.
        if (copyFile(srcFile, destFile)) {
            deleteFile(srcFile);
        } else {
            return false;
        }
        return true;
    }
	    
    /**
     * Moves the contents of a directory by copying each file and deleting the source.
     *
     * @param srcDir  the directory to be moved
     * @param destDir  the destination file object
     * @throws NullPointerException if source or destination is null
     * @throws IOException if an IO error occurs moving the file
     */
    public static boolean moveDirectory(File srcDir, File destDir) throws IOException {
        if (srcDir.isDirectory() && destDir.isDirectory()) {
            File[] files = srcDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    File destFile = new File(destDir.getPath() + "//" + files[i].getName());
                    moveFile(files[i], destFile);
                    // moveFile has already removed the source, so this call normally finds nothing
                    // to delete.
                    deleteFile(files[i]);
                } else if (files[i].isDirectory()) {
                    File sourceDir = files[i];             
                    File destDirectory = new File(destDir.getPath() + "//" + files[i].getName());
                    destDirectory.mkdirs();
                    moveDirectory(sourceDir, destDirectory);
                    deleteDirectory(files[i], true);
                }           
            }
        } else {
            return false;
        }
        
        return true;
    }
	
	/** Method to compare if a file exists at the specified path 
     * @param directory name of parent directory
     * @param filename name of file
     * @return result true if file exists otherwise false
     */
    public static boolean fileExists(String directory, String filename) {
        if (directory == null || filename == null) {
            return false;
        }
        File file = new File(directory + "//" + filename);
        return file.exists();
    }
    
    /**
     * 删除目录下的所有文件，但不删除此目录
     */
    public static boolean deleteDirectory(String pathName) {
    	File targetDir = new File(pathName);
    	return deleteDirectoryContents(targetDir);
    }

    /**
     * Recursively deletes regular files and keeps targetDir and every subdirectory, leaving a tree
     * of empty directories. Returns false for null or non-directory input or when a deletion
     * throws; a delete that merely returns false is not counted.
     */
    public static boolean deleteDirectoryContents(File targetDir) {
        boolean ok = true;

        if (targetDir != null && targetDir.isDirectory()){
            File[] files = targetDir.listFiles();

            if( files != null && files.length != 0 ){
                for(File file : files){
                    try {
                        if( file != null && file.isDirectory() ){
                            deleteDirectoryContents(file);
                        }else{
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ok = false;
                    }
                }
            }
        }else {
            ok = false;
        }

        return ok;
    }
    
    /**
     * delete other files except files inclued in fileNames
     * @param fileNames e.g. a.json,b.json
     */
    public static boolean deleteOtherFiles(JSONArray fileNames, String dir){
    	Log.d("FileSystemUtil", "delete Other File dir:" + dir);
    	boolean isDeleted = false;
    	// Deletes every entry of dir whose name is not in fileNames, or every entry if the array
    	// is null or empty. For example, with ["a.json"] and files a.json and c.json, only c.json
    	// goes. Non-empty subdirectories survive because File.delete refuses them. Returns true
    	// whenever dir could be listed.
    	File dirs = new File(dir);
    	File[] files = dirs.listFiles();
    	if(files!=null){
    		int fileNum = fileNames==null?0:fileNames.length();
    		Log.d("FileSystemUtil", "delet eOther File > file numm:" + fileNum);
    		for(File file : files){
    			if(fileNum>0){
	    			boolean canDelete = true;
	    			for(int i=0;i<fileNum;i++){
	    				try {
							String name = fileNames.getString(i);
							if(file.getName().equals(name)){
								canDelete = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
	    			}
	    			if(canDelete){
    					file.delete();
	    			}
    			}else{
    				file.delete();
    			}
    		}
    		isDeleted = true;
    	}
		return isDeleted;
    }
    
    public static boolean deleteFilesOlderThan(Long timePoint, String dir){
    	Log.d("FileSystemUtil", "delete File by time:" + timePoint + "/dir:" + dir);
    	boolean isDeleted = false;
    	File dirs = new File(dir);
    	File[] files = dirs.listFiles();
    	if(files!=null){
    		for(File file : files){
    			// lastModified is in epoch milliseconds and is 0 for entries it cannot read, so
    			// those count as older than any positive timePoint. A null timePoint throws on
    			// unboxing.
    			if(file.lastModified()<timePoint){
    				file.delete();
    			}
    		}
    		isDeleted = true;
    	}
		return isDeleted;
    }
    
    /**
     * 取得文件的大小
     * */
    public static long getFileSize(File file){
    	 long size = 0;     
		 if (file.exists()){     
		        FileInputStream fis = null;     
		        try {
					fis = new FileInputStream(file);
					// On a freshly opened stream, available reports the bytes left to read, which
					// is the file length, as an int.
					size = fis.available();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}       
		    }
		 else{
		    	Log.d("FileSystemUtil", "get file size:file not exist!");
		  }
    	
        return size;
    }

	/**
	 * 取得文件夹大小
	 * */
	public static long getDirectorySize(File direct){
		// A path that is not a directory, including a missing one, goes to getFileSize, which
		// returns 0 when the file does not exist.
		if((direct).isDirectory()){
			
			long size = 0;  
	        for(File file : direct.listFiles()){
	        	size += getDirectorySize(file);
	        }
	        return size;
	        
		}else{
			return getFileSize(direct);
		}
	}
}
