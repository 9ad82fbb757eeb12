package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A message of the XDR wire format: it knows its encoded length and saves and loads itself. As a
 * sub-message, embedded in another, it leaves out its leading message identifier.
 */
public interface IMessage
{
	/**
	 * The encoded length in bytes; as a sub-message it leaves out the leading identifier.
	 */
	int GetLength() throws XDRException;

	void Save(OutputStream os) throws IOException, XDRException;

	byte[] Save() throws IOException, XDRException;

	void Load(InputStream is) throws IOException, XDRException;

	/** Loads from buff at nOffset and returns the number of bytes read. */
	int Load(byte[] buff, int nOffset) throws IOException, XDRException;

	/**
	 * When set, Save and Load skip the leading message identifier, as for a message inside
	 * another.
	 */
	void SetSubMessageFlag(boolean bFlag);

	boolean GetSubMessageFlag();

	int GetID();

	String GetName();
}
