package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
  파일명 : ReqSendPacket.java<br>
  <br>
  유니크한 패킷 송신
 */

public class ReqSendPacket implements IMessage
{
    /**
     * ReqSendPacket 메시지 식별자값
     */
    public static final int nMsgID                          = 41270922;

    /**
     * HSP Header 정보
     */
    public ReqHeader header                                                  = null;

    /**
     * 패킷 송신자(보내는 사람)
     */
    public long senderMemberNo                                               = 0;

    /**
     * 패킷 수신자(받는 사람)
     */
    public long receiverMemberNo                                             = 0;

    /**
     * 대상 게임.
     */
    public int gameNo                                                        = 0;

    /**
     * 패킷 구분값
     */
    public int type                                                          = 0;

    /**
     * 패킷
     */
    public Vector packet                                                        = null;

    /********************************** PRIVATE VARIABLE ******************/
    private boolean bSubMessageFlag = false;

    /*********************************************************************/
    /* PUBLIC CONSTRUCTOR                                                */
    /*********************************************************************/
    /**
     * ReqSendPacket 생성자.
     */
    public ReqSendPacket()
    {
        // Header and packet are never null after construction, so the length, save and load
        // methods can use them without null checks.
        header = new ReqHeader();
        packet = new Vector();
    }

    /*********************************************************************/
    /* PUBLIC METHODS                                                    */
    /*********************************************************************/
    /**
     * <p>현재 설정된 값에 따라서 ReqSendPacket의 길이를 계산합니다.</p>
     *
     * <p>가변 길이가 지정된 변수인 경우에는</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendPacket 의 길이
     */
    public int GetLength() throws XDR.XDRException
    {
        // The byte count must match Save field for field, or buffers sized from it will be too
        // small or too long.
        int length = 0;

        // As a sub-message, the enclosing message writes no identifier for this one, so its 4
        // bytes are left out of the count.
        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendPacket.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(senderMemberNo);
        length += Serializer.GetLongLength(receiverMemberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(type);

        // The element count goes ahead of the elements; with 3 bytes in packet, 4 bytes of count
        // are followed by 3 one-byte elements.
        length += 4; // 가변길이 배열 packet 배열의 길이를 저장하는 공간(Int값)

        for (int nPos = 0; nPos < packet.size(); nPos++)
        {
            Object elem = packet.elementAt(nPos);

            // Anything other than a Byte in packet fails here rather than being written in a form
            // Load could not read back.
            if ((elem instanceof Byte) != true)
            {
                throw new XDR.XDRException("ReqSendPacket.GetLength() - Invalid element type. Element type must be Byte.");
            }

            Byte local_element = (Byte) elem;

            length += Serializer.GetByteLength(local_element.byteValue());
        }

        return length;
    }

    /**
     * <p>현재 설정된 값에 따라서 ReqSendPacket의 최대 길이를 계산합니다.</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendPacket 의 최대 길이
     */
    public int GetMaxLength() throws XDR.XDRException
    {
        int length = 0;

        // GetMaxLength counts the same fields as GetLength, because this message has no strings
        // whose encoded size could vary.
        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendPacket.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(senderMemberNo);
        length += Serializer.GetLongLength(receiverMemberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(type);

        length += 4; // 가변길이 배열 packet 배열의 길이를 저장하는 공간(Int값)

        for (int nPos = 0; nPos < packet.size(); nPos++)
        {
            Object elem = packet.elementAt(nPos);

            if ((elem instanceof Byte) != true)
            {
                throw new XDR.XDRException("ReqSendPacket.GetLength() - Invalid element type. Element type must be Byte.");
            }

            Byte local_element = (Byte) elem;

            length += Serializer.GetByteLength(local_element.byteValue());
        }

        return length;
    }

    /**
     * <p>ReqSendPacket를 Serialization 합니다.</p>
     *
     * @param _os Serialization 할 OutputStream 객체
     */
    public void Save(OutputStream _os) throws java.io.IOException,
        XDR.XDRException
    {
        // All fields are written in the same order Load reads them, so changing the order on one
        // side breaks the other.
        DataOutputStream os = new DataOutputStream(_os);

        if (!bSubMessageFlag)
        {
            os.writeInt(ReqSendPacket.nMsgID);
        }

        Serializer.SaveMessage(os, header);

        Serializer.SaveLong(os, senderMemberNo);
        Serializer.SaveLong(os, receiverMemberNo);
        Serializer.SaveInt(os, gameNo);
        Serializer.SaveInt(os, type);

        // The count is written first so Load knows how many single bytes follow; an empty packet
        // writes only a count of 0.
        Serializer.SaveInt(os, packet.size());

        for (int nPos = 0; nPos < packet.size(); nPos++)
        {
            Object elem = packet.elementAt(nPos);

            // The type is checked while writing, so a bad element fails after earlier bytes have
            // already reached the stream.
            if ((elem instanceof Byte) != true)
            {
                throw new XDR.XDRException("ReqSendPacket.GetLength() - Invalid element type. Element type must be Byte.");
            }

            Byte local_element = (Byte) elem;

            Serializer.SaveByte(os, local_element.byteValue());
        }
    }

    /**
     * <p>ReqSendPacket를 byte[] 로 serialize 합니다.</p>
     *
     * @return serialize된 byte[]
     */
    public byte[] Save() throws java.io.IOException,
        XDR.XDRException
    {
        // The buffer is sized from the maximum length, so a write can never overrun it.
        byte[] buffer = new byte[GetMaxLength()];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        if (!bSubMessageFlag)
        {
            byteBuffer.putInt(ReqSendPacket.nMsgID);
        }

        Serializer.SaveMessage(byteBuffer, header);

        Serializer.SaveLong(byteBuffer, senderMemberNo);
        Serializer.SaveLong(byteBuffer, receiverMemberNo);
        Serializer.SaveInt(byteBuffer, gameNo);
        Serializer.SaveInt(byteBuffer, type);

        Serializer.SaveInt(byteBuffer, packet.size());

        for (int nPos = 0; nPos < packet.size(); nPos++)
        {
            Object elem = packet.elementAt(nPos);

            if ((elem instanceof Byte) != true)
            {
                throw new XDR.XDRException("ReqSendPacket.GetLength() - Invalid element type. Element type must be Byte.");
            }

            Byte local_element = (Byte) elem;

            Serializer.SaveByte(byteBuffer, local_element.byteValue());
        }

        // The result is trimmed when fewer bytes were written than the maximum, so callers always
        // get exactly the encoded bytes.
        if (byteBuffer.position() !=  buffer.length)
        {
            byte [] trimbuffer = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, trimbuffer, 0, byteBuffer.position());
            return trimbuffer;
        }

        return buffer;
    }

    /**
     * <p>ReqSendPacket를 deserialize 합니다.</p>
     *
     * @param _is deserialize 할 InputStream 객체
     */
    public void Load(InputStream _is) throws java.io.IOException,
        XDR.XDRException
    {
        DataInputStream is = new DataInputStream(_is);

        if (!bSubMessageFlag)
        {
            // With the flag clear the stream must begin with this message's identifier; a
            // different value stops the load before any field changes.
            if (ReqSendPacket.nMsgID != is.readInt())
            {
                throw new XDR.XDRException("ReqSendPacket.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        senderMemberNo = Serializer.LoadLong(is);
        receiverMemberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        type = Serializer.LoadInt(is);

        // Old elements are dropped first, so reusing an object does not append to a previous
        // payload.
        packet.clear();

        // The count read here is used as is; a negative count gives an empty packet, and a large
        // one reads until the input runs out.
        int packetSize = Serializer.LoadInt(is);
        for (int nPos = 0; nPos < packetSize; nPos++)
        {
            Byte elem = new Byte(Serializer.LoadByte(is));
            packet.addElement(elem);
        }
    }

    /**
     * <p>byte[]의 지정된 위치(offset)부터 ReqSendPacket를 deserialize 합니다.</p>
     *
     * @param _src deserialize 할 byte [] 객체
     * @param offset deserialize 를 시작할 위치
     * @return deserialize 에 사용된 byte[]의 길이
     */
    public int Load(byte[] _src, int offset) throws java.io.IOException,
        XDR.XDRException
    {
        // An offset outside the array is rejected at once, and an empty array is always rejected.
        if ((offset >= _src.length) || (offset < 0))
        {
            throw new XDR.XDRException("ReqSendPacket.Load() - Invalid value of offset");
        }

        ByteBuffer is = ByteBuffer.wrap(_src);
        is.position(offset);

        if (!bSubMessageFlag)
        {
            if (ReqSendPacket.nMsgID != is.getInt())
            {
                throw new XDR.XDRException("ReqSendPacket.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        senderMemberNo = Serializer.LoadLong(is);
        receiverMemberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        type = Serializer.LoadInt(is);

        packet.clear();

        int packetSize = Serializer.LoadInt(is);
        for (int nPos = 0; nPos < packetSize; nPos++)
        {
            Byte elem = new Byte(Serializer.LoadByte(is));
            packet.addElement(elem);
        }

        // Returns the number of bytes consumed, so a caller can move to the next message in the
        // same array.
        return (is.position() - offset);
    }

    /**
     * <p>Message 내부의 Field 로써 들어갈 경우 해당 Message의 식별자를 Field에 쓸것인지 아닌지를 결정하도록 설정합니다.</p>
     *
     * <p>예) Message ReqSample 내부의 Field로써 ReqSendPacket 가 포함된 경우,</p>
     *
     * <p>ReqSendPacket.SetSubMessageFlag(true) 로 설정하면, ReqSample.Save()시에 ReqSendPacket의 식별자(nMsgID) 를 쓰지 않게 됩니다.</p>
     *
     * <p>ReqSendPacket.SetSubMessageFlag(false) 로 설정하면, ReqSample.Save()시에 ReqSendPacket의 식별자(nMsgID) 를 씁니다.</p>
     *
     * <p>Default 는 false 입니다.</p>
     *
     * @param flag Message의 Message Field로 포함되는 경우 해당 Message의 식별자를 Serialize 하지 않도록 설정한다.
     */
    public void SetSubMessageFlag(boolean flag)
    {
        // Must be set the same way on the saving and loading sides, or the identifier will be read
        // as field data, or fields read as the identifier.
        bSubMessageFlag = flag;
    }

    /**
     * 현재 ReqSendPacket의 SubMessage Flag 정보 값을 얻는다.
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
        return ReqSendPacket.nMsgID;
    }

    /**
     * 현재 IMessage의 이름 정보를 얻는다.
     */
    public String GetName()
    {
        return "ReqSendPacket";
    }
}
