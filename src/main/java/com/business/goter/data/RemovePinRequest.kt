package com.business.goter.data

/** PIN removal; nothing builds it yet. */
class RemovePinRequest
