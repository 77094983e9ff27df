package com.tortanix.android.ui.main.profile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortanix.android.R;
import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.TagData;
import com.tortanix.android.db.ProfileClass;
import com.tortanix.android.entity.PmsData;
import com.tortanix.android.ui.HomeActivity;
import com.tortanix.android.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Profile Managing Class
 */

public class ProfileList {

    /* Stores the profile in profile and Id pair */
    private Hashtable profileTable = new Hashtable();

    /* Stores the price alerts details */
    private Hashtable alertsProfile = new Hashtable();

    /* Stores the Alerts history List*/
    private ArrayList<String> AlertHistoryList = new ArrayList<>();

    /* Stores the generated alert messages, used to skip repeated alerts */
    private ArrayList<String> vectAlertHistory = new ArrayList<>();

    /* Stores the pms details */
    private Hashtable pmsProfileTable = new Hashtable();

    /* Stores the Alerts Time Stamp */
    private int iTimeStamp;

    public ProfileList() {
    }

    /**
     * Empties every table; iTimeStamp keeps its value.
     */
    public void ClearRes() {
        try {
            profileTable.clear();
            alertsProfile.clear();
            AlertHistoryList.clear();
            vectAlertHistory.clear();
            pmsProfileTable.clear();
        } catch (Exception ex) {
        }
    }

    /**
     * Add Data to  the profile
     *
     * @param Key   ID Value of the Profile
     * @param Value ProfileClass Instance
     */
    public void putData(String Key, ProfileClass Value) {
        try {
            // A null key or value makes Hashtable throw; the exception is swallowed, so nothing is
            // stored.
            profileTable.put(Key, Value);
        } catch (Exception ex) {
        }
    }

    /**
     * Add PMSData to  the profile
     *
     * @param Key   Key Value
     * @param Value PmsData Object
     */
    public void putPMSData(String Key, PmsData Value) {
        try {
            pmsProfileTable.put(Key, Value);
        } catch (Exception ex) {
        }
    }

