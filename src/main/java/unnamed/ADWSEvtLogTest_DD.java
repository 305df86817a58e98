/*
 * Produces detailed-diagnosis rows for five event-level counts of an ADWSEvtLogTest and uploads
 * them. Each method strips a leading "+" from the info argument and uses the result as the key
 * into one of the test's five per-level tables. It turns each stored string into a line with the
 * configured separator, then calls uploadResults with the original info. A missing or empty entry
 * returns before any upload, and nothing here catches an exception from the upload.
 */
package unnamed;

import java.util.Vector;

public class ADWSEvtLogTest_DD extends EgTest_DD{
	/**
	 * Keeps the last upload result; each method overwrites it and nothing acts on it.
	 */
	boolean uploadStatus=false;
	
	public ADWSEvtLogTest_DD(String testName)
	{
		super(testName);
	}
	
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADWSEvtLogTest eventLogTest=(ADWSEvtLogTest)test;						
		String strData = "";
		// info holds the source name and may start with "+", which is stripped before
		// the lookup. For example, "+Foo" looks up "Foo".
		String sourceName=info;
		if(sourceName.startsWith("+"))
			sourceName=sourceName.substring(1);						
				
		// Each table maps a source name to a Vector of strings; a source with no entry yields null
		// and ends the call.
		Vector infoVector=(Vector)eventLogTest.ddInformationHash.get(sourceName);
		if(infoVector==null || infoVector.size()==0)
			return;
		
		int vecSize=infoVector.size();		
		for(int i=0;i<vecSize;i++)
		{
			strData=(String)infoVector.get(i);				
			// Stored strings separate fields with "~*~"; they stay as they are when that is the
			// separator, otherwise with fieldSep "|" the string "a~*~b~*~c" becomes "a|b|c".
			if(fieldSep.equals("~*~"))
				addLine(strData);
			else
				addLine(findAndReplace(strData,"~*~",fieldSep));			
		}	
		
		// Upload here
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		
		// The empty branch means a false result changes nothing but the stored flag.
		if(uploadStatus)
		{
			//We are done
		}
	}
	
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		// The cast throws if the test passed in is not an ADWSEvtLogTest.
		ADWSEvtLogTest eventLogTest=(ADWSEvtLogTest)test;						
		String strData = "";
		String sourceName=info;
		if(sourceName.startsWith("+"))
			sourceName=sourceName.substring(1);						
				
		// Same flow as the information method, but reading the warning table.
		Vector infoVector=(Vector)eventLogTest.ddWarningHash.get(sourceName);
		if(infoVector==null || infoVector.size()==0)
			return;
		
		int vecSize=infoVector.size();		
		for(int i=0;i<vecSize;i++)
		{
			strData=(String)infoVector.get(i);				
			if(fieldSep.equals("~*~"))
				addLine(strData);
			else
				addLine(findAndReplace(strData,"~*~",fieldSep));			
		}	
		
		// Upload here
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		
		if(uploadStatus)
		{
			//We are done
		}
	}
	
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADWSEvtLogTest eventLogTest=(ADWSEvtLogTest)test;						
		String strData = "";
		String sourceName=info;
		if(sourceName.startsWith("+"))
			sourceName=sourceName.substring(1);						
				
		// Reads the error table; a source missing from it sends nothing for this measure.
		Vector infoVector=(Vector)eventLogTest.ddErrorHash.get(sourceName);
		if(infoVector==null || infoVector.size()==0)
			return;
		
		int vecSize=infoVector.size();		
		for(int i=0;i<vecSize;i++)
		{
			strData=(String)infoVector.get(i);				
			if(fieldSep.equals("~*~"))
				addLine(strData);
			else
				addLine(findAndReplace(strData,"~*~",fieldSep));			
		}	
		
		// Upload here
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		
		if(uploadStatus)
		{
			//We are done
		}
	}
	
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADWSEvtLogTest eventLogTest=(ADWSEvtLogTest)test;						
		String strData = "";
		String sourceName=info;
		if(sourceName.startsWith("+"))
			sourceName=sourceName.substring(1);						
				
		// Reads the critical table with the same stripped key.
		Vector infoVector=(Vector)eventLogTest.ddCriticalHash.get(sourceName);
		if(infoVector==null || infoVector.size()==0)
			return;
		
		int vecSize=infoVector.size();		
		for(int i=0;i<vecSize;i++)
		{
			strData=(String)infoVector.get(i);				
			if(fieldSep.equals("~*~"))
				addLine(strData);
			else
				addLine(findAndReplace(strData,"~*~",fieldSep));			
		}	
		
		// Upload here
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		
		if(uploadStatus)
		{
			//We are done
		}
	}
	
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test) {

		ADWSEvtLogTest eventLogTest=(ADWSEvtLogTest)test;						
		String strData = "";
		String sourceName=info;
		if(sourceName.startsWith("+"))
			sourceName=sourceName.substring(1);						
				
		// Reads the verbose table; the info passed to the upload keeps any leading "+".
		Vector infoVector=(Vector)eventLogTest.ddVerboseHash.get(sourceName);
		if(infoVector==null || infoVector.size()==0)
			return;
		
		int vecSize=infoVector.size();		
		for(int i=0;i<vecSize;i++)
		{
			strData=(String)infoVector.get(i);				
			if(fieldSep.equals("~*~"))
				addLine(strData);
			else
				addLine(findAndReplace(strData,"~*~",fieldSep));			
		}	
		
		// Upload here
		uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);	
		
		if(uploadStatus)
		{
			//We are done
		}
	}
}
