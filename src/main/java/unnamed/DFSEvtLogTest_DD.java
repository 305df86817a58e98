/*
 * Supplies the detail rows behind event-log count measures, with one method per severity. Each
 * method strips the leading character from info and looks up the rest as a key in the matching
 * per-severity table held by the DFSEvtLogTest passed in. It adds each stored line through
 * addLine, after adjusting the separator, and then calls uploadResults. The five methods differ
 * only in which table they read; if the key has no lines, nothing is added or uploaded.
 */
package unnamed;

import java.util.Vector;

public class DFSEvtLogTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any of the five methods.
	 */
	boolean uploadStatus = false;
	
	public DFSEvtLogTest_DD(String args) {
		super(args);
	}
	
	
	public void Information_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		// The cast throws ClassCastException if test is not a DFSEvtLogTest, so callers must pass
		// that type.
		DFSEvtLogTest origTest = (DFSEvtLogTest)test;
		// The first character of info is dropped to form the lookup key, so info must be
		// non-empty.
		String tempCode = info.substring(1, info.length());
		Vector mems = (Vector)origTest.ddInformationHash.get(tempCode);
		String thisline = null;
		if (mems == null || mems.size() == 0)
			return;
		int memcount = mems.size();
		for (int mc = 0; mc < memcount; mc++)
		{
			thisline = (String)mems.get(mc);
			// Stored lines use ~*~ between fields, and they go through findAndReplace only when
			// the configured fieldSep differs from it.
			if(!fieldSep.equals("~*~")){
				thisline = findAndReplace(thisline, "~*~", fieldSep);
			}
			
			super.addLine(thisline);
		}
		// Upload runs once per call, after all lines are queued with addLine, and it receives the
		// raw info rather than the stripped key.
		uploadStatus = super.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(!uploadStatus){
			return;
		}
		
	}
	
	public void Warning_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		DFSEvtLogTest origTest = (DFSEvtLogTest)test;
		// Same flow as Information_count_dd, reading ddWarningHash; info must again be non-empty
		// for substring to succeed.
		String tempCode = info.substring(1, info.length());
		Vector mems = (Vector)origTest.ddWarningHash.get(tempCode);
		String thisline = null;
		if (mems == null || mems.size() == 0)
			return;
		int memcount = mems.size();
		for (int mc = 0; mc < memcount; mc++)
		{
			thisline = (String)mems.get(mc);
			if(!fieldSep.equals("~*~")){
				thisline = findAndReplace(thisline, "~*~", fieldSep);
			}
			
			super.addLine(thisline);
		}
		uploadStatus = super.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(!uploadStatus){
			return;
		}
		
	}
	
	
	
	public void Error_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		DFSEvtLogTest origTest = (DFSEvtLogTest)test;
		// Same flow, reading ddErrorHash.
		String tempCode = info.substring(1, info.length());
		Vector mems = (Vector)origTest.ddErrorHash.get(tempCode);
		String thisline = null;
		if (mems == null || mems.size() == 0)
			return;
		int memcount = mems.size();
		for (int mc = 0; mc < memcount; mc++)
		{
			thisline = (String)mems.get(mc);
			if(!fieldSep.equals("~*~")){
				thisline = findAndReplace(thisline, "~*~", fieldSep);
			}
			
			super.addLine(thisline);
		}
		uploadStatus = super.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(!uploadStatus){
			return;
		}
		
	}
	
	
	public void Critical_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		DFSEvtLogTest origTest = (DFSEvtLogTest)test;
		// Same flow, reading ddCriticalHash.
		String tempCode = info.substring(1, info.length());
		Vector mems = (Vector)origTest.ddCriticalHash.get(tempCode);
		String thisline = null;
		if (mems == null || mems.size() == 0)
			return;
		int memcount = mems.size();
		for (int mc = 0; mc < memcount; mc++)
		{
			thisline = (String)mems.get(mc);
			if(!fieldSep.equals("~*~")){
				thisline = findAndReplace(thisline, "~*~", fieldSep);
			}
			
			super.addLine(thisline);
		}
		uploadStatus = super.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(!uploadStatus){
			return;
		}
		
	}

	
	public void Verbose_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		
		DFSEvtLogTest origTest = (DFSEvtLogTest)test;
		// Same flow, reading ddVerboseHash.
		String tempCode = info.substring(1, info.length());
		Vector mems = (Vector)origTest.ddVerboseHash.get(tempCode);
		String thisline = null;
		if (mems == null || mems.size() == 0)
			return;
		int memcount = mems.size();
		for (int mc = 0; mc < memcount; mc++)
		{
			thisline = (String)mems.get(mc);
			if(!fieldSep.equals("~*~")){
				thisline = findAndReplace(thisline, "~*~", fieldSep);
			}
			
			super.addLine(thisline);
		}
		uploadStatus = super.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		if(!uploadStatus){
			return;
		}
		
	}

}
