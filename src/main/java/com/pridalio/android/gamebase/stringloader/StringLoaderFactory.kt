package com.pridalio.android.gamebase.stringloader

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringLoader

/**
 * [LocalizedStringLoader] 인스턴스를 생성하는 팩토리 클래스입니다.
 *
 * [GamebaseStringSourceType]에 따라 적절한 로더를 생성합니다.
 */
class StringLoaderFactory {
    companion object {
        /**
         * 소스 타입에 따라 로더를 생성합니다.
         *
         * @param gamebaseStringSourceType 문자열 소스 타입
         * @return 해당 타입에 맞는 [LocalizedStringLoader] 인스턴스
         */
        fun createLoader(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringLoader =
                when (gamebaseStringSourceType) {
                    // FILE reads from res/raw and ASSET reads from assets. Both of these, and
                    // NETWORK, get a new instance on each call, while RAW shares one object.
                    GamebaseStringSourceType.FILE -> RawFileStringLoader()
                    GamebaseStringSourceType.ASSET -> AssetStringLoader()
                    GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                    GamebaseStringSourceType.RAW -> RawStringLoader
                }

        /**
         * [Pair] 형태의 소스 정보로부터 로더를 생성합니다.
         *
         * @param gamebaseStringSourcePair 소스 타입과 값의 [Pair]
         * @return 해당 타입에 맞는 [LocalizedStringLoader] 인스턴스
         */
        fun createLoaderFromPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringLoader {
            // Only the type is used here; the pair's string value is ignored and stays the
            // caller's target.
            return StringLoaderFactory.createLoader(gamebaseStringSourcePair.first)
        }

        // The same factories under the names their callers use.
        @JvmStatic
        fun create(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringLoader =
            createLoader(gamebaseStringSourceType)

        @JvmStatic
        fun create(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringLoader =
            createLoaderFromPair(gamebaseStringSourcePair)

        @JvmStatic
        fun getLoader(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringLoader =
            createLoader(gamebaseStringSourceType)
    }
}
