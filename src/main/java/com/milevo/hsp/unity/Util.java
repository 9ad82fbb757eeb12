/*
 * Converts between HSP SDK enums and the plain int or string codes exchanged with the Unity side,
 * and turns arrays and dates into forms that fit a message. Every method is a standalone table
 * lookup or copy with no shared state. The static methods can be called directly, while
 * convertHSPStateToString and the five methods from convertToProviderType through
 * convertLncStateToString are instance methods and need a Util object. Most lookups fall back to a
 * default value for unmatched input, so an unknown code cannot be told apart from the default's
 * own code.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPRanking.HSPRankingScope;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.HSPState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

    /**
     * Copies each element into a new, modifiable ArrayList by boxing it; a null array throws
     * NullPointerException in the for-each loop.
     */
    public static List<Integer> convertArrayToList(int[] array) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i : array) {
            list.add(i);
        }

        return list;
    }

    /**
     * Same boxing copy as the int overload, producing Long elements.
     */
    public static List<Long> convertArrayToList(long[] array) {
        List<Long> list = new ArrayList<Long>();
        for (long i : array) {
            list.add(i);
        }

        return list;
    }

    public static List<String> convertArrayToList(String[] array) {
        // Unlike the primitive overloads, Arrays.asList gives a fixed-size list backed by the
        // array: add or remove throws UnsupportedOperationException, and element writes show up in
        // the array.
        return Arrays.asList(array);
    }

    public static String convertDateToString(Date date) {
        // Stays null when no date is given, so a null date returns null.
        String dateStr = null;

        if(date != null) {
            // The pattern gives year, month, day, 24-hour hour, minute and second with no
            // separators, 14 digits for a four-digit year, in the default time zone; a new
            // formatter is built per call because SimpleDateFormat instances are not thread-safe.
            SimpleDateFormat nomalTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            dateStr = nomalTimeFormat.format(date);
        }

        return dateStr;
    }

    /**
     * Codes are not contiguous and follow the chain below: GOOGLE returns 8 and KAKAO2 returns 22.
     */
    public static int convertLoginTypeToInt(HSPCore.HSPLoginType loginType) {
        if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN)
            return 0;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST)
            return 1;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GSQAURE)
            return 2;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK)
            return 3;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO)
            return 4;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_TOAST)
            return 6;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE)
            return 8;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_NAVER)
            return 9;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_LINE)
            return 11;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_IXRORIO)
            return 12;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_PAYCO)
            return 13;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WEIBO)
            return 15;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP)
            return 16;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL)
            return 17;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2)
            return 22;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WEIXIN)
            return 23;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_TWITTER)
            return 24;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_COMICOJP)
            return 25;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_LINE2)
            return 27;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_BAIDU)
            return 30;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_360)
            return 32;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_XIAOMI)
            return 33;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UC)
            return 34;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_BILIBILI)
            return 35;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FLYME)
            return 36;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_37)
            return 37;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HUAWEI)
            return 38;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OPPO)
            return 39;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WANDOU)
            return 40;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_ANZHI)
            return 41;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OTAKU)
            return 42;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL)
            return 43;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_XINDONG)
            return 44;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_VIVO)
            return 45;
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_ACFUN)
            return 46;

        // Any type not matched above, including null, returns 0, the same code as UNKNOWN.
        return 0;
    }

    /**
     * INIT, ONLINE and OFFLINE give "0", "1" and "2"; any other state, including null, gives "3".
     */
    public String convertHSPStateToString(HSPState state) {
        if (state == HSPState.HSP_STATE_INIT)
            return "0";
        else if (state == HSPState.HSP_STATE_ONLINE)
            return "1";
        else if (state == HSPState.HSP_STATE_OFFLINE)
            return "2";
        else
            return "3";
    }

    public HSPOAuthProvider convertToProviderType(int providerType) {
        // This numbering is separate from convertLoginTypeToInt: 2 here gives FACEBOOK, while that
        // method sends 3 for the FACEBOOK login type, so the two tables cannot be used as
        // inverses.
        switch (providerType) {
            case 2:
                return HSPOAuthProvider.FACEBOOK;
            case 4:
                return HSPOAuthProvider.GOOGLE;
            case 5:
                return HSPOAuthProvider.IXRORIO;
            case 6:
                return HSPOAuthProvider.NAVER;
            case 10:
                return HSPOAuthProvider.IXRORIO_EX;
            case 12:
                return HSPOAuthProvider.POKETROKET;
            case 13:
                return HSPOAuthProvider.NEID;
            case 14:
                return HSPOAuthProvider.GUEST;
            case 15:
                return HSPOAuthProvider.WEIBO;
            case 16:
                return HSPOAuthProvider.HANGAMEJP;
            case 17:
                return HSPOAuthProvider.HANGAMEJP_EMAIL;
            case 20:
                return HSPOAuthProvider.LINE;
            case 21:
                return HSPOAuthProvider.PAYCO;
            case 22:
                return HSPOAuthProvider.KAKAO2;
            case 23:
                return HSPOAuthProvider.WEIXIN;
            case 24:
                return HSPOAuthProvider.TWITTER;
            case 25:
                return HSPOAuthProvider.COMICOJP;
            case 27:
                return HSPOAuthProvider.LINE2;
            case 30:
                return HSPOAuthProvider.BAIDU;
            case 32:
                return HSPOAuthProvider._360;
            case 33:
                return HSPOAuthProvider.MI;
            case 34:
                return HSPOAuthProvider.UC;
            case 35:
                return HSPOAuthProvider.BILIBILI;
            case 36:
                return HSPOAuthProvider.FLYME;
            case 37:
                return HSPOAuthProvider._37;
            case 38:
                return HSPOAuthProvider.HUAWEI;
            case 39:
                return HSPOAuthProvider.OPPO;
            case 40:
                return HSPOAuthProvider.WANDOU;
            case 41:
                return HSPOAuthProvider.ANZHI;
            case 42:
                return HSPOAuthProvider.OTAKU;
            case 43:
                return HSPOAuthProvider.OTAKU_CHANNEL;
            case 44:
                return HSPOAuthProvider.XINDONG;
            case 45:
                return HSPOAuthProvider.VIVO;
            case 46:
                return HSPOAuthProvider.ACFUN;
            default:
                // Codes with no case, such as 0, 1 or 3, return GUEST, the same value as code 14.
                return HSPOAuthProvider.GUEST;
        }
    }

    /**
     * Codes 6 and 8 are not mapped; they and any out-of-range value return IXRORIO, which is also
     * what 0 returns.
     */
    public HSPMappingType convertToMappingType(int mappingType) {
        // Only some codes match convertToProviderType: 2 and 4 give FACEBOOK and GOOGLE in both,
        // but 5 gives NAVER here and 6 does in convertToProviderType.
        switch (mappingType) {
            case 0:
                return HSPMappingType.IXRORIO;
            case 1:
                return HSPMappingType.TOAST;
            case 2:
                return HSPMappingType.FACEBOOK;
            case 3:
                return HSPMappingType.TWITTER;
            case 4:
                return HSPMappingType.GOOGLE;
            case 5:
                return HSPMappingType.NAVER;
            case 7:
                return HSPMappingType.PAYCO;
            case 9:
                return HSPMappingType.KAKAO2;
            case 10:
                return HSPMappingType.WEIXIN;
            case 11:
                return HSPMappingType.WEIBO;
            case 12:
                return HSPMappingType.COMICOJP;
            case 13:
                return HSPMappingType.HANGAMEJP;
            case 14:
                return HSPMappingType.HANGAMEJP_EMAIL;
            case 15:
                return HSPMappingType.LINE2;
            default:
                return HSPMappingType.IXRORIO;
        }
    }

    public HSPWebName convertToLncWebName(int type) {

        // Codes 0 through 13 each select one web name in order.
        switch (type) {
            case 0:
                return HSPWebName.HSP_WEBNAME_PRIVACY_URL;
            case 1:
                return HSPWebName.HSP_WEBNAME_TERMS_URL;
            case 2:
                return HSPWebName.HSP_WEBNAME_SMART_TERMS_URL;
            case 3:
                return HSPWebName.HSP_WEBNAME_DOWNLOAD_URL;
            case 4:
                return HSPWebName.HSP_WEBNAME_SMS_CERT_HELP_URL;
            case 5:
                return HSPWebName.HSP_WEBNAME_FAQ_URL;
            case 6:
                return HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL;
            case 7:
                return HSPWebName.HSP_WEBNAME_MINI_BANNER_URL;
            case 8:
                return HSPWebName.HSP_WEBNAME_WEB_CS_URL;
            case 9:
                return HSPWebName.HSP_WEBNAME_GAME_REDIRECTION;
            case 10:
                return HSPWebName.HSP_WEBNAME_WEBUIBASE;
            case 11:
                return HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL;
            case 12:
                return HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION;
            case 13:
                return HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL;
            default:
                // Any other code gives the same web name as 0.
                return HSPWebName.HSP_WEBNAME_PRIVACY_URL;
        }
    }

    public HSPServerName convertToServerName(int serverName) {
        // Codes 0 through 14 each select one server name in order.
        switch (serverName) {
            case 0: return HSPServerName.HSP_SERVERNAME_NOTICE;
            case 1: return HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP;
            case 2: return HSPServerName.HSP_SERVERNAME_MFS;
            case 3: return HSPServerName.HSP_SERVERNAME_CS;
            case 4: return HSPServerName.HSP_SERVERNAME_IMAGE;
            case 5: return HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE;
            case 6: return HSPServerName.HSP_SERVERNAME_GAME_PLUS;
            case 7: return HSPServerName.HSP_SERVERNAME_STABILITY_BIP;
            case 8: return HSPServerName.HSP_SERVERNAME_SILOS;
            case 9: return HSPServerName.HSP_SERVERNAME_LOGIN;
            case 10: return HSPServerName.HSP_SERVERNAME_GAMESVR;
            case 11: return HSPServerName.HSP_SERVERNAME_NOMAD;
            case 12: return HSPServerName.HSP_SERVERNAME_RTA_BIP;
            case 13: return HSPServerName.HSP_SERVERNAME_PHOTO;
            case 14: return HSPServerName.HSP_SERVERNAME_LCS;
            // Any other code gives the same server name as 0.
            default: return HSPServerName.HSP_SERVERNAME_NOTICE;
        }
    }

    /**
     * The returned codes have gaps, such as 4, 8 and 10, then 20 and 91.
     */
    public String convertLncStateToString(HSPLaunchingState state) {
        if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK)
            return "0";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL)
            return "1";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL)
            return "2";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST)
            return "3";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION)
            return "4";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION)
            return "8";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION)
            return "10";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL)
            return "20";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE)
            return "91";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE)
            return "92";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED)
            return "98";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR)
            return "99";
        else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED)
            return "255";
        else
            return null;
    }

    /**
     * Inverse of convertIntToRankingPeriod for 0 to 3: DAILY becomes 0 and TOTAL becomes 3.
     */
    public static int convertRankingPeriodToInt(HSPRankingPeriod period) {
        if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY)
            return 0;
        else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY)
            return 1;
        else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY)
            return 2;
        else if (period == HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL)
            return 3;
        else
            return 0;
    }

    /**
     * Turns the int code back into a period, so a value from convertRankingPeriodToInt round-trips
     * to the same period.
     */
    public static HSPRankingPeriod convertIntToRankingPeriod(int override) {
        if (override == 0)
            return HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
        else if(override == 1)
            return HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
        else if(override == 2)
            return HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
        else if(override == 3)
            return HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
        else
            return HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;

    }

    /**
     * Turns an int into a scope, not a scope into an int: 0 gives ALL, 1 gives FRIEND, 2 gives
     * GAMEMATE.
     */
    public static HSPRankingScope convertRankingScopeToInt(int type) {
        if (type == 0)
            return HSPRankingScope.HSP_RANKINGSCOPE_ALL;
        else if (type == 1)
            return HSPRankingScope.HSP_RANKINGSCOPE_FRIEND;
        else if (type == 2)
            return HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE;

        // Any other code, including negative ones, also gives ALL, the same result as 0.
        return HSPRankingScope.HSP_RANKINGSCOPE_ALL;
    }

}
