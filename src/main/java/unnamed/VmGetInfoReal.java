package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

class VmGetInfoReal
{
    private boolean isWindows = false;
    private static double divisor = 1024 * 1024;
  	private boolean isDebugEnabled = false;
    /**
     * This table runs in step with the reserved characters below, so each percent code at an index
     * matches the character at the same index. The two arrays must keep the same length and order.
     */
    String[] asciiArray = {"%21","%23","%24","%26","%27","%28","%29","%2A","%2B","%2C","%2F","%3A","%3B","%3D","%3F","%40","%5B","%5D"};
    String[] reserverCharArray = {"!","#","$","&","'","(",")","*","+",",","/",":",";","=","?","@","[","]"};

    protected String host = "";
    protected String userName = "";
    protected String password = "";
    protected boolean isSsl = false;
    protected String strVirtualCenterIp = "";
    protected String strWebPort = "default";
    private float apiVersion = -5.0f;

    private boolean isToRefreshDatastore = true;

    private ArrayList al_HarddiskNames = new ArrayList();

    // sync flag
    public static String syncFlag = new String( "VmGetInfo" );
    private static Hashtable syncVecs = new Hashtable();

    public Hashtable ht_HostVmDetails = new Hashtable();

		public Hashtable ht_VmDataStoreDetails = new Hashtable();

    public Hashtable ht_VmDiskSizeDetails = new Hashtable();
    public Hashtable ht_VmSystemDetails = new Hashtable();
    public Hashtable htHostVmRefs = new Hashtable();
    public Hashtable htVCAllVmRefs = new Hashtable();
    public Hashtable htVCAllVmDs = new Hashtable();
    public Hashtable htVCHostsAndVms = new Hashtable();

    public Hashtable ht_htVmDetails = new Hashtable();

    public Hashtable ht_htTempVmDetails = new Hashtable();
    public Hashtable ht_htVmHardwareDetails = new Hashtable();
    public Hashtable ht_htVmSnapShotDetails = new Hashtable();

    public Hashtable htVmNetIDDetails = new Hashtable();
    public Hashtable ht_htVmToolsDetails = new Hashtable();

    public Hashtable htVmNetDetails = new Hashtable();

    public Hashtable ht_PrevVmRefs = new Hashtable();
    public Hashtable ht_ResourcePoolRefs =new Hashtable();
		public Hashtable ht_PrevVmNames = new Hashtable();
    public Hashtable ht_VmVirtualDiskIds = new Hashtable();

    public Hashtable ht_VmDiskSpace = new Hashtable();

     public static Hashtable ht_lastUpdateHash = new Hashtable();
     public static Hashtable ht_VCDetails = new Hashtable();
    public static Hashtable ht_VCDiskSizeDetails = new Hashtable();
    public static Hashtable ht_VCSystemDetails = new Hashtable();
    public static Hashtable ht_VCDataStoreDetails = new Hashtable();

    public static Hashtable ht_htHostVmRefs = new Hashtable();
    public static Hashtable ht_htVCAllVmRefs = new Hashtable();
    public static Hashtable ht_htVCAllVmDs = new Hashtable();
    public static Hashtable ht_htVCHostsAndVms = new Hashtable();
    public static Hashtable ht_htVcDetails = new Hashtable();

    public static Hashtable ht_htTempVcDetails = new Hashtable();

    public static Hashtable ht_htVcHardwareDetails = new Hashtable();

    public static Hashtable ht_htVcConfigParam = new Hashtable();
     public static Hashtable ht_htVcSnapShotDetails = new Hashtable();
    public static Hashtable htAllVmNetIDDetails = new Hashtable();
    public static Hashtable ht_htVcToolsDetails = new Hashtable();

    public static Hashtable htAllVmNetDetails = new Hashtable();
    public static Hashtable ht_PrevVmRefsHash = new Hashtable();
    public static Hashtable ht_ResourcePoolRefsHash = new Hashtable();
    public static Hashtable ht_PrevVmNamesHash = new Hashtable();
     public static Hashtable ht_VmVirtualDiskIdsHash = new Hashtable();
     public static Hashtable ht_VCVmDiskSpace = new Hashtable();
    public static Hashtable lastvAppVmUpdate = new Hashtable();
    public static Hashtable vAppVmCache = new Hashtable();
    /**
     * A vApp entry stays in the cache for five minutes.
     */
    public long vAppCacheTime = EgConfigInfo.msecPerMin *5L;
    public static Hashtable useRunnerHash = new Hashtable();
  
