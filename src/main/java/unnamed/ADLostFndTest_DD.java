package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Uploads the drill down data of ADLostFndTest.
 */
public class ADLostFndTest_DD extends EgTest_DD {
	//  indicates if the measure is uploaded successfully or not
	boolean uploadStatus = false;
	/**
	 * The constructor which invokes the superclass constructor
	 *
	 *@param  name String
	 */
	public ADLostFndTest_DD(String name) {
		super(name);
	}
//drill down for the objects found in LostAndFound
	public void No_of_objects_found_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {	
		ArrayList Lostarraylist= ((ADLostFndTest) test).arrayList;
		
		int total= Lostarraylist.size();
		for(int i=0; i<total;++i){
			String curStatus=(String)Lostarraylist.get(i);
			// Each line needs at least two space-separated tokens, or nextToken throws
			// NoSuchElementException.
			StringTokenizer lostfoundst=new StringTokenizer(curStatus, " ");
			String str1 = lostfoundst.nextToken().trim();
 			// Only the first two tokens are written, so a name containing spaces is cut at its
 			// first space.
 			String str2 = lostfoundst.nextToken().trim();
						// Add a drill down row
			addLine(str1+fieldSep+str2); 
			
			  
			  
			  
	   	}
				   				
		
	    	
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
               
   	}   

	
	
}
