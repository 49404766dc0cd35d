/*
 * Keeps the HTML templates for task pages on disk, based on the TaskRequestInfo cached under
 * defaultTemplateKey. loadTemplate derives a directory name from its template path and downloads
 * from the configured domain when that directory is missing or an update is flagged.
 * TaskTemplateListener processes the download through fetchTemplate, saveFile and removeTemplate.
 * buildTemplateUrl turns the cached info into a file URL for the page. Directory naming, storage
 * and deletion are delegated to TaskQueue.
 */
package com.ew.sdk.task.data;

import android.text.TextUtils;

import com.ew.sdk.common.net.HttpClient;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.task.actuator2.TaskQueue;
import com.ew.sdk.task.bean.TaskRequestInfo;
import com.ew.sdk.task.util.TaskConfig;

import java.io.File;
import java.io.IOException;

public class TaskTemplateManager {

    private static final TaskTemplateManager INSTANCE = new TaskTemplateManager();
    
    private TaskTemplateManager() {}

    public static TaskTemplateManager getInstance() {
        return INSTANCE;
    }

    /**
     * load template
     */
    public void loadTemplate() {
        Object templateRequestInfoObj = DataCache.getInstance().getObject("defaultTemplateKey");
        // Returns quietly until a TaskRequestInfo is cached.
        if (templateRequestInfoObj == null || !(templateRequestInfoObj instanceof TaskRequestInfo)) {
            return;
        }
        TaskRequestInfo taskRequestInfo = (TaskRequestInfo) templateRequestInfoObj;

        String templatePath = taskRequestInfo.getTemplatePath();
        String dirName = getTemplateDir(templatePath);

        boolean isUpdateTemplate = taskRequestInfo.isUpdateTemplate();
        boolean isExists = isTemplateExists(dirName);
        String downloadUrl = buildRemoteUrl(templatePath);
        // Either condition triggers a download. For example, an existing directory with
        // updateTemplate true is fetched again.
        if (!isExists || isUpdateTemplate) {

            downloadTemplate(downloadUrl, dirName, taskRequestInfo);
        }
    }


    public String getTemplateDir(String templatePath) {
        return TaskQueue.getInstance().resolveDirName(templatePath);
    }

    public boolean isTemplateExists(String dirName) {
        // A null or empty directory name counts as not present.
        if (!TextUtils.isEmpty(dirName)) {
            String filePath = buildLocalPath(dirName);
            File dirFile = new File(filePath);
            return dirFile.exists();
        }
        return false;
    }


    public void downloadTemplate(String downloadUrl, String dirName, TaskRequestInfo taskRequestInfo) {
        HttpRequest request = new HttpRequest(downloadUrl);
        TaskTemplateListener listener = new TaskTemplateListener(this);
        TaskRequestListener downloadListener = new TaskRequestListener(downloadUrl, dirName, taskRequestInfo, listener);
        HttpClient.execute(request, downloadListener);
    }

    public void removeTemplate(String dirName) {
        TaskQueue.getInstance().deleteTemplate(dirName);
    }

    public File fetchTemplate(HttpResponse response, String dirName) {
        try {
            String savePath = TaskConfig.templatePath + File.separator;
            return TaskQueue.getInstance().storeResponse(response, dirName, savePath);
        } catch (IOException e) {
            // A storage IOException is logged and null is returned. saveFile then skips it, but
            // the listener still calls removeTemplate.
            e.printStackTrace();
        }
        return null;
    }

    public void saveFile(File file) {
        if (file != null) {
            TaskQueue.getInstance().saveFile(file);
        }
    }

    public String buildRemoteUrl(String path) {
        // path is appended directly after the domain, so it has to begin with a separator.
        String url = "http://" + TaskConfig.domain + path;
        return url;
    }

    public String buildLocalPath(String dirName) {
        String localPath = TaskConfig.templatePath + File.separator + dirName;
        return localPath;
    }

    public String buildTemplateUrl(String htmlType, boolean isDetail) {
        String templatePath = TaskConfig.templatePath;
        TaskRequestInfo taskRequestInfo = (TaskRequestInfo) DataCache.getInstance().getObject("defaultTemplateKey");
        // Returns null when no request info is cached.
        if (taskRequestInfo != null) {
            String dirName = getTemplateDir(taskRequestInfo.getTemplatePath());
            // An empty htmlType picks taskdetail.html for detail pages and offerwall.html
            // otherwise. A given type is used as the file's base name.
            if (TextUtils.isEmpty(htmlType)) {
                if (isDetail) {
                    htmlType = "taskdetail";
                } else {
                    htmlType = "offerwall";
                }
            }
            return "file://" + templatePath + File.separator + dirName + File.separator + htmlType + ".html";
        }
        return null;
    }

}
