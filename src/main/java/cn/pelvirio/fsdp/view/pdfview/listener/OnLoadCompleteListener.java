/*
 * Callback that receives the page count, nbPages, when a load completes.
 */
package cn.pelvirio.fsdp.view.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
