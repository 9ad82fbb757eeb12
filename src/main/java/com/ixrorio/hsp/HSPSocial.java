package com.ixrorio.hsp;

import com.ixrorio.hsp.HSPCore.HSPLoginType;
import com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.social.SocialFriendProfile;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PhoneNumberUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameUserList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpIdOnWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberPhoneNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSuggestedWhiteList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetWhiteListInGame;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSearchNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendRecommendSms;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HSP Social service
 * 
 * 
 * <p>
 * 1. Provides the capability to follow, unfollow, block,
 * unblock or prohibit of the other user, and the ability to get the information of them.
 * <br>
 * 2. Relation between users : 'Follow', 'Block' or 'None'.
 * <br>
 * 3. {@link com.ixrorio.hsp.HSPDetailedProfile.HSPRelationType} include the
 * information about the terms of relation types. 
 * <br>
 * 4. When a relation between the users is changed, listener is called simultaneously.
 * <br>
 * </p>
 * 
 */
public final class HSPSocial {
    static private final String TAG = "HSPSocial";

    /**
     * The listener sets are LinkedHashSets, so each listener is registered once and notified in
     * registration order. Each set is locked on itself.
     */
    static private Set<HSPAddFollowingListener>    sAddFollowingListenerSet    = new LinkedHashSet<HSPAddFollowingListener>();
    static private Set<HSPRemoveFollowingListener> sRemoveFollowingListenerSet = new LinkedHashSet<HSPRemoveFollowingListener>();
    static private Set<HSPAddBlockingListener>     sAddBlockingListenerSet     = new LinkedHashSet<HSPAddBlockingListener>();
    static private Set<HSPRemoveBlockingListener>  sRemoveBlockingListenerSet  = new LinkedHashSet<HSPRemoveBlockingListener>();


    private HSPSocial() {
    }
    
    /**
     * Callback interface for following removing function.
     */  
    public interface HSPRemoveFollowingListener {
        public void onFollowingRemove(List<Long> memberNos);;
    }

