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
	* @param methodName
	* @param measureName
	* @param targetHost
	* @param reportingName
	* @param portNo
	* @param siteName
	* @param info
	* @param msmtHost
	* @param msmtTime
	* @param state
	* @param test
	*/
	public void Host_State_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String lHostId = "" ;
		this.testObj = (QVDNodeTest) test ;
		
		Hashtable lNodeHash = this.testObj.ddNodeHash ;
		
		if (lNodeHash == null || lNodeHash.size() == 0)
		{
			return ;
		}
		
		// The host id is info with its first character removed. An empty info throws
		// StringIndexOutOfBoundsException.
		lHostId = info.substring(1) ;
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
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;
			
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
	* @param methodName
	* @param measureName
	* @param targetHost
	* @param reportingName
	* @param portNo
	* @param siteName
	* @param info
	* @param msmtHost
	* @param msmtTime
	* @param state
	* @param test
	*/
	public void No_vm_asgnd_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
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
		
		lHostId = info.substring(1) ;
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
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;
			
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
