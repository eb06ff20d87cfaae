/*
 * Declares the achievement operations and lifecycle hooks that the activity calls on its
 * achievement service.
 */
package com.selrorio.engine;

/**
 * The achievement service behind SDLActivity.mAchiev.
 */
public interface AchievementService
{
	void Init(SDLActivity activity);

	void Unlock(String achId);

	void ShowAchievements();

	void ResetAll();

	void Start();

	void Stop();

	void Pause();

	void Resume();

	void SignIn();

	void SignOut();
}
