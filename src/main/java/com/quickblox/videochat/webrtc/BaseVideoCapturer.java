/*
 * Adapts a WebRTC VideoCapturer held in the protected videoCapturer field, which nothing here
 * assigns. Every operation forwards to that field, so it must be set before any call. Format
 * changes go through the per-instance serial executor, while start, stop, initialize and
 * screencast queries run directly on the caller's thread.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.videochat.webrtc.logging.Logger;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

abstract class BaseVideoCapturer implements CapturerContract {
     private static final String TAG = "p";
     private static final Logger logger = Logger.getLogger(BaseVideoCapturer.class.getSimpleName());
     protected SerialExecutor executor;
     protected VideoCapturer videoCapturer;

     public BaseVideoCapturer() {
          // Each instance starts its own serial executor, so queued format changes run one at a
          // time, in submit order. dispose stops it, dropping changes still waiting.
          executor = new SerialExecutor(getClass());
          executor.start();
     }

     private void applyCaptureFormat(int width, int height, int fps) {
          logger.log(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + fps);
          videoCapturer.changeCaptureFormat(width, height, fps);
     }

     @Override
     public void changeCaptureFormat(int width, int height, int fps) {
          // Returns as soon as the change is queued, before the capturer applies it.
          executor.execute(() -> applyCaptureFormat(width, height, fps));

     }

     @Override
     public void dispose() {
          // The executor is stopped before the capturer it feeds is disposed.
          executor.stop();
          videoCapturer.dispose();
     }

     @Override
     public void initialize(SurfaceTextureHelper textureHelper, Context context,
          CapturerObserver observer) {
          videoCapturer.initialize(textureHelper, context, observer);
     }

     @Override
     public boolean isScreencast() {
          return videoCapturer.isScreencast();
     }

     @Override
     public void startCapture(int width, int height, int fps) {
          logger.log(TAG, "startCapture: " + width + "x" + height + "@" + fps);
          videoCapturer.startCapture(width, height, fps);
     }

     @Override
     public void stopCapture() throws InterruptedException {
          logger.log(TAG, "stopCapture: ");
          videoCapturer.stopCapture();
     }
}
