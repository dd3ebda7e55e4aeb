/*
 * Removes every segment that is not starred from the given list in place, and returns that same
 * list.
 */
package com.belrivan.bico.utilities;

import com.belrivan.bico.integration.strava.entities.segment.Segment;

import java.util.List;

public class SegmentUtilities {

    public static List<Segment> removeNonStarredSegments(List<Segment> segments) {
        int index = 0;
        int size = segments.size();
        int removedCount = 0;
        while (index < size) {
            // Each removal shifts later items left, so index - removedCount finds the original
            // item. For [A*, B, C, D*] it checks positions 0, 1, 1, 1 and leaves [A*, D*].
            if (!segments.get(index - removedCount).isStarred()) {
                segments.remove(index - removedCount++);
            }
            index++;
        }
        return segments;
    }
}
