package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

/**
  파일명 : ReqSendPushMsg.java<br>
  <br>
  푸시발송 요청 전문
 */

public class ReqSendPushMsg implements IMessage
{
    /**
     * ReqSendPushMsg 메시지 식별자값
     */
    public static final int nMsgID                          = 149926362;

    /**
     * HSP Header 정보
     */
    public ReqHeader header                                                  = null;

    /**
     * 수신자 ID
     */
    public long memberNo                                                     = 0;

    /**
     * 게임 식별 번호
     */
    public int gameNo                                                        = 0;

    /**
     * OS 번호
     */
    public int osNo                                                          = 0;

    /**
     * 발송할 메시지
     */
    public String message                                                       = null;

    /**
     * 기타 Parameter
     */
    public HashMap param                                                       = null;

    /********************************** PRIVATE VARIABLE ******************/
    private boolean bSubMessageFlag = false;

    /*********************************************************************/
    /* PUBLIC CONSTRUCTOR                                                */
    /*********************************************************************/
    /**
     * ReqSendPushMsg 생성자.
     */
    public ReqSendPushMsg()
    {
        header = new ReqHeader();
        // Param starts as an empty map; message stays null until it is set, and it is written
        // through the empty-string default.
        param = new HashMap();
    }

    /*********************************************************************/
    /* PUBLIC METHODS                                                    */
    /*********************************************************************/
    /**
     * <p>현재 설정된 값에 따라서 ReqSendPushMsg의 길이를 계산합니다.</p>
     *
     * <p>가변 길이가 지정된 변수인 경우에는</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendPushMsg 의 길이
     */
    public int GetLength() throws XDR.XDRException
    {
        // The count has to track Save exactly, including the key and value strings taken from
        // param.
        int length = 0;

        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendPushMsg.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(memberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(osNo);
        // A null message is counted as the empty-string default passed here, which matches what
        // Save writes.
        length += Serializer.GetStringLength(message, "");

        // Param is sent as a count followed by key/value string pairs; two entries give a 4-byte
        // count plus four strings.
        length += 4; // 가변길이 배열 param 배열의 길이를 저장하는 공간(Int값)

        // The key set is copied once into a Vector so the count and the loop see the same snapshot
        // of keys.
        Vector keys = new Vector(param.keySet());

        for (int nPos = 0; nPos < keys.size(); nPos++)
        {
            Object key = keys.elementAt(nPos);
            Object elem = param.get(key);

            // Only String keys and String values can be encoded, so any other type fails the whole
            // length calculation.
            if ((key instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.GetLength() - Invalid key type. Key must be String.");
            }

            String local_key = (String) key;

            length += Serializer.GetStringLength(local_key, "");

            if ((elem instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.GetLength() - Invalid value type. Value must be String.");
            }

            String local_element = (String) elem;

            length += Serializer.GetStringLength(local_element, "");

        }

        return length;
    }

    /**
     * <p>현재 설정된 값에 따라서 ReqSendPushMsg의 최대 길이를 계산합니다.</p>
     *
     * <p>String 변수는 String 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기)</p>
     *
     * <p>Binary 변수는 Binary 길이 + INT값(String길이 값을 표현하기 위한 4byte 크기) 로 계산합니다.</p>
     *
     * @return ReqSendPushMsg 의 최대 길이
     */
    public int GetMaxLength() throws XDR.XDRException
    {
        int length = 0;

        if (!bSubMessageFlag)
        {
            length = Serializer.GetIntLength(ReqSendPushMsg.nMsgID);
        }

        length += Serializer.GetMessageLength(header);

        length += Serializer.GetLongLength(memberNo);
        length += Serializer.GetIntLength(gameNo);
        length += Serializer.GetIntLength(osNo);
        // The maximum-length form of the string size is used because this figure sizes the buffer
        // in Save(), and that buffer must hold the string's largest possible encoding.
        length += Serializer.GetStringMaxLength(message, "");

        length += 4; // 가변길이 배열 param 배열의 길이를 저장하는 공간(Int값)

        Vector keys = new Vector(param.keySet());

        for (int nPos = 0; nPos < keys.size(); nPos++)
        {
            Object key = keys.elementAt(nPos);
            Object elem = param.get(key);

            if ((key instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.GetLength() - Invalid key type. Key must be String.");
            }

            String local_key = (String) key;

            length += Serializer.GetStringMaxLength(local_key, "");

            if ((elem instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.GetLength() - Invalid value type. Value must be String.");
            }

            String local_element = (String) elem;

            length += Serializer.GetStringMaxLength(local_element, "");

        }

        return length;
    }

    /**
     * <p>ReqSendPushMsg를 Serialization 합니다.</p>
     *
     * @param _os Serialization 할 OutputStream 객체
     */
    public void Save(OutputStream _os) throws java.io.IOException,
        XDR.XDRException
    {
        DataOutputStream os = new DataOutputStream(_os);

        if (!bSubMessageFlag)
        {
            os.writeInt(ReqSendPushMsg.nMsgID);
        }

        Serializer.SaveMessage(os, header);

        Serializer.SaveLong(os, memberNo);
        Serializer.SaveInt(os, gameNo);
        Serializer.SaveInt(os, osNo);
        Serializer.SaveString(os, message, "");

        // Keys come in map iteration order, so the order of pairs on the wire is not guaranteed to
        // be stable; Load does not depend on it.
        Vector keys = new Vector(param.keySet());

        // The number of pairs comes before the pairs themselves so Load knows how many to read; an
        // empty map writes only a count of 0.
        Serializer.SaveInt(os, keys.size());

        for (int nPos = 0; nPos < keys.size(); nPos++)
        {
            Object key = keys.elementAt(nPos);
            Object elem = param.get(key);

            // Entries that came before a bad key or value have already been written to the stream
            // when this throws.
            if ((key instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.Save() - Invalid key type. Key must be String.");
            }

            String local_key = (String) key;

            Serializer.SaveString(os, local_key, "");

            if ((elem instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.Save() - Invalid value type. Value must be String.");
            }

            String local_element = (String) elem;

            Serializer.SaveString(os, local_element, "");

        }
    }

    /**
     * <p>ReqSendPushMsg를 byte[] 로 serialize 합니다.</p>
     *
     * @return serialize된 byte[]
     */
    public byte[] Save() throws java.io.IOException,
        XDR.XDRException
    {
        // The buffer is sized for the largest encoding of every string, and the unused space is
        // trimmed away at the end.
        byte[] buffer = new byte[GetMaxLength()];

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

        if (!bSubMessageFlag)
        {
            byteBuffer.putInt(ReqSendPushMsg.nMsgID);
        }

        Serializer.SaveMessage(byteBuffer, header);

        Serializer.SaveLong(byteBuffer, memberNo);
        Serializer.SaveInt(byteBuffer, gameNo);
        Serializer.SaveInt(byteBuffer, osNo);
        Serializer.SaveString(byteBuffer, message, "");

        Vector keys = new Vector(param.keySet());

        Serializer.SaveInt(byteBuffer, keys.size());

        for (int nPos = 0; nPos < keys.size(); nPos++)
        {
            Object key = keys.elementAt(nPos);
            Object elem = param.get(key);

            if ((key instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.Save() - Invalid key type. Key must be String.");
            }

            String local_key = (String) key;

            Serializer.SaveString(byteBuffer, local_key, "");

            if ((elem instanceof String) != true)
            {
                throw new XDR.XDRException("ReqSendPushMsg.Save() - Invalid value type. Value must be String.");
            }

            String local_element = (String) elem;

            Serializer.SaveString(byteBuffer, local_element, "");

        }

        // When strings encode shorter than their maximum, only the bytes actually written are
        // returned.
        if (byteBuffer.position() !=  buffer.length)
        {
            byte [] trimbuffer = new byte[byteBuffer.position()];
            System.arraycopy(buffer, 0, trimbuffer, 0, byteBuffer.position());
            return trimbuffer;
        }

        return buffer;
    }

    /**
     * <p>ReqSendPushMsg를 deserialize 합니다.</p>
     *
     * @param _is deserialize 할 InputStream 객체
     */
    public void Load(InputStream _is) throws java.io.IOException,
        XDR.XDRException
    {
        DataInputStream is = new DataInputStream(_is);

        if (!bSubMessageFlag)
        {
            if (ReqSendPushMsg.nMsgID != is.readInt())
            {
                throw new XDR.XDRException("ReqSendPushMsg.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        memberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        osNo = Serializer.LoadInt(is);
        message = Serializer.LoadString(is, "");

        // Entries already in the map are cleared so the loaded param holds only the pairs from
        // this input.
        param.clear();
        int keySize = Serializer.LoadInt(is);
        String key;
        String elem;

        // A key that appears twice keeps the value read last, so the map can end up with fewer
        // entries than the count.
        for (int nPos = 0; nPos < keySize; nPos++)
        {
            key = Serializer.LoadString(is, "");

            elem = Serializer.LoadString(is, "");
            param.put(key, elem);

        }
    }

    /**
     * <p>byte[]의 지정된 위치(offset)부터 ReqSendPushMsg를 deserialize 합니다.</p>
     *
     * @param _src deserialize 할 byte [] 객체
     * @param offset deserialize 를 시작할 위치
     * @return deserialize 에 사용된 byte[]의 길이
     */
    public int Load(byte[] _src, int offset) throws java.io.IOException,
        XDR.XDRException
    {
        // An offset outside the array is rejected before reading; an empty array always fails this
        // check.
        if ((offset >= _src.length) || (offset < 0))
        {
            throw new XDR.XDRException("ReqSendPushMsg.Load() - Invalid value of offset");
        }

        ByteBuffer is = ByteBuffer.wrap(_src);
        is.position(offset);

        if (!bSubMessageFlag)
        {
            if (ReqSendPushMsg.nMsgID != is.getInt())
            {
                throw new XDR.XDRException("ReqSendPushMsg.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(is, header);

        memberNo = Serializer.LoadLong(is);
        gameNo = Serializer.LoadInt(is);
        osNo = Serializer.LoadInt(is);
        message = Serializer.LoadString(is, "");

        param.clear();
        int keySize = Serializer.LoadInt(is);
        String key;
        String elem;

        for (int nPos = 0; nPos < keySize; nPos++)
        {
            key = Serializer.LoadString(is, "");

            elem = Serializer.LoadString(is, "");
            param.put(key, elem);

        }

        // The consumed length lets a caller carry on parsing from the next position in the same
        // array.
        return (is.position() - offset);
    }

    /**
     * <p>Message 내부의 Field 로써 들어갈 경우 해당 Message의 식별자를 Field에 쓸것인지 아닌지를 결정하도록 설정합니다.</p>
     *
     * <p>예) Message ReqSample 내부의 Field로써 ReqSendPushMsg 가 포함된 경우,</p>
     *
     * <p>ReqSendPushMsg.SetSubMessageFlag(true) 로 설정하면, ReqSample.Save()시에 ReqSendPushMsg의 식별자(nMsgID) 를 쓰지 않게 됩니다.</p>
     *
     * <p>ReqSendPushMsg.SetSubMessageFlag(false) 로 설정하면, ReqSample.Save()시에 ReqSendPushMsg의 식별자(nMsgID) 를 씁니다.</p>
     *
     * <p>Default 는 false 입니다.</p>
     *
     * @param flag Message의 Message Field로 포함되는 경우 해당 Message의 식별자를 Serialize 하지 않도록 설정한다.
     */
    public void SetSubMessageFlag(boolean flag)
    {
        // The saving and loading sides must agree on this flag, since it decides whether a 4-byte
        // identifier leads the data.
        bSubMessageFlag = flag;
    }

    /**
     * 현재 ReqSendPushMsg의 SubMessage Flag 정보 값을 얻는다.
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
        return ReqSendPushMsg.nMsgID;
    }

    /**
     * 현재 IMessage의 이름 정보를 얻는다.
     */
    public String GetName()
    {
        return "ReqSendPushMsg";
    }
}
