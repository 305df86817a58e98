/*
 * Checks whether the cluster's REST clusters endpoint answers and how fast, reporting
 * availability, response time and status code. The constructor copies connection settings from
 * acrInfo once; computeMeasures builds the URL from them on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NutConnStatusTest extends NutanixClustersBase{

	public String strCtrollVmIp = "";
	public String strAcropolisIp = "";
	public String userName = "";
	public String password = "";
	public boolean isSSL=true;
	public String strWebPort = "9440";
	public String prefix = "/PrismGateway/services/rest/v1/";

	public NutConnStatusTest(String[] arg) {
		super(arg);

		strWebPort = acrInfo.getWebPort();
		strAcropolisIp = acrInfo.getHostIp();
		strCtrollVmIp = acrInfo.getNutanixCVMIP();
		userName = acrInfo.getRootUser();
		password = acrInfo.getRootPassword();
		isSSL = acrInfo.isSsl();

		// A port set to "default", in any case, falls back to 9440.
		if(strWebPort.equalsIgnoreCase("default")) {strWebPort="9440";}

	}

	@Override
	public void computeMeasures(Hashtable row) {

		
		String url="";
		
		double availability = -5;
		double responseTime = -5;
		int statusCode = -5;

		try {


			// The address from getNutanixCVMIP is used, not strAcropolisIp, with https only when
			// isSSL is set.
			if(isSSL) {url="https://"+strCtrollVmIp+":"+strWebPort+prefix+"clusters";}
			else {url="http://"+strCtrollVmIp+":"+strWebPort+prefix+"clusters";}

			if(url!=null && url.length()>0) {

				long stTime = System.currentTimeMillis();
				statusCode = (new NutanixConnection()).isConnectNutanixServer(userName, password, url);
				long endTime = System.currentTimeMillis();
				// Only status 200 counts as available (100); any other code gives 0.
				if(statusCode==200)
					availability = 100;
				else
					availability = 0;

				// Long division of milliseconds yields whole seconds, truncated: 1500 ms gives 1.
				responseTime = (endTime-stTime)/1000;
				
			}

			// The three values go in this order; an exception before this point leaves the run
			// with no measure added.
			ArrayList arlist = new ArrayList();
			arlist.add(new Double(availability));
			arlist.add(new Double(responseTime)); 
			arlist.add(new Double(statusCode));

			addNewMeasure(arlist);
		
		}
		catch(Exception e)
		{
			
		}
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}

}
