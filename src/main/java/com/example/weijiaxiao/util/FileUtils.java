/*
 * Static helpers for files, audio and installed apps. Most path helpers check that external
 * storage is mounted, call checkRootFile so the "weijiaxiao" root folder exists, and then ensure a
 * subfolder: post_imgs for images, post_radios for recordings, banner for cached pictures named by
 * an MD5 of their URL, and log for log.txt. Each then returns a File that either already existed
 * or was just created empty. The download helpers fill those files: downloadNetAudioByUrl copies a
 * stream on the caller's thread, while downLoadPic hands the request to OKHttpUtils from a
 * ThreadUtils task. The only shared state is the TAG log prefix.
 */
package com.example.weijiaxiao.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.example.weijiaxiao.httputil.OKHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FileUtils {
	
	/**
	 * Prefix for the log lines written by downLoadPic and checkRootFile.
	 */
	private static String TAG="hailong";

	/**
	 * 判断是否安装对应包名的app
	 * */
	public static boolean isAppInstalled(Context context, String uri) {
		// getPackageInfo throws NameNotFoundException for an unknown package; that is caught, info
		// stays null, and the method returns false.
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(uri, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			installed = true;
		} else {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * 根据包名,启动一个应用程序
	 * */
	public static void startAppWithPackageName(Context context,String pkgName) {
		// The catch below also absorbs NameNotFoundException and a missing launcher activity, so
		// an unknown or unlaunchable package just does nothing.
		try {
			PackageInfo packageinfo = null;
			packageinfo = context.getPackageManager()
					.getPackageInfo(pkgName, 0);
			if (packageinfo == null) {
				return;
			}

			// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);

			// 通过getPackageManager()的queryIntentActivities方法遍历
			List<ResolveInfo> resolveinfoList = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			// Takes the first activity that answers MAIN/LAUNCHER in that package; an empty list
			// makes next() throw NoSuchElementException, which the outer catch swallows.
			ResolveInfo resolveinfo = resolveinfoList.iterator().next();
			if (resolveinfo != null) {
				// packagename = 参数packname
				String packageName = resolveinfo.activityInfo.packageName;
				// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
				String className = resolveinfo.activityInfo.name;
				// LAUNCHER Intent
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				// 设置ComponentName参数1:packagename参数2:MainActivity路径
				ComponentName cn = new ComponentName(packageName, className);

				// The explicit component makes the launch go straight to the resolved activity
				// instead of through another resolution step.
				intent.setComponent(cn);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 检查本地是否存在原图
	 */
	public static boolean isHomeworkOriginalImageExit(Context context,String nasName) {
		//1.检查是否存在SD卡
		//2.检查是否有主目录
		//3.检查是否有下层目录post_imgs
		String status = Environment.getExternalStorageState();
		// When storage is not mounted, a toast is shown and the result is false; otherwise the
		// root and post_imgs folders are created as a side effect, even though this is only a
		// check.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			checkRootFile();
		} else {
			Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
			return false;
		}
		String imgDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_imgs/";
		File imgDirFile = new File(imgDir);
		if (!imgDirFile.exists()) {
			imgDirFile.mkdirs();
		} 
		// Returns true only when a file named nasName already sits in post_imgs.
		File localNasFile = new File(imgDir, nasName);
		if (!localNasFile.exists()) {
			return false;
		} 
		return true;
	}
	
	
	/**
	 * 获取本地作业原图文件
	 */
	public static File getHomeworkOriginalImageFile(String nasName) {
		// Builds the path without checking the storage state or whether the file exists, so
		// callers must test exists() themselves.
		checkRootFile();
		String imgDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_imgs/" + nasName;
		return new File(imgDir);
	}
	
	
	/**
	 * 检查是否存在此作业图片文件或者就创建一个
	 */
	public static File checkOrCreateHomeworkDetailImageFile(Context context,String nasName) {
		// Returns null only when storage is unmounted. An IOException from createNewFile is only
		// printed, so the returned File may still be absent on disk.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			checkRootFile();
		} else {
			Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
			return null;
		}
		String imgDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_imgs/";
		File imgDirFile = new File(imgDir);
		if (!imgDirFile.exists()) {
			imgDirFile.mkdirs();
		} 
		File localNasFile = new File(imgDir, nasName);
		if (!localNasFile.exists()) {
			try {
				localNasFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return localNasFile;
	}

	/**
	 * 获取新建的以当前时间命名的录音文件
	 */
	public static File checkOrCreateRadioFile() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			checkRootFile();
		} else {
			return null;
		}
		String imgDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_radios/";
		File imgDirFile = new File(imgDir);
		if (!imgDirFile.exists()) {
			imgDirFile.mkdirs();
		}
		// The file name is the current time with pattern "yyyMMdd_hhmmss" plus ".aac". Because hh
		// is the 12-hour hour, 2 a.m. and 2 p.m. both give 02. Two calls that map to the same name
		// return the same existing file instead of a new one.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		String Date = DateFormat.format("yyyMMdd_hhmmss", c)+".aac";
		File localNasFile = new File(imgDir, Date);
		if (!localNasFile.exists()) {
			try {
				localNasFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return localNasFile;
	}
	
	/**
	 * 发送公告图片在本地生成的路径
	 */
	public static File getSendNoticePicPath(Context context,String nasName) {
		// Same folder and steps as checkOrCreateHomeworkDetailImageFile: a toast and null when
		// storage is unmounted, otherwise an existing or newly created empty file.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			checkRootFile();
		} else {
			Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
			return null;
		}
		String imgDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_imgs/";
		File imgDirFile = new File(imgDir);
		if (!imgDirFile.exists()) {
			imgDirFile.mkdirs();
		} 
		File localNasFile = new File(imgDir, nasName);
		if (!localNasFile.exists()) {
			try {
				localNasFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return localNasFile;
	}
	
	
	/**
	 * 通过MediaPlayer 获取音频的时长
	 * @param context                   获取资源raw本地音频时使用
	 * @param uriOrFileOrFileName       uri=主要是用于网络音频,file用于本地音频,fileName主要是获取资源raw下面的音频 取值int类型,例如(R.raw.duck)
	 * @return return                    返回long类型的数据,如果没有播放时长,或者没有获取成功则返回0,否则返回时间长度值
	 */

	public static long getDurationOfSound(Context context,Object uriOrFileOrFileName){
		// The source is chosen by the argument's runtime class. An Integer is a raw resource,
		// opened through its descriptor with offset and length because it is stored inside the
		// APK. A String is a path or URL, and a File uses its absolute path. Any other type sets
		// no source, so prepare() throws. A null argument fails at getClass(). Both failures end
		// in the catch and return 0.
		MediaPlayer mp = new MediaPlayer() ;
		int duration = 0 ;
		try {
			Class type = uriOrFileOrFileName.getClass() ;
			if(type ==  Integer.class){
				//如果是资源id
				AssetFileDescriptor afd = context.getResources().openRawResourceFd((Integer) uriOrFileOrFileName);
				mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				afd.close();
			}else if(type ==  String.class){
				//如果是uri地址
				mp.setDataSource((String) uriOrFileOrFileName);
			}else if(type == File.class){
				//如果是文件
				mp.setDataSource(((File) uriOrFileOrFileName).getAbsolutePath());
			}

			// prepare() is synchronous, so with a URL string the calling thread waits until the
			// stream is ready; getDuration() then gives milliseconds.
			mp.prepare();
			duration = mp.getDuration() ;

		} catch (Exception e) {
			// 获取失败时返回0
			duration = 0 ;
		} finally {
			// Runs on success and failure alike, so the native player is always released.
			mp.release() ;
		}
		return duration ;
	}

	/****
	 *  根据url获取文件名字
	 * @param url
	 * @return
	 */
	public static String getNameFromUrl(String url){
		// URI.create throws IllegalArgumentException on a malformed string. getPath() drops the
		// query, so a path "/a/b/rec.aac" with "?x=1" gives "rec.aac".
		URI uri=URI.create(url);
		File file=new File(uri.getPath());
		return file.getName();
	}

	/***
	 *  找出该文件
	 * @param name
	 * @return
	 */
	public static File getAudioPath(String name){
		//获取根路径
		checkRootFile();
		// Same naming as downloadNetAudioByUrl, which stores a file under post_radios by the name
		// from getNameFromUrl, so passing that name here finds the download. Storage state is not
		// checked.
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_radios/" + name;
		return  new File(filePath);
	}

	/*****
	 *  下载网上录音文件
	 * @param netPath
	 * @return
	 */
	public static File downloadNetAudioByUrl(String netPath){
		File file=null;
		FileOutputStream fos=null;
		InputStream in=null;
		try{
			URL url=new URL(netPath);
			// Blocking network I/O; on Android's main thread the connection is rejected, the catch
			// runs and null is returned.
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(6*1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			in=conn.getInputStream();
			// Returns null when storage is unmounted; new FileOutputStream(null) then throws and
			// the catch returns null.
			file=checkOrCreateHomeworkDetailAudioFile(getNameFromUrl(netPath));
			fos=new FileOutputStream(file);
			// Copies one byte at a time until read() returns -1 at end of stream.
			int c = in.read();
			while  (c!=-1){
				fos.write(c);
				c=in.read();
			}
		}catch (Exception e){
			e.printStackTrace();
			// Deletes the partial file so that isHomeworkAudioExit does not later report a
			// truncated download as present.
			if(file!=null){
				file.delete();
				file=null;
			}
		}finally {
			try {
				if(fos!=null){
					fos.close();
				}
				if(in!=null){
					in.close();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return  file;
	}

	/**
	 * 检查是否存在此作业音频文件或者就创建一个
	 */
	public static File checkOrCreateHomeworkDetailAudioFile(String nasName) {
		// Mirrors the image variant under post_radios without a toast. Returns null only when
		// storage is unmounted, and a failed createNewFile can leave the returned File absent.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			checkRootFile();
		} else {
			return null;
		}
		String AudioDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_radios/";
		File imgDirFile = new File(AudioDir);
		if (!imgDirFile.exists()) {
			imgDirFile.mkdirs();
		}
		File localNasFile = new File(AudioDir, nasName);
		if (!localNasFile.exists()) {
			try {
				localNasFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return localNasFile;
	}

	
	/**
	 * 检查本地是否存在音频
	 */
	public static boolean isHomeworkAudioExit(String nasName) {
		//1.检查是否存在SD卡
		//2.检查是否有主目录
		//3.检查是否有下层目录post_radios
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			//有SD卡
			checkRootFile();
		} else {
			return false;
		}
		String AudioDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/post_radios/";
		File AudioDirFile = new File(AudioDir);
		// Unlike isHomeworkOriginalImageExit, a missing post_radios folder is not created here;
		// the result is simply false.
		if (!AudioDirFile.exists()) {
			return false;
		} else {
			//检查某个文件是否存在在
			File localNasFile = new File(AudioDir, nasName);
			if (!localNasFile.exists()) {
				return false;
			} else {
				return true;
			}

		}
	}
	
	/**
	 * 检查是否有SD卡
	 */
	public static boolean isHaveSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 删除一个文件
	 */
	public static void deleteFile(String filePath) {
		try{
			// A null or empty path returns at once, and the boolean from delete() is ignored.
			if(TextUtils.isEmpty(filePath)) {
				return;
			}
			File f = new File(filePath);
			if(!f.exists()){
				return;
			}
			f.delete();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	
	public static void deleteFolderFiles(String dirPath) {
		try{
			// dirPath is appended directly to the storage root, so it must start with a separator,
			// for example "/weijiaxiao/banner".
			String path = Environment.getExternalStorageDirectory().getPath() + dirPath;
			if(TextUtils.isEmpty(path)){
				return;
			}
			
			File dir = new File(path);
			if(!dir.exists() || !dir.isDirectory()) {
				return;
			}
			
			// Only direct entries are removed, and File.delete fails on non-empty subfolders, so
			// those remain. If list() returns null, the loop throws and the catch swallows it.
			String[] fileList = dir.list();
			for (int i = 0; i < fileList.length; i++) {
				File oldFile = new File(dir, fileList[i]);
				oldFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取保存文件的文件名
	 *
	 * @param url
	 * @return
	 */
	private static String getUriName(String url) {
		// The MD5 of the full URL keeps names distinct per URL. ".jpg" and ".png" URLs keep their
		// extension; any other URL gets its last path segment appended, e.g. the hash followed by
		// "banner.gif".
		String fileName = getMd5(url);
		if (url.endsWith(".jpg")) {
			fileName += ".jpg";
		} else if (url.endsWith(".png")) {
			fileName += ".png";
		} else {
			URI uri = URI.create(url);
			File file = new File(uri.getPath());
			fileName += file.getName();
		}
		return fileName;
	}

	public static String getMd5(String val) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset. null is returned only when the MD5
			// algorithm is unavailable.
			md5.update(val.getBytes());
			byte[] m = md5.digest();//计算摘要
			return getString(m);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Java bytes are signed, so adding 256 maps for example -1 to 255, which is written as
			// "ff". Values below 16 get a leading zero, such as 10 written as "0a". A 16-byte MD5
			// therefore becomes 32 lowercase hex characters.
			int v = b[i];
			if (v < 0) {
				v += 256;
			}
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}


	/**
	 * 判断url文件是否存在
	 *
	 * @param url
	 * @return
	 */
	public static File isExists(String url) {
		// Returns the cached banner file or null. A missing banner folder is created with
		// single-level mkdir, which relies on checkRootFile having made the root, and null is
		// returned because nothing can be cached yet.
		try {
			checkRootFile();
			String nasName = getUriName(url);
			String dirPath = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/banner/";
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdir();
				return null;
			}

			File picFile = new File(dirPath, nasName);
			if (picFile.exists()) {
				return picFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查是否存在此文件或者就创建一个
	 */
	public static File createBannerPic(String url) {
		// Returns a File only when it was just created. An existing file, unmounted storage or an
		// exception all yield null, which makes downLoadPic skip pictures that are already cached.
		String nasName = getUriName(url);
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				checkRootFile();
			} else {
				return null;
			}
			String picDir = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao/banner/";
			File dirFile = new File(picDir);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File localNasFile = new File(dirFile, nasName);
			if (!localNasFile.exists()) {
				localNasFile.createNewFile();
				return localNasFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void downLoadPic(final String url) {
		// The request starts from a ThreadUtils task, and its result arrives in the Callback
		// below.
		ThreadUtils.getInstance().startTask(new Runnable() {
			@Override
			public void run() {
				OKHttpUtils.getInstance().doGetPicWorkThread(url, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogUtil.printDataLog(TAG + ":下载失败");
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						FileOutputStream fos = null;
						InputStream inputStream = null;
						File file = createBannerPic(url);
						// A null target means the banner is already cached or storage is
						// unavailable, so nothing is written.
						if(file==null){
							return;
						}
						try {
							inputStream = response.body().byteStream();
							// The image is decoded and re-encoded as PNG, so a ".jpg" name still
							// holds PNG bytes. If decoding returns null, compress throws, the
							// catch deletes the empty file, and isExists will not return it.
							Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
							fos = new FileOutputStream(file);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
							fos.write(bos.toByteArray());
						} catch (Exception e) {
							e.printStackTrace();
							file.delete();
						} finally {
							if (fos != null) {
								fos.close();
							}
							if (inputStream != null) {
								inputStream.close();
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * 获取apk下载保存文件夹的路径
	 * @return
	 */
	public static String getAppDownloadDir(Context context){
		// The path string is returned even when storage is unmounted; in that case only a toast is
		// shown and the folder is not created.
		checkRootFile();
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"weijiaxiao";
		String status = Environment.getExternalStorageState();
	    if (status.equals(Environment.MEDIA_MOUNTED)) {
	    	File file = new File(filepath);
	    	if(!file.exists()){
	    		file.mkdirs();
	    	}
	    } else {
	    	ToastUtil.toastString("检测到手机没有存储卡,请安装了内存卡后再升级。");
	    }
	    return   filepath;
	}
	
	/**
	 * 创建保存日志的txt文件
	 * @return
	 */
	public static File checkOrCreateLogTxtFile(){
		
		// Returns log/log.txt under the root, creating the folder and file as needed. null is
		// returned only when storage is unmounted.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"weijiaxiao"+File.separator+"log";
		String status = Environment.getExternalStorageState();
		//先判断是否有存储卡
	    if (status.equals(Environment.MEDIA_MOUNTED)) {
	    	File file = new File(dirPath);
	    	if(!file.exists()){
	    		file.mkdirs();
	    	}
	    	
	    	File logFile = new File(dirPath, "log.txt");
	    	if(!logFile.exists()){
	    		try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	return logFile;
	    }
		return null;
	}
	
	
	/**
	 * 将日志信息写到txt文本里面
	 * @return
	 */
	public static boolean writeLogToLocalFile(String logInfo){
		try{
			File logFile = checkOrCreateLogTxtFile();
			if(logFile==null){
				return false;
			}
			// The stream opens without append, so each call replaces the whole file and only the
			// latest logInfo is kept.
			FileOutputStream fos = new FileOutputStream(logFile);
			fos.write(logInfo.getBytes());
			fos.close();
		} catch(IOException e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 创建文件夹
	 * @return
	 */
	public static File createDirFile(String dirPath) {
		// Creates any missing parent folders; the result of mkdirs() is ignored, so callers should
		// check exists().
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	
	/**
	 * mkdir creates only the last level, which is enough because the storage root already exists.
	 * The path is logged only when the folder had to be created. Helpers that create single-level
	 * subfolders, such as banner, depend on this running first.
	 */
	private static void checkRootFile() {
		String dirPath = Environment.getExternalStorageDirectory().getPath() + "/weijiaxiao";
		File dir = new File(dirPath);
		if (dir.exists()) {
			return;
		} 
		dir.mkdir();
		LogUtil.printDataLog(TAG+":"+dirPath);
	}

}
