/*
 * Static helpers for the app's file work: copying files, raw resources and assets to disk, reading
 * whole text files into strings, writing strings and bitmaps out, deleting the app's cache,
 * database, preference and files directories, measuring and formatting sizes, turning a content
 * Uri into a File, and downloading over HTTP. The methods share no state. Most open streams, copy
 * through a fixed buffer and release the streams with closeQuietly in a finally block, so a failed
 * close never replaces the real outcome. Most report failure by logging and returning false, null
 * or an empty path. decodeBitmap, createProjectDir, getExternalFilesDir and downloadFile let
 * exceptions reach the caller instead.
 */
package com.cn21.vgo.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import com.cn21.vgo.camcorder.utils.RandomString;
import com.cn21.vgo.camcorder.utils.VideoMetadataUtils;
import com.cn21.vgo.message.HttpExecutor;

public class FileUtils {
	private static final String TAG = "FileUtils";
	
	/**
	 * The class has only static members; the private constructor keeps it from being instantiated.
	 */
	private FileUtils() {
		super();
	}
	
	/**
	  * 复制单个文件
	  * @param oldPath String 原文件路径 如：data/user/0/com.test/files/abc.txt
	  * @param newPath String 复制后路径 如：xx:/123/
	  * @param newFileName String 复制后文件名
	  */ 
	
	public static void copyFileToDir(String oldPath, String newPath, String newFileName) { 
	   // The target directory is created even when the source is missing. Any exception is logged
	   // and swallowed, so the caller gets no sign of failure.
	   try { 
	       int bytesum = 0; 
	       int byteread = 0; 
	       File oldfile = new File(oldPath);
	       File newFileDir = new File(newPath);
	       //如果文件夹不存在 则建立新文件夹
	       if(!newFileDir.exists()) { 
	       		// mkdirs also creates missing parents. Its result is unchecked, so if it fails,
	       		// the FileOutputStream below throws and the outer catch swallows the error.
	       		newFileDir.mkdirs();
	       }
	       
	       // This joins with a literal slash, so a newPath that already ends in '/' gives a double
	       // slash, which File paths accept.
	       String newFilePath = newPath + "/" + newFileName;
	       
	       // A missing source is skipped silently and nothing is written.
	       if (oldfile.exists()) { //文件存在时 
	           InputStream inStream = new FileInputStream(oldPath); //读入原文件 
	           FileOutputStream fs = null;
	           try {
	           fs = new FileOutputStream(newFilePath); 
	           byte[] buffer = new byte[1024]; 
	           while ( (byteread = inStream.read(buffer)) != -1) { 
	               bytesum += byteread; //字节数 文件大小 
	               fs.write(buffer, 0, byteread); 
	           } 
	           // The streams are closed here on success and again in finally for the exception
	           // path; a second close of an already closed stream has no effect.
	           inStream.close();
	           fs.close();
	           } finally {
	               closeQuietly(inStream);
	               closeQuietly(fs);
	           }
	      } 
	   } 
	   catch (Exception e) { 
	       Log.d("file", "复制单个文件操作出错"); 
	       e.printStackTrace();
	   } 
	}
	
	
	
	/**
	 * deleteRecursively removes the cache directory itself, not just its contents.
	 */
	public static void clearCache(Context context) {
	    deleteRecursively(context.getCacheDir());
	}

	public static void clearDatabases(Context context) {
	    // The null check guards databaseList. Going through deleteDatabase lets the framework
	    // remove each database's side files too, unlike clearDatabaseFolder, which deletes the raw
	    // directory.
	    String[] databases = context.databaseList();
	    if (databases != null) {
	        for (String database : databases) {
	        	context.deleteDatabase(database);
	        }
	    }
	}

	public static void clearDatabaseFolder(Context context) {
	    File folder = new File(context.getApplicationInfo().dataDir + "/databases");
	    deleteRecursively(folder);
	}

	/**
	 * Only the XML files on disk are removed; SharedPreferences objects already loaded in memory
	 * keep their values.
	 */
	public static void clearSharedPrefs(Context context) {
	    File folder = new File(context.getApplicationInfo().dataDir + "/shared_prefs");
	    deleteRecursively(folder);
	}

