package com.pridalio.android.paycologin.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.util.Validate;

import java.util.Map;
import java.util.Set;

/**
 * PAYCO 회원 프로필 정보 클래스.
 */
public class PaycoMemberProfile {
    /**
     * The constants double as the field names that isNeedsAgreement checks against the
     * agreed-field set, so renaming a value changes which consent it matches.
     */
    public static final String ID_NO = "idNo";
    public static final String EMAIL = "email";
    public static final String MASKED_EMAIL = "maskedEmail";
    public static final String MOBILE = "mobile";
    public static final String MASKED_MOBILE = "maskedMobile";
    public static final String NAME = "name";
    public static final String GENDER_CODE = "genderCode";
    public static final String BIRTHDAY = "birthdayMMdd";
    public static final String AGE_GROUP = "ageGroup";
    
    @NonNull
    private String mIdNo;
    @Nullable
    private String mEmail;
    @Nullable
    private String mMaskedEmail;
    @Nullable
    private String mMobile;
    @Nullable
    private String mMaskedMobile;
    @Nullable
    private String mName;
    @Nullable
    private String mGenderCode;
    @Nullable
    private String mBirthday;
    @Nullable
    private String mAgeGroup;
    @Nullable
    private Map<String, Object> mExtraData;
    @Nullable
    private Set<String> mAgreedFields;
    
    /**
     * Builder에 설정된 값으로 프로필 정보를 생성한다.
     * 
     * @param builder {@link Builder}
     */
    private PaycoMemberProfile(@NonNull Builder builder) {
        // The extra-data map and agreed-field set are stored as the same references the builder
        // held, so later changes to those collections show through this profile.
        mIdNo = builder.mIdNo;
        mEmail = builder.mEmail;
        mMaskedEmail = builder.mMaskedEmail;
        mMobile = builder.mMobile;
        mMaskedMobile = builder.mMaskedMobile;
        mName = builder.mName;
        mGenderCode = builder.mGenderCode;
        mBirthday = builder.mBirthday;
        mAgeGroup = builder.mAgeGroup;
        mExtraData = builder.mExtraData;
        mAgreedFields = builder.mAgreedFields;
    }
    
    /**
     * PAYCO ID를 반환하는 메서드.
     * 
     * @return PAYCO ID
     */
    @NonNull
    public String getIdNo() {
        return mIdNo;
    }
    
    /**
     * PAYCO 이메일 반환하는 메서드.
     *
     * @return 이메일 정보
     */
    @Nullable
    public String getEmail() {
        return mEmail;
    }
    
    /**
     * PAYCO에 등록된 이메일을 마스킹 처리한 정보를 반환하는 메서드.
     * 
     * @return 마스킹 처리 된 이메일 정보.
     */
    @Nullable
    public String getMaskedEmail() {
        return mMaskedEmail;
    }
    
    /**
     * PAYCO에 등록된 사용자 전화번호 정보를 반환하는 메서드.
     * 
     * @return 전화번호.
     */
    @Nullable
    public String getMobile() {
        return mMobile;
    }

    /**
     * PAYCO에 등록된 전화번호를 마스킹 처리한 정보를 반환하는 메서드.
     * 
     * @return 마스킹 처리된 전화번호.
     */
    @Nullable
    public String getMaskedMobile() {
        return mMaskedMobile;
    }
    
    /**
     * 사용자의 이름을 반환하는 메서드.
     * 
     * @return 사용자 이름
     */
    @Nullable
    public String getName() {
        return mName;
    }
    
    /**
     * 사용자의 성별을 나타내는 문자열 반환하는 메서드.
     * 
     * @return 성별 코드
     */
    @Nullable
    public String getGenderCode() {
        return mGenderCode;
    }

    /**
     * 사용자의 생일을 나타내는 문자열을 반환하는 메서드.
     * 문자열 형식은 MMdd 형태이다.
     * 
     * @return MMdd 형식 생일
     */
    @Nullable
    public String getBirthday() {
        return mBirthday;
    }
    
    /**
     * 사용자의 연령대를 나타내는 문자열을 반환하는 메서드.
     * 
     * @return 연령대 코드
     */
    @Nullable
    public String getAgeGroup() {
        return mAgeGroup;
    }

    /**
     * 개발자 정의 값들이 포함되어 있는 Map을 반환하는 메서드.
     * 
     * @return 개발자 정의 값 map.
     */
    @Nullable
    public Map<String, Object> getExtraData() {
        return mExtraData;
    }
    
