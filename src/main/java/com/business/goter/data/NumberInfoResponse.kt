package com.business.goter.data

/** Operator lookup for a number; nothing reads it yet. */
class NumberInfoResponse
