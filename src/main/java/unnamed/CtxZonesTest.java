/*
 * Turns the zone data read by computeValues into two counts per zone, and keeps each zone's server
 * lines for the detail-data handlers. computeMeasures takes the table stored under reportingName
 * in zoneHash. It groups the lines of its ZoneServers and ZoneOnlineServers lists by the zone name
 * in their second '#' field. It then walks ZoneNames and adds one measure per zone holding its
 * server count and online-server count. The grouped lines go into the two public DD tables, which
 * CtxZonesTest_DD reads after computeMeasures has run; freeTest gives them fresh empty tables
 * because computeMeasures only ever adds to them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Description: Get the zone information from Zone agent.
 */
public class CtxZonesTest extends CtxZones{

    /**
     * Maps each zone name to its raw server lines; computeMeasures fills it and the server-count
     * detail handler reads it.
     */
    public Hashtable zoneServersHashDD = new Hashtable();
    /**
     * Same mapping, built from the ZoneOnlineServers list.
     */
    public Hashtable zoneOnlineServersHashDD = new Hashtable();

    public CtxZonesTest(String[] args) {
	super(args);

	// Two values per zone, matching the two entries put in statArr: the server count, then the
	// online-server count.
	setMeasureCount(2);

	isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest()
    {
        // New tables drop every zone stored by the previous computeMeasures run; without this, a
        // zone that vanished would still serve detail rows.
        this.zoneServersHashDD = new Hashtable();
        this.zoneOnlineServersHashDD = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable paramTable) {

	try {

	    //Reading values from command
	    boolean commandStatus = computeValues();

	    // When reading the command fails, no measure is added for this run.
	    if (!commandStatus)
	    {
		return;
	    }

	    //If zoneHash is null(or) size is zero then return.
	    if ((this.zoneHash == null) || (this.zoneHash.size() == 0)) {
		return;
	    }
	    
	    // Only the zone data stored under this test's reportingName is used; other keys in
	    // zoneHash are ignored.
	    if (!(this.zoneHash.containsKey(this.reportingName)))
	    {
		return;		
	    }

	    Hashtable zoneHashTab = (Hashtable)this.zoneHash.get(this.reportingName);
	    if ((zoneHashTab == null) || (zoneHashTab.size() == 0))
	    {
		return;
	    }

	    ArrayList zoneNames = (ArrayList)zoneHashTab.get("ZoneNames");
	    ArrayList zoneServersList = (ArrayList)zoneHashTab.get("ZoneServers");
	    ArrayList zoneOnlineServersList = (ArrayList)zoneHashTab.get("ZoneOnlineServers");

	    // These local groupings are copied into the DD tables only for zones listed in ZoneNames,
	    // so lines for any other zone are counted nowhere.
	    Hashtable zoneServersHash = new Hashtable();
	    Hashtable zoneOnlineServersHash = new Hashtable();

	    if ((zoneServersList != null) && (zoneServersList.size() > 0))
	    {
		String sLine = null;
		String zoneName = null;
		int zoneServersLength = zoneServersList.size();
		for (int i=0; i < zoneServersLength; i++)
		{
		    sLine = ((String)zoneServersList.get(i)).trim();

		    if ((sLine == null) || (sLine.length() == 0))
			continue;

		    // For example, the line 'S1#Z1#a#b' is split on '#' and appended to the list under key
		    // 'Z1'; a later line for Z1 joins that same list.
		    StringTokenizer st = new StringTokenizer(sLine,"#");
		    if (st.countTokens() <= 0)
			continue;

		    // skip the server name
		    st.nextToken();
		    zoneName = st.nextToken().trim();

		    if (!zoneServersHash.containsKey(zoneName))
		    {
			ArrayList existsServerArr = new ArrayList();
			existsServerArr.add(sLine);
			zoneServersHash.put(zoneName, existsServerArr);
		    }
		    else
		    {
			ArrayList existsServerArr = (ArrayList)zoneServersHash.get(zoneName);
			existsServerArr.add(sLine);
			zoneServersHash.put(zoneName, existsServerArr);
		    }
		}
	    }

	    //For Online_Servers

	    if ((zoneOnlineServersList != null) && (zoneOnlineServersList.size() > 0))
	    {
		String sLine = null;
		String zoneName = null;
		int zoneOnlineLength = zoneOnlineServersList.size();

		for (int i=0; i < zoneOnlineLength; i++)
		{
		    sLine = ((String)zoneOnlineServersList.get(i)).trim();
		    if ((sLine == null) || (sLine.length() == 0))
			continue;

		    StringTokenizer st = new StringTokenizer(sLine,"#");
		    if (st.countTokens() <= 0)
			continue;

		    // skip the server name
		    st.nextToken();
		    zoneName = st.nextToken().trim();

		    if (!zoneOnlineServersHash.containsKey(zoneName))
		    {
			ArrayList existsServerArr = new ArrayList();
			existsServerArr.add(sLine);
			zoneOnlineServersHash.put(zoneName, existsServerArr);
		    }
		    else
		    {
			ArrayList existsServerArr = (ArrayList)zoneOnlineServersHash.get(zoneName);
			existsServerArr.add(sLine);
			zoneOnlineServersHash.put(zoneName, existsServerArr);
		    }
		}
	    }

	    // Without zone names there is nothing to report, and the groupings built above are dropped
	    // with the locals.
	    if ((zoneNames == null) || (zoneNames.size() == 0))
	    {
		return;
	    }

	    int zoneNamesLength = zoneNames.size();
	    for (int i=0; i < zoneNamesLength; i++)
	    {
		// -5 stays only when the matching list itself is missing; a zone with no lines in a list
		// that was read reports 0.
		double serversCount = (zoneServersList != null) ? 0 : -5;
		double onlineServerCnt = (zoneOnlineServersList != null) ? 0 : -5;

		String sLine1 = ((String)zoneNames.get(i)).trim();
                if ((sLine1 == null) || (sLine1.length() == 0))
                {
                    continue;
		}

                // The second '#' field is the zone name here too, so it must match the field the
                // server lines were grouped by for a zone to get a count above 0.
                StringTokenizer st1 = new StringTokenizer(sLine1,"#");
		if (st1.countTokens() <= 0)
		    continue;

		// skip the leading field
		st1.nextToken();
		String zoneName1 = st1.nextToken().trim();

		ArrayList existsServersArr = null;
		ArrayList existsOnlineServersArr = null;

		// Example: three ZoneServers lines and two ZoneOnlineServers lines under Z1 give statArr
		// [3.0, 2.0] for measure Z1.
		if (zoneServersHash.containsKey(zoneName1))
		{
		    existsServersArr = (ArrayList)zoneServersHash.get(zoneName1);

		    if (existsServersArr != null)
		    {
			serversCount = existsServersArr.size();
		    }
		}

		if (zoneOnlineServersHash.containsKey(zoneName1))
		{
		    existsOnlineServersArr = (ArrayList)zoneOnlineServersHash.get(zoneName1);

		    if (existsOnlineServersArr != null)
		    {
			onlineServerCnt = existsOnlineServersArr.size();
		    }
		}

		// Hashtable rejects null values, so zones without servers are left out
		if (existsServersArr != null)
		{
		    this.zoneServersHashDD.put(zoneName1, existsServersArr);
		}
		if (existsOnlineServersArr != null)
		{
		    this.zoneOnlineServersHashDD.put(zoneName1, existsOnlineServersArr);
		}

		ArrayList statArr = new ArrayList();
		statArr.add(new Double(serversCount));
		statArr.add(new Double(onlineServerCnt));

		// One measure per non-blank ZoneNames line; a name listed twice adds two measures under
		// the same name.
		addNewMeasure(zoneName1, statArr);
	    }

	} catch(Exception e) {
	    // Any exception ends the run here; measures already added for earlier zones stay in place.
	    e.printStackTrace();
	}
    }

    /**
     * Prints a fixed greeting and ignores args.
     */
    public static void main(String args[])
    {
	System.out.println("Hello World!");
    }
}
