/*
 * Named integer codes: the request, progress and dialog codes are distinct values in 1101–1160,
 * while the two message result codes are just 0 and 1.
 */
package cn.pelvirio.adcore.common;

public class RequestCode {
	public final static int TIMER_REQUEST_CODE = 1101;
    public final static int PHOTO_REQUEST_CODE = 1104;
	public final static int QRC_REQUEST_CODE = 1102;
	public final static int BARCODE_REQUEST_CODE = 1103;
	public final static int DOWN_PRGRESS_CODE = 1150;
	public final static int CHECK_UPDATE_CODE = 1151;
	public final static int NOTIFICATION_CODE = 1152;
	
	public final static int MESSAGE_DIALOG_CODE = 1160;
	public final static int MESSAGE_OK_CODE = 0;
	public final static int MESSAGE_CANCEL_CODE = 1;
	
}
