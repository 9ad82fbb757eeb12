/*
 * Bridges ranking requests from Unity to the HSPRanking and HSPScore types. Each entry point picks
 * an operation by funcKey and reads its arguments from a serialized UnityMessage string.
 * hspRankingGet and hspRankingScoreGet answer at once: their first message value is a handle that
 * ObjectManager resolves to a ranking or score object, and the chosen property comes back as a
 * string. hspRankingCall starts asynchronous loads, queries and reports, and each callback sends a
 * named UnityMessage with the HSPResult to the caller's handle. Case 1 registers the ranking it
 * loads with ObjectManager, and several later getter and query calls resolve their first int
 * through ObjectManager.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static entry points and keeps no state of its own between calls.
 */
public class HspRanking {
    
    /**
     * Returns one property of a ranking as a string. It returns null for an unsupported funcKey,
     * or when case 2 gets no period list. The first message value is always the ranking's
     * ObjectManager handle, and case 4 reads one more int after it.
     */
    public static String hspRankingGet(int funcKey, String message) {
        
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setMessage(message);            
        
        // The handle is read before the switch, so every funcKey, even an unsupported one, uses up
        // the first int of the message.
        HSPRanking ranking = (HSPRanking) ObjectManager.getObject(unityMessage.getIntValue());
        int i = 0;
        
        switch(funcKey)
        {
            case 0:
                // The numeric factor goes through String.valueOf, so the caller has to parse it
                // back.
                return String.valueOf(ranking.getFactor());
                
            case 1:
                return ranking.getName();
                
            case 2:
            {
                // Periods are sent count first. For two periods the reply holds 2, followed by the
                // two codes from Util.convertRankingPeriodToInt in list order.
                List<HSPRanking.HSPRankingPeriod> periods = ranking.getPeriods();
                if (periods != null) {
                    UnityMessage periodMessage = new UnityMessage();
                    periodMessage.addIntValue(periods.size());
                    for (i = 0; i < periods.size(); i++) {
                        HSPRanking.HSPRankingPeriod period = periods.get(i);
                        periodMessage.addIntValue(Util.convertRankingPeriodToInt(period));
                    }
                    return periodMessage.getMessage();
                }
                // A null period list gives null, not a message with a zero count.
                return null;
            }
            case 3:
                return ranking.getUnit();
                
            case 4:
                // Reads a second int as a period code, converts it to an HSPRankingPeriod, and
                // formats that period's reset date with Util.convertDateToString.
                return Util.convertDateToString(ranking.getResetDate(Util.convertIntToRankingPeriod(unityMessage.getIntValue())));
                
            default:
                // An unsupported key is logged as a warning and then falls through to the null
                // return below.
                Log.w("hspRankingGet", String.format("funcKey %d is not supported.", funcKey));
        }
        
        return null;
    }
    
