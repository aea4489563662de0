/*
 * Reads video properties and frames from a file path, and rewrites an MP4's rotation. The reader
 * methods each open a MediaMetadataRetriever, set the path, extract one value and release the
 * retriever in finally; exceptions from opening or reading the source reach the caller.
 * getRotationDegrees and rewriteWithRotation instead parse the MP4 box tree with mp4parser and
 * catch their own exceptions, returning 0 or false. Only getRotationDegrees uses matrixToDegrees;
 * rewriteWithRotation maps degrees to matrices inline.
 */
package com.cn21.vgo.camcorder.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SchemeTypeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.authoring.CencMp4TrackImplImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class VideoMetadataUtils {
    /**
     * Private constructor keeps the class static-only.
     */
    private VideoMetadataUtils(){}

    /**
     * 获得视频时长，如果无法获取到，则返回-1
     * @param path 视频路径
     * @return 返回视频时长-1
     */
    public static long getVideoDuration(String path) throws Exception{
        long ret = -1;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key is text in milliseconds; an empty value or any non-digit character,
            // such as "12.5", gives -1 instead of a parse exception.
            if (TextUtils.isEmpty(duration) || !TextUtils.isDigitsOnly(duration)) {
                ret = -1;
            } else {
                ret = Long.valueOf(duration);
            }
        } finally {
            // Releasing in finally frees the retriever even when setDataSource throws; a
            // RuntimeException from release is swallowed so it cannot replace the real result or
            // the original exception.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * 获得视频宽高，如果无法获取到，则返回null
     * @param path 视频路径
     * @return 返回视频宽、高【0】、【1】
     */
    public static int[] getVideoSize(String path) throws Exception{
        int[] nSize = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String nWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String nHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Both keys must be present and all digits, or the result stays null, so callers must
            // check for null before reading width at [0] and height at [1].
            if (nWidth != null && nHeight != null && TextUtils.isDigitsOnly(nWidth) && TextUtils.isDigitsOnly(nHeight)) {
                nSize = new int[]{Integer.valueOf(nWidth), Integer.valueOf(nHeight)};
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        return nSize;
    }

    /**
     * 获得截图
     * @param path 视频路径
     * @param nTimeMs 截图时间戳（微秒为单位）
     * @return 返回视频截图Bitmap
     * @throws Exception
     */
    public static Bitmap getFrameAtTime(String path, long nTimeMs) throws Exception {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            // The time goes straight to the retriever, which counts in microseconds;
            // OPTION_CLOSEST decodes the frame nearest that time rather than the nearest sync
            // frame, and the retriever returns null when no frame can be produced.
            Bitmap bitmap =retriever.getFrameAtTime(nTimeMs, MediaMetadataRetriever.OPTION_CLOSEST);

            return bitmap;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 判断视频格式是否正确
     * @param path
     * @return
     * @throws Exception
     */
    public static boolean isMp4(String path) throws Exception {
        MediaMetadataRetriever retriever = null;
        boolean ret = false;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            if (TextUtils.isEmpty(mime)) {
                ret = false;
            } else {
                // Only an exact "video/mp4" match gives true; other containers and a missing MIME
                // type give false.
                ret = "video/mp4".equals(mime);
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        return ret;
    }

    /**
     * 获得视频旋转角度
     * @param path
     * @return
     * @throws Exception
     */
    public static int getRotation(String path) throws Exception{
        int ret = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (TextUtils.isEmpty(rotate)) {
                ret = 0;
            } else {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which
                // propagates to the caller.
                ret = Integer.valueOf(rotate);
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
        return ret;
    }


    /**
     * 获取视频旋转角度
     * @param path
     * @return
     */
    public static int getRotationDegrees(String path){

        IsoFile isoFile = null;
        try {
            isoFile = new IsoFile(path);

            // A file with no movie box or movie header throws here, which is caught below and
            // yields 0.
            Matrix movieHeaderMatrix = isoFile.getMovieBox().getMovieHeaderBox().getMatrix();
            Matrix trackHeaderMatrix = Matrix.ROTATE_0;

            List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
            // Only the first track's header is consulted; with no tracks the track matrix stays
            // ROTATE_0.
            if(trackBoxes != null && !trackBoxes.isEmpty()){
                TrackBox trackBox = trackBoxes.get(0);
                TrackHeaderBox trackHeaderBox = trackBox.getTrackHeaderBox();
                trackHeaderMatrix = trackHeaderBox.getMatrix();
            }

            int degreesFromMovieHeader = matrixToDegrees(movieHeaderMatrix);
            int degreesFromTrackHeader = matrixToDegrees(trackHeaderMatrix);

            // A nonzero movie-header rotation wins: movie 180 with track 90 gives 180, while movie
            // 0 with track 90 gives 90.
            if(degreesFromMovieHeader > 0){
                return degreesFromMovieHeader;
            }else if(degreesFromTrackHeader > 0){
                return degreesFromTrackHeader;
            }else
                return 0;
        } catch (Exception e) {
            // Any parse failure is logged, the file is closed in finally and 0 is returned.
            e.printStackTrace();
        }finally {
            try {
                if(isoFile != null)
                    isoFile.close();
            } catch (Exception e) {
            }
        }
        return 0;//default
    }

    /**
     * Only the three exact rotation matrices map to 90, 180 and 270; null, ROTATE_0 or any other
     * transform, such as a mirrored or scaled one, gives 0.
     */
    private static int matrixToDegrees(Matrix matrix){
        if(matrix == null)
            return 0;
        int degrees = 0;
        if(Matrix.ROTATE_90.equals(matrix)){
            degrees = 90;
        }else if(Matrix.ROTATE_180.equals(matrix)){
            degrees = 180;
        }else if(Matrix.ROTATE_270.equals(matrix)){
            degrees = 270;
        }
        return degrees;
    }

    /**
     * 重写视频旋转角度信息
     * @param inputVideoPath 输入视频路径
     * @param degrees 旋转角度信息
     * @return
     */
    public static boolean rewriteWithRotation(String inputVideoPath, int degrees, String ouputVideoPath){
        // Degrees other than 90, 180 or 270 (e.g. -90 or 360) keep ROTATE_0, which writes an
        // unrotated matrix.
        Matrix matrix = Matrix.ROTATE_0;
        if(90 == degrees){
            matrix = Matrix.ROTATE_90;
        }else if(180 == degrees){
            matrix = Matrix.ROTATE_180;
        }else if(270 == degrees){
            matrix = Matrix.ROTATE_270;
        }
        // The body runs once: success returns true from inside, and an exception breaks out to
        // return false; finally closes the output stream in both cases.
        for(;;){
            FileOutputStream fos = null;
            try {
                IsoFile videoFile = new IsoFile(inputVideoPath);

                Movie movie = new Movie();

                List<TrackBox> trackBoxes = videoFile.getMovieBox().getBoxes(TrackBox.class);
                for (TrackBox trackBox : trackBoxes) {
                    // Every track header gets the new matrix before it is wrapped, so the rebuilt
                    // file carries it in each track header as well as the movie header set below.
                    trackBox.getTrackHeaderBox().setMatrix(matrix);
                    // The path looks for a protection scheme box under an encrypted sample entry;
                    // schemes "cenc" or "cbc1" are wrapped as encrypted tracks, everything else as
                    // plain tracks, each named by the input path plus "[trackId]".
                    SchemeTypeBox schm = (SchemeTypeBox) Path.getPath(trackBox, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
                    if (schm != null && (schm.getSchemeType().equals("cenc") || schm.getSchemeType().equals("cbc1"))) {
                        movie.addTrack(new CencMp4TrackImplImpl(inputVideoPath + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
                    }else {
                        movie.addTrack(new Mp4TrackImpl(inputVideoPath + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
                    }
                }

                movie.setMatrix(matrix);

                File outFile = new File(ouputVideoPath);
                fos = new FileOutputStream(outFile);
                DefaultMp4Builder mp4Builder = new DefaultMp4Builder();
                // DefaultMp4Builder rebuilds the whole container from the collected tracks and
                // writes it through the file channel; FileOutputStream creates or truncates the
                // output file first.
                mp4Builder.build(movie).writeContainer(fos.getChannel());

                fos.flush();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }finally {
                try {
                    if(fos != null)
                        fos.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
