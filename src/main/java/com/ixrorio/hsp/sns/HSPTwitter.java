package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth10a;
import com.ixrorio.hsp.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * \if ja
 * Twitter 계정정보를 이용한 로그인, 트윗 포스팅, 이미지 업로드 기능을 제공한다.\br
 * \endif
 *
 * \if en
 * This class provides login and posting tweets using Twitter account.
 * \endif
 */
public final class HSPTwitter {
    private static final String TAG = "HSPTwitter";

    private HSPTwitter() {
    }

    /**
     * \if ja
     * 트위터 계정으로 로그인
     *
     *  - IN isForceLogin : 강제로 로그인을 하려면 true, 그렇지 않으면 false<br>
     *  - IN HSPTwitterLoginCB : 로그인 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * Executes logging in with Twitter account.<br><br>
     *
     * isForceLogin : true indicates that user is asked to login forcedly<br>
     * HSPTwitterLoginCB : the login result will be delivered to HSPTwitterLoginCB when login is done.<br>
     * \endif
     */
    public static void login(boolean isForceLogin, HSPTwitterLoginCB cb) {
        Log.d(TAG, "Login -- isForceLogin:" + isForceLogin);
        HSPTwitterService.getInstance().login(isForceLogin, cb);
    }

    /**
     * \if ja
     * 트위터 계정으로 로그아웃
     *
     * - OUT HSPTwitterLogoutCB : 로그아웃 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * Executes logging out with Twitter account.</br>
     *
     * HSPTwitterLogoutCB : the logout result will be delivered to HSPTwitterLogoutCB when logout is done.
     * \endif
     */
    public static void logout(HSPTwitterLogoutCB cb) {
        Log.d(TAG, "Logout");
        HSPTwitterService.getInstance().logout(cb);
    }

    /**
     * \if ja
     * 인증 확인
     *
     * 트위터 OAuth 인증과 관련된 기능을 수행하기 전 해당 계정이 인증된 계정인지 여부를 알아야 하는 경우 호출한다.<br><br>
     *
     * - OUT HSPTwitterVerifyAuthenticationCB : 인증 확인 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * Check whether the current user have been authenticated or not before executing other API products.<br><br>
     *
     * - OUT HSPTwitterVerifyAuthenticationCB : the authentication result will be delivered by the callback method set in this.<br>
     * \endif
     */
    public static void verifyAuthentication(HSPTwitterVerifyAuthenticationCB cb) {
        Log.d(TAG, "verifyAuthentication");
        HSPTwitterService.getInstance().verifyAuthentication(cb);
    }

    /**
     * \if ja
     * 트위터 포스팅
     *
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN title : 트위터에 포스팅 할 메시지<br>
     * - IN HSPTwitterFeedCB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * POSTING FEED TO TWITTER
     *
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN title : the message is to be posted.<br>
     * - IN/OUT HSPTwitterFeedCB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void feed(boolean doAuthentication, String title, HSPTwitterFeedCB cb) {
        Log.d(TAG, "feed -- doAuthentication:[" + doAuthentication + "] message:[" + title + "]");
        // The text-only feed passes a null image to the same service call used for image posts.
        HSPTwitterService.getInstance().feed(doAuthentication, title, null, cb);
    }

    /**
     * \if ja
     * 이미지 업로드 포함 트위터 피드 포스팅.
     *
     * - IN title : 함께 등록할 추가 메시지<br>
     * - IN image : 업로드 할 이미지<br>
     * - IN HSPTwitterFeedCB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * UPLOADING IMAGE
     *
     * Upload user image to Twitter.<br>
     *
     * - IN title : the meta message to be added to the image<br>
     * - IN image : the image to be uploaded<br>
     * - IN/OUT HSPTwitterFeedCB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void feed(boolean doAuthentication, String title, Bitmap image, HSPTwitterFeedCB cb) {
        Log.d(TAG, "feed -- doAuthentication:[" + doAuthentication + "] message:[" + title + "] image:[" + image);

        HSPTwitterService.getInstance().feed(doAuthentication, title, image, cb);

    }

    /**
     * \if ja
     * 이미지 업로드 포함 트위터 피드 포스팅.
     *
     * imagePath 가 null 이면 이미지 없이 포스팅하고, 파일이 없으면 에러 결과를 전달한다.<br>
     *
     * - IN title : 함께 등록할 추가 메시지<br>
     * - IN imagePath : 업로드 할 이미지의 경로<br>
     * - IN HSPTwitterFeedCB : 이미지 업로드 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * UPLOADING IMAGE
     *
     * Upload user image to Twitter. Posts without an image if imagePath is null; an error is delivered if the file does not exist.<br>
     *
     * - IN title : the meta message to be added to the image<br>
     * - IN imagePath : the path to image to be uploaded<br>
     * - IN/OUT HSPTwitterFeedCB : the result will be delivered to the callback method set in this.<br>
     * \endif
     */
    public static void feed(boolean doAuthentication, String title, String imagePath, HSPTwitterFeedCB cb) {
        Log.d(TAG, "feed -- doAuthentication:[" + doAuthentication + "] message:[" + title + "] image:[" + imagePath);
        // A null path means posting without an image, not an error.
        if (imagePath == null) {
            HSPTwitterService.getInstance().feed(doAuthentication, title, null, cb);
        } else {
            File imageFile = new File(imagePath);
            if (imageFile.exists() ) {
                // An existing file that fails to decode yields a null bitmap, which the service
                // then treats like a post without an image.
                Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                HSPTwitterService.getInstance().feed(doAuthentication, title, image, cb);
            } else {
                // Reported synchronously on the caller's thread with the 20481 result; nothing is
                // posted.
                cb.onFeed(HSPResult.getResult("SNS", 20481));
            }
        }
    }

