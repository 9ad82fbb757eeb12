package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.server.HSPResultService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * HSP 에러 정보를 가지고 있는 Class
 */
public final class HSPResult {
	/**
	 * Log tag for requestResultPageURL.
	 */
	private static final String TAG = "HSPResult";
	/**
	 * The domain is fixed at creation. Code, detail code and detail can still change through the
	 * setters.
	 */
	private final String mDomain;
	private int mCode = 0;
	private int mDetailCode = 0;
	private String mDetail = null;
	
	/**
	 * The detail code is always 0 through this constructor, which is what toString prints as "0".
	 */
	private HSPResult(String domain, int code, String detail) {
		mDomain = domain;
		mCode = code;
		mDetail = detail;
		mDetailCode = 0;
	}
	
	private HSPResult(String domain, int code, int detailCode, String detail) {
		mDomain = domain;
		mCode = code;
		mDetail = detail;
		mDetailCode = detailCode;
	}
	
	/**
	 * HSPResult를 반환하기 위한 static methods.
	 * HSPResult 객체를 직접 생성하지 않고, 본 static methods를 활용해야 한다. 호출할 때마다 새 instance를 반환한다.
	 */
	public static HSPResult getSuccessResult(String domain) {
		// Success means code 0 and a null detail, so toString prints no Detail part.
		return getResult(domain, 0, null);
	}
	public static HSPResult getResult(String domain, int code) {
		// No detail text and a detail code of 0.
		return getResult(domain, code, null);
	}
	public static HSPResult getResult(String domain, int code, int detailCode) {
		// A null detail leaves the Detail part out of toString.
		return getResult(domain, code, detailCode, null);
	}
	public static HSPResult getResult(String domain, int code, String detail) {
		// Every call returns a new instance, so the setters on one result never affect another.
		return new HSPResult(domain, code, detail);
	}
	public static HSPResult getResult(String domain, int code, int detailCode, String detail) {
		return new HSPResult(domain, code, detailCode, detail);
	}
	
	public String getDomain() {
		return mDomain;
	}
	
	public int getCode() {
		return mCode;
	}
	
	public int getDetailCode() {
		return mDetailCode;
	}

	public String getDetail() {
		return mDetail;
	}
	
	/**
	 * Changing the code after creation also changes what isSuccess() reports and which code
	 * requestResultPageURL sends.
	 */
	public void setCode(int code) {
		mCode = code;
	}
	
	public void setDetail(String detail) {
		mDetail = detail;
	}
	
	/**
	 * Only toString reads the detail code in this class; it plays no part in isSuccess() or in the
	 * page request.
	 */
	public void setDetailCode(int detailCode) {
		mDetailCode = detailCode;
	}
	
