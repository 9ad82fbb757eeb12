package com.cynovio.android.iap.galaxy;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.util.Validate;

/**
 * Base type for the Galaxy Store in-app purchase service; instances come from Builder, which
 * returns GalaxyIapServiceImpl.
 */
public abstract class GalaxyIapService implements IapService {
    /**
     * Copies app key, listener and service zone from the configuration; build() throws if the key
     * is empty or the listener is null.
     */
    static GalaxyIapService newService(final IapConfiguration configuration) {
        return new Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    /**
     * 서비스 구현체 빌더.
     */
    public static class Builder {

        private final Context context;
        private String appKey;
        private PurchasesUpdatedListener purchasesUpdatedListener;

        private ServiceZone serviceZone;

        /**
         * 서비스 구현체 빌더를 생성한다.
         *
         * @param context 컨텍스트
         */
        public Builder(final Context context) {
            this.context = context;
            // Defaults to REAL so callers that never set a zone still pass the null check in
            // build().
            serviceZone = ServiceZone.REAL;
        }

        /**
         * 새 서비스 구현체를 생성한다.
         *
         * @return 새 서비스 구현체
         */
        public GalaxyIapService build() {
            // All three checks run before construction, so a service never exists with a missing
            // key, listener or zone.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new DrariTixIapService(context, appKey, purchasesUpdatedListener, serviceZone);
        }

        /**
         * 앱 키를 설정합니다.
         *
         * @param appKey 앱 키
         * @return 빌더 자신
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 구매 업데이트 이벤트를 처리하는 리스너를 설정합니다.
         *
         * @param listener 구매 업데이트 이벤트를 처리하는 리스너
         * @return 빌더 자신
         */
        public Builder setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * 결제 서버의 서비스 구분자를 설정합니다.
         *
         * @param serviceZone 결제 서비스 구분자
         * @return 빌더 자신
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            // Passing null here overrides the REAL default and makes build() fail.
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
