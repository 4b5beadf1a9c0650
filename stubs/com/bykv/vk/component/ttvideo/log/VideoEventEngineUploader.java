/*
 * Stand-in for the outside video engine's event uploader type; the engine stand-in only keeps it.
 */
package com.bykv.vk.component.ttvideo.log;

public interface VideoEventEngineUploader {
}
