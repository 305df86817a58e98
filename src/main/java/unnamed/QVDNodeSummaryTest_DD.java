/*
 * Builds the drill-down output for host-count alarms from host lists held by a QVDNodeSummaryTest.
 * Each of the seven public methods casts the passed test object and reads one of its host lists.
 * It passes every trimmed, non-blank entry to addLine, then calls uploadResults with the alarm
 * fields. The methods differ only in which list they read, and they share the testObj and
 * uploadStatus fields, which keep the values from the latest call. A null or empty list ends the
 * call before uploadResults, so nothing is uploaded for that alarm.
 */
package unnamed;

import java.util.ArrayList;

public class QVDNodeSummaryTest_DD extends EgTest_DD
{
	/**
	 * Set from the last argument at the start of every handler, and only read within that same
	 * call.
	 */
	private QVDNodeSummaryTest testObj 	= null ;
	/**
	 * Starts false and changes only when uploadResults returns, so after an early return or a
	 * thrown exception it keeps the value from an earlier call.
	 */
	boolean uploadStatus ;
	
	public QVDNodeSummaryTest_DD(String key)
	{
		// The key is passed unchanged to EgTest_DD.
		super(key) ;
		uploadStatus = false ;
	}

	/**
	 * Uses the test's ddTotalHostList. The targetHost parameter is accepted but is not passed to
	 * uploadResults.
	 */
	public void Total_no_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		// The cast throws ClassCastException if the test object is not a QVDNodeSummaryTest; this
		// happens before any line is added and is not caught here.
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		// The list is read from the test object's field at call time, not copied. Its raw type
		// means each element must be cast to String below.
		ArrayList lTotalHostList = this.testObj.ddTotalHostList ;
		
		if (lTotalHostList == null || lTotalHostList.size() == 0)
		{
			return ;
		}
		
		// The size is read once, so a list that shrinks during the loop makes get throw
		// IndexOutOfBoundsException.
		int lSize = lTotalHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			// An element that is not a String throws ClassCastException outside the try, which
			// ends the call with no upload.
			String lElem = (String) lTotalHostList.get(lIndex) ;
			
			// Null and whitespace-only entries are skipped; for example " hostA ", "" and null
			// produce a single line, hostA.
			if ( lElem == null || lElem.trim().length() == 0)
			{
				continue ;
			}
			
			this.addLine(lElem.trim()) ;
		}
		
		try
		{
			// The host entries reach the upload only through the addLine calls above; this call
			// receives just the alarm fields.
			this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;
			
			if (this.uploadStatus == false)
			{
				return ;
			}
		}
		catch (Exception e)
		{
			// A failing upload is printed and swallowed, so the caller sees no exception, and this
			// method does not remove the lines already added.
			e.printStackTrace() ;
			return ;
		}
	}

	/**
	 * Same steps as Total_no_host_dd, applied to ddRunningHostList.
	 */
	public void Pwd_on_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lRunningHostList = this.testObj.ddRunningHostList ;
		
		if (lRunningHostList == null || lRunningHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lRunningHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lRunningHostList.get(lIndex) ;
			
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
	 * Same steps as Total_no_host_dd, applied to ddStoppedHostList.
	 */
	public void Pwd_off_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lStoppedHostList = this.testObj.ddStoppedHostList ;
		
		if (lStoppedHostList == null || lStoppedHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lStoppedHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lStoppedHostList.get(lIndex) ;
			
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
	 * Same steps as Total_no_host_dd, applied to ddStartingHostList.
	 */
	public void Starting_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lStartingHostList = this.testObj.ddStartingHostList ;
		
		if (lStartingHostList == null || lStartingHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lStartingHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lStartingHostList.get(lIndex) ;
			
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
	 * Same steps as Total_no_host_dd, applied to ddStoppingHostList.
	 */
	public void Stopping_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lStoppingHostList = this.testObj.ddStoppingHostList ;
		
		if (lStoppingHostList == null || lStoppingHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lStoppingHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lStoppingHostList.get(lIndex) ;
			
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
	 * Same steps as Total_no_host_dd, applied to ddLostHostList.
	 */
	public void Lost_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lLostHostList = this.testObj.ddLostHostList ;
		
		if (lLostHostList == null || lLostHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lLostHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lLostHostList.get(lIndex) ;
			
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
	 * Same steps as Total_no_host_dd, applied to ddblockedHostList.
	 */
	public void Blkd_host_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testCaseClassObj)
	{
		this.testObj = (QVDNodeSummaryTest) testCaseClassObj ;
		ArrayList lBlockedHostList = this.testObj.ddblockedHostList ;
		
		if (lBlockedHostList == null || lBlockedHostList.size() == 0)
		{
			return ;
		}
		
		int lSize = lBlockedHostList.size() ;
		
		for (int lIndex=0;lIndex<lSize;lIndex++)
		{
			String lElem = (String) lBlockedHostList.get(lIndex) ;
			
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
}
