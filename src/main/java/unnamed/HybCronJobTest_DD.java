package unnamed;

import java.util.Hashtable;

public class HybCronJobTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    Hashtable ddHashtable=null;
	String className=this.getClass().getName();
	public HybCronJobTest_DD(String kk) {
		super (kk);
		System.out.println("HybCronJobTest_DD constructor called");
	}
	
	public  void cronjob_dd(String type, String subtype, String dynInfoClass, String dynInfoMethod, String testClassName, String packageName, 
							String entity, String dynInfoClassArg, String dynInfoClassArgType, String reportingName, EgTest obj) {

		try	{
			String realinfo = entity;
		    // A leading "+" is dropped unless the name also ends with "*".
		    if ( entity.startsWith("+") && !entity.endsWith("*")) {
				realinfo = entity.substring(1, entity.length());
			}
		    
		    System.out.println("realinfo HybCronJobTest_DD"+entity);
		    // Reads the text that HybCronJobTest.debugComputeMeasures stored for this tenant; obj
		    // must be a HybCronJobTest, or the cast fails.
		    Hashtable hshDDList  = ((HybCronJobTest)obj).hshDDList;
		    System.out.println("HybCronJobTest_DD "+hshDDList);
	        if(hshDDList == null || hshDDList.size()<0)
	        		return;
    	    System.out.println("cronjob List "+hshDDList.get(realinfo));
    	    if(hshDDList.get(realinfo) != null){
    	    		System.out.println("HybCronJobTest_DD arraylist"+hshDDList.get(realinfo));
    	    	    addLine(hshDDList.get(realinfo)+"");	
    	    }
            // Only the local reference is cleared; the test's own table keeps its entries.
            hshDDList = null;
            
	    }//try
	    catch(Exception e) {
		
		System.out.println("Exception in "+className+".cronjob_dd():"+e.toString());
		e.printStackTrace();
	    }
	    try	{
			uploadStatus=uploadResults( type, subtype, dynInfoMethod, testClassName, packageName, 
										entity, dynInfoClassArg, dynInfoClassArgType, reportingName);
			if (!uploadStatus)
				return;
		}
		catch (Exception ee) {
			logToErrorFile("Error", "Exception while uploading "+className);
			ee.printStackTrace();
			return;
		}
    }

}
