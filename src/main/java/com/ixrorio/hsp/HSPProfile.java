/*
 * Models one member's profile and fetches profile data through MashupMessageUtil request/response
 * messages, delivering every outcome to a caller-supplied callback. The static methods look up
 * several members at once: photo URLs, basic profiles and current game numbers. The instance
 * methods download this member's photo and load its detailed profile. loadProfiles and
 * loadDetailedProfile first read local caches when HSPCacheManager.useCacheData allows it, request
 * only what is missing, and write the answers back. The detailed load sends two keyed requests to
 * one LoadDetailedProfileHandler, which waits for both replies, builds an HSPDetailedProfile and
 * stores it in mDetailedProfile.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.IdpInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.PunishInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * HSP 사용자 프로파일 정보를 관리하는 클래스
 * 
 */
public class HSPProfile {
	private static final String TAG = "HSPProfile";

	/**
	 * 프로파일 정보 요청시 사용하는 콜백 인터페이스
	 * 
	 * @see HSPProfile#loadProfiles(List, HSPLoadProfilesCB)
	 */
	public interface HSPLoadProfilesCB {
		void onProfilesLoad( List<HSPProfile> profiles, HSPResult result );
	}
	
	/**
	 * 마스킹 처리된 프로파일 사진의 URL 요청시 사용하는 콜백 인터페이스
	 * 
	 * @see HSPProfile#requestProfileImageUrls(List, boolean, HSPRequestProileImageUrlsCB)
	 */
	public interface HSPRequestProileImageUrlsCB {
		void onProfileImageUrlsReceive( List<String> photoUrls, HSPResult result );
	}
	
	/**
	 * 프로파일 사진을 다운로드할 때 사용하는 콜백 인터페이스
	 * 
	 * @see HSPProfile#downloadProfileImage(boolean, HSPDownloadProfileImageCB)
	 */
	public interface HSPDownloadProfileImageCB {
		void onProfileImageDownload( Bitmap profileImage, HSPResult result );
	}
	
	/**
	 * 게임 번호를 요청하는 콜백 인터페이스
	 * 
	 * @see HSPProfile#queryCurrentGameNos(List, HSPQueryCurrentGameNosCB)
	 */
	public interface HSPQueryCurrentGameNosCB {
		/**
		 * @param currentGameNos 조회된 게임 번호들
		 * @param result 요청 처리 결과
		 */
		void onCurrentGameNosReceive( Map<Long, Integer> currentGameNos, HSPResult result );
	}
	
	/**
	 * 상세 정보를 요청시 사용하는 콜백 인터페이스
	 * 
	 * @see HSPProfile#loadDetailedProfile(HSPLoadDetailedProfileCB)
	 */
	public interface HSPLoadDetailedProfileCB {
		void onDetailedProfileLoad( HSPDetailedProfile detailedProfile, HSPResult result );
	}
	
	/**
	 * Keys read from a member's reserved JSON. Both getProfileImageURL(boolean) and
	 * requestProfileImageUrls use them: "thm" holds the thumbnail URL and "pho" holds the
	 * full-size URL.
	 */
	private static final String RESERVED_PHOTO_URL_KEY = "pho";
	private static final String RESERVED_THUMBNAIL_PHOTO_URL_KEY = "thm";
	
	/**
	 * The profile fields below are filled only by the loadProfiles response handler. A profile
	 * built any other way keeps Java defaults: 0, false and null.
	 */
	protected long mMemberNo;
	protected String mNickname;
	protected boolean mIsOnline;
	/**
	 * Set false only when the server's validCode is "D". Any other code, including null, counts as
	 * valid.
	 */
	protected boolean mIsValid;
	protected boolean mExposeOnline;
	/**
	 * Parsed from the server's 14-character time string by CalendarUtil.convertString14ToDate.
	 */
	protected Date mLastLoginDate;
	protected int mRecentPlayedGameNo;
	protected String mReserved;
	
	/**
	 * Null until loadDetailedProfile succeeds, either from cache or from a completed
	 * LoadDetailedProfileHandler.
	 */
	protected HSPDetailedProfile mDetailedProfile;
	
	/**
	 * Outside code cannot build profiles directly. In this class, instances are created only in
	 * the loadProfiles handler.
	 */
	protected HSPProfile() {
	}
	
	/**
	 * 사용자 식별자를 반환하는 메소드
	 * 
	 * @return 사용자 식별자
	 */
	public final long getMemberNo(){
		return this.mMemberNo;
	}
	
	/**
	 * 휴대폰 단말을 이용가능한 사용자가 설정한 닉네임을 반환하는 메소드
	 * 
	 * @return 설정한 닉네임
	 */
	public final String getNickname() {
		return this.mNickname;
	}
	
