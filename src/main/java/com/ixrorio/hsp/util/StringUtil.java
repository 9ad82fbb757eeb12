package com.ixrorio.hsp.util;

import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public final class StringUtil {
    private static final String TAG = "StringUtil";

    public final static String DEFAULT_CHARSET = "UTF-8";
    
    private StringUtil() {
    }
    

    public static int getTextByteLength(String str) {
        int retValue = 0;

        if (str != null) {
            try {
                byte[] temp = str.getBytes(DEFAULT_CHARSET);
                retValue = temp.length;
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
        return retValue;
    }

    /**
     * URL포맷을 위한 문자열 인코딩 수행함.
     * 
     * @param str
     *            대상 문자열
     * @return URL 포맷에 맞게 인코딩된 문자열.
     */
    public static String getUrlEncodedString(String str) {
        String encodedStr = str;
        try {
            encodedStr = URLEncoder.encode(str, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
        }
        return encodedStr;
    }


    /**
     * URL포맷을 위한 문자열을 인코딩 수행함.
     *          
     * 이미 인코딩된 문자열을 파라미터로 입력하여 이중 인코딩이 되는것을 방지.
     * 
     * @param str
     *            대상 문자열
     * @return URL 포맷에 맞게 인코딩된 문자열.
     */
    public static String getSafeUrlEncodedString(String str) {
        String decodedStr = str;
        try {
            decodedStr = URLDecoder.decode(str, DEFAULT_CHARSET);
            if(decodedStr.length() < str.length()) {               
                Log.d(TAG, "getSafeUrlEncodedString(str) : The input string is encoded string.");
                return str;
            }
            else {
                return getUrlEncodedString(str);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.toString(), e);
        }
        return str;
    }
    /**
     * 문자열이 Null이거나 내용이 없는지를 판별함.
     * 
     * @param str
     *            대상 문자열
     * @return Null이거나 내용이 없는경우 true, 그렇지 않으면 false
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isSpace(String text) {
        return ( text.replaceAll("　", " ").trim().length() == 0 );
    }
    /**
     * 기본 URL에 주어진 파라미터를 전부 추가하여, WEB URL Request 와 같은 문자열을 생성함.
     * 
     * @param url
     *            시작 URL
     * @param params
     *            추가할 파라미터 들
     * @return "기본 URL": URL에 파라미터들을 문자열로 덧붙인 최종 결과 URL
     *         
     * <만들어지는 URL 예제> 기본 URL: http://host.example/api/ 추가파라미터: key1="value1",
     * key2="value2" 결과 URL: http://host.example/api/?key1=value1&key2=value2
     * 위와 같은 형식의 문자열을 생성해줌.
     * 
     * 추가로 URL에 적용되어야 할 문자열에 대한 URLENCODE까지 함께 처리해줌
     */
    public static String makeRequestURLString(String url, Map<String, String> params) {
        if(url == null)
            return null;
        
        if ( params == null )
            return url;
        
        String hash = "";
        if (url.contains("#")) {
            hash = url.substring(url.indexOf("#"));
            url = url.replace(hash, "");
        }

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (url.contains("?") && (url.matches(".*\\?" + key + "\\=.*") || url.matches(".*\\&" + key + "\\=.*"))) {
                // url parameter와 key가 중복되면 처리 안함.
            } else {
                if (isFirst) {
                    builder.append(url.contains("?") ? "&" : "?");
                    isFirst = false;
                } else {
                    builder.append('&');
                }
    
                builder.append(key);
                builder.append('=');
                if (entry.getValue() == null) {
                    builder.append(getUrlEncodedString(""));
                } else {
                    builder.append(getUrlEncodedString(entry.getValue()));
                }
            }
        }
        if (!TextUtils.isEmpty(hash))
            builder.append(hash);
        return builder.toString();
    }
    /**
     * 주어진 파라미터를 문자열 Parameter, key=value, key=value 형식으로 파라미터 부분만 만들어주는 작업을 함.
     * 
     * @param params
     *            변환할 파라미터 들
     * @return 파라미터 부분만 생성된 문자열
     * 
     *  <만들어지는 PARAMETER 예제>
     *  추가파라미터: key1="value1", key2="value2" 결과 Parameter: key1=value1&key2=value2
     *  위와 같은 형식의 파라미터 문자열을 생성해줌.
     */    
    public static String makeParamString(Map<String, String> params) {      
          StringBuilder builder = new StringBuilder();
          boolean isFirst = true;         
        
          if ( params == null )
              return "";
          
          for ( Map.Entry<String, String> entry : params.entrySet() ) {
              if ( isFirst )
                  isFirst = false;
              else          
                  builder.append('&');

              builder.append(entry.getKey());
              builder.append('=');
              
              if (entry.getValue() == null) {
                  builder.append(getUrlEncodedString(""));
              } else {
                  builder.append(getUrlEncodedString(entry.getValue()));
              }
          }
          
          return builder.toString();
    }
    
    
    public static String toString(InputStream inStream) throws IOException {
        StringBuilder contentBuffer = new StringBuilder();
        InputStreamReader sr = new InputStreamReader(inStream);
        char[] buf = new char[4096];
        int len;
        while (-1 != ( len = sr.read(buf))) {
            contentBuffer.append(buf,0,len);
        }

        return contentBuffer.toString();
    }
    
    
    public static String convertStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String line = "";
        StringBuilder total = new StringBuilder();
         
        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = null;
         
        try {
            rd = new BufferedReader(new InputStreamReader(inputStream));
         
            // Read response until the end
            try {
                while ((line = rd.readLine()) != null) { 
                    total.append(line + '\n');
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        
        // Return full string
        return total.toString();
    }

    // Get URL for toast login with JSON response.
    public static String getToastLoginUrl(String snsCd, Map<String, String> params) {
        return getToastLoginUrl(snsCd, params, true);
    }


    public static String getToastLoginUrl(String snsCd, Map<String, String> params, boolean savePreference) {
        // Check SNS info
        LncIdpInfo idpInfo;
        String toastLogin = "tokenLogin";
        try{
            idpInfo = LncInfoManager.getIdpInfo(snsCd);
        }
        catch (Exception e) {
            Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo(" + snsCd + ") ERROR!");
            return "";
        }
        if (idpInfo == null) {
            Log.e(TAG, "getToastLoginUrl : LncInfoManager.getIdpInfo() == null!");
            return "";
        }

        // Check snsCd, clientId, snsClientId.
        if (!params.containsKey("snsCd"))
            params.put("snsCd", snsCd);
        if (!params.containsKey("clientId")) {
            if (idpInfo.getClientId() != null && !idpInfo.getClientId().isEmpty())
                params.put("clientId", idpInfo.getClientId());
        }
        if (!params.containsKey("snsClientId")) {
            if (idpInfo.getId() != null && !idpInfo.getId().isEmpty())
                params.put("snsClientId", idpInfo.getId());
        }
        if (!params.containsKey("snsClientSecret")) {
            if (idpInfo.getSecret() != null && !idpInfo.getSecret().isEmpty())
                params.put("snsClientSecret", idpInfo.getSecret());
        }

        // Check params.
        if (params.containsKey("accessToken")) {
            if(params.get("accessToken").isEmpty()) {
                Log.e(TAG, "LoginParams.AccessToken should not be empty!");
                return "";
            }
            String snsToken = params.get("accessToken");
            Log.d(TAG, "input token received");
            // accessToken을 snsToken 키로 바꿔서 넣음
            params.remove("accessToken");
            params.put("snsToken", snsToken);

            // accessToken을 임시로 저장
            if (savePreference) {
                PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "silos.login.accesstoken", params.get("snsToken"));
            }

        } else if (params.containsKey("code")) { // Google Auth case.
            if(params.get("code").isEmpty()) {
                Log.e(TAG, "LoginParams.Code should not be empty!");
                return "";
            }
            toastLogin = "googleCodeLogin";
        } else {
            Log.e(TAG, "getToastLoginUrl : AccessToken or AuthCode is not exist!");
            return "";
        }

        // Toast server url
        Map loginUrlMap;
        try{
            loginUrlMap = LncInfoManager.getLoginUrlMap();
        }
        catch (Exception e) {
            Log.e(TAG, "getToastLoginUrl : LncInfoManager.getLoginUrlMap() ERROR!");
            return "";
        }

        if(loginUrlMap == null) {
            Log.d(TAG, "getToastLoginUrl : \"\"");
            return "";
        }

        // Set toast login url with params
        String toastLoginUrl = (String) loginUrlMap.get("toastLoginUrl");
        toastLoginUrl += toastLogin + ".nhn?agreeYn=N&returnType=JSON";
        String baseLoginUrl = toastLoginUrl;
        for(Map.Entry<String,String> item : params.entrySet()) {
            toastLoginUrl += "&" + StringUtil.getSafeUrlEncodedString(item.getKey()) + "=" + StringUtil.getSafeUrlEncodedString(item.getValue());
        }

        Log.d(TAG, "toastLoginUrl = " + baseLoginUrl);

        return toastLoginUrl;
    }
}
