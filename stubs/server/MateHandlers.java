// The HSP platform's servers are not rebuilt: the game mate, relation list (follow, block) and game
// bucket requests that reach the lighthouse stand-in (HspServer) are answered here, from the
// relations and buckets kept in memory. A game mate event (a proposal, its acceptance or
// rejection, a mate removed) is pushed to the other member when it is online. The game mate
// statuses are those that com.ixrorio.hsp.sns.HSPAmigo reads; the game bucket server answers 16
// on success, as HSPMemberDataStorage reads it.
package server;

import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKey;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKeyValue;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetBothRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMates;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAcceptGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteInRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDismissGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetBothRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFollowerList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMates;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameRelation;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsProposeGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRejectGameMate;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.GameBucketInfo;
import com.ixrorio.hsp.xdr.hsp13.response.GameMateRelation;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushGameMateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import XDR.IMessage;
import okhttp3.WebSocket;
import okio.ByteString;

final class MateHandlers {
    /** Game mate statuses (com.ixrorio.hsp.sns.HSPAmigo.STATUS_*). */
    static final int ALREADY_ACCEPTED = 0x000B0001;
    static final int ALREADY_REQUESTED = 0x000B0002;
    static final int ALREADY_BLOCKED = 0x000B0003;
    static final int ALREADY_MATE = 0x000B0004;
    static final int NO_MATE = 0x000B0005;
    static final int MATES_LIMIT = 0x000B0006;
    static final int LIMIT = 100;
    static final int BUCKET_OK = 16;

    /** Relation codes: none, proposal sent, proposal received, mates. */
    static final String NONE = "X";
    static final String SENT = "]";
    static final String RECEIVED = "[";
    static final String MATE = "=";
    /** Game mate events pushed (HSPGameMate's event types). */
    static final byte EVENT_PROPOSE = 1;
    static final byte EVENT_ACCEPT = 2;
    static final byte EVENT_REJECT = 3;
    static final byte EVENT_REMOVE = 4;
    /** Relation list types (HSPDetailedProfile.HSPRelationType). */
    static final byte FOLLOW = 1;
    static final byte BLOCK = 2;

    private static final class Relation {
        final String code;
        final long regDate;

        Relation(String code, long regDate) {
            this.code = code;
            this.regDate = regDate;
        }
    }

    /** Game mate relations by "gameNo:memberNo": opponent to relation, in the order they began. */
    private static final Map<String, Map<Long, Relation>> mates = new ConcurrentHashMap<>();
    /** Relation lists by member and type. */
    private static final Map<Long, Map<Byte, Set<Long>>> lists = new ConcurrentHashMap<>();
    /** Game buckets by "gameNo:memberNo:name". */
    private static final Map<String, String> buckets = new ConcurrentHashMap<>();

    private MateHandlers() {
    }

