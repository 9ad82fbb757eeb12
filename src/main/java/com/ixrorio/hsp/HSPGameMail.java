package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.AnsDeleteGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewGameMailCount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedGameMails4;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetSentGameMails2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsModifyGameMail2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendGameMail;
import com.ixrorio.hsp.xdr.hsp13.response.Mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * GameMail과 관련된 기능을 제공하는 클래스
 */
public final class HSPGameMail {
    private final static String TAG = "HSPGameMail";

    /**
     * 보낸 편지함 or 받은 편지함을 지정하기 위한 enum 객체
     *
     */
    public enum HSPGameMailBoxType {
        /**
         * 보낸 편지함
         */
        HSP_GAMEMAIL_BOX_OUTGOING ((byte)0),
        /**
         * 받은 편지함
         */
        HSP_GAMEMAIL_BOX_INCOMING ((byte)1)
        ;

        private byte value;
        byte getValue() {
            return value;
        }
        private HSPGameMailBoxType(byte value) {
            this.value = value;
        }
    }

    private final static String HSP_GAMEMAIL_RECV_TEXT = "recv";
    private final static String HSP_GAMEMAIL_SEND_TEXT = "send";

    /**
     * 유저가 gameMail을 지우려 할때 콜백을 받기위한 인터페이스 객체
     *
     */
    public interface HSPRemoveGameMailCB {
        /**
         * 요청된 removeGameMail을 처리한 결과를 알려주는 콜백 함수.
         * @param result 결과 객체
         */
        public void onGameMailRemove(HSPResult result);
    }

    /**
     * 로그인 한 유저가 gameMail을 수정 요청할때 콜백을 받기 위한 인터페이스 객체
     *
     */
    public interface HSPModifyGameMailCB {
        /**
         * 요청된 modifyGameMail을 처리한 결과를 알려주는 콜백 함수.
         * @param result 결과 객체
         */
        public void onGameMailModify(HSPResult result);
    }

    /**
     * 로그인 한 유저가 gameMail을 보낼때 콜백을 받기위한 인터페이스 객체
     *
     */
    public interface HSPSendGameMailCB {
        /**
         * 요청된 sendGameMail을 처리한 결과를 알려주는 콜백 함수.
         * @param gameMail 편지 전송시 작성된 HSPGameMail 정보
         * @param result   결과 객체
         */
        public void onGameMailSend(HSPGameMail gameMail , HSPResult result);
    }

    /**
     * 유저에 대한 새로운 gameMail 개수 질의시 콜백을 받기위한 인터페이스 객체
     *
     */
    public interface HSPQueryNewGameMailCountCB {
        /**
         * 요청된 queryNewGameMailCount를 처리한 결과를 알려주는 콜백 함수.
         * @param count  새로운 메일의 개수
         * @param result 결과 객체
         */
        public void onGameMailCountReceive(int count, HSPResult result);
    }


    /**
     * gameMail에 대해서 요청시 콜백을 받기 위한 인터페이스 객체
     *
     */
    public interface HSPLoadGameMailsForPageCB {
        /**
         * 요청된 loadGameMail을 처리한 결과를 알려주는 콜백 함수.
         * @param gameMails 요청된 HSPGameMail 객체 List
         * @param totalCount 전체 GameMail 개수
         * @param result    결과 객체
         */
        public void onGameMailsLoad(List<HSPGameMail> gameMails , int totalCount , HSPResult result);
    }

    private long   mMailNo;
    private long   mSenderMemberNo;
    private long   mReceiverMemberNo;
    private boolean mIsSenderAdmin;
    private boolean mIsReceiverAdmin;
    private int    mContentType;
    private String mContent;
    private Date   mSentDate;
    private Date   mReceivedDate;
    private String mReserved;



    /**
     * GameMail 고유 번호를 반환
     * @return mail NO
     */
    public long getMailNo() {
        return mMailNo;
    }


    /**
     * 보내는 사람의 MemberNo 얻기.
     * @return 보내는 사람의 MemberNo
     */
    public long getSenderMemberNo() {
        return mSenderMemberNo;
    }

