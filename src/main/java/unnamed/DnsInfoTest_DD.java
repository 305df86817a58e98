/*
 * Writes the previous and new DNS values kept by DnsInfoTest as one detail line, then uploads the
 * results. It relies on computeMeasures having filled ddInfoList first.
 */
package unnamed;

import java.util.ArrayList;

/**
 *This DD class is written to get the information about changes in DNS server.
 */

public class DnsInfoTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private DnsInfoTest obj = null;

	public DnsInfoTest_DD(String args){
		super(args);
	}

	public void DNS_server_changed_dd(
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,EgTest test)	{

		try {
			obj = (DnsInfoTest)test;
			ArrayList tmpList = obj.ddInfoList;
			// A missing or empty list returns before uploadResults is called.
			if ((tmpList == null) || (tmpList.size() == 0))
				return;
			// A list with one element adds no line but still uploads; a failed cast is swallowed
			// and uploads the same way.
			if (tmpList != null && tmpList.size() >= 2) {
				String dnsOld = (String) tmpList.get(0);
				String dnsNew = (String) tmpList.get(1);
				String thisLine =  dnsOld+fieldSep+dnsNew;
				addLine(thisLine);
			}
		} catch(Exception e)   {
				
		}

		try	{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}catch (Exception e){
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Only prints a fixed greeting.
	 */
	public static void main(String[] args){
		System.out.println("Hello World!");
	}

}
