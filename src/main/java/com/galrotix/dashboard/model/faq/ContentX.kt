/*
 * Pairs one question string with its answer, which is given as a list of strings.
 */
package com.galrotix.dashboard.model.faq

import com.google.gson.annotations.SerializedName

data class ContentX(
    @SerializedName("answer")
    val answer: List<String>,
    @SerializedName("question")
    val question: String
)