    /**
     * \if ja
     * 트위터 포스팅 by UI
     *
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN title : 트위터에 포스팅 할 메시지<br>
     * - IN HSPTwitterFeedByUICB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * POSTING FEED TO TWITTER by UI
     *
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN title : the title message to be posted.<br>
     * - IN/OUT HSPTwitterFeedByUICB : the result will be delivered to the callback method set in this.</br>
     * \endif
     */
    public static void feedByUI(boolean doAuthentication, String title, HSPTwitterFeedByUICB cb) {
        Log.d(TAG, "feedByUI -- doAuthentication:[" + doAuthentication + "] message:[" + title + "]");
        // Text-only UI post; the image argument is always null here.
        HSPTwitterService.getInstance().feedByUI(doAuthentication, title, null, cb);
    }

    /**
     * \if ja
     * 이미지 업로드 포함 트위터 피드 포스팅 by UI.
     *
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN title : 트위터에 포스팅 할 메시지<br>
     * - IN image : 업로드 할 이미지<br>
     * - IN/OUT HSPTwitterFeedByUICB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * UPLOADING IMAGE by UI
     *
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN title : the message for uploading with image<br>
     * - IN image : the image to be uploaded<br>
     * - IN/OUT HSPTwitterFeedByUICB : the result will be delivered to the callback method set in this.</br>
     * \endif
     */
    public static void feedByUI(boolean doAuthentication, String title, Bitmap image, HSPTwitterFeedByUICB cb) {
        Log.d(TAG, "feedByUI -- doAuthentication:[" + doAuthentication + "] message:[" + title + "] image:[" + image);
        HSPTwitterService.getInstance().feedByUI(doAuthentication, title, image, cb);
    }

    /**
     * \if ja
     * 이미지 업로드 포함 트위터 피드 포스팅 by UI.
     *
     * imagePath 가 null 이면 이미지 없이 포스팅하고, 파일이 없으면 에러 결과를 전달한다.<br>
     *
     * - IN doAuthentication : 로그인을 하지 않았을 경우 자동으로 로그인을 유도하도록 한다.<br>
     * - IN title : 트위터에 포스팅 할 메시지<br>
     * - IN imagePath : 업로드 할 이미지의 경로<br>
     * - IN/OUT HSPTwitterFeedByUICB : 피드 포스팅 수행 결과를 전달받을 callback 함수를 설정한다.</br>
     * \endif
     *
     * \if en
     * UPLOADING IMAGE by UI
     *
     * Posts without an image if imagePath is null; an error is delivered if the file does not exist.<br>
     *
     * - IN doAuthentication : automatically executes login if the user didn't login before.<br>
     * - IN title : the message to be posted<br>
     * - IN imagePath : the path to image to be uploaded<br>
     * - IN/OUT HSPTwitterFeedByUICB : the result will be delivered to the callback method set in this.</br>
     * \endif
     */
    public static void feedByUI(boolean doAuthentication, String title, String imagePath, HSPTwitterFeedByUICB cb) {
        Log.d(TAG, "feedByUI -- doAuthentication:[" + doAuthentication + "] message:[" + title + "] image:[" + imagePath);
        // A null path posts through the UI without an image rather than reporting an error.
        if (imagePath == null) {
            HSPTwitterService.getInstance().feedByUI(doAuthentication, title, null, cb);
        } else {
            File imageFile = new File(imagePath);
            if (imageFile.exists() ) {
                // A null bitmap from a file that cannot be decoded is passed on unchanged.
                Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                HSPTwitterService.getInstance().feedByUI(doAuthentication, title, image, cb);
            } else {
                // The missing-file error skips the UI entirely and is delivered right away on the
                // calling thread.
                cb.onFeed(HSPResult.getResult("SNS", 20481));
            }
        }
    }

    /**
     * \if ja
     * 트위터 사용자 이름 조회
     *
     * <span class="HSPkr"> - IN userIds : Twitter User Id<br>
     * - OUT HSPTwitterRequestUserNameCB : 해당 사용자의 스크린 네임 정보를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     *
     * \if en
     * Get the user screen name
     *
     * <span class="HSPkr"> - IN userIds : ID to find user screen name from<br>
     * - OUT HSPTwitterRequestUserNameCB, set onUserNameReceive of callback method to know the result.</span><br>
     * \endif
     */
    public static void requestUserName(String userIds, HSPTwitterRequestUserNameCB cb) {
        Log.d(TAG, "getUserScreenName -- idsList:" + userIds);
        HSPTwitterService.getInstance().requestUserName(userIds, cb);
    }

