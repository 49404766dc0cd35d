/*
 * Holds a single mutable static flag, false by default.
 */
package com.ixtafen.color.crystal.tinting.app;

/**
 * Build switch: DEBUG picks the test download URLs instead of the production ones
 * (GameResPaths, GameResUpdater).
 */
public class config {

    public static boolean DEBUG = false;
}
