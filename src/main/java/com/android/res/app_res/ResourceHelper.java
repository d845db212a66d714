/*
 * Keeps asset file names as public static fields and wraps the AssetManager to list the
 * decoded-data asset folder and to open an asset by path.
 */
package com.android.res.app_res;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源文件辅助类，负责：<br>
 * 1) 维护资源文件名<br>
 * 2) 列出和打开assets中的资源文件<br>
 * 
 */
public class ResourceHelper {

	/**
	 * These names are non-final, so any code can reassign them and change which asset is read.
	 */
	public static String homeItemJsonDataName = "home-item-json-data";
	/** 首页的数据文件 */
	public static String homeItemJsonFileName = "home_item_json.data";
	/** 精品课程列表的数据文件 */
	public static String excellentCourseJsonFileName = "excellent_course_list_json.data";
	/** hosts数据文件 */
	public static String hostsFileName = "hosts.txt";
    public static String mainHostsFileName = "main_hosts.txt";
	// 解码数据路径
	private static String decodedDataDirName = "res-decoded-data";

	/**
	 * 获取assets中解码文件目录名
	 */
	public static String getDecodedDataDir() {
		return decodedDataDirName;
	}

	/**
	 * 解码后的文件列表
	 */
	public static String[] listDecodedFiles(Context context)
			throws IOException {
		// AssetManager.list returns bare names inside the folder, so to open one, join
		// getDecodedDataDir(), a slash and the name before calling openAsset.
		return context.getAssets().list(decodedDataDirName);
	}

	public static InputStream openAsset(Context context, String file) throws IOException {
		// The path is relative to the assets root, and a missing file raises IOException.
		return context.getAssets().open(file);
	}
}
