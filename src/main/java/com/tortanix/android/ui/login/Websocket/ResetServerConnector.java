/*
 * Speaks a framed, zlib-compressed binary protocol over plain TCP sockets. ConnectToServer logs on
 * at a first address, reads a second address and port from the reply, and moves the socket there.
 * After that, callers send with SendMessage and poll RecieveMessage, which buffers bytes across
 * calls until a whole frame arrives, then inflates it and queues the messages inside it. The
 * socket, streams, receive buffer, queue and last-send time are shared by every method, and
 * ResetConnection clears them. Results are short codes: 0 for success, -1 for failure and 1 for
 * "nothing complete yet".
 */
package com.tortanix.android.ui.login.Websocket;

import android.util.Log;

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

public class ResetServerConnector
{
	/**
	 * Starting size of the inflate output array; doDeCompression doubles it as often as needed, so
	 * it does not cap the output.
	 */
	private final int INFOFEED_DECOMPRESSION_BUFFER_SIZE 	= 	3072;
	/**
	 * Once the receive buffer holds at least this many bytes, RecieveMessage stops reading the
	 * socket and parses what it has, unless a frame is only partly received.
	 */
	private final int INFOFEED_MAX_BUFFER_FILL_LIMIT 		=	1024;
	/**
	 * Width of the ASCII decimal length field that follows the start tag, as written by
	 * FormatLength.
	 */
	private final short INFOFEED_MESSAGE_STRUCTURE_LENGTH	= 	5;
	/**
	 * These lengths must equal the byte lengths of the tag strings below (8 and 9), because
	 * building and parsing frames use these constants rather than the strings' lengths.
	 */
	private final short INFOFEED_START_DATA_TAG_LENGTH		= 	8;
	private final short INFOFEED_END_DATA_TAG_LENGTH		= 	9;
	private final String INFOFEED_START_DATA_TAG_STRING		= 	"<DATA>\r\n";
	private final String INFOFEED_HTTP_TRAILER_STRING		= 	"\r\n</DATA>";
	
	private  Socket m_objConnection 					= 	null;
	private  OutputStream m_objOutStream 				= 	null;
	private  InputStream m_objInStream 					= 	null;
	/**
	 * Bytes received but not yet consumed; it may hold several frames or a partial one, and it is
	 * null when empty.
	 */
	private  byte[] m_btDatabuffer 						= 	null;
	/**
	 * Time in epoch ms of the last successful send; CheckAndSendKeepAlive compares against it and
	 * SendMessage refreshes it.
	 */
	private	 long m_lLastMessageSendTime 				= 	0;
	/**
	 * Messages split out of an inflated frame that are still waiting to be handed out, one per
	 * RecieveMessage call; ResetConnection sets it to null.
	 */
	private	 Vector m_objMsgBtArrayQueue				=	new Vector();
	/**
	 * True when the buffer holds a start tag but not its whole frame, so RecieveMessage keeps
	 * reading even past the fill limit.
	 */
	private	 boolean m_bAwaitingFrame					=	false;
	
