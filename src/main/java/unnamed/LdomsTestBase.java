/*
 * Collects LDoms guest data for one reportingName and shares it through static tables keyed by
 * that name, so every instance built with the same name works from one collection. The constructor
 * configures an ESX3iInfo with credentials from the test parameters and publishes its state
 * through fillObjects. collectMetrics then locks on the per-name object held in syncHash and
 * reloads the shared last time and ESX object. It either reuses the cached list or builds a fresh
 * one through LdomsGuestInfo, then reads the CPU count and reserved memory back from
 * LdomsGuestInfo's tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LdomsTestBase extends GenericTest {
	public int			numCpus			= 0;
	/**
	 * Instance copy of this name's entry in lastTimeHash; getObjects overwrites it on every
	 * collection, and it is written back only after a refill.
	 */
	private long		lastTime		= 0;
	public double		memTot	 		= 0.0;
	private ESX3iInfo	esx				= null;
	public ArrayList 	arrayObj 	=	null;
    /**
     * Replaced at the end of the constructor by the object syncHash holds for reportingName, so
     * all instances sharing a name lock on one object.
     */
    private String sync = new String("DataSync");
    private boolean isCollected = false;
	public LdomsGuestInfo		guestInfo		= null;
	private String keoncommand = "";
    /**This map is used to maintaing the metrics list against each rpName/VM (primary key) in order to avoid the key overwriting.
     */
    public static Hashtable measureListMap = new Hashtable();
    /** This map is used to maintain the last time against each rpName/VM (primary key) **/
    private static Hashtable lastTimeHash = new Hashtable();
    public static Hashtable esxHash = new Hashtable();
    public static Hashtable syncHash = new Hashtable();
  
	public LdomsTestBase(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		String domain = null;
		String user = null;
		String password = null;
		domain = getValueForParam("domain");
		user = getValueForParam("admin_user");
		password = getValueForParam("admin_password");
		keoncommand = getValueForParam("keoncommand");
		esx = new ESX3iInfo(reportingName);

		if (domain != null && domain.length() != 0)
		{
			// A domain of "none", in any letter case, leaves the admin domain unset.
			if (!domain.equalsIgnoreCase("none"))
			{
				esx.setWindowsAdminDomain(domain);
			}
		}

		if (user != null && user.length() != 0)
		{
			esx.setWindowsAdminUser(user);
		}

		if (password != null && password.length() != 0)
		{
			esx.setWindowsAdminPassword(password);
		}
		esx.setESX3i(true);
		esx.isLdoms = true;
		esx.isItInsideViewTest = false;
		esx.meAgentless = meAgentless;
		
		fillObjects();
		// Runs after fillObjects, whose putIfAbsent keeps the first lock stored for this name, so
		// later instances pick up that same object.
		sync = (String) syncHash.get(reportingName);
	}

	public boolean collectMetrics() {
        synchronized (sync) {
            try {
                getObjects();
                long now = System.currentTimeMillis();
                long diff = now - lastTime;
                if (VmConstants.isDebugEnabled())
                	System.out.println("[LdomsTestBase] "+reportingName+" lastTimeHash "+lastTimeHash+" now ==>" + now + " diff ==>" + diff +" (0.9 * measurePeriod) "+(0.9 * measurePeriod));
                Boolean refreshFlag = (Boolean) VmInfo.isToRefreshEsxCache.get(reportingName);
    			boolean isToRefresh = false;
    			if(refreshFlag != null){
    				isToRefresh = refreshFlag;
    			}
                // reuse the cached data unless a refresh is requested or the collection period has elapsed
                if (!isToRefresh && !(diff >= (0.9 * measurePeriod))) {
                    isCollected = true;
                } else {
                	if (VmConstants.isDebugEnabled()) {
                		System.out.println("[LdomsTestBase] Ldoms refilling the object");
                		System.out.println("[" + this.getClass().getName() + "] "+ reportingName + " esx object ==> " + esx);
                	}
                	// Fresh data is required as a refresh was requested or the collection period has elapsed.
					guestInfo = new LdomsGuestInfo(keoncommand);
					guestInfo.setESXInfoObj(esx);
					guestInfo.setRpNameObj(reportingName);
                	arrayObj = guestInfo.fillGuestObjs();
                	measureListMap.put(reportingName, arrayObj);
	                if(arrayObj != null && arrayObj.size()> 0){   	
	                    isCollected = true;
	                }else{
	                    isCollected = false;
	                    // An empty or null list publishes an empty list plus the current CPU and
	                    // memory values, so the reads below still find entries for this name.
	                    clearObjects();
	                }
                    // Setting lastTime before fillObjects is what publishes the new collection
                    // time to the other instances sharing this name.
                    lastTime = now;
                    fillObjects();
                }
				// Read back from the shared map so a cached run returns the list that an earlier
				// refill stored.
				arrayObj = (ArrayList)measureListMap.get(reportingName);
				numCpus = ((Integer)LdomsGuestInfo.numCpusCnt.get(reportingName)).intValue();
				memTot = ((Double)LdomsGuestInfo.reservedMem.get(reportingName)).doubleValue();
            } catch (Exception e) {
                // Stores empty defaults so later reads of the shared tables find entries even
                // after a failure.
                clearObjects();
                isCollected   =    false;
                e.printStackTrace();
            }
        }
       	return isCollected;
	}

	private void getObjects(){
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
		esx = (ESX3iInfo)esxHash.get(reportingName);
	}

	private void fillObjects(){
		lastTimeHash.put(reportingName, new Long(lastTime));
		syncHash.putIfAbsent(reportingName, new String(reportingName));
		if(this instanceof LdomsGuestTest)
			esxHash.put(reportingName, esx);
	}

	private void clearObjects(){
		measureListMap.put(reportingName, new ArrayList());
		LdomsGuestInfo.numCpusCnt.put(reportingName, new Integer(numCpus));
		LdomsGuestInfo.reservedMem.put(reportingName, new Double(memTot));
	}


	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
