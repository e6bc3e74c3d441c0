package net.norlanex.negotiation.record;

import java.io.Serializable;

/**
 * Voice note: the path or URL of the recording and its length.
 */
public class UploadRecord implements Serializable {
	private String mRecordPath;
	private String timeStr;

	public String getmRecordPath() {
		return mRecordPath;
	}

	public void setmRecordPath(String mRecordPath) {
		this.mRecordPath = mRecordPath;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
