// Stand-in for Google Play services' com.google.android.gms.vision.MultiProcessor: a tracker per detected item id,
// made by the factory when the item shows up, told when it is missing and done after 3 frames without it.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiProcessor<T> implements Detector.Processor<T> {
    /**
     * Fixed at 3 here, so a tracker gets onMissing for three missed frames and onDone on the
     * fourth; Play services' Builder can change the limit with setMaxGapFrames.
     */
    private static final int MAX_GAP_FRAMES = 3;
    private final Factory<T> factory;
    private final Map<Integer, Tracker<T>> trackers = new HashMap<>();
    private final Map<Integer, Integer> gaps = new HashMap<>();

    private MultiProcessor(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            gaps.put(id, 0);
            tracker.onUpdate(detections, item);
        }
        for (Iterator<Map.Entry<Integer, Tracker<T>>> it = trackers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Tracker<T>> entry = it.next();
            if (items.indexOfKey(entry.getKey()) >= 0) continue;
            int gap = gaps.merge(entry.getKey(), 1, Integer::sum);
            if (gap > MAX_GAP_FRAMES) {
                entry.getValue().onDone();
                gaps.remove(entry.getKey());
                it.remove();
            } else {
                entry.getValue().onMissing(detections);
            }
        }
    }

    @Override
    public void release() {
        for (Tracker<T> tracker : trackers.values()) tracker.onDone();
        trackers.clear();
        gaps.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> factory;

        public Builder(Factory<T> factory) {
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory);
        }
    }
}
