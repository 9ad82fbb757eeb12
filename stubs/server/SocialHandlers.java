// The HSP platform's servers are not rebuilt: the profile, friends, ranking and message requests
// that reach the lighthouse stand-in (HspServer) are answered here, from the members, scores and
// messages kept in memory; a message or packet to a member who is online is pushed on its
// connection. The profile fields a member sets are stored on it (a phone number once the
// certification number that the stand-in "sends by SMS", printing it, comes back); the rankings
// keep each period's turn (day, week from Monday, month, or from the operator's reset of the period;
// the total has one), answer the time of the next reset in their reserved data and the previous
// turn's board when asked. The terms of service answered are kept by member; a push notification to
// a member is printed.
package server;

import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ExposePropertyOption;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGender;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetNickname;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCurrentGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMyProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetOAuthIdListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPhotoUrlList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileDetail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetProfileOnlineList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendCertNoSms;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetBirthDate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetExposeOption;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameUserData;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGender;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetNickname;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetPhoneNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetTodayWord;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.hsp13.response.Profile;
import com.ixrorio.hsp.xdr.hsp13.response.ProfileOnline;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;
import com.ixrorio.hsp.xdr.hsp13.response.TermsOfService;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
    /** The profile server's codes (HSPResult): an empty nickname, a wrong birth date or gender, a wrong phone number, a wrong certification number. */
    static final int INVALID_NICKNAME = 0x2001B;
    static final int SET_BIRTH_DATE = 0x20023;
    static final int SET_GENDER = 0x20024;
    static final int SMS_CERT_NO = 0x20003;
    static final int SMS_CERT_NOT_DONE = 0x30003;
    /** The terms server's code for a member that is not the one logged in; the mobile number server's for a guest or unknown member. */
    static final int INVALID_SNO = 1310822;
    static final int GUEST_OR_UNKNOWN = 73747;
    /** The rankings of every game: factor 1, "Score", by period (D, W, M, T); total is the default. */
    static final byte[] PERIODS = {'D', 'W', 'M', 'T'};
    static final int SCORE_FACTOR = 1;

    /** Scores by game, factor and period: member number to score. */
    private static final Map<String, Map<Long, Double>> scores = new ConcurrentHashMap<>();
    private static final Map<String, Map<Long, String>> extras = new ConcurrentHashMap<>();
    /** The times that the operator reset each period (HspServer.resetRanking). */
    private static final Map<Byte, List<LocalDateTime>> resets = new ConcurrentHashMap<>();
    /** The messages each member received, oldest first. */
    private static final Map<Long, List<MsgInfo>> inboxes = new ConcurrentHashMap<>();
    private static final Map<Long, Long> lastRead = new ConcurrentHashMap<>();
    private static final AtomicLong nextMessageNo = new AtomicLong(1);
    /** The certification number sent to each member's phone: masked phone number, number. */
    private static final Map<Long, String[]> certifications = new ConcurrentHashMap<>();
    /** The terms each "gameNo:memberNo" answered: category to answer, first and last answer time. */
    private static final Map<String, Map<String, String[]>> terms = new ConcurrentHashMap<>();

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
            ans.phoneNo = me != null ? me.phoneNo : "";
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
            ans.nicknameChanged = member != null && member.nicknameChanged;
            ans.todayWord = member != null ? member.todayWord : "";
            ans.exposeGender = member != null && member.exposeGender;
            ans.gender = member != null ? member.gender : "";
            ans.exposeAge = member != null && member.exposeAge;
            ans.age = (byte) (member != null ? Math.max(age(member.birthDate), 0) : 0);
            ans.adminGameNo = 0;
            ans.phoneNo = member != null ? member.phoneNo : "";
            ans.idpInfoList = new Vector();
            ans.punishInfoList = new Vector();
            ans.playedGameNoList = new Vector();
            if (member != null) {
                ans.playedGameNoList.add(req.header.gameNo);
            }
            ans.gameUserData = member != null ? member.gameUserData.getOrDefault(String.valueOf(req.header.gameNo), "") : "";
            return ans;
        }
        if (id == ReqSetNickname.nMsgID) {
            ReqSetNickname req = XdrHandlers.load(new ReqSetNickname(), data);
            int status = mine(me, req.memberNo, req.nickname == null || req.nickname.trim().isEmpty() ? INVALID_NICKNAME : 0);
            if (status == 0) {
                me.nickname = req.nickname;
                me.nicknameChanged = true;
            }
            AnsSetNickname ans = new AnsSetNickname();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSetTodayWord.nMsgID) {
            ReqSetTodayWord req = XdrHandlers.load(new ReqSetTodayWord(), data);
            int status = mine(me, req.memberNo, 0);
            if (status == 0) {
                me.todayWord = req.todayWord == null ? "" : req.todayWord;
            }
            AnsSetTodayWord ans = new AnsSetTodayWord();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSetBirthDate.nMsgID) {
            ReqSetBirthDate req = XdrHandlers.load(new ReqSetBirthDate(), data);
            int age = age(req.birthDate);
            int status = mine(me, req.memberNo, age < 0 ? SET_BIRTH_DATE : 0);
            if (status == 0) {
                me.birthDate = req.birthDate;
            }
            AnsSetBirthDate ans = new AnsSetBirthDate();
            ans.header = HspServer.header(req.header, status);
            ans.age = Math.max(age, 0);
            return ans;
        }
        if (id == ReqSetGender.nMsgID) {
            ReqSetGender req = XdrHandlers.load(new ReqSetGender(), data);
            String gender = req.gender == null ? "" : req.gender;
            int status = mine(me, req.memberNo, gender.matches("[MF]?") ? 0 : SET_GENDER);
            if (status == 0) {
                me.gender = gender;
            }
            AnsSetGender ans = new AnsSetGender();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSetGameUserData.nMsgID) {
            ReqSetGameUserData req = XdrHandlers.load(new ReqSetGameUserData(), data);
            int status = mine(me, req.memberNo, 0);
            if (status == 0) {
                me.gameUserData.put(String.valueOf(req.gameNo), req.gameUserData == null ? "" : req.gameUserData);
            }
            AnsSetGameUserData ans = new AnsSetGameUserData();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSetExposeOption.nMsgID) {
            ReqSetExposeOption req = XdrHandlers.load(new ReqSetExposeOption(), data);
            int status = mine(me, req.memberNo, 0);
            for (Object o : req.exposePropList) {
                ExposePropertyOption option = (ExposePropertyOption) o;
                if (status == 0 && "online".equals(option.exposeCode)) {
                    me.exposeOnline = option.expose;
                } else if (status == 0 && "age".equals(option.exposeCode)) {
                    me.exposeAge = option.expose;
                } else if (status == 0 && "gender".equals(option.exposeCode)) {
                    me.exposeGender = option.expose;
                }
            }
            AnsSetExposeOption ans = new AnsSetExposeOption();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSendCertNoSms.nMsgID) {
            // The certification number goes by SMS to the phone: the stand-in prints the message.
            ReqSendCertNoSms req = XdrHandlers.load(new ReqSendCertNoSms(), data);
            int status = mine(me, req.memberNo, phone(req.phoneNo) == null ? SMS_CERT_NO : 0);
            if (status == 0) {
                int certNo = 100000 + new java.util.Random().nextInt(900000);
                certifications.put(me.memberNo, new String[] {req.phoneNo, String.valueOf(certNo)});
                System.out.println("sms to " + phone(req.phoneNo) + ": certification number " + certNo);
            }
            AnsSendCertNoSms ans = new AnsSendCertNoSms();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqSetPhoneNo.nMsgID) {
            ReqSetPhoneNo req = XdrHandlers.load(new ReqSetPhoneNo(), data);
            String[] sent = me == null ? null : certifications.get(me.memberNo);
            int status = mine(me, req.memberNo, sent == null || !sent[1].equals(String.valueOf(req.certificationNo)) ? SMS_CERT_NOT_DONE : 0);
            if (status == 0) {
                certifications.remove(me.memberNo);
                me.phoneNo = sent[0];
                me.mobileNo = phone(sent[0]);
            }
            AnsSetPhoneNo ans = new AnsSetPhoneNo();
            ans.header = HspServer.header(req.header, status);
            ans.phoneNo = status == 0 ? me.phoneNo : "";
            return ans;
        }
        if (id == ReqGetPhotoUrlList.nMsgID) {
            ReqGetPhotoUrlList req = XdrHandlers.load(new ReqGetPhotoUrlList(), data);
            AnsGetPhotoUrlList ans = new AnsGetPhotoUrlList();
            ans.header = HspServer.header(req.header, 0);
            ans.memberNoList = new Vector();
            ans.photoUrlMap = new HashMap();
            for (Long memberNo : HspServer.longs(req.memberNoList)) {
                if (server.members.containsKey(memberNo)) {
                    ans.memberNoList.add(memberNo);
                    ans.photoUrlMap.put(memberNo, HspServer.photoReserved(memberNo));
                }
            }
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
                    profile.exposeOnline = member.exposeOnline;
                    profile.lastLoginTime = HspServer.gmtTime();
                    profile.online = member.exposeOnline && server.online.containsKey(member.memberNo);
                    profile.reserved = HspServer.photoReserved(member.memberNo);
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
                    if (req.oauthProvider != null && oauthId.equals(member.idps.get(req.oauthProvider.toLowerCase(Locale.US)))) {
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
                String key = req.gameNo + ":" + req.rankingFactor + ":" + (char) period + ":" + turn(period, LocalDateTime.now());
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
            ans.rankingList = page(ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod, req.past, null),
                    req.offset, req.count);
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
            ans.memberRanking = entry(server, mine, req.memberNo, req.gameNo);
            ans.rankingList = page(mine, req.offset, req.count);
            return ans;
        }
        if (id == ReqGetGameMateRankingListByRankingKey2.nMsgID) {
            ReqGetGameMateRankingListByRankingKey2 req = XdrHandlers.load(new ReqGetGameMateRankingListByRankingKey2(), data);
            java.util.Set<Long> members = MateHandlers.mates(req.gameNo, req.memberNo);
            members.add(req.memberNo);
            List<RankingItem> board = ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod, req.past, members);
            AnsGetGameMateRankingListByRankingKey2 ans = new AnsGetGameMateRankingListByRankingKey2();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.memberRanking = entry(server, board, req.memberNo, req.gameNo);
            ans.rankingList = page(board, req.offset, req.count);
            return ans;
        }
        if (id == ReqGetRankingListByMemberNoList.nMsgID) {
            ReqGetRankingListByMemberNoList req = XdrHandlers.load(new ReqGetRankingListByMemberNoList(), data);
            java.util.Set<Long> members = new java.util.HashSet<>(HspServer.longs(req.memberNoList));
            members.add(req.targetMemberNo);
            List<RankingItem> board = ranking(server, req.gameNo, req.rankingKey.rankingFactor, req.rankingKey.rankingPeriod, req.past, members);
            AnsGetRankingListByMemberNoList ans = new AnsGetRankingListByMemberNoList();
            ans.header = HspServer.header(req.header, 0);
            ans.gameNo = req.gameNo;
            ans.targetMemberRanking = entry(server, board, req.targetMemberNo, req.gameNo);
            ans.rankingList = page(board, req.offset, req.count);
            return ans;
        }
        if (id == ReqGetRankingListByMember.nMsgID) {
            ReqGetRankingListByMember req = XdrHandlers.load(new ReqGetRankingListByMember(), data);
            AnsGetRankingListByMember ans = new AnsGetRankingListByMember();
            ans.header = HspServer.header(req.header, server.members.containsKey(req.memberNo) ? 0 : STATUS_UNKNOWN_MEMBER);
            ans.gameNo = req.gameNo;
            ans.rankingList = new Vector();
            for (Object o : req.rankingKeyList) {
                RankingKey key = (RankingKey) o;
                for (RankingItem item : ranking(server, req.gameNo, key.rankingFactor, key.rankingPeriod, false, null)) {
                    if (item.profile.memberNo == req.memberNo) {
                        ans.rankingList.add(item);
                    }
                }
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
        if (id == ReqSendPacket.nMsgID) {
            ReqSendPacket req = XdrHandlers.load(new ReqSendPacket(), data);
            HspServer.Member receiver = server.members.get(req.receiverMemberNo);
            AnsSendPacket ans = new AnsSendPacket();
            ans.header = HspServer.header(req.header, mine(me, req.senderMemberNo, receiver == null ? STATUS_UNKNOWN_MEMBER : 0));
            WebSocket to = ans.header.status == 0 ? server.online.get(receiver.memberNo) : null;
            if (to != null) {
                AnsServerPushPacket pushed = new AnsServerPushPacket();
                pushed.header.transactionId = 0;
                pushed.header.status = 0;
                pushed.sourceMemberNo = me.memberNo;
                pushed.gameNo = req.gameNo;
                pushed.type = req.type;
                pushed.packet.addAll(req.packet);
                to.send(ByteString.of(pushed.Save()));
            }
            return ans;
        }
        if (id == ReqSendPushMsg.nMsgID) {
            // The push service delivers the notification to the member's devices: the stand-in prints it.
            ReqSendPushMsg req = XdrHandlers.load(new ReqSendPushMsg(), data);
            HspServer.Member receiver = server.members.get(req.memberNo);
            AnsSendPushMsg ans = new AnsSendPushMsg();
            ans.header = HspServer.header(req.header, me == null ? STATUS_NOT_LOGGED_IN : receiver == null ? STATUS_UNKNOWN_MEMBER : 0);
            if (ans.header.status == 0) {
                System.out.println("hsp push: to member " + receiver.memberNo + " of game " + req.gameNo + " from " + me.memberNo
                        + " \"" + req.message + "\" " + req.param);
            }
            return ans;
        }
        if (id == ReqTermsOfService.nMsgID) {
            ReqTermsOfService req = XdrHandlers.load(new ReqTermsOfService(), data);
            Map<String, String[]> agreed = terms.computeIfAbsent(req.gameNo + ":" + req.memberNo, k -> new java.util.TreeMap<>());
            AnsTermsOfService ans = new AnsTermsOfService();
            ans.header = HspServer.header(req.header, me == null || me.memberNo != req.memberNo ? INVALID_SNO : 0);
            ans.gameNo = req.gameNo;
            ans.memberNo = req.memberNo;
            ans.tosList = new Vector();
            ans.reserved = "";
            if (ans.header.status == 0) {
                String now = HspServer.gmtTime();
                synchronized (agreed) {
                    for (Object o : req.isGetter ? Collections.emptyList() : req.tosList) {
                        com.ixrorio.hsp.xdr.hsp13.request.TermsOfService given = (com.ixrorio.hsp.xdr.hsp13.request.TermsOfService) o;
                        String[] old = agreed.get(given.category);
                        agreed.put(given.category, new String[] {given.answer, old == null ? now : old[1], now});
                    }
                    for (Map.Entry<String, String[]> entry : agreed.entrySet()) {
                        TermsOfService term = new TermsOfService();
                        term.category = entry.getKey();
                        term.answer = entry.getValue()[0];
                        term.firstDate = entry.getValue()[1];
                        term.modDate = entry.getValue()[2];
                        ans.tosList.add(term);
                    }
                }
            }
            return ans;
        }
        if (id == ReqGetMobileNoListByMemberNoList.nMsgID) {
            // The mobile numbers that members registered (certified by SMS, or WebPages' mobile number mapping); a guest has none.
            ReqGetMobileNoListByMemberNoList req = XdrHandlers.load(new ReqGetMobileNoListByMemberNoList(), data);
            AnsGetMobileNoListByMemberNoList ans = new AnsGetMobileNoListByMemberNoList();
            ans.mobileNoMap = new HashMap();
            int status = 0;
            for (Long memberNo : HspServer.longs(req.memberNoList)) {
                HspServer.Member member = server.members.get(memberNo);
                if (member == null || "guest".equals(member.idType)) {
                    status = GUEST_OR_UNKNOWN;
                } else if (!member.mobileNo.isEmpty()) {
                    ans.mobileNoMap.put(memberNo, member.mobileNo);
                }
            }
            ans.header = HspServer.header(req.header, status);
            ans.reserved = "";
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

    /** The status of a request that the logged-in member makes on itself, else the given status. */
    private static int mine(HspServer.Member me, long memberNo, int status) {
        return me == null || me.memberNo != memberNo ? STATUS_NOT_LOGGED_IN : status;
    }

    /** The years since a birth date (yyyyMMdd...), -1 for one that is not a date or is to come. */
    static int age(String birthDate) {
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(birthDate.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            java.time.LocalDate today = java.time.LocalDate.now();
            return birth.isAfter(today) ? -1 : java.time.Period.between(birth, today).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The phone number that the client masked (EncryptUtil), or null for none. */
    private static String phone(String masked) {
        try {
            return masked == null || masked.isEmpty() || masked.equals("0") ? null : EncryptUtil.unmaskPhoneNumber(Integer.parseInt(masked));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Profile profile(HspServer server, HspServer.Member member, int gameNo) {
        Profile profile = new Profile();
        profile.memberNo = member != null ? member.memberNo : 0;
        profile.nickname = member != null ? member.nickname : "";
        profile.validCode = "";
        profile.recentlyPlayedGameNo = gameNo;
        profile.exposeOnline = member == null || member.exposeOnline;
        profile.lastLoginTime = HspServer.gmtTime();
        profile.reserved = member != null ? HspServer.photoReserved(member.memberNo) : "";
        return profile;
    }

    private static RankingInfo rankingInfo(byte period) {
        RankingInfo info = new RankingInfo();
        info.rankingName = "Score";
        info.rankingFactor = SCORE_FACTOR;
        info.rankingPeriod = period;
        info.unitTxt = "pt";
        LocalDateTime next = next(period, start(period, LocalDateTime.now()));
        info.reserved = next == null ? "" : "{\"resetTime\":\"" + next.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "\"}";
        return info;
    }

    /** The start of the period's turn that holds a time: its day, its week (from Monday), its month; the total has one turn. */
    private static LocalDateTime start(byte period, LocalDateTime time) {
        LocalDate day = time.toLocalDate();
        return period == 'D' ? day.atStartOfDay() : period == 'W' ? day.with(DayOfWeek.MONDAY).atStartOfDay()
                : period == 'M' ? day.withDayOfMonth(1).atStartOfDay() : LocalDateTime.MIN;
    }

    /** The start of the turn that holds a time: the period's turn by the calendar, or the operator's last reset in it. */
    private static LocalDateTime turn(byte period, LocalDateTime time) {
        LocalDateTime turn = start(period, time);
        for (LocalDateTime reset : resets.getOrDefault(period, Collections.emptyList())) {
            if (reset.isAfter(turn) && !reset.isAfter(time)) {
                turn = reset;
            }
        }
        return turn;
    }

    /** The operator's reset of a period (D, W or M): the turn so far becomes the previous one, a new turn starts. */
    static void reset(byte period) {
        if (next(period, start(period, LocalDateTime.now())) == null) {
            throw new IllegalArgumentException("no period " + (char) period + " to reset: D, W or M");
        }
        resets.computeIfAbsent(period, p -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(LocalDateTime.now());
    }

    /** The start of the turn after the one that starts at a time; null for the total, which is never reset. */
    private static LocalDateTime next(byte period, LocalDateTime start) {
        return period == 'D' ? start.plusDays(1) : period == 'W' ? start.plusWeeks(1) : period == 'M' ? start.plusMonths(1) : null;
    }

    /**
     * The board of a ranking's current or previous turn, best first; among the given members only
     * (their grades among them) when some are given. The total ranking has no previous turn.
     */
    private static List<RankingItem> ranking(HspServer server, int gameNo, int factor, byte period, boolean past,
                                             java.util.Set<Long> only) {
        List<RankingItem> items = new ArrayList<>();
        LocalDateTime turn = turn(period, LocalDateTime.now());
        if (past && next(period, turn) == null) {
            return items;
        }
        String key = gameNo + ":" + factor + ":" + (char) period + ":" + (past ? turn(period, turn.minusNanos(1)) : turn);
        Map<Long, Double> board = scores.getOrDefault(key, Collections.emptyMap());
        List<Map.Entry<Long, Double>> entries = new ArrayList<>(board.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        int grade = 0;
        for (Map.Entry<Long, Double> entry : entries) {
            if (only == null || only.contains(entry.getKey())) {
                grade++;
                items.add(item(server, server.members.get(entry.getKey()), gameNo, grade, entry.getValue(),
                        extras.getOrDefault(key, Collections.emptyMap()).getOrDefault(entry.getKey(), "")));
            }
        }
        return items;
    }

    /** The member's own entry of a board (grade 0 and no score when it has none). */
    private static RankingItem entry(HspServer server, List<RankingItem> board, long memberNo, int gameNo) {
        for (RankingItem item : board) {
            if (item.profile.memberNo == memberNo) {
                return item;
            }
        }
        return item(server, server.members.get(memberNo), gameNo, 0, 0, "");
    }

    private static Vector page(List<RankingItem> board, int offset, int count) {
        Vector page = new Vector();
        for (int i = Math.max(offset, 0); i < board.size() && i < offset + count; i++) {
            page.add(board.get(i));
        }
        return page;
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
