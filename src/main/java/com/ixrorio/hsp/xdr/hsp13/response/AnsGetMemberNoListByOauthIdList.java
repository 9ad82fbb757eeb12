/*
 * Holds a response made of a header, a list of string ids and a map from string to Long, and
 * converts it to and from a binary layout through Serializer. The layout is the message id int,
 * then the header, then an int count followed by each list string, then an int count followed by
 * each map key and its value. The message id is left out when the sub-message flag is set.
 * GetLength and GetMaxLength size this layout, the two Save methods write it, and the two Load
 * methods read it back into the same public fields. Writer and reader must use the same flag
 * setting, because the id is the only part of the layout that changes.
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

public class AnsGetMemberNoListByOauthIdList implements IMessage {

	// message identifier
	public static final int nMsgID = 161637274;

	public AnsHeader header;		// AnsHeader
	/**
	 * Raw Vector that must hold only String elements. Any other element, including null, makes
	 * both sizing methods and both Save methods throw XDRException, because null fails the
	 * instanceof test.
	 */
	public Vector oauthIdList;		// String
	/**
	 * Raw map whose keys must be String and whose values must be Long. A key of another type, or a
	 * key mapped to null, makes the sizing and saving methods throw XDRException.
	 */
	public HashMap memberNoMap;		// Map[String, Long]

	// 내부에서만 사용되는 필드임 . subMessage인 경우에는 id를 fileld id를 저장하지 않는다.
	private boolean bSubMessageFlag;

	/**
	 * A new instance has an empty header, list and map, and its flag is off, so by default it
	 * writes the message id and expects to read it.
	 */
	public AnsGetMemberNoListByOauthIdList()
	{
		header = new AnsHeader ();

		oauthIdList = new Vector();
		memberNoMap = new HashMap();

		bSubMessageFlag = false;
	}

	/**
	 * message 정보의 실제 길이를 계산한다.
	 */
	public int GetLength() throws XDRException
	{
		int iLength = 0;

		// Only a top-level message counts the id int. This matches Save and Load, which skip the
		// id under the same condition.
		if( bSubMessageFlag == false) {
			iLength += Serializer.GetIntLength( AnsGetMemberNoListByOauthIdList.nMsgID);
		}

		// header
		iLength += Serializer.GetMessageLength(header);	// Message Case

		// oauthIdList
		iLength += 4;		// for length
		// Each string adds its encoded size. A non-String element stops the sum with the same kind
		// of error that Save would raise.
		for( int i=0; i<oauthIdList.size(); i++){
			Object obj = oauthIdList.elementAt(i);

			if ( obj instanceof String ) {
				iLength += Serializer.GetStringLength((String)obj, "");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		// memberNoMap
		iLength += 4;		// for length
		// The keys are copied into a Vector so they can be walked by index. The HashMap order is
		// not fixed, which does not affect a sum.
		Vector mapKeys = new Vector(memberNoMap.keySet());
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = memberNoMap.get(key);

			if ( key instanceof String ) {
				iLength += Serializer.GetStringLength((String)key,"");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid key type. Key must be String.");
			}

			if ( value instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)value).longValue());
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid value type. Value must be Long.");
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

		// This follows the same steps as GetLength, but strings are sized with GetStringMaxLength,
		// so the result is the upper bound Save() uses to size its array. Longs and the header are
		// sized the same way in both methods.
		if( bSubMessageFlag == false) {
			iLength += Serializer.GetIntLength( AnsGetMemberNoListByOauthIdList.nMsgID);
		}

		// header
		iLength += Serializer.GetMessageLength(header);	// Message Case

		// oauthIdList
		iLength += 4;		// for length
		for( int i=0; i<oauthIdList.size(); i++){
			Object obj = oauthIdList.elementAt(i);

			if ( obj instanceof String ) {
				iLength += Serializer.GetStringMaxLength((String)obj, "");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		// memberNoMap
		iLength += 4;		// for length
		Vector mapKeys = new Vector(memberNoMap.keySet());
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = memberNoMap.get(key);

			if ( key instanceof String ) {
				iLength += Serializer.GetStringMaxLength((String)key,"");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid key type. Key must be String.");
			}

			if ( value instanceof Long ) {
				iLength += Serializer.GetLongLength(((Long)value).longValue());
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid value type. Value must be Long.");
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
		// The fields are written in the exact order that GetLength counts them and Load reads
		// them. Reordering this method means changing all of the others to match.
		DataOutputStream dos = new DataOutputStream(os);

		if( bSubMessageFlag == false) {
			dos.writeInt(AnsGetMemberNoListByOauthIdList.nMsgID);
		}

		// header
		Serializer.SaveMessage(dos, header );

		// oauthIdList
		Serializer.SaveInt( dos, oauthIdList.size() );
		// The count is written before the elements are checked. A bad element therefore throws
		// after part of the message has already reached the stream.
		for( int i=0; i<oauthIdList.size(); i++){
			Object obj = oauthIdList.elementAt(i);

			if ( obj instanceof String ) {
				Serializer.SaveString( dos, (String)obj, "" );
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		// memberNoMap
		Vector mapKeys = new Vector(memberNoMap.keySet());
		// The count is taken from the key snapshot, so it equals the number of pairs the loop
		// writes. The pairs come out in HashMap iteration order, and that order does not matter
		// because Load rebuilds the map.
		Serializer.SaveInt( dos, mapKeys.size() );
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = memberNoMap.get(key);
			if ( key instanceof String ) {
				Serializer.SaveString( dos, (String)key, "");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.Save() - Invalid key type. Key must be String.");
			}

			if ( value instanceof Long ) {
				Serializer.SaveLong( dos, ((Long)value).longValue() );
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.Save() - Invalid value type. Value must be Long.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// The array is sized to the upper bound so all writes fit. Afterwards it is cut down to
		// the bytes actually used.
		int iMaxLength = GetMaxLength();
		byte[] result = new byte[iMaxLength];

		ByteBuffer buf = ByteBuffer.wrap(result);

		if( bSubMessageFlag == false) {
			buf.putInt(AnsGetMemberNoListByOauthIdList.nMsgID);
		}

		// header
		Serializer.SaveMessage(buf, header );

		// oauthIdList
		Serializer.SaveInt( buf, oauthIdList.size() );
		for( int i=0; i<oauthIdList.size(); i++){
			Object obj = oauthIdList.elementAt(i);

			if ( obj instanceof String ) {
				Serializer.SaveString( buf, (String) obj, "" );
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		// memberNoMap
		Vector mapKeys = new Vector(memberNoMap.keySet());
		Serializer.SaveInt( buf, mapKeys.size() );
		for( int i=0; i<mapKeys.size(); i++){
			Object key = mapKeys.elementAt(i);
			Object value = memberNoMap.get(key);

			if ( key instanceof String ) {
				Serializer.SaveString( buf, (String) key, "");
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.Save() - Invalid key type. Key must be String.");
			}

			if ( value instanceof Long ) {
				Serializer.SaveLong( buf, ((Long) value).longValue() );
			} else {
				throw new XDRException("AnsGetMemberNoListByOauthIdList.Save() - Invalid value type. Value must be Long.");
			}

		}

		// 실제 길이가 계산된 MAX값보다 다 적기때문에 배열을 실제 길이만큼 잘라준다.
		if( buf.position() != result.length ) {
			// For example, with a 120-byte bound and 96 bytes written, the method returns a new
			// 96-byte copy of the first 96 bytes.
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
			// A top-level message must start with this class's id. Any other int stops the load
			// before the header or the collections are touched.
			if(AnsGetMemberNoListByOauthIdList.nMsgID != dis.readInt()) {
			    throw new XDRException("AnsGetMemberNoListByOauthIdList.Load() - Invalid message identifier");
			}
		}

		// header
		Serializer.LoadMessage(dis, header);	// Message Case

		// oauthIdList
		oauthIdList.clear();
		// The list was cleared just before this, so reloading an instance replaces its contents
		// instead of appending to them. A count of zero leaves the list empty.
		int iSize = Serializer.LoadInt(dis);
		for( int i=0; i<iSize; i++ ) {
			String element = new String ( Serializer.LoadString(dis, "") );
			oauthIdList.addElement( element );
		}

		// memberNoMap
		memberNoMap.clear();
		iSize = Serializer.LoadInt(dis);
		// Pairs are stored in the order they are read. If a key repeats, the later value replaces
		// the earlier one, and the map ends up with fewer entries than the count.
		for( int i=0; i<iSize; i++) {
			String key = Serializer.LoadString(dis, "");
			Long value = new Long( Serializer.LoadLong(dis) );
			memberNoMap.put( key, value );
		}
	}

	public int Load(byte[] buf, int offset) throws IOException, XDRException {
		// An offset outside the range 0 to buf.length - 1 is rejected, so an empty array always
		// throws here.
		if( offset >= buf.length || offset < 0) {
			throw new XDRException("AnsGetMemberNoListByOauthIdList.Load() - Invalid value of offset");
		}

		ByteBuffer buffer = ByteBuffer.wrap(buf);

		// Reading starts at the given offset, so several messages can be packed into one array.
		buffer.position( offset );

		if( bSubMessageFlag == false) {
			if( AnsGetMemberNoListByOauthIdList.nMsgID != buffer.getInt() ) {
			    throw new XDRException("AnsGetMemberNoListByOauthIdList.Load() - Invalid message identifier");
			}
		}

		// header
		Serializer.LoadMessage(buffer, header);	// Message Case

		// oauthIdList
		oauthIdList.clear();
		int iSize = Serializer.LoadInt(buffer);
		for( int i=0; i<iSize; i++ ) {
			String element = new String ( Serializer.LoadString(buffer, "") );
			oauthIdList.addElement( element );
		}

		// memberNoMap
		memberNoMap.clear();
		iSize = Serializer.LoadInt(buffer);
		for( int i=0; i<iSize; i++) {
			String key = Serializer.LoadString(buffer, "");
			Long value = new Long( Serializer.LoadLong(buffer) );
			memberNoMap.put( key, value );
		}

		// Returns the number of bytes consumed, so a caller can move past this message. For
		// example, starting at offset 10 and ending at position 58 returns 48.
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
		// Must be set to the same value the writer used. Otherwise the id int is read from, or
		// expected in, the wrong place.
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
		return "AnsGetMemberNoListByOauthIdList";
	}
}
