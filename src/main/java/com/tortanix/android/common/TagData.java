/*
 * Parses one instrument record, made of a segment id, an instrument id and a '^'-delimited data
 * string, into public fields, and carries most of those fields across Android Parcels. ExtractData
 * splits the data string into a key, a division factor, a description and an optional fourth
 * field. It then splits the key on ':' and assigns its positions to fields according to the
 * (segment, instrument) pair, and each pair has its own layout. Parse errors are swallowed, so a
 * bad record leaves a partly filled object rather than throwing. writeToParcel and the private
 * Parcel constructor must walk the same fields in the same order, and setAlerts keeps a separate
 * map that is created on first use.
 */
package com.tortanix.android.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortanix.android.utils.Utilities;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * ExtractData writes into the existing object without clearing it first. Calling it twice on one
 * instance therefore leaves values from the first record in any field the second record's layout
 * does not assign.
 */
public class TagData implements Parcelable {
    /**
     * iSegmentId and iInstrumentId choose the key layout in ExtractData. iFTCode is the first ':'
     * field of the key in every layout except segment -132, which does not set it.
     */
    public int iSegmentId, iInstrumentId, iFTCode;
    public String strSymbol, strSeries, strInstrumentName, strMarketType, strInstrument, strInstrumentShortDescription,
            strBookIndicator, strSybmbolType;
    /**
     * iExpiryDate and iStrikePrice are copied as plain integers from the key, and no division
     * factor is applied to them here.
     */
    public int iIdentifierOfUnderlying, iExpiryDate, iStrikePrice;
    public String strOptionType;
    /**
     * iDivisionFactor comes from the second '^' field, or for segment -132 from the part of that
     * field before '~'. iReserved is the last ':' field in the layouts that read it.
     */
    public int iReserved, iDivisionFactor;
    /**
     * Assigned only by segment 69, instrument 1.
     */
    public int iScripCode;
    public String strScripDesc, strUniqueIdentifier, strSettlementIndicator, strInstrumentIndicator,
            strInstrumentIdentifier, strRepoIndicator;
    /**
     * iUnderlyingUniqueIdentifier is assigned only by segment 34, instrument 4.
     */
    public int iUnderlyingUniqueIdentifier, iPrice;
    /**
     * The part of the data string before the first '^'. For segment 46 every '+' in it becomes
     * '_', and for segment -132 it is rebuilt as "key~suffix".
     */
    public String strKeyOfData;
    /**
     * Assigned only for segment -132, from the third '^' field.
     */
    public int iFutDivisionFactor;
    /**
     * strISIN is set only by segment 24, instrument 1. strScripDescHindi comes from the optional
     * fourth '^' field. The constructor does not initialise either one, so both stay null until
     * ExtractData assigns them.
     */
    public String strISIN, strScripDescHindi;

    /**
     * Stays null until the first setAlerts call. Its keys and values are decimal strings, not
     * Integers.
     */
    public Hashtable htAlerts;

    /**
     * Fields that a key layout skips therefore read as 0 or "" rather than null, except strISIN
     * and strScripDescHindi. iFutDivisionFactor and iPrice keep Java's default of 0.
     */
    public TagData() {
        iSegmentId = iInstrumentId = iFTCode = iIdentifierOfUnderlying = 0;
        iExpiryDate = iStrikePrice = iReserved = iDivisionFactor = iScripCode =
                iUnderlyingUniqueIdentifier = 0;

        strSymbol = strSeries = strInstrumentName = "";
        strMarketType = strInstrument = strInstrumentShortDescription = "";
        strBookIndicator = strSybmbolType = strOptionType = "";
        strScripDesc = strUniqueIdentifier = "";
        strSettlementIndicator = strInstrumentIndicator = "";
        strInstrumentIdentifier = strRepoIndicator = "";
        strKeyOfData = "";
    }

