/*
 * Plain holder for one config rule. Its fields are filled from the server config and read by the
 * ad control code.
 */
package com.ew.sdk.plugin;

/**
 * One rule of a config list: it applies where its condition holds (AdControlUtil), the highest
 * priority first. The ad strategy lists also give each rule an order and weights.
 */
public class ConfigItem {
    public String condition;
    public int priority;
    public String order;
    public String weight;
}