    /**
     * Registers a listener for following removing action related to other user.
     * 
     * @param listener
     */
    public static void addFollowingRemoveListener(HSPRemoveFollowingListener listener) {
        Log.i(TAG, "addFollowingRemoveListener");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sRemoveFollowingListenerSet) {
            sRemoveFollowingListenerSet.add(listener);
        }
    }

    /**
     * Removes the listener for user following removing function.
     * 
     * @param listener
     */
    public static void removeFollowingRemoveListener(HSPRemoveFollowingListener listener) {
        Log.i(TAG, "removeFollowingRemoveListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sRemoveFollowingListenerSet) {
            sRemoveFollowingListenerSet.remove(listener);
        }
    }

    /**
     * Callback interface for user following adding function.
     */  
    public interface HSPAddFollowingListener {
        public void onFollowingAdd(List<Long> memberNos);
    };

    /**
     * Registers a listener for following adding action related to other user.
     * 
     * @param listener
     */
    public static void addFollowingAddListener(HSPAddFollowingListener listener) {
        Log.i(TAG, "addFollowingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sAddFollowingListenerSet) {
            sAddFollowingListenerSet.add(listener);
        }
    }

    /**
     * Removes the listener for user following adding function.
     * 
     * @param listener
     */
    public static void removeFollowingAddListener(HSPAddFollowingListener listener) {
        Log.i(TAG, "removeFollowingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sAddFollowingListenerSet) {
            sAddFollowingListenerSet.remove(listener);
        }
    }

    /**
     * Callback interface for blocking removing function.
     */  
    public interface HSPRemoveBlockingListener {
        public void onBlockingRemove(List<Long> memberNos);
    };

    /**
     * Registers a listener for the blocking removing function related to other user.
     * 
     * @param listener
     */
    public static void addBlockingRemoveListener(HSPRemoveBlockingListener listener) {
        Log.i(TAG, "addBlockingRemoveListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sRemoveBlockingListenerSet) {
            sRemoveBlockingListenerSet.add(listener);
        }
    }
    
    /**
     * Removes the listener for blocking removing function related to other user.
     * 
     * @param listener
     */
    public static void removeBlockingRemoveListener(HSPRemoveBlockingListener listener) {
        Log.i(TAG, "removeBlockingRemoveListener");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sRemoveBlockingListenerSet) {
            sRemoveBlockingListenerSet.remove(listener);
        }
    }

    /**
     * Callback interface for user blocking adding function.
     */  
    public interface HSPAddBlockingListener {
        public void onBlockingAdd(List<Long> memberNos);
    };

    /**
     * Registers a listener for blocking adding action related to other user.
     * 
     * @param listener
     */
    public static void addBlockingAddListener(HSPAddBlockingListener listener) {
        Log.i(TAG, "addBlockingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sAddBlockingListenerSet) {
            sAddBlockingListenerSet.add(listener);
        }
    }

    /**
     * Removes the listener for blocking adding action related to other user.
     * 
     * @param listener
     */
    public static void removeBlockingAddListener(HSPAddBlockingListener listener) {
        Log.i(TAG, "removeBlockingAddListener()");
        if (listener == null) {
            Log.w(TAG, "listner is null");
            return;
        }

        synchronized (sAddBlockingListenerSet) {
            sAddBlockingListenerSet.remove(listener);
        }
    }    
    
    
    ///////////////////////////////////////
    //
    // Follow API
    //
    ///////////////////////////////////////

    /**
     * Callback interface for user following API
     * 
     * <p>
     * When follow function is finished, the callback is called.
     * </p>
     * 
     * @see HSPSocial#followMembers(List, HSPFollowMembersCB)
     * HSPSocial.followMembers(List)
     */
    public interface HSPFollowMembersCB {

        /**
         * Reports the followed user list and its information through the parameter when follow function is finished. 
         * 
         * @param users
         *          The element of the returned list. Element can be
         *          <ul>
         *              <li>{@link java.lang.Long} : Follow is <b>successful</b>.</li>
         *              <li>{@link java.lang.Long} : <b>Already followed.</b></li>
         *          </ul>
         *          The result is nullable.
         * @param result {@link com.ixrorio.hsp.HSPResult} contains the result code 
         *          if {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>. 
         */
        public void onMembersFollow(List<Long> users, HSPResult result);
    }

    /**
     * Follows the HSP game user.
     * 
     * <p>
     * Follows HSP game users with the users' HSP member numbers.
     * </p>
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     * @param memberNos 
     *     The list of HSP member numbers of the other users.
     * 
     * @param callback {@link HSPSocial.HSPFollowMembersCB}
     */
    public static void followMembers(final List<Long> memberNos, final HSPFollowMembersCB callback) {
        Log.i(TAG, "followMembers(memberNos=" + memberNos + ")");


	    // When the service domain forbids social edits, the caller gets SERVICEDOMAIN 4109 on the
	    // UI thread and no request is sent.
	    if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
	        if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onMembersFollow(null, HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
	        }
	        return;
	    }
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {    
                if (result.isSuccess()) {
                    AnsAddInRelationList ans = new AnsAddInRelationList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                        HSPSocialCache socialCache = HSPSocialCache.getInstance(ResourceUtil.getContext());
                        HSPProfileCache profileCache = HSPProfileCache.getInstance(ResourceUtil.getContext());
                        List<Long> resultList = new ArrayList<Long>();
                        // The server echoes a profile for each member now followed. When caching
                        // is on, each profile is written to the profile cache and its detailed
                        // relation is set to FOLLOW.
                        for (com.ixrorio.hsp.xdr.hsp13.response.Profile profile : (Vector<Profile>) ans.profileList) {
                            HSPProfile hspProfile = new HSPProfile();
                            hspProfile.mMemberNo = profile.memberNo;
                            hspProfile.mIsOnline = false;
                            // A validCode of "D" marks the profile invalid; every other code,
                            // including null, counts as valid.
                            hspProfile.mIsValid = !"D".equals(profile.validCode);
                            hspProfile.mNickname = profile.nickname;
                            hspProfile.mExposeOnline = profile.exposeOnline;
                            hspProfile.mLastLoginDate = CalendarUtil.convertString14ToDate(profile.lastLoginTime);
                            hspProfile.mRecentPlayedGameNo = profile.recentlyPlayedGameNo;
                            hspProfile.mReserved = profile.reserved;
                            
                            if(useCache) {
                                profileCache.insert(hspProfile);
                                if(!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(profile.memberNo, HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
                                    Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + profile.memberNo +":"+ HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
                                }
                            }
                            resultList.add(hspProfile.mMemberNo);
                        }
                        // After a successful social-cache insert, the result is rebuilt from the
                        // profile cache filtered by the requested memberNos, so members that were
                        // already followed are reported too.
                        if(useCache && ans.profileList.size()>0) {
                            if(socialCache.insert(resultList, HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
                                //update result
                                resultList.clear();
                                resultList.addAll(profileCache.selectMemberNos(memberNos));
                            }
                        }
                        // The caller's callback runs before the add-following listeners, and both
                        // receive the same resultList instance.
                        if(callback != null)
                            callback.onMembersFollow(resultList, result);
                        // Listeners run on a copy of the set, so one may add or remove listeners
                        // during the callback. One listener's exception is logged and does not
                        // stop the others.
                        synchronized (sAddFollowingListenerSet) {
                            Set<HSPAddFollowingListener> clonedSet = new LinkedHashSet<HSPAddFollowingListener>();
                            clonedSet.addAll(sAddFollowingListenerSet);
                            
                            for (HSPAddFollowingListener l : clonedSet) {
                                try {
                                    l.onFollowingAdd(resultList);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }
                        
                        // The BIP report counts the final result list, which can include members
                        // that were already followed.
                        sendBipForChangingRelation(resultList.size(), HSPRelationType.HSP_RELATIONTYPE_FOLLOW);

                    }else{
                        if(callback != null)
                            callback.onMembersFollow(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersFollow(null, result);
                }
            }
        };
        
        ReqAddInRelationList req = new ReqAddInRelationList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.relationType = HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
        req.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(req, handler);
        
    }


    ///////////////////////////////////////
    //
    // Block API
    //
    ///////////////////////////////////////

    /**
     * Callback interface for user blocking function.
     * 
     * <p>
     * Called back when {@link HSPSocial#blockMembers(List, HSPBlockMembersCB)} is successfully finished.
     * </p>
     */
    public interface HSPBlockMembersCB {

        /**
         * Called back when blocking others is finished
         * 
         * @param memberNos A list which the result can be
         *          <ul>
         *              <li>{@link java.lang.Long} : Blocking is <b>successful</b>.</li>
         *              <li>{@link java.lang.Long} : <b>Already blocked</b>.</li>
         *          </ul>
         * @param result  When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>, 
         *          this refers the result code.
         */
        public void onMembersBlock(List<Long> memberNos, HSPResult result);
    }

    /**
     * Blocks other users.
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     * 
     * @param memberNos
     *     The list of the other users' member numbers.
     * 
     * @param callback {@link HSPSocial.HSPBlockMembersCB}
     */
    public static void blockMembers(final List<Long> memberNos, final HSPBlockMembersCB callback) {
        Log.i(TAG, "blockMembers(memberNos=" + memberNos + ")");

        if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onMembersBlock(null, HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
            }
            return;
        }
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {
                if (result.isSuccess()) { 
                    AnsAddInRelationList ans = new AnsAddInRelationList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
                        HSPSocialCache socialCache = HSPSocialCache.getInstance(ResourceUtil.getContext());
                        HSPProfileCache profileCache = HSPProfileCache.getInstance(ResourceUtil.getContext());
                        List<Long> resultList = new ArrayList<Long>();
                        for (com.ixrorio.hsp.xdr.hsp13.response.Profile profile : (Vector<Profile>) ans.profileList) {
                            HSPProfile hspProfile = new HSPProfile();
                            hspProfile.mMemberNo = profile.memberNo;
                            hspProfile.mIsOnline = false;
                            hspProfile.mIsValid = !"D".equals(profile.validCode);
                            hspProfile.mNickname = profile.nickname;
                            hspProfile.mExposeOnline = profile.exposeOnline;
                            hspProfile.mLastLoginDate = CalendarUtil.convertString14ToDate(profile.lastLoginTime);
                            hspProfile.mRecentPlayedGameNo = profile.recentlyPlayedGameNo;
                            hspProfile.mReserved = profile.reserved;
                            if(useCache) {
                                profileCache.insert(hspProfile);
                                if(!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(profile.memberNo, HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
                                    Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + profile.memberNo +":"+ HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                                }
                            }
                            resultList.add(hspProfile.mMemberNo);
                        }
                        // This mirrors followMembers: a successful insert swaps the result for the
                        // cached entries matching the requested memberNos.
                        if(useCache && ans.profileList.size()>0) {
                            if(socialCache.insert(resultList, HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
                                //update result
                                resultList.clear();
                                resultList.addAll(profileCache.selectMemberNos(memberNos));
                            }
                        }
                        if(callback != null)
                            callback.onMembersBlock(resultList, result);
                        synchronized (sAddBlockingListenerSet) {
                            Set<HSPAddBlockingListener> clonedSet = new LinkedHashSet<HSPAddBlockingListener>();
                            clonedSet.addAll(sAddBlockingListenerSet);
                            
                            for (HSPAddBlockingListener l : clonedSet) {
                                try {
                                    l.onBlockingAdd(resultList);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }
                        sendBipForChangingRelation(resultList.size(), HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                    }else{
                        if(callback != null)
                            callback.onMembersBlock(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersBlock(null, result);
                }
            }
        };
        

        ReqAddInRelationList req = new ReqAddInRelationList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.relationType = HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
        req.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(req, handler);
    }

    // //////////////////////////////////////
    //
    // Unfollow API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for user unfollowing API.
     * 
     * <p>
     * Called back when 
     * {@link HSPSocial#unfollowMembers(List, HSPUnfollowMembersCB)}
     * is finished successfully.
     * </p>
     */
    public interface HSPUnfollowMembersCB {
        /**
         * Reports when {@link HSPSocial#unfollowMembers(List, HSPUnfollowMembersCB)} is finished.
         * 
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
         *          the result value includes that code.
         */
        public void onMembersUnfollow(HSPResult result);
    }

    /**
     * Removes the follow status of following member.
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     * @param memberNos
     *     The list of the other users' HSP member numbers.
     * 
     * @param callback {@link HSPSocial.HSPUnfollowMembersCB}
     */
    public static void unfollowMembers(final List<Long> memberNos, final HSPUnfollowMembersCB callback) {
        Log.i(TAG, "unfollowMembers(memberNos=" + memberNos + ")");

        if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onMembersUnfollow(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
            }
            return;
        }
        
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {
                if (result.isSuccess()) { 
                    AnsDeleteInRelationList ans = new AnsDeleteInRelationList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        HSPSocialCache socialCache = HSPSocialCache.getInstance(ResourceUtil.getContext());
                        if(callback != null)
                            callback.onMembersUnfollow(result);

                        // The cache is updated only after the caller's callback, so a callback
                        // that reads the cache may still see FOLLOW. Relations are reset to NONE
                        // for every requested member, not only those the server changed.
                        if(HSPCacheManager.useCacheData(System.currentTimeMillis())) {
                            socialCache.delete(memberNos, HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
                            for(long memberNo : memberNos) {
                                if(!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(memberNo, HSPRelationType.HSP_RELATIONTYPE_NONE)){
                                    Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo +":"+HSPRelationType.HSP_RELATIONTYPE_NONE);
                                }
                            }
                        }
                        synchronized (sRemoveFollowingListenerSet) {
                            Set<HSPRemoveFollowingListener> clonedSet = new LinkedHashSet<HSPRemoveFollowingListener>();
                            clonedSet.addAll(sRemoveFollowingListenerSet);
                            
                            for (HSPRemoveFollowingListener l : clonedSet) {
                                try {
                                    // Listeners receive the caller's own memberNos list rather
                                    // than a copy.
                                    l.onFollowingRemove(memberNos);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }
                    }else{
                        if(callback != null)
                            callback.onMembersUnfollow(HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersUnfollow(result);
                }
            }
        };
        
        ReqDeleteInRelationList ans = new ReqDeleteInRelationList();
        MashupMessageUtil.makeHeader(ans.header);
        ans.memberNo = HSPCore.getInstance().getMemberNo();
        ans.relationType = HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
        ans.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(ans, handler);
    }

    // //////////////////////////////////////
    //
    // Unblock API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for unblocking API.
     * 
     * <p>
     * Called back when 
     * {@link HSPSocial#unblockMembers(List, HSPUnblockMembersCB)}
     * is finished successfully. 
     * </p>
     */
    public interface HSPUnblockMembersCB {
        /**
         * User unblock callback interface. Called back when 
         * {@link HSPSocial#unblockMembers(List, HSPUnblockMembersCB)} 
         * is finished.
         * 
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
         *          the result value includes that code.
         */
        public void onMembersUnblock(HSPResult result);
    }

    /**
     * Removes the block status of other users. 
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     */
    public static void unblockMembers(final List<Long> memberNos, final HSPUnblockMembersCB callback) {
        Log.i(TAG, "unblockMembers(memberNos=" + memberNos + ")");
        

        if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onMembersUnblock(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
            }
            return;
        }

        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {
                if (result.isSuccess()) { 
                    AnsDeleteInRelationList ans = new AnsDeleteInRelationList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0) {
                        if(callback != null)
                            callback.onMembersUnblock(result);
                        // As with unfollow, the block cache is cleared after the caller has been
                        // called back.
                        if(HSPCacheManager.useCacheData(System.currentTimeMillis())) {
                            HSPSocialCache.getInstance(ResourceUtil.getContext()).delete(memberNos, HSPRelationType.HSP_RELATIONTYPE_BLOCK);
                            for(long memberNo : memberNos) {
                                if(!HSPDetailedProfileCache.getInstance(ResourceUtil.getContext()).update(memberNo, HSPRelationType.HSP_RELATIONTYPE_NONE)){
                                    Log.i(TAG, "HSPDetailedProfileCache RelationType Update Fail !!" + memberNo +":"+HSPRelationType.HSP_RELATIONTYPE_NONE);
                                }
                            }
                        }
                
                        synchronized (sRemoveBlockingListenerSet) {
                            Set<HSPRemoveBlockingListener> clonedSet = new LinkedHashSet<HSPRemoveBlockingListener>();
                            clonedSet.addAll(sRemoveBlockingListenerSet);
                            
                            for (HSPRemoveBlockingListener l : clonedSet) {
                                try {
                                    l.onBlockingRemove(memberNos);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                        }
                    }else{
                        if(callback != null)
                            callback.onMembersUnblock(HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersUnblock(result);
                }
            }
        };
        

        ReqDeleteInRelationList ans = new ReqDeleteInRelationList();
        MashupMessageUtil.makeHeader(ans.header);
        ans.memberNo = HSPCore.getInstance().getMemberNo();
        ans.relationType = HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
        ans.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(ans, handler);
    }
    
    
    // //////////////////////////////////////
    //
    // Get Following Member Count API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for reporting the count of user following API work.
     * 
     * <p>
     * Called back when   
     * {@link HSPSocial#queryFollowingMemberCount(HSPQueryFollowingMemberCountCB)}
     * is finished successfully. 
     * </p>
     */
    public interface HSPQueryFollowingMemberCountCB {
        /**
         * Reports the count of following member. The value of the count is more than 
         * or equal to <code>0</code>, if the retrieving of following member count is 
         * successful. Besides, {@link com.ixrorio.hsp.HSPResult#isSuccess()} of second 
         * parameter returns true. If not, the count is <code>0</code> and 
         * {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns false.
         * 
         * @param count HSP member count
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>, this value indicates the result code.
         */
        public void onMemberCountReceive(int count, HSPResult result);
    }

    /**
     * Queries the count of the following members.
     */
    public static void queryFollowingMemberCount(final HSPQueryFollowingMemberCountCB callback) {
        Log.i(TAG, "queryFollowingMemberCount()");
        
        // A non-null cached list means the whole relation list is cached, and the count comes from
        // it without a server call. In this case the callback runs synchronously on the calling
        // thread, not posted to the UI thread.
        List<Long> memberNos = HSPSocialCache.getInstance(ResourceUtil.getContext()).selectList(HSPCore.getInstance().getMemberNo(), HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
        if(memberNos != null) {
            Log.i(TAG, "All DB cache!!");
            if(callback != null) {
                callback.onMemberCountReceive(memberNos.size(), HSPResult.getSuccessResult("HSPSERVICE"));
            }
        } else {
            HSPUiResHandler handler = new HSPUiResHandler() {
                public void onReceive(Object tag, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) { 
                        AnsGetRelationCount ans = new AnsGetRelationCount();
                        MashupMessageUtil.load(ans, resData);
                        if(ans.header.status == 0) {
                            if(callback != null)
                                callback.onMemberCountReceive(ans.count, result);
                        }else{
                            if(callback != null)
                                callback.onMemberCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    } else {
                        if(callback != null)
                            callback.onMemberCountReceive(0, result);
                    }
                }
            };
            
            ReqGetRelationCount req = new ReqGetRelationCount();
            MashupMessageUtil.makeHeader(req.header);
            req.memberNo = HSPCore.getInstance().getMemberNo();
            req.relationType = HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
            MashupMessageUtil.request(req, handler);
        }
    }


    // //////////////////////////////////////
    //
    // Get Blocking Member Count API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for blocking member count API.
     * <p>
     * Called back when 
     * {@link HSPSocial#queryBlockingMemberCount(HSPQueryBlockingMemberCountCB)}
     * is finished successfully.
     * </p>
     */
    public interface HSPQueryBlockingMemberCountCB {

        /**
         * Called back when 
         * {@link HSPSocial#queryBlockingMemberCount(HSPQueryBlockingMemberCountCB)}
         * is finished. When {@link com.ixrorio.hsp.HSPResult#isSuccess()} of <code>res</code> returns <code>true</code>,
         * <code>result</code> is the number of blocked members. If retrieving it is failed, <code>result</code>
         * is <code>0</code> and {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>.
         * 
         * @param result The blocked member count.
         * @param res Contains 'result code' when {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>.
         * 
         */
        public void onMemberCountReceive(int result, HSPResult res);
    }

    /**
     * Queries the count of the blocking members.
     */
    public static void queryBlockingMemberCount(final HSPQueryBlockingMemberCountCB callback) {
        Log.i(TAG, "queryBlockingMemberCount()");
        
        // A cached list is counted directly; otherwise the server is asked for the count. The
        // callback runs synchronously in the cached case.
        List<Long> memberNos = HSPSocialCache.getInstance(ResourceUtil.getContext()).selectList(HSPCore.getInstance().getMemberNo(), HSPRelationType.HSP_RELATIONTYPE_BLOCK);
        if(memberNos != null) {
            Log.i(TAG, "All DB cache!!");
            if(callback != null) {                
                callback.onMemberCountReceive(memberNos.size(), HSPResult.getSuccessResult("HSPSERVICE"));
            }
        } else {
            HSPUiResHandler handler = new HSPUiResHandler() {
                public void onReceive(Object tag, HSPResult result, byte[] resData) {
                    if (result.isSuccess()) { 
                        AnsGetRelationCount ans = new AnsGetRelationCount();
                        MashupMessageUtil.load(ans, resData);
                        if(ans.header.status == 0){
                            if(callback != null)
                                callback.onMemberCountReceive(ans.count, result);
                        }else{
                            if(callback != null)
                                callback.onMemberCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    } else {
                        if(callback != null)
                            callback.onMemberCountReceive(0, result);
                    }
                }
            };
            
            ReqGetRelationCount req = new ReqGetRelationCount();
            MashupMessageUtil.makeHeader(req.header);
            req.memberNo = HSPCore.getInstance().getMemberNo();
            req.relationType = HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            MashupMessageUtil.request(req, handler);
        }
    }
    

    // //////////////////////////////////////
    //
    // Get Following Members API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for following queries API.
     * <p>
     * Called back when 
     * {@link HSPSocial#queryFollowingMembers(int, int, HSPQueryFollowingMembersCB)}
     * is finished.
     * </p>
     * 
     * <p>
     * After calling {@link HSPSocial#queryFollowingMembers(int, int, HSPQueryFollowingMembersCB)}, you have to wait for synchronous data retrieval
     * before doing something under the network connection.
     * </p>
     */
    public interface HSPQueryFollowingMembersCB {

        /**
         * Returns the memberNos of the following members.
         * 
         * @param memberNoList The list of the following members.
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>true</code>, 
         * retrieving the list of following members is succeed. Otherwise the 'memberNoList' is <code>null</code>
         * and {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>.
         */
        public void onMembersReceive(List<Long> memberNoList,  HSPResult result);
    }

    /**
     * Get retrieved all members with follow status.
     * 
     * @param index The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count The number of members to get
     * @param callback {@link HSPSocial.HSPQueryFollowingMembersCB}
     */
    public static void queryFollowingMembers(int index, final int count, final HSPQueryFollowingMembersCB callback) {
        Log.i(TAG, "queryFollowingMembers(index=" + index + ",count=" + count + ")");

        final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
        final int total_count = count;
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetRelationList ans = new AnsGetRelationList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(useCache && ans.profileList.size()>0) { 
                            // After the full list is stored, the requested index and count window
                            // is re-read from the cache. If the insert fails, the raw server list,
                            // up to 500 entries, is returned unsliced.
                            if(cacheDb.insert(resultList, HSPRelationType.HSP_RELATIONTYPE_FOLLOW)) {
                                resultList.clear();
                                resultList.addAll(cacheDb.selectList(index, total_count, HSPRelationType.HSP_RELATIONTYPE_FOLLOW));
                            }
                        }
                        if(callback != null) {
                            callback.onMembersReceive(resultList, result);
                        }
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };

        if(useCache) {        
            final List<Long> memberNos = new ArrayList<Long>();
            List<Long> dbList = cacheDb.selectList(HSPCore.getInstance().getMemberNo(), HSPRelationType.HSP_RELATIONTYPE_FOLLOW);
            if (dbList != null) {
                // The slice start and end are clamped to the cached size, so an index past the
                // size gives an empty list; a negative index makes subList throw.
                memberNos.addAll(dbList.subList(Math.min(index, dbList.size()), (index + count > dbList.size()) ? dbList.size() : index + count));
                if(callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onMembersReceive(memberNos, HSPResult.getSuccessResult("HSPSERVICE"));
                        }
                    });
                }
            } else {
                ReqGetRelationList req = new ReqGetRelationList();
                MashupMessageUtil.makeHeader(req.header);
                req.memberNo = HSPCore.getInstance().getMemberNo();
                req.relationType = HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
                // On a cache miss the first 500 relations are fetched so the cache can be filled;
                // the handler then slices the requested window out of the cache.
                req.offset = 0;
                req.count = 500; //max
                MashupMessageUtil.request(req, handler);            
            }
           
        }else{
            ReqGetRelationList req = new ReqGetRelationList();
            MashupMessageUtil.makeHeader(req.header);
            req.memberNo = HSPCore.getInstance().getMemberNo();
            req.relationType = HSPRelationType.HSP_RELATIONTYPE_FOLLOW.getValue();
            // Without caching, paging is left to the server.
            req.offset = index;
            req.count = count;
            MashupMessageUtil.request(req, handler);            
        }
    }


    // //////////////////////////////////////
    //
    // Get Blocking Members API
    //
    // //////////////////////////////////////

    /**
     * Callback interface for blocking queries API.
     * <p>
     * Called back when 
     * {@link HSPSocial#queryBlockingMembers(int, int, HSPQueryBlockingMembersCB)}
     * is complete.
     * </p>
     * 
     * <p>
     * After calling {@link HSPSocial#queryBlockingMembers(int, int, HSPQueryBlockingMembersCB)} which is connected to network, you have to wait 
     * for synchronous data retrieval before doing something under the other process.
     * </p>
     */
    public interface HSPQueryBlockingMembersCB {
        /**
         * Returns blocked members' <code>memberNo</code>
         * 
         * @param memberNoList The list of the blocked members.
         * @param result {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>true</code>, and retrieving the list of blocked members is succeed. Otherwise,
         * the value of 'memberNoList' is <code>null</code> and {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>.
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }
    
    /**
     * Retrieves the blocked members.
     * 
     * @param index The first index value to get. Use <code>0<code/> to get from the beginning.
     * @param count The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryBlockingMembersCB}
     */
    public static void queryBlockingMembers(int index, final int count, final HSPQueryBlockingMembersCB callback) {
        Log.i(TAG, "queryBlockingMembers(index=" + index + ",count=" + count + ")");
        final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
        final HSPSocialCache cacheDb = HSPSocialCache.getInstance(ResourceUtil.getContext());
        final int total_count = count;
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetRelationList ans = new AnsGetRelationList();
                    MashupMessageUtil.load(ans, resData);
                    List<Long> resultList = new ArrayList<Long>();
                    if(ans.header.status == 0){
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }

                        if(useCache && ans.profileList.size()>0) {
                            if(cacheDb.insert(resultList, HSPRelationType.HSP_RELATIONTYPE_BLOCK)) {
                                resultList.clear();
                                resultList.addAll(cacheDb.selectList(index, total_count, HSPRelationType.HSP_RELATIONTYPE_BLOCK));
                            }
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };

        if(useCache) {
            final List<Long> memberNos = new ArrayList<Long>();
            List<Long> dbList = cacheDb.selectList(HSPCore.getInstance().getMemberNo(), HSPRelationType.HSP_RELATIONTYPE_BLOCK);
            if (dbList != null) {
                // Same clamping rule as for following: the start and end are capped at the list
                // size, but the start must not be negative.
                memberNos.addAll(dbList.subList(Math.min(index, dbList.size()), (index + count > dbList.size()) ? dbList.size() : index + count));
                if(callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                        callback.onMembersReceive(memberNos, HSPResult.getSuccessResult("HSPSERVICE"));
                        }
                    });
                }
            } else {
                ReqGetRelationList req = new ReqGetRelationList();
                MashupMessageUtil.makeHeader(req.header);
                req.memberNo = HSPCore.getInstance().getMemberNo();
                req.relationType = HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
                // A cache miss fetches up to 500 blocked members at once to seed the cache.
                req.offset = 0;
                req.count = 500; //max
                MashupMessageUtil.request(req, handler);   
            }
        }else{
            ReqGetRelationList req = new ReqGetRelationList();
            MashupMessageUtil.makeHeader(req.header);
            req.memberNo = HSPCore.getInstance().getMemberNo();
            req.relationType = HSPRelationType.HSP_RELATIONTYPE_BLOCK.getValue();
            req.offset = index;
            req.count = count;
            MashupMessageUtil.request(req, handler);   
        }
    }
    

    // //////////////////////////////////////
    //
    // Get Follower Map API
    //
    // //////////////////////////////////////


    /**
     * Callback interface for followers queries API.
     * Called back when 
     * {@link HSPSocial#queryFollowers(int, int, HSPQueryFollowersCB)}
     * is finished successfully.
     * 
     * <p>
     * After calling {@link HSPSocial#queryFollowers(int, int, HSPQueryFollowersCB)} which is connected to network, you have to wait 
     * for synchronous data retrieval before doing something under the other process.
     * </p>
     */
    public interface HSPQueryFollowersCB {
        /**
         * Returns the member number that is followers of current member.
         * 
         * @param memberNoList Returns the 'Member number' of game users 
         * which already add current game user(end user who currently logged in) to their follow relations. 
         * The value of result can be
         *              <ul>
         *              <li>{@link java.lang.Long} : <b>this player has joined to the following member group.</b></li>
         *              <li>&nbsp;</li>
         *              <li>Does not exist(null) : retrieving the followers failed.</li>
         *              </ul>
         * @param result User can decide whether operation of followers retrieval is successful or not by using 
         * {@link com.ixrorio.hsp.HSPResult#isSuccess()}. If the operation is <b>not</b> successful,  
         * {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code> and HSPError has the error code corresponding to 
         * the error.
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }

    
    /**
     * Retrieve the list of members who added the caller (current game user who already logged in) to
     * their following group.
     * 
     * @param index The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryFollowersCB}
     */
    public static void queryFollowers(int index, int count, final HSPQueryFollowersCB callback) {
        Log.i(TAG, "queryFollowers(index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetFollowerList ans = new AnsGetFollowerList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }

            }
        };
        

        ReqGetFollowerList req = new ReqGetFollowerList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.offset = index;
        req.count = count;
        MashupMessageUtil.request(req, handler);
    }


    // //////////////////////////////////
    //
    // Member Query
    //
    // //////////////////////////////////

    
    /**
     * Callback interface for recommended members queries API.
     * 
     * <p>
     * After calling {@link HSPSocial#queryMembersRecommended(int, int, int, HSPQueryMembersRecommendedCB)}, you have to 
     * wait for the synchronous data retrieval before doing something under the network connection.
     * </p>
     */
    public interface HSPQueryMembersRecommendedCB {
        /**
         * Returns the list of recommended members.
         * @param memberNoList Nullable <code>list</code> containing the member No of recommended member. 
         * <code>list</code> is not guaranteed to be valid if <code>result</code> is not valid.
         * memberNoList : The value can be
         * <ul>
         * <li>Does not exist (null) : The recommended member does not exist.</li>
         * <li>{@link java.lang.Long} : The recommended member exists.</li>
         * </ul>
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>, the contains the result code.
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }

    /**
     * Retrieve the recommended members.
     * 
     * @param gameNo unique number for game
     * @param index The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryMembersRecommendedCB}
     */
    public static void queryMembersRecommended(int gameNo, int index, int count, final HSPQueryMembersRecommendedCB callback) {
        Log.i(TAG, "queryMembersRecommended(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetSuggestedWhiteList ans = new AnsGetSuggestedWhiteList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };

        ReqGetSuggestedWhiteList req = new ReqGetSuggestedWhiteList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.gameNo = gameNo;
        req.offset = index;
        req.count = count;
        MashupMessageUtil.request(req, handler);
    }

    // //////////////////////////////////
    // 


    /**
     * Callback interface for member searching queries API.
     * 
     * <p>
     * After calling {@link HSPSocial#queryMembersWithNickname(String, int, int, HSPQueryMembersWithNicknameCB)}, you have to wait 
     * for the synchronous data retrieval before doing something under the network connection.
     * </p>
     * 
     */
    public interface HSPQueryMembersWithNicknameCB {
        /**
         * Returns the list of search result about member nickname as a list
         * @param memberNoList Nullable <code>list</code> containing the member No of searched member with similar nickname 
         * <code>list</code> is not guaranteed to be valid if <code>result</code> is not valid.
         * memberNoList : The value can be
         * <ul>
         * <li>Does not exist (null) : The corresponding member does not exist.</li>
         * <li>{@link java.lang.Long} : The corresponding member exists.</li>
         * </ul>
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>, 
         * the result includes the result code.
         * @see HSPSocial#queryMembersWithNickname(String nickname, int index, int count, HSPQueryMembersWithNicknameCB)
         * HSPSocial.queryMembersWithNickname
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }

    /**
     * Retrieves the list of member using nickname.
     * 
     * @param nickname of the user for find
     * @param index The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryMembersWithNicknameCB}
     *
     */
    public static void queryMembersWithNickname(String nickname, int index, int count, final HSPQueryMembersWithNicknameCB callback) {
        Log.i(TAG, "queryMembersWithNickname(nickname=" + nickname + ",index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {  
                if (result.isSuccess()) { 
                    AnsSearchNickname ans = new AnsSearchNickname();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);                        
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };


        ReqSearchNickname req = new ReqSearchNickname();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.searchNickname = nickname;
        req.offset = index;
        req.count = count;
        MashupMessageUtil.request(req, handler);
    }

    // //////////////////////////////////
    // 

    /**
     * Callback interface for member querying using played game API.
     * 
     * <p>
     * After calling {@link HSPSocial#queryMembersPlayedGame(int, int, int, HSPQueryMembersPlayedGameCB)}, you have to wait 
     * for synchronous data retrieval before doing something under the network connection.
     * </p>
     * 
     */
    public interface HSPQueryMembersPlayedGameCB {
        /**
         * Returns the list of members who played the game.
         * @param memberNoList Nullable <code>list</code> containing the member No of members who played the game.
         * <code>list</code> is not guaranteed to be valid if <code>result</code> is not valid.
         * memberNoList : The value can be
         * <ul>
         * <li>Does not exist (null) : The corresponding member does not exist.</li>
         * <li>{@link java.lang.Long} : The corresponding member exists.</li>
         * </ul>
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>, 
         * the result includes the result code.
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }

    /**
     * Retrieves the list of member using played game number.
     *
     * @param gameNo
     *           unique number of game
     * @param index
     *          The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count
     *          The number of members to get.
     * @param callback HSPSocial.HSPQueryMembersPlayedGameCB
     */
    public static void queryMembersPlayedGame(int gameNo, int index, int count, final HSPQueryMembersPlayedGameCB callback) {
        Log.i(TAG, "queryMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) {  
                if (result.isSuccess()) { 
                    AnsGetGameUserList ans = new AnsGetGameUserList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);                        
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };

        ReqGetGameUserList req = new ReqGetGameUserList();    
        MashupMessageUtil.makeHeader(req.header);                  
        req.requesterMemberNo = HSPCore.getInstance().getMemberNo();         
        req.gameNo  = gameNo;                           
        req.offset  = index;                           
        req.count   = count;                           
        MashupMessageUtil.request(req, handler);
    }
    
  
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Get Following Mebmers played game
    ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Callback interface for retrieving the list of whitelist members.
     * 
     * <p>
     * After calling {@link HSPSocial#queryFollowingMembersPlayedGame(int, int, int, HSPQueryFollowingMembersPlayedGameCB)}, you must wait 
     * for synchronous data retrieval.
     * </p>
     * 
     */
    public interface HSPQueryFollowingMembersPlayedGameCB {
        /**
         * Reports the list of whitelist members those are already added by current game user.
         * @param memberNoList Nullable <code>list</code> which contains 'Member Number' corresponding to whitelist member who are already added by this game user.
         * The value of each element of memberNoList can be
         * <ul>
         * <li>Does not exist (null) : The member does not exist.</li>
         * <li>{@link java.lang.Long} : The member exists.</li>
         * </ul>
         * @param result {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>true</code> when retrieving the list of following members was succeed.
         * If it is failed, {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>. 
         *  
         */
        public void onMembersReceive(List<Long> memberNoList, HSPResult result);
    }

    /**
     * Retrieves the list of the added whitelist members from server. 
     * 
     * @param gameNo
     *          unique number of game
     * @param index
     *          The first index value to get. Use <code>0</code> to get from the beginning.
     * @param count
     *          The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryFollowingMembersPlayedGameCB}
     */
    public static void queryFollowingMembersPlayedGame(int gameNo, int index, int count, final HSPQueryFollowingMembersPlayedGameCB callback) {
        Log.i(TAG, "queryFollowingMembersPlayedGame(gameNo=" + gameNo + ",index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetWhiteListInGame ans = new AnsGetWhiteListInGame();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> resultList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            resultList.add(protocolProfile.memberNo);
                        }
                        if(callback != null)
                            callback.onMembersReceive(resultList, result);  
                    }else{
                        if(callback != null)
                            callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
          
        };
        ReqGetWhiteListInGame req = new ReqGetWhiteListInGame();        
        MashupMessageUtil.makeHeader(req.header);                          
        req.memberNo    = HSPCore.getInstance().getMemberNo();   
        req.gameNo      = gameNo;                                   
        req.offset      = index;                                   
        req.count       = count;                                  
        MashupMessageUtil.request(req, handler);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Get Following Mebmer IDs
    ///////////////////////////////////////////////////////////////////////////////////////////

    
    
    /**
     * Callback interface for retrieving the white list member IDs done.
     * <p>
     * After calling {@link HSPSocial#queryFollowingMemberIDs(HSPDetailedProfile.HSPIDPCode, int, int, HSPQueryFollowingMemberIDsCB)} which is connected to network, you have to wait 
     * for synchronous data retrieval before doing something under the other process.
     * </p>
     */
    public interface HSPQueryFollowingMemberIDsCB {
        /**
         * Reports the whitelist member IDs those are already added by current game user.
         * @param memberNoList Nullable <code>list</code> containing 'Member Number' corresponding to whitelist member who are already added by this game user.
         * <code>list</code> is not guaranteed to be valid if <code>result</code> is not valid.
         * memberNoList : The value can be
         * <ul>
         * <li>Does not exist (null) : The corresponding member does not exist.</li>
         * <li>{@link java.lang.Long} : The corresponding member exists.</li>
         * </ul> 
         * @param idpIdList Nullable <code>list</code> which contains IDP IDs corresponding to OAuth ID of whitelist member who are already added by this game user.
         * <code>list</code> is not guaranteed to be valid if <code>result</code> is not valid.
         * <code>list</code> : The value can be 
         * <ul>
         * <li>Does not exist (null) : The corresponding OAuth ID of member does not exist.</li>
         * <li>{@link java.lang.String} : The corresponding OAuth ID of member exists.</li>
         * </ul> 
         * @param result {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>true</code>, if retrieving the white list is succeed. 
         * If not, {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>  
         */
        public void onMemberIDsReceive(List<Long> memberNoList, List<String> idpIdList, HSPResult result);
    }
    
    /**
     * Retrives the list of whitelist members with the appointed idp map. 
     * 
     * @param code 
     *          The type of OAuth ID provider. The available values are in {@link HSPDetailedProfile.HSPIDPCode}.
     * @param index
     *           The first index value to get. Starts with <code>0</code>.
     * @param count
     *           The number of members to get.
     * @param callback {@link HSPSocial.HSPQueryFollowingMemberIDsCB}
     */
    public static void queryFollowingMemberIDs(HSPDetailedProfile.HSPIDPCode code, int index, int count, final HSPQueryFollowingMemberIDsCB callback) {
        Log.i(TAG, "queryFollowingMemberIDs(idpCode=" + code.getName() + ",index=" + index + ",count=" + count + ")");
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetIdpIdOnWhiteList ans = new AnsGetIdpIdOnWhiteList();
                    MashupMessageUtil.load(ans, resData);
                    if(ans.header.status == 0){
                        List<Long> memberNoList = new ArrayList<Long>();
                        for (Profile protocolProfile : (Vector<Profile>) ans.profileList) {
                            memberNoList.add(protocolProfile.memberNo);
                        }
                        List<String> idpIdList = new ArrayList<String>();
                        for (String idpId : (Vector<String>) ans.idpIdList) {
                            // Empty IDP IDs become null, so they stay in the same positions as
                            // their member numbers in memberNoList.
                            if(StringUtil.isEmpty(idpId)) idpIdList.add(null); else idpIdList.add(idpId);
                        }
                        if(callback != null)
                            callback.onMemberIDsReceive(memberNoList, idpIdList, result);                        
                    }else{
                        if(callback != null)
                            callback.onMemberIDsReceive(null, null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onMemberIDsReceive(null, null, result);
                }
            }
        };

        ReqGetIdpIdOnWhiteList req = new ReqGetIdpIdOnWhiteList();        
        MashupMessageUtil.makeHeader(req.header);                          
        req.memberNo = HSPCore.getInstance().getMemberNo();   
        req.idpCode  = code.getName();                                 
        req.offset   = index;                                   
        req.count    = count;                                  
        MashupMessageUtil.request(req, handler);
    }
    
    // //////////////////////////////////////////
    // Social service
    // //////////////////////////////////////////

    /**
     * Callback interface for querying users API.
     * 
     * <p>
     * After calling {@link HSPSocial#queryMembersWithPhoneNo(List, List, HSPQueryMembersWithPhoneNoCB)}, you have to wait 
     * for synchronous data retrieval before doing something by connected to 'Network connection'.
     * </p>
     * 
     */
    public interface HSPQueryMembersWithPhoneNoCB {
        /**
         * Returns the member information following the user.
         * @param members The type of this arg is a <code>Map</code> which has
         * <code>key</code> and <code>value</code>. The <code>key</code> value
         * is absent if the value is 0 or there is no value. The key
         * consists of the phone number as given in <code>phoneNos</code>
         * and the value is HSP member number.
         * @param result {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>true</code> when retrieving the information of 
         *         members is succeed. If not, {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>.
         */
        public void onMembersReceive(Map<String, Long> members, HSPResult result);
    }
    
    /**
     * Retrieves the HSP member information about users.
     * 
     * <p>
     * The phone numbers registered for <code>memberNos</code> are matched against
     * <code>phoneNos</code>. The <code>phoneNos</code> arg is a list of
     * {@link java.lang.String} without any hyphen.
     * </p>
     *    
     * @param phoneNos a {@link java.lang.String}'s <code>list</code> of phone numbers, excluded hyphen. 
     * @param memberNos a <code>list</code> of member numbers to find
     * @param callback {@link HSPSocial.HSPQueryMembersWithPhoneNoCB}
     */
    public static void queryMembersWithPhoneNo(List<String> phoneNos, List<Long> memberNos, final HSPQueryMembersWithPhoneNoCB callback) {
        Log.i(TAG, "queryMembersWithPhoneNo(phoneNos=" + phoneNos
                + ",memberNos=" + memberNos + ")");

        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] resData) { 
                if (result.isSuccess()) { 
                    AnsGetMemberPhoneNoList ans = new AnsGetMemberPhoneNoList();
                    MashupMessageUtil.load(ans, resData);
                    if (ans.header.status == 0){
                        // Each given phone number is keyed by its mask-then-unmask round trip, so
                        // a server number that was also masked and unmasked can be matched back to
                        // the caller's original string.
                        Map<String, String> masked2unmasked = new HashMap<String, String>();                         
                        for (String phone : phoneNos) {
                            masked2unmasked.put(EncryptUtil.unmaskPhoneNumber(EncryptUtil.maskPhoneNumber(phone)), phone);
                        }
                                               
                        Map<String, Long> freindsList = new HashMap<String, Long>();                        
                        for (Long memberNo : (Vector<Long>) ans.memberNoList) {
                            String maskedPhoneNumber = (String) ans.phoneNoMap.get(memberNo);    
                            String unmaskedPhoneNumber = null;
                            Long memberNumber = memberNo;
                            // A number that is empty or exactly "0" is treated as having no phone
                            // number, and that member is left out of the map.
                            if (!StringUtil.isEmpty(maskedPhoneNumber) && maskedPhoneNumber.compareTo("0")!=0) { 
                                // The server sends the masked number as a decimal string, and
                                // Integer.parseInt throws on anything outside the int range.
                                unmaskedPhoneNumber = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(maskedPhoneNumber));                        
                            }           
                            if (unmaskedPhoneNumber != null) {
                                String socialNumber = masked2unmasked.get(unmaskedPhoneNumber);                           
                                // Members whose number matches none of the given phoneNos are
                                // dropped. If two members share a number, the later one replaces
                                // the earlier.
                                if (socialNumber != null) {
                                    freindsList.put(socialNumber , memberNumber);                            
                                }                              
                            } 
                        } 
                        if(callback != null)
                            callback.onMembersReceive(freindsList, result);
                    }else{
                      if(callback != null)
                          callback.onMembersReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                    }
                       
                } else {
                    if(callback != null)
                        callback.onMembersReceive(null, result);
                }
            }
        };

        ReqGetMemberPhoneNoList req = new ReqGetMemberPhoneNoList();
        MashupMessageUtil.makeHeader(req.header);
        // Only memberNos are sent; phoneNos are used only on the client to filter and re-key the
        // response.
        req.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(req, handler);  
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Follow APIs
    ///////////////////////////////////////////////////////////////////////////////////////////

    
    /**
     * Callback interface for following members API.
     */
    interface HSPFollowMembersInAddressBookCB {

        /**
         * Reports when following a member is finished.
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
         *          the result value includes the result code.
         */
        public void onMembersFollow(HSPResult result);
    }

   
    
    //////////////////////////////////////////
    // Ssend recommending Email/SMS
    //////////////////////////////////////////
    
    /**
     * Callback interface for sending recommending SMS.
     */
    public interface HSPSendRecommendingSMSCB {
        /**
         * Called when sending the recommending SMS to the appointed number is finished.
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
         *          the result value includes the result code.
         */
        public void onSMSSend(HSPResult result);
    }

    /**
     * Sends a recommendable SMS. 
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     * @param senderPhoneNo The sender's phone number
     * @param receiverPhoneNo The receiver's phone number
     * @param receiverName The receiver's name
     * @param callback
     *          {@link HSPSocial.HSPSendRecommendingSMSCB}
     *      This callback is called when sending SMS is finished.
     *      When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
     *      the value contains the result code.
     */
    public static void sendRecommendingSMS(String senderPhoneNo,
            String receiverPhoneNo, String receiverName,
            final HSPSendRecommendingSMSCB callback) {

        Log.i(TAG, "sendRecommendingSMS(senderPhoneNo=" + senderPhoneNo + ",receiverPhoneNo=" + receiverPhoneNo + ",receiverName=" + receiverName +")");
        

        if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onSMSSend(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
            }
            return;
        }
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] data) { 
                if (result.isSuccess()) { 
                    AnsSendRecommendSms ans = new AnsSendRecommendSms();
                    MashupMessageUtil.load(ans, data);
                    if(ans.header.status == 0){
                        if(callback != null)
                            callback.onSMSSend(result);                        
                    }else{
                      if(callback != null)
                          callback.onSMSSend(HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onSMSSend(result);
                } 
            }
        };
        
        if ( receiverPhoneNo != null) {
        	String changedReceiverPhoneNumber = null;
	        // A leading +82 country prefix is replaced by 0 before the length and exchange checks.
	        // Note that the masked number sent below is still the original receiverPhoneNo.
	        if (receiverPhoneNo.startsWith("+82")) {
	        	changedReceiverPhoneNumber = receiverPhoneNo.replace("+82", "0");
	        } else {
	        	changedReceiverPhoneNumber = receiverPhoneNo;
	        }
	        if ( PhoneNumberUtil.checkPhoneNumberLength(changedReceiverPhoneNumber) && PhoneNumberUtil.checkExchangeNumber(changedReceiverPhoneNumber))
	        {
	            ReqSendRecommendSms req = new ReqSendRecommendSms();
	            MashupMessageUtil.makeHeader(req.header);
	            req.memberNo  = HSPCore.getInstance().getMemberNo();                
	            req.gameNo    = HSPCore.getInstance().getGameNo();
	            req.senderPhoneNo   = Integer.toString(EncryptUtil.maskPhoneNumber(senderPhoneNo));
	            req.receiverPhoneNo = Integer.toString(EncryptUtil.maskPhoneNumber(receiverPhoneNo));
	            req.receiverName    = receiverName;
	            MashupMessageUtil.request(req, handler);
	        }
	        else {
	        	// A number that fails validation is reported through the handler with ETC 61444,
	        	// the same as a null receiver, so the caller always gets a callback.
	        	HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 61444));
	        } 
        } else {
        	HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("ETC", 61444));
        }
    }

    
    /**
     * Callback interface for sending recommending email. 
     */
    public interface HSPSendRecommendingEmailCB {
        /**
         * Called when sending the recommending email to the appointed email address is finished. 
         * <p/>
         * 
         * @param result When {@link com.ixrorio.hsp.HSPResult#isSuccess()} returns <code>false</code>,
         *          the result value includes the result code.
         */
        public void onEmailSend(HSPResult result);
    }
    
    /**
     * Sends a recommendable email.
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current 
     *   service domain does not allow editing social relations. 
     * </p>
     * 
     * <p> Recommending email is sent to the appointed email address.</p>
     * 
     * @param senderEmailAddress (mandatory)sender's e-mail address
     * @param receiverEmailAddress (mandatory)receiver's e-mail address
     * @param callback
     *          {@link HSPSocial.HSPSendRecommendingEmailCB}
     */
    public static void sendRecommendingEmail(String senderEmailAddress,
            String receiverEmailAddress, final HSPSendRecommendingEmailCB callback) {

        Log.i(TAG, "sendRecommendingEmail(senderEmail=" + senderEmailAddress + ",receiverEmail=" + receiverEmailAddress + ")");
        

        if(!HSPServiceDomain.HSPServiceDomainPermission.editSocial()) {
            if(callback!=null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onEmailSend(HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });
            }
            return;
        }
        
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] data) { 
                if (result.isSuccess()) { 
                    AnsSendRecommendEmail ans = new AnsSendRecommendEmail();
                    MashupMessageUtil.load(ans, data);
                    if(ans.header.status == 0) {
                        if(callback != null)
                            callback.onEmailSend(result);                        
                    } else {
                      if(callback != null)
                          callback.onEmailSend(HSPResult.getResult("MASHUP", ans.header.status));
                    }
                } else {
                    if(callback != null)
                        callback.onEmailSend(result);
                } 
            }
        };
        
        ReqSendRecommendEmail req = new ReqSendRecommendEmail();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNo  = HSPCore.getInstance().getMemberNo();                
        req.gameNo    = HSPCore.getInstance().getGameNo();
        // osNo is hard-coded as 2 for every request from this client.
        req.osNo      = 2;
        req.senderEmailAddress   = senderEmailAddress;
        req.receiverEmailAddress = receiverEmailAddress;
        MashupMessageUtil.request(req, handler);
    }    
    
    /**
     * Reports a follow/block relation change to the BIP service.
     */
    private static void sendBipForChangingRelation( int count, HSPRelationType relationType){
        Map<String, String> params = new HashMap<String, String>();
        params.put("inflw_path", HSPCore.getInstance().getGameID());
        // The relation is reported as R for follow and B for block; any other type sends no
        // reg_bloc_tp.
        if(relationType == HSPRelationType.HSP_RELATIONTYPE_FOLLOW){
            params.put("reg_bloc_tp", "R");
        }else if(relationType == HSPRelationType.HSP_RELATIONTYPE_BLOCK){
            params.put("reg_bloc_tp", "B");            
        }
        params.put("actn_cnt", String.valueOf(count));
        params.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());
        HSPBIPService.requestGameMetaInfo("frnd_reg_bloc", params, new HSPUiHttpResHandler() {            
            @Override
            public void onReceive(Object tag, HSPResult result, int status, Object content) {
                Log.d(TAG, "sendBipForChangingRelation: " + result);
            }
        });
    }
    
    /**
     * Callback interface for quires API.
     * 
     * <p>
     * After calling {@link HSPSocial#queryHSPMemberNos(List, HSPQueryHSPMemeberNosCB)}, you have to wait 
     * for synchronous data retrieval before doing something by connected to 'Network connection'.
     * </p>
     * 
     */
    public interface HSPQueryHSPMemeberNosCB {
        public void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result);
    }
    
    /**
     * Retrieves the HSP member number mapped to each OAuth ID related to external social service.
     * 
     * <p>
     *   HSPError.<code>SERVICEDOMAIN_4109</code> : Returned when the current service domain is not supported. 
     *   HSPError.<code>SERVICEDOMAIN_4105</code> : Returned when the OAuth provider of the logged-in member is unknown. 
     * </p>
     * 
     *
     * @param oauthIdList
     *             A list containing OAuth ID to retrieve the corresponding HSP member number
     *             
     * @param callback means {@link HSPSocial.HSPQueryHSPMemeberNosCB}
     */  
    public static void queryHSPMemberNos(List<String> oauthIdList, final HSPQueryHSPMemeberNosCB callback) {
        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] Data) { 
                if (callback != null) {
                    if(result.isSuccess()) {
                        AnsGetMemberNoListByOauthIdList ans = new AnsGetMemberNoListByOauthIdList();    
                        MashupMessageUtil.load(ans, Data);
                        if(ans.header.status == 0){
                            // The response map is copied into a LinkedHashMap, so the caller gets
                            // its own map and keeps the server's ordering.
                            Map<String, Long> resultList = new LinkedHashMap<String, Long>(ans.memberNoMap);
                            callback.onHSPMemberNosReceive(resultList, result);    
                        }else{
                            callback.onHSPMemberNosReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }else{
                        callback.onHSPMemberNosReceive(null, result);
                    }
                }
            }
    
        };
        
        String oauthProvider;
        ReqGetMemberNoListByOauthIdList req = new ReqGetMemberNoListByOauthIdList();
        MashupMessageUtil.makeHeader(req.header);
        req.serviceDomain = HSPServiceDomain.getServiceDomain();
        // The OAuth provider name is derived from the service domain. Toast games ask
        // HSPSilosService instead and fail with 4105 when no type is known; any other domain fails
        // with 4109.
        if(HSPServiceDomain.getServiceDomain().equals("LINEGAME")){
            oauthProvider = "line";
        }else if(HSPServiceDomain.getServiceDomain().equals("KAKAOGAME")){
            oauthProvider = "kakao";
        }else if(HSPServiceDomain.getServiceDomain().equals("GREEGAME")){
            oauthProvider = "gree";
        }else if(HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")){
            oauthProvider = "facebook";
        }else if(HSPServiceDomain.isObdaNo()){
            oauthProvider = HSPSilosService.getMemberIDType();
            Log.i(TAG, "oauthProvider : (" + oauthProvider + ")");
            if(oauthProvider == null || oauthProvider.isEmpty()){                  
                if(callback != null) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onHSPMemberNosReceive(null, HSPResult.getResult("SERVICEDOMAIN", 4105, "OAuthProvider is null."));
                        }
                    });
                }
                return;
            }
        }else{
            if(callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        String message = "Unsupported service domain : " + HSPServiceDomain.getServiceDomain();
                        callback.onHSPMemberNosReceive(null, HSPResult.getResult("SERVICEDOMAIN", 4109, message));
                    }
                });            
            }
            return;
        }
        req.oauthProvider = oauthProvider;
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.oauthIdList.addAll(oauthIdList);
        MashupMessageUtil.request(req, handler);
    }
    
    /**
     * Callback interface for quires API.<br/>
     * After calling {@link HSPSocial#queryIdpIds(List, HSPQueryIdpIdsCB)}, you have to wait 
     * for synchronous data retrieval before doing something by connected to 'Network connection'. 
     *
     */
    public interface HSPQueryIdpIdsCB {
        public void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result);
    }
       
    /**
     * Retrieves the OAuth information about users.
     * 
     * @param memberNos a <code>list</code> of member numbers to find
     * @param callback {@link HSPSocial.HSPQueryIdpIdsCB}
     */
    public static void queryIdpIds(List<Long> memberNos, final HSPQueryIdpIdsCB callback) {        
        HSPUiResHandler handler = new HSPUiResHandler() {
            public void onReceive(Object tag, HSPResult result, byte[] data) { 
                if (callback != null) {
                    if (result.isSuccess()) { 
                        AnsGetOAuthIdListByMemberNoList ans = new AnsGetOAuthIdListByMemberNoList();
                        MashupMessageUtil.load(ans, data);
                        if(ans.header.status == 0){
                            Map<Long, String> resultList = new LinkedHashMap<Long, String>(ans.oauthIdMap);
                            callback.onOauthIDsReceive(resultList, result);
                        }else{
                            callback.onOauthIDsReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    } else {
                        callback.onOauthIDsReceive(null, result);
                    }
                }
            }
        };
        
        ReqGetOAuthIdListByMemberNoList req = new ReqGetOAuthIdListByMemberNoList();
        MashupMessageUtil.makeHeader(req.header);
        req.memberNoList.addAll(memberNos);
        MashupMessageUtil.request(req, handler);
    }
    
    // //////////////////////////////////////////
    // OAuth Service API
    // //////////////////////////////////////////
    /**
     * {@link #loadFriends(GlobalIdp, int, int, HSPLoadFriendsCB)} <pre>idp</pre> parameter list.
     */
    public enum GlobalIdp {
        FRIEND_IDP_FACEBOOK,
        FRIEND_IDP_GOOGLEPLUS,
        FRIEND_IDP_APPLE_GAMECENTER
    }
    
    /**
     * Callback interface for following friends API.
     */
    public interface HSPLoadFriendsCB {
        /**
         * User load friends callback interface.
         * 
         * @param friendsList Returns friends when you call {@link HSPSocial#loadFriends(GlobalIdp, int, int, com.ixrorio.hsp.HSPSocial.HSPLoadFriendsCB)}.
         * @param result HSPResult
         */
        public void onCompletion(List<SocialFriendProfile> friendsList, HSPResult result);
    }
    
    /**
     * Callback interface for following part friends API.
     */
    public interface HSPLoadPartFriendsCB {
        /**
         * User load part friends callback interface.
         * 
         * @param partFriendsList returns part friends
         * @param nextPageToken is next page token for Google Plus API
         * @param result HSPResult
         */
        public void onCompletion(List<SocialFriendProfile> partFriendsList, String nextPageToken, HSPResult result);
    }
    
    /**
     * Retrieve the list of friends who is subscribed in the same idp(identity provider) with current log-in state,
     * and they are in friend relation with you. 
     * The returning factors include unique ID, user name, and the path of the icon.
     * 
     * <p>
     *   HSPError.<code>SNS_61440</code> : Returned when the user's login type does not match <code>idp</code>
     *   (only Facebook and Google+ are supported).
     *   HSPError.<code>SERVICEDOMAIN_4105</code> : Returned when the OAuth provider of the logged-in member is unknown.
     * </p>
     * 
     * @param idp (mandatory)"FRIEND_IDP_FACEBOOK", "FRIEND_IDP_GOOGLEPLUS", "FRIEND_IDP_APPLE_GAMECENTER"
     * @param index (mandatory)starting index
     * @param count (mandatory)number of friends to display
     * @param callback {@link HSPSocial.HSPLoadFriendsCB}
     */
    public static void loadFriends(final GlobalIdp idp, int index, int count, final HSPLoadFriendsCB callback) {
        Log.i(TAG, "loadFriends - index="+index + ",count="+count);
        
        String oauthProvider = HSPSilosService.getMemberIDType();
        Log.i(TAG, "loginOAuthProvider : (" + oauthProvider + ")");
        // Loading friends needs a known member ID type; without one the call fails with
        // SERVICEDOMAIN 4105 before the login type is checked.
        if(oauthProvider == null || oauthProvider.isEmpty()) {
            if(callback != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onCompletion(null, HSPResult.getResult("SERVICEDOMAIN", 4105, "OAuthProvider is null."));
                    }
                });
            }
            return;
        }

        HSPLoginType loginIdp = HSPCore.getInstance().loginType();
        
        // Friends can be loaded only when the requested idp matches how the user logged in,
        // Facebook with Facebook or Google with Google+. Game Center and mismatched pairs fall
        // through to SNS 61440.
        if(loginIdp.equals(HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) && idp.equals(GlobalIdp.FRIEND_IDP_FACEBOOK)) {
            getFacebookFriends(index, count, callback);
        } else if(loginIdp.equals(HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) && idp.equals(GlobalIdp.FRIEND_IDP_GOOGLEPLUS)) {
            getGoogleFriends(index, count, callback);
        } else {
            Log.e(TAG, "This api is not supported for " + loginIdp);            
            // Unlike the other branches, this call is not null-checked, so a null callback throws
            // here.
            callback.onCompletion(null, HSPResult.getResult("SNS", 61440, "This api is not supported for " + loginIdp));
        }
    }

    private static final String ACESS_TOKEN = "access_token";
    private static final String API_FACEBOOK_FRIENDS_URL        = "https://graph.facebook.com/me/friends";
    private static final String API_FACEBOOK_PARAM_FIELDS       = "fields";
    private static final String API_FACEBOOK_PARAM_LOCALE       = "locale";
    private static final String API_FACEBOOK_PARAM_OFFSET       = "offset";
    private static final String API_FACEBOOK_PARAM_LIMIT        = "limit";
    private static final String API_FACEBOOK_JSON_ROOT          = "data";
    
    /**
     * State shared between getGoogleFriends and its page callbacks. Because it is static,
     * overlapping loads share and reset the same list and flag.
     */
    static private List<SocialFriendProfile> socialFriendProfileList = new ArrayList<SocialFriendProfile>();
    static private boolean isLastFriendData = false;

    /**
     * Get the Facebook friends list of the logged-in user.
     * @param index (mandatory)starting index
     * @param count (mandatory)number of friends to display
     * @param callback {@link HSPLoadFriendsCB}
     */
    private static synchronized void getFacebookFriends(final int index, final int count, final HSPLoadFriendsCB callback) {
        Log.d(TAG, "getFacebookFriends - index=" + index  + ",count=" + count);

        final Map<String, String> params = new HashMap<String, String>();
        params.put(ACESS_TOKEN                  , HSPCore.getInstance().getOAuthAccessToken());
        params.put(API_FACEBOOK_PARAM_FIELDS    , "name,picture");

        // The locale parameter is chosen from the device language: Korean sends only the language
        // code, Japanese sends Locale.JAPANESE.toString(), and everything else falls back to
        // Locale.US.toString().
        if(LocaleUtil.getLocale().getLanguage().equals(Locale.KOREAN.getLanguage()))
        {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.KOREAN.getLanguage());
        }
        else if(LocaleUtil.getLocale().getLanguage().equals(Locale.JAPANESE.getLanguage()))
        {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.JAPANESE.toString());
        }
        else
        {
            params.put(API_FACEBOOK_PARAM_LOCALE, Locale.US.toString());
        }
        
        params.put(API_FACEBOOK_PARAM_OFFSET, String.valueOf(index));
        params.put(API_FACEBOOK_PARAM_LIMIT, String.valueOf(count));
        
        final String getFriendsUrl = StringUtil.makeRequestURLString(System.getProperty("hsp.facebook.friends.url", API_FACEBOOK_FRIENDS_URL), params);
        

        Log.d(TAG, "getFriendsUrl:" + getFriendsUrl);
        HttpRequestBase request = new HttpGet(getFriendsUrl);
        querySocialHttpAPI(request, new HSPUiHttpResHandler() {
            public void onReceive(Object tag, HSPResult result, int statusCode, Object resData) {
                List<SocialFriendProfile> friendsList = new ArrayList<SocialFriendProfile>();
                String id = "";
                String name = "";
                String pictureUrlStr = "";
                
                try{

                    JSONObject JsonObj = new JSONObject(String.valueOf(resData));
                    JSONArray friends = JsonObj.getJSONArray(API_FACEBOOK_JSON_ROOT);
                
                    for(int i=0; i<friends.length();i++) {
                        JSONObject friend = friends.getJSONObject(i);
                        id = friend.getString("id");
                        name = friend.getString("name");
                        
                        JSONObject pictureUrl = friend.getJSONObject("picture");
                        pictureUrl = pictureUrl.getJSONObject("data");
                        pictureUrlStr = pictureUrl.getString("url");
                        
                        // A friend is kept when any one of id, name or picture URL is non-empty. A
                        // missing key throws JSONException instead, which ends the loop early but
                        // keeps the friends already parsed.
                        if(!id.equals("") || !name.equals("") || !pictureUrlStr.equals("")) {
                            SocialFriendProfile friendInfo = new SocialFriendProfile(id, name, pictureUrlStr);
                            friendsList.add(friendInfo);
                        }
                    }
                }catch(JSONException jsone){
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                }
                
                // The callback runs even after a parse failure, with whatever was collected, and
                // with result unchanged from the HTTP layer.
                callback.onCompletion(friendsList, result);
            }
        });
    }

    static private final String API_GOOGLE_PEOPLE_URL       = "https://www.googleapis.com/plus/v1/people/me/people/visible";
    static private final int API_GOOGLE_MAXRESULTS          = 100;
    static private final String API_GOOGLE_JSON_ROOT        = "items";
    
    
    /**
     * Get The friends list by User ID(https://www.googleapis.com/plus/v1/people/me/people/visible).
     * @param index (mandatory)starting index
     * @param count (mandatory)number of friends to display
     * @param callback {@link HSPLoadFriendsCB}
     */
    private static synchronized void getGoogleFriends(final int index, final int count, final HSPLoadFriendsCB callback) {
        Log.d(TAG, "getGoogleFriends - index=" + index  + ",count=" + count);

        // The shared list and flag are reset before each load; the synchronized modifier covers
        // only this call, not the asynchronous page callbacks that fill the list later.
        socialFriendProfileList.clear();
        isLastFriendData = false;
        getGoogleFriendsWithPageToken(null, new HSPLoadPartFriendsCB() {
            public void onCompletion(List<SocialFriendProfile> partFriendsList, String nextPageToken, HSPResult result) {
                
                if(partFriendsList!=null){
                    socialFriendProfileList.addAll(partFriendsList);
                }
                
                List<SocialFriendProfile> resultList = new ArrayList<SocialFriendProfile>();
                // Only answers once the last page has been received
                if(isLastFriendData) {
                    try {
                        int subStart = index;
                        int subEnd = (index + count);
                        int friendsCount = socialFriendProfileList.size();
                        if(friendsCount < (index+count)) {
                            subEnd = friendsCount;
                        }
                        Log.d(TAG, "@@@@@@@@ socialFriendProfileList.subList("+subStart+","+subEnd+")");

                        // If the start lies past the end, an empty list is returned instead of
                        // calling subList, which would throw.
                        if(friendsCount < subStart) {
                            callback.onCompletion(resultList, result);
                        } else {
                            resultList.addAll(socialFriendProfileList.subList(subStart, subEnd));
                            callback.onCompletion(resultList, result);
                        }
                    } catch (Exception e) {
                        callback.onCompletion(resultList, result);
                    }
                }
            }
        });
    }
    
    /**
     * Fetches one page of up to 100 people; when a next-page token is present it immediately
     * requests the following page before reporting this one, so pages arrive one after another
     * until one lacks a token or is empty. That last page is the only one that sets
     * isLastFriendData.
     */
    private static synchronized void getGoogleFriendsWithPageToken(final String nextPageToken, final HSPLoadPartFriendsCB callback) {
        
        final Map<String, String> params = new HashMap<String, String>();
        params.put("fields"     , "items,nextPageToken,totalItems");
        params.put("maxResults" , String.valueOf(API_GOOGLE_MAXRESULTS));
        if(nextPageToken != null){
            params.put("pageToken", nextPageToken);        
        }
        params.put(ACESS_TOKEN, HSPCore.getInstance().getOAuthAccessToken());

        final String getFriendsUrl = StringUtil.makeRequestURLString(API_GOOGLE_PEOPLE_URL, params);
        params.clear();
        Log.d(TAG, "next page token: " + nextPageToken);
        Log.d(TAG, "getFriendsUrl : " + getFriendsUrl);
        HttpRequestBase request = new HttpGet(getFriendsUrl);
        querySocialHttpAPI(request, new HSPUiHttpResHandler() {
            
            @Override
            public void onReceive(Object tag, HSPResult result, int status, Object content) {
                
                Log.d(TAG, "param : " + content);
                String id = "";
                String displayName = "";
                String url = "";                
                try {
                    JSONObject JsonObj = new JSONObject(String.valueOf(content));                    
                    JSONArray friends = JsonObj.getJSONArray(API_GOOGLE_JSON_ROOT);
                    List<SocialFriendProfile> friendsList = new ArrayList<SocialFriendProfile>();
                    if(friends.length()> 0) {
                        String tempPageToken = "";
                        try {
                            tempPageToken = JsonObj.getString("nextPageToken");
                        } catch (JSONException je) {
                            // A response without a nextPageToken field marks the final page; the
                            // empty token then stops the recursion below.
                            isLastFriendData = true;
                            tempPageToken = "";
                        }
                        Log.d(TAG, "friend nextPageToken="+ tempPageToken);                        
                        for (int j = 0; j < friends.length(); j++) {
                            JSONObject boj = friends.getJSONObject(j);
                            id = boj.getString("id");
                            displayName = boj.getString("displayName");
                            JSONObject urlObject = boj.getJSONObject("image");
                            url = urlObject.getString("url");
                            if(!id.equals("")) {
                                friendsList.add(new SocialFriendProfile(id, displayName, url));
                            }
                        }
                        
                        // The next page is requested before this page is handed to the callback,
                        // so the caller sees pages in arrival order; an empty token ends the
                        // chain.
                        if(!tempPageToken.isEmpty()) {
                            getGoogleFriendsWithPageToken(tempPageToken, callback);
                        }
                        
                        callback.onCompletion(friendsList,tempPageToken, result);
                    }else{
                        // An empty items array also ends paging, and the callback gets null lists,
                        // which getGoogleFriends skips when appending.
                        isLastFriendData = true;
                        callback.onCompletion(null, null, result);
                    }
                } catch (JSONException je) {                    
                    Log.w(TAG, "Exception is occurred from querySocialHttpAPI onReceive.");
                    // A parse failure reports null but does not set isLastFriendData, so
                    // getGoogleFriends never answers its caller for that request.
                    callback.onCompletion(null, null, result);
                }
            }
        });
    }
    
    /**
     * Runs the given HTTP request on the thread pool and delivers the result to the handler.
     * @param request
     * @param callback
     */
    private static synchronized void querySocialHttpAPI(final HttpRequestBase request, final HSPHttpResHandler callback) 
    {
        
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                HSPResult result = null;
                String resData = "";
                int status = -1;
                try {
                    HttpUtil.HttpResult res = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);
                    if(res != null) {
                        status = res.getStatusCode();
                        resData = (String) res.getContent();

                        // Only status 200 counts as success. For any other status, the response
                        // body becomes the message of the error result.
                        if(status == 200) {
                            result = HSPResult.getSuccessResult("SNS");
                        } else {
                            result = HSPResult.getResult("SNS", status, resData);
                        }
                    } else {
                        result = HSPResult.getResult("SNS", 4097, "Sns API requestion is Fail!!");
                        resData = null;
                    }
                } catch(Exception e) {
                    Log.e(TAG, e.toString(), e);
                    resData = e.getLocalizedMessage();
                    result = HSPResult.getResult("SNS", 61440, "Sns API exception occurred ");
                }
                HandlerDelegator.delegateEventHolder(callback, null, result, status, resData);
            }
        });
    }
}
