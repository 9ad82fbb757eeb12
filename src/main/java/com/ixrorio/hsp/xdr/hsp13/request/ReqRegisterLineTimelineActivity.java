/*
 * Encodes and decodes one request as a fixed field sequence: a four-byte identifier unless the
 * sub-message flag is set, then the header, two longs, a counted list of longs, a counted
 * string-to-string map, eight strings, two ints, a long and three strings. GetLength and
 * GetMaxLength walk this order to size the output. Save writes it to a stream or to a byte array
 * sized by GetMaxLength. The two Load methods read it back in the same order into the public
 * fields, so every pass must keep the order identical or saved data will not load.
 */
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
import java.util.HashMap;
import java.util.Vector;

public class ReqRegisterLineTimelineActivity implements IMessage {
	public ReqHeader header;
	public long targetMemberNo;
	public long templateId;
	/**
	 * Every element must be a Long; sizing and both Save methods throw XDRException at the first
	 * element of any other type, including null.
	 */
	public Vector objId;
	/**
	 * Keys and values must both be Strings; a null key or value fails the instanceof checks and
	 * raises XDRException, like any other type.
	 */
	public HashMap dynamicObj;
	public String title;
	public String text1;
	public String text2;
	public String aTargetUrl;
	public String iTargetUrl;
	public String aMarketUrl;
	public String iMarketUrl;
	public String thumbnailUrl;
	public int thumbnailWidth;
	public int thumbnailHeight;
	public long appSn;
	public String fromDevice;
	public String region;
	public String reserved;
	/**
	 * The same literal is repeated in every sizing, save and load method and in GetID, so changing
	 * the identifier means changing each of those places.
	 */
	public static final int nMsgID = 102447386;

	/**
	 * When true, the leading identifier is neither counted, written nor expected on load, and the
	 * message starts directly at the header; writer and reader must agree on it.
	 */
	private boolean bSubMessageFlag;

