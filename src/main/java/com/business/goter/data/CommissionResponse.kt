package com.business.goter.data

/** Commission for one recharge; nothing reads it yet. */
class CommissionResponse
