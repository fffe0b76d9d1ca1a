package com.cyreTra.Util;

/**
 * Told of a download's progress: bytes written so far of the whole length.
 */
public interface publishProgress {
    void publishProgress_Update(int downloadedSize, int totalSize);
}
