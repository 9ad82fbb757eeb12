package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
  파일명 : ReqSendRecommendEmail.java<br>
  <br>
  친구 추천 이메일 발송 요청 전문
 */

public class ReqSendRecommendEmail implements IMessage
{
    /**
     * ReqSendRecommendEmail 메시지 식별자값
     */
    public static final int nMsgID                          = 229761418;

    /**
     * HSP Header 정보
     */
    public ReqHeader header                                                  = null;

    /**
     * 멤버번호
     */
    public long memberNo                                                     = 0;

    /**
     * 게임번호
     */
    public int gameNo                                                        = 0;

    /**
     * OS번호
     */
    public int osNo                                                          = 0;

    /**
     * 보내는 사람 이메일 주소
     */
    public String senderEmailAddress                                            = null;

    /**
     * 받는 사람 이메일 주소
     */
    public String receiverEmailAddress                                          = null;

    /********************************** PRIVATE VARIABLE ******************/
    private boolean bSubMessageFlag = false;

    /*********************************************************************/
    /* PUBLIC CONSTRUCTOR                                                */
    /*********************************************************************/
    /**
     * ReqSendRecommendEmail 생성자.
     */
    public ReqSendRecommendEmail()
    {
        // Only the header is created here; both email fields stay null until set, and are written
        // as the empty-string default.
        header = new ReqHeader();
    }

