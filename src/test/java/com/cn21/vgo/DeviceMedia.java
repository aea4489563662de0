package com.cn21.vgo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.util.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media parts Robolectric leaves out, for the driver and the tests: the camcorder
 * writes a real mp4 while it records (frames of a test card, each a JPEG picture, 5 per second,
 * built with mp4parser), the media decoder reads such files back (metadata and frames), the
 * media player plays WAV and mp4 files for their length, the media store is a provider over
 * SQLite, and the device has a back and a front camera. The gallery holds videos and pictures
 * filmed the same way.
 */
public final class DeviceMedia {

    private static final long FRAME_MS = 200;

    private DeviceMedia() {
    }

    /** What the cameras show at ms: a coloured card with the time on it. */
    public static Bitmap testCard(int width, int height, long ms, int hue) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.HSVToColor(new float[] {(hue + ms / 100) % 360, 0.6f, 0.8f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 5f);
        canvas.drawText(String.format("%d.%ds", ms / 1000, ms % 1000 / 100), width / 8f, height / 2f, paint);
        return bmp;
    }

    /** Films a video of durationMs at width x height, stored turned by rotation degrees. */
    public static void writeVideo(File out, int width, int height, long durationMs, int rotation, int hue)
            throws Exception {
        List<byte[]> frames = new ArrayList<byte[]>();
        for (long t = 0; t < durationMs; t += FRAME_MS) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            testCard(width, height, t, hue).compress(Bitmap.CompressFormat.JPEG, 60, jpeg);
            frames.add(jpeg.toByteArray());
        }
        Matrix matrix = rotation == 90 ? Matrix.ROTATE_90 : rotation == 180 ? Matrix.ROTATE_180
                : rotation == 270 ? Matrix.ROTATE_270 : Matrix.ROTATE_0;
        Movie movie = new Movie();
        movie.addTrack(new FrameTrack(frames, width, height, durationMs, matrix));
        movie.setMatrix(matrix);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(movie).writeContainer(stream.getChannel());
        }
    }

    /** The video track: one sample per frame, the last one cut to the duration. */
    static class FrameTrack extends AbstractTrack {
        private final TrackMetaData meta = new TrackMetaData();
        private final SampleDescriptionBox stsd = new SampleDescriptionBox();
        private final List<Sample> samples = new ArrayList<Sample>();
        private final long[] durations;

        FrameTrack(List<byte[]> frames, int width, int height, long durationMs, Matrix matrix) {
            super("camera");
            meta.setTimescale(1000);
            meta.setWidth(width);
            meta.setHeight(height);
            meta.setLanguage("und");
            meta.setMatrix(matrix);
            VisualSampleEntry entry = new VisualSampleEntry("mp4v");
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setDataReferenceIndex(1);
            entry.setDepth(24);
            entry.setFrameCount(1);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            stsd.addBox(entry);
            durations = new long[frames.size()];
            for (int i = 0; i < frames.size(); i++) {
                samples.add(new SampleImpl(ByteBuffer.wrap(frames.get(i))));
                durations[i] = Math.min(FRAME_MS, durationMs - i * FRAME_MS);
            }
        }

        @Override public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
        @Override public long[] getSampleDurations() { return durations; }
        @Override public TrackMetaData getTrackMetaData() { return meta; }
        @Override public String getHandler() { return "vide"; }
        @Override public List<Sample> getSamples() { return samples; }
        @Override public void close() { }
    }

    /** The camcorder: while recording it films the test card into the output file. */
    @Implements(MediaRecorder.class)
    public static class Camcorder extends ShadowMediaRecorder {
        private long startedAt;
        private int rotation;

        @Implementation
        protected void setOrientationHint(int degrees) {
            rotation = degrees;
        }

        @Override @Implementation
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
        }

        @Override @Implementation
        protected void stop() {
            super.stop();
            try {
                writeVideo(new File(getOutputPath()), getVideoWidth(), getVideoHeight(),
                        Math.max(FRAME_MS, SystemClock.uptimeMillis() - startedAt), rotation, 200);
            } catch (Exception e) {
                throw new RuntimeException("stop failed", e);
            }
        }
    }

    /** The video track of an mp4 file, or null. */
    static Track videoTrack(String path) {
        try {
            for (Track track : MovieCreator.build(path).getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    return track;
                }
            }
        } catch (Exception | Error e) {
            // not a video this decoder reads
        }
        return null;
    }

    /** The media decoder: metadata and frames of the mp4 files above, for any path. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        private String path;

        @Override @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            this.path = path;
        }

        @Override @Implementation
        protected String extractMetadata(int key) {
            String registered = super.extractMetadata(key);
            Track track = registered == null && path != null ? videoTrack(path) : null;
            if (track == null) {
                return registered;
            }
            TrackMetaData meta = track.getTrackMetaData();
            Matrix m = meta.getMatrix();
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(track.getDuration() * 1000 / meta.getTimescale());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return String.valueOf((int) meta.getWidth());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return String.valueOf((int) meta.getHeight());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return Matrix.ROTATE_90.equals(m) ? "90" : Matrix.ROTATE_180.equals(m) ? "180"
                            : Matrix.ROTATE_270.equals(m) ? "270" : "0";
                case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                    return "video/mp4";
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return "yes";
                default:
                    return null;
            }
        }

        @Override @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap registered = super.getFrameAtTime(timeUs, option);
            Track track = registered == null && path != null ? videoTrack(path) : null;
            if (track == null) {
                return registered;
            }
            // -1 asks for any frame: the first one.
            long at = Math.max(0, timeUs) * track.getTrackMetaData().getTimescale() / 1000000;
            long[] durations = track.getSampleDurations();
            int i = 0;
            for (long t = durations[0]; i < durations.length - 1 && t <= at; t += durations[++i]) {
            }
            ByteBuffer data = track.getSamples().get(i).asByteBuffer();
            byte[] jpeg = new byte[data.remaining()];
            data.get(jpeg);
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }

        @Override @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            return getFrameAtTime(timeUs, option);
        }

        @Override @Implementation
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }

        @Override @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            if (frame == null) {
                return null;
            }
            float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        }
    }

    /**
     * The media store ("media"): one table per kind over SQLite. Like the platform's provider it
     * puts the selection in parentheses.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"video", "images"}) {
                db.execSQL("create table " + table + " (_id integer primary key autoincrement, _data text,"
                        + " title text, _display_name text, mime_type text, bucket_id integer,"
                        + " bucket_display_name text, duration integer, datetaken integer, date_added integer,"
                        + " width integer, height integer, orientation integer, _size integer)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String columns = projection == null ? "*" : android.text.TextUtils.join(", ", projection);
            return db.rawQuery("select " + columns + " from " + table(uri)
                    + (selection == null ? "" : " where (" + selection + ")")
                    + (sort == null ? "" : " order by " + sort), args);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The device's cameras and its media store, as a new test starts. */
    public static void setUpDevice() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(DeviceMedia::playable);
        // Robolectric's native graphics fill their JNI class cache on the first file decode, which
        // aborts the JVM when that first decode runs on several background threads at once.
        try {
            File dot = File.createTempFile("dot", ".png");
            try (FileOutputStream out = new FileOutputStream(dot)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(dot.getPath());
            dot.delete();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the media player finds in a file: a WAV plays for as long as its samples last, an mp4
     * for the length of its video track (the stand-in server's videos are an mp4 head without one:
     * a second); anything else is no media (duration 0), which Player fails to prepare.
     */
    private static ShadowMediaPlayer.MediaInfo playable(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            File file = new File((String) field.get(source));
            if (!file.isFile()) {
                return null;
            }
            byte[] head = new byte[44];
            try (FileInputStream in = new FileInputStream(file)) {
                in.read(head);
            }
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            long ms = 0;
            // RIFF WAVE, "fmt " (its byte rate at 28), "data" (its size at 40)
            if (b.getInt(0) == 0x46464952 && b.getInt(8) == 0x45564157 && b.getInt(12) == 0x20746d66
                    && b.getInt(36) == 0x61746164 && b.getInt(28) > 0) {
                ms = Math.min(b.getInt(40) & 0xffffffffL, file.length() - 44) * 1000 / b.getInt(28);
            } else if (b.getInt(4) == 0x70797466) { // "ftyp"
                Track track = videoTrack(file.getPath());
                ms = track == null ? 1000 : track.getDuration() * 1000 / track.getTrackMetaData().getTimescale();
            }
            System.out.println("== media player " + file + (ms > 0 ? ": " + ms + " ms" : ": no media"));
            return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The media player of a device: a file that is no media fails to prepare (prepare throws,
     * prepareAsync reports the error). A start drops the playback events still queued: at a
     * looping track's end the shadow starts it again and its handler then queues the next end a
     * second time, so the queued ends doubled every round.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override @Implementation
        protected void prepare() {
            if (getMediaInfo().duration <= 0) {
                setState(State.ERROR);
                DeviceMedia.<RuntimeException>raise(new IOException("Prepare failed.: status=0x1"));
            }
            super.prepare();
        }

        @Override @Implementation
        protected void prepareAsync() {
            if (getMediaInfo().duration > 0) {
                super.prepareAsync();
                return;
            }
            setState(State.PREPARING);
            postEvent((mp, smp) -> smp.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN,
                    MediaPlayer.MEDIA_ERROR_UNSUPPORTED));
        }

        @Override
        public void doStart() {
            for (Object event : getMediaInfo().events.values()) {
                getHandler().removeMessages(MEDIA_EVENT, event);
            }
            super.doStart();
        }
    }

    /** Throws e, checked or not, from a method whose signature declares none (as prepare's shadow). */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void raise(Throwable e) throws E {
        throw (E) e;
    }

    private static ContentValues row(File file, String mime, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // the id of the folder as the device names it, so the order of folders stays the same
        String folder = file.getParent().substring(Environment.getExternalStorageDirectory().getPath().length());
        values.put(MediaStore.MediaColumns.BUCKET_ID, ("/storage/emulated/0" + folder).toLowerCase().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /** Films a video into the gallery folder and adds it to the media store. */
    public static File addVideo(Context context, String folder, String name, int width, int height, long durationMs,
            int rotation, long taken) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        writeVideo(file, width, height, durationMs, rotation, (int) (taken / 3600000 % 360));
        ContentValues values = row(file, "video/mp4", taken);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Takes a picture into the gallery folder and adds it to the media store. */
    public static File addImage(Context context, String folder, String name, int width, int height, long taken)
            throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            testCard(width, height, taken % 10000, (int) (taken / 60000 % 360)).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ContentValues values = row(file, "image/jpeg", taken);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** What the driver's device holds: two camera videos, one download and five pictures. */
    public static void fillGallery(Context context) throws Exception {
        long day = 86400000L;
        long now = System.currentTimeMillis();
        addVideo(context, "DCIM/Camera", "VID_park.mp4", 320, 240, 12000, 90, now - day);
        addVideo(context, "DCIM/Camera", "VID_street.mp4", 320, 180, 6000, 0, now - 3 * day);
        addVideo(context, "Download", "clip.mp4", 320, 180, 2000, 0, now - 2 * day);
        for (int i = 1; i <= 5; i++) {
            addImage(context, "DCIM/Camera", "IMG_" + i + ".jpg", 480, 360, now - i * 3600000L);
        }
    }
}