	/**
	 * Sums the encoded size of each field in save order, using the actual string contents; it is
	 * not used by the save methods here, which size their buffer with GetMaxLength.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(102447386);
		}

		nLength += Serializer.GetMessageLength(header); 
		nLength += Serializer.GetLongLength(targetMemberNo); 
			nLength += Serializer.GetLongLength(templateId); 
			// element count
			nLength += 4;

				// A list of two Longs adds the four-byte count plus two long lengths; the loop
				// stops with an exception at the first non-Long element.
				for(int _i = 0; _i < objId.size(); _i++) {
					Object arrayElement = objId.elementAt(_i);
					if(arrayElement instanceof Long)
						nLength += Serializer.GetLongLength( ((Long)arrayElement).longValue() ); 
						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid element type. Element type must be Long.");
						}
				}	

			// entry count
			nLength += 4;

				// Keys are copied into a Vector so they can be walked by index; their order is
				// whatever the HashMap iteration gives, which the save methods also follow.
				Vector vecKeys = new Vector(dynamicObj.keySet());
				for(int i = 0; i < vecKeys.size(); i++)
				{
					Object obj = vecKeys.elementAt(i);
					Object objValue = dynamicObj.get(obj);
					
					if(obj instanceof String)
					{ 
						// The empty string passed with each string field is given to the
						// Serializer alongside the value; every string field in this class passes
						// the same empty string.
						nLength += Serializer.GetStringLength((String)obj, "");
					}
					else { 
						throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid key type. Key must be String.");
					}

					if(objValue instanceof String)
						nLength += Serializer.GetStringLength((String)objValue, ""); 
						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid value type. Value must be String.");
						}
				}	

			nLength += Serializer.GetStringLength(title, ""); 
			nLength += Serializer.GetStringLength(text1, ""); 
			nLength += Serializer.GetStringLength(text2, ""); 
			nLength += Serializer.GetStringLength(aTargetUrl, ""); 
			nLength += Serializer.GetStringLength(iTargetUrl, ""); 
			nLength += Serializer.GetStringLength(aMarketUrl, ""); 
			nLength += Serializer.GetStringLength(iMarketUrl, ""); 
			nLength += Serializer.GetStringLength(thumbnailUrl, ""); 
			nLength += Serializer.GetIntLength(thumbnailWidth); 
			nLength += Serializer.GetIntLength(thumbnailHeight); 
			nLength += Serializer.GetLongLength(appSn); 
			nLength += Serializer.GetStringLength(fromDevice, ""); 
			nLength += Serializer.GetStringLength(region, ""); 
			nLength += Serializer.GetStringLength(reserved, ""); 


		return nLength;
	}

	/**
	 * Same walk as GetLength, but string fields use GetStringMaxLength, giving an upper bound for
	 * the byte-array Save to allocate. Fixed-size fields and the two four-byte counts are sized
	 * exactly as in GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(102447386); 		}
		nLength += Serializer.GetMessageLength(header); 
			nLength += Serializer.GetLongLength(targetMemberNo); 
			nLength += Serializer.GetLongLength(templateId); 
			// element count
			nLength += 4;

				for(int _i = 0; _i < objId.size(); _i++) {
					Object arrayElement = objId.elementAt(_i);
					if(arrayElement instanceof Long)
						nLength += Serializer.GetLongLength( ((Long)arrayElement).longValue() ); 
						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid element type. Element type must be Long.");
						}
				}	

			// entry count
			nLength += 4;

				Vector vecKeys = new Vector(dynamicObj.keySet());
				for(int i = 0; i < vecKeys.size(); i++)
				{
					Object obj = vecKeys.elementAt(i);
					Object objValue = dynamicObj.get(obj);
					
					if(obj instanceof String)
					{ 
						nLength += Serializer.GetStringMaxLength((String)obj, "");
					}
					else { 
						throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid key type. Key must be String.");
					}

					if(objValue instanceof String)
						nLength += Serializer.GetStringMaxLength((String)objValue, ""); 
						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid value type. Value must be String.");
						}
				}	

			nLength += Serializer.GetStringMaxLength(title, ""); 
			nLength += Serializer.GetStringMaxLength(text1, ""); 
			nLength += Serializer.GetStringMaxLength(text2, ""); 
			nLength += Serializer.GetStringMaxLength(aTargetUrl, ""); 
			nLength += Serializer.GetStringMaxLength(iTargetUrl, ""); 
			nLength += Serializer.GetStringMaxLength(aMarketUrl, ""); 
			nLength += Serializer.GetStringMaxLength(iMarketUrl, ""); 
			nLength += Serializer.GetStringMaxLength(thumbnailUrl, ""); 
			nLength += Serializer.GetIntLength(thumbnailWidth); 
			nLength += Serializer.GetIntLength(thumbnailHeight); 
			nLength += Serializer.GetLongLength(appSn); 
			nLength += Serializer.GetStringMaxLength(fromDevice, ""); 
			nLength += Serializer.GetStringMaxLength(region, ""); 
			nLength += Serializer.GetStringMaxLength(reserved, ""); 


		return nLength;
	}

	/**
	 * Writes the fields to the stream in the same order the sizing methods count them; nothing is
	 * buffered or flushed here, so bytes written before a type exception are already passed on to
	 * the DataOutputStream.
	 */
	public void Save(OutputStream ostream) throws IOException, XDRException {
		DataOutputStream dos = new DataOutputStream(ostream);

		if(!bSubMessageFlag) {
			dos.writeInt(102447386);
		}

		Serializer.SaveMessage(dos, header);
		Serializer.SaveLong(dos, targetMemberNo);
		Serializer.SaveLong(dos, templateId);
		// The list count is written first so Load knows how many longs to read.
		Serializer.SaveInt(dos, objId.size());

				for(int _i = 0; _i < objId.size(); _i++) {
					Object arrayElement = objId.elementAt(_i);
					if(arrayElement instanceof Long)
						Serializer.SaveLong(dos, ((Long)arrayElement).longValue()); 						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid element type. Element type must be Long.");
						}
				}	

			// The key snapshot is taken once, so the count written next equals the number of
			// key/value pairs that follow.
			Vector vecKeys = new Vector(dynamicObj.keySet());
			Serializer.SaveInt(dos, vecKeys.size());

