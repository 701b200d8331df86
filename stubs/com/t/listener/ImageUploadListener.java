// Stand-in for the publisher SDK's ImageUploadListener.
package com.t.listener;

public interface ImageUploadListener {
    void imageUploadFinish(String resultUrl, Exception error);
}
