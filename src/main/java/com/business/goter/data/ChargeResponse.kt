package com.business.goter.data

/** DMT charge; nothing reads it yet. */
class ChargeResponse