    static IMessage handle(HspServer server, HspServer.Lighthouse connection, WebSocket socket, int id, byte[] data)
            throws Exception {
        if (id == ReqProposeGameMate.nMsgID) {
            ReqProposeGameMate req = XdrHandlers.load(new ReqProposeGameMate(), data);
            AnsProposeGameMate ans = new AnsProposeGameMate();
            ans.header = HspServer.header(req.header, propose(server, req.gameNo, req.memberNo, req.opponent));
            return ans;
        }
        if (id == ReqAcceptGameMate.nMsgID) {
            ReqAcceptGameMate req = XdrHandlers.load(new ReqAcceptGameMate(), data);
            int status;
            synchronized (mates) {
                String code = code(req.gameNo, req.memberNo, req.opponent);
                status = MATE.equals(code) ? ALREADY_ACCEPTED : RECEIVED.equals(code) ? 0 : NO_MATE;
                if (status == 0) {
                    relate(req.gameNo, req.memberNo, req.opponent, MATE, MATE);
                }
            }
            if (status == 0) {
                push(server, req.gameNo, req.opponent, req.memberNo, EVENT_ACCEPT);
            }
            AnsAcceptGameMate ans = new AnsAcceptGameMate();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqRejectGameMate.nMsgID) {
            ReqRejectGameMate req = XdrHandlers.load(new ReqRejectGameMate(), data);
            int status;
            synchronized (mates) {
                status = RECEIVED.equals(code(req.gameNo, req.memberNo, req.opponent)) ? 0 : NO_MATE;
                if (status == 0) {
                    unrelate(req.gameNo, req.memberNo, req.opponent);
                }
            }
            if (status == 0) {
                push(server, req.gameNo, req.opponent, req.memberNo, EVENT_REJECT);
            }
            AnsRejectGameMate ans = new AnsRejectGameMate();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqDismissGameMate.nMsgID) {
            ReqDismissGameMate req = XdrHandlers.load(new ReqDismissGameMate(), data);
            int status;
            synchronized (mates) {
                status = NONE.equals(code(req.gameNo, req.memberNo, req.opponent)) ? NO_MATE : 0;
                if (status == 0) {
                    unrelate(req.gameNo, req.memberNo, req.opponent);
                }
            }
            if (status == 0) {
                push(server, req.gameNo, req.opponent, req.memberNo, EVENT_REMOVE);
            }
            AnsDismissGameMate ans = new AnsDismissGameMate();
            ans.header = HspServer.header(req.header, status);
            return ans;
        }
        if (id == ReqGetGameRelation.nMsgID) {
            ReqGetGameRelation req = XdrHandlers.load(new ReqGetGameRelation(), data);
            AnsGetGameRelation ans = new AnsGetGameRelation();
            ans.header = HspServer.header(req.header, 0);
            ans.relationType = code(req.gameNo, req.memberNo, req.opponent);
            return ans;
        }
        if (id == ReqGetGameMateCount.nMsgID) {
            ReqGetGameMateCount req = XdrHandlers.load(new ReqGetGameMateCount(), data);
            AnsGetGameMateCount ans = new AnsGetGameMateCount();
            ans.header = HspServer.header(req.header, 0);
            ans.count = mates(req.gameNo, req.memberNo).size();
            return ans;
        }
        if (id == ReqGetGameMates.nMsgID) {
            ReqGetGameMates req = XdrHandlers.load(new ReqGetGameMates(), data);
            AnsGetGameMates ans = new AnsGetGameMates();
            ans.header = HspServer.header(req.header, 0);
            ans.gameMateRelationList = new Vector();
            List<Map.Entry<Long, Relation>> all;
            synchronized (mates) {
                all = new ArrayList<>(relations(req.gameNo, req.memberNo).entrySet());
            }
            for (Map.Entry<Long, Relation> entry : page(all, req.offset, req.count)) {
                GameMateRelation relation = new GameMateRelation();
                relation.opponentProfile = SocialHandlers.profile(server, server.members.get(entry.getKey()), req.gameNo);
                relation.relationCode = entry.getValue().code;
                relation.socialPoint = 0;
                relation.extraData = "";
                relation.regDate = entry.getValue().regDate;
                ans.gameMateRelationList.add(relation);
            }
            return ans;
        }
        if (id == ReqAddInRelationList.nMsgID) {
            ReqAddInRelationList req = XdrHandlers.load(new ReqAddInRelationList(), data);
            AnsAddInRelationList ans = new AnsAddInRelationList();
            ans.header = HspServer.header(req.header, 0);
            ans.relationType = req.relationType;
            ans.profileList = new Vector();
            Set<Long> list = list(req.memberNo, req.relationType);
            for (long other : HspServer.longs(req.memberNoList)) {
                HspServer.Member member = server.members.get(other);
                if (member != null && other != req.memberNo && list.add(other)) {
                    if (req.relationType == BLOCK) {
                        list(req.memberNo, FOLLOW).remove(other);
                    }
                    ans.profileList.add(SocialHandlers.profile(server, member, req.header.gameNo));
                }
            }
            return ans;
        }
        if (id == ReqDeleteInRelationList.nMsgID) {
            ReqDeleteInRelationList req = XdrHandlers.load(new ReqDeleteInRelationList(), data);
            list(req.memberNo, req.relationType).removeAll(HspServer.longs(req.memberNoList));
            AnsDeleteInRelationList ans = new AnsDeleteInRelationList();
            ans.header = HspServer.header(req.header, 0);
            ans.relationType = req.relationType;
            return ans;
        }
        if (id == ReqGetRelationList.nMsgID) {
            ReqGetRelationList req = XdrHandlers.load(new ReqGetRelationList(), data);
            AnsGetRelationList ans = new AnsGetRelationList();
            ans.header = HspServer.header(req.header, 0);
            ans.profileList = profiles(server, page(new ArrayList<>(list(req.memberNo, req.relationType)), req.offset, req.count),
                    req.header.gameNo);
            return ans;
        }
        if (id == ReqGetRelationCount.nMsgID) {
            ReqGetRelationCount req = XdrHandlers.load(new ReqGetRelationCount(), data);
            AnsGetRelationCount ans = new AnsGetRelationCount();
            ans.header = HspServer.header(req.header, 0);
            ans.count = list(req.memberNo, req.relationType).size();
            return ans;
        }
        if (id == ReqGetFollowerList.nMsgID) {
            ReqGetFollowerList req = XdrHandlers.load(new ReqGetFollowerList(), data);
            List<Long> followers = new ArrayList<>();
            for (Map.Entry<Long, Map<Byte, Set<Long>>> entry : lists.entrySet()) {
                if (list(entry.getKey(), FOLLOW).contains(req.memberNo)) {
                    followers.add(entry.getKey());
                }
            }
            Collections.sort(followers);
            AnsGetFollowerList ans = new AnsGetFollowerList();
            ans.header = HspServer.header(req.header, 0);
            ans.profileList = profiles(server, page(followers, req.offset, req.count), req.header.gameNo);
            return ans;
        }
        if (id == ReqGetBothRelationList.nMsgID) {
            ReqGetBothRelationList req = XdrHandlers.load(new ReqGetBothRelationList(), data);
            AnsGetBothRelationList ans = new AnsGetBothRelationList();
            ans.header = HspServer.header(req.header, 0);
            ans.targetMemberNoList = new Vector();
            for (long target : HspServer.longs(req.targetMemberNoList)) {
                ans.targetMemberNoList.add(target);
                ans.forwardRelationTypeMap.put(target, relationType(req.memberNo, target));
                ans.backwardRelationTypeMap.put(target, relationType(target, req.memberNo));
            }
            return ans;
        }
        if (id == ReqSetGameBucketList.nMsgID) {
            ReqSetGameBucketList req = XdrHandlers.load(new ReqSetGameBucketList(), data);
            AnsSetGameBucketList ans = new AnsSetGameBucketList();
            ans.header = HspServer.header(req.header, BUCKET_OK);
            ans.gameNo = req.gameNo;
            ans.gameBucketList = new Vector();
            for (Object o : req.gameBucketKeyValueList) {
                GameBucketKeyValue kv = (GameBucketKeyValue) o;
                buckets.put(req.gameNo + ":" + kv.memberNo + ":" + kv.bucketName, kv.value == null ? "" : kv.value);
                ans.gameBucketList.add(bucket(kv.memberNo, kv.bucketName, kv.value));
            }
            return ans;
        }
        if (id == ReqGetGameBucketList.nMsgID) {
            ReqGetGameBucketList req = XdrHandlers.load(new ReqGetGameBucketList(), data);
            AnsGetGameBucketList ans = new AnsGetGameBucketList();
            ans.header = HspServer.header(req.header, BUCKET_OK);
            ans.gameNo = req.gameNo;
            ans.gameBucketList = new Vector();
            for (Object o : req.gameBucketKeyList) {
                GameBucketKey key = (GameBucketKey) o;
                String value = buckets.get(req.gameNo + ":" + key.memberNo + ":" + key.bucketName);
                if (value != null) {
                    ans.gameBucketList.add(bucket(key.memberNo, key.bucketName, value));
                }
            }
            return ans;
        }
        if (id == ReqRemoveGameBucketList.nMsgID) {
            ReqRemoveGameBucketList req = XdrHandlers.load(new ReqRemoveGameBucketList(), data);
            AnsRemoveGameBucketList ans = new AnsRemoveGameBucketList();
            ans.header = HspServer.header(req.header, BUCKET_OK);
            ans.gameNo = req.gameNo;
            ans.gameBucketList = new Vector();
            for (Object o : req.gameBucketKeyList) {
                GameBucketKey key = (GameBucketKey) o;
                String value = buckets.remove(req.gameNo + ":" + key.memberNo + ":" + key.bucketName);
                ans.gameBucketList.add(bucket(key.memberNo, key.bucketName, value));
            }
            return ans;
        }
        return HspServer.unknown(id, data);
    }

