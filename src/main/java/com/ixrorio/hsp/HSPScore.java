package com.ixrorio.hsp;

/**
 * 스코어 정보를 담고 있는 객체.
 */
public final class HSPScore  {

    private final long mMemberNo;

    private final double mScore;

    private final int mGrade;

    /**
     * Change in rank against the member's previous best score, as described on getChangeGrade.
     */
    private final int mChangeGrade;

    private final String mExtraData;

    /**
     * Argument order differs from field declaration order: score comes first and memberNo comes
     * fourth.
     */
    HSPScore(double score, int grade, int changeGrade, long memberNo,
            String extraData) {
        mScore = score;
        mGrade = grade;
        mChangeGrade = changeGrade;
        mMemberNo = memberNo;
        mExtraData = extraData;
    }

    /**
     * 스코어 값.
     * 
     * @return 사용자가 기록한 스코어 값.
     */
    public double getScore() {
        return mScore;
    }

    /**
     * 스코어 랭킹에서의 등수.
     * 
     * @return 본 스코어를 기록한 시점에서의 등수.
     */
    public int getGrade() {
        return mGrade;
    }

    /**
     * 기존 최고 스코어에서에서의 랭킹의 변화값.
     * 
     * @return 기존 최고 스코어의 랭킹과 비교해서 본 스코어를 기록한 시점에서의 랭킹의 증감 값.
     * 
     * @see #getGrade()
     */
    public int getChangeGrade() {
        return mChangeGrade;
    }

    /**
     * 스코어정보를 기록한 사용자에 대한 정보.
     * 
     * @return 스코어를 기록한 사용자의 회원번호.
     */
    public long getMemberNo() {
        return mMemberNo;
    }

    /**
     * 베스트 스코어 정보 중 extra data
     * 
     * @return extra data 문자열
     */
    public String getExtraData() {
        return mExtraData;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HSPScore")
                .append(" [Score=").append(mScore)
                .append(", Grade=").append(mGrade)
                .append(", ChangeGrade=").append(mChangeGrade)
                .append(", MemberNo=").append(mMemberNo)
                .append(", ExtraData=").append(mExtraData)
                .append("]");

        return builder.toString();
    }
}
