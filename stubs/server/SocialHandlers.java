// The HSP platform's servers are not rebuilt: the profile, friends, ranking and message requests
// that reach the lighthouse stand-in (HspServer) are answered here, from the members, scores and
// messages kept in memory; a message to a member who is online is pushed on its connection.
package server;

import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import XDR.IMessage;
import okhttp3.WebSocket;
import okio.ByteString;

final class SocialHandlers {
    static final int STATUS_NOT_LOGGED_IN = 3;
    static final int STATUS_UNKNOWN_MEMBER = 4;
    /** The rankings of every game: factor 1, "Score", by period (D, W, M, T); total is the default. */
    static final byte[] PERIODS = {'D', 'W', 'M', 'T'};
    static final int SCORE_FACTOR = 1;

    /** Scores by game, factor and period: member number to score. */
    private static final Map<String, Map<Long, Double>> scores = new ConcurrentHashMap<>();
    private static final Map<String, Map<Long, String>> extras = new ConcurrentHashMap<>();
    /** The messages each member received, oldest first. */
    private static final Map<Long, List<MsgInfo>> inboxes = new ConcurrentHashMap<>();
    private static final Map<Long, Long> lastRead = new ConcurrentHashMap<>();
    private static final AtomicLong nextMessageNo = new AtomicLong(1);

    private SocialHandlers() {
    }

