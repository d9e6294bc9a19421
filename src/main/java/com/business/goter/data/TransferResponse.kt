package com.business.goter.data

/** DMT transfer outcome; nothing reads it yet. */
class TransferResponse
