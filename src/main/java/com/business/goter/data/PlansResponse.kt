package com.business.goter.data

/** Recharge plans and offers; nothing reads them yet. */
class PlansResponse
