/*
 * Builds detailed-diagnosis rows for each guest-status measure from the lists that LdomsStatusTest
 * published during its last parse. Each handler casts the passed test object and flattens one list
 * through getVmInfo into name, OS and IP triples. It then truncates each value with getValidValue,
 * joins an index and the values with fieldSep into one line per guest, and sends the lines with
 * uploadResults. The handlers differ only in which list they read and how they treat primary and
 * empty input. Registered drops rows mentioning primary; Active adds a DNS host name column and
 * still uploads when empty; the rest skip the upload when their list is empty.
 */
package unnamed;

import java.util.ArrayList;

public class LdomsStatusTest_DD extends EgTest_DD{

	
	/**
	 * Every handler sets this from its argument first, so it refers to the test object of the
	 * latest call.
	 */
	private LdomsStatusTest testObj=null;
	
	/**
	 * Holds the result of the most recent upload; a handler that skips uploading leaves the
	 * earlier value in place.
	 */
	boolean uploadStatus=false;
	
	
	
	public LdomsStatusTest_DD(String identifier){
		super(identifier);
	}
	
	/**
	 * registeredguestsLst includes primary, so rows are filtered after they are built.
	 */
	public void Registered_guests_dd(String methodName,String measureName,String targetHost,
                               		String reportingName,String portNo, String siteName,
                               		String info, String msmtHost,String msmtTime,
                               		String state,EgTest testObj)
	{
		
		this.testObj=(LdomsStatusTest)testObj;
				
		// getVmInfo returns null for a null or empty list, which leads to the else branch and no
		// upload.
		ArrayList result = getVmInfo(this.testObj.registeredguestsLst);
		
		if(result!=null && result.size()!=0)
		{
			

			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				// Indexes 0, 1 and 2 follow the order in which getVmInfo adds name, OS and IP.
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				// Name and OS are passed with a limit of 128 and the IP field with 2000.
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				// The check looks for primary anywhere in the lowercased record, so it drops the
				// primary domain and also any guest whose name, OS or IP text contains that word.
				if (record.toLowerCase().indexOf("primary") > -1)
				{
					continue;
				}
				
				
				// Lines are collected through addLine and then sent together by the single
				// uploadResults call after the loop.
				this.addLine(record);
			}
			
			try {
				    
					// An upload exception is logged and not rethrown, so the caller never sees it.
					this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  registeredGuestInfo object is null");
		}
	}
	
	public void Active_guests_dd(String methodName,String measureName,String targetHost,
                            	String reportingName,String portNo, String siteName,
                            	String info, String msmtHost,String msmtTime,
                            	String state,EgTest obj)
	{
		this.testObj=(LdomsStatusTest)obj;
		
		// The active list comes from getVMCount, so primary is already excluded and no row filter
		// is needed.
		ArrayList result = getVmInfo(this.testObj.no_of_active_guests);
		
		if(result!=null && result.size()!=0)
		{
			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
				
				// A null lookup is shown as a dash, so each row keeps four columns.
				String dnsHostName = getDNSHostName(validIpAddress);
				if (dnsHostName == null) dnsHostName = "-";
				
	            
				String validIndex = EgTest.getValidIndex(validVm);
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName + fieldSep+dnsHostName;
				this.addLine(record);
			}
			
		}
		else {
			// With no active guests, one line is still added with an empty first field, @ in the
			// second and an empty third.
			this.addLine(""+ fieldSep + "@" + fieldSep);
		}
			
