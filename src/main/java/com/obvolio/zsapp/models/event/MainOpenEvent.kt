/*
 * Carries a result code with a true or false flag.
 */
package com.obvolio.zsapp.models.event

data class MainOpenEvent(val code:Int, val message:Boolean)
