/*
 * Runs as a started service that downloads a remote game config. When the config's version is
 * newer than the stored one, it inserts new topic groups and downloads and records new extra
 * images. onStartCommand does the work in a background completable, and a start is ignored while
 * the static downloadState is 1. On API 26 and above, onCreate posts a foreground notification
 * whose percentage the worker raises: 10% after the config, then toward 100% across extra
 * downloads. When the work ends, the notification is cancelled and the service stops itself. A
 * broadcast asks the home list to reload when its reload flag is set.
 */
package com.ixtafen.color.crystal.tinting.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model.GameResConfigInfo;
import com.ixtafen.color.crystal.tinting.model.TopicsInfo;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.color.crystal.tinting.utils.ExtrasRecorder;
import com.ixtafen.color.crystal.tinting.utils.RxHelper;
import com.google.gson.Gson;
import com.tjbaobao.framework.utils.FileDownloader;
import com.tjbaobao.framework.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class GameResDownloaderService extends Service {
    /**
     * Static and shared with other code: 0 before any run, 1 while the worker runs, 2 after it
     * finishes. Only the value 1 blocks a new run.
     */
    public static int downloadState = 0;

    /**
     * The file at this path is deleted at the start of each run, so a file left from an earlier
     * run is never parsed.
     */
    private final static String configPath = GameResPaths.getConfigFilesPath() + "game.config";
    private FileDownloader downloader = FileDownloader.getInstance();

    /**
     * Both stay null below API 26, where no notification is shown.
     */
    private Notification.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;
    private int progress = 0;

    public GameResDownloaderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // States 0 and 2 both begin a new run, so the service can be started again after it
        // finishes.
        if(downloadState != 1) {
            FileUtil.delFileIfExists(configPath);
            RxHelper.subscribeCompletable(() -> {
                downloadState = 1;
                // A null result skips parsing and goes straight to the cleanup below.
                if (downloader.downloadExecute(GameResPaths.getContentUrl() + "config%2Flow_res_online" +
                                ".config?alt=media",
                        configPath, null) != null) {
                    // The config download counts as the first 10% of the progress shown.
                    if (Build.VERSION.SDK_INT >= 26 && notificationBuilder != null) {
                        progress = 10;
                        notificationBuilder.setContentText(progress + "%");
                        RxHelper.subscribeNotifier(()->{
                            notificationManager.notify(1, notificationBuilder.build());
                        });
                    }
                    loadConfig(configPath);
                }
                if (notificationManager != null) {
                    notificationManager.cancel(1);
                }
                // Cleanup runs whether or not the download succeeded: notification 1 is removed,
                // the service stops, and only then is the run marked finished.
                stopSelf();
                downloadState = 2;
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification needs a channel, and startForeground keeps the started
        // service in the foreground while it downloads.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager = (NotificationManager) getSystemService(Context.
                    NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel("mChannel", "PictureUpdateService", NotificationManager.IMPORTANCE_HIGH);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            notificationBuilder = new Notification.Builder(this, "mChannel");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(getString(R.string.update_service_content));
            notificationBuilder.setContentText("0%");
            Notification notification = notificationBuilder.build();
            // FLAG_ONGOING_EVENT keeps the notification from being dismissed while the worker
            // runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(1, notification);
        }
    }

    /**
     * Applies the parsed config only when its version is greater than the stored
     * GAME_CONFIG_VERSION. For example, with 3 stored, a file with version 4 is applied and 4 is
     * stored, while a file with version 3 is skipped. A missing file, null text or any exception
     * leaves the stored version as it was.
     */
    private void loadConfig(String file){
        File touchFile = new File(file);
        if (!touchFile.exists()) {
            return;
        }
        String txt = FileUtil.Reader.readTextByPath(file);
        if (txt == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            GameResConfigInfo gameConfigInfo = gson.fromJson(txt, GameResConfigInfo.class);
            if (gameConfigInfo != null) {
                int localVersion = (int) GameConfigUtil.GAME_CONFIG_VERSION.value();
                if(gameConfigInfo.version > localVersion){
                    applyConfig(gameConfigInfo);
                    // The version is saved only after applyConfig returns, so a failure partway
                    // through is retried on the next run.
                    GameConfigUtil.GAME_CONFIG_VERSION.value(gameConfigInfo.version);
                }
            }
        }catch (Exception ignore){}
    }

    private void applyConfig(GameResConfigInfo gameConfigInfo){
        saveTopics(gameConfigInfo);
        updateExtras(gameConfigInfo);
    }

    /**
     * Inserts a group for each topic whose createdAt time (in milliseconds) has passed and whose
     * name is not yet stored. Running again with the same config therefore adds no duplicates, and
     * future-dated topics wait for a later run. Each new group gets a random UUID code.
     */
    private void saveTopics(GameResConfigInfo gameConfigInfo){
        for (TopicsInfo topicsInfo : gameConfigInfo.topics) {
            if(topicsInfo.createdAt <= System.currentTimeMillis()){
                if(ImageGroupDAO.findByName(topicsInfo.name) == null){
                    PlayInfo imageGroupInfo = new PlayInfo();
                    imageGroupInfo.code = UUID.randomUUID().toString();
                    imageGroupInfo.name = topicsInfo.name;
                    imageGroupInfo.nameLanguage = topicsInfo.nameLanguage;
                    imageGroupInfo.img = GameResPaths.getImageUrl(topicsInfo.img);
                    imageGroupInfo.title = topicsInfo.title;
                    imageGroupInfo.bgColor = topicsInfo.bgColor;
                    imageGroupInfo.btColor = topicsInfo.btColor;
                    imageGroupInfo.createdAt = topicsInfo.createdAt;
                    imageGroupInfo.updatedAt = topicsInfo.updatedAt;
                    ImageGroupDAO.insertImageGroup(imageGroupInfo);
                }
            }
        }
    }

    private void updateExtras(GameResConfigInfo gameConfigInfo){
        // Tracks the latest createdAt among released extras, and raises the stored
        // GAME_RES_NEW_DATE whenever a newer one appears.
        long gameResNewDate = (long) GameConfigUtil.GAME_RES_NEW_DATE.value();
        List<ExtrasInfo> extrasInfoList = gameConfigInfo.extras;
        if(extrasInfoList != null){
            int downloadCount = 0;
            int currentDownIndex = 0;
            // The first pass counts released extras whose files are still missing, giving the
            // denominator for progress.
            for (ExtrasInfo extrasInfo : extrasInfoList) {
                if(extrasInfo.createdAt <= System.currentTimeMillis()) {
                    String saveFilePath = GameResPaths.getGameResPath() + extrasInfo.name;
                    if (isInsideResFolder(saveFilePath) && !FileUtil.exists(saveFilePath)) {
                        downloadCount++;
                    }
                }
            }
            // The second pass downloads those files. Progress is 10 plus the fraction already done
            // times 90, taken before the index grows. With 4 downloads, the updates show 10%, 32%,
            // 55% and 77%.
            for(ExtrasInfo extrasInfo : extrasInfoList){
                long extrasNewDate = extrasInfo.createdAt;
                if(extrasNewDate <= System.currentTimeMillis()) {
                    if (extrasNewDate > gameResNewDate) {
                        GameConfigUtil.GAME_RES_NEW_DATE.value(extrasNewDate);
                        gameResNewDate = extrasNewDate;
                    }
                    String saveFilePath = GameResPaths.getGameResPath() + extrasInfo.name;
                    String url = GameResPaths.getAndroidImageUrl(extrasInfo.name);
                    // Uses the same test as the counting pass, so the two passes agree on which
                    // files to fetch.
                    if (isInsideResFolder(saveFilePath) && !FileUtil.exists(saveFilePath)) {
                        // The result is not checked; the third pass records only extras whose file
                        // exists afterward.
                        downloader.downloadExecute(url, saveFilePath, null);
                        if (Build.VERSION.SDK_INT >= 26 && notificationBuilder != null) {
                            float maxProgress = (float) currentDownIndex / downloadCount * 90;
                            progress = (int) (10 + maxProgress);
                            notificationBuilder.setContentText(progress + "%");
                            RxHelper.subscribeNotifier(()->{
                                notificationManager.notify(1, notificationBuilder.build());
                            });
                        }
                        currentDownIndex++;
                    }
                }
            }
            // The third pass records each released extra whose file is on disk but has no image
            // row. This also picks up files from earlier runs that were never recorded, and each
            // new record flags the home list for reload.
            for(ExtrasInfo extrasInfo:extrasInfoList) {
                if(extrasInfo.createdAt <= System.currentTimeMillis()) {
                    String saveFilePath = GameResPaths.getGameResPath() + extrasInfo.name;
                    String url = GameResPaths.getImageUrl(extrasInfo.img);
                    if (isInsideResFolder(saveFilePath) && ImageDAO.findByName(extrasInfo.name) == null && FileUtil.exists(saveFilePath)) {
                        ExtrasRecorder.addExtras(saveFilePath, url, extrasInfo,
                                extrasInfo.version);
                        IndexHomeNewFragment.needsReload = true;
                    }
                }
            }
            // The flag is static and is not reset here, so the broadcast also goes out if the flag
            // was already set before this run.
            if(IndexHomeNewFragment.needsReload) {
                Intent intent = new Intent();
                intent.setAction("INDEX_UPDATE_ACTION");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Compares canonical paths so that a name with ".." segments or links cannot place a file
     * outside the resource folder. The trailing separator keeps a sibling folder such as "res2"
     * from matching the base "res". An IOException counts as outside.
     */
    private static boolean isInsideResFolder(String saveFilePath) {
        try {
            String base = new File(GameResPaths.getGameResPath()).getCanonicalPath();
            String target = new File(saveFilePath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