    /**
     * \if ja
     * 트위터 팔로잉 리스트 조회
     *
     * <span class="HSPkr"> - OUT HSPTwitterRequestFriendListCB : 해당 사용자의 팔로잉 리스트 id를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     *
     * \if en
     * Get the follow IDs
     *
     * <span class="HSPkr"> - OUT HSPTwitterRequestFriendListCB : the callback funtion along with the retrieved follow ids </span><br>
     * \endif
     */
    public static void requestFriendList(String accessToken, HSPTwitterRequestFriendListCB cb) {
        Log.d(TAG, "getFriendsIds");
        // The access token is passed as given; the service method name spelling is used as it
        // stands.
        HSPTwitterService.getInstance().requesttFriendsIds(accessToken, cb);
    }

    /**
     * \if ja
     * 트위터 팔로잉 ID 리스트를 기반으로 사용자 정보 조회
     *
     * <span class="HSPkr"> - IN idsList : 유저 아이디 리스트<br></span>
     *
     * <span class="HSPkr"> - OUT HSPTwitterRequestFriendInfosCB : 사용자 정보를 전달받을 callback 함수를 설정한다.</span></br>
     * \endif
     *
     * \if en
     * Obtain user information based on IDs of list of follows
     *
     * <span class="HSPkr"> - OUT HSPTwitterRequestFriendInfosCB : the retrieved user information will be set.</span><br>
     * \endif
     */
    public static void requestFriendInfos(List<Long> idsList, HSPTwitterRequestFriendInfosCB cb) {
        Log.d(TAG, "getUsersLookup -- idsList:" + idsList);
        HSPTwitterService.getInstance().requestFriendInfos(idsList, cb);
    }


    /**
     * \if ja
     * 트위터 OAuth 정보 조회
     * \endif
     *
     * \if en
     * Retrieves OAuth information<br><br>
     * \endif
     */
    public static HSPOAuth10a getOAuthInfo() {
        return HSPTwitterService.getInstance().getOAuthInfo();
    }

    /**
     * \if ja
     * 트위터 팔로잉 리스트 조회 통합 파라미터 Callback
     *
     *  \c requestFriendList 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * twitter followeIds Callback
     *
     *  \c requestFriendList Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterRequestFriendListCB {
        /**
         * \if ja
         * 결과를 전달한다.
         *
         * \endif
         *
         * @param ids 팔로잉 id 리스트
         * @param result HSPResult 결과 객체를 전달한다.
         */
        public void onFriendListReceive(List<Long> ids, HSPResult result);
    }

    /**
     * \if ja
     * 트위터 포스팅 통합 파라미터 Callback
     *
     *  \c feed 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * twitter POSTING FEED Callback
     *
     *  \c feed Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterFeedCB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onFeed(HSPResult result);
    }

    /**
     * \if ja
     * 트위터 포스팅 통합 파라미터 UI Callback
     *
     *  \c feedByUI 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * Twitter POSTING FEED by UI Callback
     *
     *  \c feedByUI Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterFeedByUICB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onFeed(HSPResult result);
    }

    /**
     * \if ja
     * 트위터 사용자 이름 조회 통합 파라미터 Callback
     *
     *  \c requestUserName 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * Inquiring the user screen name Callback
     *
     *  \c requestUserName Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterRequestUserNameCB {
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
    public interface HSPTwitterLoginCB {
        /**
         * Delivers the result of login.
         *
         * @param result
         */
        public void onLogin(HSPResult result);
    }

    /**
     * Callback Handler of Logout Method
     */
    public interface HSPTwitterLogoutCB {
        /**
         * Delivers the result of logout.
         *
         * @param result
         */
        public void onLogout(HSPResult result);
    }

    /**
     * \if ja
     * 트위터 인증 확인 통합 파라미터 Callback
     *
     *  \c verifyAuthentication 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * Verifying the user authenticattion Callback
     *
     *  \c verifyAuthentication Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterVerifyAuthenticationCB {
        /**
         * 결과를 전달한다.
         *
         * \li HSPResult 결과 객체를 전달한다.
         */
        public void onAuthenticationVerify(Map<String,Object> isAuth, HSPResult result);
    }


    /**
     * \if ja
     * 트위터 팔로잉 리스트 id에 대한 정보 조회 통합 파라미터 Callback
     *
     * \c requestFriendInfos 에 대한 Callback 핸들러
     * \endif
     *
     * \if en
     * twitter followeId information Callback
     *
     * \c requestFriendInfos Callback Handler
     * \endif
     *
     */
    public interface HSPTwitterRequestFriendInfosCB {
        /**
         * 결과를 전달한다.
         *
         * @param result HSPResult 결과 객체를 전달한다.
         */
        public void onFriendInfosReceive(List<Long> ids, List<String> profileImgUrls,
                List<String> screenNames, HSPResult result);
    }
}
