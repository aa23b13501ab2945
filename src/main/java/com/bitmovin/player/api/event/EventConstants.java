/*
 * Declares an empty public class that holds no constants or behaviour.
 */
package com.bitmovin.player.api.event;

public class EventConstants {
}
