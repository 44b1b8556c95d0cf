package com.talrarex.whiteboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.bean.StorageDeviceData;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files of the board: the storage devices, a project (each page serialized under uuid/, its
 * thumbnail under thumbnails/, the page list in comm.xml, packed to a zip), exported pictures and
 * the screen capture.
 */
public class FileUtil {
	private static final String TAG = LogUtils.TAG_PREFIX + "FileUtil";
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
	/** Room a page may take when saved. */
	private static final long PAGE_BYTES = 1024 * 1024;

	/** The mounted storage devices; Util.STORAGE_DEVICE_INFO_LIST is set to them too. */
	public static ArrayList<StorageDeviceData> getAllMountInfo(Context context) {
		ArrayList<StorageDeviceData> list = new ArrayList<>();
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : sm.getStorageVolumes()) {
			File dir = volume.getDirectory();
			if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
				String[] sizes = allAndFreeSize(dir.getPath(), context);
				list.add(new StorageDeviceData(volume.getDescription(context), dir.getPath(), sizes[0], sizes[1]));
			}
		}
		Util.STORAGE_DEVICE_INFO_LIST = list;
		return list;
	}

	/** Whether the internal storage has room for the given number of pages. */
	public static boolean isInternalStorageSpaceEnough(Context context, int pages) {
		return Environment.getExternalStorageDirectory().getUsableSpace() >= pages * PAGE_BYTES;
	}

	/** {total, free} of the device that holds path, formatted. */
	public static String[] allAndFreeSize(String path, Context context) {
		StatFs stat = new StatFs(path);
		return new String[]{formatFileSize(stat.getTotalBytes()), formatFileSize(stat.getAvailableBytes())};
	}

	public static String formatFileSize(long bytes) {
		int unit = 0;
		double size = bytes;
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
	}

	/** The bytes of a size that formatFileSize wrote. */
	public static float returnSize(String size) {
		for (int unit = UNITS.length - 1; unit >= 0; unit--) {
			if (size.endsWith(UNITS[unit])) {
				return (float) (Double.parseDouble(size.substring(0, size.length() - UNITS[unit].length())) * Math.pow(1024, unit));
			}
		}
		return Float.parseFloat(size);
	}

	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/** absPath, or absPath(1), absPath(2), ... : the first that does not exist. */
	public static String checkAndRenameFile(String absPath) {
		String path = absPath;
		for (int i = 1; new File(path).exists(); i++) {
			path = absPath + "(" + i + ")";
		}
		return path;
	}

	/** A project (type 5, a zip in the project root) or picture folder (type 4, in the export root) name that is free. */
	public static String checkAndRenameFile(String name, int type) {
		String root = type == 5 ? Util.CURRENT_PROJECT_ROOT_PATH : Util.CURRENT_EXPORT_PICTURE_ROOT_PATH;
		String suffix = type == 5 ? ".zip" : "";
		String result = name;
		for (int i = 1; new File(root, result + suffix).exists(); i++) {
			result = name + "(" + i + ")";
		}
		return result;
	}

	/** Where a project (type 5, root/name.zip) or an export (type 4, root/name) of that name is saved. */
	public static String getFilePath(String name, int type) {
		return type == 5 ? Util.CURRENT_PROJECT_ROOT_PATH + File.separator + name + ".zip"
				: Util.CURRENT_EXPORT_PICTURE_ROOT_PATH + File.separator + name;
	}

	public static void createDir(String root, String name) {
		new File(root, name).mkdirs();
	}

	public static void deleteDirectory(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static boolean copyFile(String from, String to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
		return true;
	}

	public static void copyFolder(String from, String to) throws IOException {
		new File(to).mkdirs();
		File[] children = new File(from).listFiles();
		if (children != null) {
			for (File child : children) {
				String target = to + File.separator + child.getName();
				if (child.isDirectory()) {
					copyFolder(child.getPath(), target);
				} else {
					copyFile(child.getPath(), target);
				}
			}
		}
	}

	/** Packs the folder's content into dir + ".zip". */
	public static void packFile(String dir) {
		ZipUtil.pack(new File(dir), new File(dir + ".zip"));
	}

	/** Each page serialized to projectPath/folder/UUID and its thumbnail to projectPath/thumbnails/UUID.png. */
	public static void saveXBHFile(List<SketchData> pages, String projectPath, String folder) throws IOException {
		File dir = new File(projectPath, folder);
		File thumbnails = new File(projectPath, Util.FILE_FOLDER_NAME_THUMBNAILS);
		dir.mkdirs();
		thumbnails.mkdirs();
		for (SketchData page : pages) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, page.getUUID())))) {
				out.writeObject(page);
			}
			if (page.getThumbnailBM() != null) {
				writePicture(page.getThumbnailBM(), new File(thumbnails, page.getUUID() + ".png"), Bitmap.CompressFormat.PNG);
			}
		}
	}

	/** The page list projectPath/name.xml, in the form Util.parseXml reads. */
	public static void generateXML(List<SketchData> pages, String projectPath, String name) throws IOException {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(projectPath, name + ".xml")), "UTF-8")) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PAGES>\n");
			for (int i = 0; i < pages.size(); i++) {
				String uuid = pages.get(i).getUUID();
				out.write("<PAGE><NO>" + (i + 1) + "</NO><UUID>" + uuid + "</UUID><PNG>" + uuid + ".png</PNG></PAGE>\n");
			}
			out.write("</PAGES>\n");
		}
	}

	/** A page saved by saveXBHFile, or null when it cannot be read. */
	public static SketchData readData(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return (SketchData) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			LogUtils.warn(TAG, "cannot read " + path + ": " + e);
			return null;
		}
	}

	/** The picture as dir/name.png. */
	public static void exportPicture(String name, Bitmap bitmap, String dir) throws IOException {
		new File(dir).mkdirs();
		writePicture(bitmap, new File(dir, name + ".png"), Bitmap.CompressFormat.PNG);
	}

	/** The picture for the share code, as a smaller dir/name.jpg. */
	public static void exportQRPicture(String name, Bitmap bitmap, String dir) throws IOException {
		new File(dir).mkdirs();
		writePicture(bitmap, new File(dir, name + ".jpg"), Bitmap.CompressFormat.JPEG);
	}

	private static void writePicture(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 80, out);
		}
	}

	/** The screen, captured by the platform's sample_snap to Util.NOTE_SCREEN_PATH/note_screen.bmp. */
	public static void screen() throws IOException, InterruptedException {
		Runtime.getRuntime().exec("sample_snap 1 " + Util.NOTE_SCREEN_NAME).waitFor();
	}
}
