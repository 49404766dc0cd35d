/*
 * Call order is the Builder, then beginFrame and endFrame for each frame, then finish once. The
 * constructor configures an H.264 encoder fed from a Surface and opens the MP4 muxer. endFrame
 * posts the drawn frame and drains whatever output is ready. drain adds and starts the muxer track
 * when the codec reports its output format. finish signals end of stream, drains until the codec
 * marks the end, and releases the codec, surface and muxer. trackIndex, muxerStarted and
 * sampleCount carry drain's state from one call to the next.
 */
package com.ixtafen.color.crystal.tinting.game.render;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes an H.264 MP4 file from frames drawn on a Canvas: each frame is drawn on the encoder's
 * input Surface, and the encoded samples go to a MediaMuxer. Frames are timed by the frame rate,
 * one after the other, whatever the time it takes to draw them.
 */
public class VideoEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most ten milliseconds.
     */
    private static final long TIMEOUT_US = 10_000;

    private final String outputPath;
    private final int frameRate;
    private final MediaCodec codec;
    private final Surface surface;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * -1 until the codec reports its output format.
     */
    private int trackIndex = -1;
    private boolean muxerStarted;
    /**
     * Samples written so far; each sample's timestamp comes from this count.
     */
    private long sampleCount;

    private VideoEncoder(Builder builder) throws IOException {
        outputPath = builder.outputPath;
        frameRate = builder.frameRate;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, builder.width, builder.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Four bits per pixel per second: 720 x 720 gives 2,073,600 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, builder.width * builder.height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, builder.iFrameInterval);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be made after configure and before start, which is why it
            // sits between them.
            surface = codec.createInputSurface();
            if (surface == null) {
                throw new IOException("the " + MIME_TYPE + " encoder gives no input surface");
            }
            codec.start();
            File parent = new File(outputPath).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // The muxer gets its track later, in drain, once the output format is known.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            // Frees the codec on any failure before the exception reaches the caller.
            codec.release();
            throw e;
        }
    }

    public Canvas beginFrame() {
        // API 23 and up draw on a hardware canvas, older levels on a software canvas over the
        // whole surface. Each call must be paired with endFrame on the same canvas.
        return Build.VERSION.SDK_INT >= 23 ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
    }

    public void endFrame(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
        // The non-blocking drain keeps encoded output from piling up while frames are still coming
        // in.
        drain(false);
    }

    /**
     * Ends the stream, writes what the encoder still holds and closes the file.
     */
    public void finish() {
        try {
            // No frame may be drawn after this.
            codec.signalEndOfInputStream();
            drain(true);
        } finally {
            // Runs even if draining throws, so the codec, surface and muxer are always released.
            codec.stop();
            codec.release();
            surface.release();
            // A muxer that never received a format was never started, and stopping it would throw.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    private void drain(boolean endOfStream) {
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // During frames, an empty queue ends the drain. At end of stream it keeps polling
                // until the end flag arrives.
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Comes once, before the first data sample, which is why the track is added and
                // the muxer started here.
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = Build.VERSION.SDK_INT >= 21 ? codec.getOutputBuffer(index) : codec.getOutputBuffers()[index];
                // The codec config (SPS/PPS) already went to the muxer with the output format.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Data that arrives before the muxer starts is dropped.
                if (bufferInfo.size > 0 && muxerStarted) {
                    // Timestamps follow the sample count, not the clock: at 30 fps the sample
                    // counted 3 gets 100,000 µs.
                    bufferInfo.presentationTimeUs = sampleCount++ * 1_000_000L / frameRate;
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                // Only the end-of-stream flag ends the final drain.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public static class Builder {
        private final int width;
        private final int height;
        private final String outputPath;
        /**
         * The defaults are 30 frames per second and a key frame every second.
         */
        private int frameRate = 30;
        private int iFrameInterval = 1;

        public Builder(int width, int height, String outputPath) {
            this.width = width;
            this.height = height;
            this.outputPath = outputPath;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * Seconds between key frames; a negative value asks for the first key frame only.
         */
        public Builder setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        public VideoEncoder build() throws IOException {
            return new VideoEncoder(this);
        }
    }
}
