/*
 * Bridges social requests from Unity to HSPSocial. hspSocialGet resolves its first message value
 * through ObjectManager and answers only when that object is a SocialFriendProfile. hspSocialCall
 * starts asynchronous queries whose callbacks send named UnityMessage replies with the HSPResult
 * to objId. Both map lookups write a count followed by key-value pairs, and both use
 * countNonNullValues so that the count matches the pairs actually written.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.social.SocialFriendProfile;

import java.util.List;
import java.util.Map;

public class HspSocial {

    /**
     * Returns a SocialFriendProfile field chosen by funcKey. It returns null when the handle
     * resolves to nothing or to another type, or when funcKey is unsupported.
     */
    public static String hspSocialGet(int funcKey, String msg)
    {
        // message unmarshalling
        UnityMessage socialMessage = new UnityMessage();

        // get a message from unity and dispatch
        socialMessage.setMessage(msg);
        // Despite its name, memberNo is used here only as an ObjectManager handle.
        int memberNo = socialMessage.getIntValue();

        Object socialProfile = ObjectManager.getObject(memberNo);

        switch(funcKey) {
            case 0:
            {
                // Anything that is not a SocialFriendProfile, null included, reaches break and
                // ends in the null return.
                if (socialProfile != null && socialProfile instanceof SocialFriendProfile) {
                    return ((SocialFriendProfile)socialProfile).getSocialId();
                }
                break;
            }
            case 1:
            {
                if (socialProfile != null && socialProfile instanceof SocialFriendProfile) {
                    return ((SocialFriendProfile)socialProfile).getSocialNickname();
                }
                break;
            }
            case 2:
            {
                if (socialProfile != null && socialProfile instanceof SocialFriendProfile) {
                    return ((SocialFriendProfile)socialProfile).getSocialPhotoUrl();
                }
                break;
            }
            default:
                Log.w("hspSocialGet", String.format("funcKey %d is not supported.", funcKey));
        }
        return null;
    }

    /**
     * Starts the asynchronous social query chosen by funcKey. objId is final so the callbacks can
     * capture it as the reply target.
     */
    public static void hspSocialCall(int funcKey, final int objId, String msg)
    {
        // message unmarshalling
        UnityMessage socialMessage = new UnityMessage();

        // get a message from unity and dispatch
        socialMessage.setMessage(msg);

        switch(funcKey) {
            case 0:
            {
                // Reads a list of social ids. The reply maps each social id to a member number.
                List<String> socialIds = socialMessage.getStringList();
                HSPSocial.queryHSPMemberNos(socialIds, new HSPSocial.HSPQueryHSPMemeberNosCB() {
                    public void onHSPMemberNosReceive(Map<String,Long> outMapSocialIdToMemberNo, HSPResult hspResult) {
                        UnityMessage getUnityMessage = new UnityMessage("onHSPMemberNosLoad");
                        if (outMapSocialIdToMemberNo != null) {
                            // Entries with a null member number are skipped and are left out of
                            // the count, so the count matches the pairs that follow.
                            getUnityMessage.addIntValue(countNonNullValues(outMapSocialIdToMemberNo));
                            // For the map {"a"=5, "b"=null} the reply holds 1, then "a" and 5.
                            for (Map.Entry<String, Long> entry : outMapSocialIdToMemberNo.entrySet()) {
                                if (entry.getValue() != null) {
                                    getUnityMessage.addStringValue(entry.getKey());
                                    getUnityMessage.addLongValue(entry.getValue());
                                }
                            }
                        } else {
                            // A null map is sent as a zero count with no pairs, so the reader gets
                            // the same layout as for an empty result.
                            getUnityMessage.addIntValue(0);
                        }
                        getUnityMessage.sendMessage(objId, hspResult);
                    }
                });
                break;
            }
            case 1:
            {
                // Reads a list of long member numbers. The reply writes each pair as the long
                // member number followed by the string id.
                List<Long> memberNos = socialMessage.getLongList();
                HSPSocial.queryIdpIds(memberNos, new HSPSocial.HSPQueryIdpIdsCB() {
                    public void onOauthIDsReceive(Map<Long,String> outMapMemberNoToOauthId, HSPResult hspResult){

                        UnityMessage getUnityMessage = new UnityMessage("onIdpIdsLoad");
                        if (outMapMemberNoToOauthId != null)
                        {
                            // As in case 0, the count leaves out entries whose id is null, since
                            // those pairs are not written.
                            getUnityMessage.addIntValue(countNonNullValues(outMapMemberNoToOauthId));
                            for (Map.Entry<Long, String> entry : outMapMemberNoToOauthId.entrySet()) {
                                if (entry.getValue() != null) {
                                    getUnityMessage.addLongValue(entry.getKey());
                                    getUnityMessage.addStringValue(entry.getValue());
                                }
                            }
                        }
                        else
                        {
                            // As in case 0, a null map is sent as an empty result with a zero
                            // count.
                            getUnityMessage.addIntValue(0);
                        }
                        getUnityMessage.sendMessage(objId, hspResult);
                    }
                });
                break;
            }
            case 2:
            {
                // Reads the idp type code, the start index and the count, in that order.
                int idpType = socialMessage.getIntValue();
                int startIndex = socialMessage.getIntValue();
                int count = socialMessage.getIntValue();

                // Codes 0, 1 and 2 select FRIEND_IDP_FACEBOOK, FRIEND_IDP_GOOGLEPLUS and
                // FRIEND_IDP_APPLE_GAMECENTER. Any other code keeps this FRIEND_IDP_FACEBOOK
                // default.
                HSPSocial.GlobalIdp globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK;
                if(idpType == 0) {
                    globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_FACEBOOK;
                }
                else if (idpType == 1) {
                    globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_GOOGLEPLUS;
                }
                else if (idpType == 2) {
                    globalIdp = HSPSocial.GlobalIdp.FRIEND_IDP_APPLE_GAMECENTER;
                }

                HSPSocial.loadFriends(globalIdp, startIndex, count, new HSPSocial.HSPLoadFriendsCB(){
                    public void onCompletion(List<SocialFriendProfile> outFriendsProfile, HSPResult hspResult){

                        UnityMessage getUnityMessage = new UnityMessage("onIdpFriendsLoad");
                        // The friend profiles are passed on as a list through addObjectList.
                        getUnityMessage.addObjectList(outFriendsProfile);
                        getUnityMessage.sendMessage(objId, hspResult);
                    }
                });
                break;
            }
            default:
                // The key is logged and no callback is started, so objId receives no reply.
                Log.w("hspSocialCall", String.format("funcKey %d is not supported.", funcKey));
                break;
        }
    }

    /**
     * Counts only the values and never checks keys. An empty map, or a map whose values are all
     * null, gives 0.
     */
    private static int countNonNullValues(Map<?, ?> map)
    {
        int n = 0;
        for (Object value : map.values()) {
            if (value != null) {
                n++;
            }
        }
        return n;
    }
}
