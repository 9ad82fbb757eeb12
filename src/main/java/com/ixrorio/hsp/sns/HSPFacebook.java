package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * \if ja
 * <span class="HSPkr">HSPFacebook는  페이스북 계정정보를 이용한 로그인, 피드 포스팅, 이미지 업로드 기능을 제공한다. </span>
 * \endif 
 *
 * \if en
 * <span class="HSPkr">The HSPFacebook class provides login, posting feed and uploading image features using Facebook Account.</span>
 * \endif
 */
public final class HSPFacebook {
    private static final String TAG = "HSPFacebook";

    private HSPFacebook() {
    }

    /**
     * \if ja
     * 페이스북 계정으로 로그인
     * 
     * <span class="HSPkr"> - IN isForceLogin : 강제로 로그인을 하려면 true, 그렇지 않으면 false<br>
     * - OUT HSPFacebookLoginCB : 로그인 수행 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * <span class="HSPkr">Executes logging in with Facebook account.<br><br></span>
     * 
     * <span class="HSPkr">isForceLogin : true indicates that user is asked to login forcedly<br>
     * HSPFacebookLoginCB : the login result will be delivered to HSPFacebookLoginCB when login is done</span><br>
     * \endif
     */
    public static void login(boolean isForceLogin, HSPFacebookLoginCB cb) {
        Log.d(TAG, "login -- isForceLogin:" + isForceLogin);
        HSPFacebookService.getInstance().login(isForceLogin, cb);
    }

    /**
     * \if ja
     * 페이스북 계정으로 로그아웃
     * 
     * - OUT HSPFacebookLogoutCB : 로그아웃 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     * 
     * \if en
     * Executes logging out with Facebook account.<br>
     * 
     * - OUT HSPFacebookLogoutCB : the logout result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void logout(HSPFacebookLogoutCB cb) {
        Log.d(TAG, "logout");
        HSPFacebookService.getInstance().logout(cb);
    }

    /**
     * \if ja
     * 인증 확인
     * 
     * 페이스북 OAuth 인증과 관련된 기능을 수행하기 전 해당 계정이 인증된 계정인지 여부를 알아야 하는 경우 호출<br><br>
     * 
     * - OUT HSPFacebookVerifyAuthenticationCB : 인증 확인 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     * 
     * \if en
     * verify the authentication
     * 
     * Check whether the current user have been authenticated or not before executing other API products<br><br>
     * 
     * - OUT HSPFacebookVerifyAuthenticationCB : the authentication result will be delivered by the callback method set in this.<br>
     * \endif
     */
    public static void verifyAuthentication(HSPFacebookVerifyAuthenticationCB cb) {
        Log.d(TAG, "verifyAuthentication");
        HSPFacebookService.getInstance().verifyAuthentication(cb);
    }

    /**
     * \if ja
     * 페이스북 피드 포스팅
     * 
     * <span class="HSPkr"> - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 페이스북에 포스팅 할 메시지<br>
     * - IN imageURL : 페이스북에 포스팅에 추가 할 이미지<br>
     * - IN HSPFacebookFeedCB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * POSTING FEED TO FACEBOOK
     * 
     * <span class="HSPkr"> - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the message is to be posted.<br>
     * - IN imageURL : the image is to be posted.<br>
     * - IN/OUT HSPFacebookFeedCB : the result will be delivered to the callback method set in this.</span><br>
     * \endif
     */
    public static void feed(boolean doAuthentication, String message, String imageURL, String name, String link, String caption, String description, HSPFacebookFeedCB cb) {
        Log.d(TAG, "feed -- doAuthentication:[" + doAuthentication + "] message:[" + message+ "] imageURL:[" + imageURL + "] name:[" + name + "] link:[" + link + "] captionLink:[" + caption + "] descriptionLink:[" + description);
        HSPFacebookService.getInstance().feed(doAuthentication, message, imageURL, name, link, caption, description, cb);
    }

