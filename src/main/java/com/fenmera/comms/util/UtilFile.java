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
	public static String getHomePath(Context activity) {
		String s1 = "/data/data/" + activity.getPackageName();
		final String s2 = s1 + "/" + BASEFILENAME;
		final File file = new File(s2);
		if (!file.exists() || file.isFile()) {
			file.mkdirs();
		}
		return s2;
	}

	// 读取文件为byte[]  带异或解密
	public static byte[] read(Context mainActivity, String fname) {
		String fn = getHomePath(mainActivity) + "/" + fname;
		YySdkLog.d("fn=" + fn);
		File f = new File(fn);

		if (!f.exists()) {
			YySdkLog.d("fn=" + fn + ">>>NO");
			return null;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fin = null;

		try {
			byte[] bb = new byte[512];
			fin = new FileInputStream(fn);
			int rlen = fin.read(bb);
			while (rlen > 0) {
				if (rlen < 512) {
					bos.write(bb, 0, rlen);
				} else {
					bos.write(bb);
				}
				rlen = fin.read(bb);
			}
		} catch (Exception e) {
		}

		try {
			if (fin != null) {
				fin.close();
			}
		} catch (Exception e) {

		}

		byte[] out = bos.toByteArray();

		for (int i = 0; i < out.length; i++) {
			out[i] = (byte)(out[i] ^ XOR_KEY);
		}
		return out;
	}

	// byte[]保存成文件 带异或加密
	public static boolean save(Context mainActivity, String fname, byte[] puh) {
		String fn = getHomePath(mainActivity) + "/" + fname;

		boolean isOk = true;
		FileOutputStream fout = null;
		try {
			if (puh == null || puh.length <= 0) {// 空保存时删除原有文件
				File deleteFile = new File(fn);
				deleteFile.delete();
				return true;
			}
			fout = new FileOutputStream(fn);

			//异或加密保存 在副本上进行，不改动调用者的数组
			puh = puh.clone();
			for (int i = 0; i < puh.length; i++) {
				puh[i] = (byte)(puh[i] ^ XOR_KEY);
			}

			fout.write(puh);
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
		YySdkLog.d("save:" + fn + ">>" + isOk);
		return isOk;
	}


}
