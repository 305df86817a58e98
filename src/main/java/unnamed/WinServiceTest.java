/*
 * Reports, for each configured Windows service, whether it is running and, when measureCount is 2
 * or more, a numeric state. It does this by calling addNewMeasure with the configured name and a
 * list of Double values. The constructor parses the -serviceName arguments, normalizes the OS name
 * into alos and builds serviceNames. computeMeasures then takes one of three paths: agent-based
 * non-NT hosts read local net start output plus the table built by setAllServices; agent-based NT
 * hosts use the native getServiceNames and checkServiceStatus; agentless perfmon hosts query the
 * remote machine by its NetBIOS name. The static checkServices, discCount and serviceList are
 * shared by every instance, and the NT code reaches them under the lockInt_ monitor.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on inherited state such as measureCount, meAgentless, isPassive, isPerfmon, alos, nbtName
 * and errorMsg, so the constructor must run its OS and argument handling before computeMeasures
 * reads alos and serviceNames.
 */
class WinServiceTest extends GenericTest
{
    /**
     * Holds the current '#'-separated token while the constructor builds serviceNames;
     * upperPattern is its upper-cased copy used in the special-case name comparisons.
     */
    String pattern;

    String upperPattern;

    private static int statusIndex = 0;

    /**
     * Set to true once the native getServiceNames has succeeded; cleared by stopTest and on
     * failure, so the next NT constructor or pass runs discovery again. It is read and written
     * only inside synchronized(lockInt_).
     */
    private static boolean checkServices  = false;

    /**
     * Single static monitor shared by all instances; it serializes the native service discovery
     * and the updates of checkServices and discCount.
     */
    private static Integer lockInt_ = new Integer(1);

    /**
     * Static map filled by returnServiceNames from two parallel '#' lists; its values are the keys
     * later handed to checkServiceStatus on NT. The constructor sets it to null when discovery
     * fails.
     */
    private static Hashtable serviceList = new Hashtable();

    /**
     * getServiceNames reports success as its boolean result; checkServiceStatus returning true is
     * turned into status 100 and false into 0.
     */
    public native boolean getServiceNames(Boolean sLock);
    public native boolean checkServiceStatus(String key);

    /**
     * Per-service status for the current pass: 100 running, 0 not running, -5 not installed or
     * passive with 0, and -1 meaning the row is skipped.
     */
    int serviceStatus;

    /**
     * Second measure, sent only when measureCount is at least 2: 1 to 6 from getServiceStateValue,
     * -1 if the state is unknown, or -5 when the status is negative.
     */
    int serviceState;

    Boolean lock = new Boolean(true);

    /**
     * Configured service names after OS-specific renaming; each entry yields one measure row and
     * is the descriptor passed to addNewMeasure.
     */
    private String[] serviceNames;

    private String serviceKey;

    /**
     * Rebuilt on each NT pass, mapping a configured name to the serviceList value whose key
     * matched it case-insensitively.
     */
    private Hashtable validServices = new Hashtable();

    private String index;

    private ArrayList allServices = new ArrayList();
    /**
     * Lower-cased, trimmed service lines from the last local net start run, filled by
     * checkForServiceStatus and searched by isServiceRunning.
     */
    private ArrayList runServices = new ArrayList();

    /**
     * Counts NT passes across all instances; when it reaches rediscMax it wraps to 0, which forces
     * getServiceNames to run again, so with 24 the list is refreshed on every 24th pass.
     */
    private static int discCount = 0;

    private static int rediscMax = 24;

    // Counter for re-discovery of the list of services.
    private int serviceDiscCount = 0;

    // This is the maximum allowed count for re-discovery of list of services.
    private static int maxServiceDiscCount = 3;

    // This variable stores all the services and their status.
    private Hashtable allServiceList = new Hashtable();

    /**
     * Remote command used in agentless perfmon mode; its output is parsed by both setAllServices
     * and getAllServiceNameHash.
     */
    private static String scCmd = "sc query state= all";

    /**
     * Lower-cased display name mapped to lower-cased service name, produced by
     * getAllServiceNameHash; it is null when no service listing could be obtained.
     */
    private Hashtable otherLanguageHash = new Hashtable();
    /**
     * Encoding returned by EgLanguageHelper; when non-empty it is passed to getExecOutputLines so
     * net start output is decoded with it.
     */
    private String encodingFormat = null;
    private String sidName = null;

