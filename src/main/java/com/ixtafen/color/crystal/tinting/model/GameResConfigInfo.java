/*
 * A versioned catalog with two lists, ExtrasInfo items and TopicsInfo entries. addExtra and
 * addTopic append to them.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.util.ArrayList;
import java.util.List;

public class GameResConfigInfo {

    public int version = 0;
    public List<ExtrasInfo> extras = new ArrayList<>();
    public List<TopicsInfo> topics = new ArrayList<>();

    public void addExtra(ExtrasInfo extrasInfo) {
        extras.add(extrasInfo);
    }

    public void addTopic(TopicsInfo topicsInfo) {
        topics.add(topicsInfo);
    }
}
