/*
 * Packs every entry of the serverDownUrl folder into an AES-256 encrypted zip at path, adding
 * subfolders with their contents and plain files directly.
 */
package com.xm.xm_log_lib;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public abstract class LogZipper {

    public static void zipFolder(String serverDownUrl, String path) throws ZipException {
        char[] password = "ZIP_PASSWORD_PLACEHOLDER".toCharArray();
        ZipFile zipFile = new ZipFile(path, password);

        ZipParameters parameters = new ZipParameters();

        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        // DEFLATE at NO_COMPRESSION level stores entries without shrinking them, so the only
        // transformation applied is encryption.
        parameters.setCompressionLevel(CompressionLevel.NO_COMPRESSION);
        // 加密
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        // 密钥强度
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);

        File[] files = new File(serverDownUrl).listFiles();
        // listFiles returns null when the path is not a readable directory; that case is reported
        // as a ZipException instead of failing with a NullPointerException in the loop.
        if (files == null) {
            throw new ZipException("Cannot list folder: " + serverDownUrl);
        }

        for (File file : files) {
            if (file.isDirectory()) {
                zipFile.addFolder(new File(file.getPath()), parameters);
            } else {
                zipFile.addFile(file, parameters);
            }
        }
    }
}
