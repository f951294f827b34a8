/*
 * Reads and writes files under one folder on external storage. Each constructor resolves the
 * mounted storage path, creates a root folder inside it and stores the result in SDCardRoot, and
 * the paths the other methods take are relative to that root. An empty SDCardRoot means storage
 * was not mounted, and most methods then do nothing and return null, false or an empty result.
 * Downloads go through saveURLToSDCard, which streams into write2SDFromInput, and
 * saveURLToDrawable decodes the saved file.
 */
package com.dradatro.onepass.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KYFileUtils { 
	private  String mRootPathName = "";
	public  String SDCardRoot; 
	/**
	 * SDCardRoot first holds the bare storage path because createSDCardDir appends to it, and the
	 * result then replaces it; with storage at /sdcard/ the root becomes /sdcard/TempFile/ and
	 * that folder is created.
	 */
	public KYFileUtils(){ 
		mRootPathName = "TempFile";
		SDCardRoot = getSDPath();
		if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == ""){ 
		}else{ 
			SDCardRoot = createSDCardDir(mRootPathName);
		} 
	} 
	/**
	 * An empty name keeps the field's empty default, so the root is the storage path itself with
	 * one more separator added.
	 */
	public KYFileUtils(String RootPathName){ 
		if(RootPathName.equals("")){ 
		}else{ 
			mRootPathName = RootPathName; 
		} 
		SDCardRoot = getSDPath();
		if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == ""){ 
		}else{ 
			SDCardRoot = createSDCardDir(mRootPathName);
		} 
	} 
	public String getSDPath(){ 
		// The empty string is the not-mounted marker that the other methods test for.
		String SDdir = ""; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); //判断sd卡是否存在 
		if (sdCardExist){ 
			SDdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator; //获取sd路径 
		} 
		return SDdir;
	}
	/**
	 * Returns null without storage. If the file already exists, createNewFile leaves it in place
	 * and the same File is still returned; an IOException from creation goes to the caller.
	 */
	public File createFileInSDCard(String path,String fileName) throws IOException{ 
		File file = null; 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
		}else{ 
			file = new File(SDCardRoot + path + File.separator + fileName); 
			file.createNewFile(); 
		} 
		return file; 
	}
	/**
	 * Builds root + path + separator and creates any missing parent folders; the returned string
	 * ends in a separator so names can be appended directly.
	 */
	public  String createSDCardDir(String path){ 
		String CreatePath; 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
			CreatePath = ""; 
		}else{ 
			CreatePath = SDCardRoot +path+ File.separator;
			File dirFile = new File(CreatePath); //新建一个目录 
			if (!dirFile.exists()){	//创建不存在目录 
				dirFile.mkdirs(); 
			} 
		} 
		return CreatePath;
	}

	/**
	 * Unlike most methods here, this does not test for an empty root.
	 */
	public  boolean isFileExist(String path,String fileName){ 
		File file = new File(SDCardRoot + path + File.separator + fileName); 
		return file.exists(); 
	} 

	/**
	 * Copies input to root/path/fileName in 4 KB chunks, creating the folder first. The caller
	 * keeps ownership of input, which is read to its end but not closed here. Returns null when
	 * storage is missing.
	 */
	public  File write2SDFromInput(String path,String fileName,InputStream input){ 
		File file = null; 
		OutputStream output = null; 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
		}else{ 
			try{ 
				createSDCardDir(path);	//创建目录 
				file = createFileInSDCard(path,fileName);	//创建文件 
				output = new FileOutputStream(file);	//建立文件输入流 
				byte buffer [] = new byte[4 * 1024]; 
				int temp; 
				while((temp = input.read(buffer)) != -1){ 
					output.write(buffer,0,temp); 
				} 
				output.flush(); 
			}catch(Exception e){ 
				e.printStackTrace(); 
				// A failed write leaves no partial file for the caller to use.
				if(file != null) file.delete();
				file = null;
			}finally{ 
				try{ 
					output.close(); 
				}catch(Exception e){ 
					e.printStackTrace(); 
				} 
			} 
		} 
		return file; 
	} 
	public  File getFileFromPathName(String path,String fileName){ 
		File file = new File(SDCardRoot + path + File.separator + fileName); 
		if(file != null && file.exists()){ 
		}else{ 
			file = null; 
		} 
		return file; 
	} 

	/**
	 * Returns only names, not full paths. The result is null when storage is missing, and an empty
	 * list when path is not a readable folder, because listFiles then gives null.
	 */
	public  List<String> getFilesPathName(String path){ 
		List<String> infos = new ArrayList<String>(); 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
			infos = null; 
		}else{ 
			File file = new File(SDCardRoot + path); 
			File files[] = file.listFiles(); 
			for(int i=0;files != null && i < files.length;i++){ 
				infos.add(files[i].getName()); 
			} 
		} 
		return (ArrayList<String>) infos; 
	}
	public  boolean DeleteSDFile(String path,String fileName){ 
		boolean flag = false; 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
		}else{ 
			File delFile = new File(SDCardRoot + path + File.separator + fileName); 
			if(delFile.exists()){ 
				flag = delFile.delete(); 
			} 
		} 
		return flag; 
	} 

	/**
	 * Deletes the direct children and then the folder; a child that is itself a non-empty folder
	 * stays, and the folder stays with it. Returns true whenever path was a folder, whatever the
	 * deletes did.
	 */
	public  boolean DeleteSDDir(String path){ 
		boolean flag = false; 
		if(SDCardRoot.equals("") || SDCardRoot == null){ 
		}else{ 
			File delFiles = new File(SDCardRoot + path); 
			if(delFiles.isDirectory()){ 
				String strPath[] = delFiles.list(); 
				File delFile; 
				for(int i=0;i < strPath.length;i++){ 
					delFile = new File(SDCardRoot + path + File.separator + strPath[i]); 
					if(delFile.exists()){ 
						delFile.delete(); 
					} 
				} 
				delFiles.delete(); 
				flag = true; 
			} 
		} 
		return flag; 
	}

	/**
	 * A malformed URL returns null before storage is touched.
	 */
	public  File saveURLToSDCard(String tagetPath,String fileName,String UrlPath){ 
		File file = null; 
		URL myFileUrl; 
		try { 
			myFileUrl = new URL(UrlPath); 
		} catch (MalformedURLException e) { 
			e.printStackTrace(); 
			return file; 
		} 
		if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == ""){
		}else{ 
			File tmp = new File(SDCardRoot + tagetPath + File.separator + fileName); 
			// Removing the old file first means a failed download leaves no stale copy under that
			// name.
			if(tmp.exists()){ 
				tmp.delete(); 
			} 
			try { 
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection(); 
				conn.setDoInput(true); 
				conn.connect(); 
				InputStream inputStream = conn.getInputStream(); 
				file = write2SDFromInput(tagetPath,fileName,inputStream); 
				if (file == null){ 
					inputStream.close(); 
				}else { 
					inputStream.close(); 
				} 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
		} 
		return file;

	} 
	
	/**
	 * Returns null when the download or save failed, or else a Drawable decoded from the saved
	 * file.
	 */
	public  Drawable saveURLToDrawable(String tagetPath,String fileName,String UrlPath){ 
		Drawable dw = null;
		File file = saveURLToSDCard(tagetPath,fileName,UrlPath);
		if(file == null){ 
		}else{  
			return dw.createFromPath(file.getPath()); 
		} 
		return dw;
	}

	 /**
	  * tagetPathName is relative to the root and includes the file name; the result is null when
	  * the file is absent.
	  */
	 public  Drawable openFileToDrawable(String tagetPathName){ 
		 Drawable dw = null;File file = new File(SDCardRoot + tagetPathName); 
		 if (file.exists()) { 				//若该文件存在 
			 FileInputStream fis = null; 
			 try { 
				 fis = new FileInputStream(file); 
			 } catch (FileNotFoundException e) { 
				 e.printStackTrace(); 
			 } 
			 dw = Drawable.createFromStream(fis, "src"); 
			 Log.e("","========"+"return"); 
		 } 
		 return dw; 
	 } 
	    /**
	     * Returns false when the source is missing, not a regular file or unreadable, or when the
	     * target exists and rewrite is false; with rewrite true the target is deleted first. Both
	     * paths are absolute, not relative to the root, and any I/O error is logged and returns
	     * false.
	     */
	    public  Boolean copyFile(String fromFilePath, String toFilePath, Boolean rewrite) {  
	        File fromFile = new File(fromFilePath);  
	        File toFile = new File(toFilePath);  
	        
	        if (!fromFile.exists()) {  
	            return  false;  
	        }  
	      
	        if (!fromFile.isFile()) {  
	            return  false;  
	        }  
	      
	        if (!fromFile.canRead()) {  
	            return  false;  
	        }  
	      
	        if (toFile.exists() && rewrite) {  
	            toFile.delete();  
	        } else if (toFile.exists()) {
	            return false;
	        }  
	      
	        try {  
	            FileInputStream fosfrom = new FileInputStream(fromFile);  
	            FileOutputStream fosto = new FileOutputStream(toFile);  
	      
	            byte bt[] = new byte[1024];  
	            int c;  
	            while ((c = fosfrom.read(bt)) > 0) {  
	                fosto.write(bt, 0, c);  
	            }  
	      
	            fosfrom.close();  
	            fosto.close();  
	            
	        }  
	        catch (Exception ex) { 
	    		Log.e("readfile", ex.getMessage()); 
	            return  false;  
	        }  
	        
	        return  true;  
	    } 

	   /**
	    * Writes mBitmap as JPEG at quality 100 to root + PathName, replacing any existing file;
	    * returns false if creating, opening, flushing or closing fails.
	    */
	   public  Boolean saveBitmapToSDCard(String PathName,Bitmap mBitmap){
	       FileOutputStream fOut = null;
	       File f = new File(SDCardRoot +  PathName);
	       try{
	           if(f.exists()){
	               f.delete();
	           }
	           f.createNewFile();  
		    }catch (IOException e){
		  		return false;  
		    }
		    try{
		      fOut = new FileOutputStream(f);
		    }catch (FileNotFoundException e){
		    	e.printStackTrace();
		  		return false;  
		    }
		    
		    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		    try{
		        fOut.flush();  
		    }catch (IOException e){
	            e.printStackTrace();
		  		return false;  
		    }
		    try{
		        fOut.close();
		    }catch (IOException e){
	            e.printStackTrace();
		  		return false;  
		    }
		    return true;
	    }  
}
