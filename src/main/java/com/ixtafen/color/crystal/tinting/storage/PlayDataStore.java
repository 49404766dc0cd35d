/*
 * Static wrapper that sends every read and write of play state through PaperStorage under one book
 * name, so all callers share the same store; the class holds no state of its own.
 */
package com.ixtafen.color.crystal.tinting.storage;

import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.game.util.PaperStorage;

/**
 * Play state of each picture (solved regions, hints, view transform), keyed by its config code,
 * kept in the Paper book db_play_data (filesDir/db_play_data, the folder Application creates).
 */
public class PlayDataStore {

    /**
     * Both methods must use this one book, or state saved by saveData would not be found by
     * loadData.
     */
    private static final String BOOK = "db_play_data";

    /**
     * Returns null when the picture has no saved state or the read fails.
     */
    public static SvgPlayData loadData(String configCode) {
        return PaperStorage.read2(BOOK, configCode);
    }

    /**
     * Returns whatever PaperStorage.write2 reports; this boolean is the only sign of a failed
     * write.
     */
    public static boolean saveData(String configCode, SvgPlayData data) {
        return PaperStorage.write2(BOOK, configCode, data);
    }
}
