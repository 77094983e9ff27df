/*
 * Manages one TCP connection to a feed server. It logs on through a first server whose reply names
 * a second server to reconnect to, then frames, compresses and decompresses the messages
 * exchanged. Outgoing bytes go through doCompression, which prefixes a 5-digit length; SendMessage
 * wraps that result between start and end tags and records the send time that
 * CheckAndSendKeepAlive checks. Incoming bytes build up in m_btDatabuffer across RecieveMessage
 * calls until a whole frame is present; the frame is then decompressed and split into queued
 * messages, handed out one per call. Methods return 0 on success and -1 on failure, and
 * RecieveMessage returns 1 when no complete message is ready yet.
 */
package com.tortanix.android.ui.login.Websocket;

import android.util.Log;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;
import com.tortanix.android.common.AppConstants;
import com.tortanix.android.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

public class CServerConnector {
    /**
     * Starting size of the inflate output buffer. doDeCompression doubles it whenever it fills, so
     * it does not cap message size.
     */
    private final int INFOFEED_DECOMPRESSION_BUFFER_SIZE = 3072;
    /**
     * Once the unparsed buffer reaches this many bytes, RecieveMessage stops reading from the
     * socket until parsing shrinks it, unless a partly received frame is still awaited.
     */
    private final int INFOFEED_MAX_BUFFER_FILL_LIMIT = 1024;
    /**
     * Width of the ASCII decimal length field that follows the start tag, as written by
     * FormatLength and parsed in RecieveMessage.
     */
    private final short INFOFEED_MESSAGE_STRUCTURE_LENGTH = 5;
    /**
     * Byte counts of the two tag strings below: eight for the start tag including its CR LF, nine
     * for the end tag including its leading CR LF.
     */
    private final short INFOFEED_START_DATA_TAG_LENGTH = 8;
    private final short INFOFEED_END_DATA_TAG_LENGTH = 9;
    private final String INFOFEED_START_DATA_TAG_STRING = "<DATA>\r\n";
    private final String INFOFEED_HTTP_TRAILER_STRING = "\r\n</DATA>";
    private Socket m_objConnection = null;
    private OutputStream m_objOutStream;
    private InputStream m_objInStream;
    /**
     * Messages already split out of a decompressed frame but not yet returned; RecieveMessage
     * serves them from the front, one per call.
     */
    private Vector m_objMsgBtArrayQueue;
    /**
     * Received bytes not yet consumed as a frame. Each read is appended, and once a frame is
     * parsed only the bytes after it are kept.
     */
    private byte[] m_btDatabuffer = null;
    /**
     * Millis of the last successful send, or of connecting; CheckAndSendKeepAlive measures from
     * it.
     */
    private long m_lLastMessageSendTime = 0;
    /**
     * True while a start tag has been found but the length field or frame body is not yet fully
     * buffered, which lets RecieveMessage keep reading past the fill limit.
     */
    private boolean m_bAwaitingFrame = false;

    public CServerConnector() {
        m_objConnection = null;
        m_btDatabuffer = null;
        m_lLastMessageSendTime = 0;
        m_objMsgBtArrayQueue = new Vector();
    }

