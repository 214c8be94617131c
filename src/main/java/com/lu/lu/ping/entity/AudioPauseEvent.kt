/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.lu.lu.ping.entity

class AudioPauseEvent
