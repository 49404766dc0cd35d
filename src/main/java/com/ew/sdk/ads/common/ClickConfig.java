/*
 * A plain holder of three per-network string maps. All of them stay null until something assigns
 * them.
 */
package com.ew.sdk.ads.common;

import java.util.Map;

/**
 * The "click" strategy of a type: per network, click control, close-button hiding and action.
 */
public class ClickConfig {
    public Map<String, String> clickCtrl;
    public Map<String, String> hideClose;
    public Map<String, String> action;
}
