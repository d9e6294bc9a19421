package com.business.goter.data

/** Ledger page; nothing reads it yet. */
class LedgerResponse