			// This upload runs in both branches, so the active measure is reported even when the
			// list is empty.
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		
	
		
	}
		
	public void Added_guests_dd(String methodName,String measureName,String targetHost,
                            	String reportingName,String portNo, String siteName,
                            	String info, String msmtHost,String msmtTime,
                            	String state,EgTest obj)
	{
		
		this.testObj=(LdomsStatusTest)obj;
		
		// addedguestsLst is empty on the first sample and whenever nothing was added, so this
		// handler uploads only after guests appear.
		ArrayList result = getVmInfo(this.testObj.addedguestsLst);
		
		if(result!=null && result.size() !=0)
		{

			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				 String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				
				this.addLine(record);
			}
			
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  addedGstInfo object is null");
		}
	}
		
	public void Removed_guests_dd(String methodName,String measureName,String targetHost,
                              	  String reportingName,String portNo, String siteName,
                        		  String info, String msmtHost,String msmtTime,
                        		  String state,EgTest obj)
	{
		this.testObj=(LdomsStatusTest)obj;
		
		
		// These objects come from the previous sample, so each row shows the removed guest's last
		// known name, OS and IP.
		ArrayList result = getVmInfo(this.testObj.removedguestsLst);
		
		if(result!=null && result.size() !=0)
		{
			
			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				
				this.addLine(record);
			}
			
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  removedGstInfo object is null");
		}
	}
	
	public void Inactive_guests_dd(String methodName,String measureName,String targetHost,
                               	   String reportingName,String portNo, String siteName,
                               	   String info, String msmtHost,String msmtTime,
                               	   String state,EgTest obj)
	{
		
		this.testObj=(LdomsStatusTest)obj;
		
		
		// Same row layout as added and removed guests, with no DNS lookup.
		ArrayList result = getVmInfo(this.testObj.no_of_inactive_guests);
		
		if(result!=null && result.size() !=0)
		{
			
			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				
				this.addLine(record);
			}
			
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  configuredZnsInfo object is null");
		}
	}

	public void Bind_guests_dd(String methodName,String measureName,String targetHost,
                               String reportingName,String portNo, String siteName,
                               String info, String msmtHost,String msmtTime,
                               String state,EgTest obj)
	{
		
		this.testObj=(LdomsStatusTest)obj;
		
		
		// The bind and unbind handlers follow the inactive pattern and read no_of_bind_guests and
		// no_of_unbind_guests.
		ArrayList result = getVmInfo(this.testObj.no_of_bind_guests);
		
		if(result!=null && result.size() !=0)
		{

			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				
				this.addLine(record);
			}
			
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  installedZnsInfo object is null");
		}
	}

	
	public void Unbind_guests_dd(String methodName,String measureName,String targetHost,
								String reportingName,String portNo, String siteName,
								String info, String msmtHost,String msmtTime,
							    String state,EgTest obj)
	{
		
		this.testObj=(LdomsStatusTest)obj;
		
		ArrayList result = getVmInfo(this.testObj.no_of_unbind_guests);
		
		if(result!=null && result.size() !=0)
		{

			for(int i=0;i<result.size();i++)
			{
				ArrayList vmInfo=(ArrayList)result.get(i);
			
				String vm = (String) vmInfo.get(0); 
				String osName = (String) vmInfo.get(1);
				String ipAddress = (String) vmInfo.get(2);
	        
				final String validVm = EgTest.getValidValue(vm,128);
				final String validOsName = EgTest.getValidValue(osName,128);
				final String validIpAddress = EgTest.getValidValue(ipAddress,2000);
	            
				String validIndex = EgTest.getValidIndex(validVm);
				
				String record = validIndex + fieldSep + validIpAddress + fieldSep+validOsName;
				
				this.addLine(record);
			}
			
			try {
			    
				this.uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			} 
			catch(Exception ex) {
				ex.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}					
		
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  installedZnsInfo object is null");
		}
	}
	/*
	 * create an arraylist and add vmInfo into this.
	 */
	public ArrayList getVmInfo(ArrayList vmgstInfo)
	{
		// Converts each guest object into a three-element list of name, OS name and IP address,
		// the fixed order the handlers index by; null and empty input both return null after a
		// printed message.
		if(vmgstInfo !=null && vmgstInfo.size() !=0)
		{
			ArrayList result = new ArrayList();
			for(int i=0;i<vmgstInfo.size();i++)
			{
				ArrayList vmInfo=new ArrayList();
				// Each element is cast to LdomGuests, so the list may hold only guest objects.
				LdomGuests fzoFs = (LdomGuests)vmgstInfo.get(i);
				
				vmInfo.add(fzoFs.getVmName());
				vmInfo.add(fzoFs.getOsName());
				vmInfo.add(fzoFs.getIpAddress());
				result.add(vmInfo);
			}
			return result;
		}
		else
		{
			System.out.println("[LdomsStatusTest_DD] output of  vmgstObj object is null");
		}
		return null;
	}
	
}
