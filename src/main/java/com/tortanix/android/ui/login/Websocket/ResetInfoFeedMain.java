/*
 * Runs one feed-server session. It logs on through a ResetServerConnector on a background thread,
 * then, when run as a Runnable while AppConstants.bLoggedIn is true, sends keep-alives, polls for
 * messages and passes each message to a parser for its market. Logon sends an LBSSBSLogonRequest
 * and waits up to 200000 ms for a reply of at least 328 bytes whose 34-byte header carries message
 * code 10001. Each failure puts a status text in AppConstants.strRequestString and calls
 * ResetConnection, which turns off the login indicators and puts a fresh connector in
 * mw_objServerConnector. That field is shared by the logon thread, the receive loop and both reset
 * paths.
 */
package com.tortanix.android.ui.login.Websocket;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.ServerSettings;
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

public class ResetInfoFeedMain implements Runnable{

    /**
     * Value passed to a parser's constructor when the message holds best-five data; every parser
     * here receives either this or TOUCHLINE_BUYSELL as a byte.
     */
    private final byte BESTFIVE_BUYSELL = 5;
    /**
     * Value passed to a parser's constructor for touchline and open-interest messages, and for
     * some single-level updates.
     */
    private final byte TOUCHLINE_BUYSELL = 1;
    /**
     * Index id, taken from the high nibble of a message's first byte, that selects the LLF path.
     * That path parses the header with the stream type and calls the parsers' LLF methods where a
     * case has both variants.
     */
    private final byte LLF_INDICATOR = 7;

    private Thread t = null;
    /**
     * Defaults used until setServerIPPort replaces them. The logon thread reads these fields when
     * it runs, not when init is called.
     */
    private String m_strLBSIP = "feedhost.example";
    private int m_nLBSPort = 443;
    /**
     * Public and replaceable. ResetConnection swaps in a new instance, CloseConnection sets it to
     * null, and LogOnToServer recreates it when it finds null.
     */
    public ResetServerConnector mw_objServerConnector = null;

    /**
     * Creating the connector here means ReadAndProcessData has one even if run() starts before any
     * logon attempt.
     */
    public ResetInfoFeedMain() {
        this.mw_objServerConnector = new ResetServerConnector();
    }

    /**
     * Both values go through ServerSettings before they are stored. Call this before init, so the
     * logon thread connects to the chosen host and port.
     */
    public void setServerIPPort(String strLBSIP, int nLBSPort) {
        m_strLBSIP = ServerSettings.feedHost(strLBSIP);
        m_nLBSPort = ServerSettings.feedPort(nLBSPort);
    }

    /**
     * Starts logon on its own thread so the caller does not block on the network or the 200-second
     * wait. The login id is upper-cased before it is sent. A null id throws inside the thread, and
     * the catch below only prints the stack trace.
     */
    public void init(final String strpLoginId,final String strpPassword,final String strpNewPassword) {
        Thread Startedthread = new Thread(new Runnable() {
            public void run() {
                try {
                    LogOnToServer(m_strLBSIP, m_nLBSPort, strpLoginId.toUpperCase(),
                            strpPassword, strpNewPassword);
                } catch (Exception ex) {
                    // LogOnToServer catches its own exceptions, so only errors raised while
                    // building its arguments, such as toUpperCase on null, reach this catch.
                    ex.printStackTrace();
                }
            }
        });
        Startedthread.start();
    }

