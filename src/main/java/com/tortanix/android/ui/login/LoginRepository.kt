/*
 * Turns the server's pipe-delimited login reply into a response object and drives the login flow
 * that publishes it as app-wide state. login() first saves the entered user through the local
 * source, then runs the remote request. A Left or a stream error clears that saved user again. A
 * Right is stored in LogonManager, AppConstants and SharedPreferences, and for status 0 it is
 * handed to processLogonResponse on a background coroutine. That method rebuilds AppConstants'
 * exchange, index and privilege tables from '$' and ':' delimited strings and saves the stored
 * profile update time, with all preference writes going through one shared editor.
 */
package com.tortanix.android.ui.login

import android.content.Context
import android.content.SharedPreferences

import arrow.core.Either

import com.android.rhine.base.repository.BaseRepositoryBoth
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.entity.LogonResponse
import com.tortanix.android.entity.LogonResponseX
import com.tortanix.android.entity.UserPrivileges
import com.tortanix.android.http.Errors
import com.tortanix.android.manager.LogonManager
import com.tortanix.android.utils.Utilities

import io.reactivex.Flowable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// Parses the pipe-delimited login reply; most fields carry a "<code>=" prefix that is stripped.
fun String.toEntity(): LogonResponse {
    // Fields are taken by position, so a reply needs at least nine '|' parts, and part 0 is never
    // read. Each split(prefix)[1] keeps the text after the first occurrence of the prefix, up to
    // any next occurrence. It throws IndexOutOfBoundsException when the prefix is missing.
    val logonResponse = split("|")
    // Worked example: "x|70=B|4=C|19=D|313=E|401=F|G|H|402=I" yields the constructor arguments E,
    // F, B, I, G, D, H, C in that order. Parts 6 and 7 are passed whole, with no prefix stripped.
    val responseWrapper = LogonResponseX(
        logonResponse[4].split("313=")[1], logonResponse[5].split("401=")[1], logonResponse[1].split("70=")[1], logonResponse[8].split("402=")[1], logonResponse[6], logonResponse[3].split("19=")[1], logonResponse[7], logonResponse[2].split("4=")[1]
    )
    return LogonResponse(responseWrapper)
}

/**
 * Combines the remote login call with the local data source. This class adds the global state
 * updates and preference writes that follow a reply.
 */