    /**
     * 받는 사람의 MemberNo 얻기.
     * @return 받는 사람의 MemberNo
     */
    public long getReceiverMemberNo() {
        return mReceiverMemberNo;
    }

    /**
     * 보내는 사람이 Admin인지 여부
     * @return From admin 여부
     */
    public boolean isSenderAdmin() {
        return mIsSenderAdmin;
    }

    /**
     * 받는 사람이 Admin인지 여부
     * @return At admin 여부
     */
    public boolean isReceiverAdmin() {
        return mIsReceiverAdmin;
    }

    /**
     * GameMail 메시지 타입값
     * @return 메시지 타입값
     */
    public int getContentType() {
        return mContentType;
    }

    /**
     * GameMail 메시지 본문
     * @return 메시지 본문
     */
    public String getContent() {
        return mContent;
    }

    /**
     * mail 보낸 시간
     * @return 메일을 보낸 시간
     */
    public Date getSentDate() {
        return mSentDate;
    }

    /**
     * mail 받은 시간
     * @return 메일을 받은 시간
     */
    public Date getReceivedDate() {
        return mReceivedDate;
    }

    /**
     * Mashup에서 reserved field에 넣어 둔 문자열 값
     * @return reserved 필드의 문자열 값
     */
    public String getReserved() {
        return mReserved;
    }



    /**
     * Instances are created only inside this class, from server replies. Outside callers therefore
     * cannot build a mail with arbitrary identifiers.
     */
    private HSPGameMail() {
    }

