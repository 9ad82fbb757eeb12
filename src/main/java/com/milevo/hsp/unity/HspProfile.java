/*
 * Wraps another user's profile for Unity, resolving an integer handle through ObjectManager and
 * guarding every instance getter against a failed lookup. When profile is null, the getters fall
 * back to 0, -1, false or null. The static methods need no instance. They take raw member numbers
 * from Unity, convert the array with Util.convertArrayToList, and reply asynchronously through a
 * named UnityMessage sent with the caller's handle.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HspProfile {
    HSPProfile profile = null;

    public HspProfile(int objectHandle) {
        Object object = ObjectManager.getObject(objectHandle);
        if (object != null && object instanceof HSPProfile) {
            profile = (HSPProfile) object;
        }
    }

    // profile
    public long getMemberNo() {
        return (profile != null) ? profile.getMemberNo() : 0;
    }

    public String getNickname() {
        return (profile != null) ? profile.getNickname() : null;
    }

    public boolean isValid() {
        return (profile != null) ? profile.isValid() : false;
    }

    public boolean isOnlineExposed() {
        return (profile != null) ? profile.isOnlineExposed() : false;
    }

    public String getLastLoginDate() {
        return (profile != null) ? Util.convertDateToString(profile.getLastLoginDate()) : null;
    }

    /**
     * Here -1 signals that no profile was resolved, so callers must not treat it as a game number.
     */
    public int getRecentPlayedGameNo() {
        return (profile != null) ? profile.getRecentPlayedGameNo() : -1;
    }

    /**
     * Returns the int that ObjectManager.addObject gives for the detailed profile, not the object
     * itself, so Unity can wrap it in turn. -1 means no profile was resolved.
     */
    public int getDetailedProfile() {
        return (profile != null) ? ObjectManager.addObject(profile.getDetailedProfile()) : -1;
    }

    public String getProfileImageURL(boolean isLarge) {
        return (profile != null) ? profile.getProfileImageURL(isLarge) : null;
    }

    /**
     * Unlike getDetailedProfile, this loads the detailed profile asynchronously and attaches it to
     * onDetailedProfileLoad. Nothing is sent when profile is null.
     */
    public void loadDetailedProfile(final int handle) {
        if (profile != null) {
            profile.loadDetailedProfile(new HSPProfile.HSPLoadDetailedProfileCB() {
                @Override
                public void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result) {
                    UnityMessage message = new UnityMessage("onDetailedProfileLoad");
                    message.addObject(profile);
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    // static
    public static String hspGetProfileImageUrl2(long memberNo, boolean isLarge) {
        return HSPProfile.getProfileImageURL(memberNo, isLarge);
    }

    public static void hspLoadProfileImageUrls(long[] memberNoList, boolean isLarge, final int handle) {
        HSPProfile.requestProfileImageUrls(Util.convertArrayToList(memberNoList), isLarge, new HSPProfile.HSPRequestProileImageUrlsCB() {
            @Override
            public void onProfileImageUrlsReceive(List<String> imageUrls, HSPResult result) {
                UnityMessage message = new UnityMessage("onProfileImageUrlsLoad");
                message.addStringList(imageUrls);
                message.sendMessage(handle, result);
            }
        });
    }

    public static void hspLoadProfiles(long[] memberNoList, final int handle) {
        HSPProfile.loadProfiles(Util.convertArrayToList(memberNoList), new HSPProfile.HSPLoadProfilesCB() {
            @Override
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult result) {
                UnityMessage message = new UnityMessage("onProfilesLoad");
                message.addObjectList(profiles);
                message.sendMessage(handle, result);
            }
        });
    }

    public static void hspLoadCurrentGameNos(long[] memberNoList, final int handle) {
        HSPProfile.queryCurrentGameNos(Util.convertArrayToList(memberNoList), new HSPProfile.HSPQueryCurrentGameNosCB() {
            @Override
            public void onCurrentGameNosReceive(Map<Long, Integer> map, HSPResult result) {
                UnityMessage message = new UnityMessage("onCurrentGameNosLoad");
                if (map != null) {
                    // The reply is a count followed by pairs of member number and game number, and
                    // a null map sends a count of 0 with no pairs. For a map of two members the
                    // message holds 2, then member, game, member, game.
                    message.addIntValue(map.size());
                    Iterator<Map.Entry<Long, Integer>> iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Long, Integer> entry = iter.next();
                        Long key = entry.getKey();
                        Integer val = entry.getValue();
                        // instanceof is false for a null value, so entries without a game number
                        // add no pair.
                        if (val instanceof Integer) {
                            message.addLongValue(key);
                            message.addIntValue(val);
                        }
                    }
                } else {
                    message.addIntValue(0);
                }
                message.sendMessage(handle, result);
            }
        });
    }
}
