/*
 * Parses text replies made of "|"-separated tag=value fields whose first field is a numeric
 * response code, then dispatches them. Code 106 carries chart bars that become a KChartBean list
 * posted to the networkCallTask handler of the market depth or chart screen. Any other nonzero
 * code is handled as a session-expired reply that closes the feed connection. An empty or zero
 * header goes to processErrorResponse. m_previous_volume is shared state that is reset for each
 * chart reply and carried from bar to bar.
 */
package com.tortanix.android.common;

import android.os.Looper;
import android.os.Message;

import com.tortanix.android.utils.Utilities;
import com.mirodor.chartapplication.chartDummy.KChartBean;

import java.util.ArrayList;
import java.util.List;

public class ProcessResponse {


    /**
     * Tags are looked up by their decimal text, so 19 matches a field such as "19=message".
     */
    private final byte TAGNO_ERRSTRING = 19;
    private final byte TAGNO_ITEM_COUNT = (byte) 36;
    private final byte INTERACTIVE_CHARTS_RESPONSE = 106;
    private final int SESSION_EXPIRED_RESPONSE = 305;
    private String strDollarDlmter = "$";
    /**
     * Running volume of the earlier bars on the same day; it is public and reset at the start of
     * each chart reply.
     */
    public int m_previous_volume = 0;

    public ProcessResponse() {

    }

    public void ProcessHTTPResponse(StringBuffer sbuff, String callingActivity) {
        String strHTTPResponse = sbuff.toString().trim();
        int iResponseCode = 0;
        String strResponseCode = "";
        try {
            strResponseCode = getHeaderValue(strHTTPResponse);

            // A reply such as "Error in connection" has no "|", so the header is empty and it
            // takes the error path.
            if (strResponseCode.equals("") || strResponseCode.equals("0")) {
                processErrorResponse(strHTTPResponse);
                return;
            }

            iResponseCode = Integer.parseInt(strResponseCode);

            switch (iResponseCode) {
                case INTERACTIVE_CHARTS_RESPONSE: {
                    processInteractiveChartResponse(strHTTPResponse, callingActivity);
                    break;
                }
                // Every nonzero code other than 106 is handled as a session-expired reply.
                default : {
                    processSessionExpiredResponse(strHTTPResponse);
                    break;
                }
            }
        } catch (Exception e) {
            // A non-numeric header makes parseInt throw, and it is handled here as an error.
            processErrorResponse("ProcessResponse " + e.toString());
        }
    }

    private void processInteractiveChartResponse(String response, String callingActivity) {
        try {

            System.out.println(response);
            String strResults[] = Utilities.split(response, "|");
            String strErrorString = "";

            // A missing tag 36 gives "", whose parse throws and reaches the catch, which sends the
            // error text to the caller.
            int iItemCount = Integer.parseInt(FindValue(strResults, Integer.toString(TAGNO_ITEM_COUNT)));
            if (iItemCount > 0) {
                String strValue = FindValue(strResults, Integer.toString(28));
                // Tag 28 holds bars separated by "#"; each bar's fields are separated by "~": 0
                // time, 1 close, 2 open, 3 high, 4 low, 6 volume, 7 date.
                String strBarData[] = Utilities.split(strValue, "#");
                String strOHLCDItem[];

                List<KChartBean> dataArray = new ArrayList<KChartBean>();
                m_previous_volume = 0;
                for (int i = 0; i < strBarData.length; i++) {

                    strOHLCDItem = Utilities.split(strBarData[i], "~");
                    KChartBean chartBean = new KChartBean();

                    chartBean.setDate(String.valueOf(strOHLCDItem[7]));
                    chartBean.setClose(Float.parseFloat(strOHLCDItem[1]));
                    chartBean.setOpen(Float.parseFloat(strOHLCDItem[2]));
                    chartBean.setHigh(Float.parseFloat(strOHLCDItem[3]));
                    chartBean.setLow(Float.parseFloat(strOHLCDItem[4]));
                    chartBean.setVolume(Float.parseFloat(strOHLCDItem[6]));

                    // The last bar is split again on every pass; the first word of its date marks
                    // the day compared against. A date without exactly one space never resets the
                    // sum.
                    String strLastRow[] = Utilities.split(strBarData[strBarData.length - 1], "~");

                    String arrLastStrDD[] = strOHLCDItem[7].split(" ");
                    String arrLastDD[] = strLastRow[7].split(" ");

                    // volume restarts for bars from a day other than the last bar's day
                    if (arrLastStrDD.length == 2) {
                        if (!arrLastStrDD[0].equalsIgnoreCase(arrLastDD[0]))
                            m_previous_volume = 0;
                    }

                    // Three bars all dated on the last bar's day, with volumes 3, 4 and 5, get
                    // previous volumes 0, 3 and 7.
                    chartBean.setPrevVolume(m_previous_volume);
                    m_previous_volume += chartBean.getVolume();

                    chartBean.setTime(Integer.parseInt(strOHLCDItem[0]));
                    
                    dataArray.add(chartBean);
                }

                // The list goes to the market depth screen only when the caller name is
                // "MarketDepth" and to the chart screen otherwise; arg1 2 and arg2 106 mark it as
                // chart data.
                if (callingActivity.equals("MarketDepth")) {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.obj = dataArray;
                    msg.arg2 = INTERACTIVE_CHARTS_RESPONSE;

                    MVMConstants.marketdepth.networkCallTask.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.obj = dataArray;
                    msg.arg2 = INTERACTIVE_CHARTS_RESPONSE;

                    MVMConstants.interactivechart.networkCallTask.sendMessage(msg);
                }

            } else {
                // When the count is 0 or less, the error text comes from tag 19 and goes to the
                // calling screen.
                strErrorString = FindValue(strResults, Integer.toString(TAGNO_ERRSTRING));
                sendChartError(callingActivity, strErrorString);
            }

        } catch (Exception e) {
            Utilities.showLog("MVM",e.toString());
            sendChartError(callingActivity, e.toString());
        }
    }

