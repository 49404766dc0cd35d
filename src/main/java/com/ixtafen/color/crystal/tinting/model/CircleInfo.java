/*
 * Plain holder with public fields that other code sets and reads directly; the empty constructor
 * leaves every number at zero.
 */
package com.ixtafen.color.crystal.tinting.model;

/**
 * One circle of the old engine's picture: its colour group, colour, radius, position, id and the
 * layer it sits on.
 */
public class CircleInfo {

    public int groupId;
    public int color;
    public float r;
    public float x;
    public float y;
    public int id;
    public int layerPosition;

    public CircleInfo() {
    }
}
