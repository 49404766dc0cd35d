/*
 * Holds log service connection and naming settings that applyConfig copies from the server config.
 */
package com.ew.sdk.plugin;

public class AliyunLogConfig {
    public String accessKeyId;
    public String accessKeySecret;
    public String endpoint;
    public String logTopic;
    public String logSource;
    public String projectName;
}
