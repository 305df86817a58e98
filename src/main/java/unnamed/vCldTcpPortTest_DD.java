/*
 * Turns the connection details gathered by vCldTcpPortTest into text lines and uploads them. Each
 * method casts the passed test to vCldTcpPortTest, writes one line per remote IP and port joined
 * by fieldSep, and then calls uploadResults. The upload result is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldTcpPortTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	private vCldTcpPortTest obj=null;
	public vCldTcpPortTest_DD(String iBaseName)
	{
		super(iBaseName);
	}

	/**
	 * Writes one line per matched connection, in the order filter recorded them. Entries with
	 * fewer than two elements or a null IP are skipped. Any exception while building lines,
	 * including a failed cast of test, is ignored, and the upload still runs with the lines added
	 * so far.
	 */
	public void Current_conn_dd(String methodName,String  measureName, String targetHost, String reportingName, String portNo, String siteName, String appCI, String msmtHost, String msmtTime, String state, EgTest test)
	{
				
		try
		{	
			obj=(vCldTcpPortTest)test;			
			ArrayList ht_webCurrentConn_DD=obj.ht_webCurrentConn_DD;

			if((ht_webCurrentConn_DD!=null)&&(ht_webCurrentConn_DD.size()>0))
			{
				int iSize=ht_webCurrentConn_DD.size();
				for(int iLoop=0;iLoop<iSize;iLoop++)
				{
					ArrayList alTemp=(ArrayList)ht_webCurrentConn_DD.get(iLoop);
					if((alTemp==null)||(alTemp.size()<2))
						continue;
					String key=(String)alTemp.get(0);
					if(key==null)
						continue;

					String ports=(String)alTemp.get(1);
					if(ports==null)
						ports="";	

					addLine(key+fieldSep+ports);
				}
			}
		}
		catch(Exception ex){}
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,appCI,msmtHost,msmtTime,state);
			if(uploadStatus==true)
			{
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}//end of method Current_conn_dd()

	/**
	 * Writes one line per repeated remote IP with its last port. Hashtable enumeration order is
	 * unspecified, so line order can vary between runs. Errors while building lines are ignored
	 * before the upload is attempted.
	 */
	public void Unique_conn_dd(String methodName,String  measureName, String targetHost, String reportingName, String portNo, String siteName, String appCI, String msmtHost, String msmtTime, String state, EgTest test)
	{		
		try
		{			
			obj=(vCldTcpPortTest)test;			
			Hashtable ht_webUniqueConn_DD=obj.ht_webUniqueConn_DD;

			if((ht_webUniqueConn_DD!=null)&&(ht_webUniqueConn_DD.size()>0))
			{
				Enumeration en=ht_webUniqueConn_DD.keys();
				while(en.hasMoreElements())
				{
					String key=(String)en.nextElement();
					if(key==null)
						continue;

					String ports=(String)ht_webUniqueConn_DD.get(key);
					if(ports==null)
						ports="";	

					addLine(key+fieldSep+ports);
				}
			}//end of if((ht_webUniqueConn_DD!=null)&&(ht_webUniqueConn_DD.size()>0))		
		}
		catch(Exception ex){}
		try
		{			
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,appCI,msmtHost,msmtTime,state);
			if(uploadStatus==true)
			{
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}	
}
