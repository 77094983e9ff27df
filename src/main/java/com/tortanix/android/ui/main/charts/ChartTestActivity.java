/*
 * Shows a zoomable candle or line chart for the instrument held in AppConstants.objTagDataMD, lets
 * the user pick the bar duration and indicators, and keeps the newest bar moving with live ticks.
 * onCreate reads the instrument identity. The duration spinner's listener calls changeDuration,
 * which sets the bar length in seconds and asks AppConstants.sendrequest for history. The history
 * arrives in onNetworkCallComplete, which loads it into the chart adapter and sends a realtime
 * request; updateLiveChart then either rewrites the last bar or appends a new one when a tick
 * crosses the bar boundary. Indicator parameters pass from dialog fields through the static fields
 * of Constants into rows saved by DatabaseHelper, which initKline reads back on the next start.
 */
package com.tortanix.android.ui.main.charts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.icechao.klinelib.adapter.KLineChartAdapter;
import com.icechao.klinelib.base.BaseKLineChartView;
import com.icechao.klinelib.formatter.DateFormatter;
import com.icechao.klinelib.formatter.ValueFormatter;
import com.icechao.klinelib.utils.Constants;
import com.icechao.klinelib.utils.SlidListener;
import com.icechao.klinelib.utils.Status;
import com.icechao.klinelib.view.KLineChartView;
import com.tortanix.android.R;
import com.tortanix.android.common.AppConstants;
import com.tortanix.android.common.MVMConstants;
import com.tortanix.android.common.TagData;
import com.tortanix.android.db.DatabaseHelper;
import com.tortanix.android.utils.NetworkCallListener;
import com.tortanix.android.utils.NetworkCallTask;
import com.tortanix.android.utils.Utilities;
import com.mirodor.chartapplication.chartDummy.KChartBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click, checked-change and network-call listener, so every button wired with this
 * in onCreate lands in onClick.
 */
public class ChartTestActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetworkCallListener {

    /**
     * Option panels that onClick and onCheckedChanged hide first and that only the index-setting
     * control shows again.
     */
    private View masterOperater;
    private View attachedOperater;
    private View klineOperater;
    private View moreIndex;

    private boolean load;
    private KLineChartView chartView;
    TextView chartOptionType;
    DatabaseHelper dbHelper;
    private Vibrator vibrator;

    private Handler handler;

    private KLineChartAdapter adapter;