    /**
     * Both ids arrive as decimal strings. If iSegId is not a number, the outer catch leaves every
     * field unchanged. If iInstId is not a number, only iSegmentId has been updated. Any later
     * exception also stops parsing silently, so fields assigned before the failure keep their new
     * values and the rest keep their earlier ones.
     */
    public void ExtractData(String iSegId, String iInstId, String strKeyData) {
        try {
            String[] strSegData;

            iSegmentId = Integer.parseInt(iSegId);
            iInstrumentId = Integer.parseInt(iInstId);

            // strSegData first holds the '^' pieces and is later reused for the ':' pieces of the
            // key. The order is key, division factor, description, then an optional fourth field.
            strSegData = Utilities.split(strKeyData, "^");

            // A failure in this block ends only this block, and the segment switch below still
            // runs on whatever strKeyOfData holds. With a single '^' piece, the key is set and the
            // index error skips the rest. For segment -132 the second piece contains '~', so
            // parseInt throws here and neither description field is set by this block.
            try {
                strKeyOfData = strSegData[0];
                iDivisionFactor = Integer.parseInt(strSegData[1]);

                // Surrounding whitespace is trimmed from the description. The fourth field's raw
                // fallback below is not trimmed.
                strScripDesc = strSegData[2].trim();

                try {
                    // The fourth '^' field is optional, and without it strScripDescHindi keeps its
                    // previous value (null on a fresh object).
                    if (strSegData.length > 3) {
                        // The string's chars are turned back into ISO-8859-1 bytes, one byte per
                        // char up to U+00FF, and those bytes are decoded as UTF-8. This recovers
                        // UTF-8 text that had been read one byte per char. Any char above U+00FF
                        // cannot be encoded this way and becomes '?'.
                        String temp = new String(strSegData[3].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        // A '?' in the result means the field already held characters outside
                        // ISO-8859-1 (or a literal '?'), so the raw field is kept unchanged
                        // instead of the re-decoded text.
                        if (temp.contains("?")) {
                            strScripDescHindi = strSegData[3];
                        } else {
                            strScripDescHindi = temp.trim();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
            }

            // This replacement runs before the ':' split, so both strKeyOfData and the parsed
            // parts carry '_' in place of '+'. For example, key "7:A+B:0" becomes "7:A_B:0", which
            // yields strSymbol "A_B".
            if (iSegmentId == 46) {

                strKeyOfData = strKeyOfData.replace('+', '_');

            }

            // Keeps the '^' pieces, because strSegData is about to be replaced by the ':' pieces
            // of the key and segment -132 still needs the '^' pieces.
            String[] strDataFields = strSegData;

            strSegData = Utilities.split(strKeyOfData, ":");

            // Pairs not listed here, including an instrument id that a listed segment does not
            // handle, assign nothing. If the key has fewer ':' fields than a layout reads, the
            // resulting ArrayIndexOutOfBoundsException reaches the outer catch after that layout's
            // earlier fields have been set. The same happens when parseInt meets a non-numeric
            // field.
            switch (iSegmentId) {
                // Traced on "K^100~7^50^Name": strKeyOfData becomes "K~7", iDivisionFactor 100,
                // iFutDivisionFactor 50 and strScripDesc "Name". Here the fourth '^' field is the
                // description, and a missing "~suffix" raises an index error that the outer catch
                // swallows.
                case -132: {
                    // The second field holds "divisionFactor~keySuffix" and the third the futures division factor
                    String[] strFactorData = Utilities.split(strDataFields[1], "~");
                    strKeyOfData = strDataFields[0] + "~" + strFactorData[1];
                    iDivisionFactor = Integer.parseInt(strFactorData[0]);
                    iFutDivisionFactor = Integer.parseInt(strDataFields[2]);
                    strScripDesc = strDataFields[3].trim();
                    break;
                }

                case 2:
                    switch (iInstrumentId) {
                        // Seven fields: code, underlying, expiry, name, strike, option type,
                        // reserved. For example, "11:22:33:N:44:T:0" gives iFTCode 11,
                        // iIdentifierOfUnderlying 22, iExpiryDate 33, strInstrumentName "N",
                        // iStrikePrice 44, strOptionType "T" and iReserved 0.
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iIdentifierOfUnderlying = Integer.parseInt(strSegData[1]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[3];
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;

                        // Three fields: code, underlying, reserved.
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iIdentifierOfUnderlying = Integer.parseInt(strSegData[1]);
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        // Two fields only, code and reserved, the same shape used by instrument -1
                        // in segments 3, 4 and 9.
                        case -1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iReserved = Integer.parseInt(strSegData[1]);
                            break;
                    }

                    break;

                // Both handled instruments read the same two fields, code and reserved.
                case 3:
                    switch (iInstrumentId) {
                        case -1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iReserved = Integer.parseInt(strSegData[1]);
                            break;

                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iReserved = Integer.parseInt(strSegData[1]);
                            break;

                    }

                    break;

                case 4:
                    switch (iInstrumentId) {
                        case -1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iReserved = Integer.parseInt(strSegData[1]);
                            break;

                        // Series comes before market type here, the reverse of segment 34,
                        // instrument 3.
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSeries = strSegData[1];
                            strMarketType = strSegData[2];
                            iReserved = Integer.parseInt(strSegData[3]);
                            break;

                        // Unlike segment 2, instrument 1, this layout has no underlying field, and
                        // market type sits between option type and reserved.
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[1]);
                            strInstrumentName = strSegData[2];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;
                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // These six segments share one three-field layout of code, symbol and reserved,
                // and only instrument 1 is read. Other instruments assign nothing beyond the '^'
                // fields.
                case 5:
                case 8:
                case 13:
                case 45:
                case 54:
                case 57:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // Instruments 1 to 3 fall through to the same three-field layout.
                case 7:
                    switch (iInstrumentId) {
                        case 1:
                        case 2:
                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                case 9:
                    switch (iInstrumentId) {
                        case -1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iReserved = Integer.parseInt(strSegData[1]);
                            break;

                        // Eight fields, with the name ahead of expiry and the symbol in seventh
                        // place just before reserved.
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strInstrumentName = strSegData[1];
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            strSymbol = strSegData[6];
                            iReserved = Integer.parseInt(strSegData[7]);
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // Only instrument 2 is read: code, unique identifier, symbol, reserved.
                case 10:
                    switch (iInstrumentId) {
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iReserved = Integer.parseInt(strSegData[3]);
                            break;
                    }

                    break;

                // Segments 12 and 49 with instrument 1 or 2 share the code, symbol, reserved
                // layout.
                case 12:
                case 49:
                    switch (iInstrumentId) {
                        case 1:
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // All five instruments read the same code, symbol, reserved layout.
                case 17:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 5:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                case 24:
                    switch (iInstrumentId) {
                        // Eight fields and no reserved field. This is the only layout that sets
                        // strISIN, from position 1.
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strISIN = strSegData[1];
                            strInstrument = strSegData[2];
                            strSettlementIndicator = strSegData[3];
                            strInstrumentShortDescription = strSegData[4];
                            strMarketType = strSegData[5];
                            strBookIndicator = strSegData[6];
                            strSybmbolType = strSegData[7];
                            break;

                        // Position 1 is skipped, so "5:X:S:0" gives iFTCode 5, strSymbol "S" and
                        // iReserved 0.
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[2];
                            iReserved = Integer.parseInt(strSegData[3]);
                            break;

                        // Position 1 is the settlement indicator and position 2 the symbol. No
                        // reserved field is read.
                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[2];
                            strSettlementIndicator = strSegData[1];
                            break;

                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 5:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 7:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        // Nine fields, the longest layout here, ending with the repo indicator and
                        // then reserved.
                        case 8:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strInstrument = strSegData[1];
                            strSettlementIndicator = strSegData[2];
                            strInstrumentIdentifier = strSegData[3];
                            strMarketType = strSegData[4];
                            strBookIndicator = strSegData[5];
                            strSybmbolType = strSegData[6];
                            strRepoIndicator = strSegData[7];
                            iReserved = Integer.parseInt(strSegData[8]);
                            break;
                    }

                    break;

                // The symbol comes before the unique identifier here, the reverse of segments 10
                // and 60.
                case 26:
                    switch (iInstrumentId) {
                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            strUniqueIdentifier = strSegData[2];
                            iReserved = Integer.parseInt(strSegData[3]);
                            break;
                    }

                    break;

                case 34:
                    switch (iInstrumentId) {
                        // Only the code is read, so a key with a single ':' field is enough.
                        case -3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            break;

                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iIdentifierOfUnderlying = Integer.parseInt(strSegData[1]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[3];
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iIdentifierOfUnderlying = Integer.parseInt(strSegData[1]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[3];
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;

                        // Market type before series, the reverse of segment 4, instrument 1. No
                        // reserved field is read.
                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strMarketType = (strSegData[1]);
                            strSeries = (strSegData[2]);
                            break;

                        // Five fields and the only layout that sets iUnderlyingUniqueIdentifier.
                        // The option type is read before expiry and strike.
                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iUnderlyingUniqueIdentifier = Integer.parseInt(strSegData[1]);
                            strOptionType = (strSegData[2]);
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            break;
                    }

                    break;

                // Both instruments use the seven-field layout of segment 4, instrument 2, with
                // expiry ahead of name.
                case 35:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[1]);
                            strInstrumentName = strSegData[2];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[1]);
                            strInstrumentName = strSegData[2];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            iReserved = Integer.parseInt(strSegData[6]);
                            break;
                    }

                    break;

                // For segment 46 the key has already had '+' replaced by '_', so strSymbol
                // reflects that.
                case 46:
                case 48:
                case 50:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;

                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // Only instrument 5 is read, with the code, symbol, reserved layout.
                case 47:
                    switch (iInstrumentId) {
                        case 5:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strSymbol = strSegData[1];
                            iReserved = Integer.parseInt(strSegData[2]);
                            break;
                    }

                    break;

                // Six fields with no instrument name: code, underlying, expiry, strike, option
                // type, reserved.
                case 52:
                case 55:
                case 56:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iIdentifierOfUnderlying = Integer.parseInt(strSegData[1]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            iReserved = Integer.parseInt(strSegData[5]);
                            break;
                    }

                    break;

                // Three fields and no reserved: code, unique identifier, symbol.
                case 60:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            break;
                    }

                    break;

                // All five instruments read one six-field layout with no reserved field, ending
                // with expiry, strike and option type.
                case 66:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            break;

                        case 3:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            break;

                        case 4:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            break;

                        case 5:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            strUniqueIdentifier = strSegData[1];
                            strSymbol = strSegData[2];
                            iExpiryDate = Integer.parseInt(strSegData[3]);
                            iStrikePrice = Integer.parseInt(strSegData[4]);
                            strOptionType = strSegData[5];
                            break;
                    }

                    break;

                // The name is at position 1 and expiry at position 2, the reverse of segment 35.
                // The symbol is at position 6, and no reserved field is read.
                case 68:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[1];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            strSymbol = strSegData[6];
                            break;

                        case 2:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[1];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            strMarketType = strSegData[5];
                            strSymbol = strSegData[6];
                            break;
                    }

                    break;

                // Same positions as segment 68, except that position 5 is parsed as the integer
                // iScripCode instead of being stored as market type.
                case 69:
                    switch (iInstrumentId) {
                        case 1:
                            iFTCode = Integer.parseInt(strSegData[0]);
                            iExpiryDate = Integer.parseInt(strSegData[2]);
                            strInstrumentName = strSegData[1];
                            iStrikePrice = Integer.parseInt(strSegData[3]);
                            strOptionType = strSegData[4];
                            iScripCode = Integer.parseInt(strSegData[5]);
                            strSymbol = strSegData[6];
                            break;
                    }

                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores iPrice under key i, both as decimal strings. For example, setAlerts(3, 1250) maps "3"
     * to "1250", and a later call with the same i replaces the price. The map starts with room for
     * two entries and grows as needed.
     */
    public void setAlerts(int i, int iPrice) {
        if (htAlerts == null)
            htAlerts = new Hashtable(2);

        htAlerts.put(Integer.toString(i), Integer.toString(iPrice));
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Nine ints, then sixteen strings. The private Parcel constructor must read them in exactly
     * this order and type, so any field added here must be added there at the same position.
     * iScripCode, iFutDivisionFactor, iPrice, strISIN, strScripDescHindi and htAlerts are not
     * written, so a copy rebuilt from the parcel holds 0 or null in those fields.
     */
    public void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeInt(iSegmentId);
        outParcel.writeInt(iInstrumentId);
        outParcel.writeInt(iFTCode);
        outParcel.writeInt(iIdentifierOfUnderlying);
        outParcel.writeInt(iExpiryDate);
        outParcel.writeInt(iStrikePrice);
        outParcel.writeInt(iReserved);
        outParcel.writeInt(iDivisionFactor);
        outParcel.writeInt(iUnderlyingUniqueIdentifier);

        outParcel.writeString(strSymbol);
        outParcel.writeString(strSeries);
        outParcel.writeString(strInstrumentName);
        outParcel.writeString(strMarketType);
        outParcel.writeString(strInstrument);
        outParcel.writeString(strInstrumentShortDescription);
        outParcel.writeString(strBookIndicator);
        outParcel.writeString(strSybmbolType);
        outParcel.writeString(strOptionType);
        outParcel.writeString(strScripDesc);
        outParcel.writeString(strUniqueIdentifier);
        outParcel.writeString(strSettlementIndicator);
        outParcel.writeString(strInstrumentIndicator);
        outParcel.writeString(strInstrumentIdentifier);
        outParcel.writeString(strRepoIndicator);
        outParcel.writeString(strKeyOfData);
    }

    /**
     * Android finds this public static field by its name when unparceling TagData. newArray
     * supplies a typed array for parcels that hold several instances.
     */
    public static final Parcelable.Creator<TagData> CREATOR
            = new Parcelable.Creator<TagData>() {
        public TagData createFromParcel(Parcel in) {
            TagData obj = new TagData(in);
            return obj;
        }

        public TagData[] newArray(int size) {
            return new TagData[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field. This constructor does not run the public constructor's
     * initialisers, so every field not read here keeps Java's default of 0 or null.
     */
    private TagData(Parcel in) {
        iSegmentId = in.readInt();
        iInstrumentId = in.readInt();
        iFTCode = in.readInt();
        iIdentifierOfUnderlying = in.readInt();
        iExpiryDate = in.readInt();
        iStrikePrice = in.readInt();
        iReserved = in.readInt();
        iDivisionFactor = in.readInt();
        iUnderlyingUniqueIdentifier = in.readInt();

        // readString returns null where null was written, so rebuilt string fields can be null
        // even though the public constructor sets them to "".
        strSymbol = in.readString();
        strSeries = in.readString();
        strInstrumentName = in.readString();
        strMarketType = in.readString();
        strInstrument = in.readString();
        strInstrumentShortDescription = in.readString();
        strBookIndicator = in.readString();
        strSybmbolType = in.readString();
        strOptionType = in.readString();
        strScripDesc = in.readString();
        strUniqueIdentifier = in.readString();
        strSettlementIndicator = in.readString();
        strInstrumentIndicator = in.readString();
        strInstrumentIdentifier = in.readString();
        strRepoIndicator = in.readString();
        strKeyOfData = in.readString();
    }
}
