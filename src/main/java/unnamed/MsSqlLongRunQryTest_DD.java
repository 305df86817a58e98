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
	
	
	public void Avg_elapsed_time_dd(String commonKey, String key1, String key2,String key3,String key4,String key5,String key6,String key7,String key8,String key9, EgTest obj1)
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
                
                String infoName = new String(key6);
                
  				// A leading "+" on key6 is removed before the lookup, because longRunDDHash is
  				// keyed by the plain or suffixed database name.
  				if(key6.startsWith("+"))
  				{
  					infoName = key6.substring(1,key6.length());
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
  					
  					// Empty lines are skipped, and results are uploaded even when this test has no
  					// detail lines.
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
		    uploadStatus = uploadResults(commonKey,key1,key3,key4,key5,key6,key7,key8,key9);
		}
		catch(Exception ex)
		{        
		    ex.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading");
		}
		
	}
	

}
