/*
 * Bridges a Unity script layer to the HSPAmigo social-relation API. hspAmigoCall decodes a packed
 * parameter string into a UnityMessage, selects one of 26 operations by an integer key, and issues
 * the matching HSPAmigo request with an anonymous callback. Each callback builds a new
 * UnityMessage tagged with an event name, appends the result fields in a fixed order, and sends it
 * with the caller's handle and the HSPResult. The private helpers translate between HSPAmigo enum
 * values and the plain integers used on the Unity side, in both directions. No state is kept
 * between calls; the captured callback handle is the only link from a request to its reply.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPAmigo;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationInfo;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationResult;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

/**
 * Routes Unity calls to HSPAmigo by function key and sends each result back to the Unity callback handle.
 */
public class HspAmigo {

    /**
     * keyValue selects the operation, and values outside 0 to 25 match no case, so nothing is
     * requested and no reply is ever sent for them. callBackHandle is declared final so every
     * anonymous callback below can capture it, and it is passed unchanged to each reply. Each case
     * reads its own arguments from msg in a fixed order, and successive getLongValue calls return
     * different values, so the fields packed into paramMsg must follow the order the chosen case
     * reads them.
     */
    public static void hspAmigoCall(int keyValue, final int callBackHandle, String paramMsg) {

        UnityMessage msg = new UnityMessage();
        // This message is only read from; every reply builds its own UnityMessage, whose local
        // variable shadows this one inside the callback.
        msg.setMessage(paramMsg);

        switch (keyValue) {
            case 0: {
                // The member numbers to act on, handed to proposeMate as read.
                List<Long> memberNoList = msg.getLongList();
                // Nothing is sent to Unity in this method; the reply is built only when HSPAmigo
                // invokes onReceive.
                HSPAmigo.proposeMate(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        // The event name lets the Unity side tell this reply apart from the
                        // others; each case uses a different name.
                        UnityMessage msg = new UnityMessage("onMatesPropose");

                        // Reply layout: an int count, then for each result the member number, the
                        // opponent member number and the mapped result code. For two results the
                        // payload is int 2, long, long, int, long, long, int. A null list sends
                        // only a count of 0, the same shape as an empty list.
                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                // getAmigoRelationResultValue maps the result to 0 to 6, or -1 for
                                // a type it does not list.
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        // The HSPResult travels with the payload, so a receiver can tell a failed
                        // call from a successful one that returned no entries.
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            // The break after the block ends the case; without it control would fall into case 1
            // and issue a second, unrelated request.
            break;

            case 1: {
                List<Long> memberNoList = msg.getLongList();
                // Accept uses the same count-then-triples reply layout as the propose case; the
                // callback parameter keeps the name proposeResultList even though it carries
                // accept results.
                HSPAmigo.acceptMate(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesAccept");

                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 2: {
                List<Long> memberNoList = msg.getLongList();
                // Reject follows the same read-list, call, count-then-triples pattern as case 0.
                HSPAmigo.rejectMate(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesReject");

                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 3: {
                List<Long> memberNoList = msg.getLongList();
                // Dismiss follows the same pattern; only the HSPAmigo call and the event name
                // differ.
                HSPAmigo.dismissMate(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesDismiss");

                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 4: {
                List<Long> memberNoList = msg.getLongList();
                // Deleting a proposal also replies with the count-then-triples layout.
                HSPAmigo.deleteMateProposal(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesProposalDelete");

                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 5: {
                List<Long> memberNoList = msg.getLongList();
                // Blocking replies with the same layout, one triple per member in the returned
                // list.
                HSPAmigo.blockMate(memberNoList, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposeResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesBlock");

                        if (proposeResultList != null) {
                            msg.addIntValue(proposeResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposeResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 6: {
                // getAmigoProposedType turns this int into the query direction: 0 is from me, 1 is
                // to me, and any other value falls back to from me.
                int keyInt = msg.getIntValue();
                HSPAmigo.queryProposedMatesCount(getAmigoProposedType(keyInt), new HSPAmigo.HSPQueryCountCB() {
                    @Override
                    public void onReceive(long count, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onProposedMatesCountLoad");
                        // On failure the count is replaced by 0, so the reply always carries
                        // exactly one long; the HSPResult sent alongside tells a real zero from an
                        // error.
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(count);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 7: {
                // Arguments are read as the type int, then two longs, matching the order they are
                // passed to queryProposedMates.
                int keyInt = msg.getIntValue();
                Long keyLong1 = msg.getLongValue();
                Long keyLong2 = msg.getLongValue();
                HSPAmigo.queryProposedMates(getAmigoProposedType(keyInt), keyLong1, keyLong2, new HSPAmigo.HSPQueryMateCB() {
                    @Override
                    public void onReceive(List<Long> opponentNoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onProposedMatesLoad");
                        // Reply is an int count followed by one long per opponent member number; a
                        // null list sends only a count of 0. For opponents 7 and 9 the payload is
                        // int 2, long 7, long 9.
                        if (opponentNoList != null) {
                            msg.addIntValue(opponentNoList.size());
                            for (Long value : opponentNoList) {
                                msg.addLongValue(value);
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 8: {
                // Takes no arguments, so nothing is read from the incoming message for this case.
                HSPAmigo.queryAmigoMatesCount(new HSPAmigo.HSPQueryCountCB() {
                    @Override
                    public void onReceive(long count, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoMatesCountLoad");
                        // Same count convention as case 6: the count on success, 0 on failure.
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(count);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 9: {
                Long keyLong1 = msg.getLongValue();
                Long keyLong2 = msg.getLongValue();
                // longValue() unboxes both Longs, so a null from getLongValue would throw
                // NullPointerException here before any request is made.
                HSPAmigo.queryAmigoMates(keyLong1.longValue(), keyLong2.longValue(), new HSPAmigo.HSPQueryMateCB() {
                    @Override
                    public void onReceive(List<Long> opponentNoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoMatesLoad");
                        // The list is handed whole to addLongList instead of the explicit
                        // count-and-loop used in case 7, so its framing and its null handling are
                        // whatever UnityMessage.addLongList does.
                        msg.addLongList(opponentNoList);
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 10: {
                // Takes no arguments; the reply follows the one-long count convention, with 0 on
                // failure.
                HSPAmigo.queryAmigoBlockingMembersCount(new HSPAmigo.HSPQueryCountCB() {
                    @Override
                    public void onReceive(long count, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoBlockingMembersCountLoad");
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(count);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 11: {
                Long keyLong1 = msg.getLongValue();
                Long keyLong2 = msg.getLongValue();
                // Reads two longs, unboxes them like case 9, and answers through addLongList in
                // the same way.
                HSPAmigo.queryAmigoBlockingMembers(keyLong1.longValue(), keyLong2.longValue(), new HSPAmigo.HSPQueryMateCB() {
                    @Override
                    public void onReceive(List<Long> opponentNoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoBlockingMembersLoad");
                        msg.addLongList(opponentNoList);
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 12: {
                List<Long> keyLongArray = msg.getLongList();
                // The member numbers whose relations are looked up, passed to queryRelations as
                // read.
                HSPAmigo.queryRelations(keyLongArray, new HSPAmigo.HSPAmigoRelationInfoCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationInfo> relationInfoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoRelationsLoad");

                        // Reply: an int count, then seven fields per relation in this order: group
                        // id string, member number, opponent member number, mapped relation code
                        // int, social point long, extra data string, registration date string.
                        // Reordering or adding a field here changes what the receiver reads at
                        // every later position.
                        if (relationInfoList != null) {
                            msg.addIntValue(relationInfoList.size());

                            for (HSPAmigoRelationInfo relationInfo : relationInfoList) {
                                msg.addStringValue(relationInfo.getGroupId());
                                msg.addLongValue(relationInfo.getMemberNo());
                                msg.addLongValue(relationInfo.getOpponentMemberNo());
                                // getAmigoRelationCodeValue maps the code to 0 to 4, or -1 for a
                                // code it does not list.
                                msg.addIntValue(getAmigoRelationCodeValue(relationInfo.getRelationCode()));
                                msg.addLongValue(relationInfo.getSocialPoint());
                                msg.addStringValue(relationInfo.getExtraData());
                                msg.addStringValue(relationInfo.getRegDate());
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 13: {
                // keyInt picks add or update; the two longs are passed to requestSetSocialPoint in
                // the order they are read.
                int keyInt = msg.getIntValue();
                Long keyLong1 = msg.getLongValue();
                Long keyLong2 = msg.getLongValue();
                // Initialised to ADD so any keyInt other than 0 or 1 still yields a usable type,
                // the same one keyInt 0 selects.
                HSPAmigo.HSPAmigoSocialPointType hspType = HSPAmigo.HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_ADD;
                switch (keyInt) {
                    case 0:
                        hspType = HSPAmigo.HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_ADD;
                        break;
                    case 1:
                        hspType = HSPAmigo.HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_UPDATE;
                        break;
                    default:
                        break;
                }
                // The reply for this request carries no payload, only the HSPResult.
                HSPAmigo.requestSetSocialPoint(hspType, keyLong1, keyLong2, new HSPAmigo.HSPSetSocialMateCB() {
                    @Override
                    public void onResult(HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onSocialPointSet");
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 14: {
                Long keyLong = msg.getLongValue();
                // Unboxing with longValue() means the member number must be present in the
                // message, as in case 9.
                HSPAmigo.querySocialPoint(keyLong.longValue(), new HSPAmigo.HSPQuerySocialPointCB() {
                    @Override
                    public void onReceive(long value, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onSocialPointLoad");
                        // 0 replaces the value on failure, keeping exactly one long in every
                        // reply.
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(value);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 15: {
                Long keyLong = msg.getLongValue();
                String str = msg.getStringValue();
                // Reads a long and then a string, in that order; the reply holds only the
                // HSPResult.
                HSPAmigo.requestSetExtraData(keyLong.longValue(), str, new HSPAmigo.HSPSetSocialMateCB() {
                    @Override
                    public void onResult(HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoExtraDataSet");
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 16: {
                Long keyLong = msg.getLongValue();
                HSPAmigo.queryExtraData(keyLong.longValue(), new HSPAmigo.HSPQueryExtraDataCB() {
                    @Override
                    public void onReceive(String extraData, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoExtraDataLoad");
                        // On failure a constant string replaces extraData, so the reply always
                        // holds exactly one string field.
                        if (hspResult.isSuccess()) {
                            msg.addStringValue(extraData);
                        } else {
                            msg.addStringValue("");
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 17: {
                List<Long> keyLongArray = msg.getLongList();
                // queryRelationsAll uses the same seven-fields-per-entry reply as case 12 under
                // its own event name; the two layouts must stay in step for the receiver to decode
                // both the same way.
                HSPAmigo.queryRelationsAll(keyLongArray, new HSPAmigo.HSPAmigoRelationInfoCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationInfo> relationInfoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoRelationsAllLoad");
                        if (relationInfoList != null) {
                            msg.addIntValue(relationInfoList.size());
                            for (HSPAmigoRelationInfo relationInfo : relationInfoList) {
                                msg.addStringValue(relationInfo.getGroupId());
                                msg.addLongValue(relationInfo.getMemberNo());
                                msg.addLongValue(relationInfo.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationCodeValue(relationInfo.getRelationCode()));
                                msg.addLongValue(relationInfo.getSocialPoint());
                                msg.addStringValue(relationInfo.getExtraData());
                                msg.addStringValue(relationInfo.getRegDate());
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 18: {
                List<Long> keyLongArray = msg.getLongList();
                // Follower actions reuse HSPActionMateCB, so their replies have the same
                // count-then-triples layout as the mate actions in cases 0 to 5.
                HSPAmigo.requestSetFollowers(keyLongArray, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> followResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoFollowersSet");
                        if (followResultList != null) {
                            msg.addIntValue(followResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : followResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 19: {
                List<Long> keyLongArray = msg.getLongList();
                // Dismissing followers replies with the same layout as setting them.
                HSPAmigo.dismissFollowers(keyLongArray, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> followResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoFollowersDismiss");
                        if (followResultList != null) {
                            msg.addIntValue(followResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : followResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 20: {
                // getAmigoFollowingType maps 0 to follower, 1 to followee, 2 to mutual follow, and
                // any other value to follower.
                int keyInt = msg.getIntValue();
                HSPAmigo.queryFollowingCount(getAmigoFollowingType(keyInt), new HSPAmigo.HSPQueryCountCB() {
                    @Override
                    public void onReceive(long count, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoFollowingCountLoad");
                        // Same count convention as the other count queries: the count on success,
                        // 0 on failure.
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(count);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 21: {
                int keyInt = msg.getIntValue();
                Long keyLong1 = msg.getLongValue();
                Long keyLong2 = msg.getLongValue();
                // Reads the type and then two longs, and answers through addLongList like case 9.
                HSPAmigo.queryFollowingList(getAmigoFollowingType(keyInt), keyLong1, keyLong2, new HSPAmigo.HSPQueryMateCB() {
                    @Override
                    public void onReceive(List<Long> opponentNoList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAmigoFollowingListLoad");
                        msg.addLongList(opponentNoList);
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 22: {
                // Uses its own callback type but the same convention: limitCount on success, 0 on
                // failure.
                HSPAmigo.queryMatesLimitCount(new HSPAmigo.HSPQueryMateLimitCountCB() {
                    @Override
                    public void onReceive(long limitCount, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onMatesLimitCountLoad");
                        if (hspResult.isSuccess()) {
                            msg.addLongValue(limitCount);
                        } else {
                            msg.addLongValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 23: {
                List<Long> keyLongArray = msg.getLongList();
                // Blocking proposals replies with the count-then-triples layout of case 0.
                HSPAmigo.blockProposalMates(keyLongArray, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> proposalResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onProposalMatesBlock");
                        if (proposalResultList != null) {
                            msg.addIntValue(proposalResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : proposalResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 24: {
                List<Long> keyLongArray = msg.getLongList();
                // Cancelling blocks replies with the same layout, one triple per returned result.
                HSPAmigo.cancelBlockMate(keyLongArray, new HSPAmigo.HSPActionMateCB() {
                    @Override
                    public void onReceive(List<HSPAmigoRelationResult> blockResultList, HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onBlockMatesCancel");

                        if (blockResultList != null) {
                            msg.addIntValue(blockResultList.size());
                            for (HSPAmigoRelationResult amigoRelationResult : blockResultList) {
                                msg.addLongValue(amigoRelationResult.getMemberNo());
                                msg.addLongValue(amigoRelationResult.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationResultValue(amigoRelationResult.getResult()));
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

            case 25: {
                List<Long> keyLongArray = msg.getLongList();
                // Takes a list of member numbers but replies with no payload, because
                // HSPSetSocialMateCB reports only an HSPResult.
                HSPAmigo.requestAutoAddMate(keyLongArray, new HSPAmigo.HSPSetSocialMateCB() {
                    @Override
                    public void onResult(HSPResult hspResult) {
                        UnityMessage msg = new UnityMessage("onAutoAddMates");
                        msg.sendMessage(callBackHandle, hspResult);
                    }
                });
            }
            break;

        }
    }

    /**
     * Turns a relation result type into the integer sent to Unity, numbered from 0 for success up
     * to 6 for no mate, so the Unity side must use the same numbering. result.equals is called on
     * the argument, so a null result throws NullPointerException instead of returning -1.
     */
    private static int getAmigoRelationResultValue(HSPAmigo.HSPAmigoRelationResultType result) {
        // -1 is returned for any type not matched below, so a result type not listed here reaches
        // Unity as -1 rather than as another code.
        int resValue = -1;

        if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SUCCESS)) {
            resValue = 0;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR)) {
            resValue = 1;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_ACCEPTED)) {
            resValue = 2;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_REQUESTED)) {
            resValue = 3;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_BLOCKED)) {
            resValue = 4;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_MATE)) {
            resValue = 5;
        } else if (result.equals(HSPAmigo.HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_NO_MATE)) {
            resValue = 6;
        }

        return resValue;
    }

    /**
     * Turns a relation code into the integer sent to Unity: mate 0, proposed 1, proposal block 2,
     * block 3, none 4, and -1 for any other code. As with the result helper, equals is called on
     * the argument, so a null code throws NullPointerException.
     */
    private static int getAmigoRelationCodeValue(HSPAmigo.HSPAmigoRelationCode relationCode) {
        int resValue = -1;
        if (relationCode.equals(HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE)) {
            resValue = 0;
        } else if (relationCode.equals(HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSED)) {
            resValue = 1;
        } else if (relationCode.equals(HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK)) {
            resValue = 2;
        } else if (relationCode.equals(HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_BLOCK)) {
            resValue = 3;
        } else if (relationCode.equals(HSPAmigo.HSPAmigoRelationCode.HSP_AMIGO_RELATION_NONE)) {
            resValue = 4;
        }
        return resValue;
    }

    /**
     * Maps the int read from Unity to the proposal direction used by the proposed-mates queries in
     * cases 6 and 7. For example 1 gives TO_ME, while 5 or -1 match no case and keep the FROM_ME
     * initial value.
     */
    private static HSPAmigo.HSPAmigoProposedType getAmigoProposedType(int proposedType) {
        HSPAmigo.HSPAmigoProposedType hspType = HSPAmigo.HSPAmigoProposedType.HSP_AMIGO_PROPOSED_FROM_ME;
        switch (proposedType) {
            case 0:
                hspType = HSPAmigo.HSPAmigoProposedType.HSP_AMIGO_PROPOSED_FROM_ME;
                break;

            case 1:
                hspType = HSPAmigo.HSPAmigoProposedType.HSP_AMIGO_PROPOSED_TO_ME;
                break;
            default:
                break;
        }
        return hspType;
    }

    /**
     * Maps the int read from Unity to the following type used in cases 20 and 21. For example 2
     * gives MUTUAL_FOLLOW, while 3 or -1 match no case and keep the FOLLOWER initial value, the
     * same result as 0.
     */
    private static HSPAmigo.HSPAmigoFollowingType getAmigoFollowingType(int followingType) {
        HSPAmigo.HSPAmigoFollowingType hspType = HSPAmigo.HSPAmigoFollowingType.HSP_AMIGO_FOLLOWER;
        switch (followingType) {
            case 0:
                hspType = HSPAmigo.HSPAmigoFollowingType.HSP_AMIGO_FOLLOWER;
                break;

            case 1:
                hspType = HSPAmigo.HSPAmigoFollowingType.HSP_AMIGO_FOLLOWEE;
                break;

            case 2:
                hspType = HSPAmigo.HSPAmigoFollowingType.HSP_AMIGO_MUTUAL_FOLLOW;
                break;
            default:
                break;
        }
        return hspType;
    }
}
