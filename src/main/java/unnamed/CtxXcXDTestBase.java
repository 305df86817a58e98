/*
 * Runs a PowerShell inventory script at most once per measure period for each reporting name,
 * splits its sectioned, semicolon-delimited output into row lists, and publishes them in static
 * tables keyed by reporting name so other tests can read them. The constructor registers the
 * reporting name in shared tables, so every instance with that name locks on one string object and
 * shares one last-run time. collectMetrics decides under that lock whether to call
 * executePSScript. That method finds each section by its header line, parses rows with
 * getValueOfString, and derives controller-only subsets, reordered virtual desktop rows, delivery
 * group to zone maps and a throttled published-app upload. Empty script output replaces every
 * published list and map with an empty one.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Base class for Citrix XenDesktop tests.
 *
 * Please update setVirtualDesktopsInfo when adding any new fields in the powershell script
 */
public class CtxXcXDTestBase extends GenericTest {
    /**
     * Instance copy of the shared last-run time; collectMetrics reloads it from lastTimeHash on
     * every call, so the hash holds the authoritative value.
     */
    private long lastTime = 0;
    private String vm = new String("XcXenDesktop");
    /**
     * Guards only the registration block in the constructor; because it is built with new String
     * it is a distinct object that no interned "gk" literal elsewhere can lock.
     */
    private static String sync = new String("gk");
    /**
     * Counter giving each newly registered reporting name a unique suffix; it only grows, and it
     * is changed only while holding sync.
     */
    public static int xdCount = 0;
    /**
     * Result of the period check in the latest collectMetrics call; true only when the script was
     * due to run on that call.
     */
    private boolean isCollectDataStatus = false;
    /**
     * Replaced in the constructor by the String stored in syncStringHash for this reporting name,
     * so all instances with that name synchronize on the same object.
     */
    public String lockstr = new String("XcXD");
    /**
     * Maps reporting name to the single String object used as that name's lock; the first instance
     * to register a name creates the entry.
     */
    public static Hashtable syncStringHash = new Hashtable();
    /**
     * Maps reporting name to a label "XcXenDesktop_<n>"; for example, the first name registered
     * gets "XcXenDesktop_0" and the second gets "XcXenDesktop_1".
     */
    public static Hashtable vmHash = new Hashtable();
    /**
     * Maps reporting name to the Long time in milliseconds of the last script run, shared by every
     * instance with that name; it starts at 0, so the first period check always passes.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Published results, keyed "<reportingName>:<Section>", for example "Srv1:Sessions"; each
     * value is a list of column lists, except DateTimeFormat, which holds trimmed strings.
     */
    public static Hashtable outputHash = new Hashtable();
    /**
     * Subsets of broker machine, virtual desktop and session rows whose controller column matches
     * fqdnOfController, using the same key format as outputHash.
     */
    public static Hashtable controllerOutputHash = new Hashtable();
    /**
     * Static, so the most recent script run across all instances decides the value; it stays ""
     * until a FQDN= line has been parsed.
     */
    public static String fqdnOfController = "";
    /**
     * Upper-cased text before the first dot of fqdnOfController; it changes only when the FQDN
     * contains a dot.
     */
    public static String hostNameOfController = "";
    /**
     * True when the Controllers section of the latest run had more than one row.
     */
    public static boolean isMultipleController = false;
    /**
     * Copied from the agent flag here and again at the start of every collectMetrics call.
     */
    public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
    /**
     * Static script path; any instance built while signed scripts are enabled switches it to the
     * signed copy for all instances.
     */
    public static String command = EgInstallInfo.getInstallDir() + "/lib/XcXenDesktop.ps1";
    public static String eGRunAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe";
    /**
     * Left empty unless the matching parameter is present and is not "Null" or "None"; an empty
     * username makes executePSScript run the script directly instead of through eGRunAs.
     */
    public String username = "";
    public String password = "";
    public String domainName = "";
    
    /**
     * "none" marks an unset value; the constructor also maps a missing or empty parameter to
     * "none".
     */
    public String ctxSiteName = "none";
    public String ctxSitePort = "none";
    /**
     * True only when both the site name and the site port are set to something other than "none",
     * ignoring case.
     */
    public boolean isCtxSiteConfigured = false;

    /**
     * Static, so the published-app upload throttle is shared by every instance regardless of
     * reporting name.
     */
    private static long lastDataUploadTime = 0;
    /**
     * Maps reporting name to a table of delivery group name to catalog name, taken from columns 1
     * and 0 of the broker machine rows.
     */
    public static Hashtable dgCatalogHash = new Hashtable();
    /**
     * Maps reporting name to a table of catalog name to zone name, taken from columns 0 and 16 of
     * the catalog rows.
     */
    public static Hashtable catalogZoneHash = new Hashtable();
    /**
     * Maps reporting name to the delivery group to zone table that deliveryGroupToZoneMapping
     * builds by joining the two tables above.
     */
    public static Hashtable dgZoneHash = new Hashtable();

    /**
     * Read from the ini file at most once per iniCheckTimeLimit; when true, user-name columns are
     * lower-cased while parsing.
     */
    private static boolean reportUserNameWithLowerCase = false;

    /**
     * Twenty-four hours in milliseconds, the minimum gap between reads of the ini setting.
     */
    private static final long iniCheckTimeLimit = 24 * EgConfigInfo.msecPerHour;
    private static long lastIniCheckTime = 0;