    /**
     * Performs logon as one ordered sequence: turn on the indicators, connect, build the request,
     * send it, then poll until a reply arrives. Every failure step sets a status text (except a
     * failed connect) and calls ResetConnection before returning. On success the method ends with
     * the connector still connected, ready for run().
     */
    private void LogOnToServer(String strServerIp, int nServerPort, String strLoginId,String strPassword,String strNewPassword) {
        try {
            AppConstants.mViewModelInstance.toggleLoginIndicators(true);
            // RecieveMessage results used below: 1 means nothing yet, so sleep 100 ms and poll
            // again; -1 means a receive error; any other value means objReceivedData now holds a
            // message.
            short nReceiveResult = 0;
            Date objStartTime = null;

            CByteArray objReceivedData = new CByteArray();
            // Holds only the first 34 bytes of the reply, so the header parser cannot read past
            // the header.
            byte[] pHeaderBuffer = new byte[34];
            CMsgHeader objMsgHeader = new CMsgHeader();
            LBSSBSLogonRequest objLogonRequest = new LBSSBSLogonRequest();
            LBSSBSLogonResponse objLogonResponse = new LBSSBSLogonResponse();


            // The field is null after CloseConnection, so a new logon after a close needs a new
            // connector here.
            if (mw_objServerConnector == null) {
                mw_objServerConnector = new ResetServerConnector();
            }

            // The connector receives the login id and password as well as the address. A result of
            // -1 means the connection failed, and the status text is left as it was.
            if (-1 == mw_objServerConnector.ConnectToServer(
                    strServerIp.trim(), nServerPort, strLoginId, strPassword)) {
                ResetConnection();
                return;
            }

            // A result of -1 means the request could not be filled from these values, for example
            // if the connector-side checks reject them, and nothing is sent.
            if (-1 == objLogonRequest.UpdateSBSRequest(strLoginId,
                    strPassword, strNewPassword, "6.0")) {
                AppConstants.strRequestString = "Update request failed.";
                ResetConnection();
                return;
            }

            // Sends the request in the byte form produced by ToByteArraySBS. A result of -1 means
            // the write failed.
            if (-1 == mw_objServerConnector.SendMessage(objLogonRequest.ToByteArraySBS())) {
                AppConstants.strRequestString = "Message Write Error";
                ResetConnection();
                return;
            }

            // The clock starts after the request is sent, so the timeout covers only the wait for
            // a reply.
            objStartTime = new Date();

            while (true) {
                // 200000 ms is 200 seconds. The check runs once per pass, so with 100 ms sleeps
                // the real wait can exceed 200 s by up to one sleep plus one receive call.
                if ((new Date().getTime() - objStartTime.getTime()) >= 200000) {
                    AppConstants.strRequestString = "Connection timeout";
                    ResetConnection();
                    return;
                }

                // Cleared before each receive so that a result from the previous pass cannot be
                // mistaken for this one.
                nReceiveResult = 0;
                nReceiveResult = mw_objServerConnector.RecieveMessage(objReceivedData);
                if (1 == nReceiveResult) {
                    Thread.sleep(100);
                } else if (-1 == nReceiveResult) {
                    AppConstants.strRequestString = "Message not received";
                    ResetConnection();
                    return;
                } else {
                    // A reply shorter than 328 bytes is rejected before any parsing. This also
                    // guarantees that the 34-byte header copy below stays inside the array.
                    int nSegmentLength = objReceivedData.get().length;
                    if (nSegmentLength < 328) {
                        AppConstants.strRequestString = "Segments Integrity failure.";
                        ResetConnection();
                        return;
                    }

                    ByteArrayInputStream bytes = new ByteArrayInputStream(objReceivedData.get());
                    DataInputStream inputStream = new DataInputStream(bytes);

                    // Copies the leading 34 bytes, so that objMsgHeader.Update reads from a stream
                    // that ends at the header.
                    System.arraycopy(objReceivedData.get(), 0, pHeaderBuffer, 0, pHeaderBuffer.length);
                    ByteArrayInputStream newbytes = new ByteArrayInputStream(pHeaderBuffer);
                    inputStream = new DataInputStream(newbytes);

                    // Update returns -1 for a header it cannot accept, and logon stops there.
                    if (-1 == objMsgHeader.Update(inputStream)) {
                        AppConstants.strRequestString = "Invalid message header.";
                        ResetConnection();
                        return;
                    }

                    // Only message code 10001 counts as a logon reply. Any other message ends the
                    // logon with an error instead of being skipped while waiting.
                    if (objMsgHeader.m_nMsgCode == 10001) {
                        // A new stream over the whole reply lets UpdateSBS read from offset 0,
                        // header included, independent of the header-only stream used above.
                        bytes = new ByteArrayInputStream(objReceivedData.get());
                        objLogonResponse.UpdateSBS(new DataInputStream(bytes));
                        // A non-zero error code ends logon. The server's reply text becomes the
                        // status after trim removes its padding, and new String decodes it with
                        // the platform's default charset.
                        if (objLogonResponse.m_nErrorCode != 0) {
                            AppConstants.strRequestString = new String(
                                    objLogonResponse.m_btReplyText).trim();
                            ResetConnection();
                            return;
                        }
                        // The new password is stored only when one was given and the SAVE flag in
                        // the same preferences is true. It goes under key "PPSWD"; commit writes
                        // it before continuing.
                        if (!strNewPassword.trim().equals("")) {
                            SharedPreferences sharepref = AppConstants.appContext.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE);
                            boolean bSavePMvmDetails = sharepref.getBoolean("SAVE", false);
                            if(bSavePMvmDetails){
                                SharedPreferences.Editor editor = sharepref.edit();
                                editor.putString("PPSWD", strNewPassword);
                                editor.commit();
                            }
                        }
                        // Leaves the wait loop with the connection open, and the method then
                        // returns normally.
                        break;
                    } else {
                        AppConstants.strRequestString = "Invalid logon message code";
                        ResetConnection();
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception in the sequence, including an interrupted sleep or a parse error, ends
            // with this generic status and a reset.
            AppConstants.strRequestString = "Logon to server failed. Try after some time";
            ResetConnection();
            return;
        }
    }


    /**
     * Shared failure path. It turns off the login indicators, asks the connector to reset, and
     * puts a fresh connector in the field, so that a later LogOnToServer or ReadAndProcessData
     * finds one. The status text in AppConstants.strRequestString is copied into the obj of a
     * Message whose what is 1.
     */
    public void ResetConnection() {
        try {
            AppConstants.mViewModelInstance.toggleLoginIndicators(false);
            // If the field is already null, this call throws, the catch prints it, and the field
            // is left null.
            this.mw_objServerConnector.ResetConnection();
            // The field is cleared and then refilled with a new instance just below, so the old
            // connector is never reused after a reset.
            this.mw_objServerConnector = null;
            if (mw_objServerConnector == null) {
                mw_objServerConnector = new ResetServerConnector();
            }
            Message message = new Message();
            message.what = 1;
            message.obj = AppConstants.strRequestString;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Tears the session down in order: indicators off, connector reset, field cleared, receive
     * thread stopped. Exceptions are swallowed without output, so a step that throws leaves every
     * later step undone.
     */
    public void CloseConnection() {

        try {
            AppConstants.mViewModelInstance.toggleLoginIndicators(false);
            this.mw_objServerConnector.ResetConnection();
            mw_objServerConnector = null;
            t.stop();
            t = null;
        } catch (Exception e) {
        }
    }

    /**
     * Receive loop. It re-checks AppConstants.bLoggedIn before each pass, so clearing the flag
     * stops the loop after the current pass. It pauses 10 ms between passes. Exceptions are
     * printed and the loop goes on.
     */
    @Override
    public void run() {
        while (AppConstants.bLoggedIn) {
            try {
                ReadAndProcessData();
                Thread.sleep(10);
            } catch (Exception ex) {
                System.out.println("Receive Thread " + ex.toString());
            }
        }
    }

    /**
     * One receive pass. It sends a keep-alive if the connector says one is due, reads at most one
     * message, splits its first byte into index id and stream type, and passes the stream to
     * processDataForMarketWatch. A failed keep-alive resets the connection. Any non-zero receive
     * result, including -1, just ends the pass.
     */
    private void ReadAndProcessData() {
        try {
            int nStreamType;
            int nIndexID;
            // The keep-alive check runs before the receive, so the link is kept alive even in
            // passes where no data arrives.
            if (-1 == this.mw_objServerConnector.CheckAndSendKeepAlive()) {
                AppConstants.strRequestString = "Message Write Error";
                ResetConnection();
                return;
            }

            CByteArray objReceivedData = new CByteArray();
            // Zero is the only result that means a message was read; every other value returns
            // without touching the data.
            if (0 != this.mw_objServerConnector.RecieveMessage(objReceivedData)) {
                return;
            }

            // The stream below starts at offset 0, so the header parser also reads this first
            // byte.
            byte[] feedByteData = objReceivedData.get();
            // High nibble of the first byte is the index id, low nibble the stream type
            nStreamType = feedByteData[0];
            // Java bytes are signed and >> keeps the sign. For 0x73 (115): index id 7 and stream
            // type 115 - 112 = 3, which takes the LLF path. For 0x93 (-109): -109 >> 4 is -7 and
            // the stream type is -109 + 112 = 3. The stream type is still the low nibble, but the
            // index id is negative and never equals LLF_INDICATOR.
            nIndexID = feedByteData[0] >> 4;
            nStreamType = nStreamType - (nIndexID << 4);
            ByteArrayInputStream bytes = new ByteArrayInputStream(feedByteData);
            DataInputStream inputStream = new DataInputStream(bytes);

            try {
                // Parse errors are caught here, apart from connection errors, so the log line can
                // show the index id of the message that failed.
                processDataForMarketWatch(inputStream, nIndexID, nStreamType);
                inputStream.close();
            } catch (Exception e) {
                System.out.println(nIndexID + " Feed Data " + e.toString());
            }
        } catch (Exception e) {
            System.out.println("Receive Thread " + e.toString());
        }
    }

    /**
     * Reads the header, then chooses a parser by segment id, then instrument type, then message
     * code. Combinations that match nothing return without reading the rest of the stream. Each
     * chosen parser is a new object created for this one message, and it reads the stream from
     * where the header parse stopped.
     */
    private void processDataForMarketWatch(DataInputStream inputStream, int nIndexID, int nStreamType) {

        int nSegmentID;

        CMsgHeader objMsgHeader = new CMsgHeader();
        // The LLF header variant also takes the stream type. All other messages use the same parse
        // as logon.
        if (nIndexID == LLF_INDICATOR) {
            objMsgHeader.Update(inputStream, nStreamType);
        } else {
            objMsgHeader.Update(inputStream);
        }
        nSegmentID = objMsgHeader.m_nSegmentId;
        switch (nSegmentID) {
            // Segment 8 accepts only instrument 1 with code 806 and always uses UpdateCOMEXLLF,
            // whatever the index id.
            case 8: //COMEX
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 806) //COMEX LLF
                {
                    return;
                }
                new InfoFeedCOMEXNYMEXTouchline().UpdateCOMEXLLF(objMsgHeader, inputStream);
                break;
            // Segment 45 accepts instrument 1 with code 1. The index id then chooses between
            // UpdateLLF and UpdateSGX_ICE on the same parser type.
            case 45: //SGX/ICE Segment
            {
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfoFeedCOMEXNYMEXTouchline objinfofeedcomexnymex = new InfoFeedCOMEXNYMEXTouchline();
                if(nIndexID == LLF_INDICATOR)
                {
                    objinfofeedcomexnymex.UpdateLLF(objMsgHeader, inputStream);
                }
                else
                {
                    objinfofeedcomexnymex.UpdateSGX_ICE(objMsgHeader, inputStream);
                }
            }
            break;

            // Segment 69 accepts only instrument 1. Codes 4 and 5 have LLF and non-LLF variants;
            // code 7, open interest, has a single method, always built with TOUCHLINE_BUYSELL.
            case 69: //BSE-COM-FAO
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }

                switch (objMsgHeader.m_nMsgCode)
                {
                    case 4: //BestFive
                        // On the LLF path both best-five and touchline use UpdateLLFTouchline.
                        // Only the constructor argument tells them apart.
                        InfoFeedBSECOMFAOTouchline objinfofeedbsecomfaotouchline = new InfoFeedBSECOMFAOTouchline(BESTFIVE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedbsecomfaotouchline.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedbsecomfaotouchline.UpdateBestFive(objMsgHeader, inputStream);
                        }
                        break;
                    case 5: //Touchline
                        InfoFeedBSECOMFAOTouchline objinfofeedbsecomfaotouchline2 = new InfoFeedBSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedbsecomfaotouchline2.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedbsecomfaotouchline2.UpdateTouchline(objMsgHeader, inputStream);
                        }
                        break;
                    case 7: //Open Interest
                        new InfoFeedBSECOMFAOTouchline(TOUCHLINE_BUYSELL).UpdateBSECOMFAOOpenInterest(objMsgHeader, inputStream);
                        break;
                }
                break;

            // Segment 68 follows the same pattern as 69 but with codes 5, 3 and 13, and here open
            // interest is code 5 rather than 7.
            case 68: //NSE-COM-FAO
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                switch (objMsgHeader.m_nMsgCode)
                {
                    case 5: //Open Interest
                        new InfofeedNSECOMFAOTouchline(TOUCHLINE_BUYSELL).UpdateNSECOMFAOOpenInterest(objMsgHeader, inputStream);
                        break;
                    case 3: //BestFive
                        InfofeedNSECOMFAOTouchline objinfofeednsecomfaotouchline = new InfofeedNSECOMFAOTouchline(BESTFIVE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeednsecomfaotouchline.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeednsecomfaotouchline.UpdateBestFive(objMsgHeader, inputStream);
                        }
                        break;
                    case 13: //Touchline

                        InfofeedNSECOMFAOTouchline objinfofeednsecomfaotouchline2 = new InfofeedNSECOMFAOTouchline(TOUCHLINE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeednsecomfaotouchline2.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeednsecomfaotouchline2.UpdateTouchline(objMsgHeader, inputStream);
                        }
                        break;
                }
                break;

            // Segment 17 sends every accepted message to the same Update. Instruments 1 to 3 take
            // code 1 or 3, instrument 4 only code 3, and instrument 5 only code 4. For example,
            // instrument 4 with code 1 is dropped.
            case 17: //TPCONTRIBUTORS
                switch (objMsgHeader.m_nInstrumentType)
                {
                    case 1:
                    case 2:
                    case 3:
                        // Both branches under instruments 1 to 3 make the same call; only the
                        // accepted code differs.
                        if (objMsgHeader.m_nMsgCode == 1)
                        {
                            InfoFeedTPContributorsSPOTTouchline objInfofeedtpcontributorsspottouchline = new InfoFeedTPContributorsSPOTTouchline();
                            objInfofeedtpcontributorsspottouchline.Update(objMsgHeader, inputStream);
                        } else
                        {
                            if(objMsgHeader.m_nMsgCode == 3)
                            {
                                InfoFeedTPContributorsSPOTTouchline objInfofeedtpcontributorsspottouchline = new InfoFeedTPContributorsSPOTTouchline();
                                objInfofeedtpcontributorsspottouchline.Update(objMsgHeader, inputStream);
                            }
                        }
                        break;
                    case 4:
                        if(objMsgHeader.m_nMsgCode == 3)
                        {
                            InfoFeedTPContributorsSPOTTouchline objInfofeedtpcontributorsspottouchline = new InfoFeedTPContributorsSPOTTouchline();
                            objInfofeedtpcontributorsspottouchline.Update(objMsgHeader, inputStream);
                        }
                        break;
                    case 5:
                        if (objMsgHeader.m_nMsgCode == 4)
                        {
                            InfoFeedTPContributorsSPOTTouchline objInfofeedtpcontributorsspottouchline = new InfoFeedTPContributorsSPOTTouchline();
                            objInfofeedtpcontributorsspottouchline.Update(objMsgHeader, inputStream);
                        }
                        break;
                }
                break;

            // Segment 34 has four instrument types. Types 1 and 2 use the same parser class but
            // different codes, such as touchline code 1 under type 1 and 3 under type 2. Types 3
            // and 4 always call LLF methods, whatever the index id.
            case 34 : //MCX Segment
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1:

                        switch (objMsgHeader.m_nMsgCode) {
                            case 1: //Touchline
                                InfoFeedMCXTouchline objInfofeedMCXTouchline = new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL);
                                if(nIndexID == LLF_INDICATOR) {
                                    objInfofeedMCXTouchline.UpdateLLFTouchline(objMsgHeader, inputStream);
                                }else
                                {
                                    objInfofeedMCXTouchline.UpdateTouchline(objMsgHeader, inputStream);
                                }
                                break;
                            // Code 209 under instrument 1 is best-five, so the constructor gets
                            // BESTFIVE_BUYSELL and the LLF path calls UpdateLLFBestFive.
                            case 209: //BestFive
                                InfoFeedMCXTouchline objInfofeedMCXTouchline1 = new InfoFeedMCXTouchline(BESTFIVE_BUYSELL);
                                if(nIndexID == LLF_INDICATOR) {
                                    objInfofeedMCXTouchline1.UpdateLLFBestFive(objMsgHeader, inputStream);
                                }else
                                {
                                    objInfofeedMCXTouchline1.UpdateBestFive(objMsgHeader, inputStream);
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (objMsgHeader.m_nMsgCode) {
                            case 2: //BestFive
                                InfoFeedMCXTouchline objinfofeedmcxtouchline = new InfoFeedMCXTouchline(BESTFIVE_BUYSELL);
                                if(nIndexID == LLF_INDICATOR) {
                                    objinfofeedmcxtouchline.UpdateLLFBestFive(objMsgHeader, inputStream);
                                }
                                else
                                {
                                    objinfofeedmcxtouchline.UpdateBestFive(objMsgHeader, inputStream);
                                }
                                break;
                            case 3: //Touchline
                                InfoFeedMCXTouchline objinfofeedmcxtouchline1 = new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL);
                                if(nIndexID == LLF_INDICATOR)
                                {
                                    objinfofeedmcxtouchline1.UpdateLLFTouchline(objMsgHeader, inputStream);
                                }else
                                {
                                    objinfofeedmcxtouchline1.UpdateTouchline(objMsgHeader, inputStream);
                                }
                                break;
                        }
                        break;

                    // Instrument 3 also parses an index message (code 16), which takes no buy/sell
                    // argument.
                    case 3: //MCX-SE EQ
                        switch (objMsgHeader.m_nMsgCode) {
                            case 7: //BestFive
                                new InfoFeedMCXSEEQTouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                                break;
                            case 8: //Touchline
                                new InfoFeedMCXSEEQTouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                                break;
                            case 16: //Index
                                new InfoFeedMCXSEEQIndex().Update(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                    case 4: //MCX-SEDER
                        switch (objMsgHeader.m_nMsgCode) {
                            case 12: //BestFive
                                new InfoFeedMCXSEDERTouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                                break;
                            case 13: //Touchline
                                new InfoFeedMCXSEDERTouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                }
                break;

            // Segment 35 accepts instruments 1 and 2. Codes 13 and 18 are touchline, 5 and 15 open
            // interest, and 3 and 14 best-five. Open interest is read by the NSEFAO parser, not
            // the NCX one.
            case 35 : //NCDEX
                if(objMsgHeader.m_nInstrumentType != 1 && objMsgHeader.m_nInstrumentType != 2)
                {
                    return;
                }

                switch (objMsgHeader.m_nMsgCode)
                {
                    case 13:
                    case 18:
                    {
                        //Touchline

                        InfofeedNCXFAOTouchline objinfofeedbsecomfaotouchline = new InfofeedNCXFAOTouchline(TOUCHLINE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedbsecomfaotouchline.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedbsecomfaotouchline.UpdateTouchline(objMsgHeader, inputStream);
                        }
                    }
                    break;

                    case 5:
                    case 15:
                    {
                        //Open Interest

                        InfoFeedNSEFAOTouchline objinfofeednsefaotouchline = new InfoFeedNSEFAOTouchline();
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeednsefaotouchline.UpdateLLFOpenInterest(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeednsefaotouchline.UpdateNSEFAOOpenInterest(objMsgHeader, inputStream);
                        }
                    }
                    break;

                    // The LLF best-five path calls UpdateLLFTouchline, so the BESTFIVE_BUYSELL
                    // constructor argument is what separates it from the touchline case above.
                    case 3:
                    case 14:
                    {
                        //BestFive

                        InfofeedNCXFAOTouchline objinfofeedbsecomfaotouchline = new InfofeedNCXFAOTouchline(BESTFIVE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedbsecomfaotouchline.UpdateLLFTouchline(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedbsecomfaotouchline.UpdateBestFive(objMsgHeader, inputStream);
                        }
                    }
                    break;
                }
                break;

            // Segments 46 and 48 accept instruments 1 to 4 with code 1 and use the same
            // COMEX/NYMEX parser as segment 45.
            case 46:
            case 48:
            {
                if(objMsgHeader.m_nInstrumentType != 1 && objMsgHeader.m_nInstrumentType != 2
                        && objMsgHeader.m_nInstrumentType != 3 && objMsgHeader.m_nInstrumentType != 4)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfoFeedCOMEXNYMEXTouchline objinfofeedcomexnymex = new InfoFeedCOMEXNYMEXTouchline();
                if(nIndexID == LLF_INDICATOR)
                {
                    objinfofeedcomexnymex.UpdateLLF(objMsgHeader, inputStream);
                }
                else
                {
                    objinfofeedcomexnymex.UpdateSGX_ICE(objMsgHeader, inputStream);
                }
            }
            break;

            // Segment 47 accepts only instrument 5 with code 1 and has no LLF variant.
            case 47: //General feed
            {
                if(objMsgHeader.m_nInstrumentType != 5)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfofeedGENERALFEEDTouchline objinfofeedgeneralfeed = new InfofeedGENERALFEEDTouchline();
                objinfofeedgeneralfeed.Update(objMsgHeader, inputStream);
            }
            break;

            // Segment 49 has the same handling as 46 and 48 but accepts only instruments 1 and 2.
            case 49:
            {
                if(objMsgHeader.m_nInstrumentType != 1 && objMsgHeader.m_nInstrumentType != 2)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfoFeedCOMEXNYMEXTouchline objinfofeedcomexnymex = new InfoFeedCOMEXNYMEXTouchline();
                if(nIndexID == LLF_INDICATOR)
                {
                    objinfofeedcomexnymex.UpdateLLF(objMsgHeader, inputStream);
                }
                else
                {
                    objinfofeedcomexnymex.UpdateSGX_ICE(objMsgHeader, inputStream);
                }
            }
            break;

            // Segment 50 has the same instrument range and code as 46 and 48.
            case 50:
            {
                if(objMsgHeader.m_nInstrumentType != 1 && objMsgHeader.m_nInstrumentType != 2
                        && objMsgHeader.m_nInstrumentType != 3 && objMsgHeader.m_nInstrumentType != 4)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfoFeedCOMEXNYMEXTouchline objinfofeedcomexnymex = new InfoFeedCOMEXNYMEXTouchline();
                if(nIndexID == LLF_INDICATOR)
                {
                    objinfofeedcomexnymex.UpdateLLF(objMsgHeader, inputStream);
                }
                else
                {
                    objinfofeedcomexnymex.UpdateSGX_ICE(objMsgHeader, inputStream);
                }
            }
            break;

            // Segment 57 accepts only instrument 1 with code 1 and is otherwise handled like 45.
            case 57:
            {
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 1)
                {
                    return;
                }
                InfoFeedCOMEXNYMEXTouchline objinfofeedcomexnymex = new InfoFeedCOMEXNYMEXTouchline();
                if(nIndexID == LLF_INDICATOR)
                {
                    objinfofeedcomexnymex.UpdateLLF(objMsgHeader, inputStream);
                }
                else
                {
                    objinfofeedcomexnymex.UpdateSGX_ICE(objMsgHeader, inputStream);
                }
            }
            break;

            // Segments 52, 55 and 56 share the DSGB parser and always call its LLF methods. Code 1
            // is best-five and code 2 touchline.
            case 52: //DSGB
            case 55:
            case 56:
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                switch (objMsgHeader.m_nMsgCode) {
                    case 1: //BestFive
                        new InfoFeedDSGBTouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                        break;
                    case 2: //Touchline
                        new InfoFeedDSGBTouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                        break;
                }
                break;
            // Segment 26 accepts only instrument 2 with code 5 and always parses on the LLF path.
            case 26: //FIMMDA
                if(objMsgHeader.m_nInstrumentType != 2)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 5)
                {
                    return;
                }
                new InfoFeedFIMMDATouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                break;
            // Example of the fall-through: instrument 1 with code 15 fails the checks under case
            // 1, falls into case 5 and is parsed as CALL. Instrument 4 with code 20 passes cases
            // 4, 3 and 8 and is parsed as FOREX under case 7. Each code checked here is distinct,
            // so at most one parser runs per message.
            case 24: //CCIL
                // Each instrument type also runs the checks of the types listed after it
                switch (objMsgHeader.m_nInstrumentType)
                {
                    case 1:
                        if (objMsgHeader.m_nMsgCode == 2) //NDS Touchline
                        {
                            InfoFeedCCIL_NDSOMTouchline objinfofeedccilndstouchline = new InfoFeedCCIL_NDSOMTouchline(BESTFIVE_BUYSELL);
                            // Code 2 reads with the NDS/OM LLF method and a best-five argument.
                            // Code 23 below uses the plain Update with a touchline argument.
                            objinfofeedccilndstouchline.UpdateNDS_OMLLF(objMsgHeader, inputStream);
                        }
                        else
                        {
                            if(objMsgHeader.m_nMsgCode == 23 )
                            {
                                new InfoFeedCCIL_NDSOMTouchline(TOUCHLINE_BUYSELL).Update(objMsgHeader, inputStream);
                            }
                        }
                    case 5:
                        if(objMsgHeader.m_nMsgCode == 15) //CALL
                        {
                            new InfoFeedCCIL_CALLTouchline().Update(objMsgHeader, inputStream);
                        }
                    case 4:
                        if(objMsgHeader.m_nMsgCode == 13) //CALL
                        {
                            new InfoFeedCCIL_CALLTouchline().Update(objMsgHeader, inputStream);
                        }
                    case 3:
                        if(objMsgHeader.m_nMsgCode == 10) //CBLO
                        {
                            new InfoFeedCCIL_CBLOTouchline().Update(objMsgHeader, inputStream);
                        }
                    case 8:
                        if(objMsgHeader.m_nMsgCode == 25 ) //CROMS LLF
                        {
                            new InfoFeedCCIL_CROMSTouchline(BESTFIVE_BUYSELL).UpdateCROMSLLF(objMsgHeader, inputStream);
                        }
                        else
                        {
                            if(objMsgHeader.m_nMsgCode == 28) //CROMS
                            {
                                new InfoFeedCCIL_CROMSTouchline(TOUCHLINE_BUYSELL).Update(objMsgHeader, inputStream);
                            }
                        }
                    case 7:
                        if(objMsgHeader.m_nMsgCode == 20) //FOREX
                        {
                            new InfoFeedCCIL_FOREXTouchline().Update(objMsgHeader, inputStream);
                        }
                        // Ends processing for CCIL instruments 1, 3, 4, 5, 7 and 8, so they never
                        // reach the ICEX code below.
                        return;
                }
                // Other instrument types are handled as ICEX
            case 66: //ICEX
                // Reached for segment 66, and for segment 24 with any instrument type not listed
                // above. For example, segment 24, instrument 2, code 100 goes to
                // UpdateICEXTouchline.
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1:
                        switch (objMsgHeader.m_nMsgCode) {
                            case 100: //Best Five Message
                                new InfoFeedICEXToucline(BESTFIVE_BUYSELL).UpdateICEXBestFive(objMsgHeader, inputStream);
                                break;
                            case 101: //Touchline Message
                                new InfoFeedICEXToucline(TOUCHLINE_BUYSELL).UpdateICEXTouchline(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                    case 2:
                        // Under instrument 2, code 100 is parsed as a touchline with
                        // TOUCHLINE_BUYSELL, while under instrument 1 the same code is best-five.
                        if (objMsgHeader.m_nMsgCode == 100)
                        {

                            InfoFeedICEXToucline  objinfofeedicextouchline = new InfoFeedICEXToucline(TOUCHLINE_BUYSELL);
                            objinfofeedicextouchline.UpdateICEXTouchline(objMsgHeader, inputStream);

                        }
                        break;

                }
                break;
            // Segment 7 accepts instruments 1 to 3. Code 1 is best-five and code 4 touchline, and
            // on the LLF path both go to UpdateLIFFELLF with different constructor arguments.
            case 7: //LME
                if(objMsgHeader.m_nInstrumentType != 1 && objMsgHeader.m_nInstrumentType != 2
                        && objMsgHeader.m_nInstrumentType != 3)
                {
                    return;
                }
                switch (objMsgHeader.m_nMsgCode)
                {
                    case 1 :
                        //BestFive
                        InfoFeedLMETouchline objinfofeedlmetouchline = new InfoFeedLMETouchline(BESTFIVE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedlmetouchline.UpdateLIFFELLF(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedlmetouchline.Update(objMsgHeader, inputStream);
                        }
                        break;
                    case 4 :
                        //Touchline
                        InfoFeedLMETouchline objinfofeedlmetouchline2 = new InfoFeedLMETouchline(TOUCHLINE_BUYSELL);
                        if(nIndexID == LLF_INDICATOR) {
                            objinfofeedlmetouchline2.UpdateLIFFELLF(objMsgHeader, inputStream);
                        }
                        else
                        {
                            objinfofeedlmetouchline2.Update(objMsgHeader, inputStream);
                        }
                        break;

                }
                break;

            // Segment 54 reuses the LME parser and always takes its LLF method, for instrument 1
            // only.
            case 54: //LIFFE
                switch (objMsgHeader.m_nInstrumentType)
                {
                    case 1 :
                        switch (objMsgHeader.m_nMsgCode)
                        {
                            case 1 : //Best5
                                new InfoFeedLMETouchline(BESTFIVE_BUYSELL).UpdateLIFFELLF(objMsgHeader, inputStream);
                                break;
                            case 4 : //TL
                                new InfoFeedLMETouchline(TOUCHLINE_BUYSELL).UpdateLIFFELLF(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                }
                break;

            // Instrument 1 accepts codes 303 (touchline) and 305 (open interest), and instrument 2
            // accepts only 306. All three use LLF methods of the same parser class.
            case 9: //NCDEX
                int nInstrumentType = objMsgHeader.m_nInstrumentType;
                if(nInstrumentType != 1 && nInstrumentType != 2)
                {
                    return;
                }
                switch (nInstrumentType)
                {
                    case 1: //NCDEX
                        switch (objMsgHeader.m_nMsgCode)
                        {
                            case 303: //Touchline
                                new InfoFeedNCDEXFAOSPOTTouchline().UpdateLLFFAOTouchline(objMsgHeader, inputStream);
                                break;
                            case 305:
                                new InfoFeedNCDEXFAOSPOTTouchline().UpdateLLFOpenInterest(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                    case 2: //NCDEX-SPOT
                        switch (objMsgHeader.m_nMsgCode)
                        {
                            case 306: //Touchline
                                new InfoFeedNCDEXFAOSPOTTouchline().UpdateLLFSPOTTouchline(objMsgHeader, inputStream);
                                break;
                        }
                        break;
               }
                break;
            // Only instrument 2 is handled. Code 7 is best-five and code 8 touchline, both through
            // LLF methods; other instrument types are dropped.
            case 10: //DGCX
                //FOR LLF Touchline & Best5
                int nInstrumentTypeDGCX  = objMsgHeader.m_nInstrumentType;
                if(nInstrumentTypeDGCX == 2)
                {
                    switch (objMsgHeader.m_nMsgCode)
                    {
                        case 7: //Best5
                            new CInfofeedDGCXFNOTouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                            break;
                        case 8: //Touchline
                            new CInfofeedDGCXFNOTouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                            break;
                    }
                }

                break;

            // Segment 4 has three instrument types. Instrument 1 uses the plain Update for
            // touchline (122) but LLF methods for best-five (123) and index (104). Instrument 2
            // covers codes 204, 212 and 213. Instrument 4, code 302, is the only case here that
            // picks LLF or not by the index id.
            case 4: //NSE-Segment
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1: //NSECM
                        switch (objMsgHeader.m_nMsgCode) {
                            case 122:
                                //Touchlines
                                InfoFeedNSEEQTouchline objinfofeednseeqtouchline1 = new InfoFeedNSEEQTouchline(TOUCHLINE_BUYSELL);
                                objinfofeednseeqtouchline1.Update(objMsgHeader, inputStream);
                                break;
                            case 123:
                                //BestFive
                                InfoFeedNSEEQTouchline objinfofeednseeqtouchline2 = new InfoFeedNSEEQTouchline(BESTFIVE_BUYSELL);
                                objinfofeednseeqtouchline2.UpdateLLFBestFive(objMsgHeader, inputStream);
                                break;
                            case 104:
                                //Index
                                InfoFeedNSEEQIndex objinfofeednseeqindex = new InfoFeedNSEEQIndex();
                                objinfofeednseeqindex.UpdateLLF(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                    case 2: //NSEFAO
                        switch (objMsgHeader.m_nMsgCode) {
                            case 204:
                                //Open Interest
                                InfoFeedNSEFAOTouchline objinfofeednsefaotouchline = new InfoFeedNSEFAOTouchline();
                                objinfofeednsefaotouchline.UpdateLLFOpenInterest(objMsgHeader, inputStream);
                                break;
                            case 212:
                                //BestFive
                                new InfoFeedNSEFAOTouchline(BESTFIVE_BUYSELL).UpdateNSEFAOBestFive(objMsgHeader, inputStream);
                                break;
                            case 213:
                                //Touchline
                                new InfoFeedNSEFAOTouchline(TOUCHLINE_BUYSELL).UpdateNSEFAO(objMsgHeader, inputStream);

                                break;
                        }
                        break;
                    case 4: //NSEWDM
                        switch (objMsgHeader.m_nMsgCode) {
                            case 302:
                                //Touchlines
                                InfoFeedNSEWDMTouchline objinfofeednsewdmtouchline = new InfoFeedNSEWDMTouchline();
                                if(nIndexID == LLF_INDICATOR) {
                                    objinfofeednsewdmtouchline.UpdateLLF(objMsgHeader, inputStream);
                                }
                                else
                                {
                                    objinfofeednsewdmtouchline.Update(objMsgHeader, inputStream);
                                }
                                break;
                        }
                        break;
                }
                break;
            // Segment 3 handles only instrument 1. Codes 5000 and 1 are best-five and touchline,
            // 1907 is multiple index, and 5002 is indices info. 5002 is the last case, so it needs
            // no break.
            case 3: //BSE
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1:
                        switch (objMsgHeader.m_nMsgCode) {
                            case 5000: //Best 5
                                InfoFeedBSEEQTouchline objinfofeedbseeqtouchline = new InfoFeedBSEEQTouchline(BESTFIVE_BUYSELL);
                                objinfofeedbseeqtouchline.UpdateLLFBestFive(objMsgHeader, inputStream);
                                break;
                            case 1: //Touchline
                                InfoFeedBSEEQTouchline objinfofeedbseeqtouchline1 = new InfoFeedBSEEQTouchline(TOUCHLINE_BUYSELL);
                                objinfofeedbseeqtouchline1.UpdateLLFTouchline(objMsgHeader, inputStream);
                                break;
                            case 1907: //Multiple Index
                                InfoFeedBSEEQMultipleIndex objInfoFeedBSEEQMultipleIndex = new InfoFeedBSEEQMultipleIndex();
                                objInfoFeedBSEEQMultipleIndex.Update(objMsgHeader,inputStream);
                                break;
                            case 5002: //Indices Information
                                InfoFeedBSEEQIndicesInfo objinfofeedbseeqindicesinfo = new InfoFeedBSEEQIndicesInfo();
                                objinfofeedbseeqindicesinfo.UpdateLLF(objMsgHeader, inputStream);
                        }
                        break;
                }
                break;
            // Segment 2 treats instruments 1 and 2 the same. Codes 1, 209 and 210 are touchline,
            // best-five and index, all on the LLF path.
            case 2: //MCX
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1:
                    case 2:
                        switch (objMsgHeader.m_nMsgCode) {
                            case 1: //Touchline
                                new InfoFeedMCXTouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                                break;
                            case 209: //BestFive
                                new InfoFeedMCXTouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                                break;
                            case 210: //Index
                                new InfoFeedMCXIndex().Update(objMsgHeader, inputStream);
                                break;
                        }
                        break;
                }
                break;
            // Segment 12 accepts instruments 1 and 2 with code 1001. The parser also receives the
            // segment id, so it can tell this segment from segment 13, which shares the parser.
            case 12: //Foreign Exchange
            {
                switch (objMsgHeader.m_nInstrumentType)
                {
                    case 1:
                    case 2:
                        if(objMsgHeader.m_nMsgCode == 1001 )
                        {
                            InfoFeedINTLSPOT_FOREXTouchline objinfofeedintlspot_forextouchline = new InfoFeedINTLSPOT_FOREXTouchline();
                            if(nIndexID == LLF_INDICATOR) {
                                objinfofeedintlspot_forextouchline.UpdateLLFTouchline(objMsgHeader, inputStream, objMsgHeader.m_nSegmentId );
                            }
                            else
                            {
                                objinfofeedintlspot_forextouchline.Update(objMsgHeader, inputStream, objMsgHeader.m_nSegmentId);
                            }
                        }
                        break;
                }

            }
            break;
            // Segment 13 accepts only instrument 1 with code 1 and always calls the plain Update
            // with its segment id.
            case 13 : //INTLSPOT
                switch (objMsgHeader.m_nInstrumentType) {
                    case 1:
                            if(objMsgHeader.m_nMsgCode == 1 )
                            {
                                InfoFeedINTLSPOT_FOREXTouchline objinfofeedintlspot_forextouchline = new InfoFeedINTLSPOT_FOREXTouchline();
                                objinfofeedintlspot_forextouchline.Update(objMsgHeader, inputStream, objMsgHeader.m_nSegmentId);
                            }
                        break;
                }
                break;
            // Instrument 1 uses the ACE parser's LLF methods, with 100 for best-five and 101 for
            // touchline. Instrument 2, code 100, is read by the ICEX parser as a touchline.
            case 60: //ACE
            {
                if (objMsgHeader.m_nInstrumentType == 1) {
                    switch (objMsgHeader.m_nMsgCode) {
                        case 100: //Best5
                            new InfoFeedACETouchline(BESTFIVE_BUYSELL).UpdateLLFBestFive(objMsgHeader, inputStream);
                            break;
                        case 101: //Touchline
                            new InfoFeedACETouchline(TOUCHLINE_BUYSELL).UpdateLLFTouchline(objMsgHeader, inputStream);
                            break;
                    }
                } else {
                    if (objMsgHeader.m_nInstrumentType == 2) {
                        if (objMsgHeader.m_nMsgCode == 100) //Touchline
                        {
                            InfoFeedICEXToucline objinfofeedicextouchline = new InfoFeedICEXToucline(TOUCHLINE_BUYSELL);
                            objinfofeedicextouchline.UpdateICEXTouchline(objMsgHeader, inputStream);
                        }
                    }
                }
            }
            break;
            // Segment 5 accepts instrument 1 with code 2003 and uses the same UpdateCOMEXLLF as
            // segment 8 does for code 806.
            case 5: //COMEX LLF
                if(objMsgHeader.m_nInstrumentType != 1)
                {
                    return;
                }
                if(objMsgHeader.m_nMsgCode != 2003)
                {
                    return;
                }
                new InfoFeedCOMEXNYMEXTouchline().UpdateCOMEXLLF(objMsgHeader, inputStream);
                break;
        }
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in state
     * CONNECTED. It returns false when the service or its network list is null, or when no network
     * is connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)AppConstants.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
}