    static IMessage handle(HspServer server, HspServer.Lighthouse connection, WebSocket socket, int id, byte[] data)
            throws Exception {
        HspServer.Member me = connection.member;
        if (id == ReqGetMyProfile.nMsgID) {
            ReqGetMyProfile req = XdrHandlers.load(new ReqGetMyProfile(), data);
            AnsGetMyProfile ans = new AnsGetMyProfile();
            ans.header = HspServer.header(req.header, me != null ? 0 : STATUS_NOT_LOGGED_IN);
            ans.profile = profile(server, me, req.header.gameNo);
            ans.phoneNo = "";
            ans.allowedPhoneBook = false;
            ans.ixrorioId = "";
            return ans;
        }
        if (id == ReqGetProfileDetail.nMsgID) {
            ReqGetProfileDetail req = XdrHandlers.load(new ReqGetProfileDetail(), data);
            HspServer.Member member = server.members.get(req.memberNo);
            AnsGetProfileDetail ans = new AnsGetProfileDetail();
            ans.header = HspServer.header(req.header, member != null ? 0 : STATUS_UNKNOWN_MEMBER);
            ans.profile = profile(server, member, req.header.gameNo);
            ans.nicknameChanged = false;
            ans.todayWord = "";
            ans.exposeGender = false;
            ans.gender = "";
            ans.exposeAge = false;
            ans.age = 0;
            ans.adminGameNo = 0;
            ans.phoneNo = "";
            ans.idpInfoList = new Vector();
            ans.punishInfoList = new Vector();
            ans.playedGameNoList = new Vector();
            if (member != null) {
                ans.playedGameNoList.add(req.header.gameNo);
            }
            ans.gameUserData = member != null ? member.gameUserData.getOrDefault(String.valueOf(req.header.gameNo), "") : "";
            return ans;
        }
        if (id == ReqGetBothRelation.nMsgID) {
            ReqGetBothRelation req = XdrHandlers.load(new ReqGetBothRelation(), data);
            AnsGetBothRelation ans = new AnsGetBothRelation();
            ans.header = HspServer.header(req.header, server.members.containsKey(req.targetMemberNo) ? 0 : STATUS_UNKNOWN_MEMBER);
            ans.forwardRelationType = MateHandlers.relationType(req.memberNo, req.targetMemberNo);
            ans.backwardRelationType = MateHandlers.relationType(req.targetMemberNo, req.memberNo);
            return ans;
        }
        if (id == ReqGetProfileOnlineList.nMsgID) {
            ReqGetProfileOnlineList req = XdrHandlers.load(new ReqGetProfileOnlineList(), data);
            AnsGetProfileOnlineList ans = new AnsGetProfileOnlineList();
            ans.header = HspServer.header(req.header, 0);
            ans.memberNoList = new Vector();
            ans.profileMap = new HashMap();
            for (Long memberNo : HspServer.longs(req.memberNoList)) {
                HspServer.Member member = server.members.get(memberNo);
                if (member != null) {
                    ProfileOnline profile = new ProfileOnline();
                    profile.memberNo = member.memberNo;
                    profile.nickname = member.nickname;
                    profile.validCode = "";
                    profile.recentlyPlayedGameNo = req.header.gameNo;
                    profile.exposeOnline = true;
                    profile.lastLoginTime = HspServer.gmtTime();
                    profile.online = server.online.containsKey(member.memberNo);
                    profile.reserved = "";
                    ans.memberNoList.add(memberNo);
                    ans.profileMap.put(memberNo, profile);
                }
            }
            return ans;
        }
        if (id == ReqGetCurrentGameNo.nMsgID) {
            ReqGetCurrentGameNo req = XdrHandlers.load(new ReqGetCurrentGameNo(), data);
            AnsGetCurrentGameNo ans = new AnsGetCurrentGameNo();
            ans.header = HspServer.header(req.header, 0);
            for (Long memberNo : HspServer.longs(req.memberNoList)) {
                if (server.online.containsKey(memberNo)) {
                    ans.memberNoList.add(memberNo);
                    ans.currentGameNoMap.put(memberNo, req.header.gameNo);
                }
            }
            return ans;
        }
        if (id == ReqGetMemberNoListByOauthIdList.nMsgID) {
            ReqGetMemberNoListByOauthIdList req = XdrHandlers.load(new ReqGetMemberNoListByOauthIdList(), data);
            AnsGetMemberNoListByOauthIdList ans = new AnsGetMemberNoListByOauthIdList();
            ans.header = HspServer.header(req.header, 0);
            ans.oauthIdList = new Vector();
            ans.memberNoMap = new HashMap();
            for (Object oauthId : req.oauthIdList) {
                for (HspServer.Member member : server.members.values()) {
                    if (oauthId.equals(member.oAuthUserID) && req.oauthProvider != null
                            && req.oauthProvider.equalsIgnoreCase(member.oAuthProvider)) {
                        ans.oauthIdList.add(oauthId);
                        ans.memberNoMap.put(oauthId, member.memberNo);
                    }
                }
            }
            return ans;
        }
        if (id == ReqGetOAuthIdListByMemberNoList.nMsgID) {
            ReqGetOAuthIdListByMemberNoList req = XdrHandlers.load(new ReqGetOAuthIdListByMemberNoList(), data);
            AnsGetOAuthIdListByMemberNoList ans = new AnsGetOAuthIdListByMemberNoList();
            ans.header = HspServer.header(req.header, 0);
            ans.memberNoList = new Vector();
            ans.oauthIdMap = new HashMap();
            for (Long memberNo : HspServer.longs(req.memberNoList)) {
                HspServer.Member member = server.members.get(memberNo);
                if (member != null && member.oAuthUserID != null && !member.oAuthUserID.isEmpty()) {
                    ans.memberNoList.add(memberNo);
                    ans.oauthIdMap.put(memberNo, member.oAuthUserID);
                }
            }
            return ans;
        }
        if (id == ReqGetRankingInfoList.nMsgID) {
            ReqGetRankingInfoList req = XdrHandlers.load(new ReqGetRankingInfoList(), data);
            AnsGetRankingInfoList ans = new AnsGetRankingInfoList();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.defaultRanking = rankingInfo((byte) 'T');
            ans.rankingInfoList = new Vector();
            for (byte period : PERIODS) {
                ans.rankingInfoList.add(rankingInfo(period));
            }
            return ans;
        }
        if (id == ReqSetRankingScore.nMsgID) {
            ReqSetRankingScore req = XdrHandlers.load(new ReqSetRankingScore(), data);
            AnsSetRankingScore ans = new AnsSetRankingScore();
            if (me == null || req.memberNo != me.memberNo) {
                ans.header = HspServer.header(req.header, STATUS_NOT_LOGGED_IN);
                return ans;
            }
            for (byte period : PERIODS) {
                String key = req.gameNo + ":" + req.rankingFactor + ":" + (char) period;
                Map<Long, Double> board = scores.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
                Double best = board.get(me.memberNo);
                if (best == null || req.rankingScore > best) {
                    board.put(me.memberNo, req.rankingScore);
                    extras.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(me.memberNo,
                            req.rankingExtra == null ? "" : req.rankingExtra);
                }
            }
            ans.header = HspServer.header(req.header, 0);
            return ans;
        }
        if (id == ReqGetRankingListByRankingKey2.nMsgID) {
            ReqGetRankingListByRankingKey2 req = XdrHandlers.load(new ReqGetRankingListByRankingKey2(), data);
            AnsGetRankingListByRankingKey2 ans = new AnsGetRankingListByRankingKey2();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.rankingList = new Vector();
            List<RankingItem> all = ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod, req.past, null);
            for (int i = req.offset; i < all.size() && i < req.offset + req.count; i++) {
                ans.rankingList.add(all.get(i));
            }
            return ans;
        }
        if (id == ReqGetRankingListNearMember2.nMsgID) {
            ReqGetRankingListNearMember2 req = XdrHandlers.load(new ReqGetRankingListNearMember2(), data);
            AnsGetRankingListNearMember2 ans = new AnsGetRankingListNearMember2();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.rankingList = new Vector();
            List<RankingItem> all = ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod, req.past, null);
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).profile.memberNo == req.memberNo) {
                    for (int j = Math.max(0, i - req.up); j <= Math.min(all.size() - 1, i + req.down); j++) {
                        ans.rankingList.add(all.get(j));
                    }
                }
            }
            return ans;
        }
        if (id == ReqGetFriendRankingListByRankingKey2.nMsgID) {
            ReqGetFriendRankingListByRankingKey2 req = XdrHandlers.load(new ReqGetFriendRankingListByRankingKey2(), data);
            AnsGetFriendRankingListByRankingKey2 ans = new AnsGetFriendRankingListByRankingKey2();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.rankingList = new Vector();
            // The member has no friends on this server but itself: its own entry is its ranking.
            List<RankingItem> mine = ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod,
                    req.past, Collections.singleton(req.memberNo));
            ans.memberRanking = mine.isEmpty() ? item(server, server.members.get(req.memberNo), req.gameNo, 0, 0, "") : mine.get(0);
            for (int i = req.offset; i < mine.size() && i < req.offset + req.count; i++) {
                ans.rankingList.add(mine.get(i));
            }
            return ans;
        }
        if (id == ReqSendMsg.nMsgID) {
            ReqSendMsg req = XdrHandlers.load(new ReqSendMsg(), data);
            HspServer.Member receiver = server.members.get(req.receiverMemberNo);
            AnsSendMsg ans = new AnsSendMsg();
            if (me == null || req.senderMemberNo != me.memberNo || receiver == null) {
                ans.header = HspServer.header(req.header, me == null ? STATUS_NOT_LOGGED_IN : STATUS_UNKNOWN_MEMBER);
                ans.msg = message(server, 0, me, receiver, req.header.gameNo, req.messageContentType, "");
                return ans;
            }
            MsgInfo msg = message(server, nextMessageNo.getAndIncrement(), me, receiver, req.header.gameNo,
                    req.messageContentType, req.messageContent);
            inboxes.computeIfAbsent(receiver.memberNo, k -> Collections.synchronizedList(new ArrayList<>())).add(msg);
            ans.header = HspServer.header(req.header, 0);
            ans.msg = msg;
            push(server, receiver.memberNo, msg);
            return ans;
        }
        if (id == ReqGetNewMsg.nMsgID) {
            ReqGetNewMsg req = XdrHandlers.load(new ReqGetNewMsg(), data);
            AnsGetNewMsg ans = new AnsGetNewMsg();
            ans.header = HspServer.header(req.header, 0);
            long read = lastRead.getOrDefault(req.memberNo, 0L);
            int count = 0;
            for (MsgInfo msg : inbox(req.memberNo)) {
                if (msg.messageNo > read) {
                    count++;
                }
            }
            ans.msgCount = count;
            return ans;
        }
        if (id == ReqGetReceivedMsgs.nMsgID) {
            ReqGetReceivedMsgs req = XdrHandlers.load(new ReqGetReceivedMsgs(), data);
            AnsGetReceivedMsgs ans = new AnsGetReceivedMsgs();
            ans.header = HspServer.header(req.header, 0);
            ans.msgList = new Vector();
            for (MsgInfo msg : inbox(req.receiverMemberNo)) {
                if (msg.messageNo >= req.beginMessageNo && ans.msgList.size() < req.count) {
                    ans.msgList.add(msg);
                    lastRead.merge(req.receiverMemberNo, msg.messageNo, Math::max);
                }
            }
            return ans;
        }
        return PaymentHandlers.handle(server, connection, socket, id, data);
    }

    static Profile profile(HspServer server, HspServer.Member member, int gameNo) {
        Profile profile = new Profile();
        profile.memberNo = member != null ? member.memberNo : 0;
        profile.nickname = member != null ? member.nickname : "";
        profile.validCode = "";
        profile.recentlyPlayedGameNo = gameNo;
        profile.exposeOnline = true;
        profile.lastLoginTime = HspServer.gmtTime();
        profile.reserved = "";
        return profile;
    }

    private static RankingInfo rankingInfo(byte period) {
        RankingInfo info = new RankingInfo();
        info.rankingName = "Score";
        info.rankingFactor = SCORE_FACTOR;
        info.rankingPeriod = period;
        info.unitTxt = "pt";
        info.reserved = "";
        return info;
    }

    /** The board of a ranking, best first; the past period is not kept (empty). */
    private static List<RankingItem> ranking(HspServer server, int gameNo, int factor, byte period, boolean past,
                                             java.util.Set<Long> only) {
        List<RankingItem> items = new ArrayList<>();
        if (past) {
            return items;
        }
        String key = gameNo + ":" + factor + ":" + (char) period;
        Map<Long, Double> board = scores.getOrDefault(key, Collections.emptyMap());
        List<Map.Entry<Long, Double>> entries = new ArrayList<>(board.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        int grade = 0;
        for (Map.Entry<Long, Double> entry : entries) {
            grade++;
            if (only == null || only.contains(entry.getKey())) {
                items.add(item(server, server.members.get(entry.getKey()), gameNo, grade, entry.getValue(),
                        extras.getOrDefault(key, Collections.emptyMap()).getOrDefault(entry.getKey(), "")));
            }
        }
        return items;
    }

    private static RankingItem item(HspServer server, HspServer.Member member, int gameNo, int grade, double score, String extra) {
        RankingItem item = new RankingItem();
        item.profile = profile(server, member, gameNo);
        item.rankingGrade = grade;
        item.rankingScore = score;
        item.rankChanged = 0;
        item.rankingExtra = extra;
        item.reserved = "";
        return item;
    }

    private static MsgInfo message(HspServer server, long messageNo, HspServer.Member sender, HspServer.Member receiver,
                                   int gameNo, int contentType, String content) {
        MsgInfo msg = new MsgInfo();
        msg.messageNo = messageNo;
        msg.sender = profile(server, sender, gameNo);
        msg.senderAdminGameNo = 0;
        msg.receiver = profile(server, receiver, gameNo);
        msg.receiverAdminGameNo = 0;
        msg.messageContentType = contentType;
        msg.messageContent = content == null ? "" : content;
        msg.timestamp = HspServer.gmtTime();
        msg.reserved = "";
        return msg;
    }

    private static List<MsgInfo> inbox(long memberNo) {
        List<MsgInfo> inbox = inboxes.get(memberNo);
        if (inbox == null) {
            return Collections.emptyList();
        }
        synchronized (inbox) {
            return new ArrayList<>(inbox);
        }
    }

    /** Pushes the message to the receiver's lighthouse connection, when it is online. */
    private static void push(HspServer server, long receiverNo, MsgInfo msg) throws Exception {
        WebSocket socket = server.online.get(receiverNo);
        if (socket == null) {
            return;
        }
        AnsServerPushMsg pushed = new AnsServerPushMsg();
        pushed.header = new com.ixrorio.hsp.xdr.serverpush.AnsHeader();
        pushed.header.transactionId = 0;
        pushed.header.status = 0;
        pushed.info = new com.ixrorio.hsp.xdr.serverpush.MsgInfo();
        pushed.info.messageNo = msg.messageNo;
        pushed.info.senderMemberNo = msg.sender.memberNo;
        pushed.info.receiverMemberNo = msg.receiver.memberNo;
        pushed.info.messageContentType = msg.messageContentType;
        pushed.info.messageContent = msg.messageContent;
        pushed.info.timestamp = msg.timestamp;
        pushed.info.relatedName = msg.sender.nickname;
        socket.send(ByteString.of(pushed.Save()));
    }
}