    /** The relation type (0 none, FOLLOW, BLOCK) from one member to another, as a byte. */
    static Byte relationType(long from, long to) {
        return list(from, BLOCK).contains(to) ? BLOCK : list(from, FOLLOW).contains(to) ? FOLLOW : (byte) 0;
    }

    private static int propose(HspServer server, int gameNo, long memberNo, long opponent) throws Exception {
        if (!server.members.containsKey(opponent) || opponent == memberNo) {
            return SocialHandlers.STATUS_UNKNOWN_MEMBER;
        }
        if (list(memberNo, BLOCK).contains(opponent) || list(opponent, BLOCK).contains(memberNo)) {
            return ALREADY_BLOCKED;
        }
        byte event;
        synchronized (mates) {
            String code = code(gameNo, memberNo, opponent);
            if (MATE.equals(code)) {
                return ALREADY_MATE;
            }
            if (SENT.equals(code)) {
                return ALREADY_REQUESTED;
            }
            if (mates(gameNo, memberNo).size() >= LIMIT) {
                return MATES_LIMIT;
            }
            if (RECEIVED.equals(code)) {
                relate(gameNo, memberNo, opponent, MATE, MATE);
                event = EVENT_ACCEPT;
            } else {
                relate(gameNo, memberNo, opponent, SENT, RECEIVED);
                event = EVENT_PROPOSE;
            }
        }
        push(server, gameNo, opponent, memberNo, event);
        return 0;
    }

