/*
 * Replays a colouring session as an animation. Regions are parsed from a JSON/SVG file on an IO
 * thread and handed to the main thread through MessageHandler, which replaces paths and mergedIds
 * and rebuilds an off-screen bitmap. That bitmap holds every region in translucent grey plus the
 * regions already fully revealed. playbackRunnable moves playIndex forward by stepSize at
 * intervals from getSpeed. Each tick it bakes the regions that have left the fading window into
 * the bitmap, while onDraw paints the regions still inside the window with rising alpha. When
 * playback ends, onDraw shows every merged region in full colour; playback then restarts after 5 s
 * if loop is set, or resets. Loading needs both a key from setVideoConfig and a non-zero size.
 * Layout changes call loadVideo unless parserIntercepting is set, in which case the caller invokes
 * parseVideo directly.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.util.BackgroundDrawer;
import com.ixtafen.color.crystal.tinting.game.util.BitmapUtil;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.Logger;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.game.util.PathJsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GameVideoView extends View {

    private Context context;
    private MessageHandler messageHandler;
    private Runnable playbackRunnable;

    private Paint paint;
    private Canvas bufferCanvas;
    private Bitmap buffer;

    private ColorMatrixColorFilter grayFilter;

    /**
     * Region id to Region, in the order parsed from the file.
     */
    private Map<Integer, Region> paths;
    /**
     * Reveal order: keys in saved order, each mapped to itself. drawRange depends on the insertion
     * order because it walks the key set by position.
     */
    private Map<Integer, Integer> mergedIds;

    private ShaderSpec backgroundColor;
    private Matrix matrix;

    private OnPlayVideoListener listener;

    private String videoKey;

    private float viewWidth, viewHeight;
    private float boxSize;
    private float centerX, centerY;

    /**
     * visibleWindow is how many recent regions are still fading in; stepSize is how many regions
     * each tick adds.
     */
    private int visibleWindow = 20, playIndex = 0, stepSize = 1;
    private float videoScale = 1f;
    /**
     * started means playback was requested, even if it could not run yet; playing means a tick is
     * scheduled. needsLoad means a key is waiting to be loaded.
     */
    private boolean started = false, playing = false, loop = false, needsLoad = false, drawNormalBg = true;
    private boolean parserIntercepting = false;
    private boolean finished = false;

    public GameVideoView(Context context) {
        super(context);
        init(context);
    }

    public GameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The Handler is bound to the looper of the thread that builds the view, normally the main
        // thread, so handleMessage changes view state there.
        messageHandler = new MessageHandler();
        backgroundColor = new ShaderSpec("#FFFFFF");

        initMaps();
        initPaints();
        setupRunnable();
        setupLayoutListener();
    }

    private void setupLayoutListener() {
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // This fires on every layout, but loadVideo returns unless needsLoad is set, so each
            // key is loaded once.
            if (!parserIntercepting) loadVideo();
        });
    }

    public void loadVideo() {
        // parseVideo scales regions using the view size, so loading waits for a real size;
        // needsLoad stays true so a later layout can retry.
        if (getHeight() <= 0 || getWidth() <= 0) return;
        if (!needsLoad) return;
        needsLoad = false;

        PlayConfig config = GameConfigDAO.findByCode(videoKey);
        if (config != null) {
            parseVideo(config.path, config.code);
        } else {
            // An unknown key stops any playback.
            reset();
        }
    }

    public void setDrawNormalBg(boolean drawNormalBg) {
        this.drawNormalBg = drawNormalBg;
        // Rebuilds the grey base with the new setting before restarting playback from the start.
        drawAllPaths(bufferCanvas);
        reset();
        redrawIf(true);
        start();
    }

    public void setBackgroundColor(ShaderSpec backgroundColor) {
        this.backgroundColor = backgroundColor;
        redrawIf(true);
    }

    private void initMaps() {
        mergedIds = new LinkedHashMap<>();
        paths = new LinkedHashMap<>();
        matrix = new Matrix();
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);//设置饱和度
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    private int getAlphaNum() {
        // Fade window by region count: for example 30 regions give 10 and 50 give 20.
        if (mergedIds.size() > 40) {
            return 20;
        } else if (mergedIds.size() > 20) {
            return 10;
        } else {
            return 4;
        }
    }

    private long getSpeed() {
        // Delay in ms between ticks; for example 100 regions give (3000 - 1600) / 100 = 14 ms, and
        // 10 regions give (1500 - 160) / 10 = 134 ms.
        if (mergedIds.size() == 0) {
            return 1000;
        } else if (mergedIds.size() > 860) {
            return (8000 - mergedIds.size() * 16) / mergedIds.size();
        } else if (mergedIds.size() > 360) {
            return (5000 - mergedIds.size() * 16) / mergedIds.size();
        } else if (mergedIds.size() > 50) {
            return (3000 - mergedIds.size() * 16) / mergedIds.size();
        } else {
            return (1500 - mergedIds.size() * 16) / mergedIds.size();
        }
    }

    private void setupRunnable() {
        playbackRunnable = () -> {
            // Runs past the last region by visibleWindow + 1 so the final regions finish fading;
            // for example 30 regions with a window of 10 tick while playIndex < 41.
            if (playIndex < mergedIds.size() + visibleWindow + 1) {
                finished = false;
                if (playIndex > -1) {
                    // Bakes the regions that just left the fading window into the buffer at full
                    // colour, so onDraw only has to draw the window itself.
                    drawRange(bufferCanvas, playIndex - visibleWindow - stepSize, playIndex - visibleWindow, false);
                }
                redrawIf(true);
                playIndex += stepSize;
                messageHandler.postDelayed(playbackRunnable, getSpeed());
            } else {
                // finished switches onDraw to drawing the full merged picture.
                finished = true;
                redrawIf(true);
                messageHandler.removeCallbacks(playbackRunnable);
                if (started && loop) {
                    // Loop restart: the buffer goes back to the grey base and the next pass begins
                    // after 5 s.
                    playIndex = 0;
                    drawAllPaths(bufferCanvas);
                    messageHandler.postDelayed(playbackRunnable, 5000);
                } else {
                    reset();
                }
            }
        };
    }

    public void setOnPlayVideoListener(OnPlayVideoListener listener) {
        this.listener = listener;
    }


    /**
     * 设置是否由外部掌控视频文件
     *
     * @param intercepting true，不会根据key去加载文件 false，自动根据key加载文件
     */
    public void setInterceptionParser(boolean intercepting) {
        parserIntercepting = intercepting;
    }

    /**
     * 设置视频参数
     */
    public void setVideoConfig(String key, float additionalScale) {
        videoScale = additionalScale;
        setVideoConfig(key);
    }

    /***
     * 设置视频参数
     * @param videoKey 视频key
     */
    public void setVideoConfig(String videoKey) {
        mergedIds.clear();
        paths.clear();
        this.videoKey = videoKey;
        needsLoad = true;
        reset();
        drawAllPaths(bufferCanvas);
        redrawIf(true);
        loadVideo();
    }

    /**
     * 开始/循环滚动
     */
    public void start() {
        if (playing) return;
        // started is set before the size check so the handler can call start again once data
        // arrives.
        started = true;
        if (viewWidth <= 0 || viewHeight <= 0) return;
        playIndex = 0;
        // With no merged regions there is nothing to play; the view only redraws its static image.
        if (mergedIds.size() > 0) {
            playing = true;
            if (listener != null) listener.onPlayStateChanged(true);
            // Ticks begin after an 800 ms delay.
            messageHandler.postDelayed(playbackRunnable, 800);
        } else {
            redrawIf(true);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        start();
    }

    /***
     * 重新开始
     */
    public void resume() {
        // Works only after start without an intervening reset, and restarts from the first region.
        if (started && !playing) {
            started = true;
            if (mergedIds.size() > 0) {
                playIndex = 0;
                playing = true;
                if (listener != null) listener.onPlayStateChanged(true);
                messageHandler.postDelayed(playbackRunnable, 800);

            } else {
                redrawIf(true);
            }
        }
    }

    /***
     * 停止滚动
     */
    public void stop() {
        playing = false;
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
        // Pending ticks are dropped and the buffer goes back to the grey base, erasing baked
        // regions; started stays true so resume can restart.
        messageHandler.removeCallbacks(playbackRunnable);
        if (BitmapUtil.isUsable(buffer)) {
            drawAllPaths(bufferCanvas);
            redrawIf(true);
        }
    }

    /***
     * 重置动画的配置
     */
    public void reset() {
        messageHandler.removeCallbacks(playbackRunnable);
        // Clearing started means resume does nothing until start is called again.
        started = false;
        playing = false;
        playIndex = 0;
        if (listener != null) {
            listener.onPlayStateChanged(false);
        }
    }

    /***
     * 解析视频文件
     * @param videoPath 文件路径
     * @param videoKey  数据key
     */
    public void parseVideo(String videoPath, String videoKey) {
        // Parsing runs on an IO thread; the three messages are sent in order to one handler, so
        // the buffer rebuild sees both updated maps.
        Observable.create(subscriber -> {
            String animJson = FileUtil2.readText(videoPath);
            try {
                JSONObject json = new JSONObject(animJson);
                if (json.has("svg")) {
                    Matrix matrix = new Matrix();
                    if (json.has("boxSize")) {
                        // 500 by 500 is passed as the fallback box size.
                        float[] boxDims = PathJsonParser.parseFloatPair(json.getString("boxSize"), 500.0f, 500.0f);
                        MatrixUtil.scaleToView(matrix, videoScale, boxDims, viewWidth, viewHeight);
                        // These set the centre and box size used by onDraw and drawBackground.
                        centerX = viewWidth / 2;
                        centerY = viewHeight / 2;
                        boxSize = Math.min(viewWidth, viewHeight);
                    }
                    Map<Integer, Region> pathInfo = PathJsonParser.parsePathMap(
                            json.getInt("version"),
                            json.getString("svg"),
                            matrix
                    );
                    sendMessage(MSG_SVG_PATHS_UPDATE, pathInfo);
                    // Without saved play data no merge-key message is sent, so mergedIds keeps its
                    // previous contents, which are empty after setVideoConfig.
                    SvgPlayData data = PlayDataStore.loadData(videoKey);
                    if (data != null) {
                        applyMergeKeys(pathInfo, data);
                    }
                    sendMessage(MSG_COPY_BUFFER_BITMAP, null);
                }
            } catch (JSONException e) {
                // On a JSON error no messages are sent and the view keeps its current content.
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logDebug("onError", e.getMessage());
                    }

                    @Override
                    public void onNext(Object object) {

                    }
                });

    }

    private void applyMergeKeys(Map<Integer, Region> paths, SvgPlayData data) {
        // Keeps saved keys that exist among the parsed paths, in saved order; a repeated key is
        // stored once.
        Map<Integer, Integer> mergeKeys = new LinkedHashMap<>();
        for (int key : data.mergeKeys) {
            if (paths.containsKey(key)) {
                mergeKeys.put(key, key);
            }
        }
        sendMessage(MSG_MERGED_KEYS_UPDATE, mergeKeys);
    }

    private final int MSG_SVG_PATHS_UPDATE = 1001;
    private final int MSG_MERGED_KEYS_UPDATE = 1005;
    private final int MSG_COPY_BUFFER_BITMAP = 1007;

    private void sendMessage(int msgWhat, Object msgObj) {
        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = msgObj;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buffer == null || buffer.isRecycled()) return;
        canvas.save();
        // Shifts the drawing by half the gap between the view centre and the stored centre; for
        // example a width of 400 with centerX 150 shifts x by 25.
        if (centerX != 0 && centerY != 0) {
            canvas.translate((viewWidth / 2 - centerX) / 2, (viewHeight / 2 - centerY) / 2);
        }
        paint.setColor(Color.WHITE);
        drawBackground(canvas);
        if (finished) {
            drawMerged(canvas);
        } else {
            canvas.drawBitmap(buffer, 0, 0, null);
            // Regions older than the window are already in the buffer; this draws the window from
            // playIndex - visibleWindow - stepSize up to playIndex with fade alpha.
            drawRange(canvas, playIndex - visibleWindow - stepSize, playIndex, true);
        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        if (boxSize == 0) {
            boxSize = Math.min(viewWidth, viewHeight);
        }
        // The background band spans the full width and is boxSize tall, centred vertically on
        // centerY.
        RectF bgBounds = new RectF(0, centerY - boxSize / 2, viewWidth, centerY + boxSize / 2);
        BackgroundDrawer.drawBackground(canvas, paint, backgroundColor, bgBounds);
    }


    private void drawAllPaths(Canvas canvas) {
        if (paths.size() == 0 || canvas == null) {
            // The buffer is cleared even with no paths, so an image from a previous key does not
            // stay on screen.
            if (canvas != null) canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (drawNormalBg) {
            paint.setColorFilter(grayFilter);
            for (int key : paths.keySet()) {
                // Each region is drawn greyscale at alpha 125 through the saturation-0 filter.
                paint.setColor(GeometryUtil.withAlpha(paths.get(key).getLayer(), 125));
                canvas.drawPath(paths.get(key).getPath(), paint);
            }
            paint.setColorFilter(null);
        }
    }

    private void redrawIf(boolean b) {
        if (b) invalidate();
    }

    private void drawMerged(Canvas canvas) {
        for (int key : paths.keySet()) {
            if (mergedIds.containsKey(key)) {
                paint.setColor(paths.get(key).getLayer());
                canvas.drawPath(paths.get(key).getPath(), paint);
            } else if (drawNormalBg) {
                paint.setColorFilter(grayFilter);
                paint.setColor(GeometryUtil.withAlpha(paths.get(key).getLayer(), 125));
                canvas.drawPath(paths.get(key).getPath(), paint);
                paint.setColorFilter(null);
            }
        }
    }

    private void drawRange(Canvas canvas, int sIndex, int eIndex, boolean animated) {
        // Returns only when both ends of the range are negative, which happens in the first ticks.
        if (canvas == null || sIndex < 0 && eIndex < 0) return;

        int index = 0;
        for (int key : mergedIds.keySet()) {
            // Stops at whichever comes first, playIndex or eIndex, so regions not yet reached are
            // never drawn.
            if (index >= playIndex) break;
            if (index > eIndex) break;
            if (index >= sIndex && paths.containsKey(key)) {
                paint.setColor(animated ? animatedColor(index, paths.get(key).getLayer()) : paths.get(key).getLayer());
                canvas.drawPath(paths.get(key).getPath(), paint);
            }
            index++;
        }
    }

    private int animatedColor(int arrayIndex, int layer) {
        int didPlayNum = playIndex - arrayIndex;
        // Alpha rises linearly from 55 at the newest region; for example with a window of 10, a
        // region 5 steps old gets 5/10*200+55 = 155.
        float alpha = (float) didPlayNum / visibleWindow * 200 + 55;
        return GeometryUtil.withAlpha(layer, (int) alpha);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A zero size is ignored so no empty bitmap is created.
        if (viewWidth <= 0 || viewHeight <= 0) return;
        if (this.viewWidth != viewWidth || this.viewHeight != viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            // The buffer is recreated only when the size changes, then refilled with the grey
            // base.
            createBuffer(viewWidth, viewHeight);
            drawAllPaths(bufferCanvas);
        }
    }

    private void createBuffer(int width, int height) {
        BitmapUtil.recycleAll(buffer);
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bufferCanvas = new Canvas(buffer);
    }

    public void release() {
        reset();
        BitmapUtil.recycleAll(buffer);
        mergedIds.clear();
        paths.clear();
        // Also removes queued parse messages so they cannot refill the cleared maps.
        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);
    }

    public interface OnPlayVideoListener {
        void onPlayStateChanged(boolean playing);
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SVG_PATHS_UPDATE) {
                paths.clear();
                paths.putAll((Map<? extends Integer, ? extends Region>) msg.obj);
            } else if (msg.what == MSG_MERGED_KEYS_UPDATE) {
                mergedIds.clear();
                mergedIds.putAll((Map<? extends Integer, ? extends Integer>) msg.obj);
            } else if (msg.what == MSG_COPY_BUFFER_BITMAP) {
                drawAllPaths(bufferCanvas);
                visibleWindow = getAlphaNum();
                // One region per tick below 300 regions; for example 650 regions give 3 per tick.
                stepSize = (mergedIds.size() / 300) + 1;
                redrawIf(true);
                // Playback requested before the data arrived starts now.
                if (started) start();
            }
        }
    }
}