    /**
     * Starts the asynchronous operation chosen by funcKey and returns at once. The result arrives
     * later through a callback, which sends a UnityMessage named for the event, together with the
     * HSPResult, to handle. handle is final so the anonymous callbacks can capture it.
     */
    public static void hspRankingCall(int funcKey, final int handle, String message) {
        
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setMessage(message);            
        int i = 0;
        
        switch(funcKey)
        {            
            case 0:
                // Loads the rankings for the current game number. The reply carries the ranking
                // list, the expiry time in seconds and the auto-selected period code, in that
                // order.
                HSPRanking.loadRankings(HSPCore.getInstance().getGameNo(), new HSPRanking.HSPLoadRankingsCB() {                
                            public void onRankingsLoad(List<HSPRanking> rankings,
                                                       int timeExpiryInSecond,
                                                       HSPRanking.HSPRankingPeriod autoSelectedPeriod,
                                                       HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingsLoad");
                                rankingMessage.addObjectList(rankings);
                                rankingMessage.addIntValue(timeExpiryInSecond);
                                rankingMessage.addIntValue(Util.convertRankingPeriodToInt(autoSelectedPeriod));
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            
            case 1:
            {
                int rankingId = unityMessage.getIntValue();
                
                HSPRanking.loadRanking(HSPCore.getInstance().getGameNo(), rankingId, new HSPRanking.HSPLoadRankingCB() {
                    public void onRankingLoad(HSPRanking ranking, HSPResult result) {
                        UnityMessage rankingMessage = new UnityMessage("onRankingLoad");
                        // The ranking object is registered with ObjectManager and only the
                        // returned handle is sent. hspRankingGet and the later query cases look it
                        // up by that handle.
                        rankingMessage.addIntValue(ObjectManager.addObject(ranking));
                        rankingMessage.sendMessage(handle, result);
                    }
                });
                break;
            }
            
            case 2:
            {
                // Reads a member number, then two int lists, ranking ids and period codes, which
                // are paired by position.
                Long memberNo = unityMessage.getLongValue();
                List<Integer> rankingIds = unityMessage.getIntList();
                List<Integer> periods = unityMessage.getIntList();
                
                List<HSPRanking.HSPRankingKey> rankingKeys = new ArrayList<HSPRanking.HSPRankingKey>();
                // The loop runs over rankingIds and indexes periods at the same position, so
                // periods must have at least as many entries. For example, ids [10, 11] with
                // periods [0, 1] give the keys (10, period 0) and (11, period 1).
                for (i = 0; i < rankingIds.size(); i++) {
                    int rankingId = rankingIds.get(i);
                    int period = periods.get(i);
                    
                    rankingKeys.add(HSPRanking.HSPRankingKey .getRankingKey(rankingId, Util.convertIntToRankingPeriod(period)));
                }
                
                // Queries that member's scores for all built keys. The reply onRankingScoresLoad
                // carries only the score list.
                HSPRanking.queryScores(memberNo, HSPCore.getInstance().getGameNo(), rankingKeys, new HSPRanking.HSPQueryScoresCB() {                
                            public void onScoresReceive(List<HSPScore> scores,
                                                         HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresLoad");
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
            
            case 3:
            {
                // Reads the score, grade and extra data, in that order.
                double score = unityMessage.getDoubleValue();
                int grade = unityMessage.getIntValue();
                String extraData = unityMessage.getStringValue();
                
                // Missing extra data is reported as an empty string, not null.
                if (extraData == null)
                {
                    extraData = "";
                }
                
                // The report callback returns nothing beyond the result, so the reply carries only
                // its name.
                HSPRanking.reportRankingScore(score, grade, extraData, new HSPRanking.HSPReportRankingCB() {                
                            public void onRankingReport(HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingReport");
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
            
            case 4:
            {
                // Argument order here and in case 5: ranking handle, scope code, period code,
                // start index, count. The first int is used as an ObjectManager handle, not passed
                // to the library directly.
                int rankingId = unityMessage.getIntValue();
                // Util.convertRankingScopeToInt turns the scope code into an HSPRankingScope value
                // here.
                HSPRanking.HSPRankingScope scope = Util.convertRankingScopeToInt(unityMessage.getIntValue());
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int startIndex = unityMessage.getIntValue();
                int count = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                ranking.queryScoresByScope(scope, period, startIndex, count, new HSPRanking.HSPQueryScoresByScopeCB() {                
                            public void onScoresReceive(HSPScore MyScore, List<HSPScore> scores,
                                                         HSPResult result) {
                                // The caller's own score goes ahead of the score list. Cases 5, 8
                                // and 9 use the same layout under this same reply name, so the
                                // receiver cannot tell them apart by name.
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfUsersLoad");
                                rankingMessage.addObject(MyScore);
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
                            
            case 5:
            {
                int rankingId = unityMessage.getIntValue();
                HSPRanking.HSPRankingScope scope = Util.convertRankingScopeToInt(unityMessage.getIntValue());
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int startIndex = unityMessage.getIntValue();
                int count = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                // Same arguments and reply as case 4, but the ranking's queryPreviousScoresByScope
                // is called instead.
                ranking.queryPreviousScoresByScope(scope, period, startIndex, count, new HSPRanking.HSPQueryScoresByScopeCB() {                
                            public void onScoresReceive(HSPScore MyScore, List<HSPScore> scores,
                                                         HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfUsersLoad");
                                rankingMessage.addObject(MyScore);
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
            
            
            case 6:
            {
                // Argument order here and in case 7: ranking handle, member number as a long,
                // period code, context size, max rank size.
                int rankingId = unityMessage.getIntValue();
                long memberNo = unityMessage.getLongValue();
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int contextSize = unityMessage.getIntValue();
                int maxRankSize = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                ranking.queryScoresAroundMemberNo(memberNo, period, contextSize, maxRankSize, new HSPRanking.HSPQueryScoresAroundMemberNoCB() {                
                            public void onScoresReceive(List<HSPScore> scores,
                                                         HSPResult result) {
                                // Unlike the scope queries, this reply holds only the score list,
                                // with no separate own score.
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfAroundLoad");
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
            
            case 7:
            {
                int rankingId = unityMessage.getIntValue();
                long memberNo = unityMessage.getLongValue();
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int contextSize = unityMessage.getIntValue();
                int maxRankSize = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                // Same arguments and reply as case 6, but queryPreviousScoresAroundMemberNo is
                // called.
                ranking.queryPreviousScoresAroundMemberNo(memberNo, period, contextSize, maxRankSize, new HSPRanking.HSPQueryScoresAroundMemberNoCB() {                
                            public void onScoresReceive(List<HSPScore> scores,
                                                         HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfAroundLoad");
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;            
            }
            
            case 8:
            {
                // Reads the ranking handle, a list of long member numbers, the period code, the
                // start index and the count. The member list takes the place of the scope code
                // used in case 4.
                int rankingId = unityMessage.getIntValue();
                List<Long> memberNos = unityMessage.getLongList();
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int startIndex = unityMessage.getIntValue();
                int count = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                ranking.queryScoresByScopeInMembers(memberNos, period, startIndex, count, new HSPRanking.HSPQueryScoresByScopeCB() {                
                            public void onScoresReceive(HSPScore myScore, List<HSPScore> scores,
                                                         HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfUsersLoad");
                                rankingMessage.addObject(myScore);
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
                            
            case 9:
            {
                int rankingId = unityMessage.getIntValue();
                List<Long> memberNos = unityMessage.getLongList();
                HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(unityMessage.getIntValue());
                int startIndex = unityMessage.getIntValue();
                int count = unityMessage.getIntValue();
                
                HSPRanking ranking = (HSPRanking) ObjectManager.getObject(rankingId);
                
                // Same arguments and reply as case 8, but queryPreviousScoresByScopeInMembers is
                // called.
                ranking.queryPreviousScoresByScopeInMembers(memberNos, period, startIndex, count, new HSPRanking.HSPQueryScoresByScopeCB() {                
                            public void onScoresReceive(HSPScore MyScore, List<HSPScore> scores,
                                                         HSPResult result) {
                                UnityMessage rankingMessage = new UnityMessage("onRankingScoresOfUsersLoad");
                                rankingMessage.addObject(MyScore);
                                rankingMessage.addObjectList(scores);
                                rankingMessage.sendMessage(handle, result);
                             }
                         });
                break;
            }
            
            default:
                // No callback is started, so no message ever reaches handle for an unsupported
                // key.
                Log.w("hspRankingCall", String.format("funcKey %d is not supported.", funcKey));
        }
    }
    
    /**
     * Returns one field of a score as a string, or null for an unsupported funcKey. The first
     * message value is the score's ObjectManager handle.
     */
    public static String hspRankingScoreGet(int funcKey, String message) {
        
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setMessage(message);
        
        HSPScore score = (HSPScore) ObjectManager.getObject(unityMessage.getIntValue());
        
        switch(funcKey)
        {
            case 0:
                // Numeric fields are turned into text with String.valueOf. The extra data string
                // in case 4 is returned as it is.
                return String.valueOf(score.getScore());
                
            case 1:
                return String.valueOf(score.getGrade());
            
            case 2:
                return String.valueOf(score.getChangeGrade());
                
            case 3:
                return String.valueOf(score.getMemberNo());
            
            case 4:
                return score.getExtraData();
                
            default:
                // The warning is logged and the method then returns null.
                Log.w("hspRankingScoreGet", String.format("funcKey %d is not supported.", funcKey));
        }
        
        return null;
    }

}
