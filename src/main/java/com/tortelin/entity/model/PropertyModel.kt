/*
 * ViewModel holding the current PropertyEntity as observable LiveData, initially without a value.
 */
package com.tortelin.entity.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PropertyModel : ViewModel() {
    val data = MutableLiveData<PropertyEntity>()
}
