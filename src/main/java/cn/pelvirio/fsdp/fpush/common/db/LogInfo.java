/*
 * Plain holder for one log row. DBManager writes log_context, log_type, log_from and log_time to
 * the logcontext, logtype, logname and logtime columns, in that order, and reads them back the
 * same way.
 */
package cn.pelvirio.fsdp.fpush.common.db;

public class LogInfo {
	public String log_context;
	public String log_type;
	/**
	 * Stored in the column named logname.
	 */
	public String log_from;
	public String log_time;

	public String getLog_context() {
		return log_context;
	}

	public void setLog_context(String log_context) {
		this.log_context = log_context;
	}

	public String getLog_type() {
		return log_type;
	}

	public void setLog_type(String log_type) {
		this.log_type = log_type;
	}

	public String getLog_from() {
		return log_from;
	}

	public void setLog_from(String log_from) {
		this.log_from = log_from;
	}

	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	public LogInfo() {
	}

	public LogInfo(String context, String type, String from, String time) {
		this.log_context = context;
		this.log_type = type;
		this.log_from = from;
		this.log_time = time;
	}
}
