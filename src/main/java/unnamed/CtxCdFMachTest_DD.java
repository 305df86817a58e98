/*
 * Builds detailed-diagnosis rows for machines of a CtxCdFMachTest and uploads them, with eight
 * public handlers that share one flow. Each handler casts the passed test to CtxCdFMachTest and
 * reads one of its hashtables, which are keyed by hypervisor name and hold lists of 17-column
 * machine rows. It strips a leading "+" from the instance name and hands both to setUploadData,
 * which joins the matching rows with fieldSep and adds each one through addLine. The handler then
 * calls uploadResults and stores the result in the shared uploadStatus field. The "Recently_"
 * handlers read different hashtables but pass the same category strings as their counterparts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

 public class CtxCdFMachTest_DD extends EgTest_DD
 {
	 //All info
 	private boolean reportDDForAllInfo  = false ;	
 
 	/**
 	 * Holds the result of the latest uploadResults call by any handler. Each call overwrites it,
 	 * and it keeps the previous value when uploadResults throws or a handler returns early.
 	 */
 	boolean uploadStatus = false ;
 	
     public CtxCdFMachTest_DD(String name){
         super(name);
     }
     
     
     /**FailedToStart_DD data display*/
     
     public void Failed_to_start_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,
    	        EgTest test) {

    	  // Runs in two guarded stages. Any failure in the first stage is swallowed silently, such
    	  // as a test that is not a CtxCdFMachTest or a null info. Lines already added therefore
    	  // still reach the upload in the second stage.
    	  CtxCdFMachTest testInstance = null;

    	  Hashtable failures = null;
    	  try {
    	    // A different test type throws ClassCastException here. The empty catch absorbs it,
    	    // and the handler goes on to upload with no rows added.
    	    testInstance = (CtxCdFMachTest) test;

    	    failures = testInstance.failedToStartHash;

    	    // An empty or missing hash returns from the whole method, so uploadResults is never
    	    // called and uploadStatus keeps its old value.
    	    if (failures == null || failures.size() == 0) {
    	      return;
    	    }

    	    String HypervisorName = info;
    	    
    	    // A leading "+" on the instance name is stripped before the hash lookup, e.g. "+HV01"
    	    // looks up "HV01". The unstripped info is still passed to uploadResults.
    	    if (info.startsWith ("+")) 
    	    {
    	    	HypervisorName = info.substring (1, info.length());
    	    }

    	    // Rows are appended through addLine, so this call has to run before the upload below
    	    // for its lines to be included.
    	    setUploadData (failures, HypervisorName, "FailedToStart");

    	  } catch (Exception e) {
    	  }

    	  try {
    	    // Forwards every handler argument except targetHost, together with whatever lines were
    	    // added above.
    	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    	        msmtTime, state);
    	    if (uploadStatus)
    	      return;
    	  } catch (Exception e) {
    	    // Upload failures are printed and logged but not rethrown, so the caller sees a normal
    	    // return.
    	    e.printStackTrace ();
    	    logToErrorFile ("Error", "Exception while uploading");
    	  }
    	}
     
     /**StuckOnBoot_DD data display*/
     
     public void Stuck_on_boot_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
    		 String msmtTime, String state, EgTest test)
     {

   	  CtxCdFMachTest testInstance = null;

   	  Hashtable stuckons = null;
   	  try {
   	    testInstance = (CtxCdFMachTest) test;

   	    // Same flow as Failed_to_start_dd, but it reads stuckOnBootHash.
   	    stuckons = testInstance.stuckOnBootHash;

   	    if (stuckons == null || stuckons.size() == 0) {
   	      return;
   	    }

   	    String HypervisorName = info;
   	    if (info.startsWith ("+")) 
   	    {
   	    	// substring drops only the first character, so an info of exactly "+" becomes the
   	    	// empty string, which is then looked up like any other name.
   	    	HypervisorName = info.substring (1, info.length());
   	    }

   	    setUploadData (stuckons, HypervisorName, "StuckOnBoot");

   	  } catch (Exception e) {
   	  }

   	  try {
   	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   	        msmtTime, state);
   	    if (uploadStatus)
   	      return;
   	  } catch (Exception e) {
   	    e.printStackTrace ();
   	    logToErrorFile ("Error", "Exception while uploading");
   	  }
   	} 

     /**Unregistered_dd data display*/

     public void Unregistered_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
     		 String msmtTime, String state, EgTest test)
     {

   	  CtxCdFMachTest testInstance = null;

   	  Hashtable uregMachs = null;
   	  try {
   	    testInstance = (CtxCdFMachTest) test;

   	    // Same flow as Failed_to_start_dd, but it reads unregisteredHash.
   	    uregMachs =  testInstance.unregisteredHash;

   	    if (uregMachs == null || uregMachs.size() == 0) {
   	      return;
   	    }

   	    String HypervisorName = info;
   	    if (info.startsWith ("+")) 
   	    {
   	    	HypervisorName = info.substring(1, info.length());
   	    }
   	    
   	    
   	    setUploadData (uregMachs, HypervisorName, "Unregistered");

   	  } catch (Exception e) {
   	  }

   	  try {
   	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   	        msmtTime, state);
   	    if (uploadStatus)
   	      return;
   	  } catch (Exception e) {
   	    e.printStackTrace ();
   	    logToErrorFile ("Error", "Exception while uploading");
   	  }
   	} 
     
     /**MaxCapacity_DD data display*/
   	public void Maximum_load_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
   			 String msmtTime, String state, EgTest test)
   	{

   		CtxCdFMachTest testInstance = null;

   		Hashtable fulMachHs = null;
   		try {
   			testInstance = (CtxCdFMachTest) test;

   			fulMachHs = testInstance.maximumLoadHash; //Hypervisor Name

   			if (fulMachHs == null || fulMachHs.size () == 0) {
   				return;
   			}

   			String HypervisorName = info;
   		    if (info.startsWith ("+")) 
   		    {
   		    	HypervisorName = info.substring(1, info.length());
   		    }

   		    // Passes "MaxCapacity", the same category string that Recently_maximum_load_dd uses.
   		    setUploadData (fulMachHs, HypervisorName, "MaxCapacity");

   		} catch (Exception e) {
    	  }

   		try {
   			uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   					msmtTime, state);
   			if (uploadStatus)
   				return;
   		} catch (Exception e) {
   			e.printStackTrace ();
   			logToErrorFile ("Error", "Exception while uploading");
   		}
   	} 
   	

     public void Recently_failed_to_start_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
    		 String msmtTime, String state, EgTest test)
     {

   	  CtxCdFMachTest testInstance = null;

   	  Hashtable ht = null;
   	  try {
   	    testInstance = (CtxCdFMachTest) test;
   	    // Reads the recent hash but passes the same "FailedToStart" category as
   	    // Failed_to_start_dd. Both therefore emit rows in the same 17-column layout.
   	    ht = testInstance.recentFailedToStartDDHash;

   	    if (ht == null || ht.size () == 0)
   	    {
   	    	return;
   	    }
   	    
   	    String HypervisorName = info;
   	    if (info.startsWith ("+")) 
   	    {
   	    	HypervisorName = info.substring(1, info.length());
   	    }
   	    
   	    

   	    setUploadData (ht, HypervisorName, "FailedToStart");

   	  } catch (Exception e) {
   	  }

   	  try {
   	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   	        msmtTime, state);
   	    if (uploadStatus)
   	      return;
   	  } catch (Exception e) {
   	    e.printStackTrace ();
   	    logToErrorFile ("Error", "Exception while uploading");
   	  }
   	} 

     
     public void Recently_stuck_on_boot_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
    		 String msmtTime, String state, EgTest test)
     {

   	  CtxCdFMachTest testInstance = null;

   	  Hashtable ht = null;
   	  try {
   	    testInstance = (CtxCdFMachTest) test;
   	    // Reads the recent hash and passes the "StuckOnBoot" category, like Stuck_on_boot_dd.
   	    ht = testInstance.recentStuckOnBootDDHash;

   	    if (ht == null || ht.size () == 0)
   	    {
   	    	return;
   	    }
   	    
   	   String HypervisorName = info;
    	    if (info.startsWith ("+")) 
    	    {
    	    	  HypervisorName = info.substring(1, info.length());
    	    }
   	    setUploadData (ht, HypervisorName, "StuckOnBoot");

   	  } catch (Exception e) {
   	  }

   	  try {
   	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   	        msmtTime, state);
   	    if (uploadStatus)
   	      return;
   	  } catch (Exception e) {
   	    e.printStackTrace ();
   	    logToErrorFile ("Error", "Exception while uploading");
   	  }
   	} 

     public void Recently_unregistered_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
    		 String msmtTime, String state, EgTest test)
     {

   	  CtxCdFMachTest testInstance = null;

   	  Hashtable ht = null;
   	  try {
   	    testInstance = (CtxCdFMachTest) test;
   	    // Reads the recent hash and passes the "Unregistered" category, like Unregistered_dd.
   	    ht = testInstance.recentUnregisteredDDHash;

   	    if (ht == null || ht.size () == 0)
   	    {
   	    	return;
   	    }
   	    
   	    String HypervisorName = info;
   	    if (info.startsWith ("+")) 
   	    {
   	    	HypervisorName = info.substring(1, info.length());
   	    }

   	    setUploadData (ht, HypervisorName, "Unregistered");

   	  } catch (Exception e) {
   	  }

   	  try {
   	    uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
   	        msmtTime, state);
   	    if (uploadStatus)
   	      return;
   	  } catch (Exception e) {
   	    e.printStackTrace ();
   	    logToErrorFile ("Error", "Exception while uploading");
   	  }
   	} 


      public void Recently_maximum_load_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost,
    		  String msmtTime, String state, EgTest test)
      {

    	  CtxCdFMachTest testInstance = null;

    	  Hashtable ht = null;
    	  try {
    		  testInstance = (CtxCdFMachTest) test;

    		  // Reads the recent hash and passes the "MaxCapacity" category, like Maximum_load_dd.
    		  ht = testInstance.recentMaxLoadDDHash;

    		  if (ht == null || ht.size () == 0) {
    			  return;
    		  }
    		  
    		  String HypervisorName = info;
    		    if (info.startsWith ("+")) 
    		    {
    		    	HypervisorName = info.substring(1, info.length());
    		    }

    		  setUploadData (ht, HypervisorName, "MaxCapacity");

    	  } catch (Exception e) {
    	  }

    	  try {
    		  uploadStatus = uploadResults (methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
    				  msmtTime, state);
    		  if (uploadStatus)
    			  return;
    	  } catch (Exception e) {
    		  e.printStackTrace ();
    		  logToErrorFile ("Error", "Exception while uploading");
    	  }
      }


       /**
      * adds the machine rows of the given category hash for the given hypervisor to the upload data
      * @param categoryHash 
      * @param Hypervisor
      * @param category
      */
     private void setUploadData (Hashtable categoryHash, String Hypervisor, String category)
     {

   	  // Chooses one of three paths, checked in this order. Every key is used when the name equals
   	  // "All" (ignoring case) and reportDDForAllInfo is true. All keys of one OS family are used
   	  // for the four "...:All" names under the same flag. Otherwise only the exact key is used.
   	  // Any exception, such as a non-String key or column, ends the method and keeps the lines
   	  // already added.
   	  try {

   		  boolean isAllHyperVisors = false;
   		  // equalsIgnoreCase lets "all" or "ALL" select this branch too. A null Hypervisor throws
   		  // here and is caught at the end.
   		  if (Hypervisor.equalsIgnoreCase ("All") && (reportDDForAllInfo))
   		  {
   			  // Hashtable key order is unspecified, so rows from different hypervisors may be
   			  // added in any order. Rows within one list keep their list order.
   			  Enumeration allHyperVisors = categoryHash.keys ();
   			  while (allHyperVisors.hasMoreElements ()) {
   				  Object key = allHyperVisors.nextElement ();

   				  ArrayList list = (ArrayList) categoryHash.get ((String) key);
   				  if (list == null || list.size () == 0) {
   					  continue;
   				  }

   				  int machCount = list.size ();

   				  for (int j = 0; j < machCount; ++j) {
   					  ArrayList inList = (ArrayList) list.get (j);
   					  // Rows with fewer than 17 columns are skipped, and columns past the 17th are
   					  // ignored.
   					  if (inList == null || inList.size () < 17) {
   						  continue;
   					  }

   					  //************************* CATEGORY 1 *****************************
   					  String col1 = (String) inList.get (0); // Hypervisor Name
   					  String col2 = (String) inList.get (1); // Machine Type
   					  String col3 = (String) inList.get (2);  // Machine Name
   					  String col4 = (String) inList.get (3);  // Machine IP
   					  String col5 = (String) inList.get (4);   // Provisioning Status
   					  String col6 = (String) inList.get (5);   // Registration Status
   					  String col7 = (String) inList.get (6);   // Session Status
   					  String col8 = (String) inList.get (7);	  // Machine Power Status
   					  String col9 = (String) inList.get (8);  // Catalog Name
   					  String col10 = (String) inList.get (9);   // Catalog Type
                  String col11 = (String) inList.get (10);   // Machine Allocation Type
   					  String col12 = (String) inList.get (11);   // Machine State
   					  String col13 = (String) inList.get (12);  // OS Name
   					  String col14 = (String) inList.get (13);   // OS Type
   					  String col15 = (String) inList.get (14);    // Site
   					  String col16 = (String) inList.get (15);   // Delivery Group
   					  String col17 = (String) inList.get (16);     // MachineAssociatedHypervisor Name

   					
   					  // Joins the 17 columns with 16 fieldSep separators. A null column appears as
   					  // the text "null" through string concatenation.
   					  String uploadLine = col1 + fieldSep + col2 + fieldSep + col3 + fieldSep + col4 + fieldSep
   							  + col5 + fieldSep + col6 + fieldSep + col7 + fieldSep + col8 + fieldSep + col9
   							  + fieldSep + col10 + fieldSep + col11 + fieldSep + col12 + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17;
   					  addLine (uploadLine);
   				  }
   			  }

   			  // All Hypervisors are available to DD list. So, donot proceed further. Return from here.
   			  return;
   		  }


   		  // Server and client names set the same flag. Which family is kept is decided again for
   		  // each key inside the loop below.
   		  if (Hypervisor.equalsIgnoreCase ("Windows Server OS:All")
   				  || Hypervisor.equalsIgnoreCase ("Server OS Machines:All"))
   		  {
   			  isAllHyperVisors = true;
   		  }
   		  else if (Hypervisor.equalsIgnoreCase ("Windows Client OS:All")
   				  || Hypervisor.equalsIgnoreCase ("Desktop OS Machines:All"))
   		  {
   			  isAllHyperVisors = true;
   		  }

   		  // When reportDDForAllInfo is false, these four names fall through to the exact-key
   		  // lookup at the end.
   		  if (isAllHyperVisors && reportDDForAllInfo) 
   		  
   		  {
   			  Enumeration allHyperVisors = categoryHash.keys ();
   			  while (allHyperVisors.hasMoreElements ())
   			  {
   				  Object HyperVisorNam = allHyperVisors.nextElement ();

   				  // For example, with "Server OS Machines:All" the key "Desktop OS Machines:HV03"
   				  // is skipped. "Server OS Machines:HV01" is kept, and so is a key with neither
   				  // family prefix, such as "HV02".
   				  if (Hypervisor.equalsIgnoreCase ("Windows Server OS:All")
   						  || Hypervisor.equalsIgnoreCase ("Server OS Machines:All")) 
   				  {
   					  if (((String) HyperVisorNam).startsWith ("Windows Client OS:")
   							  || ((String) HyperVisorNam).startsWith ("Desktop OS Machines:")) 
   					  {
   						  continue; // if Server then donot allow any other OS type in All tab
   					  }
   				  } 
   				  else if (Hypervisor.equalsIgnoreCase ("Windows Client OS:All")
   						  || Hypervisor.equalsIgnoreCase ("Desktop OS Machines:All")) 
   				  {
   					  // Mirrors the server filter: client names drop keys that carry either server
   					  // prefix.
   					  if (((String) HyperVisorNam).startsWith ("Windows Server OS:")
   							  || ((String) HyperVisorNam).startsWith ("Server OS Machines:")) 
   					  {
   						  continue; // if Desktop then donot allow any other OS type in All tab
   					  }
   				  }

   				  ArrayList list = (ArrayList) categoryHash.get ((String) HyperVisorNam);
   				  if (list == null || list.size () == 0) {
   					  continue;
   				  }

   				  int machCount = list.size ();
   				  for (int j = 0; j < machCount; ++j)
   				  {
   					  ArrayList inList = (ArrayList) list.get (j);
   					  if (inList == null || inList.size () < 17) {
   						  continue;
   					  }

   					  //************************* CATEGORY 1 *****************************
   					  String col1 = (String) inList.get (0); // Hypervisor Name
   					  String col2 = (String) inList.get (1); // Machine Type
   					  String col3 = (String) inList.get (2);  // Machine Name
   					  String col4 = (String) inList.get (3);  // Machine IP
   					  String col5 = (String) inList.get (4);   // Provisioning Status
   					  String col6 = (String) inList.get (5);   // Registration Status
   					  String col7 = (String) inList.get (6);   // Session Status
   					  String col8 = (String) inList.get (7);	  // Machine Power Status
   					  String col9 = (String) inList.get (8);  // Catalog Name
   					  String col10 = (String) inList.get (9);   // Catalog Type
   					String col11 = (String) inList.get (10);   // Machine Allocation Type
   					String col12 = (String) inList.get (11);   // Machine State
   					String col13 = (String) inList.get (12);  // OS Name
   					String col14 = (String) inList.get (13);   // OS Type
   					String col15 = (String) inList.get (14);    // Site
   					String col16 = (String) inList.get (15);   // Delivery Group
   					String col17 = (String) inList.get (16);     // MachineAssociatedHypervisor Name


   					  String uploadLine = col1 + fieldSep + col2 + fieldSep + col3 + fieldSep + col4 + fieldSep
   							  + col5 + fieldSep + col6 + fieldSep + col7 + fieldSep + col8 + fieldSep + col9
   							  + fieldSep + col10 + fieldSep + col11 + fieldSep + col12 + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17;
   					  addLine (uploadLine);
   				  } //for j
   			  }

   			  // All Hypervisors are available to DD list. So, donot proceed further. Return from here.
   			  return;
   		  } //isAllHyperVisors

   			  // An exact, case-sensitive Hashtable lookup. A name that is not in the hash returns
   			  // without adding any lines.
   			  ArrayList list = (ArrayList) categoryHash.get (Hypervisor);
   			  if (list == null || list.size () == 0) {
   				  return;
   			  }
   			  int machCount = list.size ();
   			  for (int j = 0; j < machCount; ++j) 
   			  

   			  {
   				  ArrayList inList = (ArrayList) list.get (j);
   				  // Applies the same 17-column minimum as the "All" branches.
   				  if (inList == null || inList.size () < 17) {
   					  continue;
   				  }

   				String col1 = (String) inList.get (0); // Hypervisor Name
   				String col2 = (String) inList.get (1); // Machine Type
   				String col3 = (String) inList.get (2);  // Machine Name
   				String col4 = (String) inList.get (3);  // Machine IP
   				String col5 = (String) inList.get (4);   // Provisioning Status
   				String col6 = (String) inList.get (5);   // Registration Status
   				String col7 = (String) inList.get (6);   // Session Status
   				String col8 = (String) inList.get (7);	  // Machine Power Status
   				String col9 = (String) inList.get (8);  // Catalog Name
   				String col10 = (String) inList.get (9);   // Catalog Type
   			  String col11 = (String) inList.get (10);   // Machine Allocation Type
   			  String col12 = (String) inList.get (11);   // Machine State
   			  String col13 = (String) inList.get (12);  // OS Name
   			  String col14 = (String) inList.get (13);   // OS Type
   			  String col15 = (String) inList.get (14);    // Site
   			  String col16 = (String) inList.get (15);   // Delivery Group
   			  String col17 = (String) inList.get (16);     // MachineAssociatedHypervisor Name
   				   
   				  String uploadLine = col1 + fieldSep + col2 + fieldSep + col3 + fieldSep + col4 + fieldSep
   						  + col5 + fieldSep + col6 + fieldSep + col7 + fieldSep + col8 + fieldSep + col9
   						  + fieldSep + col10 + fieldSep + col11 + fieldSep + col12 + fieldSep + col13 + fieldSep + col14 + fieldSep + col15 + fieldSep + col16 + fieldSep + col17;
   				  addLine (uploadLine);
   			  }
   	  } catch (Exception e) {
   		  // The error is only printed, not logged, and the calling handler still continues to
   		  // uploadResults.
   		  e.printStackTrace ();
   	  }
     }
     
 }
