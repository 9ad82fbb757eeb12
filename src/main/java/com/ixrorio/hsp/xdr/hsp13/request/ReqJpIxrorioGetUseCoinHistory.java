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
 * Request message for a member's coin-use history. The field order must match in every length,
 * save and load method, because both sides read the fields by position only.
 */
public class ReqJpIxrorioGetUseCoinHistory implements IMessage {
    /**
     * When true, the identifier is skipped on both write and read, so this message can be nested
     * inside a parent. Both ends must agree on the setting.
     */
    private boolean bSubMessageFlag = false;

    /**
     * 자식 메시지에서의 ID 저장 여부를 설정한다. 
     * @param bFlag 저장하면 true , 저장하지 않으면 false
     */
    public void SetSubMessageFlag(boolean bFlag) {
        // Must be set before Save or Load, since every step checks this flag.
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
    public static final int nMsgID     = 219880618;

    /**
     * Get 메세지 식별자 
     */
    @Override
    public int GetID() {
        // Static value, identical for all instances.
        return nMsgID;
    }

    /**
     * get  ReqJpIxrorioGetUseCoinHistory
     */
    @Override
    public String GetName() {
        return "ReqJpIxrorioGetUseCoinHistory";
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
    코인종류(코드값 참조) 
    */
    public String coinType;

    /** 
    시작일자 
    */
    public String stDt;

    /** 
    종료일자 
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
    상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
    */
    public String itemId;

    /** 
    예비 
    */
    public String reserved;

    /** 
     * @brief ReqJpIxrorioGetUseCoinHistory 기본 생성자 
     */
    public ReqJpIxrorioGetUseCoinHistory () {
        // Header is created up front, so measuring or saving a new instance does not hit a null
        // header.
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

        // The identifier adds to the length only when it will actually be written.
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
     * 코인종류(코드값 참조) 
     */
        nLength += Serializer.GetStringLength(this.coinType,"");

        /**
     * 시작일자 
     */
        nLength += Serializer.GetStringLength(this.stDt,"");

        /**
     * 종료일자 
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
     * 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
     */
        nLength += Serializer.GetStringLength(this.itemId,"");

        /**
     * 예비 
     */
        nLength += Serializer.GetStringLength(this.reserved,"");

        // Exact size for the current values. It may be less than GetMaxLength.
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

        // Capacity bound used by Save(). String parts use their maximum length, so the result can
        // exceed the real encoded size.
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
     * 코인종류(코드값 참조) 
     */
        nLength += Serializer.GetStringMaxLength(this.coinType,"");

        /**
     * 시작일자 
     */
        nLength += Serializer.GetStringMaxLength(this.stDt,"");

        /**
     * 종료일자 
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
     * 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
     */
        nLength += Serializer.GetStringMaxLength(this.itemId,"");

        /**
     * 예비 
     */
        nLength += Serializer.GetStringMaxLength(this.reserved,"");

        // Any excess over the written size is dropped by the trim in Save().
        return nLength;
    }

    /**
     * 주어진 버퍼로 데이터를 기록한다. 
     * @param out 데이터를 저장할 OutputStream
     */
    @Override
    public void Save(OutputStream out) throws IOException, XDRException {
        // The caller's stream is neither flushed nor closed here.
        DataOutputStream dos = null;
        dos = new DataOutputStream(out);
        if( bSubMessageFlag == false )
            {
            // The leading identifier lets Load detect a stream that belongs to a different message
            // type.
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
     * 코인종류(코드값 참조) 
     */
        Serializer.SaveString(dos, this.coinType,"");

        /**
     * 시작일자 
     */
        Serializer.SaveString(dos, this.stDt,"");

        /**
     * 종료일자 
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
     * 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
     */
        Serializer.SaveString(dos, this.itemId,"");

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
        // Sized by the maximum bound, so the writes below fit into the array.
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
     * 코인종류(코드값 참조) 
     */
        Serializer.SaveString(bb, this.coinType,"");

        /**
     * 시작일자 
     */
        Serializer.SaveString(bb, this.stDt,"");

        /**
     * 종료일자 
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
     * 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
     */
        Serializer.SaveString(bb, this.itemId,"");

        /**
     * 예비 
     */
        Serializer.SaveString(bb, this.reserved,"");

        // Returns only the written prefix. For example, a 180-byte buffer holding 120 written
        // bytes yields a 120-byte copy.
        if( bb.position() != buffer.length ) {
            byte[] tempBuf = new byte[bb.position()];
            System.arraycopy(buffer, 0, tempBuf, 0, bb.position());

            return tempBuf;
        }

        // No copy is made when the bound equals the written size.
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
        // The identifier is read only in the non-sub-message case, because && stops evaluation
        // when the flag is true.
        if( bSubMessageFlag == false && nMsgID != dis.readInt() ) {
            throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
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
     * 코인종류(코드값 참조) 
     */
        this.coinType = Serializer.LoadString (dis,"");

        /**
     * 시작일자 
     */
        this.stDt = Serializer.LoadString (dis,"");

        /**
     * 종료일자 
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
     * 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
     */
        this.itemId = Serializer.LoadString (dis,"");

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
            // Rejects only an out-of-range start offset. Running short of data later still throws
            // from the reads.
            throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid value of offset");
        }
        // Wraps the caller's array without copying, and the reads start at nOffset.
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(nOffset);
        // Fails before any field is assigned. An error in a later read leaves earlier fields
        // already overwritten.
        if( bSubMessageFlag == false && nMsgID != bb.getInt() ) {
            throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
        }

        /**
     * 요청헤더 */
        Serializer.LoadMessage(bb, this.header);
        this.chnl = Serializer.LoadString (bb,""); // 채널ID 
        this.memberNo = Serializer.LoadLong (bb); // 회원번호 
        this.coinType = Serializer.LoadString (bb,""); // 코인종류(코드값 참조) 
        this.stDt = Serializer.LoadString (bb,""); // 시작일자 
        this.edDt = Serializer.LoadString (bb,""); // 종료일자 
        this.pageNo = Serializer.LoadInt (bb); // 페이지번호 
        this.pageSize = Serializer.LoadInt (bb); // 페이지 크기 
        this.itemId = Serializer.LoadString (bb,""); // 상품아이디, 상품아이디 없이 요청하는 경우 ALL 로 세팅. 
        this.reserved = Serializer.LoadString (bb,""); // 예비 

        // Returns the number of bytes consumed, which lets the caller advance to the next message
        // in the buffer.
        return bb.position() - nOffset;
    }
}
