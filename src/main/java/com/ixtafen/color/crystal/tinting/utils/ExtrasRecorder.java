/*
 * Inserts a downloaded extra image into the image table when no row with its name exists, or else
 * updates the stored paths of the existing row. The returned boolean tells the caller whether a
 * new row was added.
 */
package com.ixtafen.color.crystal.tinting.utils;

import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.model.ExtrasInfo;


public class ExtrasRecorder {

    /**
     * 往数据库中添加Extras文件
     * @param path 网络上下载下来的文件名
     * @param indexPath 在服务器上的文件名
     * @return 是否需要刷新首页
     */
    public static boolean addExtras(String path, String indexPath, ExtrasInfo info, int version){
        if(info!=null){
            PlayStats stats= ImageDAO.findByName(info.name);
            if(stats==null){
                stats=new PlayStats();

                // Keyed by the config's code, which the later path and version updates match on.
                stats.code= info.code;
                stats.name=info.name;
                stats.path=path;
                stats.indexPath=indexPath;
                // Free maps to 0; otherwise video-unlockable maps to 2 and the rest to 1.
                stats.type=info.isFree ?0:(info.isCanVideo ?2:1);
                stats.showAt=info.createdAt;
                stats.version = version;
                // Only the exact text "default" skips the group lookup. A theme without a matching
                // group leaves groupCode unset, but the row is still inserted.
                if(!info.theme.equals("default")){
                    PlayInfo group=ImageGroupDAO.findByName(info.theme);
                    if(group!=null) {
                        stats.groupCode=group.code;
                    }
                }

                ImageDAO.insertImage(stats);

                return true;
            }else{
                // The row is found by name but updated by code, and its version is not touched
                // here.
                ImageDAO.updateIndexPath(info.code,indexPath);
                ImageDAO.updatePath(info.code, path);
            }
        }
        return false;
    }

}
