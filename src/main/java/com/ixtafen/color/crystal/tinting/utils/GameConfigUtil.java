/*
 * Each constant names one shared-preferences key with its default value, read and written through
 * the framework's preference helpers. The default's type decides the type a read returns, e.g.
 * GAME_CLUE_NUMBER reads as 10 until something is stored.
 */
package com.ixtafen.color.crystal.tinting.utils;

import com.tjbaobao.framework.utils.Tools;

public enum GameConfigUtil {

    BG_TYPE("bg_type",1),
    IS_SUBSCRIBE("is_subscribe",false),
    IS_FIRST_GAME("is_first_game",true),
    IS_FIRST_GAME_SCALE("is_first_game_scale",false),
    IS_FIRST_GAME_CHOOSE("is_first_game_choose",false),
    IS_FIRST_GAME_COURSE("is_first_game_course",true),
    IS_TINTING("is_tinting",false),
    IS_SHOW_RATE("is_show_rate",false),
    IS_SHOW_ANIM("is_show_anim",false),
    GAME_CONFIG_VERSION("game_config_version",1),
    /**
     * The long literal makes the default a Long, so reads of this key must be assigned to a long.
     */
    GAME_RES_NEW_DATE("game_res_new_date",1526313600000l),
    IS_FIRST_START("is_first_start",true),
    GAME_PLAY_COUNT("game_play_count",0),
    IS_FIRST_LAYER("is_first_layer",true),
    SHOW_LAYER_NUM("show_layer_num",0),//显示层的下标
    POLICY_RESULT("policy_result",false),
    IS_SHOW_POLICY("is_show_policy",false),
    POLY_COMPLETE_COUNT("poly_complete_count",0),
    GAME_DISPLAY_NUMBER("game_display_number",true),
    GAME_CLUE_NUMBER("game_clue_number",10),
    GAME_BUG_IN_APP_REMOVE_BANNER_AD("game_bug_in_app_remove_ad",false),

    GAME_OPEN_FILTER("game_open_filter",true),
    GAME_CHECK_ON_14("game_check_on_14",true),
    GAME_IS_SHOW_ZOOM_COUNT("game_is_show_zoom",3),
    GAME_IS_PLAYED("game_is_played",false),

    ;
    private String key;
    private Object valueDef;
    private GameConfigUtil(String key, Object valueDef) {
        this.key = key;
        this.valueDef = valueDef;
    }

    public <V> V getValue() {
        // Unchecked cast: the caller's target type must match the stored type, e.g. an int for
        // BG_TYPE, or a ClassCastException follows at the assignment.
        return (V) Tools.getSharedPreferencesValue(key, valueDef);
    }

    public <V> void setValue(V v) {
        Tools.setSharedPreferencesValue(key, v);
    }
    public <V> V value() {
        // Same as getValue; both pairs use the same key, so either form sees the other's writes.
        return (V) Tools.getSharedPreferencesValue(key, valueDef);
    }

    public <V> void value(V v) {
        Tools.setSharedPreferencesValue(key, v);
    }


}