    /**
     * Returns 0 once the first server accepts the logon and a new socket to the address and port
     * from its reply is open. Each explicit failure path resets the connection and returns -1; an
     * exception just returns -1.
     */
    public short ConnectToServer(String m_strServerIP, int m_nServerPort, String p_strUserId, String p_strPassWord) {
        System.out.println("connect to server");

        try {
            LBSSBSLogonRequest objLBSSBSLogonRequest = new LBSSBSLogonRequest();
            LBSSBSLogonResponse objLBSSBSLogonResponse = new LBSSBSLogonResponse();
            CByteArray oBAEvent_Received = null;
            oBAEvent_Received = new CByteArray();
            // Room for the fixed 34-byte message header, which is parsed first to learn the
            // message code.
            byte inputByte[] = new byte[34];
            CMsgHeader objPackedHeader = new CMsgHeader();

            InetAddress objServerAddress = InetAddress.getByName(m_strServerIP);
            m_objConnection = new Socket(objServerAddress, m_nServerPort);
            m_objOutStream = m_objConnection.getOutputStream();
            m_objInStream = m_objConnection.getInputStream();
            // Counts connecting as a send, so the keep-alive timer starts from here.
            m_lLastMessageSendTime = System.currentTimeMillis();

            // Builds the logon request with message code 10042 and product version 6.0.
            if (-1 == objLBSSBSLogonRequest.UpdateLBSRequest(p_strUserId, p_strPassWord, "6.0")) {
                ResetConnection();
                return -1;
            }

            if (-1 == SendMessage(objLBSSBSLogonRequest.ToByteArrayLBS())) {
                ResetConnection();
                return -1;
            }
            // Polls for up to 200000 ms, sleeping 100 ms whenever RecieveMessage returns 1. The
            // code after the check runs only once a message arrives, and it leaves the loop by
            // return or break on that first message.
            Date objConnectTimeLimit = new Date();
            while (true) {
                if (new Date().getTime() - objConnectTimeLimit.getTime() < 200000) {
                    int m_nReceived = RecieveMessage(oBAEvent_Received);
                    if (1 == m_nReceived) {
                        Thread.sleep(100);
                        continue;
                    } else if (-1 == m_nReceived) {
                        ResetConnection();
                        return -1;
                    }
                } else {
                    ResetConnection();
                    return -1;
                }
                // Throws, and so returns -1 through the catch, if the received message is shorter
                // than the 34-byte header.
                System.arraycopy(oBAEvent_Received.get(), 0, inputByte, 0, inputByte.length);
                ByteArrayInputStream objBiis = new ByteArrayInputStream(inputByte);
                DataInputStream objDis = new DataInputStream(objBiis);
                if (-1 == objPackedHeader.Update(objDis)) {
                    ResetConnection();
                    return -1;
                }
                // Only code 10043 is accepted as the reply; any other first message fails the
                // logon.
                if (objPackedHeader.m_nMsgCode == 10043) {
                    ByteArrayInputStream objBAIS = new ByteArrayInputStream(oBAEvent_Received.get());
                    DataInputStream objDataInputStream = new DataInputStream(objBAIS);
                    objLBSSBSLogonResponse.UpdateLBS(objDataInputStream);
                    // A nonzero error code fails the logon, and the trimmed reply text is left in
                    // AppConstants.strRequestString.
                    if (0 != objLBSSBSLogonResponse.m_nErrorCode) {
                        AppConstants.strRequestString = new String(objLBSSBSLogonResponse.m_btReplyText).trim();
                        ResetConnection();
                        return -1;
                    }
                    // The LBS reply names the SBS server to reconnect to
                    m_strServerIP = Utilities.RemoveNull(objLBSSBSLogonResponse.m_btServerIPAddress);
                    Log.d("SBS IP", " " + m_strServerIP);
                    m_nServerPort = objLBSSBSLogonResponse.m_nServerPortNo;
                    Log.d("SBS Port", " " + m_nServerPort);
                    // The first connection is closed and replaced, so on success the object holds
                    // only the connection to the server named in the reply.
                    m_objConnection.close();
                    m_objOutStream.close();
                    m_objInStream.close();
                    m_objConnection = null;
                    m_objOutStream = null;
                    m_objInStream = null;
                    objServerAddress = InetAddress.getByName(m_strServerIP);
                    m_objConnection = new Socket(objServerAddress, m_nServerPort);
                    m_objOutStream = m_objConnection.getOutputStream();
                    m_objInStream = m_objConnection.getInputStream();
                    m_lLastMessageSendTime = System.currentTimeMillis();
                } else {
                    ResetConnection();
                    return -1;
                }
                break;
            }
            return 0;
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Shuts the socket down in both directions before closing it and its streams, then clears the
     * buffered bytes, the send time and the message queue. Exceptions are only logged.
     */
    public void ResetConnection() {
        try {
            if (m_objConnection != null) {
                m_objConnection.shutdownInput();
                m_objConnection.shutdownOutput();
                m_objConnection.close();
            }
            if (m_objOutStream != null) {
                m_objOutStream.close();
            }
            if (m_objInStream != null) {
                m_objInStream.close();
            }
            m_objConnection = null;
            m_objOutStream = null;
            m_objInStream = null;
            m_btDatabuffer = null;
            m_lLastMessageSendTime = 0;
            m_objMsgBtArrayQueue = null;
        } catch (Exception ex) {
            Log.d("MVM", "CServerConnector ResetConnection" + ex.toString());
        }
    }

    /**
     * Sends a bare header only when 90000 ms or more have passed since the last send. Every
     * successful SendMessage resets that clock, so regular traffic suppresses keep-alives. Returns
     * 0 when nothing was due or the send worked.
     */
    public short CheckAndSendKeepAlive() {
        short m_nRet;
        CMsgHeader objCMsgHeader = null;
        byte m_btHeader[] = null;
        try {
            long m_lTimeSpan = System.currentTimeMillis() - m_lLastMessageSendTime;
            if (m_lTimeSpan < 90000)
                return 0;
            objCMsgHeader = new CMsgHeader();
            objCMsgHeader.m_nSegmentId = 1;
            objCMsgHeader.m_nMsgCategory = 1;
            objCMsgHeader.m_nInstrumentType = 1;
            objCMsgHeader.m_nMsgCode = 10007;
            // The length covers the header alone, since no body follows.
            objCMsgHeader.m_nMsgLength = 34;
            objCMsgHeader.m_nMsgTimeStamp = 0;
            m_btHeader = objCMsgHeader.ToByteArray();
            if (-1 == SendMessage(m_btHeader))
                m_nRet = -1;
            else
                m_nRet = 0;
        } catch (Exception ex) {
            m_nRet = -1;
        }
        return m_nRet;
    }

    /**
     * The frame is the 8-byte start tag, then the output of doCompression (5 length digits plus
     * deflated bytes), then the 9-byte end tag. For example, 20 compressed bytes give 8+5+20+9 =
     * 42 bytes on the wire.
     */
    public short SendMessage(byte[] p_btData) {
        CByteArray oBADataSel = null;
        try {
            oBADataSel = new CByteArray();
            if (-1 == doCompression(p_btData, 0, 0, oBADataSel))
                return -1;
            byte[] m_sbWithHeaderTrailor = new byte[(INFOFEED_START_DATA_TAG_LENGTH + oBADataSel.get().length + INFOFEED_END_DATA_TAG_LENGTH)];
            System.arraycopy(INFOFEED_START_DATA_TAG_STRING.getBytes(), 0, m_sbWithHeaderTrailor, 0, INFOFEED_START_DATA_TAG_LENGTH);
            System.arraycopy(oBADataSel.get(), 0, m_sbWithHeaderTrailor, INFOFEED_START_DATA_TAG_LENGTH, oBADataSel.get().length);
            System.arraycopy(INFOFEED_HTTP_TRAILER_STRING.getBytes(), 0, m_sbWithHeaderTrailor, (INFOFEED_START_DATA_TAG_LENGTH + oBADataSel.get().length), INFOFEED_END_DATA_TAG_LENGTH);
            this.m_objOutStream.write(m_sbWithHeaderTrailor);
            this.m_objOutStream.flush();
            // Updated only after a successful write, so a failed send does not postpone the
            // keep-alive.
            this.m_lLastMessageSendTime = System.currentTimeMillis();
            return 0;
        } catch (Exception ex) {
            // An exception while building or writing the frame marks the session logged out and
            // calls CloseConnection on AppConstants.cInfofeedmain.
            AppConstants.bLoggedIn = false;
            AppConstants.cInfofeedmain.CloseConnection();
            return -1;
        }
    }

    /**
     * Returns 0 with one message placed in p_oBAEvent, 1 when no complete message is available
     * yet, or -1 when there is no stream or a frame cannot be decoded. Queued messages are served
     * before any socket read.
     */
    public short RecieveMessage(CByteArray p_oBAEvent) {
        try {
            if (null == m_objInStream) {
                return -1;
            }
            if (m_objMsgBtArrayQueue != null) {
                if (!m_objMsgBtArrayQueue.isEmpty()) {
                    p_oBAEvent.set((byte[]) m_objMsgBtArrayQueue.elementAt(0));
                    m_objMsgBtArrayQueue.removeElementAt(0);
                    return 0;
                }
            }
            if (m_btDatabuffer == null || m_btDatabuffer.length < INFOFEED_MAX_BUFFER_FILL_LIMIT || m_bAwaitingFrame) {
                // Reads no more than available() reports, so the call does not wait for data that
                // has not arrived.
                int m_nBytesAvailable = m_objInStream.available();
                if (m_nBytesAvailable > 0) {
                    int m_nReadBytes;
                    byte m_btTemp[] = new byte[m_nBytesAvailable];
                    m_nReadBytes = 0;
                    m_nReadBytes = m_objInStream.read(m_btTemp);
                    // Appends the new bytes after any leftover partial frame, keeping them in
                    // order.
                    if (m_btDatabuffer != null && m_btDatabuffer.length > 0) {
                        byte[] m_btTemp1 = new byte[m_btDatabuffer.length + m_nReadBytes];
                        System.arraycopy(m_btDatabuffer, 0, m_btTemp1, 0, m_btDatabuffer.length);
                        System.arraycopy(m_btTemp, 0, m_btTemp1, m_btDatabuffer.length, m_nReadBytes);
                        m_btDatabuffer = new byte[m_btTemp1.length];
                        System.arraycopy(m_btTemp1, 0, m_btDatabuffer, 0, m_btTemp1.length);
                    } else {
                        m_btDatabuffer = new byte[m_nReadBytes];
                        System.arraycopy(m_btTemp, 0, m_btDatabuffer, 0, m_nReadBytes);
                    }
                }
            }
            // Frame: start tag, 5-digit compressed length, compressed data, end tag
            if (m_btDatabuffer != null && m_btDatabuffer.length > 0) {
                int m_nStartIndex = 0;
                String m_strData = new String(m_btDatabuffer);
                m_nStartIndex = m_strData.indexOf(INFOFEED_START_DATA_TAG_STRING);
                if (m_nStartIndex >= 0) {
                    // Worked example: a tag at offset 0 puts the length field at 8. With digits
                    // 00120 the frame needs 8+5+120+9 = 142 buffered bytes before it is parsed;
                    // with fewer, 1 is returned and more data is awaited.
                    m_nStartIndex += INFOFEED_START_DATA_TAG_LENGTH;
                    m_bAwaitingFrame = m_btDatabuffer.length < m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH;
                    if (m_bAwaitingFrame)
                        return 1;
                    String m_strMsgLength = new String(m_btDatabuffer, m_nStartIndex, INFOFEED_MESSAGE_STRUCTURE_LENGTH);
                    // A non-numeric length field throws, and the catch turns that into a reset and
                    // -1.
                    int m_nMsgLength = Integer.parseInt(m_strMsgLength);
                    m_bAwaitingFrame = m_btDatabuffer.length < m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH + m_nMsgLength + INFOFEED_END_DATA_TAG_LENGTH;
                    if (m_bAwaitingFrame)
                        return 1;
                    byte m_btData[] = new byte[m_nMsgLength];
                    System.arraycopy(m_btDatabuffer, (m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH), m_btData, 0, m_nMsgLength);
                    // Each frame body is one deflate stream, which may hold several messages back
                    // to back.
                    if (-1 == doDeCompression(m_btData, p_oBAEvent)) {
                        ResetConnection();
                        return -1;
                    }
                    byte m_btDecompressedData[] = p_oBAEvent.get();
                    // Splits the decompressed bytes into messages: it finds the first message's
                    // length, queues those bytes, and repeats on the rest until nothing remains.
                    while (null != m_btDecompressedData && m_btDecompressedData.length > 0) {

                        byte m_bOneByte = m_btDecompressedData[0];
                        // The first byte carries flags in its high nibble and an index in its low
                        // nibble, e.g. 0x72 gives flags 7 and index 2. The shift keeps the sign,
                        // so 0x8A (-118) gives flags -8 while the subtraction still yields index
                        // 10.
                        int m_nFlags = m_bOneByte >> 4;
                        InputStream objBaIs = new ByteArrayInputStream(m_btDecompressedData);
                        DataInputStream objDis = new DataInputStream(objBaIs);
                        int m_nTempMsgLength = 0;
                        int m_nDataIndex = (m_bOneByte - (m_nFlags << 4));
                        // With both AppConstants flags set, the whole remaining block is taken as
                        // one message; otherwise the length is read from the data.
                        if (AppConstants.bUnified && AppConstants.IisLoginRequest) {
                            m_nTempMsgLength = getMsgLengthForDisconnectedProblem(m_btDecompressedData, m_nFlags, m_nDataIndex);
                        } else {
                            m_nTempMsgLength = getMsgLength(objDis, m_nFlags, m_nDataIndex);
                        }
                        if (-1 == m_nTempMsgLength) {
                            ResetConnection();
                            return -1;
                        } else if (0 == m_nTempMsgLength) {
                            break;
                        } else if (m_nTempMsgLength > 65000) {
                            m_btDatabuffer = null;
                            return 1;
                        }
                        byte[] m_btMsg = new byte[m_nTempMsgLength];
                        System.arraycopy(m_btDecompressedData, 0, m_btMsg, 0, m_nTempMsgLength);
                        m_objMsgBtArrayQueue.addElement(m_btMsg);
                        if (m_btMsg.length != m_btDecompressedData.length) {
                            byte[] m_btRemain = new byte[m_btDecompressedData.length - m_nTempMsgLength];
                            System.arraycopy(m_btDecompressedData, m_nTempMsgLength, m_btRemain, 0, (m_btDecompressedData.length - m_nTempMsgLength));
                            m_btDecompressedData = m_btRemain;
                        } else {
                            m_btDecompressedData = null;
                        }
                    }

                    // Keeps only the bytes after the end tag, so any bytes before the start tag
                    // are dropped along with the frame.
                    byte[] m_btTemp = new byte[m_btDatabuffer.length - (m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH + m_nMsgLength + INFOFEED_END_DATA_TAG_LENGTH)];

                    System.arraycopy(m_btDatabuffer, (m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH + m_nMsgLength + INFOFEED_END_DATA_TAG_LENGTH), m_btTemp, 0, (m_btDatabuffer.length - (m_nStartIndex + INFOFEED_MESSAGE_STRUCTURE_LENGTH + m_nMsgLength + INFOFEED_END_DATA_TAG_LENGTH)));
                    m_btDatabuffer = new byte[m_btTemp.length];
                    System.arraycopy(m_btTemp, 0, m_btDatabuffer, 0, m_btTemp.length);
                    // If the frame produced no message, 1 is returned and the leftover bytes wait
                    // for the next call.
                    if (m_objMsgBtArrayQueue != null) {
                        if (!m_objMsgBtArrayQueue.isEmpty()) {
                            p_oBAEvent.set((byte[]) m_objMsgBtArrayQueue.elementAt(0));
                            m_objMsgBtArrayQueue.removeElementAt(0);
                            return 0;
                        }
                    }
                }
            }
            return 1;
        } catch (Exception ex) {
            AppConstants.bLoggedIn = false;
            ResetConnection();
            return -1;
        }
    }

    /**
     * Returns the length of all remaining decompressed bytes in either branch, so the caller
     * queues them as a single message.
     */
    public int getMsgLengthForDisconnectedProblem(byte[] m_btDecompressedData, int m_nFlags, int m_nDataIndex) {
        try {
            if (m_nFlags == 7) {
                return m_btDecompressedData.length;
            } else {
                return m_btDecompressedData.length;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * With flags 7 the flag byte is skipped and Utilities.processDataType reads the length using
     * the index. For any other flags the length is the big-endian int at bytes 30 to 33, which
     * RecieveMessage uses as the message's total size. Read errors return -1.
     */
    public int getMsgLength(DataInputStream objDis, int m_nFlags, int m_nDataIndex) {
        try {
            if (m_nFlags == 7) {
                objDis.readByte();
                int len = (int) Utilities.processDataType(objDis, m_nDataIndex, 0);
                return len;
            } else {
                objDis.skipBytes(30);
                int m_nMsgLength = objDis.readInt();
                return m_nMsgLength;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sizes the output at 150 bytes for inputs under 100, otherwise the input length plus small
     * margins, e.g. 5000 gives 5000+1+0+0+13 = 5014. Deflate takes one input byte and one output
     * byte per call until all input is taken or the buffer is full, then repeats Z_FINISH until
     * the stream ends. The result is trimmed to total_out and given a 5-digit length prefix.
     */
    private short doCompression(byte[] m_banData, int offset, int length, CByteArray p_oBAReturn) {
        byte[] m_banOut;
        if (m_banData.length < 100) {
            m_banOut = new byte[150];
        } else {
            m_banOut = new byte[m_banData.length + (m_banData.length >> 12) + (m_banData.length >> 14) + (m_banData.length >> 25) + 13];
        }
        int err;
        try {
            ZStream c_stream = new ZStream();
            err = c_stream.deflateInit(JZlib.Z_DEFAULT_COMPRESSION);
            CHECK_ERR(c_stream, err, "deflateInit");
            c_stream.next_in = m_banData;
            c_stream.next_in_index = 0;
            c_stream.next_out = m_banOut;
            c_stream.next_out_index = 0;
            while (c_stream.total_in != m_banData.length && c_stream.total_out < m_banOut.length) {
                c_stream.avail_out = 1;
                c_stream.avail_in = 1;
                err = c_stream.deflate(JZlib.Z_NO_FLUSH);
                CHECK_ERR(c_stream, err, "deflate");
            }
            while (true) {
                c_stream.avail_out = 1;
                err = c_stream.deflate(JZlib.Z_FINISH);
                if (err == JZlib.Z_STREAM_END) {
                    break;
                }
                CHECK_ERR(c_stream, err, "deflate");
            }
            err = c_stream.deflateEnd();
            CHECK_ERR(c_stream, err, "deflateEnd");
            final long len = c_stream.total_in;
            byte[] m_banOut_New = new byte[(int) (c_stream.total_out)];
            c_stream = null;
            System.arraycopy(m_banOut, 0, m_banOut_New, 0, m_banOut_New.length);
            m_banOut = m_banOut_New;
            // Prefix the compressed data with its 5-digit length
            m_banOut_New = new byte[m_banOut.length + INFOFEED_MESSAGE_STRUCTURE_LENGTH];
            System.arraycopy(FormatLength(m_banOut.length).getBytes(), 0, m_banOut_New, 0, INFOFEED_MESSAGE_STRUCTURE_LENGTH);
            System.arraycopy(m_banOut, 0, m_banOut_New, INFOFEED_MESSAGE_STRUCTURE_LENGTH, m_banOut.length);
            p_oBAReturn.set(m_banOut_New);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Inflates one input byte and one output byte per call until every input byte is consumed or
     * the stream ends, then returns the first total_out bytes. Any exception returns -1.
     */
    private short doDeCompression(byte[] p_btDataIn, CByteArray p_oBAReturn) {
        int err;
        try {
            final int len = p_btDataIn.length;
            byte m_btDataIn[] = new byte[len];

            byte[] m_banOut = new byte[INFOFEED_DECOMPRESSION_BUFFER_SIZE];
            System.arraycopy(p_btDataIn, 0, m_btDataIn, 0, p_btDataIn.length);
            ZStream c_stream = new ZStream();
            c_stream.next_in = m_btDataIn;
            c_stream.next_in_index = 0;
            c_stream.next_out = m_banOut;
            c_stream.next_out_index = 0;
            err = c_stream.inflateInit();
            CHECK_ERR(c_stream, err, "inflateInit");
            while (c_stream.total_in < len) {
                // Growing leaves next_out_index unchanged, so inflate keeps writing at the same
                // position in the larger array.
                if (c_stream.next_out_index >= m_banOut.length) {
                    byte[] m_banGrow = new byte[m_banOut.length * 2];
                    System.arraycopy(m_banOut, 0, m_banGrow, 0, m_banOut.length);
                    m_banOut = m_banGrow;
                    c_stream.next_out = m_banOut;
                }
                c_stream.avail_out = 1;
                c_stream.avail_in = 1;
                err = c_stream.inflate(JZlib.Z_NO_FLUSH);
                if (err == JZlib.Z_STREAM_END) break;
                CHECK_ERR(c_stream, err, "inflate");
            }
            err = c_stream.inflateEnd();
            CHECK_ERR(c_stream, err, "inflateEnd");
            final long uncomprLen = c_stream.total_out;
            final byte[] m_btDataout = new byte[(int) (c_stream.total_out)];
            System.arraycopy(m_banOut, 0, m_btDataout, 0, m_btDataout.length);
            String m_strData = new String(m_btDataout);
            p_oBAReturn.set(m_btDataout);
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Zero-pads to exactly five digits, e.g. 42 becomes 00042. A value with six or more digits
     * keeps only its first five, e.g. 123456 becomes 12345.
     */
    private String FormatLength(int p_nLength) {
        String strLength;
        strLength = Integer.toString(p_nLength);
        int intLength = strLength.length();
        switch (intLength) {
            case 1:
                strLength = "0000" + strLength;
                break;
            case 2:
                strLength = "000" + strLength;
                break;
            case 3:
                strLength = "00" + strLength;
                break;
            case 4:
                strLength = "0" + strLength;
                break;
            case 5:
                break;
            default:
                strLength = strLength.substring(0, (INFOFEED_MESSAGE_STRUCTURE_LENGTH));
        }
        return strLength;
    }

    void CHECK_ERR(ZStream z, int err, String msg) {
    }
}
