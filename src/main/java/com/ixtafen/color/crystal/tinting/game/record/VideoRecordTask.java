/*
 * Turns a finished picture's play record into a video by supplying frames to FrameRenderer. The
 * constructor fixes a square frame size and checks in the background whether a video is possible,
 * reporting through onVideoAvailable. start reloads the level and solve order on an io thread and,
 * if anything was solved, begins the export on the main thread. drawFrame paints each frame from
 * the regions and solveOrder that load filled, and the lifecycle hooks forward to Callback unless
 * cancel was called. running and cancelled are volatile so a change made on one thread is seen on
 * the others.
 */
package com.ixtafen.color.crystal.tinting.game.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.render.FrameRenderer;
import com.ixtafen.color.crystal.tinting.game.util.BackgroundDrawer;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.game.util.PathJsonParser;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Records the replay of a picture into an MP4 file, as GameVideoView plays it on screen: the
 * level file of the config code on the chosen background, the unsolved regions grey, and the
 * solved regions fading in one after the other in solve order. The last frame is held for one
 * second.
 */
public class VideoRecordTask extends FrameRenderer {

    /**
     * Receives the recording's outcome and supplies the file path. After cancel, every call is
     * skipped except onVideoAvailable.
     */
    public interface Callback {
        void onStart();

        void onProgress(int progress);

        void onComplete(String path);

        void onError(Throwable error);

        /**
         * Whether a video can be made: the picture has solved regions and the device has an
         * H.264 encoder.
         */
        void onVideoAvailable(boolean ok);

        String getOutputPath();
    }

    private static final int MAX_FRAME_SIZE = 720;

    private final String code;
    private final Callback callback;
    private final int frameSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorMatrixColorFilter grayFilter;

    /**
     * Regions keyed by id, already in frame coordinates; replaced only at the end of a load that
     * parsed.
     */
    private Map<Integer, Region> regions = Collections.emptyMap();
    /**
     * Region ids in solve order; each one is a key of regions, because load drops all others.
     */
    private List<Integer> solveOrder = Collections.emptyList();
    /**
     * Plain white until setModel gives another background.
     */
    private ShaderSpec background = new ShaderSpec("#FFFFFF");
    private boolean drawNormalBg = true;
    private volatile boolean running = false;
    private volatile boolean cancelled = false;

