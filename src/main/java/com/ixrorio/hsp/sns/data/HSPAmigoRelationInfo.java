package com.ixrorio.hsp.sns.data;

import com.ixrorio.hsp.sns.HSPAmigo;

/**
 * The relation of the member to one opponent in a group (the game): mate, proposed, blocked or
 * none, with the social point and extra data the member keeps for the opponent and the date the
 * relation began.
 */
public class HSPAmigoRelationInfo {
	/**
	 * All fields are final, so a relation never changes once it is built.
	 */
	private final String mGroupId;
	private final long mMemberNo;
	private final long mOpponentMemberNo;
	private final HSPAmigo.HSPAmigoRelationCode mRelationCode;
	private final long mSocialPoint;
	private final String mExtraData;
	/**
	 * Kept as the string it came as and never parsed, so a malformed date is only noticed by
	 * whoever reads it.
	 */
	private final String mRegDate;

	/**
	 * Values are kept as given, with no checks. A null code, extra data or date reaches the
	 * getters and shows as "null" in toString.
	 */
	public HSPAmigoRelationInfo(String groupId, long memberNo, long opponentMemberNo, HSPAmigo.HSPAmigoRelationCode relationCode,
			long socialPoint, String extraData, String regDate) {
		mGroupId = groupId;
		mMemberNo = memberNo;
		mOpponentMemberNo = opponentMemberNo;
		mRelationCode = relationCode;
		mSocialPoint = socialPoint;
		mExtraData = extraData;
		mRegDate = regDate;
	}

	/** The group the relation belongs to: the game number. */
	public String getGroupId() {
		return mGroupId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public long getOpponentMemberNo() {
		return mOpponentMemberNo;
	}

	public HSPAmigo.HSPAmigoRelationCode getRelationCode() {
		return mRelationCode;
	}

	public long getSocialPoint() {
		return mSocialPoint;
	}

	/** The extra data the member keeps for the opponent ("" when none). */
	public String getExtraData() {
		return mExtraData;
	}

	/** When the relation began, yyyyMMddHHmmss ("" for no relation). */
	public String getRegDate() {
		return mRegDate;
	}

	@Override
	public String toString() {
		return "HSPAmigoRelationInfo[" + mGroupId + ": " + mMemberNo + "->" + mOpponentMemberNo + " " + mRelationCode
				+ " point=" + mSocialPoint + " extra=" + mExtraData + " since " + mRegDate + "]";
	}
}