    private static Map<Long, Relation> relations(int gameNo, long memberNo) {
        return mates.computeIfAbsent(gameNo + ":" + memberNo, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static String code(int gameNo, long memberNo, long opponent) {
        Relation relation = relations(gameNo, memberNo).get(opponent);
        return relation == null ? NONE : relation.code;
    }

    /** The member's game mates in a game. */
    static Set<Long> mates(int gameNo, long memberNo) {
        Set<Long> found = new LinkedHashSet<>();
        synchronized (mates) {
            for (Map.Entry<Long, Relation> entry : relations(gameNo, memberNo).entrySet()) {
                if (MATE.equals(entry.getValue().code)) {
                    found.add(entry.getKey());
                }
            }
        }
        return found;
    }

    private static void relate(int gameNo, long memberNo, long opponent, String mine, String theirs) {
        long now = System.currentTimeMillis();
        Relation old = relations(gameNo, memberNo).get(opponent);
        long since = old != null ? old.regDate : now;
        relations(gameNo, memberNo).put(opponent, new Relation(mine, since));
        relations(gameNo, opponent).put(memberNo, new Relation(theirs, since));
    }

    private static void unrelate(int gameNo, long memberNo, long opponent) {
        relations(gameNo, memberNo).remove(opponent);
        relations(gameNo, opponent).remove(memberNo);
    }

    private static Set<Long> list(long memberNo, byte type) {
        return lists.computeIfAbsent(memberNo, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(type, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private static <T> List<T> page(List<T> all, int offset, int count) {
        int from = Math.max(0, Math.min(all.size(), offset));
        int to = count <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + count);
        return new ArrayList<>(all.subList(from, to));
    }

    private static Vector profiles(HspServer server, List<Long> memberNos, int gameNo) {
        Vector profiles = new Vector();
        for (long memberNo : memberNos) {
            profiles.add(SocialHandlers.profile(server, server.members.get(memberNo), gameNo));
        }
        return profiles;
    }

    private static GameBucketInfo bucket(long memberNo, String name, String value) {
        GameBucketInfo info = new GameBucketInfo();
        info.memberNo = memberNo;
        info.bucketName = name;
        info.value = value == null ? "" : value;
        info.resultCode = 0;
        return info;
    }

    /** Pushes a game mate event to the member when it is online: opponent did it. */
    private static void push(HspServer server, int gameNo, long to, long opponent, byte event) throws Exception {
        WebSocket socket = server.online.get(to);
        if (socket == null) {
            return;
        }
        AnsServerPushGameMateEvent pushed = new AnsServerPushGameMateEvent();
        pushed.header = new com.ixrorio.hsp.xdr.serverpush.AnsHeader();
        pushed.header.transactionId = 0;
        pushed.header.status = 0;
        pushed.gameNo = gameNo;
        pushed.opponent = opponent;
        pushed.gameMateEventType = event;
        socket.send(ByteString.of(pushed.Save()));
    }
}
