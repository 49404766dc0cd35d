/*
 * Downloads a remote game config on a background task and parses it as JSON. When its version is
 * newer than the stored one, it adds new topic groups and extra images to the database. start
 * stores the callback on the single shared instance and starts a download unless one is running,
 * tracked by the static state field. applyConfig updates topics before extras, so an extra whose
 * theme group was just inserted can find it, and broadcasts an index update when extras changed
 * the home list; every failure path, including a config that is not newer, reports onUpdateFailed.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.content.Intent;

import com.ixtafen.color.crystal.tinting.activity.IndexHomeNewFragment;
import com.ixtafen.color.crystal.tinting.app.config;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;
import com.ixtafen.color.crystal.tinting.model.GameResConfigInfo;
import com.ixtafen.color.crystal.tinting.model.TopicsInfo;
import com.google.gson.Gson;
import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.FileDownloader;
import com.tjbaobao.framework.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

import static com.ixtafen.color.crystal.tinting.utils.GameConfigUtil.GAME_CONFIG_VERSION;
import static com.ixtafen.color.crystal.tinting.utils.GameConfigUtil.GAME_RES_NEW_DATE;

public class GameResUpdater{
    private static final GameResUpdater instance = new GameResUpdater();
    private static final String configFilePath = GameResPaths.getConfigFilesPath()+"game.config";
    public static int state = 0; // 0：未执行  1：执行中，2：执行结束
    private UpdateCallback callback;
    private Disposable disposable;
    private FileDownloader downloader = FileDownloader.getInstance();


    public interface UpdateCallback {
        void onExtrasUpdated(int count);
        void onConfigApplied();
        void onUpdateFailed();
    }


    public static boolean start(UpdateCallback callback){
        // A call made while a download runs returns false but still replaces the callback, so the
        // running task reports to the newest caller.
        instance.callback = callback;
        return instance.downloadConfig();
    }


    /**
     * 异步下载配置并执行更新，结果通过callback返回
     */
    private boolean downloadConfig(){
        // state becomes 1 only once the task starts, and becomes 2 when it ends, whether it
        // succeeded or failed.
        if(state != 1) {
            FileUtil.delFileIfExists(configFilePath);
            disposable = RxHelper.subscribeCompletable(()->{
                state = 1;
                String url=config.DEBUG
                        ?GameResPaths.getContentUrl()+"config%2Flow_res_online_android_test.config?alt=media"
                        :GameResPaths.getContentUrl()+"config%2Flow_res_online_v2.config?alt=media";
                // A null result from downloadExecute is treated as a failed download.
                if(downloader.downloadExecute(url,configFilePath,null) != null){
                    parseConfig(configFilePath);
                }else{
                    if(callback != null) callback.onUpdateFailed();
                }
                state = 2;
            });
            return true;
        }
        return false;
    }





    /**
     * 读取配置文件，如果需要更新则应用更新
     * @param path 配置文件绝对路径
     */
    private void parseConfig(String path){
        File file = new File(path);
        if(file.exists()){
            String jsonString = FileUtil.Reader.readTextByPath(path);
            if(jsonString != null){
                try {
                    Gson gson = new Gson();
                    GameResConfigInfo info = gson.fromJson(jsonString,GameResConfigInfo.class);
                    if(info != null){
                        // The stored version defaults to 1, so a config needs version 2 or higher
                        // to be applied the first time.
                        int version = GAME_CONFIG_VERSION.value();
                        if(info.version > version){
                           applyConfig(info);
                           // The version is stored only after applyConfig returns. An exception
                           // inside it is caught below, reported as a failure, and leaves the
                           // version unchanged, so the next run tries again.
                           GAME_CONFIG_VERSION.value(info.version);
                        }else{
                            if(callback != null) callback.onUpdateFailed();
                        }
                    }else{
                        if(callback != null) callback.onUpdateFailed();
                    }
                } catch (Exception e){
                    if(callback != null) callback.onUpdateFailed();
                }
            }
        }else{
            if(callback != null) callback.onUpdateFailed();
        }
    }


    /**
     * 应用游戏资源更新
     * @param info 配置信息
     */
    private void applyConfig(GameResConfigInfo info){
        updateTopics(info);
        int count = updateExtras(info);
        // needsReload is a static flag set by updateExtras and is not reset here.
        if(IndexHomeNewFragment.needsReload){
            Intent intent=new Intent();
            intent.setAction("INDEX_UPDATE_ACTION");
            BaseApplication.getContext().sendBroadcast(intent);
            // count is the number of current extras whose file is missing locally, not the number
            // of rows inserted.
            if(callback != null) callback.onExtrasUpdated(count);
        }else{
            if(callback != null) callback.onConfigApplied();
        }

    }

    /**
     * 更新Topics文件夹
     */
    private void updateTopics(GameResConfigInfo info){
        for(TopicsInfo topicsInfo : info.topics){
            // Topics dated in the future are skipped until a later run; existing topics only get
            // their localized names refreshed.
            if(topicsInfo.createdAt > System.currentTimeMillis()) continue;
            PlayInfo playInfo = ImageGroupDAO.findByName(topicsInfo.name);
            if(playInfo == null){
                playInfo = new PlayInfo();
                playInfo.code = UUID.randomUUID().toString();
                playInfo.name = topicsInfo.name;
                playInfo.nameLanguage = topicsInfo.nameLanguage;
                playInfo.img = GameResPaths.getImageUrl(topicsInfo.img);
                playInfo.title = topicsInfo.title;
                playInfo.bgColor = topicsInfo.bgColor;
                playInfo.btColor = topicsInfo.btColor;
                playInfo.createdAt = topicsInfo.createdAt;
                playInfo.updatedAt = topicsInfo.updatedAt;
                ImageGroupDAO.insertImageGroup(playInfo);
            }else{
                ImageGroupDAO.updateNameLanguage(playInfo.code,topicsInfo.nameLanguage);
            }
        }
    }

    /**
     * 更新Extras文件夹
     * @return int 当前更新了多少个
     */
    private int updateExtras(GameResConfigInfo info){
        // The list is walked three times, and each pass skips entries whose createdAt is still in
        // the future.
        long lastTime = GAME_RES_NEW_DATE.value();

        List<ExtrasInfo> extrasInfoList = info.extras;
        int count = 0;
        if(extrasInfoList != null){
            //首先计算需要更新的条目多少个
            for(ExtrasInfo extrasInfo : extrasInfoList){
                if(extrasInfo.createdAt > System.currentTimeMillis()) continue;
                String filePath = GameResPaths.getGameResPath() + extrasInfo.name;
                if(!FileUtil.exists(filePath)){
                    count++;
                }
            }

            //设置最后更新时间
            for(ExtrasInfo extrasInfo : extrasInfoList){
                // Keeps the newest past createdAt: with 1000 stored and entries 1500 then 1200,
                // only 1500 is written.
                long times = extrasInfo.createdAt;
                if(times > System.currentTimeMillis()) continue;
                if(times > lastTime){
                    GAME_RES_NEW_DATE.value(times);
                    lastTime = times;
                }
            }


            //真正开始解析
            for(ExtrasInfo extrasInfo : extrasInfoList){
                //未来的版本号忽略
                if(extrasInfo.createdAt > System.currentTimeMillis()) continue;
                String filePath = GameResPaths.getGameResPath() + extrasInfo.name;
                String url = GameResPaths.getImageUrl(extrasInfo.img);
                PlayStats playStats = ImageDAO.findByName(extrasInfo.name);
                if(playStats == null){
                    // A new extra with a non-default theme, compared ignoring case, is added only
                    // when its group already exists.
                    if(!extrasInfo.theme.equalsIgnoreCase("Default")){
                        PlayInfo playInfo = ImageGroupDAO.findByName(extrasInfo.theme);
                        if(playInfo != null) {
                            if(ExtrasRecorder.addExtras(filePath, url, extrasInfo, extrasInfo.version)) {
                                IndexHomeNewFragment.needsReload = true;
                            }
                        }
                    }else{
                            if (ExtrasRecorder.addExtras(filePath, url, extrasInfo, extrasInfo.version)) {
                                IndexHomeNewFragment.needsReload = true;
                            }
                    }
                }else{
                    //比对版本号，删除文件
                    if(extrasInfo.version > playStats.version){
                        ImageDAO.updateVersion(extrasInfo.code,extrasInfo.version);
                        FileUtil.delFileIfExists(filePath);
                        IndexHomeNewFragment.needsReload = true;
                    }
                }
            }
        }
        return count;
    }




    public static void stop(){
        // Acts only once a download has been started: it disposes the task and stops the
        // downloader, and leaves state as it is.
        if(instance.disposable != null){
            instance.disposable.dispose();
            instance.downloader.stop();
        }
    }
}
