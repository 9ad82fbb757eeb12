package com.ixrorio.hsp.core;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * The ServiceDomain util class.
 */
public final class HSPServiceDomain {

    /**
     * ServiceDomain - LINEGAME
     */
    public static final String LINEGAME = "LINEGAME";
    /**
     * ServiceDomain - KAKAOGAME
     */
    public static final String KAKAOGAME = "KAKAOGAME";
    /**
     * ServiceDomain - GBGAME
     */
    public static final String GBGAME = "GBGAME";
    /**
     * ServiceDomain - GLOBALGAME
     */
    public static final String GLOBALGAME = "GLOBALGAME";
    /**
     * ServiceDomain - GLOBALGAME_SG
     */
    public static final String GLOBALGAME_SG = "GLOBALGAME_SG";
    /**
     * ServiceDomain - GLOBALGAME_KR
     */
    public static final String GLOBALGAME_KR = "GLOBALGAME_KR";
    /**
     * ServiceDomain - GLOBALGAME_KR_PR
     */
    public static final String GLOBALGAME_KR_PR = "GLOBALGAME_KR_PR";
    /**
     * ServiceDomain - GLOBALGAME_CN
     */
    public static final String GLOBALGAME_CN = "GLOBALGAME_CN";
    /**
     * ServiceDomain - GLOBALGAME_ROYAL
     */
    public static final String GLOBALGAME_ROYAL = "GLOBALGAME_ROYAL";
    /**
     * ServiceDomain - IXRORIO
     */
    public static final String IXRORIO = "IXRORIO";
    /**
     * ServiceDomain - OBDANO
     */
    public static final String OBDANO = "OBDANO";
    /**
     * ServiceDomain - NEGAME
     */
    public static final String NEGAME = "NEGAME";
    /**
     * ServiceDomain - GREE
     */
    public static final String GREEGAME = "GREEGAME";
    
    /**
     * ServiceDomain - NEIDGAME
     */
    public static final String NEIDGAME = "NEIDGAME";

    /**
     * Check if it is for LineGame or not.
     *
     * @return boolean true if service domain is LineGame
     */
    public static boolean isLineGame() {
        // A prefix match, so any domain starting with "LINEGAME" counts.
        return isServiceDomain(LINEGAME);
    }

    /**
     * Check if it is for KakaoGame or not.
     *
     * @return boolean true if service domain is KakaoGame
     */
    public static boolean isKakaoGame() {
        return isServiceDomain(KAKAOGAME);
    }

    /**
     * Check if it is for GBGame or not.
     *
     * @return boolean true if service domain is GBGame
     */
    public static boolean isGBGame() {
        return isServiceDomain(GBGAME);
    }

    /**
     * Check if it is for IxroRio or not.
     *
     * @return boolean true if service domain is IxroRio
     */
    public static boolean isIxrorio() {
        return isServiceDomain(IXRORIO);
    }

    /**
     * Check if it is for Global or not.
     *
     * @return boolean true if service domain is Global
     */
    public static boolean isGlobalGame() {
        // GLOBALGAME_ROYAL is excluded here and counted by isObdaNo() instead. Every other
        // domain starting with "GLOBALGAME", such as "GLOBALGAME_KR", counts as global.
        return !isExactlyServiceDomain(GLOBALGAME_ROYAL) &&
                isServiceDomain(GLOBALGAME);
    }

    /**
     * Exact match, unlike the prefix-based checks.
     */
    public static boolean isGlobalGameSG() {
        return isExactlyServiceDomain(GLOBALGAME_SG);
    }

    public static boolean isGlobalGameKR() {
        return isExactlyServiceDomain(GLOBALGAME_KR);
    }

    public static boolean isGlobalGameKR_PR() { return  isExactlyServiceDomain(GLOBALGAME_KR_PR); }

    public static boolean isGlobalGameCN() {
        return isExactlyServiceDomain(GLOBALGAME_CN);
    }

    public static boolean isGreeGame() {
        return isServiceDomain(GREEGAME);
    }
    
