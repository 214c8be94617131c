/*
 * Empty marker event that triggers the video-ad close callbacks in AdActivity and AdFragment.
 */
package com.lu.lu.ping.ad;

public class ADCloseEvent {
}
