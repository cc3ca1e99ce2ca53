package com.normelor.commonerror

import com.github.galnotro.common.singleliveevent.SingleLiveEvent

/**
 * The error screen's one-time events.
 */
typealias LiveEvent<T> = SingleLiveEvent<T>