class LoginRepository(
        remoteDataSource: LoginRemoteDataSource,
        localDataSource: LoginLocalDataSource)
    : BaseRepositoryBoth<LoginRemoteDataSource,
        LoginLocalDataSource>(remoteDataSource, localDataSource) {

    /**
     * Opened once when the repository is built, through the application singleton, so
     * BaseApplication.INSTANCE must already be set at that point.
     */
    val l_sharedPreferences = BaseApplication.INSTANCE.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    /**
     * One editor is shared by login() and processLogonResponse(). Each put is followed by its own
     * commit(), which writes synchronously.
     */
    val editor: SharedPreferences.Editor = l_sharedPreferences.edit();
    /**
     * Compared with the reply's login status at the success check in login(). 0 is also the value
     * the remote source treats as success.
     */
    val VAL_LOGON_SUCCESS=0
    val VAL_LOGON_FAILED =1


    /**
     * The returned Flowable first completes savePrefsUser, passing the global auto-login flag, and
     * only then subscribes to the remote login. So the credentials are saved before the request
     * goes out. Each emitted Either is handled for its side effects and then passed on unchanged
     * to the subscriber.
     */
    fun login(username: String, password: String, version: String, unifiedId: String): Flowable<Either<Errors, LogonResponse>> =
            localDataSource
                    .savePrefsUser(username, password, AppConstants.bAutologin)
                    .andThen(remoteDataSource
                            .login(username, password, version, unifiedId))
                    .doOnNext {
                        // A Left carries a rejected login (a nonzero status from the remote
                        // source), so the user saved at the start is removed again. A Right
                        // publishes the response.
                        when (it) {
                            is Either.Left ->
                                localDataSource.clearPrefsUser()
                            is Either.Right -> {

                                // it.b is the Right value, the parsed LogonResponse.
                                val logonResponse = it.b

                                // Published as the current response before any other state is
                                // updated.
                                LogonManager.INSTANCE = logonResponse
                                // Launched on GlobalScope, so the stream does not wait for the
                                // insert. The timestamp is the current epoch time in milliseconds,
                                // stored as a string.
                                GlobalScope.launch { localDataSource.insertLogonEventData(UserPrivileges("1",username,password,logonResponse.logonResponse.instruemntsAllowed,logonResponse.logonResponse.mandiPrivilage,System.currentTimeMillis().toString())) }
                                // Must be assigned before processLogonResponse is launched,
                                // because that method looks up the profile update time by
                                // AppConstants.strUserId.
                                AppConstants.strUserId = username

                                // Copied as the reply's strings; the same values are written to
                                // preferences further down.
                                AppConstants.strMaxProfileCount = logonResponse.logonResponse.maxProfiles
                                AppConstants.strMaxScripCount = logonResponse.logonResponse.scripsPerProfile

                                val respStr: String = logonResponse.logonResponse.responseStr
                                val statusCode =  logonResponse.logonResponse.loginStatus.toInt()


                                // An empty response text skips the check. The text is upper-cased
                                // first, so "new version available" also sets the flag. The flag
                                // is only set here, never cleared.
                                if (respStr.equals("") == false) {

                                    val updateStr = respStr.toUpperCase()
                                    if (updateStr.contains("NEW VERSION")) {
                                        AppConstants.bVersionUpdateAvailable = true
                                    }
                                }
                                // With the remote source shown, a Right only carries status 0, so
                                // this branch runs for each successful reply.
                                if (statusCode == VAL_LOGON_SUCCESS) {

                                    AppConstants.bLoggedIn = true
                                    // Runs on a background coroutine, so the exchange, index and
                                    // privilege tables in AppConstants are filled after this
                                    // doOnNext has returned. The subscriber may already have the
                                    // response by then.
                                    GlobalScope.launch { processLogonResponse(logonResponse.logonResponse)}
                                }

                                // Written for every Right, while processLogonResponse may still be
                                // running. Each put is committed on its own, so the values reach
                                // disk one at a time.
                                editor.putString("max_profiles", logonResponse.logonResponse.maxProfiles)
                                editor.commit()
                                editor.putString("max_scrips", logonResponse.logonResponse.scripsPerProfile)
                                editor.commit()

                                // The last logged-in credentials are kept in the same preferences
                                // file as the limits.
                                editor.putString("username", username)
                                editor.commit()
                                editor.putString("password", password)
                                editor.commit()
                            }
                        }
                    }
                    .doOnError {
                        // Covers stream errors such as a network failure or a reply that toEntity
                        // cannot parse. It undoes savePrefsUser just as the Left branch does.
                        localDataSource.clearPrefsUser()
                    }




    /**
     * Delegates to the local source without touching any global state.
     */
    fun fetchAutoLogin() = localDataSource.fetchAutoLogin()


    /**
     * Rebuilds the global privilege state from one login reply, with everything inside a single
     * try. A non-numeric code, or an exchange entry with fewer than five ':' parts, throws and
     * stops the loop. The tables are then left filled only up to that entry, and the profile time
     * is not saved.
     */
    fun processLogonResponse(logonResponse : LogonResponseX)
    {
        try {

            AppConstants.strBrokerId = logonResponse.brokerId

            // Each allowed-instrument entry is colon separated: exchange code, segment code, then three exchange parameters
            val strIntAllowed: Array<String> = Utilities.split(logonResponse.instruemntsAllowed, "$")


            // Each '$' piece of the mandi privilege string becomes one entry in a fresh
            // CRPrivilages list, replacing the list from any earlier login.
            val strCR: Array<String> = Utilities.split(logonResponse.mandiPrivilage, "$")
            AppConstants.CRPrivilages = ArrayList()
            var crCount = strCR.size
            for (n in 0..crCount - 1) {
                AppConstants.CRPrivilages.add(strCR[n])
            }

            AppConstants.PRICE_ALERT_NOTIFICATION_COUNT = 0

            // The index and exchange tables are emptied and clearPrivileges() is called before the
            // rebuild, so entries from an earlier login are not kept in these tables.
            AppConstants.indexList.clear()
            AppConstants.dynamicList.clear()

            AppConstants.clearPrivileges()
            // i is the next free key in indexList. Only the three index branches advance it, so
            // keys follow the order of entries in the reply. Example: a code 4 segment 1 entry
            // comes before a code 2 segment 1 entry, and both show-settings flags are true; the
            // first index gets key 0 and the second key 1.
            var i = 0


            val strIntAllowedCount = strIntAllowed.size
            // Entries are handled in reply order. Two entries with the same exchange name each go
            // through getExchange and addExchange again.
            for (j in 0..strIntAllowedCount - 1) {
                // strTemp[0] is the exchange code, strTemp[1] the segment code, and strTemp[2] to
                // strTemp[4] are passed to getExchange. Branches that build an exchange need all
                // five parts.
                val strTemp: Array<String> = Utilities.split(strIntAllowed[j], ":")


                // Codes with no branch fall through to else and are ignored. Within a branch, a
                // segment value with no matching test is ignored too.
                when (strTemp[0].toInt()) {
                    4 ->


                        if (strTemp[1].toInt() === 1) {
                            // Every exchange branch follows the same pattern. getExchange receives
                            // a display name plus parts 0, 2, 3 and 4, instrument keys are put on
                            // the returned object with the segment code as value, and addExchange
                            // stores it back under that name.
                            var exchange = AppConstants.dynamicList.getExchange("NSE", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            // INDEX gets the fixed value "-1" here instead of the segment code, as
                            // in the code 2 segment 1 branch. The code 34 segment 3 branch uses
                            // "-3".
                            exchange.putInstruments("INDEX", "-1")
                            exchange.putInstruments("EQUITY", strTemp[1])
                            AppConstants.dynamicList.addExchange("NSE", exchange)

                            AppConstants.bNSEIndex = true
                            // The index entry is added only when the matching show-settings flag
                            // is true. The availability flag just above is set either way.
                            if (AppConstants.bShowNSEIndexSettings == true) {
                                val ic: IndexClass = IndexClass("3556:0", "NIFTY")
                                AppConstants.indexList.put(i, ic)
                                ++i

                            }

                        } else if (strTemp[1].toInt() === 2) {
                            // Segment 2 puts four instrument keys on the same exchange name that
                            // segment 1 uses.
                            var exchange = AppConstants.dynamicList.getExchange("NSE", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("FUTIDX", strTemp[1])
                            exchange.putInstruments("FUTSTK", strTemp[1])
                            exchange.putInstruments("OPTIDX", strTemp[1])
                            exchange.putInstruments("OPTSTK", strTemp[1])
                            AppConstants.dynamicList.addExchange("NSE", exchange)
                        } else if (strTemp[1].toInt() === 4) {
                            var exchange = AppConstants.dynamicList.getExchange("NSE", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("WDM", strTemp[1])
                            AppConstants.dynamicList.addExchange("NSE", exchange)
                        }

                    // Code 3 handles only segment 1; any other segment leaves nothing behind.
                    3 ->
                        if (strTemp[1].toInt() === 1) {
                            var exchange = AppConstants.dynamicList.getExchange("BSE", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("INDEX", "-1")
                            exchange.putInstruments("EQUITY", strTemp[1])
                            AppConstants.dynamicList.addExchange("BSE", exchange)
                            AppConstants.bBSEIndex = true
                            if (AppConstants.bShowBSEIndexSettings == true) {
                                val ic: IndexClass = IndexClass("658:0", "SENSEX")
                                AppConstants.indexList.put(i, ic)
                                ++i

                            }

                        }

                    // Codes 68 and 69 each register one instrument key, and only for segment 1.
                    68 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("NSECOM", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FAO", strTemp[1])
                        AppConstants.dynamicList.addExchange("NSECOM", exchange)
                    }


                    69 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("BSECOM", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FAO", strTemp[1])
                        AppConstants.dynamicList.addExchange("BSECOM", exchange)
                    }


                    // Segments 1 and 3 add different instrument keys under one exchange name.
                    7 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("LME", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("METAL", strTemp[1])
                        AppConstants.dynamicList.addExchange("LME", exchange)
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("LME", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("STEEL", strTemp[1])
                        AppConstants.dynamicList.addExchange("LME", exchange)
                    }


                    8 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("NYMEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        AppConstants.dynamicList.addExchange("NYMEX", exchange)
                    }

                    9 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("NCDEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTCOM", strTemp[1])
                        AppConstants.dynamicList.addExchange("NCDEX", exchange)
                        // The flag is set only for segment 1, not for segment 2.
                        AppConstants.bNCDEXIndex = true
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("NCDEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("COMDTY", strTemp[1])
                        AppConstants.dynamicList.addExchange("NCDEX", exchange)
                    }

                    // Only segment 2 is handled for this code.
                    10 -> if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("DGCX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURES", strTemp[1])
                        exchange.putInstruments("SPREAD", strTemp[1])
                        AppConstants.dynamicList.addExchange("DGCX", exchange)
                    }


                    // Here segment 2 maps to SPOT and segment 1 to FWD, the reverse of the code 17
                    // branch.
                    12 -> if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("INTL FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("SPOT", strTemp[1])
                        AppConstants.dynamicList.addExchange("INTL FOREX", exchange)

                    } else if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("INTL FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FWD", strTemp[1])
                        AppConstants.dynamicList.addExchange("INTL FOREX", exchange)

                    }


                    13 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("INTL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("SPOT", strTemp[1])
                        AppConstants.dynamicList.addExchange("INTL", exchange)

                        // Only segment 1 sets bINTLSPOT.
                        AppConstants.bINTLSPOT = true
                    }


                    17 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("SPOT", strTemp[1])
                        AppConstants.dynamicList.addExchange("FOREX", exchange)

                        // Only segment 1 sets the contributor flag.
                        AppConstants.bTPCONTRIBUTOR = true
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FWD", strTemp[1])
                        AppConstants.dynamicList.addExchange("FOREX", exchange)
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("SPOT CROSS", strTemp[1])
                        AppConstants.dynamicList.addExchange("FOREX", exchange)
                    } else if (strTemp[1].toInt() === 4) {
                        var exchange = AppConstants.dynamicList.getExchange("FOREX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("MIFOR", strTemp[1])
                        AppConstants.dynamicList.addExchange("FOREX", exchange)
                    } else if (strTemp[1].toInt() === 5) {
                        // Segment 5 uses a different exchange name from the other segments of this
                        // code. It is the same name the code 47 branch passes to getExchange and
                        // addExchange.
                        var exchange = AppConstants.dynamicList.getExchange("MONEYMKT", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("OIS", strTemp[1])
                        AppConstants.dynamicList.addExchange("MONEYMKT", exchange)
                    }


                    // Every handled segment of code 24 sets bCCIL. An unhandled segment neither
                    // adds an exchange nor sets the flag.
                    24 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("NDSOM", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)
                        AppConstants.bCCIL = true
                    } else if (strTemp[1].toInt() === 7) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FOREX", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)


                        AppConstants.bCCIL = true
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("CBLO", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)
                        AppConstants.bCCIL = true
                    } else if (strTemp[1].toInt() === 4) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("REPO", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)
                        AppConstants.bCCIL = true
                    } else if (strTemp[1].toInt() === 5) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("CALL", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)
                        AppConstants.bCCIL = true
                    } else if (strTemp[1].toInt() === 8) {
                        var exchange = AppConstants.dynamicList.getExchange("CCIL", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("CROMS", strTemp[1])
                        AppConstants.dynamicList.addExchange("CCIL", exchange)


                        AppConstants.bCCIL = true
                    }

                    // Segment 2 is tested before segment 1 here; the tests exclude each other, so
                    // the order has no effect.
                    26 -> if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("FIMMDA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("BENCHMARKINDEX", strTemp[1])
                        AppConstants.dynamicList.addExchange("FIMMDA", exchange)
                    } else if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("FIMMDA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("CORPORATEBONDS", strTemp[1])
                        AppConstants.dynamicList.addExchange("FIMMDA", exchange)
                    }


                    // Codes 28 and 11 are matched but change nothing, the same outcome as else.
                    28 -> {
                    }

                    // Codes 61, 38 and 43 only set feature flags and build no exchange entry.
                    61 -> {
                        AppConstants.bdt = true
                    }


                    // Code 38 dispatches on the segment; segments other than 1 and 2 set nothing.
                    38 ->

                        when (strTemp[1].toInt()) {
                            1 -> {
                                AppConstants.bECONCALENDAR_INDIA = true
                            }
                            2 -> {
                                AppConstants.bECONCALENDAR_WORLD = true
                            }
                        }


                    43 -> {
                        AppConstants.bINSURANCE = true
                    }

                    // Code 66 segments 1 and 2 each add one key under the same exchange name.
                    66 -> {
                        if (strTemp[1].toInt() === 1) {
                            var exchange = AppConstants.dynamicList.getExchange("ICEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("FUTCOM", strTemp[1])
                            AppConstants.dynamicList.addExchange("ICEX", exchange)

                        } else if (strTemp[1].toInt() === 2) {
                            var exchange = AppConstants.dynamicList.getExchange("ICEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("COM", strTemp[1])
                            AppConstants.dynamicList.addExchange("ICEX", exchange)
                        }
                    }

                    // Codes 45 to 49 and 57 register FUTURE and OPTION together. Codes 46, 48 and
                    // 49 choose a different exchange name per segment.
                    45 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("SGX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])

                        AppConstants.dynamicList.addExchange("SGX", exchange)
                    }

                    46 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("ICE_US_FX_IDX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("ICE_US_FX_IDX", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("ICE_US_COMDTY", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("ICE_US_COMDTY", exchange)
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("ICE_EU_FX_IDX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("ICE_EU_FX_IDX", exchange)
                    } else if (strTemp[1].toInt() === 4) {
                        var exchange = AppConstants.dynamicList.getExchange("ICE_EU_COMDTY", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("ICE_EU_COMDTY", exchange)
                    }

                    // Shares its exchange name with code 17 segment 5, so entries from both codes
                    // go through getExchange and addExchange under one name.
                    47 -> if (strTemp[1].toInt() === 5) {
                        var exchange = AppConstants.dynamicList.getExchange("MONEYMKT", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("LIBOR", strTemp[1])
                        exchange.putInstruments("FI-CB", strTemp[1])
                        AppConstants.dynamicList.addExchange("MONEYMKT", exchange)
                    }


                    48 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("CBOT_FX_IDX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("CBOT_FX_IDX", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("CBOT_COMDTY", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("CBOT_COMDTY", exchange)
                    }

                    49 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("CME-CUR", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("CME-CUR", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("CME-IRD", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("CME-IRD", exchange)
                    }

                    // The chart flag is set for any segment. The independent checks below add one
                    // more flag for segment 7, 19, 26 or 27.
                    19 -> {
                        AppConstants.bINTERACTIVECHART = true
                        if (strTemp[1].toInt() == 7) {
                            AppConstants.bDSPPrivilege = true
                        }
                        if (strTemp[1].toInt() == 19) {
                            AppConstants.bBullionReport = true
                        }
                        if (strTemp[1].toInt() == 26) {
                            AppConstants.bMandiPrivilage = true
                        }
                        if (strTemp[1].toInt() == 27) {
                            AppConstants.bRSBLPrivilage = true
                        }


                    }
                    // Each of segments 1 to 4 adds one instrument key under the same exchange
                    // name.
                    50 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("BURSA MALAYSIA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("COM-FAO", strTemp[1])
                        AppConstants.dynamicList.addExchange("BURSA MALAYSIA", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("BURSA MALAYSIA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("COM-SPREAD", strTemp[1])
                        AppConstants.dynamicList.addExchange("BURSA MALAYSIA", exchange)
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("BURSA MALAYSIA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FIN-FAO", strTemp[1])
                        AppConstants.dynamicList.addExchange("BURSA MALAYSIA", exchange)
                    } else if (strTemp[1].toInt() === 4) {
                        var exchange = AppConstants.dynamicList.getExchange("BURSA MALAYSIA", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FIN-SPREAD", strTemp[1])
                        AppConstants.dynamicList.addExchange("BURSA MALAYSIA", exchange)
                    }


                    // Segment 1 registers five instrument keys at once.
                    55 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("GBOT", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("COM", strTemp[1])
                        exchange.putInstruments("FUTCOM", strTemp[1])
                        exchange.putInstruments("FUTCUR", strTemp[1])
                        exchange.putInstruments("OPTCOM", strTemp[1])
                        exchange.putInstruments("OPTCUR", strTemp[1])
                        AppConstants.dynamicList.addExchange("GBOT", exchange)
                    }

                    57 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("DCE", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTURE", strTemp[1])
                        exchange.putInstruments("OPTION", strTemp[1])
                        AppConstants.dynamicList.addExchange("DCE", exchange)
                    }


                    // Segments 1 and 2 add different instrument keys under one exchange name.
                    35 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("NSE-CUR", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTCUR", strTemp[1])
                        AppConstants.dynamicList.addExchange("NSE-CUR", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("NSE-CUR", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTIRD", strTemp[1])
                        AppConstants.dynamicList.addExchange("NSE-CUR", exchange)
                    }

                    34 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("MCXSX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTCUR", strTemp[1])
                        exchange.putInstruments("OPTCUR", strTemp[1])
                        AppConstants.dynamicList.addExchange("MCXSX", exchange)
                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("MCXSX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTIRD", strTemp[1])
                        AppConstants.dynamicList.addExchange("MCXSX", exchange)
                    } else if (strTemp[1].toInt() === 3) {
                        var exchange = AppConstants.dynamicList.getExchange("MCXSX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("EQUITY", strTemp[1])
                        // A fixed "-3" is used here instead of the segment code.
                        exchange.putInstruments("INDEX", "-3")
                        AppConstants.dynamicList.addExchange("MCXSX", exchange)
                    } else if (strTemp[1].toInt() === 4) {
                        var exchange = AppConstants.dynamicList.getExchange("MCXSX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("FUTSTK", strTemp[1])
                        exchange.putInstruments("OPTSTK", strTemp[1])
                        exchange.putInstruments("FUTIDX", strTemp[1])
                        exchange.putInstruments("OPTIDX", strTemp[1])
                        AppConstants.dynamicList.addExchange("MCXSX", exchange)
                    }
                    11 -> {
                    }
                    // Only segment 1 is handled, and it also sets bCOMEX.
                    5 ->
                        if (strTemp[1].toInt() === 1) {
                            var exchange = AppConstants.dynamicList.getExchange("COMEX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                            exchange.putInstruments("FUTURE", strTemp[1])
                            AppConstants.dynamicList.addExchange("COMEX", exchange)
                            AppConstants.bCOMEX = true
                        }

                    // Segment 1 also sets bMCXIndex and may add an index entry. Segment 2 adds a
                    // single instrument key.
                    2 -> if (strTemp[1].toInt() === 1) {
                        var exchange = AppConstants.dynamicList.getExchange("MCX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("INDEX", "-1")
                        exchange.putInstruments("FUTCOM", strTemp[1])
                        exchange.putInstruments("OPTFUT", strTemp[1])
                        exchange.putInstruments("FUTIDX", strTemp[1])
                        AppConstants.dynamicList.addExchange("MCX", exchange)
                        AppConstants.bMCXIndex = true
                        if (AppConstants.bShowMCXIndexSettings == true) {
                            val ic: IndexClass = IndexClass("4944:0", "MCX COMDEX")
                            AppConstants.indexList.put(i, ic)
                            ++i

                        }

                    } else if (strTemp[1].toInt() === 2) {
                        var exchange = AppConstants.dynamicList.getExchange("MCX", strTemp[0], strTemp[2], strTemp[3], strTemp[4])
                        exchange.putInstruments("COM", strTemp[1])
                        AppConstants.dynamicList.addExchange("MCX", exchange)
                    }
                    else -> {
                    }
                }

            }



            // Add the Parity exchange when MCX futures and forex spot are both available
            val exchangeList = AppConstants.dynamicList.exchangeNameList
            if (exchangeList.contains("MCX") && exchangeList.contains("FOREX") && exchangeList.contains("INTL") || exchangeList.contains("COMEX")) {
                // Instrument lists are read by exchange name from the dynamicList just rebuilt.
                val instrumentsList = AppConstants.dynamicList.getInstruments("MCX")
                val ForexList = AppConstants.dynamicList.getInstruments("FOREX")
                if (instrumentsList.contains("FUTCOM")) {
                    if (ForexList.contains("SPOT")) {
                        // Parity is created with every field set to "1" and one instrument under
                        // an empty key.
                        var exchange = AppConstants.dynamicList.getExchange("Parity", "1", "1", "1", "1")
                        exchange.putInstruments("", "1")
                        AppConstants.dynamicList.addExchange("Parity", exchange)
                    }
                }
            }

            // Stays 0 when no value is stored or when the stored value cannot be parsed.
            var profileUpdatedTime = 0

            try {

                // runBlocking holds the calling coroutine's thread until getProfileLUT returns.
                // Example: "1234" gives 1234; null or "" keeps 0; "abc" throws
                // NumberFormatException, which is caught below and also keeps 0.
                runBlocking {
                    val profileLUT = localDataSource.getProfileLUT(AppConstants.strUserId)
                    if (!profileLUT.isNullOrEmpty()) {
                        profileUpdatedTime = Integer.parseInt(profileLUT)
                    }

                }

            } catch (ex: java.lang.Exception) {
                // Catching the parse failure here still lets the default be saved below.
                ex.printStackTrace()
            }

            // Saved on every call that gets this far, including the 0 default.
            editor.putInt("maxProfileUpdatedTime", profileUpdatedTime)
            editor.commit()

        } catch (ex: java.lang.Exception) {
            // Any failure in the rebuild ends up here and is only printed; nothing is rethrown to
            // the coroutine that launched it.
            ex.printStackTrace()

        }
    }
 }