    /**
     * 추가동의 필요 여부를 반환하는 메서드.
     * 
     * @param field 추가 동의 처리 할 필드 명.
     *              필드명에 대해서는 {@link PaycoMemberProfile}의 상수 참조.
     * @return {@code true}: 추가 동의 필요.
     *         {@code false}: 추가 동의 필요하지 않음.
     */
    public boolean isNeedsAgreement(@NonNull String field) {
        // With no agreed-field set, every field counts as needing agreement; a set that is present
        // but empty gives the same answer for every field.
        return mAgreedFields != null ? !mAgreedFields.contains(field) : true;
    }
    
    /**
     * 사용자 프로필 정보를 String으로 반환하는 메서드.
     * 
     * @return String으로 변환된 프로필 정보.
     */
    @Override
    public String toString() {
        // The full email, mobile and name appear in this output next to their masked forms.
        return "idNo: " + mIdNo
                + "\nemail: " + mEmail
                + "\nmaskedEmail: " + mMaskedEmail
                + "\nmobile: " + mMobile
                + "\nmaskedMobile: " + mMaskedMobile
                + "\nname: " + mName
                + "\ngenderCode: " + mGenderCode
                + "\nbirthdayMMdd: " + mBirthday
                + "\nageGroup: " + mAgeGroup
                + "\n----------------------------\nextra Data: " + mExtraData
                + "\n----------------------------\nagreed Fields: " + mAgreedFields;
    }
    
    /**
     * {@link PaycoMemberProfile}의 인스턴스를 생성하는 클래스.
     */
    public static class Builder {
        @NonNull
        private String mIdNo;
        @Nullable
        private String mEmail;
        @Nullable
        private String mMaskedEmail;
        @Nullable
        private String mMobile;
        @Nullable
        private String mMaskedMobile;
        @Nullable
        private String mName;
        @Nullable
        private String mGenderCode;
        @Nullable
        private String mBirthday;
        @Nullable
        private String mAgeGroup;
        @Nullable
        private Map<String, Object> mExtraData;
        @Nullable
        private Set<String> mAgreedFields;
        
        /**
         * PAYCO 회원 ID를 필수로 받는 생성자.
         * 
         * @param idNo PAYCO 회원 ID.
         */
        public Builder(@NonNull String idNo) {
            mIdNo = idNo;
        }

        /**
         * 추가동의 필요 여부 판별을 위해 동의된 필드 목록을 설정하는 메서드.
         * Set의 요소는 필드명이다.
         *
         * @param agreedFields 동의된 필드명 목록.
         * @return Builder Instance.
         */
        @NonNull
        public Builder setAgreedFields(@NonNull Set<String> agreedFields) {
            // The set is stored by reference, and later calls replace it instead of merging with
            // it.
            mAgreedFields = agreedFields;
            return this;
        }

        @NonNull
        public Builder setEmail(@Nullable String email) {
            mEmail = email;
            return this;
        }

        @NonNull
        public Builder setMaskedEmail(@Nullable String maskedEmail) {
            mMaskedEmail = maskedEmail;
            return this;
        }

        @NonNull
        public Builder setMobile(@Nullable String mobile) {
            mMobile = mobile;
            return this;
        }

        @NonNull
        public Builder setMaskedMobile(@Nullable String maskedMobile) {
            mMaskedMobile = maskedMobile;
            return this;
        }

        @NonNull
        public Builder setName(@Nullable String name) {
            mName = name;
            return this;
        }

        @NonNull
        public Builder setGenderCode(@Nullable String genderCode) {
            mGenderCode = genderCode;
            return this;
        }

        @NonNull
        public Builder setBirthday(@Nullable String birthday) {
            mBirthday = birthday;
            return this;
        }

        @NonNull
        public Builder setAgeGroup(@Nullable String ageGroup) {
            mAgeGroup = ageGroup;
            return this;
        }

        @NonNull
        public Builder setExtraData(@Nullable Map<String, Object> extraData) {
            mExtraData = extraData;
            return this;
        }
        
        /**
         * 설정된 정보를 바탕으로 {@link PaycoMemberProfile} Instance를 생성하는 메서드.
         * 
         * @return PAYCO 회원 프로필 정보가 들어있는 {@link PaycoMemberProfile}
         */
        public PaycoMemberProfile build() {
            // The ID is checked only here, so a builder given a null or empty ID fails at build
            // time and not in its constructor.
            Validate.notNullOrEmpty(mIdNo, "IdNo can not be null or empty.");

            return new PaycoMemberProfile(this);
        }
    }
}