    public VideoRecordTask(Context context, String code, Callback callback) {
        this.code = code;
        this.callback = callback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A square frame of the shorter screen side, at most 720, in whole 16 px blocks.
        int size = Math.min(Math.min(metrics.widthPixels, metrics.heightPixels), MAX_FRAME_SIZE);
        // Example: a 1080 x 1920 screen gives 1080, capped to 720, which is already a multiple of
        // 16. A 700 px short side gives 688. Anything under 16 gives 16.
        frameSize = Math.max(16, size / 16 * 16);
        paint.setStyle(Paint.Style.FILL);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        // Zero saturation turns any colour drawn through this filter grey.
        grayFilter = new ColorMatrixColorFilter(colorMatrix);

        // The check runs load on an io thread, so it also fills regions and solveOrder.
        // hasVideoEncoder runs only when load found a solved region.
        Observable.fromCallable(() -> load() && hasVideoEncoder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception, such as malformed JSON, counts as no video.
                        callback.onVideoAvailable(false);
                    }

                    @Override
                    public void onNext(Boolean ok) {
                        callback.onVideoAvailable(ok);
                    }
                });
    }

    /**
     * Reads the play record again and records it. Does nothing while a recording runs.
     */
    public void start() {
        if (running) {
            return;
        }
        // running is set before the async load, so a second start during loading returns at once.
        running = true;
        // Reset here so an earlier cancel does not stop this run.
        cancelled = false;
        Observable.fromCallable(this::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError2(e);
                    }

                    @Override
                    public void onNext(Boolean loaded) {
                        // A cancel during loading ends the run here with no callback, and only
                        // running is cleared.
                        if (cancelled) {
                            running = false;
                        } else if (loaded) {
                            runExport();
                        } else {
                            // Also reached when the record exists but matched no solved region.
                            onError2(new FileNotFoundException("no play record for " + code));
                        }
                    }
                });
    }

    /**
     * Stops drawing: the frames left are empty, no callback follows and the file is deleted.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Whether the unsolved regions are drawn grey (the share screen's "see the outline" switch).
     */
    public void setRecording(boolean drawNormalBg) {
        this.drawNormalBg = drawNormalBg;
    }

    public void setModel(ShaderSpec background) {
        this.background = background;
    }

    /**
     * Reads the level file and the solve order of the config code; true when a region was solved.
     */
    private boolean load() throws JSONException {
        PlayConfig config = GameConfigDAO.findByCode(code);
        // An unknown code gives false, which start reports as a missing play record.
        if (config == null) {
            return false;
        }
        // Malformed text throws JSONException, which start passes on to onError2.
        JSONObject json = new JSONObject(FileUtil2.readText(config.path));
        if (!json.has("svg")) {
            return false;
        }
        // Without boxSize the identity matrix leaves the paths in file coordinates.
        Matrix matrix = new Matrix();
        if (json.has("boxSize")) {
            // The same 0.8 fit as the share screen's replay view.
            float[] boxSize = PathJsonParser.parseFloatPair(json.getString("boxSize"), 500f, 500f);
            MatrixUtil.scaleToView(matrix, 0.8f, boxSize, frameSize, frameSize);
        }
        Map<Integer, Region> parsed = PathJsonParser.parsePathMap(json.getInt("version"), json.getString("svg"), matrix);
        List<Integer> order = new ArrayList<>();
        SvgPlayData data = PlayDataStore.loadData(config.code);
        // Keys missing from the parsed map are skipped; the order of mergeKeys is kept, and so are
        // any duplicates.
        if (data != null && data.mergeKeys != null) {
            for (int key : data.mergeKeys) {
                if (parsed.containsKey(key)) {
                    order.add(key);
                }
            }
        }
        // Both fields are replaced together after parsing, so a load that throws leaves the
        // previous picture in place.
        regions = parsed;
        solveOrder = order;
        // True only when at least one solved key matched a region.
        return !order.isEmpty();
    }

    @SuppressWarnings("deprecation")
    private static boolean hasVideoEncoder() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    // Returns at the first encoder that lists the H.264 MIME type, compared
                    // without regard to case.
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Regions fading in at once: more on larger pictures, as in GameVideoView.
     */
    private int fadeWindow() {
        // Examples: 50 solved regions give 20, 30 give 10, and 20 or fewer give 4.
        return solveOrder.size() > 40 ? 20 : solveOrder.size() > 20 ? 10 : 4;
    }

    @Override
    protected int[] getFrameSize() {
        return new int[]{frameSize, frameSize};
    }

    /**
     * One frame per solved region, and the frames that let the last ones finish fading in.
     */
    @Override
    protected int getFrameCount() {
        // Example: 50 solved regions give 50 + 20 = 70 frames, so the last region gets its full
        // fade.
        return solveOrder.size() + fadeWindow();
    }

    @Override
    protected int getStep() {
        // One more region per frame for every 300 regions, as in GameVideoView.
        return solveOrder.size() / 300 + 1;
    }

    @Override
    protected boolean hasMiddle() {
        return true;
    }

    @Override
    protected String getOutputPath() {
        return callback.getOutputPath();
    }

    /**
     * Frame index shows the regions solved up to that position in the solve order; a region
     * reaches its full colour fadeWindow frames after it appears.
     */
    @Override
    protected void drawFrame(Canvas canvas, int index) {
        // After cancel the frames are left undrawn.
        if (cancelled) {
            return;
        }
        // The background is repainted over the whole frame each time, so no earlier frame shows
        // through.
        BackgroundDrawer.drawBackground(canvas, paint, background, new RectF(0, 0, frameSize, frameSize));
        // Grey pass: every region, solved or not, is drawn at alpha 125 through the
        // zero-saturation filter.
        if (drawNormalBg) {
            paint.setColorFilter(grayFilter);
            for (Region region : regions.values()) {
                paint.setColor(GeometryUtil.withAlpha(region.getLayer(), 125));
                canvas.drawPath(region.getPath(), paint);
            }
            // Cleared before the colour pass, or the solved regions would come out grey too.
            paint.setColorFilter(null);
        }
        int window = fadeWindow();
        // Positions past index are not solved yet in this frame. The size bound covers the
        // trailing frames, where every region is only finishing its fade.
        for (int position = 0; position <= index && position < solveOrder.size(); position++) {
            // Never null, since solveOrder holds only keys of regions.
            Region region = regions.get(solveOrder.get(position));
            int age = index - position + 1;
            // With window 4, ages 1, 2 and 3 give alpha 105, 155 and 205, and age 4 gives 255.
            // With window 10, age 1 gives 75.
            int alpha = age >= window ? 255 : 55 + 200 * age / window;
            paint.setColor(GeometryUtil.withAlpha(region.getLayer(), alpha));
            canvas.drawPath(region.getPath(), paint);
        }
    }

    @Override
    protected void onStart() {
        if (!cancelled) {
            callback.onStart();
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (!cancelled) {
            callback.onProgress(progress);
        }
    }

    @Override
    protected void onFinished(String outputPath) {
        // running is cleared in both branches, so start can run again.
        running = false;
        if (cancelled) {
            // A cancelled run leaves no file behind and never calls onComplete.
            new File(outputPath).delete();
        } else {
            callback.onComplete(outputPath);
        }
    }

    @Override
    protected void onError2(Throwable throwable) {
        // Also reached from start when loading fails; running is cleared so a retry is possible.
        running = false;
        if (!cancelled) {
            callback.onError(throwable);
        }
    }
}
