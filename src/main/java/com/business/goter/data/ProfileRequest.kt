package com.business.goter.data

/** Profile edit; nothing builds it yet. */
class ProfileRequest