    /**
     * Registers the reporting name in the shared tables, reads the account and site parameters,
     * and records the current last-run time back into lastTimeHash.
     */
    public CtxXcXDTestBase( String[] args )
    {
        super( args );

        // Registration must be atomic: two instances with the same name checking at once could
        // otherwise both create a lock string and both take a counter value.
        synchronized( sync ) {
            if ( (String)syncStringHash.get( reportingName ) == null ) {
                String sname = new String( reportingName );
                syncStringHash.put( reportingName, sname );

                String lvm = new String( "XcXenDesktop_" + xdCount );
                xdCount++;
                vmHash.put( reportingName, lvm );
                // A zero start time makes the first period check in collectMetrics succeed, so
                // data is collected on the first call.
                lastTimeHash.put( reportingName,  new Long( 0 ) );
            }

            // Runs for both new and existing names, so a later instance picks up the lock object
            // the first instance stored.
            lockstr = (String)syncStringHash.get( reportingName );
        }

        String un = getValueForParam( "Username" );
        // The value is trimmed only for the check; the untrimmed value is what gets stored.
        if ( un != null && ! un.trim().equalsIgnoreCase( "Null" ) && ! un.trim().equalsIgnoreCase( "None" ) ) {
            this.username = un;
            
            /* A user account is specified, so enable discovery */
            AgentDiscovery.isToRunDiscovery = true;
        }

        String pwd = getValueForParam( "Password" );
        if ( pwd != null && ! pwd.trim().equalsIgnoreCase( "Null" ) && ! pwd.trim().equalsIgnoreCase( "None" ) ) {
            this.password =  pwd;
        }

        String dname = getValueForParam( "Domain" );

        if ( dname != null && ! dname.trim().equalsIgnoreCase( "Null" ) && ! dname.trim().equalsIgnoreCase( "None" ) ) {
            this.domainName =  dname;
        }

        ctxSiteName = getValueForParam( "Site_name" );
        if ( ctxSiteName == null || ctxSiteName.length() == 0 ) {
            ctxSiteName = "none";
        }
        
        ctxSitePort = getValueForParam( "Site_port" );
        if ( ctxSitePort == null || ctxSitePort.length() == 0 ) {
            ctxSitePort = "none";  
        }
        
        // For example, name "Site1" with port "none" leaves the site unconfigured, while "Site1"
        // with "443" configures it.
        if ( ctxSiteName.equalsIgnoreCase( "none" ) || ctxSitePort.equalsIgnoreCase( "none" ) ) {
            isCtxSiteConfigured = false;
        }else {
            isCtxSiteConfigured = true;
        }
        
        if ( EgMainAgent.isPSSignedScriptEnabled ) {
            command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XcXenDesktop.ps1";
        }

        // Writes this instance's lastTime, still 0, into lastTimeHash for the name, so
        // constructing a further instance with an existing name resets the shared time and the
        // next call collects data.
        setLastExectionTime();
    }