    /**
     * \if ja
     * 페이스북 유저 목록에 해당하는 HSP 유저번호 조회
     * 
     * <span class="HSPkr"> - OUT HSPFacebookQueryHSPMemberNosCB : 조회 결과를 HSPFacebookQueryHSPMemberNosCB callback 함수로 전달한다.</span></br>
     * \endif
     * 
     * \if en
     * Query the HSP member numbers of the given Facebook users
     * 
     * <span class="HSPkr"> - OUT HSPFacebookQueryHSPMemberNosCB : the result will be delivered to the callback method set in this.</span><br>
     * \endif
     */
    public static void queryHSPMemberNos(List<String> ids, HSPFacebookQueryHSPMemberNosCB cb) {
        Log.d(TAG, "query HSPMemberNos");
        HSPFacebookService.getInstance().queryHSPMemberNos(ids, cb);
    }
    
    /**
     * \if ja
     * 페이스북 앱 요청 발송
     * 
     * <span class="HSPkr"> - IN ids : 요청을 보낼 유저 아이디 리스트<br>
     * - IN message : 권유 메시지<br>
     * - IN HSPFacebookSendAppRequestCB : 권유 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif 
     * 
     * \if en
     * Send the application request to Facebook.
     * 
     * <span class="HSPkr">- IN ids : the list of user ids the request is sent to<br>
     * - IN message : the message to be sent for invitation<br>
     * - IN/OUT HSPFacebookSendAppRequestCB : set a callback method that HSP service result will be delivered.</span><br>
     * \endif
     */
    public static void sendAppRequest(List<String> ids, String message, HSPFacebookSendAppRequestCB cb) {
        Log.d(TAG, "inviteApp --  message:[" + message + "]");
        HSPFacebookService.getInstance().sendAppRequest(ids, message, cb);
    }

    /**
     * \if ja
     * 이미지 업로드
     * 
     * 이미지를 페이스북 계정으로 업로드한다.<br><br>
     * 
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 함께 등록할 추가 메시지<br>
     * - IN image : 업로드 할 이미지<br>
     * - IN/OUT HSPFacebookUploadImageCB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     * 
     * \if en
     * UPLOADING IMAGE
     * 
     * Upload user image to Facebook.<br><br>
     * 
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the meta message to be added to the image<br>
     * - IN image : the image to be uploaded<br>
     * - IN/OUT HSPFacebookUploadImageCB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void uploadImage(boolean doAuthentication, String message, Bitmap image, HSPFacebookUploadImageCB cb) {
        Log.d(TAG, "uploadImage -- doAuthentication:[" + doAuthentication + "] message:[" + message + "] image:[" + image);
       
        HSPFacebookService.getInstance().uploadImage(doAuthentication, message, image, cb);
    }
    
    /**
     * \if ja
     * 이미지 업로드
     * 
     * 이미지를 페이스북 계정으로 업로드한다. 파일이 없으면 에러 결과를 전달한다.<br><br>
     * 
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 함께 등록할 메시지<br>
     * - IN imagePath : 업로드 할 이미지의 경로<br>
     * - IN/OUT HSPFacebookUploadImageCB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     * 
     * \if en
     * UPLOADING IMAGE
     * 
     * Upload user image to Facebook. An error is delivered if the file does not exist.<br><br>
     * 
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the meta message to be added to the image<br>
     * - IN imagePath : the path to image to be uploaded<br>
     * - IN/OUT HSPFacebookUploadImageCB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void uploadImage(boolean doAuthentication, String message, String imagePath, HSPFacebookUploadImageCB cb) {
        Log.d(TAG, "uploadImage -- doAuthentication:[" + doAuthentication + "] message:[" + message + "] image:[" + imagePath);
        
        // A null imagePath throws here, unlike the Twitter variant, which treats null as no image.
        File imageFile = new File(imagePath);
        if (imageFile.exists() ) {
            // decodeFile may return null for a file that exists but is not a readable image; that
            // null is passed on as the bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            HSPFacebookService.getInstance().uploadImage(doAuthentication, message, bitmap, cb);
        } else {
            // A missing file is reported synchronously on the caller's thread with the 20481
            // result, while other outcomes come from the service; cb must not be null here.
            cb.onImageUpload(HSPResult.getResult("SNS", 20481));
        }
    }

    /**
     * \if ja
     * 페이스북 포스팅 by UI
     * 
     * <span class="HSPkr"> - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 페이스북에 포스팅 할 메시지<br>
     * - IN imageURL : 페이스북에 포스팅에 추가 할 이미지 <br>
     * - IN HSPFacebookFeedByUICB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * POSTING FEED TO FACEBOOK by UI
     * 
     * <span class="HSPkr"> - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the message is to be posted.<br>
     * - IN imageURL : the image is to be posted.<br>
     * - IN/OUT HSPFacebookFeedByUICB : the result will be delivered to the callback method set in this.</span></br>
     * \endif
     */
    public static void feedByUI(boolean doAuthentication, String message, String imageURL, String name, String link, String caption, String description, HSPFacebookFeedByUICB cb) {
    	Log.d(TAG, "feedByUI -- doAuthentication:[" + doAuthentication + "] message:[" + message+ "] imageURL:[" + imageURL + "] name:[" + name + "] link:[" + link + "] captionLink:[" + caption + "] descriptionLink:[" + description);
    	HSPFacebookService.getInstance().feedByUI(doAuthentication, message, imageURL, name, link, caption, description, cb);
    }
    
