/*
 * Saves, loads and removes a member's named string values on the server, scoped to the current
 * game. Each public method turns its input into a Vector of bucket keys or key-value entries,
 * fills a request whose header comes from MashupMessageUtil.makeHeader and whose gameNo comes from
 * HSPCore, and sends it with MashupMessageUtil.request. An anonymous HSPUiResHandler decodes the
 * reply bytes into the matching answer type and passes an HSPResult to the caller's callback. The
 * methods return nothing, so callers get results only through those callbacks.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKey;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKeyValue;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.GameBucketInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class HSPMemberDataStorage {

    public interface HSPLoadMemberDataCB {
        void onMemberDataLoad(Map<String, String> map, HSPResult hSPResult);
    }

    public interface HSPRemoveMemberDataCB {
        void onMemberDataRemove(HSPResult hSPResult);
    }

    public interface HSPSaveMemberDataCB {
        void onMemberDataSave(HSPResult hSPResult);
    }

    private HSPMemberDataStorage() {
    }

    /**
     * Each map entry becomes one bucket record tagged with the current member number, and an empty
     * map sends an empty list. The callback receives only a result, with no data.
     */
    public static void saveMemberData(Map<String, String> map, final HSPSaveMemberDataCB hSPSaveMemberDataCB) {
        Vector<GameBucketKeyValue> vector = new Vector<>();
        createGameBucketKeyValue(map, vector);
        HSPUiResHandler hSPUiResHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object obj, HSPResult hSPResult, byte[] bArr) {
                AnsSetGameBucketList ansSetGameBucketList = new AnsSetGameBucketList();
                MashupMessageUtil.load(ansSetGameBucketList, bArr);
                // Only a header status of 16 maps to the shared success result; any other status
                // goes to getResult under "MASHUP", so the callback sees that code.
                if (ansSetGameBucketList.header.status == 16) {
                    hSPSaveMemberDataCB.onMemberDataSave(HSPResult.getSuccessResult("MASHUP"));
                } else {
                    hSPSaveMemberDataCB.onMemberDataSave(HSPResult.getResult("MASHUP", ansSetGameBucketList.header.status));
                }
            }
        };
        ReqSetGameBucketList reqSetGameBucketList = new ReqSetGameBucketList();
        MashupMessageUtil.makeHeader(reqSetGameBucketList.header);
        reqSetGameBucketList.gameNo = HSPCore.getInstance().getGameNo();
        reqSetGameBucketList.gameBucketKeyValueList = vector;
        MashupMessageUtil.request(reqSetGameBucketList, hSPUiResHandler);
    }

    /**
     * Requests the listed bucket names for the current member; the callback receives a map from
     * bucket name to value.
     */
    public static void loadMemberData(List<String> list, final HSPLoadMemberDataCB hSPLoadMemberDataCB) {
        Vector<GameBucketKey> createGameBucketKeySet = createGameBucketKeySet(list);
        HSPUiResHandler hSPUiResHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object obj, HSPResult hSPResult, byte[] bArr) {
                AnsGetGameBucketList ansGetGameBucketList = new AnsGetGameBucketList();
                MashupMessageUtil.load(ansGetGameBucketList, bArr);
                if (ansGetGameBucketList.header.status == 16) {
                    hSPLoadMemberDataCB.onMemberDataLoad(HSPMemberDataStorage.createHashMapFromGamebucketInfo(ansGetGameBucketList), HSPResult.getSuccessResult("MASHUP"));
                } else {
                    // The map is built from the answer in both branches, so on a failure status
                    // the callback still gets whatever bucket list the reply carried, together
                    // with the failure result.
                    hSPLoadMemberDataCB.onMemberDataLoad(HSPMemberDataStorage.createHashMapFromGamebucketInfo(ansGetGameBucketList), HSPResult.getResult("MASHUP", ansGetGameBucketList.header.status));
                }
            }
        };
        ReqGetGameBucketList reqGetGameBucketList = new ReqGetGameBucketList();
        MashupMessageUtil.makeHeader(reqGetGameBucketList.header);
        reqGetGameBucketList.gameNo = HSPCore.getInstance().getGameNo();
        reqGetGameBucketList.gameBucketKeyList = createGameBucketKeySet;
        MashupMessageUtil.request(reqGetGameBucketList, hSPUiResHandler);
    }

    /**
     * Same as loadMemberData but for the member memberNo instead of the current member.
     */
    public static void loadMemberDataFromMemberNo(long memberNo, List<String> list, final HSPLoadMemberDataCB hSPLoadMemberDataCB) {
        // Uses the two-argument key builder so every key carries the given memberNo instead of
        // HSPCore's current member.
        Vector<GameBucketKey> createGameBucketKeySet = createGameBucketKeySet(list, memberNo);
        HSPUiResHandler hSPUiResHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object obj, HSPResult hSPResult, byte[] bArr) {
                AnsGetGameBucketList ansGetGameBucketList = new AnsGetGameBucketList();
                MashupMessageUtil.load(ansGetGameBucketList, bArr);
                if (ansGetGameBucketList.header.status == 16) {
                    hSPLoadMemberDataCB.onMemberDataLoad(HSPMemberDataStorage.createHashMapFromGamebucketInfo(ansGetGameBucketList), HSPResult.getSuccessResult("MASHUP"));
                } else {
                    hSPLoadMemberDataCB.onMemberDataLoad(HSPMemberDataStorage.createHashMapFromGamebucketInfo(ansGetGameBucketList), HSPResult.getResult("MASHUP", ansGetGameBucketList.header.status));
                }
            }
        };
        ReqGetGameBucketList reqGetGameBucketList = new ReqGetGameBucketList();
        MashupMessageUtil.makeHeader(reqGetGameBucketList.header);
        reqGetGameBucketList.gameNo = HSPCore.getInstance().getGameNo();
        reqGetGameBucketList.gameBucketKeyList = createGameBucketKeySet;
        MashupMessageUtil.request(reqGetGameBucketList, hSPUiResHandler);
    }

    /**
     * Keys are built for the current member only, so this can remove only that member's buckets,
     * and the callback gets just a result.
     */
    public static void removeMemberData(List<String> list, final HSPRemoveMemberDataCB hSPRemoveMemberDataCB) {
        Vector<GameBucketKey> createGameBucketKeySet = createGameBucketKeySet(list);
        HSPUiResHandler hSPUiResHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object obj, HSPResult hSPResult, byte[] bArr) {
                AnsRemoveGameBucketList ansRemoveGameBucketList = new AnsRemoveGameBucketList();
                MashupMessageUtil.load(ansRemoveGameBucketList, bArr);
                if (ansRemoveGameBucketList.header.status == 16) {
                    hSPRemoveMemberDataCB.onMemberDataRemove(HSPResult.getSuccessResult("MASHUP"));
                } else {
                    hSPRemoveMemberDataCB.onMemberDataRemove(HSPResult.getResult("MASHUP", ansRemoveGameBucketList.header.status));
                }
            }
        };
        ReqRemoveGameBucketList reqRemoveGameBucketList = new ReqRemoveGameBucketList();
        MashupMessageUtil.makeHeader(reqRemoveGameBucketList.header);
        reqRemoveGameBucketList.gameNo = HSPCore.getInstance().getGameNo();
        reqRemoveGameBucketList.gameBucketKeyList = createGameBucketKeySet;
        MashupMessageUtil.request(reqRemoveGameBucketList, hSPUiResHandler);
    }

    /**
     * Flattens the answer's list into name-to-value pairs, and a repeated bucket name keeps the
     * last value. For example, entries ("score","10") then ("score","12") give {"score"="12"}.
     */
    private static HashMap<String, String> createHashMapFromGamebucketInfo(AnsGetGameBucketList ansGetGameBucketList) {
        Vector<GameBucketInfo> vector = ansGetGameBucketList.gameBucketList;
        HashMap<String, String> hashMap = new HashMap<>();
        Iterator<GameBucketInfo> it = vector.iterator();
        while (it.hasNext()) {
            GameBucketInfo next = it.next();
            hashMap.put(next.bucketName, next.value);
        }
        return hashMap;
    }

    /**
     * Asks HSPCore for the member number on every element, so all keys take the current member at
     * call time. List order and any duplicate names are kept as they are.
     */
    private static Vector<GameBucketKey> createGameBucketKeySet(List<String> list) {
        Vector<GameBucketKey> vector = new Vector<>();
        for (String str : list) {
            GameBucketKey gameBucketKey = new GameBucketKey();
            gameBucketKey.bucketName = str;
            gameBucketKey.memberNo = HSPCore.getInstance().getMemberNo();
            vector.add(gameBucketKey);
        }
        return vector;
    }

    /**
     * Every key gets the caller-supplied memberNo.
     */
    private static Vector<GameBucketKey> createGameBucketKeySet(List<String> list, long memberNo) {
        Vector<GameBucketKey> vector = new Vector<>();
        for (String str : list) {
            GameBucketKey gameBucketKey = new GameBucketKey();
            gameBucketKey.bucketName = str;
            gameBucketKey.memberNo = memberNo;
            vector.add(gameBucketKey);
        }
        return vector;
    }

    /**
     * Appends to the caller's vector instead of returning a new one, in the map's own iteration
     * order, tagging each entry with HSPCore's current member number.
     */
    private static void createGameBucketKeyValue(Map<String, String> map, Vector<GameBucketKeyValue> vector) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            GameBucketKeyValue gameBucketKeyValue = new GameBucketKeyValue();
            gameBucketKeyValue.bucketName = entry.getKey();
            gameBucketKeyValue.value = entry.getValue();
            gameBucketKeyValue.memberNo = HSPCore.getInstance().getMemberNo();
            vector.add(gameBucketKeyValue);
        }
    }
}
