/*
 * Supplies detail rows for three FCStatusTest measures. Each method casts the passed test object
 * to FCStatusTest and reads data that its computeMeasures stored. It adds one line per item with
 * addLine, then sends the lines with uploadResults; an exception from the upload is printed and
 * logged to the error file. Each method returns without uploading when its source data is null or
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCStatusTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent upload.
	 */
	boolean uploadStatus = false;
	
	public static void main(String argv[])
	{
		// Only constructs an instance with a fixed path; no detail method is called.
		FCStatusTest_DD obj = new FCStatusTest_DD("trr");
	}

	public FCStatusTest_DD(String filePath)
	{
		super(filePath);
	}

	public void Cluster_active_dd(String methodName ,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime ,
									String state,
									EgTest testObj)
	{
			FCStatusTest  roleObj = ( FCStatusTest) testObj ;
			
			// The first character of info is dropped to get the server key used in ddHash.
			String key = info.substring(1) ;

			Hashtable  ddHash = roleObj.ddHash;
			
			if(ddHash == null || ddHash.size() == 0) return;
						
			// When the key is absent, no line is added but the upload still runs.
			if(ddHash.containsKey(key))
			{
				// The stored value, a name and active flag joined by "~!~", is added as one line.
				String value = (String)ddHash.get(key);
				addLine (value) ;
			}						
			
			try
			{   
				uploadStatus = uploadResults(methodName ,
											measureName,
											reportingName,
											portNo,
											siteName,
											info,
											msmtHost,
											msmtTime,
											state);
				if(uploadStatus) 
				{
				}
			
			}
			catch (Exception ex)
			{
				ex.printStackTrace() ;
				logToErrorFile ("Error", "Exception while uploading [" +"FCStatusTest_DD"+ "]");
			}
	}
	
	public void No_of_serapp_dd(String methodName ,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime ,
								String state,
								EgTest testObj)
	{
			FCStatusTest roleObj = (FCStatusTest)testObj ;
		
			ArrayList ddList = roleObj.ddServiceList;
			
			// Group records come from ddServiceList, set by the last FCStatusTest run.
			if(ddList == null || ddList.size() == 0) return;
	
			int ddListSize = ddList.size() ;
	
			for ( int k = 0 ; k< ddListSize ;k++)
			{
				String temps = (String) ddList.get(k);
					
				if ( temps == null || temps.length() == 0 ) continue ;
				StringTokenizer stk = new StringTokenizer( temps , "~!~") ;
				// Records with at least four tokens yield the first and fourth, joined by
				// fieldSep; for "G1~!~a~!~b~!~N1" the line is "G1", fieldSep, "N1". Shorter
				// records are skipped.
				if ( stk.countTokens() >=4 )
				{
					String name = stk.nextToken() ;
					stk.nextToken() ;
					stk.nextToken() ;
					
					String ownerNode = stk.nextToken() ;
					
					addLine (name + fieldSep + ownerNode ) ;				
				}			
			}
							
			try
			{   
				uploadStatus = uploadResults(methodName ,
											measureName,
											reportingName,
											portNo,
											siteName,
											info,
											msmtHost,
											msmtTime,
											state);
				if(uploadStatus) 
				{
				}
			
			}
			catch (Exception ex)
			{
				ex.printStackTrace() ;
				logToErrorFile ("Error", "Exception while uploading [" +"FCStatusTest_DD"+ "]");
			}
	}

	public void No_of_node_dd(String methodName ,
								String measureName,
								String targetHost,
								String reportingName,
								String portNo,
								String siteName,
								String info,
								String msmtHost,
								String msmtTime ,
								String state,
								EgTest testObj)
	{
			FCStatusTest roleObj = (FCStatusTest)testObj ;
		
			ArrayList ddList = roleObj.ddNodeList;
			
			if(ddList == null || ddList.size() == 0) return;
	
			int ddListSize = ddList.size() ;
	
			for ( int k = 0 ; k< ddListSize ;k++)
			{
				String temps = (String) ddList.get(k);
					
				if ( temps == null || temps.length() == 0 ) continue ;
				StringTokenizer stk = new StringTokenizer( temps , "~!~") ;
				// Only records with at least three tokens add a line, and only the first token is
				// used.
				if ( stk.countTokens() >=3 )
				{
					String name = stk.nextToken() ;
					
					// Text up to and including the first ':' is removed, so "x:N2" becomes "N2";
					// names without ':' are kept whole.
					if(name.indexOf(":")!=-1)
						name=name.substring(name.indexOf(":")+1);
						
					stk.nextToken() ;
					stk.nextToken() ;					
					
					addLine (name) ;				
				}			
			}
							
			try
			{   
				uploadStatus = uploadResults(methodName ,
											measureName,
											reportingName,
											portNo,
											siteName,
											info,
											msmtHost,
											msmtTime,
											state);
				if(uploadStatus) 
				{
				}
			
			}
			catch (Exception ex)
			{
				ex.printStackTrace() ;
				logToErrorFile ("Error", "Exception while uploading [" +"FCStatusTest_DD"+ "]");
			}
	}
}
