package com.business.goter.data

/** Earnings; nothing reads them yet. */
class EarningsResponse
