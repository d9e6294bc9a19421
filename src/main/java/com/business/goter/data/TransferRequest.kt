package com.business.goter.data

/** DMT transfer; nothing builds it yet. */
class TransferRequest
