/*
 * Reads one frame from an already connected MJPEG stream on its own thread, stores it on the
 * owning service, closes the stream, and renders the webcam widget once the print-job load has
 * also finished.
 */
package com.dorberix.octoremote.widget.service;

import java.io.IOException;

import app.net.MjpegFrameReader;

public class WebcamFetchThread extends Thread {
        public final WebcamWidgetUpdateService.WebcamFetchCallback callback;
        public final MjpegFrameReader stream;

        public WebcamFetchThread(WebcamWidgetUpdateService.WebcamFetchCallback callback, MjpegFrameReader stream) {
            this.callback = callback;
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                // The inner finally closes the stream even when reading fails. An IOException from
                // either the read or the close is caught below.
                try {
                    callback.service.previewBitmap = stream.readFrame();
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                // no frame; the widget is refreshed without a preview
            }
            // The flag is set even when no frame was read, so the render step is never blocked by
            // a broken stream.
            callback.service.webcamLoaded = true;
            if (callback.service.profileLoaded) {
                callback.service.renderWidget();
            }
        }
    }