    /**
     * This method is for testing this test in stand-alone.
     */
    public static void main(String args[])
    {
        // Stand-alone driver: runs ten passes with a fresh argument table, sleeping five seconds
        // between them, and ignores any exception a pass throws.
        WinServiceTest wt = new WinServiceTest(args);
        int i = 0;
        for(;i < 10;i ++) {
            try {
                wt.computeMeasures( new Hashtable() );
                Thread.sleep( 5000 );
            } catch(Exception e) {
            }
        }
    }

    /**
     * Only the two instance lists are emptied; the static serviceList and the allServiceList state
     * table are kept.
     */
    public void freeTest(){
        allServices.clear();
        runServices.clear();
    }

    public WinServiceTest(String[] args)
    {
        // The superclass must parse the common arguments first, because measureCount, meAgentless,
        // alos and targetHost are read below.
        super(args);

        isDynamicInfoTest = true;
        String staticPropsFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
        IniFile staticProps = new IniFile(staticPropsFile,false);
        // Delimiter mask read from eg_tests.ini for this test's serviceName; a non-blank value
        // found inside a name is later replaced by '#', letting a name hold a '#' even though the
        // list itself is split on '#'.
        String value = staticProps.getValue("TEST_INFO_DELIMITER_MASK","WinServiceTest:serviceName:#");
        // Options that end the -serviceName value list: a following argument that starts with '-'
        // and, lower-cased, is in this list stops the consumption, so a value beginning with '-'
        // that is not listed is kept as part of a name.
        ArrayList optionNames = new ArrayList();
        optionNames.add("-host");
        optionNames.add("-port");
        optionNames.add("-agentless");
        optionNames.add("-mcount");
        optionNames.add("-agentless");
        optionNames.add("-correct");
        optionNames.add("-alarmtype");
        optionNames.add("-userparams");
        optionNames.add("-correctivescript");
        optionNames.add("-rptname");

        int argCount = args.length;
        ArrayList serviceNameArray = new ArrayList();
        String winServicenames1 = new String();

        // Defaults to one measure (status only); a value of 2 or more also reports the service
        // state.
        if(measureCount == 0){
            setMeasureCount(1);		//For default Mcount
        }else
            setMeasureCount(measureCount);	//For User_Defined Mcount

        // Needs at least four arguments with -host first; otherwise only the usage line is printed
        // and serviceNames stays null.
        if ((args.length >= 4) && (args[0].equalsIgnoreCase("-host")))
        {
            int i = 0;
            // The encoding lookup runs once per process; later instances reuse
            // EgLanguageHelper.encoding.
            if(!EgLanguageHelper.isDone){
                EgLanguageHelper.getEncodingFormat();
            }
            encodingFormat = EgLanguageHelper.encoding;
            // Built before the arguments are walked so each -serviceName token can be mapped from
            // display name to service name.
            otherLanguageHash = getAllServiceNameHash();
            for(i = 0; i < argCount; i++)
            {
                if (args[i].equalsIgnoreCase("-host"))
                    targetHost = args[i+1];
                else if (args[i].equalsIgnoreCase("-port"))
                    portNo = args[i+1];
                else if (args[i].equalsIgnoreCase("-sid") || (args[i].equalsIgnoreCase("-info")))
                {
                    sidName = args[i+1];
                    // The SID or info value is applied only when it is non-blank, and it is
                    // trimmed first.
                    if(sidName != null && !sidName.equals("") && sidName.trim().length() > 0 )
                    {
                        sidName = sidName.trim();
                        setSid(sidName);
                    }
                }
                else if (args[i].equalsIgnoreCase("-serviceName"))
                {
                    int j = i+1;
                    // Consumes every following argument until a listed option appears or the
                    // arguments run out, so a name split across several arguments is read as one
                    // list.
                    while(j < argCount)
                    {
                        if(args[j].startsWith("-") && optionNames.contains(args[j].toLowerCase())) {
                            i  = j -1 ;
                            break;
                        }
                        // The raw argument is collected for serviceNames before args[j] is
                        // rewritten, so serviceNames is built from the names as typed, not from
                        // the mapped names.
                        winServicenames1 += args[j]+" ";
                        String tmp = args[j];
                        // Map each display name to its service name
                        StringTokenizer st = new StringTokenizer(tmp,"#");
                        String sNames = "";
                        while(st.hasMoreTokens())
                        {
                            String token = st.nextToken();
                            // Tokens missing from otherLanguageHash are dropped from the rewritten
                            // argument; if none match, args[j] becomes the empty string.
                            if(otherLanguageHash != null && otherLanguageHash.containsKey(token.toLowerCase().trim()))
                            {
                                sNames += (String)otherLanguageHash.get(token.toLowerCase().trim())+"#";
                            }
                        }
                        // Removes the trailing separator, for example "dhcp#eventlog#" becomes
                        // "dhcp#eventlog".
                        if(sNames.lastIndexOf("#") != -1)
                        {
                            sNames = sNames.substring(0,sNames.lastIndexOf("#"));
                        }
                        args[j] = sNames;
                        // Advances i together with j, so after the loop i indexes the last
                        // consumed value; when an option stops the loop, i = j - 1 gives the same
                        // index.
                        i+=1;
                        j+=1;
                    }
                    // Wraps that last consumed value in double quotes; if no value was consumed,
                    // the "-serviceName" argument itself is quoted.
                    args[i] = "\"" + args[i] + "\"";

                    System.out.println("service names:  ->"+ args[i]);
                }
            }

            // Turns "\-" back into "-" and each "__" into two spaces inside the joined names,
            // before they are split on '#'.
            winServicenames1 = replace(winServicenames1,"\\-","-");
            winServicenames1 = replace(winServicenames1,"__","  ");

            if (!meAgentless)
            {
                // The native library is loaded only for agent-based runs, since getServiceNames
                // and checkServiceStatus are called only on that path.
                System.loadLibrary("WinServiceTest");
                alos = System.getProperty("os.name");
                // Prefer the OS name reported by WindowsOsHelper when available
                WindowsOsHelper winOs=new WindowsOsHelper(reportingName,meAgentless);
                // A non-blank OS name from WindowsOsHelper overrides the os.name system property.
                String sigOs=winOs.setOs();
                if(sigOs != null && sigOs.trim().length() > 0 )
                {
                    alos = sigOs.trim();
                }
                alos = alos.toLowerCase();
                // The checks run in this order and the first match wins, so any name containing
                // "7" becomes "2008" before the 2012 tests are tried: "windows 7" gives "2008",
                // "windows 10" gives "2012" through " 10", and "windows xp" gives "2003".
                if(alos.indexOf("vista") >= 0 || alos.indexOf("2008") >= 0 || alos.indexOf(" 7") >= 0 || alos.indexOf("7") >= 0 )
                    alos = "2008";
                else if(alos.indexOf("2012") >= 0 || alos.indexOf("windows 8") >= 0 || alos.indexOf(" 8") >= 0 || alos.indexOf("windows 10") >= 0 || alos.indexOf(" 10") >= 0)
                    alos = "2012";
                else if(alos.indexOf("2016") >= 0)
                    alos = "2016";
                else if(alos.indexOf("2019") >= 0)
                    alos = "2019";
                else if(alos.indexOf("xp") >= 0 || alos.indexOf("2003") >= 0 )
                    alos = "2003";
                else if(alos.indexOf("2000") >= 0)
                    alos = "w2k";
                else if(alos.indexOf("nt") >= 0)
                    alos = "nt";
            }

            if (winServicenames1 == null)
            {
                this.errorMsg = "No service Name to execute the service ";
                return;
            }
            winServicenames1 = winServicenames1.trim();
            // The values were joined with spaces, so the arguments "Event", "Log#DHCP", "Client"
            // become "Event Log#DHCP Client" after trimming and split into two names.
            StringTokenizer st = new StringTokenizer(winServicenames1,"#");
            int count = st.countTokens();
            serviceNames = new String[count];
            for(int k = 0;k < count;k++)
            {
                pattern = st.nextToken();

                upperPattern = pattern;
                upperPattern = upperPattern.toUpperCase();
                // Maps names that differ on older systems to the name those systems use; only the
                // general branch below applies the delimiter mask and trims the token.
                if((alos.equalsIgnoreCase("w2k") || alos.equalsIgnoreCase("2003")) &&
                        upperPattern.equalsIgnoreCase("Microsoft Message Queue Service"))
                {
                    serviceNames[k] = "Message Queuing";
                }
                else if(alos.equalsIgnoreCase("nt") && upperPattern.equalsIgnoreCase("Event Log"))
                {
                    serviceNames[k] = "EventLog";
                }
                else if(alos.equalsIgnoreCase("2003") && upperPattern.equalsIgnoreCase("Simple Mail Transport Protocol (SMTP)"))
                {
                    serviceNames[k] = "Simple Mail Transfer Protocol (SMTP)";
                }
                else if(alos.equalsIgnoreCase("2003") && upperPattern.equalsIgnoreCase("Network News Transport Protocol (NNTP)"))
                {
                    serviceNames[k] = "Network News Transfer Protocol (NNTP)";
                }
                else
                {
                    if(value!=null && value.trim().length() >0){
                        if(pattern.indexOf(value)>-1){
                            // The whole trimmed mask is replaced by '#', as described at the value
                            // lookup above.
                            pattern = replace(pattern,value.trim(),"#");
                        }
                    }
                    serviceNames[k] = pattern;
                    serviceNames[k]=serviceNames[k].trim();
                }
            }
            // On agent-based NT hosts, discovery runs once per process; the static flag stops
            // later instances from calling the native method again until stopTest or a failure
            // clears it.
            if(!meAgentless && alos.equalsIgnoreCase("nt")) {
                synchronized(lockInt_) {
                    if(!checkServices) {
                        if(!getServiceNames(lock)) {
                            // After a failed discovery the static map is null, and computeMeasures
                            // calls getServiceNames again because checkServices is false.
                            serviceList = null;
                            checkServices = false;
                        } else {
                            checkServices = true;
                        }
                    }
                }
            }
        }
        else
        {
            System.err.println("Usage : WinServiceTest -host <hostname> -port <portNo> -serviceName <serviceName>");
            return;
        }
    }

