/*
 * Wraps an SDK detailed profile stored in ObjectManager, so Unity can query it by integer id. The
 * constructor looks the id up once; each getter then returns the SDK value, with enums mapped to
 * small integers and the played game list serialized as UnityMessage text, or a fixed default when
 * no profile was found.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;

import java.util.List;

/**
 * HSP detailed profile
 * 
 */
public class HspDetailedProfile {
    /**
     * Stays null when the id is unknown or names an object of another type; every getter checks it
     * and falls back to false, 0, -1 or null.
     */
    HSPDetailedProfile profile = null;
    
    public HspDetailedProfile(int objId) {
        Object obj = ObjectManager.getObject(objId);
        if (obj != null && obj instanceof HSPDetailedProfile) {
            profile = (HSPDetailedProfile) obj;
        }
    }

    public boolean isAdmin() {
        return (profile != null ? profile.isAdmin() : false);
    }

    public int getRelationTypeFromMe() {
        return (profile != null ? getRelationTypeToInt(profile.getRelationTypeFromMe()) : 0);
    }

    public int getRelationTypeToMe() {
        return (profile != null ? getRelationTypeToInt(profile.getRelationTypeToMe()) : 0);
    }

    public boolean isNicknameChanged() {
        return (profile != null ? profile.isNicknameChanged() : false);
    }

    public int getAge() {
        // -1 is returned when no profile is held.
        return (profile != null ? profile.getAge() : -1);
    }

    public int getGender() {
        return (profile != null ? getGenderTypeToInt(profile.getGender()) : 0);
      }

    public String getTodayWords() {
        return (profile != null ? profile.getTodayWords() : null);
    }

    public boolean isAgeExposed() {
        return (profile != null ? profile.isAgeExposed() : false);
    }

    public boolean isGenderExposed() {
        return (profile != null ? profile.isGenderExposed() : false);
    }

    public String getPlayedGameNoList() {
        if (profile != null) {
            List<Integer> playedGameNoList = profile.getPlayedGameNoList();
            if (playedGameNoList != null) {
                // The integer list is packed with addIntList and returned as message text; null is
                // returned when there is no profile or the SDK gives no list.
                UnityMessage message = new UnityMessage();
                message.addIntList(playedGameNoList);
                return message.getMessage();
            }
        }
        return null;
    }

    public String getGameUserData() {
        return (profile != null ? profile.getGameUserData() : null);
    }

    // 0: none, 1: follow, 2: block
    private int getRelationTypeToInt(HSPDetailedProfile.HSPRelationType relationType) {
        // Follow maps to 1, block to 2, and any other value, including null, to 0.
        int result = 0;

        if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW) {
            result = 1;
        }
        else if (relationType == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK) {
            result = 2;
        }

        return result;
    }

    // 0: none, 1: male, 2: female
    private int getGenderTypeToInt(HSPDetailedProfile.HSPGender genderType) {
        // Male maps to 1, female to 2, and anything else, including null, to 0, matching the
        // profile gender change event HspCore sends.
        int result = 0;

        if (genderType == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
            result = 1;
        }
        else if (genderType == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
            result = 2;
        }

        return result;
    }
}