    /**
     * Errors carry what 1 with the text as obj; a screen reference that is null is skipped rather
     * than dereferenced.
     */
    private void sendChartError(String callingActivity, String text) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = text;
        if ("MarketDepth".equals(callingActivity)) {
            if (MVMConstants.marketdepth != null)
                MVMConstants.marketdepth.networkCallTask.sendMessage(msg);
        } else if (MVMConstants.interactivechart != null)
            MVMConstants.interactivechart.networkCallTask.sendMessage(msg);
    }

    private void processSessionExpiredResponse(String response) {
        try {
            String strResults[] = Utilities.split(response, "|");
            String strErrorString = FindValue(strResults, Integer.toString(TAGNO_ERRSTRING));
            System.out.println(strErrorString + ". Please relogin.");
            // Only the text of tag 19 is printed; this method closes the feed connection whatever
            // the code was.
            AppConstants.cInfofeedmain.CloseConnection();


        } catch (Exception e) {
            System.out.println(e.toString() + " . Please relogin.");
            processErrorResponse("SessionExpiredResp" + e.toString());
        }
    }

    private void processErrorResponse(String response) {
        try {
            // The error is handled only while logged in; otherwise it is dropped.
            if (AppConstants.bLoggedIn) {

                // Looper.prepare throws if this thread already has a Looper. loop does not return
                // until the looper quits, so the looper is quit before loop is entered.
                Looper.prepare();
                Looper.myLooper().quit();

                Looper.loop();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns the text before the first "|", so "106|36=2" gives "106"; a reply that starts with
     * "|" or has none gives "".
     */
    private String getHeaderValue(String strHTTPReponse) {
        int ilength = strHTTPReponse.indexOf("|");
        if (ilength > 0) {
            return strHTTPReponse.substring(0, ilength);
        } else {
            return "";
        }
    }

    /**
     * Returns the value of the first field whose name equals strTagNo, or "" when none matches.
     * When a value itself contains "=", the pieces after the name are joined again with "=", so
     * "19=a=b" yields "a=b".
     */
    private String FindValue(String[] strValues, String strTagNo) {
        int iCnt = strValues.length;
        for (int i = 0; i < iCnt; i++) {
            String strResult[] = Utilities.split(strValues[i], "=");
            String strValue = "";
            if (strResult[0].equals(strTagNo)) {
                if (strResult.length == 2)
                    return strResult[1];
                else {
                    for (int j = 1; j < strResult.length; j++)
                        strValue += strResult[j] + "=";
                    if (strValue.endsWith("="))
                        strValue = strValue.substring(0, strValue.length() - 1);
                    return strValue;
                }
            }
        }
        return "";

    }
}
