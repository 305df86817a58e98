package unnamed;

import java.util.ArrayList;

/**
 * DD class for F9iProcess Test
 */

public class F9iProcessTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	ArrayList ddAList = null;
	String className = getClass().getName();

    public F9iProcessTest_DD(String name)
    {
        super(name);
		System.out.println(className+" constructor");
    }

 	/** 
 	 * Adds the process details collected by the test as lines
 	 * and uploads them to the server.
 	 */
 	public void Num_procs_running_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
    {
        try {
			// This local shadows the field ddAList; the cast assumes the test passed in is an
			// F9iProcessTest.
			ArrayList ddAList = ((F9iProcessTest)test).ddProcessList; 
			
	 		// With no collected rows, the method returns without uploading anything.
	 		if ((ddAList == null) || (ddAList.size() < 1)) {
	 			return;
	 		}
	
	 		for(int i=0; i < ddAList.size(); i++)
	 		{
				addLine((String)ddAList.get(i));
	 		}                  
        }catch(Exception e){
        	System.out.println("Exception in "+className+".Num_procs_running_dd():"+e.toString());
			e.printStackTrace();
		}
			
       /*** upload the results to the server ***/
        
        try{
		  	// The upload is attempted even if adding lines failed above.
		  	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception ex){
			logToErrorFile("Error","Exception while uploading "+className);
			ex.printStackTrace();
		}
    }

}
