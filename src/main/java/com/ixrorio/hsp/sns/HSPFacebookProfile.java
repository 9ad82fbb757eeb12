package com.ixrorio.hsp.sns;

/**
 * A Facebook friend as HSPFacebook finds it: the Facebook ID, the HSP member number it is mapped
 * to, and whether it is a friend of the member.
 */
public class HSPFacebookProfile {
	/**
	 * Package-private and without setters, so only code in com.ixrorio.hsp.sns can set these
	 * fields.
	 */
	String mFacebookId;
	long mMemberNo;
	boolean mIsMyFriend;

	public String getFacebookId() {
		return mFacebookId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public boolean isMyFriend() {
		return mIsMyFriend;
	}

	@Override
	public String toString() {
		return "HSPFacebookProfile [FacebookId=" + mFacebookId + ", MemberNo=" + mMemberNo + ", IsMyFriend=" + mIsMyFriend + "]";
	}
}
