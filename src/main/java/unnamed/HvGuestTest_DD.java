package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * The class is derived from EgTest_DD. The class is used to form rows for the report HvGuestTest Report
 *
 */

public class HvGuestTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	/**
	 * Set again on every call from the passed perlObj.
	 */
	private HvGuestTest obj=null;
	
	/**
	 * @param name
	 * 
	  * Constructor For the HvGuestTest_DD class.
	  */
	public HvGuestTest_DD(String name){
	
		super(name);
	}
	
	/**
	 * Adds a row per user session of the VM: user, VM name and session value.
	 */
	public  void  Current_sessions_dd(String methodName,String measureName,String targetHost,String reportingName,
					String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj){
		try
		{
		// The first character of info is always dropped to give the VM key. An empty
		// info throws here, no rows are added, and the upload still runs.
		String attr = info.substring(1);
		String tempvalue2 = null;
		 
		 obj = (HvGuestTest)perlObj;
		 Hashtable  noOfSessionDt = obj.noOfSessionDt;
		 Hashtable  sessionUserHt = null ;
		 String tempVM = null;
		 String tempUser = null;
		 if( noOfSessionDt != null && noOfSessionDt.size() > 0 ){
			 Enumeration vmEnum = noOfSessionDt.keys();
			 while(vmEnum.hasMoreElements()){
				 tempVM = (String)vmEnum.nextElement();
				 sessionUserHt = (Hashtable)noOfSessionDt.get(tempVM);
				 if( sessionUserHt != null && sessionUserHt.size() > 0 ){
					 Enumeration userEnum = sessionUserHt.keys();
					 while(userEnum.hasMoreElements()){
						 tempUser = (String)userEnum.nextElement();
						 tempvalue2 = (String)sessionUserHt.get(tempUser);
						 // Every VM is enumerated, but only the one whose key equals attr yields
						 // rows.
						 if( tempVM.equals(attr) ){
							 // report the VM name without its "_on_" suffix
							 String vmName = tempVM;
							 int i = vmName.indexOf("_on_");
							 // Using i > 0 keeps a name that starts with "_on_" whole. For
							 // example, "vm1_on_host" is reported as "vm1".
							 if( i > 0 ){
							 	vmName = vmName.substring(0,i);
							 }
							 // Row layout: user key, VM name, session value, "-".
							 addLine(EgTest.getValidIndex(tempUser) + fieldSep  + vmName + fieldSep + tempvalue2 + fieldSep +  "-"   );
						 }
					 }
				 }
			 }
		 }
		} 	catch(Exception e){}
		 try
		 {
		 	uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus==true)
		    {
		    }
		 }
		 catch(Exception ex)
		 {
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		 }
	}

	/**
	 * Adds the VM health state row. Nothing is uploaded when no health data is available.
	 */
	public  void  Vm_health_state_dd(String methodName,String measureName,String targetHost,String reportingName,
					 String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj){

		 try
		 {
		   String health = null;
		   String health_clr = null;
		   Hashtable ddHashHealth = null;			
			
		   
		    // Here the leading "+" is stripped only when present, unlike Current_sessions_dd,
		    // which always drops the first character.
		    String attributePath1 = info;
		    if(info.startsWith("+"))
		    attributePath1 = info.substring(1,info.length());
		
		   obj = (HvGuestTest) perlObj;
		   ddHashHealth = obj.ddHash;
			
			// These early returns also skip the upload, so nothing is uploaded for this entity.
			if (ddHashHealth == null || ddHashHealth.size() == 0) {
				return;
			}
			ArrayList listHealth = (ArrayList) ddHashHealth.get(attributePath1);
			if (listHealth == null || listHealth.size() < 4) {
				return;
			}
			// Entry 0 of the list is not reported. The row uses entries 1 to 4: health, health
			// colour, message and event.
			health = (String)listHealth.get(1);
			health_clr = (String)listHealth.get(2);
			String health_msg = (String)listHealth.get(3);
			String health_evt = (String)listHealth.get(4);
			addLine(health + fieldSep + health_clr + fieldSep + health_msg + fieldSep + health_evt);
		}catch(Exception ex){}
		
		try
		{
		 	uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus==true)
		    {
		    }
		 }
		 catch(Exception ex)
		 {
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		 }
	}
		
}
