/*
 * Queries the Android MediaStore for MP4 videos on external storage and builds per-folder albums.
 * listVideoBuckets fetches one row per bucket, then for each calls queryVideosInBucket, which
 * splits that bucket's videos into day groups. countVideos totals the group sizes,
 * sortBucketGroups orders the groups newest day first, and getFirstVideoPath takes the newest
 * video as the bucket's first file. Buckets with no videos are dropped, and every cursor is closed
 * in finally.
 */
package com.cn21.vgo.camcorder.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.cn21.vgo.bean.Bucket;
import com.cn21.vgo.bean.VideosInBucket;
import com.cn21.vgo.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoStoreUtils {

    private VideoStoreUtils() {
    }

    public static List<Bucket> listVideoBuckets(Context ctx) {
        List<Bucket> buckets = null;

        final ContentResolver resolver = ctx.getContentResolver();
        // The selection carries a closing parenthesis, a GROUP BY on bucket id and a trailing "--"
        // (SQLite's line comment); with the min(_id) projection the query is expected to return
        // one row per bucket.
        StringBuilder where = new StringBuilder().append(
                MediaStore.Files.FileColumns.MIME_TYPE).append(" = 'video/mp4')")
                .append(" group by ")
                .append(MediaStore.Video.Media.BUCKET_ID).append("--");
        Logger.warn("xxx", where.toString());

        // The min() aggregate gives each grouped row a single id aliased "id"; only the bucket id
        // and display name are read from the result.
        String[] projection = new String[]{String.format(Locale.getDefault(), "min(%s) as %s", MediaStore.Video.Media._ID, "id"), MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where.toString(), null,
                null);

        try {
            if (cursor != null) {
                // A null cursor leaves the result null; a non-null cursor gives a list, which may
                // be empty.
                buckets = new ArrayList<Bucket>();
                while (cursor.moveToNext()) {
                    Bucket bucket = new Bucket();
                    bucket.bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    bucket.bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                    Map<Long, List<VideosInBucket>> videos = queryVideosInBucket(ctx, bucket.bucketId);
                    // Skipping buckets with a null or empty map also guarantees getFirstVideoPath
                    // finds at least one group.
                    if (videos == null || videos.size() == 0)
                        continue;
                    bucket.fileCount = videos == null ? 0 : countVideos(videos);
                    bucket.videos = sortBucketGroups(videos);
                    bucket.firstFileInBucket = getFirstVideoPath(bucket.videos);
                    buckets.add(bucket);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return buckets;
    }

    /**
     * The first list element is the newest day's group, and its list is in DATE_TAKEN descending
     * order, so index 0 is the newest video; each element holds a single entry, so the loop
     * returns on its first pass.
     */
    private static String getFirstVideoPath(List<Map<Long, List<VideosInBucket>>> list) {
        Map<Long, List<VideosInBucket>> groupMap = list.get(0);
        for (Map.Entry<Long, List<VideosInBucket>> set : groupMap.entrySet()) {
            List<VideosInBucket> videosInBuckets = set.getValue();
            return videosInBuckets.get(0).videoPath;
        }
        return null;
    }

    private static int countVideos(Map<Long, List<VideosInBucket>> videos) {
        int cnt = 0;
        for (Map.Entry<Long, List<VideosInBucket>> set : videos.entrySet()) {
            List<VideosInBucket> videosInBuckets = set.getValue();
            cnt += videosInBuckets.size();
        }
        return cnt;
    }

    /**
     * A HashMap keeps no order, so entries are sorted by key descending and each is wrapped in its
     * own single-entry map, letting the list order carry the sort; keys 86400100 and 172900000
     * become [{172900000}, {86400100}].
     */
    @SuppressLint("UseSparseArrays")
    public static List<Map<Long, List<VideosInBucket>>> sortBucketGroups(Map<Long, List<VideosInBucket>> videosMap) {

        List<Map.Entry<Long, List<VideosInBucket>>> videosEntryList = new ArrayList<Map.Entry<Long, List<VideosInBucket>>>(videosMap.entrySet());

        Logger.warn("xxx", "before sort");
        for (Map.Entry<Long, List<VideosInBucket>> my : videosEntryList) {
            Logger.warn("xxx", "" + my.getKey());
        }

        Collections.sort(videosEntryList, new DescendingKeyComparator());

        Logger.warn("xxx", "after sort");
        for (Map.Entry<Long, List<VideosInBucket>> my : videosEntryList) {
            Logger.warn("xxx", "" + my.getKey());
        }

        List<Map<Long, List<VideosInBucket>>> listMaps = new ArrayList<Map<Long, List<VideosInBucket>>>();

        for (Map.Entry<Long, List<VideosInBucket>> my : videosEntryList) {
            Map<Long, List<VideosInBucket>> videosMapTemp = new HashMap<Long, List<VideosInBucket>>();
            videosMapTemp.put(my.getKey(), my.getValue());
            listMaps.add(videosMapTemp);
        }

        return listMaps;
    }

    /**
     * Counts every video in the bucket, with no MIME filter; returns 0 when the cursor is null or
     * has no row.
     */
    public static int countVideosInBucket(Context ctx, long bucketId) {
        final ContentResolver resolver = ctx.getContentResolver();

        String[] projection = new String[]{"count(*)"};

        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.BUCKET_ID + " = " + bucketId, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return 0;
    }

    /**
     * Groups one bucket's videos by whole day of DATE_TAKEN, keyed by the DATE_TAKEN of each
     * group's newest video; returns null when the query yields no cursor and an empty map when it
     * has no rows.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Long, List<VideosInBucket>> queryVideosInBucket(Context ctx, long bucketId) {
        Map<Long, List<VideosInBucket>> datas = new HashMap<Long, List<VideosInBucket>>();
        List<VideosInBucket> data = null;

        final ContentResolver resolver = ctx.getContentResolver();

        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
        String order = MediaStore.Video.Media.DATE_TAKEN + " desc";
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.BUCKET_ID + " = " + bucketId, null, order);

        // A value of 0 marks that no group is open yet; afterwards it holds the first, newest,
        // time in the current group, which becomes that group's map key.
        long lastDateTaken = 0;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideosInBucket videosInBucket = new VideosInBucket();
                    videosInBucket.videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    videosInBucket.videoAddedTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    videosInBucket.videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    videosInBucket.videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

                    /**
                     * 记录上一个文件的添加时间,(videos按add time desc排序)
                     */
                    if (lastDateTaken == 0) {
                        lastDateTaken = videosInBucket.videoAddedTime;
                        data = new ArrayList<VideosInBucket>();
                        data.add(videosInBucket);

                        /** 最后一条记录时保存当前分组 **/
                        if (cursor.isLast()) {
                            datas.put(lastDateTaken, data);
                        }
                    } else {
                        // Dividing milliseconds by 86400000 gives whole days since the epoch, so
                        // 172900000 gives day 2 and 86400100 gives day 1.
                        long dateLast = lastDateTaken / 86400000; //作整除 一天里面 = 0   第二天的数据开始 = 1...
                        long dateNow = videosInBucket.videoAddedTime / 86400000;

                        if (dateLast == dateNow) {
                            if (data == null) {
                                data = new ArrayList<VideosInBucket>();
                            }
                            data.add(videosInBucket);

                            /** 最后一条记录时保存当前分组 **/
                            if (cursor.isLast()) {
                                datas.put(lastDateTaken, data);
                            }

                        } else if (dateLast != dateNow) {
                            // On a day change the finished group is stored and a new one starts
                            // with this row: descending times 172900000, 172800500, 86400100 yield
                            // {172900000: first two, 86400100: third}.
                            datas.put(lastDateTaken, data);

                            lastDateTaken = videosInBucket.videoAddedTime;

                            /**  一天里面又重新开始记录数据 **/
                            data = new ArrayList<VideosInBucket>();
                            data.add(videosInBucket);

                            /** 最后一条记录时保存当前分组 **/
                            if (cursor.isLast()) {
                                datas.put(lastDateTaken, data);
                            }
                        }
                    }
                }
            } else {
                datas = null;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return datas;
    }

    /**
     * MICRO_KIND asks for the small thumbnail size; ThumbnailUtils returns null when no frame can
     * be read.
     */
    public static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }
}
