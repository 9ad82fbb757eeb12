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
 * Request message to spend coins for a member. It is serialized as a positional field list, so the
 * order must be the same in every length, save and load method.
 */
public class ReqJpIxrorioUseCoin implements IMessage {
    /**
     * True means the identifier is neither written nor expected on read, which allows nesting
     * inside another message. The writer and the reader must match on this setting.
     */
    private boolean bSubMessageFlag = false;

    /**
     * 자식 메시지에서의 ID 저장 여부를 설정한다. 
     * @param bFlag 저장하면 true , 저장하지 않으면 false
     */
    public void SetSubMessageFlag(boolean bFlag) {
        // Set this before Save or Load, because every one of them branches on it.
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
    public static final int nMsgID     = 133102394;

    /**
     * Get 메세지 식별자 
     */
    @Override
    public int GetID() {
        // Static value, shared by all instances.
        return nMsgID;
    }

    /**
     * get  ReqJpIxrorioUseCoin
     */
    @Override
    public String GetName() {
        // Returns a fixed string that matches the class name.
        return "ReqJpIxrorioUseCoin";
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
    게임업체채널아이디  
    */
    public String cpId;

    /** 
    게임업체채널상품아이디 
    */
    public String itemId;

    /** 
    사용금액 
    */
    public int useAmt;

    /** 
    구매위치 
    */
    public String location;

    /** 
    상품명 
    */
    public String title;

    /** 
    메모  아이템명 
    */
    public String memo;

    /** 
    전문추적번호 
    */
    public String mgrId;

    /** 
    서비스정보(XML, KVP) 
    */
    public String svcInf;

    /** 
    중복체크여부 
    */
    public String chkDup;

    /** 
    예비 
    */
    public String reserved;

    /** 
     * @brief ReqJpIxrorioUseCoin 기본 생성자 
     */
    public ReqJpIxrorioUseCoin () {
        // Header is non-null from construction, so a new instance can be measured and saved at
        // once.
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

        // The identifier is counted only when Save will write it.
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
     * 게임업체채널아이디  
     */
        nLength += Serializer.GetStringLength(this.cpId,"");

        /**
     * 게임업체채널상품아이디 
     */
        nLength += Serializer.GetStringLength(this.itemId,"");

        /**
     * 사용금액 
     */
        nLength += Serializer.GetIntLength(this.useAmt);

        /**
     * 구매위치 
     */
        nLength += Serializer.GetStringLength(this.location,"");

        /**
     * 상품명 
     */
        nLength += Serializer.GetStringLength(this.title,"");

        /**
     * 메모  아이템명 
     */
        nLength += Serializer.GetStringLength(this.memo,"");

        /**
     * 전문추적번호 
     */
        nLength += Serializer.GetStringLength(this.mgrId,"");

        /**
     * 서비스정보(XML, KVP) 
     */
        nLength += Serializer.GetStringLength(this.svcInf,"");

        /**
     * 중복체크여부 
     */
        nLength += Serializer.GetStringLength(this.chkDup,"");

        /**
     * 예비 
     */
        nLength += Serializer.GetStringLength(this.reserved,"");

        // Exact encoded size. It can be smaller than GetMaxLength because strings are counted at
        // their actual length here.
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

        // Upper bound that sizes Save()'s buffer. With many string fields, this can exceed the
        // actual output by a wide margin.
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
     * 게임업체채널아이디  
     */
        nLength += Serializer.GetStringMaxLength(this.cpId,"");

        /**
     * 게임업체채널상품아이디 
     */
        nLength += Serializer.GetStringMaxLength(this.itemId,"");

        /**
     * 사용금액 
     */
        nLength += Serializer.GetIntLength(this.useAmt);

        /**
     * 구매위치 
     */
        nLength += Serializer.GetStringMaxLength(this.location,"");

        /**
     * 상품명 
     */
        nLength += Serializer.GetStringMaxLength(this.title,"");

        /**
     * 메모  아이템명 
     */
        nLength += Serializer.GetStringMaxLength(this.memo,"");

        /**
     * 전문추적번호 
     */
        nLength += Serializer.GetStringMaxLength(this.mgrId,"");

        /**
     * 서비스정보(XML, KVP) 
     */
        nLength += Serializer.GetStringMaxLength(this.svcInf,"");

        /**
     * 중복체크여부 
     */
        nLength += Serializer.GetStringMaxLength(this.chkDup,"");

        /**
     * 예비 
     */
        nLength += Serializer.GetStringMaxLength(this.reserved,"");

        // Save() copies out only the written bytes, so overestimating here is harmless.
        return nLength;
    }

    /**
     * 주어진 버퍼로 데이터를 기록한다. 
     * @param out 데이터를 저장할 OutputStream
     */
    @Override
    public void Save(OutputStream out) throws IOException, XDRException {
        // out is neither flushed nor closed, so the caller handles both.
        DataOutputStream dos = null;
        dos = new DataOutputStream(out);
        if( bSubMessageFlag == false )
            {
            // Written first, so Load can reject a stream that belongs to a different message.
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
     * 게임업체채널아이디  
     */
        Serializer.SaveString(dos, this.cpId,"");

        /**
     * 게임업체채널상품아이디 
     */
        Serializer.SaveString(dos, this.itemId,"");

        /**
     * 사용금액 
     */
        Serializer.SaveInt(dos, this.useAmt);

        /**
     * 구매위치 
     */
        Serializer.SaveString(dos, this.location,"");

        /**
     * 상품명 
     */
        Serializer.SaveString(dos, this.title,"");

        /**
     * 메모  아이템명 
     */
        Serializer.SaveString(dos, this.memo,"");

        /**
     * 전문추적번호 
     */
        Serializer.SaveString(dos, this.mgrId,"");

        /**
     * 서비스정보(XML, KVP) 
     */
        Serializer.SaveString(dos, this.svcInf,"");

        /**
     * 중복체크여부 
     */
        Serializer.SaveString(dos, this.chkDup,"");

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
        // Allocated at the maximum bound, so every write below has room.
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
     * 게임업체채널아이디  
     */
        Serializer.SaveString(bb, this.cpId,"");

        /**
     * 게임업체채널상품아이디 
     */
        Serializer.SaveString(bb, this.itemId,"");

        /**
     * 사용금액 
     */
        Serializer.SaveInt(bb, this.useAmt);

        /**
     * 구매위치 
     */
        Serializer.SaveString(bb, this.location,"");

        /**
     * 상품명 
     */
        Serializer.SaveString(bb, this.title,"");

        /**
     * 메모  아이템명 
     */
        Serializer.SaveString(bb, this.memo,"");

        /**
     * 전문추적번호 
     */
        Serializer.SaveString(bb, this.mgrId,"");

        /**
     * 서비스정보(XML, KVP) 
     */
        Serializer.SaveString(bb, this.svcInf,"");

        /**
     * 중복체크여부 
     */
        Serializer.SaveString(bb, this.chkDup,"");

        /**
     * 예비 
     */
        Serializer.SaveString(bb, this.reserved,"");

        // Shrinks the result to the written length. For example, a 400-byte bound with 260 bytes
        // written returns 260 bytes.
        if( bb.position() != buffer.length ) {
            byte[] tempBuf = new byte[bb.position()];
            System.arraycopy(buffer, 0, tempBuf, 0, bb.position());

            return tempBuf;
        }

        // Returned without copying only when the bound was exact.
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
        // Because of &&, the identifier read happens only when the flag is false, so a nested
        // message does not consume four bytes here.
        if( bSubMessageFlag == false && nMsgID != dis.readInt() ) {
            throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");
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
     * 게임업체채널아이디  
     */
        this.cpId = Serializer.LoadString (dis,"");

        /**
     * 게임업체채널상품아이디 
     */
        this.itemId = Serializer.LoadString (dis,"");

        /**
     * 사용금액 
     */
        this.useAmt = Serializer.LoadInt (dis);

        /**
     * 구매위치 
     */
        this.location = Serializer.LoadString (dis,"");

        /**
     * 상품명 
     */
        this.title = Serializer.LoadString (dis,"");

        /**
     * 메모  아이템명 
     */
        this.memo = Serializer.LoadString (dis,"");

        /**
     * 전문추적번호 
     */
        this.mgrId = Serializer.LoadString (dis,"");

        /**
     * 서비스정보(XML, KVP) 
     */
        this.svcInf = Serializer.LoadString (dis,"");

        /**
     * 중복체크여부 
     */
        this.chkDup = Serializer.LoadString (dis,"");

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
            // Checks only that the start offset lies inside the array. Data that is too short past
            // a valid offset fails later, in the reads.
            throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid value of offset");
        }
        // Shares the caller's array without copying, and reading starts at nOffset.
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        ((Buffer) bb).position(nOffset);
        // Rejects a mismatched identifier before any field changes. A failure after this point
        // leaves the object partly loaded.
        if( bSubMessageFlag == false && nMsgID != bb.getInt() ) {
            throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");
        }

        /**
     * 요청헤더 */
        Serializer.LoadMessage(bb, this.header);
        this.chnl = Serializer.LoadString (bb,""); // 채널ID 
        this.memberNo = Serializer.LoadLong (bb); // 회원번호 
        this.coinType = Serializer.LoadString (bb,""); // 코인종류(코드값 참조) 
        this.cpId = Serializer.LoadString (bb,""); // 게임업체채널아이디  
        this.itemId = Serializer.LoadString (bb,""); // 게임업체채널상품아이디 
        this.useAmt = Serializer.LoadInt (bb); // 사용금액 
        this.location = Serializer.LoadString (bb,""); // 구매위치 
        this.title = Serializer.LoadString (bb,""); // 상품명 
        this.memo = Serializer.LoadString (bb,""); // 메모  아이템명 
        this.mgrId = Serializer.LoadString (bb,""); // 전문추적번호 
        this.svcInf = Serializer.LoadString (bb,""); // 서비스정보(XML, KVP) 
        this.chkDup = Serializer.LoadString (bb,""); // 중복체크여부 
        this.reserved = Serializer.LoadString (bb,""); // 예비 

        // Returns the bytes consumed from nOffset, so the caller can continue parsing the same
        // array.
        return bb.position() - nOffset;
    }
}
