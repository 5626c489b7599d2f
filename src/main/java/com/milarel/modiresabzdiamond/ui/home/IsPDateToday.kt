/*
 * Compares a slash-separated Persian date text with today's date, which is converted from the
 * device's Gregorian calendar.
 */
package com.milarel.modiresabzdiamond.ui.home

import io.github.sellalor.calendar.CivilDate
import io.github.sellalor.calendar.PersianDate
import java.time.LocalDate

/**
 * True when the text is today's Persian date written year/month/day (as getPersianDate writes it).
 */
fun isPDateToday(persianDate: String): Boolean {
    val parts = persianDate.split("/").map { it.trim().toIntOrNull() }
    // Anything other than exactly three slash-separated integers returns false before any
    // conversion, whether the text is empty, dash-separated or holds a non-number.
    if (parts.size != 3 || parts.any { it == null }) return false
    val now = LocalDate.now()
    val today = PersianDate(CivilDate(now.year, now.monthValue, now.dayOfMonth))
    return PersianDate(parts[0]!!, parts[1]!!, parts[2]!!) == today
}
