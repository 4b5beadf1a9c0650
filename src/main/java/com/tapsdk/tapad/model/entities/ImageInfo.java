/*
 * One image of an ad's material; the base view loads only the first entry's URL.
 */
package com.tapsdk.tapad.model.entities;

public class ImageInfo {

    public String imageUrl;
}
