package com.business.goter.data

/** Password change; nothing builds it yet. */
class PasswordRequest
