/*
 * Shows a dialog that offers a still picture or a recorded video, and either saves it to the
 * device gallery or hands it to ShareUtil under the chosen share type. The isVideo flag, set by
 * showDialog, picks the branch: true saves to the gallery and false shares. Choosing the video
 * item first empties the share cache folder on an IO thread and then starts the VideoRecordTask on
 * the main thread. The task's callbacks drive the circular progress bar and, on completion, close
 * the dialog and save or share the output file. Choosing the picture item hands the mode back
 * through ShareCallback.
 */
package com.ixtafen.color.crystal.tinting.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.config.ShareFolders;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.record.VideoRecordTask;
import com.ixtafen.color.crystal.tinting.game.ui.dialog.ToastUtil;
import com.ixtafen.color.crystal.tinting.game.ui.view.CircleProgressBar;
import com.ixtafen.color.crystal.tinting.game.util.AnalyticsUtils;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.color.crystal.tinting.utils.ShareUtil;
import com.tjbaobao.framework.dialog.BaseDialog;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ShareResDialog extends BaseDialog {
    @BindView(R.id.ll_video)
    View llVideo;
    @BindView(R.id.ll_pic)
    View llPic;
    @BindView(R.id.rl_box)
    View rlBox;
    @BindView(R.id.circleProgressbar)
    CircleProgressBar circleProgressBar;
    /**
     * Created once in the constructor and reused for every recording. Its callbacks read isVideo
     * and shareType at the moment they fire, so a showDialog call between start and completion
     * changes where the result goes.
     */
    private VideoRecordTask mediaTask;
    /**
     * Opaque target code passed unchanged to ShareUtil.shareTo, for pictures and videos alike,
     * when isVideo is false.
     */
    private int shareType;
    /**
     * True means results are saved to the gallery and logged as local saves; false means they are
     * shared. Only showDialog sets it.
     */
    private boolean isVideo;
    /**
     * Handed to VideoRecordTask when it is built; reassigning this field afterwards would not
     * reach the existing task.
     */
    private String savePath;
    /**
     * Receives the isVideo mode when the picture item is chosen; on that path the dialog does no
     * picture work itself.
     */
    private final ShareCallback callback;

    public interface ShareCallback {
        void onResult(boolean isVideo);
    }

    public ShareResDialog(Context context, String savePath, ShareCallback callback) {
        super(context, R.layout.dialog_share_res_layout);
        // Views are bound here rather than in onInitView, so the fields exist before initShareTask
        // registers callbacks that touch them.
        ButterKnife.bind(this,baseView);
        // The video item stays hidden until the task reports through onVideoAvailable(true) that
        // video output is possible.
        llVideo.setVisibility(View.GONE);
        this.savePath = savePath;
        this.callback = callback;
        initShareTask();
    }

    @Override
    public void onInitView(View contentView) {

    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Each callback checks isShowing before touching views. A recording that outlives the dialog
     * still saves or shares its file, but it no longer updates the hidden progress bar.
     */
    private void initShareTask() {
        mediaTask = new VideoRecordTask(context, savePath, new VideoRecordTask.Callback() {
            @Override
            public void onStart() {
                if (ShareResDialog.this.isShowing()) {
                    circleProgressBar.setProgress(0);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (ShareResDialog.this.isShowing()) {
                    circleProgressBar.setProgress(progress);
                }
            }

            @Override
            public void onComplete(String path) {
                // The completion dialog appears only in save mode and only if this dialog was
                // still open. The file handling below runs either way.
                if (ShareResDialog.this.isShowing()) {
                    dismiss();
                    if (isVideo) {
                        ToastUtil.showCompleteDialog(context);
                    }
                }
                // A null or empty path means there is no output, so nothing is saved or shared.
                if (!TextUtils.isEmpty(path)) {
                    if (isVideo) {
                        insertVideoToGallery(path);
                    } else {
                        ShareUtil.shareTo(shareType, context, path, null);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                // The error toast appears even if the dialog has already been closed.
                Tools.showToast(ShareResDialog.this.getStringById(R.string.dialog_tip_video_error));
                if (ShareResDialog.this.isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onVideoAvailable(boolean ok) {
                // Only a true report changes visibility; false leaves the item as it was.
                if (ok) {
                    llVideo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public String getOutputPath() {
                if (isVideo) {
                    return GameResPaths.getVideoAppPath() + UUID.randomUUID().toString() + ".mp4";
                } else {
                    return ShareFolders.getShareVideoPath() + UUID.randomUUID().toString() + ".mp4";
                }
            }
        });
    }

    /**
     * Deletes every file in the share cache folder on an IO thread, then starts recording on the
     * main thread. The start runs after success and after error alike, so a failed cleanup does
     * not block recording. It is skipped if the dialog was closed in the meantime.
     */
    private void deleteCacheFiles() {
        Observable.create(subscriber -> {
            FileUtil2.forEachFile(ShareFolders.getShareVideoPath(), File::delete);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (ShareResDialog.this.isShowing()) {
                    mediaTask.start();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (ShareResDialog.this.isShowing()) {
                    mediaTask.start();
                }
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Forwards the flag to the task; VideoRecordTask defines what it means.
     */
    public void setRecording(boolean isRecording) {
        mediaTask.setRecording(isRecording);
    }

    /**
     * While a recording is running, the save options are hidden and the progress box is shown (0
     * is View.VISIBLE). Otherwise the options are shown and the box is made invisible but keeps
     * its space in the layout.
     */
    public void showDialog(boolean isVideo) {
        this.isVideo = isVideo;
        findViewById(R.id.ll_save).setVisibility(mediaTask.isRunning() ? View.GONE : View.VISIBLE);
        rlBox.setVisibility(mediaTask.isRunning() ? 0 : View.INVISIBLE);

        super.show();
    }

    /**
     * Hands the shader model to the task that renders the video.
     */
    public void setVideoModel(ShaderSpec shaderSpec) {
        mediaTask.setModel(shaderSpec);
    }

    /**
     * Save mode logs a local save and inserts the picture into the gallery; share mode passes it
     * to ShareUtil with the current shareType. showDialog must already have set isVideo.
     */
    public void sharePicture(String picturePath) {
        if (isVideo) {
            AnalyticsUtils.trackUmengEvent(context, "save");
            Map<String, String> map = new HashMap<>();
            map.put("type", "图片");
            map.put("tag", "local");
            MobclickAgent.onEventValue(context, Tools.getResString(R.string.umeng_SHARE_COUNT), map, 1);
            insertImageToGallery(picturePath);
        } else {
            ShareUtil.shareTo(shareType, context, picturePath, null);
        }
    }

    @OnClick({R.id.ll_video, R.id.ll_pic})
    void onItemClick(View view) {
        // When Tools.canOnclik() returns true, the click is dropped.
        if (Tools.canOnclik()) {
            return;
        }
        // The video item logs a local save in save mode, swaps the save options for the progress
        // box at 0 and starts the clean-then-record chain. Any other id, which here means the
        // picture item, reports the mode to the callback and closes the dialog.
        if (view.getId() == R.id.ll_video) {
            if (isVideo) {
                AnalyticsUtils.trackUmengEvent(context, "save");
                Map<String, String> map = new HashMap<>();
                map.put("type", "视频");
                map.put("tag", "local");
                MobclickAgent.onEventValue(context, Tools.getResString(R.string.umeng_SHARE_COUNT), map, 1);
            }
            findViewById(R.id.ll_save).setVisibility(View.GONE);
            rlBox.setVisibility(View.VISIBLE);
            circleProgressBar.setProgress(0);
            deleteCacheFiles();
        } else {
            callback.onResult(isVideo);
            dismiss();
        }
    }

    /**
     * Registers the file path with MediaStore as a PNG image. A failed insert is only printed, and
     * the media scanner broadcast for the file is sent whether or not the insert succeeded.
     */
    private void insertImageToGallery(String savePath){
        File imageFile = new File(savePath);
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
    }
    /**
     * 视频存储到相册
     */
    private void insertVideoToGallery(String videoPath) {
        File videoFile = new File(videoPath);
        try {
            ContentResolver resolver = context.getContentResolver();

            // One timestamp fills the taken, modified and added columns, so all three match.
            long dateTaken = System.currentTimeMillis();
            // Save the name and description of the video in a ContentValues map.
            ContentValues values = buildVideoValues(videoFile, dateTaken);

            // Add a new record (identified by uri) without the video, but with the values just set.
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The scan request uses the content URI returned by the insert. If the block throws,
            // the catch sends a scan for the plain file URI instead, so the file is still offered
            // to the scanner.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
        }
    }
    /**
     * Builds the MediaStore row for a video from a fixed title and description, the file's own
     * name, the MP4 mime type, the absolute path and the current byte length. File.length() gives
     * 0 for a missing file, so this must run after the file is fully written.
     */
    private static ContentValues buildVideoValues(File videoFile, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, "LOPOLY Video");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DESCRIPTION, "LOPOLY Gaming Video.");
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());

        return values;
    }

    /**
     * Stops the current recording; the null check only matters for a call made before
     * initShareTask has run.
     */
    public void cancelTask() {
        if (mediaTask != null) {
            mediaTask.cancel();
        }
    }

}
