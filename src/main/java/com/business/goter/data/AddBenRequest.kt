package com.business.goter.data

/** New DMT beneficiary; nothing builds it yet. */
class AddBenRequest
