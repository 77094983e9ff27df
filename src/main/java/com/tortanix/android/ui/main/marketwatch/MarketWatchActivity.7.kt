package com.tortanix.android.ui.main.marketwatch

import android.content.SharedPreferences
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.TagData
import com.tortanix.android.utils.NetworkCallListener
import com.tortanix.android.utils.NetworkCallTask
import com.tortanix.android.utils.Utilities
import kotlin.math.pow

class MarketWatchActivity : AppCompatActivity(),NetworkCallListener {
    lateinit var networkCallTask: NetworkCallTask
    lateinit var m_sharedPreferences: SharedPreferences

    companion object{

        lateinit var m_tagBaseContract : Array<TagData>
        lateinit var m_tagFutureContract :Array<TagData>

        private var strScripData: Array<Array<String>> = Array(0) { Array(0) {""} }

        lateinit var iBaseLTP: DoubleArray
        lateinit var iBasePrice : DoubleArray
        lateinit var iFuturePrice : DoubleArray

        lateinit var l_strPrice: Array<String>

        private var m_nFirstVisibleRow=0

        private var INSTANCE = BaseApplication.INSTANCE
    }

       private var iUSDINR = 0.0
    private var fineness: String = ""
    private var cust_duty_gold: String = ""
    private var cif_gold: String = ""
    private var bank_cost_gold: String = ""

    private var cif_silver: String = ""
    private var cust_duty_silver: String = ""
    private var bank_cost_silver: String = ""


