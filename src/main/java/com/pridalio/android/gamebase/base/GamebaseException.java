package com.pridalio.android.gamebase.base;

import android.util.Log;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.ErrorJson;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.util2.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error type that carries a domain, a numeric code, an optional cause, a string-keyed extras map
 * and a tracking id, and round-trips through JSON via toJson and from.
 */
public class GamebaseException extends RuntimeException {
	static final long serialVersionUID = 1L;

	/**
	 * 에러 domain
	 */
	protected final String mDomain;

	/**
	 * 에러 code
	 */
	protected final int mCode;

	/**
	 * 에러 추적을 위해 추가적으로 저장하는 값을 관리합니다.
	 */
	protected Map<String, Object> mExtras;

	// 예외에 대한 추적 정보이며, 기본값은 '-'를 제거한 랜덤 UUID이다.
	private String mExceptionId = Utility.randomUuid().replace("-", "");

	private static final String JSON_KEY_DOMAIN = "domain";
	private static final String JSON_KEY_CODE = "code";
	private static final String JSON_KEY_MESSAGE = "message";
	private static final String JSON_KEY_EXCEPTION_ID = "exceptionId";
	private static final String JSON_KEY_ERROR = "error";
	private static final String JSON_KEY_EXTRAS = "extras";
	private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

	private static final String TAG = "GamebaseException";

	/**
	 * 생성자
	 *
	 * @param domain 에러 domain
	 * @param code 에러 코드
	 * @param message 에러 메시지
	 */
	public GamebaseException(String domain, int code, String message) {
		super(message);
		mDomain = domain;
		mCode = code;
	}

	/**
	 * 생성자
	 *
	 * @param domain 에러 domain
	 * @param code 에러 코드
	 * @param throwable 에러 메시지를 가져올 Throwable
	 */
	public GamebaseException(String domain, int code, Throwable throwable) {
		super(throwable);
		mDomain = domain;
		mCode = code;
	}

	/**
	 * 생성자
	 *
	 * @param domain 에러 domain
	 * @param code 에러 코드
	 * @param message 에러 메시지
	 * @param params message의 포맷될 때 들어갈 파라미터
	 */
	public GamebaseException(String domain, int code, String message, Object... params) {
		// The message is used as a format string, so a literal '%' in it must be escaped or
		// String.format throws before the exception is built.
		this(domain, code, String.format(message, params));
	}

	/**
	 * 생성자
	 *
	 * @param domain 에러 domain
	 * @param code 에러 code
	 * @param message 에러 stack trace에 기록될 메시지
	 * @param throwable 에러의 cause가 될 Throwable
	 *
	 */
	public GamebaseException(String domain, int code, String message, Throwable throwable) {
		super(message, throwable);
		mDomain = domain;
		mCode = code;
	}

