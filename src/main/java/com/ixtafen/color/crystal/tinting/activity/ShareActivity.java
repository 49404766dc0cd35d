/*
 * Lets the user pick a background for a looping replay of one coloring, then share or save a still
 * image of it. The code passed in the intent drives both the video view and the share dialog.
 * onInitView shows the background panel first, onVisibleShare swaps to the share panel, and
 * onClickLast swaps back or closes. A share click checks the target app and the storage permission
 * before the dialog opens. onResult, the ShareCallback the dialog was given, renders a square PNG
 * on an io thread from the saved path JSON and play data, tinted by the chosen background and the
 * underlay checkbox, and hands the file path to the dialog.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.base.AppActivity;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;
import com.ixtafen.color.crystal.tinting.dialog.ShareResDialog;
import com.ixtafen.color.crystal.tinting.game.config.ShareFolders;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.ui.dialog.ToastUtil;
import com.ixtafen.color.crystal.tinting.game.ui.view.BgColorPanel;
import com.ixtafen.color.crystal.tinting.game.ui.view.GameVideoView;
import com.ixtafen.color.crystal.tinting.game.ui.view.ToastView;
import com.ixtafen.color.crystal.tinting.game.util.BackgroundDrawer;
import com.ixtafen.color.crystal.tinting.game.util.BitmapSaver;
import com.ixtafen.color.crystal.tinting.game.util.BitmapUtil;
import com.ixtafen.color.crystal.tinting.game.util.ClipboardUtil;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.Logger;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;
import com.ixtafen.color.crystal.tinting.game.util.PathJsonParser;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.ImageOverlay;
import com.ixtafen.color.crystal.tinting.utils.ImagePathUtil;
import com.ixtafen.color.crystal.tinting.utils.ShareUtil;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Implements ShareResDialog.ShareCallback so the dialog built in onInitValues can ask for the
 * rendered image through onResult.
 */
public class ShareActivity extends AppActivity implements ShareResDialog.ShareCallback {

    /**
     * The one permission onShareClick asks for, with request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static final String[] storagePermissions={Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.iv_back)
    AppCompatImageView iv_back;

    @BindView(R.id.g_video_view)
    GameVideoView mVideoView;

    @BindView(R.id.ll_share_to)
    LinearLayout ll_share_to;

    @BindView(R.id.ll_select_bg)
    LinearLayout ll_select_bg;

    @BindView(R.id.ll_share)
    LinearLayout ll_share;

    @BindView(R.id.sc_see)
    AppCompatCheckBox sc_see;

    @BindView(R.id.tv_copy)
    AppCompatTextView tv_copy;

    @BindView(R.id.ll_top)
    View ll_top;

    @BindView(R.id.ll_index)
    View ll_index;

    /**
     * Taken from the "code" extra and passed to the video view, the share dialog and
     * GameConfigDAO.findByCode in onResult.
     */
    private String shareCode;
    private BgColorPanel colorPicker;
    private ShareResDialog shareDialog;
    private ToastView tipView;
    /**
     * Latest colour from the background panel. renderShareImage paints it behind the regions, so a
     * pick also changes every later share.
     */
    private ShaderSpec backgroundColor;
    /**
     * Mirrors the underlay checkbox. When false, drawRegions skips every region that is not in the
     * play data's merge keys.
     */
    private boolean normalBgVisible = true;
    /**
     * True only when the activity is opened through createIntent with fromFlag true; in that case
     * this code never hides iv_back.
     */
    private boolean fromFlag = false;

