package com.ixrorio.hsp;

import android.graphics.Bitmap;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AchieveItem;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;

import java.util.ArrayList;
import java.util.List;

/**
 * HSP 에서 지원하는 업적 정보를 추상화한 클래스입니다.
 * 각 인스턴스는 {@link #loadAchievements(int, long, HSPLoadAchievementsCB) loadAchievements} 함수를 호출하여 생성 할 수 있습니다. 
 * <br/>
 * 업적을 달성했을 경우 {@link #reportAchievement(String, HSPReportAchievementCB) reportAchievement} 함수를 호출하여 업적 달성을 서버에 알려줄 수 있습니다.
 * <br/>
 * 업적에 연결된 아이콘 이미지를 다운로드 받으려면 {@link #downloadAchievedIcon(HSPDownloadAchievedIconCB) downloadAchievedIcon}/{@link #downloadUnachievedIcon(HSPDownloadUnachievedIconCB) downloadUnachievedIcon} 함수를 호출
 * 합니다.
 * @see #loadAchievements(int, long, HSPLoadAchievementsCB)
 * @see #reportAchievement(String, HSPReportAchievementCB)
 * @see #downloadAchievedIcon(HSPDownloadAchievedIconCB)
 * @see #downloadUnachievedIcon(HSPDownloadUnachievedIconCB)
 */
public final class HSPAchievement {

    private static final String TAG = "HSPAchievement";
    protected HSPAchievement(){
    }

    protected String mAchievementID;
    protected String mTitle;
    protected String mDetail;
    protected int mScore;
    protected String mAchievedIconURL;
    protected String mUnachievedIconURL;
    protected boolean mIsAchieved;

    /**
     * 업적 아이디를 반환한다.
     * @return 업적 아이디를 반환한다.
     */
    public String getAchievementID() {
        return mAchievementID;
    }

    /**
     * 업적의 타이틀을 반환한다.
     * @return 업적의 타이틀을 반환한다.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 업적의 설명을 반환한다.
     * @return 업적의 설명을 반환한다.
     */
    public String getDetail() {
        return mDetail;
    }

    /**
     * 업적의 점수를 반환한다.
     * @return 업적의 점수를 반환한다.
     */
    public int getScore() {
        return mScore;
    }

    /**
     * 업적 달성에 대한 아이콘 주소를 반환한다.
     * @return 업적 달성에 대한 아이콘 주소를 반환한다.
     */
    public String getAchievedIconURL() {
        return mAchievedIconURL;
    }

    /**
     * 업적 미달성에 대한 아이콘 주소를 반환한다.
     * @return 업적 미달성에 대한 아이콘 주소를 반환한다.
     */
    public String getUnachievedIconURL() {
        return mUnachievedIconURL;
    }

    /**
     * 업적 달성 여부를 반환한다.
     * @return 업적 달성 여부를 반환한다.
     */
    public boolean isAchieved() {
        return mIsAchieved;
    }
    

    /**
     * 현재 접속한 회원의 해당게임의 업적정보 목록을 반환 할 때 호출되는 함수입니다.
     * @see #loadAchievements(int, long, com.ixrorio.hsp.HSPAchievement.HSPLoadAchievementsCB)
     */    
    public static interface HSPLoadAchievementsCB {
        /**
         * @param achievements 업적 객체 리스트
         * @param totalScore 로그인한 사람이 달성할수 있는 총 획득 점수
         * @param totalCount 로그인한 사람이 달성할수 있는 최대 업적 개수
         * @param achievedTotalScore 로그인한 사람의 업적 달성 게임별 총 획득 점수
         * @param achievedTotalCount 로그인한 사람의 업적 달성 게임별 총 획득 개수
         * @param result 결과
         */
        void onAchievementsLoad(List<HSPAchievement> achievements, int totalScore, int totalCount, int achievedTotalScore, int achievedTotalCount, HSPResult result);
    }

    /**
     * 업적 달성 정보를 얻을때 호출되는 함수입니다.
     * @see #loadAchievedInfo(int, long, com.ixrorio.hsp.HSPAchievement.HSPLoadAchievedInfoCB)
     */
    public static interface HSPLoadAchievedInfoCB {
        /**
         * @param totalScore 로그인한 사람의 업적 달성 게임별 총 획득 점수
         * @param totalCount 로그인한 사람의 업적 달성 게임별 총 획득 개수
         * @param result 결과
         */
        void onAchievedInfoLoad(int totalScore, int totalCount, HSPResult result);
    }

