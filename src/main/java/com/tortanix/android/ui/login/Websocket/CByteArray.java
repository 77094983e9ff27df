/*
 * Wraps a byte array: set stores its own copy, while get returns that stored array itself.
 */
package com.tortanix.android.ui.login.Websocket;

public class CByteArray {

	private byte[] m_btArrayData = null;

	public byte[] get() {
		return m_btArrayData;
	}

	public void set(byte[] btData) {
		m_btArrayData = new byte[btData.length];
		System.arraycopy(btData, 0, m_btArrayData, 0, btData.length);
	}

}