    /**
     * 유저가 이 gameMail을 지우려 할때 사용하는 함수.
     * @param targetMailBox - 편지함 종류 지정 (GameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING(보낸 편지함) or GameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING(받은 편지함))
     *                      - targetMailBox로 outgoing, incoming 각각 구분해서 지울 수 있음
     * @param cb gameMail을 지우려 할때 콜백을 받기 위한 인터페이스 객체
     */
    public void removeGameMail(final HSPGameMailBoxType targetMailBox, final HSPRemoveGameMailCB cb) {
        Log.i(TAG, "removeGameMail(" + this + ")");

        // Every result path checks cb for null first. With no callback, the request is still sent,
        // but failures are then neither delivered nor reported to HSPBip. A transport failure
        // passes the original result through, while a server-side failure is turned into a MASHUP
        // result carrying the header status.
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object object, HSPResult result, byte[] data) {
                if(cb != null) {
                    if(result.isSuccess()) {
                        AnsDeleteGameMail2 ans = new AnsDeleteGameMail2();
                        MashupMessageUtil.load(ans, data);

                        // A successful transport result only means a reply arrived. The mail is
                        // removed only when the decoded header status is 0; any other status is a
                        // server refusal and is reported with that status as the code.
                        if(ans.header.status == 0) {
                            cb.onGameMailRemove(result);
                        }else {
                            cb.onGameMailRemove(HSPResult.getResult("MASHUP", ans.header.status));
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString(ans.header.status));
                            }
                        }
                    }else {
                        cb.onGameMailRemove(result);
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_REMOVE_FAILED", Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };

        final String mailboxTypeString;
        // The comparison is on the byte values, so targetMailBox must be non-null; a null box
        // throws a NullPointerException here, before any callback is made. The final else is
        // reached only if a new enum constant is added whose byte matches neither known box.
        if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING.getValue() == targetMailBox.getValue()) {
            mailboxTypeString = HSP_GAMEMAIL_SEND_TEXT;
        } else if (HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING.getValue() == targetMailBox.getValue()) {
            mailboxTypeString = HSP_GAMEMAIL_RECV_TEXT;
        } else {
            // This failure path posts the callback through UiThreadUtil, so it still arrives on
            // the UI thread like a server reply would. It also returns before any request is
            // built, so the server never sees an unknown box type.
            if(cb != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onGameMailRemove(HSPResult.getResult("ETC", 4099));
                    }
                });
            }
            return;
        }

        ReqDeleteGameMail2 reqDeleteGameMail = new ReqDeleteGameMail2();
        MashupMessageUtil.makeHeader(reqDeleteGameMail.header);
        // The server is told which side's copy to delete: "send" for the outgoing box and "recv"
        // for the incoming one. Mail number, sender and receiver are all taken from this instance,
        // so only mails built from a server reply carry real values here.
        reqDeleteGameMail.targetOption = mailboxTypeString;
        reqDeleteGameMail.mailNo = this.mMailNo;
        reqDeleteGameMail.senderMemberNo = this.mSenderMemberNo;
        reqDeleteGameMail.receiverMemberNo = this.mReceiverMemberNo;

        MashupMessageUtil.request(reqDeleteGameMail ,resHandler);
    }

    /**
     * 로그인 한 유저가 gameMail을 수정 요청할때 사용하는 함수
     * @param contentType 수정할 gameMail의 contentType필드에 채울 값
     * @param content     수정할 gameMail의 content필드에 채울 값
     * @param cb          gamemail을 수정 요청할때 콜백을 받기 위한 인터페이스 객체
     */
    public void modifyGameMail(int contentType, String content, final HSPModifyGameMailCB cb) {
        Log.i(TAG, "modifyGameMail(" + this +")");

        // The modify path has the same status handling as remove, but no failure is reported to
        // HSPBip. The new contentType and content are sent as given, and this object's fields are
        // not updated afterwards.
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object object, HSPResult result, byte[] data) {
                if(cb != null) {
                    if(result.isSuccess()) {
                        AnsModifyGameMail2 ans = new AnsModifyGameMail2();
                        MashupMessageUtil.load(ans, data);
                        if(ans.header.status == 0) {
                            cb.onGameMailModify(result);
                        }else {
                            cb.onGameMailModify(HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }else {
                        cb.onGameMailModify(result);
                    }
                }
            }
        };

        ReqModifyGameMail2 reqModifyGameMail = new ReqModifyGameMail2();
        MashupMessageUtil.makeHeader(reqModifyGameMail.header);
        // The mail is identified by its number together with both member numbers from this
        // instance. The instance therefore has to come from loadGameMails or sendGameMail, because
        // the private constructor leaves them as 0.
        reqModifyGameMail.mailNo = this.mMailNo;
        reqModifyGameMail.senderMemberNo = this.mSenderMemberNo;
        reqModifyGameMail.receiverMemberNo = this.mReceiverMemberNo;
        reqModifyGameMail.contentType = contentType;
        reqModifyGameMail.content = content;

        MashupMessageUtil.request(reqModifyGameMail ,resHandler);
    }

    /**
     * 게임 유저가 gameMail을 읽고자 할때 사용하는 함수.
     * 현재 게임의 보낸 편지함/받은 편지함(targetMailBox)에 저장된 게임유저(memberNo)의 gameMail을 읽어들임.
     * contentType으로 특정 타입의 gameMail만 읽어들이는 것도 가능.
     * 
     * @param contentType     읽어들이기를 요청하는 gameMail의 contentType
     * @param targetMailBox   편지함 종류 지정 (GameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING(보낸 편지함) or GameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING(받은 편지함)) 
     * @param baseDate        로딩하고자 하는 gameMail 기준 날짜
     * @param pageNo          몇번째 page인지 지정
     * @param pageSize        한 page에 담을 gameMail 개수
     * @param setTimeToNow    지정하면 로드한 편지함의 최종 읽은 시간을 기록. 보낸 편지함의 경우 설정에 상관없이 편지함의 최종 읽은 시간을 기록하지 않음
     * @param cb              gameMail에 대해서 요청시 콜백을 받기 위한 인터페이스 객체
     */
    public static void loadGameMails(int contentType, HSPGameMailBoxType targetMailBox, Date baseDate, int pageNo, int pageSize, boolean setTimeToNow, final HSPLoadGameMailsForPageCB cb) {
        Log.i(TAG, "loadGameMails(" +
                "contentType="+contentType+
                ",targetMailBox="+targetMailBox +
                ",baseDate="+baseDate+
                ",pageNo="+pageNo+
                ",pageSize="+pageSize+
                ",updateReadenTime="+setTimeToNow +
                ")");

        // Only the two known box types reach the server. A null targetMailBox fails neither
        // comparison, so it falls to the final else, which reports ETC 4099 on the UI thread. A
        // null baseDate in either branch throws a NullPointerException before any request is sent.
        if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING) {
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object object, HSPResult result, byte[] data) {
                    if(cb != null) {
                        if(result.isSuccess()) {
                            AnsGetReceivedGameMails4 ans = new AnsGetReceivedGameMails4();
                            MashupMessageUtil.load(ans, data);
                            if(ans.header.status == 0) {
                                List<HSPGameMail> gameMails = new ArrayList<HSPGameMail>();
                                // The cast assumes mailList holds only Mail elements. Any other
                                // element type throws a ClassCastException inside the loop, and
                                // the callback is then never called. An empty list still produces
                                // a non-null empty List along with totalCount.
                                for(Mail gameMailItem : (Vector<Mail>) ans.mailList) {
                                    HSPGameMail newItem = new HSPGameMail();
                                    newItem.mMailNo = gameMailItem.mailNo;
                                    newItem.mSenderMemberNo = gameMailItem.sender.memberNo;
                                    // Admin flags are derived from the admin game number: any
                                    // non-zero value means admin. For example, senderAdminGameNo 0
                                    // gives false, and 12 gives true.
                                    newItem.mIsSenderAdmin = gameMailItem.senderAdminGameNo != 0;
                                    newItem.mReceiverMemberNo = gameMailItem.receiver.memberNo;
                                    newItem.mIsReceiverAdmin = gameMailItem.receiverAdminGameNo != 0;
                                    newItem.mContentType = gameMailItem.contentType;
                                    newItem.mContent = gameMailItem.content;
                                    // The timestamps arrive as 14-character strings, and baseDate
                                    // is sent back in the same form through getDateTimeString14.
                                    newItem.mSentDate = CalendarUtil.convertString14ToDate(gameMailItem.sentTimestamp);
                                    newItem.mReceivedDate = CalendarUtil.convertString14ToDate(gameMailItem.receivedTimestamp);
                                    newItem.mReserved = gameMailItem.reserved;
                                    gameMails.add(newItem);
                                }
                                // gameMails holds only this page, while totalCount is the server's
                                // count for the whole box. A caller can derive the number of pages
                                // from it; for example, totalCount 45 with pageSize 10 gives 5
                                // pages.
                                cb.onGameMailsLoad(gameMails, ans.totalCount, result);
                            }else {
                                // On any failure the list is null and the count is 0, never an
                                // empty list. Callbacks must check result before reading
                                // gameMails.
                                cb.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ans.header.status));
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(ans.header.status));
                                }
                            }
                        }else {
                            cb.onGameMailsLoad(null, 0, result);
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
                            }
                        }
                    }
                }
            };

            ReqGetReceivedGameMails4 reqGetReceivedGameMail = new ReqGetReceivedGameMails4();
            MashupMessageUtil.makeHeader(reqGetReceivedGameMail.header);
            reqGetReceivedGameMail.gameNo = HSPCore.getInstance().getGameNo();
            reqGetReceivedGameMail.receiverMemberNo = HSPCore.getInstance().getMemberNo();
            reqGetReceivedGameMail.contentType = contentType;
            // baseDate is dereferenced here, so a null value throws before the request is sent and
            // the callback is never called.
            reqGetReceivedGameMail.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
            reqGetReceivedGameMail.pageNo = pageNo;
            reqGetReceivedGameMail.pageSize = pageSize;
            // Only the incoming request carries setTimeToNow. The outgoing request below has no
            // such field, which is why the flag has no effect on the sent box.
            reqGetReceivedGameMail.updateReceivedTimestamp = setTimeToNow;

            MashupMessageUtil.request(reqGetReceivedGameMail, resHandler);
        }else if (targetMailBox == HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING) {
            HSPUiResHandler resHandler = new HSPUiResHandler() {
                @Override
                public void onReceive(Object object, HSPResult result, byte[] data) {
                    if(cb != null) {
                        if(result.isSuccess()) {
                            AnsGetSentGameMails2 ans = new AnsGetSentGameMails2();
                            MashupMessageUtil.load(ans, data);
                            if(ans.header.status == 0) {
                                List<HSPGameMail> gameMails = new ArrayList<HSPGameMail>();
                                for(Mail gameMailItem : (Vector<Mail>) ans.mailList) {
                                    HSPGameMail newItem = new HSPGameMail();
                                    newItem.mMailNo = gameMailItem.mailNo;
                                    newItem.mSenderMemberNo = gameMailItem.sender.memberNo;
                                    newItem.mIsSenderAdmin = gameMailItem.senderAdminGameNo != 0;
                                    newItem.mReceiverMemberNo = gameMailItem.receiver.memberNo;
                                    newItem.mIsReceiverAdmin = gameMailItem.receiverAdminGameNo != 0;
                                    newItem.mContentType = gameMailItem.contentType;
                                    newItem.mContent = gameMailItem.content;
                                    newItem.mSentDate = CalendarUtil.convertString14ToDate(gameMailItem.sentTimestamp);
                                    newItem.mReceivedDate = CalendarUtil.convertString14ToDate(gameMailItem.receivedTimestamp);
                                    newItem.mReserved = gameMailItem.reserved;
                                    gameMails.add(newItem);
                                }
                                cb.onGameMailsLoad(gameMails, ans.totalCount, result);
                            }else {
                                cb.onGameMailsLoad(null, 0, HSPResult.getResult("MASHUP", ans.header.status));
                                if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(ans.header.status));
                                }
                            }
                        }else {
                            cb.onGameMailsLoad(null, 0,result);
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_LOAD_FAILED", Integer.toString(result.getCode()));
                            }
                        }
                    }
                }
            };

            ReqGetSentGameMails2 reqGetSentGameMail = new ReqGetSentGameMails2();
            MashupMessageUtil.makeHeader(reqGetSentGameMail.header);
            reqGetSentGameMail.gameNo = HSPCore.getInstance().getGameNo();
            // The sent box is always queried for the logged-in member taken from HSPCore, not for
            // any member passed in.
            reqGetSentGameMail.senderMemberNo = HSPCore.getInstance().getMemberNo();
            reqGetSentGameMail.contentType = contentType;
            reqGetSentGameMail.basisYmdt = CalendarUtil.getDateTimeString14(baseDate.getTime());
            reqGetSentGameMail.pageNo = pageNo;
            reqGetSentGameMail.pageSize = pageSize;

            MashupMessageUtil.request(reqGetSentGameMail, resHandler);
        }else {
            // As in removeGameMail, the failure is posted to the UI thread so that callers see the
            // same threading as for a server reply.
            if(cb != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onGameMailsLoad(null,0, HSPResult.getResult("ETC", 4099));
                    }
                });
            }
        }
    }

    /**
     * 로그인 한 유저가 gameMail을 보낼때 사용하는 함수
     * @param receiverMemberNo  gameMail을 보내고자 하는 수신자의 memberNO값
     * @param contentType       보내고자 하는 gameMail의 contentType필드에 채울 값
     * @param content           보내고자 하는 gameMail의 content필드에 채울 값
     * @param cb                gamemail을 보낼때 콜백을 받기 위한 인터페이스 객체
     */
    public static void sendGameMail(long receiverMemberNo, int contentType, String content, final HSPSendGameMailCB cb) {
        // The full mail content is written to the log.
        Log.i(TAG, "sendGameMail(" +
                "receiverMemberNo="+receiverMemberNo +
                ",contentType="+contentType+
                ",content="+content+
                ")");

        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object object, HSPResult result, byte[] data) {
                if(cb != null) {
                    if(result.isSuccess()) {
                        AnsSendGameMail ans = new AnsSendGameMail();
                        MashupMessageUtil.load(ans, data);
                        if(ans.header.status == 0) {
                            // The mail returned in the reply is the server's stored copy. Its
                            // number, timestamps and reserved field come from the server, so this
                            // object can later be used for modifyGameMail or removeGameMail.
                            HSPGameMail gameMail = new HSPGameMail();
                            gameMail.mMailNo = ans.mail.mailNo;
                            gameMail.mSenderMemberNo = ans.mail.sender.memberNo;
                            gameMail.mIsSenderAdmin = ans.mail.senderAdminGameNo != 0;
                            gameMail.mReceiverMemberNo = ans.mail.receiver.memberNo;
                            gameMail.mIsReceiverAdmin = ans.mail.receiverAdminGameNo != 0;
                            gameMail.mContentType = ans.mail.contentType;
                            gameMail.mContent = ans.mail.content;
                            gameMail.mSentDate = CalendarUtil.convertString14ToDate(ans.mail.sentTimestamp);
                            gameMail.mReceivedDate = CalendarUtil.convertString14ToDate(ans.mail.receivedTimestamp);
                            gameMail.mReserved = ans.mail.reserved;
                            cb.onGameMailSend(gameMail, result);
                        }else {
                            // On failure gameMail is null.
                            cb.onGameMailSend(null, HSPResult.getResult("MASHUP", ans.header.status));
                            if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString(ans.header.status));
                            }
                        }
                    }else {
                        cb.onGameMailSend(null, result);
                        if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "GAMEMAIL_SEND_FAILED", Integer.toString(result.getCode()));
                        }
                    }
                }
            }
        };

        ReqSendGameMail reqSendGameMail = new ReqSendGameMail();
        MashupMessageUtil.makeHeader(reqSendGameMail.header);
        reqSendGameMail.gameNo = HSPCore.getInstance().getGameNo();
        // The sender is always the logged-in member from HSPCore; a caller can only choose the
        // receiver.
        reqSendGameMail.senderMemberNo = HSPCore.getInstance().getMemberNo();
        reqSendGameMail.receiverMemberNo = receiverMemberNo;
        reqSendGameMail.contentType = contentType;
        reqSendGameMail.content = content;

        MashupMessageUtil.request(reqSendGameMail ,resHandler);
    }

    /**
     * 유저에 대한 새로운 gameMail 개수를 질의하는 함수
     * @param contentType gameMail의 contentType
     * @param cb          유저에 대한 새로운 gameMail 개수 질의시 콜백을 받기 위한 인터페이스 객체
     */
    public static void queryNewGameMailCount(int contentType, final HSPQueryNewGameMailCountCB cb) {
        Log.i(TAG, "queryNewGameMailCount(contentType="+contentType+")");

        // A count of 0 is also what every failure delivers. A caller must check result to tell "no
        // new mail" apart from a failed query.
        HSPUiResHandler resHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object object, HSPResult result, byte[] data) {
                if(cb != null) {
                    if(result.isSuccess()) {
                        AnsGetNewGameMailCount ans = new AnsGetNewGameMailCount();
                        MashupMessageUtil.load(ans, data);
                        if(ans.header.status == 0) {
                            cb.onGameMailCountReceive(ans.mailCount, result);
                        }else {
                            cb.onGameMailCountReceive(0, HSPResult.getResult("MASHUP", ans.header.status));
                        }
                    }else {
                        cb.onGameMailCountReceive(0, result);
                    }
                }
            }
        };

        ReqGetNewGameMailCount reqGetNewGameMailCount = new ReqGetNewGameMailCount();
        MashupMessageUtil.makeHeader(reqGetNewGameMailCount.header);
        reqGetNewGameMailCount.gameNo = HSPCore.getInstance().getGameNo();
        // The count is for the logged-in member of the current game. It is filtered by contentType
        // in the same way as loadGameMails.
        reqGetNewGameMailCount.memberNo = HSPCore.getInstance().getMemberNo();
        reqGetNewGameMailCount.contentType = contentType;

        MashupMessageUtil.request(reqGetNewGameMailCount, resHandler);
    }

    @Override
    public String toString() {
        // toString includes the content and is used by the remove and modify log lines, so the
        // message text ends up in the log.
        return "HSPGameMail [MailNo=" + mMailNo + ", SenderMemberNo=" + mSenderMemberNo + ", ReceiverMemberNo=" + mReceiverMemberNo
                + ", IsSenderAdmin=" + mIsSenderAdmin + ", IsReceiverAdmin=" + mIsReceiverAdmin + ", ContentType=" + mContentType
                + ", Content=" + mContent + ", SentDate=" + mSentDate + ", ReceivedDate=" + mReceivedDate + ", Reserved=" + mReserved
                + "]";
    }
}
