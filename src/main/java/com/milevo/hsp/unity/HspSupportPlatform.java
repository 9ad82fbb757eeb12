/*
 * Maps integer function keys sent from Unity to static methods on channel SDK wrapper classes
 * under com.obdano.hsp. Those classes are named only as strings and reached through Reflection, so
 * nothing in this class refers to them at compile time. hspSupportPlatformGet answers synchronous
 * queries with a string. hspSupportPlatformCall parses the message into a UnityMessage, reads
 * typed arguments from it in a fixed order and forwards them. For events, it wraps an
 * InvocationHandler with Reflection.proxyHandler, hands the result to a static setter,
 * showQuitPopup or realNameAuth, and later reports back to Unity through a new UnityMessage tagged
 * with the caller's handle.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Dispatches platform-specific calls from Unity by function key.
 */
public class HspSupportPlatform {

    /**
     * Synchronous query entry point: returns a string for a known key, or null after logging a
     * warning. The message argument is accepted but no case reads it.
     */
    public static String hspSupportPlatformGet(int funcKey, String message) {
        // Only key 0 is handled; every other key falls out of the switch to the warning below.
        switch (funcKey) {
        case 0: // isWeixinInstalled
            // The static isInstalled result is turned into text with toString, so Unity receives
            // its string form rather than a typed value.
            return Reflection.callStaticMethod("com.obdano.hsp.auth.weixinlogin.HSPWeixin", "isInstalled").toString();
        }
        // Reached for any key other than 0. The format fills in the key, so key 5 logs "funcKey 5
        // is not supported.", and the caller then receives null.
        Log.w("hspSupportPlatformGet", String.format("funcKey %d is not supported.", funcKey));
        return null;
    }

