package cn.pelvirio.fsdp.view.pdfview.listener;

import android.graphics.Canvas;

/**
 * The only reason to use this class is to draw some extra stuff on the surface
 *
 * */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
