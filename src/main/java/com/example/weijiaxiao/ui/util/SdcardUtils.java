/*
 * File helpers for Android shared external storage and for arbitrary paths. An instance captures
 * the storage root once, with a trailing slash. Its relative-name methods prepend that root, while
 * the static delete methods and fileExit take full paths. write2SDFromInput combines the directory
 * and file helpers to copy a stream onto storage. deleteFolder dispatches to deleteFile or to the
 * recursive deleteDirectory.
 */
package com.example.weijiaxiao.ui.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SdcardUtils {

	//sdcard路径
	private String SDPATH;

	public SdcardUtils() {
		//得到当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 得到sdcard路径
	 */
	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 判断Sdcard是否存在（true：选择SDcard false：手机内存）
	 */
	public static boolean existSdcard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The boolean result is ignored; an existing file is returned as is and truncated when a
		// FileOutputStream is opened on it.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SDcard上创建目录（拼接SDcard路径和dirName）
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates a single level only, so the parent must already exist; failure is not
		// reported.
		dir.mkdir();
		return dir;
	}

	/**
	 * 在指定目录下创建子目录（不存在时才创建）
	 */
	public File creatFileDir(String dir, String dirname) {
		File file = new File(dir + "/" + dirname);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * 判断指定路径的文件是否存在
	 */
	public boolean fileExit(String filepath) {
		File file = new File(filepath);
		return file.exists();
	}
	
	/**
	 * 判断SDcard上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		// Unlike fileExit, the name is resolved relative to the storage root.
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		//定义文件
		File file = null;
		//定义位流  
		OutputStream output = null;
		// path is joined to fileName with no separator, so it should end with one; path
		// "download/" and fileName "a.apk" write to root + "download/a.apk". The input stream is
		// left open for the caller to close.
		try {
			//创建目录
			creatSDDir(path);
			//创建SDcard上的文件
			file = creatSDFile(path + fileName);
			//通过位流将内容写入SDcard
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int len;
			// Copies in 4 KB chunks and writes only the len bytes each read returned, until read
			// signals end of stream with -1.
			while ((len = input.read(buffer)) != -1) {
				//写到SDcard里面
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The File is returned even when copying failed part way, and stays null if creating it
		// threw.
		return file;
	}


	/**
	 * 删除单个文件
	 *
	 * @param path String 文件路径
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false for directories and for missing paths, so only regular files get deleted
		// here.
		if (file.isFile() && file.exists()) {
			return file.delete();
		} else
			return false;
	}


	/**
	 * 删除装有文件的文件夹
	 *
	 * @param dirPath 要删除的目录路径
	 * @return 删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String dirPath) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		String dirTemp;
		// Adding the separator makes "a/b" and "a/b/" resolve to the same directory.
		if (!dirPath.endsWith(File.separator)) {
			dirTemp = dirPath + File.separator;
		} else {
			dirTemp = dirPath;
		}
		File dirFile = new File(dirTemp);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Children are removed depth first, and the loop stops at the first failed deletion,
		// leaving the remaining entries in place.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;

		// 删除当前目录
		return dirFile.delete();
	}

	/**
	 * 根据路径删除指定的目录或文件
	 *
	 * @param filePath 要删除的目录或文件
	 * @return 删除成功返回 true，否则返回 false。
	 */
	public static boolean deleteFolder(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				// 为文件时调用删除文件方法
				return deleteFile(filePath);
			} else {
				// 为目录时调用删除目录方法
				return deleteDirectory(filePath);
			}
		}
	}


}
