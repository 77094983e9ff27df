/*
 * Builds binary start/stop packets for instruments described by TagData, sends them through the
 * server connector held in AppConstants, and starts chart HTTP requests. The public start/stop
 * methods feed sendRealtimeRequest, which queues a task on one static sender thread; that task
 * checks the alert profile list and then sends. To build a packet, FormatHeader picks a message
 * code from segment id, instrument id, start/stop flag and request type. FormatTailer writes the
 * instrument's key fields big-endian into fixed-width, zero-padded slots, and FormatData joins the
 * header and tailer and passes them to SendMessage. sendRealtimeAlertRequest uses the same build
 * path on the caller's thread, with no alert check. The chart methods instead join tag=value pairs
 * with '|' and give them to an HTTPThread on its own thread.
 */
package com.tortanix.android.common;

import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Apart from constants, an instance holds no state of its own. The send queue is static, so
 * requests from separate instances still go out in one shared order.
 */
public class SendRequest
{
	/**
	 * These byte tags are joined to strings in the chart requests, where Java prints them as
	 * decimal text; TAGNO_USERID, for example, becomes "67=".
	 */
	private final byte TAGNO_USERID 		= 67;
	private final byte TAGNO_MKTSEGID 		= 1;
	private final byte TAGNO_SCREEN_WIDTH	= 2;
	private final byte TAGNO_SCREEN_HEIGHT 	= 3;
	private final byte TAGNO_UNIFIEDID 		= 5;
	private final byte TAGNO_MAXLUT			= 6;
	/**
	 * Separates each tag number from its value in the chart parameter string. The pairs themselves
	 * are separated by "|".
	 */
	private final String strNameValueDlmter = "=";
	
	/**
	 * Tag numbers for the instrument id and scrip identifier pairs in the chart parameter string,
	 * written as "29=" and "45=".
	 */
	private final byte TAGNO_INSTRUMENTID	   		= 29;
	private final byte TAGNO_SCRIP_IDENTIFIER		= 45;	
	/** Sends the realtime requests one at a time, in the order they are asked for. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	
	
    /**
     * Reads each flag on its own, so this queues zero to three requests; with no flag set nothing
     * is sent. iStartOrStopRequest is passed through unchanged: in FormatHeader, 0 selects the
     * lower code of each pair and any other value the higher one.
     */
    public void startStopIndexRequest(int iStartOrStopRequest)
    {
    	// The argument strings go to ExtractData as they stand. The object it fills is the one
    	// handed to the sender.
    	TagData tdIndex = new TagData();
    	
    	// Each enabled index flag sends its own request with request type 0, in the order BSE,
    	// NSE, MCX.
    	if(AppConstants.bBSEIndex)
    	{
    		tdIndex.ExtractData("3", "-1", "658:0^0^SNX");
    		sendRealtimeRequest(tdIndex, iStartOrStopRequest, 0);
    		// A fresh TagData is needed after each send because the queued task reads the object
    		// later, on the sender thread. Refilling the same object with the next ExtractData
    		// could change its fields before the earlier packet is built.
    		tdIndex = new TagData();
    	}
    	if(AppConstants.bNSEIndex)
    	{
    		tdIndex.ExtractData("4", "-1", "3556:0^0^NFY");
    		sendRealtimeRequest(tdIndex, iStartOrStopRequest, 0);
    		tdIndex = new TagData();
    	}
    	if(AppConstants.bMCXIndex)
    	{
    		tdIndex.ExtractData("2", "-1", "4944:0^0^MCX COMDEX");
    		sendRealtimeRequest(tdIndex, iStartOrStopRequest, 0);
    		tdIndex = new TagData();
    	}
    }

	/**
	 * iNumberOfRecords must not exceed either array length. For each index the call request is
	 * queued before the put. The future is sent only when its segment id is non-zero.
	 */
	public void startStopParityRequest(TagData tdCurrentPutOption[], TagData tdCurrentCallOption[], TagData tdCurrentFuture, int iStartOrStopRequest, int iNumberOfRecords)
	{
		// tdCurrentFuture must be non-null, because its segment id is read even when no future is
		// wanted.
		if(tdCurrentFuture.iSegmentId != 0)
		{
			sendRealtimeRequest(tdCurrentFuture, iStartOrStopRequest, 0);
		}
		// Example: with a future whose segment id is non-zero and iNumberOfRecords 3, seven tasks
		// are queued: future, call0, put0, call1, put1, call2, put2. With iNumberOfRecords 0 only
		// the future is queued.
		for(int i = 0; i < iNumberOfRecords; i++)
		{
			sendRealtimeRequest(tdCurrentCallOption[i], iStartOrStopRequest, 0);
			sendRealtimeRequest(tdCurrentPutOption[i], iStartOrStopRequest, 0);
		}
	}
	