    /**
     * Literal, non-regex replacement that scans left to right and replaces non-overlapping
     * matches, e.g. replace("a__b__c", "__", "  ") gives "a  b  c"; text after the last match is
     * appended unchanged.
     */
    protected String replace(String input, String pattern, String replace)
    {
        StringBuffer sb = new StringBuffer();
        String tmp = input;
        while(tmp.indexOf(pattern) > -1)
        {
            sb.append(tmp.substring(0,tmp.indexOf(pattern)) + replace);
            tmp = tmp.substring(tmp.indexOf(pattern) + pattern.length(), tmp.length());
        }
        if(tmp.length()>0)
            sb.append(tmp);
        return sb.toString();
    }

    public void returnServiceNames(String serviceNames1,String res)
    {
        // The two lists are parallel: the i-th key of serviceNames1 pairs with the i-th token of
        // res, so res must hold at least as many tokens.
        StringTokenizer st1 = new StringTokenizer(serviceNames1,"#");
        StringTokenizer st2 = new StringTokenizer(res,"#");
        int cnt = st1.countTokens();
        // Replaces the shared static map instead of merging into it, so a later call drops entries
        // that are absent from its lists.
        serviceList = new Hashtable(cnt);
        for(int i = 0;i < cnt;i++)
        {
            String key = st1.nextToken();
            String value = st2.nextToken();
            serviceList.put(key,value);
        }
    }

