/*
 * Immutable value grouping an id, FaqCategory, questionRes and answerRes; equality compares all
 * four.
 */
package com.zalnotec.batterytracker

data class FaqItem(
    val id: Int,
    val category: FaqCategory,
    val questionRes: Int,
    val answerRes: Int
)
