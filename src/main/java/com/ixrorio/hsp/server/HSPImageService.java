/*
 * Builds URLs for the photo, icon and image-resize servers from addresses held by LncInfoManager
 * and sends the matching GET, POST or DELETE through HttpManager. Each request method first gets
 * its URL from a helper, which returns null when its server address is unset. An empty URL makes
 * the handler receive an error result instead: 61446 for a missing server, or 4099 for an empty
 * path or URL from the caller. Profile URLs share one pattern: userNo 0 means the signed-in
 * member, and that member's number is appended as the userNo query parameter. Uploads turn a
 * Bitmap into a PNG multipart body through getHttpEntity.
 */
package com.ixrorio.hsp.server;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ixrorio 이미지 서버.
 * <p>
 * HSP에서 사용되는 이미지 서버에서 이미지를 관리하게 된다.
 *
 * <ul>
 * <li><b>{@link #getUserPhotoUrl(long, int, boolean)}</b> : 제공된 userNo에 대한 Photo를 사용할 URL을 얻어온다.
 * <li><b>{@link #getUserPhotoMetaInfoUrl(long)}</b> : 제공된 userNo에 대한 Photo에 대한 MetaInfo를 가져오는 URL을 얻어온다.
 * <li><b>{@link #downloadUserPhoto(long, int, boolean, long, HSPHttpResHandler)}</b> : 제공된 userNo에 대해 photo를 가져온다. version이 주어지면 If-None-Match 헤더로 전달한다.
 * <li><b>{@link #uploadUserPhoto(long, int, android.graphics.Bitmap, HSPHttpResHandler)}</b> : 제공된 Bitmap image를 photo로 등록한다.
 * <li><b>{@link #deleteUserPhoto(long, int, HSPHttpResHandler)}</b> : 이미 등록된 user photo를 삭제한다.
 * <li><b>{@link #downloadImage(String, HSPHttpResHandler)}</b> : 제공된 URL image를 다운로드한다.
 * <li><b>{@link #downloadResizeImageMessage(String, int, int, HSPHttpResHandler)}</b> : 채팅 메시지 이미지를 다운로드한다.
 * <li><b>{@link #sendImageMessage(long, android.graphics.Bitmap, HSPHttpResHandler)}</b> : 채팅 메시지 이미지를 upload한다.
 * </ul>
 */
public final class HSPImageService {
    private static final String TAG = "HSPImageService";

    private HSPImageService() {

    }

    /**
     * With userNo 0, slotNo 0, thumbnail true and member 42, the result is base +
     * "/hsp1_1/profiles/42/slots/1/photo?thumbnail=true&userNo=42". Slot 0 maps to slot 1, and
     * unlike the other profile URLs this one carries no auth ticket.
     */
    public static String getUserPhotoUrl(long userNo, int slotNo, boolean thumbnail) {
        String photoServerUrl = LncInfoManager.getPhotoServerUrl();
        if (TextUtils.isEmpty(photoServerUrl)) {
            return null;
        }

        long myNo = HSPCore.getInstance().getMemberNo();
        StringBuilder temp = new StringBuilder(photoServerUrl);
        temp.append("/hsp1_1/profiles/");
        temp.append(userNo == 0 ? myNo : userNo);
        temp.append("/slots/");
        temp.append(slotNo == 0 ? 1 : slotNo);
        temp.append("/photo");
        temp.append("?").append("thumbnail").append("=")
                .append(thumbnail ? "true" : "false");
        temp.append("&").append("userNo").append("=")
                .append(myNo);

        return temp.toString();
    }

    /**
     * Adds the session ticket, URL-encoded and read from HSPCore at call time, as the auth
     * parameter. There is no slot number, so the URL addresses every slot of the profile.
     */
    public static String getUserPhotoMetaInfoUrl(long userNo) {
        String photoServerUrl = LncInfoManager.getPhotoServerUrl();
        if (TextUtils.isEmpty(photoServerUrl)) {
            return null;
        }

        long myNo = HSPCore.getInstance().getMemberNo();
        StringBuilder temp = new StringBuilder(photoServerUrl);
        temp.append("/hsp1_1/profiles/");
        temp.append(userNo == 0 ? myNo : userNo);
        temp.append("/slots");
        temp.append("?").append("auth").append("=");
        temp.append(
                StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
        temp.append("&").append("userNo").append("=").append(myNo);

        return temp.toString();
    }

    /**
     * Same path as the photo URL but without "/photo", plus auth, gameNo and serviceDomain. Both
     * uploadUserPhoto (POST) and deleteUserPhoto (DELETE) send to it.
     */
    private static String getUserPhotoUploadUrl(long userNo, int slotNo) {
        String photoServerUrl = LncInfoManager.getPhotoServerUrl();
        if (TextUtils.isEmpty(photoServerUrl)) {
            return null;
        }

        long myNo = HSPCore.getInstance().getMemberNo();
        StringBuilder temp = new StringBuilder(photoServerUrl);
        temp.append("/hsp1_1/profiles/");
        temp.append(userNo == 0 ? myNo : userNo);
        temp.append("/slots/");
        temp.append(slotNo == 0 ? 1 : slotNo);
        temp.append("?").append("auth").append("=");
        temp.append(
                StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
        temp.append("&").append("userNo").append("=").append(myNo);
        temp.append("&").append("gameNo").append("=")
                .append(HSPCore.getInstance().getGameNo());
        temp.append("&").append("serviceDomain").append("=").append(
				HSPServiceDomain.getServiceDomain());

        return temp.toString();
    }

    /**
     * The source URL is URL-encoded into src, and width and height are appended as given, with no
     * range check.
     */
    private static String getResizeImageMessageUrl(String src, int width, int height) {
        String imageResizeServerUrl = LncInfoManager.getImageResizeServerUrl();
        if (TextUtils.isEmpty(imageResizeServerUrl)) {
            return null;
        }
        
        StringBuilder temp = new StringBuilder(imageResizeServerUrl);
        temp.append("@?");
        temp.append("src").append("=").append(StringUtil.getUrlEncodedString(src));
        temp.append("&").append("width").append("=").append(width);
        temp.append("&").append("height").append("=").append(height);
        temp.append("&").append("opt").append("=").append(" 8");

        return temp.toString();
    }

    /**
     * Targets the profile's "/attach" path; sendImageMessage posts chat images here.
     */
    private static String getImageMessageSendUrl(long userNo) {
        String photoServerUrl = LncInfoManager.getPhotoServerUrl();
        if (TextUtils.isEmpty(photoServerUrl)) {
            return null;
        }

        long myNo = HSPCore.getInstance().getMemberNo();
        StringBuilder temp = new StringBuilder(photoServerUrl);
        temp.append("/hsp1_1/profiles/");
        temp.append(userNo == 0 ? myNo : userNo);
        temp.append("/attach");
        temp.append("?").append("auth").append("=");
        temp.append(
                StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
        temp.append("&").append("userNo").append("=").append(myNo);

        return temp.toString();
    }

    /**
     * The path is appended with no separator added, so the base address and the path together must
     * supply the "/".
     */
    private static String getIconUrl(String path) {
        String imageServerUrl = LncInfoManager.getImageServerUrl();
        if (TextUtils.isEmpty(imageServerUrl)) {
            return null;
        }
        return imageServerUrl + path;
    }

    /**
     * A version above 0 is sent as If-None-Match, so the server can report the photo unchanged. A
     * version of 0 or less sends no extra header, because the header list stays null.
     */
    public static void downloadUserPhoto(long userNo, int slotNo, boolean thumbnail, long version, HSPHttpResHandler handler) {
        String userPhotoUrl = getUserPhotoUrl(userNo, slotNo, thumbnail);
        if (TextUtils.isEmpty(userPhotoUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("PHOTOSERVICE", 61446));
            return;
        }

        List<NameValuePair> httpHeader = null;
        if (version > 0) {
            httpHeader = new LinkedList<NameValuePair>();
            httpHeader.add(new BasicNameValuePair("If-None-Match", Long.toString(version)));
        }

        HttpManager.requestGetWithHeader(userPhotoUrl, httpHeader, HttpUtil.ResponseType.BITMAP, null, handler);
    }

    /**
     * A null Bitmap makes getHttpEntity return null, and that null entity is passed to requestPost
     * as it is.
     */
    public static void uploadUserPhoto(long userNo, int slotNo, Bitmap bm, HSPHttpResHandler handler) {
        String userPhotoUrl = getUserPhotoUploadUrl(userNo, slotNo);
        if (TextUtils.isEmpty(userPhotoUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("PHOTOSERVICE", 61446));
            return;
        }

        HttpEntity entity = getHttpEntity(bm);
        HttpManager.requestPost(userPhotoUrl, HttpUtil.ResponseType.NONE, entity, null, handler);
    }

    /**
     * Deletion uses the upload URL, so it carries the same auth, gameNo and serviceDomain
     * parameters.
     */
    public static void deleteUserPhoto(long userNo, int slotNo, HSPHttpResHandler handler) {
        String userPhotoUrl = getUserPhotoUploadUrl(userNo, slotNo);
        if (TextUtils.isEmpty(userPhotoUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("PHOTOSERVICE", 61446));
            return;
        }
        HttpManager.requestDelete(userPhotoUrl, HttpUtil.ResponseType.NONE, null, handler);
    }

    /**
     * The URL is used as given, with no configured server address. The X-OBS-Client header joins
     * OS, game version, OS release and game number; for example, game version 1.2.0 on Android 11
     * with game 123 gives "ANDROID/1.2.0/11/123".
     */
    public static void downloadImage(String url, HSPHttpResHandler handler) {
        if (TextUtils.isEmpty(url)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("ICONSERVICE", 4099));
            return;
        }

        List<NameValuePair> headerValue = new ArrayList<NameValuePair>();
        StringBuilder sb = new StringBuilder();
        sb.append("ANDROID").append("/");//os
        sb.append(HSPCore.getInstance().getGameVersion()).append("/");//game version
        sb.append(Build.VERSION.RELEASE).append("/");//OS version
        sb.append(HSPCore.getInstance().getGameNo());

        headerValue.add(new BasicNameValuePair("X-OBS-Client", sb.toString()));

        Log.d(TAG, "GET Image Header: " + headerValue);
        
        HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, headerValue, handler);
    }

    /**
     * An empty resize-server address gives a MASHUP 61446 result rather than a request.
     */
    public static void downloadResizeImageMessage(String src, int width, int height, HSPHttpResHandler handler) {
        String resizeImageMessageUrl = getResizeImageMessageUrl(src, width, height);
        if (TextUtils.isEmpty(resizeImageMessageUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("MASHUP", 61446));
            return;
        }
        HttpManager.requestGet(resizeImageMessageUrl, HttpUtil.ResponseType.BITMAP, null, handler);
    }

    /**
     * Asks for the response as ResponseType.STRING, while the profile photo upload uses NONE.
     */
    public static void sendImageMessage(long userNo, Bitmap bm, HSPHttpResHandler handler) {
        String imageMessageUrl = getImageMessageSendUrl(userNo);
        if (TextUtils.isEmpty(imageMessageUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("MASHUP", 61446));
            return;
        }
        HttpEntity entity = getHttpEntity(bm);
        HttpManager.requestPost(imageMessageUrl, HttpUtil.ResponseType.STRING, entity, null, handler);
    }
    
    /**
     * Two checks keep the causes apart: an empty path gives 4099, and a missing image-server
     * address gives 61446.
     */
    public static void downloadIcon(String path, HSPHttpResHandler handler) {
        if (TextUtils.isEmpty(path)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("ICONSERVICE", 4099));
            return;
        }
        
        String iconUrl = getIconUrl(path);
        if (TextUtils.isEmpty(iconUrl)) {
            HandlerDelegator.delegateEventHolder(handler, null, HSPResult
                    .getResult("ICONSERVICE", 61446));
            return;
        }
        HttpManager.requestGet(iconUrl, HttpUtil.ResponseType.BITMAP, null, handler);
    }
    
    /**
     * Returns null for a null Bitmap. Otherwise it builds a browser-compatible multipart entity
     * with one PNG part, whose part name and file name are both "<current millis>.png".
     */
    private static HttpEntity getHttpEntity(Bitmap bm) {
        MultipartEntity entity = null;

        if (bm != null) {
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 50 here.
            bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
            byte[] data = bos.toByteArray();
        	
            // Looks up the MIME type for the "png" extension from the platform table, normally
            // "image/png".
            String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        	Formatter formatter = new Formatter();
            formatter.format("%d.%s", System.currentTimeMillis(), "png");

            Log.d(TAG, "Upload Attach change Image File Name: " + formatter);
            ByteArrayBody bab = new ByteArrayBody(data, contentType, formatter.toString());
            entity.addPart(formatter.toString(), bab);
        }

        return entity;
    }
}
