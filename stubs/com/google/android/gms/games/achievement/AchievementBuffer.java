// Stand-in for Play games' AchievementBuffer (no registry serves Play services): the achievements a
// load answered, released by close.
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> mAchievements;

    public AchievementBuffer(List<Achievement> achievements) {
        mAchievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return mAchievements.iterator();
    }

    public void close() {
        mAchievements = Collections.emptyList();
    }
}
