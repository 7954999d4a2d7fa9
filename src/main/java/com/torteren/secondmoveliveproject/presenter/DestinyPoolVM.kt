/*
 * Holds the text-check outcome as LiveData, so release dialogs observe one shared status.
 */
package com.torteren.secondmoveliveproject.presenter

import androidx.lifecycle.MutableLiveData

class DestinyPoolVM {
    class CheckTextResult(val status: Int)

    /** Outcome of a text check; the release dialogs observe it. */
    val checkTextResult = MutableLiveData<CheckTextResult>()
}
