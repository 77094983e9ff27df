/*
 * Logs a user on to a feed server and then decodes the server's broadcast stream into per-market
 * structure objects, with the socket work delegated to CServerConnector. init runs the logon on a
 * background thread: it connects, sends a logon request, waits up to 200 seconds for one reply,
 * and on success hands the credentials to the view model's login. startThread then runs run() on a
 * second thread, which sends keep-alives and reads one segment per pass while
 * AppConstants.bLoggedIn holds. Each segment is routed by segment id, instrument type and message
 * code to a handler object. Failures record a text in AppConstants.strRequestString and go through
 * ResetConnection, which posts that text to the login fragment's handler.
 */
package com.tortanix.android.ui.login.Websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.ServerSettings;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.structures.CInfofeedDGCXFNOTouchline;
import com.tortanix.android.structures.InfoFeedACETouchline;
import com.tortanix.android.structures.InfoFeedBSECOMFAOTouchline;
import com.tortanix.android.structures.InfoFeedBSEEQIndicesInfo;
import com.tortanix.android.structures.InfoFeedBSEEQMultipleIndex;
import com.tortanix.android.structures.InfoFeedBSEEQTouchline;
import com.tortanix.android.structures.InfoFeedCCIL_CALLTouchline;
import com.tortanix.android.structures.InfoFeedCCIL_CBLOTouchline;
import com.tortanix.android.structures.InfoFeedCCIL_CROMSTouchline;
import com.tortanix.android.structures.InfoFeedCCIL_FOREXTouchline;
import com.tortanix.android.structures.InfoFeedCCIL_NDSOMTouchline;
import com.tortanix.android.structures.InfoFeedCOMEXNYMEXTouchline;
import com.tortanix.android.structures.InfoFeedDSGBTouchline;
import com.tortanix.android.structures.InfoFeedFIMMDATouchline;
import com.tortanix.android.structures.InfoFeedICEXToucline;
import com.tortanix.android.structures.InfoFeedINTLSPOT_FOREXTouchline;
import com.tortanix.android.structures.InfoFeedLMETouchline;
import com.tortanix.android.structures.InfoFeedMCXIndex;
import com.tortanix.android.structures.InfoFeedMCXSEDERTouchline;
import com.tortanix.android.structures.InfoFeedMCXSEEQIndex;
import com.tortanix.android.structures.InfoFeedMCXSEEQTouchline;
import com.tortanix.android.structures.InfoFeedMCXTouchline;
import com.tortanix.android.structures.InfoFeedNCDEXFAOSPOTTouchline;
import com.tortanix.android.structures.InfoFeedNSEEQIndex;
import com.tortanix.android.structures.InfoFeedNSEEQTouchline;
import com.tortanix.android.structures.InfoFeedNSEFAOTouchline;
import com.tortanix.android.structures.InfoFeedNSEWDMTouchline;
import com.tortanix.android.structures.InfoFeedTPContributorsSPOTTouchline;
import com.tortanix.android.structures.InfofeedGENERALFEEDTouchline;
import com.tortanix.android.structures.InfofeedNCXFAOTouchline;
import com.tortanix.android.structures.InfofeedNSECOMFAOTouchline;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

