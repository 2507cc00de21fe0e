/*
 * Carries one mutable protocol message as a SlyMessage event payload.
 */
package com.bi.baseapi.service.protocol

import tv.athena.core.sly.SlyMessage

data class UnicastMessageEvent(
        var data: YYProtocolMessage
) : SlyMessage
