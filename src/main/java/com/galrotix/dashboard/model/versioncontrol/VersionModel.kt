/*
 * Pairs one version Data record with a success flag and a message string.
 */
package com.galrotix.dashboard.model.versioncontrol

data class VersionModel(
    val data: Data,
    val message: String,
    val success: Boolean
)
