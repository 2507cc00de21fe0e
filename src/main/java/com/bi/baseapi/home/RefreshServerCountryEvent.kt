package com.bi.baseapi.home

/**
 * Posted on the bus when the server country should be fetched again; the main screen answers it
 * with a new launch report.
 */
class RefreshServerCountryEvent
