/*
 * Reports the start of a load, its success with a PlayInfo list, or its failure.
 */
package com.ixtafen.color.crystal.tinting.callback;

import com.ixtafen.color.crystal.tinting.model2.PlayInfo;

import java.util.List;

public interface LoadCallback {
    void onLoadStart();
    void onLoadSuccess(List<PlayInfo> playInfos);
    void onLoadError();
}
