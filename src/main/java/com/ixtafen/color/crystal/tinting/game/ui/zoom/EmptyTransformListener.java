/*
 * Transform listener whose four callbacks all return false, so a TouchZoomController using it
 * reports its events as unhandled.
 */
package com.ixtafen.color.crystal.tinting.game.ui.zoom;

public class EmptyTransformListener implements TouchZoomController.TransformListener {
    @Override
    public boolean onTransform(float scale, float x, float y) {
        return false;
    }

    @Override
    public boolean onDrag(float scale, float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onTap(float x, float y) {
        return false;
    }
}
