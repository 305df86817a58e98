/*
 * Holds one OVM server's data: its id, IP and hostname, filled by OVMServerInfo from serverGetAll,
 * plus several detail Hashtables filled elsewhere and read by the monitoring tests. Each getter
 * and setter pair only stores or returns the reference it is given, with no copying or checking.
 * The IP and hostname start as empty strings and all other fields start as null, so readers of the
 * tables must handle null.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.model.Id;

import java.util.Hashtable;

 public class OVMServers
 {

	 	
	    private Id OvmServerId = null;
		public void setOVMServerId(Id id)
		{
			OvmServerId = id;
		}
		public Id getOVMServerId()
		{
		 return OvmServerId;
		}
		
		/**
		 * Compared by OVMServerInfo.getOvmServerDetails when the lookup key is an IPv4 or IPv6
		 * address; the setter may store null if the web-service model returns none.
		 */
		private String OvmServerIp = "";
		public void setOVMServerIp(String ip)
		{
		OvmServerIp = ip;
		}
		public String getOVMServerIp()
		{
	     return OvmServerIp;
		}
	
		/**
		 * Compared by OVMServerInfo.getOvmServerDetails when the lookup key is not an IP address.
		 */
		private String OvmServerHostname = "";
		 public void setOVMServerHostname(String hostname)
		 {
			 OvmServerHostname = hostname;
		 }
		 public String getOVMServerHostname()
		 {
		  return OvmServerHostname;
		 }
		 
		 private Hashtable OvmServerCpuDetails = null;
		 public void setOvmServerCpuDetails(Hashtable cpuH)
		 {
			 OvmServerCpuDetails = cpuH;
		 }
		 public Hashtable getOvmServerCpuDetails()
		 {
		  return OvmServerCpuDetails;
		 }
		 
		 
		 private Hashtable OvmServerMemoryDetails = null;
		 public void setOvmServerMemoryDetails(Hashtable memH)
		 {
			 OvmServerMemoryDetails = memH;
		 }
		 public Hashtable getOvmServerMemoryDetails()
		 {
		  return OvmServerMemoryDetails;
		 }

		 
		 private Hashtable OvmServerCtrDomainDetails = null;
		 public void setOvmServerCtrDomainDetails(Hashtable ctrDomainH)
		 {
			 OvmServerCtrDomainDetails = ctrDomainH;
		 }
		 public Hashtable getOvmServerCtrDomainDetails()
		 {
		  return OvmServerCtrDomainDetails;
		 } 
		 
		 private Hashtable OvmServerVmDetails = null;
		 public void setOvmServerVmDetails(Hashtable vmDetailsH)
		 {
			 OvmServerVmDetails = vmDetailsH;
		 }
		 public Hashtable getOvmServerVmDetails()
		 {
		  return OvmServerVmDetails;
		 } 
		 
		 private Hashtable OvmSvrLocalFileServerDt = null;
		 public void setOvmLocalFileServerDetails(Hashtable ovmLocalFileSvrDtH)
		 {
			 OvmSvrLocalFileServerDt = ovmLocalFileSvrDtH;
		 }
		 public Hashtable getOvmLocalFileServerDetails()
		 {
			 return OvmSvrLocalFileServerDt;
		 }
		 
		 /**
		  * Read by OVMSvrStatusTest, which expects Double values under "Runstate" and
		  * "MaintenanceMode".
		  */
		 private Hashtable ht_HostStatus = null;
		 public void setOvmServerStatusDetails(Hashtable ovmServerStatusH)
		 {
			 this.ht_HostStatus = ovmServerStatusH;
		 }
		 public Hashtable getOvmServerStatusDetails()
		 {
			 return this.ht_HostStatus;
		 }
		 
		 /**
		  * Read by OVMStorageArrayTest, which expects storage array names mapping to inner
		  * Hashtables with Double sizes and a String "Status".
		  */
		 private Hashtable ht_StorageArrayDetails = null;
		 public void setStorageArrayDetails(Hashtable storageArrayDetails)
		 {
			 this.ht_StorageArrayDetails = storageArrayDetails;
		 }
		 public Hashtable getStorageArrayDetails()
		 {
			 return this.ht_StorageArrayDetails;
		 }	
		
		private Hashtable ht_ServerEvents = null;
		public void setServerEventDetails( Hashtable ht_ServerEventDetails)
		{
			this.ht_ServerEvents = ht_ServerEventDetails;
		}
		public Hashtable getServerEventDetails()
		 {
			 return this.ht_ServerEvents;
		 }	
}
