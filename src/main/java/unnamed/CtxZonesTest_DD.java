/*
 * Builds the detail rows behind the two zone counts of CtxZonesTest. Each handler casts myTest to
 * CtxZonesTest and looks up the zone named by info in that test's zoneServersHashDD or
 * zoneOnlineServersHashDD. It splits each stored line on '#' into serverName, zoneName, ipAddress
 * and status1, and adds one row joined by fieldSep. The lookup tables are filled only by
 * CtxZonesTest.computeMeasures, so that must run before these handlers. Failures while building
 * rows are swallowed, so the upload step still runs with whatever rows were already added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxZonesTest_DD extends EgTest_DD{

    public CtxZonesTest_DD(String theTest) {
        super(theTest);
    }

    /**
     * Holds the result of the latest uploadResults call from either handler, and keeps its old
     * value when a handler returns early.
     */
    boolean uploadStatus = false;

    /**
     * Emits one detail row per server line of the zone named by info, then always uploads,
     * even when no rows were added.
     */
    public void No_of_servers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
	try {

	    // The cast fails for any other test type; that exception lands in the silent catch below,
	    // and the upload still runs with no rows.
	    CtxZonesTest zoneTestObj = (CtxZonesTest)myTest;

	    //Getting zoneservers from zone test
	    Hashtable zoneServersHashDD = zoneTestObj.zoneServersHashDD;

	    if ((zoneServersHashDD == null) || (zoneServersHashDD.size() == 0))
	    {
		// A missing or empty table returns here, before the upload step, so that call uploads
		// nothing.
		return;
	    }

	    //Taking zoneName
            String zoneName1 = info;
            // A leading "+" on info is stripped so it matches the zone-name keys; names
            // without it are used as they are.
            if (info.startsWith("+"))
	    {
		zoneName1 = info.substring(1,info.length());
	    }

            // A zone absent from the table, meaning no server lines were grouped under it, adds no
            // rows but still reaches the upload.
            if (zoneServersHashDD.containsKey(zoneName1))
	    {
		ArrayList existsServersArr = (ArrayList)zoneServersHashDD.get(zoneName1);
		  if ((existsServersArr != null) && (existsServersArr.size() > 0))
	          {
		    int serversLength = existsServersArr.size();

                    for (int i=0; i < serversLength; i++)
		    {
			String sLine = ((String)existsServersArr.get(i)).trim();

			if ((sLine == null) || (sLine.length() == 0))
			    continue;

			// Example: 'S1#Z1#a#b' gives serverName S1, zoneName Z1, ipAddress a and status1 b. A
			// line with fewer than four fields throws NoSuchElementException, which ends the loop
			// and leaves earlier addLine calls in place.
			StringTokenizer st =  new StringTokenizer(sLine,"#");
			String serverName = st.nextToken();
			String zoneName = st.nextToken();
			String ipAddress = st.nextToken();
			String status1 = st.nextToken();

			//Empty fields are reported as N/A and every field is limited to 128 characters.

			if ((serverName == null) || (serverName.length() == 0))
			{
			    serverName = "N/A";
			}
			if ((zoneName == null) || (zoneName.length() == 0))
			{
			    zoneName = "N/A";
			}
			if ((ipAddress == null) || (ipAddress.length() == 0))
			{
			    ipAddress = "N/A";
			}
			if ((status1 == null) || (status1.length() == 0))
			{
			    status1 = "N/A";
			}

			serverName = EgTest.getValidValue(serverName,128);
                        zoneName = EgTest.getValidValue(zoneName,128);
                        ipAddress = EgTest.getValidValue(ipAddress,128);
                        status1 = EgTest.getValidValue(status1,128);

			// Adds one row per stored line, in list order, with fields in the order server, zone,
			// ipAddress, status1.
			addLine(serverName+fieldSep+zoneName+fieldSep+ipAddress+fieldSep+status1);
		    }
	          }
	        }
	  } catch (Exception e) { }

	//Uploading here
	  try {
            // Runs after the row-building block whether or not that block failed; only an
            // exception from the upload itself is printed and logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

	  } catch (Exception ex) {
		ex.printStackTrace();

		logToErrorFile("Error", "Exception while uploading");
	  }
    }

  /**
   * Same steps as No_of_servers_dd but over zoneOnlineServersHashDD, so its rows come only from
   * the ZoneOnlineServers list; it also returns without uploading when that table is empty.
   */
  public void No_of_online_servers_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
        try {

            CtxZonesTest zoneTestObj = (CtxZonesTest)myTest;

            //Getting online zoneservers from zone test
            Hashtable zoneOnlineServersHashDD = zoneTestObj.zoneOnlineServersHashDD;

            if ((zoneOnlineServersHashDD == null) || (zoneOnlineServersHashDD.size() == 0))
            {
                return;
            }

            //Taking zoneName
            String zoneName1 = info;
            // Strips one leading '+' from info so it matches the zone-name keys, as in
            // No_of_servers_dd.
            if (info.startsWith("+"))
            {
                zoneName1 = info.substring(1,info.length());
            }

            if (zoneOnlineServersHashDD.containsKey(zoneName1))
            {
                ArrayList onservsArr = (ArrayList)zoneOnlineServersHashDD.get(zoneName1);

                if ((onservsArr != null) && (onservsArr.size() > 0))
                {
                    int serversLength = onservsArr.size();

                    for (int i=0; i < serversLength; i++)
                    {
                        String sLine = ((String)onservsArr.get(i)).trim();

                        if ((sLine == null) || (sLine.length() == 0))
                            continue;

                        StringTokenizer st =  new StringTokenizer(sLine,"#");
                        String serverName = st.nextToken();
                        String zoneName = st.nextToken();
                        String ipAddress = st.nextToken();
                        String status1 = st.nextToken();

                        //Empty fields are reported as N/A and every field is limited to 128 characters.

                        if ((serverName == null) || (serverName.length() == 0))
                        {
                            serverName = "N/A";
                        }
                        if ((zoneName == null) || (zoneName.length() == 0))
                        {
                            zoneName = "N/A";
                        }
                        if ((ipAddress == null) || (ipAddress.length() == 0))
                        {
                            ipAddress = "N/A";
                        }
                        if ((status1 == null) || (status1.length() == 0))
                        {
                            status1= "N/A";
                        }

                        serverName = EgTest.getValidValue(serverName,128);
                        zoneName = EgTest.getValidValue(zoneName,128);
                        ipAddress = EgTest.getValidValue(ipAddress,128);
                        status1 = EgTest.getValidValue(status1,128);

                        addLine(serverName+fieldSep+zoneName+fieldSep+ipAddress+fieldSep+status1);
                    }
                }
            }
        } catch (Exception e) { }

        //Uploading here
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

        } catch (Exception ex) {
                ex.printStackTrace();

                logToErrorFile("Error", "Exception while uploading");
          }
    }
}
