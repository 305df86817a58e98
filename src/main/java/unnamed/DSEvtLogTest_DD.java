/*
 * Uploads detailed diagnosis rows for the five event-severity measures of DSEvtLogTest. Each
 * *_count_dd method casts the given test to DSEvtLogTest and looks up its own severity hash, keyed
 * by info without its first character. It rewrites the "~*~" separators in each stored row to the
 * configured field separator, queues the rows with addLine and then calls uploadResults once. The
 * result of the latest upload is kept in uploadStatus.
 */
package unnamed;

import java.util.Vector;

public class DSEvtLogTest_DD extends  EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;

	public DSEvtLogTest_DD (String propsFileName){
		super(propsFileName);
	}//end of constructor

	/**
	 * Reads ddInformationHash; egTest must be a DSEvtLogTest, or the cast throws
	 * ClassCastException.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								   String info, String msmtHost, String msmtTime,
								   String state, EgTest egTest) {
		int size;
		DSEvtLogTest thisTestObject = (DSEvtLogTest)egTest;
		// info must hold at least one character: the first is dropped to form the key, so
		// "xSystem" looks up "System", and an empty info makes substring throw.
		String join_value = info.substring(1, info.length());
		Vector strVect = (Vector)thisTestObject.ddInformationHash.get(join_value);
		String str = null;
		// A missing or empty row list returns before any upload, so nothing is sent for that
		// descriptor.
		if (strVect == null || strVect.size() == 0)
			return;
		size = strVect.size();
		for (int i=0; i<size; i++)
		{
			str = (String)strVect.elementAt(i);
			// Rows are stored with "~*~" between fields and are rewritten only when the configured
			// separator differs; with "|", the row "a~*~b" becomes "a|b".
			if (!super.fieldSep.equals("~*~"))
				str = super.findAndReplace(str, "~*~", super.fieldSep);
			this.addLine(str);
		}//end of for
		// The upload runs once, after every row for this descriptor has been queued.
		this.uploadStatus  =  this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime,state);
		if (!this.uploadStatus)
			return;
	}
	/**
	 * Same steps as Information_count_dd, but reads ddWarningHash.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								   String info, String msmtHost, String msmtTime,
								   String state, EgTest egTest) {
		int size;
		DSEvtLogTest thisTestObject = (DSEvtLogTest)egTest;
		String join_value = info.substring(1, info.length());
		Vector strVect = (Vector)thisTestObject.ddWarningHash.get(join_value);
		String str = null;
		if (strVect == null || strVect.size() == 0)
			return;
		size = strVect.size();
		for (int i=0; i<size; i++)
		{
			str = (String)strVect.elementAt(i);
			if (!super.fieldSep.equals("~*~"))
				str = super.findAndReplace(str, "~*~", super.fieldSep);
			this.addLine(str);
		}//end of for
		this.uploadStatus  =  this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime,state);
		if (!this.uploadStatus)
			return;
	}
	/**
	 * Same steps as Information_count_dd, but reads ddErrorHash.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								   String info, String msmtHost, String msmtTime,
								   String state, EgTest egTest) {
		int size;
		DSEvtLogTest thisTestObject = (DSEvtLogTest)egTest;
		String join_value = info.substring(1, info.length());
		Vector strVect = (Vector)thisTestObject.ddErrorHash.get(join_value);
		String str = null;
		if (strVect == null || strVect.size() == 0)
			return;
		size = strVect.size();
		for (int i=0; i<size; i++)
		{
			str = (String)strVect.elementAt(i);
			if (!super.fieldSep.equals("~*~"))
				str = super.findAndReplace(str, "~*~", super.fieldSep);
			this.addLine(str);
		}//end of for
		this.uploadStatus  =  this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime,state);
		if (!this.uploadStatus)
			return;
	}
	/**
	 * Same steps as Information_count_dd, but reads ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								   String info, String msmtHost, String msmtTime,
								   String state, EgTest egTest) {
		int size;
		DSEvtLogTest thisTestObject = (DSEvtLogTest)egTest;
		String join_value = info.substring(1, info.length());
		Vector strVect = (Vector)thisTestObject.ddCriticalHash.get(join_value);
		String str = null;
		if (strVect == null || strVect.size() == 0)
			return;
		size = strVect.size();
		for (int i=0; i<size; i++)
		{
			str = (String)strVect.elementAt(i);
			if (!super.fieldSep.equals("~*~"))
				str = super.findAndReplace(str, "~*~", super.fieldSep);
			this.addLine(str);
		}//end of for
		this.uploadStatus  =  this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime,state);
		if (!this.uploadStatus)
			return;
	}
	/**
	 * Same steps as Information_count_dd, but reads ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
								   String info, String msmtHost, String msmtTime,
								   String state, EgTest egTest) {
		int size;
		DSEvtLogTest thisTestObject = (DSEvtLogTest)egTest;
		String join_value = info.substring(1, info.length());
		Vector strVect = (Vector)thisTestObject.ddVerboseHash.get(join_value);
		String str = null;
		if (strVect == null || strVect.size() == 0)
			return;
		size = strVect.size();
		for (int i=0; i<size; i++)
		{
			str = (String)strVect.elementAt(i);
			if (!super.fieldSep.equals("~*~"))
				str = super.findAndReplace(str, "~*~", super.fieldSep);
			this.addLine(str);
		}//end of for
		this.uploadStatus  =  this.uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime,state);
		if (!this.uploadStatus)
			return;
	}
}
