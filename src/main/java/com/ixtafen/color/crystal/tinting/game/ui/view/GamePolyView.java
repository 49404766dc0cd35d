/*
 * Renders a puzzle of labelled polygon regions that the user places one by one, handles zoom and
 * pan gestures, and keeps the play state. loadPlayData parses the picture JSON and any saved
 * progress on an IO thread and hands each result to MessageHandler. The handler's final message
 * sets polyCount and triggers the first draw, and onDraw shows nothing until then. solvedKeys,
 * illegalPoints, clueKeys and pendingKeys are shared by drawing, hit testing, the refresh task
 * that picks which unsolved regions the listener should offer, and savePlayData/exportPng, which
 * persist progress and a thumbnail. scale, offsetX and offsetY come from TouchZoomController, and
 * applyMatrix folds them into viewMatrix before drawing or hit testing.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;
import com.ixtafen.color.crystal.tinting.game.config.OverlayColors;
import com.ixtafen.color.crystal.tinting.game.model.LineSegment;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.ui.zoom.EmptyTransformListener;
import com.ixtafen.color.crystal.tinting.game.ui.zoom.TouchZoomController;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.game.util.BitmapSaver;
import com.ixtafen.color.crystal.tinting.game.util.BitmapUtil;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.game.util.MemoryUtils;
import com.ixtafen.color.crystal.tinting.game.util.PathJsonParser;
import com.ixtafen.color.crystal.tinting.game.util.PolygonUtils;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GamePolyView extends View {

    /**
     * Resolution factor of cacheBitmap relative to the view, chosen once per process from device
     * memory. For example, a device reporting 2 GB total gets 1.8, so a 1080x1920 view gets a
     * 1944x3456 cache.
     */
    private static final float bitmapScale = getBitmapScale();
    /**
     * Zoom level above which the cached bitmap is no longer drawn and placed regions are drawn as
     * vector paths instead (see drawBackground and drawSolved). It is chosen once from memory and
     * screen size.
     */
    private static final float sysCanvasScale = getUseSysCanvasScale();
    private static final int fillColor = OverlayColors.LIGHT_MASK;
    private static final int highlightColor = OverlayColors.DARK_MASK;
    /**
     * The alpha byte of DARK_MASK, taken by shifting the top byte down. It is the resting value of
     * polyAlpha and the start value of animateAlpha's fade.
     */
    private static final int overlayAlpha = (OverlayColors.DARK_MASK >> 24) & 0xFF;
    private static final int accentColor = Color.parseColor("#FFC800");

    /**
     * Scratch path and rect reused by transformPath and the draw helpers so drawing allocates
     * less; every call overwrites them, so their contents must not be kept across calls.
     */
    private final Path tempPath = new Path();
    private final RectF tempRect = new RectF();
    private boolean destroyed = false;
    /**
     * False while a clue animation moves the camera; scheduleRefresh does nothing until clearTouch
     * sets it back to true.
     */
    private boolean idle = true;
    private boolean displayNumber = true;
    private boolean resetting = false;
    private boolean clueAnimating = false;
    private boolean fading = false;
    private boolean dragging = false;
    private boolean clueEnabled = false;
    private boolean finished = false;
    private boolean played = false;
    /**
     * When true, the refresh task offers only regions near the visible area; when false,
     * resetSelection offers every unsolved region.
     */
    private boolean openFilter = true;
    private float textSize = 16f;
    private float strokeWidth = 0.6f;
    /**
     * Current zoom and pan reported by the zoom controller; applyMatrix builds viewMatrix from
     * them and savePlayData stores them.
     */
    private float scale = 1f;
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Set only by message 1007, after all other load messages; zero means nothing is loaded, and
     * onDraw, isComplete and hasProgress then treat the view as empty.
     */
    private int polyCount;
    /**
     * Key of the region currently being dragged or placed, or -1 when there is none; set by the
     * host through setMovePointPosition.
     */
    private int touchedKey = -1;
    /**
     * Minimum number of regions the refresh task tries to offer, padding its pick with
     * neighbouring indices.
     */
    private int minDisplayCount = 5;
    /**
     * Size of solvedKeys at the last save or load; saveIfNeeded measures new placements from here.
     */
    private int lastSolvedCount = 0;
    private Runnable refreshTask;
    private Runnable bitmapTask;
    private Context context;
    private Region currentPolygon;
    private Paint paint;
    /**
     * All regions by key, in parse order. The refresh task pads its pick with index values and
     * uses them as keys, and drawTouched compares a key with getIndex, so keys and indices are
     * used interchangeably.
     */
    private Map<Integer, Region> polygons;
    /**
     * Keys of regions placed correctly, each mapped to itself; insertion order is placement order,
     * which drawScene follows when drawing.
     */
    private Map<Integer, Integer> solvedKeys;
    /**
     * Regions that have already had a clue shown; handleTouchUp replays the clue for these without
     * asking the listener.
     */
    private Map<Integer, Integer> clueKeys;
    /**
     * Exists only when FeatureFlags.updatePending is set. It collects regions that fitPolyScale
     * could not fit a label in, and in that mode the refresh task and drawScene work from it
     * alone.
     */
    private Map<Integer, Integer> drawnKeys;
    /**
     * Regions dropped in the wrong place, each with its drop point in picture coordinates (see
     * mapToPoly); drawIllegal draws them there and hitTestIllegal lets them be picked up again.
     */
    private Map<Integer, PointF> illegalPoints;
    private PointF tempPoint;
    private GestureListener gestureListener;
    private MessageHandler handler;
    /**
     * Keys last offered to the listener through onPolysChanged; a new pick is compared with this
     * set so the listener is called only when the set changes.
     */
    private List<Integer> pendingKeys;
    private Matrix viewMatrix;
    private Matrix tempMatrix;
    /**
     * Outline segments of unplaced regions, packed as x0, y0, x1, y1 per segment, which is the
     * form Canvas.drawLines takes.
     */
    private float[] segments;
    /**
     * Label widths read at index length minus 1; loadPlayData fills the entries with the measured
     * widths of the strings 0, 10, 20 and 30.
     */
    private float[] textWidths;
    /**
     * cacheBitmap holds placed regions drawn at bitmapScale; overlayBitmap holds every region
     * greyed out at view size and fades as the user zooms in.
     */
    private Bitmap cacheBitmap, overlayBitmap;
    private RectF visibleRect;
    private RectF viewRect;
    private Canvas bitmapCanvas;
    private ColorMatrixColorFilter grayFilter;
    /**
     * onLayout only ever grows these; a later layout that is not larger in either dimension keeps
     * the old size.
     */
    private float viewWidth, viewHeight;   // 默认view的大小
    /**
     * Previous animated x and y of the clue animation, so that each frame passes only the change
     * to zoomBy.
     */
    private float lastAnimX;
    private float dragOffsetY;
    /**
     * Alpha of the clue highlight, swept between 40 and 200 by startBlink.
     */
    private int clueAlpha = 200;
    /**
     * Alpha of misplaced regions; animateAlpha fades it to zero, and callers restore overlayAlpha
     * when the fade ends.
     */
    private int polyAlpha = GamePolyView.overlayAlpha;
    /**
     * Label alpha driven by fadeTo and multiplied into each label's own alpha in drawLabel.
     */
    private int fadeAlpha = 255;

    private TouchZoomController zoomController;
    /**
     * The save started by loadPicture; a new call unsubscribes it first, so only the newest call
     * reports onComplete.
     */
    private Subscription subscription;

    public GamePolyView(Context context) {
        super(context);
        initView(context);
    }

    public GamePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamePolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The dp defaults are converted to pixels before initPaint reads them, so initPaint must run
     * after the conversion.
     */
    private void initView(Context context) {
        this.context = context;
        textSize = ScreenUtils.dpToPx(context, textSize);
        strokeWidth = ScreenUtils.dpToPx(context, strokeWidth);
        handler = new MessageHandler();
        initCollections();
        initPaint();
        initZoomController();
        initRefreshTask();
    }

    /**
     * Takes effect the next time the refresh task runs.
     */
    public void setMinDisplayFragmentPoly(int count) {
        minDisplayCount = count;
    }

    /**
     * Drag and pinch updates both go through onZoomChanged, so the view redraws and the listener
     * hears the new scale either way.
     */
    private void initZoomController() {
        zoomController = new TouchZoomController(new EmptyTransformListener(){
            @Override
            public boolean onDrag(float scale, float x, float y) {
                onZoomChanged(scale, x, y);
                return super.onDrag(scale, x, y);
            }

            @Override
            public boolean onTransform(float scale, float x, float y) {
                onZoomChanged(scale, x, y);
                return super.onTransform(scale, x, y);
            }
        });
    }

    /**
     * drawnKeys is created only under updatePending, and every use of it is guarded by the same
     * flag.
     */
    private void initCollections() {
        solvedKeys = new LinkedHashMap<>();
        clueKeys = new HashMap<>();
        polygons = new LinkedHashMap<>();
        illegalPoints = new LinkedHashMap<>();
        pendingKeys = new ArrayList<>();
        viewMatrix = new Matrix();
        tempMatrix = new Matrix();
        textWidths = new float[4];
        visibleRect = new RectF();
        viewRect = new RectF();
        if (FeatureFlags.updatePending) {
            drawnKeys = new LinkedHashMap<>();
        }
    }

    /**
     * Recycles any earlier bitmaps first, so a relayout does not keep two sets alive. cacheBitmap
     * is larger than the view by bitmapScale and uses the given config, while overlayBitmap stays
     * at view size in ARGB_4444. bitmapCanvas draws into the new cacheBitmap, so refresh caches
     * nothing until this has run.
     */
    private void createBitmaps(float w, float h, Bitmap.Config config) {
        BitmapUtil.recycleAll(cacheBitmap, overlayBitmap);
        cacheBitmap = Bitmap.createBitmap((int) (w * bitmapScale), (int) (h * bitmapScale), config);
        bitmapCanvas = new Canvas(cacheBitmap);
        overlayBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_4444);
    }

    /**
     * One Paint is shared by fills, strokes and text. The draw helpers change its colour, alpha,
     * style or filter and set them back to black, 255, FILL or no filter afterwards. grayFilter
     * sets saturation to zero for greyed regions.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setFilterBitmap(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(textSize);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    /**
     * Builds the label box centred on cx, cy from the text height and the width stored for a label
     * of length characters, each padded by 4dp and then halved. length must be between 1 and
     * textWidths.length. For example, with 4dp equal to 12px, a height of 20 and a width of 30
     * give half sizes of 16 and 21, so the box is cx-21, cy-16 to cx+21, cy+16.
     */
    private void computeLabelRect(RectF rect, float textHeight, int length, float cx, float cy) {
        textHeight += ScreenUtils.dpToPx(context, 4);
        float textWidth = textWidths[length - 1] + ScreenUtils.dpToPx(context, 4);
        textWidth /= 2;
        textHeight /= 2;
        rect.set(cx - textWidth, cy - textHeight, cx + textWidth, cy + textHeight);
    }

    /**
     * Builds the task that chooses which unsolved regions the listener should offer. Each region
     * gets a rank: 3 if its label is readable and its centre or label box meets visibleRect, 4 if
     * its transformed outline meets visibleRect, and 5 otherwise. The ranked list is then trimmed,
     * padded to minDisplayCount, and sent through onPolysChanged only if it differs from
     * pendingKeys.
     */
    private void initRefreshTask() {
        refreshTask = () -> {
            // In updatePending mode, every drawnKeys region is offered in polygons order and
            // nothing else runs.
            if (FeatureFlags.updatePending) {
                List<Region> polys = new LinkedList<>();
                for (int key : polygons.keySet()) {
                    if (drawnKeys.containsKey(key)) {
                        polys.add(polygons.get(key));
                    }
                }
                gestureListener.onPolysChanged(polys);
                return;
            }
            Map<Integer, Integer> threeKeys = new LinkedHashMap<>();
            Path path = new Path();
            RectF bounds = new RectF();
            float[] points = new float[2];
            RectF drawBounds = new RectF();
            // Font height from top to bottom of the metrics, used to size the label boxes.
            float textHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
            Region poly;
            int alpha;
            for (int key : polygons.keySet()) {
                // Placed and misplaced regions are never offered.
                if (solvedKeys.containsKey(key) || illegalPoints.containsKey(key)) {
                    continue;
                }
                poly = polygons.get(key);
                points[0] = poly.getCentroid().x;
                points[1] = poly.getCentroid().y;
                viewMatrix.mapPoints(points);
                if (displayNumber) {
                    // Label alpha grows with how far the zoom has passed the region's own label
                    // scale: 255 once the gap exceeds 2, and linear below that. A gap of 0.1 gives
                    // 12, which is under the threshold of 20, so the zoom must be about 0.16 past
                    // the region's scale before it counts.
                    float tempAlpha = scale - poly.getScale();
                    alpha = (int) (tempAlpha > 2 ? 255 : 255 * tempAlpha / 2);
                    // Three tests, from cheapest up: the centre is inside the visible area, the
                    // label box is wholly inside it, or the label box overlaps it.
                    if (visibleRect.contains(points[0], points[1])
                            && poly.getScale() < scale && alpha > 20) {
                        threeKeys.put(key, 3);
                        continue;
                    }
                    computeLabelRect(drawBounds, textHeight, poly.getLabel().length(), points[0], points[1]);
                    if (visibleRect.contains(drawBounds)
                            && poly.getScale() < scale && alpha > 20) {
                        threeKeys.put(key, 3);
                        continue;
                    }
                    if (GeometryUtil.intersects(visibleRect, drawBounds)
                            && poly.getScale() < scale && alpha > 20) {
                        threeKeys.put(key, 3);
                        continue;
                    }
                }
                // Regions whose labels are not readable fall back to their outline: rank 4 when it
                // touches the visible area, and 5 when it is off screen.
                poly.getPath().transform(viewMatrix, path);
                path.computeBounds(bounds, false);
                if (visibleRect.contains(bounds)
                        || visibleRect.contains(points[0], points[1])
                        || GeometryUtil.intersects(visibleRect, bounds)) {
                    threeKeys.put(key, 4);
                } else {
                    threeKeys.put(key, 5);
                }
            }
            List<Map.Entry<Integer, Integer>> tempList = new LinkedList<>(threeKeys.entrySet());
            // Collections.sort is stable, so regions of equal rank keep polygons order.
            Collections.sort(tempList, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));
            List<Integer> temp = new LinkedList<>();
            boolean has = false;
            boolean add = false;
            List<Region> polysTemp = new ArrayList<>();
            // Every rank 3 region is taken. Rank 4 regions follow until minDisplayCount is
            // reached, but this limit applies only once some rank 3 exists; without any rank 3,
            // all rank 4 regions are added. The first rank 5 ends the walk.
            for (Map.Entry<Integer, Integer> entry : tempList) {
                if (entry.getValue() == 3) {
                    has = true;
                    temp.add(entry.getKey());
                    polysTemp.add(polygons.get(entry.getKey()));
                    add = true;
                    continue;
                }
                if (has && temp.size() >= minDisplayCount) {
                    break;
                }
                if (entry.getValue() != 4) {
                    break;
                }
                temp.add(entry.getKey());
                polysTemp.add(polygons.get(entry.getKey()));
                add = true;
            }
            if (add) {
                // Sorted by index so that get(0) is the lowest pick, which the padding grows from.
                // For example, with picks at indices 7 and 9 and minDisplayCount 5, the forward
                // pass adds 8, skips 9, then adds 10 and 11.
                Collections.sort(polysTemp, (o1, o2) -> o1.getIndex() - o2.getIndex());
                // Fill up with the nearest unsolved indices after, then before, the first visible one
                for (int key = polysTemp.get(0).getIndex() + 1; key < polyCount && temp.size() < minDisplayCount; key++) {
                    if (temp.contains(key) || solvedKeys.containsKey(key) || illegalPoints.containsKey(key)) {
                        continue;
                    }
                    temp.add(key);
                    polysTemp.add(polygons.get(key));
                }
                // polysTemp is not sorted again after the forward pass, so get(0) is still the
                // lowest original pick, and the backward pass runs only when the forward pass
                // reached polyCount first.
                int index = polysTemp.get(0).getIndex();
                if (temp.size() < minDisplayCount) {
                    while (--index >= 0 && temp.size() < minDisplayCount) {
                        if (temp.contains(index) || solvedKeys.containsKey(index) || illegalPoints.containsKey(index)) {
                            continue;
                        }
                        temp.add(index);
                        polysTemp.add(polygons.get(index));
                    }
                }
            } else {
                // With nothing visible picked, every unsolved region is offered, in rank order.
                for (Map.Entry<Integer, Integer> entry : tempList) {
                    temp.add(entry.getKey());
                    polysTemp.add(polygons.get(entry.getKey()));
                }
            }
            threeKeys.clear();
            tempList.clear();
            // When every region is unsolved and all of them are already offered, nothing has
            // changed and the listener is not called.
            if (polyCount == temp.size() && polyCount == pendingKeys.size()) {
                temp.clear();
                polysTemp.clear();
                return;
            }
            Collections.sort(polysTemp, (o1, o2) -> o1.getIndex() - o2.getIndex());
            // containsAll in both directions tests set equality, so a change of order alone does
            // not notify the listener again.
            if (!pendingKeys.containsAll(temp) || !temp.containsAll(pendingKeys)) {
                pendingKeys.clear();
                pendingKeys.addAll(temp);
                temp.clear();
                gestureListener.onPolysChanged(polysTemp);
            }
        };
    }

    public boolean isFading() {
        return fading;
    }

    /**
     * Picks the zoom limit for the cached bitmap from memory tiers: 5 on low-memory devices, 4 to
     * 5 by total RAM when it is known, otherwise by heap limit in multiples of 128 MB. Screens
     * over 1.8 million pixels get 5 percent more. For example, 2 GB of RAM on a 1080x1920 screen
     * (2,073,600 pixels) gives 4.1 × 1.05 ≈ 4.3.
     */
    private static float getUseSysCanvasScale() {
        int screenSize = Tools.getScreenWidth() * Tools.getScreenHeight();
        float useSysCanvasScale;
        if (MemoryUtils.isLowMemory()) {
            useSysCanvasScale = 5f;
            if (screenSize > 1800000) {
                useSysCanvasScale = 5.25f;
            }
        } else {
            float totalMemory = MemoryUtils.getTotalMemoryGb();
            // A value of -1 means total memory is unknown, and the heap limit decides instead.
            if (totalMemory != -1) {
                useSysCanvasScale = 5f;
                if (totalMemory >= 3) {
                    useSysCanvasScale = 4f;
                } else if (totalMemory >= 2) {
                    useSysCanvasScale = 4.1f;
                } else if (totalMemory >= 1.5f) {
                    useSysCanvasScale = 4.2f;
                }
                if (screenSize > 1800000) {
                    useSysCanvasScale *= 1.05f;
                }
            } else {
                float maxMemory = MemoryUtils.getMaxMemoryMb();
                float maxMemoryTimes = maxMemory / 128f;
                if (maxMemoryTimes > 0) {
                    useSysCanvasScale = 4f;
                    if (maxMemoryTimes <= 1f) {
                        useSysCanvasScale = 5f;
                    } else if (maxMemoryTimes <= 2f) {
                        useSysCanvasScale = 4.2f;
                    }
                } else {
                    useSysCanvasScale = 4f;
                }
                if (screenSize >= 1800000) {
                    useSysCanvasScale *= 1.05f;
                }
            }
        }
        return useSysCanvasScale;
    }

    /**
     * Uses the same memory tiers to choose cacheBitmap's resolution factor: 1.4 on low memory, 1.5
     * to 2 by total RAM, or 1.2 to 2 by heap limit in 128 MB steps, and 1.8 when neither is known.
     * For example, a 256 MB heap is exactly 2 steps, which is not under 2, so it gets 2.
     */
    private static float getBitmapScale() {
        float bitmapScale;
        if (MemoryUtils.isLowMemory()) {
            bitmapScale = 1.4f;
        } else {
            float totalMemory = MemoryUtils.getTotalMemoryGb();
            if (totalMemory != -1) {
                bitmapScale = 1.5f;
                if (totalMemory >= 3) {
                    bitmapScale = 2f;
                } else if (totalMemory >= 1.5f) {
                    bitmapScale = 1.8f;
                }
            } else {
                float maxMemory = MemoryUtils.getMaxMemoryMb();
                float maxMemoryTimes = maxMemory / 128f;
                if (maxMemoryTimes > 0) {
                    if (maxMemoryTimes <= 1f) {
                        bitmapScale = 1.2f;
                    } else if (maxMemoryTimes < 2f) {
                        bitmapScale = 1.6f;
                    } else {
                        bitmapScale = 2f;
                    }
                } else {
                    bitmapScale = 1.8f;
                }
            }
        }
        return bitmapScale;
    }

    /**
     * Fades misplaced regions out, then drops them, clears the offer list, restores polyAlpha and
     * recomputes the offer. Because pendingKeys is cleared first, a non-empty new pick is reported
     * even when it matches the old one.
     */
    public void animateReset() {
        // The listener hears that no misplaced regions remain before the fade starts.
        gestureListener.onIllegalChanged(false);
        animateAlpha(true, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                polyAlpha = overlayAlpha;
                pendingKeys.clear();
                illegalPoints.clear();
                if (openFilter) {
                    scheduleRefresh(0);
                } else {
                    resetSelection();
                }
                refresh(true, false);
            }
        });
    }

    /**
     * On a new thread, marks every region but count as placed, taking keys in polygons order, then
     * builds outlines for the rest. For example, with 100 regions and count 3, the first 97 keys
     * are marked. The size check comes after each put, so at least one key is always marked. The
     * subscriber gets the map first and the segment array second, tells them apart by type, and
     * recaches and redraws on completion.
     */
    public void computeSelection(final int count) {
        Observable
                .create(emitter -> {
                    Map<Integer, Integer> solvedTemp = new HashMap<>();
                    for (int key : polygons.keySet()) {
                        solvedTemp.put(key, key);
                        if (solvedTemp.size() >= polyCount - count) {
                            break;
                        }
                    }
                    emitter.onNext(solvedTemp);
                    emitter.onNext(buildSegments(polygons, solvedTemp));
                    emitter.onCompleted();
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        refresh(true, true);
                        scheduleRefresh(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof Map) {
                            // Misplaced regions are cleared together with the old placements.
                            illegalPoints.clear();
                            solvedKeys.clear();
                            solvedKeys.putAll((Map) o);
                        } else if (o instanceof float[]) {
                            segments = (float[]) o;
                        }
                    }
                });
    }

    /**
     * Turning the filter on drops any queued refresh and schedules a new one after 100 ms; turning
     * it off offers every unsolved region at once.
     */
    public void setOpenFilter(boolean openFilter) {
        this.openFilter = openFilter;
        if (this.openFilter) {
            removeCallbacks(refreshTask);
            scheduleRefresh(100);
        } else {
            resetSelection();
        }
    }

    /**
     * Offers every region that is neither placed nor misplaced, using the same unchanged-set tests
     * as the end of the refresh task.
     */
    private void resetSelection() {
        List<Integer> temp = new ArrayList<>();
        List<Region> polysTemp = new ArrayList<>();
        for (int key : polygons.keySet()) {
            if (solvedKeys.containsKey(key) || illegalPoints.containsKey(key)) {
                continue;
            }
            temp.add(key);
            polysTemp.add(polygons.get(key));
        }
        if (polyCount == temp.size() && polyCount == pendingKeys.size()) {
            temp.clear();
            polysTemp.clear();
            return;
        }
        Collections.sort(polysTemp, (o1, o2) -> o1.getIndex() - o2.getIndex());
        if (!pendingKeys.containsAll(temp) || !temp.containsAll(pendingKeys)) {
            pendingKeys.clear();
            pendingKeys.addAll(temp);
            temp.clear();
            gestureListener.onPolysChanged(polysTemp);
        }
    }

    public void setOpenFragmentClue(boolean openFragmentClue) {
        clueEnabled = openFragmentClue;
    }

    /**
     * Labels are drawn live, so a redraw without recaching shows the change.
     */
    public void setDisplayNumber(boolean displayNumber) {
        this.displayNumber = displayNumber;
        refresh(true, false);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The animation length grows with how far the view is from its resting transform, up to 360 ms
     * (see durationFor).
     */
    public void resetZoom() {
        zoomController.animateToFit(durationFor(360), null);
    }

    /**
     * Collects the outline segments of every region whose key is not in dMap, in polygons order,
     * and packs each as four floats. For example, two regions with 3 and 4 segments give a
     * 28-float array. It writes currentPolygon, and computeSelection and loadPlayData call it off
     * the main thread.
     */
    private float[] buildSegments(Map<Integer, Region> polygons, Map<Integer, Integer> dMap) {
        List<LineSegment> temp = new ArrayList<>();
        for (int key : polygons.keySet()) {
            if (dMap.containsKey(key)) {
                continue;
            }
            currentPolygon = polygons.get(key);
            temp.addAll(currentPolygon.getSegments());
        }
        float[] points = new float[(temp.size() << 2)];
        int i = 0;
        int t;
        for (LineSegment segment : temp) {
            t = (i << 2);
            points[t] = segment.startPoint.x;
            points[t + 1] = segment.startPoint.y;
            points[t + 2] = segment.endPoint.x;
            points[t + 3] = segment.endPoint.y;
            i++;
        }
        return points;
    }

    // 在子线程初始化处理
    public void loadPlayData(final String path, final String id) {
        // Parses the picture and saved state on an IO thread and posts each piece to
        // MessageHandler in a fixed order. First come the regions (1001), then saved state or a
        // default transform (1004, 1005, 1010, 1006, 1009), then outlines (1008), the zoom limit
        // (1003) and finally 1007, which sets polyCount and draws. The handler takes messages in
        // order, so 1007 sees everything posted before it. Input without an svg key posts nothing.
        Observable
                .create(emitter -> {
                    String json = FileUtil2.readText(path);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Map<Integer, Region> polygons;
                        if (jsonObject.has("svg")) {
                            Matrix matrix = new Matrix();
                            // The picture's box, 500x500 by default, is fitted to the visible
                            // area, or to the whole view while visibleRect is still empty.
                            if (jsonObject.has("boxSize")) {
                                float[] boxSize = PathJsonParser.parseFloatPair(jsonObject.getString("boxSize"), 500, 500);
                                MatrixUtil.fitToView(matrix, boxSize,
                                        !visibleRect.isEmpty() ? visibleRect.width() : viewWidth,
                                        !visibleRect.isEmpty() ? visibleRect.height() : viewHeight);
                            }
                            polygons = PathJsonParser.parsePathMap(jsonObject.getInt("version"), jsonObject.getString("svg"), matrix);
                            postMessageSafe(1001, polygons);
                            Map<Integer, Integer> mergeKeys;
                            SvgPlayData playData = PlayDataStore.loadData(id);
                            // played records that saved progress exists; without it the transform
                            // is reset to scale 1 with zero offset.
                            if (playData != null) {
                                played = true;
                                mergeKeys = applyPlayData(polygons, playData);
                            } else {
                                played = false;
                                postMessageSafe(1006, new float[]{
                                        1f, 0f ,0f
                                });
                                mergeKeys = null;
                            }
                            // Regions already placed in the saved data are left out of the outline
                            // array.
                            Map<Integer, Integer> temp = mergeKeys != null ? mergeKeys : new HashMap<>();
                            float[] segments = buildSegments(polygons, temp);
                            postMessageSafe(1008, segments);
                            // textWidths is filled here, before fitPolyScale reads it below.
                            for (int i = 0; i < textWidths.length; i++) {
                                textWidths[i] = paint.measureText(String.valueOf(i * 10));
                            }
                            // The largest fit scale over all regions, never below 1, becomes the
                            // zoom controller's upper limit. fitPolyScale also stores each
                            // region's own label scale on it.
                            float maxPolyScale = 1;
                            float temp2;
                            for (Region polygon : polygons.values()) {
                                temp2 = fitPolyScale(polygon);
                                if (maxPolyScale < temp2) {
                                    maxPolyScale = temp2;
                                }
                            }
                            postMessageSafe(1003, maxPolyScale);
                            postMessageSafe(1007, null);
                        }
                    } catch (JSONException e) {
                        // On a parse failure no 1007 message is posted, so polyCount is not set by
                        // this call.
                        e.printStackTrace();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(value -> { }, Throwable::printStackTrace);
    }

    /**
     * Turns saved state into maps, keeping only keys present in the freshly parsed regions, and
     * posts each map. A section whose saved list is null posts nothing, so the view's current
     * values for it stay. The transform and the clue flag are always posted. Returns the placed
     * keys, or null when none were saved.
     */
    private Map<Integer, Integer> applyPlayData(Map<Integer, Region> polygons, SvgPlayData playData) {
        Map<Integer, PointF> illegalPoints;
        if (playData.illegalPoints != null) {
            illegalPoints = new LinkedHashMap<>();
            for (SvgPlayData.IllegalPoint point : playData.illegalPoints) {
                if (polygons.containsKey(point.key)) {
                    illegalPoints.put(point.key, new PointF(point.fallX, point.fallY));
                }
            }
            postMessageSafe(1004, illegalPoints);
        }
        Map<Integer, Integer> mergeKeys = null;
        if (playData.mergeKeys != null) {
            mergeKeys = new LinkedHashMap<>();
            for (int key : playData.mergeKeys) {
                if (polygons.containsKey(key)) {
                    mergeKeys.put(key, key);
                }
            }
            postMessageSafe(1005, mergeKeys);
        }
        if (playData.clueKey != null) {
            Map<Integer, Integer> clueKeys = new HashMap<>();
            for (int key : playData.clueKey) {
                if (polygons.containsKey(key)) {
                    clueKeys.put(key, key);
                }
            }
            postMessageSafe(1010, clueKeys);
        }
        postMessageSafe(1006, new float[]{
                playData.mScale,
                playData.mOffsetX,
                playData.mOffsetY
        });
        postMessageSafe(1009, playData.openTip);
        return mergeKeys;
    }

    /**
     * Finds the smallest zoom, from 1.1 in steps of 0.5, at which the label box around the
     * centroid fits inside the outline scaled about the centroid. It stores that zoom as the
     * region's label scale. Labels keep a fixed screen size while outlines grow with zoom, so this
     * is the zoom at which the label first fits. It returns the scale plus 1, or 1 when no fit is
     * found; a fit at 2.6 stores 2.6 and returns 3.6.
     */
    private float fitPolyScale(Region poly) {
        float textHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        RectF drawRect = new RectF();
        float h = textHeight + ScreenUtils.dpToPx(context, 4);
        float w = textWidths[poly.getLabel().length() - 1] + ScreenUtils.dpToPx(context, 4);
        drawRect.set(poly.getCentroid().x - (w / 2), poly.getCentroid().y - (h / 2),
                poly.getCentroid().x + (w / 2), poly.getCentroid().y + (h / 2));

        float scale = 1.1f;
        float[] pointsTemp = new float[poly.getEdgeCoords().length];
        float[] pXTemp = new float[poly.getEdgeCoords().length >> 1];
        float[] pYTemp = new float[pXTemp.length];
        float[] rectPoints = GeometryUtil.rectCorners(drawRect);
        boolean draw = true;
        Matrix matrix = new Matrix();
        // The loop ends when the box fits, when a mapped coordinate is NaN, or at scale 100 (a
        // polygon that never contains the box), which is treated as the NaN case.
        while (scale < 100) {
            matrix.setScale(scale, scale, poly.getCentroid().x, poly.getCentroid().y);
            matrix.mapPoints(pointsTemp, poly.getEdgeCoords());
            for (int i = 0; i < pXTemp.length; i ++) {
                int t = i * 2;
                if (!Float.isNaN(pointsTemp[t])
                        && !Float.isNaN(pointsTemp[t + 1])) {
                    pXTemp[i] = pointsTemp[t];
                    pYTemp[i] = pointsTemp[t + 1];
                } else {
                    // A NaN coordinate means the outline cannot be tested, so the region gets
                    // label scale 100 and, under updatePending, is listed in drawnKeys.
                    poly.setScale(100);
                    if (FeatureFlags.updatePending) {
                        drawnKeys.put(poly.getIndex(), poly.getIndex());
                    }
                    return 1;
                }
            }
            for (int i = 0; i < rectPoints.length; i += 2) {
                // All four corners of the label box must lie inside; the first corner outside
                // moves on to the next step.
                draw = PolygonUtils.isPointInPolygon(pXTemp, pYTemp, rectPoints[i], rectPoints[i + 1]);
                if (!draw) {
                    break;
                }
            }
            if (draw) {
                poly.setScale(scale);
                // Under updatePending, regions that need a scale of 50 or more are also listed in
                // drawnKeys.
                if (scale >= 50) {
                    if (FeatureFlags.updatePending && !drawnKeys.containsKey(poly.getIndex())) {
                        drawnKeys.put(poly.getIndex(), poly.getIndex());
                    }
                    poly.setScale(scale);
                }
                return scale + 1;
            } else {
                scale += 0.5f;
            }
        }
        poly.setScale(100);
        if (FeatureFlags.updatePending) {
            drawnKeys.put(poly.getIndex(), poly.getIndex());
        }
        return 1;
    }

    /**
     * Does nothing once the picture is complete, while a clue animation runs, or when the filter
     * is off. Callers that need a single pending run remove the earlier post first, as
     * onZoomChanged does.
     */
    public void scheduleRefresh(long delayMillis) {
        if (isComplete() || !idle || !openFilter) {
            return;
        }
        postDelayed(refreshTask, delayMillis);
    }

    /**
     * On an IO thread, saves progress and exports a thumbnail when there is something to keep,
     * then reports through onComplete on the main thread, passing preload through unchanged.
     * Nothing is saved while polyCount is still zero.
     */
    public void loadPicture(final String path, final String id, final String imageCode,
                            final boolean newStyle, boolean preload) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (newStyle) {
            played = true;
        }
        subscription = Observable
                .just(preload)
                .map(value -> {
                    if (polyCount > 0) {
                        // The saved placed count from before this save, or -1 with no saved list;
                        // it is read before savePlayData below overwrites it.
                        int saveType = getMergeCount(id);
                        PlayConfig playing = GameConfigDAO.findByCode(id);
                        if (hasProgress()) {
                            GameConfigUtil.GAME_IS_PLAYED.value(true);
                            savePlayData(id);
                            saveRecord(path, id, imageCode, null);
                            if (playing == null) {
                                finished = true;
                            }
                        }
                        // Exports when nothing was saved and the picture is new style or has
                        // placements; when the placed count changed since the last save; when no
                        // record existed before this call but there is progress; or when the
                        // record's thumbnail file is gone. For example, a saved count of 12 with
                        // 15 placed now exports.
                        boolean flag = (saveType == -1 && (newStyle || solvedKeys.size() > 0))
                                || (saveType != -1 && saveType != solvedKeys.size())
                                || (playing == null && hasProgress())
                                || (playing != null && !FileUtil.exists(playing.indexPath));
                        if (flag) {
                            exportPng(path, id, imageCode);
                            finished = true;
                        }
                    }
                    return value;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is reported as not new style and not solved.
                        gestureListener.onComplete(false, false);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // This becomes the baseline that saveIfNeeded measures from.
                        lastSolvedCount = solvedKeys.size();
                        gestureListener.onComplete(newStyle, result);
                    }
                });
    }

    /**
     * Returns -1 when there is no saved data or no saved list, which keeps that case apart from a
     * saved empty list, which gives 0.
     */
    private int getMergeCount(String id) {
        SvgPlayData data = PlayDataStore.loadData(id);
        if (data != null) {
            List<Integer> keys = data.mergeKeys;
            if (keys != null) {
                return keys.size();
            }
        }
        return -1;
    }

    /**
     * Saves only after more than 9 new placements since the last save, for example 10 placed on a
     * baseline of 0. The baseline moves to the count captured when the save started, so placements
     * made during the save count toward the next one.
     */
    public void saveIfNeeded(final String path, final String id, final String imageCode) {
        if (solvedKeys.size() - lastSolvedCount > 9) {
            Observable
                    .just(solvedKeys.size())
                    .map(count -> {
                        savePlayData(id);
                        saveRecord(path, id, imageCode, null);
                        // The thumbnail follows the saved progress, so leaving right after this
                        // save does not keep an older one.
                        exportPng(path, id, imageCode);
                        finished = true;
                        return count;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer count) {
                            lastSolvedCount = count;
                        }
                    });
        }
    }

    /**
     * Snapshots placed, misplaced and clue keys, the transform and the clue flag into SvgPlayData
     * and writes it under id. Nothing is written while no regions are loaded, and a failed write
     * is only logged to analytics.
     */
    public void savePlayData(String id) {
        SvgPlayData playData = new SvgPlayData();
        List<SvgPlayData.IllegalPoint> points = new LinkedList<>();
        PointF tempPoint;
        for (int key : illegalPoints.keySet()) {
            tempPoint = illegalPoints.get(key);
            SvgPlayData.IllegalPoint point = new SvgPlayData.IllegalPoint();
            point.key = key;
            point.fallX = tempPoint.x;
            point.fallY = tempPoint.y;
            points.add(point);
        }
        playData.illegalPoints = points;
        playData.mergeKeys = new LinkedList<>(solvedKeys.keySet());
        playData.clueKey = new ArrayList<>(clueKeys.keySet());
        playData.mOffsetX = offsetX;
        playData.mOffsetY = offsetY;
        playData.mScale = scale;
        playData.openTip = clueEnabled ? 1 : 0;
        if (polygons.size() > 0) {
            boolean success = PlayDataStore.saveData(id, playData);
            if (!success) {
                AnalyticsUtils.recordPage(BaseApplication.getContext(), "play data save fail!!!");
            }
        }
    }

    /**
     * Records the picture with id as its code. state holds 1 when complete and 0 otherwise, and
     * playCode, when given, points at the exported PNG.
     */
    private void saveRecord(String path, String id, String imageCode, String playCode) {
        // A missing record is inserted with progress 0, a white background and the picture path.
        // An existing record has only its state, and its indexPath when one is given, updated.
        PlayConfig playConfig = GameConfigDAO.findByCode(id);
        if (playConfig == null) {
            playConfig = new PlayConfig();
            playConfig.code = id;
            playConfig.gameProgress = 0;
            if (!TextUtils.isEmpty(playCode)) {
                playConfig.indexPath = playCode;
            }
            playConfig.imageCode = imageCode;
            playConfig.bgColor = "#ffffff";
            playConfig.path = path;
            playConfig.state = isComplete() ? 1 : 0;
            GameConfigDAO.insertGameConfig(playConfig);
        } else {
            GameConfigDAO.updateState(id, isComplete() ? 1 : 0);
            if (!TextUtils.isEmpty(playCode)) {
                GameConfigDAO.updateIndexPath(id, playCode);
            }
        }
    }

    /**
     * Draws every region, placed ones in full colour and the rest half transparent through
     * grayFilter. The given paint is left with the last region's colour and filter.
     */
    private void drawPolys(Canvas canvas,
                                  Map<Integer, Region> polygons,
                                  Map<Integer, Integer> solvedKeys,
                                  Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        for (int key : polygons.keySet()) {
            if (solvedKeys.containsKey(key)) {
                paint.setColor(polygons.get(key).getLayer());
                paint.setColorFilter(null);
            } else {
                paint.setColor(GeometryUtil.withAlpha(polygons.get(key).getLayer(), 127));// 0x7F
                paint.setColorFilter(grayFilter);
            }
            canvas.drawPath(polygons.get(key).getPath(), paint);
        }
    }

    /**
     * Parses the picture again at its own box size and draws the placed regions onto a fresh
     * bitmap of that size. It saves the bitmap as a PNG under a random name, points the record at
     * it, and deletes the previous thumbnail if that file was in the same image folder. Only
     * solvedKeys present in the new parse are drawn as placed. The bitmap is recycled in finally
     * whichever way the method ends.
     */
    private void exportPng(final String path, final String id, final String imageCode) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            String json = FileUtil2.readText(path);

            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("svg")) {
                float[] boxSize = new float[]{500, 500};
                Matrix matrix = new Matrix();
                if (jsonObject.has("boxSize")) {
                    boxSize = PathJsonParser.parseFloatPair(jsonObject.getString("boxSize"), 500, 500);
                }
                bitmap = Bitmap.createBitmap((int) boxSize[0], (int) boxSize[1], Bitmap.Config.ARGB_4444);
                Canvas bitmapCanvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                String pngDirPath = ConstantUtil.getImageFilesPath() + UUID.randomUUID().toString() + ".png";
                // The bitmap is the box, so the picture fills it at scale 1.
                MatrixUtil.fitToView(matrix, boxSize, boxSize[0], boxSize[1]);
                Map<Integer, Region> polygons = PathJsonParser.parsePathMap(jsonObject.getInt("version"), jsonObject.getString("svg"), matrix);
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Map<Integer, Integer> dMap = new HashMap<>();
                for (int key : solvedKeys.keySet()) {
                    if (polygons.containsKey(key)) {
                        dMap.put(key, key);
                    }
                }
                drawPolys(bitmapCanvas, polygons, dMap, paint);
                BitmapSaver.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, pngDirPath);
                PlayConfig oldConfig = GameConfigDAO.findByCode(id);
                String oldPng = oldConfig != null ? oldConfig.indexPath : null;
                saveRecord(path, id, imageCode, pngDirPath);
                // The old file is deleted only after the record points at the new one, and only
                // when it lies under the image files path.
                if (!TextUtils.isEmpty(oldPng) && !oldPng.equals(pngDirPath)
                        && oldPng.startsWith(ConstantUtil.getImageFilesPath())) {
                    new File(oldPng).delete();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            BitmapUtil.recycleAll(bitmap);
        }
    }

    /**
     * viewMatrix is rebuilt first, so the value read matches the current scale field.
     */
    public float getCurScale() {
        applyMatrix();
        return MatrixUtil.getValue(viewMatrix, Matrix.MSCALE_X);
    }

    /**
     * False while nothing is loaded; otherwise a polyCount of 0 would equal an empty solvedKeys.
     */
    public boolean isComplete() {
        return polyCount > 0 && polyCount == solvedKeys.size();
    }

    public void setOnGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    /**
     * visibleRect, in view coordinates, is what loadPlayData fits the picture into and what the
     * refresh task and drawLabels test against; onLayout fills it with the whole view only if it
     * is still empty.
     */
    public void setVisibleRectF(float left, float top, float right, float bottom) {
        visibleRect.set(left, top, right, bottom);
    }

    /**
     * Stores the new transform, redraws, reports the scale, and reports through onHasIllegal
     * whether the view has left its resting transform. The pending refresh is replaced by one 160
     * ms later, so during a continuous gesture the selection runs once the gesture pauses.
     */
    private void onZoomChanged(float zoom, float px, float py) {
        scale = zoom;
        offsetX = px;
        offsetY = py;
        refresh(true, false);
        gestureListener.onScaleChanged(scale);
        gestureListener.onHasIllegal(!isInitialView());
        removeCallbacks(refreshTask);
        scheduleRefresh(160);
    }

    private boolean isInitialView() {
        return scale == 1
                && offsetX == 0
                && offsetY == 0;
    }

    /**
     * strokeWidth × base × factor, never thinner than strokeWidth. At zoom 15 with factor 0.1 it
     * is 1.5 times strokeWidth; below zoom 10 it stays at strokeWidth.
     */
    private float clampStroke(float base, float factor) {
        float v = strokeWidth * base * factor;
        return v < strokeWidth ? strokeWidth : v;
    }

    /**
     * Scale is applied first and the offset after it, so offsets are in screen pixels and do not
     * grow with zoom.
     */
    private void applyMatrix() {
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate(offsetX, offsetY);
    }

    /**
     * Progress means loaded regions plus any of: saved or earlier play, a placed region, or a
     * misplaced one.
     */
    public boolean hasProgress() {
        return polyCount > 0
                && (played
                || solvedKeys.size() > 0
                || illegalPoints.size() > 0);
    }

    public void setMovePointPosition(int key) {
        this.touchedKey = key;
    }

    /**
     * Called when a drag ends. With clues on, the camera moves to the touched region when the
     * listener allows a new clue or the region already had one. Otherwise any misplaced regions
     * fade out and are then restored.
     */
    public void handleTouchUp() {
        if (clueEnabled && (gestureListener.canShowClue() || clueKeys.containsKey(touchedKey))) {
            animateClueTo();
        } else {
            finishClue(false);
        }
    }

    /**
     * Over 200 ms, zooms to the region's label scale plus 2.5 and pans its centroid to the middle
     * of the view. Each frame passes zoomBy the new absolute scale, the centroid's current screen
     * point as pivot, and only the x and y change since the last frame. For example, a centroid at
     * 200, 300 in a 1080x1920 view pans by 340, 660. idle stays false until clearTouch, which
     * holds off scheduleRefresh in the meantime.
     */
    private void animateClueTo() {
        if (touchedKey == -1) {
            return;
        }
        if (!clueKeys.containsKey(touchedKey)) {
            clueKeys.put(touchedKey, touchedKey);
            gestureListener.onClueShown();
        }
        currentPolygon = polygons.get(touchedKey);
        float targetScale = currentPolygon.getScale() + 2.5f;
        float[] center = new float[] {
                currentPolygon.getCentroid().x,
                currentPolygon.getCentroid().y
        };
        float[] centerToFit = new float[2];
        viewMatrix.mapPoints(centerToFit, center);
        float[] dst = new float[] {
                viewRect.centerX(),
                viewRect.centerY()
        };
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("x", dst[0] - centerToFit[0]);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("y", dst[1] - centerToFit[1]);
        PropertyValuesHolder holderScale = PropertyValuesHolder.ofFloat("scale", targetScale - scale);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(holderX, holderY, holderScale).setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        float originScale = scale;
        lastAnimX = 0;
        dragOffsetY = 0;
        float[] centerTo = new float[] {
                0, 0
        };
        idle = false;
        dragging = true;
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue("scale");
            float newScale = value + originScale;
            float x = (float) animation.getAnimatedValue("x");
            float y = (float) animation.getAnimatedValue("y");
            viewMatrix.mapPoints(centerTo, center);
            zoomController.zoomBy(newScale, centerTo[0], centerTo[1], x - lastAnimX, y - dragOffsetY);
            lastAnimX = x;
            dragOffsetY = y;
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dragging = false;
                finishClue(true);
            }
        });
        animator.start();
    }

    /**
     * With animated true, the region blinks, and misplaced regions fade with per-frame redraws
     * only while a region is touched. With animated false there is no blink and the fade always
     * redraws. In both cases polyAlpha returns to overlayAlpha at the end.
     */
    private void finishClue(boolean animated) {
        if (animated) {
            startBlink(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clueAnimating = false;
                }
            });
        }
        if (illegalPoints.size() > 0) {
            resetting = true;
            animateAlpha(!animated, false, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resetting = false;
                    polyAlpha = overlayAlpha;
                    refresh(true, false);
                }
            });
        }
    }

    /**
     * Recaches only when the released region is placed, because only placed regions are drawn into
     * cacheBitmap. It also restarts the selection if a clue animation had paused it.
     */
    public void clearTouch() {
        boolean redraw = solvedKeys.containsKey(touchedKey);
        touchedKey = -1;
        polyAlpha = overlayAlpha;
        refresh(true, redraw);
        if (!idle) {
            idle = true;
            scheduleRefresh(0);
        }
    }

    public void addSelectedKey(int key) {
        pendingKeys.add(key);
    }

    /**
     * Tests the drop point against the region's outline at the current transform. A hit marks the
     * region placed, drops its clue and rebuilds the outline array without it. When the picture is
     * complete, or offlineMode is set, the view also animates back to fit over up to 600 ms. A
     * miss records the drop point. In every case the region leaves pendingKeys and played becomes
     * true.
     */
    public void onTouchRelease(float x, float y) {
        boolean hit = hitTestPoly(touchedKey, x, y);
        // The Integer cast selects remove(Object); remove(int) would remove by position instead.
        pendingKeys.remove((Integer) touchedKey);
        if (hit) {
            clueKeys.remove(touchedKey);
            markSolved(touchedKey);
            segments = buildSegments(polygons, solvedKeys);
            if (isComplete() || FeatureFlags.offlineMode) {
                long duration = durationFor(600);
                zoomController.animateToFit(duration, null);
                gestureListener.onSolvedChanged(true, true);
            }
        } else {
            updateIllegalPoint(touchedKey, x, y);
            gestureListener.onIllegalChanged(illegalPoints.size() > 0);
        }
        gestureListener.onPlayStart();
        played = true;
    }

    /**
     * Derives an animation length from how far the view is from rest: 60 ms per zoom step above 1,
     * or 4 ms per pixel of the larger offset, whichever is more, capped at max. For example, zoom
     * 3 with offset -50, 20 gives max(120, 200) = 200 ms.
     */
    private long durationFor(long max) {
        float scrollXTemp = Math.abs(offsetX);
        float scrollYTemp = Math.abs(offsetY);
        float value = (scale - 1) * 60;
        value = Math.max(value, Math.max((int) (4 * scrollXTemp), (int) (4 * scrollYTemp)));
        return (long) Math.min(value, max);
    }

    private void markSolved(int key) {
        solvedKeys.put(key, key);
    }

    /**
     * An existing PointF is reused, so a region dropped twice keeps one entry at its newest point
     * and its original place in the insertion order.
     */
    private void updateIllegalPoint(int key, float x, float y) {
        if (illegalPoints.containsKey(key)) {
            tempPoint = illegalPoints.get(key);
        } else {
            tempPoint = new PointF();
            illegalPoints.put(key, tempPoint);
        }
        mapToPoly(tempPoint, x, y);
    }

    /**
     * Inverts applyMatrix to turn a screen point into picture coordinates. For example, at scale 2
     * with offset 100, 50, a touch at 300, 250 maps to 100, 100.
     */
    private void mapToPoly(PointF out, float x, float y) {
        float[] pointTemp = new float[] { x, y };
        tempMatrix.setTranslate(-offsetX, -offsetY);
        tempMatrix.postScale(1f / scale, 1f / scale);
        tempMatrix.mapPoints(pointTemp);
        out.x = pointTemp[0];
        out.y = pointTemp[1];
    }

    /**
     * A key with no region, including -1, counts as a miss.
     */
    private boolean hitTestPoly(int key, float x, float y) {
        Region region = polygons.get(key);
        if (region != null) {
            float[] axisPoints = new float[region.getEdgeCoords().length];
            float[] pXTemp = new float[region.getEdgeCoords().length >> 1];
            float[] pYTemp = new float[pXTemp.length];
            applyMatrix();
            viewMatrix.mapPoints(axisPoints, region.getEdgeCoords());
            for (int i = 0; i < pXTemp.length; i++) {
                int t = i * 2;
                pXTemp[i] = axisPoints[t];
                pYTemp[i] = axisPoints[t + 1];
            }
            return PolygonUtils.isPointInPolygon(pXTemp, pYTemp, x, y);
        }
        return false;
    }

    /**
     * Sweeps clueAlpha from 40 to 200 over 400 ms, repeated twice for three runs in all. It
     * cancels itself once no region is touched, and cancelling still calls the listener's
     * onAnimationEnd.
     */
    private void startBlink(AnimatorListenerAdapter listener) {
        clueAnimating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(40, 200);
        valueAnimator.setDuration(400);
        valueAnimator.setRepeatCount(2);
        valueAnimator.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(animation -> {
            if (touchedKey != -1) {
                clueAlpha = (int) animation.getAnimatedValue();
                refresh(true, false);
            } else {
                if (animation.isStarted()) {
                    animation.cancel();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Fades labels in or out over 200 ms and reports each alpha. displayNumber changes only at the
     * end, and drawLabels keeps drawing while fading is set, so labels can fade out before they
     * are switched off. fadeAlpha returns to 255 afterwards.
     */
    public void fadeTo(final boolean display) {
        fading = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(display ? 0 : 255, display ? 255 : 0);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fading = false;
                fadeAlpha = 255;
                displayNumber = display;
                gestureListener.onFadeFinished(display);
            }
        });
        valueAnimator.addUpdateListener(animation -> {
            fadeAlpha = (int) animation.getAnimatedValue();
            gestureListener.onAlphaChanged(fadeAlpha);
            refresh(true, false);
        });
        valueAnimator.start();
    }

    /**
     * Takes polyAlpha from overlayAlpha down to 0 in 200 ms. Each frame redraws only when animate
     * is set and either a region is touched or force is set. Callers restore polyAlpha in their
     * end listener.
     */
    private void animateAlpha(boolean animate, boolean force, Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(overlayAlpha, 0);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.addUpdateListener(animation -> {
            polyAlpha = (int) animation.getAnimatedValue();
            if (animate && (touchedKey != -1 || force)) {
                refresh(true, false);
            }
        });
        valueAnimator.start();
    }

    /**
     * Draws every region greyed into overlayBitmap in picture coordinates, and drawOverlay later
     * scales it with viewMatrix. It needs both regions and a usable bitmap, so it runs after
     * loading (1007) and after bitmap creation, and whichever comes last fills it.
     */
    private void rebuildOverlay() {
        if (polygons.size() > 0 && BitmapUtil.isUsable(overlayBitmap)) {
            Canvas canvas = new Canvas(overlayBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setColorFilter(grayFilter);
            for (Region polygon : polygons.values()) {
                paint.setColor(polygon.getLayer());
                canvas.drawPath(polygon.getPath(), paint);
            }
            paint.setColorFilter(null);
        }
    }

    /**
     * Draws back to front: the fading grey overlay and cached placed regions, vector placed
     * regions past the cache limit, outlines, labels, misplaced regions, then the clue highlight.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (polyCount > 0) {
            if (FeatureFlags.updatePending) {
                drawScene(canvas, viewMatrix, false);
                return;
            }
            canvas.save();
            drawBackground(canvas);
            drawSolved(canvas, viewMatrix);
            drawGuides(canvas, viewMatrix);
            drawLabels(canvas);
            drawIllegal(canvas, scale, offsetX, offsetY);
            drawTouched(canvas, viewMatrix);
            canvas.restore();
        }
    }

    /**
     * viewMatrix is always rebuilt. With cacheNow, placed regions are redrawn into cacheBitmap at
     * bitmapScale; with drawNow, the view is invalidated.
     */
    private void refresh(boolean drawNow, boolean cacheNow) {
        applyMatrix();
        if (!FeatureFlags.updatePending) {
            if (cacheNow && bitmapCanvas != null) {
                tempMatrix.setScale(GamePolyView.bitmapScale, GamePolyView.bitmapScale);
                drawScene(bitmapCanvas, tempMatrix, true);
            }
        }
        if (drawNow) {
            invalidate();
        }
    }

    /**
     * The cache holds the picture at bitmapScale, so drawing it at scale / bitmapScale shows it at
     * the current zoom. For example, zoom 3 with a cache at 1.8 draws at about 1.67. Past
     * sysCanvasScale the cache is skipped and drawSolved draws placed regions instead.
     */
    private void drawBackground(Canvas canvas) {
        drawOverlay(canvas, viewMatrix);
        if (BitmapUtil.isUsable(cacheBitmap)
                && scale <= GamePolyView.sysCanvasScale) {
            float t = scale / GamePolyView.bitmapScale;
            tempMatrix.setScale(t, t);
            tempMatrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(cacheBitmap, tempMatrix, null);
        }
    }

    /**
     * The zoom at which the grey overlay is fully gone; it is larger for pictures with more
     * regions.
     */
    private float getBgMaxAlpha() {
        if (polyCount < 160) {
            return 2f;
        } else if (polyCount < 320) {
            return 2.8f;
        } else if (polyCount < 500) {
            return 3.2f;
        }
        return 3.8f;
    }

    /**
     * Alpha is 127 at zoom 1 and falls linearly to 0 at getBgMaxAlpha; when that span exceeds the
     * controller's maximum scale, half of the maximum is used instead. For example, 200 regions
     * give a span of 1.8, so zoom 1.9 gives 127 − 63 = 64.
     */
    private void drawOverlay(Canvas canvas, Matrix matrix) {
        if (BitmapUtil.isUsable(overlayBitmap)) {
            float maxScale = getBgMaxAlpha() - 1;
            maxScale = maxScale > zoomController.getMaxScale() ? zoomController.getMaxScale() / 2 : maxScale;
            int alpha = 127 - (int) ((scale - 1) * 127 / maxScale);
            if (alpha > 127) {
                alpha = 127;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 0) {
                paint.setAlpha(alpha);
                canvas.drawBitmap(overlayBitmap, matrix, paint);
            }
            paint.setAlpha(255);
        }
    }

    /**
     * Outside updatePending, draws placed regions in placement order. With reset, the canvas is
     * cleared first, which refresh uses for the cache.
     */
    private void drawScene(Canvas canvas, Matrix matrix, boolean reset) {
        if (reset) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // In updatePending mode, draws all outlines, then each drawnKeys region filled red with a
        // blue label. A region with a NaN centroid has its edges drawn in red and its label placed
        // at the centre of its bounds.
        if (FeatureFlags.updatePending) {
            drawGuides(canvas, matrix);
            float[] center = new float[2];
            for (int key : drawnKeys.keySet()) {
                currentPolygon = polygons.get(key);
                transformPath(matrix, currentPolygon.getPath(), tempPath);
                fillPathWith(canvas, tempPath, Color.RED, paint);
                tempPath.computeBounds(tempRect, false);
                if (Float.isNaN(currentPolygon.getCentroid().x)) {
                    matrix.mapPoints(center, new float[]{tempRect.centerX(), tempRect.centerY()});
                    paint.setColor(Color.RED);
                    float[] axisPoints = new float[currentPolygon.getEdgeCoords().length];
                    matrix.mapPoints(axisPoints, currentPolygon.getEdgeCoords());
                    canvas.drawLines(axisPoints, paint);
                    paint.setColor(Color.BLACK);
                } else {
                    matrix.mapPoints(center, new float[]{currentPolygon.getCentroid().x, currentPolygon.getCentroid().y});
                }
                drawLabel(canvas, currentPolygon, center);
            }
        } else {
            for (int key : solvedKeys.keySet()) {
                currentPolygon = polygons.get(key);
                paint.setColor(currentPolygon.getLayer());
                currentPolygon.getPath().transform(matrix, tempPath);
                canvas.drawPath(tempPath, paint);
            }
        }
    }

    /**
     * Active only past sysCanvasScale, where drawBackground stops drawing the cache; off-screen
     * regions are skipped.
     */
    private void drawSolved(Canvas canvas, Matrix matrix) {
        if (scale > GamePolyView.sysCanvasScale) {
            for (int key : solvedKeys.keySet()) {
                currentPolygon = polygons.get(key);
                if (transformPath(matrix, currentPolygon.getPath(), tempPath)) {
                    paint.setColor(currentPolygon.getLayer());
                    canvas.drawPath(tempPath, paint);
                }
            }
        }
    }

    /**
     * Skips placed regions and regions whose label scale the zoom has not passed. When zoomed in,
     * labels whose centre lies outside visibleRect are skipped too.
     */
    private void drawLabels(Canvas canvas) {
        if ((displayNumber || fading) && fadeAlpha > 0) {
            paint.setColor(Color.BLACK);
            float[] center = new float[2];
            for (Region poly : polygons.values()) {
                if (solvedKeys.containsKey(poly.getIndex()) || !(scale > poly.getScale())) {
                    continue;
                }
                viewMatrix.mapPoints(center, new float[] {
                        poly.getCentroid().x,
                        poly.getCentroid().y
                });
                if (isZoomedIn()) {
                    if (visibleRect.contains(center[0], center[1])) {
                        drawLabel(canvas, poly, center);
                    }
                } else {
                    drawLabel(canvas, poly, center);
                }
            }
        }
    }

    /**
     * Outline opacity rises with zoom from 1.1 at 210 per step, so zoom 1.5 gives 84. Outlines are
     * hidden once every region is placed or while no segments exist.
     */
    private void drawGuides(Canvas canvas, Matrix matrix) {
        if (FeatureFlags.updatePending) {
            paint.setColor(Color.BLACK);
            float[] guideLines = new float[segments.length];
            matrix.mapPoints(guideLines, segments);
            canvas.drawLines(guideLines, paint);
        } else if (scale > 1.1f && solvedKeys.size() != polyCount && segments != null) {
            int alpha = (int) ((scale - 1.1f) * 210);
            paint.setColor(GeometryUtil.withAlpha(Color.BLACK, alpha));
            paint.setStrokeWidth(clampStroke(scale, 0.1f));
            float[] guideLines = new float[segments.length];
            matrix.mapPoints(guideLines, segments);
            canvas.drawLines(guideLines, paint);
        }
    }

    /**
     * Zoomed in means a zoom over 2, or a pan of more than half the view in either direction.
     */
    private boolean isZoomedIn() {
        return scale > 2
                || Math.abs(offsetX) > viewWidth / 2
                || Math.abs(offsetY) > viewHeight / 2;
    }

    /**
     * Returns whether the transformed bounds meet viewRect, so callers can skip off-screen paths.
     * dst is filled either way, and tempRect is overwritten.
     */
    private boolean transformPath(Matrix matrix, Path src, Path dst) {
        src.transform(matrix, dst);
        dst.computeBounds(tempRect, false);
        return GeometryUtil.intersects(viewRect, tempRect);
    }

    /**
     * Highlights the touched region only while a clue blink runs, using clueAlpha as its alpha.
     */
    private void drawTouched(Canvas canvas, Matrix matrix) {
        if (clueEnabled && clueAnimating && touchedKey != -1) {
            currentPolygon = polygons.get(touchedKey);
            if (touchedKey != currentPolygon.getIndex()) {
                return;
            }
            if (transformPath(matrix, currentPolygon.getPath(), tempPath)) {
                fillPath(canvas, tempPath, (clueAlpha << 24) + GamePolyView.accentColor);
            }
        }
    }

    /**
     * Misplaced regions are shown when no region is being dragged, or during a reset fade or a
     * clue move.
     */
    private void drawIllegal(Canvas canvas, float s, float x, float y) {
        if (illegalPoints.size() > 0 && polyAlpha > 0
                && (touchedKey == -1 || resetting || dragging)) {
            for (Integer key : illegalPoints.keySet()) {
                currentPolygon = polygons.get(key);
                tempPoint = illegalPoints.get(key);
                setPolyMatrix(tempMatrix,
                        currentPolygon.getCentroid().x, currentPolygon.getCentroid().y,
                        tempPoint, s, x, y);
                if (transformPath(tempMatrix, currentPolygon.getPath(), tempPath)) {
                    drawPolyStroke(canvas, tempPath, currentPolygon.getLayer());
                }
            }
        }
    }

    /**
     * Moves the centroid onto the stored drop point, then applies zoom and pan. For example, with
     * centroid 50, 50, drop point 80, 40, scale 2 and offset 10, 0, the centroid lands at 170, 80.
     */
    private void setPolyMatrix(Matrix tempMatrix, float cx, float cy, PointF offset, float s, float x, float y) {
        tempMatrix.setTranslate(-cx + offset.x, -cy + offset.y);
        tempMatrix.postScale(s, s);
        tempMatrix.postTranslate(x, y);
    }

    /**
     * Fills and then strokes the same path. At the resting polyAlpha the stroke uses an adjusted
     * colour, and during a fade both use the faded alpha. Style and colour are reset to FILL and
     * black afterwards.
     */
    private void drawPolyStroke(Canvas canvas, Path path, int layer) {
        int color = layer + GamePolyView.highlightColor;
        if (color != -1) {
            paint.setColor(polyAlpha == overlayAlpha ? color : GeometryUtil.withAlpha(color, polyAlpha));
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (color != -1) {
            paint.setColor(polyAlpha == overlayAlpha ? GeometryUtil.subtractColor(color, 0, 16, 24, 16) : GeometryUtil.withAlpha(color, polyAlpha));
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    private void fillPath(Canvas canvas, Path path, int color) {
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setColor(Color.BLACK);
    }

    private void fillPathWith(Canvas canvas, Path path, int color, Paint paint) {
        canvas.save();
        paint.setColor(color);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(Color.BLACK);
    }

    /**
     * The baseline sits a quarter of the text height below the centre. Alpha follows the gap
     * between zoom and label scale, as in the refresh task, times fadeAlpha / 255; a gap of 1 at
     * full fade gives 127.
     */
    private void drawLabel(Canvas canvas, Region currentPolygon, float[] center) {
        int textHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        float bottom = center[1] + textHeight / 4;
        if (FeatureFlags.updatePending) {
            paint.setColor(Color.BLUE);
            canvas.drawText(currentPolygon.getLabel(), center[0], bottom, paint);
            paint.setColor(Color.BLACK);
        } else {
            float alpha = scale - currentPolygon.getScale();
            alpha = alpha > 2 ? 255 : 255 * alpha / 2;
            alpha = alpha * (fadeAlpha / 255f);
            paint.setAlpha((int) alpha);
            canvas.drawText(currentPolygon.getLabel(), center[0], bottom, paint);
            paint.setAlpha(255);
        }
    }

    /**
     * Searches from the newest drop, matching drawIllegal's order, so when regions overlap the one
     * drawn on top is picked. Returns -1 when nothing is hit.
     */
    private int hitTestIllegal(float x, float y) {
        Integer[] keys = new Integer[illegalPoints.size()];
        illegalPoints.keySet().toArray(keys);
        PointF tempPoint;
        float[] pXTemp;
        for (int n = keys.length - 1; n > - 1; n--) {
            currentPolygon = polygons.get(keys[n]);
            tempPoint = illegalPoints.get(keys[n]);
            setPolyMatrix(tempMatrix,
                    currentPolygon.getCentroid().x, currentPolygon.getCentroid().y,
                    tempPoint, scale, offsetX, offsetY);
            float[] axisPoints = new float[currentPolygon.getEdgeCoords().length];
            pXTemp = new float[currentPolygon.getEdgeCoords().length >> 1];
            float[] pYTemp = new float[pXTemp.length];
            tempMatrix.mapPoints(axisPoints, currentPolygon.getEdgeCoords());
            for (int i = 0; i < pXTemp.length; i++) {
                int t = i * 2;
                pXTemp[i] = axisPoints[t];
                pYTemp[i] = axisPoints[t + 1];
            }
            if (PolygonUtils.isPointInPolygon(pXTemp, pYTemp, x, y)) {
                return keys[n];
            }
        }
        return -1;
    }

    /**
     * Returns the vector from the touch point to where the misplaced region's centroid is drawn on
     * screen.
     */
    private float[] getTouchOffset(float x, float y, PointF myTemp, Region poly) {
        setPolyMatrix(tempMatrix,
                poly.getCentroid().x,
                poly.getCentroid().y,
                myTemp, scale, offsetX, offsetY);
        float[] mapXY = new float[]{
                poly.getCentroid().x,
                poly.getCentroid().y
        };
        tempMatrix.mapPoints(mapXY);
        float[] src = new float[]{x, y};
        return new float[]{mapXY[0] - src[0], mapXY[1] - src[1]};
    }

    /**
     * A press on a misplaced region removes it from illegalPoints, hands it to the listener with
     * its grab offset, and returns false, so this view receives no more events from that gesture.
     * Every other event goes to the zoom controller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int n = hitTestIllegal(event.getX(), event.getY());
            if (n != -1) {
                PointF myPoint = illegalPoints.remove(n);
                gestureListener.onIllegalChanged(illegalPoints.size() > 0);
                float[] offset = getTouchOffset(event.getX(), event.getY(), myPoint, polygons.get(n));
                gestureListener.onPolyTouched(event.getX(), event.getY(), offset[0], offset[1], n, polygons.get(n));
                refresh(true, false);
                return false;
            }
        }
        zoomController.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // The method does nothing until the view has a real size.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (viewWidth >= w && viewHeight >= h) {
            return;
        }
        viewWidth = w;
        viewHeight = h;
        viewRect.set(0, 0, viewWidth, viewHeight);
        if (visibleRect.isEmpty()) {
            setVisibleRectF(0, 0, viewWidth, viewHeight);
        }
        // The zoom controller learns the view's position and size before bitmaps are created.
        zoomController.setFreeSpace(getLeft(), getTop(), viewWidth, viewHeight);
        scheduleBitmapCreate(viewWidth, viewHeight);
    }

    /**
     * Creation is delayed 50 ms and replaces any pending task, so several layouts in a row create
     * bitmaps once. On out-of-memory, it retries once in ARGB_4444 after a gc. If that also fails,
     * drawing still checks isUsable before touching either bitmap.
     */
    private void scheduleBitmapCreate(float width, float height) {
        if (bitmapTask != null) {
            removeCallbacks(bitmapTask);
        }
        bitmapTask = () -> {
            try {
                createBitmaps(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                try {
                    Runtime.getRuntime().gc();
                    createBitmaps(width, height, Bitmap.Config.ARGB_4444);
                    AnalyticsUtils.recordPage(context, "game create bitmap gc successful !!!");
                } catch (OutOfMemoryError e1) {
                    AnalyticsUtils.recordPage(context, "game create bitmap gc fail !!!");
                }
            }
            if (polygons.size() > 0) {
                rebuildOverlay();
                refresh(true, true);
            }
        };
        postDelayed(bitmapTask, 50);
    }

    /**
     * After this, postMessageSafe drops new messages and queued ones are removed, so a load that
     * is still running cannot refill the maps.
     */
    public void release() {
        destroyed = true;
        removeCallbacks(refreshTask);
        if (bitmapTask != null) {
            removeCallbacks(bitmapTask);
        }
        BitmapUtil.recycleAll(cacheBitmap, overlayBitmap);
        polygons.clear();
        solvedKeys.clear();
        illegalPoints.clear();
        pendingKeys.clear();
        clueKeys.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void postMessageSafe(int what, Object obj) {
        if (!destroyed) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Callbacks from the view to its host, invoked on the main thread by touch handling,
     * animators, posted tasks, MessageHandler and the main-thread subscribers.
     */
    public interface GestureListener {
        void onPlayStart();

        void onScaleChanged(float scale);

        void onPolyTouched(float startX, float startY, float offsetX, float offsetY, int key, Region region);

        void onAlphaChanged(int alpha);

        void onPolysChanged(List<Region> temp);

        void onHasIllegal(boolean hasIllegal);

        void onComplete(boolean isNewStyle, boolean hasSolved);

        void onClueChanged(boolean opened);

        boolean canShowClue();

        void onClueShown();

        void onIllegalChanged(boolean hasIllegal);

        void onSolvedChanged(boolean hasSolved, boolean isComplete);

        void onFadeFinished(boolean display);
    }

    /**
     * Applies load results on the main thread, where drawing reads them. Handler's no-argument
     * constructor binds to the looper of the thread that builds the view.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replaces the region map with the freshly parsed one.
            if (msg.what == 1001) {
                polygons.clear();
                polygons.putAll((Map<Integer, Region>) msg.obj);
            } else if (msg.what == 1008) {
                segments = (float[]) msg.obj;
            } else if (msg.what == 1003) {
                zoomController.setScaleRange(1f, (float) msg.obj);
            } else if (msg.what == 1004) {
                illegalPoints.clear();
                illegalPoints.putAll((Map<Integer, PointF>) msg.obj);
                gestureListener.onIllegalChanged(illegalPoints.size() > 0);
            } else if (msg.what == 1005) {
                solvedKeys.clear();
                solvedKeys.putAll((Map<Integer, Integer>) msg.obj);
                // Restored placements count as saved, so saveIfNeeded measures from this count.
                lastSolvedCount = solvedKeys.size();
                gestureListener.onSolvedChanged(false,
                        polygons.size() == solvedKeys.size());
            } else if (msg.what == 1010) {
                clueKeys.clear();
                clueKeys.putAll((Map<Integer, Integer>) msg.obj);
            }  else if (msg.what == 1009) {
                gestureListener.onClueChanged((int) msg.obj == 1);
            } else if (msg.what == 1006) {
                float[] temp = (float[]) msg.obj;
                scale = temp[0];
                offsetX = temp[1];
                offsetY = temp[2];
                // The controller receives the same transform, so the next gesture starts from it.
                zoomController.setTransform(scale, offsetX, offsetY);
            } else if (msg.what == 1007) {
                // polyCount is set here, last of all, which turns on drawing, completion checks
                // and saving.
                polyCount = polygons.size();
                rebuildOverlay();
                refresh(true, true);
                if (openFilter) {
                    scheduleRefresh(0);
                } else {
                    resetSelection();
                }
            }
        }
    }
}