	/**
	 * Logs on in two stages and returns 0 once the socket is connected to the server named in the
	 * logon reply, or -1 otherwise; on success that address and port are also stored in
	 * AppConstants.
	 */
	public short ConnectToServer(final String strIP, final int nPort, final String strUserId, final String strPassword)
	{
		System.out.println("connect to server");
		try
	   	{	 							
		LBSSBSLogonRequest objLBSRequest 		= 	new LBSSBSLogonRequest();			
		LBSSBSLogonResponse objLBSResponse 		= 	new LBSSBSLogonResponse();	
		CByteArray objBTArray 					= 	new CByteArray();
		// Receives the fixed 34-byte header of each reply; a reply shorter than 34 bytes makes the
		// copy throw, and the method returns -1.
		final byte[] btHeaderArray 				= 	new byte[34];
		CMsgHeader objMsgHeader 				= 	new CMsgHeader();
		
		final InetAddress objIP 				= 	InetAddress.getByName(strIP);
		m_objConnection 						= 	new Socket(objIP, nPort);			
		m_objOutStream 							= 	m_objConnection.getOutputStream();
		m_objInStream	 						= 	m_objConnection.getInputStream();
		m_lLastMessageSendTime 					= 	System.currentTimeMillis();	
		
		short nResult 							=	objLBSRequest.UpdateLBSRequest(strUserId, strPassword, "6.0");
		if( nResult == -1)
		{
			ResetConnection();	
			return(-1);
		}				
		byte[] btSendArray 					= 	objLBSRequest.ToByteArrayLBS(); 
		if(-1 == SendMessage(btSendArray))
		{
			ResetConnection();	 						
			return(-1);
		}
		
		Date objSBSRequestDate = new Date();				
		
		// Polls for up to 200000 ms (200 s), sleeping 100 ms each time RecieveMessage reports that
		// no complete message has arrived yet.
		while( (new Date()).getTime() - objSBSRequestDate.getTime() < 200000)
		{								
			short nReceivedData 	= 	RecieveMessage(objBTArray); 
			
			if(1 == nReceivedData)
			{
				Thread.sleep(100);
			}
			else
			{
				if( -1 == nReceivedData)
				{														
					ResetConnection();										
					return (-1);											
				}									
				 
				System.arraycopy(objBTArray.get(), 0, btHeaderArray, 0, 34);	
				final ByteArrayInputStream objByteArrayInputStream 		= 	new ByteArrayInputStream(btHeaderArray);
				
				if(-1 == objMsgHeader.Update(new DataInputStream(objByteArrayInputStream)))
				{
					ResetConnection();	 						
					return(-1);
				}				
				 
				// Only reply code 10043 is handled; any other first message ends the logon with
				// -1.
				if( objMsgHeader.m_nMsgCode == 10043)
				{									
					final ByteArrayInputStream objByteArrayInputStreamLBS 	= 	new ByteArrayInputStream(objBTArray.get());
					objLBSResponse.UpdateLBS(new DataInputStream(objByteArrayInputStreamLBS));
					// A nonzero error code means the logon was refused; the server's trimmed text
					// is left in AppConstants.strRequestString for the caller.
					if( objLBSResponse.m_nErrorCode != 0)
					{											
						AppConstants.strRequestString =new String(objLBSResponse.m_btReplyText).trim();
						ResetConnection();	 						
						return(-1);											
					}
					
					final String strSBSIP					= 	Utilities.RemoveNull(objLBSResponse.m_btServerIPAddress); 
					Log.d("SBS IP", " " + strSBSIP);
					
					final int nSBSPort						= 	objLBSResponse.m_nServerPortNo; 
					Log.d("SBS Port", " " + nSBSPort);				

					AppConstants.serverIp			= 	strSBSIP;
					AppConstants.serverPort			= 	nSBSPort;
					
					// Closing here instead of calling ResetConnection leaves the receive buffer
					// and the message queue as they are; only the socket and streams are replaced.
					m_objConnection.close();
					m_objOutStream.close();
					m_objInStream.close();
					m_objConnection 				= 	null;
					m_objOutStream 					= 	null;
					m_objInStream					= 	null;
					
					InetAddress objSBSIP 			= 	InetAddress.getByName(strSBSIP);				
					m_objConnection 				= 	new Socket(objSBSIP, nSBSPort);	
					m_objOutStream 					= 	m_objConnection.getOutputStream();
					m_objInStream	 				= 	m_objConnection.getInputStream();
					// Starting the clock at connect time makes the first keep-alive due 90 s after
					// the switch.
					m_lLastMessageSendTime 			= 	System.currentTimeMillis();	
					
					return 0;
				}											
				
				ResetConnection();	 						
				return(-1);												
			}
		}															
		ResetConnection();	 						
		return(-1);
	} 
	catch (Exception e) 
	{																			
		
	}
	// Reached only after an exception above; this path does not call ResetConnection, so a socket
	// opened before the exception stays assigned.
	return -1;
	
	}
	
