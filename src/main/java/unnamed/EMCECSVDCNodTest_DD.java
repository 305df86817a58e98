package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 *********************************************************************
 #    Class EMCECSVDCNodTest_DD is child class of EgTest_DD class
 #    It is used for getting the dynamic data 
 *
 *********************************************************************
 */public class EMCECSVDCNodTest_DD extends EgTest_DD
{
	/**
	 * The constructor provides the defined constructor of EgTest_DD class to its super class.
	 * @param measurename		Name of the measure.
	 */
	public EMCECSVDCNodTest_DD(String measurename)
	{
		// Passes the measure name to EgTest_DD unchanged.
		super(measurename);
	}
		boolean uploadStatus = false;
		String className = this.getClass().getName();
		EMCECSVDCNodTest obj = null;
		
    /*
			*dynamic upload  for this class
			*@param measureName 
    	*@param reportingName
    	*@param siteName
   		*@param info key of the entry, expected with a leading '+'
   		*@param msmtTime
    	*@param testClass instance of EMCECSVDCNodTest
    */
	public void isInactiveState_dd(	String	methodName, String		measureName, String targetHost, String reportingName, String		portNo, String	siteName, String	info, String	msmtHost, String	msmtTime,	String state, EgTest testClass)
	{
		String	method = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ "+methodName+"_dd ] ";
		try
		{
	 			obj = (EMCECSVDCNodTest)testClass;
	 			ArrayList msgSet = null;
	 			Hashtable isInactiveStateHashtable = obj.isInactiveStateHashtable;
	 			if(isInactiveStateHashtable != null && !isInactiveStateHashtable.isEmpty() && isInactiveStateHashtable.size()>0){
	 				String key = "";
	 				// The key is the info minus its leading '+'; without that prefix the key
	 				// stays empty and the lookup normally finds nothing.
	 				if(info.startsWith("+")){
	 					key =   info.substring(1, info.length());
	 				}
					msgSet =(ArrayList)isInactiveStateHashtable.get(key);
					if(msgSet != null && !msgSet.isEmpty() && msgSet.size() > 0){
          	int descsize = msgSet.size();
          	String messsage = "";
           	for(int i = 0; i < descsize; i++){
           		messsage =(String) msgSet.get(i);
           		 if(messsage != null && messsage.length() > 0)
           		 {
           		 	// Empty or null lines are skipped so that no blank detail lines are added.
           		 	addLine(messsage);
           		 }
           	}
					}else{
						System.out.println(method + ":DD ArrayList empty or null for the info :"+key);
					}
				  
				}else{
					System.out.println(method + ":DD Hashtable  empty or null ");
				}
		}catch(Exception e){
			System.out.println(method + ":Exception :" + e.toString());
			e.printStackTrace();
		}
		try
		{
				// The upload runs even when no lines were added or the lookup failed, and its
				// result is not acted on.
				uploadStatus = uploadResults(	methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,	state);
				if(uploadStatus){
          	
      	}else{
      		 
      	}
		}catch(Exception e){
			logToErrorFile("Error",method + ":Exception while uploading ") ;
		}
	}
}
