package com.raltevio.union.ads.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * 文件工具类
 */
public class StorageFileUtils {

	/**
	 * Sets the file's mode bits (e.g. 0644); a uid or gid of -1 leaves that owner as it is.
	 */
	public static void setFilePermissions(String path, int mode, int uid, int gid) {
		Path file = Paths.get(path);
		PosixFilePermission[] bits = PosixFilePermission.values(); // OWNER_READ (0400) ... OTHERS_EXECUTE (0001)
		Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
		for (int i = 0; i < bits.length; i++) {
			if ((mode & (0400 >> i)) != 0) {
				permissions.add(bits[i]);
			}
		}
		try {
			Files.setPosixFilePermissions(file, permissions);
			if (uid != -1) {
				Files.setAttribute(file, "unix:uid", uid);
			}
			if (gid != -1) {
				Files.setAttribute(file, "unix:gid", gid);
			}
		} catch (IOException | RuntimeException e) {
			ADLogger.e(ADLogger.TAG, "setFilePermissions " + path + " : " + e.getMessage());
		}
	}

	/**
	 * 0 for a missing file.
	 */
	public static int getFileLength(File file) {
		return (int) file.length();
	}
}