    /**
     * 업적 달성 정보를 서버에 등록할때 호출되는 함수입니다.
     * @see #reportAchievement(String, com.ixrorio.hsp.HSPAchievement.HSPReportAchievementCB)
     */
    public static interface HSPReportAchievementCB {
        /**
         * @param result 결과
         */
        void onAchievementReport(HSPResult result);
    }

    /**
     * 업적의 달성에 대한 아이콘의 다운로드가 끝났을때 호출되는 함수입니다.
     * @see #downloadAchievedIcon(com.ixrorio.hsp.HSPAchievement.HSPDownloadAchievedIconCB)
     */
    public static interface HSPDownloadAchievedIconCB {
        /**
         * @param bitmap 아이콘에 대한 비트맵 객체
         * @param result 결과
         */
        void onIconDownload(Bitmap bitmap, HSPResult result);
    }

    /**
     * 업적의 미달성에 대한 아이콘의 다운로드가 끝났을때 호출되는 함수입니다.
     * @see #downloadUnachievedIcon(com.ixrorio.hsp.HSPAchievement.HSPDownloadUnachievedIconCB)
     */
    public static interface HSPDownloadUnachievedIconCB {
        /**
         * 
         * @param bitmap 아이콘에 대한 비트맵 객체
         * @param result 결과
         */
        void onIconDownload(Bitmap bitmap, HSPResult result);
    }    
    
    /**
     * 현재 접속한 회원의 업적 정보 목록을 반환하는 함수입니다.
     * @param gameNo 게임번호
     * @param memberNo 회원번호
     * @param callback 로딩후 결과 콜백
     */
    public static void loadAchievements(int gameNo, long memberNo, final HSPLoadAchievementsCB callback) {
        // Only the request and its handler are built here; the result arrives later through the
        // handler, so callers must not expect the callback to have run when this returns.
        Log.i(TAG, "loadAchievements(gameNo="+gameNo+",memberNo="+memberNo+")");
        
        // Both cache instances are obtained but neither is read or written in this method; the
        // list passed to the callback always comes from the server answer.
        final HSPAchievementCache achieventCacheDb = HSPAchievementCache.getInstance(ResourceUtil.getContext()); 
        final HSPAchievedCache achievedCacheDb = HSPAchievedCache.getInstance(ResourceUtil.getContext()); 
        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object obj, HSPResult result, byte[] body) {
                if(callback!=null) {
                    if(result.isSuccess()) {
                        AnsGetAchieveItemList ans = new AnsGetAchieveItemList();
                        MashupMessageUtil.load(ans, body);
                        // A transport success can still carry a non-zero status in the message
                        // header; only status 0 means the list is valid.
                        if(ans.header.status==0) {

                            List<HSPAchievement> achievements = new ArrayList<HSPAchievement>();
                            
                            // These lists are never filled in this method.
                            List<HSPAchievement> dbAchievements = new ArrayList<HSPAchievement>(); 
                            List<HSPAchieved> dbAchieveds = new ArrayList<HSPAchieved>(); 

                            
                            // The four totals are counted from the returned items, not taken from
                            // the server: with items scored 10 (achieved), 20 and 30 (achieved),
                            // totals are score 60, count 3, achieved score 40, achieved count 2.
                            int totalcount = 0;
                            int totalscore = 0;
                            int getcount = 0;
                            int getscore = 0;
                            for(Object o : ans.achieveItemList) {
                                HSPAchievement achieve = new HSPAchievement();
                                // Each element of the answer list is assumed to be an AchieveItem;
                                // any other type throws ClassCastException inside the handler.
                                AchieveItem item = (AchieveItem)o;
                                achieve.mAchievementID = item.achieveId;
                                achieve.mTitle = item.achieveName;
                                achieve.mDetail = item.achieveDetailName;
                                achieve.mScore = item.achieveScore;
                                achieve.mAchievedIconURL = item.achievedIconUrl;
                                achieve.mUnachievedIconURL = item.unachievedIconUrl;
                                achieve.mIsAchieved = item.achieved;
                                Log.d(TAG,"insert :: memno : " + memberNo + "  mIsAchieved : " + achieve.mIsAchieved);
                                // Sums are plain int additions with no overflow check.
                                totalscore += item.achieveScore; 
                                totalcount += 1;
                                if(item.achieved) {
                                    getscore += item.achieveScore;
                                    getcount += 1;
                                }
                                                                
                                achievements.add(achieve);
                            }
                            
                            callback.onAchievementsLoad(achievements, totalscore, totalcount, getscore, getcount, result);
                        } else {
                            // On a server status error the list is null and all totals are 0, so
                            // callers must check the result before using the list.
                            callback.onAchievementsLoad(null, 0, 0, 0, 0, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                        
                    } else{
                        callback.onAchievementsLoad(null, 0, 0, 0, 0, result);
                    }
                }
            }
        };

        ReqGetAchieveItemList req = new ReqGetAchieveItemList();
        // The header has to be filled before the request is sent.
        MashupMessageUtil.makeHeader(req.header);
        req.gameNo = gameNo;
        req.memberNo = memberNo;

        MashupMessageUtil.request(req, handler);
    }

