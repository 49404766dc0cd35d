package com.ixtafen.color.crystal.tinting.game.render;

import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class FrameRenderer {
    private VideoEncoder encoder;

    abstract int[] getFrameSize();

    /**
     * 获得整笔数
     * @return  count
     */
    abstract int getFrameCount();

    protected int getOutroCount() {
        return 16;
    }

    protected int getIntroCount() {
        return 0;
    }

    protected int getStep() {
        return 1;
    }

    protected boolean hasMiddle() {
        return false;
    }

    protected boolean hasOutro() {
        return false;
    }

    protected boolean hasIntro() {
        return false;
    }

    abstract String getOutputPath();

    private boolean initialize() {
        try {
            String path = getOutputPath();
            File targetFile = new File(path);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            VideoEncoder.Builder builder = new VideoEncoder.Builder(getFrameSize()[0], getFrameSize()[1], path);
            // The frame rate comes from getOutroCount, so by default it is 16 fps and one hold
            // section lasts one second.
            encoder = builder.setFrameRate(getOutroCount())
                    .setIFrameInterval(-1).build();
            return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            onError2(ignored);
        }
        return false;
    }

    private void drawIntroFrame() {
        if (hasIntro()) {
            Canvas canvas = encoder.beginFrame();
            canvas.drawColor(Color.WHITE);
            drawIntro(canvas);
            encoder.endFrame(canvas);
        }
    }

    private void drawMiddleFrame(int index) {
        Canvas canvas = encoder.beginFrame();
        canvas.drawColor(Color.WHITE);
        drawFrame(canvas, index);
        encoder.endFrame(canvas);
    }

    private void drawOutroFrame(int index) {
        if (hasOutro()) {
            Canvas canvas = encoder.beginFrame();
            canvas.drawColor(Color.WHITE);
            drawOutro(canvas, index);
            encoder.endFrame(canvas);
        }
    }

    /**
     * Runs initialize, then onStart, then draws every frame and reports onProgress percentages. It
     * ends with onFinished(output path) or onError2. If initialize fails, onStart is never called.
     */
    public void runExport() {
        if (!initialize()) return;

        onStart();

        Observable.create(subscriber -> {
            drawIntroFrame();

            int frameCount = getFrameCount();
            int outroCount = getOutroCount();
            int introCount = getIntroCount();

            // total is the progress denominator. For example, intro 0, frames 100, outro 16 with
            // hasOutro gives 100 + 32 = 132. After the middle loop, progress reads 100/132 → 75.
            int total = introCount + frameCount;
            total += hasOutro() ? outroCount * 2 : outroCount;
            float p = 0;

            int step = getStep();
            for (int i = 0; i < frameCount; i += step) {
                // p grows by step, not by one, so progress stays proportional when only every
                // step-th index is drawn.
                p+=step;
                drawMiddleFrame(i);
                subscriber.onNext((int) (p / total * 100));
            }

            if (hasOutro()) {
                for (int i = 0; i < outroCount; i++) {
                    p++;
                    drawMiddleFrame(frameCount - 1);
                    subscriber.onNext((int) (p / total * 100));
                }
            }

            // the intro frames are spread over 1.5 times the hold length
            float si = introCount / (outroCount * 1.5f);
            // For example, introCount 48 and outroCount 16 give si = 2: indices 0, 2 … 46 are
            // drawn while p still gains 48. With introCount 0 the loop never runs.
            for (float i = 0; i < introCount; i += si) {
                p += si;
                drawOutroFrame((int) i);
                subscriber.onNext((int) (p / total * 100));
            }

            // Holds the first enabled ending: the last outro frame, else the last middle frame,
            // else the intro. If none is enabled, p still advances with nothing drawn.
            for (int i = 0; i < outroCount; i++) {
                p++;
                if (hasOutro()) {
                    drawOutroFrame(introCount - 1);
                } else if (hasMiddle()) {
                    drawMiddleFrame(frameCount - 1);
                } else if (hasIntro()) {
                    drawIntroFrame();
                }
                subscriber.onNext((int) (p / total * 100));
            }

            // Truncation can leave the last value below 100, so 100 is sent explicitly.
            subscriber.onNext(100);
            // finish runs before onCompleted, so onFinished only follows a finished encoder.
            encoder.finish();
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        reportProgress((Integer) o);
                    }

                    @Override
                    public void onCompleted() {
                        onFinished(encoder.getOutputPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        onError2(e);
                    }

                    public void reportProgress(Integer p) {
                        onProgress(p);
                    }
                });
    }

    protected void onProgress(int progress) {

    }

    protected void onStart() {

    }

    protected void drawIntro(Canvas canvas) {

    }

    protected void drawFrame(Canvas canvas, int index) {

    }

    protected void drawOutro(Canvas canvas, int index) {

    }

    protected void onFinished(String outputPath) {
    }

    protected void onError2(Throwable throwable) {
    }
}
