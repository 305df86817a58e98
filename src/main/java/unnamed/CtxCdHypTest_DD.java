/*
 * Builds one display row for a hypervisor from the public ddHash of CtxCdHypTest and uploads it.
 * The handler strips a leading "+" from the instance name and looks up the 7-column list. It joins
 * that list with fieldSep, adds it through addLine and then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdHypTest_DD extends EgTest_DD 
{
	/**
	 * Overwritten by each uploadResults call.
	 */
	boolean uploadStatus = false ;
    
    public CtxCdHypTest_DD(String name){
        super(name);
    }
    
    //template methods for self and opt updates
    
    /**
     * Data display for measure-1(Connection State)
     */
    public void Conn_state_dd(String methodName,String measureName,String targetHost,String reportingName,
    String portNo,String siteName,String info, String msmtHost,
    String msmtTime, String state, EgTest test)
    {
    	
    	ArrayList list= new ArrayList();
    	
    	try
    	{
    		CtxCdHypTest thisTest = (CtxCdHypTest)test;
    		Hashtable ddHash = thisTest.ddHash; //Hypervisor Name
            
            
    		// An empty or missing hash returns before uploadResults, so nothing is uploaded.
    		if(ddHash == null || ddHash.size() == 0)
    			return;

    		String instNam = info; 
    		if (info.startsWith ("+")) 
    		{
    			instNam = info.substring (1, info.length());
    		}


    		list = (ArrayList) ddHash.get(instNam);
            
    		// A missing name or a list shorter than 7 also returns without uploading.
    		if(list == null || list.size() < 7)
    			return;
            
    		String col1    = (String)list.get(0);
    		String col2    = (String)list.get(1);
    		String col3    = (String)list.get(2); 
    		String col4    = (String)list.get(3); 
    		String col5    = (String)list.get(4);
    		String col6    = (String)list.get(5); 
    		String col7    = (String)list.get(6);
    		
    		
    		String uploadLine   = col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +col4 + fieldSep
    		+col5 + fieldSep + col6 + fieldSep+ col7 ;
    		addLine(uploadLine);
    		
        
    	}
    	catch(Exception ee)
    	{
        // Failures while building the row are logged, and the handler still goes on to upload.
        String err = EgInstallInfo.getStackTraceAsString(ee);
        logToErrorFile("ERROR", "CtxCdHypTest_DD",err);
    	}
    	
    	
    	
    	try{
    		// The first argument passed here is the handler's methodName parameter.
    		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime, state);
    		if(uploadStatus)
    			return ;
        
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    	}
    	
    }

}
