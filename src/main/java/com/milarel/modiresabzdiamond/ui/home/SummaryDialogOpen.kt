/*
 * Opens the summary dialog for one item by setting its title and summary text.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.MutableState

internal class SummaryDialogOpen(
    private val showSummaryDialog: MutableState<Boolean>,
    private val dialogTitle: MutableState<String>,
    private val dialogSummary: MutableState<String>
) : (String, String?) -> Unit {
    override fun invoke(title: String, summary: String?) {
        // This flips the flag rather than setting it, so a call while the dialog is shown hides
        // it.
        showSummaryDialog.value = !showSummaryDialog.value
        dialogTitle.value = title
        // summary must not be null; a null value throws NullPointerException after the title has
        // been set.
        dialogSummary.value = summary!!
    }
}
