package com.ixtafen.nativead;

/**
 * Immutable identity of one entry in an ad list, made of an id, a timestamp and a fixed flag.
 */
class AdItem {
    final int id;
    final long timestamp;
    final boolean fixed;

    private AdItem(int id, long ts, boolean fixed) {
        this.id = id;
        this.timestamp = ts;
        this.fixed = fixed;
    }

    static AdItem createFixed(int id) {
        // A fixed item reuses its id as its timestamp, so two fixed items with the same id compare
        // equal and are matched by AdDiffCallback.
        return new AdItem(id, id, true);
    }

    static AdItem createTimed(int id, long ts) {
        return new AdItem(id, ts, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdItem adItem = (AdItem) o;

        return id == adItem.id && timestamp == adItem.timestamp && fixed == adItem.fixed;
    }
}
