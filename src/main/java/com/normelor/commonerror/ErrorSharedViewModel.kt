/*
 * Relays retry reports from the error fragment to observers, exposing the event only as read-only
 * LiveData.
 */
package com.normelor.commonerror

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class ErrorSharedViewModel: ViewModel() {

    private val clickedState = LiveEvent<HashMap<String, Any>>()
    val errorStateLiveData: LiveData<HashMap<String, Any>>
        get() = clickedState



    fun clicked(errorAppReport: HashMap<String, Any>) {
        clickedState.value = errorAppReport
    }
}
