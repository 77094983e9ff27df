/*
 * Builds a symbol search request string without any instance state. The companion builder starts
 * with the user and session values from AppConstants, then writes ten criteria from the caller as
 * tagged pairs.
 */
package com.tortanix.android.http.service.bean

import com.tortanix.android.common.AppConstants

class SymbolLookupModel {
    companion object {
        /**
         * Tags follow a fixed order that differs from the parameter order: 1 segment, 29
         * instrument id, 43 name, 31 symbol, 32 sIntruType, 33 expiry, 34 strike, 35 option type,
         * 45 contract type, and 39 page number last. Unlike the other builders, it writes no tag
         * 5. Int arguments become decimal text, and an empty string still writes its tag, for
         * example "35=".
         */
        fun generate(
            nSegId: Int,
            nInstruId: Int,
            nContractType: Int,
            sInstrumentName: String,
            nPageNO: Int,
            sSymbol: String,
            sExpiryDate: String,
            sStrikePrice: String,
            sOptionType: String,
            sIntruType: String
        ): String {
            var stringBuilder = StringBuilder()
            return stringBuilder
                .append("67=")
                .append(AppConstants.strUserId)
                .append("|")
                .append("4=")
                .append(AppConstants.strSessionId)
                .append("|")
                .append("1=")
                .append(nSegId)
                .append("|")
                .append("29=")
                .append(nInstruId)
                .append("|")
                .append("43=")
                .append(sInstrumentName)
                .append("|")
                .append("31=")
                .append(sSymbol)
                .append("|")
                .append("32=")
                .append(sIntruType)
                .append("|")
                .append("33=")
                .append(sExpiryDate)
                .append("|")
                .append("34=")
                .append(sStrikePrice)
                .append("|")
                .append("35=")
                .append(sOptionType)
                .append("|")
                .append("45=")
                .append(nContractType)
                .append("|")
                .append("39=")
                .append(nPageNO)
                .toString()
        }
    }
}
