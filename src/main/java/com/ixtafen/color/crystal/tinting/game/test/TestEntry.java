package com.ixtafen.color.crystal.tinting.game.test;

import com.ixtafen.color.crystal.tinting.game.model.LineSegment;

/**
 * Pairs a list position with the line segment shown there; both fields are public and start as 0
 * and null.
 */
public class TestEntry {
    public int position;
    public LineSegment detail;
}
