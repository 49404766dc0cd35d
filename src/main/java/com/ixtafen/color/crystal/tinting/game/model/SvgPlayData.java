/*
 * Serializable state with default scale 1 and zero offsets, two integer key lists, a counter
 * starting at 0, and points each pairing an int key with a fall position.
 */
package com.ixtafen.color.crystal.tinting.game.model;

import java.io.Serializable;
import java.util.List;

public class SvgPlayData implements Serializable, Cloneable {
    public float mScale = 1f;
    public float mOffsetX = 0;
    public float mOffsetY = 0;
    public List<IllegalPoint> illegalPoints;
    public List<Integer> mergeKeys; 
    public List<Integer> clueKey; 
    public int openTip = 0; 

    public static class IllegalPoint implements Serializable, Cloneable {
        public int key;
        public float fallX;
        public float fallY;
    }
}