    /**
     * 해당 사용자의 현재 업적 달성 정보를 얻어오는 함수
     * @param gameNo 반드시 본인의 게임번호
     * @param memberNo 반드시 본인의 회원번호
     * @param callback 로딩후 결과 콜백
     * @see #loadAchievements(int, long, HSPLoadAchievementsCB)
     * @see #reportAchievement(String, HSPReportAchievementCB)
     */
    public static void loadAchievedInfo(int gameNo, long memberNo, final HSPLoadAchievedInfoCB callback) {
        // Unlike loadAchievements, the totals here are reported by the server rather than counted
        // on the device.
        Log.i(TAG, "loadAchievedInfo(gameNo="+gameNo+",memberNo="+memberNo+")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object obj, HSPResult result, byte[] body) {
                if(callback!=null) {
                    if(result.isSuccess()) {
                        AnsGetAchieveTotal ans = new AnsGetAchieveTotal();
                        MashupMessageUtil.load(ans, body);
                        // Status 0 in the answer header is the only case that passes server totals
                        // through; otherwise both totals are 0.
                        if(ans.header.status==0) {
                            callback.onAchievedInfoLoad(ans.achievedTotalScore, ans.achievedTotalCount, result);
                        }
                        else {
                            callback.onAchievedInfoLoad(0, 0, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }
                    else {
                        callback.onAchievedInfoLoad(0, 0, result);
                    }
                }
            }
        };

        ReqGetAchieveTotal req = new ReqGetAchieveTotal();
        MashupMessageUtil.makeHeader(req.header);
        req.gameNo = gameNo;
        req.memberNo = memberNo;

        MashupMessageUtil.request(req, handler);
    }

    

    /**
     * 업적을 달성하였을 경우 해당 업적을 달성했음을 서버에 알려주는 함수 
     * @param callback 보고 성공 후 콜백
     * @param achievementID 업적아이디
     */
    public static void reportAchievement(final String achievementID, final HSPReportAchievementCB callback) {
        // The game and member numbers sent come from the current core session, not from
        // parameters.
        Log.i(TAG, "reportAchievement(achievementID="+achievementID+")");

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object obj, HSPResult result, byte[] body) {
                if(callback!=null) {
                    if(result.isSuccess()) {
                        AnsSetAchieved ans = new AnsSetAchieved();
                        MashupMessageUtil.load(ans, body);
                        if(ans.header.status==0) {
                            // The local achieved cache is updated only after the server accepts
                            // the report, and only when cache use is enabled at this moment.
                            if(HSPCacheManager.useCacheData(System.currentTimeMillis())) {
                                HSPAchievedCache cache = HSPAchievedCache.getInstance(ResourceUtil.getContext());
                                cache.insert(achievementID, HSPCore.getInstance().getGameNo(), HSPCore.getInstance().getMemberNo(), true);
                            }                            
                            callback.onAchievementReport(result);
                        }
                        else {
                            // When resending is enabled, statuses 4097 and 4098 store the ID for a
                            // later resend and report success to the caller; any other status is
                            // passed on as a failure.
                            if(HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                                int code = ans.header.status;
                                // 상태 4097, 4098 은 재전송 목록에 저장하고 성공으로 알린다.
                                switch (code) {
                                case 4097:
                                case 4098:
                                    // The ID is queued before the success is delivered, so the
                                    // caller sees success even though the server has not recorded
                                    // it yet.
                                    FailedDataCacheManager.addAchievementID(achievementID);
                                    callback.onAchievementReport(HSPResult.getSuccessResult("MASHUP"));
                                    break;
                                default:
                                    callback.onAchievementReport(HSPResult.getResult("MASHUP", ans.header.status));
                                    break;
                                }
                            }
                            else {
                                callback.onAchievementReport(HSPResult.getResult("MASHUP", ans.header.status));
                            }
                        }

                    }
                    else {
                        // The same 4097/4098 rule applies to transport failures, but here the code
                        // is read from the result rather than from an answer header.
                        if(HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                            int code = result.getCode();
                            // 오류 코드 4097, 4098 은 재전송 목록에 저장하고 성공으로 알린다.
                            switch (code) {
                            case 4097:
                            case 4098:
                                FailedDataCacheManager.addAchievementID(achievementID);
                                callback.onAchievementReport(HSPResult.getSuccessResult("MASHUP"));
                                break;
                            default:
                                callback.onAchievementReport(result);
                                break;
                                }
                        }
                        else {
                            callback.onAchievementReport(result);
                        }
                    }
                }
            }
        };