	/**
	 * Shuts down and closes the socket and streams, then clears the socket, streams, buffer, send
	 * time and queue; m_bAwaitingFrame keeps its value, and RecieveMessage returns -1 while the
	 * input stream is null.
	 */
	public void ResetConnection() 
	{
		try 
		{
			if( m_objConnection != null)
			{
				m_objConnection.shutdownInput();
				m_objConnection.shutdownOutput();
				m_objConnection.close();
			}
			if (m_objOutStream != null)
				m_objOutStream.close();
			if (m_objInStream != null)
				m_objInStream.close();
			
			m_objConnection		= 	null;
			m_objOutStream 		= 	null;
			m_objInStream		= 	null;
			m_btDatabuffer 		= 	null;
			m_lLastMessageSendTime 	 =  0;
			m_objMsgBtArrayQueue  = null;
		}
		catch(final Exception exception)
		{
			// An exception from shutdown or close skips the resets above, so the fields may still
			// hold the old objects.
			Log.d("MVM", "CServerConnector ResetServerConnector" + exception.toString());	
		}
		
	}		
	/**
	 * Sends a bare 34-byte header with code 10007 once nothing has been sent for 90 s. Returns 0
	 * when it is not due or was sent, and -1 if sending failed. Because SendMessage updates the
	 * send time, any ordinary message also postpones the keep-alive.
	 */
	public short CheckAndSendKeepAlive()
	{
		try
		{
			// Example: with the last send at 0 ms, a call at 60000 ms returns 0 without sending,
			// and a call at 95000 ms sends.
			final long lTimeDiffernce = System.currentTimeMillis() - m_lLastMessageSendTime;
			// send only if the previous message was sent at least 90 seconds ago
			if( lTimeDiffernce < 90000)
			{
				
				return 0;
			}
			// if privious message time is greater then Keep alive min create the header and send it
			// we are not concerned with the reply not need to take care of this
			final CMsgHeader objMsgHeader 	=	new CMsgHeader();			
			// Set Keep Alive Request
			objMsgHeader.m_nSegmentId 		=	1;
			objMsgHeader.m_nMsgCategory 	=	1;
			objMsgHeader.m_nInstrumentType 	=	1;
			objMsgHeader.m_nMsgCode 		= 	10007;
			objMsgHeader.m_nMsgLength 		=	34;
			objMsgHeader.m_nMsgTimeStamp 	= 	0;
			
			if( SendMessage( objMsgHeader.ToByteArray()) == -1)
				return -1;
		}
		catch(final Exception exception)
		{ 
			return -1;
		}
		return 0;
	}
	
