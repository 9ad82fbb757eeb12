package com.cynovio.android.push;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The type of push service.<br/>
 * 푸시 서비스 종류입니다.
 * <br/>
 * This is an internal service type defined in the push service, not related to the type of the push service you
 * actually use.<br/>
 * 실제로 사용하는 푸시 서비스 종류와 관계가 없는, 푸시 서비스의 내부적으로 정의된 서비스 종류입니다.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({PushServiceType.PUSH, PushServiceType.NOTIFICATION_HUB})
public @interface PushServiceType {
	/** Notification Hub service type<br/>Notification Hub 서비스 종류 */
	String NOTIFICATION_HUB = "NOTIFICATION_HUB";
	/** Push service type<br/>푸시 서비스 종류 */
	String PUSH = "PUSH";
}
