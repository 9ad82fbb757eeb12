package com.ixrorio.hsp;

/**
 * One row of the achieved cache (the HSPAchieved table): whether a member achieved an achievement
 * of a game.
 */
final class HSPAchieved {
	/**
	 * A bare row holder; the four fields are set directly, with no checks.
	 */
	String mAchievementID;
	int mGameNo;
	long mMemberNo;
	boolean mIsAchieved;
}
