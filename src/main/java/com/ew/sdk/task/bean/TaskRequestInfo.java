/*
 * Carries where the task page template archive comes from and its version. It also holds a flag
 * asking for the archive to be downloaded again; it is a plain serializable value with no logic.
 */
package com.ew.sdk.task.bean;

import java.io.Serializable;

/**
 * The task page template archive named by the config, and whether it must be fetched again.
 */
public class TaskRequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String templatePath;
    private String templateVersion;
    /**
     * Starts false; only a setUpdateTemplate(true) call raises it.
     */
    private boolean updateTemplate;

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public boolean isUpdateTemplate() {
        return updateTemplate;
    }

    public void setUpdateTemplate(boolean updateTemplate) {
        this.updateTemplate = updateTemplate;
    }
}
