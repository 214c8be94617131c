/*
 * File helpers that work on plain paths: copy, delete, rename, share and random names, plus the
 * list of crop ratio icons. copyFile, delFile and changeFileName report failure through their
 * return value instead of throwing.
 */
package com.lu.lu.ping.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.edmodo.cropper.model.CropModel;
import com.lu.lu.ping.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileUtils {

    public static boolean copyFile(String src, String dst) {
        try {
            // REPLACE_EXISTING overwrites dst. A missing src or an unwritable dst ends in the
            // catch and returns false.
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delFile(String path) {
        // False when the path is missing or is a non-empty directory.
        return new File(path).delete();
    }

    public static String getRandomFileName() {
        // A random UUID with its dashes removed: 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Renames the file within its folder. Returns the new path, or "" when the name is taken or
     * the rename fails.
     */
    public static String changeFileName(String path, String newName) {
        File file = new File(path);
        File newFile = new File(file.getParentFile(), newName);
        // The exists check keeps renameTo from replacing a file that already has the new name. For
        // example, "/x/a.mp4" with "b.mp4" gives "/x/b.mp4".
        if (newFile.exists() || !file.renameTo(newFile)) {
            return "";
        }
        return newFile.getAbsolutePath();
    }

    /**
     * Shares the file through the system chooser; without a path nothing happens.
     */
    public static void shareFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // The read grant lets the chosen app open the content URI. The MIME type is the one the
        // provider reports for the file.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(context.getContentResolver().getType(uri))
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * 裁剪比例
     */
    public static List<CropModel> getCropModels() {
        List<CropModel> models = new ArrayList<>();
        models.add(new CropModel(R.mipmap.crop_free));
        models.add(new CropModel(R.mipmap.crop_1_1));
        models.add(new CropModel(R.mipmap.crop_4_3));
        models.add(new CropModel(R.mipmap.crop_16_9));
        return models;
    }
}
