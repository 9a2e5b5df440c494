package cn.pelvirio.fsdp.view.pdfview.listener;

/**
 * Implements this interface to receive events from PDFView
 * when page changes.
 *
 * Call back when the page is changed.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
