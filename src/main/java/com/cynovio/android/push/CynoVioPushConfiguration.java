package com.cynovio.android.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;

/**
 * The configuration information of the Push service.<br/>
 * 푸시 서비스의 구성 정보입니다.
 */
public class CynoVioPushConfiguration {
	/**
	 * All fields are final and set once from the builder, so a configuration cannot change after
	 * build.
	 */
	private final Context context;
	private final String appKey;
	private final String serviceType;
	private final ServiceZone serviceZone;
	private final String country;
	private final String language;

	private CynoVioPushConfiguration(@NonNull CynoVioPushConfiguration.Builder builder) {
		this.context = builder.context;
		this.appKey = builder.appKey;
		this.serviceType = builder.serviceType;
		this.serviceZone = builder.serviceZone;
		this.country = builder.country;
		this.language = builder.language;
	}

	/**
	 * Creates a new builder object.<br/>
	 * 새 빌더 객체를 생성합니다.
	 *
	 * @param context Context<br/>컨텍스트 인스턴스
	 * @param appKey  App-key issued by the NHN Cloud.<br/>NHN Cloud에서 발급받은 App-key
	 * @return builder
	 */
	@NonNull
	public static Builder newBuilder(@NonNull Context context, @NonNull String appKey) {
		return new Builder(context, appKey);
	}

	/**
	 * Returns the aApp-key issued by the NHN Cloud.<br/>
	 * NHN Cloud 에서 발급받은 App-key 를 반환합니다.
	 *
	 * @return App-key issued by the NHN Cloud.<br/>NHN Cloud 에서 발급받은 App-key
	 */
	@NonNull
	public String getAppKey() {
		return appKey;
	}

	/**
	 * Gets the context.<br/>
	 * 컨텍스트를 가져옵니다.
	 *
	 * @return Context<br/>컨텍스트 인스턴스
	 */
	@NonNull
	public Context getContext() {
		return context;
	}

	/**
	 * Returns the ISO country code.<br/>
	 * ISO 국가 코드를 반환합니다.
	 *
	 * @return ISO country code<br/>ISO 국가 코드
	 */
	@NonNull
	public String getCountry() {
		return country;
	}

	/**
	 * Returns the language.<br/>
	 * 언어를 반환합니다.
	 *
	 * @return Language<br/>언어
	 */
	@NonNull
	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the service type.<br/>
	 * 서비스 종류 코드를 반환합니다.<br/>
	 * <br/>
	 * This is an internal service type defined in the push service, not related to the type of the push service you
	 * actually use.<br/>
	 * 실제로 사용하는 푸시 서비스 종류와 관계가 없는, 푸시 서비스의 내부에서 정의된 서비스 종류 코드입니다.
	 *
	 * @return Service type code<br/>서비스 종류 코드
	 */
	@NonNull
	@PushServiceType
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * Returns the service zone.<br/>
	 * 서비스 존을 반환합니다.
	 *
	 * @return Service zone<br/>서비스 존
	 */
	@NonNull
	public ServiceZone getServiceZone() {
		return serviceZone;
	}

	/**
	 * Handles the builder object for creating an instance of {@link CynoVioPushConfiguration}.<br/>
	 * {@link CynoVioPushConfiguration} 인스턴스를 생성하기 위한 빌더 객체를 다루는 클래스입니다.
	 */
	public static class Builder {
		private final Context context;
		private final String appKey;
		/**
		 * The default service type is PUSH. Setting it to null later makes initialize reject the
		 * configuration.
		 */
		private String serviceType = PushServiceType.PUSH;
		private ServiceZone serviceZone;
		private String country;
		private String language;

		/**
		 * @param context Context<br/>컨텍스트 인스턴스
		 * @param appKey  App-key issued by the NHN Cloud.<br/>NHN Cloud에서 발급받은 App-key
		 */
		public Builder(@NonNull Context context, @NonNull String appKey) {
			this.context = context;
			this.appKey = appKey;
			// The default zone is REAL.
			this.serviceZone = ServiceZone.REAL;
		}

		/**
		 * Builds an instance of {@link CynoVioPushConfiguration} with the defined in the builder.<br/>
		 * 빌더로 정의한 설정 정보로서 {@link CynoVioPushConfiguration} 인스턴스를 생성합니다.
		 *
		 * @return An instance of {@link CynoVioPushConfiguration}.<br/>{@link CynoVioPushConfiguration} 인스턴스
		 */
		@NonNull
		public CynoVioPushConfiguration build() {
			// Fallback order for the country is explicit value, then the SIM country ISO, then the
			// locale country. An empty string counts as unset at each step.
			if (TextUtils.isEmpty(country)) {
				// Set the ISO country code using the SIM information.
				// SIM 정보로 부터 ISO 국가 코드를 설정합니다.
				country = TelephonyInfo.getSimCountryIso(context);
			}

			if (TextUtils.isEmpty(country)) {
				// If there is unavailable SIM, obtain a default ISO country code from Locale.
				// SIM 을 사용할 수 없는 경우, Locale 에서 기본 ISO 국가 코드를 수집합니다.
				country = LocaleUtil.getCountry();
			}

			// An explicit language always wins over the locale language.
			if (TextUtils.isEmpty(language)) {
				// Set the ISO language code using the device information.
				// 단말 정보로 부터 ISO 언어 코드를 설정합니다.
				language = LocaleUtil.getLanguage();
			}

			// build never validates the app key or service type. Those are checked later by
			// initialize and newInstance.
			return new CynoVioPushConfiguration(this);
		}

		/**
		 * Set the ISO country code which the application will use.<br/>
		 * 애플리케이션에서 사용하게될 ISO 국가 코드를 설정합니다.
		 *
		 * @param country The ISO country code.<br/>ISO 국가 코드
		 * @return builder
		 */
		@NonNull
		public Builder setCountry(@Nullable String country) {
			this.country = country;
			return this;
		}

		/**
		 * Set the language which the application will use.<br/>
		 * 애플리케이션에서 사용하게될 언어를 설정합니다.
		 *
		 * @param language Language<br/>언어
		 * @return builder
		 */
		@NonNull
		public Builder setLanguage(@Nullable String language) {
			this.language = language;
			return this;
		}

		/**
		 * Set the service type code.<br/>
		 * 서비스 종류 코드를 설정합니다.<br/>
		 * <br/>
		 * This is an internal service type defined in the push service, not related to the type of the push service you
		 * actually use.<br/>
		 * 실제로 사용하는 푸시 서비스 종류와 관계가 없는, 푸시 서비스의 내부적으로 정의된 서비스 종류 코드입니다.
		 *
		 * @param serviceType Service type code<br/>서비스 종류 코드
		 * @return builder
		 */
		@NonNull
		public Builder setServiceType(@Nullable @PushServiceType String serviceType) {
			this.serviceType = serviceType;
			return this;
		}

		/**
		 * Set the service zone which the API will use.<br/>
		 * API 에서 사용할 서비스 존을 설정합니다.
		 *
		 * @param serviceZone Service Zone<br/>서비스 존
		 * @return builder
		 */
		@NonNull
		public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
			// Passing null here makes initialize reject the configuration.
			this.serviceZone = serviceZone;
			return this;
		}
	}
}