public class CInfoFeedMain
        implements Runnable {
    /**
     * Passed to a structure constructor together with a best-five update method; TOUCHLINE_BUYSELL
     * is the matching value paired with touchline updates.
     */
    private final byte BESTFIVE_BUYSELL = 5;
    private final byte TOUCHLINE_BUYSELL = 1;

    /**
     * Compared with the high nibble of a segment's first byte; a match makes the header parse with
     * the feed type and selects the LLF update methods where a handler offers both.
     */
    private final byte LLF_INDICATOR = 7;
    /**
     * Set only by startThread and read by CloseConnection; init starts its logon thread through a
     * local variable of the same name, so that thread is never stored here.
     */
    private Thread thread = null;

    /**
     * Defaults used by init's logon thread unless setServerIPPort replaces them first.
     */
    private String m_strLBSIP = "login.server.example";
    private int m_nLBSPort = 443;

    /**
     * Shared by the logon thread and the receive thread; ResetConnection discards it and installs
     * a fresh, unconnected instance.
     */
    public CServerConnector m_objServerConnector = null;

    /**
     * Creates the connector up front so ResetConnection and CloseConnection can call it before any
     * logon has run.
     */
    public CInfoFeedMain() {
        m_objServerConnector = new CServerConnector();
    }

    /**
     * Both values pass through ServerSettings before they are stored; call this before init,
     * because the logon thread reads the fields only when it starts.
     */
    public void setServerIPPort(String strpServerIP, int npServerPort) {
        m_strLBSIP = ServerSettings.feedHost(strpServerIP);
        m_nLBSPort = ServerSettings.feedPort(npServerPort);
    }

    /**
     * Returns at once; the logon runs on its own thread and reports its outcome only through the
     * view model or ResetConnection's handler message.
     */
    public void init(final String strpLoginId, final String strpPassword, final String strpNewPassword) {
        Thread thread = (new Thread(new Runnable() {
            public void run() {
                try {
                    // The login id is upper-cased here, so a null id throws inside this try and
                    // only prints a stack trace, without reaching ResetConnection.
                    LogOnToServer(m_strLBSIP, m_nLBSPort, strpLoginId.toUpperCase(), strpPassword, strpNewPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        thread.start();
    }

    /**
     * Runs the whole logon handshake on the calling thread: connect, build and send the request,
     * then poll for one reply and act on it. Each failure step stores its own message in
     * AppConstants.strRequestString before calling ResetConnection, so the handler receives a
     * reason. The connect failure is the only path that sets no new text, and it posts whatever
     * text is already stored.
     */
    private void LogOnToServer(String strpLBSIP, int nLBSport, String strpLoginId, String strpPassword, String strpNewPassword) {
        try {

            // Turns the login indicators on; every failure path turns them off again through
            // ResetConnection, while the success path leaves them to whatever login does.
            AppConstants.mViewModelInstance.toggleLoginIndicators( true);



            CByteArray baMsgReceived = new CByteArray();
            // Holds the fixed 34-byte header copied from the front of the reply.
            byte btMsgHeader[] = new byte[34];
            CMsgHeader objMsgHeader = new CMsgHeader();
            LBSSBSLogonRequest objRequest = new LBSSBSLogonRequest();
            LBSSBSLogonResponse objReply = new LBSSBSLogonResponse();

            // Recreates the connector if CloseConnection left the field null.
            if (null == m_objServerConnector)
                m_objServerConnector = new CServerConnector();

            // The host is trimmed before connecting; a -1 result means the connection could not be
            // made.
            if (-1 == m_objServerConnector.ConnectToServer(strpLBSIP.trim(), nLBSport, strpLoginId, strpPassword)) {
                ResetConnection();
                return;
            }

            // The request is filled with the credentials and the "6.0" version string, which is
            // also the version passed to login on success.
            if (-1 == objRequest.UpdateSBSRequest(strpLoginId, strpPassword, strpNewPassword, "6.0")) {
                AppConstants.strRequestString = "Update request failed.";
                ResetConnection();
                return;
            }

            if (-1 == m_objServerConnector.SendMessage(objRequest.ToByteArraySBS())) {
                AppConstants.strRequestString = "Message Write Error";
                ResetConnection();
                return;
            }

            // Polls for at most 200000 ms (200 seconds), measured from the moment the request has
            // been sent.
            Date start = new Date();
            while (new Date().getTime() - start.getTime() < 200000L) {
                // A result of 1 means nothing is ready yet and the loop sleeps 100 ms; -1 ends the
                // logon; any other value is taken as a received message.
                short nMsgRecievedSize = m_objServerConnector.RecieveMessage(baMsgReceived);

                if (1 == nMsgRecievedSize) {
                    Thread.sleep(100);
                    continue;
                } else if (-1 == nMsgRecievedSize) {
                    AppConstants.strRequestString = "Message not received";
                    ResetConnection();
                    return;
                }

                // A reply shorter than 328 bytes is rejected before any field is parsed.
                if (baMsgReceived.get().length < 328) {
                    AppConstants.strRequestString = "Segments Integrity failure.";
                    ResetConnection();
                    return;
                }

                ByteArrayInputStream objMsgReceivedStream = new ByteArrayInputStream(baMsgReceived.get());
                DataInputStream objMsgDataIn = new DataInputStream(objMsgReceivedStream);

                // Only the first 34 bytes are given to CMsgHeader.Update, so a header parse
                // failure can be detected apart from the body.
                System.arraycopy(baMsgReceived.get(), 0, btMsgHeader, 0, 34);

                ByteArrayInputStream objHeaderReceivedStream = new ByteArrayInputStream(btMsgHeader);
                if (-1 == objMsgHeader.Update(new DataInputStream(objHeaderReceivedStream))) {
                    AppConstants.strRequestString = "Invalid message header.";
                    ResetConnection();
                    return;
                }

                // Message code 10001 is the only accepted logon reply; any other code ends the
                // attempt.
                if (objMsgHeader.m_nMsgCode == 10001) {
                    ByteArrayInputStream baMsgReplica = new ByteArrayInputStream(baMsgReceived.get());
                    // The reply is parsed again from byte 0 on a fresh stream, so UpdateSBS reads
                    // the header bytes as well as the body.
                    objReply.UpdateSBS(new DataInputStream(baMsgReplica));
                    // A non-zero error code makes the server's reply text, trimmed, the message
                    // shown to the user.
                    if (objReply.m_nErrorCode != 0) {
                        AppConstants.strRequestString = (new String(objReply.m_btReplyText)).trim();
                        ResetConnection();
                        return;
                    } else {

                        // The new password is stored only when one was given and the "SAVE"
                        // preference is already true; mode 0 opens the preferences privately to
                        // the app.
                        if (!strpNewPassword.trim().equals("")) {
                            SharedPreferences preferences = AppConstants.appContext.getSharedPreferences("MVMPreferences", 0);

                            if (!preferences.getBoolean("SAVE", false)) {

                            } else {
                                SharedPreferences.Editor prefsEditor = preferences.edit();
                                prefsEditor.putString("PPSWD", strpNewPassword);
                                prefsEditor.commit();
                            }
                        }


                        // Logs in with the new password when one was supplied, otherwise with the
                        // original password, so later calls use the password the server now
                        // expects.
                        AppConstants.mViewModelInstance.login(strpLoginId,  strpNewPassword.trim().equals("") ? strpPassword : strpNewPassword, "6.0",AppConstants.iUnified);

                    }
                } else {
                    AppConstants.strRequestString = "Invalid logon message code";
                    ResetConnection();
                    return;
                }
                // Whatever the outcome, the loop ends after the first complete message; the
                // timeout message below is reached only when no message arrived in 200 seconds.
                return;
            }

            AppConstants.strRequestString = "Connection timeout";
            ResetConnection();
            return;

        } catch (Exception e) {
            // Also catches InterruptedException from the sleep and any runtime failure, all
            // reported with the same generic text.
            AppConstants.strRequestString = "Logon to server failed. Try after some time";
            ResetConnection();
            return;
        }
    }
   /**
    * Turns the indicators off first, so they are cleared even if a later step throws. It then
    * replaces the connector and posts message what=1 carrying AppConstants.strRequestString. If
    * the connector is already null, the first call on it throws, and the exception is only
    * printed, so no message is posted.
    */
   public void ResetConnection() {
        try {
            AppConstants.mViewModelInstance.toggleLoginIndicators(false);
            m_objServerConnector.ResetConnection();
            // After the null assignment the check below is always true, so a new connector is
            // always installed.
            m_objServerConnector = null;
            if (null == m_objServerConnector)
                m_objServerConnector = new CServerConnector();

            Message message = new Message();
            message.what = 1;
            message.obj = AppConstants.strRequestString;
            // The login fragment's handler receives the failure text as message.obj.
            MVMConstants.loginFragment.networkCallTask.sendMessage(message);
        } catch (Exception e) {
            System.out.println(e.toString());;
        }
    }

    /**
     * Closes the socket and stops the thread stored by startThread. If startThread never ran, the
     * interrupt throws on a null field and the empty catch hides it, after the connector has
     * already been set to null.
     */
    public void CloseConnection() {
        try {
            AppConstants.mViewModelInstance.toggleLoginIndicators(false);
            m_objServerConnector.ResetConnection();
                m_objServerConnector = null;
                thread.interrupt();
                thread = null;

        } catch (Exception e) {
        }
    }

    /**
     * Each call creates and starts a new thread running run(); the field keeps only the newest
     * one.
     */
    public void startThread() {
        try {
            thread = new Thread(this);
            thread.start();
        } catch (Exception e) {
        }
    }

    /**
     * The flag is checked once per pass, so clearing it stops the loop after the current read and
     * its 10 ms sleep. An exception in a pass is printed and the loop carries on.
     */
    public void run() {
        while (AppConstants.bLoggedIn) {
            try {
                ReadAndProcessData();
                Thread.sleep(10L);
            } catch (Exception e) {
                System.out.println("Receive Thread " + e.toString());
            }
        }
        return;
    }

    private void ReadAndProcessData() {
        try {
            // The keep-alive is checked before every read; a -1 result resets the connection and
            // ends this pass.
            if (-1 == m_objServerConnector.CheckAndSendKeepAlive()) {
                AppConstants.strRequestString = "Message Write Error";
                ResetConnection();
                return;
            }

            CByteArray baMsgReceived = new CByteArray();
            // Any result other than 0 means no complete segment, and the pass ends quietly; the
            // next attempt comes after run's 10 ms sleep.
            if (m_objServerConnector.RecieveMessage(baMsgReceived) != 0)
                return;
            byte[] baClientSegment = baMsgReceived.get();

            // High nibble is the broadcast type, low nibble the feed type
            byte btServiceType = baClientSegment[0];
            // The byte is signed, so a high bit gives a negative broadcast type: 0x72 (114) gives
            // 114>>4 = 7 and feed 114-112 = 2, while 0x85 (-123) gives -8 and feed -123+128 = 5.
            // The subtraction still leaves the low nibble correct in both cases.
            int nBroadcastType = (btServiceType >> 4);
            int nFeedType = btServiceType - (nBroadcastType << 4);

            ByteArrayInputStream objMsgRefReceivedStream = new ByteArrayInputStream(baClientSegment);

            DataInputStream objClientSegmentDataIn = new DataInputStream(objMsgRefReceivedStream);
            try {
                // The stream is closed only when processing succeeds; a parse failure is printed
                // with the broadcast type and the segment is dropped.
                processDataForMarketWatch(objClientSegmentDataIn, nBroadcastType, nFeedType);
                objClientSegmentDataIn.close();
            } catch (Exception e) {
                System.out.println(nBroadcastType + " Feed Data " + e.toString());
            }

        } catch (Exception e) {
            System.out.println("Receive Thread " + e.toString());
        }
    }

    /**
     * Parses the header from the start of the segment, then dispatches on segment id, then
     * instrument type, then message code. A matching branch builds a new handler object that reads
     * the rest of the same stream; the object is not kept here, so any effect of the data happens
     * inside its update method. Any combination that matches no branch is read only as far as the
     * header and then ignored.
     */
    private void processDataForMarketWatch(DataInputStream objBroadCastDataIn, int nBroadCastType, int nFeedType) {
        CMsgHeader objHeader = new CMsgHeader();
        // Only LLF broadcasts pass the feed type into the header parse; all others use the
        // header's plain form.
        if (LLF_INDICATOR == nBroadCastType) {
            objHeader.Update(objBroadCastDataIn, nFeedType);
        } else {
            objHeader.Update(objBroadCastDataIn);
        }
        // In each branch the constructor gets BESTFIVE_BUYSELL (5) or TOUCHLINE_BUYSELL (1),
        // paired with the best-five or touchline update that follows.
        switch (objHeader.m_nSegmentId) {
            // Segment 2 always uses the LLF update methods, whatever the broadcast type.
            case 2: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2))
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 1: {
                        InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 209: {
                        InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 210: {
                        InfoFeedMCXIndex obj = new InfoFeedMCXIndex();
                        obj.Update(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            case 3: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 1: {
                        InfoFeedBSEEQTouchline obj = new InfoFeedBSEEQTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 1907: {
                        InfoFeedBSEEQMultipleIndex obj = new InfoFeedBSEEQMultipleIndex();
                        obj.Update(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 5000: {
                        InfoFeedBSEEQTouchline obj = new InfoFeedBSEEQTouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 5002: {
                        InfoFeedBSEEQIndicesInfo obj = new InfoFeedBSEEQIndicesInfo();
                        obj.UpdateLLF(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            case 4: {
                if (objHeader.m_nInstrumentType == 1) {
                    switch (objHeader.m_nMsgCode) {
                        case 104: {
                            InfoFeedNSEEQIndex obj = new InfoFeedNSEEQIndex();
                            obj.UpdateLLF(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 122: {
                            InfoFeedNSEEQTouchline obj = new InfoFeedNSEEQTouchline(TOUCHLINE_BUYSELL);
                            obj.Update(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 123: {
                            InfoFeedNSEEQTouchline obj = new InfoFeedNSEEQTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                } else if (objHeader.m_nInstrumentType == 2) {
                    switch (objHeader.m_nMsgCode) {
                        case 204: {
                            InfoFeedNSEFAOTouchline obj = new InfoFeedNSEFAOTouchline();
                            obj.UpdateLLFOpenInterest(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 212: {
                            InfoFeedNSEFAOTouchline obj = new InfoFeedNSEFAOTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateNSEFAOBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 213: {
                            InfoFeedNSEFAOTouchline obj = new InfoFeedNSEFAOTouchline(TOUCHLINE_BUYSELL);
                            obj.UpdateNSEFAO(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                } else if (objHeader.m_nInstrumentType == 4) {
                    // Only message 302 is handled for this instrument type, with the update method
                    // chosen by broadcast type.
                    if (objHeader.m_nMsgCode == 302) {
                        InfoFeedNSEWDMTouchline obj = new InfoFeedNSEWDMTouchline();
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLF(objHeader, objBroadCastDataIn);
                        else
                            obj.Update(objHeader, objBroadCastDataIn);
                    }
                }
                break;
            }
            // Segment 5 and segment 8 both feed the COMEX LLF update, each under its own single
            // message code.
            case 5: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                if (objHeader.m_nMsgCode == 2003) {
                    InfoFeedCOMEXNYMEXTouchline obj = new InfoFeedCOMEXNYMEXTouchline();
                    obj.UpdateCOMEXLLF(objHeader, objBroadCastDataIn);
                }
                break;
            }
            // Instrument types 1 to 3 share the same handlers here; message 1 builds a best-five
            // object and message 4 a touchline object.
            case 7: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2) &&
                        (objHeader.m_nInstrumentType != 3)) {
                    break;
                }
                switch (objHeader.m_nMsgCode) {
                    case 1: {
                        InfoFeedLMETouchline obj = new InfoFeedLMETouchline(BESTFIVE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLIFFELLF(objHeader, objBroadCastDataIn);
                        else
                            obj.Update(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 4: {
                        InfoFeedLMETouchline obj = new InfoFeedLMETouchline(TOUCHLINE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLIFFELLF(objHeader, objBroadCastDataIn);
                        else
                            obj.Update(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            case 8: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                if (objHeader.m_nMsgCode == 806) {
                    InfoFeedCOMEXNYMEXTouchline obj = new InfoFeedCOMEXNYMEXTouchline();
                    obj.UpdateCOMEXLLF(objHeader, objBroadCastDataIn);
                }
                break;
            }
            // Instrument type 1 sends message 303 and message 305 to two different updates of the
            // same structure; instrument type 2 takes only message 306.
            case 9: {
                if (objHeader.m_nInstrumentType == 1) {
                    if (objHeader.m_nMsgCode == 303) {
                        InfoFeedNCDEXFAOSPOTTouchline obj = new InfoFeedNCDEXFAOSPOTTouchline();
                        obj.UpdateLLFFAOTouchline(objHeader, objBroadCastDataIn);
                    } else if (objHeader.m_nMsgCode == 305) {
                        InfoFeedNCDEXFAOSPOTTouchline obj = new InfoFeedNCDEXFAOSPOTTouchline();
                        obj.UpdateLLFOpenInterest(objHeader, objBroadCastDataIn);
                    }
                } else if (objHeader.m_nInstrumentType == 2) {
                    if (objHeader.m_nMsgCode == 306) {
                        InfoFeedNCDEXFAOSPOTTouchline obj = new InfoFeedNCDEXFAOSPOTTouchline();
                        obj.UpdateLLFSPOTTouchline(objHeader, objBroadCastDataIn);
                    }
                }
                break;
            }
            case 10: {
                if (objHeader.m_nInstrumentType != 2)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 7: {
                        CInfofeedDGCXFNOTouchline obj = new CInfofeedDGCXFNOTouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 8: {
                        CInfofeedDGCXFNOTouchline obj = new CInfofeedDGCXFNOTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            case 12: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2))
                    break;
                // Segments 12 and 13 share one structure and pass their own segment number as the
                // third argument; only segment 12 chooses an LLF path.
                if (objHeader.m_nMsgCode == 1001) {
                    InfoFeedINTLSPOT_FOREXTouchline obj = new InfoFeedINTLSPOT_FOREXTouchline();
                    if (LLF_INDICATOR == nBroadCastType)
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn, 12);
                    else
                        obj.Update(objHeader, objBroadCastDataIn, 12);
                }
                break;
            }
            case 13: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                if (objHeader.m_nMsgCode == 1) {
                    InfoFeedINTLSPOT_FOREXTouchline obj = new InfoFeedINTLSPOT_FOREXTouchline();
                    obj.Update(objHeader, objBroadCastDataIn, 13);
                }
                break;
            }
            // Instrument types 1 to 3 accept messages 1 and 3, type 4 only message 3, type 5 only
            // message 4; every accepted case goes to the same update.
            case 17: {
                boolean bUpdate = false;
                switch (objHeader.m_nInstrumentType) {
                    case 1:
                    case 2:
                    case 3:
                        bUpdate = (objHeader.m_nMsgCode == 1) || (objHeader.m_nMsgCode == 3);
                        break;
                    case 4:
                        bUpdate = (objHeader.m_nMsgCode == 3);
                        break;
                    case 5:
                        bUpdate = (objHeader.m_nMsgCode == 4);
                        break;
                }
                if (bUpdate) {
                    InfoFeedTPContributorsSPOTTouchline obj = new InfoFeedTPContributorsSPOTTouchline();
                    obj.Update(objHeader, objBroadCastDataIn);
                }
                break;
            }
            case 24: {
                // Instrument types deliberately fall through to share the later handlers
                switch (objHeader.m_nInstrumentType) {
                    // Each case runs its own checks and then all later ones down to the break.
                    // Instrument 1 therefore tests codes 2, 23, 15, 13, 10, 25, 28 and 20;
                    // instrument 8 tests only 25, 28 and 20. Since the eight codes are distinct,
                    // at most one handler runs; for example, instrument 3 with code 20 reaches the
                    // FOREX handler.
                    case 1:
                        if (objHeader.m_nMsgCode == 2) {
                            InfoFeedCCIL_NDSOMTouchline obj = new InfoFeedCCIL_NDSOMTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateNDS_OMLLF(objHeader, objBroadCastDataIn);
                        } else if (objHeader.m_nMsgCode == 23) {
                            InfoFeedCCIL_NDSOMTouchline obj = new InfoFeedCCIL_NDSOMTouchline(TOUCHLINE_BUYSELL);
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                    case 5:
                        if (objHeader.m_nMsgCode == 15) {
                            InfoFeedCCIL_CALLTouchline obj = new InfoFeedCCIL_CALLTouchline();
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                    case 4:
                        if (objHeader.m_nMsgCode == 13) {
                            InfoFeedCCIL_CALLTouchline obj = new InfoFeedCCIL_CALLTouchline();
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                    case 3:
                        if (objHeader.m_nMsgCode == 10) {
                            InfoFeedCCIL_CBLOTouchline obj = new InfoFeedCCIL_CBLOTouchline();
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                    case 8:
                        if (objHeader.m_nMsgCode == 25) {
                            InfoFeedCCIL_CROMSTouchline obj = new InfoFeedCCIL_CROMSTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateCROMSLLF(objHeader, objBroadCastDataIn);
                        } else if (objHeader.m_nMsgCode == 28) {
                            InfoFeedCCIL_CROMSTouchline obj = new InfoFeedCCIL_CROMSTouchline(TOUCHLINE_BUYSELL);
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                    case 7:
                        if (objHeader.m_nMsgCode == 20) {
                            InfoFeedCCIL_FOREXTouchline obj = new InfoFeedCCIL_FOREXTouchline();
                            obj.Update(objHeader, objBroadCastDataIn);
                        }
                        break;
                }
                break;
            }
            case 26: {
                if (objHeader.m_nInstrumentType != 2)
                    break;
                if (objHeader.m_nMsgCode == 5) {
                    InfoFeedFIMMDATouchline obj = new InfoFeedFIMMDATouchline(TOUCHLINE_BUYSELL);
                    obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                }
                break;
            }
            // Instrument types 1 and 2 choose between LLF and non-LLF updates by broadcast type.
            // Types 3 and 4 always use the LLF methods.
            case 34: {
                if (objHeader.m_nInstrumentType == 1) {
                    switch (objHeader.m_nMsgCode) {
                        case 1: {
                            InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL);
                            if (LLF_INDICATOR == nBroadCastType)
                                obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                            else
                                obj.UpdateTouchline(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 209: {
                            InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(BESTFIVE_BUYSELL);
                            if (LLF_INDICATOR == nBroadCastType)
                                obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                            else
                                obj.UpdateBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                } else if (objHeader.m_nInstrumentType == 2) {
                    switch (objHeader.m_nMsgCode) {
                        case 2: {
                            InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(BESTFIVE_BUYSELL);
                            if (LLF_INDICATOR == nBroadCastType)
                                obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                            else
                                obj.UpdateBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 3: {
                            InfoFeedMCXTouchline obj = new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL);
                            if (LLF_INDICATOR == nBroadCastType)
                                obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                            else
                                obj.UpdateTouchline(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                } else if (objHeader.m_nInstrumentType == 3) {
                    switch (objHeader.m_nMsgCode) {
                        case 7: {
                            InfoFeedMCXSEEQTouchline obj = new InfoFeedMCXSEEQTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 8: {
                            InfoFeedMCXSEEQTouchline obj = new InfoFeedMCXSEEQTouchline(TOUCHLINE_BUYSELL);
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 16: {
                            InfoFeedMCXSEEQIndex obj = new InfoFeedMCXSEEQIndex();
                            obj.Update(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                } else if (objHeader.m_nInstrumentType == 4) {
                    switch (objHeader.m_nMsgCode) {
                        case 12: {
                            InfoFeedMCXSEDERTouchline obj = new InfoFeedMCXSEDERTouchline(BESTFIVE_BUYSELL);
                            obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                            break;
                        }
                        case 13: {
                            InfoFeedMCXSEDERTouchline obj = new InfoFeedMCXSEDERTouchline(TOUCHLINE_BUYSELL);
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                            break;
                        }
                    }
                }
                break;
            }
            // Codes are paired: 3 and 14 go to one handler, 13 and 18 to another, 5 and 15 to a
            // third. On LLF broadcasts both of the first two groups call UpdateLLFTouchline, and
            // only the constructor value differs.
            case 35: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2))
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 3:
                    case 14: {
                        InfofeedNCXFAOTouchline obj = new InfofeedNCXFAOTouchline(BESTFIVE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 13:
                    case 18: {
                        InfofeedNCXFAOTouchline obj = new InfofeedNCXFAOTouchline(TOUCHLINE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 5:
                    case 15: {
                        InfoFeedNSEFAOTouchline obj = new InfoFeedNSEFAOTouchline();
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFOpenInterest(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateNSEFAOOpenInterest(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            // Segments 45 and 57, like 46, 48, 50 and 49 below, all use the COMEX/NYMEX structure
            // for message 1. They differ only in the instrument types they accept.
            case 45:
            case 57: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                if (objHeader.m_nMsgCode == 1) {
                    InfoFeedCOMEXNYMEXTouchline obj = new InfoFeedCOMEXNYMEXTouchline();
                    if (LLF_INDICATOR == nBroadCastType)
                        obj.UpdateLLF(objHeader, objBroadCastDataIn);
                    else
                        obj.UpdateSGX_ICE(objHeader, objBroadCastDataIn);
                }
                break;
            }
            case 46:
            case 48:
            case 50: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2) &&
                        (objHeader.m_nInstrumentType != 3) && (objHeader.m_nInstrumentType != 4)) {
                    break;
                }
                if (objHeader.m_nMsgCode == 1) {
                    InfoFeedCOMEXNYMEXTouchline obj = new InfoFeedCOMEXNYMEXTouchline();
                    if (LLF_INDICATOR == nBroadCastType)
                        obj.UpdateLLF(objHeader, objBroadCastDataIn);
                    else
                        obj.UpdateSGX_ICE(objHeader, objBroadCastDataIn);
                }
                break;
            }
            case 47: {
                if (objHeader.m_nInstrumentType != 5)
                    break;
                if (objHeader.m_nMsgCode == 1) {
                    InfofeedGENERALFEEDTouchline obj = new InfofeedGENERALFEEDTouchline();
                    obj.Update(objHeader, objBroadCastDataIn);
                }
                break;
            }
            case 49: {
                if ((objHeader.m_nInstrumentType != 1) && (objHeader.m_nInstrumentType != 2))
                    break;
                if (objHeader.m_nMsgCode == 1) {
                    InfoFeedCOMEXNYMEXTouchline obj = new InfoFeedCOMEXNYMEXTouchline();
                    if (LLF_INDICATOR == nBroadCastType)
                        obj.UpdateLLF(objHeader, objBroadCastDataIn);
                    else
                        obj.UpdateSGX_ICE(objHeader, objBroadCastDataIn);
                }
                break;
            }
            // Segments 52, 55 and 56 share one handler set, with message 1 for best five and
            // message 2 for touchline.
            case 52:
            case 55:
            case 56: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 1: {
                        InfoFeedDSGBTouchline obj = new InfoFeedDSGBTouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 2: {
                        InfoFeedDSGBTouchline obj = new InfoFeedDSGBTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            // Unlike segment 7, segment 54 always uses the LLF update, whatever the broadcast
            // type.
            case 54: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 1: {
                        InfoFeedLMETouchline obj = new InfoFeedLMETouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLIFFELLF(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 4: {
                        InfoFeedLMETouchline obj = new InfoFeedLMETouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLIFFELLF(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            // For instrument type 1, message 100 is best five and 101 touchline. For instrument
            // type 2, message 100 goes to a touchline update of a different structure.
            case 60: {
                if (objHeader.m_nInstrumentType == 1) {
                    if (objHeader.m_nMsgCode == 100) {
                        InfoFeedACETouchline obj = new InfoFeedACETouchline(BESTFIVE_BUYSELL);
                        obj.UpdateLLFBestFive(objHeader, objBroadCastDataIn);
                    } else if (objHeader.m_nMsgCode == 101) {
                        InfoFeedACETouchline obj = new InfoFeedACETouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                    }
                } else if (objHeader.m_nInstrumentType == 2) {
                    if (objHeader.m_nMsgCode == 100) {
                        InfoFeedICEXToucline obj = new InfoFeedICEXToucline(TOUCHLINE_BUYSELL);
                        obj.UpdateICEXTouchline(objHeader, objBroadCastDataIn);
                    }
                }
                break;
            }
            case 66: {
                if (objHeader.m_nInstrumentType == 1) {
                    if (objHeader.m_nMsgCode == 100) {
                        InfoFeedICEXToucline obj = new InfoFeedICEXToucline(BESTFIVE_BUYSELL);
                        obj.UpdateICEXBestFive(objHeader, objBroadCastDataIn);
                    } else if (objHeader.m_nMsgCode == 101) {
                        InfoFeedICEXToucline obj = new InfoFeedICEXToucline(TOUCHLINE_BUYSELL);
                        obj.UpdateICEXTouchline(objHeader, objBroadCastDataIn);
                    }
                } else if (objHeader.m_nInstrumentType == 2) {
                    if (objHeader.m_nMsgCode == 100) {
                        InfoFeedICEXToucline obj = new InfoFeedICEXToucline(TOUCHLINE_BUYSELL);
                        obj.UpdateICEXTouchline(objHeader, objBroadCastDataIn);
                    }
                }
                break;
            }
            // Message 5 builds a touchline-sized object but calls the open-interest update.
            // Messages 3 and 13 choose their update by broadcast type.
            case 68: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 3: {
                        InfofeedNSECOMFAOTouchline obj = new InfofeedNSECOMFAOTouchline(BESTFIVE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 5: {
                        InfofeedNSECOMFAOTouchline obj = new InfofeedNSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateNSECOMFAOOpenInterest(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 13: {
                        InfofeedNSECOMFAOTouchline obj = new InfofeedNSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            // Same pattern as segment 68 with different codes: 4 is best five, 5 is touchline, and
            // 7 is open interest.
            case 69: {
                if (objHeader.m_nInstrumentType != 1)
                    break;
                switch (objHeader.m_nMsgCode) {
                    case 4: {
                        InfoFeedBSECOMFAOTouchline obj = new InfoFeedBSECOMFAOTouchline(BESTFIVE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateBestFive(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 5: {
                        InfoFeedBSECOMFAOTouchline obj = new InfoFeedBSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        if (LLF_INDICATOR == nBroadCastType)
                            obj.UpdateLLFTouchline(objHeader, objBroadCastDataIn);
                        else
                            obj.UpdateTouchline(objHeader, objBroadCastDataIn);
                        break;
                    }
                    case 7: {
                        InfoFeedBSECOMFAOTouchline obj = new InfoFeedBSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        obj.UpdateBSECOMFAOOpenInterest(objHeader, objBroadCastDataIn);
                        break;
                    }
                }
                break;
            }
            // Unknown segment ids are ignored after the header has been consumed.
            default:
                break;
        }

    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing connectivity service or a
     * null network list gives false.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) AppConstants.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }
}
