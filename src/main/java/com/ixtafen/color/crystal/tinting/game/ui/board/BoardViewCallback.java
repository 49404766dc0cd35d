/*
 * Receives the ClueListManager's reports on its region list and clue count, and its requests to
 * draw a region's hint path with its layer, a target rectangle and a start point.
 */
package com.ixtafen.color.crystal.tinting.game.ui.board;

import android.graphics.Path;

import com.ixtafen.color.crystal.tinting.game.model.Region;

import java.util.List;

public interface BoardViewCallback {
    void showHint(Path path, int layer, float targetX, float targetY, float targetWidth, float targetHeight, float startX, float startY);
    void onListReplaced(List<Region> items);
    void onItemInserted(int selectedIndex, int start);
    void onItemRemoved(int itemIndex, int number);
    void onClueCountChanged(boolean show, int count);
    void onItemMoved(int fromIndex, int toIndex);
}
