/*
 * Serves the data descriptor for OraRacComModTest. It takes the text after the first "+" in info,
 * or the whole of info when there is no "+", adds each detail line the test stored under that key
 * in ddHash, and then uploads through uploadResults. Any exception is logged and ends the call
 * without an upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is a data descriptor class of OraRacComModTest
 *
 */
public class OraRacComModTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private OraRacComModTest conn = null;
	
	public OraRacComModTest_DD(String args)
	{
		
		super( args);
	}

	public void Number_of_session_dd(String methodName,
	String measureName,
	String targetHost,
	String reportingName,
	String portNo,
	String siteName,
	String info,
	String msmtHost,
	String msmtTime,
	String state,
	EgTest objConn)
	{
		try
		{
			conn = ( OraRacComModTest )objConn;
		   	String tempKey = info;
		   	
		   	// For example, "a+DB01" gives the key "DB01".
		   	if( info != null && info.indexOf( "+") > -1)  tempKey = info.substring( info.indexOf( "+") +1, info.length());  
			
			   	Hashtable ht = conn.ddHash;
		
		   	if( ht == null) return;	
		      
			ArrayList list = (ArrayList)ht.get(tempKey);
			
			System.out.println("[OraRacComModTest_DD].Number_of_session_dd() addLine value ==> "+list);
				
			if(list != null && list.size() > 0)
				{
					for (int ii=0; ii<list.size(); ii++ )
			     			{
					        		String val =((String)list.get(ii)).trim();
						        
							if(val != null)	
				     				addLine(val);
				 		}
 			 	}		

			// Runs even when the key has no lines, so the measure is still uploaded.
			uploadStatus = uploadResults( methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state );
			
			if( uploadStatus) return ;		
		}catch(Exception e){ logToErrorFile("[OraRacComModTest_DD].Number_of_session_dd()","Exception while uploading "+e.toString()); return;}
		
	}


}
