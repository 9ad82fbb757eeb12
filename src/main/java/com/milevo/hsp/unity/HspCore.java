/*
 * Bridges Unity script calls to the HSP SDK through two numeric dispatchers: hspCoreGet answers at
 * once with a string, while hspCoreCall starts an asynchronous SDK request whose callback sends a
 * named UnityMessage back, tagged with the caller's handle. Arguments arrive packed in one message
 * string and are read in order by UnityMessage getters, so Unity must write them in the same order
 * and types each case reads. hspCoreGet case 0 creates the SDK instance and registers the
 * listeners in setEventListener, which forward SDK events to Unity as untagged messages.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * HSP Core Class for Unity
 * 
 */
public class HspCore {
    // Entry point for HSP get
    public static String hspCoreGet(int funcKey, final String message) {
        // Dispatches on funcKey and returns a string, or null for keys it does not handle.
        // Numbers, booleans and state values are all turned into strings so Unity receives a
        // single return type.
        switch(funcKey) {
        case 0:
            // Init arguments are read in this fixed order: int config, then the app key string,
            // the app version string and the name of the Unity game object that will receive
            // callbacks.
            UnityMessage request = new UnityMessage();
            request.setMessage(message);
            int config = request.getIntValue();
            String appKey = request.getStringValue();
            String appVersion = request.getStringValue();
            String managerObj = request.getStringValue();

            // Returns "false" before the SDK instance is created when the game object name is
            // rejected, so in that case no listeners are registered either.
            if (!HspUnity.setGameObjectName(managerObj)) {
                return "false";
            }
            
            // The SDK instance is built against the activity Unity is currently running. Listeners
            // are added only after this call because setEventListener reaches the SDK through
            // HSPCore.getInstance().
            boolean result = HSPCore.createInstance(UnityPlayer.currentActivity, config, appKey, appVersion);
            // Runs whatever createInstance returned, so listeners are registered even when the
            // result sent back is "false".
            setEventListener();
            
            // Maps the boolean from createInstance to the text "true" or "false".
            return String.valueOf(result);
        case 1:
            // The SDK state enum is turned into a string by Util so Unity can tell states apart by
            // text.
            return new Util().convertHSPStateToString(HSPCore.getInstance().getState());
        case 2:
            return HSPCore.getInstance().getOAuthAccessToken();
        case 3:
            // Reads one string, the category that getWebURL resolves to a URL.
            request = new UnityMessage();
            request.setMessage(message);
            String category = request.getStringValue();
            String webURL = HSPCore.getInstance().getServiceProperties().getWebURL(category);
            return webURL;
        case 4:                
            request = new UnityMessage();
            request.setMessage(message);
            int serverName = request.getIntValue();
            // The integer from Unity is translated into the SDK's server name enum by Util before
            // the address lookup, so Unity's numbering must match that conversion.
            HSPServiceProperties.HSPServerName serverNameEnum = new Util().convertToServerName(serverName);
            return HSPCore.getInstance().getServiceProperties().getServerAddress(serverNameEnum);
        case 5:
            String stateStr = new Util().convertLncStateToString(HSPCore.getInstance().getServiceProperties().getLaunchingState());
            return stateStr;
        case 6:
            // Returned as a decimal string, e.g. 100 becomes "100".
            int maxRankingSize = HSPCore.getInstance().getServiceProperties().getMaxRankingSize();
            return String.valueOf(maxRankingSize);
        case 7:
            // Reports only whether a properties map is present, as "true" or "false", without
            // sending its contents.
            Object map = HSPCore.getInstance().getServiceProperties().getServicePropertiesMap();
            if (map == null) {
                return "false";
            } else {
                return "true";
            }            
        case 8:
            HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
            // A null properties object or a null map both yield null; otherwise the map's toString
            // text is returned.
            if (properties == null) {
                return null;
            } else {
                Object propertiesMap = properties.getServicePropertiesMap();
                return propertiesMap != null ? propertiesMap.toString() : null;
            }
        default:
            // Unknown keys are logged as a warning and fall through to the null return below.
            Log.w("hspCoreGet", String.format("funcKey %d is not supported.", funcKey));
            break;
        }

        return null;
    }
    
