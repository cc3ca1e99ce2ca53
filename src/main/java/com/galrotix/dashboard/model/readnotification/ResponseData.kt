/*
 * Declares no members, so any instance carries no data at all.
 */
package com.galrotix.dashboard.model.readnotification

class ResponseData
