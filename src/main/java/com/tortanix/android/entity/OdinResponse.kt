/*
 * Holds a fixed set of named values as one immutable record. Every property is a non-null String,
 * so values that read as ports, flags, counts or times stay as text, and callers must parse and
 * validate them.
 */
package com.tortanix.android.entity

/**
 * No property has a default, so every constructor call must supply all of them. The generated
 * equals, hashCode, copy and componentN cover every property in declaration order, so reordering
 * or inserting one shifts positional destructuring.
 */
data class OdinResponse(
    val SessionId : String,
    val AppSessionId : String,
    val LogonStatus : String,
    val GroupId : String,
    val DaysToExpire : String,
    val ErrStr : String,
    val LastLogonTime : String,
    val LogonSuccess : String,
    val SSOEnabled : String,
    val TransnID : String,
    val UserName: String,
    val NSEPartCode: String,
    val NSEFAOPartCode: String,
    val BSEPartType: String,
    val InteractiveIP: String,
    val InteractivePort: String,
    val BroadCastIP: String,
    val BroadCastPort: String,
    val ProductTypeBit : String,
    val ClientOrdNo : String,
    val LastLoginIPAddr : String,
    val LastLoginMACAddr : String,
    val ManagerIP : String,
    val AllowedProducts : String,
    val MultiOC : String,
    val LA : String,
    val EA : String,
    val CRPAllowed : String,
    val StreamingAllowed : String,
    val NSECDSPartCode : String,
    val MarginPlusAllowed : String,
    val SecondLevelVendorID : String,
    val PTN : String,
    val VendorCode : String,
    val NewsCategories : String,
    val ManagerTime : String,
    val ManagerTimeDiff : String,
    val MCXSXDQEQPERC : String,
    val MCXSXDQFAOPERC : String,
    val OEPRODUCT : String,
    val MktProt : String,
    val COL : String,
    val JumpBothLTPandTrigPrice : String,
    val OdinCategory : String,
    val InteractiveWSSPort : String,
    val BroadcastWSSPort : String,
    val ProductTypeName : String

)