    public void stopTest()
    {
        // Clears the shared flag under the same lock, so the next NT pass by any instance calls
        // getServiceNames again.
        synchronized(lockInt_) {
            checkServices = false;
        }
    }

    public void computeMeasures(Hashtable argTable)
    {
        // initTest prints the arguments, and setAllServices refreshes the state table that
        // getServiceStateValue reads later in this pass.
        initTest(); // To print all the args
        setAllServices();  // To get the list of services.
        if (!meAgentless)
        {
            if(!alos.equalsIgnoreCase("nt"))
            {
                // Only "localhost" fills runServices, so this path always checks the machine the
                // agent runs on.
                checkForServiceStatus("localhost");
                for(int i=0;i<serviceNames.length;i++)
                {
                    // Lower-cased because runServices entries and allServiceList keys are stored
                    // in lower case.
                    String serviceName = EgLangInfo.getServiceName(serviceNames[i]).toLowerCase();
                    // Running gives 100; listed by the state query but not started gives 0; absent
                    // from both gives -5, except "Terminal Services", which is retried under its
                    // "remote desktop services" name.
                    if( isServiceRunning(serviceName) )
                        serviceStatus = 100;
                    else if(allServiceList.containsKey(serviceName))
                        serviceStatus = 0;
                    else {
                        // There are no Terminal Services in Windows 2008 Onwards
                        if(serviceName.equalsIgnoreCase("Terminal Services"))
                        {
                            serviceName = "remote desktop services";
                            if( isServiceRunning(serviceName) )
                                serviceStatus = 100;
                            else
                                serviceStatus = 0;
                        }
                        else
                        {
                            System.out.println(reportingName+ " The service " +  serviceName + " is not installed !");
                            serviceStatus = -5;
                        }
                    }

                    // Passive tests never report 0: a stopped service is reported as -5.
                    if(isPassive && serviceStatus == 0) serviceStatus = -5;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(serviceStatus));
                    // Service state value.
                    if(measureCount >= 2)
                    {
                        // The state is looked up with the lower-cased, possibly renamed name,
                        // while the row is always reported under the configured name.
                        if(serviceStatus >= 0)
                            serviceState = getServiceStateValue(serviceName);
                        else
                            serviceState = -5;
                        measures.add(new Double(serviceState));
                    }
                    addNewMeasure(serviceNames[i], measures);
                }
                return;
            }

            // All instances share discCount, so the forced rediscovery happens every rediscMax
            // passes in total, not per instance.
            synchronized(lockInt_) {
                discCount ++;
                if(discCount >= rediscMax) {
                    discCount = 0;
                }
                if(checkServices == false || discCount == 0) {
                    // On failure this pass reports nothing and sets errorMsg; checkServices keeps
                    // its previous value.
                    if(!getServiceNames(lock)) {
                        this.errorMsg = "WinServiceTest:Cannot get the list of services ";
                        return;
                    } else {
                        checkServices = true;
                    }
                }
            }
            validServices.clear();
            // Each serviceList key is compared case-insensitively with the mapped name of every
            // configured service; a configured name matched by several keys keeps the value of the
            // last key enumerated.
            Enumeration serviceEnum=serviceList.keys();
            String key= null;
            int j=0;
            while(serviceEnum.hasMoreElements())
            {
                key=(String)serviceEnum.nextElement();
                for (j=0;j<serviceNames.length;++j)
                {
                    if(EgLangInfo.getServiceName(serviceNames[j]).equalsIgnoreCase(key))
                    {
                        String value = (String) serviceList.get(key);
                        validServices.put(serviceNames[j],value);
                    }
                }
            }

            /*********** definitely these services are not  already installed ***********/
            int size = validServices.size();
            // When no configured service is known, an active test returns with no rows, and a
            // passive test reports -5 (and state -5) for every name.
            if(size <= 0 )
            {
                if(isPassive)
                    serviceStatus = -5;
                else
                    serviceStatus = -1;

                if(serviceStatus == -1)
                    return;
                for(int i=0;i<serviceNames.length;i++){
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(serviceStatus));
                    if(measureCount >= 2)
                    {
                        serviceState = -5;
                        measures.add(new Double(serviceState));
                    }
                    addNewMeasure(serviceNames[i], measures);
                }
                return;
            }

