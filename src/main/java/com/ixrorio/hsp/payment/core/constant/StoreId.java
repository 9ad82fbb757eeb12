package com.ixrorio.hsp.payment.core.constant;

/**
 * 지원되는 스토어 코드 번호.
 */
public enum StoreId {
    CHU_KONG("CK"),
    JIUHAO("CN"),
    QIHOO("CT"),
    GOOGLE_CHECKOUT("GG"),
    T_STORE("TS2"),    // for T-Store
    NAVER_APPS("NA"),
    MYCARD("TM"),
    KAKAO_GAMESHOP("KS"),
    RAKUTEN("RK"),
    AMAZON("AM"),
    TEST_STORE("TEST"), // test store 코드

    // 비구글 공통 중국 스토어 코드
    CN_360("A1"),
    CN_UC("A2"),
    CN_BAIDU("A3"),
    CN_MI("A4"),
    CN_TENCENT("A5"),
    CN_BILIBILI("A7"),
    CN_FLYME("A8"),
    CN_37("A9"),
    CN_HUAWEI("AA"),
    CN_OPPO("AB"),
    CN_LENOVO("AE"),
    CN_ANZHI("AG"),
    CN_WANDOU("AC"),
    CN_DANGLE("AD"),
    CN_VIVO("AF"),
    CN_OTAKU("AH"),
    CN_OTACKU_CHANNEL("AI"),
    CN_XINDONG("AJ"),
    CN_ACFUN("AK"),
    
    ONESTORE_3RD("ONE"),
    GALAXY("GX"), // Galaxy store 결재
    ONESTORE_V17("ONEMP"), //v17 원스토어 결재
    APPGALLERY("HA");
    
    

    /**
     * Short store code returned by getValue(); codes are two to five characters and must stay
     * unique across constants.
     */
    private String value;

    public String getValue() {
        return value;
    }

    StoreId(String value) {
        this.value = value;
    }


}
