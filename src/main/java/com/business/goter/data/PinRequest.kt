package com.business.goter.data

/** PIN set; nothing builds it yet. */
class PinRequest
