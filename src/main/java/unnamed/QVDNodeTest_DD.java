package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class QVDNodeTest_DD extends EgTest_DD
{
	private QVDNodeTest testObj	= null ;
	boolean uploadStatus		= false ;

	/**
	* Initializes the testcase
	* @param diagEngineKey
	*/
	public QVDNodeTest_DD(String diagEngineKey)
	{
	  super(diagEngineKey) ;
	}

	/**
	* Collects the datadistribution information when the alarm is generated for HostState
	* @param host_ip
	* @param port_number
	* @param com_string
	* @param SNMPVersion
	* @param server_name
	* @param hardware_model
	* @param agent_type
	* @param software_version
	* @param module_group
	* @param component_name
	* @param test
	*/
	public void Host_State_dd(String host_ip, String port_number, String com_string, String SNMPVersion, String server_name, String hardware_model, String agent_type, String software_version, String module_group, String component_name, EgTest test)
	{
		String lHostId = "" ;
		this.testObj = (QVDNodeTest) test ;
		
		Hashtable lNodeHash = this.testObj.ddNodeHash ;
		
		if (lNodeHash == null || lNodeHash.size() == 0)
		{
			return ;
		}
		
		// The host id is agent_type with its first character removed. An empty agent_type throws
		// StringIndexOutOfBoundsException.
		lHostId = agent_type.substring(1) ;
		// The lookup uses the same key under which computeMeasures stored the host row, the host
		// id token.
		ArrayList lHostDetailsList = (ArrayList)lNodeHash.get(lHostId) ;
		
		if (lHostDetailsList == null || lHostDetailsList.size() == 0)
		{
			return ;
		}
		
		int lSize = lHostDetailsList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lHostDetailsList.get(lIndex) ;
			
			if ( lElem == null || lElem.trim().length() == 0)
			{
				continue ;
			}
			
			this.addLine(lElem.trim()) ;
		}
		
		try
		{
			this.uploadStatus = this.uploadResults(host_ip, port_number, SNMPVersion, server_name, hardware_model, agent_type, software_version, module_group, component_name) ;
			
			if (this.uploadStatus == false)
			{
				return ;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace() ;
			return ;
		}
	}
	
	/**
	* Collects the datadistribution information when the alarm is generated for the VMs assigned to a host
	* @param host_ip
	* @param port_number
	* @param com_string
	* @param SNMPVersion
	* @param server_name
	* @param hardware_model
	* @param agent_type
	* @param software_version
	* @param module_group
	* @param component_name
	* @param test
	*/
	public void No_vm_asgnd_dd(String host_ip, String port_number, String com_string, String SNMPVersion, String server_name, String hardware_model, String agent_type, String software_version, String module_group, String component_name, EgTest test)
	{
		// Uses ddVmHash, which only has entries for hosts that had at least one matching VM row.
		// Any other host returns without uploading.
		this.testObj = (QVDNodeTest) test ;
		String lHostId = "" ;
		
		Hashtable lNodeHash = this.testObj.ddVmHash ;
		
		if (lNodeHash == null || lNodeHash.size() == 0)
		{
			return ;
		}
		
		lHostId = agent_type.substring(1) ;
		ArrayList lVmList = (ArrayList)lNodeHash.get(lHostId) ;
		
		if (lVmList == null || lVmList.size() == 0)
		{
			return ;
		}
		
		int lSize = lVmList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lVmList.get(lIndex) ;
			
			if ( lElem == null || lElem.trim().length() == 0)
			{
				continue ;
			}
			
			this.addLine(lElem.trim()) ;
		}
		
		try
		{
			this.uploadStatus = this.uploadResults(host_ip, port_number, SNMPVersion, server_name, hardware_model, agent_type, software_version, module_group, component_name) ;
			
			if (this.uploadStatus == false)
			{
				return ;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace() ;
			return ;
		}
	}

	
	// ========================================================================

} // end of file
