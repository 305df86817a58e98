/*
 * Holds the fields of one error report as plain strings, each read and written through its own
 * getter and setter. toString lists all of them for logging.
 */
package unnamed;

public class RumErrorData {
	private String serviceName = null;
	private String rumParentGUID = null;
	private String rumBaseGUID = null;
	private String errGUID = null;
	private String errMessage = null;
	private String errFileName = null;
	/**
	 * Line and column numbers are kept as text, so no parsing or range check happens here; callers
	 * must convert them if they need numbers.
	 */
	private String errLineNumber = null;
	private String errColumnNumber = null;
	/**
	 * The stack is stored as one string exactly as given, with no truncation or splitting.
	 */
	private String errStack = null;
	private String errMetaData = null;
	/**
	 * The request time is stored apart from timeZoneID, and no conversion links the two; a reader
	 * must combine them itself.
	 */
	private String requestTime = null;
	private String timeZoneID = null;

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Setters store the argument as given, null included, with no validation.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRumParentGUID() {
		return rumParentGUID;
	}

	public void setRumParentGUID(String rumParentGUID) {
		this.rumParentGUID = rumParentGUID;
	}

	public String getRumBaseGUID() {
		return rumBaseGUID;
	}

	public void setRumBaseGUID(String rumBaseGUID) {
		this.rumBaseGUID = rumBaseGUID;
	}

	public String getErrGUID() {
		return errGUID;
	}

	public void setErrGUID(String errGUID) {
		this.errGUID = errGUID;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public String getErrFileName() {
		return errFileName;
	}

	public void setErrFileName(String errFileName) {
		this.errFileName = errFileName;
	}

	public String getErrLineNumber() {
		return errLineNumber;
	}

	public void setErrLineNumber(String errLineNumber) {
		this.errLineNumber = errLineNumber;
	}

	public String getErrColumnNumber() {
		return errColumnNumber;
	}

	public void setErrColumnNumber(String errColumnNumber) {
		this.errColumnNumber = errColumnNumber;
	}

	public String getErrStack() {
		return errStack;
	}

	public void setErrStack(String errStack) {
		this.errStack = errStack;
	}

	public String getErrMetaData() {
		return errMetaData;
	}

	public void setErrMetaData(String errMetaData) {
		this.errMetaData = errMetaData;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getTimeZoneID() {
		return timeZoneID;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	/**
	 * Null fields print as the word null, and errStack is printed in full, so the output can be
	 * long.
	 */
	@Override
	public String toString() {
		return "RumErrorData [serviceName=" + serviceName
				+ ", rumParentGUID=" + rumParentGUID + ", rumBaseGUID="
				+ rumBaseGUID + ", errGUID=" + errGUID + ", errMessage="
				+ errMessage + ", errFileName=" + errFileName
				+ ", errLineNumber=" + errLineNumber + ", errColumnNumber="
				+ errColumnNumber + ", errStack=" + errStack
				+ ", errMetaData=" + errMetaData + ", requestTime="
				+ requestTime + ", timeZoneID=" + timeZoneID + "]";
	}
}
