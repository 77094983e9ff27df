package com.tortanix.android.ui.login

import com.tortanix.android.entity.LogonResponse
import com.tortanix.android.entity.LogonResponseX

// Parses the pipe-delimited login reply; most fields carry a "<code>=" prefix that is stripped.
fun String.toEntity(): LogonResponse {
    // Fields 1–8 are read by position. Fewer than nine parts, or a missing prefix, throws
    // IndexOutOfBoundsException. Fields 6 and 7 are kept whole.
    val logonResponse = split("|")
    val responseWrapper = LogonResponseX(
        logonResponse[4].split("313=")[1], logonResponse[5].split("401=")[1], logonResponse[1].split("70=")[1], logonResponse[8].split("402=")[1], logonResponse[6], logonResponse[3].split("19=")[1], logonResponse[7], logonResponse[2].split("4=")[1]
    )
    return LogonResponse(responseWrapper)
}
