/*
 * Wraps a native my-profile object for calls from Unity. The constructor resolves an integer
 * handle through ObjectManager, and each instance method forwards to that object only when the
 * lookup produced an HSPMyProfile. If it did not, getters return null or false, and the report and
 * confirm methods do nothing, so no reply is ever sent for that handle. Each asynchronous call
 * builds a UnityMessage named after its event and sends it with the caller's handle and the
 * HSPResult. loadMyProfile is static, so it needs no resolved profile and can be called first.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;

public class HspMyProfile {

    /**
     * Stays null when the handle did not resolve to an HSPMyProfile, and every member below checks
     * it before use.
     */
    HSPMyProfile profile = null;

    public HspMyProfile(int objectHandle) {
        Object object = ObjectManager.getObject(objectHandle);
        // The instanceof test also rejects null, so a missing handle and an object of another type
        // both leave profile null rather than throwing ClassCastException.
        if (object != null && object instanceof HSPMyProfile) {
            profile = (HSPMyProfile) object;
        }
    }

    // getter
    public String getIxrorioID() {
        return (profile != null) ? profile.getIxrorioID() : null;
    }

    public boolean useAddressBook() {
        return (profile != null) ? profile.useAddressBook() : false;
    }

    public String getPhoneNo() {
        return (profile != null) ? profile.getPhoneNo() : null;
    }

    // MyProfile
    public static void loadMyProfile(final int handle) {
        // Static so Unity can load its own profile before it holds any handle. The loaded object
        // is attached to the onMyProfileLoad message together with the result.
        HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
            @Override
            public void onMyProfileLoad(HSPMyProfile profile, HSPResult result) {
                UnityMessage message = new UnityMessage("onMyProfileLoad");
                message.addObject(profile);
                message.sendMessage(handle, result);
            }
        });
    }

    /**
     * Skipped silently when profile is null: no onNicknameReport message is sent, so a Unity
     * caller waiting on this handle gets no reply.
     */
    public void reportNickname(String nickname, final int handle) {
        if (profile != null) {
            profile.reportNickname(nickname, new HSPMyProfile.HSPReportNicknameCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onNicknameReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void reportTodayWords(String todayWords, final int handle) {
        if (profile != null) {
            profile.reportTodayWords(todayWords, new HSPMyProfile.HSPReportTodayWordsCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onTodayWordsReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    /**
     * Forwards to requestCertificationNo. The reply carries only the HSPResult under the event
     * name onCertNoLoad, with no certification number attached.
     */
    public void loadCertificationNo(String certificationNo, final int handle) {
        if (profile != null) {
            profile.requestCertificationNo(certificationNo, new HSPMyProfile.HSPRequestCertificationNoCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onCertNoLoad");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    /**
     * Takes the certification number as an int and replies with onMyPhoneNoReport carrying only
     * the result.
     */
    public void reportPhoneNo(int certNo, final int handle) {
        if (profile != null) {
            profile.reportPhoneNo(certNo, new HSPMyProfile.HSPReportPhoneNoCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onMyPhoneNoReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    /**
     * Year, month and day are passed through unchecked, so any range check belongs to
     * reportBirthDate. The reply name is onMyBirthDataReport, and the Unity side must match it
     * exactly.
     */
    public void reportBirthDate(int year, int month, int day, final int handle) {
        if (profile != null) {
            profile.reportBirthDate(year, month, day, new HSPMyProfile.HSPReportBirthDateCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onMyBirthDataReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void reportGender(int code, final int handle) {
        if (profile != null) {
            // Maps the integer code from Unity onto the gender enum: 1 gives male and 2 gives
            // female. Any other value, such as 0 or 3, falls back to unknown, so a bad code is
            // reported as unknown rather than rejected.
            HSPDetailedProfile.HSPGender gender = HSPDetailedProfile.HSPGender.HSP_GENDER_UNKNOWN;
            if (code == 1) {
                gender = HSPDetailedProfile.HSPGender.HSP_GENDER_MALE;
            } else if (code == 2) {
                gender = HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE;
            }
            profile.reportGender(gender, new HSPMyProfile.HSPReportGenderCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onMyGenderReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void reportGameUserData(String userData, final int handle) {
        if (profile != null) {
            profile.reportGameUserData(userData, new HSPMyProfile.HSPReportGameUserDataCB() {
                @Override
                public void onReport(HSPResult result) {
                    UnityMessage message = new UnityMessage("onMyGameUserDataReport");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    /**
     * The four confirm methods share one shape: forward the flag, then send a result-only message
     * whose name identifies which setting was confirmed.
     */
    public void confirmToExposeOnline(boolean expose, final int handle) {
        if (profile != null) {
            profile.confirmToExposeOnline(expose, new HSPMyProfile.HSPConfirmToExposeOnlineCB() {
                @Override
                public void onConfirm(HSPResult result) {
                    UnityMessage message = new UnityMessage("onExposeOnlineConfirm");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void confirmToExposeAge(boolean expose, final int handle) {
        if (profile != null) {
            profile.confirmToExposeAge(expose, new HSPMyProfile.HSPConfirmToExposeAgeCB() {
                @Override
                public void onConfirm(HSPResult result) {
                    UnityMessage message = new UnityMessage("onExposeAgeConfirm");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void confirmToExposeGender(boolean expose, final int handle) {
        if (profile != null) {
            profile.confirmToExposeGender(expose, new HSPMyProfile.HSPConfirmToExposeGenderCB() {
                @Override
                public void onConfirm(HSPResult result) {
                    UnityMessage message = new UnityMessage("onExposeGenderConfirm");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

    public void confirmToUseAddressbook(boolean use, final int handle) {
        if (profile != null) {
            profile.confirmToUseAddressbook(use, new HSPMyProfile.HSPConfirmToUseAddressbookCB() {
                @Override
                public void onConfirm(HSPResult result) {
                    UnityMessage message = new UnityMessage("onUseAddressbookConfirm");
                    message.sendMessage(handle, result);
                }
            });
        }
    }

}
