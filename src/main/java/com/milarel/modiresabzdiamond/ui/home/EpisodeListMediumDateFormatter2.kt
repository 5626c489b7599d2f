package com.milarel.modiresabzdiamond.ui.home

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Built on first access, taking the default locale at that time.
 */
private val MediumDateFormatter: DateTimeFormatter by lazy {
    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
}
