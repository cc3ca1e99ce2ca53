/*
 * Lets screens share click events: clicked() stores a string-keyed map in a SingleLiveEvent, and
 * observers read it through the read-only state LiveData.
 */
package com.github.galnotro.common.singleliveevent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class SingleEventViewModel : ViewModel() {

    private val clickedState = SingleLiveEvent<HashMap<String, Any>>()
    val state : LiveData<HashMap<String, Any>> = clickedState

    fun clicked(eventData: HashMap<String, Any>) {
        clickedState.value = eventData
    }
}
