/*
 * Groups the device's JPEG, PNG and GIF images into folders keyed by the absolute path of their
 * parent directory, plus one combined folder under a fixed key. getPhotos queries the external
 * MediaStore, sorted by modification date. For each row it adds a new Photo to its directory's
 * folder, creating that folder the first time the directory appears. The same Photo object is also
 * appended to the combined folder's list.
 */
package com.rentabex.hezhou.framework.photoselect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

    public static Map<String, PhotoFloder> getImages(Context context) {

        return null;
    }

    public static Map<String, PhotoFloder> getPhotos(Context context) {
        Map<String, PhotoFloder> imageFloderMap = new HashMap<String, PhotoFloder>();

        PhotoFloder allImageFloder = new PhotoFloder();
        allImageFloder.setName("所有图片");
        allImageFloder.setDirPath("所有图片");
        List<Photo> lists = new ArrayList<Photo>();
        allImageFloder.setPhotoList(lists);

        imageFloderMap.put("所有图片", allImageFloder);

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        // Matches rows whose MIME type is any of the three listed, in ascending DATE_MODIFIED
        // order, so each list ends with the most recently modified file.
        Cursor cursor = cr.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
        // DATA holds each image's file path; the index is looked up once and reused for every row.
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // the cursor starts before the first row, so moveToNext visits every row
        while (cursor.moveToNext()) {
            String path = cursor.getString(index);
            File file = new File(path);
            File parentfile = file.getParentFile();
            // A path with no parent directory has no folder to join and is dropped from every
            // list, including the combined one.
            if (parentfile == null) {
                continue;
            }

            String parentFileStr = parentfile.getAbsolutePath();
            // A later image in an already seen directory joins that folder's existing list instead
            // of replacing it.
            if (imageFloderMap.containsKey(parentFileStr)) {
                Photo p = new Photo(path);
                imageFloderMap.get(parentFileStr).getPhotoList().add(p);
                imageFloderMap.get("所有图片").getPhotoList().add(p);
            } else {
                PhotoFloder imageFloder = new PhotoFloder();
                List<Photo> list = new ArrayList<Photo>();
                Photo p = new Photo(path);
                list.add(p);
                imageFloder.setPhotoList(list);
                imageFloder.setDirPath(parentFileStr);
                // The display name is the last path segment, e.g. "/sdcard/DCIM/Camera" gives
                // "Camera".
                imageFloder.setName(parentFileStr.substring(parentFileStr.lastIndexOf(File.separator) + 1, parentFileStr.length()));
                imageFloderMap.put(parentFileStr, imageFloder);
                imageFloderMap.get("所有图片").getPhotoList().add(p);
            }
        }
        cursor.close();

        return imageFloderMap;
    }


}