    public static boolean isNeGame() {
        return isServiceDomain(NEGAME);
    }

    /**
     * Check if it is for Toast or not.
     *
     * @return boolean true if service domain is Toast
     */
    public static boolean isObdaNo() {
        return isServiceDomain(OBDANO) ||
               isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }

    public static boolean isGlobalGameRoyal() {
        return isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }

    /**
     * Read from LncInfoManager on every call, so results follow any change of domain.
     */
    public static String getServiceDomain() {
        return LncInfoManager.getServiceDomain();
    }

    /**
     * Check if it is Idp login or not.
     *
     * @return boolean true if login Idp is selected
     */
    public static boolean isIdpLogin(String idp) {
        // Case-sensitive comparison against the configured login IdP.
        return HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals(idp);
    }

    /**
     * A null or empty domain makes every domain check return false.
     */
    private static boolean isServiceDomain(String service) {
        String serviced = getServiceDomain();
        if (TextUtils.isEmpty(serviced)) {
            return false;
        }
        // Example: "OBDANO_X" satisfies isObdaNo(), but isGlobalGameCN() needs exactly
        // "GLOBALGAME_CN".
        return serviced.startsWith(service);
    }

    private static boolean isExactlyServiceDomain(String exactlyService) {
        String serviced = getServiceDomain();
        if (TextUtils.isEmpty(serviced)) {
            return false;
        }
        return serviced.equals(exactlyService);
    }

    public static final class HSPServiceDomainPermission {

        /**
         * Check if it support hsp reset account or not.
         *
         * @return boolean true if service domain support hsp reset account
         */
        public static boolean supportResetAccount() {
            if (HSPServiceDomain.isIxrorio()) {
                return true;
            }
            return false;
        }

        /**
         * Check if it support hsp mapping or not.
         *
         * @return boolean true if service domain support hsp mapping
         */
        public static boolean supportMapping() {
            // True for every domain except KakaoGame, including an empty domain.
            if (HSPServiceDomain.isKakaoGame()) {
                return false;
            }
            return true;
        }

        /**
         * Check if it support hsp remapping or not.
         *
         * @return boolean true if service domain support hsp remapping
         */
        public static boolean supportRemapping() {
            // Through isObdaNo(), this also includes the exact GLOBALGAME_ROYAL domain.
            if (HSPServiceDomain.isObdaNo()) {
                return true;
            }
            if (HSPServiceDomain.isKakaoGame()) {
                return true;
            }
            return false;
        }

        /**
         * Check if it support hsp Change Guest Member No or not.
         *
         * @return boolean true if service domain support hsp Change Guest Member No
         */
        public static boolean supportChangeGuestMemberNo() {
            if (HSPServiceDomain.isIxrorio()) {
                return true;
            }
            return false;
        }

        /**
         * use ixrorio profile image
         */
        public static boolean useIxrorioProfileImage() {
            // Both checks are prefix matches, so "GBGAME"-prefixed domains qualify.
            if (HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame()) {
                return true;
            }
            return false;
        }

        /**
         * support edit profile
         */
        public static boolean editProfile() {
            if (HSPServiceDomain.isLineGame()) {
                return false;
            }
            if (HSPServiceDomain.isKakaoGame()) {
                return false;
            }
            return true;
        }

        /**
         * support read contact
         */
        public static boolean readContacts() {
            if (HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame()) {
                return true;
            }
            return false;
        }

        /**
         * support edit social
         */
        public static boolean editSocial() {
            if (HSPServiceDomain.isLineGame()) {
                return false;
            }
            if (HSPServiceDomain.isKakaoGame()) {
                return false;
            }
            return true;
        }

        /**
         * send nelo bi log
         */
        public static boolean sendNeloBi() {
            if (HSPServiceDomain.isLineGame()) {
                return true;
            }
            return false;
        }

        public static boolean loginType(){
            // True only for the exact GLOBALGAME_SG domain, not for other "GLOBALGAME" variants.
            if(HSPServiceDomain.isGlobalGameSG()){
                return true;
            }
            return false;
        }
    }
}
