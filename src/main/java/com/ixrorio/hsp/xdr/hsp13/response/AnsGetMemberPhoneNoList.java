/*
 * Holds a response made of a header, a list of Long numbers and a map from Long to String, and
 * converts it to and from a binary layout through Serializer. The layout is an optional message id
 * int, then the header, then a counted run of longs, then a counted run of long keys each followed
 * by its string value. The sizing methods measure this layout, the stream and byte-array Save
 * methods produce it, and the matching Load methods fill the public fields back in. The
 * sub-message flag decides whether the id is written and checked, so both ends need the same
 * setting.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class AnsGetMemberPhoneNoList implements IMessage {

	// message identifier
	public static final int nMsgID = 135063610;

	public AnsHeader header;		// AnsHeader
	/**
	 * Raw Vector that must hold only Long elements. A null or any other type makes the sizing and
	 * saving methods throw XDRException.
	 */
	public Vector memberNoList;		// Long
	/**
	 * Raw map whose keys must be Long and whose values must be String. A key mapped to null fails
	 * the instanceof test and throws.
	 */
	public HashMap phoneNoMap;		// Map[Long, String]

	// 내부에서만 사용되는 필드임 . subMessage인 경우에는 id를 fileld id를 저장하지 않는다.
	private boolean bSubMessageFlag;

	/**
	 * A new instance has empty collections and the flag off, so it writes and expects the id by
	 * default.
	 */
	public AnsGetMemberPhoneNoList()
	{
		header = new AnsHeader ();

		memberNoList = new Vector();
		phoneNoMap = new HashMap();

		bSubMessageFlag = false;
	}

	/**
	 * message 정보의 실제 길이를 계산한다.
	 */
	public int GetLength() throws XDRException
	{
		int iLength = 0;

		// A sub-message is laid out without the id, so the id is counted only when the flag is
		// off.
		if( bSubMessageFlag == false) {
			iLength += Serializer.GetIntLength( AnsGetMemberPhoneNoList.nMsgID);
		}

		// header
		iLength += Serializer.GetMessageLength(header);	// Message Case

		// memberNoList
		iLength += 4;		// for length
		// Each element is sized by its long value. Any element that is not a Long ends the
		// calculation with an exception.
		for( int i=0; i<memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);

			if ( obj instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// phoneNoMap
		iLength += 4;		// for length
		// The key set is copied into a Vector so the keys can be walked by index while each value
		// is looked up in the map.
		Vector mapKeys = new Vector(phoneNoMap.keySet());
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = phoneNoMap.get(key);

			if ( key instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid key type. Key must be Long.");
			}

			if ( value instanceof String ) {
				iLength += Serializer.GetStringLength((String)value,"");
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid value type. Value must be String.");
			}
		}

		return iLength;
	}

	/**
	 * 최대 길이를 계산한다.
	 * @return
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException
	{
		int iLength = 0;

		// This differs from GetLength only in the phone strings, which use GetStringMaxLength. The
		// longs in the list and in the keys are sized the same way in both methods, so only the
		// strings make this a bound rather than an exact size.
		if( bSubMessageFlag == false) {
			iLength += Serializer.GetIntLength( AnsGetMemberPhoneNoList.nMsgID);
		}

		// header
		iLength += Serializer.GetMessageLength(header);	// Message Case

		// memberNoList
		iLength += 4;		// for length
		for( int i=0; i<memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);

			if ( obj instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)obj).longValue());
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// phoneNoMap
		iLength += 4;		// for length
		Vector mapKeys = new Vector(phoneNoMap.keySet());
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = phoneNoMap.get(key);

			if ( key instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)key).longValue());
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid key type. Key must be Long.");
			}

			if ( value instanceof String ) {
				iLength += Serializer.GetStringMaxLength((String)value,"");
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid value type. Value must be String.");
			}
		}

		return iLength;
	}

	/**
	 * 메시지를 stream에 저장한다.
	 * @param os
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Save(OutputStream os) throws IOException, XDRException {
		// The output follows the order that GetLength counts and Load reads. Any reordering must
		// be made in all of these methods together.
		DataOutputStream dos = new DataOutputStream(os);

		if( bSubMessageFlag == false) {
			dos.writeInt(AnsGetMemberPhoneNoList.nMsgID);
		}

		// header
		Serializer.SaveMessage(dos, header );

		// memberNoList
		Serializer.SaveInt( dos, memberNoList.size() );
		// The element count has already been written when an element is checked. A bad element
		// therefore leaves a partial message on the stream.
		for( int i=0; i<memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);

			if ( obj instanceof Long ) {
				Serializer.SaveLong( dos, ((Long)obj).longValue() );
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// phoneNoMap
		Vector mapKeys = new Vector(phoneNoMap.keySet());
		// The count comes from the same key snapshot the loop walks, so the count and the pairs
		// written always agree. The pair order follows HashMap iteration.
		Serializer.SaveInt( dos, mapKeys.size() );
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = phoneNoMap.get(key);
			if ( key instanceof Long ) {
				Serializer.SaveLong( dos, ((Long)key).longValue() );
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.Save() - Invalid key type. Key must be Long.");
			}

			if ( value instanceof String ) {
				Serializer.SaveString( dos, (String)value, "");
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.Save() - Invalid value type. Value must be String.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer is made large enough for the worst case, then trimmed after writing.
		int iMaxLength = GetMaxLength();
		byte[] result = new byte[iMaxLength];

		ByteBuffer buf = ByteBuffer.wrap(result);

		if( bSubMessageFlag == false) {
			buf.putInt(AnsGetMemberPhoneNoList.nMsgID);
		}

		// header
		Serializer.SaveMessage(buf, header );

		// memberNoList
		Serializer.SaveInt( buf, memberNoList.size() );
		for( int i=0; i<memberNoList.size(); i++){
			Object obj = memberNoList.elementAt(i);

			if ( obj instanceof Long ) {
				Serializer.SaveLong( buf, ((Long) obj).longValue() );
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.GetLength() - Invalid element type. Element type must be Long.");
			}
		}

		// phoneNoMap
		Vector mapKeys = new Vector(phoneNoMap.keySet());
		Serializer.SaveInt( buf, mapKeys.size() );
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = phoneNoMap.get(key);

			if ( key instanceof Long ) {
				Serializer.SaveLong( buf, ((Long) key).longValue() );
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.Save() - Invalid key type. Key must be Long.");
			}

			if ( value instanceof String ) {
				Serializer.SaveString( buf, (String) value, "");
			} else {
				throw new XDRException("AnsGetMemberPhoneNoList.Save() - Invalid value type. Value must be String.");
			}

		}

		// 실제 길이가 계산된 MAX값보다 다 적기때문에 배열을 실제 길이만큼 잘라준다.
		if( buf.position() != result.length ) {
			// For example, a bound of 80 bytes with 72 bytes written returns a fresh 72-byte
			// array.
			byte[] buf2 = new byte[buf.position()];
			System.arraycopy(result, 0, buf2, 0, buf.position());
			result = buf2;
		}

		return result;
	}

	/**
	 * 메시지를 stream으로부터 읽는다.
	 * @param is
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream dis = new DataInputStream(is);

		if( bSubMessageFlag == false) {
			// If the first int is not this class's id, the load throws before any field is
			// changed.
			if(AnsGetMemberPhoneNoList.nMsgID != dis.readInt()) {
			    throw new XDRException("AnsGetMemberPhoneNoList.Load() - Invalid message identifier");
			}
		}

		// header
		Serializer.LoadMessage(dis, header);	// Message Case

		// memberNoList
		memberNoList.clear();
		// The list was emptied first, so reusing the instance replaces its contents. A count of
		// zero leaves the list empty.
		int iSize = Serializer.LoadInt(dis);
		for( int i=0; i<iSize; i++ ) {
			Long element = new Long ( Serializer.LoadLong(dis) );
			memberNoList.addElement( element );
		}

		// phoneNoMap
		phoneNoMap.clear();
		iSize = Serializer.LoadInt(dis);
		// Entries are put in read order. A repeated key keeps its last value, so the map can hold
		// fewer entries than the count.
		for( int i=0; i<iSize; i++) {
			Long key = new Long( Serializer.LoadLong(dis) );
			String value = Serializer.LoadString(dis, "");
			phoneNoMap.put( key, value );
		}
	}

	public int Load(byte[] buf, int offset) throws IOException, XDRException {
		// Offsets below 0 or at or past the end of the array are refused. This means an empty
		// array always fails.
		if( offset >= buf.length || offset < 0) {
			throw new XDRException("AnsGetMemberPhoneNoList.Load() - Invalid value of offset");
		}

		ByteBuffer buffer = ByteBuffer.wrap(buf);

		buffer.position( offset );

		if( bSubMessageFlag == false) {
			if( AnsGetMemberPhoneNoList.nMsgID != buffer.getInt() ) {
			    throw new XDRException("AnsGetMemberPhoneNoList.Load() - Invalid message identifier");
			}
		}

		// header
		Serializer.LoadMessage(buffer, header);	// Message Case

		// memberNoList
		memberNoList.clear();
		int iSize = Serializer.LoadInt(buffer);
		for( int i=0; i<iSize; i++ ) {
			Long element = new Long ( Serializer.LoadLong(buffer) );
			memberNoList.addElement( element );
		}

		// phoneNoMap
		phoneNoMap.clear();
		iSize = Serializer.LoadInt(buffer);
		for( int i=0; i<iSize; i++) {
			Long key = new Long( Serializer.LoadLong(buffer) );
			String value = Serializer.LoadString(buffer, "");
			phoneNoMap.put( key, value );
		}

		// Gives the number of bytes read from the offset, letting a caller continue with whatever
		// follows in the same array.
		return (buffer.position() - offset);
	}

	/**
     * 각각의 Element 클래스들은 필드와 GetLength(), Save(), Load() 를 구현하고 있다.
     * 이 형태의 메소드는 자신이 서브 메시지로 사용되는 경우에는 파라미터로
     * SetSubMessageFlag(true)를 주도록 약속한다.
     * 서브 메시지로 사용되는 경우에 필드 이름을 미리 정해줄 수 없는 경우 (Map, Vector 등)
     * 사용자가 직접 서브메시지로 사용됨을 명시해주어야 한다.
     */
	public void SetSubMessageFlag( boolean bFlag ) {
		// Must match the writer's setting, because the id int is the only layout difference
		// between top-level and sub-message forms.
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	//////////////////////////////////////////////////////////////////////
	// IMessage implementation

	public int GetID(){
		return nMsgID;
	}

	public String GetName(){
		return "AnsGetMemberPhoneNoList";
	}
}
