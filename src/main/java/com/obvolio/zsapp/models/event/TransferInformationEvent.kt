/*
 * Immutable event pairing an integer code with an optional message of any type.
 */
package com.obvolio.zsapp.models.event

data class TransferInformationEvent(val code :Int,val message :Any = "")
