package com.business.goter.data

/** DTH customer details; nothing reads it yet. */
class DthInfoResponse
