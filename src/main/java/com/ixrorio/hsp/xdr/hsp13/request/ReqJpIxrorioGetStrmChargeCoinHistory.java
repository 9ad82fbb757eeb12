package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Request message for a member's charge-coin history, written and read as a fixed sequence of
 * fields. The field order in GetLength, GetMaxLength, both Save methods and both Load methods must
 * stay identical, or the bytes will be read into the wrong fields.
 */
public class ReqJpIxrorioGetStrmChargeCoinHistory implements IMessage {
    /**
     * When true, the message identifier is neither written nor checked, so the message can be
     * embedded in a parent message. The writer and the reader must use the same setting, or every
     * later field is shifted by the four identifier bytes.
     */
    private boolean bSubMessageFlag = false;

    /**
     * 자식 메시지에서의 ID 저장 여부를 설정한다. 
     * @param bFlag 저장하면 true , 저장하지 않으면 false
     */
    public void SetSubMessageFlag(boolean bFlag) {
        // Set this before calling Save or Load, because every length, write and read step branches
        // on it.
        this.bSubMessageFlag = bFlag;
    }

    /**
     * 자식 메시지에서의 ID 저장 여부를 반환한다. 
     * @return 저장하면 true , 저장하지 않으면 false
     */
    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }

    /**
     * 메세지 식별자 
     */
    public static final int nMsgID     = 112154618;

    /**
     * Get 메세지 식별자 
     */
    @Override
    public int GetID() {
        // Returns the static identifier, so every instance reports the same value regardless of
        // its field contents.
        return nMsgID;
    }

    /**
     * get  ReqJpIxrorioGetStrmChargeCoinHistory
     */
    @Override
    public String GetName() {
        return "ReqJpIxrorioGetStrmChargeCoinHistory";
    }
    /** 
    요청헤더
    */
    public ReqHeader header;

    /** 
    채널ID
    */
    public String chnl;

    /** 
    회원번호
    */
    public long memberNo;

    /** 
    코인종류 (코드값 참조)
    */
    public String coinType;

    /** 
    시작날짜
    */
    public String stDt;

    /** 
    종료날짜
    */
    public String edDt;

    /** 
    페이지번호
    */
    public int pageNo;

    /** 
    페이지 크기
    */
    public int pageSize;

    /** 
    제외결제채널 (|*|로 구분) 
    */
    public String excludePgIds;

    /** 
    예비
    */
    public String reserved;

    /** 
     * @brief ReqJpIxrorioGetStrmChargeCoinHistory 기본 생성자 
     */
    public ReqJpIxrorioGetStrmChargeCoinHistory () {
        // Header starts non-null, so a freshly built request can be measured and saved without
        // first assigning a header.
        header = new ReqHeader();
    }

    /**
     * 전체 데이터의 길이를 반환한다. 
     * @return 전체 데이터 길이
     */
    @Override
    public int GetLength() throws XDRException {
        /**
     * 메세지 식별자 
     */
        int nLength = 0;

        // The identifier counts toward the length only for a top-level message, matching the write
        // in Save.
        if( bSubMessageFlag == false )
            {
            nLength += Serializer.GetIntLength(nMsgID);     /* 메세지 식별자 */
        }

        /**
     * 요청헤더
     */
        nLength += Serializer.GetMessageLength(this.header);

        /**
     * 채널ID
     */
        nLength += Serializer.GetStringLength(this.chnl,"");

        /**
     * 회원번호
     */
        nLength += Serializer.GetLongLength(this.memberNo);

        /**
     * 코인종류 (코드값 참조)
     */
        nLength += Serializer.GetStringLength(this.coinType,"");

        /**
     * 시작날짜
     */
        nLength += Serializer.GetStringLength(this.stDt,"");

        /**
     * 종료날짜
     */
        nLength += Serializer.GetStringLength(this.edDt,"");

        /**
     * 페이지번호
     */
        nLength += Serializer.GetIntLength(this.pageNo);

        /**
     * 페이지 크기
     */
        nLength += Serializer.GetIntLength(this.pageSize);

        /**
     * 제외결제채널 (|*|로 구분) 
     */
        nLength += Serializer.GetStringLength(this.excludePgIds,"");

        /**
     * 예비
     */
        nLength += Serializer.GetStringLength(this.reserved,"");

        // Exact encoded size for the current field values. It can be smaller than GetMaxLength,
        // because strings are measured here by their actual length.
        return nLength;
    }

    /**
     * buffer를 최대한 알맞을 만한 크기로 세팅한다.  특히 String은 크게 계산한다.
     * @return 메세지 데이터 저장 버퍼 크기
     */
    public int GetMaxLength() throws XDRException {
        /**
     * 메세지 식별자 
     */
        int nLength = 0;

        // Upper bound used to size the buffer in Save(). Strings use GetStringMaxLength, so the
        // result may be larger than the bytes actually written.
        if( bSubMessageFlag == false )
            {
            nLength += Serializer.GetIntLength(nMsgID);     /* 메세지 식별자 */
        }

        /**
     * 요청헤더
     */
        nLength += Serializer.GetMessageLength(this.header);

        /**
     * 채널ID
     */
        nLength += Serializer.GetStringMaxLength(this.chnl,"");

        /**
     * 회원번호
     */
        nLength += Serializer.GetLongLength(this.memberNo);

        /**
     * 코인종류 (코드값 참조)
     */
        nLength += Serializer.GetStringMaxLength(this.coinType,"");

        /**
     * 시작날짜
     */
        nLength += Serializer.GetStringMaxLength(this.stDt,"");

        /**
     * 종료날짜
     */
        nLength += Serializer.GetStringMaxLength(this.edDt,"");

        /**
     * 페이지번호
     */
        nLength += Serializer.GetIntLength(this.pageNo);

        /**
     * 페이지 크기
     */
        nLength += Serializer.GetIntLength(this.pageSize);

        /**
     * 제외결제채널 (|*|로 구분) 
     */
        nLength += Serializer.GetStringMaxLength(this.excludePgIds,"");

        /**
     * 예비
     */
        nLength += Serializer.GetStringMaxLength(this.reserved,"");

        // Save() trims the buffer back down to the bytes actually written when this bound
        // overshoots.
        return nLength;
    }

    /**
     * 주어진 버퍼로 데이터를 기록한다. 
     * @param out 데이터를 저장할 OutputStream
     */
    @Override
    public void Save(OutputStream out) throws IOException, XDRException {
        // The stream is wrapped but not flushed or closed here, so the caller keeps ownership of
        // out.
        DataOutputStream dos = null;
        dos = new DataOutputStream(out);
        if( bSubMessageFlag == false )
            {
            // Identifier goes first, so Load can reject a stream that carries a different message.
            dos.writeInt(nMsgID);
        }

        /**
     * 요청헤더
     */
        Serializer.SaveMessage(dos, this.header);

        /**
     * 채널ID
     */
        Serializer.SaveString(dos, this.chnl,"");

        /**
     * 회원번호
     */
        Serializer.SaveLong(dos, this.memberNo);

        /**
     * 코인종류 (코드값 참조)
     */
        Serializer.SaveString(dos, this.coinType,"");

        /**
     * 시작날짜
     */
        Serializer.SaveString(dos, this.stDt,"");

        /**
     * 종료날짜
     */
        Serializer.SaveString(dos, this.edDt,"");

        /**
     * 페이지번호
     */
        Serializer.SaveInt(dos, this.pageNo);

        /**
     * 페이지 크기
     */
        Serializer.SaveInt(dos, this.pageSize);

        /**
     * 제외결제채널 (|*|로 구분) 
     */
        Serializer.SaveString(dos, this.excludePgIds,"");

        /**
     * 예비
     */
        Serializer.SaveString(dos, this.reserved,"");

    }

    /**
     * 데이터를 바이트 배열로 기록한다. 
     * @return 기록된 데이터
     */
    @Override
    public byte[] Save() throws IOException, XDRException {
        // Buffer is sized from the upper bound, not the exact length, so the string writes below
        // do not run out of room.
        byte[] buffer = new byte[this.GetMaxLength()];
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        if( bSubMessageFlag == false ) {
            bb.putInt(nMsgID);
        }

        /**
     * 요청헤더
     */
        Serializer.SaveMessage(bb, this.header);

        /**
     * 채널ID
     */
        Serializer.SaveString(bb, this.chnl,"");

        /**
     * 회원번호
     */
        Serializer.SaveLong(bb, this.memberNo);

        /**
     * 코인종류 (코드값 참조)
     */
        Serializer.SaveString(bb, this.coinType,"");

        /**
     * 시작날짜
     */
        Serializer.SaveString(bb, this.stDt,"");

        /**
     * 종료날짜
     */
        Serializer.SaveString(bb, this.edDt,"");

        /**
     * 페이지번호
     */
        Serializer.SaveInt(bb, this.pageNo);

        /**
     * 페이지 크기
     */
        Serializer.SaveInt(bb, this.pageSize);

        /**
     * 제외결제채널 (|*|로 구분) 
     */
        Serializer.SaveString(bb, this.excludePgIds,"");

        /**
     * 예비
     */
        Serializer.SaveString(bb, this.reserved,"");

        // Trims the buffer to the bytes written. For example, a 200-byte bound with 150 bytes
        // written returns a 150-byte copy.
        if( bb.position() != buffer.length ) {
            byte[] tempBuf = new byte[bb.position()];
            System.arraycopy(buffer, 0, tempBuf, 0, bb.position());

            return tempBuf;
        }

        // Returned as is only when the bound matched the written size exactly.
        return buffer;
    }

    /**
     * 주어진 버퍼로 부터 데이터를 읽어들여서 객체화 한다. 
     * @param in 메세지 데이터가 저장된 InputStream. 
     */
    @Override
    public void Load(InputStream in) throws IOException, XDRException {
        DataInputStream dis = null;
        dis = new DataInputStream(in);
        // Under && the identifier is read only when the flag is false, so a sub-message consumes
        // no identifier bytes.
        if( bSubMessageFlag == false && nMsgID != dis.readInt() ) {
            throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
        }

        /**
     * 요청헤더
     */
        Serializer.LoadMessage(dis, this.header);

        /**
     * 채널ID
     */
        this.chnl = Serializer.LoadString (dis,"");

        /**
     * 회원번호
     */
        this.memberNo = Serializer.LoadLong (dis);

        /**
     * 코인종류 (코드값 참조)
     */
        this.coinType = Serializer.LoadString (dis,"");

        /**
     * 시작날짜
     */
        this.stDt = Serializer.LoadString (dis,"");

        /**
     * 종료날짜
     */
        this.edDt = Serializer.LoadString (dis,"");

        /**
     * 페이지번호
     */
        this.pageNo = Serializer.LoadInt (dis);

        /**
     * 페이지 크기
     */
        this.pageSize = Serializer.LoadInt (dis);

        /**
     * 제외결제채널 (|*|로 구분) 
     */
        this.excludePgIds = Serializer.LoadString (dis,"");

        /**
     * 예비
     */
        this.reserved = Serializer.LoadString (dis,"");

    }

    /**
     * 주어진 버퍼로 부터 데이터를 읽어들여서 객체화 한다. 
     * @param buffer 데이터가 저장된 버퍼 
     * @param nOffset 시작 위치 (Bytes) 
     * @return 읽어들인 데이터의 크기 
     */
    @Override
    public int Load(byte[] buffer, int nOffset) throws IOException, XDRException {
        // check arguements
        if (nOffset >= buffer.length || nOffset < 0) {
            // Rejects an offset outside the array before any read. A buffer that is too short past
            // a valid offset still fails later, inside the reads.
            throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid value of offset");
        }
        // The wrap shares the caller's array without copying, and reading starts at nOffset.
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(nOffset);
        // A mismatched identifier aborts before any field is changed. Any failure after this point
        // leaves this object partly updated.
        if( bSubMessageFlag == false && nMsgID != bb.getInt() ) {
            throw new XDRException("ReqJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier");
        }

        /**
     * 요청헤더 */
        Serializer.LoadMessage(bb, this.header);
        this.chnl = Serializer.LoadString (bb,""); // 채널ID
        this.memberNo = Serializer.LoadLong (bb); // 회원번호
        this.coinType = Serializer.LoadString (bb,""); // 코인종류 (코드값 참조)
        this.stDt = Serializer.LoadString (bb,""); // 시작날짜
        this.edDt = Serializer.LoadString (bb,""); // 종료날짜
        this.pageNo = Serializer.LoadInt (bb); // 페이지번호
        this.pageSize = Serializer.LoadInt (bb); // 페이지 크기
        this.excludePgIds = Serializer.LoadString (bb,""); // 제외결제채널 (|*|로 구분) 
        this.reserved = Serializer.LoadString (bb,""); // 예비

        // Returns the bytes consumed from nOffset, so the caller can read the next message from
        // the same array.
        return bb.position() - nOffset;
    }
}