    public NetworkCallTask networkCallTask;
    SharedPreferences l_sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Bar history from the last network response. updateLiveChart reads its last element as the
     * base for each tick, and the spinners redraw from it. It stays null until the first response
     * arrives.
     */
    ArrayList<KChartBean> chartData;
    KChartBean lastTick;
    /**
     * Copied in onCreate from AppConstants.objTagDataMD. strKey and strSegId decide which ticks
     * updateLiveChart accepts, and all three fill the chart requests.
     */
    String strKey, strSegId, strInstId;
    String scripDesc;
    String strInstrumentName,strReqPage;
    boolean land;
    /**
     * Bar length in seconds, set by changeDuration to between 60 and 14400. 0 means ticks only
     * rewrite the last bar and never open a new one.
     */
    int m_timeDivisionFactor = 0;
    /**
     * Time, in the same seconds as the bar time, at which the current bar ends. It is 0 until the
     * first tick of a bar-based duration computes it, and it moves forward on each rollover.
     */
    long m_nextCandleUpdateTime = 0;
    AppCompatSpinner duration, chartViewType;
    /**
     * Duration code last passed to changeDuration. Together with chartType it decides which
     * request type showChart and changeDuration send.
     */
    int timeDuration = 0;
    /**
     * m_selectedposition is the duration spinner index; it is saved under duration_index on back
     * press and restored in onCreate. chartViewPosition is the chart-style spinner index, first
     * read from the viewPosition extra.
     */
    int m_selectedposition = 0,chartViewPosition;
    TextView rbIndicators;
    /**
     * 1 requests interactive history. 2 requests continuous history for duration codes other than
     * 0 to 3 and 30. switchCharts flips this value and the option label together.
     */
    int chartType = 1;
    /**
     * Pattern applied by the chart's date formatter; it uses the device's default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Wires views and listeners, reads the launch extras, builds the chart, then restores the
     * saved duration index. The duration spinner's listener, not onCreate itself, triggers the
     * history request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_test_layout);

        // Only used in onDestroy, to clear queued messages.
        handler = new Handler();
        networkCallTask = new NetworkCallTask(this);
        // Same preferences file that onBackPressed writes the duration index into.
        l_sharedPreferences = getSharedPreferences("MVMPreferences", MODE_PRIVATE);
        editor = l_sharedPreferences.edit();
        dbHelper = new DatabaseHelper(this);
        MVMConstants.interactivechart = this;

        chartView = findViewById(R.id.kLineChartView);
        attachedOperater = findViewById(R.id.linear_layout_attached_operater);
        masterOperater = findViewById(R.id.linear_layout_master_operater);
        klineOperater = findViewById(R.id.kline_operater);
        TextView title = findViewById(androidx.work.R.id.title);

        findViewById(R.id.text_view_ma).setOnClickListener(this);
        findViewById(R.id.text_view_boll).setOnClickListener(this);
        findViewById(R.id.text_view_macd).setOnClickListener(this);
        findViewById(R.id.text_view_kdj).setOnClickListener(this);
        findViewById(R.id.text_view_rsi).setOnClickListener(this);

        chartOptionType=findViewById(R.id.text_view_type);
        chartOptionType.setOnClickListener(this);

        findViewById(R.id.text_view_st).setOnClickListener(this);
        findViewById(R.id.text_view_pvt).setOnClickListener(this);
        findViewById(R.id.text_view_hide_Vol).setOnClickListener(this);
        findViewById(R.id.text_view_hide_sub).setOnClickListener(this);
        findViewById(R.id.text_view_hide_master).setOnClickListener(this);
        rbIndicators = findViewById(R.id.radio_button_index_setting);
        rbIndicators.setOnClickListener(this);
        duration = findViewById(R.id.duration);
        chartViewType = findViewById(R.id.chartViewType);

        Intent intent = getIntent();
        // Missing extras come back as null, false or 0, and the catch only logs. The
        // instrumentName extra is required, because the check below calls equals on it.
        try {
            scripDesc = intent.getStringExtra("scrip");
            strInstrumentName = intent.getStringExtra("instrumentName");
            strReqPage = intent.getStringExtra("PageName");
            land = intent.getBooleanExtra("landscape", false);
            chartViewPosition=intent.getIntExtra("viewPosition",0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        title.setText(scripDesc);

        // initKline needs only the views and dbHelper, so it can run before the instrument fields
        // are read.
        initKline();

        // Instrument identity comes from the shared tag data, not the intent. The segment and
        // instrument ids are kept as strings because the request calls below take strings.
        strKey = AppConstants.objTagDataMD.strKeyOfData;
        strSegId = String.valueOf(AppConstants.objTagDataMD.iSegmentId);
        strInstId = String.valueOf(AppConstants.objTagDataMD.iInstrumentId);

        // The Continuous/Contract toggle shows only for names containing FUTSTK, FUTIDX or FUTCOM.
        // It starts labelled Continuous to match chartType 1.
        if(strInstrumentName.equals("")) {
            chartOptionType.setVisibility(View.GONE);
        }else{
            if(strInstrumentName.contains("FUTSTK") || strInstrumentName.contains("FUTIDX") || strInstrumentName.contains("FUTCOM")){
                chartOptionType.setVisibility(View.VISIBLE);
                chartOptionType.setText("Continuous");
            }else{
                chartOptionType.setVisibility(View.GONE);
            }

        }

        chartViewType.setSelection(0);

        // Falls back to index 9 when nothing is saved. The listener maps 9 to changeDuration(5),
        // and since 9 is 7 or more the bar length becomes 0, so ticks only update the last bar.
        m_selectedposition = l_sharedPreferences.getInt("duration_index", 9);
        duration.setSelection(m_selectedposition);

        // Each style pick first sends a realtime request with mode 1 for page 34, then switches
        // the drawing. The chart only redraws when history has already arrived.
        chartViewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                TagData objObjectData = new TagData();
                objObjectData.ExtractData(strSegId + "", strInstId + "",
                        strKey + "^0^" + scripDesc);
                AppConstants.iCurrentPage = 34;
                AppConstants.sendrequest.sendRealtimeRequest(objObjectData, 1, 0);

                chartViewPosition=position;

                // Index 0 draws candles, 1 draws a time line with a faint fill on API 26 and up,
                // and every other index draws a time line with a transparent fill.
                if(chartViewPosition==0) {
                    chartView.setMaxMinCalcModel(Status.MaxMinCalcModel.CALC_CLOSE_WITH_LAST);
                    chartView.hideSelectData();
                    chartView.setKlineState(Status.KlineStatus.K_LINE);
                    if (chartData != null)
                        adapter.resetData(chartData);
                }else if(chartViewPosition==1) {
                    chartView.setMaxMinCalcModel(Status.MaxMinCalcModel.CALC_CLOSE_WITH_LAST);
                    chartView.hideSelectData();
                    chartView.setKlineState(Status.KlineStatus.TIME_LINE);
                    // The float overload of Color.argb exists only from API 26, hence the version
                    // check with a transparent fallback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        chartView.setTimeLineFillBottomColor(Color.argb(0.05f, 255.0f, 255.0f, 255.0f));
                    }else {
                        chartView.setTimeLineFillBottomColor(Color.TRANSPARENT);
                    }

                    chartView.setVolLineChartColor(Color.BLUE);
                    if (chartData != null)
                        adapter.resetData(chartData);
                }else {
                    chartView.setMaxMinCalcModel(Status.MaxMinCalcModel.CALC_CLOSE_WITH_LAST);
                    chartView.hideSelectData();
                    chartView.setKlineState(Status.KlineStatus.TIME_LINE);
                    chartView.setTimeLineFillBottomColor(Color.TRANSPARENT);
                    chartView.setVolLineChartColor(Color.BLUE);
                    if (chartData != null)
                        adapter.resetData(chartData);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Maps the spinner index to a duration code. Indexes 0 to 3 pass through; 4, 5, 6, 7, 12
        // and 13 use fixed codes; 8 to 11 become 4 to 7, so index 10 gives 6. m_selectedposition
        // is set first because changeDuration reads it for the bar length.
        duration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                m_selectedposition = position;
                if (position == 4) {
                    changeDuration(30);
                } else if (position == 5) {
                    changeDuration(12);
                } else if (position == 6) {
                    changeDuration(48);
                } else if (position == 7) {
                    changeDuration(9);
                } else if (position == 12) {
                    changeDuration(36);
                } else if (position == 13) {
                    changeDuration(60);
                }else if (position == 0 || position == 1 || position == 2 || position == 3) {
                    changeDuration(position);
                } else {
                    changeDuration(position-4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Creates the adapter, sets up formatting and zoom, then restores the current user's saved
     * indicators from dbHelper.
     */
    private void initKline() {
        new TextView(this);
        adapter = new KLineChartAdapter();
        chartView = findViewById(R.id.kLineChartView);
        chartView.setAdapter(adapter)
                .setMarketInfoText(new String[]{"Time", "Open", "High", "Low", "Close", "Change", "% Chg", "V"})
                .setOnSelectedChangedListener(new BaseKLineChartView.OnSelectedChangedListener() {
                    @Override
                    public void onSelectedChanged(BaseKLineChartView view, int index, float... data) {

                    }
                })
                .setSelectorInfoBoxPadding(40f)
                .setBetterX(true)
                .setSlidListener(new SlidListener() {
                    @Override
                    public void onSlidLeft() {
                    }

                    @Override
                    public void onSlidRight() {
                    }
                })
                .setValueFormatter(new ValueFormatter() {
                    @Override
                    public String format(float value) {
                        // Prices show two decimals with English digits and a dot separator,
                        // whatever the device locale.
                        return String.format(Locale.ENGLISH, "%.02f", value);
                    }
                }).setVolFormatter(new ValueFormatter() {
                    @Override
                    public String format(float value) {
                       return String.valueOf(value);
                    }
                }).setDateTimeFormatter(new DateFormatter() {
                    @Override
                    public String format(Date date) {
                        return dateFormat.format(date.getTime());
                    }
                });
        // Limits horizontal zoom to the range 0.05 to 10.
        chartView.setScaleXMax(10);
        chartView.setScaleXMin(0.05f);
        chartView.setSelected(true);


        // Indicator type codes match onClick: 0 Moving Average, 1 Pivot Point, 2 Super Trend, 3
        // MACD, 4 RSI, 5 BOLL, 6 KDJ.
        ArrayList<ChartIndicator> list = dbHelper.getIndicators(AppConstants.strUserId);
        chartView.setIndicator(list);
        // Only the first saved row picks the main overlay: type 5 selects BOLL and any other type
        // selects MULTI. An empty list leaves the chart's own default.
        if(list.size() > 0 ){
            if(list.get(0).indicatorType == 5){
                chartView.changeMainDrawType(Status.MainStatus.BOLL);
            }else{
                chartView.changeMainDrawType(Status.MainStatus.MULTI);
            }
        }
        // The first row of type 3, 4 or 6 picks the lower panel as MACD, RSI or KDJ; rows of other
        // types are skipped.
        for(int i=0;i < list.size();i++){
            ChartIndicator entity = list.get(i);
            if(entity.indicatorType == 3 ){
                chartView.setIndexDraw(Status.IndexStatus.MACD);
                break;
            }else if (entity.indicatorType == 4){
                chartView.setIndexDraw(Status.IndexStatus.RSI);
                break;
            }else if (entity.indicatorType == 6){
                chartView.setIndexDraw(Status.IndexStatus.KDJ);
                break;
            }
        }
    }