    /**
     * Launches without the "from" extra, so fromFlag reads false.
     */
    public static void start(Context context,String code){
        Intent intent = new Intent(context,ShareActivity.class);
        intent.putExtra("code",code);
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it. onBackClick's result code 10001 reaches only callers
     * that start the activity for a result.
     */
    public static Intent createIntent(Context context,String code,boolean fromFlag){
        Intent intent = new Intent(context,ShareActivity.class);
        intent.putExtra("code",code);
        intent.putExtra("from",fromFlag);
        return intent;
    }

    @Override
    protected void onInitValues(Bundle savedInstanceState) {
        super.onInitValues(savedInstanceState);
        fromFlag = getIntent().getBooleanExtra("from",false);
        shareCode = getIntent().getStringExtra("code");
        // Created once here with this activity as the callback. Its share type and recording flag
        // are set later by onShareClick and the underlay checkbox.
        shareDialog = new ShareResDialog(context, shareCode,this);
        showBanner = false;
        backgroundColor = new ShaderSpec("#FFFFFF");
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // The app name with a "#" prefix is both the format argument and the substring to colour.
        // The share_click_copy string must contain its argument: otherwise indexOf gives -1 and
        // setSpan rejects the negative start.
        String appName = "#"+getString(R.string.app_name);
        String shareTo = String.format(Locale.getDefault(),getString(R.string.share_click_copy),appName);
        SpannableString spanString = new SpannableString(shareTo);
        int startSpan = shareTo.indexOf(appName);
        int endSpan = startSpan+appName.length();
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#6E26FF")),startSpan,endSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_copy.setText(spanString);
        // Opening state: the background panel is shown and the underlay checkbox stays hidden
        // until the share panel appears.
        ll_select_bg.setVisibility(View.VISIBLE);
        sc_see.setVisibility(View.GONE);
        if(!fromFlag){
            iv_back.setVisibility(View.GONE);
        }
        showColorPicker();
    }

    @Override
    protected void onLoadData() {
        // The video config is applied from the first layout change, so the view has its size when
        // it is configured. The listener removes itself so this happens only once.
        mVideoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mVideoView.setVideoConfig(shareCode,0.8f);
                mVideoView.setLoop(true);
                mVideoView.removeOnLayoutChangeListener(this);
            }
        });
        // A toggle updates three places together: the field read by drawRegions, the live video
        // and the dialog's recording flag. The tip view is made on the first toggle and reused
        // after that.
        sc_see.setOnCheckedChangeListener((buttonView, isChecked) -> {
            normalBgVisible = isChecked;
            mVideoView.setDrawNormalBg(normalBgVisible);
            shareDialog.setRecording(isChecked);
            if(tipView == null){
                tipView = new ToastView(context,ll_index);
            }
            String tip = getString(isChecked?R.string.share_open_underlay:R.string.share_close_underlay);
            tipView.show(tip);
        });
    }

    /**
     * Builds the panel once; later calls from onClickLast reuse it and only show it again.
     */
    private void showColorPicker(){
        if(colorPicker == null){
            // Each picked colour is stored for renderShareImage and given to the dialog and the
            // video. The video is then stopped and resumed.
            colorPicker = new BgColorPanel(context, getWindow().getDecorView(), newColor -> {
                backgroundColor = newColor;
                shareDialog.setVideoModel(newColor);
                mVideoView.setBackgroundColor(newColor);
                mVideoView.stop();
                mVideoView.resume();
            });
        }
        colorPicker.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback follows the activity's foreground state: it resumes here and stops in onPause.
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.stop();
    }

    @OnClick(R.id.ll_share)
    void onVisibleShare(){
        // The swap runs in sequence. The background panel exits first, and only when that
        // animation ends is the picker hidden, the underlay checkbox revealed and the share panel
        // animated in.
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.exit_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!fromFlag){
                    iv_back.setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the panel's space in the layout.
                ll_select_bg.setVisibility(View.INVISIBLE);
                colorPicker.hide();
                sc_see.setVisibility(View.VISIBLE);
                ll_share_to.setVisibility(View.VISIBLE);
                Animation enterAnimation = AnimationUtils.loadAnimation(context,R.anim.enter_from_bottom);
                ll_share_to.startAnimation(enterAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_select_bg.startAnimation(animation);
    }

    @OnClick(R.id.iv_back)
    void onClickLast(){
        // Acts as a step back. From the share panel it reverses onVisibleShare and shows the
        // picker again; from the background panel it closes the activity.
        if (ll_share_to.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.exit_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_share_to.setVisibility(View.INVISIBLE);
                    sc_see.setVisibility(View.GONE);
                    if(!fromFlag){
                        iv_back.setVisibility(View.GONE);
                    }
                    showColorPicker();
                    ll_select_bg.setVisibility(View.VISIBLE);
                    Animation enterAnimation = AnimationUtils.loadAnimation(context,R.anim.enter_from_bottom);
                    ll_select_bg.startAnimation(enterAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ll_share_to.startAnimation(animation);
        }else {
            finish();
        }
    }

    @OnClick(R.id.iv_right_back)
    void onBackClick(){
        // Unlike onClickLast, this sets result code 10001 before finishing.
        setResult(10001);
        finish();
    }


    @OnClick(R.id.tv_copy)
    void onClickCopy(){
        ClipboardUtil.copyText(context,getString(R.string.share_copy_content));
        // 70 dp converted to pixels serves as both the width and the height of the tip dialog.
        int widthHeight = (int) ScreenUtils.dpToPx(context,70);
        ToastUtil.showTipDialog(context,getString(R.string.share_copy_success),widthHeight,widthHeight);
    }

    @OnClick({R.id.iv_share_ins,R.id.iv_share_face,R.id.iv_share_local,R.id.iv_share_more,R.id.iv_share_twi})
    void onShareClick(View view){
        // Returns silently when ShareUtil reports the target app missing for this button id.
        if(ShareUtil.isShareAppInstalled(view.getId(),context)==false){
            return;
        }
        // The type is stored before the permission check, so onRequestPermissionsResult can reopen
        // the dialog with the same type after a grant.
        shareDialog.setShareType(view.getId());
        int flag = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(flag != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity,storagePermissions,1);
        }else {
            // Only the local-save button opens the dialog in local mode.
            shareDialog.showDialog(view.getId()==R.id.iv_share_local);
        }
    }

    @Override
    public void onResult(final boolean isLocal) {
        // The target is a random UUID file name: under the app image folder for a local save,
        // otherwise under the share folder, for example <share folder><uuid>.png.
        Observable.just(isLocal?ImagePathUtil.getImageAppPath()+ UUID.randomUUID().toString()+".png":
                ShareFolders.getShareImagePath()+ UUID.randomUUID().toString()+".png"
        ).map(s -> {
            // Runs on an io thread. Every file already in the share folder is deleted first, even
            // for a local save, which clears earlier share images before the new one is written.
            FileUtil2.forEachFile(ShareFolders.getShareImagePath(), File::delete);
            PlayConfig playConfig = GameConfigDAO.findByCode(shareCode);
            // Only a written image goes on to sharePicture; otherwise onError gets the failure.
            if(playConfig==null || !renderShareImage(s,playConfig.path, playConfig.code, Tools.getScreenWidth(), Tools.getScreenHeight())){
                throw new IllegalStateException("no share image for " + shareCode);
            }
            return s;
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, whether from a missing config, a false render result
                // or an exception other than JSONException that escapes renderShareImage.
                Logger.logDebug("onError",e.getMessage());
            }

            @Override
            public void onNext(String s) {
                shareDialog.sharePicture(s);
                // The completion tip appears only for a local save, and not when the activity is
                // already finishing.
                if(isLocal&&!isFinishing()){
                    ToastUtil.showCompleteDialog(context);
                }
            }
        });
    }

    /**
     * Builds a square bitmap whose side is the smaller limit, for example 1080 on a 1080x1920
     * screen. It draws the background, the regions and, for non-subscribers, the logo overlay,
     * then saves a PNG at savePath. It returns false for an empty JSON path, JSON without "svg" or
     * a JSONException, and the finally block recycles shareBitmap on every path.
     */
    private boolean renderShareImage(String savePath, String svgJsonPath, String playDataPath, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(svgJsonPath)) {
            return false;
        }
        float maxSize = Math.min(maxWidth, maxHeight);
        Bitmap shareBitmap = Bitmap.createBitmap((int) maxSize, (int) maxSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The filter clears no flags and sets anti-aliasing and bitmap filtering for every draw on
        // this canvas.
        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(drawFilter);
        boolean rendered = false;
        try {
            String svgJson = FileUtil2.readText(svgJsonPath);
            JSONObject root = new JSONObject(svgJson);
            if (!root.has("svg")) {
                return false;
            }
            Matrix matrix = new Matrix();
            // The box defaults to 500x500 when the JSON has no "boxSize"; the same values are the
            // fallbacks given to parseFloatPair.
            float[] boxSize = new float[]{500f, 500f};
            if (root.has("boxSize")) {
                boxSize = PathJsonParser.parseFloatPair(root.getString("boxSize"),
                        500f, 500f);
            }
            // 为Logo区域预留上下空间
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the logo's bounds are decoded, not its pixels. For example, outHeight 60 with a
            // margin of 20 gives logoHeight 100, which leaves 880 of a 1080 side after both bands.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.video_logo, options);
            int logoHeight = options.outHeight + 2 * ImageOverlay.margin;
            float availableHeight = maxSize - logoHeight * 2;

            // The matrix is set from boxSize, the full side and the reduced height. It is then
            // shifted down by one logo band so the drawing starts below the top band.
            MatrixUtil.fitToView(matrix, boxSize, maxSize, availableHeight);

            // 下移，预留顶部空间
            matrix.postTranslate(0, logoHeight);
            // Regions are parsed with the matrix and keyed by region id; the JSON version is
            // passed along.
            Map<Integer, Region> regionMap = PathJsonParser.parsePathMap(root.getInt("version"), root.getString("svg"), matrix);
            if (BitmapUtil.isUsable(shareBitmap)) {
                RectF fillRect = new RectF(0, 0, maxWidth, maxHeight);
                BackgroundDrawer.drawBackground(canvas, paint, backgroundColor, fillRect);
            }
            // playDataPath holds the config's code from onResult, and filterMergeKeys uses it to
            // load the saved play data.
            drawRegions(canvas, regionMap, filterMergeKeys(regionMap,playDataPath),paint);
            //非VIP才有logo
            if(!(Boolean) GameConfigUtil.IS_SUBSCRIBE.value()) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.video_logo);
                shareBitmap = ImageOverlay.drawOverlay(shareBitmap, logoBitmap);
                BitmapUtil.recycleAll(logoBitmap);
            }
            BitmapSaver.saveBitmap(shareBitmap, Bitmap.CompressFormat.PNG, 100, savePath);
            rendered = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            ImageUtil.recycled(shareBitmap);
        }
        return rendered;
    }

    /**
     * Keeps only the saved merge keys that also exist in regionMap, each mapped to itself so
     * drawRegions can test membership. Null play data or null mergeKeys give an empty map, which
     * leaves every region grey or undrawn. Duplicate keys collapse into one entry.
     */
    private Map<Integer,Integer> filterMergeKeys(Map<Integer,Region> regionMap,String path){
        SvgPlayData svgPlayData = PlayDataStore.loadData(path);
        Map<Integer,Integer> filterKeys = new LinkedHashMap<>();
        if(svgPlayData!=null&&svgPlayData.mergeKeys!=null){
            for(int key:svgPlayData.mergeKeys){
                if(regionMap.containsKey(key)){
                    filterKeys.put(key,key);
                }
            }
        }
        return filterKeys;
    }

    /**
     * Draws in regionMap's iteration order. Regions in mergeKeys get their layer colour at full
     * strength. Other regions are drawn only while normalBgVisible, desaturated by a saturation-0
     * ColorMatrix and passed through withAlpha with 127.
     */
    private void drawRegions(Canvas canvas, Map<Integer, Region> regionMap, Map<Integer,Integer> mergeKeys, Paint paint) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(cm);
        paint.setStyle(Paint.Style.FILL);
        for(int key:regionMap.keySet()) {
            if(mergeKeys.containsKey(key)){
                paint.setColor(regionMap.get(key).getLayer());
                canvas.drawPath(regionMap.get(key).getPath(), paint);
            }else{
                if(normalBgVisible){
                    paint.setColorFilter(mColorFilter);
                    paint.setColor(GeometryUtil.withAlpha(regionMap.get(key).getLayer(), 127));
                    canvas.drawPath(regionMap.get(key).getPath(), paint);
                    // The filter is cleared after each grey region because the same paint also
                    // draws the coloured ones.
                    paint.setColorFilter(null);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one onShareClick uses. On a grant, the dialog reopens with the
        // share type stored before the request.
        if(requestCode == 1){
            if(permissions.length>0&&grantResults.length>0&&permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    &&grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(shareDialog!=null){
                    shareDialog.showDialog(shareDialog.getShareType() == R.id.iv_share_local);
                }
            }else{
                // The check is false, for example, after a denial with "don't ask again"; then
                // only the app settings screen can grant the permission, and the snackbar action
                // opens it. A denial where a rationale may still be shown gets no message.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Snackbar.make(ll_index, getString(R.string.shape_permissions_tip),Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.shape_setting), v -> {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same step-back logic as iv_back.
        onClickLast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video is released and the dialog's task cancelled when the activity is destroyed.
        mVideoView.release();

        shareDialog.cancelTask();

    }
}
