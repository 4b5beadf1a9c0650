/*
 * An options object for feed rendering; it has no fields, and FeedAdImpl.render does not read it.
 */
package com.tapsdk.tapad.feed;

public class FeedOption {
}