    /**
     * Every click first hides the three option panels.
     */
    public void onClick(View v) {
        klineOperater.setVisibility(View.GONE);
        masterOperater.setVisibility(View.GONE);
        attachedOperater.setVisibility(View.GONE);
        ChartIndicator entity = new ChartIndicator();

        switch (v.getId()) {
            // RSI, MACD, moving average, super trend and pivot point switch the drawing at once
            // and open a dialog. Their settings are saved only when the dialog's OK passes
            // validation.
            case R.id.text_view_rsi:
                showIndicatorTextEntryDialog(4,"RSI");
                chartView.hideSelectData();
                chartView.setIndexDraw(Status.IndexStatus.RSI);
                break;
            case R.id.text_view_macd:
                showIndicatorTextEntryDialog(3,"MACD");
                chartView.hideSelectData();
                chartView.setIndexDraw(Status.IndexStatus.MACD);
                break;
            case R.id.text_view_kdj:
                // KDJ and BOLL have no dialog. They are saved straight away with whatever
                // Constants holds from the last validated dialog, or its starting values.
                entity.indicatorType = 6;
                entity.period= Constants.period;
                entity.formulaIndex= m_nFormulaIndex;

                entity.multiplier = Constants.multiplier;
                entity.percent = Constants.percent;
                entity.priceOne = Constants.priceOne;
                entity.priceTwo = Constants.priceTwo;
                entity.shortPeriod = Constants.shortPeriod;
                entity.longPeriod = Constants.longPeriod;

                // Updates the existing type 6 row when dbHelper reports one, and saves a new row
                // otherwise.
                if(dbHelper.IfExists(6)){
                    dbHelper.updateIndicator(6,entity);
                }else{
                    dbHelper.saveIndicator(entity);
                }

                chartView.hideSelectData();
                chartView.setIndexDraw(Status.IndexStatus.KDJ);
                break;
            case R.id.text_view_ma:
                showIndicatorTextEntryDialog(0,"Moving Average");
                chartView.hideSelectData();
                chartView.changeMainDrawType(Status.MainStatus.MA);

                break;
            case R.id.text_view_boll:
                entity.indicatorType = 5;
                entity.period= Constants.period;
                entity.formulaIndex= m_nFormulaIndex;

                entity.multiplier = Constants.multiplier;
                entity.percent = Constants.percent;
                entity.priceOne = Constants.priceOne;
                entity.priceTwo = Constants.priceTwo;
                entity.shortPeriod = Constants.shortPeriod;
                entity.longPeriod = Constants.longPeriod;

                // Same update-or-save choice as KDJ, for type 5.
                if(dbHelper.IfExists(5)){
                    dbHelper.updateIndicator(5,entity);
                }else{
                    dbHelper.saveIndicator(entity);
                }

                chartView.hideSelectData();
                chartView.changeMainDrawType(Status.MainStatus.BOLL);
                break;
            case R.id.text_view_st:
                showIndicatorTextEntryDialog(2,"Super Trend");
                chartView.hideSelectData();
                chartView.changeMainDrawType(Status.MainStatus.ST);
                break;
            case R.id.text_view_pvt:
                showIndicatorTextEntryDialog(1,"Pivot Point");
                chartView.hideSelectData();
                chartView.changeMainDrawType(Status.MainStatus.PvtPoint);
                break;
            case R.id.text_view_hide_Vol:
                chartView.setVolShowState(!chartView.getVolShowState());
                break;
            // Sends a realtime request with mode 1. switchCharts then flips between interactive
            // and continuous history and requests it again. strSegId came from an int, so parseInt
            // succeeds.
            case R.id.text_view_type:
                TagData objObjectData = new TagData();
                objObjectData.ExtractData(strSegId + "", strInstId + "",
                        strKey + "^0^" + scripDesc);
                AppConstants.sendrequest.sendRealtimeRequest(objObjectData, 1, 0);
                switchCharts(Integer.parseInt(strSegId), strInstrumentName);
                break;

            case R.id.radio_button_index_setting:
                chartView.setMaxMinCalcModel(Status.MaxMinCalcModel.CALC_NORMAL_WITH_LAST);
                masterOperater.setVisibility(View.VISIBLE);
                attachedOperater.setVisibility(View.VISIBLE);
                klineOperater.setVisibility(View.VISIBLE);
                break;
            case R.id.text_view_hide_sub:
                chartView.hideSelectData();
                chartView.setIndexDraw(Status.IndexStatus.NONE);
                break;
            case R.id.text_view_hide_master:
                chartView.hideSelectData();
                chartView.changeMainDrawType(Status.MainStatus.NONE);
                break;
        }
    }
    /**
     * Dialog state, replaced each time showIndicatorTextEntryDialog inflates a fresh layout. Each
     * show...Options method assigns the EditText fields its type needs, and
     * validateAndSetIndicatorsParams reads only those for the chosen type.
     */
    View textEntryView;
    AlertDialog alertPopup;
    int m_nFormulaIndex;
    AppCompatSpinner btnFormula;
    EditText txtMultiplier,txtPeriod,txtShortPeriod,txtLongPeriod,txtPercent,txtVal1,txtVal2;



