/*
 * Serves detail data for an LSEventLogTest, with one handler per event level: Information,
 * Warning, Error, Critical and Verbose. Each handler drops the first character of info to form a
 * key and looks up that key's stored lines in the level's hash on the test. It rewrites the "~*~"
 * separator to fieldSep when they differ, adds each line with addLine, then calls uploadResults. A
 * missing or empty entry adds nothing and uploads nothing.
 */
package unnamed;

import java.util.Vector;

public class LSEventLogTest_DD extends EgTest_DD
{
    /**
     * Result of the most recent uploadResults call from any handler. It is overwritten on each
     * upload and left unchanged when a key has no lines.
     */
    boolean uploadStatus = false;

    public LSEventLogTest_DD(String param)
    {
        super(param);
    }
 
    /**
     * Handles Information-level detail. egTest must be an LSEventLogTest or the cast throws
     * ClassCastException.
     */
    public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
                                    String siteName, String info, String msmtHost, 
                                    String msmtTime, String state, EgTest egTest)
    {
	 LSEventLogTest lseventlog_perfTest = (LSEventLogTest)egTest;
	// info must hold at least one character, since an empty string makes substring(1, 0) throw.
	// For example, info "Xabc" gives the key "abc".
	String keyVal = info.substring(1,  info.length());	
	
	Vector tempV = (Vector)lseventlog_perfTest.ddInformationHash.get(keyVal);

	Object result = null;	
	
	// Lines are added and uploaded only when the key maps to a non-empty Vector.
	if(tempV != null && tempV.size() != 0)
	{	    
	    int iLen = tempV.size();
	    
	    for(int i = 0; i < iLen ; i++)
	    {	        		
		// Each element is cast to String, so the Vector must hold only strings.
		String uNescapedOutputLine = (String)tempV.get(i);

		// Stored lines use "~*~" between fields, and the replacement runs only when fieldSep
		// differs from it.
		if(!fieldSep.equals("~*~"))
                {
                   uNescapedOutputLine = findAndReplace(uNescapedOutputLine, "~*~",  fieldSep);
                }

	        addLine(uNescapedOutputLine);
			
		
	    }
	    
	    // Called once after all lines for the key are added, so the whole set goes up in one
	    // upload.
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		
	    
	    if (!uploadStatus)
		return;
	    
	}      
    }

    /**
     * Same steps as the Information handler, reading from ddWarningHash.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost,
                                 String msmtTime, String state, EgTest egTest)
    {
	LSEventLogTest lseventlog_perfTest = (LSEventLogTest)egTest;
	String keyVal = info.substring(1,  info.length());
		
	Vector tempV = (Vector)lseventlog_perfTest.ddWarningHash.get(keyVal);
		
	Object result = null;
	
		
	if(tempV != null && tempV.size() != 0)
	{	    
	    int iLen = tempV.size();
	    
	    for(int i = 0; i < iLen ; i++)
	    {	        		
	        
		String uNescapedOutputLine = (String)tempV.get(i);

		if(!fieldSep.equals("~*~"))
                {
                   uNescapedOutputLine = findAndReplace(uNescapedOutputLine, "~*~",  fieldSep);
                }

		addLine(uNescapedOutputLine);
			
		
	    }
	    
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		
	    
	    if (!uploadStatus)
	    	return ;
	    
	}      
    }

    /**
     * Same steps as the Information handler, reading from ddErrorHash.
     */
    public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                               String siteName, String info, String msmtHost,
                               String msmtTime,  String state, EgTest egTest)
    {
    	LSEventLogTest lseventlog_perfTest = (LSEventLogTest)egTest;
	String keyVal = info.substring(1,  info.length());
		
	Vector tempV = (Vector)lseventlog_perfTest.ddErrorHash.get(keyVal);
		
	Object result = null;
	

	if(tempV != null && tempV.size() != 0)
	{	    
	    int iLen = tempV.size();
	    
	    for(int i = 0; i < iLen ; i++)
	    {	        		
	        
		String uNescapedOutputLine = (String)tempV.get(i);

		if(!fieldSep.equals("~*~"))
                {
                   uNescapedOutputLine = findAndReplace(uNescapedOutputLine, "~*~",  fieldSep);
                }

		addLine(uNescapedOutputLine);
			
		
	    }
	    
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		
	    
	   if (!uploadStatus)
	    	return ;
	    	    	    
	}
	
    }

    /**
     * Same steps as the Information handler, reading from ddCriticalHash.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                              String siteName, String info, String msmtHost,
                              String msmtTime,  String state, EgTest egTest)
	{   	
	    
	    LSEventLogTest lseventlog_perfTest = (LSEventLogTest)egTest;
    	String keyVal = info.substring(1,  info.length());
            
    	Vector tempV = (Vector)lseventlog_perfTest.ddCriticalHash.get(keyVal);
            
    	Object result = null;
    	
    	
        if(tempV != null && tempV.size() != 0)
        {           
            int iLen = tempV.size();

            for(int i = 0; i < iLen ; i++)
            {                   
                
    		String uNescapedOutputLine = (String)tempV.get(i);

		if(!fieldSep.equals("~*~"))
                {
                   uNescapedOutputLine = findAndReplace(uNescapedOutputLine, "~*~",  fieldSep);
                }

		addLine(uNescapedOutputLine);
            
               
            }
       
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                        
            
            if (!uploadStatus)
                return ;
                        
        }
	    
	}
	

    	
    /**
     * Same steps as the Information handler, reading from ddVerboseHash.
     */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost,
                                 String msmtTime,  String state, EgTest egTest)
    {
        LSEventLogTest lseventlog_perfTest = (LSEventLogTest)egTest;
	String keyVal = info.substring(1,  info.length());
		
	Vector tempV = (Vector)lseventlog_perfTest.ddVerboseHash.get(keyVal);
		
	Object result = null;
	
	
	if(tempV != null && tempV.size() != 0)
	{	    
	    int iLen = tempV.size();
	    
	    for(int i = 0; i < iLen ; i++)
	    {	        		
	        
		String uNescapedOutputLine = (String)tempV.get(i);
		if(!fieldSep.equals("~*~"))
		{
		   uNescapedOutputLine = findAndReplace(uNescapedOutputLine, "~*~",  fieldSep);
		}

		addLine(uNescapedOutputLine);
			
	    }
	    
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		
	    
	    if (!uploadStatus)
	    	return ;
	    	    	    
	}
    	
    }
    
}