    /**
     * Fire-and-forget entry point with no return value. handle is final because the anonymous
     * handlers capture it and send it back with each later callback, so Unity can match an
     * asynchronous event to the call that registered it.
     */
    public static void hspSupportPlatformCall(int funcKey, final int handle, String message) {
        // Parsed once for every key, including keys that read nothing. The getStringValue,
        // getIntValue and getBoolValue calls below take values in sequence, so the order of reads
        // in each case must match the order the Unity side wrote them.
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setMessage(message);
        // Keys 15, 16, 30 and 31 have no case and reach the default branch like any other unknown
        // key.
        switch (funcKey) {
        // 0. bd, onChangeAccount
        case 0: {
            // The first argument names the SDK class and the second names the callback type. The
            // returned object is what gets registered, and calls routed to the anonymous handler
            // are filtered by method name.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            // Inside the handler a fresh message tagged "OnEventCall" is built. It
                            // hides the outer unityMessage, so the reply carries none of the
                            // incoming arguments.
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            // Success maps to result code 0 and failure to code 1, both under
                            // "ETC". Any other method name sends nothing, although the message
                            // object is still created.
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            // The handler always returns null, which is the value the caller sees
                            // for every routed method.
                            return null;
                        }
                    }
            );
            // Registration only: no event is sent now. Events arrive later, once the SDK invokes
            // the registered callback.
            Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "setChangeAccountCB", cb);
        }
        break;

        // The keys 1 through 3 take no arguments from the message and trigger a single static
        // call.
        case 1: // bd, closeFloatView
            Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "closeFloatView");
            break;

        // No callback is involved, so Unity gets no notice when this call finishes.
        case 2: // bd, destroyMemory
            Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "destroyMemory");
            break;

        // Same method name as key 1, but sent to the HSP360 class instead of HSPBaidu.
        case 3: // 360, closeFloatView
            Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "closeFloatView");
            break;

        // 4. 360, onQuit
        case 4: {
            // Quit flow: the callback is passed straight to showQuitPopup rather than stored
            // through a setter, so each call to key 4 builds a new handler.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.toast360.HSP360",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            // Only onQuit produces a reply; calls to any other method name are
                            // ignored.
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                // Quit replies use the tag "onCompleted" and a null result, unlike
                                // the "OnEventCall" tag used for account changes, so the Unity
                                // side listens under a different name here.
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            // The popup is shown and this method returns at once; the onCompleted event is sent
            // whenever onQuit is later invoked.
            Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "showQuitPopup", cb);
        }
        break;

        // 5. uc, onQuit
        case 5: {
            // Same quit pattern as key 4, directed at the HSPUc class.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            // Keys 4, 5, 9, 17, 27, 28, 42, 48, 53, 55 and 58 all follow this showQuitPopup
            // pattern with a null-result onCompleted reply.
            Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "showQuitPopup", cb);
        }
        break;

        // 6. bilibili, notifyZone
        case 6: {
            // Two strings are read in order, zone id then zone name, and passed in that same
            // order.
            String zoneId = unityMessage.getStringValue();
            String zoneName = unityMessage.getStringValue();
            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "notifyZone", zoneId, zoneName);
        }
        break;

        // 7. Flyme, destroyMemory
        case 7: {
            // The braces add only a block scope; the effect matches the unbraced cases such as key
            // 2.
            Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "destroyMemory");
        }
        break;

        // 8. Flyme, activateFloatView
        case 8: {
            // A single boolean is read from the message and forwarded as the only argument.
            boolean b = unityMessage.getBoolValue();
            Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "activateFloatView", b);
        }
        break;

        // 9. 37, onQuit
        case 9: {
            // The class name begins with an underscore because a Java package segment cannot start
            // with a digit.
            Object cb = Reflection.proxyHandler("com.obdano.hsp._37.HSP37",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp._37.HSP37", "showQuitPopup", cb);
        }
        break;

        // 10, 37, onChangeAccount
        case 10: {
            // Same change-account reply scheme as key 0: success gives ETC 0 and failure gives ETC
            // 1, with the caller's handle.
            Object cb = Reflection.proxyHandler("com.obdano.hsp._37.HSP37",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            // Keys 0, 10, 19, 25, 35, 37, 40, 45, 49, 51 and 54 register this kind of handler
            // through setChangeAccountCB.
            Reflection.callStaticMethod("com.obdano.hsp._37.HSP37", "setChangeAccountCB", cb);
        }
        break;

        // 11. bilibili, onAccountInvalidate
        case 11: {
            // Unlike the change-account handlers, this one reports a single event with no success
            // or failure code.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.bilibili.HSPBiliBili",
                    "AccountInvalidateCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onAccountInvalidate")) {
                                // Sent under "OnEventCall" with a null result, so Unity tells this
                                // apart from account-change events only by handle and content.
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            // Registered through a setter, so like the change-account cases it can fire any number
            // of times after this call returns.
            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "setAccountInvalidateCB", cb);
        }
        break;

        // 12. oc, sendRoleInfo
        case 12: {
            // Seven strings are read in order, followed by one int. A sender that writes the int
            // earlier would shift every later value.
            String playerId = unityMessage.getStringValue();
            String playerName = unityMessage.getStringValue();
            String playerLevel = unityMessage.getStringValue();
            String serverId = unityMessage.getStringValue();
            String serverName = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            // The only non-string value here, read last.
            int diamond = unityMessage.getIntValue();

            // Arguments are passed in the same order they were read, eight in all.
            Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel",
                    "sendRoleInfo",
                    playerId, playerName, playerLevel, serverId, serverName, roleId, roleName, diamond);
        }
        break;

        // 13. oc, onQuit
        case 13: {
            // This quit handler reads an argument from the callback instead of sending a null
            // result.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.otakuchannel.HSPOtakuChannel",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                // objects[0] is turned into text and parsed. Boolean.valueOf gives
                                // true only for "true" in any letter case, so a Boolean TRUE
                                // yields true, while "yes" or "1" yields false.
                                boolean boolResult = Boolean.valueOf(objects[0].toString());
                                UnityMessage unityMessage = new UnityMessage("OnEventCall");
                                // true maps to ETC 0 and false to ETC 1, and the reply is tagged
                                // "OnEventCall" rather than the "onCompleted" tag used by most
                                // quit handlers.
                                com.ixrorio.hsp.HSPResult result = boolResult ?
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 0) :
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 1);
                                unityMessage.sendMessage(handle, result);
                            }
                            return null;
                        }
                    }
            );
            // The popup receives the callback directly, as in the other quit cases, but the reply
            // format differs as noted above.
            Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "showQuitPopup", cb);
        }
        break;

        // 14. oc, onLogoutGame
        case 14: {
            // The callback type here is LogoutGameCB, but it is registered below through
            // setFloatViewLogoutCB.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.otakuchannel.HSPOtakuChannel",
                    "LogoutGameCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onLogoutGame")) {
                                UnityMessage unityMessage = new UnityMessage("OnEventCall");
                                // A logout is reported as an "OnEventCall" with a null result and
                                // the caller's handle.
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            // The setter and callback-type names differ, so changing one of them needs a matching
            // change in the SDK class.
            Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "setFloatViewLogoutCB", cb);
        }
        break;

        // 17 Anzhi, onQuit
        case 17: {
            // Same quit pattern and "onCompleted" reply as the other null-result quit cases,
            // directed at HSPAnzhi.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.anzhi.HSPAnzhi",
                "QuitCB",
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage unityMessage = new UnityMessage("onCompleted");
                            unityMessage.sendMessage(handle, null);
                        }
                        return null;
                    }
                }
            );
            Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "showQuitPopup", cb);
        }
        break;

        // 18. Anzhi, activateFloatView
        case 18: {
            // Same one-boolean layout as keys 8, 21 and 23.
            boolean b = unityMessage.getBoolValue();
            Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "activateFloatView", b);
        }
        break;

        // 19. Anzhi, onChangeAccount
        case 19: {
            // Change-account handler for HSPAnzhi with the shared ETC 0 and ETC 1 scheme.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.anzhi.HSPAnzhi",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "setChangeAccountCB", cb);
        }
        break;

        // 20. Anzhi, sendRoleInfo
        case 20: {
            // Five strings in this order; roleBalance is read as a string here, unlike the int
            // fields in some other role-info cases.
            String playerId = unityMessage.getStringValue();
            String playerLevel = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            String roleBalance = unityMessage.getStringValue();

            // Forwarded in read order as five string arguments.
            Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi",
                    "sendRoleInfo",
                    playerId, playerLevel, roleId, roleName, roleBalance);
        }
        break;

        // 21. oppo, activateFloatView
        case 21: {
            // The message must carry exactly one boolean at its front for this key.
            boolean b = unityMessage.getBoolValue();
            Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo", "activateFloatView", b);
        }
        break;

        // 22. oppo, sendRoleInfo
        case 22: {
            // Three strings in order: player id, role id, role name.
            String playerId = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo",
                    "sendRoleInfo",
                    playerId, roleId, roleName);
        }
        break;

        // 23. Huawei, activateFloatView
        case 23: {
            // Same one-boolean layout as key 23's siblings, forwarded to HSPHuawei.
            boolean b = unityMessage.getBoolValue();
            Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "activateFloatView", b);
        }
        break;

        // 24. Huawei, releaseMemory
        case 24: {
            // Takes no arguments. The method name here is releaseMemory, not the destroyMemory
            // used by keys 2 and 7.
            Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "releaseMemory");
        }
        break;

        // 25. Huawei, onChangeAccount
        case 25: {
            // Change-account handler for HSPHuawei with the shared success and failure codes.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.huawei.HSPHuawei",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "setChangeAccountCB", cb);
        }
        break;

        // 26. Huawei, sendRoleInfo
        case 26: {
            // Four strings in order, ending with sysRoleId.
            String playerId = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            String sysRoleId = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei",
                    "sendRoleInfo",
                    playerId, roleId, roleName, sysRoleId);
        }
        break;

        // 27. bd, onQuit
        case 27: {
            // Key 27 adds a quit popup for HSPBaidu, whose change-account handler is registered by
            // key 0.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "showQuitPopup", cb);
        }
        break;

        // 28. oppo, onQuit
        case 28: {
            // Quit popup for HSPOppo with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.oppo.HSPOppo",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo", "showQuitPopup", cb);
        }
        break;

        // 29. bilibili, sendRoleInfo
        case 29: {
            // Role name is read before role id, the reverse of most other cases, and both are
            // passed in that order.
            String roleName = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili",
                    "sendRoleInfo",
                    roleName, roleId);
        }
        break;

        // 32. 360, sendRoleInfo
        case 32: {
            // Nineteen strings are read in sequence before one int, giving twenty arguments in
            // all.
            String gameArea = unityMessage.getStringValue();
            String gameLevel = unityMessage.getStringValue();
            String balance = unityMessage.getStringValue();
            String serverId = unityMessage.getStringValue();
            String gender = unityMessage.getStringValue();
            String isLeader = unityMessage.getStringValue();
            String dataLevel = unityMessage.getStringValue();
            String dataID = unityMessage.getStringValue();
            String dataGroupID = unityMessage.getStringValue();
            String dataValue = unityMessage.getStringValue();
            String dataGroup1 = unityMessage.getStringValue();
            String dataGroup2 = unityMessage.getStringValue();
            String dataGroup3 = unityMessage.getStringValue();
            String dataGroup4 = unityMessage.getStringValue();
            String vipString = unityMessage.getStringValue();
            String gameUnionId = unityMessage.getStringValue();
            String guildName = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            // The trailing int must follow all nineteen strings in the message.
            int professionLevel = unityMessage.getIntValue();

            // Arguments keep the exact read order, and the static method is located by name and
            // these arguments.
            Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360",
                    "sendRoleInfo",
                    gameArea, gameLevel, balance, serverId, gender, isLeader, dataLevel, dataID,
                    dataGroupID, dataValue, dataGroup1, dataGroup2, dataGroup3, dataGroup4, vipString,
                    gameUnionId, guildName, roleId, roleName, professionLevel);
        }
        break;

        // 33. uc, sendRoleInfo
        case 33: {
            // Six strings in order; cases 33 and 43 read the same six fields in the same order.
            String gameArea = unityMessage.getStringValue();
            String gameName = unityMessage.getStringValue();
            String gameLevel = unityMessage.getStringValue();
            String serverId = unityMessage.getStringValue();
            String serverName = unityMessage.getStringValue();
            String winksGender = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc",
                    "sendRoleInfo",
                    gameArea, gameName, gameLevel, serverId, serverName, winksGender);
        }
        break;

        // 34. 360, switchAccount
        case 34: {
            // Starts an account switch only; the result comes back through the handler registered
            // by key 35.
            Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "switchAccount");
        }
        break;

        // 35. 360, onChangeAccount
        case 35: {
            // Change-account handler for HSP360, which pairs with the switchAccount call of key
            // 34.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.toast360.HSP360",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "setChangeAccountCB", cb);
        }
        break;

        // 36. uc, switchAccount
        case 36: {
            // Account switch for HSPUc; its outcome reaches Unity only if key 37 has registered a
            // handler.
            Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "switchAccount");
        }
        break;

        // 37. uc, onChangeAccount
        case 37: {
            // Change-account handler for HSPUc with the shared ETC 0 and ETC 1 scheme.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "setChangeAccountCB", cb);
        }
        break;

        // 38. xindong, sendRoleInfo
        case 38: {
            // Four strings followed by an int vip level, in that order.
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            String roleLevel = unityMessage.getStringValue();
            String balance = unityMessage.getStringValue();
            // vipLevel is read as an int here, while key 46 reads a field of the same name as a
            // string.
            int vipLevel = unityMessage.getIntValue();

            Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong",
                    "sendRoleInfo",
                    roleId, roleName, roleLevel, balance, vipLevel);
        }
        break;

        // 39. xindong, onQuit
        case 39: {
            // Quit handler that parses the first callback argument into a boolean instead of
            // replying with null.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.xindong.HSPXindong",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                // Same parse as key 13: only a case-insensitive "true" gives ETC
                                // 0, and anything else gives ETC 1.
                                boolean boolResult = Boolean.valueOf(objects[0].toString());
                                UnityMessage unityMessage = new UnityMessage("OnEventCall");
                                com.ixrorio.hsp.HSPResult result = boolResult ?
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 0) :
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 1);
                                unityMessage.sendMessage(handle, result);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "showQuitPopup", cb);
        }
        break;

        // 40. xindong, onChangeAccount
        case 40: {
            // Change-account handler for HSPXindong; key 41 starts the switch whose outcome this
            // reports.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.xindong.HSPXindong",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "setChangeAccountCB", cb);
        }
        break;

        // 41. xindong, switchAccount
        case 41: {
            // Takes no arguments; the result arrives only through the handler registered by key
            // 40.
            Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "switchAccount");
        }
        break;

        // 42. wandou, onQuit
        case 42: {
            // Quit popup for HSPWandou with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "showQuitPopup", cb);
        }
        break;

        // 43. wandou, sendRoleInfo
        case 43: {
            // Same six-string layout as key 33, forwarded to HSPWandou.
            String gameArea = unityMessage.getStringValue();
            String gameName = unityMessage.getStringValue();
            String gameLevel = unityMessage.getStringValue();
            String serverId = unityMessage.getStringValue();
            String serverName = unityMessage.getStringValue();
            String winksGender = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou",
                    "sendRoleInfo",
                    gameArea, gameName, gameLevel, serverId, serverName, winksGender);
        }
        break;

        // 44. wandou, switchAccount
        case 44: {
            Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "switchAccount");
        }
        break;

        // 45. wandou, onChangeAccount
        case 45: {
            // Change-account handler for HSPWandou; key 44 starts the switch.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "setChangeAccountCB", cb);
        }
        break;

        // 46. 37, sendRoleInfo
        case 46: {
            // Ten strings are read before one trailing int, eleven arguments in all.
            String serverId = unityMessage.getStringValue();
            String serverName = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            String roleLevel = unityMessage.getStringValue();
            String balance = unityMessage.getStringValue();
            String partyName = unityMessage.getStringValue();
            // Read as a string in this case, unlike the int vip level of key 38.
            String vipLevel = unityMessage.getStringValue();
            String ext = unityMessage.getStringValue();
            String type = unityMessage.getStringValue();
            // The final int is read last and passed last.
            int promotion = unityMessage.getIntValue();

            Reflection.callStaticMethod("com.obdano.hsp._37.HSP37",
                    "sendRoleInfo",
                    serverId, serverName, roleId, roleName, roleLevel, balance,
                    partyName, vipLevel, ext, type, promotion);
        }
        break;

        // 47. 37, switchAccount
        case 47: {
            // Account switch for HSP37; its outcome is reported by the handler registered with key
            // 10.
            Reflection.callStaticMethod("com.obdano.hsp._37.HSP37", "switchAccount");
        }
        break;

        // 48. Flyme, onQuit
        case 48: {
            // Quit popup for HSPFlyme with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.flyme.HSPFlyme",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "showQuitPopup", cb);
        }
        break;

        // 49. Flyme, onChangeAccount
        case 49: {
            // Change-account handler for HSPFlyme; key 50 starts the switch.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.flyme.HSPFlyme",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "setChangeAccountCB", cb);
        }
        break;

        // 50. Flyme, switchAccount
        case 50: {
            // Takes no arguments and gives no direct reply.
            Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "switchAccount");
        }
        break;

        // 51. vivo, onChangeAccount
        case 51: {
            // Change-account handler for HSPVivo with the shared success and failure codes.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.vivo.HSPVivo",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo", "setChangeAccountCB", cb);
        }
        break;

        // 52. vivo, sendRoleInfo
        case 52: {
            // Four strings in order, beginning with the party name.
            String partyName = unityMessage.getStringValue();
            String roleId = unityMessage.getStringValue();
            String roleName = unityMessage.getStringValue();
            String balance = unityMessage.getStringValue();

            Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo",
                    "sendRoleInfo",
                    partyName, roleId, roleName, balance);
        }
        break;

        // 53. vivo, onQuit
        case 53: {
            // Quit popup for HSPVivo with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.vivo.HSPVivo",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.vivo.HSPVivo", "showQuitPopup", cb);
        }
        break;

        // 54. acfun, onChangeAccount
        case 54: {
            // Change-account handler for HSPAcFun; key 56 starts the switch.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.acfun.HSPAcFun",
                    "ChangeAccountCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            UnityMessage unityMessage = new UnityMessage("OnEventCall");
                            if (method.getName().equals("onChangeAccountSuccess")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 0));
                            } else if (method.getName().equals("onChangeAccountFailed")) {
                                unityMessage.sendMessage(handle, com.ixrorio.hsp.HSPResult.getResult("ETC", 1));
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun", "setChangeAccountCB", cb);
        }
        break;

        // 55. acfun, onQuit
        case 55: {
            // Quit popup for HSPAcFun with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.acfun.HSPAcFun",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun", "showQuitPopup", cb);
        }
        break;

        // 56. acfun, switchAccount
        case 56: {
            // Takes no arguments; the outcome comes through the handler from key 54.
            Reflection.callStaticMethod("com.obdano.hsp.acfun.HSPAcFun", "switchAccount");
        }
        break;

        // 57. xindong, realNameAuth
        case 57: {
            // The callback is passed to realNameAuth directly, so this call both starts the check
            // and supplies the handler for its result.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.xindong.HSPXindong",
                    "RealNameCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onRealName")) {
                                // The first argument is turned into text and parsed: "TRUE" or
                                // "true" gives ETC 0, and any other text, such as "false" or "0",
                                // gives ETC 1.
                                boolean boolResult = Boolean.valueOf(objects[0].toString());
                                UnityMessage unityMessage = new UnityMessage("OnEventCall");
                                com.ixrorio.hsp.HSPResult result = boolResult ?
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 0) :
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 1);
                                unityMessage.sendMessage(handle, result);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.xindong.HSPXindong", "realNameAuth", cb);
        }
        break;

        // 58. bilibili, onQuit
        case 58: {
            // Quit popup for HSPBiliBili with the null-result onCompleted reply.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.bilibili.HSPBiliBili",
                    "QuitCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            if (method.getName().equals("onQuit")) {
                                UnityMessage unityMessage = new UnityMessage("onCompleted");
                                unityMessage.sendMessage(handle, null);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "showQuitPopup", cb);
        }
        break;

        // 59. bilibili, switchAccount
        case 59: {
            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "switchAccount");
        }
        break;

        // 60. bilibili, realNameAuth
        case 60: {
            // Same real-name flow as key 57, except that the expected method name differs.
            Object cb = Reflection.proxyHandler("com.obdano.hsp.bilibili.HSPBiliBili",
                    "RealNameCB",
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                            // HSPBiliBili reports through onRealNameAuthResult, not the onRealName
                            // used by key 57, so the name check must match this class.
                            if (method.getName().equals("onRealNameAuthResult")) {
                                // Parsed the same way as key 57, and only a case-insensitive
                                // "true" counts as success.
                                boolean boolResult = Boolean.valueOf(objects[0].toString());
                                UnityMessage unityMessage = new UnityMessage("OnEventCall");
                                com.ixrorio.hsp.HSPResult result = boolResult ?
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 0) :
                                        com.ixrorio.hsp.HSPResult.getResult("ETC", 1);
                                unityMessage.sendMessage(handle, result);
                            }
                            return null;
                        }
                    }
            );
            Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "realNameAuth", cb);
        }
        break;

        // Any key without a case lands here. It only logs a warning, so Unity receives no reply
        // and any handler it waits on never fires.
        default:
            Log.w("hspSupportPlatformCall", String.format("funcKey %d is not supported.", funcKey));
        }
    }

}
