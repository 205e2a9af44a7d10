/*
 * A transparent TextureView that renders scrolling danmu on its own thread. While running is true,
 * run locks the canvas and calls dispatchDraw, which clears it, advances and draws every item, and
 * drops those past the left edge; run then sleeps about one frame and posts. addDanmu and
 * clearDanmu change the shared items list while holding its lock, which dispatchDraw also holds
 * while iterating. pause freezes movement but keeps drawing, and stop clears the items and ends
 * the loop two frame delays later.
 */
package com.galvivo.danmu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.TextureView;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.danmu.utils.DanmuUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmuView extends TextureView implements IDanmuView, Runnable, TextureView.SurfaceTextureListener {
    /**
     * Integer division gives 16 ms, a target of about 60 frames per second; DanmuItemView also
     * uses it to compute each step.
     */
    public static int frameDelay = 1000 / 60;

    private Thread thread;
    private volatile List<IDanmuItemView> items = new ArrayList<>();
    private DanmuPresenter presenter;

    /**
     * The canvas locked by run; dispatchDraw clears this one.
     */
    private Canvas lockedCanvas;

    /**
     * Written from the UI thread and read by the render loop, hence volatile.
     */
    private volatile boolean running = false;
    private Paint paint = new Paint();

    private TextPaint textPaint;
    private boolean paused = false;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        this.presenter = new DanmuPresenter(this);
        textPaint = new TextPaint();

        paint = new Paint();
        textPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        this.setSurfaceTextureListener(this);

        // A hardware layer plus a non-opaque view lets content below show through the cleared
        // canvas.
        this.setLayerType(LAYER_TYPE_HARDWARE, null);
        setOpaque(false);
    }


    private void removeOffscreenItems() {
        // Removes through the iterator so deleting during the walk does not throw
        // ConcurrentModificationException; it is called inside the items lock.
        for (Iterator<IDanmuItemView> iterator = items.iterator(); iterator.hasNext(); ) {
            IDanmuItemView item = iterator.next();
            // True once the text's right end has passed x = 0. With width 1080, text width 200 and
            // offset 0, the item is removed when positionX exceeds 1280.
            if (item.getModel().positionX - item.getModel().offset > getMeasuredWidth() + item.getTextWidth()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void clearDanmu() {
        synchronized (items) {
            items.clear();
            postInvalidate();
        }
    }

    @Override
    public void addDanmu(DanmuItemModel model) {
        synchronized (items) {
            DanmuItemView danmu = DanmuItemView.create(this, model);
            this.items.add(danmu);
            // getWidth is 0 until the view is laid out.
            DanmuUtils.avoidOverlap(items, danmu, this.getWidth());
        }
        invalidate();
    }

    @Override
    public void destroy() {
        this.running = false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            if (canvas == null) {
                return;
            }
            canvas.save();
            // Erases the whole locked surface to transparent so the previous frame's text does not
            // remain.
            lockedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // An empty list still gets the clear above, so removed items disappear.
            if (items == null || items.size() <= 0) {
                return;
            }

            // Holds the list's lock, as add and clear do, while it walks the items.
            synchronized (items) {
                for (IDanmuItemView danmu : items) {
                    // Pausing skips only advance, so items keep being drawn in place.
                    if (!paused) {
                        danmu.advance(this.getMeasuredWidth());
                    }
                    danmu.draw(paint, textPaint, canvas);
                }
                removeOffscreenItems();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            canvas.restore();
        }
    }

    public IDanmuPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A ready surface starts the render thread.
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        running = false;
        thread.interrupt();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void run() {
        while (running) {
            // Each frame runs under the view's monitor, so frames from two loop threads cannot
            // interleave.
            synchronized (this) {
                try {
                    lockedCanvas = this.lockCanvas();
                    if (lockedCanvas != null) {
                        dispatchDraw(lockedCanvas);
                    }
                    // The sleep happens before the unlock and post in finally, so each frame takes
                    // its draw time plus 16 ms.
                    Thread.sleep(frameDelay);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // null不调用 unlockCanvas,直接抛异常
                    try {
                        if (lockedCanvas != null) {
                            unlockCanvasAndPost(lockedCanvas);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void start() {
        // If a loop is already running, clearing the flag lets it exit. The replacement thread
        // starts 32 ms later, twice frameDelay, which is longer than one loop sleep.
        if (running) {
            running = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    running = true;
                    thread = new Thread(DanmuView.this);
                    thread.start();
                }
            }, frameDelay * 2);
        } else {
            this.running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void stop() {
        clearDanmu();
        // Items are cleared at once, but the loop keeps running for about two more frames and
        // posts cleared frames before the flag stops it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (thread != null && !thread.isInterrupted())
                    thread.interrupt();
            }
        }, frameDelay * 2);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
