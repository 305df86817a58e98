/*
 * Supplies the detail lines for the Avg_elapsed_time measure. The given test object is cast to
 * MsSqlLongRunQryTest, and the lines stored in its longRunDDHash for the requested info are passed
 * to addLine. uploadResults then runs whether or not any lines were found or an error occurred.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlLongRunQryTest_DD extends EgTest_DD {
	
  
  	boolean uploadStatus = false;	   	  	  
	private MsSqlLongRunQryTest obj = null;
	
	public MsSqlLongRunQryTest_DD(String testName) 
	{	
    	super(testName);
    	System.out.println("MsSqlLongRunQryTest_DD");    	
    	
	}
	
	
	/**
	 * Lines are only added when the table has entries and holds the info name; an empty or null
	 * line is skipped, and a test of another type fails the cast, which is logged before the
	 * upload is still attempted.
	 */
	public void Avg_elapsed_time_dd(String methodName, String measureName, String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj1)
	{
		try
		{
						
  			obj = (MsSqlLongRunQryTest)obj1;  			
  			
  			Hashtable longRunDDHash = obj.longRunDDHash;
		
  			int noDD = 0;
  			if (longRunDDHash != null)
  			{
  				noDD = longRunDDHash.size();	
  			}
		
  			if (longRunDDHash != null && noDD > 0)
  			{
                int noLines = 0;
                
                String infoName = new String(info);
                
  				// A leading "+" on info is removed before the lookup, because longRunDDHash is
  				// keyed by the plain or suffixed database name.
  				if(info.startsWith("+"))
  				{
  					// E.g. "+Sales" is looked up as "Sales".
  					infoName = info.substring(1,info.length());
  				}
  				            
  				ArrayList values = (ArrayList)longRunDDHash.get(infoName);
  				
  				if(values != null)
  				{
  					noLines = values.size();
  				}
  				
  				String line = null;
  				
  				
  				for(int i =0;i < noLines; i++)
  				{
  					line = (String)values.get(i);
  					
  					if(line != null && line.length() > 0 ){
  						addLine(line);
  					}
  				}
 			}
		}		
		catch(Exception ex)
		{
		    logToErrorFile("Error","MsSqlLongRunQryTest_DD " + ex.toString());
		    ex.printStackTrace();
		}
  		
		
		
		//Upload results to services
  		try
		{
		    // The outcome is kept in uploadStatus; an exception here is printed and logged, and
		    // the method returns normally.
		    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception ex)
		{        
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	

}