    // Entry point for HSP call
    public static void hspCoreCall(int funcKey, final int handle, String message) {
        // The message is parsed once before dispatch; cases that take no arguments simply read
        // nothing from it. The handle is captured by each callback and sent back with the reply so
        // Unity can match the answer to its request.
        UnityMessage request = new UnityMessage();
        request.setMessage(message);
        switch(funcKey) {
        case 0:
                // Reads one boolean choosing automatic login.
                boolean isAutoLogin = request.getBoolValue();

                HSPCore.getInstance().login(UnityPlayer.currentActivity, isAutoLogin, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean alreadyLogin) {
                        // Every login-style reply shares this layout: boolean alreadyLogin, int
                        // login type, long member number, string ticket. The last three are read
                        // from the SDK when the callback runs, not taken from the callback's
                        // arguments.
                        UnityMessage response = new UnityMessage("onLogin");

                        response.addBoolValue(alreadyLogin);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                                                
                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 1:
                // The int is converted to an OAuth provider by Util, so the values Unity sends
                // must match that conversion.
                int loginType = request.getIntValue();
                HSPOAuthProvider provider = new Util().convertToProviderType(loginType);

                HSPCore.getInstance().login(UnityPlayer.currentActivity, provider, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean alreadyLogin) {
                        UnityMessage response = new UnityMessage("onLogin");

                        response.addBoolValue(alreadyLogin);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());

                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 2:
                // Logout, like the login cases, replies with sendInstantMessage, while suspend and
                // the account cases below use sendMessage; only the result is sent, with no extra
                // fields.
                HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
                    @Override
                    public void onLogout(HSPResult result) {
                        UnityMessage response = new UnityMessage("onLogout");
                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 3:
                // Suspend, reset and withdraw each reply with only the result, under their own
                // message names.
                HSPCore.getInstance().suspend(new HSPCore.HSPSuspendCB() {
                    @Override
                    public void onSuspend(HSPResult result) {
                        UnityMessage response = new UnityMessage("onSuspend");
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 4:
                HSPCore.getInstance().resetAccount(new HSPCore.HSPResetAccountCB() {
                    @Override
                    public void onAccountReset(HSPResult result) {
                        UnityMessage response = new UnityMessage("onAccountReset");
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 5:
                HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
                    @Override
                    public void onAccountWithdraw(HSPResult result) {
                        UnityMessage response = new UnityMessage("onAccountWithdraw");
                        response.sendMessage(handle, result);                        
                    }
                });
                break;
        case 6:
                // Without arguments the SDK chooses the mapping flow; the reply carries login
                // type, member number and ticket under "onMappingToAccount".
                HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result) {
                        UnityMessage response = new UnityMessage("onMappingToAccount");

                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                        response.sendMessage(handle, result);                        
                    }
                });
                break;
        case 7:
                // Same int conversion idea as case 1, but into a mapping type; the reply name
                // "onAccountMapping" differs from case 6 although the fields are the same.
                loginType = request.getIntValue();
                HSPMappingType mappingType = new Util().convertToMappingType(loginType);
                
                HSPCore.getInstance().requestMappingToAccount(mappingType, new HSPCore.HSPRequestMappingToAccountCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result) {
                        UnityMessage response = new UnityMessage("onAccountMapping");

                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 8:
                loginType = request.getIntValue();
                mappingType = new Util().convertToMappingType(loginType);
                // force is read after the login type, so Unity must pack the int first and then
                // the boolean.
                boolean force = request.getBoolValue();

                HSPCore.getInstance().requestMappingToAccount(mappingType, force, new HSPCore.HSPReMappingAndMemberNoCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result, long memberNo) {
                        // The remapping reply puts the callback's memberNo first, ahead of the
                        // member number read back from the SDK, so Unity receives two long values
                        // with the login type between them.
                        UnityMessage response = new UnityMessage("onAccountRemapping");

                        response.addLongValue(memberNo);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                        response.sendMessage(handle, result);
                    }
                });
            break;
        case 9:
                HSPCore.getInstance().requestServerUTC(new HSPCore.HSPRequestServerUTCCB() {
                    @Override
                    public void onServerUTCReceive(Date date, HSPResult result) {
                        // Stays empty when the server gives no date, so Unity always receives a
                        // string field.
                        String timeString = "";
                        if (date != null) {
                            // Formats as 14 digits, year through second, with no separators.
                            // SimpleDateFormat uses the device's default time zone unless one is
                            // set, and none is set here.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            timeString = dateFormat.format(date);
                        }

                        UnityMessage response = new UnityMessage("onServerUtcReceive");
                        response.addStringValue(timeString);
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 10:
                HSPCore.getInstance().requestChangeGuestMemberNo(new HSPCore.HSPRequestChangeGuestMemberNoCB() {
                    @Override
                    public void onChangeGuestMemberNo(HSPResult result) {
                        UnityMessage response = new UnityMessage("onGuestMemberNoChange");

                        // After the guest member number changes, the new member number and ticket
                        // are read from the SDK and sent without the login type.
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 11:
                HSPCore.getInstance().getShortTermTicket(new HSPCore.HSPShortTermTicketCB() {
                    @Override
                    public void onReturnResult(HSPResult result, String ticket, String ticketSg) {
                        UnityMessage response = new UnityMessage("onShortTermTicketLoad");
                        // Only the ticket is forwarded; the callback's second string is not
                        // included in the reply.
                        response.addStringValue(ticket);
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 12:
                HSPCore.getInstance().getTransferkey(new HSPCore.HSPTransferkeyCB() {
                    @Override
                    public void onTransferkeyResult(HSPResult result, String transferkeyDate) {
                        UnityMessage response = new UnityMessage("onTransferKey");
                        // Forwards the callback's string as the only field.
                        response.addStringValue(transferkeyDate);
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 13:
                // Reads one string, which transferAccount takes after the callback argument.
                String appCode = request.getStringValue();

                HSPCore.getInstance().transferAccount(new HSPCore.HSPTransferkeyCB() {
                    @Override
                    public void onTransferkeyResult(HSPResult result, String transferkeyDate) {
                        // The reply is named "onCompleted" and carries only the result; the
                        // callback's string is not forwarded.
                        UnityMessage response = new UnityMessage("onCompleted");
                        response.sendMessage(handle, result);
                    }
                }, appCode);
                break;
        case 14:
            // Asks the service properties to load; hspCoreGet cases 7 and 8 read through
            // getServiceProperties() afterwards. The reply carries only the result.
            HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                @Override
                public void onServicePropertiesLoad(HSPResult result) {
                    UnityMessage response = new UnityMessage("onServicePropertiesLoad");
                    response.sendMessage(handle, result);
                }
            });
            break;
        case 15:
                // Reads a login code string and then a string map, for example holding an
                // "accessToken" or "code" entry; both are handed to the SDK login.
                String loginCode = request.getStringValue();
                Map<String, String> dataMap = request.getMap();
                if (dataMap.containsKey("accessToken")) {
                    dataMap.put("accessToken", dataMap.get("accessToken"));
                }
                else if (dataMap.containsKey("code")) {
                    dataMap.put("code", dataMap.get("code"));   
                }
                HSPCore.getInstance().login(UnityPlayer.currentActivity, loginCode, dataMap, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean alreadyLogin) {
                        UnityMessage response = new UnityMessage("onLogin");

                        response.addBoolValue(alreadyLogin);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());

                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 16:
                // Argument order is mapping code string, force boolean, then the string map; the
                // reply uses the same remapping layout as case 8.
                String mappingCode = request.getStringValue();
                force = request.getBoolValue();
                dataMap = request.getMap();
                if (dataMap.containsKey("accessToken")) {
                    dataMap.put("accessToken", dataMap.get("accessToken"));
                }
                else if (dataMap.containsKey("code")) {
                    dataMap.put("code", dataMap.get("code"));   
                }

                HSPCore.getInstance().requestMappingToAccount(mappingCode, force, dataMap, new HSPCore.HSPReMappingAndMemberNoCB() {
                    @Override
                    public void onIdpIDMap(HSPResult result, long memberNo) {
                        UnityMessage response = new UnityMessage("onAccountRemapping");

                        response.addLongValue(memberNo);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());
                        response.sendMessage(handle, result);
                    }
                });
                break;
        case 17:
                // Resume reports through a login-style callback and so replies as "onLogin" with
                // the same four fields as the login cases.
                HSPCore.getInstance().resume(UnityPlayer.currentActivity, new HSPCore.HSPResumeCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean alreadyLogin) {
                        UnityMessage response = new UnityMessage("onLogin");
                        response.addBoolValue(alreadyLogin);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());

                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 18:
                // Reads one boolean that is passed to the two-argument logout overload.
                boolean rotating = request.getBoolValue();

                HSPCore.getInstance().logout(rotating, new HSPCore.HSPLogoutCB() {
                    @Override
                    public void onLogout(HSPResult result) {
                        UnityMessage response = new UnityMessage("onLogout");
                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        case 19:
                // Guest login takes no arguments and uses the same "onLogin" reply layout as the
                // other login paths.
                HSPCore.getInstance().loginByGuest(UnityPlayer.currentActivity, new HSPCore.HSPLoginCB() {
                    @Override
                    public void onLogin(HSPResult result, boolean alreadyLogin) {
                        UnityMessage response = new UnityMessage("onLogin");
                        response.addBoolValue(alreadyLogin);
                        response.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
                        response.addLongValue(HSPCore.getInstance().getMemberNo());
                        response.addStringValue(HSPCore.getInstance().getTicket());

                        response.sendInstantMessage(handle, result);
                    }
                });
                break;
        default:
            // Unknown keys only log a warning; no reply is ever sent for the handle, so Unity gets
            // no callback.
            Log.w("hspCoreCall", String.format("funcKey %d is not supported.", funcKey));
            break;
        }
    }

    /**
     * Registers one listener per SDK event source. Each forwards the event as a UnityMessage sent
     * with no handle, so Unity receives it as an event rather than a reply. It runs after every
     * hspCoreGet case 0 that passes the game object name check.
     */
    private static void setEventListener() {
        /**
         * AfterLogin Listener
         */ 
        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {
                // The before/after login, logout, reset and mapping events carry no payload; only
                // the message name tells them apart.
                UnityMessage response = new UnityMessage("onAfterLogin");
                response.sendMessage();
            }
        });
        /**
         * AfterLogout Listener
         */ 
        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
            @Override
            public void onAfterLogout() {
                UnityMessage response = new UnityMessage("onAfterLogout");
                response.sendMessage();
            }
        });
        /**
         * HSPAfterResetAccountListener
         */
        HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
            @Override
            public void onAfterResetAccount() {
                UnityMessage response = new UnityMessage("onAfterResetAccount");
                response.sendMessage();
            }
        });
        /**
         * HSPAfterMappingToAccountListener
         */
        HSPCore.getInstance().addAfterMappingToAccountListener(new HSPCore.HSPAfterMappingToAccountListener() {
            @Override
            public void onAfterMappingToAccount() {
                UnityMessage response = new UnityMessage("onAfterMappingToAccount");
                response.sendMessage();
            }
        });
        /**
         * HSPBeforeLoginListener
         */
        HSPCore.getInstance().addBeforeLoginListener(new HSPCore.HSPBeforeLoginListener() {
            @Override
            public void onBeforeLogin() {
                UnityMessage response = new UnityMessage("onBeforeLogin");
                response.sendMessage();
            }
        });
        /**
         * HSPBeforeLogoutListener
         */
        HSPCore.getInstance().addBeforeLogoutListener(new HSPCore.HSPBeforeLogoutListener() {
            @Override
            public void onBeforeLogout() {
                UnityMessage response = new UnityMessage("onBeforeLogout");
                response.sendMessage();
            }
        });
        /**
         * HSPBeforeResetAccountListener
         */
        HSPCore.getInstance().addBeforeResetAccountListener(new HSPCore.HSPBeforeResetAccountListener() {
            @Override
            public void onBeforeResetAccount() {
                UnityMessage response = new UnityMessage("onBeforeResetAccount");
                response.sendMessage();
            }
        });
        /**
         * HSPBeforeMappingToAccountListener
         */
        HSPCore.getInstance().addBeforeMappingToAccountListener(new HSPCore.HSPBeforeMappingToAccountListener() {
            @Override
            public void onBeforeMappingToAccount() {
                UnityMessage response = new UnityMessage("onBeforeMappingToAccount");
                response.sendMessage();
            }
        });
        /**
         * HSPReceiveMessageListener
         */
        HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
            @Override
            public void onMessageReceive(HSPMessage hspMsg) {
                // The SDK message object is stored in ObjectManager and only its integer id is
                // sent; wrappers such as HspDetailedProfile look objects up again by such ids.
                int objId = ObjectManager.addObject(hspMsg); 
                UnityMessage response = new UnityMessage("onMessageReceive");
                response.addIntValue(objId);
                response.sendMessage();
            }
        });
        /**
         * HSPReceivePacketListener 
         */
        HSPMessage.addPacketReceiveListener(new HSPMessage.HSPReceivePacketListener() {
            @Override
            public void onPacketReceive(int l_messageFrom, int l_packetLength, long l_bestConnIdx, byte[] l_packet) {
                // Fields go out as sender int, length int, connection index long, then the packet
                // bytes. The bytes travel as Base64 text in a string field; Base64.DEFAULT wraps
                // lines every 76 characters, so the decoder must accept line breaks.
                UnityMessage response = new UnityMessage("onPacketReceive");
                response.addIntValue(l_messageFrom);
                response.addIntValue(l_packetLength);
                response.addLongValue(l_bestConnIdx);
                response.addStringValue(Base64.encodeToString(l_packet, Base64.DEFAULT));
                response.sendMessage();
            }
        });
        /**
         * HSPReceivePushNotificationListener
         */
        HSPMessage.addPushNotificationReceiveListener(new HSPMessage.HSPReceivePushNotificationListener() {
            @Override
            public void onPushNotificationReceive(Map<String, Object> pushNotificationMap) {
                UnityMessage response = new UnityMessage("onPushNotificationReceive");
                int length = 0;
                // First pass counts only non-null String values so the leading int matches the
                // number of key/value pairs that follow; entries of other types are dropped.
                for (Map.Entry<String, Object> entry : pushNotificationMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue() instanceof String) {
                        length++;
                    }
                }
                response.addIntValue(length);
                // Second pass emits key then value for the same filtered entries, so the pairs
                // stay in step with the count. For example {a:"x", b:5, c:"y"} sends 2, then a, x,
                // c, y.
                for (Map.Entry<String, Object> entry : pushNotificationMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value != null && value instanceof String) {
                        response.addStringValue(key);
                        response.addStringValue((String)value);
                    }
                }
                response.sendMessage();
            }
        });
        /**
         * HSPChangeMyProfileListener
         */
        HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {
            @Override
            public void onMyProfileNicknameChange(String l_nickName) {
                UnityMessage response = new UnityMessage("onMyProfileNicknameChange");
                response.addStringValue(l_nickName);
                response.sendMessage();
            }

            @Override
            public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender l_gender) {
                // Gender is sent as 1 for male, 2 for female and 0 for any other or null value,
                // the same scheme HspDetailedProfile.getGender uses.
                int gender = 0;
                if (l_gender == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
                    gender = 1;
                }
                else if (l_gender == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
                    gender = 2;
                }
                UnityMessage response = new UnityMessage("onMyProfileGenderChange");
                response.addIntValue(gender);
                response.sendMessage();
            }

            @Override
            public void onMyProfileUseAddressBookChange(boolean l_useAddressBook) {
                UnityMessage response = new UnityMessage("onMyProfileUseAddressBookChange");
                response.addBoolValue(l_useAddressBook);
                response.sendMessage();
            }

            @Override
            public void onMyProfileExposeOnlineChange(boolean l_exposeOnline) {
                UnityMessage response = new UnityMessage("onMyProfileExposeOnlineChange");
                response.addBoolValue(l_exposeOnline);
                response.sendMessage();
            }

            @Override
            public void onMyProfileAllPropertiesChange() {
                UnityMessage response = new UnityMessage("onMyProfileAllPropertiesChange");
                response.sendMessage();
            }

            @Override
            public void onMyProfileIdpIDChange() {
                UnityMessage response = new UnityMessage("onMyProfileIdpIdChange");
                response.sendMessage();
            }

            @Override
            public void onMyProfileImageChange(Bitmap bitmap) {
                // The new bitmap is not forwarded; Unity only learns that the image changed.
                UnityMessage response = new UnityMessage("onMyProfileImageChange");
                response.sendMessage();
            }

            @Override
            public void onMyProfileBirthDateChange(int birthYear) {
                UnityMessage response = new UnityMessage("onMyProfileBirthDateChange");
                response.addIntValue(birthYear);
                response.sendMessage();
            }

            @Override
            public void onMyProfileExposeAgeChange(boolean l_exposeAge) {
                UnityMessage response = new UnityMessage("onMyProfileExposeAgeChange");
                response.addBoolValue(l_exposeAge);
                response.sendMessage();
            }

            @Override
            public void onMyProfileExposeGenderChange(boolean l_exposeGender) {
                UnityMessage response = new UnityMessage("onMyProfileExposeGenderChange");
                response.addBoolValue(l_exposeGender);
                response.sendMessage();
            }

            @Override
            public void onMyProfileGameUserDataChange(String l_gameUserData) {
                UnityMessage response = new UnityMessage("onMyProfileGameUserDataChange");
                response.addStringValue(l_gameUserData);
                response.sendMessage();
            }

            @Override
            public void onMyProfileExposeIdpIDChange() {
                UnityMessage response = new UnityMessage("onMyProfileExposeIdpIdChange");
                response.sendMessage();
            }

            @Override
            public void onMyProfileTodayWordsChange(String todayWords) {
                UnityMessage response = new UnityMessage("onMyProfileTodayWordsChange");
                response.addStringValue(todayWords);
                response.sendMessage();
            }

            @Override
            public void onMyProfilePhoneNoChange(String phoneNo) {
                UnityMessage response = new UnityMessage("onMyProfilePhoneNoChange");
                response.addStringValue(phoneNo);
                response.sendMessage();
            }
        });
        /**
         * HSPUiEventListener
         */
        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
            @Override
            public void onClose() {
                UnityMessage response = new UnityMessage("onUiClose");
                response.sendMessage();
            }

            @Override
            public void onHide() {
                UnityMessage response = new UnityMessage("onUiHide");
                response.sendMessage();
            }

            // Rotation and user interaction produce no message to Unity.
            @Override
            public void onRotate(int degree) {
            }

            @Override
            public void onShow() {
                UnityMessage response = new UnityMessage("onUiShow");
                response.sendMessage();
            }

            @Override
            public void onUserInteraction() {
            }
        });
    }
}
