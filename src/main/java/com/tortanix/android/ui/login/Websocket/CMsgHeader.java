/*
 * Holds a message header and converts it between fields and bytes. Update(input) reads the fixed
 * big-endian layout that ToByteArray writes, 34 bytes in all. The two-argument Update reads a
 * compact layout in which a descriptor table sets the width of each value, decoded through
 * processDataType. Both Update methods return 0 on success and -1 on any exception; fields read
 * before a failure stay changed.
 */
package com.tortanix.android.ui.login.Websocket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CMsgHeader {

	public int		m_nSegmentId		= 0;
	public short	m_nMsgCategory		= 0;
	public int		m_nInstrumentType	= 0;
	public int		m_nMsgCode			= 0;
	public int		m_nMsgTimeStamp		= 0;
	public byte[]	m_btMsgVersion		= new byte[12];
	public int		m_nMsgLength;

	public int		m_nBaseValue		= 0;

	public byte m_nFieldDescriptionLength;
	public int m_nFieldDescription[];

	public short Update(DataInputStream input) {
		try {
			m_nSegmentId = input.readInt();
			m_nMsgCategory = input.readShort();
			m_nInstrumentType = input.readInt();
			m_nMsgCode = input.readInt();
			m_nMsgTimeStamp = input.readInt();
			input.read(m_btMsgVersion, 0, 12);
			m_nMsgLength = input.readInt();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	public short Update(DataInputStream input, int nOldMsgCode) {
		try {
			// Skips one byte, then reads and discards a value whose width nOldMsgCode selects.
			input.skipBytes(1);

			/* Processing Data Type */
			processDataType(input, nOldMsgCode);

			m_nFieldDescriptionLength = input.readByte();

			// Five descriptors are used below, so at least three descriptor bytes are needed;
			// fewer cause an index exception and the -1 return.
			m_nFieldDescription = new int[m_nFieldDescriptionLength * 2];

			// each byte holds two 4-bit field descriptors
			for (int i = 0; i < m_nFieldDescriptionLength * 2; i += 2) {
				byte data = input.readByte();
				long ret = data >> 4;
				m_nFieldDescription[i] = (int) ret;
				// Example: byte 0x35 gives descriptors 3 and 5.
				m_nFieldDescription[i + 1] = (int) (data - (ret << 4));

			}

			// Only these five fields change in this form; category, version and length keep their
			// earlier values.
			m_nSegmentId = (int) processDataType(input, m_nFieldDescription[0]);
			m_nInstrumentType = (int) processDataType(input, m_nFieldDescription[1]);
			m_nMsgCode = (int) processDataType(input, m_nFieldDescription[2]);
			m_nMsgTimeStamp = (int) processDataType(input, m_nFieldDescription[3]);
			m_nBaseValue = (int) processDataType(input, m_nFieldDescription[4]);

		} catch (Exception e) {
			return -1;
		}

		return 0;

	}

	public byte[] ToByteArray() {
		try {
			ByteArrayOutputStream writer = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(writer);

			dout.writeInt(m_nSegmentId);
			dout.writeShort(m_nMsgCategory);
			dout.writeInt(m_nInstrumentType);
			dout.writeInt(m_nMsgCode);
			dout.writeInt(m_nMsgTimeStamp);
			dout.write(m_btMsgVersion);
			dout.writeInt(m_nMsgLength);
			dout.close();
			byte[] btRawText = writer.toByteArray();
			return btRawText;

		} catch (Exception aEx) {
			return null;
		}

	}

	/**
	 * Example: nData 11 leaves 3 in its low three bits, so four bytes are read as an int. Codes 1,
	 * 2 and 5 read a byte, a short and a long; other codes read nothing and return 0, and a failed
	 * read also returns 0.
	 */
	public long processDataType(DataInputStream input, int nData) {
		int nDataType;
		long value = 0;

		// the lower 3 bits select the width of the value to read
		nDataType = nData - ((nData >> 3) << 3);
		switch (nDataType) {
			case 1:
				try {
					int ret = (int) input.readByte();
					value = ret;

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {

					int ret = (int) input.readShort();
					value = ret;

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {

					int ret = (int) input.readInt();
					value = ret;

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					long ret = (long) input.readLong();
					value = ret;
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

		}

		return value;

	}

}