	public static void deleteDatabase(Context context, String databaseName) {
	    context.deleteDatabase(databaseName);
	}

	public static void clearFilesDir(Context context) {
	    deleteRecursively(context.getFilesDir());
	}

	/**
	 * The annotation silences lint's API-level check for getExternalCacheDir. Deletion runs only
	 * when storage is mounted read-write, and deleteRecursively accepts a null directory.
	 */
	@SuppressLint("NewApi")
	public static void clearExternalCache(Context context) {
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        deleteRecursively(context.getExternalCacheDir());
	    }
	}
	
	/**
	 * The steps run in this order: cache, external cache, databases, shared preferences, files,
	 * then each extra path. clearDatabaseFolder is not part of it. An empty varargs list just
	 * skips the loop.
	 */
	public static void clearAll(Context context, String ... dir) {
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFilesDir(context);
		
		for (String path : dir) {
			deleteRecursively(new File(path));
		}
	}
	
	/** Recursively delete {@code file} and everything in it. */
	public static void deleteRecursively(File file) {
	    // A null or missing file does nothing, so this can take getExternalCacheDir results or
	    // paths that were already deleted.
	    if (file == null || !file.exists()) {
	    	return;
	    }
	    // Children go first because File.delete fails on a non-empty directory. For cache/a/b.txt,
	    // b.txt is deleted, then a, then cache.
	    if (file.isDirectory()) {
	        for (File child : file.listFiles()) {
	        	deleteRecursively(child);
	        }
	    }
	    
	    // A failure is only sent to Logger, and Logger writes nothing while ENABLED is false.
	    boolean success = file.delete();
	    if (!success) {
	    	Logger.info("FileUtils", "Delete file failed, path:" + file.getPath());
	    }
	}
	
	// delete single file
	public static boolean deleteFile(String file) {
		// A null or empty path returns false without touching the file system. A non-empty
		// directory also returns false, because this does not recurse.
		if (StringUtils.isEmpty(file)) {
			return false;
		}
		
		File deleteFile = new File(file);
		boolean success = deleteFile.delete();
	    if (!success) {
	    	Logger.info("FileUtils", "Delete file failed, path:" + deleteFile.getPath());
	    }
	    return success;
	}
	
	/**
	 * The file's own length is counted, plus, for a directory, the recursive size of every child.
	 * For a directory holding files of 100 and 200 bytes, the result is the directory's length
	 * plus 300. A missing file gives 0.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			size = f.length();
			if (f.isDirectory()) {
				for (File child : f.listFiles()) {
					size += getFileSize(child);
				}
			}
		}
		return size;
	}
	
	public static String formatFileSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * This picks the largest unit whose integer quotient stays below 1024 and truncates any
	 * fraction. For example, 1536 gives 1536/1024 = 1, so "1KB"; 1048575 gives 1023, so "1023KB";
	 * 1048576 gives "1MB". Zero and negative values give "0B".
	 */
	public static String formatBytes(long bytes){
        String sizeStr = "0B";
        if (bytes <= 0) return sizeStr;
        // Each step up in unit divides by this once more.
        long file = 1024;
        if (bytes < file) {
            sizeStr = bytes + "B";
        } else if (bytes / file < file) {
            sizeStr = bytes / file + "KB";
        } else if (bytes / file / file < file) {
            sizeStr = bytes / file / file + "MB";
        } else if (bytes / file / file / file < file) {
            sizeStr = bytes / file / file / file + "GB";
        } else if (bytes / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file + "TB";
        } else if (bytes / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file + "PB";
        } else if(bytes / file / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file / file + "EB";
        } else if(bytes / file / file / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file / file / file + "ZB";
        } else if(bytes / file / file / file / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file / file / file / file + "YB";
        } else if(bytes / file / file / file / file / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file / file / file / file / file + "NB";
        } else if(bytes / file / file / file / file / file / file / file / file / file / file < file) {
            sizeStr = bytes / file / file / file / file / file / file / file / file / file / file + "DB";
        } else {
        	sizeStr = bytes / file / file / file / file / file / file / file / file / file / file / file + "CB";
        }
        return sizeStr;
    }

	/**
	 * The Uri path is first tried as a plain file path. If that file doesn't exist, the
	 * ContentResolver is asked for the MediaStore DATA column. A null Uri returns null, as does a
	 * DATA path naming a missing file. If the query returns no cursor, no row or an empty value,
	 * the File built from the Uri path is returned even though it does not exist.
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		File file = null;
		
		if (uri != null) {
			String path = uri.getPath();
			file = new File(path);
			if (!file.exists()) {
				ContentResolver cr = context.getContentResolver();
				
				Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,null,null);
				if (null != cursor) {
					// The column names go only to the warn log, which is off while ENABLED is
					// false.
					for (String column : cursor.getColumnNames()) {
						Logger.warn(TAG, column);
					}
					
					if (cursor.moveToFirst()){
						// Only the DATA column was requested, so this looks up the one projected
						// column.
						int colidx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						String fileSrc = cursor.getString(colidx);
						
						if (!StringUtils.isEmpty(fileSrc)) {
							file = new File(fileSrc);
							if (!file.exists()) {
								file = null;
							}
						}
					}
					
					cursor.close();
				}
				
				
			} 
		}

		return file;
	}

	
	/**
	 * The raw resource is copied to targetFile through a 1 MB buffer, overwriting any existing
	 * file. The result is true only after the full copy; any IOException gives false. The parent
	 * directory must already exist.
	 */
	public static boolean copyRawResource(Context context, int resourceId, File targetFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {  
			is = context.getResources().openRawResource(resourceId);  
			fos = new FileOutputStream(targetFile);  
			
		    byte[] buffer = new byte[1024*1024];  
		    int count = 0;  
		    while((count = is.read(buffer)) != -1) {  
		        fos.write(buffer, 0, count);  
		    }  
		    
		    fos.flush();
		    fos.close();
		    is.close();
		    return true;
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	closeQuietly(fos);
        	closeQuietly(is);
        }
		
		return false;
	}
	
	/**
	 * This is the same copy as copyRawResource, except the source is a path relative to the assets
	 * folder.
	 */
	public static boolean copyAsset(Context context, String assetPath, File targetFile) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {  
			is = context.getResources().getAssets().open(assetPath);  
			fos = new FileOutputStream(targetFile);  
			
		    byte[] buffer = new byte[1024*1024];  
		    int count = 0;  
		    while((count = is.read(buffer)) != -1) {  
		        fos.write(buffer, 0, count);  
		    }  
		    
		    fos.flush();
		    fos.close();
		    is.close();
		    return true;
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	closeQuietly(fos);
        	closeQuietly(is);
        }
		
		return false;
	}

	/**
	 * The whole file is read in the platform default charset through a buffer of 1024*1024 chars,
	 * about 2 MB of heap. The result is null if the file is missing or a read fails; partial text
	 * is discarded because result is set only after the loop ends.
	 */
	public static String readFile(String file) {
		String result = null;
		
		File jsonFile = new File(file);
		if (jsonFile.exists()) {
			FileInputStream fis = null; 
			InputStreamReader isr = null;
			
			try {
				fis = new FileInputStream(jsonFile);   
				isr = new InputStreamReader(fis);  
				
				StringBuilder sb =  new StringBuilder();
				char[] input = new char[1024*1024];
				int len = 0;
				while ((len = isr.read(input)) != -1) {
					sb.append(input, 0, len);
				}
				result = sb.toString();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
			} finally {
				// Closing isr also closes fis, so the second close has no effect.
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * This works like readFile but opens a named asset. It returns null if the asset can't be
	 * opened or read.
	 */
	public static String readAssetText(Context context, String assetName) {
		String result = null;
		
		InputStream is = null;
		InputStreamReader isr = null;
		
		try {
			is = context.getResources().getAssets().open(assetName);
			isr = new InputStreamReader(is);  
			
			StringBuilder sb = new StringBuilder();
			char[] input = new char[1024*1024];
			int len = 0;
			while ((len = isr.read(input)) != -1) {
				sb.append(input, 0, len);
			}
			result = sb.toString();
			
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * The bitmap is written as JPEG at quality 80 to fileDir/fileName, and that path is returned.
	 * A null bitmap or an IOException returns "". fileDir must already exist.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileDir, String fileName) {
		String path = "";
		
		if (bitmap != null) {
			path = fileDir + File.separator + fileName;
			File jpegFile = new File(path);
			try {
				OutputStream bos = new FileOutputStream(jpegFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				
				bos.flush();
				bos.close();
				
			} catch (IOException e) {
				path = "";
			}
		}
		
		return path;
	}
	
	/**
     * 写文件
     * @param newStr 新内容
     */
    public static void writeFile(String newStr, String path) {
    	// Null content leaves any existing file alone. Otherwise the old file is deleted first, so
    	// a failed write leaves no old copy behind.
    	if (newStr == null) {
    		return;
    	}
    	
    	File desFile = new File(path);
    	if(desFile.exists()){
    		desFile.delete();
    	}
    	
    	FileWriter fw = null;
		try {
			// FileWriter encodes with the platform default charset.
			fw = new FileWriter(desFile);
			
			fw.write(newStr);
        	fw.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e) {
			}
		}
    }
    
    /**
     * The image is decoded at full size. BitmapFactory returns null for data it can't decode, and
     * a missing file throws FileNotFoundException to the caller.
     */
    public static Bitmap decodeBitmap(String bitmapPath) throws Exception {
    	FileInputStream fis= new FileInputStream(bitmapPath);  //读取图片文件
    	try {
        BufferedInputStream bis = new BufferedInputStream(fis);  
         
        Bitmap bitmap = BitmapFactory.decodeStream(bis);  

    	return bitmap;
    	} finally {
    		// Closing fis is enough here because bis holds no resource of its own beyond it.
    		closeQuietly(fis);
    	}
    }
    
    /** 
     * get path of external(sdcard) storage<br> 
     * @return the abs path of external storage, if no external, return null 
     */  
    public static String getExternalStoragePath()  
    {  
        String externalStoragePath = null;  
        // Only MEDIA_MOUNTED counts, so read-only storage also gives null. Mounted storage whose
        // directory doesn't exist gives null too.
        String state = Environment.getExternalStorageState();  
        if (state.equals(Environment.MEDIA_MOUNTED))  
        {  
            File externalDir = Environment.getExternalStorageDirectory();  
            if (externalDir.exists())  
            {  
                externalStoragePath = externalDir.getAbsolutePath();  
            }  
        }  
        return externalStoragePath;  
    }
    
    /** 
     * close Closeable object quiet 
     * @param closeable 
     */  
    public static void closeQuietly(Closeable closeable)  
    {  
        // Exceptions from close are swallowed, so this can sit in a finally block without hiding
        // an earlier exception. A null argument covers a stream that was never opened.
        if (closeable != null)  
        {  
            try  
            {  
                closeable.close();  
            }  
            catch (Exception e)  
            {  
            }  
        }  
    }  
    
    /** 
     * copy file 
     * @param srcFile 
     * @param destFile 
     * @return true- copy file successful 
     */  
    public static boolean copyFileTo(String srcFile, String destFile)  
    {  
        // destFile is overwritten, and its parent must exist. result is set only after the flush
        // succeeds; an error in the final close is swallowed and doesn't change it.
        boolean result = false;  
        BufferedInputStream in = null;  
        BufferedOutputStream out = null;  
        try  
        {  
            in = new BufferedInputStream(new FileInputStream(srcFile));  
            out = new BufferedOutputStream(new FileOutputStream(destFile));  
            int len = -1;  
            byte[] b = new byte[2048];  
            while ((len = in.read(b)) != -1)  
            {  
                out.write(b, 0, len);  
            }  
            out.flush();  
            result = true;  
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            FileUtils.closeQuietly(in);  
            FileUtils.closeQuietly(out);  
        }  
        return result;  
    }
    
    /** 
     * compress a frame of the video, save file to thumbnail path 
     * @param srcFilePath 
     * @param thumbnailPath 
     * @return true- make successful 
     */  
    public static boolean compressImageFile(String srcFilePath, String thumbnailPath)
    {  
        // A frame is taken from srcFilePath through VideoMetadataUtils.getFrameAtTime, written as
        // JPEG at quality 80, and compress's result is returned. A missing frame or any exception
        // gives false.
        Bitmap bitmap = null;  
        try  
        {  
        	File thumbnailFile = new File(thumbnailPath);
            // The parent directories are created first so the output stream can open. A path with
            // no parent makes getParentFile null; the exception is caught and the method returns
            // false.
            thumbnailFile.getParentFile().mkdirs(); // 检查文件夹是否存在，不存在则创建  
            
            bitmap = VideoMetadataUtils.getFrameAtTime(srcFilePath, -1L);  
            if (bitmap == null)  
            {  
                return false;  
            }  
            FileOutputStream fos = new FileOutputStream(thumbnailPath);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } finally {
                closeQuietly(fos);
            }
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            // Once the frame exists it is recycled on every path, because only the written file is
            // kept.
            if (bitmap != null)  
            {  
                bitmap.recycle();  
            }  
        }  
        return false;  
    }
    
    public static String createProjectDir(Context context) throws FileNotFoundException, IOException {
        File root = getExternalFilesDir(context);

        // 十位的随机字符串
        String prefix = RandomString.generate(10);
        // If root is null, this File has a relative path, because File(File, String) ignores a
        // null parent.
        File projectDir = new File(root, prefix);
        Logger.info(TAG, "New project: " +projectDir.getAbsolutePath());
        projectDir.mkdirs();

        return projectDir.getAbsolutePath();
    }
    
    /**
     * 获取手机外部空间用于存放客户端工作目录
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static File getExternalFilesDir(Context context) throws FileNotFoundException, IOException {
        // context.getExternalFilesDir returns null when external storage is unavailable, and that
        // null is passed on. The directory and its .nomedia marker are created only when the
        // directory is missing, so an existing directory is returned as it is.
        File root = context.getExternalFilesDir(null);
        if ((root != null) && !root.exists()) {
            if (!root.mkdirs()) {
                throw new FileNotFoundException("Cannot create folder: " + root.getAbsolutePath());
            }

            // Do not scan at gallery
            if (!new File(root, ".nomedia").createNewFile()) {
                throw new FileNotFoundException("Cannot create file .nomedia");
            }
        }
        return root;
    }
    
    /**
     * The file is overwritten with text in the default charset. Failures, including a null text,
     * are printed and swallowed.
     */
    public static void writeText(String file, String text) {    
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file));
			out.write(text);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeQuietly(out);
		}
	}
    
    /**
     * This works like saveBitmap, but the caller picks the format and the stream is buffered.
     * Quality 80 has no effect on lossless PNG.
     */
    public static String saveBitmapWithFormat(Bitmap bitmap, Bitmap.CompressFormat format, String fileDir, String fileName) {
    	String path = "";
		if (bitmap != null) {
			path = fileDir + File.separator + fileName;
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(path));
				bitmap.compress(format, 80, bos);
				
				bos.flush();
			} catch (Exception e) {
				path = "";
			} finally {
				closeQuietly(bos);
			}
		}
		return path;
    }

	/**
	 * @return Whether external cache dir is supported.
	 */
	public static boolean supportsExternalCacheDir() {
		// Context.getExternalCacheDir was added at API level 8 (FROYO).
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * The platform's external cache directory is preferred. If it is null, the conventional path
	 * is built by hand under the external storage root, and that File is returned without being
	 * created.
	 */
	public static File getCacheDirectory(Context context) {
		File appCacheDir = null;
		if(supportsExternalCacheDir()) {
			appCacheDir = context.getExternalCacheDir();
			if (appCacheDir != null)
				return appCacheDir;
		}
		// For a package com.example.app, this gives Android/data/com.example.app/cache/ under the
		// storage root.
		String cacheDirPath = "Android/data/" + context.getPackageName() + "/cache/";
		appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirPath);
		return appCacheDir;
	}
	
	/**
	 * This sends a GET through the shared HttpExecutor and streams the body to dst, overwriting
	 * it. A missing status line or any status other than 200 returns without creating dst. Network
	 * and I/O errors reach the caller.
	 */
	public static void downloadFile(String url, String dst) throws Exception {
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = HttpExecutor.getInstance().execute(httpGet);

        StatusLine statusLine = httpResponse.getStatusLine();
        if (statusLine == null || HttpStatus.SC_OK != statusLine.getStatusCode()) {
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(httpResponse.getEntity().getContent());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }

            out.flush();

        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }
}