    /**
     * Inflates a new dialog for type f_nSelection, using codes 0 to 4 as in initKline, and shows
     * only that type's fields. On OK it validates, stores the values in Constants and dbHelper,
     * redraws and closes. Cancelling leaves Constants and the database unchanged.
     */
    private void showIndicatorTextEntryDialog(final int f_nSelection, String strTitle) {

        textEntryView = LayoutInflater.from(this).inflate(R.layout.indicator_dialog, null);
        switch (f_nSelection) {
            case 0:
                showMovingAvgOptions();
                break;
            case 1:
                showPivotPointOptions();
                break;
            case 3:
                showMacdOptions();
                break;
            case 4:
                showRsiOptions();
                break;
            case 2:
                showSuperTrendOptions();
                break;
        }


        Button btnOk =  (Button) textEntryView.findViewById(R.id.indicator_dialog_btn_ok);
        btnOk.setText("OK");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nSelection=f_nSelection;
                // The validation call fills Constants, so the entity copies the values just
                // entered, with defaults for fields this type does not use.
                if (validateAndSetIndicatorsParams(nSelection)) {
                    ChartIndicator entity = new ChartIndicator();
                    entity.indicatorType = nSelection;
                    entity.period= Constants.period;
                    entity.formulaIndex= m_nFormulaIndex;
                    entity.multiplier = Constants.multiplier;
                    entity.percent = Constants.percent;
                    entity.priceOne = Constants.priceOne;
                    entity.priceTwo = Constants.priceTwo;
                    entity.shortPeriod = Constants.shortPeriod;
                    entity.longPeriod = Constants.longPeriod;

                    if(dbHelper.IfExists(nSelection)) {
                        dbHelper.updateIndicator(nSelection, entity);
                    } else {
                        dbHelper.saveIndicator(entity);
                    }
                    // Redraws the chart from the current history after the save.
                    adapter.resetData(chartData);
                    alertPopup.cancel();
                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(textEntryView);

        alertPopup = alertDialogBuilder.create();
        alertPopup.setTitle(strTitle);
        alertPopup.setCancelable(true);
        alertPopup.show();
        // Runs after show, so it acts on the created window: full width, with the height wrapping
        // the content.
        alertPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * Super trend asks for period and multiplier only.
     */
    private void showSuperTrendOptions() {
        textEntryView.findViewById(R.id.indicator_dialog_short_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_long_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_formula_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_percent_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_multiplier_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val1_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val2_layout).setVisibility(View.GONE);

        txtMultiplier =(EditText) textEntryView.findViewById(R.id.indicator_dialog_multiplier);
        txtPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_period);
    }

    /**
     * Pivot point shows only the formula spinner. The formula index restarts at 0 each time, and
     * the spinner's listener keeps m_nFormulaIndex in step. The period and multiplier fields are
     * looked up but not read for this type.
     */
    private void showPivotPointOptions() {
        textEntryView.findViewById(R.id.indicator_dialog_short_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_long_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_formula_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_percent_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_multiplier_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val1_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val2_layout).setVisibility(View.GONE);

        m_nFormulaIndex=0;
        btnFormula= (AppCompatSpinner) textEntryView.findViewById(R.id.indicator_dialog_btn_formula);
        btnFormula.setSelection(0);

        btnFormula.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                btnFormula.setSelection(position);
                m_nFormulaIndex=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        txtMultiplier =(EditText) textEntryView.findViewById(R.id.indicator_dialog_multiplier);
        txtPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_period);

    }

