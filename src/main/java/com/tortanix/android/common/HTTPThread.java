/*
 * Sends one HTTP POST to ServerSettings.redirect of the stored URL on whatever thread executes
 * run, writing sbuffData as the body. Request type 1 reads the whole reply as text and passes it,
 * with the caller name, to AppConstants.processResponse. Type 3 reads the reply as raw bytes
 * through DownloadImage. Failures in the request are caught: getViaStreamConnection turns them
 * into short error strings, and DownloadImage turns them into null.
 */
package com.tortanix.android.common;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTPThread implements Runnable{
	
	private String strURLName = "";
	/**
	 * Replaced on each request; it holds the last reply text or error text.
	 */
	private StringBuffer sbuffResult;
	private StringBuffer sbuffData = new StringBuffer();
	/**
	 * Defaults to 1, so only the second constructor can choose another type; the first and third
	 * always take the text path.
	 */
	private int iRequestType = 1;
	/**
	 * Passed unchanged to ProcessHTTPResponse, which uses it to route chart data; it stays null
	 * unless the third constructor is used.
	 */
	String callingActivity;
	
	public HTTPThread(String f_strURLName,StringBuffer f_sbuffData){
		strURLName = f_strURLName;
		sbuffData = f_sbuffData;
	}
	
	public HTTPThread(String f_strURLName,StringBuffer f_sbuffData,int f_iRequestType){
		strURLName = f_strURLName;
		sbuffData = f_sbuffData;
		iRequestType = f_iRequestType;
	}
	
	public HTTPThread(String f_strURLName,StringBuffer f_sbuffData,String l_callingActivity){
		strURLName = f_strURLName;
		sbuffData = f_sbuffData;
		callingActivity = l_callingActivity;
	}
	
	private StringBuffer getViaStreamConnection() {
        URL url;
        HttpURLConnection urlCon = null;
        InputStream serverCall = null;
        OutputStreamWriter osw = null;
        OutputStream os = null;
        sbuffResult = new StringBuffer();
        try {
        	url = new URL(ServerSettings.redirect(strURLName));
            urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            if (!(AppConstants.strUserId == ""))
                urlCon.setRequestProperty("cookie", "ASP.NET_SessionId=" + AppConstants.strUserId);

            urlCon.setRequestMethod("POST");
            // This is the byte count in the default charset, which the writer below also uses.
            urlCon.setRequestProperty("Content-Length", Integer.toString(sbuffData.toString().getBytes().length));
            urlCon.setRequestProperty("Content-Type", "application/octet-stream");
            os = urlCon.getOutputStream();
            osw = new OutputStreamWriter(os);
            osw.write(sbuffData.toString());
            osw.flush();
            // The body must be fully written and closed before getResponseCode, which completes
            // the request.
            osw.close();

            // check HTTP response code
            if (urlCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
                sbuffResult = new StringBuffer();
                sbuffResult.append("HTTP Error:").append(urlCon.getResponseCode()).append(" ").append(urlCon.getResponseMessage());
                return sbuffResult;
            }

            serverCall = urlCon.getInputStream();
            int iLen = urlCon.getContentLength();

            // With a known length, the body goes into one exact-size buffer, looping because read
            // may return fewer bytes than asked; 1000 bytes arriving as 600 then 400 end with iPos
            // at 1000. A stream that ends early leaves the remaining bytes zero.
            if (iLen > 0) {
                int iPos = 0;
                byte data[] = new byte[iLen];

                while (true) {
                    if (iPos == iLen) {
                        break;
                    }
                    int iByFar = serverCall.read(data, iPos, iLen - iPos);

                    if (iByFar == -1) {
                        break;
                    }

                    iPos += iByFar;
                }

                try {
                    sbuffResult = new StringBuffer(new String(data, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    sbuffResult = new StringBuffer(new String(data));
                }
            } else {
                // Without a length, the body is read byte by byte, and each byte becomes the char
                // of the same value from 0 to 255, with no UTF-8 decoding.
                int byRead;
                BufferedInputStream bis = new BufferedInputStream(serverCall);

                while (true) {
                    byRead = bis.read();
                    if (byRead != -1) {
                        sbuffResult.append((char) (byRead & 0xff));
                    }
                    if (byRead == -1) {
                        break;
                    }
                }
            }
            
        } catch (ProtocolException pe) {
        	sbuffResult = new StringBuffer("error in protocol");
        } catch (SecurityException se) {
        	sbuffResult = new StringBuffer("Error in permission");
        } catch (IOException ioe) {
        	sbuffResult = new StringBuffer("Error in connection");
        } catch (Exception e) {
        	sbuffResult = new StringBuffer("Error in downloading");
        } finally {
            // Errors during cleanup are ignored, so they cannot replace the result already set.
            try {
                if (serverCall != null) {
                    serverCall.close();
                }
                if (os != null) {
                    os.close();
                }
                if (urlCon != null) {
                    urlCon.disconnect();
                }
            } catch (Exception ce) {
            }
        }

        return sbuffResult;
    }
	
	public void run(){
		// Type 1 processes the reply on this same thread, so run returns only after the response
		// has been handled.
		if (iRequestType == 1){
        	sbuffResult = getViaStreamConnection();
        	AppConstants.processResponse.ProcessHTTPResponse(sbuffResult,callingActivity);
		} else if(iRequestType == 3){
        	byte response[] = DownloadImage(strURLName);  
        	if ( response == null){
				Message msg = new Message();
				msg.what    = 1;
				msg.obj     = "Chart not available";
			}else{
				Message msg = new Message();
				msg.what    = 0;
				msg.obj     = response;
			}
        }
	}
	/**
	 * Posts sbuffData and returns the reply bytes, or null on a non-200 status, a zero length or
	 * any exception. An unknown length of -1 matches neither branch and falls through to the final
	 * null, so bytes come back only when a Content-Length is given.
	 */
	private byte[] DownloadImage(String URL)
	{
		
		int iTotalLength = 0;
		int iReadPos = 0;
		byte[] response;		
	
		InputStream in = null;										
		HttpURLConnection urlCon = null;
		URL url;
		try
		{	
			url = new URL(ServerSettings.redirect(URL));
			urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            
            // The POST body is written only for type 3, the only type for which run calls this
            // method.
            if (iRequestType == 3 ) 
            {
            	urlCon.setRequestMethod("POST");
                urlCon.setRequestProperty("Content-Length", Integer.toString(sbuffData.toString().getBytes().length));
                urlCon.setRequestProperty("Content-Type", "application/octet-stream");
            	
                OutputStreamWriter osw = new OutputStreamWriter(urlCon.getOutputStream());
                osw.write(sbuffData.toString());
                osw.flush();                
                osw.close();
            }                        
                // check HTTP response code
            if (urlCon.getResponseCode() != HttpURLConnection.HTTP_OK) 
            {               
            	return null;
            }                                                                  
            
            iTotalLength = urlCon.getContentLength();
            in = urlCon.getInputStream();   			
			
			if(iTotalLength > 0)
			{						
				response = new byte[iTotalLength];
				// Loops until the buffer is full or the stream ends; a stream that ends early
				// leaves zero bytes at the end of the returned array.
				while(iReadPos != iTotalLength)
				{
					int iReadLen = in.read(response, iReadPos, iTotalLength - iReadPos);
									
					if(iReadLen == -1)
						break;
					
					iReadPos = iReadPos + iReadLen;
				}
				
				return response;
			}
			else if(iTotalLength == 0)
			{
				return null;
			}
		}
		catch(Exception e)
		{
			Log.d("MVM",e.toString());
			System.out.println(e.toString());
		}
		finally 
		{
            try {
                if (in != null) {
                    in.close();
                }
                if (urlCon != null) {
                    urlCon.disconnect();
                }
            } catch (Exception ce) {
            }
        }
		
		return null;
		
	}
}