    /**
     * Called once per measure cycle; it refreshes the ini setting when due and runs the script
     * only when the shared last-run time is old enough.
     */
    public void collectMetrics() {
        isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;

        // Serializes all instances with the same reporting name, so the period check, the script
        // run and the table updates for that name do not overlap.
        synchronized ( lockstr ) {
            long currentTime = System.currentTimeMillis();
            // The first call always reads the file because lastIniCheckTime starts at 0.
            if  ( ( currentTime - lastIniCheckTime ) > iniCheckTimeLimit ) {
                try {
                    IniFile cacheIniFile = new IniFile( EgInstallInfo.getInstallDir()  + "/agent/config/eg_tests.ini" );

                    String value = cacheIniFile.getValue( "AGENT_SETTINGS", "CitrixUsersToReportLowerCase" );

                    // A missing or blank value leaves the previous setting unchanged; any other
                    // value sets the flag.
                    if ( value  != null && value.trim().length() > 0 ) {
                        value = value.trim();
                        // Only "yes", "true" or "y", in any case, turn lower-casing on; for
                        // example, "No" or "1" turn it off.
                        if ( ! value.equalsIgnoreCase( "yes" ) && ! value.equalsIgnoreCase( "true" ) && ! value.equalsIgnoreCase( "y" ) ) {
                            reportUserNameWithLowerCase = false;
                        }else {
                            reportUserNameWithLowerCase = true;
                        }
                    }
                }catch ( Exception ignore ) {
                    ignore.printStackTrace();
                }

                // Updated even when reading the file threw, so a failed read is not retried until
                // the next 24-hour window.
                lastIniCheckTime = currentTime;
            }

            // Loads the time written by whichever instance with this name ran last, so instances
            // sharing a name run the script once per period between them.
            getLastExectionTime();

            long ctime = System.currentTimeMillis(); // curent time

            // The 0.9 factor lets a call that arrives slightly early still run; with a 300000 ms
            // period, 270000 ms since the last run is enough and 260000 ms is not.
            if ( ( ctime - lastTime ) >=  ( .9 * measurePeriod )  ) {
                isCollectDataStatus = true;
                lastTime = ctime;
                //put current time to hashtable
                setLastExectionTime();
            }else {
                isCollectDataStatus = false;
            }

            /* Execute powershell script and parse output only once the measure period has elapsed */
            if ( isCollectDataStatus ) {
                executePSScript();
                // Updates only this instance's copy; the shared table keeps the time taken before
                // the run, and the next call reloads that value.
                lastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Stores this instance's lastTime as the shared last-run time for its reporting name.
     */
    private void setLastExectionTime() {
        this.lastTimeHash.put( reportingName, new Long( this.lastTime ) );
    }

    /**
     * Assumes the constructor has already stored an entry for reportingName; the unboxing needs a
     * non-null value.
     */
    private void getLastExectionTime() {
        this.lastTime = ( ( Long )this.lastTimeHash.get( reportingName ) ).longValue();
    }

    /**
     * Runs the script, splits its standard output into sections, and publishes every parsed
     * section in the static tables under this reporting name.
     */
    private void executePSScript() {

        ArrayList mOutput = null;
        ArrayList eOutput = null;

        EgUtilities eu = EgUtilities.createInstance();
        ArrayList output =  null;

        // With an account configured, the command runs through eGRunAs with the user, the
        // encrypted password and the domain, followed by the PowerShell command line.
        if ( username.length() > 0 ) {
            String bypass = "ByPass";
            // The execution policy argument is RemoteSigned when signed scripts are enabled and
            // ByPass otherwise.
            if ( EgMainAgent.isPSSignedScriptEnabled ) {
                bypass = "RemoteSigned";
            }

            String  command1 = this.eGRunAs + " " + this.username + " " + EgCrypt.oldencrypt( this.password ) + " " + this.domainName + " powershell.exe -InputFormat none -ExecutionPolicy " + bypass + " -command ";
            // Quoting the script path keeps it as one argument when the install directory contains
            // spaces.
            String command2 = "\"" + this.command + "\"";
            output = eu.getExecOutputLinesFromeGRunas( command1 + command2 );
        }else {
            output = eu.getExecOutputLinesForPSCommand( this.command );
        }

        // Element 0 of the result is the list of standard output lines and element 1 is the list
        // of error lines.
        if ( output != null && output.size() > 0 ) {
            mOutput = ( ArrayList )output.get( 0 );
        }

        // Error lines are only logged; parsing still goes ahead with whatever standard output was
        // returned.
        if ( output != null && output.size() > 1 ) {
            eOutput = ( ArrayList )output.get( 1 );
            if ( eOutput != null && eOutput.size() > 0 ) {
                String errorOutput = eOutput.toString();
                logToErrorFile( "ERROR",  "CtxXcXDTestBase", "Could not execute powershell command. Please ensure that Citrix Excalibur Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
                logToErrorFile( "ERROR",  "CtxXcXDTestBase", errorOutput);
            }
        }

        // Clearing instead of returning straight away makes readers see empty lists instead of the
        // previous run's data.
        if ( mOutput == null || mOutput.size() == 0 ) {
            clearObjects();
            return;
        }

        int size = mOutput.size();

        // Each section starts at its header line, its data starts two lines below the header, and
        // it ends at the next section's header; indexOf finds the first exact match, so headers
        // must appear once and in this order.
        int siteIndex =  mOutput.indexOf( "System Information" );
        int siteEndIndex =  mOutput.indexOf( "Site" );

        int hypervisorEndIndex =  mOutput.indexOf( "Hypervisor Details" );
        int controllerServicesIndex = mOutput.indexOf( "Controller Services" );

        int controllersIndex =  mOutput.indexOf( "Controllers" );
        int catalogsIndex =  mOutput.indexOf( "Machine Catalogs" );
        int catalogsEndIndex =  mOutput.indexOf( "Broker Machines" );
        // Same header as catalogsEndIndex: the catalog section ends where the broker machine
        // section begins.
        int brokerMachinesIndex = mOutput.indexOf( "Broker Machines" );
        int appDisksIndex =  mOutput.indexOf( "AppDisks" );
        int appDisksEndIndex =  mOutput.indexOf( "Delivery Groups" );
        int deliveryGroupsIndex =  mOutput.indexOf( "Delivery Groups" );
        int deliveryGroupsEndIndex =  mOutput.indexOf( "Sessions" );
        int sessionsIndex =  mOutput.indexOf( "Sessions" );
        int sessionsEndIndex =  mOutput.indexOf( "Application Instances" );
        int applicationInstancesIndex =  mOutput.indexOf( "Application Instances" );
        int applicationInstancesEndIndex =  mOutput.indexOf( "Published Applications" );
        int publishedAppsIndex =  mOutput.indexOf( "Published Applications" );
        int publishedAppsEndIndex =  mOutput.indexOf( "Zones" );
        int zonesIndex =  mOutput.indexOf( "Zones" );
        int zonesEndIndex =  mOutput.indexOf( "Broker Tag Usage" );
        int brokerTagUsageIndex =  mOutput.indexOf( "Broker Tag Usage" );
        int brokerTagUsageEndIndex =  mOutput.indexOf( "Date Time Format" );
        int dateTimeIndex =  mOutput.indexOf( "Date Time Format" );

        // System Information
        for ( int i = siteIndex + 2; i < siteEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            line = line.trim();

            // Only lines beginning "FQDN=" are used; everything after the first "=" becomes the
            // controller FQDN.
            if ( line.startsWith( "FQDN=" ) ) {
                fqdnOfController = line.substring( line.indexOf( "=" ) + 1  );

                //removing domain name if appears as hostname.domain.com
                if ( fqdnOfController.indexOf( "." ) > -1 ) {
                    // For example, "ctrl01.corp.local" gives "CTRL01".
                    hostNameOfController = fqdnOfController.substring( 0, fqdnOfController.indexOf( "." ) );
                    if ( hostNameOfController != null && hostNameOfController.trim().length() > 0 ) {
                        hostNameOfController = hostNameOfController.toUpperCase().trim();
                    }
                }
            }
        }

        //Site
        ArrayList siteInfoAllRows =  new ArrayList();
        for ( int i = siteEndIndex + 2; i < hypervisorEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            // The second argument is the column count each row is padded to with "-"; longer rows
            // keep all their columns.
            ArrayList data = getValueOfString( line.trim(), 23 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            siteInfoAllRows.add( data );
        }

        // Hypervisor information
        ArrayList hValues =  new ArrayList();
        for ( int i = hypervisorEndIndex + 2; i < controllerServicesIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 14 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            // Column 9 of a hypervisor row is lower-cased only when the row has at least 10
            // columns, which padding to 14 already ensures.
            if ( reportUserNameWithLowerCase && data.size() >= 10 ) {
                data.set( 9, convertToLowerCase( ( String )data.get( 9 ) ) );
            }
            hValues.add( data );
        }

        // Controller Services
        ArrayList csValues =  new ArrayList();
        for ( int i = controllerServicesIndex + 2; i < controllersIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 9 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            csValues.add( data );
        }

        // get all the controllers
        ArrayList controllerAllRows =  new ArrayList();
        for ( int i = controllersIndex + 2; i < catalogsIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 11 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            controllerAllRows.add( data );
        }

        ArrayList catalogInfoAllRows =  new ArrayList();
        Hashtable catalogZones = new Hashtable();
        for ( int i = catalogsIndex + 2; i < catalogsEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 17 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            catalogInfoAllRows.add( data );
            int itemCount = data.size();
            // Rows are padded to 17 columns, so every parsed catalog row adds a mapping; a later
            // row with the same catalog name overwrites the earlier one.
            if ( itemCount >= 17 ) {
                catalogZones.put( ( String )data.get( 0 ), ( String )data.get( 16 ) );
            }
        }
        // Replaces this reporting name's catalog to zone table on every run.
        catalogZoneHash.put( this.reportingName, catalogZones );

        // brokerMachineAllRows keeps every row, controllerBrokerMachines keeps rows whose column 8
        // matches the controller FQDN, and brokerMachineValues keeps those matching rows that also
        // list published apps.
        ArrayList brokerMachineValues =  new ArrayList();
        ArrayList brokerMachineAllRows =  new ArrayList();
        ArrayList controllerBrokerMachines = new ArrayList();
        Hashtable dgCatalogs = new Hashtable();
        for ( int i = brokerMachinesIndex + 2; i < appDisksIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }
            ArrayList data = getValueOfString( line.trim(), 45 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }

            // A later machine in the same delivery group overwrites the catalog stored for that
            // group.
            if ( data.size() >= 2 ) {
                String catalogName = ( String )data.get( 0 );
                String dgName = ( String )data.get( 1 );
                dgCatalogs.put( dgName, catalogName );
            }

            //  userName format is DOMAINNAME\USERNAME
            brokerMachineAllRows.add( data );
            int itemCount = data.size();

            // Column 25 is lower-cased in place, so the same list stored in every collection that
            // holds this row shows the change.
            if ( reportUserNameWithLowerCase && itemCount >= 26 ) {
                data.set( 25, convertToLowerCase( ( String )data.get( 25 ) ) );
            }

            // Matching is case-insensitive; while fqdnOfController is still "", no row whose
            // column 8 holds "-" or a name can match.
            if ( itemCount >= 9 ) {
                String controllerName = ( String )data.get( 8 ); // Controller Name
                if ( fqdnOfController.equalsIgnoreCase( controllerName ) ) {
                    controllerBrokerMachines.add( data );
                    if ( itemCount >= 21 ) {
                        String appNames = (  String )data.get( 20 ); // Published app names ( multiple appnames separated with # )
                        // "-" is the padding value, so rows whose app column was missing or
                        // reported as "-" are left out.
                        if ( appNames != null  && ! appNames.equals( "-" ) ) {
                            brokerMachineValues.add( data );
                        }
                    }
                }
            }
        }

        dgCatalogHash.put( this.reportingName, dgCatalogs );

        ArrayList appDiskValues =  new ArrayList();
        for ( int i = appDisksIndex + 2; i < appDisksEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 5 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            appDiskValues.add( data );
        }

        ArrayList virtualDesktopAllRows =  new ArrayList();
        ArrayList controllerVirtualDesktops = new ArrayList();
        // Must run after the broker machine loop has filled and lower-cased its rows, because the
        // desktop rows are built from them.
        setVirtualDesktopsInfo( brokerMachineAllRows, virtualDesktopAllRows, controllerVirtualDesktops );
        ArrayList deliveryGroupValues =  new ArrayList();
        for ( int i = deliveryGroupsIndex + 2; i < deliveryGroupsEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 25 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            deliveryGroupValues.add( data );
        }

        ArrayList sessionAllRows =  new ArrayList();
        ArrayList controllerSessions = new ArrayList();
        for ( int i = sessionsIndex + 2; i < sessionsEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 41 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            //  userName format is DOMAINNAME\USERNAME
            sessionAllRows.add( data );
            int itemCount = data.size();            
            // Column 10 is lower-cased in place before the row is matched against the controller.
            if ( reportUserNameWithLowerCase && itemCount >= 11 ) {
                data.set( 10, convertToLowerCase( ( String )data.get( 10 ) ) );
            }
            // Column 33 holds the controller name; rows padded to 41 columns always have it.
            if ( itemCount >= 34 ) {
                String controllerName = ( String )data.get( 33 );
                if ( fqdnOfController.equalsIgnoreCase( controllerName ) ) {
                    controllerSessions.add( data );
                }
            }
        }

        ArrayList aiValues =  new ArrayList();
        for ( int i = applicationInstancesIndex + 2; i < applicationInstancesEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 17 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            aiValues.add( data );
        }

        ArrayList publishedAppAllRows =  new ArrayList();
        for ( int i = publishedAppsIndex + 2; i < publishedAppsEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 12 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            publishedAppAllRows.add( data );
        }

        ArrayList zoneAllRows =  new ArrayList();
        for ( int i = zonesIndex + 2; i < zonesEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 2 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            zoneAllRows.add( data );
        }

        ArrayList brokerTagAllRows =  new ArrayList();
        for ( int i = brokerTagUsageIndex + 2; i < brokerTagUsageEndIndex ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }

            ArrayList data = getValueOfString( line.trim(), 11 );
            if ( data == null || data.size() == 0 ) {
                continue;
            }
            brokerTagAllRows.add( data );
        }

        ArrayList dateTimeAllRows =  new ArrayList();
        // The last section runs to the end of the output and its lines are kept as trimmed
        // strings, not split into columns.
        for ( int i = dateTimeIndex + 2; i < size ; i++ ) {
            String line = ( String )mOutput.get( i );
            if ( line == null || line.length() == 0 ) {
                continue;
            }
            dateTimeAllRows.add( line.trim() );
        }

        // For example, two controller rows set the flag to true, and one row or none sets it to
        // false.
        if ( controllerAllRows != null && controllerAllRows.size()  > 1 ) {
            isMultipleController = true;
        }else {
            isMultipleController = false;
        }

        // Runs before the tables are published and returns early unless the shared upload period
        // has passed.
        setPublishedAppsOrDesktopsInfo( brokerMachineValues, publishedAppAllRows );
        // Each key is the reporting name plus a section name, so several sites monitored by one
        // agent keep separate results.
        outputHash.put( this.reportingName + ":" + "Site", siteInfoAllRows );
        outputHash.put( this.reportingName + ":" + "Hypervisor", hValues );
        outputHash.put( this.reportingName + ":" + "ControllerServices", csValues );
        outputHash.put( this.reportingName + ":" + "Controllers", controllerAllRows );
        outputHash.put( this.reportingName + ":" + "Catalogs",  catalogInfoAllRows );
        outputHash.put( this.reportingName + ":" + "BrokerMachines", brokerMachineAllRows );
        outputHash.put( this.reportingName + ":" + "AppDisks", appDiskValues );
        outputHash.put( this.reportingName + ":" + "DeliveryGroups", deliveryGroupValues );
        outputHash.put( this.reportingName + ":" + "VirtualDesktops", virtualDesktopAllRows );
        outputHash.put( this.reportingName + ":" + "Sessions", sessionAllRows );
        outputHash.put( this.reportingName + ":" + "ApplicationInstances", aiValues );
        outputHash.put( this.reportingName + ":" + "PublishedApps", publishedAppAllRows );
        outputHash.put( this.reportingName + ":" + "BrokerMachinesWithPublishedApps", brokerMachineValues );
        outputHash.put( this.reportingName + ":" + "Zones", zoneAllRows );
        outputHash.put( this.reportingName + ":" + "BrokerTagUsage", brokerTagAllRows );
        outputHash.put( this.reportingName + ":" + "DateTimeFormat", dateTimeAllRows );

        controllerOutputHash.put( this.reportingName + ":" + "BrokerMachines", controllerBrokerMachines );
        controllerOutputHash.put( this.reportingName + ":" + "VirtualDesktops", controllerVirtualDesktops );
        controllerOutputHash.put( this.reportingName + ":" + "Sessions", controllerSessions );

        // Must come after dgCatalogHash and catalogZoneHash have been written for this run,
        // because it reads both back from the static tables.
        deliveryGroupToZoneMapping();
    }

    /**
     * Joins delivery group to catalog with catalog to zone, for example "DG1" to "Cat1" and "Cat1"
     * to "Zone A" giving "DG1" to "Zone A", and stores the result for this reporting name.
     */
    private void deliveryGroupToZoneMapping() {
        Hashtable dgCatalogs = ( Hashtable )CtxXcXDTestBase.dgCatalogHash.get( this.reportingName );

        Hashtable zones = ( Hashtable )catalogZoneHash.get( this.reportingName );

        Hashtable dgzones = new Hashtable();

        // An empty table is still stored, so readers get an empty table instead of a stale one.
        if ( dgCatalogs == null || dgCatalogs.size() <= 0 || zones == null || zones.size() <= 0 ) {
            dgZoneHash.put( this.reportingName, dgzones );
            return;
        }

        Enumeration keys = dgCatalogs.keys();
        while ( keys.hasMoreElements() ) {
            String k = ( String )keys.nextElement();
            String v = ( String )dgCatalogs.get( k );
            if ( v == null || v.trim().length() == 0  ) {
                continue;
            }

            // Delivery groups whose catalog is blank, or whose catalog has no non-blank zone, are
            // left out of the result.
            String zn = ( String )zones.get( v );
            if ( zn == null || zn.trim().length() == 0 ) {
                continue;
            }
            dgzones.put( k, zn );
        }
        dgZoneHash.put( this.reportingName, dgzones );
    }

    /**
     * Reorders each broker machine row into the column layout of a virtual desktop row, appending
     * to both output lists that the caller passes in.
     */
    private void setVirtualDesktopsInfo( ArrayList brokerMachineAllRows, ArrayList virtualDesktopAllRows, ArrayList controllerVirtualDesktops ) {

        if ( brokerMachineAllRows == null || brokerMachineAllRows.size() == 0 ) {
            return;
        }

        ArrayList line = null;
        int allRowCount = brokerMachineAllRows.size();

        for ( int i = 0; i < allRowCount; i++ ) {
            line = ( ArrayList )brokerMachineAllRows.get( i );
            // Rows parsed with 45 expected columns are padded to at least 45, so only null entries
            // are skipped here.
            if ( line == null || line.size() < 45 ) {
                continue;
            }

            String machineCatalogName = ( String )line.get( 0 ); // Catalog name
            String deliveryType = ( String )line.get( 1 ); // Delivery Type
            String ipAddress = ( String )line.get( 2 );  //  DNS Name / AgentIPAddress / VMIP

            String agentVersion = ( String )line.get( 3 ); // Agent version
            String desktopState = ( String )line.get( 4 ); // Desktop state
            String hypervisorName = ( String )line.get( 5 ); // Hypervisor Name
            String imageName = ( String )line.get( 6 ); // Image Name

            String machineName = ( String )line.get( 7 ); // Machine Name

            String controllerName = ( String )line.get( 8 ); // Controller Name
            String tPass = ( String )line.get( 9 );

            String poolName = ( String )line.get( 10 );
            String powerState = ( String )line.get( 11 ); // Power State

            String sessionState = ( String )line.get( 12 ); // Session State

            String currentUserName = ( String )line.get( 13 ); // Current User Name
            String registrationState = ( String )line.get( 14 ); // Registration State
            String deliveryGroupName = ( String )line.get( 15 ); // Delivery Group
            String userName = ( String )line.get( 16 );

            String lastUser =  ( String )line.get( 17 );
            String LDAssignmentDate = ( String )line.get( 18 );
            String RPName = ( String )line.get( 19 );

            String pubApps = ( String )line.get( 20 );
            String ShardedDiskState = ( String )line.get( 21 );

            String InSessionCount =  ( String )line.get( 22 );
            String RunAs = ( String )line.get( 23 );
            String UserSession = ( String )line.get( 24 );

            String version = ( String )line.get( 25 );
            String bootMode = ( String )line.get( 26 );
            String loadIndex = ( String )line.get( 27 );
            String riSupport = ( String )line.get( 28 );

            String mmEnabled = ( String )line.get( 29 );

            String hostingServer = ( String )line.get( 30 );

            String hostingServerIP = ( String )line.get( 31 );

            String hostingServerExtIP = ( String )line.get( 32 );

            String inSessSuport = ( String )line.get( 33 );

            String desktopGroupName = ( String )line.get( 34 );

            String desktopKind = ( String )line.get( 35 );

            String hostAllocCores = ( String )line.get( 36 );

            String wmPaused = ( String )line.get( 37 );

            String windowsConnectionSettings = ( String )line.get( 38 );
            String sessionSupport = ( String )line.get( 39 );
            String zoneName = ( String )line.get( 40 );

            String failureReason = ( String )line.get( 41 );
            String availableDesktop = ( String )line.get( 42 );
            String  multpliAppsHosted = ( String )line.get( 43 );

            String  measureDataAvailable = ( String )line.get( 44 );

            // Column 25 was already lower-cased during parsing when the flag is set; this second
            // pass also turns a blank or "null" value into "-".
            if ( reportUserNameWithLowerCase ) {
                version = convertToLowerCase( version );
            }
            // The output layout is fixed at 36 columns, numbered in the trailing comments,
            // followed by up to two extra columns.
            ArrayList desktopRow = new ArrayList();
            desktopRow.add( agentVersion ); // 0 index
            desktopRow.add( machineName ); // 1 index
            desktopRow.add( bootMode ); // 2 index
            desktopRow.add( userName ); // 3 index
            desktopRow.add( lastUser ); // 4 index
            desktopRow.add( desktopState ); // 5 index
            desktopRow.add( hypervisorName ); // 6 index
            desktopRow.add( imageName ); // 7 index
            desktopRow.add( deliveryType ); // 8 index
            desktopRow.add( ipAddress ); // 9 index
            desktopRow.add( tPass ); // 10 index
            desktopRow.add( powerState ); // 11 index
            desktopRow.add( poolName ); // 12 index
            desktopRow.add( sessionState ); // 13 index
            desktopRow.add( version ); // 14 index
            desktopRow.add( machineCatalogName ); // 15 index
            desktopRow.add( controllerName ); // 16 index
            desktopRow.add( riSupport ); // 17 index
            desktopRow.add( desktopGroupName ); // 18 index
            desktopRow.add( mmEnabled ); // 19 index
            desktopRow.add( currentUserName ); // 20 index
            desktopRow.add( registrationState ); // 21 index
            desktopRow.add( LDAssignmentDate ); // 22 index
            desktopRow.add( hostAllocCores ); // 23 index
            desktopRow.add( RPName ); // 24 index
            desktopRow.add( hostingServer ); // 25 index
            desktopRow.add( hostingServerIP ); // 26 index
            desktopRow.add( hostingServerExtIP ); // 27 index
            desktopRow.add( inSessSuport ); // 28 index
            desktopRow.add( pubApps ); // 29 index
            desktopRow.add( desktopKind ); // 30 index
            desktopRow.add( wmPaused ); // 31 index
            desktopRow.add( failureReason ); // 32 index
            desktopRow.add( availableDesktop ); // 33 index
            desktopRow.add( multpliAppsHosted ); // 34 index
            desktopRow.add( measureDataAvailable ); // 35 index

            // The size of the source row, not of desktopRow, decides whether the trailing columns
            // exist.
            int sourceColumnCount = line.size();
            // For example, a 47-column source row gives a 38-column desktop row, a 46-column row
            // gives 37 and a 45-column row gives 36.
            if ( sourceColumnCount > 45 ) {
                desktopRow.add( ( String )line.get( 45 ) );

                if ( sourceColumnCount > 46 ) {
                    desktopRow.add( ( String )line.get( 46 ) );
                }
            }

            virtualDesktopAllRows.add( desktopRow );

            // The same row object goes into both lists, so a later change to it shows in both.
            if ( fqdnOfController.equalsIgnoreCase( controllerName ) ) {
                controllerVirtualDesktops.add( desktopRow );
            }
        }
    }

    /**
     * Publishes empty lists and tables under every key this class writes, so readers find every
     * key present and empty after a run with no output.
     */
    private void clearObjects() {
        outputHash.put( this.reportingName + ":" + "Site", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "Hypervisor", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "ControllerServices", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "Controllers", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "Catalogs",  new ArrayList() );
        outputHash.put( this.reportingName + ":" + "BrokerMachines", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "AppDisks", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "DeliveryGroups", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "VirtualDesktops", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "Sessions", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "ApplicationInstances", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "PublishedApps", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "BrokerMachinesWithPublishedApps", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "Zones", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "BrokerTagUsage", new ArrayList() );
        outputHash.put( this.reportingName + ":" + "DateTimeFormat", new ArrayList() );

        controllerOutputHash.put( this.reportingName + ":" + "BrokerMachines", new ArrayList() );
        controllerOutputHash.put( this.reportingName + ":" + "VirtualDesktops", new ArrayList() );
        controllerOutputHash.put( this.reportingName + ":" + "Sessions", new ArrayList() );

        catalogZoneHash.put( this.reportingName, new Hashtable() );
        dgCatalogHash.put( this.reportingName, new Hashtable() );
        dgZoneHash.put( this.reportingName, new Hashtable() );
    }

    /**
     * Splits a row on ";" and trims each token; rows with fewer tokens than expected are padded
     * with "-", and longer rows are kept whole.
     */
    private ArrayList getValueOfString( String line, int expectedTokens ) {
        ArrayList columns = new ArrayList();

        try {
            // StringTokenizer treats adjacent delimiters as one, so an empty field between two
            // semicolons produces no token and shifts the following columns left.
            StringTokenizer st = new StringTokenizer( line, ";" );

            int size = st.countTokens();
            // A line of only semicolons has no tokens and returns null, which the callers skip.
            if ( size == 0 ) {
                return null;
            }

            if ( size >= expectedTokens ) {
                for ( int i = 0 ; i < size; i = i + 1 ) {
                    String token = st.nextToken();
                    columns.add( token.trim() );
                }
            }else { 
                // sometimes there will be  less value than the expectedKeys 
                for ( int i = 0 ; i < size; i = i + 1 ) {
                    String token = st.nextToken();
                    columns.add( token.trim() );
                }

                // For example, "a;b" with 5 expected gives [a, b, -, -, -].
                for ( int i = 0 ; i < expectedTokens - size; i = i + 1 ) {
                    columns.add( "-" );
                }
            }

        }catch ( Exception ex ) {
            // On an exception the columns gathered so far are returned instead of null.
            logToErrorFile( "ERROR", "CtxXcXDTestBase", EgInstallInfo.getStackTraceAsString( ex ) );
        }
        return columns;
    }

    /**
     * Returns the parsed number, or -5 when the value is null, blank, "-" or not a number; for
     * example, "12.5" gives 12.5 and "abc" gives -5.
     */
    protected double getDoubleValueOfString( String value ) {
        double result = -5;

        if ( value == null || value.trim().length() == 0 ) {
            return result;
        }
        value = value.trim();

        if ( value.equals( "-" ) ) {
            return result;
        }

        try {
            result =  Double.parseDouble( value );

        }catch ( Exception e ) {
            result = -5;
        }
        return result;
    }

    /**
     * Maps "True" in any case to 1 and any other non-blank value except "-" to 0, for example
     * "yes" to 0; null, blank and "-" give -5.
     */
    protected double getBooleanValueOfString( String value ) {
        double result = -5;

        if ( value == null || value.trim().length() == 0 ) {
            return result;
        }
        value = value.trim();

        if ( value.equals( "-" ) ) {
            return result;
        }

        if ( value.equalsIgnoreCase( "True" ) ) {
            result =  1;
        }else {
            result =  0;
        }
        return result;
    }


    /**
     * At most once per upload period across all instances, builds a table from machine name to its
     * published apps with their launch paths and hands it to an ExcaliburDataSentToMgrThread.
     */
    private void setPublishedAppsOrDesktopsInfo( ArrayList brokerMachineValues, ArrayList publishedAppAllRows ) {
        long currentTime = System.currentTimeMillis();
        // Because lastDataUploadTime starts at 0, the first call that has data goes ahead.
        if ( ( currentTime - lastDataUploadTime  ) < EgMainAgent.publishedAppsRediscoverPeriod ) {
            return;
        }

        // Returning here leaves the upload time unchanged, so the next call tries again.
        if ( brokerMachineValues == null || brokerMachineValues.size() == 0 || publishedAppAllRows == null || publishedAppAllRows.size() == 0 ) {
            return;
        }

        Hashtable appPathInfo = new Hashtable();
        ArrayList line = null;

        int allRowCount = publishedAppAllRows.size();

        for ( int i = 0; i < allRowCount; i++ ) {
            line = ( ArrayList )publishedAppAllRows.get( i );

            if ( line == null || line.size() < 11 ) {
                continue;
            }

            String appName  = ( String )line.get( 1 ); // App name
            String path = ( String )line.get( 8 ); // App Path
            String argument = ( String )line.get( 10 ); // App Arguments

            // When the arguments column starts with "ctxappvlauncher.exe", in any case, the
            // arguments are used as the launch path; otherwise the path column is used.
            if ( argument == null || ! argument.toLowerCase().startsWith( "ctxappvlauncher.exe" ) ) {
                argument = path;
            }
            // A later row with the same app name overwrites the earlier path.
            appPathInfo.put( appName, argument );
        }

        if ( appPathInfo == null ) {
            appPathInfo = new  Hashtable();
        }

        // catalogName, delveryGoup, machineShortName, machineName, userName, appName, appPath
        Hashtable publishedApps = new Hashtable();
        int brokerMachineCount = brokerMachineValues.size();

        for ( int i = 0; i < brokerMachineCount; i++ ) {
            line = ( ArrayList )brokerMachineValues.get( i );

            // Broker machine rows are padded to 45 columns, so this skips only null entries.
            if ( line == null || line.size() < 28 ) {
                continue;
            }

            String catalogName = ( String )line.get( 0 ); // Catalog name
            String deliveryGroupName = ( String )line.get( 1 ); // Desktop group name

            String machineName = ( String )line.get( 7 );
            String appNames = (  String )line.get( 20 ); // Published app names ( multiple appnames separated with # )
            String userName = ( String )line.get( 26 ); // User name

            String shortName = "";
            // For example, "vda01.corp.local" gives "vda01", while "vda01" or a name starting with
            // a dot leaves the short name empty.
            if ( machineName.indexOf( "." ) > 0 ) {
                shortName = machineName.substring( 0, machineName.indexOf( "." ) );
            }

            if ( appNames == null || appNames.equals( "-" ) ) {
                continue;
            }

            // App names are separated by "#"; each name becomes one seven-column entry in the
            // order listed above.
            StringTokenizer appParts = new StringTokenizer( appNames, "#" );
            ArrayList apps = new ArrayList();

            while ( appParts.hasMoreTokens() ) {
                String  name = appParts.nextToken(); // appName

                // Apps not found in the published-app rows get "-" as their path.
                String appPath = ( String )appPathInfo.get( name ); // path 

                if ( appPath == null || appPath.length() == 0 ) {
                    appPath = "-";
                }
                ArrayList innerList = new ArrayList();
                innerList.add( catalogName );
                innerList.add( deliveryGroupName );
                innerList.add( shortName );
                innerList.add( machineName );
                innerList.add( userName );
                innerList.add( name );
                innerList.add( appPath );

                apps.add( innerList );
            }

            // A later row with the same machine name replaces that machine's app list.
            publishedApps.put( machineName, apps );
        }
     
        ExcaliburDataSentToMgrThread eThread = new ExcaliburDataSentToMgrThread( publishedApps );
        // Set only after the table has been handed on, so runs that return early do not start a
        // new waiting period.
        lastDataUploadTime = System.currentTimeMillis();
    }

    /**
     * Returns "-" for null, blank or "null" input, and otherwise the value lower-cased using the
     * default locale.
     */
    private String convertToLowerCase( String userName ) {
        String result = "-";

        try {
            if ( userName == null || userName.trim().length() == 0 || userName.trim().equalsIgnoreCase( "null" ) ) {
                return result;
            }

            result = userName.toLowerCase();
        }catch ( Exception ex ) { 
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Prints a fixed greeting and touches none of the collection state.
     */
    public static void main(String[] args) {
        System.out.println("Hello World!");

    }
}
