package com.selrorio.engine;

/**
 * Base of the achievement services: as a LifeCycleListener it is started and stopped with the
 * activity.
 */
public abstract class AchievementServiceImpl extends LifeCycleListener implements AchievementService
{
}
