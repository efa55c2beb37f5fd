/*
 * Saves and loads byte arrays as files in a folder under the app's data directory, XORing every
 * byte with XOR_KEY on both write and read. XOR with the same key undoes itself, so read returns
 * exactly the bytes given to save under the same name. Both methods resolve the folder through
 * getHomePath, which creates it on demand.
 */
package com.fenmera.comms.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用于数据的读取或保存，文件内容做 XOR 异或处理
 */
@SuppressWarnings("All")
public class UtilFile {
	// 文件存放 根目录
	public static final String BASEFILENAME = "mpls";
	// 异或秘钥
	public static final int XOR_KEY = 552;

	// 获取存放的根路径：/data/data/packName/BASEFILENAME
	public static String getHomePath(Context context) {
		String dataDir = "/data/data/" + context.getPackageName();
		final String homePath = dataDir + "/" + BASEFILENAME;
		final File file = new File(homePath);
		// The mkdirs result is not checked, so the path is returned whether or not the folder
		// could be created.
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return homePath;
	}

	// 读取文件为byte[]  带异或解密
	public static byte[] read(Context context, String fname) {
		String path = getHomePath(context) + "/" + fname;
		YySdkLog.d("fn=" + path);
		File file = new File(path);

		if (!file.exists()) {
			YySdkLog.d("fn=" + path + ">>>NO");
			return null;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fin = null;

		try {
			byte[] buffer = new byte[512];
			fin = new FileInputStream(path);
			// A partial read writes only the bytes read; a full 512-byte read writes the whole
			// buffer.
			int readLength = fin.read(buffer);
			while (readLength > 0) {
				if (readLength < 512) {
					bos.write(buffer, 0, readLength);
				} else {
					bos.write(buffer);
				}
				readLength = fin.read(buffer);
			}
		} catch (Exception e) {
		}

		try {
			if (fin != null) {
				fin.close();
			}
		} catch (Exception e) {

		}

		// After a read error, whatever was read so far is still XORed and returned; an empty file
		// gives an empty array.
		byte[] out = bos.toByteArray();

		for (int i = 0; i < out.length; i++) {
			// Only the low eight bits of XOR_KEY affect each byte once the result is cast back to
			// byte.
			out[i] = (byte)(out[i] ^ XOR_KEY);
		}
		return out;
	}

	// byte[]保存成文件 带异或加密
	public static boolean save(Context context, String fname, byte[] data) {
		String path = getHomePath(context) + "/" + fname;

		boolean isOk = true;
		FileOutputStream fout = null;
		try {
			// Saving null or an empty array deletes the file and reports success even if no file
			// existed.
			if (data == null || data.length <= 0) {// 空保存时删除原有文件
				File deleteFile = new File(path);
				deleteFile.delete();
				return true;
			}
			fout = new FileOutputStream(path);

			//异或加密保存 在副本上进行，不改动调用者的数组
			data = data.clone();
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte)(data[i] ^ XOR_KEY);
			}

			// The method returns false if opening, writing or closing the file fails.
			fout.write(data);
		} catch (Exception e) {
			isOk = false;
			YySdkLog.d("save:" + e.getMessage());
		}

		try {
			if (fout != null) {
				fout.close();
			}
		} catch (Exception e) {
			isOk = false;
		}
		YySdkLog.d("save:" + path + ">>" + isOk);
		return isOk;
	}


}