	/**
	 * 현재 단말이 이용가능한 회원이면 true를 반환
	 * 
	 * @return 회원 여부
	 */
	public final boolean isValid() {
		return this.mIsValid;
	}
	
	/**
	 * 현재 온라인 상태에 대한 공개 여부 반환
	 * 
	 * @return 현재 온라인 상태에 대한 공개 여부
	 */
	public final boolean isOnlineExposed() {
		return this.mExposeOnline;
	}
	
	/**
	 * 사용자의 최근 로그인 날짜
	 * 
	 * @return 최근 로그인 날짜
	 */
	public final Date getLastLoginDate() {
		return this.mLastLoginDate;
	}
	
	/**
	 * 해당 사용자가 최근에 이용한 게임 식별자
	 * 
	 * @return 최근에 이용한 게임 식별자
	 */
	public final int getRecentPlayedGameNo() {
		return this.mRecentPlayedGameNo;
	}
	
	/**
	 * 서비스게임에서만 사용하는 json 데이터 문자열
	 * 
	 * @return json데이터 문자열
	 */
	public final String getReserved() {
		return this.mReserved;
	}
	
	/**
	 * 사용자의 상세 프로파일
	 * 
	 * @return 상세 프로파일
	 */
	public final HSPDetailedProfile getDetailedProfile() {
		return this.mDetailedProfile;
	}
	
