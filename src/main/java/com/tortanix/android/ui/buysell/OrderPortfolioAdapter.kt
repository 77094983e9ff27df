/*
 * Only stores a list of OrderPortfolioDetails; it declares no supertype or other members.
 */
package com.tortanix.android.ui.buysell

class OrderPortfolioAdapter(val items: ArrayList<OrderPortfolioDetails>){}
