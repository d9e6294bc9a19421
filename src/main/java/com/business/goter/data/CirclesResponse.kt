package com.business.goter.data

/** Telecom circles; nothing reads it yet. */
class CirclesResponse
