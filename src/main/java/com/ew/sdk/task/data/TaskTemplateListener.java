/*
 * Receives results of template downloads started by TaskTemplateManager. On success it stores the
 * response under the template directory, saves the file, removes the named template entry, and
 * caches the request info again with its update flag cleared. A failure is only logged.
 */
package com.ew.sdk.task.data;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;
import com.ew.sdk.task.bean.TaskRequestInfo;

import java.io.File;
import java.io.IOException;

class TaskTemplateListener implements TaskRequestCallback {

    final TaskTemplateManager manager;

    TaskTemplateListener(TaskTemplateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(HttpRequest request, IOException ioe, String url, String dirName) {
        Logger.log("TaskTemplateImpl down template fail:" + dirName);
    }

    @Override
    public void onSuccess(HttpResponse response, String url, String dirName, TaskRequestInfo requestInfo) {

        Logger.log("TaskTemplateImpl down template success:" + dirName);
        File newDir = manager.fetchTemplate(response, dirName);
        manager.saveFile(newDir);
        manager.removeTemplate(dirName);

        // With updateTemplate false in the cache, loadTemplate skips the download as long as the
        // directory exists.
        if (requestInfo != null) {
            requestInfo.setUpdateTemplate(false);
            DataCache.getInstance().putObject("defaultTemplateKey", requestInfo);
        }
    }
}
