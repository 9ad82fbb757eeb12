package com.ixrorio.hsp.core;

/**
 * HSPModule is defined the part of HSPCore internal modules.
 */
public final class HSPModule {

    /**
     * The CORE module of HSP.
     */
    public static final String CORE = "HSPCore";

    /**
     * The CORE IXRORIO module.
     */
    public static final String CORE_IXRORIO = "HSPCore_Ixrorio";

    public static final String CORE_LINEGAME = "HSPCore_Linegame";

    public static final String CORE_KAKAOGAME = "HSPCore_Kakaogame";

    /**
     * The CORE GLOBAL UI module.
     */
    public static final String VIEW_GLOBAL = "HSPView_Global";

    /**
     * The CORE JP UI module supports localized UI for Japanese.
     */
    public static final String VIEW_JP = "HSPView_JP";

    /**
     * The PAYMENT module.
     */
    public static final String PAYMENT = "HSPPayment";

    /**
     * The PROMOTION module supports CGP system of HSP.
     */
    public static final String PROMOTION = "HSPPromotion";

    /**
     * The ITEMDELIVERY module supports Item delivery system of HSP.
     */
    public static final String ITEM_DELIVERY = "HSPItemDelivery";

    /**
     * The COIN module supports Coin system of HSP.
     */
    public static final String COIN = "HSPCoin";

    /**
     * The SnS module supports SnS system of HSP.
     */
    public static final String SNS = "HSPSns";

    /**
     * Check whether the module is already existed in classpath.
     * @param moduleName the name of module. See {@link HSPModule}
     * @return true the existence of module is true
     */
    public static boolean isExistModule(String moduleName) {
        // Names match case-insensitively, and an unknown name returns false. A module counts as
        // present when its marker class can be loaded.
        if (CORE.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.HSPCore");
        }
        if (CORE_IXRORIO.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.auth.login.ixrorio.IxrorioLoginService");
        }
        if (CORE_LINEGAME.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.line.HSPLine");
        }
        if (CORE_KAKAOGAME.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.kakao.HSPKakao");
        }
        if (VIEW_GLOBAL.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.ui.view.GlobalViewInitializer");
        }
        if (VIEW_JP.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.ui.view.jp.JpViewInitializer");
        }
        if (PAYMENT.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.payment.HSPPayment");
        }
        if (PROMOTION.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.cgp.HSPCGP");
        }
        if (ITEM_DELIVERY.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.itemdelivery.HSPItemDelivery");
        }
        if (COIN.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.coin.HSPCoin");
        }
        if (SNS.equalsIgnoreCase(moduleName)) {
            return checkModuleClass("com.ixrorio.hsp.HSPSns");
        }
        return false;
    }

    /**
     * Get the version of module.
     * @param moduleName the name of module. See {@link HSPModule}
     * @return version of the module
     */
    public static String getModuleVersion(String moduleName) {
        // Looked up through HSPVersion, independent of whether isExistModule finds the module.
        return HSPVersion.getVersion(moduleName);
    }

    /**
     * Class.forName also runs the class's static initializer. Only Exceptions map to false; an
     * Error thrown while loading propagates to the caller.
     */
    private static boolean checkModuleClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
