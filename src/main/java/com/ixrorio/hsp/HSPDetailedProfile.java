package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.Contact;
import com.ixrorio.hsp.util.contact.ContactProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 회원의 상세 프로필 정보
 */
public final class HSPDetailedProfile {
    private static final String TAG = "HSPDetailedProfile";

    /**
     *	회원 번호
     */
    long mMemberNo;
    
    /**
     *	운영자 여부	
     */
    boolean mIsAdmin;
    
    /**
     *	나의 이 회원에 대한 관계정보 	
     */
    HSPRelationType mRelationTypeFromMe;
    
    /**
     *	이 회원의 나에 대한 관계정보	
     */
    HSPRelationType mRelationTypeToMe;
    
    /**
     *	회원명 변경여부	
     */
    boolean mIsNicknameChanged;
    
    /**
     *	회원 나이	
     */
    int mAge;
    
    /**
     *	회원 성별	
     */
    HSPGender mGender;
    
    /**
     *	오늘의 한마디	
     */
    String mTodayWords;
    
    /**
     *	나이 공개여부	
     */
    boolean mExposeAge;
    
    /**
     *	성별 공개여부	
     */
    boolean mExposeGender;
        
	/**
	 * 	회원의 제재 정보<br>
	 *	제재유형과 제재유형별 제재정보를 MAP 형태로 가지고 있는다.	<br>
	 *	제재 유형 :	<br>
     *		회원오늘의 한마디글(HSP_PUNISHTYPE_TODAYWORDS),									<br>
     *		회원프로필 이미지류(HSP_PUNISHTYPE_PROFILEIMAGE)									 
     **/
    Map<HSPPunishmentType, HSPPunishmentInfo> mPunishmentInfoMap;
    
	/**
	 * 	회원의 IDP 정보 리스트<br>
	 * IDP 정보는 IDP 유형과 해당 유형에 대한 정보를 MAP형태로 가지고 있는다.<br>
	 * IDP 유형:<br>
     * 		페이스북 (HSP_IDP_FACEBOOK),							 <br>
     *		트위터 (HSP_IDP_TWITTER)
	 **/
    Map<HSPIDPCode, HSPIDPInfo> mIDPInfoMap;

    /**
     *	회원의 플레이 게임 리스트	
     */
    List<Integer> mPlayedGameNoList;
    
    /**
     *	회원이 게임에서 사용하는 추가적인 프로필 정보
     */
    String mGameUserData;
    
    /**
     * 	회원의 전화번호<br>
     * 주소록에서 연락처를 조회하기 위한 암호화된 값이다.
     */
    String mPhoneNo;

    /**
     * Package-private; instances are filled field by field by the cache and loaders in this
     * package.
     */
    HSPDetailedProfile() {
    }

    /**
     * 운영자 회원 유무를 리턴
     *
     * @return boolean
     */
    public boolean isAdmin() {
        return mIsAdmin;
    }

    /**
     * 나의 이 회원에 대한 관계정보를 리턴
     *
     * @return {@link HSPRelationType}
     */
    public HSPRelationType getRelationTypeFromMe() {
        return mRelationTypeFromMe;
    }

    /**
     * 이 회원의 나에 대한 관계정보를 리턴
     *
     * @return {@link HSPRelationType}
     */
    public HSPRelationType getRelationTypeToMe() {
        return mRelationTypeToMe;
    }

    /**
     * 회원명 변경여부를 리턴
     *
     * @return boolean
     */
    public boolean isNicknameChanged() {
        return mIsNicknameChanged;
    }

    /**
     * 회원 나이를 리턴
     *
     * @return int
     */
    public int getAge() {
        // Age is hidden as -1 unless exposed or this profile is the logged-in member's own.
        if (!mExposeAge && HSPCore.getInstance().getMemberNo() != this.mMemberNo) {
            return -1;
        }
        return mAge;
    }

    /**
     * 회원 성별을 리턴
     *
     * @return {@link HSPGender}
     */
    public HSPGender getGender() {
        // Same rule as getAge: a hidden gender reads as UNKNOWN unless this is the viewer's own
        // profile.
        if (!mExposeGender && HSPCore.getInstance().getMemberNo() != this.mMemberNo) {
            return HSPGender.HSP_GENDER_UNKNOWN;
        }
        return mGender;
    }

