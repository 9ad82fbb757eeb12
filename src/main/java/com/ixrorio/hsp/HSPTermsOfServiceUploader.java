/*
 * Keeps terms-of-service answers per member number in a JSON file in the app's private files
 * directory, uploads them to the HSP server, and can also fetch the answers the server has stored.
 * Uploads go through the file first. A given list is merged into that member's stored entry. A
 * pool thread then reads the whole file back, sends each member's list with a blocking request,
 * and rewrites the file without each member that succeeded, so failed lists stay for the next run.
 * Entries stored under a member number below 1 are moved to the logged-in member when the
 * no-argument upload runs. Each rewrite is a delete followed by a write; sLock is held inside each
 * of those two steps but not across them, and reads do not take it.
 */
package com.ixrorio.hsp;

import XDR.XDRException;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.request.TermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTermsOfService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서비스 약관을 HSP 서버에 전송하기 위한 클래스입니다.
 * 
 *
 */
/**
 * Class that is used to upload Terms of Service to the HSP service server.
 * 
 **/
public class HSPTermsOfServiceUploader {
    private static final String TAG = HSPTermsOfServiceUploader.class.getSimpleName();
    
    /**
     * Name of the dump file under Context.getFilesDir(). Its content is one JSON object per line:
     * keys are member numbers in decimal, and values are arrays of
     * category/answer/firstDate/modDate objects, as built by makeJsonString and parsed by
     * readTermsDataFileSync.
     */
    private static final String sTermsDataFileName = "hsptermsofservice.json";
    /**
     * 500 * 1024 = 512000 bytes. writeTermsDataFileSync drops the new data without any error when
     * the file on disk is already longer than this.
     */
    private static final int sMaxDumpFileSize = 500 * 1024; // 500KB
    /**
     * Monitor shared by writeTermsDataFileSync and deleteTermsDataFileSync, with an empty Object
     * array serving as the lock object; readTermsDataFileSync does not take it.
     */
    private static final Object sLock = new Object[0];
    /**
     * Server status for which updateToServerSync reports code 4099 yet returns true, so the upload
     * loop removes that member's list from the file instead of keeping it for a retry.
     */
    private static final int HSP_SERVER_STATUS_CODE_INVALID_SNO = 1310822;
    
    /**
     * private singleton constructor<br>
     */
    private HSPTermsOfServiceUploader() { }
    
    /**
     * Holder class: the instance is created when Singleton is first initialized, which is on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    private static class Singleton {
        public static final HSPTermsOfServiceUploader instance = new HSPTermsOfServiceUploader();
    }
    
    /**
     * getter for singleton<br>
     * @return 
     */
    private static synchronized HSPTermsOfServiceUploader getInstance() {
        return Singleton.instance;
    }
    
