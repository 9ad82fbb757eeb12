/*
 * Dispatches calls from Unity script code to the platform SDK by integer function key. hspUtilGet
 * runs a synchronous query and returns its answer as a string, or null for an unhandled key.
 * hspUtilCall starts an operation and, for most keys, passes an anonymous callback that packs the
 * outcome into a named UnityMessage and sends it back tagged with the caller's handle. Both
 * methods take their arguments from a serialized message string parsed into a UnityMessage, and
 * call its getters in the order the SDK parameters consume them. Log levels that arrive as ints
 * are mapped to SDK enums by convertToNeloLogLevel.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPTermsOfService;
import com.ixrorio.hsp.HSPTermsViewStyle;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.PermissionsUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HspUtil {

    /**
     * Returns the query's answer as text: strings pass through, booleans become "true" or "false",
     * and the push bundle becomes JSON. Only keys 7, 10, 20, 21 and 24 read messageStr; every
     * other key ignores it.
     */
    public static String hspUtilGet(int funcKey, String messageStr) {
        String result = null;

        // Keys are not contiguous. 13 to 19 and 22 fall to the default branch and yield null, as
        // does any unknown key.
        switch (funcKey) {
            case 0: // getHSPVersion
                result = HSPUtil.getHSPVersion();
                break;
            case 1: // getUniqueDeviceID
                result = HSPUtil.getUniqueDeviceID();
                break;
            case 2: // getLangCode
                Locale syslocale;
                syslocale = Locale.getDefault();
                // Locale.toString joins language and country with an underscore, e.g. en_US, or
                // gives only the language when no country is set. The value comes from the JVM
                // default locale, not from the SDK.
                result = syslocale.toString();
                break;
            case 3: // getCountryCode
                result = HSPUtil.getCountryCode();
                break;
            case 4: // getCarrierName
                result = HSPUtil.getCarrierName();
                break;
            case 5: // getCarrierCode
                result = HSPUtil.getCarrierCode();
                break;
            case 6: // ixrorioUserAuthValidUrl
                result = HSPUtil.ixrorioUserAuthValidUrl();
                break;
            case 7: // toastUserAuthValidUrl
            {
                UnityMessage inMsg = new UnityMessage();
                inMsg.setMessage(messageStr);
                // parseInt throws NumberFormatException when the first string value is not a
                // decimal integer. Nothing in this method catches it, so the exception propagates
                // to the caller.
                int authType = Integer.parseInt(inMsg.getStringValue());
                // This default is kept for any number other than 0, 1 or 2. For example, "5"
                // yields the plain toast reauth type, the same as "0".
                HSPUtil.HSPUserAuthValidType hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
                switch(authType) {
                    case 0:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
                        break;
                    case 1:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_PAYMENT_TYPE;
                        break;
                    case 2:
                        hspUserAuthValidType = HSPUtil.HSPUserAuthValidType.HSP_TOAST_GOSTOP_REAUTH_TYPE;
                        break;
                }
                // The enum overload is called here; key 10 below reaches the String overload
                // instead.
                result = HSPUtil.toastUserAuthValidUrl(hspUserAuthValidType);
                break;
            }
            case 8: // isEnablePushNotification
                result = String.valueOf(HSPMessage.isEnablePushNotification());
                break;
            case 9: // isLaunchFromPush
                // Reads the Intent that launched the current Unity activity.
                // UnityPlayer.currentActivity must be set; if it is null, getIntent is invoked on
                // null and throws NullPointerException.
                result = String.valueOf(HSPUtil.isLaunchFromPush(UnityPlayer.currentActivity.getIntent()));
                break;
            case 10: // toastUserAuthValidUrl
            {
                UnityMessage inMsg = new UnityMessage();
                inMsg.setMessage(messageStr);
                // Unlike key 7, the string is not parsed into an enum but passed as-is to the
                // String overload of toastUserAuthValidUrl.
                String userAuth = inMsg.getStringValue();
                result = HSPUtil.toastUserAuthValidUrl(userAuth);
                break;
            }
            case 11: // getUsimCountryCode
                result = HSPUtil.getUsimCountryCode();
                break;
            case 12: // getDeviceCountryCode
                result = HSPUtil.getDeviceCountryCode();
                break;
            case 20: // HSPWebClient.isSupportedURI
            {
                // The first string value is taken as the URI to test.
                UnityMessage inMsg = new UnityMessage();
                inMsg.setMessage(messageStr);
                result = String.valueOf(HSPWebClient.isSupportedURI(inMsg.getStringValue()));
                break;
            }
            case 21: // PermissionsUtil.checkPermissions
            {
                UnityMessage inMsg = new UnityMessage();
                inMsg.setMessage(messageStr);
                // The entire string list from the message is checked in one call, and the single
                // boolean outcome is returned as text.
                result = String.valueOf(PermissionsUtil.checkPermissions(inMsg.getStringList()));
                break;
            }
            case 23: // HSPUtil.isOpenedTermsWebview
                result = String.valueOf(HSPUtil.isOpenedTermsWebview());
                break;
            case 24: // PermissionsUtil.shouldShowRequestPermissionRationale
            {
                UnityMessage inMsg = new UnityMessage();
                inMsg.setMessage(messageStr);
                // Unlike key 21, only one string value is read and tested.
                result = String.valueOf(PermissionsUtil.shouldShowRequestPermissionRationale(inMsg.getStringValue()));
                break;
            }
            case 25: // getBundleLaunchedFromPush
            {
                Map<String, Object> data = HSPUtil.getBundleLaunchedFromPush();

                // A null map is replaced by an empty one, so this key returns "{}" instead of
                // null. This keeps its answer distinct from the null returned for unsupported
                // keys.
                if (data == null) {
                    data = new HashMap<String, Object>();
                }

                JSONObject json = new JSONObject(data);

                result = String.valueOf(json.toString());
                break;
            }
            default:
                // An unhandled key only logs a warning, and result stays null for the return.
                Log.w("hspUtilGet", String.format("funcKey %d is not supported.", funcKey));
                break;
        }

        return result;
    }

    /**
     * handle is captured by the anonymous callbacks, which run after this method returns, so each
     * reply is routed to the caller that started the call. Keys 9 to 11, 15, 24 and 25 either
     * reply before returning or send nothing at all.
     */
    public static void hspUtilCall(int funcKey, final int handle, String messageStr) {
        final UnityMessage inMsg = new UnityMessage();
        // The message is parsed once up front and shared by whichever case runs, even when that
        // case reads no arguments.
        inMsg.setMessage(messageStr);

        switch (funcKey) {
            case 2: // alertViewWithAgeRequirement
                // The current activity is passed to the SDK. The reply carries the integer from
                // the age requirement enum's getVal and a null result.
                HSPUtil.alertViewWithAgeRequirement(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithAgeRequirementCB() {
                    @Override
                    public void onCheckResult(HSPUtil.HSPAgeRequirement ageRequirement) {
                        UnityMessage outMsg = new UnityMessage("onAgeRequirementCheck");
                        outMsg.addIntValue(ageRequirement.getVal());
                        // Callbacks that yield no HSPResult pass null as the result argument.
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            case 3: // jogaWebView
                HSPUtil.jogaWebView(new HSPUtil.HSPJogaWebViewCB() {
                    @Override
                    public void onResult(HSPUtil.HSPJogaResult jogaResult) {
                        // Maps AGREE to 0, CANCELED to 1 and ALREADY_AGREED to 2; any other
                        // outcome, including null, stays -1. The Unity side receives only this
                        // integer, so the numbers must stay in step with it.
                        int onResult = -1;
                        if (jogaResult == HSPUtil.HSPJogaResult.HSP_JOGA_AGREE) {
                            onResult = 0;
                        } else if (jogaResult == HSPUtil.HSPJogaResult.HSP_JOGA_CANCELED) {
                            onResult = 1;
                        } else if (jogaResult == HSPUtil.HSPJogaResult.HSP_JOGA_ALREADY_AGREED) {
                            onResult = 2;
                        }
                        UnityMessage outMsg = new UnityMessage("onJogaWebviewCheck");
                        outMsg.addIntValue(onResult);
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            case 4: // alertViewWithToastTerms
                HSPUtil.alertViewWithToastTerms(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithToastTermsCB() {
                    @Override
                    public void onCheckResult(Boolean createAccount) {
                        UnityMessage outMsg = new UnityMessage("onToastTermsCheck");
                        outMsg.addBoolValue(createAccount);
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;

            case 5: // getAddressBookInfos
                // Java evaluates arguments left to right. The first getIntValue call therefore
                // feeds the first parameter and the second feeds the second, so swapping
                // parameters changes which packed value each receives.
                HSPUtil.getAddressBookInfos(inMsg.getIntValue(), inMsg.getIntValue(), new HSPUtil.HSPAddressBookInfosCB() {
                    @Override
                    public void onReceive(List<AddressBookPersonalInfo> addressBookInfos, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onGetAddressBookInfos");
                        // Reply layout: a count, then a name and phone pair per entry. For
                        // example, two entries send [2, nameA, phoneA, nameB, phoneB]. A null list
                        // sends just 0 with no pairs.
                        if (addressBookInfos != null) {
                            outMsg.addIntValue(addressBookInfos.size());
                            for (AddressBookPersonalInfo abi : addressBookInfos) {
                                outMsg.addStringValue(abi.getName());  // name
                                outMsg.addStringValue(abi.getPhoneNo());  // phone number
                            }
                        } else {
                            outMsg.addIntValue(0);
                        }
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 6: // checkIxrorioUserAuthValid
                HSPUtil.checkIxrorioUserAuthValid(new HSPUtil.HSPIxrorioCheckUserAuthValidCB() {
                    @Override
                    public void onCheckResult(HSPResult hspResult, String authUrl, boolean authValidType) {
                        UnityMessage outMsg = new UnityMessage("onIxrorioUserAuthValid");
                        // Reply layout is the auth URL string followed by the bool flag. Key 7
                        // uses the same layout under a different message name.
                        outMsg.addStringValue(authUrl);  // auth url
                        outMsg.addBoolValue(authValidType); // Bool Value
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 7: // checkToastUserAuthValid
                HSPUtil.checkToastUserAuthValid(new HSPUtil.HSPToastCheckUserAuthValidCB() {
                    @Override
                    public void onCheckResult(HSPResult hspResult, String authUrl,  boolean authValidType) {
                        UnityMessage outMsg = new UnityMessage("onToastUserAuthValid");
                        outMsg.addStringValue(authUrl);  // auth url
                        outMsg.addBoolValue(authValidType);  // Bool Value
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 8: // sendPushNotification
                // Arguments are read as a long, then a string, then a map, in that order.
                HSPMessage.sendPushNotification(inMsg.getLongValue(), inMsg.getStringValue(), inMsg.getMap(), new HSPMessage.HSPSendPushNotificationCB() {
                    @Override
                    public void onPushNotificationSend(HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onPushNotificationSend");
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 9: // setPushNotification
            {
                HSPResult hspResult;
                // The SDK returns only a boolean here, so an HSPResult is built locally. The reply
                // is sent before hspUtilCall returns, not from a callback.
                if(HSPMessage.setPushNotification(inMsg.getBoolValue())) {
                    hspResult = HSPResult.getSuccessResult("MASHUP");
                } else {
                    // Failure is reported with this fixed code under the same "MASHUP" name that
                    // the success result uses.
                    hspResult = HSPResult.getResult("MASHUP", 61441);
                }
                UnityMessage outMsg = new UnityMessage("onPushNotificationSet");
                outMsg.sendMessage(handle, hspResult);
                break;
            }
            case 10: // reportGameLogData
                // Nothing is sent back on handle for this key; the same holds for keys 11, 15, 24
                // and 25.
                HSPBip.reportGameLogData(inMsg.getStringValue(), inMsg.getMap());
                break;
            case 11: // reportLog
                // Two strings are read in order, the first into the first parameter.
                HSPBip.reportLog(inMsg.getStringValue(), inMsg.getStringValue());
                break;
            case 12: // getMyPhoneNumber
                HSPUtil.getMyPhoneNumber(new HSPUtil.HSPMyPhoneNumberCB() {
                    @Override
                    public void onReceive(String phoneNo, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onGetMyPhoneNumber");
                        outMsg.addStringValue(phoneNo);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 13: // registerMyPhoneNumber
                HSPUtil.registerMyPhoneNumber(new HSPUtil.HSPRegisterPhoneNumberCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        // Keys 13, 14 and 29 all reply under "onCompleted" with only a result.
                        // Their replies can be told apart only by the handle they carry.
                        UnityMessage outMsg = new UnityMessage("onCompleted");
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 14: // showDevicePossessionWebView
                HSPUtil.showDevicePossessionWebView(new HSPUtil.HSPRegisterPhoneNumberCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onCompleted");
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 15: // sendSMSToPhoneNumber
                HSPUtil.sendSMSToPhoneNumber(inMsg.getStringValue(), inMsg.getStringValue());
                break;
            case 16: // getAddressBookInfosCount
                HSPUtil.getAddressBookInfosCount(new HSPUtil.HSPAddressBookInfosCountCB() {
                    @Override
                    public void onReceive(int abiCount, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onGetAddressBookInfosCount");
                        outMsg.addIntValue(abiCount);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 17: // getRegisteredPhoneNumberByMemberNo
                // A single long is read from the message.
                HSPUtil.getRegisteredPhoneNumberByMemberNo(inMsg.getLongValue(), new HSPUtil.HSPPhoneNumberCB() {
                    @Override
                    public void onReceive(String phoneNo, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onGetRegisteredPhoneNumberByMemberNo");
                        outMsg.addStringValue(phoneNo);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 20: // HSPWebClient.process
                HSPWebClient.process(inMsg.getStringValue(), new HSPWebClient.HSPWebClientCB() {
                    @Override
                    public void onResult(String cookie, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onWebClientProcess");
                        // The reply carries the cookie string from the callback, followed by the
                        // result.
                        outMsg.addStringValue(cookie);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 21: // HSPBip.reportGameMetaInfo
                HSPBip.reportGameMetaInfo(inMsg.getStringValue(), inMsg.getMap(), new HSPBip.HSPReportGameMetaInfoCB() {
                   @Override
                    public void onGameMetaInfoReport(HSPResult result) {
                        UnityMessage outMsg = new UnityMessage("onGameMetaInfoReport");
                        outMsg.sendMessage(handle, result);
                    }
                });
                break;
            case 22: // HSPBip.reportInflowStep
                HSPBip.reportInflowStep(inMsg.getIntValue(), new HSPBip.HSPReportInflowStepCB() {
                    @Override
                    public void onInflowStepReport(HSPResult result) {
                        UnityMessage outMsg = new UnityMessage("onInflowStepReport");
                        outMsg.sendMessage(handle, result);
                    }
                });
                break;
            case 23: // HSPBip.reportConnectedInfo
                HSPBip.reportConnectedInfo(new HSPBip.HSPReportConnectedInfoCB() {
                    @Override
                    public void onConnectedInfoReport(HSPResult result) {
                        UnityMessage outMsg = new UnityMessage("onConnectedInfoReport");
                        outMsg.sendMessage(handle, result);
                    }
                });
                break;
            case 24: // HSPBip.reportNeloLog
                // Five values are read: an int, converted to a log level first, and then four
                // strings in parameter order.
                HSPBip.reportNeloLog(convertToNeloLogLevel(inMsg.getIntValue()), inMsg.getStringValue(), inMsg.getStringValue(), inMsg.getStringValue(), inMsg.getStringValue());
                break;
            case 25: // HSPBip.reportNeloStabilityIndex
                // One int, converted to a log level, is read first, then two strings.
                HSPBip.reportNeloStabilityIndex(convertToNeloLogLevel(inMsg.getIntValue()),inMsg.getStringValue(), inMsg.getStringValue());
                break;
            case 26: // HSPMessage.alertAdPushAgreement
                // Keys 26, 27 and 28 all reply under "onAdPushAgreement" with two bools, push
                // first and ad second, followed by the result.
                HSPMessage.alertAdPushAgreement(UnityPlayer.currentActivity, new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isPushReceived, Boolean isADReceived, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onAdPushAgreement");
                        outMsg.addBoolValue(isPushReceived);
                        outMsg.addBoolValue(isADReceived);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 27: // setAdPushAgreement
            {
                // The three bools are read in this order and must be packed in the same order.
                boolean isPush = inMsg.getBoolValue();
                boolean isPushReceived = inMsg.getBoolValue();
                boolean isADReceived = inMsg.getBoolValue();
                HSPMessage.setAdPushAgreement(UnityPlayer.currentActivity, isPush, isPushReceived, isADReceived, new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isPushReceived, Boolean isADReceived, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onAdPushAgreement");
                        outMsg.addBoolValue(isPushReceived);
                        outMsg.addBoolValue(isADReceived);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            }
            case 28: // getAdPushAgreement
                HSPMessage.getAdPushAgreement(new HSPMessage.HSPAlertAdPushAgreementCB() {
                    @Override
                    public void onCheckResult(Boolean isPushReceived, Boolean isADReceived, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onAdPushAgreement");
                        outMsg.addBoolValue(isPushReceived);
                        outMsg.addBoolValue(isADReceived);
                        outMsg.sendMessage(handle, hspResult);
                    }
                });
                break;
            case 29: // PermissionsUtil.requestPermissions
                // Unlike most result-bearing replies above, this one uses sendInstantMessage.
                PermissionsUtil.requestPermissions(inMsg.getStringList(), new PermissionsUtil.HSPPermissionCB() {
                    @Override
                    public void onReceive(HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onCompleted");
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 30: // HSPUtil.showTermsView with a boolean flag
                // The single bool selects the boolean overload of showTermsView; key 35 reaches
                // the style overload.
                boolean wrapperName = inMsg.getBoolValue();
                HSPUtil.showTermsView(UnityPlayer.currentActivity, wrapperName, new HSPUtil.HSPShowTermsViewCB() {
                    @Override
                    public void onCheckResult(Boolean result) {
                        UnityMessage outMsg = new UnityMessage("onShowTermsView");
                        outMsg.addBoolValue(result);
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            case 31: // HSPUtil.showAdPushAgreementView
                // This key reuses the terms-view callback type and the "onShowTermsView" reply
                // name. Its reply matches key 30's in shape and name, differing only by handle.
                HSPUtil.showAdPushAgreementView(UnityPlayer.currentActivity, new HSPUtil.HSPShowTermsViewCB() {
                    @Override
                    public void onCheckResult(Boolean result) {
                        UnityMessage outMsg = new UnityMessage("onShowTermsView");
                        outMsg.addBoolValue(result);
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            case 32: // HSPUtil.setTermsOfService
            {
                // Four parallel lists are read in order. Entry i is built from the i-th element of
                // each list.
                List<String> categoryList = inMsg.getStringList();
                List<String> answerList = inMsg.getStringList();
                List<String> firstDateList = inMsg.getStringList();
                List<String> modDateList = inMsg.getStringList();
                List<HSPTermsOfService> termsOfService = new ArrayList<HSPTermsOfService>();

                // categoryList sets the entry count. Each of the other lists needs at least that
                // many elements, or get(i) throws IndexOutOfBoundsException.
                for (int i = 0; i < categoryList.size(); i++) {
                    HSPTermsOfService tos = new HSPTermsOfService();

                    tos.category = categoryList.get(i);

                    // Only an exact "Y" gives true; "y", "N" or any other text gives false. A null
                    // element throws NullPointerException at equals.
                    if (answerList.get(i).equals("Y")) {
                        tos.answer = true;
                    } else {
                        tos.answer = false;
                    }

                    tos.firstDate = firstDateList.get(i);
                    tos.modDate = modDateList.get(i);

                    termsOfService.add(tos);
                }

                HSPUtil.setTermsOfService(termsOfService, new HSPUtil.HSPTermsOfServiceCB() {
                    @Override
                    public void onReceive(List<HSPTermsOfService> termsOfService, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onSetTermsOfService");

                        if (termsOfService != null) {
                            // Reply layout: a count, then four fields per entry: category, answer,
                            // firstDate and modDate. For example, one accepted entry with no
                            // modDate sends [1, category, true, firstDate, ""].
                            int sizeOfList = termsOfService.size();
                            outMsg.addIntValue(sizeOfList);
                            for (HSPTermsOfService tos : termsOfService) {
                                outMsg.addStringValue(tos.category);
                                outMsg.addBoolValue(tos.answer);

                                // Null dates are sent as "" so every entry keeps exactly four
                                // fields. This keeps the count-driven, position-based layout
                                // aligned.
                                if (tos.firstDate != null) {
                                    outMsg.addStringValue(tos.firstDate);
                                } else {
                                    outMsg.addStringValue("");
                                }

                                if (tos.modDate != null) {
                                    outMsg.addStringValue(tos.modDate);
                                } else {
                                    outMsg.addStringValue("");
                                }
                            }
                        } else {
                            outMsg.addIntValue(0);
                        }

                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });

                break;
            }
            case 33: // HSPUtil.getTermsOfService
                HSPUtil.getTermsOfService(new HSPUtil.HSPTermsOfServiceCB() {
                    @Override
                    public void onReceive(List<HSPTermsOfService> termsOfService, HSPResult hspResult) {
                        // The reply follows the same count-then-four-fields layout as key 32,
                        // under a different name.
                        UnityMessage outMsg = new UnityMessage("onGetTermsOfService");

                        if (termsOfService != null) {
                            int sizeOfList = termsOfService.size();
                            outMsg.addIntValue(sizeOfList);
                            for (HSPTermsOfService tos : termsOfService) {
                                outMsg.addStringValue(tos.category);
                                outMsg.addBoolValue(tos.answer);

                                if (tos.firstDate != null) {
                                    outMsg.addStringValue(tos.firstDate);
                                } else {
                                    outMsg.addStringValue("");
                                }

                                if (tos.modDate != null) {
                                    outMsg.addStringValue(tos.modDate);
                                } else {
                                    outMsg.addStringValue("");
                                }
                            }
                        } else {
                            outMsg.addIntValue(0);
                        }

                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 34: // PermissionsUtil.showApplicationSettings
                PermissionsUtil.showApplicationSettings(new PermissionsUtil.HSPApplicationSettingsCB() {
                    @Override
                    public void onCheckResult(HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onShowApplicationSettings");
                        // Only the result is sent back, with no values.
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 35: // HSPUtil.showTermsView with a view style
                int value = inMsg.getIntValue();
                // This default applies to any value outside 0 to 8. For example, 9 or -1 gives
                // PUSH_ONLY, the same as 4.
                HSPTermsViewStyle termsViewStyle = HSPTermsViewStyle.PUSH_ONLY;

                // Values 0 to 8 map one-to-one onto view styles, and the Unity side must use the
                // same numbering.
                switch (value) {
                    case 0:
                        termsViewStyle = HSPTermsViewStyle.TERMS_THIRDPARTY_PUSH;
                        break;
                    case 1:
                        termsViewStyle = HSPTermsViewStyle.TERMS_PUSH;
                        break;
                    case 2:
                        termsViewStyle = HSPTermsViewStyle.TERMS_THIRDPARTY;
                        break;
                    case 3:
                        termsViewStyle = HSPTermsViewStyle.TERMS_ONLY;
                        break;
                    case 4:
                        termsViewStyle = HSPTermsViewStyle.PUSH_ONLY;
                        break;
                    case 5:
                        termsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_THIRDPARTY_PUSH;
                        break;
                    case 6:
                        termsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_PUSH;
                        break;
                    case 7:
                        termsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO_THIRDPARTY;
                        break;
                    case 8:
                        termsViewStyle = HSPTermsViewStyle.TERMS_IXRORIO;
                        break;
                }

                HSPUtil.showTermsView(UnityPlayer.currentActivity, termsViewStyle, new HSPUtil.HSPShowTermsViewCB() {
                    @Override
                    public void onCheckResult(Boolean result) {
                        UnityMessage outMsg = new UnityMessage("onShowTermsView");
                        outMsg.addBoolValue(result);
                        outMsg.sendInstantMessage(handle, null);
                    }
                });
                break;
            case 36: // HSPUtil.requestToastUserAuthValidToken
                // Only a map is read here; key 37 reads a string before the map.
                HSPUtil.requestToastUserAuthValidToken(inMsg.getMap(), new HSPUtil.HSPToastUserAuthValidWebViewCB() {
                    @Override
                    public void onCheckResult(HSPResult hspResult, String result) {
                        UnityMessage outMsg = new UnityMessage("onToastUserAuthValidToken");
                        outMsg.addStringValue(result);
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 37: // HSPUtil.requestToastUserAuthValidToken with a leading string argument
                // A string is read first, then the map, matching the parameter order.
                HSPUtil.requestToastUserAuthValidToken(inMsg.getStringValue(), inMsg.getMap(), new HSPUtil.HSPToastUserAuthValidWebViewCB() {
                    @Override
                    public void onCheckResult(HSPResult hspResult, String result) {
                        UnityMessage outMsg = new UnityMessage("onToastUserAuthValidToken");
                        outMsg.addStringValue(result);
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 38: // HSPUtil.checkUnderGDPRPolicy
                HSPUtil.checkUnderGDPRPolicy(new HSPUtil.HSPCheckUnderGDPRPolicyCB() {
                   @Override
                    public void onReceive(boolean result, HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onCheckUnderGDPRPolicy");
                        outMsg.addBoolValue(result);
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            case 39: // HSPUtil.showGDPRWebView
                HSPUtil.showGDPRWebView(new HSPUtil.HSPGDPRWebViewCB() {
                   @Override
                    public void onReceive(HSPResult hspResult) {
                        UnityMessage outMsg = new UnityMessage("onShowGDPRWebView");
                        outMsg.sendInstantMessage(handle, hspResult);
                    }
                });
                break;
            default:
                // Unhandled keys, such as 0, 1 and 18, only log a warning and send no reply, so no
                // callback ever fires for their handle.
                Log.w("hspUtilCall", String.format("funcKey %d is not supported.", funcKey));
                break;
        }
    }

    /**
     * Translates the Unity log level 0 to 4 into DEBUG, INFO, WARN, ERROR and FATAL, in that
     * order.
     */
    private static HSPBip.HSPNeloLogLevel convertToNeloLogLevel(int logLevel) {
        if (logLevel == 0) {
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
        } else if (logLevel == 1) {
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO;
        } else if (logLevel == 2) {
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN;
        } else if (logLevel == 3) {
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
        } else if (logLevel == 4) {
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL;
        } else {
            // Out-of-range levels such as -1 or 5 fall back to ERROR, the same as 3.
            return HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
        }
    }
}
