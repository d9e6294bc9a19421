package com.business.goter.data

/** One DMT beneficiary; nothing reads it yet. */
class BenResponse
