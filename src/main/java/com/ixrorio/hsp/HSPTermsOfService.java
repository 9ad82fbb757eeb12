package com.ixrorio.hsp;

/**
 * Plain holder for one terms entry; category takes one of the CATEGORY_ values, and the JSON_KEY_
 * constants name the matching response fields, which map to category, answer, firstDate and
 * modDate.
 */
public class HSPTermsOfService {
    /** 이용약관 카테고리 : 서비스 이용 약관 */
    public static final String CATEGORY_AGREED_APPLICATION_TERMS = "agreedApplicationTerms";

    /** 이용약관 카테고리 : 개인정보 수집 동의 */
    public static final String CATEGORY_AGREED_PRIVACY_COLLECTION = "agreedPrivacyCollection";

    /** 이용약관 카테고리 : 개인정보 제 3자 제공 동의(페이코) */
    public static final String CATEGORY_AGREED_PROVIDE_PAYCO_WITH_PRIVACY = "agreedProvidePaycoWithPrivacy";
    
    /** 이용약관 카테고리 : 개인정보 제 3자 제공 동의(한게임) */
    public static final String CATEGORY_AGREED_PROVIDE_IXRORIO_WITH_PRIVACY = 
            "agreedProvideIxrorioWithPrivacy";

    /** 이용약관 카테고리 : BI 정보 제공 동의 */
    public static final String CATEGORY_AGREED_PROVIDE_BI_WITH_PRIVACY = "agreedProvideBIWithPrivacy";

    /** Response json key - 이용약관 카테고리 */    
    public static final String JSON_KEY_CATEGORY = "category";
    
    /** Response json key - 이용약관 동의 여부 */
    public static final String JSON_KEY_ANSWER = "answer";

    /** Response json key - 사용자 약관 생성 일자 */
    public static final String JSON_KEY_FIRST_DATE = "firstDate";
    
    /** Response json key - 사용자 약관 수정 일자 */
    public static final String JSON_KEY_MOD_DATE = "modDate";

    /** 약관 대상. HSPTermsOfService 의 CATEGORY_ 상수 값을 사용한다.*/
    public String category;
    /** 약관 동의 상태. true: 동의함 false: 동의하지 않음 */
    public boolean answer;
    /** 약관 정보 최초 저장 날짜 */
    public String firstDate;
    /** 약관 정보 최종 수정 날짜 */
    public String modDate;
}