    /**
     * \if ja
     * 이미지 업로드 by UI
     * 
     * 이미지를 페이스북 계정으로 업로드한다.<br><br>
     * 
     * <span class="HSPkr"> - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 함께 등록할 추가 메시지<br>
     * - IN image : 업로드 할 이미지<br>
     * - IN HSPFacebookUploadImageByUICB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * UPLOADING IMAGE by UI
     * 
     * Upload user image to Facebook.<br><br>
     * 
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the meta message to be added to the image<br>
     * - IN image : the image to be uploaded<br>
     * - IN/OUT HSPFacebookUploadImageByUICB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void uploadImageByUI(boolean doAuthentication, String message, Bitmap image, HSPFacebookUploadImageByUICB cb) {
        Log.d(TAG, "uploadImageByUI -- doAuthentication:[" + doAuthentication + "] message:[" + message + "] image:[" + image);
        HSPFacebookService.getInstance().uploadImageByUI(doAuthentication, message, image, cb);
    }
    
    /**
     * \if ja
     * 이미지 업로드 by UI
     * 
     * 이미지를 페이스북 계정으로 업로드한다. 파일이 없으면 에러 결과를 전달한다.<br><br>
     * 
     * <span class="HSPkr"> - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN message : 함께 등록할 메시지<br>
     * - IN imagePath : 업로드 할 이미지의 경로<br>
     * - IN HSPFacebookUploadImageByUICB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * UPLOADING IMAGE by UI
     * 
     * Upload user image to Facebook. An error is delivered if the file does not exist.<br><br>
     * 
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN message : the meta message to be added to the image<br>
     * - IN imagePath : the path to image to be uploaded<br>
     * - IN/OUT HSPFacebookUploadImageByUICB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void uploadImageByUI(boolean doAuthentication, String message, String imagePath, HSPFacebookUploadImageByUICB cb) {
        Log.d(TAG, "uploadImageByUI -- doAuthentication:[" + doAuthentication + "] message:[" + message + "] image:[" + imagePath);
        
        // A null imagePath throws here; there is no no-image fallback as in HSPTwitter.
        File imageFile = new File(imagePath);
        if (imageFile.exists() ) {
            // An undecodable file still reaches the service, as a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            HSPFacebookService.getInstance().uploadImageByUI(doAuthentication, message, bitmap, cb);
        } else {
            // The missing-file error is delivered at once on the calling thread, before any login
            // or UI step.
            cb.onImageUpload(HSPResult.getResult("SNS", 20481));
        }
    }
    
    /**
     * \if ja
     * 페이스북 사용자 이름 조회
     * 
     * <span class="HSPkr"> - OUT HSPFacebookRequestUserNameCB : 해당 사용자의 이름정보를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     * 
     * \if en
     * Get the user screen name
     * 
     * <span class="HSPkr"> - OUT HSPFacebookRequestUserNameCB, set onUserNameReceive of callback method to know the result.</span><br>
     * \endif
     */
    public static void requestUserName(String userId, HSPFacebookRequestUserNameCB callback) {
        Log.d(TAG, "getUserScreenName -- userId:" + userId);
        HSPFacebookService.getInstance().requestUserName(userId, callback);
    }