				for(int i = 0; i < vecKeys.size(); i++)
				{
					Object obj = vecKeys.elementAt(i);
					Object objValue = dynamicObj.get(obj);
					
					if(obj instanceof String)
					{ 
						Serializer.SaveString(dos, (String)obj, "");
					}
					else { 
						throw new XDRException("ReqRegisterLineTimelineActivity.Save() - Invalid key type. Key must be String.");
					}

					if(objValue instanceof String)
						Serializer.SaveString(dos, (String)objValue, ""); 						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.Save() - Invalid value type. Value must be String.");
						}
				}	

			Serializer.SaveString(dos, title, "");
			Serializer.SaveString(dos, text1, "");
			Serializer.SaveString(dos, text2, "");
			Serializer.SaveString(dos, aTargetUrl, "");
			Serializer.SaveString(dos, iTargetUrl, "");
			Serializer.SaveString(dos, aMarketUrl, "");
			Serializer.SaveString(dos, iMarketUrl, "");
			Serializer.SaveString(dos, thumbnailUrl, "");
			Serializer.SaveInt(dos, thumbnailWidth);
			Serializer.SaveInt(dos, thumbnailHeight);
			Serializer.SaveLong(dos, appSn);
			Serializer.SaveString(dos, fromDevice, "");
			Serializer.SaveString(dos, region, "");
			Serializer.SaveString(dos, reserved, "");

	}

	/**
	 * Fills an array of GetMaxLength bytes through a ByteBuffer, then returns only the bytes
	 * actually written.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] data = new byte[GetMaxLength()];
		ByteBuffer buff = ByteBuffer.wrap(data);

		if(!bSubMessageFlag) {
			buff.putInt(102447386);
		}

		Serializer.SaveMessage(buff, header);

			Serializer.SaveLong(buff, targetMemberNo);

			Serializer.SaveLong(buff, templateId);

			Serializer.SaveInt(buff, objId.size());

				for(int _i = 0; _i < objId.size(); _i++) {
					Object arrayElement = objId.elementAt(_i);
					if(arrayElement instanceof Long)
						Serializer.SaveLong(buff, ((Long)arrayElement).longValue()); 				 						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.GetLength() - Invalid element type. Element type must be Long.");
						}
				}			

			Vector vecKeys = new Vector(dynamicObj.keySet());
			Serializer.SaveInt(buff, vecKeys.size());

				for(int i = 0; i < vecKeys.size(); i++)
				{
					Object obj = vecKeys.elementAt(i);
					Object objValue = dynamicObj.get(obj);
					
					if(obj instanceof String)
					{ 
						Serializer.SaveString(buff, (String)obj, "");
					}
					else { 
						throw new XDRException("ReqRegisterLineTimelineActivity.Save() - Invalid key type. Key must be String.");
					}

					if(objValue instanceof String)
						Serializer.SaveString(buff, (String)objValue, ""); 				 						else { 
							throw new XDRException("ReqRegisterLineTimelineActivity.Save() - Invalid value type. Value must be String.");
						}
				}			

			Serializer.SaveString(buff, title, "");

			Serializer.SaveString(buff, text1, "");

			Serializer.SaveString(buff, text2, "");

			Serializer.SaveString(buff, aTargetUrl, "");

			Serializer.SaveString(buff, iTargetUrl, "");

			Serializer.SaveString(buff, aMarketUrl, "");

			Serializer.SaveString(buff, iMarketUrl, "");

			Serializer.SaveString(buff, thumbnailUrl, "");

			Serializer.SaveInt(buff, thumbnailWidth);

			Serializer.SaveInt(buff, thumbnailHeight);

			Serializer.SaveLong(buff, appSn);

			Serializer.SaveString(buff, fromDevice, "");

			Serializer.SaveString(buff, region, "");

			Serializer.SaveString(buff, reserved, "");

 		// If GetMaxLength gave 120 and writing stopped at position 100, a new 100-byte copy is
 		// returned; if every string used its maximum the full array is returned as is.
 		if (buff.position() != data.length) {
			byte[] buff2 = new byte[buff.position()];
			System.arraycopy(data, 0, buff2, 0, buff.position());
			return buff2;
		} else {
			return data;
		}
	}

	/**
	 * Replaces the contents of every field with values read from the stream; a wrong leading
	 * identifier raises XDRException before anything is changed.
	 */
	public void Load(InputStream istream) throws IOException, XDRException {
		int nData = 0;
		DataInputStream dis = new DataInputStream(istream);

		if(!bSubMessageFlag) {
			if(102447386 != (nData = dis.readInt())) {
				throw new XDRException("ReqRegisterLineTimelineActivity.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(dis, header);
			targetMemberNo = Serializer.LoadLong(dis);
			templateId = Serializer.LoadLong(dis);
			// Old elements are discarded first so the list holds only what this message carries;
			// each value read is boxed as a Long to match the type Save accepts.
			objId.clear();
			nData = Serializer.LoadInt(dis);
			for(int _i = 0; _i < nData; _i++) {
				Long objTempValue = new Long(Serializer.LoadLong(dis));
				objId.addElement(objTempValue);
			}

			// Duplicate keys in the input overwrite earlier entries, so the map can end up with
			// fewer entries than the count read.
			dynamicObj.clear();
			nData = Serializer.LoadInt(dis);
			for(int i = 0; i < nData; i++)
			{
				String strKey = Serializer.LoadString(dis, "");
				String strValue = Serializer.LoadString(dis, "");
				
				dynamicObj.put(strKey, strValue);
			}
			title = Serializer.LoadString(dis, "");
			text1 = Serializer.LoadString(dis, "");
			text2 = Serializer.LoadString(dis, "");
			aTargetUrl = Serializer.LoadString(dis, "");
			iTargetUrl = Serializer.LoadString(dis, "");
			aMarketUrl = Serializer.LoadString(dis, "");
			iMarketUrl = Serializer.LoadString(dis, "");
			thumbnailUrl = Serializer.LoadString(dis, "");
			thumbnailWidth = Serializer.LoadInt(dis);
			thumbnailHeight = Serializer.LoadInt(dis);
			appSn = Serializer.LoadLong(dis);
			fromDevice = Serializer.LoadString(dis, "");
			region = Serializer.LoadString(dis, "");
			reserved = Serializer.LoadString(dis, "");

	}

	/**
	 * Rejects a negative offset or one at or past the end of the array, so an empty array is
	 * always refused. Reading starts at the offset, and the result is the number of bytes
	 * consumed.
	 */
	public int Load(byte[] data, int nDataOffset) throws IOException, XDRException {
		int nData = 0;
		if(nDataOffset >= data.length || nDataOffset < 0)
			throw new XDRException("ReqRegisterLineTimelineActivity.Load() - Invalid value of offset");

		ByteBuffer buff = ByteBuffer.wrap(data);
		((Buffer) buff).position(nDataOffset);

		if(!bSubMessageFlag) {
			if(102447386 !=(nData = buff.getInt())) {
				throw new XDRException("ReqRegisterLineTimelineActivity.Load() - Invalid message identifier"); 			}
		}

		Serializer.LoadMessage(buff, header);
			targetMemberNo = Serializer.LoadLong(buff);
			templateId = Serializer.LoadLong(buff);
			objId.clear();
			nData = Serializer.LoadInt(buff);
			for(int _i = 0; _i < nData; _i++) {
				Long objTempValue = new Long(Serializer.LoadLong(buff));
				objId.addElement(objTempValue);
			}

			dynamicObj.clear();
			nData = Serializer.LoadInt(buff);
			for(int i = 0; i < nData; i++)
			{
				String strKey = Serializer.LoadString(buff, "");
				String strValue = Serializer.LoadString(buff, "");
				
				dynamicObj.put(strKey, strValue);
			}
			title = Serializer.LoadString(buff, "");
			text1 = Serializer.LoadString(buff, "");
			text2 = Serializer.LoadString(buff, "");
			aTargetUrl = Serializer.LoadString(buff, "");
			iTargetUrl = Serializer.LoadString(buff, "");
			aMarketUrl = Serializer.LoadString(buff, "");
			iMarketUrl = Serializer.LoadString(buff, "");
			thumbnailUrl = Serializer.LoadString(buff, "");
			thumbnailWidth = Serializer.LoadInt(buff);
			thumbnailHeight = Serializer.LoadInt(buff);
			appSn = Serializer.LoadLong(buff);
			fromDevice = Serializer.LoadString(buff, "");
			region = Serializer.LoadString(buff, "");
			reserved = Serializer.LoadString(buff, "");

		// Starting at offset 10 and ending at position 90 returns 80, which lets a caller step to
		// the next message in the same array.
		return buff.position()-nDataOffset;
	}

	public int GetID() {
		return 102447386;
	}

	public String GetName() {
		return "ReqRegisterLineTimelineActivity";
	}

	/**
	 * Creates an empty header, list and map so the sizing and save methods can call size() and
	 * keySet() without further setup.
	 */
	public ReqRegisterLineTimelineActivity() {
		bSubMessageFlag = false;
		header = new ReqHeader();
		objId = new Vector();
		dynamicObj = new HashMap();
	}

	/**
	 * Must be set before sizing, saving or loading, since each of those reads the flag.
	 */
	public void SetSubMessageFlag(boolean bFlag) {
		bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

}
