/*
 * Lists the account mapping types, each paired with the string getName returns; TOAST returns
 * "email", and KAKAO2 and LINE2 return versioned names.
 */
package com.ixrorio.hsp;

public enum HSPMappingType {
    ID("id"),
    IXRORIO("ixrorio"),
    TOAST("email"),
    BAND("band"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    NAVER("naver"),
    TWITTER("twitter"),
    LINE("line"),
    KAKAO("kakao"),
    KAKAO2("kakao_v2"),
    PAYCO("payco"),
    WEIXIN("weixin"),
    WEIBO("weibo"),
    COMICOJP("comicojp"),
    HANGAMEJP("hangamejp"),
    HANGAMEJP_EMAIL("hangamejp_email"),
    LINE2("line_v2");
    
    String mName;

    HSPMappingType(String str) {
        this.mName = str;
    }

    public String getName() {
        return this.mName;
    }
}
