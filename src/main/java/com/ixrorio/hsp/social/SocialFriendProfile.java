package com.ixrorio.hsp.social;

/**
 * 외부 소셜 플랫폼의 친구 프로필 정보 객체를 정의한다.
 * 
 */
public class SocialFriendProfile {
	/*
	 * HSP에서 이용하는 member no 가 아니라 소셜 플랫폼에서 사용하는 로그인 ID 이다.
	 */
	private String mSocialId;
	/* 닉네임 */
	private String mSocialNickname;
	/* 프로필이미지의 URL */
	private String mSocialPhotoUrl;
	
	public SocialFriendProfile() {
	}

	/**
	 * Values are stored as given with no null or empty checks, so any field may be null.
	 */
	public SocialFriendProfile(String socialId, String socialNickname, String socialPhotoUrl) {
		mSocialId = socialId;
		mSocialNickname = socialNickname;
		mSocialPhotoUrl = socialPhotoUrl;
	}

	public String getSocialId() {
		return mSocialId;
	}

	public void setSocialId(String socialId) {
		mSocialId = socialId;
	}

	public String getSocialNickname() {
		return mSocialNickname;
	}

	public void setSocialNickname(String socialNickname) {
		mSocialNickname = socialNickname;
	}

	public String getSocialPhotoUrl() {
		return mSocialPhotoUrl;
	}

	public void setSocialPhotoUrl(String socialPhotoUrl) {
		mSocialPhotoUrl = socialPhotoUrl;
	}

	@Override
	public String toString() {
		// Null fields print as the text "null", because string concatenation never throws on a
		// null field.
		return "SocialFriendProfile [mSocialId=" + mSocialId + ", mSocialNickname=" + mSocialNickname + ", mSocialPhotoUrl=" + mSocialPhotoUrl + "]";
	}
}
