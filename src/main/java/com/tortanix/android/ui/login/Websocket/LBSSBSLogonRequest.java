package com.tortanix.android.ui.login.Websocket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

public class LBSSBSLogonRequest {

    private CMsgHeader m_objInfoFeedMsgHeader = new CMsgHeader();
    private byte m_btUserId[] = new byte[16];
    private byte m_btPassword[] = new byte[16];
    private int m_nProductId = 4;
    private byte m_btProductVersion[] = new byte[21];
    private byte m_btNewPassword[] = new byte[16];
    private byte m_btUserIPAddress[] = new byte[51];
    private byte m_btReserved[] = new byte[51];

    public short UpdateLBSRequest(String p_strUserName, String p_strPassword, String p_strProductVersion) {
        try {
            m_objInfoFeedMsgHeader.m_nSegmentId = 1;
            m_objInfoFeedMsgHeader.m_nInstrumentType = 1;
            m_objInfoFeedMsgHeader.m_nMsgCategory = 1;
            m_objInfoFeedMsgHeader.m_nMsgCode = 10042;
            m_objInfoFeedMsgHeader.m_nMsgTimeStamp = 0;
            m_objInfoFeedMsgHeader.m_nMsgLength = 91;
            for (int nI = p_strUserName.trim().length(); nI < 16; nI++)
                p_strUserName = p_strUserName + '\u0000';
            this.m_btUserId = Arrays.copyOf(p_strUserName.getBytes(), 16);
            for (int nI = p_strPassword.trim().length(); nI < 16; nI++)
                p_strPassword = p_strPassword + '\u0000';
            this.m_btPassword = Arrays.copyOf(p_strPassword.getBytes(), 16);
            this.m_nProductId = 4;
            for (int nI = p_strProductVersion.trim().length(); nI < 21; nI++)
                p_strProductVersion = p_strProductVersion + '\u0000';
            this.m_btProductVersion = Arrays.copyOf(p_strProductVersion.getBytes(), 21);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    public short UpdateSBSRequest(String p_strUserName, String p_strPassword, String p_strNewPass, String p_strProductVersion) {
        try {
            m_objInfoFeedMsgHeader.m_nSegmentId = 1;
            m_objInfoFeedMsgHeader.m_nInstrumentType = 1;
            m_objInfoFeedMsgHeader.m_nMsgCategory = 1;
            m_objInfoFeedMsgHeader.m_nMsgCode = 10000;
            m_objInfoFeedMsgHeader.m_nMsgTimeStamp = 0;
            m_objInfoFeedMsgHeader.m_nMsgLength = 209;
            for (int nI = p_strUserName.trim().length(); nI < 16; nI++)
                p_strUserName = p_strUserName + '\u0000';
            this.m_btUserId = Arrays.copyOf(p_strUserName.getBytes(), 16);

            for (int nI = p_strPassword.trim().length(); nI < 16; nI++)
                p_strPassword = p_strPassword + '\u0000';
            this.m_btPassword = Arrays.copyOf(p_strPassword.getBytes(), 16);

            if (p_strNewPass.trim() != "" && p_strNewPass.trim().length() > 0) {
                for (int nI = p_strNewPass.trim().length(); nI < 16; nI++)
                    p_strNewPass = p_strNewPass + '\u0000';
                this.m_btNewPassword = Arrays.copyOf(p_strNewPass.getBytes(), 16);
            }
            this.m_nProductId = 4;
            for (int nI = p_strProductVersion.trim().length(); nI < 21; nI++)
                p_strProductVersion = p_strProductVersion + '\u0000';
            this.m_btProductVersion = Arrays.copyOf(p_strProductVersion.getBytes(), 21);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    public byte[] ToByteArrayLBS() {
        byte btBuffer[] = this.m_objInfoFeedMsgHeader.ToByteArray();
        ByteArrayOutputStream objDataBugger = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(objDataBugger);
        try {
            dos.write(m_btUserId);
            dos.write(m_btPassword);
            dos.writeInt(m_nProductId);
            dos.write(m_btProductVersion);
            dos.close();
            byte btData[] = objDataBugger.toByteArray();
            byte btRequest[] = new byte[btBuffer.length + btData.length];
            System.arraycopy(btBuffer, 0, btRequest, 0, btBuffer.length);
            System.arraycopy(btData, 0, btRequest, btBuffer.length, btData.length);
            return btRequest;
        } catch (Exception ex) {
            return null;
        }

    }

    public byte[] ToByteArraySBS() {
        byte btBuffer[] = this.m_objInfoFeedMsgHeader.ToByteArray();
        ByteArrayOutputStream objDataBugger = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(objDataBugger);
        try {
            dos.write(m_btUserId);
            dos.write(m_btPassword);
            dos.write(m_btNewPassword);
            dos.write(m_btUserIPAddress);
            dos.write(m_btReserved);
            dos.writeInt(m_nProductId);
            dos.write(m_btProductVersion);
            dos.close();
            byte btData[] = objDataBugger.toByteArray();
            byte btRequest[] = new byte[btBuffer.length + btData.length];
            System.arraycopy(btBuffer, 0, btRequest, 0, btBuffer.length);
            System.arraycopy(btData, 0, btRequest, btBuffer.length, btData.length);
            return btRequest;
        } catch (Exception ex) {
            return null;
        }

    }

}
