/*
 * Serializable holder for a scanned code's text, returned by CaptureActivity under "data".
 */
package cn.pelvirio.api.qrcode;

import java.io.Serializable;

/**
 * 扫描结果：识别出的二维码/条形码文本
 */
public class QrcBean implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String qrc;

	public String getQrc() {
		return qrc;
	}

	public void setQrc(String qrc) {
		this.qrc = qrc;
	}
}