    /**
     * Moving average shows the formula spinner and the period field, with the same formula-index
     * handling as pivot point.
     */
    private void showMovingAvgOptions() {
        textEntryView.findViewById(R.id.indicator_dialog_short_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_long_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_formula_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_percent_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_multiplier_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val1_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val2_layout).setVisibility(View.GONE);

        m_nFormulaIndex=0;
        btnFormula= (AppCompatSpinner) textEntryView.findViewById(R.id.indicator_dialog_btn_formula);
        btnFormula.setSelection(0);
        btnFormula.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                btnFormula.setSelection(position);
                m_nFormulaIndex=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        txtMultiplier =(EditText) textEntryView.findViewById(R.id.indicator_dialog_multiplier);
        txtPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_period);

    }

    /**
     * MACD shows short period, long period, percent and period.
     */
    private void showMacdOptions() {
        textEntryView.findViewById(R.id.indicator_dialog_short_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_long_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_formula_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_percent_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_multiplier_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val1_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val2_layout).setVisibility(View.GONE);

        txtMultiplier =(EditText) textEntryView.findViewById(R.id.indicator_dialog_multiplier);
        txtPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_period);
        txtShortPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_short_period);
        txtLongPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_long_period);
        txtPercent =(EditText) textEntryView.findViewById(R.id.indicator_dialog_percent);

    }

    /**
     * RSI shows two price values, period and percent.
     */
    private void showRsiOptions() {
        textEntryView.findViewById(R.id.indicator_dialog_short_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_long_period_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_formula_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_percent_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_period_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_multiplier_layout).setVisibility(View.GONE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val1_layout).setVisibility(View.VISIBLE);
        textEntryView.findViewById(R.id.indicator_dialog_price_val2_layout).setVisibility(View.VISIBLE);

        txtVal1 =(EditText) textEntryView.findViewById(R.id.indicator_dialog_price_val1);
        txtVal2 =(EditText) textEntryView.findViewById(R.id.indicator_dialog_price_val2);
        txtPeriod =(EditText) textEntryView.findViewById(R.id.indicator_dialog_period);
        txtPercent =(EditText) textEntryView.findViewById(R.id.indicator_dialog_percent);

    }

    /**
     * Parses only the fields for the chosen type and keeps defaults for the rest, then copies
     * everything into Constants. All writes come after all parses, so an empty, non-numeric or
     * out-of-int-range entry shows a toast, returns false and changes nothing.
     */
    private boolean validateAndSetIndicatorsParams(int nSelection) {
        try {
            // Defaults for fields the type does not ask for. Saving one type therefore resets
            // Constants fields used by others: a MACD save sets multiplier back to 1 and priceOne
            // to 30.
            int multiplier=1, period=9, percent=2,priceOne=30,priceTwo=70,shortPeriod=12,longPeriod=26;
            if (nSelection == 0) {

                period = Integer.parseInt(txtPeriod.getText().toString().trim());

                multiplier = Integer.parseInt(txtMultiplier.getText().toString().trim());

            } else if (nSelection == 1) {

            } else if (nSelection == 2) {
                period = Integer.parseInt(txtPeriod.getText().toString().trim());

                multiplier = Integer.parseInt(txtMultiplier.getText().toString().trim());

            } else if (nSelection == 4) {
                // RSI example: 30, 70, 14 and abc parse the first three, then fail on percent, so
                // nothing is stored.
                priceOne = Integer.parseInt(txtVal1.getText().toString().trim());

                priceTwo = Integer.parseInt(txtVal2.getText().toString().trim());

                period = Integer.parseInt(txtPeriod.getText().toString().trim());

                percent = Integer.parseInt(txtPercent.getText().toString().trim());
            } else if (nSelection == 3) {

                shortPeriod = Integer.parseInt(txtShortPeriod.getText().toString().trim());

                longPeriod = Integer.parseInt(txtLongPeriod.getText().toString().trim());

                period = Integer.parseInt(txtPeriod.getText().toString().trim());

                percent = Integer.parseInt(txtPercent.getText().toString().trim());
            }

            Constants.period=period;
            // The formula index comes from the spinner listener, not from a parsed field; for type
            // 1 it is the only value taken from the dialog.
            Constants.formulaIndex=m_nFormulaIndex;

            Constants.multiplier=multiplier;
            Constants.percent=percent;
            Constants.priceOne=priceOne;
            Constants.priceTwo=priceTwo;
            Constants.shortPeriod=shortPeriod;
            Constants.longPeriod=longPeriod;

            return true;

        } catch (Exception e) {
            Toast.makeText(this,"Invalid input", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same panel handling as the index-setting branch of onClick, with a fourth panel hidden as
     * well.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        klineOperater.setVisibility(View.GONE);
        masterOperater.setVisibility(View.GONE);
        attachedOperater.setVisibility(View.GONE);
        moreIndex.setVisibility(View.GONE);

        switch (view.getId()) {

            case R.id.radio_button_index_setting:
                chartView.setMaxMinCalcModel(Status.MaxMinCalcModel.CALC_NORMAL_WITH_LAST);
                masterOperater.setVisibility(View.VISIBLE);
                attachedOperater.setVisibility(View.VISIBLE);
                klineOperater.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNetworkCallStart() {

    }

    /**
     * msg.obj must be an ArrayList of KChartBean. It replaces the history outright; then a
     * realtime request with mode 0 is sent for page 34, built directly from objTagDataMD rather
     * than the copied fields.
     */
    @Override
    public void onNetworkCallComplete(Message msg) {

        chartData = (ArrayList<KChartBean>) msg.obj;
        adapter.resetData(chartData, true);
        adapter.notifyDataSetChanged();


        TagData objObjectData = new TagData();
        objObjectData.ExtractData(AppConstants.objTagDataMD.iSegmentId + "", AppConstants.objTagDataMD.iInstrumentId + "",
                AppConstants.objTagDataMD.strKeyOfData + "^0^" + scripDesc);
        AppConstants.iCurrentPage = 34;
        AppConstants.sendrequest.sendRealtimeRequest(objObjectData, 0, 0);

    }

    @Override
    public void onNetworkCallUpdate(String msg) {
        Log.d("response", msg);
    }

    @Override
    public void onNetworkCallCancel() {

    }

    /**
     * Accepts a tick only when strKey begins with the tick's key and the tick's segment matches
     * strSegId. The last history bar is copied and the tick price converted to the bar's scale.
     * The copy then replaces the last chart bar or, past the bar boundary, is appended as a new
     * bar. Any exception, including a tick before history has arrived or an empty history, is
     * printed and the tick is dropped.
     */
    public void updateLiveChart(int ltt, int ltp, int open, int high, int low, int close, int volume,
                                int bid, String token, int divFact, String strKeyOfData, int iSegmentId) {
        try {

            if (strKey.startsWith(strKeyOfData) && strSegId.equals(iSegmentId+"")) {

                lastTick = chartData.get(chartData.size()-1);

                // Works on a new bean, so the history element keeps its own values.
                KChartBean bean=new KChartBean();
                bean.setDate(lastTick.getDate());
                bean.setOpen(  lastTick.getOpen());
                bean.setHigh(lastTick.getHigh());
                bean.setLow(lastTick.getLow());
                bean.setClose(lastTick.getClose());
                bean.setVolume(lastTick.getVolume());
                bean.setPrevVolume(lastTick.getPrevVolume());
                bean.setDivFactor(lastTick.getDivFactor());
                bean.setTime(lastTick.getTime());

                // Segment 10 divides by 10^divFact and multiplies by 10^4: ltp 123456 with divFact
                // 2 gives 1234.56 times 10000, that is 12345600.
                if(iSegmentId==10){

                    DecimalFormat df=new DecimalFormat();
                    df.setMaximumFractionDigits(4);
                    bean.setClose((float) ((double) ltp / Math.pow(10, divFact) * Math.pow(10, 4)));
                    bean.setPrevClose((float) ((double) close / Math.pow(10, divFact) * Math.pow(10, 4)));

                }else if(iSegmentId==13){
                    // When the bar has no divisor, it counts the digits after the point in the
                    // text of the last close: a close of 12.345 gives 3.
                    if(bean.getDivFactor()==0){

                        int i  = String.valueOf(lastTick.getClose()).indexOf(".");
                        if(i>0)
                            bean.setDivFactor(String.valueOf(lastTick.getClose()).substring(i+1).length());
                    }
                    bean.setClose(Float.parseFloat(Utilities.ConvertToDecimal(ltp,bean.getDivFactor(),1)));
                    bean.setPrevClose(Float.parseFloat(Utilities.ConvertToDecimal(close,bean.getDivFactor(),1)));
                }else{

                    // Other segments shift by the bar's divisor minus the tick's. ltp 12345 with
                    // divFact 2 stays 12345 against a bar divisor of 2, and becomes 123.45 against
                    // a bar divisor of 0.
                    bean.setClose((float) ((double)ltp * Math.pow(10, lastTick.getDivFactor() - divFact) ));
                    bean.setPrevClose((float) ((double)close * Math.pow(10, lastTick.getDivFactor() - divFact) ));
                }

                // Only ticks whose cumulative volume has moved past the current candle are applied
                if (volume != 0) {
                    // Example with a 300-second bar: prevVolume 1000 and bar volume 200 sum to
                    // 1200, so a tick volume of 1100 is dropped and 1250 passes. A zero tick
                    // volume skips this check.
                    if (!((bean.getPrevVolume() + bean.getVolume() < volume && m_timeDivisionFactor != 0)
                            || (bean.getVolume() < volume && (m_timeDivisionFactor == 0 || m_timeDivisionFactor == 3600 || m_timeDivisionFactor == 3600 * 4))))
                        return;
                }

                // With no bar length, the tick only stretches the last bar's high and low and
                // stores its cumulative volume.
                if (m_timeDivisionFactor == 0) {

                    if (bean.getHigh() < bean.getClose()) {
                        bean.setHigh(bean.getClose());
                    }
                    if (bean.getLow() > bean.getClose()) {
                        bean.setLow(bean.getClose());
                    }

                    bean.setVolume(volume);
                    adapter.changeItem(adapter.getCount() - 1, bean);

                } else {

                    // The boundary is computed from the copied bar's time only once. 1-hour and
                    // 4-hour bars align to the minute; others align to a multiple of the bar
                    // length. With 300 seconds at time 1000 it is 900 plus 300, that is 1200; with
                    // 3600 at time 1000 it is 960 plus 3600, that is 4560.
                    if (m_nextCandleUpdateTime == 0) {
                        if (m_timeDivisionFactor == 3600 * 4 || m_timeDivisionFactor == 3600)
                            m_nextCandleUpdateTime = (bean.getTime() - bean.getTime() % 60)
                                    + m_timeDivisionFactor;
                        else
                            m_nextCandleUpdateTime = (bean.getTime() - bean.getTime() % m_timeDivisionFactor)
                                    + m_timeDivisionFactor;
                    }


                    // From here the bar carries the tick's time, which decides between updating
                    // and rolling over.
                    bean.setTime(ltt);

                    if (bean.getTime() < m_nextCandleUpdateTime) {

                        if (bean.getHigh() < bean.getClose()) {
                            bean.setHigh(bean.getClose());
                        }

                        if (bean.getLow() > bean.getClose()) {
                            bean.setLow(bean.getClose());
                        }

                        // Bar volume is the tick's cumulative volume minus what earlier bars used:
                        // prevVolume 1000 and a tick of 1250 give 250.
                        bean.setVolume(volume - bean.getPrevVolume());
                        adapter.changeItem(adapter.getCount() - 1, bean);

                    } else {

                        // On rollover the new bar opens, and starts its high and low, at the tick
                        // price. Segments 13 and 10 reuse the close converted above. Other segments
                        // recompute it with the same shift as the close.
                        if(iSegmentId==13 || iSegmentId==10){
                            bean.setOpen(bean.getClose());
                            bean.setLow(bean.getClose());
                            bean.setHigh(bean.getClose());

                        }else {
                            float s = (float) ((double) ltp * Math.pow(10, lastTick.getDivFactor() - divFact));
                            bean.setOpen(s);
                            bean.setLow(s);
                            bean.setHigh(s);
                            bean.setClose(s);
                        }

                        // The next boundary is taken from the tick time, with the same alignment
                        // as above.
                        if (m_timeDivisionFactor == 3600 * 4 || m_timeDivisionFactor == 3600)
                            m_nextCandleUpdateTime = (bean.getTime() - bean.getTime() % 60)
                                    + m_timeDivisionFactor;
                        else
                            m_nextCandleUpdateTime =
                                    (bean.getTime() - bean.getTime() % m_timeDivisionFactor)
                                            + m_timeDivisionFactor;


                        // Labels the new bar with its start time, the boundary minus the bar
                        // length, keeping the first two colon-separated parts of the formatted
                        // text.
                        String[] strArrTime = Utilities
                                .GetFormattedTime((int) (m_nextCandleUpdateTime - m_timeDivisionFactor))
                                .split(":");
                        bean.setDate(strArrTime[0] + ":" + strArrTime[1]);

                        // Carries the closed bar's volume into prevVolume before splitting the
                        // tick: prevVolume 1000, bar volume 250 and a tick of 1300 give prevVolume
                        // 1250 and volume 50.
                        bean.setPrevVolume(bean.getPrevVolume() + bean.getVolume());
                        bean.setVolume(volume - bean.getPrevVolume());

                        adapter.addLast(bean);

                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops anything still queued on handler once the activity is gone.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Bar length comes from m_selectedposition, not the argument. Indexes 0 to 6 give 60, 300,
     * 600, 900, 1800, 3600 and 14400 seconds, and 7 or more give 0. The argument becomes
     * timeDuration for the request: index 4 passes 30 and sets 1800 seconds, and code 30 takes the
     * interactive request.
     */
    private void changeDuration(int duration) {
        if (m_selectedposition < 7) {

            switch (m_selectedposition) {

                case 0:
                    m_timeDivisionFactor = 60;
                    break;
                case 1:
                    m_timeDivisionFactor = 60 * 5;
                    break;
                case 2:
                    m_timeDivisionFactor = 60 * 10;
                    break;
                case 3:
                    m_timeDivisionFactor = 60 * 15;
                    break;
                case 4:
                    m_timeDivisionFactor = 60 * 30;
                    break;
                case 5:
                    m_timeDivisionFactor = 3600;
                    break;
                case 6:
                    m_timeDivisionFactor = 3600 * 4;
                    break;
                default:
                    m_timeDivisionFactor = 0;
                    break;
            }
        } else {
            m_timeDivisionFactor = 0;
        }

        timeDuration = duration;
        // An empty scrip description falls back to the shared tag data, and stars become spaces.
        if (scripDesc.equals(""))
            scripDesc = AppConstants.objTagDataMD.strScripDesc;

        if(scripDesc.contains("*"))
            scripDesc=scripDesc.replace("*"," ");

        // Codes 0 to 3 and 30 use the interactive request whatever chartType is; other codes
        // follow chartType, as in showChart.
        if (timeDuration == 0 || timeDuration == 1 || timeDuration == 2 || timeDuration == 3 || timeDuration == 30) {
            AppConstants.sendrequest.sendInteractiveChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
        } else {
            if (chartType == 1) {
                AppConstants.sendrequest.sendInteractiveChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
            } else {
                AppConstants.sendrequest.sendContinuousChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
            }
        }
    }

    /**
     * Toggles chartType and requests history again. From 1 it moves to 2 only for FUTIDX names,
     * FUTSTK in segment 4, FUTCOM in segment 9 or 2, or segment 66 with instrument id 1, and then
     * labels the toggle Contract. Otherwise it stays 1, labelled Continuous, with the toggle still
     * hidden by the earlier GONE. From 2 it always returns to 1, and chartType is set before
     * showChart so the request uses the new value.
     */
    private void switchCharts(int segID, String name) {
        if (chartType == 1) {
            chartOptionType.setVisibility(View.GONE);
            if ((segID == 4 && name.contains("FUTSTK")) || (name.contains("FUTIDX"))) {
                chartOptionType.setVisibility(View.VISIBLE);
                chartType = 2;
                showChart();
                chartOptionType.setText("Contract");
            } else if ((segID == 9 && name.contains("FUTCOM"))) {
                chartOptionType.setVisibility(View.VISIBLE);
                chartType = 2;
                showChart();
                chartOptionType.setText("Contract");
            } else if ((segID == 2 && name.contains("FUTCOM"))) {
                chartOptionType.setVisibility(View.VISIBLE);
                chartType = 2;
                showChart();
                chartOptionType.setText("Contract");
            } else if ((segID == 66 && AppConstants.objTagDataMD.iInstrumentId == 1)) {
                chartOptionType.setVisibility(View.VISIBLE);
                chartType = 2;
                showChart();
                chartOptionType.setText("Contract");
            } else {
                chartOptionType.setText("Continuous");
                chartType = 1;
                showChart();
            }
        } else {
            chartOptionType.setText("Continuous");
            chartType = 1;
            showChart();
        }
    }

    /**
     * Sends the history request for the current timeDuration and chartType without changing the
     * bar length.
     */
    public void showChart() {
        if (timeDuration == 0 || timeDuration == 1 || timeDuration == 2 || timeDuration == 3 || timeDuration == 30) {
            AppConstants.sendrequest.sendInteractiveChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
        } else {
            if (chartType == 1) {
                AppConstants.sendrequest.sendInteractiveChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
            } else {
                AppConstants.sendrequest.sendContinuousChartRequest(strSegId, strInstId, strKey, timeDuration, "ChartActivity");
            }
        }
    }

    /**
     * Saves the duration index after super, so the next onCreate reopens on the same duration;
     * commit writes synchronously.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        editor.putInt("duration_index", m_selectedposition).commit();
    }
}
