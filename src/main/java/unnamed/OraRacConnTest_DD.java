/*
 * Serves the data descriptor for seven OraRacConnTest measures. Each method reads its own table
 * from the test (active, inactive, killed, cached, sniped, blocked or background), adds the lines
 * stored under the current key with addLine, and uploads through uploadResults. All the methods
 * share key1, so when info does not start with "+", the key set by the previous call of any method
 * is reused. Line collection and upload sit in separate try blocks, so a failure while collecting
 * lines is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
This class is the data descriptor class for the OraRacConnTest class.
*@see OraRacConnTest
*/

public class OraRacConnTest_DD extends EgTest_DD{

			/**
			 * Result of the most recent uploadResults call.
			 */
			boolean uploadStatus = false;
			/**
			 * Test object from the latest call; each method casts objConn again before using it.
			 */
			private OraRacConnTest obj = null;
			
			/**
			 * Lookup key. It is kept between calls and is only reassigned when info starts with
			 * "+".
			 */
			String key1 = "";
			
			/**
			This method invokes the constructor of its superclass
			*/
			public OraRacConnTest_DD(String appName)
			{
				super(appName);
			}
			
			/**
			This method adds the DD lines stored for the given key and
			uploads them using the method <B>uploadResults()</B>
			which is defined in the superclass
			*/
			
			public void Total_active_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{

			// Throws ClassCastException for any other test type; the catch below logs it, and the
			// upload still follows.
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.activeDDHash;
		
		   	int htsize = 0;
		   	
		   	if( ht != null) htsize=ht.size();

		   	// Empty branch: when the table is missing or empty, no lines are added, but the upload
		   	// after this try still happens.
		   	if( ht == null || htsize <= 0) ;
		   	else
		   	{
		   		// "+DB01" sets key1 to "DB01"; any other info leaves key1 as it was, and a null
		   		// info throws inside this try, so only the upload runs.
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				// A key with no list gives listsize 0, so no lines are added.
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					// Null entries are skipped.
					if( cll != null) addLine( cll);
				}
							
			
			}				    				    
			}		
			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			// Kept apart from the block above, so the measure is uploaded even after a failed
			// lookup; an upload exception is logged and swallowed.
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			// Returning here is the same as falling through, since nothing follows.
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			
			/**
			This method adds the DD lines stored for the given key and
			uploads them using the method <B>uploadResults()</B>
			which is defined in the superclass
			*/
			public void Total_inactive_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			// Same steps as Total_active_count_dd, reading inactiveDDHash instead.
			try{

			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.inactiveDDHash;
		
		   	int htsize = 0;
		   	
		   	if( ht != null) htsize=ht.size();

		   	if( ht == null || htsize <= 0) ;
		   	else
		   	{
		   		// Updates the shared key1, which also changes the key that later calls of the
		   		// other methods use.
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					if( cll != null) addLine( cll);
				}
							
			
			}				    				    
			}		
			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			// The upload runs whether or not any lines were added.
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			/**
			 * Same steps for killedDDHash; the null and size checks are combined here, and the
			 * short-circuit || keeps size() from being called on null.
			 */
			public void Total_killed_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.killedDDHash;
		   
		   	if( ht == null || ht.size() <= 0) ;
		   	else
		   	{
		   		// Same "+" rule as the other methods; without a "+", the key from the previous
		   		// call is reused.
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					if( cll != null) addLine( cll);
				}
							
			
			}
					    				    
	    			}		
			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			
			/**
			 * Adds the lines kept in cachedDDHash under key1 and uploads, as the other methods do.
			 */
			public void Total_cached_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.cachedDDHash;
		   
		   	// With no table or an empty one, nothing is added and only the upload runs.
		   	if( ht == null || ht.size() <= 0) ;
		   	else
		   	{
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					if( cll != null) addLine( cll);
				}
							
			
			}		    				    
			}			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			
			/**
			 * Adds the lines kept in snipedDDHash under key1 and uploads.
			 */
			public void Total_sniped_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.snipedDDHash;
		   
		   	if( ht == null || ht.size() <= 0) ;
		   	else
		   	{
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				// ht.get returns null for an unknown key, which leaves listsize at 0.
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					if( cll != null) addLine( cll);
				}
							
			
			}
		
					    				    
			}
			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			
			/**
			 * Adds the lines kept in blockedDDHash under key1 and uploads.
			 */
			public void Total_blocked_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.blockedDDHash;
		   
		   	if( ht == null || ht.size() <= 0) ;
		   	else
		   	{
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					if( cll != null) addLine( cll);
				}
							
			
			}	    				    
			}				
			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			// An upload failure is printed and logged, and it ends the call.
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
			}
			
			/**
			 * Adds the lines kept in backgroundDDHash under key1 and uploads; like the other
			 * methods, it uses key1 after any "+" update from this info.
			 */
			public void Total_background_count_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo, String siteName, String info,  String msmtHost, String msmtTime,String state,EgTest objConn )
			{
			try{
			obj=( OraRacConnTest)objConn;
			
			Hashtable ht = obj.backgroundDDHash;
		   
		   	if( ht == null || ht.size() <= 0) ;
		   	else
		   	{
		   		if( info.startsWith("+")) key1 = info.substring(1);
		   	
				ArrayList list = (ArrayList)ht.get(key1);
			
				int listsize = 0;
			
				if( list != null) listsize = list.size();
			
				for( int count=0; count < listsize; count++)
				{
					String cll = (String)list.get( count);
			
					// Lines go to addLine in the order the test stored them.
					if( cll != null) addLine( cll);
				}
							
			
			}
			    				    
			}			catch(Exception e){logToErrorFile("Error","OraRacConnTest_DD "+e.toString());e.printStackTrace();}
			
			try{
			uploadStatus = uploadResults(  methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			return;
			}
			catch(Exception e){e.printStackTrace(); logToErrorFile("Error","Exception while uploading"); return;}
			
		}		    
}
