package com.ixrorio.hsp.sns.data;

import com.ixrorio.hsp.sns.HSPAmigo;

/**
 * The outcome of one mate action (propose, accept, block...) between the member and one opponent.
 */
public class HSPAmigoRelationResult {
	/**
	 * Final fields: a result never changes once it is built.
	 */
	private final long mMemberNo;
	private final long mOpponentMemberNo;
	private final HSPAmigo.HSPAmigoRelationResultType mResult;

	/**
	 * Stored without checks. A null result is kept and prints as "null" in toString.
	 */
	public HSPAmigoRelationResult(long memberNo, long opponentMemberNo, HSPAmigo.HSPAmigoRelationResultType result) {
		mMemberNo = memberNo;
		mOpponentMemberNo = opponentMemberNo;
		mResult = result;
	}

	/** The member who acted. */
	public long getMemberNo() {
		return mMemberNo;
	}

	/** The member the action was about. */
	public long getOpponentMemberNo() {
		return mOpponentMemberNo;
	}

	public HSPAmigo.HSPAmigoRelationResultType getResult() {
		return mResult;
	}

	@Override
	public String toString() {
		return "HSPAmigoRelationResult[" + mMemberNo + "->" + mOpponentMemberNo + ": " + mResult + "]";
	}
}