            /********* calculate measures of services who are installed already **********/
            int breakFlag = 0;
            for(int i=0;i<serviceNames.length;i++)
            {
                // initialising
                breakFlag = 0;
                // Starts each service at -1 (active) or -5 (passive): an unmatched service is
                // skipped in active mode but reported as -5 in passive mode.
                if(isPassive)
                    serviceStatus = -5;
                else
                    serviceStatus = -1;

                if(validServices.containsKey(serviceNames[i]) )
                {
                    serviceKey = (String)validServices.get(serviceNames[i]);
                    // Asks the native layer about the value mapped to this name; true means
                    // running and gives 100.
                    if(checkServiceStatus(serviceKey))
                        serviceStatus = 100;
                    else
                        serviceStatus = 0;
                }
                if(serviceStatus == -1) breakFlag = 1;
                if(breakFlag == 0)
                {
                    if(isPassive && serviceStatus == 0) serviceStatus = -5;
                    ArrayList measures = new ArrayList();
                    measures.add(new Double(serviceStatus));
                    if( measureCount>=2 )
                    {
                        if(serviceStatus >= 0)
                            serviceState = getServiceStateValue(serviceNames[i]);
                        else
                            serviceState = -5;
                        measures.add(new Double(serviceState));
                    }
                    addNewMeasure(serviceNames[i], measures);
                }
            }
        }
        else
        {
            // Agentless runs without perfmon produce no measures on this path.
            if(super.isPerfmon)
            {
                checkNbt();
                // Without a NetBIOS name the remote host cannot be addressed, so the error is
                // logged and the pass ends with no rows.
                if(nbtName == null)
                {
                    this.errorMsg = "failed to find the NETBios name for  " + targetHost;
                    logToErrorFile( "ERROR", entity, errorMsg );
                    return;
                }
                if(alos.equalsIgnoreCase("nt"))
                {
                    String netStartCmd = "net start";
                    XCmdGeneric gen = new XCmdGeneric(nbtName);
                    // The first element of the result holds the output lines; fewer than two
                    // elements, or no lines, ends the pass with no rows.
                    ArrayList out = gen.executeRemoteCommand(netStartCmd);
                    if (out == null || out.size() < 2)
                        return;
                    ArrayList startServices = (ArrayList)out.get(0);
                    if (startServices == null ||  startServices.size() == 0)
                        return;
                    int size = startServices.size();
                    boolean validService = false;

                    for(int i=0;i<serviceNames.length;i++)
                    {
                        validService = false;
                        String serviceName = EgLangInfo.getServiceName(serviceNames[i]).toLowerCase();
                        for(int j=0;j<size;j++)
                        {
                            // A service counts as started only when a whole trimmed output line
                            // equals its mapped name, ignoring case; a partial match does not
                            // count.
                            if( ((String)startServices.get(j)).trim().toLowerCase().equalsIgnoreCase(serviceName))
                            {
                                validService = true;
                                break;
                            }
                        }
                        // Started gives 100; passive and not started gives -5 for both measures;
                        // otherwise 0, with the state still looked up.
                        if(validService)
                        {
                            ArrayList measures = new ArrayList();
                            measures.add(new Double(100));
                            if( measureCount>=2 )
                            {
                                serviceState = getServiceStateValue(serviceNames[i]);
                                measures.add(new Double(serviceState));
                            }
                            addNewMeasure(serviceNames[i], measures);
                        }
                        else if(isPassive && validService == false)
                        {
                            ArrayList measures = new ArrayList();
                            measures.add(new Double(-5));
                            if( measureCount>=2 )
                            {
                                measures.add(new Double(-5));
                            }
                            addNewMeasure(serviceNames[i], measures);
                        }
                        else
                        {
                            ArrayList measures = new ArrayList();
                            measures.add(new Double(0));
                            if( measureCount>=2 )
                            {
                                serviceState = getServiceStateValue(serviceNames[i]);
                                measures.add(new Double(serviceState));
                            }
                            addNewMeasure(serviceNames[i], measures);
                        }
                    }
                    return;
                }

                EgJNIUtil.isHostAvailable(nbtName);
                // svcStatuses[i] is paired with serviceNames[i], so the native result is read in
                // the same order as the names passed in.
                int svcStatuses[] = new int[serviceNames.length];
                String serviceName[] = new String[serviceNames.length];
                for (int i = 0; i < serviceName.length; i++){
                    serviceName[i] = EgLangInfo.getServiceName(serviceNames[i]);
                }
                svcStatuses = EgJNIUtil.isServiceRunning(serviceName, nbtName);
                if (svcStatuses != null)
                {
                    for (int i = 0; i < svcStatuses.length; i++)
                    {
                        // 100 stays 100, -9 becomes -1 (row skipped), and any other code becomes
                        // 0.
                        if (svcStatuses[i] == 100) {
                            serviceStatus = 100;
                        } else if (svcStatuses[i] == -9) {
                            serviceStatus = -1;
                        } else {
                            serviceStatus = 0;
                        }

                        int trFlag = 0;
                        // A missing "Terminal Services" is queried again as "Remote Desktop
                        // Services", and trFlag records that the later state lookup must use that
                        // name.
                        if (serviceStatus == -1 && serviceName[i].equalsIgnoreCase("Terminal Services"))
                        {
                            trFlag = 1;
                            int svcStatuses1[] = new int[1];
                            String serviceName1[] = new String[1];
                            serviceName1[0] = new String("Remote Desktop Services");
                            svcStatuses1 = EgJNIUtil.isServiceRunning(serviceName1, nbtName);
                            if(svcStatuses1[0] == 100)
                                serviceStatus = 100;
                            else
                                if(svcStatuses1[0] == -9)
                                    serviceStatus = -1;
                                else
                                    serviceStatus = 0;
                        }

                        // Skips services whose status is -1, so only known services are reported.
                        if(serviceStatus == -1) continue;
                        if((isPassive && serviceStatus == 0)) serviceStatus = -5;
                        ArrayList measures = new ArrayList();
                        measures.add(new Double(serviceStatus));
                        if( measureCount>=2 )
                        {
                            if(serviceStatus >= 0)
                            {
                                if(trFlag == 1)
                                    serviceName[i] = "Remote Desktop Services";
                                serviceState = getServiceStateValue(serviceName[i]);
                            }
                            else
                                serviceState = -5;
                            measures.add(new Double(serviceState));
                        }
                        addNewMeasure(serviceNames[i], measures);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds runServices from "net start" on the local machine; for any other host it stays
     * empty, so no service is seen as running.
     */
    private void checkForServiceStatus(String host)
    {
        String cmd = "net start";
        ArrayList output = new ArrayList();
        runServices.clear();
        if( host.equalsIgnoreCase("localhost") )
        {
            EgUtilities egutil = EgUtilities.createInstance();
            ArrayList results = null;
            if(encodingFormat != null && encodingFormat.length() > 0 )
                results = egutil.getExecOutputLines(cmd,encodingFormat);
            else
                results = egutil.getExecOutputLines(cmd);

            // Without command output no service is counted as running
            if(results != null && results.size() >= 2)
                output = (ArrayList)results.get(0);
        }

        int size = output.size();
        String tmp1;
        for(int i=0;i<size;i++)
        {
            // Skips the first two lines and the last line, which net start uses for its header and
            // completion message; blank lines are dropped too.
            if(i == 0 || i == 1 || i == (size -1 )) continue;
            tmp1 = (String)output.get(i);
            if(tmp1 != null)
            {
                tmp1 = tmp1.trim();
                if(tmp1.length() != 0)
                    runServices.add(tmp1.toLowerCase());
            }
            tmp1 = null;
        }
    }

    /**
     * Exact list lookup, so the caller must pass the trimmed, lower-cased name used when
     * runServices was filled.
     */
    private boolean isServiceRunning(String name)
    {
        boolean isRunning = false;
        if(runServices.contains(name))
            isRunning = true;
        return isRunning;
    }

    private void setAllServices()
    {
        try{
            // When the counter reaches maxServiceDiscCount, it resets and a fresh map replaces the
            // table; parsing runs only while the counter is 0, and otherwise the table is left
            // unchanged.
            if(serviceDiscCount >= maxServiceDiscCount) {
                serviceDiscCount = 0;
                allServiceList = new Hashtable();
            }
            if(serviceDiscCount != 0) return;
            String state = "";
            ArrayList time1List = null;
            if(!meAgentless)
            {
                EgServiceStates eg = new EgServiceStates();
                eg.execute();
                time1List = eg.getLines();
            }
            else if(super.isPerfmon)
            {
                checkNbt();
                if(nbtName == null)
                {
                    return;
                }
                XCmdGeneric gen = new XCmdGeneric(nbtName);
                time1List = gen.executeRemoteCommand(scCmd);
                if(time1List != null && time1List.size() >=2)
                {
                    time1List = (ArrayList)time1List.get(0);
                }
            }

            if(time1List != null)
            {
                int sz = time1List.size();
                String subStr = "";
                String tstr = "";
                String bstr = "";
                int cnter = 0;
                int ct = -1;
                Hashtable tHash = new Hashtable();
                // Non-indented lines are counted in a row, and the second one's text after ':'
                // becomes the key; indented lines reset the count and are grouped under that key.
                // For sc query output, "SERVICE_NAME: Dhcp" then "DISPLAY_NAME: DHCP Client" makes
                // " DHCP Client" the key.
                for(int i =0; i < sz; i++)
                {
                    subStr = (String)time1List.get(i);
                    // Blank lines are skipped before counting, so they neither reset nor advance
                    // the header count.
                    if(subStr == null || subStr.trim().length() == 0) continue;
                    ct = 0;
                    if(subStr.startsWith(" ")==false)
                    {
                        cnter++;

                        if(cnter == 2)
                        {
                            if(subStr.indexOf(":") != -1)
                            {
                                tstr = subStr.substring(subStr.indexOf(":") + 1);
                                continue;
                            }
                        }
                        continue;
                    }
                    else
                    {
                        cnter = 0;
                    }
                    if(tstr != null && tstr.length() > 0)
                    {
                        if (tHash.containsKey(tstr))
                        {
                            ArrayList vec = (ArrayList)tHash.get(tstr);
                            if (vec == null || vec.size() == 0)
                                vec = new ArrayList();
                            vec.add(subStr);
                            tHash.put(tstr,vec);
                        }
                        else
                        {
                            ArrayList vec = new ArrayList();
                            vec.add(subStr);
                            tHash.put(tstr,vec);
                        }
                    }
                }

                if(tHash != null && tHash.size() > 0)
                {
                    Enumeration enumerator = tHash.keys();
                    while(enumerator.hasMoreElements())
                    {
                        String key = (String)enumerator.nextElement();
                        state = new String();
                        ArrayList vector = (ArrayList)tHash.get(key);
                        if(vector!=null && vector.size() > 0)
                        {
                            // The second indented line of a block is taken as the state line:
                            // "STATE : 4  RUNNING" gives "4  RUNNING" after the colon, the text
                            // after the first space, then "running" once trimmed and lower-cased.
                            bstr = (String)vector.get(1);
                            if (bstr.indexOf(":") != -1)
                            {
                                bstr = bstr.substring(bstr.indexOf(":") + 1);
                                bstr = bstr.trim();
                                ct = bstr.indexOf(" ");
                                if (ct > -1)
                                    state = bstr.substring(ct + 1);
                                else
                                    state = bstr;
                                state = state.trim();
                                state = state.toLowerCase();
                                // The key is trimmed and lower-cased, so the example above stores
                                // "dhcp client" mapped to "running".
                                allServiceList.put(key.trim().toLowerCase(),state);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            // Any parsing error is logged and the table keeps what it held before the failure.
            String tmp = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile( "ERROR", entity, tmp );
        }
    }

    private int getServiceStateValue(String str)
    {
        int servicestate = -1;
        try
        {
            // Blank names, names missing from the table and blank states all give -1, and so does
            // a state matching none of the words below.
            if(str == null || str.trim().length() == 0) return servicestate;
            str = str.toLowerCase().trim();
            if(allServiceList == null || allServiceList.containsKey(str) == false) return -1;
            String stateStr = (String)allServiceList.get(str);
            if(stateStr == null || stateStr.trim().length() <= 0) return -1;
            stateStr = stateStr.toLowerCase().trim();
            // The service is Running (1)
            if(stateStr.equalsIgnoreCase("running") || stateStr.indexOf("running") > -1)
                servicestate = 1;
            // The service is in StartPending (2)
            else if(stateStr.equalsIgnoreCase("startpending") || stateStr.indexOf("startpending") > -1)
                servicestate = 2;
            // The service is Stopped. (3)
            else if(stateStr.equalsIgnoreCase("stopped") || stateStr.indexOf("stopped") > -1)
                servicestate = 3;
            // The service is in StopPending (4)
            else if(stateStr.equalsIgnoreCase("stoppending") || stateStr.indexOf("stoppending") > -1)
                servicestate = 4;
            // The service is in pause state. (5)
            else if(stateStr.equalsIgnoreCase("paused") || stateStr.indexOf("paused") > -1)
                servicestate = 5;
            // The service is in pause pending state. (6)
            else if(stateStr.equalsIgnoreCase("pausepending") || stateStr.indexOf("pausepending") > -1)
                servicestate = 6;
        }catch(Exception ex)
        {
            String s = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile( "ERROR", entity, s );
            servicestate = -1;
        }

        return servicestate;
    }

    /**
     * Builds the display-name to service-name map by reading the first two non-indented lines of
     * each block: the first one's value after ':' is taken as the service name, the second one's
     * as the display name. With "SERVICE_NAME: Dhcp" and "DISPLAY_NAME: DHCP Client", the map
     * stores "dhcp client" mapped to "dhcp".
     */
    private Hashtable getAllServiceNameHash()
    {
        Hashtable tmpHash = new Hashtable();
        ArrayList time1List = null;
        if(!meAgentless)
        {
            EgServiceStates eg = new EgServiceStates();
            eg.execute();
            time1List = eg.getLines();
        }
        else if(super.isPerfmon)
        {
            checkNbt();
            if(nbtName == null)
            {
                // Returns null when no NetBIOS name or no output is available; the constructor
                // keeps the null and then drops every -serviceName token when rewriting the
                // arguments.
                return null;
            }
            XCmdGeneric gen = new XCmdGeneric(nbtName);
            time1List = gen.executeRemoteCommand(scCmd);
            if(time1List != null && time1List.size() >=2)
            {
                time1List = (ArrayList)time1List.get(0);
            }
        }

        if(time1List == null)
        {
            return null;
        }

        int cnter =0;
        String tstr ="";
        String bstr ="";

        int sz = time1List.size();

        for(int i = 0; i < sz; i++)
        {

            bstr = (String)time1List.get(i);
            if(bstr == null ) continue;
            if(bstr.length() == 0 ) continue;
            // Only lines that start with a space reset the counter; empty lines are skipped
            // without touching it.
            if(!bstr.startsWith(" "))
            {
                cnter++;

                if(cnter == 1 )
                {
                    if(bstr.indexOf(":") != -1)
                    {
                        tstr = bstr.substring(bstr.indexOf(":") + 1);
                        tstr = tstr.trim();
                    }
                }
                else if(tstr != null && cnter == 2 )
                {
                    if(bstr.indexOf(":") != -1)
                    {
                        bstr = bstr.substring(bstr.indexOf(":") + 1);
                        bstr = bstr.trim();
                        tmpHash.put(bstr.toLowerCase(),tstr.toLowerCase());
                    }
                }
                continue;
            }
            else
            {
                cnter = 0;
            }
        }
        return tmpHash;
    }
}
