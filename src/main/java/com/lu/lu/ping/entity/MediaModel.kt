package com.lu.lu.ping.entity

import java.io.Serializable

/**
 * A media file on storage. duration and size are display texts ("00:05", "1.2MB"), durationV is
 * the length in milliseconds.
 */
class MediaModel(
        val path: String,
        val name: String,
        val duration: String,
        val size: String,
        val durationV: Long) : Serializable