    /*********************************************************************/
    /* PUBLIC METHODS                                                    */
    /*********************************************************************/
    /**
     * <p>현재 설정된 값에 따라서 ReqSendRecommendEmail의 길이를 계산합니다.</p>
     *
     * <p>가변 길이가 지정된 변수인 경우에는</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendRecommendEmail 의 길이
     */
    public int GetLength() throws XDR.XDRException
    {
        // The count follows the order and fields of Save: identifier (unless a sub-message),
        // header, fixed numbers, then two strings.
        int length = 0;

        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendRecommendEmail.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(memberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(osNo);
        // A null address is counted as the empty-string default, the same thing Save writes.
        length += Serializer.GetStringLength(senderEmailAddress, "");
        length += Serializer.GetStringLength(receiverEmailAddress, "");

        return length;
    }

    /**
     * <p>현재 설정된 값에 따라서 ReqSendRecommendEmail의 최대 길이를 계산합니다.</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendRecommendEmail 의 최대 길이
     */
    public int GetMaxLength() throws XDR.XDRException
    {
        // The maximum form of the string size is used because this value sizes the byte array in
        // Save().
        int length = 0;

        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendRecommendEmail.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(memberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(osNo);
        length += Serializer.GetStringMaxLength(senderEmailAddress, "");
        length += Serializer.GetStringMaxLength(receiverEmailAddress, "");

        return length;
    }

    /**
     * <p>ReqSendRecommendEmail를 Serialization 합니다.</p>
     *
     * @param _os Serialization 할 OutputStream 객체
     */
    public void Save(OutputStream _os) throws java.io.IOException,
        XDR.XDRException
    {
        DataOutputStream os = new DataOutputStream(_os);

        if (!bSubMessageFlag)
        {
            os.writeInt(ReqSendRecommendEmail.nMsgID);
        }

        // The field order here has to match both Load methods exactly, or fields will be read into
        // the wrong places.
        Serializer.SaveMessage(os, header);

        Serializer.SaveLong(os, memberNo);
        Serializer.SaveInt(os, gameNo);
        Serializer.SaveInt(os, osNo);
        Serializer.SaveString(os, senderEmailAddress, "");
        Serializer.SaveString(os, receiverEmailAddress, "");

    }

    /**
     * <p>ReqSendRecommendEmail를 byte[] 로 serialize 합니다.</p>
     *
     * @return serialize된 byte[]
     */
    public byte[] Save() throws java.io.IOException,
        XDR.XDRException
    {
        // The buffer is sized for the worst-case string encoding and trimmed once writing is done.
        byte[] buffer = new byte[GetMaxLength()];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        if (!bSubMessageFlag)
        {
            byteBuffer.putInt(ReqSendRecommendEmail.nMsgID);
        }

        Serializer.SaveMessage(byteBuffer, header);

        Serializer.SaveLong(byteBuffer, memberNo);
        Serializer.SaveInt(byteBuffer, gameNo);
        Serializer.SaveInt(byteBuffer, osNo);
        Serializer.SaveString(byteBuffer, senderEmailAddress, "");
        Serializer.SaveString(byteBuffer, receiverEmailAddress, "");

        // The shorter copy is returned whenever the encoded strings came out below their maximum
        // size.
        if (byteBuffer.position() !=  buffer.length)
        {
            byte [] trimbuffer = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, trimbuffer, 0, byteBuffer.position());
            return trimbuffer;
        }

        return buffer;
    }

    /**
     * <p>ReqSendRecommendEmail를 deserialize 합니다.</p>
     *
     * @param _is deserialize 할 InputStream 객체
     */
    public void Load(InputStream _is) throws java.io.IOException,
        XDR.XDRException
    {
        DataInputStream is = new DataInputStream(_is);

        if (!bSubMessageFlag)
        {
            // A leading value other than this message's identifier stops the load before any field
            // is overwritten.
            if (ReqSendRecommendEmail.nMsgID != is.readInt())
            {
                throw new XDR.XDRException("ReqSendRecommendEmail.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        memberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        osNo = Serializer.LoadInt(is);
        senderEmailAddress = Serializer.LoadString(is, "");
        // A string encoded as the empty-string default loads back as that default, so a null sent
        // field is not restored as null.
        receiverEmailAddress = Serializer.LoadString(is, "");

    }

    /**
     * <p>byte[]의 지정된 위치(offset)부터 ReqSendRecommendEmail를 deserialize 합니다.</p>
     *
     * @param _src deserialize 할 byte [] 객체
     * @param offset deserialize 를 시작할 위치
     * @return deserialize 에 사용된 byte[]의 길이
     */
    public int Load(byte[] _src, int offset) throws java.io.IOException,
        XDR.XDRException
    {
        // The offset must point inside the array, so an empty array is always rejected.
        if ((offset >= _src.length) || (offset < 0))
        {
            throw new XDR.XDRException("ReqSendRecommendEmail.Load() - Invalid value of offset");
        }

        ByteBuffer is = ByteBuffer.wrap(_src);
        is.position(offset);

        if (!bSubMessageFlag)
        {
            if (ReqSendRecommendEmail.nMsgID != is.getInt())
            {
                throw new XDR.XDRException("ReqSendRecommendEmail.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        memberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        osNo = Serializer.LoadInt(is);
        senderEmailAddress = Serializer.LoadString(is, "");
        receiverEmailAddress = Serializer.LoadString(is, "");

        // Returns the bytes consumed from offset, so a caller can find where the next message
        // starts.
        return (is.position() - offset);
    }

    /**
     * <p>Message 내부의 Field 로써 들어갈 경우 해당 Message의 식별자를 Field에 쓸것인지 아닌지를 결정하도록 설정합니다.</p>
     *
     * <p>예) Message ReqSample 내부의 Field로써 ReqSendRecommendEmail 가 포함된 경우,</p>
     *
     * <p>ReqSendRecommendEmail.SetSubMessageFlag(true) 로 설정하면, ReqSample.Save()시에 ReqSendRecommendEmail의 식별자(nMsgID) 를 쓰지 않게 됩니다.</p>
     *
     * <p>ReqSendRecommendEmail.SetSubMessageFlag(false) 로 설정하면, ReqSample.Save()시에 ReqSendRecommendEmail의 식별자(nMsgID) 를 씁니다.</p>
     *
     * <p>Default 는 false 입니다.</p>
     *
     * @param flag Message의 Message Field로 포함되는 경우 해당 Message의 식별자를 Serialize 하지 않도록 설정한다.
     */
    public void SetSubMessageFlag(boolean flag)
    {
        bSubMessageFlag = flag;
    }

    /**
     * 현재 ReqSendRecommendEmail의 SubMessage Flag 정보 값을 얻는다.
     */
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }

    /**
     * 현재 IMessage의 식별자 정보를 얻는다.
     */
    public int GetID()
    {
        return ReqSendRecommendEmail.nMsgID;
    }

    /**
     * 현재 IMessage의 이름 정보를 얻는다.
     */
    public String GetName()
    {
        return "ReqSendRecommendEmail";
    }
}
