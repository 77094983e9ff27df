/*
 * Top-level feed endpoint, login flags and paging size; the var values can change at runtime.
 */
package com.tortanix.android

var IPAddress = "feed.quotes.example"
var PORT = 7778
var iUnified = false
var UNIFIED_ID = 1
var IisLoginRequest = true
const val PRODUCT_VERSION = "5.9"

const val PAGING_REMOTE_PAGE_SIZE = 30