	/**
	 * Single-strike form of the array overload. It queues at most three requests, in the order
	 * future, call, put, with the same non-zero segment test on the future.
	 */
	public void startStopParityRequest(TagData tdCurrentPutOption, TagData tdCurrentCallOption, TagData tdCurrentFuture, int iStartOrStopRequest, int iNumberOfRecords)
	{
		if(tdCurrentFuture.iSegmentId != 0)
		{
			sendRealtimeRequest(tdCurrentFuture, iStartOrStopRequest, 0);
		}
		sendRealtimeRequest(tdCurrentCallOption, iStartOrStopRequest, 0);
		sendRealtimeRequest(tdCurrentPutOption, iStartOrStopRequest, 0);
	}
	

	
	/**
	 * Returns as soon as the task is queued. Any failure while building or sending happens later
	 * on the sender thread and is only printed and logged, never reported to the caller.
	 */
	public void sendRealtimeRequest(final TagData tagData,final int iStartOrStopRequest,final int iRequestType)
	{
		
		// Each call builds and sends on the one sender thread, so packets reach SendMessage in the
		// order of the calls. tagData is read later on that thread, so callers must not change the
		// object after handing it in.
		sender.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// header and tailer are reused for the optional first packet and then for the
					// main packet.
					byte header[],tailer[];
					
					// When the profile list has an alert for strKeyOfData and the flag is 1, the
					// task ends here. In that case a flag-1 request for that key sends no packet.
					if(AppConstants.profilelist.ifAlertExists(tagData.strKeyOfData))
					{
						if(iStartOrStopRequest == 1)
							return;
					}
					// When an alert exists and the flag is 0, a packet built with flag 1 is sent
					// first and the code then goes on to send the flag-0 packet. Example: segment
					// 24, instrument 1, request type 0 sends code 10089 and then code 10088.
					if(AppConstants.profilelist.ifAlertExists(tagData.strKeyOfData))
					{
						if(iStartOrStopRequest == 0)
						{
							header = FormatHeader(tagData, 1, iRequestType);
							tailer = FormatTailer(tagData);
							FormatData(header, tailer);
						}
					}
					
					// Console trace of description, key, flag and request type for every request
					// that reaches the main send.
					System.out.println(tagData.strScripDesc+" "+tagData.strKeyOfData+" "+iStartOrStopRequest+ " "+iRequestType);
					// The main packet uses the caller's flag. A null header or tailer from the
					// formatters makes FormatData throw, and the catch below handles it.
					header = FormatHeader(tagData, iStartOrStopRequest, iRequestType);
					tailer = FormatTailer(tagData);
					FormatData(header, tailer);
				}
				catch(Exception e)
				{
					// The stack trace is printed first. The log line that follows adds the scrip
					// description so the failing instrument can be found.
					e.printStackTrace();
					// A null tagData reaches this catch through the exception at the first alert
					// check. It is then only printed, not logged.
					if(tagData!=null)
						Utilities.printLog("RealTimeRequest " + tagData.strScripDesc + " " + e.toString());
				}
			}
		});
	}
	
	/**
	 * Picks m_nMsgCode by segment id, then instrument id, then request type, then flag. In every
	 * pair the flag-0 code is the lower of two consecutive numbers and any other flag takes the
	 * higher one (40000/40001, 10088/10089). Combinations that match no branch leave m_nMsgCode as
	 * CMsgHeader's constructor set it, and the header is still serialized and returned.
	 */
	private byte[] FormatHeader(TagData tagData, int iStartOrStopRequest, int iRequestType)
	{
		byte headerData[] = null;
		CMsgHeader msgheader = new CMsgHeader();
		
		try
		{
			// The header's segment is copied directly from the TagData.
			msgheader.m_nSegmentId = tagData.iSegmentId;
			// Only -1 and -3 are negated, so -1 becomes 1 and -3 becomes 3. Other values pass
			// through unchanged, including -2, which stays -2 in the header.
			if(tagData.iInstrumentId != -1 && tagData.iInstrumentId != -3)
				msgheader.m_nInstrumentType = tagData.iInstrumentId;
			else
				msgheader.m_nInstrumentType = tagData.iInstrumentId * -1;
			// The length field is the constant 34 for every segment and instrument. The timestamp
			// field is 0.
			msgheader.m_nMsgLength = 34; 
			msgheader.m_nMsgTimeStamp = 0;
			msgheader.m_nMsgCategory = 1; // 1 for realtime
			// Some segments (3, 4, 2, 60 and 52 to 56) use if-chains, and several of those ignore
			// the instrument id. The rest nest a switch on the instrument id. The nested switches
			// read tagData.iInstrumentId, not the sign-flipped header value.
			switch(tagData.iSegmentId)
				
			{
			// Segment 3 handles instrument -1 without regard to request type. Instrument 1 needs
			// request type 0 or 1. Example: instrument 1, type 1, flag 0 gives 10008, and any
			// other flag gives 10009. Other instruments set no code.
			case 3 :
				if(tagData.iInstrumentId == -1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40000;
				else if(tagData.iInstrumentId == -1)
						msgheader.m_nMsgCode = 40001;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10086;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0)
						msgheader.m_nMsgCode = 10087;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10008;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1)
						msgheader.m_nMsgCode = 10009;
				break;
				
			// Segment 4 tests instrument -1 and then 4 before any request type test, so both
			// ignore request type. Instruments 1 and 2 need request type 0 or 1 to get a code.
			case 4 :
				if(tagData.iInstrumentId == -1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40002;
				else if(tagData.iInstrumentId == -1)
						msgheader.m_nMsgCode = 40003;
				else if(tagData.iInstrumentId == 4 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10126;
				else if(tagData.iInstrumentId == 4)
						msgheader.m_nMsgCode = 10127;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10010;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0)
					msgheader.m_nMsgCode = 10011;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10304;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1)
					msgheader.m_nMsgCode = 10305;
				else if(tagData.iInstrumentId == 2 && iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10012;
				else if(tagData.iInstrumentId == 2 && iRequestType == 0)
						msgheader.m_nMsgCode = 10013;
				else if(tagData.iInstrumentId == 2 && iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10306;
				else if(tagData.iInstrumentId == 2 && iRequestType == 1)
						msgheader.m_nMsgCode = 10307;				
				break;
			// Segment 2 codes for instruments -2 and -1 ignore request type. For instrument 2,
			// types 0 and 1 share the same pair, 10014 and 10015, and any other type sets no code.
			case 2 :
				if(tagData.iInstrumentId == -2 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40004;
				else if(tagData.iInstrumentId == -2)
						msgheader.m_nMsgCode = 40005;
				else if(tagData.iInstrumentId == -1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40006;
				else if(tagData.iInstrumentId == -1)
						msgheader.m_nMsgCode = 40007;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10102;
				else if(tagData.iInstrumentId == 1 && iRequestType == 0)
					msgheader.m_nMsgCode = 10103;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10016;
				else if(tagData.iInstrumentId == 1 && iRequestType == 1)
					msgheader.m_nMsgCode = 10017;				
				else if(tagData.iInstrumentId == 2 && (iRequestType == 0 || iRequestType == 1) && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10014;
				else if(tagData.iInstrumentId == 2 && (iRequestType == 0 || iRequestType == 1))
					msgheader.m_nMsgCode = 10015;
				break;

			// For Debt, Warrants, SGB, ETF and SME the code depends on the flag alone. Equity and
			// F and O need request type 0 or 1, and instrument ids 6 or above 8 set no code.
			case 24: // Capital Market
				switch(tagData.iInstrumentId)
				{
				case 1 : // Equity
						if(iRequestType == 0 && iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10088;
						else if(iRequestType == 0)
							msgheader.m_nMsgCode = 10089;
						else if(iRequestType == 1 && iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10050;
						else if(iRequestType == 1)
							msgheader.m_nMsgCode = 10051;
						break;
				case 2 : // Debt
						if(iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10052;
						else
							msgheader.m_nMsgCode = 10053;
						break;
				case 3 : // Warrants
						if(iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10054;
						else
							msgheader.m_nMsgCode = 10055;
						break;
				case 4 : // SGB
						if(iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10056;
						else
							msgheader.m_nMsgCode = 10057;
						break;
				case 5 : // ETF
						if(iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10058;
						else
							msgheader.m_nMsgCode = 10059;
						break;
				case 7 : // SME
						if(iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10080;
						else
							msgheader.m_nMsgCode = 10081;
						break;
				case 8 : // F and O
						if(iRequestType == 0 && iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10234;
						else if(iRequestType == 0)
							msgheader.m_nMsgCode = 10235;
						else if(iRequestType == 1 && iStartOrStopRequest == 0)
							msgheader.m_nMsgCode = 10232;
						else if(iRequestType == 1)
							msgheader.m_nMsgCode = 10233;
						break;
				}
				break;

			// Both instruments need request type 0 or 1. Example: instrument 2, type 0, flag 1
			// gives 10135.
			case 35://cmaq
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10092;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10093;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10076;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10077;
					break;
				case 2 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10134;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10135;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10132;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10133;
					break;
				}
				break;

			// Each of instruments 1 to 3 has two pairs, one per request type. A request type other
			// than 0 or 1 leaves the code unset.
			case 7 : //NSC
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10116;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10117;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10023;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10024;
					break;
				case 2 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10118;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10119;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10040;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10041;
					break;
				case 3 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10120;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10121;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10064;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10065;
					break;
				}
				break;

			// Only instrument 1 is mapped, and request type is not read.
			case 8 ://nsx
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10244;
					else
						msgheader.m_nMsgCode = 10245;
					break;
				}
				break;

			// Only instrument 2 is mapped, and it needs request type 0 or 1.
			case 10 ://bfo
				switch(tagData.iInstrumentId)
				{
				case 2 :
					if(iRequestType == 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10282;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10283;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10280;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10281;
					break;
				}
				break;

			// Only instrument 2 is mapped, and request type is not read.
			case 26 ://icdx
				switch(tagData.iInstrumentId)
				{
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10122;
					else
						msgheader.m_nMsgCode = 10123;
					break;
				}
				break;

			// The case -3 matches here even though the header's instrument type was flipped to 3
			// above. IRF ignores request type. Instruments 1 to 4 each have one pair per request
			// type.
			case 34 : // cds
				switch(tagData.iInstrumentId)
				{
				case -3 : // IRF
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40026;
					else
						msgheader.m_nMsgCode = 40027;
					break;
				case 1 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10090;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10091;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10070;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10071;
					break;  
				case 2 : // Options
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10130;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10131;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10128;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10129;
					break;
				case 3 : // Debt
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10274;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10275;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10272;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10273;
					break;
				case 4 : // ICPF
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10278;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10279;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10276;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10277;
					break;
				}
				break;

			// Debt and Equity accept request type 0 or 1 with the same pair. Index and Trailer
			// depend on the flag alone. Case -2 is the last branch, so control leaves the switch
			// without a break.
			case 9 : //bcm
				switch(tagData.iInstrumentId)
				{
				case 1 : // Debt
					if((iRequestType == 0 || iRequestType == 1) && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10027;
					else if(iRequestType == 0 || iRequestType == 1)
						msgheader.m_nMsgCode = 10028;
					break;
				case 2 : // Equity
					if((iRequestType == 0 || iRequestType == 1) && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10029;
					else if(iRequestType == 0 || iRequestType == 1)
						msgheader.m_nMsgCode = 10030;
					break;
				case -1 : // Index
					if( iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40010;
					else
						msgheader.m_nMsgCode = 40011;
					break;
				case -2 : // Trailer
					if( iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 40008;
					else
						msgheader.m_nMsgCode = 40009;
				}
				break;

			// Both instruments depend on the flag alone.
			case 12: //CM ICDM
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10032; 
					else
						msgheader.m_nMsgCode = 10033; 
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10034;
					else
						msgheader.m_nMsgCode = 10035;
					break;
				}
				break;

			// Only instrument 1 is mapped, and only the flag is read.
			case 13: // BOND book
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10036; 
					else
						msgheader.m_nMsgCode = 10037; 
					break;
				}
				break;

			// Only instrument 1 is mapped, and only the flag is read.
			case 5: //Debt
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10242; 
					else
						msgheader.m_nMsgCode = 10243; 
					break;
				}
				break;

			// Equity accepts request type 0 or 1 with one pair. Instruments 2 to 5 read only the
			// flag.
			case 17: //CM Depth 
				switch(tagData.iInstrumentId)
				{
				case 1 : //Equity
					if((iRequestType == 0 || iRequestType == 1) && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10038;
					else if(iRequestType == 0 || iRequestType == 1)
						msgheader.m_nMsgCode = 10039;
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10066;
					else
						msgheader.m_nMsgCode = 10067;
					break;
				case 3: //CD
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10074;  
					else
						msgheader.m_nMsgCode = 10075; 
					break;
				case 4: // F and O
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10082;  
					else
						msgheader.m_nMsgCode = 10083; 
					break;
				case 5: // Mutual Fund
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10124;  
					else
						msgheader.m_nMsgCode = 10125; 
					break;
				}
				break;
				
			// Segment 60 does not test the instrument id, so any instrument gets these codes as
			// long as the request type is 0 or 1.
			case 60:
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10270;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10271;
				else if(iRequestType == 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10268;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10269;
				break;

			// Instrument 1 has a pair per request type. Instrument 2 reads only the flag.
			case 66:
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10326;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10327;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10324;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10325;
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10328;
					else
						msgheader.m_nMsgCode = 10329;
					break;
				}
				break;
				
			// Only instrument 1 is mapped, and only the flag is read.
			case 45: // cm forex icdm
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10140;
					else
						msgheader.m_nMsgCode = 10141;
					break;
				}
				break;
			
			// Instruments 1 to 4 each have one flag-only pair.
			case 46:
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10142;
					else
						msgheader.m_nMsgCode = 10143;
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10144;  
					else
						msgheader.m_nMsgCode = 10145; 
					break;
				case 3:
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10214;  
					else
						msgheader.m_nMsgCode = 10215; 
					break;
				case 4:
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10216;  
					else
						msgheader.m_nMsgCode = 10217; 
					break;
				}
				break;
			
			// For instrument 5 the header's instrument type is overwritten with 1 in both
			// branches. The tailer still writes the original 5 for this segment.
			case 47://EQ market watch icdm
				switch(tagData.iInstrumentId)
				{
				case 5 :
					if(iStartOrStopRequest == 0)
					{
						msgheader.m_nInstrumentType = 1;
						msgheader.m_nMsgCode = 10146;
					}
					else
					{
						msgheader.m_nInstrumentType = 1;
						msgheader.m_nMsgCode = 10147;
					}
					
					break;
				}
				break;
				
			// Instruments 1 and 2 each have one flag-only pair.
			case 48://SLB
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10148;
					else
						msgheader.m_nMsgCode = 10149;
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10150;
					else
						msgheader.m_nMsgCode = 10151;
					break;
				}
				break;
				
			// Instruments 1 and 2 each have one flag-only pair.
			case 49: // mibor icdm
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10152;
					else
						msgheader.m_nMsgCode = 10153;
					break;
				case 2 :
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10154;
					else
						msgheader.m_nMsgCode = 10155;
					break;
				}
				break;
				
			// Instruments 1 to 4 each have one flag-only pair.
			case 50://icex
				switch(tagData.iInstrumentId)
				{
				case 1 : 
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10156;
					else
						msgheader.m_nMsgCode = 10157;
					break;
				case 2 : 
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10158;
					else
						msgheader.m_nMsgCode = 10159;
					break;
				case 3 : 
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10160;
					else
						msgheader.m_nMsgCode = 10161;
					break;
				case 4 : 
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10162;
					else
						msgheader.m_nMsgCode = 10163;
					break;
				}
				break;
				
			// Segments 52, 55, 53, 54 and 56 follow the same four-way pattern without looking at
			// the instrument id. A request type other than 0 or 1 leaves the code unset.
			case 52://CMTCS
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10204;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10205;
				else if( iRequestType== 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10202;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10203;
				break; 
				
			case 55://FTCS
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10208;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10209;
				else if( iRequestType== 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10206;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10207;
				break; 
				
			case 53://ETF
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10200;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10201;
				else if( iRequestType== 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10198;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10199;
				break; 
				
			case 54://PNI
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10196;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10197;
				else if( iRequestType== 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10194;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10195;
				break;
				
			case 56://SLBS
				if( iRequestType== 0 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10212;
				else if(iRequestType == 0)
					msgheader.m_nMsgCode = 10213;
				else if( iRequestType== 1 && iStartOrStopRequest == 0)
					msgheader.m_nMsgCode = 10210;
				else if(iRequestType == 1)
					msgheader.m_nMsgCode = 10211;
				break;
				
			// Only instrument 1 is mapped, and only the flag is read.
			case 57://MLNS nsx
				switch(tagData.iInstrumentId)
				{
				case 1 : 
					if(iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10254;
					else
						msgheader.m_nMsgCode = 10255;
					break;
				}
				break;
				
			// Only instrument 1 is mapped, with one pair per request type.
			case 68:
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10342;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10343;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10340;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10341;
					break;
				}
				break;
				
			// Only instrument 1 is mapped, with one pair per request type.
			case 69:
				switch(tagData.iInstrumentId)
				{
				case 1 :
					if( iRequestType== 0 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10346;
					else if(iRequestType == 0)
						msgheader.m_nMsgCode = 10347;
					else if(iRequestType == 1 && iStartOrStopRequest == 0)
						msgheader.m_nMsgCode = 10344;
					else if(iRequestType == 1)
						msgheader.m_nMsgCode = 10345;
					break;
				}
				break;
			}
			// Serialization is left to CMsgHeader. Any exception in this method, this call
			// included, makes the method return null.
			headerData = msgheader.ToByteArray();
		}
		catch(Exception e)
		{
			Utilities.printLog("FormatHeader " + e.toString());
			// The null result makes FormatData throw when it reads header.length. Both callers
			// catch that and log it.
			headerData = null;
		}
		return headerData;
	}
	
	/**
	 * Every tailer starts with a 6-byte prefix (short 0, int 1), followed by per-segment fields
	 * written big-endian by DataOutputStream. Strings are copied into fixed-width, zero-padded
	 * byte slots. A string whose bytes exceed its slot makes System.arraycopy throw, and the
	 * method returns null. A segment or instrument without a case here, such as segment 53, gets
	 * only the 6-byte prefix.
	 */
	private byte[] FormatTailer(TagData tagData) throws IOException
	{
		byte[] retVal;
		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream (baos);
			// These shared slots are created for each call, so they start zero-filled. Each one is
			// written at most once per call, so the padding after the copied bytes stays zero.
			byte ser[] = new byte[3], strInst[] = new byte[7], strOptType[] = new byte[3], StrMarket[] = new byte[4];
			
			dos.writeShort(0);	// This is done to add 2 bytes as a short
			// Together with the short above, this int forms the 6-byte prefix that comes before
			// every segment's fields.
			dos.writeInt(1);
			// The cases here follow the same segment and instrument ids as FormatHeader.
			switch(tagData.iSegmentId)
			{
			// Segment 3 adds only the 4-byte FT code for instruments -1 and 1, giving a 10-byte
			// tailer. Other instruments get the prefix alone.
			case 3 :
					if(tagData.iInstrumentId == -1 || tagData.iInstrumentId == 1)
							dos.writeInt(tagData.iFTCode);
					break;
				
			case 4 :
					if(tagData.iInstrumentId == -1)
							dos.writeInt(tagData.iFTCode);
					else if(tagData.iInstrumentId == 4)
					{
						dos.writeInt(tagData.iFTCode);
						// The symbol goes into a 26-byte slot with '#' changed to '^'. The copy
						// length comes from the unreplaced string; this matches because one ASCII
						// character replaces another, keeping the byte count the same.
						byte strSymbol4[] = new byte[26];
						System.arraycopy(tagData.strSymbol.replace('#', '^').getBytes(), 0, strSymbol4, 0, tagData.strSymbol.getBytes().length);
						dos.write(strSymbol4);
					}
					else if(tagData.iInstrumentId == 1)
					{
						// Layout: FT code, 3-byte series, 4-byte market type, for a tailer of
						// 6+4+3+4 = 17 bytes. A series longer than 3 bytes makes the copy throw.
						dos.writeInt(tagData.iFTCode);
						System.arraycopy(tagData.strSeries.getBytes(), 0, ser, 0, tagData.strSeries.getBytes().length);
						dos.write(ser);
						System.arraycopy(tagData.strMarketType.getBytes(), 0, StrMarket, 0, tagData.strMarketType.getBytes().length);
						dos.write(StrMarket);
					}
					else if(tagData.iInstrumentId == 2)
					{
						// Layout: FT code, 7-byte instrument name, expiry, strike, 3-byte option
						// type, 4-byte market type. That is 6+4+7+4+4+3+4 = 32 bytes in total.
						dos.writeInt(tagData.iFTCode);
						System.arraycopy(tagData.strInstrumentName.getBytes(), 0, strInst, 0, tagData.strInstrumentName.getBytes().length);
						dos.write(strInst);
						dos.writeInt(tagData.iExpiryDate);
						dos.writeInt(tagData.iStrikePrice);
						System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptType, 0, tagData.strOptionType.getBytes().length);
						dos.write(strOptType);
						System.arraycopy(tagData.strMarketType.getBytes(), 0, StrMarket, 0, tagData.strMarketType.getBytes().length);
						dos.write(StrMarket);
					}
					break;
			case 2 :
					// For instrument 1 the order differs from segment 4: underlying id, then
					// option type, then expiry and strike. That gives 6+4+4+3+4+4 = 25 bytes.
					if(tagData.iInstrumentId == -1 || tagData.iInstrumentId == -2)
						dos.writeInt(tagData.iFTCode);
					else if(tagData.iInstrumentId == 1)
					{
						dos.writeInt(tagData.iFTCode);
						dos.writeInt(tagData.iIdentifierOfUnderlying);
						System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptType, 0, tagData.strOptionType.getBytes().length);
						dos.write(strOptType);
						dos.writeInt(tagData.iExpiryDate);
						dos.writeInt(tagData.iStrikePrice);

					}
					else if(tagData.iInstrumentId == 2)
					{
						dos.writeInt(tagData.iFTCode);
						dos.writeInt(tagData.iIdentifierOfUnderlying);
					}
					break;
					

			// All three instruments write a 21-byte symbol with '#' mapped to ':' and '*' mapped
			// to '\'. For example, "A#B*C" is sent as "A:B\C" followed by zero padding.
			case 7://NSC
			{
				switch(tagData.iInstrumentId)
				{
				case 1:
				case 2:
				case 3:
					dos.writeInt(tagData.iFTCode);
					byte strNSCSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strNSCSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strNSCSymbol);
					break;
				}
				break;
			}
			
			case 10://BFO
			{
				switch(tagData.iInstrumentId)
				{
				case 2:
					// The FT code is followed by a 65-byte unique identifier and a 33-byte symbol,
					// both copied raw.
					dos.writeInt(tagData.iFTCode);
					byte[] uniqueId = new byte[65];
					System.arraycopy(tagData.strUniqueIdentifier.getBytes(), 0, uniqueId, 0, tagData.strUniqueIdentifier.getBytes().length);
					dos.write(uniqueId);
					byte[] Symbol = new byte[33];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, Symbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(Symbol);
					break;
				}
				break;
			}
			
			case 34://CDS
			{
				switch(tagData.iInstrumentId)
				{
				// IRF writes only the FT code. The case label is -3 because the tailer reads the
				// unflipped instrument id.
				case -3 : // IRF
					dos.writeInt(tagData.iFTCode);
					break;
				case 1 :
				case 2 : // Options

					// Instruments 1 and 2 share one layout: underlying id, 3-byte option type,
					// expiry, strike.
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iIdentifierOfUnderlying);
					byte OptionType[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, OptionType, 0, tagData.strOptionType.getBytes().length);
					dos.write(OptionType);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					break;
				case 3 :
					dos.writeInt(tagData.iFTCode);
					// The market type string is parsed and written as a 2-byte short. Non-numeric
					// text, or a value outside the short range, throws NumberFormatException, and
					// the method returns null.
					dos.writeShort(Short.parseShort(tagData.strMarketType));
					byte Series[] = new byte[3];
					System.arraycopy(tagData.strSeries.getBytes(), 0, Series, 0, tagData.strSeries.getBytes().length);
					dos.write(Series);
					break;
					
				case 4 : 
					// Same order as instruments 1 and 2, but it writes iUnderlyingUniqueIdentifier
					// instead of iIdentifierOfUnderlying.
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iUnderlyingUniqueIdentifier);
					byte OptionTypes[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, OptionTypes, 0, tagData.strOptionType.getBytes().length);
					dos.write(OptionTypes);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					break; 
					
				}
				break;
			}

			case 35://cmaq
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
				case 2 :
					// Same layout as segment 4 instrument 2, giving 32 bytes, and it reuses the
					// shared instrument, option type and market slots.
					dos.writeInt(tagData.iFTCode);
					System.arraycopy(tagData.strInstrumentName.getBytes(), 0, strInst, 0, tagData.strInstrumentName.getBytes().length);
					dos.write(strInst);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptType, 0, tagData.strOptionType.getBytes().length);
					dos.write(strOptType);
					System.arraycopy(tagData.strMarketType.getBytes(), 0, StrMarket, 0, tagData.strMarketType.getBytes().length);
					dos.write(StrMarket);
					break;
				}
				break;
			}

			case 24:	// Capital Market
			{
				switch(tagData.iInstrumentId)
				{
				case 1: // Equity
				{
					// Equity slots are ISIN 101, instrument 5, settlement indicator 5, short
					// description 21, market type 5, book indicator 5 and symbol type 2. With the
					// FT code and prefix that gives 6+4+101+5+5+21+5+5+2 = 154 bytes.
					dos.writeInt(tagData.iFTCode);
					byte strISIN[] = new byte[101];
					System.arraycopy(tagData.strISIN.getBytes(), 0, strISIN,0, tagData.strISIN.getBytes().length);
					dos.write(strISIN);
					byte strInstrument[] = new byte[5];
					System.arraycopy(tagData.strInstrument.getBytes(), 0, strInstrument, 0, tagData.strInstrument.getBytes().length);
					dos.write(strInstrument);
					byte strSettlementInd[] = new byte[5];
					System.arraycopy(tagData.strSettlementIndicator.getBytes(), 0, strSettlementInd, 0, tagData.strSettlementIndicator.getBytes().length);
					dos.write(strSettlementInd);
					byte strInstShortDesc[] = new byte[21];
					System.arraycopy(tagData.strInstrumentShortDescription.getBytes(), 0, strInstShortDesc, 0, tagData.strInstrumentShortDescription.getBytes().length);
					dos.write(strInstShortDesc);
					byte strMarketType[] = new byte[5];
					System.arraycopy(tagData.strMarketType.getBytes(), 0, strMarketType, 0, tagData.strMarketType.getBytes().length);
					dos.write(strMarketType);
					byte strBookIndicator[] = new byte[5];
					System.arraycopy(tagData.strBookIndicator.getBytes(), 0, strBookIndicator, 0, tagData.strBookIndicator.getBytes().length);
					dos.write(strBookIndicator);
					byte strSymbolType[] = new byte[2];
					System.arraycopy(tagData.strSybmbolType.getBytes(), 0, strSymbolType, 0, tagData.strSybmbolType.getBytes().length);
					dos.write(strSymbolType);
					break;
				}
				case 3 :	// Warrants
				{
					// Warrants write a 12-byte symbol with '#' changed to '^', followed by a
					// 5-byte settlement indicator.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[12];
					System.arraycopy(tagData.strSymbol.replace('#', '^').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					byte strSettIndicator[] = new byte[5];
					System.arraycopy(tagData.strSettlementIndicator.getBytes(), 0, strSettIndicator, 0, tagData.strSettlementIndicator.getBytes().length);
					dos.write(strSettIndicator);
					break;
				}
				case 4 :	// SGB
				{
					// The SGB symbol slot is 5 bytes, so a symbol of six or more bytes makes the
					// copy throw.
					dos.writeInt(tagData.iFTCode);
					byte strSGBSymbol[] = new byte[5];
					System.arraycopy(tagData.strSymbol.replace('#', '^').getBytes(), 0, strSGBSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSGBSymbol);
					break;
				}
				case 5 :	// ETF
				{
					// The ETF symbol slot is also 5 bytes, with the same '#' to '^' change.
					dos.writeInt(tagData.iFTCode);
					byte strETFSymbol[] = new byte[5];
					System.arraycopy(tagData.strSymbol.replace('#', '^').getBytes(), 0, strETFSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strETFSymbol);
					break;
				}
				case 7 :	// SME
				{
					// The SME symbol slot is 11 bytes.
					dos.writeInt(tagData.iFTCode);
					byte strSMESymbol[] = new byte[11];
					System.arraycopy(tagData.strSymbol.replace('#', '^').getBytes(), 0, strSMESymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSMESymbol);
					break;
				}
				case 8 :	// F and O
				{
					// F and O writes the instrument identifier into a 21-byte slot, followed by
					// repo indicator, settlement indicator and instrument, each in 5 bytes.
					dos.writeInt(tagData.iFTCode);
					byte strUnderlying[] = new byte[21];
					System.arraycopy(tagData.strInstrumentIdentifier.getBytes(), 0, strUnderlying, 0, tagData.strInstrumentIdentifier.getBytes().length);
					dos.write(strUnderlying);
					byte strRepoInd[] = new byte[5];
					System.arraycopy(tagData.strRepoIndicator.getBytes(), 0, strRepoInd, 0, tagData.strRepoIndicator.getBytes().length);
					dos.write(strRepoInd);
					byte strSettIndicator[] = new byte[5];
					System.arraycopy(tagData.strSettlementIndicator.getBytes(), 0, strSettIndicator, 0, tagData.strSettlementIndicator.getBytes().length);
					dos.write(strSettIndicator);
					byte strInstrument[] = new byte[5];
					System.arraycopy(tagData.strInstrument.getBytes(), 0, strInstrument, 0, tagData.strInstrument.getBytes().length);
					dos.write(strInstrument);
					break;
				}
				}
				break;
			}
		

			case 9:	//BCM
			{
				switch(tagData.iInstrumentId)
				{
				case -1 : // Index
					// Index and Trailer write only the FT code.
					dos.writeInt(tagData.iFTCode);
					break;
				case -2 : // Trailer
					dos.writeInt(tagData.iFTCode);
					break;
				case 1 : // Debt
					dos.writeInt(tagData.iFTCode);
					byte arrInstrument[] = new byte[7];
					System.arraycopy(tagData.strInstrumentName.getBytes(), 0, arrInstrument, 0, tagData.strInstrumentName.getBytes().length);
					dos.write(arrInstrument);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					byte arrOptionType[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, arrOptionType, 0, tagData.strOptionType.getBytes().length);
					dos.write(arrOptionType);
					// The market type slot here is a single byte, so the market type string must
					// be empty or one byte long.
					byte arrMarketType[] = new byte[1];	
					System.arraycopy(tagData.strMarketType.getBytes(), 0, arrMarketType, 0, tagData.strMarketType.getBytes().length);
					dos.write(arrMarketType);
					byte arrSymbol[] = new byte[11];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, arrSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(arrSymbol);
					break;
				case 2 :	// Equity
					// Equity writes only the FT code and an 11-byte raw symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[11];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				}
				break;
			}
			
			case 60:
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
				// Only instrument 1 writes fields here. Other instrument ids in segment 60 still
				// get header codes, but their tailer is the prefix alone.
				dos.writeInt(tagData.iFTCode);
				byte[] bInstrumentId = new byte[31];
				String bUniqueID =  tagData.strUniqueIdentifier;
				// Each '+' in the unique identifier becomes '_' before it is copied into the
				// 31-byte slot. The 31-byte symbol slot is copied with no character changes.
				if(tagData.strUniqueIdentifier.contains("+"))
				 bUniqueID = tagData.strUniqueIdentifier.replace("+", "_");
				System.arraycopy(bUniqueID.getBytes(), 0, bInstrumentId, 0, bUniqueID.getBytes().length);
				dos.write(bInstrumentId);
				byte[] symbol = new byte[31];
				System.arraycopy(tagData.strSymbol.getBytes(), 0, symbol, 0, tagData.strSymbol.getBytes().length);
				dos.write(symbol);
				 break;

				}
				break;
			}
			
			case 12:	//icdm
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Both instruments write the same 21-byte symbol with '#' mapped to ':' and
					// '*' mapped to '\'.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				case 2 :	
					dos.writeInt(tagData.iFTCode);
					byte strSymbolICDM[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbolICDM, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbolICDM);
					break;
				}
				break;
			}
			
			case 13:	// BOND book
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// The single instrument uses the same 21-byte symbol mapping as segment 12.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				}
				break;
			}
			
			case 17:
			{
				switch(tagData.iInstrumentId)
				{
					
				case 2 :
					// Every instrument in segment 17 uses a 41-byte symbol slot. Only Mutual Fund
					// changes characters, mapping '*' to '^'.
					dos.writeInt(tagData.iFTCode);
					byte strFutSymbol[] = new byte[41];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, strFutSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strFutSymbol);
					break;
				case 1 :	// Equity
						dos.writeInt(tagData.iFTCode);
						byte strSymbol[] = new byte[41];
						System.arraycopy(tagData.strSymbol.getBytes(), 0, strSymbol,0, tagData.strSymbol.getBytes().length);
						dos.write(strSymbol);
						break;
				case 3 :	// CD
					dos.writeInt(tagData.iFTCode);
					byte cdstrSymbol[] = new byte[41];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, cdstrSymbol,0, tagData.strSymbol.getBytes().length);
					dos.write(cdstrSymbol);
					break;
				case 4 :	// F and O Option
					dos.writeInt(tagData.iFTCode);
					byte fostrSymbol[] = new byte[41];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, fostrSymbol,0, tagData.strSymbol.getBytes().length);
					dos.write(fostrSymbol);
					break;
				case 5 :	// Mutual Fund
					dos.writeInt(tagData.iFTCode);
					byte mfstrSymbol[] = new byte[41];
					System.arraycopy(tagData.strSymbol.replace('*', '^').getBytes(), 0, mfstrSymbol,0, tagData.strSymbol.getBytes().length);
					dos.write(mfstrSymbol);
					break;
				}
				break;
			}
			
			case 5 : //DEBT
			{
				switch(tagData.iInstrumentId) 
				{
				case 1 :
					// The single instrument uses the 21-byte symbol mapping shared by the icdm
					// segments.
					dos.writeInt(tagData.iFTCode);
					byte strDebtSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strDebtSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strDebtSymbol);
					break;
				}
					break;
			}
			
			case 69: 
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// iScripCode comes after the FT code, and the symbol slot is 13 bytes. The
					// total is 6+4+4+7+13+4+4+3 = 45 bytes.
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iScripCode);
					byte[] inst = new byte[7];
					
					System.arraycopy(tagData.strInstrumentName.getBytes(), 0, inst, 0, tagData.strInstrumentName.getBytes().length);
					dos.write(inst);
					byte symbl[] = new byte[13];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, symbl, 0, tagData.strSymbol.getBytes().length);				
					dos.write(symbl);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					byte oty[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, oty, 0, tagData.strOptionType.getBytes().length);				
					dos.write(oty);
					break;
				}
				
				break;
			}
			
			case 68: 
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Similar to segment 69, but without the scrip code, with an 11-byte symbol,
					// and with the 4-byte market type at the end. The total is 6+4+7+11+4+4+3+4 =
					// 43 bytes.
					dos.writeInt(tagData.iFTCode);
					
					byte[] inst = new byte[7];
					
					System.arraycopy(tagData.strInstrumentName.getBytes(), 0, inst, 0, tagData.strInstrumentName.getBytes().length);
					dos.write(inst);
					byte symbl[] = new byte[11];
					System.arraycopy(tagData.strSymbol.getBytes(), 0, symbl, 0, tagData.strSymbol.getBytes().length);				
					dos.write(symbl);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					byte oty[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, oty, 0, tagData.strOptionType.getBytes().length);				
					dos.write(oty);
					System.arraycopy(tagData.strMarketType.getBytes(), 0, StrMarket, 0, tagData.strMarketType.getBytes().length);
					dos.write(StrMarket);
					
					break;
				}
				
				break;
			}
			
			case 45 : // cm forex ICDM
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// The single instrument uses the 21-byte '#' to ':' and '*' to '\' mapping.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				}
				break;
			}
			
			case 46 : //Fx Instruments icdm
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Instruments 1 to 4 share one layout: FT code plus the mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				case 2 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol1[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol1, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol1);
					break;
				case 3 :						 		                             
					dos.writeInt(tagData.iFTCode);
					byte strSymbol2[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol2, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol2);
					break;
				case 4 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol3[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol3, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol3);
					break;
				}
				break;
			}
			
			case 47: //Equity Market watch icdm
			{
				switch(tagData.iInstrumentId)
				{
				case 5 :
					// Segment id and instrument id are written before the FT code. The instrument
					// id is the unchanged 5, while the header carries 1. The 26-byte symbol maps
					// '*' to '^'.
					dos.writeInt(tagData.iSegmentId);
					dos.writeInt(tagData.iInstrumentId);
					dos.writeInt(tagData.iFTCode);
					byte[]symbol47 = new byte[26];
					System.arraycopy(tagData.strSymbol.replace('*', '^').getBytes(), 0, symbol47, 0, tagData.strSymbol.getBytes().length);
					dos.write(symbol47);
					break;
					
					
				}
				break;
			}
			
			case 48: //slb
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Instruments 1 to 4 all write the FT code and the mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				case 2 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol1[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol1, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol1);
					break;
				case 3 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol2[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol2, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol2);
					break;
				case 4 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol3[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol3, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol3);
					break;
				}
				break;
			}
			
			case 50: //icex 
			{
				switch(tagData.iInstrumentId)
				{
				case 1 : // Equity
					// Each of the four instruments writes the FT code and a mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte[] inst = new byte[21];
				
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, inst, 0, tagData.strSymbol.getBytes().length);
					dos.write(inst);
					break;
				case 2 :	// Debt
					dos.writeInt(tagData.iFTCode);
					byte debtSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, debtSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(debtSymbol);
					break;
				case 3 :	// CD
					dos.writeInt(tagData.iFTCode);
					byte cdSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, cdSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(cdSymbol);
					break;
				case 4 :	// F and O
					dos.writeInt(tagData.iFTCode);
					byte FNOSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, FNOSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(FNOSymbol);
					break;
				}
				break;
			}
			
			case 49: //Mibor
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Instruments 1 and 2 share the mapped 21-byte symbol layout.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				case 2 :
					dos.writeInt(tagData.iFTCode);
					byte strSymbol1[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol1, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol1);
					break;
				}
				break;
			}
			
			case 8: //NSX
			{
				switch(tagData.iInstrumentId)
				{
				case 1 : // capital market
					// Capital market writes the FT code and a mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol);
					break;
				}
				break;
			}
			
			case 52: //CMTCS
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// Segments 52, 56 and 55 share this layout: FT code, underlying id, 3-byte
					// option type, expiry, strike. That is 25 bytes with the prefix.
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iIdentifierOfUnderlying);
					byte strOptionType52[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptionType52, 0, tagData.strOptionType.getBytes().length);
					
					dos.write(strOptionType52);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					break;
				}
				break;
			}
			case 56: //SLBS
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
				
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iIdentifierOfUnderlying);
					byte strOptionType56[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptionType56, 0, tagData.strOptionType.getBytes().length);
					
					dos.write(strOptionType56);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					break;
				}
				break;
			}
			case 55: //FTCS
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					dos.writeInt(tagData.iFTCode);
					dos.writeInt(tagData.iIdentifierOfUnderlying);
					byte strOptionType[] = new byte[3];
					System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptionType, 0, tagData.strOptionType.getBytes().length);
					
					dos.write(strOptionType);
					dos.writeInt(tagData.iExpiryDate);
					dos.writeInt(tagData.iStrikePrice);
					break;
				}
				break;
			}
			
			case 54: //PNI
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// The single instrument writes the mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol54[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol54, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol54);
					break;
				}
				break;
			}
			
			case 57: //MLNS nsx
			{
				switch(tagData.iInstrumentId)
				{
				case 1 :
					// The single instrument writes the mapped 21-byte symbol.
					dos.writeInt(tagData.iFTCode);
					byte strSymbol57[] = new byte[21];
					System.arraycopy(tagData.strSymbol.replace('#', ':').replace('*', '\\').getBytes(), 0, strSymbol57, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymbol57);
					break;
				}
				break;
			}
			
			case 66: //WCBUS
				// Instruments 1 and 2 write a 31-byte raw unique identifier, a 31-byte symbol with
				// '*' changed to '^', expiry, strike and a 3-byte option type. The total is
				// 6+4+31+31+4+4+3 = 83 bytes.
				switch(tagData.iInstrumentId)
			{
			case 1 :
			case 2 :
				dos.writeInt(tagData.iFTCode);
				byte[] uniqueId66 = new byte[31];
				System.arraycopy(tagData.strUniqueIdentifier.getBytes(), 0, uniqueId66, 0, tagData.strUniqueIdentifier.getBytes().length);
				dos.write(uniqueId66);
				byte[] symbla66 = new byte[31];
				System.arraycopy(tagData.strSymbol.replace('*', '^').getBytes(), 0, symbla66, 0, tagData.strSymbol.getBytes().length);
				dos.write(symbla66);
				dos.writeInt(tagData.iExpiryDate);
				dos.writeInt(tagData.iStrikePrice);
				System.arraycopy(tagData.strOptionType.getBytes(), 0, strOptType, 0, tagData.strOptionType.getBytes().length);
				dos.write(strOptType);
				break;
			}
				break;
			
			case 26://icdx
			{
				switch(tagData.iInstrumentId)
				{
				case 2 :
					// The 26-byte symbol maps '*' to '^'.
					dos.writeInt(tagData.iFTCode);
					byte strSymboli[] = new byte[26];
					System.arraycopy(tagData.strSymbol.replace('*', '^').getBytes(), 0, strSymboli, 0, tagData.strSymbol.getBytes().length);
					dos.write(strSymboli);
					break;
				}
				break;
			}

				
			}
			// Closing flushes the DataOutputStream into baos before its bytes are read.
			dos.close ();
			retVal = baos.toByteArray();
		}
		catch(Exception e)
		{
			// Any failure, including an overlong field or a null string, is logged here. The
			// method then returns null in place of a partial tailer.
			Utilities.printLog("FormatTrailer " + e.toString());
			retVal = null;
		}
		return retVal;
	}
	
	private void FormatData(byte[] header, byte[] tailer)
	{
		// The header bytes come first and the tailer follows right after. Example: a 154-byte
		// Equity tailer is sent directly after the serialized header in one array. A null header
		// or tailer throws NullPointerException here.
		byte completePacket[] = new byte[header.length + tailer.length];
		System.arraycopy(header, 0, completePacket, 0, header.length);
		System.arraycopy(tailer, 0, completePacket, header.length, tailer.length);
		// The send goes through the connector held in AppConstants.cInfofeedmain, which must
		// already be set when this runs.
		AppConstants.cInfofeedmain.m_objServerConnector.SendMessage(completePacket);
	}
	
	/**
	 * Builds and sends on the calling thread rather than the sender executor, so this packet is
	 * not ordered with requests still queued there. It also skips the alert-profile check and uses
	 * the caller's flag directly.
	 */
	public void sendRealtimeAlertRequest(TagData tagData, int iStartOrStopRequest, int iRequestType)
	{
		try
		{
			byte header[], tailer[];
			
			header = FormatHeader(tagData, iStartOrStopRequest, iRequestType);
			tailer = FormatTailer(tagData);

			FormatData(header, tailer);
		}
		catch(Exception e)
		{
			Utilities.printLog("sendRealtimeAlertRequest " + tagData.strScripDesc + " " + e.toString());
		}
	}
	
	public void sendInteractiveChartRequest(String strSegmentId,String strInstrumentId, String strIdentifier,int unifiedId,String strChartType)
	{
		// Builds the pairs "67=user|4=session|1=segment|29=instrument|45=identifier|5=unifiedId".
		// The session tag is written as the literal "4".
		StringBuffer HTTPpars = new StringBuffer();
		
		// A byte tag joined to a String is printed as its decimal value, so TAGNO_MKTSEGID
		// produces "1=" followed by strSegmentId.
		HTTPpars.append(TAGNO_USERID + strNameValueDlmter + AppConstants.strUserId) .
		append("|") .
		append("4" + strNameValueDlmter + AppConstants.strSessionId) .
		append("|") .
		append(TAGNO_MKTSEGID + strNameValueDlmter + strSegmentId) .
		append("|") .
		append(TAGNO_INSTRUMENTID + strNameValueDlmter + strInstrumentId) .
		append("|") .
		append(TAGNO_SCRIP_IDENTIFIER + strNameValueDlmter + strIdentifier) .
		append("|") .
		append(TAGNO_UNIFIEDID + strNameValueDlmter + unifiedId);
		
		// The endpoint, the parameter buffer and the chart type are handed to HTTPThread, and what
		// it does with them is up to that class.
		HTTPThread httpconn = new HTTPThread("https://www.charts.example/AppTest//Indicatorsnstudies.aspx", HTTPpars, strChartType);
		// The request runs on a new thread named after strChartType, so this method returns
		// without waiting for the response.
		new Thread(httpconn, strChartType).start();
	}
	
	/**
	 * Builds exactly the same parameter string as sendInteractiveChartRequest. The only difference
	 * is the endpoint passed to HTTPThread.
	 */
	public void sendContinuousChartRequest(String strSegmentId,String strInstrumentId, String strIdentifier,int unifiedId,String strChartType)
	{
		StringBuffer HTTPpars = new StringBuffer();

		HTTPpars.append(TAGNO_USERID + strNameValueDlmter + AppConstants.strUserId) .
		append("|") .
		append("4" + strNameValueDlmter + AppConstants.strSessionId) .
		append("|") .
		append(TAGNO_MKTSEGID + strNameValueDlmter + strSegmentId) .
		append("|") .
		append(TAGNO_INSTRUMENTID + strNameValueDlmter + strInstrumentId) .
		append("|") .
		append(TAGNO_SCRIP_IDENTIFIER + strNameValueDlmter + strIdentifier) .
		append("|") .
		append(TAGNO_UNIFIEDID + strNameValueDlmter + unifiedId);
		
		HTTPThread httpconn = new HTTPThread("https://www.charts.example/AppTest//IndicatorsNStudiesContinue.aspx", HTTPpars, strChartType);
		new Thread(httpconn, strChartType).start();
	}
}