    /**
     * \if ja
     * Facebook OAuth 정보 조회
     * \endif
     * 
     * \if en
     * Retrieves OAuth information<br><br>
     * \endif
     */
    public static HSPOAuth20 getOAuthInfo() {
        return HSPFacebookService.getInstance().getOAuthInfo();
    }

    /**
     * \if ja
     * 페이스북 유저 목록에 해당하는 HSP 유저번호 조회
     * 
     * - IN ids : 유저 아이디 리스트<br>
     * - OUT HSPFacebookGetMyFriendListCB : 조회 결과를 HSPFacebookGetMyFriendListCB callback 함수로 전달한다.</br>
     * \endif
     * 
     * \if en
     * Query the HSP member numbers of the given Facebook users
     * 
     * - IN ids : the user id list<br>
     * - OUT HSPFacebookGetMyFriendListCB : the result will be delivered to the callback method set in this.</br>
     * \endif
     * 
     */
    public static void queryHSPMemberNos(List<String> ids, HSPFacebookGetMyFriendListCB cb) {
        // Same service call name as the HSPFacebookQueryHSPMemberNosCB overload; the callback type
        // alone selects which result interface is used.
        Log.d(TAG, "query HSPMemberNos");
        HSPFacebookService.getInstance().queryHSPMemberNos(ids, cb);
    }
    
    /**
     * \if ja
     * 페이스북 앱 요청 발송
     * 
     * <span class="HSPkr"> - IN ids : 요청을 보낼 유저 아이디 리스트<br>
     * - IN message : 권유 메시지<br>
     * - IN HSPFacebookFeedCB : 권유 결과를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif 
     * 
     * \if en
     * Send the application request to Facebook.
     *                       
     * <span class="HSPkr">- IN ids : the list of user ids the request is sent to<br>
     * - IN message : the message to be sent for invitation<br>
     * - IN/OUT HSPFacebookFeedCB : set a callback method that HSP service result will be delivered.</span><br>
     * \endif
     */
    public static void sendAppRequest(List<String> ids, String message, HSPFacebookFeedCB cb) {
        Log.d(TAG, "inviteApp --  message:[" + message + "]");
        // Overload differing only in callback type from the HSPFacebookSendAppRequestCB version;
        // passing a literal null callback is ambiguous at compile time.
        HSPFacebookService.getInstance().sendAppRequest(ids, message, cb);
    }
    
