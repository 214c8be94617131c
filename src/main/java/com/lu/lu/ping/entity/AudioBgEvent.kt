/*
 * Immutable event carrying an integer type and an isUpdateUse flag.
 */
package com.lu.lu.ping.entity

class AudioBgEvent constructor(
        val type: Int,
        val isUpdateUse: Boolean)
