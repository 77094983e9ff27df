package com.tortanix.android.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tortanix.android.entity.GlobalSerachResponse;
import com.tortanix.android.ui.billing.RegistrationClass;
import com.tortanix.android.ui.login.LoginViewModel;
import com.tortanix.android.ui.login.Websocket.CInfoFeedMain;
import com.tortanix.android.ui.login.Websocket.ResetServerConnector;
import com.tortanix.android.ui.main.parityReport.ParityCalcStore;
import com.tortanix.android.ui.main.parityReport.ParityCalculator;
import com.tortanix.android.ui.main.parityReport.parityWatch.ParityWatch;
import com.tortanix.android.ui.main.profile.ProfileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AppConstants {
    public static int SELECT_PROFILE_INDEX = 0;
    public static final int MAX_NO_OF_PROFILES = 5;
    public static int DEFUALT_PROFILE_INDEX = 1;



    // Constant Strings
    public static final String STR_EMPTY = "";
    public static final String STR_APP_NAME = "Ticker MVM";
    public static final String STR_APP_PREFERENCES = "MVMPreferences";
    public static final String STR_RELEASE = "6.0";
    public static final String SENDER_ID = "YOUR_SENDER_ID";


    public static int PHONE_SDK_VERSION = Build.VERSION.SDK_INT;


    // Constant Integers
    // Instruments Defined for each Segment
    public static final int INST_INDIA = 1;
    public static final int INST_WORLD = 2;
    public static final int INST_BURSA_MALAYSIA_COMMODITY_FAO = 1;
    public static final int INST_BURSA_MALAYSIA_COMMODITY_SPREAD = 2;
    public static final int INST_BURSA_MALAYSIA_FINANCIAL_FAO = 3;
    public static final int INST_BURSA_MALAYSIA_FINANCIAL_SPREAD = 4;
    // Instruments for each segment
    public static final int INSTRUMENT_EQUITY = 1;
    public static final int INSTRUMENT_CORPORATEBONDS = 1;
    public static final int INSTRUMENT_INDEX_SPOT = -2;
    public static final int INSTRUMENT_INDEX_FAO = -1;
    public static final int INSTRUMENT_FNO = 2;
    public static final int INSTRUMENT_FWD = 1;
    public static final int INSTRUMENT_NSEFAO = 2;
    public static final int INSTRUMENT_FOREX_SPOT = 1;
    public static final int INSTRUMENT_FOREX_FWD = 2;
    public static final int INSTRUMENT_FOREX_CROSS = 3;
    public static final int INSTRUMENT_FOREX_MIFOR = 4;
    public static final int INSTRUMENT_FAO = 1;
    public static final int INSTRUMENTS_TPCONTRIBUTOR_OIS = 5;
    public static final int INSTRUMENT_MONEYMKT_OIS = 5;
    public static final int INSTRUMENT_SPOT = 2;
    public static final int INSTRUMENT_GENERAL_FEED_MONEY_MARKETS = 5;
    public static final int INSTRUMENT_IRF = 2;
    public static final int INSTRUMENT_ICE_FX = 1;
    public static final int INSTRUMENT_ICE_COMDTY = 2;
    public static final int INSTRUMENT_MCXSEEQUITY = 3;
    public static final int INSTRUMENT_MCXSEDERIVATIVE = 4;
    public static final int INSTRUMENT_MCXSEEQINDEX = -3;
    public static final int INSTRUMENT_EUROPE_FOREX = 3;
    public static final int INSTRUMENT_EUROPE_COMDTY = 4;
    public static final int INSTRUMENT_CCIL_CBLO_INST = 3;
    public static final int INSTRUMENT_CCIL_CALL_INST = 5;
    public static final int INSTRUMENT_CCIL_REPO_INST = 4;
    public static final int INSTRUMENT_CCIL_RBI_NDS_CALL_MONEY_INST = 2;
    public static final int INSTRUMENT_CCIL_RBI_NDSOM_INST=1;
    public static final int INSTRUMENT_CCIL_FOREX_INST=7;
    public static final int INSTRUMENT_CCIL_CROMS_INST=8;
    public static final int INSTRUMENT_NSEWDM = 4;
    public static final int INSTRUMENT_BENCHMARKINDEX = 2;
    public static final int INSTRUMENT_LME_METAL = 1;
    public static final int INSTRUMENT_LME_PLASTIC = 2;
    public static final int INSTRUMENT_LME_STEEL = 3;
    public static final int INSTRUMENT_ICEX_COM_INST = 2;
    public static final int INSTRUMENT_ICEX_FAO_INST = 1;
    public static final int INSTRUMENT_ICEX_AUCTION_BUY_IN_INST = 4;
    public static final int INSTRUMENT_ICEX_AUCTION_SELL_OUT_INST = 5;
    public static final int INSTRUMENT_ICEX_CAL_SPREAD_INST = 3;


    public static final String strCapDlmter = "^";
    public static final String strHashDilimiter = "#";
    public static final String strPipeDlmter = "|";
    public static final String strDollarDlmter = "$";

    // Segment ids
    public static final int SEGMENT_GLOBAL = 1;
    public static final int SEGMENT_COMEX=5;
    public static final int SEGMENT_NSE=4;
    public static final int SEGMENT_BSE=3;


    public static int marketDepthflag = 1;
    public static int PRICE_ALERT_NOTIFICATION_COUNT = 0;


    public static int MARKETWATCH_FONT_SIZE = 16;
    public static int ECO_FONT_SIZE = 14;
    public static int fontSize = 14;


    public static final String Rate1 = "Rate1";

    public static final String Rate2 = "Rate2";
    public static final String Rate3 = "Rate3";
    public static final String Rate4 = "Rate4";
    public static final String Rate5 = "Rate5";
    public static final String Rate6 = "Rate6";

    public static String mwHeaderHide = "hide";
    public static String mainHeaderShowHide = "MainSceenHeader";



    public static Context appContext;
    public static LoginViewModel mViewModelInstance;
    public static TagData objTagDataMD;
    public static String sReplyText;


    public static final String STR_PREF_SETTING = "STR_PREF_SETTING";
    public static final String STR_PREF_CURRENCY_GOLD = "STR_PREF_CURRENCY_GOLD";
    public static final String STR_PREF_CURRENCY_VALUE_GOLD = "STR_PREF_CURRENCY_VALUE_GOLD";
    public static final String STR_PREF_CURRENCY_VALUE_GOLD_DEF = "STR_PREF_CURRENCY_VALUE_GOLD_DEF";
    public static final String STR_PREF_DUTY_GOLD = "STR_PREF_DUTY_GOLD";
    public static final String STR_PREF_DUTY_GOLD_DEF = "STR_PREF_DUTY_GOLD_DEF";
    public static final String STR_PREF_BANK_COST_GOLD = "STR_PREF_BANK_COST_GOLD";
    public static final String STR_PREF_BANK_COST_GOLD_DEF = "STR_PREF_BANK_COST_GOLD_DEF";
    public static final String STR_PREF_ON_FIX_CURRENCY_GOLD = "STR_PREF_ON_FIX_CURRENCY_GOLD";
    public static final String STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD = "STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD";
    public static final String STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD_DEF = "STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD_DEF";
    public static final String STR_PREF_CUST_DUTY_GOLD = "STR_PREF_CUST_DUTY_GOLD";
    public static final String STR_PREF_CUST_DUTY_GOLD_DEF = "STR_PREF_CUST_DUTY_GOLD_DEF";
    public static final String STR_PREF_DOLLER_GRAM_GOLD = "STR_PREF_DOLLER_GRAM_GOLD";
    public static final String STR_PREF_DOLLER_GRAM_GOLD_DEF = "STR_PREF_DOLLER_GRAM_GOLD_DEF";
    public static final String STR_PREF_FINENESS = "STR_PREF_FINENESS";
    public static final String STR_PREF_FINENESS_DEF = "STR_PREF_FINENESS_DEF";
    public static final String STR_PREF_CIF_GOLD = "STR_PREF_CIF_GOLD";
    public static final String STR_PREF_CIF_GOLD_DEF = "STR_PREF_CIF_GOLD_DEF";
    public static final String STR_PREF_CUST_DUTY_SETTING_GOLD = "STR_PREF_CUST_DSTR_PREF_CUST_DUTY_SETTING_GOLDUTY_SETTING_GOLD";
    public static final String STR_PREF_CURRENCY_SILVER = "STR_PREF_CURRENCY_SILVER";
    public static final String STR_PREF_CURRENCY_VALUE_SILVER = "STR_PREF_CURRENCY_VALUE_SILVER";
    public static final String STR_PREF_CURRENCY_VALUE_SILVER_DEF = "STR_PREF_CURRENCY_VALUE_SILVER_DEF";
    public static final String STR_PREF_DUTY_SILVER = "STR_PREF_DUTY_SILVER";
    public static final String STR_PREF_DUTY_SILVER_DEF = "STR_PREF_DUTY_SILVER_DEF";
    public static final String STR_PREF_BANK_COST_SILVER = "STR_PREF_BANK_COST_SILVER";
    public static final String STR_PREF_BANK_COST_SILVER_DEF = "STR_PREF_BANK_COST_SILVER_DEF";
    public static final String STR_PREF_ON_FIX_CURRENCY_SILVER = "STR_PREF_ON_FIX_CURRENCY_SILVER";
    public static final String STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER = "STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER";
    public static final String STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER_DEF = "STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER_DEF";
    public static final String STR_PREF_CUST_DUTY_SILVER = "STR_PREF_CUST_DUTY_SILVER";
    public static final String STR_PREF_CUST_DUTY_SILVER_DEF = "STR_PREF_CUST_DUTY_SILVER_DEF";
    public static final String STR_PREF_DOLLER_GRAM_SILVER = "STR_PREF_DOLLER_GRAM_SILVER";
    public static final String STR_PREF_DOLLER_GRAM_SILVER_DEF = "STR_PREF_DOLLER_GRAM_SILVER_DEF";
    public static final String STR_PREF_CIF_SILVER = "STR_PREF_CIF_SILVER";
    public static final String STR_PREF_CIF_SILVER_DEF = "STR_PREF_CIF_SILVER_DEF";
    public static final String STR_PREF_CUST_DUTY_SETTING_SILVER = "STR_PREF_CUST_DUTY_SETTING_SILVER";

    // Preference keys for user settings
    public static final String STR_PREF_COLOR = "COLOR";
    public static final String STR_PREF_ED_FONT_SIZE = "EDFONTSIZE";
    public static final String STR_PREF_FOOTER_COLOR = "FOOTERCOLOR";
    public static final String STR_PREF_HEADER_COLOR = "HEADERCOLOR";
    public static final String STR_PREF_MANDI_PROFILE = "MANDIPROFILE";
    public static final String STR_PREF_MW_FONT_SIZE = "FONTSIZE";
    public static final String STR_PREF_MW_ORIENTATION = "ORIENTATION";
    public static final String STR_PREF_MW_SCRIPSPERPAGE = "SCRIPPERPAGE";
    public static final String STR_PREF_MW_SHOW_BSEINDEX = "BSEINDEX";
    public static final String STR_PREF_MW_SHOW_MCXINDEX = "MCXINDEX";
    public static final String STR_PREF_MW_SHOW_MCXSXINDEX = "MCXSXINDEX";
    public static final String STR_PREF_MW_SHOW_NSEINDEX = "NSEINDEX";
    public static final String STR_PREF_OPTION_MENU = "OPTIONMENU";
    public static final String STR_PREF_PASSWORD = "PPSWD";
    public static final String STR_PREF_SAVE = "SAVE";
    public static final String STR_PREF_THEME = "THEME";
    public static final String STR_PREF_UNIFIED = "UNIFIED";
    public static final String STR_PREF_USERID = "USERID";

    public static final String STR_PREF_DEFAULT_HOMEPAGE_MARKETWATCH = "MarketWatch";

    public static String STR_PREF_DEFAULT_HOMEPAGE = "HomePage";

    public static long start_time = 0;
    public static long end_time = 0;
    public static String callingActivity = null;

    public static final int SEGMENT_DGCX = 10;
    public static final int SEGMENT_CME = 49;
    public static final int SEGMENT_DCE = 57;
    public static final int SEGMENT_BFX = 56;
    public static final int SEGMENT_MUTUALFUND = 28;
    public static final int SEGMENT_PARITY = -132;
    public static final int SEGMENT_GBOT = 55;
    public static final int SEGMENT_GENERALFEED = 47;
    public static final int SEGMENT_ACE = 60;
    public static final int SEGMENT_FIMMDA = 26;
    public final static int TAGNO_ERRSTRING = 19;
    public static final String STR_TERMS_AGREED = "terms_agreed";
    public static final int SEGMENT_ICE = 46;

    public static final int SEGMENT_PREMIUM_FEATURE = 19;


    public static final int SEGMENT_MONEYMKT = 30;
    public static final int SEGMENT_CBOT = 48;
    public static final int SEGMENT_LME = 7;
    public static final int SEGMENT_SGX = 45;
    public static final int SEGMENT_NYMEX = 8;
    public static final int SEGMENT_SICOM = 53;
    public static final int SEGMENT_SMX = 52;
    public static final int SEGMENT_BURSA_MALASYIA = 50;
    public static final int SEGMENT_LIFFE = 54;
    public static final int SEGMENT_CCIL = 24;
    public static final int SEGMENT_NCDEX = 9;
    public static final int SEGMENT_NCX = 35;
    public static final int SEGMENT_MCX = 2;
    public static final int SEGMENT_MCXSX = 34;
    public static final int SEGMENT_TPCONTRIBUTOR = 17;
    public static final int SEGMENT_NEWS = 11;
    public static final int SEGMENT_INSURANCE = 43;
    public static final int SEGMENT_INTL_FOREX = 12;
    public static final int SEGMENT_INTL_SPOT = 13;
    public static final int SEGMENT_ECONCALENDAR = 38;

    public static final int SEGMENT_ICEX = 66;

    //BSECOM
    public static final int SEGMENT_NSECOM = 68;
    public static final int SEGMENT_BSECOM = 69;

	public static final String NOTIFICATIONS_SETTINGS="notifications";
	public static final String NOITIFICATION_EQUITY="equity";
	public static final String NOITIFICATION_COMMODITY="commodity";
	public static final String NOITIFICATION_ECOM="ecom";
	public static final String NOITIFICATION_NEWS="tickerlogo_reg";
	public static final String NOTIFICATIONS_SETTINGS_FLAG="notification_settings_flag";

	public static int ioptionsEquity = 201;
	public static int ioptionsCommodity = 202;
	public static int ioptionsEcom = 203;
	public static int ioptionsNews = 204;
	public static String scripLTP = "0.00";
	public static boolean chkremoveflag = false;
	
	public final static String TERMS_AGREED="terms_agreed";



    //BYTES related to segments
    public static final int BYTE_MARKET_WATCH = 5;
    public static final int BYTE_MAIN_FRAGMENT = 6;

    //for selection of global search items
    public static GlobalSerachResponse globalSearchItem;


    public static final int COLOR_INCREASE_BLUE = 0xFF4A8CFF;
    public static final int COLOR_DECREASE_RED = 0xFFFF5050;
    public static final int COLOR_BLUE = 0xFF114694;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    public static final int COLOR_CHART_BLUE = 0xFF0000BB;
    public static final int COLOR_CHART_RED = 0xFFE70C0C;


    //values for interactive chart indicators
    public static final byte INDICATOR_MOVING_AVERAGE = '\u0000';
    public static final byte INDICATOR_PIVOT_POINT = '\u0001';
    public static final byte INDICATOR_SUPER_TREND = '\u0002';
    public static final byte INDICATOR_SWINGS = '\u0003';

    //custom view related bytes
    public static final int BYTE_PARITYWATCH = 27;
    public static final int BYTE_BESTFIVE = 24;
    public static final int BYTE_VIEW_DETAILS = 10;
    public static final int BYTE_LIVE_CHART = 34;
    public static final int BYTE_PIVOT_POINT = 35;

    public static final int int_PARITYWATCH = 27;
    public static final int int_BESTFIVE = 24;
    public static final int int_MARKET_WATCH = 5;
    public static final int int_VIEW_DETAILS = 10;
    public static final int int_LIVE_CHART = 34;
    public static final int int_PIVOT_POINT = 35;
    public static final int LAST_UPDATED_TIME = 20;
    public static final byte TAGNO_SESSIONID = '\u0004';

    public final static int TAGNO_ITEM_COUNT = 36;
    public final static int TAGNO_SYMBOL_LOOKUP_PAGENO = 39;
    public final static int TAGNO_SYMBOL_LOOKUP_TOTAL_PAGES = 40;

    public static String GcmToken = null;

    public static boolean bVersionUpdateAvailable = false;

    public static String selectedIndex = "";
    public static String selectedPage = "1";
    public static String selectedCategory = "";

    public static ProfileList profilelist = new ProfileList();
    public static DynamicExchangeList dynamicList = new DynamicExchangeList();
    public static SendRequest sendrequest = new SendRequest();

    public static int profileIndex = 0;
    public static ResetServerConnector resetServerConnector = new ResetServerConnector();
    public static ProcessResponse processResponse= new ProcessResponse();
    public static String serverIp = "";
    public static int serverPort =0;

    // parity framework start
    public static ParityCalculator paritycalculator = null;
    public static ParityWatch paritywatch = null;
    public static ParityCalcStore parityStore = new ParityCalcStore();


    public static Hashtable indexList = new Hashtable();
    public static boolean unifiedStatus = false;
    public static CInfoFeedMain cInfofeedmain = new CInfoFeedMain();
    public static ArrayList<String> CRPrivilages = new ArrayList<String>();
    public static final String str_All[] = { "All","Australia", "Canada", "China","European Monetary Union", "France"
                      ,"Germany","India","Italy","Japan","New Zealand","Switzerland", "UK", "US" };

    public static final String str_India[] = { "India" };
    public static final String str_World[] = { "All","Australia", "Canada", "China", "European Monetary Union",
            "France" ,"Germany","Italy","Japan","New Zealand","Switzerland", "UK", "US" };
    public static final String MFOrder[] = {"Scheme Name","Latest NAV","Chg on 1 Wk","Chg on 1 Month",
            "Chg on 3 Month","Chg on 6 Month","Chg on 1 Year"};

    public static int totalPages=1;
    public static int iMaxPageNo = 0;
    public static int iNoOfScripsPerPageInMW = 5;
    public static String STR_PROFILE_NAME = "Y";
    public static String strMaxProfileCount = "";
    public static String strMaxScripCount = "";
    public static int noOfPMSProfiles = 5;
    public static int noOfScripsPerPMSProfile = 20;
    public static boolean bUnified = false;
    public static boolean bShowBSEIndexSettings = false;
    public static boolean bShowNSEIndexSettings = false;
    public static boolean bShowMCXSXIndexSettings = false;
    public static boolean bShowMCXIndexSettings = false;
    public static boolean bAutologin = false;
    public static String iUnified = "1";
    public static int iOrientation = 2;

    public static int iCurrentPage =0;
    public static int iMarketSegmentId = 0;
    public static int iInstrumentId = 0;

    public static String RequestPage = "";

    public static int whichscrip = -1;
    public static boolean bShowDefaultHomeScreen = false;
    public static int iDPR = 0;

    public static boolean bLoggedIn=false;

    public static boolean IisLoginRequest = true;



    public static String deviceOs = "Android " + Build.VERSION.RELEASE;
    public static String strUserId="";
    public static String strPassword="";

    public static String strSessionId = "SESSION_ID_PLACEHOLDER";
    public static String strBrokerId = "";
    public static String strRequestString = "";

    public static ArrayList<Integer> selectedGlobalSrip = new ArrayList<Integer>();

    public static boolean bINTLSPOT = false;
    public static boolean bINSURANCE = false;
    public static boolean bECONCALENDAR_INDIA = false;
    public static boolean bECONCALENDAR_WORLD = false;

    public static boolean bCOMEX = false;
    public static boolean bTPCONTRIBUTOR = false;

    public static boolean bNEWS = false;
    public static boolean bMUTUALFUND = false;
    public static boolean bINTERACTIVECHART = false;
    public static boolean bCCIL = false;
    public static boolean bdt = false;
    public static boolean bDSPPrivilege = false;
    public static boolean bBullionReport = false;
    public static boolean bMandiPrivilage = false;
    public static boolean bRSBLPrivilage = false;
    public static boolean bCommodityReportPrivilage = false;

    public static boolean bIsNetConnected = false;



    public static boolean bBSEIndex = false;
    public static boolean bNSEIndex = false;
    public static boolean bMCXSXIndex = false;
    public static boolean bMCXIndex = false;
    public static boolean bNCDEXIndex = false;


    public static String MarketWatchCallingActivity = "MarketWatch";
    public static int ipoViewType = 0;

    public static String econCountryPref = "1";
    public static int MWpageIndex = 0;
    public static int tvSelectedIndex = -1;
    public static HashMap<String, TagData> ScripAddBCast = new HashMap<>();
    public static HashMap<String, TagData> ScripDeleteBCast = new HashMap<>();
    public static String globalQuery = "";

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }


    public static final String DISPLAY_MESSAGE_ACTION = "com.mvm.android.DISPLAY_MESSAGE";


    public static final String EXTRA_MESSAGE = "message";
    public static RegistrationClass registrationDetails;

    public static String Base64Key="YOUR_BASE64_PUBLIC_KEY";

    public static void clearPrivileges(){

        bBSEIndex=false;
        bNSEIndex=false;
        bMCXIndex=false;
        bMCXSXIndex=false;
        bNCDEXIndex=false;
        bCOMEX=false;
    	bINTLSPOT=false;
        bTPCONTRIBUTOR=false;
        bNEWS=false;
        bINSURANCE=false;
        bMUTUALFUND=false;
        bINTERACTIVECHART=false;
        bECONCALENDAR_INDIA=false;
        bECONCALENDAR_WORLD=false;

        bdt = false;
        bDSPPrivilege=false;
        bBullionReport=false;
        bMandiPrivilage=false;
        bRSBLPrivilage=false;

    }

}
