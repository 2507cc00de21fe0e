package com.bi.baseapi.service.protocol

/**
 * A message of the YY protocol, as a unicast event carries it.
 */
interface YYProtocolMessage