    /**
     * 오늘의 한마디를 리턴
     *
     * @return String
     */
    public String getTodayWords() {
        return mTodayWords;
    }

    /**
     * 나이 공개여부를 리턴
     *
     * @return boolean
     */
    public boolean isAgeExposed() {
        return mExposeAge;
    }

    /**
     * 성별 공개여부를 리턴
     *
     * @return boolean
     */
    public boolean isGenderExposed() {
        return mExposeGender;
    }

    /**
     * 회원의 각 제재유형 별로 제재횟수를 리턴
     *
     * @param type {@link HSPPunishmentType}
     * @return int
     */
    public int getPunishmentCount(HSPPunishmentType type) {
        // Returns 0 when no punishment of this type is recorded. mPunishmentInfoMap must be
        // non-null, or this throws.
        int count = 0;
        HSPPunishmentInfo punishmentInfo = mPunishmentInfoMap.get(type);
        if (punishmentInfo != null)
            count = punishmentInfo.mCount;
        return count;
    }

    /**
     * 회원 제재의 해제일을 리턴
     *
     * @param type {@link HSPPunishmentType}
     * @return Date
     */
    public Date getPunishmentEndDate(HSPPunishmentType type) {
        // Returns null when no punishment of this type is recorded.
        Date releaseDate = null;
        HSPPunishmentInfo punishmentInfo = mPunishmentInfoMap.get(type);
        if (punishmentInfo != null)
            releaseDate = punishmentInfo.mReleaseDate;
        return releaseDate;
    }

    /**
     * 회원의 IDP 공개여부를 리턴
     *
     * @param idpCode {@link HSPIDPCode}
     * @return boolean
     */
    public boolean isIdpIDExposed(HSPIDPCode idpCode) {
        // Defaults to true when no IDP entry exists, so a missing entry counts as exposed.
        // mIDPInfoMap must be non-null.
        boolean exposed = true;
        HSPIDPInfo idpInfo = mIDPInfoMap.get(idpCode);
        if (idpInfo != null) {
            exposed = idpInfo.mExposeID;
        }
        return exposed;
    }

    /**
     * 회원의 IDP ID를 리턴
     *
     * @param idpCode {@link HSPIDPCode}
     * @return String
     */
    public String getIdpID(HSPIDPCode idpCode) {
        String idpID = null;
        HSPIDPInfo idpInfo = mIDPInfoMap.get(idpCode);
        if (idpInfo != null) {
            idpID = idpInfo.mIDPID;
        }
        return idpID;
    }

    /**
     * 회원의 플레이 게임 리스트를 리턴
     *
     * @return List<Integer>
     */
    public List<Integer> getPlayedGameNoList() {
        return mPlayedGameNoList;
    }

    /**
     * 회원이 게임에서 사용하는 추가적인 프로필 정보를 리턴
     *
     * @return String
     */
    public String getGameUserData() {
        return mGameUserData;
    }

    /**
     * Address Book에 저장된 이름을 로드
     * @param callback
     */
    public void loadNameInAddressBook(final HSPLoadNameInAddressBookCB callback) {
        Log.i(TAG, "loadNameInAddressBook()");

        if (!HSPServiceDomain.HSPServiceDomainPermission.readContacts()) {
            if (callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onNameLoad(null, HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
                    }
                });
            }

