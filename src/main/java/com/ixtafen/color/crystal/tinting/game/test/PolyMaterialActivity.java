/*
 * Batch tools for SVG files under a folder typed into the path field. They convert SVGs into JSON
 * files of region outlines and deduplicated edge lines, and render SVGs into grayscale PNGs of a
 * chosen size. They also rename PNGs, and list converted JSON files in which some region holds its
 * label badly; tapping one opens DrawPolyActivity. Each button reads the path, shows the loading
 * overlay and starts an RxJava job that walks the folder on the io scheduler and hides the overlay
 * on the main thread. onCreate sets the static flags SvgParser.shouldNormalize and
 * FeatureFlags.updatePending, and onDestroy clears them; problem regions are recorded only while
 * updatePending is set. The keys written by convertSvgFile ("version", "boxSize", "svg") are the
 * ones isValidSvgJson reads back.
 */
package com.ixtafen.color.crystal.tinting.game.test;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.config.FeatureFlags;
import com.ixtafen.color.crystal.tinting.game.model.LineSegment;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.subscriber.SimpleSubscriber;
import com.ixtafen.color.crystal.tinting.game.svg.SvgParser;
import com.ixtafen.color.crystal.tinting.game.ui.activity.DrawPolyActivity;
import com.ixtafen.color.crystal.tinting.game.util.BitmapSaver;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.Logger;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.game.util.PathJsonParser;
import com.ixtafen.color.crystal.tinting.game.util.PermissionUtils;
import com.ixtafen.color.crystal.tinting.game.util.PolygonUtils;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.game.util.StorageUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as both the button listener and the list item listener, so the adapter is handed this
 * activity.
 */
