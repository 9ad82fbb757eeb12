/*
 * Lists the OAuth providers, each carrying the string getName returns; several returned strings
 * differ from the constant, for example MI returns "xiaomi" and IXRORIO_EX returns "ixrorioEx".
 */
package com.ixrorio.hsp;

public enum HSPOAuthProvider {
    TWITTER("twitter"),
    MIXI("mixi"),
    FACEBOOK("facebook"),
    GOOGLE("google"),
    IXRORIO("ixrorio"),
    NAVER("naver"),
    LINE("line"),
    LINE2("line_v2"),
    KAKAO("kakao"),
    KAKAO2("kakao_v2"),
    GREE("gree"),
    IXRORIO_EX("ixrorioEx"),
    POKETROKET("poketroket"),
    HANGAMEJP("hangamejp"),
    HANGAMEJP_EMAIL("hangamejp_email"),
    NEID("neid"),
    GUEST("guest"),
    GSQUARE("gsquare"),
    BAND("band"),
    PAYCO("payco"),
    BAIDU("baidu"),
    /**
     * A Java identifier can't begin with a digit, so _360 and _37 take a leading underscore; their
     * names come from the string argument.
     */
    _360("360"),
    MI("xiaomi"),
    _37("wan37"),
    UC("uc"),
    BILIBILI("bilibili"),
    FLYME("flyme"),
    HUAWEI("huawei"),
    OPPO("oppo"),
    LENOVO("lenovo"),
    ANZHI("anzhi"),
    WANDOU("wandou"),
    DANGLE("dangle"),
    VIVO("vivo"),
    OTAKU("otaku"),
    OTAKU_CHANNEL("otakuchannel"),
    WEIXIN("weixin"),
    WEIBO("weibo"),
    COMICOJP("comicojp"),
    XINDONG("xindong"),
    ACFUN("acfun");
    
    String mName;

    HSPOAuthProvider(String str) {
        this.mName = str;
    }

    public String getName() {
        return this.mName;
    }
}