        ReqSetAchieved req = new ReqSetAchieved();
        MashupMessageUtil.makeHeader(req.header);
        req.gameNo   = HSPCore.getInstance().getGameNo();
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.achieveId = achievementID;

        MashupMessageUtil.request(req, handler);
    }

    /**
     * 업적을 달성 하였을 경우 아이콘 이미지를 다운 받는 함수 
     * @param callback 다운로드 성공 후 콜백
     * @see #loadAchievements(int, long, HSPLoadAchievementsCB)
     */
    public void downloadAchievedIcon(final HSPDownloadAchievedIconCB callback) {
        Log.i(TAG, "downloadAchievedIcon()");

        HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object obj, HSPResult result, int httpStatus, Object res) {
                if(callback!=null) {
                    if(result.isSuccess()) {
                        Bitmap bitmap = (Bitmap)res;
                        callback.onIconDownload(bitmap, HSPResult.getSuccessResult("ICONSERVICE"));
                    }
                    else {
                        // A 404 counts as success with a null bitmap, so callers must handle a
                        // missing icon as a normal outcome.
                        if(httpStatus == 404) {
                            callback.onIconDownload(null, HSPResult.getSuccessResult("ICONSERVICE"));
                        }
                        else {
                            // Other failures keep the error code but are relabelled under the
                            // ICONSERVICE domain.
                            callback.onIconDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                        }
                    }
                }
            }
        };

        // The URL is the one set when this object was filled; if it was never set the call gets
        // null.
        HSPImageService.downloadIcon(this.mAchievedIconURL, handler);
    }

    /**
     * 업적을 달성하지 못하였을 경우 아이콘 이미지를 다운 받는 함수 
     * @param callback 다운로드 성공 후 콜백
     * @see #loadAchievements(int, long, HSPLoadAchievementsCB)
     */
    public void downloadUnachievedIcon(final HSPDownloadUnachievedIconCB callback) {
        Log.i(TAG, "downloadUnachievedIcon()");

        HSPUiHttpResHandler handler = new HSPUiHttpResHandler() {

            @Override
            public void onReceive(Object obj, HSPResult result, int httpStatus, Object res) {
                if(callback!=null) {
                    if(result.isSuccess()) {
                        Bitmap bitmap = (Bitmap)res;
                        callback.onIconDownload(bitmap, HSPResult.getSuccessResult("ICONSERVICE"));
                    }
                    else {
                        // As with the achieved icon, a 404 is reported as success with a null
                        // bitmap.
                        if(httpStatus == 404) {
                            callback.onIconDownload(null, HSPResult.getSuccessResult("ICONSERVICE"));
                        }
                        else {
                            callback.onIconDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                        }
                    }
                }
            }
        };

        // Uses the unachieved URL of this instance; the callback behaviour matches
        // downloadAchievedIcon.
        HSPImageService.downloadIcon(this.mUnachievedIconURL, handler);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HSPAchievement [");
        builder.append("AchievementID=");
        builder.append(this.mAchievementID);
        builder.append(", ");
        builder.append("Title=");
        builder.append(this.mTitle);
        builder.append(", ");
        builder.append("Detail=");
        builder.append(this.mDetail);
        builder.append(", ");
        builder.append("Score=");
        builder.append(this.mScore);
        builder.append(", ");
        builder.append("AchievedIconURL=");
        builder.append(this.mAchievedIconURL);
        builder.append(", ");
        builder.append("UnachievedIconURL=");
        builder.append(this.mUnachievedIconURL);
        builder.append(", ");
        builder.append("IsAchieved=");
        builder.append(this.mIsAchieved);
        builder.append("]");
        return builder.toString();
    }

}
