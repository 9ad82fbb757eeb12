package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.BitmapUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAllowedPhoneBook;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpId;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class HSPMyProfile extends HSPProfile{
	private static final String TAG = "HSPMyProfile";
	/**
	 * A private empty array serves only as a monitor for lazy creation of the singleton.
	 */
	private static final Object sInstanceLock = new Object[0];
	private static HSPMyProfile sInstance;
	private static final Set<HSPChangeMyProfileListener> sChangeMyProfileListenerSet = new LinkedHashSet<HSPChangeMyProfileListener>();

	private String mIxrorioID;
	private boolean mUseAddressBook;
	private String mPhoneNo;

	private static class ExposeCode{
		private static final String ONLINE = "online";
		private static final String AGE = "age";
		private static final String GENDER = "gender";
	}

	/**
	 * 내 프로파일을 표현한다.
	 * 다음의 {@link HSPProfile}에서 상속하는 다음의 정보를 포함한다.
	 * <ul>
	 * <li>{@link #getIxrorioID()}
	 * <li>{@link #useAddressBook()}
	 * <li>{@link #getPhoneNo()}
	 * </ul>
	 * @see HSPProfile
	 */
	private HSPMyProfile(){
		super();
	}

	//MyProfile 인스턴스를 반환한다.
	static HSPMyProfile getInstance(){
		synchronized(sInstanceLock){
			if(sInstance == null){
				sInstance = new HSPMyProfile();
			}
			return sInstance;
		}
	}

	//MyProfile 인스턴스를 새로 만든다.
	void clearInstance(){
		// The reset happens without taking sInstanceLock. The listener set is static and survives
		// the reset, so registered listeners keep receiving events for the new instance.
		sInstance = null;
		// The instance is recreated immediately, so sInstance is never left null for the response
		// handlers that dereference it.
		HSPMyProfile.getInstance();
	}

	/**
	 * 내 Ixrorio ID(h-id)를 반환한다.
	 * <p>{@link HSPServiceDomain#getServiceDomain()}이 {@link HSPServiceDomain#HAN}일 경우 Ixrorio ID(h-id)를 반환하고, {@link HSPServiceDomain#HAN}가 아닌 경우에는 null을 반환한다.
	 * @return Ixrorio ID
	 */
	public String getIxrorioID(){
		if(!HSPServiceDomain.isIxrorio()){
			Log.e(TAG, "Unsupported service domain : " + HSPServiceDomain.getServiceDomain());
			return null;
		}

		// An empty stored ID is reported as null, the same as an absent one.
		if(mIxrorioID == null || mIxrorioID.length() <= 0){
			return null;
		}
		return mIxrorioID;
	}

	/**
	 * 사용자가 주소록 이용허가를 했는지의 여부를 반환한다.
	 * @return 주소록 이용 허가 여부
	 */
	public boolean useAddressBook(){
		return mUseAddressBook;
	}

	/**
	 * 내 전화번호 값을 반환한다.
	 * @return 전화번호
	 */
	public String getPhoneNo(){
		return mPhoneNo;
	}

	/**
	 * 내 프로파일을 로드한다.<br>
	 * 서버 API가 성공적으로 수행되고 HSPMyProfile instance가 생성되었을 경우 콜백 메서드인 {@link HSPLoadMyProfileCB#onMyProfileLoad(HSPMyProfile, HSPResult)}가 호출된다. 호출 시 HSPResult와 HSPMyProfile이 전달되며 유저 정보를 사용할 수 있다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param callback
	 *            사용자 정보 조회 콜백 메서드 구현체
	 */
	public static void loadMyProfile(final HSPLoadMyProfileCB callback){
		Log.i(TAG, "loadMyProfileloadMyProfile");

		// The cached singleton is served without a network call whenever its member number matches
		// the logged-in member. Setting mMemberNo to anything else, as deleteProfileImage does
		// with 0, forces the next call to reload from the server.
		if(getInstance().mMemberNo == HSPCore.getInstance().getMemberNo()){
			Log.i(TAG, "loadMyProfileloadMyProfile cache!! ");
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cached path hands back sInstance with a synthesized success result
						// and still posts to the UI thread, so callers see the same threading
						// either way.
						callback.onMyProfileLoad(sInstance, HSPResult.getSuccessResult("HSPSERVICE"));
					}
				});
			}
		} else{

			HSPUiResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object reqObj, final HSPResult result, byte[] resBytes){
					if(!result.isSuccess()){
						if(callback != null){
							callback.onMyProfileLoad(null, result);
						}
						return;
					}

					AnsGetMyProfile ansGetMyProfile = new AnsGetMyProfile();
					MashupMessageUtil.load(ansGetMyProfile, resBytes);
					// The response fills the shared sInstance, not a new object, so references
					// handed out earlier see the refreshed values.
					sInstance.mMemberNo = ansGetMyProfile.profile.memberNo;
					sInstance.mIxrorioID = ansGetMyProfile.ixrorioId;
					sInstance.mUseAddressBook = ansGetMyProfile.allowedPhoneBook;
					sInstance.mIsOnline = true;
					sInstance.mNickname = ansGetMyProfile.profile.nickname;
					sInstance.mIsValid = true;
					sInstance.mExposeOnline = ansGetMyProfile.profile.exposeOnline;
					// Last login date is cleared rather than taken from the response.
					sInstance.mLastLoginDate = null;
					sInstance.mRecentPlayedGameNo = ansGetMyProfile.profile.recentlyPlayedGameNo;
					sInstance.mReserved = ansGetMyProfile.profile.reserved;
					Log.d(TAG, "GetMyProfile: "+sInstance.mMemberNo +" = "+sInstance.mReserved);

					// The phone number arrives masked as a decimal integer string. An empty value,
					// "0" or a non-integer string all leave mPhoneNo null.
					if(!StringUtil.isEmpty(ansGetMyProfile.phoneNo)){
						if(!ansGetMyProfile.phoneNo.equals("0")){
							try{
								int maskedPhoneNumber = Integer.parseInt(ansGetMyProfile.phoneNo);
								sInstance.mPhoneNo = EncryptUtil.unmaskPhoneNumber(maskedPhoneNumber);
							} catch(NumberFormatException e){
								sInstance.mPhoneNo = null;
							}
						} else{
							sInstance.mPhoneNo = null;
						}
					} else{
						sInstance.mPhoneNo = null;
					}

					// The profile is written to the local cache only while caching is enabled and
					// a recently played game is known. A zero game number skips the write.
					if(HSPCacheManager.useCacheData(System.currentTimeMillis()) && (sInstance.mRecentPlayedGameNo != 0)){
						HSPProfileCache.getInstance(ResourceUtil.getContext()).insert(sInstance);
					}

					// A successful transport result can still carry a nonzero server status. That
					// status is turned into a MASHUP result and the profile is withheld as null.
					if(ansGetMyProfile.header.status == 0){
						if(callback != null){
							callback.onMyProfileLoad(sInstance, result);
						}
					} else{
						if(callback != null){
							callback.onMyProfileLoad(null, HSPResult.getResult("MASHUP", ansGetMyProfile.header.status));
						}
					}
				}
			};

			ReqGetMyProfile reqGetMyProfile = new ReqGetMyProfile();
			MashupMessageUtil.makeHeader(reqGetMyProfile.header);
			reqGetMyProfile.memberNo = HSPCore.getInstance().getMemberNo();
			MashupMessageUtil.request(reqGetMyProfile, resHandler);
		}
	}

	/**
	 * 내 닉네임 변경을 위해 서버에 닉네임 값을 등록한다.<br>
	 * 성공적으로 수행하고 닉네임이 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportNicknameCB#onReport(HSPResult)}가 호출된다. 호출 시 HSPResult가 전달된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param nickname
	 *            사용자 닉네임 값
	 * @param callback
	 *            닉네임 변경 콜백 메서드 구현체
	 */
	public void reportNickname(final String nickname, final HSPReportNicknameCB callback){
		Log.i(TAG, "reportNickname(nickname=" + nickname + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						// 4109 is the result code every edit method returns when the service
						// domain forbids profile editing. The callback is still posted to the UI
						// thread.
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetNickname ansSetNickname = new AnsSetNickname();
				MashupMessageUtil.load(ansSetNickname, resBytes);

				if(ansSetNickname.header.status == 0){
					sInstance.mNickname = nickname;

					updateMyProfileData();

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						// Listeners are iterated over a copy, so one that adds or removes
						// listeners during its callback does not break the loop. Each call is
						// guarded, so one failing listener does not stop the rest. The result
						// callback always runs before the listeners.
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileNicknameChange(nickname);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetNickname.header.status));
					}
				}
			}
		};

		ReqSetNickname reqSetNickname = new ReqSetNickname();
		MashupMessageUtil.makeHeader(reqSetNickname.header);
		reqSetNickname.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetNickname.nickname = nickname;
		MashupMessageUtil.request(reqSetNickname, resHandler);
	}

	/**
	 * 사용자 한마디 문장을 서버에 반영한다.<br>
	 * 성공적으로 수행하고 한마디 문장이 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportTodayWordsCB#onReport(HSPResult)}가 호출된다. 호출 시 HSPResult가 전달된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param todayWords
	 *            사용자 한마디 문장
	 * @param callback
	 *            사용자 한마디 문장 변경 콜백 메서드 구현체
	 */
	public void reportTodayWords(final String todayWords, final HSPReportTodayWordsCB callback){
		Log.i(TAG, "reportTodayWords(todayWords=" + todayWords + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetTodayWord ansSetTodayWord = new AnsSetTodayWord();
				MashupMessageUtil.load(ansSetTodayWord, resBytes);

				if(ansSetTodayWord.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mTodayWords = todayWords;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileTodayWordsChange(todayWords);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetTodayWord.header.status));
					}
				}
			}
		};

		ReqSetTodayWord reqSetTodayWord = new ReqSetTodayWord();
		MashupMessageUtil.makeHeader(reqSetTodayWord.header);
		reqSetTodayWord.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetTodayWord.todayWord = todayWords;
		MashupMessageUtil.request(reqSetTodayWord, resHandler);
	}

	/**
	 * 사용자를 나타내는 프로필 이미지를 업로드한다.<br>
	 * 프로필 이미지 업로드에 성공하면 콜백 메서드인 {@link HSPUploadProfileImageCB#onUpload(HSPResult)}가 호출된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param image
	 *            업로드할 이미지 Bitmap 객체
	 * @param callback
	 *            프로필 이미지 업로드 콜백 메서드 구현체
	 */
	public void uploadProfileImage(final Bitmap image, final HSPUploadProfileImageCB callback){
		Log.i(TAG, "uploadProfileImage()");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onUpload(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiHttpResHandler httpResHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, int statusCode, Object resObj){
				if(result.isSuccess()){
					if(callback != null){
						callback.onUpload(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileImageChange(image);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onUpload(result);
					}
				}
			}
		};
		// The reserved JSON is rewritten as soon as the upload is issued, without waiting for the
		// response. It happens only when the domain does not use Ixrorio profile images.
		HSPImageService.uploadUserPhoto(this.mMemberNo, 1, image, httpResHandler);
		if(!HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage()){
			Log.d(TAG, HSPMyProfile.sInstance.mReserved);
			Object parsedObj = JSONValue.parse(HSPMyProfile.sInstance.mReserved);
			if(parsedObj instanceof JSONObject){
				JSONObject data = (JSONObject) parsedObj;
				// "thm" receives the thumbnail URL (flag true) and "pho" the full-size URL (flag
				// false), both for image slot 1.
				data.put("thm", HSPImageService.getUserPhotoUrl(mMemberNo, 1, true));
				data.put("pho", HSPImageService.getUserPhotoUrl(mMemberNo, 1, false));
			}
			// Whatever was parsed is stored back as its string form, so a non-object value is
			// written back unchanged in text.
			HSPMyProfile.sInstance.mReserved = String.valueOf(parsedObj);
			Log.d(TAG, HSPMyProfile.sInstance.mReserved);
		}
	}

	/**
	 * 사용자의 프로필 이미지를 삭제한다.<br>
	 * 프로필 이미지 삭제에 성공하면 콜백 메서드인 {@link HSPDeleteProfileImageCB#onDelete(HSPResult)}가 호출된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param callback
	 *            프로필 이미지 삭제 콜백 메서드 구현체
	 */
	public void deleteProfileImage(final HSPDeleteProfileImageCB callback){
		Log.i(TAG, "deleteProfileImage()");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onDelete(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiHttpResHandler httpResHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, int statusCode, Object resObj){
				if(result.isSuccess()){
					if(callback != null){
						callback.onDelete(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileImageChange(null);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}

					// The cached profile row is removed under the same condition used when
					// inserting it in loadMyProfile.
					if(HSPCacheManager.useCacheData(System.currentTimeMillis()) && (sInstance.mRecentPlayedGameNo != 0)){
						HSPProfileCache.getInstance(ResourceUtil.getContext()).delete(sInstance.mMemberNo);
					}
					// Zeroing the member number invalidates the in-memory cache, so the next
					// loadMyProfile fetches from the server.
					sInstance.mMemberNo = 0;

				} else{
					if(callback != null){
						callback.onDelete(result);
					}
				}
			}
		};
		HSPImageService.deleteUserPhoto(this.mMemberNo, 1, httpResHandler);
	}

	/**
	 * 전화번호에 대한 인증번호를 서버로 요청한다.<br>
	 * 서버 API 호출 이후에 결과값을 HSPResult로 받아서 콜백 메서드 {@link HSPRequestCertificationNoCB#onReport(HSPResult)}로 전달한다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param phoneNo
	 *            전화번호
	 * @param callback
	 *            인증번호 요청에 대한 콜백 메서드 구현체
	 */
	public void requestCertificationNo(final String phoneNo, final HSPRequestCertificationNoCB callback){
		Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSendCertNoSms ansSendCertNoSms = new AnsSendCertNoSms();
				MashupMessageUtil.load(ansSendCertNoSms, resBytes);

				if(ansSendCertNoSms.header.status == 0){
					if(callback != null){
						callback.onReport(result);
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSendCertNoSms.header.status));
					}
				}
			}
		};

		ReqSendCertNoSms reqSendCertNoSms = new ReqSendCertNoSms();
		MashupMessageUtil.makeHeader(reqSendCertNoSms.header);
		reqSendCertNoSms.memberNo = HSPCore.getInstance().getMemberNo();
		// The phone number is sent masked as an integer in decimal text, the form that
		// loadMyProfile and reportPhoneNo unmask.
		int maskedPhoneNumber = EncryptUtil.maskPhoneNumber(phoneNo);
		reqSendCertNoSms.phoneNo = Integer.toString(maskedPhoneNumber);
		// The carrier name is taken from the device's current network operator, not from the
		// number entered.
		reqSendCertNoSms.telecom = NetworkUtil.getNetworkOperatorName();
		reqSendCertNoSms.osNo = 2;
		reqSendCertNoSms.osVer = Build.VERSION.RELEASE;
		MashupMessageUtil.request(reqSendCertNoSms, resHandler);
	}
	
	/**
	 * 전화번호에 대한 인증번호를 서버로 요청한다.<br>
	 * 서버 API 호출 이후에 결과값을 HSPResult로 받아서 콜백 메서드 {@link HSPRequestCertificationNoCB#onReport(HSPResult)}로 전달한다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param phoneNo
	 *            전화번호
	 * @param email
	 *            이메일
	 * @param callback
	 *            인증번호 요청에 대한 콜백 메서드 구현체
	 */
	public void requestCertificationNo(final String phoneNo, final String email, final HSPRequestCertificationNoCB callback){
		Log.i(TAG, "requestCertificationNo(phoneNo=" + phoneNo+",email="+email + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSendCertNoSms ansSendCertNoSms = new AnsSendCertNoSms();
				MashupMessageUtil.load(ansSendCertNoSms, resBytes);

				if(ansSendCertNoSms.header.status == 0){
					if(callback != null){
						callback.onReport(result);
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSendCertNoSms.header.status));
					}
				}
			}
		};

		ReqSendCertNoSms reqSendCertNoSms = new ReqSendCertNoSms();
		MashupMessageUtil.makeHeader(reqSendCertNoSms.header);
		reqSendCertNoSms.memberNo = HSPCore.getInstance().getMemberNo();
		int maskedPhoneNumber = EncryptUtil.maskPhoneNumber(phoneNo);
		reqSendCertNoSms.phoneNo = Integer.toString(maskedPhoneNumber);
		reqSendCertNoSms.telecom = NetworkUtil.getNetworkOperatorName();
		// Same request as the two-argument overload plus the email field.
		reqSendCertNoSms.cmail = email;
		reqSendCertNoSms.osNo = 2;
		reqSendCertNoSms.osVer = Build.VERSION.RELEASE;
		MashupMessageUtil.request(reqSendCertNoSms, resHandler);
	}

	/**
	 * 전화번호를 서버에 반영한다.<br>
	 * 성공적으로 수행하고 전화번호가 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportPhoneNoCB#onReport(HSPResult)}가 호출된다. 호출 시 HSPResult가 전달된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 * 발송한 인증번호를 사용자로 부터 입력받아 그 값을 전송해야 한다.
	 *
	 * @param certificationNo
	 *            인증번호
	 * @param callback
	 *            전화번호 변경 콜백 메서드 구현체
	 */
	public void reportPhoneNo(final int certificationNo, final HSPReportPhoneNoCB callback){
		Log.i(TAG, "reportPhoneNo()");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetPhoneNo ansSetPhoneNo = new AnsSetPhoneNo();
				MashupMessageUtil.load(ansSetPhoneNo, resBytes);

				if(ansSetPhoneNo.header.status == 0){
					// The confirmed number comes back masked from the server and is unmasked
					// before it is stored in both the profile and the detailed profile.
					int maskedPhoneNumber = Integer.parseInt(ansSetPhoneNo.phoneNo);
					String phoneNo = EncryptUtil.unmaskPhoneNumber(maskedPhoneNumber);

					HSPMyProfile.this.mPhoneNo = phoneNo;
					// The detailed profile is updated and re-cached only if it was already loaded.
					// The basic profile field is always set.
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mPhoneNo = phoneNo;

						updateMyDetailedProfileData();
					}

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfilePhoneNoChange(phoneNo);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetPhoneNo.header.status));
					}
				}
			}
		};

		ReqSetPhoneNo reqSetPhoneNo = new ReqSetPhoneNo();
		MashupMessageUtil.makeHeader(reqSetPhoneNo.header);
		reqSetPhoneNo.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetPhoneNo.certificationNo = certificationNo;
		MashupMessageUtil.request(reqSetPhoneNo, resHandler);
	}

	/**
	 * 생년월일 정보를 서버에 반영한다.<br>
	 * 성공적으로 수행하고 생년월일이 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportBirthDateCB#onReport(HSPResult)}가 호출된다. 호출 시 HSPResult가 전달된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param year
	 *            생년월일의 년 정보
	 * @param month
	 *            생년월일의 월 정보
	 * @param day
	 *            생년월일의 일 정보
	 * @param callback
	 *            생년월일 변경 콜백 메서드 구현체
	 * @see HSPDetailedProfile#getAge()
	 * @see HSPReportBirthDateCB#onReport(HSPResult)
	 */
	public void reportBirthDate(final int year, final int month, final int day, final HSPReportBirthDateCB callback){
		Log.i(TAG, "reportBirthDate(year=" + year + ",month=" + month + ",day=" + day);

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetBirthDate ansSetBirthDate = new AnsSetBirthDate();
				MashupMessageUtil.load(ansSetBirthDate, resBytes);

				if(ansSetBirthDate.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						// The server answers with the computed age, not the date, so the age is
						// what gets stored and broadcast.
						HSPMyProfile.this.mDetailedProfile.mAge = ansSetBirthDate.age;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileBirthDateChange(ansSetBirthDate.age);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetBirthDate.header.status));
					}
				}
			}
		};

		ReqSetBirthDate reqSetBirthDate = new ReqSetBirthDate();
		MashupMessageUtil.makeHeader(reqSetBirthDate.header);
		reqSetBirthDate.memberNo = HSPCore.getInstance().getMemberNo();
		// GregorianCalendar months are zero-based, hence month - 1. For example, (1990, 3, 15)
		// formats as "19900315000000", with the time part fixed at zeros by the literal pattern.
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd000000");
		reqSetBirthDate.birthDate = format.format(calendar.getTime());
		MashupMessageUtil.request(reqSetBirthDate, resHandler);
	}

	/**
	 * 성별 정보를 서버에 반영한다.<br>
	 * 성공적으로 수행하고 성별 정보가 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportGenderCB#onReport(HSPResult)}가 호출된다. 호출 시 HSPResult가 전달된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param gender
	 *            성별 정보
	 * @param callback
	 *            성별 변경 콜백 메서드 구현체
	 */
	public void reportGender(final HSPDetailedProfile.HSPGender gender, final HSPReportGenderCB callback){
		Log.i(TAG, "reportGender(gender=" + gender.getValue() + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetGender ansSetGender = new AnsSetGender();
				MashupMessageUtil.load(ansSetGender, resBytes);

				if(ansSetGender.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mGender = gender;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileGenderChange(gender);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetGender.header.status));
					}
				}
			}
		};

		ReqSetGender reqSetGender = new ReqSetGender();
		MashupMessageUtil.makeHeader(reqSetGender.header);
		reqSetGender.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetGender.gender = gender.getValue();
		MashupMessageUtil.request(reqSetGender, resHandler);
	}

	/**
	 * IDP ID를 서버에 반영한다.<br>
	 * 성공적으로 수행하고 IDP ID 정보가 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportIdpIDCB#onReport(HSPResult)}가 호출된다. 이때 HSPResult가 전달 된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param idpCode
	 *            IDP 식별자
	 * @param id
	 *            IDP에서 사용되는 ID
	 * @param callback
	 *            IDP ID 변경 콜백 메서드 구현체
	 * @see HSPDetailedProfile#getIDPInfo(HSPDetailedProfile.HSPIDPCode)
	 */
	public void reportIdpID(final HSPDetailedProfile.HSPIDPCode idpCode, final String id, final HSPReportIdpIDCB callback){
		Log.i(TAG, "reportIdpID(idpCode=" + idpCode.getName() + ",id=" + id + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onReport(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetIdpId ansSetIdpId = new AnsSetIdpId();
				MashupMessageUtil.load(ansSetIdpId, resBytes);

				if(ansSetIdpId.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						// The IDP map is created on first use so later lookups never hit a null
						// map.
						if(HSPMyProfile.this.mDetailedProfile.mIDPInfoMap == null){
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
						}
						HSPDetailedProfile.HSPIDPInfo idpInfo = HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.get(idpCode);

						if(idpInfo != null){
							idpInfo.mIDPID = id;
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
						} else{
							HSPDetailedProfile.HSPIDPInfo newIdpInfo = new HSPDetailedProfile.HSPIDPInfo();
							newIdpInfo.mCode = idpCode;
							newIdpInfo.mIDPID = id;
							// An IDP entry created here starts as exposed. An existing entry keeps
							// its current expose flag and only its ID changes.
							newIdpInfo.mExposeID = true;
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.put(idpCode, newIdpInfo);
						}
					}

					// This reads the entry just stored in mIDPInfoMap, so it must stay after the
					// map update above.
					if(HSPMyProfile.this.mDetailedProfile != null){
						updateIdpInfoData(idpCode);
					}

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileIdpIDChange();
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetIdpId.header.status));
					}
				}
			}
		};

		ReqSetIdpId reqSetIdpId = new ReqSetIdpId();
		MashupMessageUtil.makeHeader(reqSetIdpId.header);
		reqSetIdpId.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetIdpId.idpCode = idpCode.getName();
		reqSetIdpId.idpId = id;
		MashupMessageUtil.request(reqSetIdpId, resHandler);
	}

	/**
	 * 게임별 유저 데이터를 서버에 반영한다.<br>
	 * 성공적으로 수행하고 게임별 유저 데이터가 올바르게 업데이트 되었을 경우 콜백 메서드인 {@link HSPReportGameUserDataCB#onReport(HSPResult)}가 호출된다. 이때 HSPResult가 전달 된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param gameUserData
	 *            게임별 유저 데이터
	 * @param callback
	 *            게임별 유저 데이터 변경 콜백 메서드 구현체
	 */
	public void reportGameUserData(final String gameUserData, final HSPReportGameUserDataCB callback){
		Log.i(TAG, "reportGameUserData(gameUserData=" + gameUserData + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onReport(result);
					}
					return;
				}

				AnsSetGameUserData ansSetGameUserData = new AnsSetGameUserData();
				MashupMessageUtil.load(ansSetGameUserData, resBytes);

				if(ansSetGameUserData.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mGameUserData = gameUserData;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onReport(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileGameUserDataChange(gameUserData);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onReport(HSPResult.getResult("MASHUP", ansSetGameUserData.header.status));
					}
				}
			}
		};

		ReqSetGameUserData reqSetGameUserData = new ReqSetGameUserData();
		MashupMessageUtil.makeHeader(reqSetGameUserData.header);
		reqSetGameUserData.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetGameUserData.gameNo = HSPCore.getInstance().getGameNo();
		reqSetGameUserData.gameUserData = gameUserData;
		MashupMessageUtil.request(reqSetGameUserData, resHandler);
	}

	/**
	 * 온라인 유무의 노출을 결정한다.<br>
	 * 성공적으로 수행하고 정보가 서버에 반영되었을 경우 콜백 메서드인 {@link HSPConfirmToExposeOnlineCB#onConfirm(HSPResult)}가 호출된다. 이때 HSPResult가 전달된다.<br>
	 * Online 여부의 노출 변경에 성공하면 이후 부터는 다른 벗 유저가 조회한 {@link HSPFriend}의 정보에 노출 허용 변경 사항이 반영된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param confirm
	 *            온라인 여부 노출 여부
	 * @param callback
	 *            온라인 여부 노출 변경 콜백 메서드 구현체
	 */
	public void confirmToExposeOnline(final boolean confirm, final HSPConfirmToExposeOnlineCB callback){
		Log.i(TAG, "confirmToExposeOnline(confirm=" + confirm + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onConfirm(result);
					}
					return;
				}

				AnsSetExposeOption ansSetExposeOption = new AnsSetExposeOption();
				MashupMessageUtil.load(ansSetExposeOption, resBytes);

				if(ansSetExposeOption.header.status == 0){
					// The online flag lives on the basic profile, so the basic profile cache is
					// refreshed rather than the detailed one.
					HSPMyProfile.this.mExposeOnline = confirm;

					updateMyProfileData();

					if(callback != null){
						callback.onConfirm(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileExposeOnlineChange(confirm);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onConfirm(HSPResult.getResult("MASHUP", ansSetExposeOption.header.status));
					}
				}
			}
		};

		ReqSetExposeOption reqSetExposeOption = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(reqSetExposeOption.header);
		reqSetExposeOption.memberNo = HSPCore.getInstance().getMemberNo();
		ExposePropertyOption exposePropertyOption = new ExposePropertyOption();
		exposePropertyOption.exposeCode = ExposeCode.ONLINE;
		exposePropertyOption.expose = confirm;
		reqSetExposeOption.exposePropList.add(exposePropertyOption);
		MashupMessageUtil.request(reqSetExposeOption, resHandler);
	}

	/**
	 * 유저의 나이 노출에 대한 허용 결정한다.<br>
	 * 성공적으로 수행하고 정보가 서버에 반영되었을 경우 콜백 메서드인 {@link HSPConfirmToExposeAgeCB#onConfirm(HSPResult)}가 호출된다. 이때 HSPResult가 전달된다.<br>
	 * 유저의 나이 노출 변경에 성공하면 이후 부터는 다른 벗 유저가 조회한 {@link HSPFriend}의 정보에 노출 허용 변경 사항이 반영된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param confirm
	 *            나이 노출 허용 여부
	 * @param callback
	 *            나이 노출 변경 콜백 메서드 구현체
	 * @see HSPDetailedProfile#getAge()
	 */
	public void confirmToExposeAge(final boolean confirm, final HSPConfirmToExposeAgeCB callback){
		Log.i(TAG, "confirmToExposeAge(confirm=" + confirm + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onConfirm(result);
					}
					return;
				}

				AnsSetExposeOption ansSetExposeOption = new AnsSetExposeOption();
				MashupMessageUtil.load(ansSetExposeOption, resBytes);

				if(ansSetExposeOption.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mExposeAge = confirm;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onConfirm(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileExposeAgeChange(confirm);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onConfirm(HSPResult.getResult("MASHUP", ansSetExposeOption.header.status));
					}
				}
			}
		};

		ReqSetExposeOption reqSetExposeOption = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(reqSetExposeOption.header);
		reqSetExposeOption.memberNo = HSPCore.getInstance().getMemberNo();
		ExposePropertyOption exposePropertyOption = new ExposePropertyOption();
		exposePropertyOption.exposeCode = ExposeCode.AGE;
		exposePropertyOption.expose = confirm;
		reqSetExposeOption.exposePropList.add(exposePropertyOption);
		MashupMessageUtil.request(reqSetExposeOption, resHandler);
	}

	/**
	 * 유저의 성별 노출에 대한 허용 여부를 설정한다.<br>
	 * 성공적으로 수행하고 정보가 서버에 반영되었을 경우 콜백 메서드인 {@link HSPConfirmToExposeGenderCB#onConfirm(HSPResult)}가 호출된다. 이때 HSPResult가 전달된다.<br>
	 * 유저의 성별 노출 변경에 성공하면 이후 부터는 다른 벗 유저가 조회한 {@link HSPFriend}의 정보에 노출 허용 변경 사항이 반영된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param confirm
	 *            성별 노출 허용 여부
	 * @param callback
	 *            성별 노출 허용 여부 설정에 대한 콜백 메서드 구현체
	 * @see HSPDetailedProfile#getGender()
	 */
	public void confirmToExposeGender(final boolean confirm, final HSPConfirmToExposeGenderCB callback){
		Log.i(TAG, "confirmToExposeGender(confirm=" + confirm + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onConfirm(result);
					}
					return;
				}

				AnsSetExposeOption ansSetExposeOption = new AnsSetExposeOption();
				MashupMessageUtil.load(ansSetExposeOption, resBytes);

				if(ansSetExposeOption.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						HSPMyProfile.this.mDetailedProfile.mExposeGender = confirm;
					}

					updateMyDetailedProfileData();

					if(callback != null){
						callback.onConfirm(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileExposeGenderChange(confirm);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onConfirm(HSPResult.getResult("MASHUP", ansSetExposeOption.header.status));
					}
				}
			}
		};

		ReqSetExposeOption reqSetExposeOption = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(reqSetExposeOption.header);
		reqSetExposeOption.memberNo = HSPCore.getInstance().getMemberNo();
		ExposePropertyOption exposePropertyOption = new ExposePropertyOption();
		exposePropertyOption.exposeCode = ExposeCode.GENDER;
		exposePropertyOption.expose = confirm;
		reqSetExposeOption.exposePropList.add(exposePropertyOption);
		MashupMessageUtil.request(reqSetExposeOption, resHandler);
	}

	/**
	 * 지정된 IDP를 사용하는 ID의 노출에 대한 정책을 설정한다.<br>
	 * 성공적으로 수행하고 정보가 서버에 반영되었을 경우 콜백 메서드인 {@link HSPConfirmToExposeIdpIDCB#onConfirm(HSPResult)}가 호출된다. 이때 HSPResult가 전달된다.<br>
	 * {@link HSPDetailedProfile.HSPIDPCode}에 대한 ID의 노출 변경에 성공하면 이후 부터는 다른 벗 유저가 조회한 {@link HSPFriend}의 정보에 노출 허용 변경 사항이 반영된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param idpCode
	 *            IDP 식별자
	 * @param confirm
	 *            IDP ID 노출 허용 여부
	 * @param callback
	 *            IDP ID 노출 허용 여부 설정에 대한 콜백 메서드 구현체
	 * @see HSPDetailedProfile#getIDPInfo(HSPDetailedProfile.HSPIDPCode)
	 */
	public void confirmToExposeIdpID(final HSPDetailedProfile.HSPIDPCode idpCode, final boolean confirm, final HSPConfirmToExposeIdpIDCB callback){
		Log.i(TAG, "confirmToExposeIdpID(confirm=" + confirm + ")");

		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onConfirm(result);
					}
					return;
				}

				AnsSetExposeOption ansSetExposeOption = new AnsSetExposeOption();
				MashupMessageUtil.load(ansSetExposeOption, resBytes);

				if(ansSetExposeOption.header.status == 0){
					if(HSPMyProfile.this.mDetailedProfile != null){
						if(HSPMyProfile.this.mDetailedProfile.mIDPInfoMap == null){
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
						}
						HSPDetailedProfile.HSPIDPInfo idpInfo = HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.get(idpCode);

						if(idpInfo != null){
							idpInfo.mExposeID = confirm;
							if(HSPCacheManager.useCacheData(System.currentTimeMillis())){
								// The cache row is first written with a null ID. updateIdpInfoData
								// below then rewrites it with the entry's stored ID and flag.
								HSPIdpInfoCache.getInstance(ResourceUtil.getContext()).insert(HSPCore.getInstance().getMemberNo(), idpCode.getName(), null, confirm);
							}
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.put(idpCode, idpInfo);
						} else{
							HSPDetailedProfile.HSPIDPInfo newIdpInfo = new HSPDetailedProfile.HSPIDPInfo();
							newIdpInfo.mCode = idpCode;
							// A new entry created by an expose change has no ID yet, only the
							// flag.
							newIdpInfo.mIDPID = null;
							newIdpInfo.mExposeID = confirm;
							HSPMyProfile.this.mDetailedProfile.mIDPInfoMap.put(idpCode, newIdpInfo);
						}

						// This runs only when the detailed profile exists, because it reads from
						// its IDP map.
						updateIdpInfoData(idpCode);
					}

					if(callback != null){
						callback.onConfirm(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileExposeIdpIDChange();
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onConfirm(HSPResult.getResult("MASHUP", ansSetExposeOption.header.status));
					}
				}
			}
		};

		ReqSetExposeOption reqSetExposeOption = new ReqSetExposeOption();
		MashupMessageUtil.makeHeader(reqSetExposeOption.header);
		reqSetExposeOption.memberNo = HSPCore.getInstance().getMemberNo();
		ExposeIdpOption exposeIdpOption = new ExposeIdpOption();
		exposeIdpOption.idpCode = idpCode.getName();
		exposeIdpOption.expose = confirm;
		reqSetExposeOption.exposeIdpList.add(exposeIdpOption);
		MashupMessageUtil.request(reqSetExposeOption, resHandler);
	}

	/**
	 * 주소록 비교 허용 결정한다.<br>
	 * 성공적으로 수행하고 정보가 서버에 반영되었을 경우 콜백 메서드인 {@link HSPConfirmToUseAddressbookCB#onConfirm(HSPResult)}가 호출된다. 이때 HSPResult가 전달된다.<br>
	 * 주소록 비교 허용에 성공하면 이후 부터는 다른 벗 유저가 조회한 {@link HSPFriend}의 정보에 주소록에 대한 허용 변경 사항이 반영된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param confirm
	 *            주소록 비교 이용 허용 여부
	 * @param callback
	 *            주소록 비교 이용 여부 설정에 대한 콜백 메서드 구현체
	 */
	public void confirmToUseAddressbook(final boolean confirm, final HSPConfirmToUseAddressbookCB callback){
		Log.i(TAG, "confirmToUseAddressbook(confirm=" + confirm + ")");

		// Address book use also needs contact-read permission for the domain, on top of edit
		// permission.
		if(!HSPServiceDomain.HSPServiceDomainPermission.editProfile() || !HSPServiceDomain.HSPServiceDomainPermission.readContacts()){
			if(callback != null){
				UiThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String msg = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
						callback.onConfirm(HSPResult.getResult("SERVICEDOMAIN", 4109, msg));
					}
				});
			}
			return;
		}

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, byte[] resBytes){
				if(!result.isSuccess()){
					if(callback != null){
						callback.onConfirm(result);
					}
					return;
				}

				AnsSetAllowedPhoneBook ansSetAllowedPhoneBook = new AnsSetAllowedPhoneBook();
				MashupMessageUtil.load(ansSetAllowedPhoneBook, resBytes);

				if(ansSetAllowedPhoneBook.header.status == 0){
					// Only the in-memory flag changes; no cache write follows.
					HSPMyProfile.this.mUseAddressBook = confirm;

					if(callback != null){
						callback.onConfirm(result);
					}

					synchronized(sChangeMyProfileListenerSet){
						Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
						listenerSet.addAll(sChangeMyProfileListenerSet);

						for(HSPChangeMyProfileListener listener : listenerSet){
							try{
								listener.onMyProfileUseAddressBookChange(confirm);
							} catch(Exception e){
								Log.e(TAG, e.toString(), e);
							}
						}
					}
				} else{
					if(callback != null){
						callback.onConfirm(HSPResult.getResult("MASHUP", ansSetAllowedPhoneBook.header.status));
					}
				}
			}
		};

		ReqSetAllowedPhoneBook reqSetAllowedPhoneBook = new ReqSetAllowedPhoneBook();
		MashupMessageUtil.makeHeader(reqSetAllowedPhoneBook.header);
		reqSetAllowedPhoneBook.memberNo = HSPCore.getInstance().getMemberNo();
		reqSetAllowedPhoneBook.allow = confirm;
		MashupMessageUtil.request(reqSetAllowedPhoneBook, resHandler);
	}

	private void updateMyProfileData(){
		if(HSPCacheManager.useCacheData(System.currentTimeMillis())){
			// Cache writes all share this gate and take the current time, so when caching is off,
			// only memory is updated.
			HSPProfileCache.getInstance(ResourceUtil.getContext()).insert(HSPMyProfile.sInstance);
		}
	}

	private void updateMyDetailedProfileData(){
		if(HSPCacheManager.useCacheData(System.currentTimeMillis())){
			// This writes the detailed profile as it stands, even when no detailed profile has
			// been loaded.
			HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).insert(HSPMyProfile.sInstance.mDetailedProfile);
		}
	}

	private void updateIdpInfoData(HSPDetailedProfile.HSPIDPCode idpCode){
		if(HSPCacheManager.useCacheData(System.currentTimeMillis())){
			HSPIdpInfoCache idpCache = HSPIdpInfoCache.getInstance(ResourceUtil.getContext());
			HSPDetailedProfile.HSPIDPInfo idpInfo = HSPMyProfile.sInstance.mDetailedProfile.mIDPInfoMap.get(idpCode);
			idpCache.insert(HSPMyProfile.sInstance.mMemberNo, idpCode.getName(), idpInfo.mIDPID, idpInfo.mExposeID);
		}
	}

	/**
	 * {@link HSPApplication} 안에서 사용자가 자신의 정보를 수정할 때 호출되는 리스너를 등록한다.
	 *
	 * @param listener
	 *            내 정보 수정에 대한 콜백 메서드 구현체
	 */
	public static void addMyProfileChangeListener(HSPChangeMyProfileListener listener){
		Log.i(TAG, "addMyProfileChangeListener()");
		// A null listener is ignored with a warning. Because the set is a LinkedHashSet, adding
		// the same listener twice keeps a single entry in first-added order.
		if(listener == null){
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized(sChangeMyProfileListenerSet){
			sChangeMyProfileListenerSet.add(listener);
		}
	}

	/**
	 * addMyProfileChangeListener에서 등록한 리스너를 삭제한다.
	 *
	 * @param listener
	 *            addMyProfileChangeListener에서 등록한 내 정보 변경 리스너
	 */
	public static void removeMyProfileChangeListener(HSPChangeMyProfileListener listener){
		Log.i(TAG, "removeMyProfileChangeListener()");
		if(listener == null){
			Log.w(TAG, "listner is null");
			return;
		}
		synchronized(sChangeMyProfileListenerSet){
			sChangeMyProfileListenerSet.remove(listener);
		}
	}

	/**
	 * 서버에서 내 프로필 정보 조회 시 콜백 인터페이스
	 * @see HSPMyProfile#loadMyProfile(HSPLoadMyProfileCB) loadMyProfile()
	 */
	public interface HSPLoadMyProfileCB{
		/** 서버에서 내 프로필 정보를 조회한 이후 호출되는 콜백 함수
		 *
		 * @param myProfile 내 프로필
		 * @param result 내 프로필 조회 결과
		 */
		public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result);
	};

	/**
	 * 내 닉네임을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportNickname(String, HSPReportNicknameCB)
	 */
	public interface HSPReportNicknameCB{
		/** 내 닉네임을 서버에 반영한 이후 호출되는 콜백 함수
		 *
		 * @param result 닉네임 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 내 한마디 문장을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportTodayWords(String, HSPReportTodayWordsCB)
	 */
	public interface HSPReportTodayWordsCB{
		/** 내 한마디 문장을 서버에 반영한 이후 호출되는 콜백 함수
		 *
		 * @param result 한마디 문장 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 프로필 이미지를 업로드한 이후 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#uploadProfileImage(Bitmap, HSPUploadProfileImageCB)
	 */
	public interface HSPUploadProfileImageCB{
		/** 프로필 이미지를 업로드한 이후 호출되는 콜백 함수
		 *
		 * @param result 프로필 이미지 업로드 결과
		 */
		public void onUpload(HSPResult result);
	};

	/**
	 * 프로필 이미지를 삭제한 이후 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#deleteProfileImage(HSPDeleteProfileImageCB)
	 */
	public interface HSPDeleteProfileImageCB{
		/** 프로필 이미지를 삭제한 이후 호출되는 콜백 함수
		 *
		 * @param result 프로필 이미지 삭제 결과
		 */
		public void onDelete(HSPResult result);
	};

	/**
	 * 전화번호에 대한 인증 번호를 요청한 이후 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#requestCertificationNo(String, HSPRequestCertificationNoCB)
	 */
	public interface HSPRequestCertificationNoCB{
		/** 전화번호에 대한 인증 번호를 요청한 이후 호출되는 콜백 함수
		 *
		 * @param result 인증번호 요청 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 전화번호를 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportPhoneNo(int, HSPReportPhoneNoCB)
	 */
	public interface HSPReportPhoneNoCB{
		/** 전화번호를 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 전화번호 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 생년월일 정보를 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportBirthDate(int, int, int, HSPReportBirthDateCB)
	 */
	public interface HSPReportBirthDateCB{
		/** 생년월일 정보를 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 생년월일 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 성별 정보를 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportGender(HSPDetailedProfile.HSPGender, HSPReportGenderCB)
	 */
	public interface HSPReportGenderCB{
		/** 성별 정보를 서버에 반영한 이후 호출되는 콜백 함수
		 *
		 * @param result 성별 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * IDP ID를 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportIdpID(HSPDetailedProfile.HSPIDPCode, String, HSPReportIdpIDCB)
	 */
	public interface HSPReportIdpIDCB{
		/** IDP ID을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result IDP ID 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 게임별 유저 데이터를 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#reportGameUserData(String, HSPReportGameUserDataCB)
	 */
	public interface HSPReportGameUserDataCB{
		/** 게임별 유저 데이터를 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 게임별 유저 데이터 업데이트 결과
		 */
		public void onReport(HSPResult result);
	};

	/**
	 * 온라인 유무 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#confirmToExposeOnline(boolean, HSPConfirmToExposeOnlineCB)
	 */
	public interface HSPConfirmToExposeOnlineCB{
		/** 온라인 유무 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 온라인 유무 노출 허용 결과
		 */
		public void onConfirm(HSPResult result);
	};

	/**
	 * 나이 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#confirmToExposeAge(boolean, HSPConfirmToExposeAgeCB)
	 */
	public interface HSPConfirmToExposeAgeCB{
		/** 나이 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 나이 노출 허용 결과
		 */
		public void onConfirm(HSPResult result);
	};

	/**
	 * 성별 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#confirmToExposeGender(boolean, HSPConfirmToExposeGenderCB)
	 */
	public interface HSPConfirmToExposeGenderCB{
		/** 성별 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 성별 노출 허용 결과
		 */
		public void onConfirm(HSPResult result);
	};

	/**
	 * IDP ID 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#confirmToExposeIdpID(HSPDetailedProfile.HSPIDPCode, boolean, HSPConfirmToExposeIdpIDCB)
	 */
	public interface HSPConfirmToExposeIdpIDCB{
		/** IDP ID 노출에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result IDP ID 업데이트 결과
		 */
		public void onConfirm(HSPResult result);
	};

	/**
	 * 주소록 비교 사용에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 인터페이스
	 * @see HSPMyProfile#confirmToUseAddressbook(boolean, HSPConfirmToUseAddressbookCB)
	 */
	public interface HSPConfirmToUseAddressbookCB{
		/** 주소록 비교 사용에 대한 로컬의 정책을 서버에 반영할 때 호출되는 콜백 함수
		 *
		 * @param result 주소록 비교 사용 업데이트 결과
		 */
		public void onConfirm(HSPResult result);
	};

	/**
	 * {@link HSPApplication} 안에서 사용자가 자신의 정보를 수정할 때 호출되는 리스너 인터페이스
	 * @see HSPMyProfile#addMyProfileChangeListener(HSPChangeMyProfileListener)
	 * @see HSPMyProfile#removeMyProfileChangeListener(HSPChangeMyProfileListener)
	 */
	public interface HSPChangeMyProfileListener{
		/** 내 정보 수정시 발생하는 콜백함수. 변경 사항이 함께 전달 된다.
		 *
		 * @param nickname
		 *            변경된 닉네임
		 */
		public void onMyProfileNicknameChange(String nickname);

		/** 내 정보 수정시 발생하는 콜백함수. 변경 사항이 함께 전달 된다.
		 *
		 * @param todayWords
		 *            변경된 오늘의 한마디
		 */
		public void onMyProfileTodayWordsChange(String todayWords);

		/** 내 정보 수정시 발생하는 콜백함수. 프로필 이미지가 변경될 때 호출
		 *
		 * @param image
		 *            변경된 프로필 이미지. 삭제된 경우 null이다.
		 */
		public void onMyProfileImageChange(Bitmap image);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 사용자의 전화번호를 함께 전달한다.
		 *
		 * @param phoneNo
		 *            변경된 전화번호
		 */
		public void onMyProfilePhoneNoChange(String phoneNo);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 주소록 이용 허용 여부를 함께 전달한다.
		 *
		 * @param useAddressBook
		 *            사용자의 주소록 이용 허용 여부
		 */
		public void onMyProfileUseAddressBookChange(boolean useAddressBook);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 내 나이 노출을 함께 전달한다.
		 *
		 * @param exposeAge
		 *            변경된 나이 노출 여부
		 */
		public void onMyProfileExposeAgeChange(boolean exposeAge);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 성별 노출 상태를 함께 전달한다.
		 *
		 * @param exposeGender
		 *            변경된 성별 노출 여부
		 */
		public void onMyProfileExposeGenderChange(boolean exposeGender);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 내 온라인 노출 상태를 함께 전달한다.
		 *
		 * @param exposeOnline
		 *            변경된 온라인 노출 여부
		 */
		public void onMyProfileExposeOnlineChange(boolean exposeOnline);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 내 나이를 함께 전달한다.
		 *
		 * @param age
		 *            변경된 나이
		 */
		public void onMyProfileBirthDateChange(int age);

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 성별 정보를 함께 전달한다.
		 *
		 * @param gender
		 *            변경된 성별
		 */
		public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender gender);

		/** 내 정보 수정시 발생하는 콜백함수. IDP 사용자ID 값이 변경되었음을 알린다.
		 */
		public void onMyProfileIdpIDChange();

		/** 내 정보 수정시 발생하는 콜백함수. IDP ID 노출 상태가 변경되었음을 알린다.
		 */
		public void onMyProfileExposeIdpIDChange();

		/** 내 정보 수정시 발생하는 콜백함수. 변경된 사용자의 게임별 유저 데이터를 함께 전달한다.
		 *
		 * @param gameUserData
		 *            변경된 게임별 유저 데이터 값
		 */
		public void onMyProfileGameUserDataChange(String gameUserData);

		/** 내 정보 수정시 발생하는 콜백함수. 내 모든 정보가 변경 되었음을 알린다.
		 */
		public void onMyProfileAllPropertiesChange();
	}

	/**
	 * 현재 HSPMyProfile 을 string 표현으로 변환한다.
	 */
	@Override
	public String toString(){
		return "HSPMyProfile [IxrorioID=" + mIxrorioID + ", UseAddressBook=" + mUseAddressBook + ", PhoneNo=" + mPhoneNo + "]" + super.toString();
	}

	static void notifyMyProfileAllPropertiesChange(){
		Log.d(TAG, "notifyMyProfileAllPropertiesChange() called");
		synchronized(sChangeMyProfileListenerSet){
			Set<HSPChangeMyProfileListener> listenerSet = new LinkedHashSet<HSPMyProfile.HSPChangeMyProfileListener>();
			listenerSet.addAll(sChangeMyProfileListenerSet);

			for(HSPChangeMyProfileListener listener : listenerSet){
				// Unlike the per-field notifications, an exception from one listener here is not
				// caught, and it stops the remaining listeners.
				listener.onMyProfileAllPropertiesChange();
			}
		}
	}
	
	/**
	 * 지정한 파일경로의 이미지를 프로필 이미지로 업로드한다.<br>
	 * 프로필 이미지 업로드가 끝나면 콜백 메서드인 {@link HSPUploadProfileImageCB#onUpload(HSPResult)}가 호출된다.<br>
	 * 콜백은 항상 화면 갱신 처리가 가능한 UI 스레드에서 호출된다.
	 *
	 * @param path
	 *            업로드할 파일경로
	 * @param callback
	 *            프로필 이미지 업로드 콜백 메서드 구현체
	 * @see HSPUploadProfileImageCB#onUpload(HSPResult)
	 * @see HSPMyProfile#uploadProfileImage(Bitmap, HSPUploadProfileImageCB)
	 */
	public void uploadImageFromPath(String path, final HSPUploadProfileImageCB callback){
		// This goes through no domain permission check. Only the callback is notified: listeners
		// are not told and the reserved JSON is not changed. An empty path yields a null image
		// that is passed to the upload as is.
		Bitmap image = HSPMyProfile.loadImage(path);
		HSPUiHttpResHandler httpResHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object reqObj, HSPResult result, int statusCode, Object resObj){
				if(callback != null){
					callback.onUpload(result);
				}
			}
		};
		HSPImageService.uploadUserPhoto(this.mMemberNo, 1, image, httpResHandler);
	}

	//파일에서 이미지를 읽고 EXIF 방향 정보에 맞게 회전한다.
	private static Bitmap loadImage(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		Bitmap image = null;
		int degree = 0;
		try{
			// The file is decoded bounded to 1024x1024 before any rotation.
			image = BitmapUtil.loadBitmapFromLocalUri("file://" + path, 1024, 1024);
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation tag counts as normal, giving 0 degrees and no rotation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degree = (int) BitmapUtil.exifOrientationToDegrees(orientation);
		} catch(Exception e){
			Log.e(TAG, e.toString(), e);
		}
		// A failed load, or an exception after the load, returns the image unrotated, or null if
		// it never loaded.
		if((image == null) || (degree == 0)){
			return image;
		} else{
			return BitmapUtil.rotateBitmap(image, degree);
		}
	}
}