    /**
     * Use this static method to get a list which contains Terms of Service information.<br>
     * @param memberNo member number
     * @param callback callback instance
     */
    public static void getTermsOfService(long memberNo, final HSPUtil.HSPTermsOfServiceCB callback) {
        Log.d(TAG, "getTermsOfService");
        
        // Handles the asynchronous reply. The callback gets the parsed list only when the
        // transport succeeded and the answer header status is 0. Otherwise it gets null with
        // either the transport result or code 4116 carrying the server status.
        HSPUiResHandler resHandler = new HSPUiResHandler(){
            @Override
            public void onReceive(Object reqObj, HSPResult result, byte[] resMsg) {
                Log.d(TAG, "onReceive().result : " + result);
                // The request is still sent when callback is null; the reply is then ignored.
                if(callback == null)
                    return;
                if(result.isSuccess()) {
                    AnsTermsOfService ansMsg = new AnsTermsOfService();
                    MashupMessageUtil.load(ansMsg, resMsg);
                    if(ansMsg.header.status == 0) {
                        List<HSPTermsOfService> tosList = getHSPTermsListFromResponse(ansMsg);
                        callback.onReceive(tosList, result);
                    } else {
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, 
                                ansMsg.header.status));
                    }
                } else {
                    callback.onReceive(null, result);
                }
            }
        };
        // isGetter true builds a read request with an empty tosList; updateToServerSync builds the
        // same message type with isGetter false and the items to store.
        ReqTermsOfService reqMsg = new ReqTermsOfService();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.memberNo = memberNo;
        reqMsg.isGetter= true;
        
        // send message to the HSP service server
        MashupMessageUtil.request(reqMsg, resHandler);
    }
    
    /**
     * Use this static method to send Terms of Service information to the HSP server.<br>
     * @param memberNo member number
     * @param tosList Terms of Service information
     * @param callback callback instance
     */
    public static void setTermsOfService(long memberNo, List<HSPTermsOfService> tosList, HSPUtil.HSPTermsOfServiceCB callback) {
        Log.d(TAG, "setTermsOfService()");
        
        // memberNo is boxed to a non-null Long, so unless tosList is null the worker merges
        // tosList into the file. The callback is then tied to this member's entry in the upload
        // loop.
        HSPTermsOfServiceUploader.getInstance().executeDelayedRequest(memberNo, tosList, callback);
    }

    /**
     * Use this static method to send stored Terms of Service information. (stored in the dump file)<br>
     * @param callback callback instance
     */
    public static void executeDelayedRequest(HSPUtil.HSPTermsOfServiceCB callback) {
        // With null for both member and list, the worker migrates guest entries instead of merging
        // new data. Since no key equals null, the callback receives only the summary result after
        // the loop.
        HSPTermsOfServiceUploader.getInstance().executeDelayedRequest(null, null, callback);
    }

    /**
     * 입력으로 받은 약관 데이터를 로컬 파일에 일단 저장하고, 하나씩 서버에 업데이트 합니다.
     * (전달된 데이터 중에 서버업데이트가 성공한 것만 로컬 파일에서 삭제하고, 실패한 항목은 다음 호출때 재시도를 할 수 있도록 파일에 정보가 유지되도록 한다.)<br>
     * 입력 문자열에 대한 검증에 대해서는 이 함수의 영향을 받는 범위 내에서는 별도 점검하지 않고,
     * 약관을 서버로 전송할 때 checkInputCategory() 를 통해 체크한다.<br>
     * @param memberNo
     * @param tosList
     */
    /**
     * It carries out the process which is stored in the local file and uploaded to the server.<br>
     * <br>
     * <pre>
     * 1) Store the information in the local file as json.
     * 2) Read and get information from the local file.
     * 3) Upload one item of information to the server and 
     *         delete the item in the local file when uploading is successful.
     * 4) If upload fails, the item is retried next time.
     * </pre>
     * @param memberNo
     * @param tosList
     */
    private void executeDelayedRequest(final Long memberNo, final List<HSPTermsOfService> tosList, final HSPUtil.HSPTermsOfServiceCB finalCallback) {
        // All file and network work below runs on a pool thread, and the callback is invoked from
        // that thread.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // update not logged in 'memberNo'
                if(memberNo == null || tosList == null) {
                    // Guest-migration path; it returns at once when no member is logged in.
                    HSPTermsOfServiceUploader.getInstance().updateNotLoggedInDataSync();
                } else {
                // add status information to the local file.
                    HSPTermsOfServiceUploader.getInstance().updateTermsDataFileSync(memberNo, tosList);
                }
                
                // not logged in.
                if(HSPCore.getInstance().getMemberNo() < 1) {
                    // The new data is already in the file, but nothing is sent while the current
                    // member number is below 1; a later call after login uploads it.
                    if(finalCallback != null) {
                        finalCallback.onReceive(null,
                                HSPResult.getResult("HSPSERVICE", 4105, 
                                        "Data will be sent to server automatically after log in"));
                    }
                    return;
                }
                
                Map<Long, List<HSPTermsOfService>> termsMap;
                Map<Long, List<HSPTermsOfService>> successMap;
                // The file is read back in full, so lists left over from earlier failed runs are
                // uploaded together with the one just merged.
                try {
                    // read the information that is stored in the local file.
                    termsMap = HSPTermsOfServiceUploader.this.readTermsDataFileSync();
                    
                    // it is used for the information which is not successful to update.
                    successMap = new HashMap<Long, List<HSPTermsOfService>>();
                    // successMap starts as a copy of every stored entry and loses each member
                    // whose upload succeeds. Despite its name, it holds what is still pending, and
                    // it is what gets written back to the file.
                    successMap.putAll(termsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "Exception : " + e.getMessage());
                    
                    // An unreadable file, for example a line that is not JSON, is reported as
                    // 61441, and nothing is uploaded.
                    if(finalCallback != null) {
                        finalCallback.onReceive(null,
                                HSPResult.getResult("HSPSERVICE", 61441, 
                                        "Exception : " + e.getMessage()));
                    }
                    
                    return;
                }
                
                // Set to false by any failed member. It is reported only when no entry took over
                // the caller's callback.
                boolean _isSuccessful = true;
                HSPUtil.HSPTermsOfServiceCB callback = finalCallback;
                for(Iterator<Long> iter = termsMap.keySet().iterator(); iter.hasNext(); ) {
                    Long key = iter.next();
                    
                    HSPUtil.HSPTermsOfServiceCB copiedCallback = null;
                    // Only the entry for the member passed in gets the caller's callback, and the
                    // local callback is cleared so the summary below is skipped; other members
                    // upload with a null callback. Example: with stored keys 5 and 7 and memberNo
                    // 7, key 5 uploads silently, key 7 reports its own result, and no summary
                    // follows.
                    if(key.equals(memberNo)) {
                        copiedCallback = callback;
                        callback = null;
                    }
                    
                    List<HSPTermsOfService> value = termsMap.get(key);
                    // Blocking call. A true result also covers the invalid-SNO status, which drops
                    // the entry.
                    boolean isSucessful = HSPTermsOfServiceUploader.this.updateToServerSync(key, value, copiedCallback);
                    if(isSucessful) {
                        successMap.remove(key);
                        
                        try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); Log.w(TAG, e.getMessage());}
                        
                        // After each success the file is deleted and rewritten from successMap, so
                        // it holds only members whose upload has not yet succeeded; the sleeps add
                        // 100 ms on each side of the delete.
                        HSPTermsOfServiceUploader.getInstance().deleteTermsDataFileSync();
                        
                        try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); Log.w(TAG, e.getMessage());}
                        
                        HSPTermsOfServiceUploader.getInstance().writeTermsDataFileSync(makeJsonString(successMap));
                    } else {
                        // A failed member stays in successMap and so in the file, to be sent again
                        // by the next executeDelayedRequest.
                        _isSuccessful = false;
                    }
                    
                    // Every member, whether it succeeded or not, adds 200 ms, so n stored members
                    // take at least n × 200 ms, plus 200 ms more for each success.
                    try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); Log.w(TAG, e.getMessage());}
                }
                
                // Reached when memberNo is null or the caller's member had no entry in the file,
                // for example an empty list that was never stored. The result sums up all members.
                if(callback != null) {
                    if(_isSuccessful) {
                        callback.onReceive(null, HSPResult.getSuccessResult("HSPSERVICE"));
                    } else {
                        // The failure message names the dump file, where the failed lists remain.
                        callback.onReceive(null,
                                HSPResult.getResult("HSPSERVICE", 61441, 
                                        "There is failed list : " + HSPTermsOfServiceUploader.sTermsDataFileName));
                    }
                }
                
                return;
            }
        });
    }

    
    
    /**
     * request mashup api
     * @param memberNo
     * @param tosList
     * @return
     */
    private boolean updateToServerSync(long memberNo, List<HSPTermsOfService> tosList, HSPUtil.HSPTermsOfServiceCB callback) {
        Log.d(TAG, "updateToServerSync(" + memberNo + ")");
        StringBuilder sb = new StringBuilder("ReqTermsOfService(");
        // Each item is converted to the request type, and items with an empty category are
        // skipped. An answer of true becomes "Y" and false becomes "N", and the log line collects
        // pairs such as "c1 : Y, c2 : N".
        List<TermsOfService> requestList = new ArrayList<TermsOfService>();
        boolean isFirstElement = true;
        for(HSPTermsOfService term : tosList) {
            TermsOfService targetTerm = new TermsOfService();
            if(TextUtils.isEmpty(term.category)) {
                Log.w(TAG, "The category is empty in the input list.");
                continue;
            } else {
                checkInputCategory(term.category);
                targetTerm.category = term.category;
                targetTerm.answer = term.answer ? "Y" : "N";
                if(isFirstElement)
                    isFirstElement = false;
                else
                    sb.append(", ");
                sb.append(targetTerm.category).append(" : ").append(targetTerm.answer);
            }
            requestList.add(targetTerm);
        }
        sb.append(")");
        Log.v(TAG, sb.toString());
        
        // With no usable item the call fails with 61441 and returns false, so the caller keeps
        // this list in the file and meets the same result on every later run.
        if(requestList.size() < 1) {
            Log.w(TAG, "Input parameter is not exist");
            if(callback != null) {
                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Input parameter is not exist"));
            }
            return false;
        }
        
        ReqTermsOfService reqMsg = new ReqTermsOfService();
        MashupMessageUtil.makeHeader(reqMsg.header);
        reqMsg.gameNo = HSPCore.getInstance().getGameNo();
        reqMsg.memberNo = memberNo;
        reqMsg.isGetter = false;
        // The member number comes from the file's key, not from the current login, so stored lists
        // of other members are sent under their own numbers.
        reqMsg.tosList.addAll(requestList);
        
        try {
            // Blocking send of the serialized message. A null reply is handled as a timeout with
            // code 4098.
            byte[] resMsg = HSPMashupService.requestSync(reqMsg.Save());
            
            if(resMsg != null) {
                AnsTermsOfService ansMsg = new AnsTermsOfService();
                MashupMessageUtil.load(ansMsg, resMsg);
                
                // Status 0: the callback gets the server's answer list converted by
                // getHSPTermsListFromResponse, and returning true lets the caller drop the entry
                // from the file.
                if(ansMsg.header.status == 0) {
                    if(callback != null) {
                        List<HSPTermsOfService> successList = getHSPTermsListFromResponse(ansMsg);
                        callback.onReceive(successList, HSPResult.getSuccessResult("HSPSERVICE"));
                    }
                    return true;
                } else if(ansMsg.header.status == HSP_SERVER_STATUS_CODE_INVALID_SNO) {
                    // Invalid member number: reported as 4099 with the status, but the method
                    // returns true, so the entry is discarded rather than retried.
                    String message = "Failed to update terms data to the HSP server. Given SNO(" + 
                                            memberNo + ") is not valid. So the SNO will be ignored.";
                    Log.w(TAG, message);
                    if(callback != null) {
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 
                                4099, ansMsg.header.status, message));
                    }
                    return true;
                } else {
                    // Any other status gives 4115 with the status attached and falls through to
                    // return false, which keeps the entry for a retry.
                    Log.w(TAG, "Failed to request mashup service. AnsHeader.status : " + ansMsg.header.status);
                    if(callback != null) {
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4115, 
                                ansMsg.header.status, "Failed to request mashup service."));
                    }
                }
            } else {
                Log.w(TAG, "Timeout occurred when request mashup service.");
                if(callback != null) {
                    callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4098, 
                            "Timeout occurred when request mashup service."));
                }
            }
        } catch(SocketTimeoutException e) {
            // This catch must stay before the IOException one because SocketTimeoutException is a
            // subclass of IOException. It maps to the same 4098 timeout code as a null reply.
            e.printStackTrace();
            Log.w(TAG, "SocketTimeoutException occurred when request mashup service : " + e.getMessage());
            if(callback != null) {
                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4098, 
                        "SocketTimeoutException occurred when request mashup service : " + e.getMessage()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(TAG, "IOException occurred when reqMsg.Save() : " + e.getMessage());
            if(callback != null) {
                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, 
                        "IOException occurred when request mashup service : " + e.getMessage()));
            }
        } catch(XDRException e) {
            e.printStackTrace();
            Log.w(TAG, "XDRException occurred when reqMsg.Save() : " + e.getMessage());
            if(callback != null) {
                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, 
                        "XDRException occurred when request mashup service : " + e.getMessage()));
            }
        } catch(Exception e) {
            // Any other failure, including one while parsing the reply, ends in 61441 and false.
            e.printStackTrace();
            Log.w(TAG, "An exception occurred when request mashup service : " + e.getMessage());
            if(callback != null) {
                callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, 
                        "An exception occurred when request mashup service : " + e.getMessage()));
            }
        }
        
        // Every failure branch reaches this return; only status 0 and the invalid-SNO status
        // return true.
        return false;
    }
    
    /**
     * Convert ANSTermsOfService instance to List<HSPTermsOfService><br>
     * @param ansMsg
     * @return
     */
    private static List<HSPTermsOfService> getHSPTermsListFromResponse(AnsTermsOfService ansMsg) {
        // The response list is copied before iterating, and items with an empty category are
        // skipped.
        List<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService> tosList = new ArrayList<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService>(ansMsg.tosList);
        List<HSPTermsOfService> list = new ArrayList<HSPTermsOfService>();
        boolean isFirstElement = true;
        StringBuilder sb = new StringBuilder("getHSPTermsListFromResponse() : ");
        for(com.ixrorio.hsp.xdr.hsp13.response.TermsOfService respTos : tosList) {
            if(TextUtils.isEmpty(respTos.category))
                continue;
            HSPTermsOfService term = new HSPTermsOfService();
            term.category = respTos.category;
            // Only "Y", in either case, gives true; a null, empty or any other answer gives false.
            term.answer = (!TextUtils.isEmpty(respTos.answer)) && respTos.answer.equalsIgnoreCase("Y");
            term.firstDate = respTos.firstDate;
            term.modDate = respTos.modDate;
            if(isFirstElement)
                isFirstElement = false;
            else
                sb.append(", ");
            sb.append(respTos.category).append(" : ").append("(").append(respTos.answer).append(", ").append(respTos.firstDate).append(", ").append(respTos.modDate).append(")");
            
            list.add(term);
        }
        sb.append("]");
        Log.v(TAG, sb.toString());
        return list;
    }
    
    private static boolean checkInputCategory(String category) {
        Log.d(TAG, "checkInputCategory(" + category + ")");
        // The check is delegated to HSPUtil.containsStringInClass with the fully qualified name of
        // HSPTermsOfService, and a false result is only logged here.
        boolean isValid = HSPUtil.containsStringInClass("com.ixrorio.hsp.HSPTermsOfService", category);
        if(!isValid) {
            Log.w(TAG, "The input category '" + category + "' is not defined in HSPTermsOfService.");
        }
        return isValid;
    }
    
    private static String makeJsonString(Map<Long, List<HSPTermsOfService>> map) {
        try {
            // Builds one object for the whole map, where each member number in decimal keys an
            // array of its items, e.g. {"7":[{"category":"c","answer":true}]}. Items with an empty
            // category are dropped, and date fields are written only when non-empty.
            JSONObject json = new JSONObject();
            
            for(Iterator<Long> iter = map.keySet().iterator(); iter.hasNext(); ) {
                Long key = iter.next();
                List<HSPTermsOfService> tosList = map.get(key);
                JSONArray jsonArray = new JSONArray();
                for(HSPTermsOfService tos : tosList) {
                    if(TextUtils.isEmpty(tos.category))
                        continue;
                    
                    JSONObject jtos = new JSONObject();
                    jtos.put("category", tos.category);
                    jtos.put("answer", tos.answer);
                    if(!TextUtils.isEmpty(tos.firstDate))
                        jtos.put("firstDate", tos.firstDate);
                    if(!TextUtils.isEmpty(tos.modDate))
                        jtos.put("modDate", tos.modDate);
                
                    jsonArray.put(jtos);
                }
                json.put(key.toString(), jsonArray);
            }
            String result = json.toString();
            Log.v(TAG, "makeJsonString : " + result);
            return result;
        } catch (Exception e) {
            // Any failure while building the JSON yields null instead of throwing.
            return null;
        }
    }
    
    private void writeTermsDataFileSync(String data) {
        Log.d(TAG, "writeTermsDataFileSync(" + data + ")");
        // This is the same path that openFileOutput uses below, so the size check applies to the
        // file being appended to.
        File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);

        Log.d(TAG, "file path:" + file.getAbsolutePath() + ", file size : " + file.length());
        
        // stop writing when file size is over max value.
        if(file.length() > sMaxDumpFileSize) {
            // For an oversized file the data is dropped with no error and no callback.
            return;
        }

        // write data and line separator.
        data += "\n";
        Log.d(TAG, "save log:" + data);

        synchronized(sLock) {
            try {
                // MODE_APPEND adds a line after any existing content. Every caller in this class
                // deletes the file first, so the file normally ends up with this single line;
                // write failures are only logged.
                FileOutputStream outputStream = ResourceUtil.getContext().openFileOutput(sTermsDataFileName, Context.MODE_APPEND);
                outputStream.write(data.getBytes());
                outputStream.close();
            } catch (Exception e) {
                Log.d(TAG, e.toString(), e);
            }
        }
    }

    @SuppressWarnings("unused")
    private void readTermsDataFile() {
        Log.d(TAG, "readTermsDataFile");

        // Runs readTermsDataFileSync on a pool thread and discards both the map it returns and any
        // exception it throws.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HSPTermsOfServiceUploader.this.readTermsDataFileSync();
                } catch (Exception e) {
                  
                }
            }
        });
    }

    private Map<Long, List<HSPTermsOfService>> readTermsDataFileSync() throws Exception {
        Log.d(TAG, "readTermsDataFileSync");
        // The entries of every line are collected into one map, so a member number that appears on
        // several lines keeps the list from the last one.
        Map<Long, List<HSPTermsOfService>> map = new HashMap<Long, List<HSPTermsOfService>>();
        BufferedReader br = null;

        try {
            File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
            // A missing file gives an empty map, not an error.
            if( file.isFile() == false) {
                Log.d(TAG, file.getCanonicalPath() + " is not existed");
                return map;
            }

            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
			
            readLoop:
            while(line != null) {
            	Log.v(TAG, line);
                // A line that is not a JSON object throws here, and the outer catch rethrows it to
                // the caller, so nothing read so far is returned.
                JSONObject json = new JSONObject(line);
                // every key of each line is read; a broken entry stops reading
                Iterator<String> iter = json.keys();
                while(iter.hasNext()) {
                    String key = iter.next();
                    try {
                        // A key that is not a decimal long, or a malformed item, ends reading with
                        // only a warning, and the map read so far is returned.
                        Long memberNo = Long.parseLong(key);
                        
                        List<HSPTermsOfService> list = new ArrayList<HSPTermsOfService>();
                        JSONArray jsonArray = json.getJSONArray(key);
                        StringBuilder sb = new StringBuilder(memberNo.toString());
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTos = jsonArray.getJSONObject(i);
                            // Items without a category are skipped. A missing answer, firstDate or
                            // modDate leaves that field as constructed.
                            if(!jsonTos.has("category"))
                                continue;
                            
                            HSPTermsOfService term = new HSPTermsOfService();
                            if(i == 0) {
                                sb.append(" : [");
                            } else {
                                sb.append(", ");
                            }
                            if(jsonTos.has("category")) {
                                term.category = jsonTos.getString("category");
                                sb.append(term.category);
                            }
                            sb.append("(");
                            if(jsonTos.has("answer")) {
                                // org.json's getBoolean accepts a boolean or the strings
                                // "true"/"false"; any other value throws and ends reading.
                                term.answer = jsonTos.getBoolean("answer");
                                sb.append(term.answer);
                            }
                            sb.append(")");
                            if(jsonTos.has("firstDate")) {
                                term.firstDate = jsonTos.getString("firstDate");
                            }
                            if(jsonTos.has("modDate")) {
                                term.modDate = jsonTos.getString("modDate");
                            }
                            list.add(term);
                        }
                        sb.append("]");
                        Log.v(TAG, sb.toString());
                        map.put(memberNo, list);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.w(TAG, "Wrong memberNo [" + key + "] : " + e.getMessage());
                        break readLoop;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.w(TAG, e.getMessage());
                        break readLoop;
                    }
                }
                
                line = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Exception : " + e.getMessage());
            // Rethrown after logging; br is still closed in the finally block.
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
        
        return map;
    }
    
    /**
     * 
     * @param memberNo : value of 'memberNo' can not be lesser than 1.
     * @param tosList
     */
    private void updateTermsDataFile(final long memberNo, final List<HSPTermsOfService> tosList) {
        Log.d(TAG, "updateTermsDataFile");

        // Asynchronous wrapper around updateTermsDataFileSync; nothing reports completion.
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                HSPTermsOfServiceUploader.this.updateTermsDataFileSync(memberNo, tosList);
            }
        });
    }
    
    private void updateTermsDataFileSync(long memberNo, List<HSPTermsOfService> tosList) {
        Log.d(TAG, "updateTermsDataFileSync");
        Map<Long, List<HSPTermsOfService>> map;
        
        try {
            // An unreadable file counts as empty, so the rewrite below replaces its old content
            // with only this member's list.
            map = readTermsDataFileSync();
        } catch (Exception e) {
            map = new HashMap<Long, List<HSPTermsOfService>>();
        }
        
        // New items go first, and a stored item is appended only when no new item has the same
        // category, compared case-insensitively. Example: stored [A:Y, B:N] and new [b:Y] give
        // [b:Y, A:Y].
        List<HSPTermsOfService> updatedList = new ArrayList<HSPTermsOfService>();
        if(tosList != null && tosList.size() > 0)
            updatedList.addAll(tosList);
        // update existing data
        if(map.containsKey(memberNo)) {
            List<HSPTermsOfService> storedList = map.get(memberNo);
            for(HSPTermsOfService storedTos : storedList) {
                boolean isExist = false;
                for(HSPTermsOfService updatedTos : updatedList) {
                    // Items with a null category never match, so such stored items are always
                    // kept; makeJsonString later drops empty categories.
                    if(updatedTos.category != null && storedTos.category != null &&
                            updatedTos.category.equalsIgnoreCase(storedTos.category)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) {
                    updatedList.add(storedTos);
                }
            }
        }
        // An empty result leaves the map unchanged for this member, so an empty list neither adds
        // nor clears an entry.
        if(updatedList.size() > 0)
            map.put(memberNo, updatedList);
        
        // The whole map for all members is rewritten, not only this member's entry.
        HSPTermsOfServiceUploader.this.deleteTermsDataFileSync();
        HSPTermsOfServiceUploader.this.writeTermsDataFileSync(makeJsonString(map));
    }
    
    /**
     * Update if some data failed to store in the local file with '0'(guest) member number.<br>
     */
    private void updateNotLoggedInDataSync() {
        Log.d(TAG, "updateTermsDataFileSync");
        // Works only for a logged-in member, meaning a number of 1 or more; otherwise the file is
        // left untouched.
        long memberNo = HSPCore.getInstance().getMemberNo();
        if(memberNo < 1)
            return;
        
        Map<Long, List<HSPTermsOfService>> map;
        
        try {
            map = readTermsDataFileSync();
        } catch (Exception e) {
            map = new HashMap<Long, List<HSPTermsOfService>>();
        }
        
        for(Iterator<Long> iter = map.keySet().iterator(); iter.hasNext(); ) {
            Long key = iter.next();
            
            // Only the first key below 1 in the map's iteration order is migrated per call, and
            // any others stay until a later call.
            if(key < 1) {
                List<HSPTermsOfService> tosList = new ArrayList<HSPTermsOfService>();
                tosList.addAll(map.get(key));
                
                // The map is changed during keySet iteration, but a return or break always
                // follows, so the iterator is never advanced again.
                map.remove(key);
                
                // When the member already has stored items, the map without the guest key is
                // written first. The guest items are then merged on top by
                // updateTermsDataFileSync, which re-reads that file, so guest answers win for
                // equal categories.
                if(map.containsKey(memberNo)) {
                    deleteTermsDataFileSync();
                    writeTermsDataFileSync(makeJsonString(map));
                    updateTermsDataFileSync(memberNo, tosList);
                    return;
                }
                // Otherwise the guest list simply becomes the member's list.
                map.put(memberNo, tosList);
                break;
            }
        }
        
        // This also runs when no key was below 1, rewriting the same content.
        deleteTermsDataFileSync();
        writeTermsDataFileSync(makeJsonString(map));
    }

    private void deleteTermsDataFileSync() {
        // A missing file just gives false, and the result is only logged.
        synchronized(sLock) {
            File file = new File(ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
            boolean isDeleted = file.delete();
            Log.d(TAG, "file path:" + file.getAbsolutePath() + ", isDeleted : " + isDeleted);
        }
    }
}
