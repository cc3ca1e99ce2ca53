/*
 * Has no properties, so the reply body carries no readable data.
 */
package com.galrotix.dashboard.model.devicepush

class ResponseData