	/**
	 * Json string형태의 GamebaseException을 다시 Object로 변환하는 static factory method.
	 * 변환에 실패하면 null을 반환합니다.
	 *
	 * @param jsonString json string 형태의 GamebaseException
	 * @return json string을 기반으로 복원된 GamebaseException
	 */
	public static GamebaseException from(String jsonString) {
		if (jsonString == null) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			GamebaseException exception = null;
			// Placeholders make a missing key visible in the restored exception instead of leaving
			// null; a missing code becomes -1.
			String domain = "'domain' is not exist in json string";
			int code = -1;
			String message = "'message' is not exist in json string";

			if (jsonObject.has(JSON_KEY_ERROR)) {
				JSONObject errorJson = jsonObject.getJSONObject(JSON_KEY_ERROR);
				// A nested error that cannot be restored yields null here, and the outer exception
				// is then built without a cause.
				exception = GamebaseException.from(errorJson.toString());
			}
			if (jsonObject.has(JSON_KEY_DOMAIN)) {
				domain = jsonObject.getString(JSON_KEY_DOMAIN);
			}
			if (jsonObject.has(JSON_KEY_CODE)) {
				code = jsonObject.getInt(JSON_KEY_CODE);
			}
			if (jsonObject.has(JSON_KEY_MESSAGE)) {
				message = jsonObject.getString(JSON_KEY_MESSAGE);
			}

			if (exception != null) {
				exception = new GamebaseException(domain, code, message, exception);
			} else {
				exception = new GamebaseException(domain, code, message);
			}
			if (jsonObject.has(JSON_KEY_EXCEPTION_ID)) {
				exception.setExceptionId(jsonObject.getString(JSON_KEY_EXCEPTION_ID));
			}
			if (jsonObject.has(JSON_KEY_EXTRAS)) {
				exception.putExtras(JsonUtil.toMap(jsonObject.getJSONObject(JSON_KEY_EXTRAS)));
			}
			if (jsonObject.has(JSON_KEY_TRANSACTION_ID)) {
				// transactionId is written at the top level by toJson, so it is read back into
				// extras here to keep the round trip symmetric.
				exception.putExtra(JSON_KEY_TRANSACTION_ID, jsonObject.getString(JSON_KEY_TRANSACTION_ID));
			}

			return exception;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 자신의 cause가 자기 자신인 경우를 점검하고 싶을 때 이 함수를 사용합니다.
	 *
	 * @return 자신의 cause가 자기 자신인 경우, true. 아닌 경우, false.
	 */
	private boolean isCauseIsMe() {
		if (getCause() == this) {
			return true;
		}
		return false;
	}

	/**
	 * 에러 code를 반환합니다.
	 */
	public int getCode() {
		return mCode;
	}

	/**
	 * Cause의 code값을 가져옵니다. cause가 GamebaseException이 아닌경우 0을 반환합니다.
	 *
	 * @return Cause가 {@link GamebaseException}인 경우, 해당 코드값. 그 이외의 경우 0을 반환합니다.
	 */
	public int getDetailCode() {
		Throwable throwable = getCause();

		if ((throwable instanceof GamebaseException) == false) {
			return 0;
		}

		if (isCauseIsMe()) {
			return 0;
		}

		GamebaseException cause = (GamebaseException) throwable;
		return cause.getCode();
	}

	/**
	 * Cause의 domain값을 가져옵니다. cause가 GamebaseException이 아닌 경우 null을 반환합니다.
	 *
	 * @return Cause가 {@link GamebaseException}인 경우, 해당 domain 값. 그 이외의 경우 null을 반환합니다.
	 */
	public String getDetailDomain() {
		Throwable throwable = getCause();

		if ((throwable instanceof GamebaseException) == false) {
			return null;
		}

		if (isCauseIsMe()) {
			return null;
		}

		GamebaseException cause = (GamebaseException) throwable;
		return cause.getDomain();
	}

	/**
	 * Cause의 에러 메시지를 반환합니다. cause가 없으면 null을 반환합니다.
	 */
	public String getDetailMessage() {
		Throwable throwable = getCause();
		return throwable != null ? throwable.getMessage() : null;
	}

	/**
	 * 에러 domain을 반환합니다.
	 */
	public String getDomain() {
		return mDomain;
	}

	/**
	 * 예외(에러 추적) ID를 반환합니다.
	 */
	public String getExceptionId() {
		return mExceptionId;
	}

	/**
	 * 에러 추적을 위해 저장된 값을 반환합니다.
	 *
	 * @param key 추가 사용자 정의 항목의 key
	 * @return key에 해당하는 사용자 정의 항목을 반환합니다.
	 */
	public Object getExtra(String key) {
		if (mExtras == null) {
			return null;
		}
		return mExtras.get(key);
	}

	/**
	 * 에러 추적을 위해 저장된 값을 string 타입으로 반환합니다. key에 대한 문자열 값이 없을 경우 빈 문자열을 반환합니다.
	 *
	 * @param key 추가 사용자 정의 항목의 key
	 * @return key에 해당하는 사용자 정의 문자열 항목을 반환합니다.
	 */
	public String getExtraString(String key) {
		String result = "";

		if (mExtras == null) {
			return result;
		}

		try {
			// A non-String value makes the cast throw ClassCastException, which falls to the catch
			// and yields "".
			String obj = (String) mExtras.get(key);

			if (obj != null) {
				result = obj;
			}
		} catch (Exception e) {
			// 문자열이 아닌 값은 무시하고 빈 문자열을 반환한다.
		}

		return result;
	}

	/**
	 * 에러 추적을 위해 추가 정보를 저장합니다.
	 *
	 * @param key 추가 사용자 정의 항목의 key
	 * @param value 추가 사용자 정의 항목의 value
	 */
	public void putExtra(String key, Object value) {
		// Extras are allocated lazily, so every reader must handle a null map.
		if (mExtras == null) {
			mExtras = new HashMap<String, Object>();
		}
		mExtras.put(key, value);
	}

	/**
	 * 에러 추적을 위해 추가 정보를 저장합니다.
	 *
	 * @param extras 추가 사용자 정의 항목의 map
	 */
	public void putExtras(Map<String, ?> extras) {
		if (mExtras == null) {
			mExtras = new HashMap<String, Object>();
		}
		// A null argument throws NullPointerException from putAll; existing keys are overwritten.
		mExtras.putAll(extras);
	}

	/**
	 * 예외(에러 추적) ID를 설정합니다.
	 *
	 * <pre>
	 * {@link #from(String)}에서 복원 시 JSON string에서
	 * 가져온 {@link #mExceptionId}를 쓸 수 있도록 한다.
	 * 빈 값은 무시한다.
	 * </pre>
	 *
	 * @param exceptionId 예외(에러 추적) ID
	 */
	public void setExceptionId(String exceptionId) {
		if (StringUtils.isEmpty(exceptionId) == false) {
			mExceptionId = exceptionId;
		}
	}

	/***
	 * JSON 형태로 변환한 GamebaseException을 반환합니다.
	 * 이 때, 변환되는 포멧은 아래와 같습니다.
	 *
	 * GamebaseException
	 * <ul>
	 * <li>{@link #JSON_KEY_DOMAIN}:Domain</li>
	 * <li>{@link #JSON_KEY_CODE}:Error code</li>
	 * <li>{@link #JSON_KEY_MESSAGE}:Error message</li>
	 * <li>{@link #JSON_KEY_EXCEPTION_ID}:Exception id</li>
	 * <li>{@link #JSON_KEY_EXTRAS}:Extras info</li>
	 * <li>{@link #JSON_KEY_ERROR}:Throwable info</li>
	 * </ul>
	 *
	 * @return The JSON object of exception Info
	 */
	public JSONObject toJson() {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(JSON_KEY_DOMAIN, getDomain());
			jsonObject.put(JSON_KEY_CODE, getCode());
			jsonObject.put(JSON_KEY_MESSAGE, getMessage());
			jsonObject.put(JSON_KEY_EXCEPTION_ID, getExceptionId());

			if (mExtras != null && mExtras.isEmpty() == false) {
				JSONObject jsonExtra = new JSONObject();
				boolean hasExtra = false;
				for (String key : mExtras.keySet()) {
					// transactionId is matched case-insensitively and lifted out of "extras" to
					// the top level under its stored spelling; the extras object is written only
					// if some other key remains.
					if (key.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
						jsonObject.put(key, mExtras.get(key));
						continue;
					}
					hasExtra = true;
					jsonExtra.put(key, mExtras.get(key));
				}
				if (hasExtra) {
					jsonObject.put(JSON_KEY_EXTRAS, jsonExtra);
				}
			}

			Throwable cause = getCause();
			if (cause == null) {
				return jsonObject;
			}

			if (isCauseIsMe()) {
				return jsonObject;
			}

			// The cause is serialized in the nested form that from reads back through the "error"
			// key.
			jsonObject.put(JSON_KEY_ERROR, ErrorJson.toJson2(cause));
		} catch (Exception e) {
			// Any failure is logged and the partly filled object is still returned, so toJson
			// never throws.
			Logger.e(TAG, Log.getStackTraceString(e));
		}

		return jsonObject;
	}

	/***
	 * JSON String 형태로 변환한 GamebaseException을 반환합니다.
	 * 이 때, 변환되는 포멧관한 정보는 {@link #toJson()}를 참고하시기 바랍니다.
	 *
	 * @return The JSON string of exception Info
	 */
	public String toJsonString() {
		return toJson().toString();
	}

	/**
	 * 에러 정보가 들어있는 json 오브젝트를 들여쓰기 2칸의 pretty string으로 변환한다.
	 * 변환에 실패하면 null을 반환한다.
	 *
	 * @return pretty string으로 변환된 json string
	 */
	public String toPrettyJsonString() {
		String result = null;
		try {
			result = toJson().toString(2);
		} catch (JSONException e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * {@link #toJsonString()}과 같은 값을 반환합니다.
	 */
	@Override
	public String toString() {
		// Exception output and logs therefore show the full JSON, not the usual
		// class-name-and-message form.
		return this.toJsonString();
	}
}