            return;
        }

        // mPhoneNo is the encrypted phone value, and lookup goes through the encrypted form, not a
        // plain number.
        ContactProvider.searchContacWithtEncryptPhoneNo(mPhoneNo, new ContactProvider.SearchContactCB() {
            @Override
            public void onSearchContact(Contact contact, HSPResult result) {
                String name = null;

                if (contact != null) {
                    name = contact.getName();
                }

                if (callback != null) {
                    callback.onNameLoad(name, result);
                }
            }
        });
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HSPDetailedProfile [MemberNo=");
        builder.append(mMemberNo);
        builder.append(", IsAdmin=");
        builder.append(mIsAdmin);
        builder.append(", RelationTypeFromMe=");
        builder.append(mRelationTypeFromMe);
        builder.append(", RelationTypeToMe=");
        builder.append(mRelationTypeToMe);
        builder.append(", IsNicknameChanged=");
        builder.append(mIsNicknameChanged);

        if (mExposeAge) {
            builder.append(", Age=");
            builder.append(mAge);
        }

        if (mExposeGender) {
            builder.append(", Gender=");
            builder.append(mGender);
        }

        builder.append(", TodayWords=");
        builder.append(mTodayWords);
        builder.append(", PunishmentInfoMap=");
        builder.append(mPunishmentInfoMap);
        // An absent IDP entry counts as exposed, so this can append a null ID.
        if (isIdpIDExposed(HSPIDPCode.HSP_IDP_FACEBOOK)) {
            builder.append(", IdpID(" + HSPIDPCode.HSP_IDP_FACEBOOK.getName() + ")=");
            builder.append(getIdpID(HSPIDPCode.HSP_IDP_FACEBOOK));
        }
        if (isIdpIDExposed(HSPIDPCode.HSP_IDP_TWITTER)) {
            builder.append(", IdpID(" + HSPIDPCode.HSP_IDP_TWITTER.getName() + ")=");
            builder.append(getIdpID(HSPIDPCode.HSP_IDP_TWITTER));
        }
        builder.append(", PlayedGameNoList=");
        builder.append(mPlayedGameNoList);
        builder.append(", GameUserData=");
        builder.append(mGameUserData);
        builder.append(", PhoneNo=");
        builder.append(mPhoneNo);
        builder.append("]");

        return builder.toString();
    }

    /**
     * Address Book의 Name을 로드할때 호출
     */
    public interface HSPLoadNameInAddressBookCB {
        /**
         * 회원의 Address Book에 저장된 이름을 로드할때 호출하는 method
         *
         * @param userName 매칭된 이름
         * @param hspResult {@link HSPResult}
         */
        public void onNameLoad(String userName, HSPResult hspResult);
    }

    /**
     * 회원의 관계 유형
     */
    public enum HSPRelationType {
        /**
         * 관계 없음
         */
        HSP_RELATIONTYPE_NONE((byte) 0),
        /**
         * 팔로잉
         */
        HSP_RELATIONTYPE_FOLLOW((byte) 1),
        /**
         * 블록
         */
        HSP_RELATIONTYPE_BLOCK((byte) 2),
        /**
         * Byte values are what the cache stores in its relation TINYINT columns; getRelationType
         * maps them back.
         */
        ;

        private byte value;

        byte getValue() {
            return this.value;
        }

        private HSPRelationType(byte value) {
            this.value = value;
        }

    }

    /**
     * 공개된 IDP 정보
     */
    static class HSPIDPInfo {
        /**
         * IDP 유형
         */
        HSPIDPCode mCode;

        /**
         * IDP ID
         */
        String mIDPID;

        /**
         * IDP ID 공개여부
         */
        boolean mExposeID;

    }

    /**
     * IDP 유형
     */
    public enum HSPIDPCode {
        /**
         * Twitter
         */
        HSP_IDP_TWITTER("twitter"),
        /**
         * Facebook
         */
        HSP_IDP_FACEBOOK("facebook"),;

        private String value;

        public String getName() {
            return value;
        }

        private HSPIDPCode(String value) {
            this.value = value;
        }
    }

    /**
     * 제재 유형
     */
    public enum HSPPunishmentType {
        /**
         * 오늘의 한마디글
         */
        HSP_PUNISHTYPE_TODAYWORDS("todayWord"),
        /**
         * 프로필 이미지 제재
         */
        HSP_PUNISHTYPE_PROFILEIMAGE("photo"),;

        private String value;

        String getValue() {
            return this.value;
        }

        private HSPPunishmentType(String value) {
            this.value = value;
        }

    }

    /**
     * 회원 제재 정보
     */
    static class HSPPunishmentInfo {
        /**
         * 제재유형
         */
        HSPPunishmentType mType;

        /**
         * 제재횟수
         */
        int mCount;

        /**
         * 제재해제일시
         */
        Date mReleaseDate;

    }

    /**
     * 회원성별
     */
    public enum HSPGender {
        /**
         * 알수없음
         */
        HSP_GENDER_UNKNOWN(""),
        /**
         * 남성
         */
        HSP_GENDER_MALE("M"),
        /**
         * 여성
         */
        HSP_GENDER_FEMALE("F");

        private String value;

        String getValue() {
            return this.value;
        }

        private HSPGender(String value) {
            this.value = value;
        }

    }
}
