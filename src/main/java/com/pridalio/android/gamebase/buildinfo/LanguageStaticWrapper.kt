package com.pridalio.android.gamebase.buildinfo

import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.base.log.Logger

/**
 * 게임 클라이언트에서 사용하는 언어 설정을 관리하는 static wrapper class 입니다.
 */
class LanguageStaticWrapper {
    /**
     * Both accessors test isInitialized on every access before touching the language object.
     */
    companion object {
        /**
         * 게임 클라이언트에서 사용하는 언어 설정값입니다.
         */
        @JvmStatic
        var languageCode: String?
            /**
             * 게임 클라이언트에서 사용하는 언어 설정값을 가져옵니다.
             *
             * @return 현재 설정된 표시 언어 코드. Gamebase 가 초기화되지 않았으면 null
             */
            get() =
                if (!GamebaseCore.getInstance2().isInitialized) {
                    Logger.w(
                        "GamebaseCoreLanguageStaticWrapper",
                        "Gamebase is not initialized. Please initialize Gamebase first.",
                    )
                    // Before initialization the getter returns null, so null is no proof that no
                    // language is set.
                    null
                } else {
                    GamebaseCore.getInstance2().language.displayLanguageCode
                }

            /**
             * 게임 클라이언트에서 사용하는 언어를 설정합니다.
             * null 이면 설정하지 않고 경고 로그를 남깁니다.
             *
             * @param displayLanguageCode 설정할 표시 언어 코드
             */
            set(displayLanguageCode) =
                if (!GamebaseCore.getInstance2().isInitialized) {
                    // Before initialization the value is dropped after the warning and is not
                    // applied later.
                    Logger.w(
                        "GamebaseCoreLanguageStaticWrapper",
                        "Gamebase is not initialized. Please initialize Gamebase first.",
                    )
                } else {
                    // A null code is skipped with a warning, so the property cannot be used to
                    // clear the language.
                    if (null != displayLanguageCode) {
                        GamebaseCore.getInstance2().language.displayLanguageCode = displayLanguageCode
                    } else {
                        Logger.w(
                            "GamebaseCoreLanguageStaticWrapper",
                            "setDisplayLanguageCode() : displayLanguageCode should not be null.",
                        )
                    }
                }
    }
}
