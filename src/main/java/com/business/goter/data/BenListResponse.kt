package com.business.goter.data

/** DMT beneficiaries; nothing reads them yet. */
class BenListResponse