	/**
	 * 서비스 게임에서 사용할 프로파일 사진 URL을 반환한다.<br/>
	 * 조건에 따라서 이미지 서비스에서 제공되는 프로파일 사진 URL 또는 reserved 데이터에 설정된 값을 반환한다.
	 * @param isThumbnail true면 썸네일 URL 반환
	 * @return 해당 사용자의 프로파일 사진 URL
	 */
	public final String getProfileImageURL( boolean isThumbnail ) {
		Log.i(TAG, "getProfileImageURL(isThumbnail=" + isThumbnail + ")");
		// When the domain permission allows the image service, the URL comes from HSPImageService
		// and mReserved is ignored. Otherwise the URL is read from the reserved JSON.
		if( HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage() ) {
			return HSPImageService.getUserPhotoUrl(this.mMemberNo, 1, isThumbnail);		
		} else {
			if( TextUtils.isEmpty(this.mReserved) ) {
				return null;
			} else {
				String profileImageUrl = null;
				
				// Only a parsed JSONObject is searched. A reserved string that parses to anything
				// else yields null, and so does a missing key. For example, reserved {"thm":"x"}
				// with isThumbnail false returns null.
				Object reserved = JSONValue.parse(this.mReserved);
				if( reserved instanceof JSONObject ) {
					if( isThumbnail ) {
						profileImageUrl = (String) ((JSONObject)reserved).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY);
					} else {
						profileImageUrl = (String) ((JSONObject)reserved).get(RESERVED_PHOTO_URL_KEY);
					}
				}
				
				return profileImageUrl;
			}
		}
	}
	
	/**
	 * HSPProfile 객체없이 다른 사용자의 프로파일 사진 URL을 반환
	 * 
	 * @param memberNo 다른 사용자 식별자
	 * @param isThumbnail true면 썸네일 URL 반환
	 * @return 다른 사용자의 프로파일 사진 URL
	 */
	public static final String getProfileImageURL(long memberNo, boolean isThumbnail) {
		Log.i(TAG, "getProfileImageURL(memberNo=" + memberNo + ",isThumbnail="+isThumbnail +")");
		// Unlike the instance method, there is no reserved-data fallback here, so callers get null
		// whenever the image service permission is off.
		if( HSPServiceDomain.HSPServiceDomainPermission.useIxrorioProfileImage() ) {
			return HSPImageService.getUserPhotoUrl(memberNo, 1, isThumbnail);
		} else {
			return null;
		}
	}
	
	/**
	 * 다른 사용자의 프로파일 사진 URL를 여러명 반환<br/>
	 * @param memberNos 다른 사용자 식별자 리스트
	 * @param isThumbnail true면 썸네일 URL 반환
	 * @param callback 요청 결과 메소드를 가진 콜백 객체
	 */
	public static final void requestProfileImageUrls(List<Long> memberNos, final boolean isThumbnail, final HSPRequestProileImageUrlsCB callback) {
		Log.i(TAG, "requestProfileImageUrls(memberNos=" + memberNos + ")");
		// Each reply yields exactly one callback call: the URL list, a MASHUP error built from a
		// non-zero header status, an ETC error, or the transport failure. If callback is null, the
		// reply is ignored but the request is still sent.
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestKey, final HSPResult result, byte[] msgInfo) {
				if ( callback != null ) {
					if( result.isSuccess() ) {
						// 응답 전문을 처리하는 부분
						AnsGetPhotoUrlList ansMsg = new AnsGetPhotoUrlList();
						MashupMessageUtil.load(ansMsg, msgInfo);
						
						// A header status of 0 means the server accepted the request. Any other
						// value is passed on as the code of a MASHUP result.
						if ( ansMsg.header.status == 0 ) {
							List<String> photoUrls = new ArrayList<String>();
							
							// The output order follows the response's memberNoList, not the
							// caller's list. Each member adds one entry, which may be null, so the
							// list index lines up with that response order.
							for( long memberNo : (List<Long>) ansMsg.memberNoList ) {
								String photoUrlJsonStr = (String) ansMsg.photoUrlMap.get(memberNo);
								Object jsonObj = JSONValue.parse(photoUrlJsonStr);
								if( jsonObj instanceof JSONObject ) {
									if( isThumbnail ) {
										// A JSON object missing the "thm" or "pho" key adds
										// null for that member.
										String thumbnailPhotoUrl = (String) ((JSONObject) jsonObj).get(RESERVED_THUMBNAIL_PHOTO_URL_KEY);
										photoUrls.add(thumbnailPhotoUrl);
									} else {
										String photoUrl = (String) ((JSONObject) jsonObj).get(RESERVED_PHOTO_URL_KEY);
										photoUrls.add(photoUrl);
									}
								} else {
									// A non-object JSON entry reports an error once and ends
									// the handling of this response.
									callback.onProfileImageUrlsReceive(null, HSPResult.getResult("ETC", 4103));
									return;
								}
							}
							
							// The transport result is passed through unchanged as the success
							// result.
							callback.onProfileImageUrlsReceive(photoUrls, result);
						} else {
							callback.onProfileImageUrlsReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onProfileImageUrlsReceive(null, result);
					}
				}
			}
		};
		
		// 요청 전문 구성 부분
		ReqGetPhotoUrlList reqMsg = new ReqGetPhotoUrlList();
		// The header must be filled before request so the message carries its common routing
		// fields.
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.memberNoList.addAll(memberNos);
		
		MashupMessageUtil.request(reqMsg, resHandler);		
	}
	

	/**
	 * 다른 사용자의 프로파일 정보를 여러명 반환<br/>
	 * 
	 * @param memberNos 다른 사용자 식별자 리스트
	 * @param callback 요청 결과 메소드를 가진 콜백 객체
	 */
	public static final void loadProfiles(List<Long> memberNos, final HSPLoadProfilesCB callback) {
		Log.i(TAG, "loadProfiles(memberNos=" + memberNos + ")");
		// The cache decision is made once here, for the current time. The response handler
		// captures it, so a reply is cached according to the state when the request was made.
		boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPProfileCache cacheDb = HSPProfileCache.getInstance( ResourceUtil.getContext() );

		
		// Profiles are built only for members that have a ProfileOnline entry in the response. A
		// member with no entry is skipped, although the log line still runs for its blank profile.
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestKey, final HSPResult result, byte[] msgInfo) {
				if ( callback != null ) {
					if( result.isSuccess() ) {
						// 응답 전문을 처리하는 부분
						AnsGetProfileOnlineList ansMsg = new AnsGetProfileOnlineList();
						MashupMessageUtil.load(ansMsg, msgInfo);
						
						final List<HSPProfile> profiles = new ArrayList<HSPProfile>();
						if ( ansMsg.header.status == 0 ) {
							for( long memberNo : (List<Long>) ansMsg.memberNoList ) {
								ProfileOnline profileOnline = (ProfileOnline) ansMsg.profileMap.get(memberNo);
								HSPProfile profile = new HSPProfile();
								if(profileOnline!=null) {
									profile.mMemberNo = profileOnline.memberNo;
									profile.mIsOnline = profileOnline.online;
									// Any code other than "D" marks the member valid.
									profile.mIsValid = ( "D".equals(profileOnline.validCode) ) ? false : true;
									profile.mNickname = profileOnline.nickname;
									profile.mExposeOnline = profileOnline.exposeOnline;
									profile.mLastLoginDate = CalendarUtil.convertString14ToDate(profileOnline.lastLoginTime);
									profile.mRecentPlayedGameNo = profileOnline.recentlyPlayedGameNo;
									profile.mReserved = profileOnline.reserved;
									
									profiles.add(profile);
								}
								Log.d(TAG, "GetProfileOnline: " + profile.mMemberNo + " = " + profile.mReserved );
							}
							// cache profiles and makes result
							if(useCache==true && ansMsg.memberNoList.size()>0) {
								if( cacheDb.insert(profiles) == true ) {
									// release old profiles and refresh profiles cache
									profiles.clear();
									profiles.addAll(cacheDb.selectProfiles(memberNos));
								}
							} 
							callback.onProfilesLoad(profiles, result);
						} else {
							callback.onProfilesLoad(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onProfilesLoad(null, result);
					}
				}
			}
		};		
		// Cache path: cached profiles are collected first, and only members with no cached row are
		// sent to the server. Example: asking for [10,20,30] with 10 and 30 cached sends a request
		// for [20] only. If that insert succeeds, the reply lists all three from the cache.
		if(useCache==true) {
			// cache select from database
			final List<HSPProfile> resultList = new ArrayList<HSPProfile>();
			List<HSPProfile> cachedList = cacheDb.selectProfiles(memberNos);
			List<Long> searchList = new ArrayList<Long>();
			searchList.addAll(memberNos);
			if(cachedList!=null) {
				Iterator<HSPProfile> iter = cachedList.iterator();
				while(iter.hasNext()) {
					HSPProfile profile = iter.next();
					Log.i(TAG, "cache DB exist memberNo:" + profile.mMemberNo);
					// Each cached profile removes one matching entry. List.remove(Object) drops
					// only the first equal Long, so a number listed twice in memberNos stays in
					// searchList once.
					searchList.remove( Long.valueOf( profile.mMemberNo ));
				}
				resultList.addAll(cachedList);
			} 
			
			// An empty searchList means every member came from cache. No request is sent, and the
			// success result is built locally under the "HSPSERVICE" domain.
			if(searchList.isEmpty()) {
				//all database cache!!
				Log.i(TAG, "All DB cache!!");
				if( callback != null ) {
					// run UI thread
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
							callback.onProfilesLoad(resultList, HSPResult.getSuccessResult("HSPSERVICE"));	
						}
					});
					
				}
			} else {
				// 요청 전문 구성 부분
				ReqGetProfileOnlineList reqMsg = new ReqGetProfileOnlineList();
				MashupMessageUtil.makeHeader(reqMsg.header);
				// The requester is the logged-in member from HSPCore. The server answers from that
				// member's point of view, for example whether online status is exposed.
				reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				reqMsg.memberNoList.addAll(searchList);
				
				MashupMessageUtil.request(reqMsg, resHandler);			
			}
		} else {
			// 요청 전문 구성 부분
			ReqGetProfileOnlineList reqMsg = new ReqGetProfileOnlineList();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.memberNoList.addAll(memberNos);
			
			MashupMessageUtil.request(reqMsg, resHandler);
		}
	}
	
	
	/** 
	 * 다른 사용자의 프로파일 사진을 다운로드<br/>
	 * HTTP 상태 코드가 304, 404, 506이면 이미지 없이 성공 결과를 전달한다.
	 * 
	 * @param isThumbnail true면 썸네일 이미지 요청
	 * @param callback 요청한 결과를 처리할 때 사용하는 콜백 객체
	 */
	public final void downloadProfileImage( boolean isThumbnail, HSPDownloadProfileImageCB callback ) {
		Log.i(TAG, "downloadProfileImage(isThumbnail=" + isThumbnail + ")");
	    // A failed download with HTTP status 304, 404 or 506 is reported as a PHOTOSERVICE success
	    // with a null bitmap. Callers must therefore handle a null image even when the result is
	    // successful. Other failures keep the original result code under PHOTOSERVICE.
	    HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object requestData, final HSPResult result, int statusCode, Object bitmap ) {
				if( callback != null ) {
					if( result.isSuccess() ) {
						callback.onProfileImageDownload((Bitmap)bitmap, result);
					} else {
						Log.i(TAG, "statusCode " + statusCode);
						if( statusCode == 304 || statusCode == 404 || statusCode == 506 ) {
							callback.onProfileImageDownload(null, HSPResult.getSuccessResult("PHOTOSERVICE"));
						} else {
							callback.onProfileImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
						}
					}
				}
			}
		};
		
		// The URL comes from the instance getProfileImageURL, so it follows the same permission
		// and reserved-JSON rules, and it may be null.
		String profileImageUrl = getProfileImageURL(isThumbnail);
		Log.d(TAG, "profileImageUrl: " + profileImageUrl );
		HSPImageService.downloadImage(profileImageUrl, resHandler);
	}
	
	/**
	 * 검색한 사용자 식별자에 해당하는 사용자가 최근 이용한 게임 식별자를 얻어옴
	 * 
	 * @param memberNos 사용자 식별자 리스트
	 * @param callback 요청한 결과를 처리할 때 사용하는 콜백 객체
	 */
    public static final void queryCurrentGameNos(List<Long> memberNos, final HSPQueryCurrentGameNosCB callback) {
    	Log.i(TAG, "queryCurrentGameNos(memberNos=" + memberNos + ")");
    	
	    // The map from the response is handed over as is, keyed by member number with the current
	    // game number as the value. On a non-zero status or a transport failure, the map is null.
	    HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestKey, final HSPResult result, byte[] msgInfo) {
				if ( callback != null ) {
					if( result.isSuccess() ) {
						// 응답 전문을 처리하는 부분
						AnsGetCurrentGameNo ansMsg = new AnsGetCurrentGameNo();
						MashupMessageUtil.load(ansMsg, msgInfo);
						
						if ( ansMsg.header.status == 0 ) {
							callback.onCurrentGameNosReceive(ansMsg.currentGameNoMap, result);
						} else {
							callback.onCurrentGameNosReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
						}
					} else {
						callback.onCurrentGameNosReceive(null, result);
					}
				}
			}
		};
		
    	// 요청 전문 구성 부분
    	ReqGetCurrentGameNo reqMsg = new ReqGetCurrentGameNo();
    	MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.memberNoList.addAll(memberNos);
		
		MashupMessageUtil.request(reqMsg, resHandler);
    }
	
    /**
     * <pre>
     * 사용자의 상세 프로파일 정보를 반환
     * 사용자의 연령, 성별, 전화번호, 제재 정보, IDP 정보, 플레이한 게임 목록, 게임 유저 데이터와 다른 사용자와의 관계 정보를 반환
     * </pre>
     * 
     * @param callback 상세 프로파일 정보를 callback으로 얻어오는 콜백 객체
     */
    public final void loadDetailedProfile( final HSPLoadDetailedProfileCB callback ) {
    	Log.i(TAG, "loadDetailedProfile");
    	// As in loadProfiles, the cache decision is taken once at call time. The handler takes it
    	// again when the replies arrive.
    	boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
    	
    	if(useCache==true) {
    		// cache select from database
    		final HSPPunishmentCache cachePunishment = HSPPunishmentCache.getInstance( ResourceUtil.getContext() );
    		final HSPIdpInfoCache cacheIdpInfo = HSPIdpInfoCache.getInstance( ResourceUtil.getContext() );
    		final HSPPlayedGameNoCache cachePlayedGameNo = HSPPlayedGameNoCache.getInstance( ResourceUtil.getContext() );
    		final HSPDetailedProfileCache cacheDetailedProfile = HSPDetailedProfileCache.getInstance( ResourceUtil.getContext() );
    		
    		// Only the detailed-profile row decides whether the cache is a hit. Punishment, IDP
    		// and played-game data come from separate caches and replace fields only when their
    		// select returns non-null. Otherwise the values from the row's own select are kept.
    		final HSPDetailedProfile detailedProfile = cacheDetailedProfile.select(mMemberNo);
    		
    		if( detailedProfile != null ) {
    			Log.i(TAG, "All DB cache!!");
    			Map<HSPDetailedProfile.HSPPunishmentType, HSPDetailedProfile.HSPPunishmentInfo> punishmentMap = cachePunishment.select(mMemberNo);
    			if( punishmentMap != null ) {
    				detailedProfile.mPunishmentInfoMap = punishmentMap;
    			}
    			
    			Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> idpMap = cacheIdpInfo.select(mMemberNo);
    			if( idpMap != null ) {
    				detailedProfile.mIDPInfoMap = idpMap;
    			}
    			
    			List<Integer> playedGameNoList = cachePlayedGameNo.select(mMemberNo);
    			if( playedGameNoList != null ) {
    				detailedProfile.mPlayedGameNoList = playedGameNoList;
    			}
    			
    			// The field is set before the callback is posted, so getDetailedProfile already
    			// returns the cached profile when the callback runs.
    			mDetailedProfile = detailedProfile;
    			
    			if( callback != null ) {
    				// run UI thread
    				UiThreadUtil.runOnUiThread(new Runnable() {
    					public void run() {
    						callback.onDetailedProfileLoad(detailedProfile, HSPResult.getSuccessResult("HSPSERVICE"));	
    					}
    				});
    			}
    		} else {
    			// A cache miss falls back to the same two network requests as the uncached path.
    			// LoadDetailedProfileHandler stores the result in mDetailedProfile.
    			LoadDetailedProfileHandler resHandler = new LoadDetailedProfileHandler(mMemberNo, callback);
    			
        		// 요청 전문 구성 부분
    			ReqGetBothRelation relationReqMsg = new ReqGetBothRelation();
    			MashupMessageUtil.makeHeader(relationReqMsg.header);
    			// The relation request is asked from the logged-in member toward this profile. Its
    			// forward and backward types therefore become "from me" and "to me" in the
    			// handler.
    			relationReqMsg.memberNo = HSPCore.getInstance().getMemberNo();
    			relationReqMsg.targetMemberNo = this.mMemberNo;

    			ReqGetProfileDetail profileDetailReqMsg = new ReqGetProfileDetail();
    			MashupMessageUtil.makeHeader(profileDetailReqMsg.header);
    			profileDetailReqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
    			profileDetailReqMsg.memberNo = this.mMemberNo;
    			
    			// Keys 1 and 2 must match the switch cases in
    			// LoadDetailedProfileHandler.onReceive. Both requests share one handler instance
    			// so it can pair the two replies.
    			MashupMessageUtil.request(1, relationReqMsg, resHandler);
    			MashupMessageUtil.request(2, profileDetailReqMsg, resHandler);
    		}
    	} else {
	    	LoadDetailedProfileHandler resHandler = new LoadDetailedProfileHandler(mMemberNo, callback);
	    	
    		// 요청 전문 구성 부분
			ReqGetBothRelation relationReqMsg = new ReqGetBothRelation();
			MashupMessageUtil.makeHeader(relationReqMsg.header);
			relationReqMsg.memberNo = HSPCore.getInstance().getMemberNo();
			relationReqMsg.targetMemberNo = this.mMemberNo;

			ReqGetProfileDetail profileDetailReqMsg = new ReqGetProfileDetail();
			MashupMessageUtil.makeHeader(profileDetailReqMsg.header);
			profileDetailReqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			profileDetailReqMsg.memberNo = this.mMemberNo;
			
			MashupMessageUtil.request(1, relationReqMsg, resHandler);
			MashupMessageUtil.request(2, profileDetailReqMsg, resHandler);
    	}
    }
	
	/**
	 * Maps the server's numeric relation value to an enum constant. Any value that matches none of
	 * NONE, FOLLOW or BLOCK also becomes NONE.
	 */
	private static HSPRelationType getRelationType( int relationTypeValue ) {
		if( relationTypeValue == HSPRelationType.HSP_RELATIONTYPE_NONE.getValue() ) {
			return HSPRelationType.HSP_RELATIONTYPE_NONE;
		} else if( relationTypeValue == HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue() ) {
			return HSPRelationType.HSP_RELATIONTYPE_FOLLOW;
		} else if( relationTypeValue == HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue() ) {
			return HSPRelationType.HSP_RELATIONTYPE_BLOCK;
		} else {
			return HSPRelationType.HSP_RELATIONTYPE_NONE;
		}
	}
	
	@Override
	public String toString() {
		return "HSPProfile [MemberNo=" + mMemberNo + ", Nickname=" + mNickname
				+ ", IsValid=" + mIsValid + ", ExposeOnline=" + mExposeOnline
				+ ", LastLoginDate=" + mLastLoginDate + ", RecentPlayedGameNo="
				+ mRecentPlayedGameNo + ", Reserved=" + mReserved
				+ ", DetailedProfile=" + mDetailedProfile + "]";
	}

	/**
	 * 관계 정보 요청(키 1)과 상세 프로파일 요청(키 2)의 응답을 모아서
	 * 두 응답이 모두 도착하면 상세 프로파일을 구성하는 핸들러
	 */
	private class LoadDetailedProfileHandler implements HSPResHandler {
		/**
		 * The handler is a non-static inner class, so it writes the enclosing profile's
		 * mDetailedProfile directly.
		 */
		private final HSPLoadDetailedProfileCB mCallback;

		/**
		 * A copy of the outer member number taken at construction. It hides the outer field of the
		 * same name inside this class.
		 */
		private long mMemberNo;
		/**
		 * Each slot stays null until the reply for its key arrives. A non-null result in the other
		 * slot is the signal that both replies are in.
		 */
		private HSPResult mResult1;
		private HSPResult mResult2;
		private byte[] mResData1;
		private byte[] mResData2;

		LoadDetailedProfileHandler(long memberNo, HSPLoadDetailedProfileCB callback) {
			mCallback = callback;
			mMemberNo = memberNo;
		}

		@Override
		public void onReceive(Object key, final HSPResult result, byte[] resData) {
			if ( mCallback != null ) {
				// A null key is reported at once as a failure with a null profile, without waiting
				// for the second reply.
				if ( key == null ) {				
	                // 요청 키가 없으면 결과만 전달하고 종료
					Log.d(TAG, "we need Mashup online");
					
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
							mCallback.onDetailedProfileLoad(null, result);	
						}
					});
					return;
				}
				
				// The key is the Integer passed to MashupMessageUtil.request. Keys other than 1
				// and 2 match no case and are ignored.
				Integer reqID = (Integer)key;
				
				switch ( reqID ) {				
				case 1:
					mResult1 = result;
					mResData1 = resData;
					// Whichever reply arrives second triggers assembly. The first one only stores
					// its result and data.
					if ( mResult2 != null )
						onLoadDetailedProfile();
					break;
					
				case 2:
					mResult2 = result;
					mResData2 = resData;
					if ( mResult1 != null )
						onLoadDetailedProfile();
					break;
				}
			}
		}
		
		private void onLoadDetailedProfile() {
			boolean result1 = false;
			boolean result2 = false;
			// The && short-circuits, so result2 is assigned only when the first request succeeded.
			// A relation failure is therefore reported in preference, and only one failure is ever
			// sent to the callback.
			if( !((result1 = mResult1.isSuccess()) && (result2 = mResult2.isSuccess())) ) {
				if( !result1 ) { 
					if( mCallback != null ) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run() {
								mCallback.onDetailedProfileLoad(null, mResult1);	
							}
						});
					}					 
				} else if( !result2 ) {
					if( mCallback != null ) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run() {
								mCallback.onDetailedProfileLoad(null, mResult2);	
							}
						});
					}
				}
				return;
			}
			
				// Both payloads are decoded only after both transport results succeeded. The
				// profile is built only when both header statuses are 0.
				final AnsGetBothRelation ansMsg1 = new AnsGetBothRelation();
				final AnsGetProfileDetail ansMsg2 = new AnsGetProfileDetail();
				MashupMessageUtil.load(ansMsg1, mResData1);
				MashupMessageUtil.load(ansMsg2, mResData2);
				if( ansMsg1.header.status == 0 && ansMsg2.header.status == 0 ) {
					// Re-evaluated when the replies arrive, so this can differ from the decision
					// made when the requests were sent.
					boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
					HSPPunishmentCache cachePunishment = HSPPunishmentCache.getInstance( ResourceUtil.getContext() );
					HSPIdpInfoCache cacheIdpInfo = HSPIdpInfoCache.getInstance( ResourceUtil.getContext() );
					HSPPlayedGameNoCache cachePlayedGameNo = HSPPlayedGameNoCache.getInstance( ResourceUtil.getContext() );
					HSPDetailedProfileCache cacheDetailedProfile = HSPDetailedProfileCache.getInstance( ResourceUtil.getContext() );
					
					
					// Entries are keyed by mapped punishment type. If two PunishInfo entries map
					// to the same type, the later one overwrites the earlier.
					Map<HSPDetailedProfile.HSPPunishmentType, HSPDetailedProfile.HSPPunishmentInfo> punishmentMap = new HashMap<HSPDetailedProfile.HSPPunishmentType, HSPDetailedProfile.HSPPunishmentInfo>();
					for( PunishInfo punishInfo : (List<PunishInfo>) ansMsg2.punishInfoList ) {
						HSPDetailedProfile.HSPPunishmentInfo punishmentInfo = new HSPDetailedProfile.HSPPunishmentInfo();
						punishmentInfo.mType = HSPCacheManager.getPunishmentType(punishInfo.punishCode);
						punishmentInfo.mCount = punishInfo.punishCount;
						punishmentInfo.mReleaseDate = CalendarUtil.convertString14ToDate( punishInfo.punishValidDate );
						punishmentMap.put( punishmentInfo.mType, punishmentInfo ); 
					}
					
					// Keyed by mapped IDP code, so repeated codes also keep only the last entry.
					Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> idpInfoMap = new HashMap<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo>();
					for( IdpInfo idpInfo : (List<IdpInfo>) ansMsg2.idpInfoList ) {
						HSPDetailedProfile.HSPIDPInfo idpInfoItem = new HSPDetailedProfile.HSPIDPInfo();
						idpInfoItem.mCode = HSPCacheManager.getIdpCode(idpInfo.idpCode);
						idpInfoItem.mIDPID = idpInfo.idpId;
						idpInfoItem.mExposeID = idpInfo.expose;
						idpInfoMap.put( idpInfoItem.mCode, idpInfoItem );
					}
					
					List<Integer> playedGameNoList = new ArrayList<Integer>();
					for( Integer playedGameNo : (List<Integer>) ansMsg2.playedGameNoList ) {
						playedGameNoList.add(playedGameNo);
					}
					
					HSPDetailedProfile detailedProfile = new HSPDetailedProfile();
					detailedProfile.mMemberNo = this.mMemberNo;
					// Any non-zero admin game number marks the member as an admin.
					detailedProfile.mIsAdmin = ( ansMsg2.adminGameNo != 0 ) ? true: false;
					detailedProfile.mRelationTypeFromMe = HSPProfile.getRelationType(ansMsg1.forwardRelationType);
					detailedProfile.mRelationTypeToMe = HSPProfile.getRelationType(ansMsg1.backwardRelationType);
					detailedProfile.mIsNicknameChanged = ansMsg2.nicknameChanged;
					detailedProfile.mAge = ansMsg2.age;
					// Compared case-insensitively with each enum's string value. A null or
					// unrecognised gender becomes UNKNOWN.
					if( HSPGender.HSP_GENDER_MALE.getValue().equalsIgnoreCase(ansMsg2.gender) ) {
						detailedProfile.mGender = HSPGender.HSP_GENDER_MALE;
					} else if( HSPGender.HSP_GENDER_FEMALE.getValue().equalsIgnoreCase(ansMsg2.gender) ) {
						detailedProfile.mGender = HSPGender.HSP_GENDER_FEMALE; 
					} else {
						detailedProfile.mGender = HSPGender.HSP_GENDER_UNKNOWN;
					}
					
					detailedProfile.mTodayWords = ansMsg2.todayWord;
					detailedProfile.mExposeAge = ansMsg2.exposeAge;
					detailedProfile.mExposeGender = ansMsg2.exposeGender;
					detailedProfile.mPunishmentInfoMap = punishmentMap;
					detailedProfile.mIDPInfoMap = idpInfoMap; 
					detailedProfile.mPlayedGameNoList = playedGameNoList;
					detailedProfile.mGameUserData = ansMsg2.gameUserData;
					// An empty phone number or "0" gives null. Otherwise the string must be a
					// decimal within int range for Integer.parseInt before
					// EncryptUtil.unmaskPhoneNumber restores the number.
					if( !StringUtil.isEmpty(ansMsg2.phoneNo) && ( ansMsg2.phoneNo.compareTo("0") != 0 )) {
						detailedProfile.mPhoneNo = EncryptUtil.unmaskPhoneNumber( Integer.parseInt(ansMsg2.phoneNo) ); 
					} else {
						detailedProfile.mPhoneNo = null;
					}
					
					// Set before caching, so the freshly built profile is delivered even when
					// caching is off, the insert fails, or the cache re-read returns null.
					mDetailedProfile = detailedProfile;
					
					// The insert count must be positive. The profile is then re-read from the
					// cache, and the sub-caches are written against that copy.
					if( useCache == true &&
							(cacheDetailedProfile.insert(detailedProfile)>0)) {
						boolean result = true;
						HSPDetailedProfile cachedDetailedProfile = cacheDetailedProfile.select(mMemberNo);
						if(cachedDetailedProfile!=null) {
							
							// Each sub-cache copies its own select into the cached profile after a
							// successful insert. If that select returns null, the in-memory map or
							// list is used instead. A failed insert clears result.
							if(cachePunishment.insert(mMemberNo,punishmentMap)==true) {
								Map<HSPDetailedProfile.HSPPunishmentType, HSPDetailedProfile.HSPPunishmentInfo> punishment = cachePunishment.select(mMemberNo);
								if(punishment==null) {
									cachedDetailedProfile.mPunishmentInfoMap = punishmentMap;
								} else {
									cachedDetailedProfile.mPunishmentInfoMap = punishment;
								}
							} else {
								result = false;
							}
							
							if(cacheIdpInfo.insert(mMemberNo, idpInfoMap)==true) {
								Map<HSPDetailedProfile.HSPIDPCode, HSPDetailedProfile.HSPIDPInfo> idpinfo = cacheIdpInfo.select(mMemberNo);
								if(idpinfo==null) {
									cachedDetailedProfile.mIDPInfoMap = idpInfoMap;
								} else {
									cachedDetailedProfile.mIDPInfoMap = idpinfo;
								}
							} else {
								result = false;
							}
							
							if(cachePlayedGameNo.insert( mMemberNo, playedGameNoList )==true) {
								List<Integer> playedGameNoList2 = cachePlayedGameNo.select(mMemberNo);
								if(playedGameNoList2==null) {
									cachedDetailedProfile.mPlayedGameNoList = playedGameNoList ;
								} else {
									cachedDetailedProfile.mPlayedGameNoList = playedGameNoList2 ;
								}
							} else {
								result = false;	
							}
							
							
							// The cached copy replaces the fresh profile only when all three
							// sub-inserts succeeded. Otherwise the detailed row is deleted, so a
							// later loadDetailedProfile finds no partial cache entry and asks the
							// server again.
							if( result != false ) {
								mDetailedProfile = cachedDetailedProfile;
							} else {
								cacheDetailedProfile.delete(mMemberNo);
							}
						}
					}
			
					if( mCallback != null ) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run() {
								// mDetailedProfile is read when the runnable runs. The relation
								// request's result serves as the success result.
								mCallback.onDetailedProfileLoad(mDetailedProfile, mResult1);	
							}
						});
					}
				} else {
					// When both statuses are non-zero, only the relation reply's status is
					// reported, under the MASHUP domain.
					if( ansMsg1.header.status != 0 ) {
						if( mCallback != null ) {
							UiThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
									mCallback.onDetailedProfileLoad(null, HSPResult.getResult("MASHUP",ansMsg1.header.status));
								}
							});
						}
					} else if( ansMsg2.header.status != 0 ) {
						if( mCallback != null ) {
							UiThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
									mCallback.onDetailedProfileLoad(null, HSPResult.getResult("MASHUP",ansMsg2.header.status));
								}
							});
						}
					}
				}
		}		
	}
}
