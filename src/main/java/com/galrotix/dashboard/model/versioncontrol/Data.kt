/*
 * Holds one version record: current and previous version strings, with creation and update times
 * kept as strings.
 */
package com.galrotix.dashboard.model.versioncontrol

data class Data(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val currentVersion: String,
    val previousVersion: String,
    val updatedAt: String
)
