/*
 * Keeps an ordered list of regions, one selected region and a clue count, and reports each change
 * to a BoardViewCallback. The clue count is read from GameConfigUtil.GAME_CLUE_NUMBER at
 * construction and written back on every change. The size of the first non-empty list passed to
 * setItems is kept as originalCount, which is passed to onItemRemoved and onItemInserted. A region
 * taken out by removeItemAt becomes the selected item, so insertSelected can put it back at
 * another index and showSelectedHint can draw its path from its centroid.
 */
package com.ixtafen.color.crystal.tinting.game.ui.clue;

import android.content.Context;

import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.ui.board.BoardViewCallback;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class ClueListManager {
    private final BoardViewCallback listener;
    private final Context context;
    private List<Region> items;
    private Region selectedItem;
    private String path, code, imageCode;
    /**
     * selectedIndex is stored apart from selectedItem and is only changed through
     * setSelectedIndex.
     */
    private int selectedIndex, originalCount, clueCount;

    public ClueListManager(Context context, BoardViewCallback listener) {
        this.context = context;
        this.listener = listener;
        this.originalCount = 0;
        this.selectedIndex = -1;
        this.items = new ArrayList<>();
        this.clueCount = (Integer) GameConfigUtil.GAME_CLUE_NUMBER.value();
        // The listener is called before the constructor returns, so it must already accept
        // callbacks.
        this.listener.onClueCountChanged(clueCount > 0, clueCount);
    }

    public void setPicture(String path, String code, String imageCode) {
        this.path = path;
        this.code = code;
        this.imageCode = imageCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    public String getPath() {
        return path;
    }

    public String getCode() {
        return code;
    }

    public void addClues(int number) {
        // There is no bounds check: a negative number lowers the count, and the new value is saved
        // at once.
        clueCount += number;
        GameConfigUtil.GAME_CLUE_NUMBER.value(clueCount);
        listener.onClueCountChanged(clueCount > 0, clueCount);
    }

    public int getClueCount() {
        return clueCount;
    }

    public void useClue() {
        // Decrements without a check; the show flag sent to the listener becomes false once the
        // count reaches zero.
        --clueCount;
        GameConfigUtil.GAME_CLUE_NUMBER.value(clueCount);
        listener.onClueCountChanged(clueCount > 0, clueCount);
    }

    public void setItems(List<Region> items) {
        // Both branches replace the list, but originalCount is set only while it is still 0. For
        // example, a first list of 12 regions gives 12, and a later list of 5 leaves it at 12.
        if(this.originalCount > 0) replaceItems(items);
        else {
            replaceItems(items);
            this.originalCount = this.items.size();
        }
    }

    private void replaceItems(List<Region> items) {
        // The existing list object is refilled rather than replaced, so a list already returned by
        // getItems sees the new contents. The listener receives the caller's list, not this copy.
        this.items.clear();
        this.items.addAll(items);
        listener.onListReplaced(items);
    }

    public List<Region> getItems() {
        return items;
    }

    public int getOriginalCount() {
        return originalCount;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRegionIdAt(int index) {
        try {
            // Gives the region's own getIndex value, or -1 for an index outside the list.
            return (index > -1 && index < items.size()) ? items.get(index).getIndex() : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void removeItemAt(int index) {
        if(index < 0 || index > items.size() - 1) return;
        try {
            // The removed region becomes the selected item, ready for insertSelected.
            setSelectedItem(items.remove(index));
            listener.onItemRemoved(index, originalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void moveItem(int fromIndex, int toIndex) {
        if(fromIndex < 0 || fromIndex > items.size() - 1 || toIndex < 0) return;
        try {
            // toIndex counts positions after the removal: moving 0 to 2 in [A, B, C] removes A to
            // give [B, C], then appends it to give [B, C, A].
            Region item = items.remove(fromIndex);
            items.add(toIndex, item);
            listener.onItemMoved(fromIndex, toIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertSelected(int index) {
        if(index < 0) return;
        try {
            // An index equal to the list size appends the selected region at the end.
            items.add(index, selectedItem);
            listener.onItemInserted(index, originalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void selectItemAt(int index) {
        try {
            // An out-of-range index throws before the selection is set, so the old selection
            // stays.
            setSelectedItem(items.get(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectedItem(Region item) {
        this.selectedItem = item;
    }

    public void showSelectedHint(float targetX, float targetY, float targetWidth, float targetHeight) {
        listener.showHint(selectedItem.getPath(), selectedItem.getLayer(), targetX, targetY, targetWidth, targetHeight, selectedItem.getCentroid().x, selectedItem.getCentroid().y);
    }

    public void clearItems() {
        // The listener is not told, and originalCount keeps its value.
        items.clear();
    }
}