public class PolyMaterialActivity extends AppCompatActivity implements View.OnClickListener
        , TestListAdapter.OnItemClickListener {

    private Context context;
    private RecyclerView recyclerView;
    private List<TestData> items;
    private TestListAdapter adapter;

    private Paint paint;
    /**
     * Text size in pixels for the measuring paint; with the font metrics it fixes the label box
     * height in scaleToFit.
     */
    private float textSize = 16L;
    private float strokeWidth = 0.6f;
    /**
     * Widths of "0", "10", "20" and "30" as measured in onCreate; scaleToFit indexes this by label
     * length minus one, so a label must have 1 to 4 characters or the lookup throws.
     */
    private float[] charWidths;
    private EditText pathInput;
    /**
     * Count of checked JSON files per hundred regions, filled by countBucket during
     * isValidSvgJson.
     */
    int[] bucketCounts = new int[10];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static flags stay on for the life of this screen and are cleared in onDestroy;
        // scaleToFit records problem regions only while updatePending is true.
        FeatureFlags.updatePending = true;
        context = this;
        SvgParser.shouldNormalize = true;
        setContentView(R.layout.activity_lowpoly_material);
        findViews();
        initRecycler();
        setClickListeners();

        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Request code 1000 covers both storage permissions, since every tool here reads or writes
        // files under the typed folder.
        PermissionUtils.requestPermissions(context, 1000, readPermission, writePermission);
        initPaint();
        // Must run after initPaint, because measureText uses its text size.
        charWidths = new float[4];
        for (int charIndex = 0; charIndex < charWidths.length; charIndex++) {
            String text = String.valueOf(charIndex * 10);
            charWidths[charIndex] = paint.measureText(text);
        }

    }

    /**
     * The paint is used only for measuring: its text size and font metrics feed charWidths and the
     * label box in scaleToFit, and nothing is drawn with it.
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
    }

    private void findViews() {
        recyclerView = findViewById(R.id.rv);
        pathInput = findViewById(R.id.ed);
        widthInput = findViewById(R.id.et_width);
        heightInput = findViewById(R.id.et_height);
    }

    /**
     * Output bitmap width and height fields, read only by the tv_stu button.
     */
    private EditText widthInput, heightInput;

    /**
     * The adapter shares items by reference, so loadSvgFolder refills this same list and then
     * notifies the adapter.
     */
    private void initRecycler() {
        items = new ArrayList<>();
        adapter = new TestListAdapter(context, items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setClickListeners() {
        findViewById(R.id.tv_stu).setOnClickListener(this);
        findViewById(R.id.tv_svg_json).setOnClickListener(this);
        findViewById(R.id.tv_re_name).setOnClickListener(this);
        findViewById(R.id.tv_read_svg).setOnClickListener(this);
    }

    @Override
    public void onItemClick(TestData data) {
        // Name is the full JSON file path, fileName the base name and imageUrl the PNG path, all
        // as built in loadSvgFolder.
        DrawPolyActivity.launch(context, data.getName(), data.getFileName(), data.getImageUrl());
    }

    @Override
    public void onClick(View v) {
        String filePath;
        switch (v.getId()) {
            // An empty path does nothing here, with no toast, unlike the other three buttons.
            case R.id.tv_stu:
                filePath = pathInput.getText().toString();
                if (!TextUtils.isEmpty(filePath)) {
                    String width = widthInput.getText().toString();
                    String height = heightInput.getText().toString();
                    if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                        Toast.makeText(context, "请输入正确的宽高", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The catch covers non-numeric sizes such as "12a", which Integer.valueOf
                    // rejects, and anything thrown while the job is being started.
                    try {
                        int w = Integer.valueOf(width.trim());
                        int h = Integer.valueOf(height.trim());
                        filePath = resolvePath(filePath);
                        setLoading(true);
                        createStuImages(filePath, w, h);
                    } catch (Exception e) {
                        Toast.makeText(context, "请输入正确的宽高", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.tv_svg_json:
                filePath = pathInput.getText().toString();
                if (!TextUtils.isEmpty(filePath)) {
                    filePath = resolvePath(filePath);
                    setLoading(true);
                    convertFolderToJson(filePath);
                } else {
                    Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_re_name:
                filePath = pathInput.getText().toString();
                if (!TextUtils.isEmpty(filePath)) {
                    filePath = resolvePath(filePath);
                    setLoading(true);
                    renameSvgFiles(filePath);
                } else {
                    Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_read_svg:
                filePath = pathInput.getText().toString();
                if (!TextUtils.isEmpty(filePath)) {
                    filePath = resolvePath(filePath);
                    setLoading(true);
                    loadSvgFolder(filePath);
                } else {
                    Toast.makeText(context, "请输入文件夹路径", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides both overlay views together; every job calls this with false when it
     * completes or fails.
     */
    private void setLoading(boolean isLoading) {
        findViewById(R.id.rl_anim).setVisibility(isLoading ? View.VISIBLE : View.GONE);
        findViewById(R.id.zLoading).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    // Scales the region around its centroid until the label box lies inside it
    private float scaleToFit(Map<Integer, Integer> problematicRegions, Region region) {
        // Box height is the font's top-to-bottom line height plus 4 dp; box width is the measured
        // text width plus the same 4 dp, centred on the region's centroid.
        float textHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
        RectF textBox = new RectF();
        int LABEL_PADDING_DP = 4;
        float labelExtraHeight = ScreenUtils.dpToPx(context, LABEL_PADDING_DP);
        float boxHeight = textHeight + labelExtraHeight;
        int charIndex = region.getLabel().length();
        float textWidth = charWidths[charIndex - 1];
        float labelExtraWidth = ScreenUtils.dpToPx(context, LABEL_PADDING_DP);
        float boxWidth = textWidth + labelExtraWidth;
        textBox.set(
                region.getCentroid().x - (boxWidth / 2.0f),
                region.getCentroid().y - (boxHeight / 2.0f),
                region.getCentroid().x + (boxWidth / 2.0f),
                region.getCentroid().y + (boxHeight / 2.0f));
        // scaledEdgeCoords is rewritten on each pass, and the X and Y arrays split its interleaved
        // pairs for the polygon test.
        float[] edgeCoords = region.getEdgeCoords();
        float[] scaledEdgeCoords = new float[edgeCoords.length];
        float startScale = 1.1f;
        float scale = startScale;
        float[] edgeCoordsX = new float[region.getEdgeCoords().length / 2];
        float[] edgeCoordsY = new float[edgeCoordsX.length];
        float[] rectCorners = GeometryUtil.rectCorners(textBox);
        Matrix testMatrix = new Matrix();
        boolean fits = true;
        // Scale 100 ends the search for a region that never holds the box, as the NaN case does.
        while (scale < 100f) {
            // The region outline is enlarged around its centroid while the box stays fixed, so the
            // scale found is how much the region must grow to hold the label.
            testMatrix.setScale(scale, scale, region.getCentroid().x, region.getCentroid().y);
            testMatrix.mapPoints(scaledEdgeCoords, region.getEdgeCoords());
            for (int pointIndex = 0, coordIndex = 0;
                 pointIndex < edgeCoordsX.length;
                 pointIndex++, coordIndex += 2) {
                // A NaN coordinate makes the outline unusable; the region is marked with scale
                // 100, recorded and given the fallback result 1.
                if ((Float.isNaN(scaledEdgeCoords[pointIndex * 2])) ||
                        (Float.isNaN(scaledEdgeCoords[(pointIndex * 2) + 1]))) {
                    //把没找到缩放值的区域放入缓存，方便调试
                    region.setScale(100f);
                    if (FeatureFlags.updatePending) {
                        problematicRegions.put(region.getIndex(), region.getIndex());
                    }
                    return 1f;
                }
                edgeCoordsX[coordIndex / 2] = scaledEdgeCoords[pointIndex * 2];
                edgeCoordsY[coordIndex / 2] = scaledEdgeCoords[(pointIndex * 2) + 1];
            }
            // The box fits only if every corner pair from rectCorners lies inside the scaled
            // polygon; the first corner outside ends the check.
            for (int i = 0; i < rectCorners.length; i += 2) {
                fits = PolygonUtils.isPointInPolygon(edgeCoordsX, edgeCoordsY, rectCorners[i], rectCorners[i + 1]);
                if (!fits) {
                    break;
                }
            }
            // With a fit at the first try, the stored scale is 1.1 and the return value is 2.1;
            // fits at 50 or more are also recorded as problem regions.
            if (fits) {
                region.setScale(scale);
                if (scale >= 50f) {
                    if (FeatureFlags.updatePending && !problematicRegions.containsKey(region.getIndex())) {
                        problematicRegions.put(region.getIndex(), region.getIndex());
                    }
                    region.setScale(scale);
                }
                return scale + 1f;
            }
            // Steps of 0.5 from 1.1 give about 198 tries before the loop gives up below 100.
            scale += 0.5f;
        }
        // No scale below 100 fit, so the region gets the same marking and fallback result as the
        // NaN case.
        region.setScale(100f);
        if (FeatureFlags.updatePending) {
            problematicRegions.put(region.getIndex(), region.getIndex());
        }
        return 1f;
    }

    /**
     * Buckets by hundreds of regions: 250 regions land in bucket 2; 900 or more regions share the
     * last bucket.
     */
    private void countBucket(int size) {
        bucketCounts[Math.min(size / 100, bucketCounts.length - 1)]++;

    }

    /**
     * Returns true when at least one region of a parsed file is recorded by scaleToFit, or when
     * the text is not valid JSON; with updatePending off, a parsed file always returns false.
     */
    private boolean isValidSvgJson(String svgPath) {
        String text = FileUtil2.readText(svgPath);
        boolean goodSvg = false;
        try {
            JSONObject json = new JSONObject(text);
            // A JSON object without an "svg" key returns false.
            if (json.has("svg")) {
                Matrix matrix = new Matrix();
                // The box size falls back to 500 by 500 when unreadable, and the matrix fits that
                // box to the screen so regions are tested at display size.
                if (json.has("boxSize")) {
                    float width = 500f;
                    float height = 500f;
                    float[] boxSize = PathJsonParser.parseFloatPair(json.getString("boxSize"), width, height);
                    MatrixUtil.fitToView(matrix, boxSize, Tools.getScreenWidth(), Tools.getScreenHeight());
                }

                Map<Integer, Region> regions = PathJsonParser.parsePathMap(json.getInt("version")
                        , json.getString("svg"), matrix);
                countBucket(regions.size());
                Map<Integer, Integer> problematicRegions = new HashMap<>();
                // The scale returned by scaleToFit is ignored; only its side effects on the region
                // and on problematicRegions matter here.
                for (Region region : regions.values()) {
                    //把没找到缩放值的区域放入缓存，方便调试
                    scaleToFit(problematicRegions, region);
                }
                if (problematicRegions.size() > 0) {
                    goodSvg = true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable file counts as a match and is listed.
            return true;
        }
        return goodSvg;
    }

    /**
     * Builds one list entry per matching file on the io thread and delivers the whole list once on
     * the main thread.
     */
    private void loadSvgFolder(String svgFolderPath) {
        Observable.create((Observable.OnSubscribe<List<TestData>>) subscriber -> {
            List<TestData> list = new ArrayList<>();
            FileUtil2.forEachFileFiltered(svgFolderPath, file -> {
                String filename = file.getName();
                if (filename.endsWith(".svg") && isValidSvgJson(file.getPath())) {
                    String path = file.getParent();
                    path = toRelativePath(path);
                    // Example: a file in "/sdcard/art/svg-json" becomes "art/svg-json", then
                    // "art/image", and its PNG path is ensureExternalDir of that plus "/cat.png"
                    // for "cat.svg".
                    path = path.replace("svg-json", "image");
                    String newName = filename.substring(0, filename.lastIndexOf("."));
                    path = StorageUtil.ensureExternalDir(path) + File.separator + newName + ".png";
                    TestData data = new TestData();
                    data.setImageUrl(path);
                    data.setLabel(newName);
                    data.setName(file.getPath());
                    data.setDescription(newName);
                    data.setFileName(data.getLabel());
                    list.add(data);
                }
            }, "svg-json");
            subscriber.onNext(list);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<TestData>>() {
                    @Override
                    protected void onSuccess(List<TestData> strings) {
                        // The old entries are cleared even when nothing matched; the list only
                        // replaces the top panel when there are results.
                        items.clear();
                        if (strings.size() > 0) {
                            findViewById(R.id.ll_top).setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            items.addAll(strings);
                            adapter.notifyDataSetChanged();
                        }
                        setLoading(false);
                    }

                    @Override
                    protected void onFail(Throwable e) {
                        Logger.logDebug("readSvg", e.getMessage());
                        setLoading(false);
                    }
                });
    }

    /**
     * Every button passes the typed path through here before starting its job.
     */
    private String resolvePath(String svgFolderPath) {
        return StorageUtil.ensureExternalDir(svgFolderPath);
    }


    /**
     * Example: with external storage at "/storage/emulated/0", the path "/storage/emulated/0/art"
     * becomes "/art" and then "art".
     */
    private String toRelativePath(String path) {
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        path = path.replace(sdPath, "");
        if (path.startsWith(File.separator)) {
            // replaceFirst takes a regular expression, and "/" has no special meaning in one.
            path = path.replaceFirst(File.separator, "");
        }
        return path;
    }

    /**
     * Renders each visible .svg file to a PNG of the given size, in a sibling folder named after
     * the size.
     */
    private void createStuImages(String svgFolderPath, int width, int height) {
        Observable.create((Subscriber<? super List<Region>> subscriber) -> {
            FileUtil2.forEachFile(svgFolderPath, file -> {
                if (!file.getName().startsWith(".") && file.getName().endsWith(".svg")) {
                    try {
                        String filePath = toRelativePath(file.getParent());
                        // For width 800 and height 600 the folder name is "sat_image-800*600".
                        filePath += File.separator + "sat_image" + "-" + width + "*" + height;
                        String saveFolder = StorageUtil.ensureExternalDir(filePath);
                        List<Region> regions = parseSvgShapes(file.getPath(), width, height);
                        String savePath = saveFolder + File.separator + file.getName().replace(".svg", ".png");
                        renderAndSave(regions, width, height, savePath);
                    } catch (Exception e) {
                        // A failing file is reported through onError, and the walk still goes on
                        // to later files.
                        subscriber.onError(e);
                        e.printStackTrace();
                    }
                }
            });
            // The media scanner broadcast for the root folder runs after the whole walk.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(svgFolderPath))));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber
                <List<Region>>() {
            // Nothing is emitted, so only completion or error reach this subscriber.
            @Override
            public void onNext(List<Region> shapes) {
            }

            @Override
            public void onCompleted() {
                setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                Logger.logDebug("modeCreateStuImage", e.getMessage());
                setLoading(false);
            }
        });
    }

    /**
     * Draws deduplicated edges first and the region fills over them, then writes the bitmap to
     * savePath as PNG.
     */
    private void renderAndSave(List<Region> regions, int width, int height, String savePath) {
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas svgCanvas = new Canvas(canvasBitmap);
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas.
        svgCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns every drawn color to gray.
        colorMatrix.setSaturation(0f);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        drawPaint.setColorFilter(colorFilter);
        svgCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<TestEntry> segments = collectLines(regions);
        drawPaint.setStrokeWidth(1.2f);
        for (TestEntry entry : segments) {
            svgCanvas.save();
            // The colour for both lines and fills is the value from getLayer of the region that
            // owns the segment.
            drawPaint.setColor(entry.position);
            svgCanvas.drawLines(entry.detail.getCoords(), drawPaint);
            svgCanvas.restore();
        }
        // A stroke width of 0 draws a one-pixel hairline outline with each fill.
        drawPaint.setStrokeWidth(0f);
        for (Region region : regions) {
            svgCanvas.save();
            drawPaint.setColor(region.getLayer());
            svgCanvas.drawPath(region.getPath(), drawPaint);
            svgCanvas.restore();
        }
        BitmapSaver.saveBitmap(canvasBitmap, Bitmap.CompressFormat.PNG, 100, savePath);
        canvasBitmap.recycle();
        // The bitmap is recycled and the caller's region list is emptied, so neither may be used
        // after this call.
        regions.clear();
    }

    /**
     * Keeps each edge once across all regions, tagged with the layer colour of the first region
     * that has it.
     */
    private List<TestEntry> collectLines(List<Region> regions) {
        List<LineSegment> allSegments = new ArrayList<>();
        List<TestEntry> lines = new ArrayList<>();
        for (Region shape : regions) {
            for (LineSegment segment : shape.getSegments()) {
                boolean noSameLine = true;
                for (LineSegment line : allSegments) {
                    float startToP = GeometryUtil.distance(line.startPoint, segment.startPoint);
                    float endToP = GeometryUtil.distance(line.endPoint, segment.endPoint);
                    // Two segments match when both ends lie within 0.5 of each other in the same
                    // or in reversed order, so (0,0)-(10,0) and (10,0)-(0,0) count as one edge.
                    boolean sameStartAndEnd = startToP < 0.5f && endToP < 0.5f;
                    float sToE = GeometryUtil.distance(line.startPoint, segment.endPoint);
                    float eToS = GeometryUtil.distance(line.endPoint, segment.startPoint);
                    boolean sameEndAndStart = sToE < 0.5f && eToS < 0.5f;
                    if (sameStartAndEnd || sameEndAndStart) {
                        noSameLine = false;
                        break;
                    }
                }
                // Each kept segment is compared with all kept before it, so the cost grows with
                // the square of the segment count.
                if (noSameLine) {
                    TestEntry entry = new TestEntry();
                    entry.detail = segment;
                    entry.position = shape.getLayer();
                    lines.add(entry);
                    allSegments.add(segment);
                }
            }
        }
        return lines;
    }

    private List<Region> parseSvgShapes(String path, int width, int height) throws IOException, XmlPullParserException {
        FileInputStream svgInputStream = new FileInputStream(new File(path));
        return SvgParser.parseShapes(svgInputStream, width, height);
    }

    /**
     * Writes one JSON file per visible .svg file into an "svg-json" folder next to it, with format
     * version 1.
     */
    private void convertFolderToJson(String svgFolderPath) {
        Observable.create((Observable.OnSubscribe<List<Region>>) subscriber -> {
            FileUtil2.forEachFileExcluding(svgFolderPath, file -> {
                if (!file.getName().startsWith(".") && file.getName().endsWith(".svg")) {
                    try {
                        String filePath = toRelativePath(file.getParent());
                        filePath += File.separator + "svg-json";
                        String saveFolder = StorageUtil.ensureExternalDir(filePath);
                        String savePath = saveFolder + File.separator + file.getName();
                        convertSvgFile(file.getPath(), savePath, 1);
                    } catch (Exception e) {
                        subscriber.onError(e);
                        e.printStackTrace();
                    }
                }
            }, "svg-json");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(svgFolderPath))));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber
                <List<Region>>() {
            @Override
            public void onNext(List<Region> shapes) {
            }

            @Override
            public void onCompleted() {
                setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                Logger.logDebug("createAndroidSvg", e.getMessage());
                setLoading(false);
            }
        });
    }

    private void convertSvgFile(String svgPath, String savePath, int version) {
        FileInputStream svgInputStream = null;
        try {
            float[] boxSize = SvgParser.readViewBox(context, false, svgPath);
            svgInputStream = new FileInputStream(new File(svgPath));
            // The shapes are parsed with Float.MIN_VALUE passed as width and height, unlike the
            // PNG renderer, which passes the chosen size.
            List<Region> regions = SvgParser.parseShapes(svgInputStream, Float.MIN_VALUE, Float.MIN_VALUE);
            List<LineSegment> lines = mergeLines(regions);
            JSONObject json = new JSONObject();
            JSONArray svgArray = new JSONArray();
            // accumulate on a key not yet present stores the value as put would.
            json.accumulate("name", new File(savePath).getName().replace(".svg", ""));
            json.accumulate("version", version);
            // The box size, each outline and each line are stored as strings from Arrays.toString,
            // such as "[1.0, 2.0]".
            json.accumulate("boxSize", Arrays.toString(boxSize));
            for (Region region : regions) {
                JSONArray data = new JSONArray();
                data.put(region.getLayer());
                data.put(Arrays.toString(region.getOutline()));
                // Each "svg" entry is the string form of a two-item array of layer and outline,
                // and the whole array is stored as one string too.
                svgArray.put(data.toString());
            }
            json.accumulate("svg", svgArray.toString());
            JSONArray lineArray = new JSONArray();
            for (LineSegment line : lines) {
                lineArray.put(Arrays.toString(line.getCoords()));
            }
            json.accumulate("lines", lineArray.toString());
            boolean success = FileUtil2.writeText(true, savePath, json.toString());
            Logger.logDebug("success", success, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed on every path, including failures.
            if (svgInputStream != null) {
                try {
                    svgInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uses the same endpoint rule as collectLines but keeps only the segments, for the "lines"
     * key.
     */
    private static List<LineSegment> mergeLines(List<Region> regions) {
        List<LineSegment> segments = new ArrayList<>();
        for (Region shape : regions) {
            for (LineSegment segment : shape.getSegments()) {
                boolean noSameLine = true;
                for (LineSegment line : segments) {
                    float startToP = GeometryUtil.distance(line.startPoint, segment.startPoint);
                    float endToP = GeometryUtil.distance(line.endPoint, segment.endPoint);
                    boolean sameStartAndEnd = startToP < 0.5f && endToP < 0.5f;
                    float sToE = GeometryUtil.distance(line.startPoint, segment.endPoint);
                    float eToS = GeometryUtil.distance(line.endPoint, segment.startPoint);
                    boolean sameEndAndStart = sToE < 0.5f && eToS < 0.5f;
                    if (sameStartAndEnd || sameEndAndStart) {
                        noSameLine = false;
                        break;
                    }
                }
                if (noSameLine) {
                    segments.add(segment);
                }
            }
        }

        return segments;
    }

    /**
     * Copies into a "rename_image" folder next to each visible .png file, named from the first two
     * dash-separated parts of its name.
     */
    private void renameSvgFiles(String pngRootPath) {
        Observable.create((Observable.OnSubscribe<List<Region>>) subscriber -> {
            FileUtil2.forEachFileExcluding(pngRootPath, file -> {
                if (!file.getName().startsWith(".") && file.getName().endsWith(".png")) {
                    String filePath = toRelativePath(file.getParent());
                    filePath += File.separator + "rename_image";
                    String saveFolder = StorageUtil.ensureExternalDir(filePath);
                    String[] strings = file.getName().split("-");
                    if (strings.length > 1) {
                        // Example: "cat-12-abc.png" moves to "rename_image/cat-12.png"; a name
                        // with no dash is left alone.
                        String savePath = saveFolder + File.separator + strings[0] + "-" + strings[1] + ".png";
                        file.renameTo(new File(savePath));
                    }
                }
            }, "rename_image");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pngRootPath))));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber
                <List<Region>>() {
            @Override
            public void onNext(List<Region> shapes) {
            }

            @Override
            public void onCompleted() {
                setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                Logger.logDebug("reNameSvgFile", e.getMessage());
                setLoading(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both static flags set in onCreate, so their effect ends with this screen.
        SvgParser.shouldNormalize = false;
        FeatureFlags.updatePending = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the result list is showing, any key, not only back, returns to the input panel and
        // is consumed.
        if (findViewById(R.id.ll_top).getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