    public boolean useRunner = true;
    private boolean sendFromCache = false;
    /**
     * The constructors recompute this value, so the one-minute figure here only serves as the
     * floor they clamp to.
     */
    private long localCacheTime = EgConfigInfo.msecPerMin;	
    private long timeout;
    URL up;
    Vm25Connection vc;
    VCHelper vcHelper = null;
    private ESX3iInfo esx;
    public static ArrayList processingVCs = new ArrayList();
    public static Hashtable processingVCsHash = new Hashtable();
    private static String sync = new String("12");
    private static boolean isSslDone = false;
    public long lastRunTime  = System.currentTimeMillis();
    public static Hashtable ht_HostMOBReference = new Hashtable();
    public static Hashtable ht_HostMOBUpdatedTime = new Hashtable();

    public VmGetInfoReal(String ip, String myuser, String mypw,
                         boolean sslval, String strIp, String webPort)
    {
        // A null host is turned into an empty string so later length checks cannot fail. The other
        // arguments are kept as given, even when null.
        if ( (ip == null) || (ip.length() == 0))
        {
            ip = "";
        } //if

        // This reads the os.name property once per instance. A value containing "win" in any case
        // sets the Windows flag.
        String strChkOSName = System.getProperty("os.name").toLowerCase();
        if ((strChkOSName != null) && (strChkOSName.indexOf("win") >= 0))
        {
            isWindows = true;
        } //if

        host = ip;
        userName = myuser;
        password = mypw;
        isSsl = sslval;
        strVirtualCenterIp = strIp;
        strWebPort = webPort;
        if((strWebPort == null) ||  strWebPort.length() == 0)
        {
            strWebPort = "default";
        } //if


				// cache time.
        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() != 0))
        {
            // The VC branch truncates before scaling, because the integer division happens first
            // and the cast applies to the quotient, while the host branch divides by 5.0 and keeps
            // the fraction. Taking 7 as the period: 7/3 gives 2 minutes, but 7/5.0 gives 1.4
            // minutes.
            localCacheTime = ((long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3) *
                      EgConfigInfo.msecPerMin);
        } //if
        else
        {
				    // get from ip. so the cache is shorter.
            localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 *
                      EgConfigInfo.msecPerMin);
        } //if

        // This clamps the result to at least one minute, so a short period whose division comes
        // out under one minute, or at zero, still yields a one-minute cache.
        if (localCacheTime < EgConfigInfo.msecPerMin)
        {
            localCacheTime = EgConfigInfo.msecPerMin;
        } //if

        String vCHosting = "";
        String tempHost = "";
        // A blank or "none" host means the data comes through the VirtualCenter, so that address
        // becomes the key for the shared static tables.
        if ( (host == null) || (host.length() == 0) || (host.equalsIgnoreCase("none")) )
        {
            tempHost = strVirtualCenterIp;
        } //if
        else
        {
            tempHost = host;
        } //if

        // Entries are made only when a VirtualCenter address is given; a host-only instance gets
        // none here.
        if (strVirtualCenterIp != null && strVirtualCenterIp.length() > 0)
        {
            // Every instance shares the static tables, so the check and the insert sit under one
            // lock. Without it, two constructors could both see no entry and the second would
            // replace the first one's details table.
            synchronized (syncFlag)
            {
                Object objTempRet = null;
                objTempRet = ht_lastUpdateHash.get(tempHost);
                if (objTempRet == null)
                {
                    // A last-update time of zero marks this key as never refreshed, so the first
                    // read is not served from the cache.
                    ht_lastUpdateHash.put(tempHost, new Long(0));
                    ht_VCDetails.put(tempHost, new Hashtable());
                } //if
            } //synchronized
        } //if

			  // construct ESX3iInfo object.
        esx = new ESX3iInfo("test");
        esx.setEsxHostIp(ip);
        esx.setEsx3i(true);
        esx.setRootUser(myuser);
        esx.setRootPassword(mypw);
        // "default" stands for leaving the port unset. The null or empty check above guarantees
        // strWebPort is never null here.
        if (strWebPort.equalsIgnoreCase("default") == false)
        {
            esx.setWebPort(strWebPort);
        }
        // The flag is passed as the text "true" or "false".
        esx.setSsl(sslval + "");
        // The VirtualCenter address is set only when it is present and not the literal "none",
        // matching the host rule above.
        if (strIp != null && strIp.equalsIgnoreCase("none") == false &&
            strIp.length() > 0)
        {
            esx.setVirtualCenterHostIp(strIp);
        } //if
    }

    /**
     * This constructor does the same setup as the other one and also records whether results may
     * come from the cache. It differs in that it does not set the Windows flag, and it keys the
     * shared tables on tempHost.
     */
    public VmGetInfoReal(String ip, String myuser, String mypw,
                         boolean sslval, String strIp, boolean sendFromCache,
                         String webport_number)
    {

			this.sendFromCache = sendFromCache;

        if ( (ip == null) || (ip.length() == 0))
        {
            ip = "";
        } //if

        host = ip;
        userName = myuser;
        password = mypw;
        isSsl = sslval;
        strVirtualCenterIp = strIp;
        strWebPort = webport_number;
        if((strWebPort == null) || strWebPort.length() == 0)
        {
            strWebPort = "default";
        } //if

        if ((strVirtualCenterIp != null) && (strVirtualCenterIp.length() != 0))
        {
            localCacheTime = ((long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 3) *
                      EgConfigInfo.msecPerMin);
        } //if
        else
        {
            localCacheTime = (long) (VmInfo.CACHE_PERIOD_getVmGuestsInfo / 5.0 *
                      EgConfigInfo.msecPerMin);
        } //if

        if (localCacheTime < EgConfigInfo.msecPerMin)
        {
            localCacheTime = EgConfigInfo.msecPerMin;
        } //if

        String vCHosting = "";
        String tempHost = "";
        if ( (host == null) || (host.length() == 0) || (host.equalsIgnoreCase("none")) )
        {
            tempHost = strVirtualCenterIp;
        } //if
        else
        {
            tempHost = host;
        } //if

        // Unlike the other constructor, this keys on tempHost, so a host-only instance also gets
        // an entry. A null or empty tempHost makes no entry.
        if ( (tempHost != null) && (tempHost.length() > 0))
        {
            synchronized (syncFlag)
            {
                Object objTempRet = null;
                objTempRet = ht_lastUpdateHash.get(tempHost);
                if (objTempRet == null)
                {
                    ht_lastUpdateHash.put(tempHost, new Long(0));
                    ht_VCDetails.put(tempHost, new Hashtable());
                } //if
            } //synchronized
        } //if

        esx = new ESX3iInfo("test");
        esx.setEsxHostIp(ip);
        esx.setEsx3i(true);
        esx.setRootUser(myuser);
        esx.setRootPassword(mypw);
        if (strWebPort.equalsIgnoreCase("default") == false)
            esx.setWebPort(strWebPort);
        esx.setSsl(sslval + "");
        if (strIp != null && strIp.equalsIgnoreCase("none") == false &&
            strIp.length() > 0)
            esx.setVirtualCenterHostIp(strIp);
    }
		
    /**
     * This drops the helper reference so a later call has to build a new one.
     */
    private void finish()
    {
        vcHelper = null;
    }

    // each accessor asks getInfo for one kind of data by its selector number
    public ArrayList getGuestInfo()
    {
        return (ArrayList) getInfo(1);
    }

    public Hashtable getDiskInfo()
    {
        return (Hashtable) getInfo(2);
    }

    public Hashtable getDataStoreInfo()
    {
        return (Hashtable) getInfo(3);
    }

    public Hashtable getVmRefs()
    {
        return (Hashtable) getInfo(4);
    }

    public Hashtable getAllVmRefs()
    {
        return (Hashtable) getInfo(5);
    }

    public Hashtable getHostAndVmDetails()
    {
        return (Hashtable) getInfo(6);
    }

    public Hashtable getVmConfig()
    {
        return (Hashtable) getInfo(7);
    }

    public Hashtable getVmTempConfig()
    {
        return (Hashtable) getInfo(8);
    }

    public Hashtable getVmHardware()
    {
        return (Hashtable) getInfo(9);
    }

    public Hashtable getVmConfigParam()
    {
        return (Hashtable) getInfo(10);
    }

    public Hashtable getVmSnapShot()
    {
        return (Hashtable) getInfo(11);
    }

    public Hashtable getVmNetworkDetails()
    {
        return (Hashtable) getInfo(12);
    }

    public Hashtable getVmNetDetails()
    {
        return (Hashtable) getInfo(13);
    }

    public Hashtable getVcDataStoreInfo()
    {
        return (Hashtable) getInfo(14);
    }

    public Hashtable getVmToolsDetails()
    {
        return (Hashtable) getInfo(15);
    }

    public Hashtable getVCVmHardware()
    {
        return (Hashtable) getInfo(16);
    }

    public Hashtable getVmSystemDetails()
    {
        return (Hashtable) getInfo(17);
    }

    public  ArrayList getResourcePoolRefs()
    {
        return (ArrayList) getInfo(18);
    }

    public Hashtable getVmVirtualDiskIds()
    {
        return (Hashtable) getInfo(19);
    }

     public Hashtable getVmDiskSpaceDetails()
    {
        return (Hashtable) getInfo(20);
    }
}