	/**
	 * Success 상태 정보를 반환한다.
	 * 
	 * @return 코드가 HSP_RESULT_CODE_SUCCESS 또는 HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR이면 true
	 */
	public boolean isSuccess() {
		
		// LINE_TALK_SERVER_ERROR (0x81001013) counts as success here, so callers that branch on
		// isSuccess() carry on past that error, and requestResultPageURL parses the body as a
		// success response. A check on getCode() == HSP_RESULT_CODE_SUCCESS would tell the two
		// apart.
		if( (mCode == com.ixrorio.hsp.HSPResult.HSPResultCode.HSP_RESULT_CODE_SUCCESS)
				|| (mCode == com.ixrorio.hsp.HSPResult.HSPResultCode.HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR) 
				)
		{
			return true;
		}

		return false;
	}

	
	/**
	 * HSPResult.HSPRequestResultPageURLCB
	 * 
	 * <pre>
	 * ex)
	 *  void onResultPageURLReceive(String url, HSPResult result) {
	 * 		if(null != url) {
	 * 			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	 * 			startActivity(intent);
	 *		}
	 *	}
	 * </pre>
	 * @param callback
	 */
	public void requestResultPageURL(final HSPRequestResultPageURLCB callback) {
		// Logs every call, including calls made without a callback.
		Log.i(TAG, "requestResultPageURL()");
		
		// HTTP Response를 받았을때 실행되는 Callback 
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object handle, HSPResult result, int statusCode, Object body) {
				// With a null callback the request is still sent, but the response is dropped
				// without being parsed.
				if(callback != null) {
					if (result.isSuccess()) {
						// The body is cast to String, so the handler expects the response body as
						// a String. If json2Map yields null, the callback gets no URL and a
						// success result.
						Map<String,Object> map = SimpleJsonParser.json2Map((String)body);
						if (map != null) {
							// A missing "url" key gives a null url even though the result is a
							// success. Callers must check url for null rather than relying on
							// result.isSuccess() alone.
							String url = (String)map.get("url");
							callback.onResultPageURLReceive(url, result);
						} else {
							// This passes a new success result with domain "HTTPMANAGER", not the
							// response result. The callback cannot tell an unparseable body from a
							// reply that lacks a URL. The literal matches
							// HSPResultDomain.HSP_RESULT_DOMAIN_HTTPMANAGER and must change with
							// it.
							callback.onResultPageURLReceive(null, HSPResult.getSuccessResult("HTTPMANAGER"));
						}
					} else {
						// On failure the response result goes to the callback unchanged, with a
						// null url, so its code and domain describe the HTTP request, not this
						// HSPResult.
						callback.onResultPageURLReceive(null, result);
					}
				}
			}
		};
		// Only mCode goes to the server. Domain, detail code and detail text do not affect which
		// page URL comes back, so two results with the same code but different domains get the
		// same URL.
		HSPResultService.requestErrorPageURL(
				this.mCode,
				resHandler);
	}

	/**
	 * Result code constants compared against mCode. Values at or above 0x80000000, for example
	 * 0x81000006, are negative Java ints, so codes must be matched with == and never ordered with
	 * < or >. Several names share one value, so a switch statement cannot list both names as
	 * separate cases.
	 */
	public static class HSPResultCode {
		public static final int HSP_RESULT_CODE_SUCCESS = 0;

		public static final int HSP_RESULT_CODE_WAITING_LOGIN = 0x00003001;				// hex Value : 0x00003001
		public static final int HSP_RESULT_CODE_ALREADY_LOGIN = 0x00003003;				// hex Value : 0x00003003
		public static final int HSP_RESULT_CODE_LOGIN_FAIL = 0x00004001;					// hex Value : 0x00004001
		public static final int HSP_RESULT_CODE_USER_CANCELED = 0x00004005;				// hex Value : 0x00004005
		public static final int HSP_RESULT_CODE_CLIENT_CANCELED = 0x00004009;				// hex Value : 0x00004009
		public static final int HSP_RESULT_CODE_REQ_RETRY = 0x0000400D;					// hex Value : 0x0000400D
		public static final int HSP_RESULT_CODE_USER_PERMISSION = 0x00004011;				// hex Value : 0x00004011
		public static final int HSP_RESULT_CODE_IOS7_CANNOT_FOUND_ACCOUNT = 0x140005;		// hex Value : 0x140005
		public static final int HSP_RESULT_CODE_IOS7_EXIST_SNO = 0x140002;					// hex Value : 0x140002
		public static final int HSP_RESULT_CODE_IOS7_ID_WAS_BANNED = 0x140006;				// hex Value : 0x140006
		public static final int HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG = 0x14006D;	// hex Value : 0x14006D
		public static final int HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT = 0x140067;		// hex Value : 0x140067
		public static final int HSP_RESULT_CODE_IOS7_DEACTIVATED_USER = 0x140070;			// hex Value : 0x140070
		public static final int HSP_RESULT_CODE_IOS7_PUNISHED_USER = 0x14006F;				// hex Value : 0x14006F
		public static final int HSP_RESULT_CODE_ID_WAS_BANNED = 0x81000006;				// hex Value : 0x81000006
		public static final int HSP_RESULT_CODE_CANNOT_FOUND_ACCOUNT = 0x81000005;			// hex Value : 0x81000005
		public static final int HSP_RESULT_CODE_EXIST_SNO = 0x81000002;						// hex Value : 0x81000002
		public static final int HSP_RESULT_CODE_DEACTIVATED_USER = 0x81000070;				// hex Value : 0x81000070
		public static final int HSP_RESULT_CODE_PUNISHED_USER = 0x8100006F;				// hex Value : 0x8100006F 
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT = 0x81000067;		// hex Value : 0x81000067 
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_SG = 0x8100006D;	// hex Value : 0x8100006D
		public static final int HSP_RESULT_CODE_INTERNAL_ERROR = 0x0000F001;				// hex Value : 0x0000F001
		public static final int HSP_RESULT_CODE_INVALID_INTERNAL_STATE = 0x0000F002;	// hex Value : 0x0000F002
		public static final int HSP_RESULT_CODE_INVALID_PHONENUMBER = 0x0000F004;		// hex Value : 0x0000F004
		public static final int HSP_RESULT_CODE_INVALID_NOTICE_URL = 0x0000F005;		// hex Value : 0x0000F005
		public static final int HSP_RESULT_CODE_INVALID_LAUNCHING_INFO = 0x0000F006;		// hex Value : 0x0000F006
		public static final int HSP_RESULT_CODE_UNKNOWN_ERROR = 0x0000F000;				// hex Value : 0x0000F000
		
		/**
		 * These connection failures continue the 0x1000 block (0x100E to 0x1014) after the global
		 * codes below, so new codes in this block must avoid these values.
		 */
		public static final int HSP_RESULT_CODE_AUTOLOGIN_CONNECTION_FAIL = 0x00001011;	// hex Value : 0x00001011
		public static final int HSP_RESULT_CODE_LAUNCHING_CONNECTION_FAIL = 0x0000100E;	// hex Value : 0x0000100E
		public static final int HSP_RESULT_CODE_SETONLINE_CONNECTION_FAIL = 0x0000100F;	// hex Value : 0x0000100F
		public static final int HSP_RESULT_CODE_SETOFFLINE_CONNECTION_FAIL = 0x00001010;	// hex Value : 0x00001010
		public static final int HSP_RESULT_CODE_CONNECTION_FAIL_FROM_LNC = 0x00001012;	// hex Value : 0x00001012
		public static final int HSP_RESULT_CODE_HTTP_CONNECTION_FAIL = 0x00001013;		// hex Value : 0x00001013
		public static final int HSP_RESULT_CODE_CONNECTION_FAIL_FROM_MASHUP = 0x00001014;	// hex Value : 0x00001014
		
		
		
		// GLOBAL ERROR Code
		public static final int HSP_RESULT_CODE_ERROR = 0x00000001;						// hex Value : 0x00000001
		/**
		 * The global codes from here on form the 0x00001000 block, with CONNECTION_FAIL as 0x1001
		 * and the next values rising by one.
		 */
		public static final int HSP_RESULT_CODE_CONNECTION_FAIL = 0x00001001;				// hex Value : 0x00001001
		/**
		 * This is distinct from HSP_RESULT_CODE_TIME_OUT (0x8100C001) further down. A check for
		 * one timeout name does not catch the other.
		 */
		public static final int HSP_RESULT_CODE_TIMEOUT = 0x00001002;						// hex Value : 0x00001002
		public static final int HSP_RESULT_CODE_INVALID_PARAMETER = 0x00001003;			// hex Value : 0x00001003
		public static final int HSP_RESULT_CODE_NOT_ENOUGH_MEMORY = 0x00001004;			// hex Value : 0x00001004
		public static final int HSP_RESULT_CODE_NOT_INITIALIZED = 0x00001005;				// hex Value : 0x00001005
		public static final int HSP_RESULT_CODE_IMAGE_ENCODING = 0x00001006;				// hex Value : 0x00001006
		public static final int HSP_RESULT_CODE_JSON_PARSING = 0x00001007;					// hex Value : 0x00001007
		public static final int HSP_RESULT_CODE_NOT_A_MAINTHREAD = 0x00001008;			// hex Value : 0x00001008
		public static final int HSP_RESULT_CODE_NOT_LOGIN = 0x00001009;					// hex Value : 0x00001009
		public static final int HSP_ERR_DETECTED_CHEATING = 0x00006003;					// hex Value : 0x00006003
		public static final int HSP_RESULT_CODE_DETECTED_CRACKING = 0x0000100B;			// hex Value : 0x0000100B
		/**
		 * Same value as HSP_RESULT_CODE_DETECTED_CRACKING (0x0000100B), so a code of 0x100B
		 * matches either name.
		 */
		public static final int HSP_ERR_LITMUS_ERROR = 0x0000100B;							// hex Value : 0x0000100B
		public static final int HSP_ERR_LITMUS_NOT_INIT_BUT_LOGIN = 0x00006001;			// hex Value : 0x00006001
		public static final int HSP_ERR_DETECTED_ROOTING = 0x00006002;						// hex Value : 0x00006002		
		public static final int HSP_ERR_DETECTED_BLUESTACK = 0x00006004;					// hex Value : 0x00006004
		public static final int HSP_ERR_DETECTED_INTEGRITY = 0x00006005;					// hex Value : 0x00006005
		public static final int HSP_ERR_REFUSE_LOGCOLLECT_AGREEMENT = 0x00006006;			// hex Value : 0x00006006
		public static final int HSP_RESULT_CODE_NETWORK_RESTORING = 0x0000100C;			// hex Value : 0x0000100C
		public static final int HSP_RESULT_CODE_UNSUPPORTED_SERVICE_DOMAIN = 0x0000100D;	// hex Value : 0x0000100D
		public static final int HSP_RESULT_CODE_NOT_SUPPORTED_FUNCTION = 0x0000100A;		// hex Value : 0x0000100A
		public static final int HSP_RESULT_CODE_NOT_FOUND_FILE = 0x00005001;				// hex Value : 0x00005001

		// UI layer code
		public static final int HSP_RESULT_CODE_GAME_INSPECTION = 0x00002005; 			// 게임서버 점검
		public static final int HSP_RESULT_CODE_IXRORIO_INSPECTION = 0x00002004; 			// 한게임 플랫폼 점검
		public static final int HSP_RESULT_CODE_PLATFORM_INSPECTION = 0x00002006; 			// 플랫폼 점검
		public static final int HSP_RESULT_CODE_CLIENT_VERSION_FAIL = 0x00002002; 			// 클라이언트 업데이트 필요
		public static final int HSP_RESULT_CODE_GAMEINFO_FAIL = 0x00002001; 				// 게임서버 정보로딩 실패
		public static final int HSP_RESULT_CODE_CLIENT_LATEST_VERSION_EXIST = 0x00002003; 	// 클라이언트의 최신버전이 존재함.
		public static final int HSP_RESULT_CODE_RESOURCE_UPDATE_FAIL = 0x00002009; 			// 리소스 업데이트 실패.
		public static final int HSP_RESULT_CODE_NOT_USABLE_DEVICE = 0x00002008; 			// 디바이스 성능이 너무 낮음
		public static final int HSP_RESULT_CODE_BLOCKED_DEVICE = 0x00002007; 				// 이용 제한 디바이스임
		public static final int HSP_RESULT_CODE_ADMIN_NOT_LOGINABLE = 0x0000200A;
		public static final int HSP_RESULT_CODE_ADMIN_NOT_PLAYABLE = 0x0000200B;
		public static final int HSP_RESULT_CODE_INSPECTION_DETAIL_VIEW = 0x0000200D;		// hex Value : 0x0000200D
		public static final int HSP_RESULT_CODE_SERVICE_CLOSED = 0x0000200C;				// hex Value : 0x0000200C
		public static final int HSP_RESULT_CODE_INSPECTION_CLOSE = 0x0000200E;				// hex Value : 0x0000200E
		
		public static final int HSP_RESULT_CODE_TWITTER_RATE_LIMIT_EXCEEDED = 0x0000F009; // hex Value : 0x0000F009
		public static final int HSP_RESULT_CODE_LINE_LOGIN_FAIL = 0x0000F101;
		public static final int HSP_RESULT_CODE_KAKAO_LOGIN_FAIL = 0x0000F102; 			// 	   hex Value : 0x0000F102
		public static final int HSP_RESULT_CODE_UNREGISTERED_PHONENUMBER = 0x0000F104; 	// 	   hex Value : 0x0000F104
		public static final int HSP_RESULT_CODE_BAND_LOGIN_FAIL = 0x0000F103;

		/**
		 * Same value as HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT (0x140067).
		 */
		public static final int HSP_RESULT_CODE_IXRORIO_HID_ALREADY_MAPPING = 0x140067; 				// 이미 다른 ixrorio 아이디와 매핑되었음 
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING = 0x0000146D; // hex Value : 0x0000146D
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP1 = 0x11017;
		/**
		 * Same value as HSP_RESULT_CODE_IOS7_ALREADY_MAPPED_ACCOUNT_SG and
		 * HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_TO_SNO (0x14006D).
		 */
		public static final int HSP_RESULT_CODE_IXRORIO_EMAIL_ALREADY_MAPPING_TEMP2 = 0x14006D; 		// 이미 다른 ixrorio 아이디와 매핑되었음
		public static final int HSP_RESULT_CODE_INVALID_USING_API = 0x8100B000;				// hex Value : 0x8100B000
		public static final int HSP_RESULT_CODE_INVALID_USING_LOGIN_API = 0x8100B001;		// hex Value : 0x8100B001
		public static final int HSP_RESULT_CODE_INVALID_ARGUMENT = 0x8100C000;			// hex Value : 0x8100C000
		public static final int HSP_RESULT_CODE_TIME_OUT = 0x8100C001;					// hex Value : 0x8100C001		
		public static final int HSP_RESULT_CODE_INVALID_SYSTEM_INFO = 0x8100D000;			// hex Value : 0x8100D000
		public static final int HSP_RESULT_CODE_EXTERNAL_LIBRARY = 0x8100D002;			// hex Value : 0x8100D002
		public static final int HSP_RESULT_CODE_TRANSFERKEY_INVALID_PARAM_HSPPROFILE = 0x00000064;	//(100) HSPProfile 파라미터가 비정상임.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_SEARCH_USERINFO = 0x00210002;//(2162690) userID 유저정보가 없음.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_UNKNOWN_HSPPROFILE = 0x000000C8;//(200) HSPProfile을 알수 없음.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_EXPIRE_TRANSFERKEY = 0x00210004;//(2162692) 유효시간에 의해 만료된 유저키
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_SERVICEDOMAIN = 0x00040033;//(262195) 서비스 도메인이 없음.
		/**
		 * Equal to HSP_RESULT_CODE_SUCCESS (0), so a transfer key success also passes isSuccess().
		 */
		public static final int HSP_RESULT_CODE_TRANSFERKEY_SUCCESS = 0x00000000;		//(0) 성공
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_CREATE_TRANSFERKEY = 0x00210001; //(2162689) userKey 생성 실패.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_INVALID_PARAM = 0x00000003; //(3) 입력된 파라미터가 비정상임.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_ERROR_INVALID_USERID = 0x00000014; //(20) 유저정보가 비정상임 IDPID가 없음.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_INVALID_SERVICEDOMAIN = 0x00000007;//(7) 서비스 도메인이 비정상임.
		public static final int HSP_RESULT_CODE_TRANSFERKEY_INVALID_TRANSFERKEY = 0x00210003; //(2162691) 유효하지 않은 유저키
		
		
		
		public static final int HSP_RESULT_CODE_MAXINRELATION = 0x00040012;				// 더이상 친구를 추가할 수 없습니다.
		public static final int HSP_RESULT_CODE_NOADDINRELATION = 0x00040013;				// 친구를 추가할 수 없습니다.
		public static final int HSP_RESULT_CODE_SEARCHFOLLOWERS = 0x00040002;
		public static final int HSP_RESULT_CODE_SEARCHMEMBERWITHTYPE = 0x00040001;		// 아이디 유형이 잘못됐습니다.
		public static final int HSP_RESULT_CODE_SEARCHID = 0x00040004;					// 회원정보를 찾을 수 없습니다.
		public static final int HSP_RESULT_CODE_SEARCHNICKNAME = 0x00040005;				// 닉네임을 찾을 수 없습니다.
		public static final int HSP_RESULT_CODE_SEARCHNICKINLIST = 0x00040006;			// 닉네임을 확인해 주세요.
		public static final int HSP_RESULT_CODE_SEARCHNICKINFOLLOWERS = 0x00040007;		// 닉네임 검색은 친구관계에서만 가능합니다.
		public static final int HSP_RESULT_CODE_CHECKFIRSTENTER = 0x00010005;			// 최초입장여부처리시 이미 입장한 회원입니다.
		public static final int HSP_RESULT_CODE_CHECKIFISMEMBER = 0x00040011;				// 회원확인 요청시 아이디 유형이 잘못됐습니다.
		public static final int HSP_RESULT_CODE_DELETEMEMBERLIST = 0x00040010;			// 회원정보 삭제시 아이디 유형이 잘못됐습니다.
		public static final int HSP_RESULT_CODE_GETACHIEVEINFOLIST = 0x00060001;			// 아이템이 존재하지 않습니다.
		public static final int HSP_RESULT_CODE_GETACHIEVETOTALPOINT = 0x00020014;		// 회원번호를 찾을 수 없습니다.
		public static final int HSP_RESULT_CODE_GETBRIEFPROFILELIST = 0x00040014;			// 최대 회원의 수를 초과했습니다.
		public static final int HSP_RESULT_CODE_GETFRIENDINFOLIST = 0x0004001C;			// 아이디 유형이 잘못됐습니다.
		public static final int HSP_RESULT_CODE_GETONLINEUSERLISTNOTINRELATION = 0x00040017;	// 로그인이 되어있지 않습니다.
		public static final int HSP_RESULT_CODE_GETRANKINGLISTNOTINRELATION = 0x00040018;	// 회원번호를 찾을 수 없습니다.
		public static final int HSP_RESULT_CODE_SEARCHTOOLONGWORD = 0x00040019;	// 검색가능한 검색어수
		public static final int HSP_RESULT_CODE_GETRELATIONCOUNT = 0x0004001A;
		public static final int HSP_RESULT_CODE_CHECKUSERRELATION = 0x0004001B;
		public static final int HSP_RESULT_CODE_GETGAMEWHITELIST = 0x0004001D;
		public static final int HSP_RESULT_CODE_TICKETAUTH = 0x00010001;
		public static final int HSP_RESULT_CODE_GETLOGINNOTICE = 0x00010003;
		public static final int HSP_RESULT_CODE_UPDATEPROFILE = 0x00010002;
		public static final int HSP_RESULT_CODE_PROCESSACHIEVE = 0x00010004;
		public static final int HSP_RESULT_CODE_GETPROFILEFROMSVC = 0x00010006;
		public static final int HSP_RESULT_CODE_UPDATEPRESENCE = 0x00010007;
		public static final int HSP_RESULT_CODE_UPDATEPROFILERECENTPLAYEDGAME = 0x00010008;

		public static final int HSP_RESULT_CODE_CHECKPHONENO = 0x00020021;				// 전화번호확인 요청시 잘못된 전화번호입니다.
		public static final int HSP_RESULT_CODE_GETSMSCERTNO = 0x00020003;				// 인증번호 수신요청시 잘못된 전화번호입니다.
		public static final int HSP_RESULT_CODE_UPDATEPROFILEOPTION = 0x00020004;			// 프로파일 옵션정보변경 실패했습니다.
		public static final int HSP_RESULT_CODE_UPSSETNICKNAME = 0x00020005;				// UPS 닉네임 등록 실패했습니다.
		public static final int HSP_RESULT_CODE_UPSSETPHONENO = 0x00020006;				// UPS 전화번호 등록 실패했습니다.
		public static final int HSP_RESULT_CODE_UPDATEPROFILENICKNAME = 0x00020008;		// UserProfile 닉네임설정 요청 실패했습니다.
		public static final int HSP_RESULT_CODE_UPDATEPRESENCENICKNAME = 0x00020007;		// Presence 닉네임설정 요청 실패했습니다.
		public static final int HSP_RESULT_CODE_UPDATESMSCERTNO = 0x00030003;				// 수신번호 인증결과요청시 인증이 완료되지 않았습니다.
		public static final int HSP_RESULT_CODE_INSERTSMSRECOMMEND = 0x00030001;
		public static final int HSP_RESULT_CODE_SENDSMS = 0x00030002;						// 단문문자 발송요청시 잘못된 전화번호입니다.
		public static final int HSP_RESULT_CODE_SENDRECOMMENDEMAIL = 0x00030007;			// 추천이메일 발송요청시 잘못된 주소입니다.
		public static final int HSP_RESULT_CODE_INVALIDPHONENO = 0x00030006;				// 전화번호가 잘못됐습니다.
		public static final int HSP_RESULT_CODE_LONGMSG = 0x00050012;
		public static final int HSP_RESULT_CODE_LONGTODAYWORD = 0x0002000F;
		public static final int HSP_RESULT_CODE_LONGNICKNAME = 0x0002000E;
		public static final int HSP_RESULT_CODE_LONGPHONENO = 0x00020001;

		public static final int HSP_RESULT_CODE_INVALIDMESSAGEKIND = 0x00050003;			// 게시물 종류가 잘못됐습니다.

		public static final int HSP_RESULT_CODE_DELETENORMALRECENTMSG = 0x00050004;

		public static final int HSP_RESULT_CODE_TOOMANYPARAMETERS = 0x00040016;

		public static final int HSP_RESULT_CODE_MAXSMSRECOMMEND = 0x00030004;
		public static final int HSP_RESULT_CODE_MAKESMSRECOMMENDMSG = 0x00030005;			// 문자메시지 작성 요청시 실패했습니다.
		public static final int HSP_RESULT_CODE_INVALIDTODAYWORD = 0x00020002;			// 오늘의한마디 등록요청시 잘못된길이입니다.

		// isSuccess()에서 성공으로 취급됨
		public static final int HSP_RESULT_CODE_LINE_TALK_SERVER_ERROR  = 0x81001013;
		

		public static final int HSP_RESULT_CODE_GETPRESENCE = 0x00020010;					// 유저 프레즌스 정보를 가져오지 못했습니다.
		public static final int HSP_RESULT_CODE_GETPROFILE = 0x00020011;						// 유저 프로파일 정보를 가져오지 못했습니다.
		public static final int HSP_RESULT_CODE_GETPROFILELIST = 0x0004000C;
		public static final int HSP_RESULT_CODE_GETRELATIONCODE = 0x00020013;		// 유저의 친구코드를 가져오지 못했습니다.
		public static final int HSP_RESULT_CODE_GETGAMEINFOFORPROFILE = 0x00020012;		// 최근 플레이게임 정보를 가져오지 못했습니다.
		public static final int HSP_RESULT_CODE_UPDATEPROFILETODAYWORD = 0x0002000A;			// 오늘의 한마디 등록 실패했습니다.
		public static final int HSP_RESULT_CODE_UPDATEACHIEVE = 0x0002000B;
		public static final int HSP_RESULT_CODE_UPDATEPROFILEPHONENO = 0x0002000C;
		public static final int HSP_RESULT_CODE_UPDATEPRESENCESERVICENO = 0x0002000D;		// 회원번호 매핑 정보 업데이트 실패했습니다.
		public static final int HSP_RESULT_CODE_GETGAMEBRIEFLIST = 0x00020015;
		public static final int HSP_RESULT_CODE_GETGAMEDETAIL = 0x00020016;
		public static final int HSP_RESULT_CODE_GETRECENTPLAYEDGAMEINFO = 0x00020017;
		public static final int HSP_RESULT_CODE_GETGAMEUSERDATA = 0x00020018;
		public static final int HSP_RESULT_CODE_SETGAMEUSERDATA = 0x00020019;
		public static final int HSP_RESULT_CODE_UPDATEALLOWEDPHONEBOOK = 0x0002001A;
		public static final int HSP_RESULT_CODE_INVALIDNICKNAME = 0x0002001B;
		public static final int HSP_RESULT_CODE_GETPUNISHEDINFO = 0x0002001C;
		public static final int HSP_RESULT_CODE_REQMODIFYTODAYWORD = 0x0002001D;
		public static final int HSP_RESULT_CODE_REQGETUSERPROFILEBYHNO = 0x0002001E;
		public static final int HSP_RESULT_CODE_GSGETUSERPRESENCELIST = 0x0002001F;
		public static final int HSP_RESULT_CODE_GSSETUSERPRESENCELIST = 0x00020020;
		public static final int HSP_RESULT_CODE_REQMODIFYMOBILEPROFILE = 0x00020022;
		public static final int HSP_RESULT_CODE_SETBIRTHDATE = 0x00020023;
		public static final int HSP_RESULT_CODE_SETGENDER = 0x00020024;
		public static final int HSP_RESULT_CODE_NOTIFYSYNCMEMBERINFO = 0x00020025;
		public static final int HSP_RESULT_CODE_UPDATEPROFILEIDPID = 0x00020026;
		public static final int HSP_RESULT_CODE_GETPHONENOLIST = 0x00020027;
		public static final int HSP_RESULT_CODE_GETPLAYEDGAMELIST = 0x00020028;
		public static final int HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTIHID = 0x00020029;
		public static final int HSP_RESULT_CODE_REQFINDPROFILEINFOBYMULTISNO = 0x0002002A;
		public static final int HSP_RESULT_CODE_GETGAMEGENREINFO = 0x0002002B;
		public static final int HSP_RESULT_CODE_GETGAMENOTIFYADDRESS = 0x0002002C;
		public static final int HSP_RESULT_CODE_GETGAMEAPPSTOREURLS = 0x0002002D;
		public static final int HSP_RESULT_CODE_GETGAMEUSERLIST = 0x0002002E;
		public static final int HSP_RESULT_CODE_GETPLAYEDGAMELOG = 0x0002002F;
		public static final int HSP_RESULT_CODE_GETIDPIDONWHITELIST = 0x00020030;
		public static final int HSP_RESULT_CODE_SETIDPID = 0x00020031;
		public static final int HSP_RESULT_CODE_INVALIDMEMBERNO = 0x00020032;
		public static final int HSP_RESULT_CODE_AUTH_REG_DEVICEINFO_FAIL = 0x00021000;
		public static final int HSP_RESULT_CODE_GETPRESENCELIST = 0x0004000E;
		public static final int HSP_RESULT_CODE_GETRANKINGBYID = 0x00070007;
		public static final int HSP_RESULT_CODE_SETRANKING = 0x00070001;
		public static final int HSP_RESULT_CODE_GETDEFAULTRANKING = 0x00070009;
		public static final int HSP_RESULT_CODE_GETRANKINGLIST = 0x00070005;
		public static final int HSP_RESULT_CODE_GETFRIENDRANKINGLIST = 0x0007000A;
		public static final int HSP_RESULT_CODE_GETGROUPRANKINGLIST = 0x00070006;
		public static final int HSP_RESULT_CODE_GETMAINRANKINGFORGAME = 0x00070003;		// 랭킹을 확인할 수 없습니다.
		public static final int HSP_RESULT_CODE_GETRANKINGBYIDLIST = 0x00070004;			// 유효한 요청번호가 아닙니다.
		public static final int HSP_RESULT_CODE_GETRANKINGSCHEMALIST = 0x00070002;
		public static final int HSP_RESULT_CODE_GETRANKINGLISTONUSER = 0x00070008;
		public static final int HSP_RESULT_CODE_NORANKINGSCHEMA = 0x0007000B;
		public static final int HSP_RESULT_CODE_GETNORMALMSGLIST = 0x00050001;
		public static final int HSP_RESULT_CODE_GETNOTIMSGLIST = 0x00050002;
		public static final int HSP_RESULT_CODE_UPDATENORMALMSGDELETED = 0x00050005;
		public static final int HSP_RESULT_CODE_INSERTMSGINBOX = 0x00050006;
		public static final int HSP_RESULT_CODE_UPDATEMSGINRECENTBOX = 0x00050007;
		public static final int HSP_RESULT_CODE_SENDSERVERPUSH = 0x00050008;
		public static final int HSP_RESULT_CODE_GETNORMALMSGDETAILLIST = 0x00050009;
		public static final int HSP_RESULT_CODE_GETNOTIMSGDETAILLIST = 0x0005000A;
		public static final int HSP_RESULT_CODE_UPDATEMSGREADLOG = 0x0005000B;
		public static final int HSP_RESULT_CODE_GETMSGREADLOG = 0x0005000C;
		public static final int HSP_RESULT_CODE_GETNEWMSGCOUNT = 0x0005000D;
		public static final int HSP_RESULT_CODE_GETNEWNOTICECOUNT = 0x0005000E;
		public static final int HSP_RESULT_CODE_BLOCKEDUSER = 0x00050010;
		public static final int HSP_RESULT_CODE_BLACKLISTUSER = 0x00050011;
		public static final int HSP_RESULT_CODE_INVALIDRELATIONTYPE = 0x0004000A;
		public static final int HSP_RESULT_CODE_INVALIDUSERCOUNT = 0x0004000B;			// 회원수값이 잘못됐습니다.
		public static final int HSP_RESULT_CODE_WRONGRANKINGINPUT = 0x0007000C;			// 잘못된 랭킹정보 요청입니다
		public static final int HSP_RESULT_CODE_ISNOT_USE_TRANSFERKEY_IN_GUEST = 0x00020050; // 게스트 계정은 유저키 발급이 불가능 함.
		public static final int HSP_RESULT_CODE_PAYMENT_SK_CLIENT_INVALID = 0x00080007;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_INVALID = 0x00080009;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_PAYMENT_CANCELLED = 0x00080008;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_DEVICE_NOT_ALLOWED = 0x0008000A;
		public static final int HSP_RESULT_CODE_PAYMENT_STOREGATEWAY_UNAVAILABLE = 0x0008000B;
		public static final int HSP_RESULT_CODE_PAYMENT_SHOPSERVER_UNAVAILABLE = 0x00080001;
		public static final int HSP_RESULT_CODE_PAYMENT_PRODUCT_REQUEST_INVALID_IDENTIFIER = 0x00080002;
		public static final int HSP_RESULT_CODE_PAYMENT_INITIALIZE_NOT_PROPERLY = 0x00080003;
		public static final int HSP_RESULT_CODE_PAYMENT_TRANSACTION_IS_NOT_FINISHED_YET = 0x00080005;
		public static final int HSP_RESULT_CODE_PAYMENT_NOT_LOGGED_IN = 0x00080004;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_UNKNOWN = 0x00080006;
		public static final int HSP_RESULT_CODE_PAYMENT_SUBSCRIPTION_NO_MAPPED_MEMBERNO = 0x00081001;
		
		public static final int HSP_RESULT_CODE_PAYMENT_CONFIRM_ORDER_FAIL = 0x0008000C;
		public static final int HSP_RESULT_CODE_PAYMENT_SK_TIMEOUT = 0x0008000D;
		public static final int HSP_RESULT_CODE_PAYMENT_USER_NOT_ALLOW_TO_PURCHASE = 0x0008000E;
		public static final int HSP_RESULT_CODE_PAYMENT_APPSTORE_PAYMENT_FAILED = 0x0008000F;
		public static final int HSP_RESULT_CODE_PAYMENT_APPSTORE_UNDER_MAINTENANCE = 0x00080010;
		public static final int HSP_RESULT_CODE_PAYMENT_GREE_PAYMENT = 0x00080011; 
		public static final int HSP_RESULT_CODE_PAYMENT_GREE_PAYMENT_VERIFY = 0x00080012;
		
		public static final int HSP_RESULT_CODE_CGP_LAUNCHING_FAILED= 0x00090001;
		public static final int HSP_RESULT_CODE_CGP_GET_ADID_FAILED= 0x00090004;
		public static final int HSP_RESULT_CODE_CGP_HSP_LOG_IN_REQUIRED= 0x00090002;
		public static final int HSP_RESULT_CODE_CGP_SERVER_RESPONSE_NOT_PROPERLY= 0x00090003;

		//////////////////////////////////////////////////////////////////////////////////
		// Auth Error Code 정의
		public static final int HSP_RESULT_CODE_WRITE_AUTH_DATA_FAIL = 0x8100A001; //# 0x8100 A001 Auth 데이터를 기록하지 못한 경우
		/**
		 * Auth codes are in the negative 0x8100A000 range, next to A001 for a failed write.
		 */
		public static final int HSP_RESULT_CODE_NOT_EXIST_AUTH_DATA = 0x8100A000; //# 0x8100 A000 Auth데이터가 없어서 갱신하지 못한 경우

		// Storage Error Code 정의
		public static final int HSP_RESULT_CODE_STORAGE_SUCCESS = 0; //0
		/**
		 * Storage codes sit in the 0xE0000 block. Each error is the flag plus a small index, for
		 * example 0xE0000 + 4 = 0xE0004 for STORAGE_TIMEOUT.
		 */
		public static final int HSP_RESULT_CODE_STORAGE_FLAG = 0xE0000; //# 0x000E 0000 HSP Storage 플래그
		public static final int HSP_RESULT_CODE_STORAGE_INIT_ERR = 0xE0001; //# 0x000E 0001 HSP Storage 초기화 관련 오류
		public static final int HSP_RESULT_CODE_STORAGE_UNKNOWN = 0xE0002; //# 0x000E 0002불명
		public static final int HSP_RESULT_CODE_STORAGE_INVALID_PARAMETER = 0xE0003; //# 0x000E 0003 유효하지 않은 파라미터
		public static final int HSP_RESULT_CODE_STORAGE_TIMEOUT = 0xE0004; //# 0x000E 0004 Timeout
		public static final int HSP_RESULT_CODE_STORAGE_DB_EXECUTE_ERR = 0xE0005; //# 0x000E 0005 SQL을 실행하는데 오류(query 수행 시 Last Error를 반환)
		public static final int HSP_RESULT_CODE_STORAGE_AUTH_ERR = 0xE0006; //# 0x000E 0006 Auth 정보가 만료되었거나 혹은 가져오는 중 에러 발생
		public static final int HSP_RESULT_CODE_STORAGE_CONNECT_ERR = 0xE0007; //# 0x000E 0007 DB Connection 오류
		public static final int HSP_RESULT_CODE_STORAGE_SEND_ERR = 0xE0008; //# 0x000E 0008 소켓 Write에 실패
		public static final int HSP_RESULT_CODE_STORAGE_RECEIVE_ERR = 0xE0009; //# 0x000E 0009 소켓 Read에 실패
 
		// Email이 이미 매핑되어있는 경우 : A2B
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_US = 0x14006C;
		// Email이 이미 매핑되어있는 경우 : B2A
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_TO_SNO = 0x14006D;
		
		// 플랫폼 아이디와 SNO간 매핑 : B2A
		public static final int HSP_RESULT_CODE_ALREADY_MAPPED_SNO_TO_ACCOUNT = 0x14006C;		
		
		/**
		 * 0x14006C is shared by HSP_RESULT_CODE_ALREADY_MAPPED_ACCOUNT_US and
		 * HSP_RESULT_CODE_ALREADY_MAPPED_SNO_TO_ACCOUNT just above, so the code alone does not
		 * tell those two cases apart.
		 */
		public static final int HSP_RESULT_CODE_TERMSOFUSE_NOT_AGREED = 0x14006E;
	
		public static final int HSP_RESULT_CODE_USER_NOT_CERTIFICATED = 0x140071;

	}
	
	
	
	/**
	 * Domain names used as the first argument of the factory methods. They are plain strings and
	 * are not checked, so any other string is accepted as a domain.
	 */
	public static class HSPResultDomain {
		public static final String HSP_RESULT_DOMAIN_LOGINSERVICE 		= "LOGINSERVICE";
		public static final String HSP_RESULT_DOMAIN_PERMISSION 		= "PERMISSION";
		public static final String HSP_RESULT_DOMAIN_UILAUNCHER 		= "UILAUNCHER";
		public static final String HSP_RESULT_DOMAIN_CGPSERVICE 		= "CGPSERVICE";
		public static final String HSP_RESULT_DOMAIN_MFSCONNECTOR		= "MFSCONNECTOR";
		public static final String HSP_RESULT_DOMAIN_NOTICESERVICE 		= "NOTICESERVICE";
		public static final String HSP_RESULT_DOMAIN_PHOTOSERVICE 		= "PHOTOSERVICE";
		public static final String HSP_RESULT_DOMAIN_LAUNCHINGSERVICE	= "LAUNCHINGSERVICE";
		public static final String HSP_RESULT_DOMAIN_ICONSERVICE 		= "ICONSERVICE";
		public static final String HSP_RESULT_DOMAIN_BIPSERVICE 		= "BIPSERVICE";
		public static final String HSP_RESULT_DOMAIN_PAYMENTSERVICE 	= "PAYMENTSERVICE";
		public static final String HSP_RESULT_DOMAIN_RECOMMENDGAME 		= "RECOMMENDGAME";
		public static final String HSP_RESULT_DOMAIN_MASHUP 			= "MASHUP";
		public static final String HSP_RESULT_DOMAIN_SNS 				= "SNS";
		public static final String HSP_RESULT_DOMAIN_HSPSERVICE 		= "HSPSERVICE";
		public static final String HSP_RESULT_DOMAIN_ETC				= "ETC";
		public static final String HSP_RESULT_DOMAIN_FACEBOOK 			= "FACEBOOKSERVICE";
		public static final String HSP_RESULT_DOMAIN_LINE 				= "LINE";
		public static final String HSP_RESULT_DOMAIN_JIUHAO 			= "JIUHAO";
		public static final String HSP_RESULT_DOMAIN_SERVICEDOMAIN 		= "SERVICEDOMAIN";
		public static final String HSP_RESULT_DOMAIN_PUSH 				= "PUSH";
		public static final String HSP_RESULT_DOMAIN_HTTPMANAGER 		= "HTTPMANAGER";
		public static final String HSP_RESULT_DOMAIN_WEBCLIENTSERVICE 	= "WEBCLIENTSERVICE";
	}
	
	/**
	 * The url is non-null only when the request succeeded and the body parsed into a map
	 * containing "url". On a failed request, result carries the failure; otherwise it is a success
	 * result.
	 */
	public interface HSPRequestResultPageURLCB {
		/**
		 * requestResultPageURL(HSPRequestResultPageURLCB callback)의 결과를 수신하기 위한 인터페이스
		 * 
		 * @param url
		 * 
		 * @param result
		 * HSP_RESULT_CODE_SUCCESS
		 */
		public void onResultPageURLReceive(String url, HSPResult result);
	}

	/**
	 * Output format, for example: HSPResult [Domain=LOGINSERVICE, Code=4001, DetailCode=0].
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("HSPResult [Domain=");
		sb.append(this.mDomain);
		sb.append(", Code=");
		// Integer.toHexString prints without a "0x" prefix or leading zeros and treats the int as
		// unsigned. 0x00003001 prints as "3001", and the negative 0x81000006 prints as "81000006"
		// rather than with a minus sign.
		sb.append(Integer.toHexString(this.mCode));
		sb.append(", DetailCode=");
		sb.append(Integer.toHexString(this.mDetailCode));
		
		// A null detail is left out entirely rather than printed as "null", so the output ends
		// right after DetailCode.
		if(this.mDetail != null){
			sb.append(", Detail=");
			sb.append(this.mDetail);
		}
		sb.append("]");

		return sb.toString();
	}	
}