    /**
     * Get the Profile Data for the Profile ID
     *
     * @param Key Profile Id Value
     * @return ProfileClass
     */
    public ProfileClass getData(String Key) {
        // Returns the profile whose key equals Key. Returns null when nothing matches, when the
        // table is empty or when Key causes an exception.
        try {
            if (profileTable.size() > 0) {
                Enumeration enumKeys = profileTable.keys();

                while (enumKeys.hasMoreElements()) {
                    String ID = (String) enumKeys.nextElement();
                    if (ID.equals(Key))
                        return (ProfileClass) profileTable.get(ID);
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Get the PMSData for the Profile ID
     *
     * @param Key Profile Id Value
     * @return PmsData
     */
    public PmsData getPMSData(String Key) {
        try {
            if (pmsProfileTable.size() > 0) {
                Enumeration enumKeys = pmsProfileTable.keys();

                while (enumKeys.hasMoreElements()) {
                    String ID = (String) enumKeys.nextElement();
                    if (ID.equals(Key))
                        return (PmsData) pmsProfileTable.get(ID);
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Get the PMS Data for All the Profile ID
     *
     * @return Hashtable instance of PmsData
     */
    @SuppressWarnings("unchecked")
    public Hashtable<String, PmsData> getPMSData() {
        try {
            // Returns the live table, not a copy, so callers' changes alter this store.
            return pmsProfileTable;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * To get the Profile Data based on the Profile Name
     *
     * @param Name Profile Name
     * @return Profile Data
     */
    public ProfileClass getProfileDatafromName(String Name) {
        // getIdFromName gives 0 when no name matches, so this then looks up the profile stored
        // under "0".
        return getData(Integer.toString(getIdFromName(Name)));
    }

    /*
       To get the Profile ID based on the Profile Name
        */
    public int getIdFromName(String Name) {
        // The first match in enumeration order wins. The result is 0 when nothing matches or a
        // profile name is null.
        int ProfileId = 0;
        try {
            Enumeration enumKeys = profileTable.elements();

            while (enumKeys.hasMoreElements()) {
                ProfileClass Obj = (ProfileClass) enumKeys.nextElement();
                if (Obj.getProfileName().equals(Name)) {
                    ProfileId = Obj.getProfileId();
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return ProfileId;
    }

    /*
       Get the Profile Name
        */
    public String[] getProfileNames() {

        // Sized for every profile, but profiles with id -1 are skipped.
        String[] Names = new String[profileTable.size()];
        int i = 0;

        Enumeration enumKeys = profileTable.elements();

        while (enumKeys.hasMoreElements()) {
            ProfileClass Obj = (ProfileClass) enumKeys.nextElement();
            if (Obj.getProfileId() != -1)
                Names[i++] = Obj.getProfileName();
        }

        // Only the filled slots are sorted; skipped profiles leave nulls at the end
        Arrays.sort(Names, 0, i);
        return Names;
    }

    /**
     * To Remove a Profile fromt the Profile List
     *
     * @param Key Profile Key Value
     */
    public void removeProfile(int Key) {
        // Profile keys are the decimal string of the id; for example, 7 is stored under "7".
        profileTable.remove(Integer.toString(Key));
    }

    /*
        Function to Set Time Stamp
    */
    public void setTimeStamp(int Value) {
        iTimeStamp = Value;
    }

    /**
     * Adds price alert and market date for market alerts
     *
     * @param Data TagData
     * @param flag flag
     */
    public void addAlert(TagData Data, boolean flag) {

        try {

            // Keys not ending in ':' lose their last character; for example, "ABC:1" becomes
            // "ABC:". An empty key throws, and the exception text is toasted.
            String strKey = Data.strKeyOfData;
            if (!strKey.endsWith(":")) {
                strKey = strKey.substring(0, strKey.length() - 1);
            }
            // A new scrip is stored and one realtime alert request goes out with (0, 0). For an
            // existing scrip only its alert levels are updated and no request is sent.
            if (!ifAlertExists(strKey)) {
                Data.setAlerts(Data.iReserved, Data.iPrice);
                alertsProfile.put(strKey, Data);
                // Send Market Alert Request.
                AppConstants.sendrequest.sendRealtimeAlertRequest(Data, 0, 0);
            } else {
                // The stored TagData is updated in place; the incoming Data object is discarded.
                TagData New_Data = (TagData) alertsProfile.get(strKey);
                New_Data.setAlerts(Data.iReserved, Data.iPrice);
                New_Data.iReserved = Data.iReserved;
                alertsProfile.put(strKey, New_Data);
            }
        } catch (Exception ex) {
            showToast(ex.toString());
        }
    }

    /*
    Function to get Number of alerts
 */
    public int getNoOfAlerts() {
        return alertsProfile.size();
    }

    /**
     * To Remove Alert from the Alerts Profile
     *
     * @param Key Key value
     */
    public void removeAlert(String Key) {

        try {
            String strKey = Key;
            if (!strKey.endsWith(":")) {
                strKey = strKey.substring(0, strKey.length() - 1);
            }
            if (ifAlertExists(strKey)) {
                TagData New_Data = (TagData) alertsProfile.get(strKey);
                // Removing the last level drops the scrip and sends the request with 1. Otherwise
                // only the level keyed by AppConstants.strRequestString is removed, locally.
                if (New_Data.htAlerts.size() == 1) {
                    AppConstants.sendrequest.sendRealtimeAlertRequest(New_Data, 1, 0);
                    alertsProfile.remove(strKey);
                } else
                    New_Data.htAlerts.remove(AppConstants.strRequestString);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * To get All Alerts List
     *
     * @return Array of Alerts (Names)
     */
    public String[][] getAlerts() {

        // One row per alert level fits here; the filled rows are then copied into an array of exactly i rows.
        String[][] Alerts = new String[getNoOfAlertLevels()][2];

        try {
            TagData objTag;

            Enumeration enumKeys = alertsProfile.elements();
            int i = 0;

            String strOperator = "";
            while (enumKeys.hasMoreElements()) {
                objTag = (TagData) enumKeys.nextElement();
                Enumeration enumAlerts = objTag.htAlerts.keys();
                while (enumAlerts.hasMoreElements()) {
                    String iKey = (String) enumAlerts.nextElement();
                    // Alert levels are stored as strings keyed by type code. The integer price is
                    // scaled for display by iDivisionFactor and iSegmentId.
                    int Price = Integer.parseInt((String) objTag.htAlerts
                            .get(iKey));
                    strOperator = getOperator(iKey);
                    Alerts[i][0] = objTag.strScripDesc
                            + " LTP "
                            + strOperator
                            + Utilities.ConvertToDecimal(Price,
                            objTag.iDivisionFactor, objTag.iSegmentId);
                    Alerts[i][1] = objTag.strKeyOfData;
                    i++;
                }
            }

            String[][] ReturnAlerts = new String[i][2];

            for (int j = 0; j < i; j++) {
                ReturnAlerts[j][0] = Alerts[j][0];
                ReturnAlerts[j][1] = Alerts[j][1];
            }

            return ReturnAlerts;
        } catch (Exception ex) {
        }
        return null;
    }

    private int getNoOfAlertLevels() {
        int iCount = 0;
        try {
            Enumeration enumKeys = alertsProfile.elements();
            while (enumKeys.hasMoreElements())
                iCount += ((TagData) enumKeys.nextElement()).htAlerts.size();
        } catch (Exception ex) {
        }
        return iCount;
    }

    /*
        Function to get Operator symbol
     */
    private String getOperator(String Operator) {
        try {
            // Type 10 gives "> ", 11 gives "< ", and any other number gives "= ". A non-numeric
            // code gives "".
            switch (Integer.parseInt(Operator)) {
                case 11:
                    return "< ";

                case 10:
                    return "> ";

                default:
                    return "= ";

            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * To Get the Alerts Info
     *
     * @param Key Key Value of the Scrip
     * @return TagData
     */
    public TagData getAlert(String Key) {
        try {
            String strKey = Key;
            if (!strKey.endsWith(":")) {
                strKey = strKey.substring(0, strKey.length() - 1);
            }
            return (TagData) alertsProfile.get(strKey);
        } catch (Exception ex) {
        }
        return null;
    }

    /*
        Function to Get the Alerts Profile
     */
    public TagData[] getAlertsProfile() {
        try {
            // Sized to the current alert count, one entry per scrip.
            TagData[] Data = new TagData[alertsProfile.size()];
            Enumeration enumKeys = alertsProfile.elements();
            int i = 0;
            while (enumKeys.hasMoreElements()) {
                Data[i++] = (TagData) enumKeys.nextElement();
            }
            return Data;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * To get the Alert History
     *
     * @return Alerts History
     */
    public String[][] getAlertHistory() {

        try {
            // One-column rows, oldest first, holding the timestamped alert names.
            String[][] strAlertHistory = new String[AlertHistoryList.size()][1];
            for (int i = 0; i < strAlertHistory.length; i++) {
                strAlertHistory[i][0] = AlertHistoryList.get(i);
            }
            return strAlertHistory;
        } catch (Exception ex) {
        }
        return null;
    }

    /*
        Function to Check Alerts is Exists
     */
    public boolean ifAlertExists(String strURL) {
        try {
            String strKey = strURL;
            if (!strKey.endsWith(":")) {
                strKey = strKey.substring(0, strKey.length() - 1);
            }
            return alertsProfile.containsKey(strKey);
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Checks Criteria
     *
     * @param Key     Key of the Scrip
     * @param Price   LTP Value
     * @param TabType Time value shown in the alert message
     */
    public void checkAlerts(String Key, int Price, int TabType) {
        // Key normalisation matches addAlert. A scrip with no alert returns quietly.
        try {
            String strKey = Key;
            if (!strKey.endsWith(":"))
                strKey = strKey.substring(0, strKey.length() - 1);

            if (!ifAlertExists(strKey))
                return;

            TagData Data = (TagData) alertsProfile.get(strKey);

            // Alert types: 10 = more than, 11 = less than, 12 = equals to
            for (int i = 10; i < 10 + 3; i++) {
                strKey = Integer.toString(i);
                if (Data.htAlerts.containsKey(strKey)) {
                    int AlertPrice = Integer.parseInt((String) Data.htAlerts.get(strKey));
                    if (checkCriteria(Integer.parseInt(strKey), AlertPrice, Price, TabType)) {
                        String strAlertMsg;
                        // The Hindi description is used whenever it is set.
                        if (Data.strScripDescHindi != null) {
                            strAlertMsg = Data.strScripDescHindi
                                    + " LTP "
                                    + getOperator(strKey)
                                    + Utilities.ConvertToDecimal(AlertPrice,
                                    Data.iDivisionFactor,
                                    Data.iSegmentId);
                        } else {
                            strAlertMsg = Data.strScripDesc
                                    + " LTP "
                                    + getOperator(strKey)
                                    + Utilities.ConvertToDecimal(AlertPrice,
                                    Data.iDivisionFactor,
                                    Data.iSegmentId);
                        }

                        // The name carries the time and is shown and kept in history. The message
                        // has no time and is the duplicate check, so a level that triggers again
                        // later is suppressed.
                        String strAlertName = "[" + Utilities.GetFormattedTime(TabType) + "] Alert generated, " + strAlertMsg;
                        strAlertMsg = "Alert generated, " + strAlertMsg;
                        // '*' is replaced by a space only in the displayed name, not in the
                        // duplicate key.
                        if (strAlertName.contains("*"))
                            generateAlert(strAlertName.replace("*", " "), strAlertMsg);
                        else
                            generateAlert(strAlertName, strAlertMsg);
                        // Types are tried in the order 10, 11, 12, and at most one alert is raised
                        // per call.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /*
        Function to Raised an Alert
     */
    private void generateAlert(String strAlerName, String strAlertMsg) {

        try {

            // When history is empty the message is added here. The contains check below then finds
            // it, so the alert is shown only once.
            if (vectAlertHistory.isEmpty()) {
                vectAlertHistory.add(strAlertMsg);
                AlertHistoryList.add(strAlerName);
                // History is capped at 10. Past that, the oldest entry is removed, and the toast
                // and notification fire.
                if (vectAlertHistory.size() > 10) {
                    vectAlertHistory.remove(0);
                    AlertHistoryList.remove(0);
                }
                showToast(strAlerName);
                notifyPriceAlertGenerated(strAlerName);
            }

            if (!vectAlertHistory.contains(strAlertMsg)) {
                vectAlertHistory.add(strAlertMsg);
                AlertHistoryList.add(strAlerName);
                if (vectAlertHistory.size() > 10) {
                    vectAlertHistory.remove(0);
                    AlertHistoryList.remove(0);
                }
                showToast(strAlerName);
                notifyPriceAlertGenerated(strAlerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static View inflateView(int resource) {
        LayoutInflater vi = (LayoutInflater) AppConstants.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return vi.inflate(resource, null);
    }

    /**
     * Notify Alert Notification
     *
     * @param f_strAlertMsg An alert message
     */
    public void notifyPriceAlertGenerated(final String f_strAlertMsg) {
        try {
            // Counted once per call, before the worker thread starts.
            AppConstants.PRICE_ALERT_NOTIFICATION_COUNT++;

            Runnable RunThread = new Runnable() {

                public void run() {

                    View curView = inflateView(R.layout.incoming_message_panel);
                    TextView MessageView = (TextView) curView.findViewById(R.id.message);
                    MessageView.setText(f_strAlertMsg);

                    // Gives this background thread its own message queue; it is quit before
                    // Looper.loop below, so the loop returns and the thread ends.
                    Looper.prepare();
                    // HomeActivity opens the alert history for this menu id.
                    Intent intent = new Intent(AppConstants.appContext, HomeActivity.class).putExtra("menu", R.layout.fragment_alert_history);
                    PendingIntent pendingIntent = PendingIntent.getActivity(AppConstants.appContext, 0, intent, 0);

                    Notification.Builder builder = new Notification.Builder(AppConstants.appContext);
                    builder.setAutoCancel(true);
                    builder.setContentTitle("TortaNix price alert generated");
                    builder.setContentText(f_strAlertMsg);
                    builder.setSmallIcon(generateNotificationIcon());
                    builder.setLargeIcon(BitmapFactory.decodeResource(AppConstants.appContext.getResources(), R.drawable.icon));
                    builder.setContentIntent(pendingIntent);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    builder.build();

                    Notification myNotication;
                    myNotication = builder.getNotification();

                    NotificationManager notificationManager = (NotificationManager) AppConstants.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is always 0, so each alert replaces the previous notification.
                    notificationManager.notify(0, myNotication);

                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };
            Thread ShowAlert = new Thread(RunThread);
            ShowAlert.start();
            // Blocks the caller for 1 second; with showToast doing the same, generateAlert takes
            // about 2 seconds per new alert.
            Thread.sleep(1000);

        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

    }

    private int generateNotificationIcon() {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 21) {
        }
        return R.drawable.notification_icon;
    }

    /**
     * Posts to the main thread's Looper so it can be called from threads that have none.
     */
    public static void showToast(final String f_strAlertMsg) {
        try {

            Runnable RunThread = new Runnable() {

                public void run() {

                    View curView = inflateView(R.layout.incoming_message_panel);
                    TextView MessageView = (TextView) curView.findViewById(R.id.message);
                    MessageView.setText(f_strAlertMsg);

                    Toast t = new Toast(AppConstants.appContext);
                    t.setView(curView);
                    t.setDuration(Toast.LENGTH_LONG);
                    t.show();
                }
            };
            new Handler(Looper.getMainLooper()).post(RunThread);
            Thread.sleep(1000);

        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    /*
        Check Criteria
     */
    private boolean checkCriteria(int AlertType, int AlertPrice, int Price,
                                  int TabType) {
        // Both prices are compared as raw integers, so they must use the same scaling. An unknown
        // type never matches.
        switch (AlertType) {
            case 10:
                return Price > AlertPrice;

            case 11:
                return Price < AlertPrice;

            case 12:
                return Price == AlertPrice;
        }
        return false;
    }

}
