package com.cynovio.android.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.util.Reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link IapService} 객체를 생성하는 팩토리 클래스
 *
 * @see IapService
 */
public class IapServices {

    /**
     * Every store implementation class must declare a static method with this name taking an
     * IapConfiguration, because it is looked up by reflection.
     */
    private static final String NEW_SERVICE_METHOD = "newService";

    /**
     * {@link IapService} 객체를 생성합니다.<br>
     * {@link IapConfiguration} 에 정의된 스토어 코드에 맞는 {@link IapService} 객체를 생성합니다.
     *
     * @param configuration In-App 라이브러리 생성 파라미터 {@link IapConfiguration}
     * @return 라이브러리 {@link IapService} 객체
     * @throws NullPointerException     if {@code configuration} is null.
     * @throws IllegalArgumentException if the store code is not supported.
     * @see IapService
     * @see IapConfiguration
     */
    @NonNull
    public static <T extends IapService> T newService(@NonNull IapConfiguration configuration) {
        // Stays null for unknown store codes, which makes the lookup below get skipped and ends in
        // IllegalArgumentException.
        String className = null;
        String storeCode = configuration.getStoreCode();

        // Matching ignores case, so "gg" and "GG" pick the same class. A null store code matches
        // nothing and ends in the exception below.
        if ("GG".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.google.GoogleIapService";
        } else if ("ONESTORE".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.onestore.OneStoreIapService";
        } else if ("GALAXY".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.galaxy.GalaxyIapService";
        } else if ("AMAZON".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.amazon.AmazonIapService";
        } else if ("HUAWEI".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.huawei.HuaweiIapService";
        } else if ("MYCARD".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.mycard.MyCardIapService";
        }

        // Store classes are loaded by name, so a store module left out of the build is found only
        // at runtime.
        if (!TextUtils.isEmpty(className)) {
            try {
                Method method = Reflect.getMethod(className, NEW_SERVICE_METHOD, IapConfiguration.class);

                // The cast is unchecked: if the caller's T doesn't match the class actually built,
                // ClassCastException appears at the caller's assignment, not here.
                @SuppressWarnings("unchecked")
                T service = (T) Reflect.invokeStatic(method, configuration);

                return service;
            } catch (ClassNotFoundException e) {
                // Reflection failures are only printed and fall through to the exception below, so
                // a supported code whose module is absent is reported as an unsupported store
                // code.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Reached for unknown codes and for every reflection failure above; the message quotes the
        // code as given, e.g. "\"null\" is not supported store code." when none is set.
        throw new IllegalArgumentException("\"" + storeCode + "\" is not supported store code.");
    }
}