    /**
     * position is the row within the visible window. Contract and price arrays are indexed from
     * m_nFirstVisibleRow + position, while strScripData and l_strPrice hold visible rows only.
     */
    override fun setData(position: Int,strKeyofData: String,iLTP: Int,iLUT: Int,divisionFactor: Int,futDivisionFactor: Int) {
        try{
            // A key matching the base contract wins, so the future branch runs only when the base
            // key doesn't match.
            if(m_tagBaseContract[m_nFirstVisibleRow + position].strKeyOfData.startsWith(strKeyofData))
            {
                strScripData[position][10] = Utilities.ConvertToDecimal(iLTP.toLong(),divisionFactor,m_tagBaseContract[m_nFirstVisibleRow + position].iSegmentId)
                iBaseLTP[m_nFirstVisibleRow+position]  = strScripData[position][10].toDouble()
                DoCalculation(m_nFirstVisibleRow + position, position, divisionFactor)
            }
            else if(m_tagFutureContract[m_nFirstVisibleRow + position].strKeyOfData.startsWith(strKeyofData))
            {
                strScripData[position][11] = Utilities.ConvertToDecimal(iLTP.toLong(),futDivisionFactor,m_tagBaseContract[m_nFirstVisibleRow + position].iSegmentId)
                iFuturePrice[m_nFirstVisibleRow+position]  = strScripData[position][11].toDouble()
            }
            // A zero price means that side has no quote yet, so the spread is shown only once both
            // are known.
            if(iBasePrice[m_nFirstVisibleRow+position]!=0.0 && iFuturePrice[m_nFirstVisibleRow+position]!=0.0)
            {
                l_strPrice[position]= String.format("%.2f",iBasePrice[m_nFirstVisibleRow+position]- iFuturePrice[m_nFirstVisibleRow+position])
                strScripData[position][12] = appendChangeSign(strScripData[position][12],l_strPrice[position])
            }

            // Any exception above skips this message, so the row isn't refreshed.
            val message = Message()
            message.what = 0
            message.arg1 = 2
            message.arg2 = position
            message.obj = strScripData[position][6]
            networkCallTask.sendMessage(message)

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * A scrip whose name holds none of GOLD, SILVER or COPPER gets 0.0, which keeps its spread
     * hidden in setData.
     */
    private fun DoCalculation(profilePos: Int,scripPos: Int,divisionFactor: Int) {
        try {
            var dbBasePrice = 0.0
            var dbImportDuty = 0.0
            var dbBankCharges = 0.0

            var dbTotal_price = 0.0
            if (strScripData[scripPos][0].contains("GOLD")) {
                // 32.1507432 troy ounces per kilogram, fineness on a 999.9 scale
                dbBasePrice = (cif_gold.toDouble() + iBaseLTP[profilePos]) * 32.1507432
                // For example, cif 0, LTP 2000 and fineness 995 give 2000 * 32.1507432 * 995 /
                // 999.9 ≈ 63,986.38.
                dbBasePrice = (dbBasePrice * fineness.toDouble()) / 999.9
                // A missing or unparsable custom rate falls back to iUSDINR.
                dbBasePrice = try{
                    if(m_sharedPreferences.getString("STR_PREF_CURRENCY_GOLD", "USDINRCOMP") == "Other") {
                        dbBasePrice * m_sharedPreferences.getString("STR_PREF_CURRENCY_VALUE_GOLD",null)!!.toDouble()
                    }
                    else dbBasePrice * iUSDINR
                }catch (e:Exception){
                    dbBasePrice * iUSDINR
                }
                dbImportDuty =
                    if (m_sharedPreferences.getString("STR_PREF_CUST_DSTR_PREF_CUST_DUTY_SETTING_GOLDUTY_SETTING_GOLD", "GoldOnSpot") == "GoldOnSpot"){
                        (cust_duty_gold.toDouble() * dbBasePrice) / 100.0
                    }
                    else {

                        // A missing fixed-duty preference throws at !!, and the outer catch then
                        // leaves iBasePrice at its previous value.
                        if (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_GOLD",null) == "Other") {
                            (m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_DUTY_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_VALUE_GOLD",null)!!.toDouble())
                        } else {
                            (m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_GOLD",null)!!.toDouble()) *
                                    (m_sharedPreferences.getString("STR_PREF_DUTY_GOLD",null)!!.toDouble()) *
                                    iUSDINR
                        }
                    }
                dbBankCharges =
                    ((dbBasePrice + dbImportDuty) * bank_cost_gold.toDouble()) / 100.0
                dbTotal_price = dbBasePrice + dbImportDuty + dbBankCharges
                // Only gold is scaled down by 100, so 6,400,000.0 becomes 64,000.0.
                dbTotal_price = dbTotal_price / 10.0.pow(2.0)
            } else if (strScripData[scripPos][0].contains("SILVER")) {
                dbBasePrice = (cif_silver.toDouble() + iBaseLTP[profilePos]) * 32.1507432
                dbBasePrice = try{
                    if(m_sharedPreferences.getString("STR_PREF_CURRENCY_SILVER", "USDINRCOMP") == "Other") {
                        dbBasePrice * m_sharedPreferences.getString("STR_PREF_CURRENCY_VALUE_SILVER",null)!!.toDouble()
                    }
                    else dbBasePrice * iUSDINR
                }catch (e:Exception){
                    dbBasePrice * iUSDINR
                }
                // Unlike gold, this value holds the base price plus duty, so the bank charge and
                // total below build on it.
                dbImportDuty =
                    if (m_sharedPreferences.getString("STR_PREF_CUST_DUTY_SETTING_SILVER", "SilverOnSpot") == "SilverOnSpot") {
                        dbBasePrice + ((cust_duty_silver.toDouble() * dbBasePrice) / 100.0)
                    } else{
                        if (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_SILVER",null) == "Other") {
                            dbBasePrice + (((m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_DUTY_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_ON_FIX_CURRENCY_VALUE_SILVER",null)!!.toDouble())) / 100.0)
                        } else {
                            dbBasePrice + (((m_sharedPreferences.getString("STR_PREF_DOLLER_GRAM_SILVER",null)!!.toDouble()) * (m_sharedPreferences.getString("STR_PREF_DUTY_SILVER",null)!!.toDouble()) * iUSDINR) / 100.0)
                        }

                    }
                dbBankCharges =
                    (dbImportDuty * bank_cost_silver.toDouble()) / 100.0
                dbTotal_price = dbImportDuty + dbBankCharges
            } else if (strScripData[scripPos][0].contains("COPPER")) {
                // 2.2046 pounds per kilogram
                dbTotal_price = 2.2046 * iBaseLTP[profilePos]
                // For example, LTP 4.0 gives 8.8184, and at a rate of 83 that becomes about
                // 731.93.
                dbTotal_price *= iUSDINR
            }
            // Reached only when every parse above succeeds.
            iBasePrice[profilePos] = dbTotal_price
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


}
