package com.business.goter.data

/** DMT history; nothing reads it yet. */
class TransferListResponse
