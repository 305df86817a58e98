/*
 * Turns stored log lines into detailed-diagnosis output for five severity measures. Each handler
 * casts the caller to CtxXcXARaveLogTest and picks the hash for its level: information, warning,
 * error, critical or verbose. It looks up a Vector of lines keyed by info minus its first
 * character, rewrites the "~*~" separators to fieldSep when they differ, queues each line with
 * addLine and then calls uploadResults. The handlers share only the uploadStatus field, which
 * holds the result of the latest upload.
 */
package unnamed;

import java.util.Vector;

public class CtxXcXARaveLogTest_DD extends EgTest_DD
{
	/**
	 * Holds the return value of the last uploadResults call made by any handler; it stays false
	 * until some handler gets past its empty-vector check.
	 */
	boolean uploadStatus = false; 
	public CtxXcXARaveLogTest_DD(String runToken)
	{
		super(runToken);
	}
	
	/**
	 * Handler for the information count. The caller must be a CtxXcXARaveLogTest, or the cast
	 * throws ClassCastException. It returns without uploading when no vector exists for the key or
	 * the vector is empty.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost,
			                    String reportingName, String portNo, String siteName,
			                    String info, String msmtHost, String msmtTime,
			                    String state, EgTest caller)
	{
		CtxXcXARaveLogTest temp = (CtxXcXARaveLogTest) caller;
		// The first character of info is always dropped, unlike the region handler which strips
		// only a leading "+"; an empty info throws here.
		String hashKey = info.substring(1,info.length());
		Vector vector = (Vector) temp.ddInformationHash.get(hashKey);
		if(vector == null || vector.size() == 0)
			return;
		String eachLine = null;
		for(int i = 0 , size = vector.size(); i < size; i ++)
		{
			eachLine = (String) vector.get(i);
			// Stored lines use "~*~" between fields. For example, with fieldSep "|" the line
			// "a~*~b" is queued as "a|b"; a fieldSep of "~*~" leaves lines as they are.
			if(!fieldSep.equals("~*~"))
				eachLine = findAndReplace(eachLine,"~*~",fieldSep);
			addLine(eachLine);
		}
		// Only called after at least one line was added; targetHost is not passed on.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
		}
	}
	/**
	 * Same steps as the information handler but reads ddWarningHash; for example, info "xapp"
	 * looks up the key "app".
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest caller)
	{
		CtxXcXARaveLogTest temp = (CtxXcXARaveLogTest) caller;
		String hashKey = info.substring(1,info.length());
		Vector vector = (Vector) temp.ddWarningHash.get(hashKey);
		if(vector == null || vector.size() == 0)
			return;
		String eachLine = null;
		for(int i = 0 , size = vector.size(); i < size; i ++)
		{
			eachLine = (String) vector.get(i);
			if(!fieldSep.equals("~*~"))
				eachLine = findAndReplace(eachLine,"~*~",fieldSep);
			addLine(eachLine);
		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
		}
		}
	/**
	 * Same steps as the information handler, reading ddErrorHash instead.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest caller)
	{
		CtxXcXARaveLogTest temp = (CtxXcXARaveLogTest) caller;
		String hashKey = info.substring(1,info.length());
		Vector vector = (Vector) temp.ddErrorHash.get(hashKey);
		if(vector == null || vector.size() == 0)
			return;
		String eachLine = null;
		for(int i = 0 , size = vector.size(); i < size; i ++)
		{
			eachLine = (String) vector.get(i);
			if(!fieldSep.equals("~*~"))
				eachLine = findAndReplace(eachLine,"~*~",fieldSep);
			addLine(eachLine);
		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
		}
	}
	/**
	 * Same steps as the information handler, reading ddCriticalHash instead.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest caller)
	{
		CtxXcXARaveLogTest temp = (CtxXcXARaveLogTest) caller;
		String hashKey = info.substring(1,info.length());
		Vector vector = (Vector) temp.ddCriticalHash.get(hashKey);
		if(vector == null || vector.size() == 0)
			return;
		String eachLine = null;
		for(int i = 0 , size = vector.size(); i < size; i ++)
		{
			eachLine = (String) vector.get(i);
			if(!fieldSep.equals("~*~"))
				eachLine = findAndReplace(eachLine,"~*~",fieldSep);
			addLine(eachLine);
		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
		}
	}
	/**
	 * Same steps, reading ddVerboseHash; lines are queued in vector index order, so the output
	 * keeps that order.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime,
            String state, EgTest caller)
	{
		CtxXcXARaveLogTest temp = (CtxXcXARaveLogTest) caller;
		String hashKey = info.substring(1,info.length());
		Vector vector = (Vector) temp.ddVerboseHash.get(hashKey);
		if(vector == null || vector.size() == 0)
			return;
		String eachLine = null;
		for(int i = 0 , size = vector.size(); i < size; i ++)
		{
			eachLine = (String) vector.get(i);
			if(!fieldSep.equals("~*~"))
				eachLine = findAndReplace(eachLine,"~*~",fieldSep);
			addLine(eachLine);
		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
	               siteName, info, msmtHost, msmtTime, state);
		if(uploadStatus)
		{
		}
	}

}