	/**
	 * Deflates the given bytes and writes one frame made of the start tag, a 5-digit length, the
	 * compressed bytes and the trailer. For 120 compressed bytes the length reads "00120", and
	 * 8+5+120+9 = 142 bytes are written. Returns -1 if compression or the write fails, including
	 * when no stream is open.
	 */
	public short SendMessage(final byte[] btSendBuffer)
	{									
		final CByteArray objBTHeaderArray =	new CByteArray();
		try
		{
			if( -1 ==doCompression(btSendBuffer, 0, 0,objBTHeaderArray))
			{
				
				return -1;
			}				
			// doCompression's output already begins with the 5-digit length, so only the two tags
			// are added around it.
			final byte[] btCompressedData = new byte[ objBTHeaderArray.get().length + INFOFEED_START_DATA_TAG_LENGTH + INFOFEED_END_DATA_TAG_LENGTH];	
			System.arraycopy(INFOFEED_START_DATA_TAG_STRING.getBytes(), 0, btCompressedData, 0, INFOFEED_START_DATA_TAG_LENGTH);													
			System.arraycopy(objBTHeaderArray.get(), 0, btCompressedData, INFOFEED_START_DATA_TAG_LENGTH, objBTHeaderArray.get().length);
			System.arraycopy(INFOFEED_HTTP_TRAILER_STRING.getBytes(), 0, btCompressedData, INFOFEED_START_DATA_TAG_LENGTH + objBTHeaderArray.get().length, INFOFEED_END_DATA_TAG_LENGTH);
			//Send Request
			m_objOutStream.write(btCompressedData);
			m_objOutStream.flush();
			// Updated only after a successful flush, so a failed write leaves the keep-alive due.
			m_lLastMessageSendTime = System.currentTimeMillis();
		}	
		catch (Exception exception)
		{
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns 0 with one message in objBTDataArray, 1 when no complete message is ready, and -1
	 * after an error, which also resets the connection. It reads only what available() reports, so
	 * it does not wait for data and callers must poll it.
	 */
	public  short RecieveMessage(final CByteArray objBTDataArray)
	{
		
		try 
		{																		
			if( m_objInStream == null)
			{
				 
				return -1;
			}
			// Messages left over from an earlier frame are served first, without touching the
			// socket.
			if( m_objMsgBtArrayQueue != null && !m_objMsgBtArrayQueue.isEmpty())
			{
				objBTDataArray.set((byte[])m_objMsgBtArrayQueue.elementAt(0));
				m_objMsgBtArrayQueue.removeElementAt(0);
				return 0;
			}
			// New bytes are appended only while the buffer is below 1024 bytes or a frame is
			// incomplete, so a large backlog is parsed before more is read.
			if( m_btDatabuffer == null || m_btDatabuffer.length  < INFOFEED_MAX_BUFFER_FILL_LIMIT || m_bAwaitingFrame)
			{
				int nAvailblebytes = m_objInStream.available();
				if( nAvailblebytes > 0)
				{
					final byte[] btTempBuffer  =  new byte[nAvailblebytes];
					// read may return fewer bytes than available() reported, so only the returned
					// count is copied.
					nAvailblebytes =m_objInStream.read(btTempBuffer);
					if( m_btDatabuffer == null || m_btDatabuffer.length <= 0)
					{
						m_btDatabuffer = new byte[nAvailblebytes];
						System.arraycopy(btTempBuffer, 0 , m_btDatabuffer, 0,nAvailblebytes);					
					}
					else
					{
						final byte[] btBufferTemp = new byte[m_btDatabuffer.length + nAvailblebytes]; 
						System.arraycopy(m_btDatabuffer, 0 , btBufferTemp, 0,m_btDatabuffer.length);
						System.arraycopy(btTempBuffer, 0 , btBufferTemp, m_btDatabuffer.length,nAvailblebytes);
						m_btDatabuffer = new byte[btBufferTemp.length];
						System.arraycopy(btBufferTemp, 0 , m_btDatabuffer, 0,btBufferTemp.length);
					}
				}
			}
			
			if( m_btDatabuffer == null || m_btDatabuffer.length <= 0)
			{
				return 1;
			}
			 
			// The start tag is searched in the whole buffer; bytes before it are skipped and later
			// dropped along with the frame.
			final int nStartLoaction  =   new String(m_btDatabuffer).indexOf(INFOFEED_START_DATA_TAG_STRING);
			if( nStartLoaction < 0 )
			{
				return 1;
			}
			// The length can be parsed only once the 8 tag bytes and 5 digit bytes after the tag's
			// position are present.
			m_bAwaitingFrame = (m_btDatabuffer.length < nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH + INFOFEED_MESSAGE_STRUCTURE_LENGTH);
			if( m_bAwaitingFrame)
			{
				return 1;
			}
			// A non-numeric length field makes parseInt throw; the catch then clears the logged-in
			// flag, resets and returns -1.
			final int nMessageLength 		=Integer.parseInt(new String(m_btDatabuffer, nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH, INFOFEED_MESSAGE_STRUCTURE_LENGTH));
			// Example: a tag at offset 0 with length 120 needs 8+5+120+9 = 142 buffered bytes;
			// with fewer, the method returns 1 and waits.
			m_bAwaitingFrame = (m_btDatabuffer.length < nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH + INFOFEED_MESSAGE_STRUCTURE_LENGTH  + nMessageLength + INFOFEED_END_DATA_TAG_LENGTH);
			if( m_bAwaitingFrame)
			{
				return 1;
			}
			 
			final byte[] btReadBuffer = new byte[nMessageLength];
			// Only the compressed bytes between the length field and the trailer are taken; the
			// trailer's content is not checked.
			System.arraycopy(m_btDatabuffer, nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH  + INFOFEED_MESSAGE_STRUCTURE_LENGTH, btReadBuffer, 0,nMessageLength);
			if( -1 ==doDeCompression(btReadBuffer, objBTDataArray))
			{
				ResetConnection();	 						
				return(-1);
			}																				
			 
			byte[] btMessageBuffer 	 =  objBTDataArray.get();
			
			int nCategory			=   0;
			int nInstrumentType		= 	0;
			int nMessageLengthForDisconnectedProblem 	=   0;
			// split the decompressed block into individual messages and queue them
			while( btMessageBuffer != null && btMessageBuffer.length > 0)
			{
				// The first byte holds the category in its high four bits and the instrument type
				// in its low four, so 0x71 gives category 7, type 1. The byte is signed, so a
				// first byte of 0x80 or more yields a negative category, which falls to the
				// default case.
				final byte shMessage = btMessageBuffer[0]; 
				nCategory 			= shMessage >> 4;			
				nInstrumentType = shMessage		- (nCategory << 4);
		        
				final ByteArrayInputStream objByteArrayInputStream = new ByteArrayInputStream(btMessageBuffer);
				final DataInputStream dInStream = new DataInputStream(objByteArrayInputStream);
			
				// While both flags are set, the rest of the inflated block is taken as one
				// message; otherwise the length is read from each message's own header.
				if(AppConstants.bUnified && AppConstants.IisLoginRequest == true)
				{
				   nMessageLengthForDisconnectedProblem =  getMsgLengthForDisconnectedProblem(btMessageBuffer,nCategory,nInstrumentType);
				}
				else
				{
					nMessageLengthForDisconnectedProblem =  getMsgLength(dInStream,nCategory,nInstrumentType);
				
				}
				
				if( -1 == nMessageLengthForDisconnectedProblem )
				{
					ResetConnection();	 						
					return(-1);
				}
				// A zero length stops the split and leaves the remaining bytes of this block
				// unqueued.
				if( nMessageLengthForDisconnectedProblem == 0 )
				{	
					break;					
				}
				else if( nMessageLengthForDisconnectedProblem > 65000)
				{
					// A length above 65000 discards the whole receive buffer, including bytes
					// after this frame, and returns 1; messages already queued from this block
					// stay queued.
					m_btDatabuffer = null;
					return 1;
				}
				// A length beyond the remaining bytes makes the copy throw, and the catch resets
				// the connection.
				final byte[] objNewMessage = new byte[nMessageLengthForDisconnectedProblem];
				System.arraycopy(btMessageBuffer, 0 , objNewMessage, 0,nMessageLengthForDisconnectedProblem);
				m_objMsgBtArrayQueue.addElement(objNewMessage);
				// Any bytes past this message become the next message to measure.
				if( objNewMessage.length != btMessageBuffer.length)
				{
					final byte[] objTempArray = new byte[btMessageBuffer.length - nMessageLengthForDisconnectedProblem ];
					System.arraycopy(btMessageBuffer, nMessageLengthForDisconnectedProblem  , objTempArray, 0,btMessageBuffer.length - nMessageLengthForDisconnectedProblem );
					btMessageBuffer = objTempArray;
				}
				else
				{
					btMessageBuffer = null;
				}
			}
			// Drops everything through the end of the trailer of the frame just handled and keeps
			// any following bytes for the next call.
			final byte[] btTempDataBuffer 	 =   new byte[m_btDatabuffer.length - (nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH  + INFOFEED_MESSAGE_STRUCTURE_LENGTH + nMessageLength + INFOFEED_END_DATA_TAG_LENGTH)]; 			
			System.arraycopy(m_btDatabuffer, (nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH  + INFOFEED_MESSAGE_STRUCTURE_LENGTH + nMessageLength + INFOFEED_END_DATA_TAG_LENGTH), btTempDataBuffer, 0,m_btDatabuffer.length - (nStartLoaction + INFOFEED_START_DATA_TAG_LENGTH  + INFOFEED_MESSAGE_STRUCTURE_LENGTH + nMessageLength + INFOFEED_END_DATA_TAG_LENGTH));
			m_btDatabuffer = new byte[btTempDataBuffer.length];
			System.arraycopy(btTempDataBuffer, 0 , m_btDatabuffer, 0,btTempDataBuffer.length);
			if( m_objMsgBtArrayQueue != null && !m_objMsgBtArrayQueue.isEmpty())
			{
				objBTDataArray.set((byte[])m_objMsgBtArrayQueue.elementAt(0));
				m_objMsgBtArrayQueue.removeElementAt(0);
				return 0;
			}
			
		}
		catch (Exception exception) 
		{																					
			AppConstants.bLoggedIn = false ;
			ResetConnection();	 						
			return(-1);			
		}    	
		
	
		
		// Reached when the frame yielded no message, for example a zero length on its first
		// message.
		return 1;
	}
	/**
	 * Both branches return the full remaining length, so the block is never split; -1 comes only
	 * from an exception such as a null buffer.
	 */
	public int getMsgLengthForDisconnectedProblem( byte[] btMessageBuffer,int nCategory,int nInstrumentType) {
		try{
		  switch(nCategory)
		  {
			case 7:				
				return btMessageBuffer.length;
			default:
				return btMessageBuffer.length;			
		 }
		}
		catch(Exception exception)
		{
			return -1;
		}
	}
	/**
	 * For category 7, skips the first byte and uses the length that Utilities.processDataType
	 * decodes for the instrument type. For every other category, skips 30 bytes and reads the
	 * big-endian int in bytes 30 to 33. Too few bytes cause an EOF exception and a return of -1.
	 */
	public int getMsgLength( DataInputStream dInStream,int nCategory ,int nInstrumentType)
	{
 		try
		{
		      switch(nCategory)
			  {
				case 7:
										
					dInStream.readByte();  
					return (int)Utilities.processDataType( dInStream, nInstrumentType, 0);
						
				default:
					dInStream.skipBytes(30);
					return dInStream.readInt();
										
			}
		}
		catch(Exception exception)
		{
			return -1;
		}
		
	}
	
	/**
	 * Deflates next_in at the default level and stores in objBTArray the 5-digit ASCII length of
	 * the result followed by the compressed bytes; returns -1 on any exception.
	 */
	private short doCompression(final byte[] next_in, final int nCompressLevel, final int nVersionType, final CByteArray objBTArray)
	{
		final ZStream objZStream;
		int nByteSize = 0;
		
		// Output space is 150 bytes for inputs under 100, otherwise the input length plus small
		// fractions of it plus 13; 1000 bytes give 1013 and 10000 give 10000+2+13 = 10015.
		if ( next_in.length < 100 )
			nByteSize = 150;
		else
			nByteSize = next_in.length + (next_in.length >> 12) + (next_in.length >> 14) + (next_in.length >> 25) + 13;
		
		final byte buffer[] = new byte[nByteSize];
		
		try
		{
			objZStream = new ZStream();

			// default compression level
			int nErrorValue = objZStream.deflateInit(-1);
			CHECK_ERR(objZStream, nErrorValue, "deflateInit");

			objZStream.next_in = next_in;
			objZStream.next_in_index = 0;
			objZStream.next_out = buffer;
			objZStream.next_out_index = 0;
		
			// Each deflate call with flush mode 0 (no flush) takes one input byte and may write
			// one output byte, until all input is consumed or the output array is full.
			while ( (objZStream.total_in != next_in.length) && (objZStream.total_out < nByteSize) )
			{
				objZStream.avail_out = 1;
				objZStream.avail_in = 1;
				
				nErrorValue = objZStream.deflate(0);
				CHECK_ERR(objZStream, nErrorValue, "deflate");
			}

			// finish the stream until deflate reports its end
			while ( true )
			{
				objZStream.avail_out = 1;
				// Flush mode 4 is finish; the loop ends when deflate returns 1, zlib's
				// end-of-stream code.
				nErrorValue = objZStream.deflate(4);
			
				if ( nErrorValue == 1 )
						break;
                

				CHECK_ERR(objZStream, nErrorValue, "deflate");
			}

			nErrorValue = objZStream.deflateEnd();
			CHECK_ERR(objZStream, nErrorValue, "deflateEnd");

			final long lTotalInBytes = objZStream.total_in;
			final long lTotalOutBytes = objZStream.total_out;
			
			final byte[] btCompressedBuffer = new byte[(int)lTotalOutBytes];
			System.arraycopy(buffer, 0, btCompressedBuffer, 0, btCompressedBuffer.length);
		
        final byte btTempBuffer[] = new byte [btCompressedBuffer.length+ 5];
      
        // The prefix counts only the compressed bytes, not its own 5 digits.
        System.arraycopy(FormatLength(btCompressedBuffer.length).getBytes(), 0, btTempBuffer, 0, 5);
        System.arraycopy(btCompressedBuffer, 0, btTempBuffer,5, btCompressedBuffer.length);
		objBTArray.set(btTempBuffer);
			
		}
		catch (Exception ex)
		{
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Inflates next_in into objBTArray, returning 0 on success and -1 on any exception. Output
	 * starts at 3072 bytes and doubles when full, so 5000 inflated bytes end up in a 6144-byte
	 * array.
	 */
	private short doDeCompression(final byte[] next_in, final CByteArray objBTArray)
	{
		final ZStream objZStream;
		
		try
		{
			final int nInLength = next_in.length;
			
			final byte in[] = new byte[nInLength];
			byte out[] = new byte[ INFOFEED_DECOMPRESSION_BUFFER_SIZE ];
			System.arraycopy(next_in, 0, in, 0, next_in.length);

			objZStream = new ZStream();

			objZStream.next_in = in;
			objZStream.next_in_index = 0;
			objZStream.next_out = out;
			objZStream.next_out_index = 0;

			int nErrorValue = objZStream.inflateInit();
			CHECK_ERR(objZStream, nErrorValue, "inflateInit");
			
			// Moves one byte at a time until all input is consumed or inflate returns 1, the
			// end-of-stream code.
			while ( objZStream.total_in < nInLength )
			{
				if ( objZStream.next_out_index >= out.length )
				{
					final byte[] btGrowBuffer = new byte[out.length * 2];
					System.arraycopy(out, 0, btGrowBuffer, 0, out.length);
					out = btGrowBuffer;
					// next_out_index is kept, so inflation continues at the same offset in the
					// larger copy.
					objZStream.next_out = out;
				}
				objZStream.avail_out = 1;
				objZStream.avail_in = 1;
				nErrorValue = objZStream.inflate(0);
				// end of the compressed stream reached
         		if (nErrorValue == 1)
            		break;
			
				CHECK_ERR(objZStream, nErrorValue, "inflate");
			}
			nErrorValue = objZStream.inflateEnd();
			CHECK_ERR(objZStream, nErrorValue, "inflateEnd");

			final long lTotalOutBytes = objZStream.total_out;
			// total_out counts the inflated bytes, so only the filled part of out is returned.
			final byte[] btUncompressedBuffer = new byte[(int)objZStream.total_out];
        	System.arraycopy(out, 0, btUncompressedBuffer, 0, btUncompressedBuffer.length);
			@SuppressWarnings("unused")
			final String strGetData = new String(btUncompressedBuffer);
			
		objBTArray.set(btUncompressedBuffer);
		}
		catch (Exception ex)
		{
			return -1;
		}
		
		return 0;
	}
	
	
	
	// zlib result codes are not checked
	void CHECK_ERR(final ZStream z, final int nErr, final String strMsg)
	{
	}

	/**
	 * Renders a length as exactly five ASCII digits: 120 becomes "00120", and a longer value keeps
	 * its first five digits, so 123456 becomes "12345".
	 */
	private String FormatLength(final int nLength)
	{
		int nActLength = 0;
			
		String strTemp = Integer.toString(nLength);
		nActLength = strTemp.length();
		
		if (nActLength < 5)
		{
			strTemp = "00000".substring(0,5 - nActLength) + strTemp;
		}
		else if (nActLength != 5)
		{
			strTemp = strTemp.substring(0,5);
		}
		
		return strTemp;
	}
}