    /**
     * \if ja
     * 페이스북 피드 포스팅 통합 파라미터 Callback
     * 
     *  Callback 핸들러
     * \endif
     * 
     */    
    public interface HSPFacebookFeedCB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onFeed(HSPResult result);
    }
    
    /**
     * \if ja
     * 페이스북 유저 목록에 해당하는 HSP 유저번호 조회 Callback
     * 
     *  \c queryHSPMemberNos 에 대한 Callback 핸들러
     * \endif
     * 
     * \if en
     * Callback of querying HSP member numbers
     * 
     *  \c queryHSPMemberNos Callback handler
     * 
     * \endif
     * 
     */    
    public interface HSPFacebookQueryHSPMemberNosCB {
        /**
         * 결과를 전달한다.
         *
         * \li uids 해당 리스트 중 HSP 사용자로 등록된 사용자 정보 리스트
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onHSPMemberNosReceive(List<HSPFacebookProfile> uids, HSPResult result);
    }

    /**
     * \if ja
     * 페이스북 유저 목록에 해당하는 HSP 유저번호 조회 Callback
     *
     *  \c queryHSPMemberNos 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * Callback of querying HSP member numbers
     *
     *  \c queryHSPMemberNos Callback handler
     *
     * \endif
     *
     */
    public interface HSPFacebookGetMyFriendListCB {
        /**
         * 결과를 전달한다.
         *
         * \li uids 해당 리스트 중 HSP 사용자로 등록된 사용자 정보 리스트
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onFriendListReceive(List<HSPFacebookProfile> uids, HSPResult result);
    }
    
    /**
     * \if ja
     * 페이스북 이미지 업로드 통합 파라미터 Callback
     * 
     *  Callback 핸들러
     * \endif
     * 
     * \if en
     * UPLOADING IMAGE Callback
     * 
     *  Callback Handler
     * 
     * \endif
     * 
     */    
    public interface HSPFacebookUploadImageCB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onImageUpload(HSPResult result);
    }
    
    /**
     * 페이스북 피드 포스팅 UI 통합 파라미터 Callback
     * 
     *  Callback 핸들러
     */    
    public interface HSPFacebookFeedByUICB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onFeed(HSPResult result);
    }
    
    /**
     * \if ja
     * 이미지 업로드 by UI
     * 
     *  \c uploadImageByUI 에 대한 Callback 핸들러
     * \endif
     * 
     * \if en
     * uploading image by UI
     * 
     *  \c uploadImageByUI Callback Handler
     * \endif
     * 
     */    
    public interface HSPFacebookUploadImageByUICB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onImageUpload(HSPResult result);
    }
    
    /**
     * \if ja
     * 페이스북 사용자 이름 조회 통합 파라미터 Callback
     * 
     *  Callback 핸들러
     * \endif
     * 
     * \if en
     * Inquiring the user screen name Callback
     * 
     *  Callback Handler
     * \endif
     * 
     */    
    public interface HSPFacebookRequestUserNameCB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onUserNameReceive(String screenName, HSPResult result);
    }
    
    /**
     * Callback Handler of Login Method
     */
    public interface HSPFacebookLoginCB {
        /**
         * Delivers the result of login.
         * 
         * @param result
         */
        public void onLogin(HSPResult result);
    }
    
    /**
     * \if ja
     * 로그아웃에 대한 Callback
     * 
     *  Callback 핸들러
     * \endif
     * 
     * \if en 
     * Callback Handler of Logout Method
     * 
     *  Callback Handler.
     * \endif
     * 
     */    
    public interface HSPFacebookLogoutCB {
        /**
         * \if ja
         * 결과를 전달한다.
         *
         * \endif
         * 
         * @param result HSPResult 결과 객체를 전달한다.
         */
        public void onLogout(HSPResult result);
    }
    
    /**
     * \if ja
     * verifyAuthentication 에 대한 Callback
     * 
     *  Callback 핸들러
     * \endif
     * 
     * \if en
     * the Callback method of verifyAuthentication
     * 
     *  Callback Handler.
     * \endif
     * 
     */    
    public interface HSPFacebookVerifyAuthenticationCB {
        /**
         * \if ja
         * 결과를 전달한다.
         *
         * \endif
         * @param isAuth \li OAuth 인증 여부
         * @param result \li HSPResult 결과 객체를 전달한다.
         */
        public void onAuthenticationVerify(Map<String,Object> isAuth, HSPResult result);
    }

    /**
    * \if ja
    * 페이스북 앱 요청 발송 Callback
    *
    *  Callback 핸들러
    * \endif
    *
    */
    public interface HSPFacebookSendAppRequestCB {
        /**
        * 결과를 전달한다.
        *
        * \li HSPResult 결과 객체를 전달한다.
        */
        public void onAppRequestSend(HSPResult result);
    }
}
