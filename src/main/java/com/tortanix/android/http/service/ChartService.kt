package com.tortanix.android.http.service

/** Bound in ServiceManager; no screen calls it yet. */
interface ChartService
