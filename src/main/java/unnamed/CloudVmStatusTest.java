/*
 * Counts guest virtual machines for one measurement: how many exist, how many report now, how many
 * have a logged-on user and how many do not report. The constructor sets up the shared esxi object
 * from test parameters, and computeMeasures uses it. Each run rebuilds curr_reporting_vm (VM name
 * to [IP, OS]) from getAllVmGuests and total_vm from CloudVmHelper.getLastOneHourVMsDetails. It
 * also rebuilds userLoginGuestOsDt (user to [VM names, IP, OS]) from getLoggedOnUsers, joined to
 * curr_reporting_vm. CloudVmStatusTest_DD reads total_vm and userLoginGuestOsDt only after
 * computeMeasures has filled them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CloudVmStatusTest extends GenericTest
{

	/**
	 * Replaced on every computeMeasures by CloudVmHelper's result, so it can be null afterwards;
	 * its size becomes the total count, and CloudVmStatusTest_DD reads entries 0 and 1 of each
	 * value list as IP and OS.
	 */
	public Hashtable total_vm = new Hashtable();
	
	
	/**
	 * Holds only guests returned by getAllVmGuests, each mapped to a two-element list [IP or
	 * "N/A", OS name or "N/A"].
	 */
	public Hashtable curr_reporting_vm=new Hashtable();
	
	//---------- var for showing all users data(in CloudVmStatusTest_DD:  	Guests_with_users_dd()) -------------------------------
	public Hashtable userLoginGuestOsDt = new Hashtable();
	
	/**
	 * Built with reportingName and configured once in the constructor; computeMeasures passes it
	 * to getAllVmGuests.
	 */
	public ESX3iInfo esxi = null;
	/**
	 * Becomes true only when Inside_view_using is wmi or tcp.
	 */
	private boolean isInsideViewAgent= false;
	
	public CloudVmStatusTest(String query[])
	{
		super(query);
		needAgentlessDD=true;
		isNewDynamicInfoTest = true;
		this.setMeasureCount(this.measureCount);
		
		esxi = new ESX3iInfo(reportingName); 
		esxi.fromInsideView = true;
		
		// inside view mode, can be exe , wmi, or tcp 
		String insideView = getValueForParam("Inside_view_using");
		// A missing parameter defaults to exe; an unrecognised value sets no mode and leaves
		// isInsideViewAgent false.
		if(insideView == null) 
			esxi.setInsideView("exe");
		else{
			if(insideView.equalsIgnoreCase("exe")) 
				esxi.setInsideView("exe");
			else if(insideView.equalsIgnoreCase("wmi")){
				esxi.setInsideView("wmi");
				isInsideViewAgent=true;
			}
			else if(insideView.equalsIgnoreCase("tcp")){
				esxi.setInsideView("tcp");
				isInsideViewAgent=true;
			}
			
		}
		//Is report by user or guest, 
		String set_Report_By_User = getValueForParam("Report_By_User");
		// Null or empty leaves esxi's default; any value other than true or yes, ignoring case,
		// turns user reporting off.
		if(set_Report_By_User != null && set_Report_By_User.length() != 0 ){
			if(set_Report_By_User.equalsIgnoreCase("true") || set_Report_By_User.equalsIgnoreCase("yes")){
				esxi.reportByUser(true);
			}
			else{
				esxi.reportByUser(false);	
			}
		}
		
		String addAsCloudVmsStr = getValueForParam("isCloudVms");
	
		// Only true or yes, ignoring case, marks the targets as cloud VMs and switches esxi to
		// ESX3i mode.
		if(addAsCloudVmsStr != null && ((addAsCloudVmsStr.equalsIgnoreCase("true") || addAsCloudVmsStr.equalsIgnoreCase("yes"))))
		{
			esxi.isCloudVM = true;
			esxi.setESX3i(true);
		}
		
	}
	
	
	public static void main(String[] args) 
	{

	}
	
	/**
	 * Replaces all three tables with empty ones so the next run starts without the previous run's
	 * rows.
	 */
	public void freeTest()
	{
		total_vm = new Hashtable();
		
		  curr_reporting_vm=new Hashtable();
			
		//---------- var for showing all users data(in CloudVmStatusTest_DD:  Guests_with_users_dd()) -------------------------------
			 userLoginGuestOsDt = new Hashtable();
	
	}
	public void computeMeasures(Hashtable reqInfo)
	{
		double  total_count = 0.0, reporting_count = 0.0, logged_on_count = 0.0, non_reporting_count = 0.0;
			  
		
		// Reset first so that counts and detail rows reflect only this run.
		total_vm =  new Hashtable();
		curr_reporting_vm =  new Hashtable(); 
		
		
		EsxHelper esx = EsxHelper.getEsxHelper();
        
       ArrayList allVMGuestList = esx.getAllVmGuests(esxi);
       
       if (allVMGuestList != null && allVMGuestList.size() > 0)
       {
    	   // Counted from the list before names become keys, so two guests with the same name
    	   // count 2 here but leave one entry in curr_reporting_vm.
    	   reporting_count = allVMGuestList.size();
    	
    	   for(int i=0; i<allVMGuestList.size(); i++)
           {
			   VmGuest allVmgt =  (VmGuest)allVMGuestList.get(i);
			   String vmName = allVmgt.getVmName();
			   String vmipAdd =  allVmgt.getIpAddresses();
			   VmGuestOsInfo vminfo = allVmgt.getOsInfo();
			   String osName = ""; 
			   
			   // Prefers the OS info's name, then the guest's getOs; null or empty ends up as
			   // "N/A".
			   if(vminfo == null)
			   {
				   osName = allVmgt.getOs();
				   if(osName == null)
					   osName = "";
			   }
			   else{
				    osName = vminfo.getOsName();
			   }
			   
			   if(osName == null || osName.length() <= 0)
				   osName = "N/A";
				   
			   if(vmipAdd == null || vmipAdd.length() <= 0)
				   vmipAdd ="N/A";
			
			   ArrayList vmlt = new ArrayList();
			   vmlt.add( vmipAdd );
			   vmlt.add(osName);
			  
			   curr_reporting_vm.put(vmName, vmlt);
           }
 
          
		}
		
       //  Total virtual machine
       total_vm = (new CloudVmHelper(reportingName)).getLastOneHourVMsDetails(); 
	 
       // If the helper returns null, total_count stays 0.
       if(total_vm != null)
      		total_count = total_vm.size();
      
      
       // ---------------     for Logged on gest machine -------------------------------------------
       Hashtable  allusers = esx.getLoggedOnUsers(allVMGuestList,reportingName);
       String curr_user_name="";
      
       if(allusers != null && (allusers.size() > 0) )
       {
      
    	// Rebuilt only when some user is returned; otherwise the table keeps its earlier contents
    	// and only freeTest empties it.
    	userLoginGuestOsDt = new Hashtable();
    	   
    	Enumeration en= allusers.keys();
    	   while(en.hasMoreElements())
    	   {
    		   curr_user_name= (String) en.nextElement();
    		   if(curr_user_name == null || curr_user_name.length() == 0 )
    				continue;
    		   
    		   // Each value lists the VM names for that user; a first entry of "No one is" means
    		   // nobody is logged on.
    		   ArrayList dt = (ArrayList) allusers.get(curr_user_name);
    		   // if no entry can find out in datatable with this user then none is on
    		   if(dt == null || dt.size() <= 0 || dt.get(0).equals("No one is"))
    			   continue;
    		   
    		   // Counts users, not sessions: a user on three VMs adds 1.
    		   logged_on_count +=1;
    		   
    		   for(int j =0; j < dt.size(); j++)
    		   {
    			   String  vm_name = (String) dt.get(j);
    			   
    			   String prev_userName_key = null;
    			 
    			   // Case-insensitive search, so "Admin" and "admin" share one row, kept under the
    			   // spelling seen first.
    			   Enumeration en3= userLoginGuestOsDt.keys();
    			   while(en3.hasMoreElements())
    			   {
    				   String key= (String) en3.nextElement();
    				   if(key.equalsIgnoreCase(curr_user_name))
    				   {
    					   prev_userName_key = key;
    					   break;
    				   }
    			   }
    			   ArrayList tab = null;
       			  
    			   
    			   // First VM for this user: the row is [vm_name, IP, OS], with IP and OS found by
    			   // a case-insensitive name match in curr_reporting_vm.
    			   if(prev_userName_key == null)
    			   {
    				   tab = new ArrayList();
    				   tab.add(vm_name);
    				   
    				   // get vm IpAdd and Os from agent info  else N/A  
    				   if(curr_reporting_vm == null || curr_reporting_vm.size() <= 0)
    				   {
    					   tab.add("N/A");
    					   tab.add("N/A");
    				   }
    				   else
    				   {
    					   boolean gotVMOsDetails=false;
    					   Enumeration en2= curr_reporting_vm.keys();
    					   while(en2.hasMoreElements())
    					   {
    						   String vm= (String) en2.nextElement();
    						   // The match is against the VM name; without a match the IP
    						   // and OS stay "N/A".
    						   if(vm.equalsIgnoreCase(vm_name))
    						   {
    							   ArrayList Details =(ArrayList) curr_reporting_vm.get(vm);
    							   // Lists in curr_reporting_vm are always built above with two
    							   // elements, so get(1) is in range.
    							   if(Details != null && Details.size() > 0)
    							   {
    								   tab.add(Details.get(0)); 
    								   tab.add(Details.get(1));
    							   }
    							   else
    							   {
    								   tab.add("N/A");
    								   tab.add("N/A"); 
    							   }
    							   gotVMOsDetails=true;
    							   break;
    						   }
    					   }
    					   if(gotVMOsDetails==false)
    					   {
    						   tab.add("N/A");
							   tab.add("N/A");
    					   }
        			   
    				  } 
    				 
    				   // Stored under the user name as returned; continue moves on to the user's
    				   // next VM.
    				   userLoginGuestOsDt.put(curr_user_name, tab);
    				   continue;
    			   }
    			   
    			    // Later VMs are appended to column 0, while IP and OS stay those of the first
    			    // VM; e.g. vm1 then vm2 gives "vm1, vm2". A name equal to the whole current
    			    // string is not appended.
    			    tab = (ArrayList) userLoginGuestOsDt.get(prev_userName_key);
    			    String prevVM="";

    			    if(tab != null && tab.size() >= 1)
    			    {
    			    	prevVM = (String)  tab.get(0);   
    			   
    			    	if(prevVM.length() > 0 &&  !(prevVM.equals(vm_name)) )
    			    		prevVM = prevVM + ", " + vm_name;
    			    
    			    	tab.set(0, prevVM);
    			    }
    			    
    			    // so that above update will go into main agent data table
    			    userLoginGuestOsDt.put(prev_userName_key, tab);
    			  
    		   }
    	   }
       }
      
       //  guest which are non reporting virtual machine 
       if( ((total_count >= reporting_count) && (total_count >= 0 && reporting_count >= 0)) )
       {
    	   // Applies only when total is at least reporting: total 10, reporting 7 gives 3; total
    	   // 4, reporting 6 leaves 0.
    	   non_reporting_count = total_count - reporting_count;
    	   
       }
      
       // Measure order is total, reporting, logged-on, non-reporting.
       ArrayList tab = new ArrayList();
       
       tab.add( new Double(total_count) );
       tab.add( new Double(reporting_count) );
       tab.add(new Double(logged_on_count));
       tab.add(new Double(non_reporting_count));
      
       addNewMeasure(tab);
 
	}
}
