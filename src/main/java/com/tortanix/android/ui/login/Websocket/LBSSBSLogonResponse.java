/*
 * Parses a logon reply from a DataInputStream positioned at the start of the message: first the
 * shared header, then a 4-byte error code and fixed-width byte fields. UpdateLBS also reads the
 * address and port of the server to connect to next. UpdateSBS reads only the reply text and user
 * id and publishes the text through AppConstants.sReplyText. Each returns 0 on success and -1 on
 * any read failure.
 */
package com.tortanix.android.ui.login.Websocket;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

public class LBSSBSLogonResponse {
    String f_strReplyText = "";
    private CMsgHeader m_objInfoFeedMsgHeader = new CMsgHeader();
    public int m_nErrorCode = 0;
    public byte m_btReplyText[] = new byte[256];
    public byte m_btUserId[] = new byte[16];
    public byte m_btServerIPAddress[] = new byte[51];
    public int m_nServerPortNo = -1;

    public short UpdateLBS(DataInputStream objDataBuffer) {

        try {
            if (-1 == m_objInfoFeedMsgHeader.Update(objDataBuffer))
                return -1;
            // The body after the header is the error code, 256 reply bytes, 16 user id bytes, 51
            // address bytes and a 4-byte port.
            this.m_nErrorCode = objDataBuffer.readInt();
            objDataBuffer.read(m_btReplyText, 0, 256);
            objDataBuffer.read(m_btUserId, 0, 16);
            objDataBuffer.read(m_btServerIPAddress, 0, 51);
            this.m_nServerPortNo = objDataBuffer.readInt();
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    public short UpdateSBS(DataInputStream objDataBuffer) {
        try {
            if (-1 == m_objInfoFeedMsgHeader.Update(objDataBuffer))
                return -1;
            this.m_nErrorCode = objDataBuffer.readInt();

            objDataBuffer.read(m_btReplyText, 0, 256);
            f_strReplyText = Utilities.RemoveNull(m_btReplyText);
            AppConstants.sReplyText = f_strReplyText;

            objDataBuffer.read(m_btUserId, 0, 16);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }
}
