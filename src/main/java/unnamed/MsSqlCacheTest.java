/*
 * Collects three SQL Server cache measures: the overall cache hit ratio, the cache object count
 * and the log cache hit ratio. It reads them either from Windows performance counters through
 * EgJNIUtil or, when perfmon is off or unusable, from a JDBC query of
 * sys.dm_os_performance_counters. The constructor reads the parameters and picks the path. On the
 * perfmon path it discovers counter instances; on the JDBC path it prepares connection options.
 * computeMeasures then runs each cycle and normally ends by passing a three-Double list to
 * addNewMeasure, or the defaults when data is missing. The two EgJNIUtil helpers, the discovery
 * flags and instPrev carry state from one cycle to the next, and stopTest and returnDefaults
 * release the helpers. On the JDBC path, ddCacheHit and ddCacheCount also collect per-instance
 * strings, and freeTest resets them.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlCacheTest extends GenericTest {

    /**
     * Reads the cache object's counters (Cache Manager, or Plan Cache on 2005 and later). It is
     * created lazily in computeMeasures and kept across cycles until stopped.
     */
    EgJNIUtil egPerfUtil = null;

    /**
     * Object name used for a default instance, and as a fallback when named-instance objects are
     * not found.
     */
    private static String obj = "SQLServer:Cache Manager";

    /**
     * Prefix, placed in front of the instance name, for the object names of a named instance, each
     * piece first passed through EgLangInfo.getPerfmonObject.
     */
    private static String firstobj = "MSSQL$";    

    private static String restobj = ":Cache Manager";

    /**
     * Suffix used instead of restobj when only the Plan Cache object exists, the case marked by
     * sql2005.
     */
    private static String restobj2005 = ":Plan Cache";

    /**
     * Order matters: column 0 of each counter result row is the hit ratio and column 1 is the
     * object count.
     */
    private static String[] counters = { 
            "Cache Hit Ratio" 
            ,"Cache Object Counts"
    };

    /**
     * Reads the Databases object's counters, kept separate from egPerfUtil so each helper holds a
     * single object's counters.
     */
    EgJNIUtil egPerfUtil2 = null;

    private static String obj2 = "SQLServer:Databases";  

    private static String restobj2 = ":Databases"; 

    private static String[] counters2 = {
            "Log Cache Hit Ratio"
    };



    /**
     * Single-instance request used once a _Total instance has been found, so only the aggregate
     * row is read.
     */
    private static String[] instance = {"_Total"};

    /**
     * True only when the last discovery found both cache and database instances.
     */
    boolean discoverInstances = false;
    /**
     * Once true, computeMeasures skips rediscovery and reads only the _Total instance each cycle.
     */
    boolean doesTotalExist =false;
    /**
     * Instances of the cache object; after discovery on 2005 and later this holds the Plan Cache
     * instances copied from ins3.
     */
    private String[] ins1 = null;
    /**
     * Instances of the Databases object; its order matches the rows returned for counters2.
     */
    private String[] ins2 = null;
    private String[] ins3 = null;
    /**
     * Instance set from the last cycle, compared with instCurr to detect added or removed
     * instances.
     */
    private ArrayList instPrev = new ArrayList();
    private ArrayList instCurr = new ArrayList();

    /**
     * Placeholder written in place of negative or missing values; the constructor changes it to -5
     * for passive tests.
     */
    private int defValue = -1;

    private static String obj3 = "SQLServer:Plan Cache";

    /**
     * Set when only the Plan Cache object exists, so reads target realobj3 instead of realobj.
     */
    private boolean sql2005 = false;
    public String realobj=obj;
    private String realobj2=obj2;

    public String realobj3=obj3;

    private String instanceName="default";

    /**
     * Once true, computeMeasures stops rebuilding the object names, and discovery no longer tries
     * the fallback to default-instance names.
     */
    public boolean discovered=false;

    private String user="";
    private String passwd="";

    private String inst_name="";
    private String domain="";

    private String ssl="false";
    private Connection connection =null;
    private boolean isNTLMv2 = false;
    private String useoption="";

    public boolean usePerfmon = true;

    private ArrayList prevList = new ArrayList();
    /**
     * Separator shared by every instance and loaded once from EgTesterInfo; it joins an instance
     * name to its value in the dd lists.
     */
    private static String fieldSep = new String("");
    /**
     * A distinct String object used only as the lock for loading fieldSep, so it cannot collide
     * with an interned literal.
     */
    private static String sync0=new String("x");
    public ArrayList ddCacheHit = new ArrayList();
    public ArrayList ddCacheCount = new ArrayList();


    private Properties infoProperties;

    /**
     * Set once the version check reports a supported server; without it the JDBC path stops before
     * querying.
     */
    private boolean isvalidTest = false;

    private boolean validCheckDone = false;

    private boolean isMessageLogged = false;
    
    /**
     * Cleared after the first non-empty version string, so detection of an Azure database runs
     * only until then.
     */
    private boolean isCloudAzureDbCheck = true;
    
    private boolean isCloudAzureDb = false;
    
    /**
     * Instance name taken from an Azure database's counter object names and used in the Azure
     * query and row matching.
     */
    private String cloudInstanceName = "default";
    
    /**
     * Login and query timeout in seconds passed to ConnectionManager; unparsable values fall back
     * to 120.
     */
    private int timeoutSecs = 120;


    /**
     * Replaces the lists that computeMeasures only appends to, so per-instance entries from one
     * cycle do not pile up into the next.
     */
    public void freeTest() {
        instCurr = new ArrayList();
        ddCacheHit = new ArrayList();
        ddCacheCount = new ArrayList();
    }

	/**
	 * Reads the test parameters, decides between perfmon and JDBC, and does the one-time setup for
	 * the chosen path.
	 */
	public MsSqlCacheTest(String[] argv) {
        super(argv);
        // Three measures, matching the three values every list passed to addNewMeasure holds.
        setMeasureCount( 3 );
        inst_name = getValueForParam( "instance");
        // A named instance gets its own perfmon objects, for example instance SALES yields the
        // prefix, SALES and the suffix joined; "default" and "none" keep the SQLServer names.
        if (inst_name != null && !inst_name.equalsIgnoreCase("default") && !inst_name.equalsIgnoreCase("none")) {
            instanceName=inst_name;
            realobj=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
            realobj2=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2);
            realobj3=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2005);
        }

        user = getValueForParam("user");

        passwd =getValueForParam("password");

        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        this.portNo = getValueForParam("port"); 
        String temp = getValueForParam("usePerfmon");    

        // The words NULL and none in any case, or a missing value, all become empty strings for
        // the credentials, instance and domain.
        if(  user== null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none") ){user = "";}
        if(  passwd== null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none") ){passwd = "";}
        if(  inst_name== null || inst_name.equalsIgnoreCase("NULL") || inst_name.equalsIgnoreCase("none") ){inst_name = "";}
        if(  domain== null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none") ){domain = "";}

        // Perfmon stays on unless the parameter is exactly false or no, ignoring case and
        // surrounding spaces.
        if(temp != null &&( temp.trim().equalsIgnoreCase("false") || temp.trim().equalsIgnoreCase("no"))){usePerfmon = false;}
        String isntlmv2 = getValueForParam("isntlmv2");
        // Only true, yes or y turn NTLMv2 on; any other value, including null, leaves it off.
        if ( (isntlmv2!=null) && ((( isntlmv2.trim()).equalsIgnoreCase("true")) || (( isntlmv2.trim()).equalsIgnoreCase("yes")) ||  (( isntlmv2.trim()).equalsIgnoreCase("y")))) 
        {
            isNTLMv2=true;		
        }
        else
            isNTLMv2=false;
        // y and yes are normalised to "true"; any other value is passed on unchanged.
        if( (ssl != null) && ((( ssl.trim()).equalsIgnoreCase("y")) || (( ssl.trim()).equalsIgnoreCase("yes")))){ssl = "true";}

        // Perfmon counters need Windows: agentless runs check the configured OS and user, local
        // runs check the JVM's os.name, and anything else falls back to JDBC.
        if(usePerfmon ){
            if(meAgentless){
                String tempOs = getValueForParam("alos");
                if (tempOs != null) {
                    alos = tempOs.trim().toUpperCase();
                }
                System.out.println( entity+" meAgentless:"+meAgentless+"alos::"+alos);
                if (this.alos.equalsIgnoreCase("none") || this.aluser.equalsIgnoreCase("NONE") || !this.alos.startsWith("WIN")) {
                    usePerfmon = false;
                    System.out.println( entity+" Manually usePerfmon::"+usePerfmon);
                }
            }else{
                String osName = System.getProperty("os.name");
                if (osName!=null) {
                    osName = osName.trim().toUpperCase();
                }
                System.out.println( entity+" meAgentless:"+meAgentless+"osName::"+osName);
                if (!osName.startsWith("WIN")) {
                    usePerfmon = false;
                    System.out.println( entity+" Manually usePerfmon::"+usePerfmon);
                }
            }
        }
        String temptimeout=(getValueForParam("timeout(seconds)"));
        
        // A missing value or NULL/none becomes "120"; non-numeric text such as "abc" is caught and
        // also gives 120.
        if(  temptimeout== null || temptimeout.equalsIgnoreCase("NULL") || temptimeout.equalsIgnoreCase("none") ){temptimeout = "120";}
        try {            
            timeoutSecs = Integer.parseInt(temptimeout) ;
        } catch (Exception e) {
            timeoutSecs = 120;
        }
        // Connection options are resolved once here and reused by every computeMeasures call on
        // the JDBC path.
        if(!usePerfmon)
        { 
            this.targetHost = IPV6Helper.getValidIPAddress(this.targetHost);
            useoption = ConnectionManager.establishConnection(entity, this.targetHost, user, passwd, inst_name, "master",this.portNo, ssl, isNTLMv2, domain, this.debug,timeoutSecs);
            infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

        }

        // Only a local perfmon agent discovers instances now; remote perfmon needs the NetBIOS
        // name, which computeMeasures obtains first.
        if(usePerfmon && !meAgentless){
            discoverInstances();
        }
        // Double-checked load of the shared separator: the second test inside the lock stops two
        // constructors from both loading it.
        if(fieldSep.length() == 0 )
        {
            synchronized(sync0) {
                if(fieldSep.length() == 0 )
                {
                    EgTesterInfo ei = new EgTesterInfo("agent");
                    fieldSep = ei.getDDSeparator1();
                }
            }
        }

        if (this.isPassive) {
            defValue = -5;
        }
        // needAgentlessDD is set on every path, not only agentless ones.
        needAgentlessDD = true;
    }

    /**
     * Finds the perfmon instances of the cache, Databases and Plan Cache objects on the local
     * machine. It then sets sql2005, discovered, discoverInstances and doesTotalExist from what it
     * finds.
     */
    private void discoverInstances() {

        ins1 = EgJNIUtil.discoverInstances(realobj);
        ins2 = EgJNIUtil.discoverInstances(realobj2);
        ins3 = EgJNIUtil.discoverInstances(realobj3);
        // If a named instance exposes neither cache object and discovery has never succeeded,
        // retry with the default-instance names and adopt them only when something is found.
        if((ins1==null || ins1.length==0) && (ins3==null || ins3.length==0) && !this.discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
            ins1 = EgJNIUtil.discoverInstances(obj);
            ins2 = EgJNIUtil.discoverInstances(obj2);
            ins3 = EgJNIUtil.discoverInstances(obj3);
            if((ins1!=null && ins1.length>0)||(ins3!=null && ins3.length>0)){
                realobj=obj;
                realobj2=obj2;
                realobj3=obj3;
            }
        }
        // Cache Manager missing but Plan Cache present marks a 2005-or-later server; the Plan
        // Cache instances then stand in as ins1.
        if((ins1==null || ins1.length==0) && (ins3!=null && ins3.length>0)){
            ins1=ins3;           
            sql2005=true;
            this.discovered=true;            
        }
        discoverInstances = false;
        // The _Total check runs only when both lists are non-empty. It compares against the
        // localised _Total name from EgLangInfo.
        if(ins1!=null && ins1.length>0 && ins2 != null && ins2.length>0)
        {
            discoverInstances = true;                
            doesTotalExist =false;
            discovered=true;
            for(int i =0;i<ins1.length;i++){
                if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance( "_Total"))){
                    doesTotalExist = true;
                    break;
                }            
            }
        }
    }

    /**
     * Same discovery as the method above, but against a remote host named by its NetBIOS name. A
     * null name returns at once and leaves the previous instance lists untouched.
     */
    private void discoverInstances(String nbtn) {
        if(nbtn == null)return;
        ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj,nbtn);
        ins2 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj2,nbtn);
        ins3 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj3,nbtn);
        if((ins1==null || ins1.length==0) && (ins3==null || ins3.length==0) && !this.discovered && !instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
            ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(obj,nbtn);
            ins2 = EgJNIUtil.discoverPdhInstancesWithTotal(obj2,nbtn);
            ins3 = EgJNIUtil.discoverPdhInstancesWithTotal(obj3,nbtn);

            if((ins1!=null && ins1.length>0)||(ins3!=null && ins3.length>0)){
                realobj=obj;
                realobj2=obj2;
                realobj3=obj3;
            }
        }
        if((ins1==null || ins1.length==0) && (ins3!=null && ins3.length>0)){
            ins1=ins3;
            sql2005=true;
            this.discovered=true;
        }
        discoverInstances = false;
        if(ins1!=null && ins1.length>0 && ins2 != null && ins2.length>0)
        {
            discoverInstances = true;                
            doesTotalExist =false;
            this.discovered=true;
            for(int i =0;i<ins1.length;i++){
                if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance( "_Total"))){
                    doesTotalExist = true;
                    break;
                }
            }
        }

    }

    /**
     * Reports defValue for all three measures, then stops and drops both helpers so the next cycle
     * creates new ones.
     */
    private void returnDefaults() {
        ArrayList data = new ArrayList();
        data.add(new Double(defValue));
        data.add(new Double(defValue));
        data.add(new Double(defValue));
        addNewMeasure(data);
        if (egPerfUtil != null) egPerfUtil.stop();
        if (egPerfUtil2 != null) egPerfUtil2.stop();
        egPerfUtil2 = egPerfUtil = null;
    }

    /**
     * Runs one collection cycle. On the perfmon path it reads _Total directly when available, or
     * averages per-instance counters. On the JDBC path it queries the counter view and derives
     * ratios from value/base pairs. rawData is not read.
     */
    public void computeMeasures(Hashtable rawData) {

        //********************************************************
        // This method computes the derived measures of the test
        //********************************************************
        double[][] temp = null;
        ArrayList list;
        
        double[] allInst;
        double[] allInst1;

        boolean newInstance = false;
        if (usePerfmon) {
            instCurr = new ArrayList();
            // Until discovery succeeds, the object names are rebuilt each cycle, which undoes a
            // fallback to default names adopted in an earlier failed cycle.
            if(!this.discovered){   
                if(!instanceName.equalsIgnoreCase("default") && !instanceName.equalsIgnoreCase("none")){
                    realobj=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
                    realobj2=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2);
                    realobj3=EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj2005);
                }else{
                    realobj=obj;
                    realobj2=obj2;
                    realobj3=obj3;
                }
            }
            // Remote perfmon needs the target's NetBIOS name; without it the cycle reports
            // defaults and releases the helpers.
            if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "MsSqlCacheTest: Failed to get the NETBios name for  "+targetHost;
                    setErrorMessage(errorMsg);
                    list = new ArrayList();
                    list.add(new Double(defValue));
                    list.add(new Double(defValue));                
                    list.add(new Double(defValue));
                    addNewMeasure(list);
                    if (egPerfUtil != null) egPerfUtil.stop();
                    if (egPerfUtil2 != null) egPerfUtil2.stop();
                    egPerfUtil2 = null;
                    egPerfUtil = null;
                    return;
                }
                // Helpers are created only when both are null, that is on the first cycle or after
                // they were released, and are then reused.
                if (egPerfUtil == null && egPerfUtil2 == null) {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egPerfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }
            } else if(!meAgentless) {
                if (egPerfUtil == null && egPerfUtil2 == null) {
                    egPerfUtil = new EgJNIUtil();
                    egPerfUtil2 = new EgJNIUtil();
                }
            }

            // Discovery repeats every cycle until a _Total instance appears; after that, this
            // block is skipped.
            if(!doesTotalExist) {
                if (isPerfmon) {
                    discoverInstances(nbtName);
                } else if(!meAgentless) {
                    discoverInstances();
                }
                newInstance = true;
            }	

            // With _Total available, the single row 0 holds the aggregate values, so no
            // per-instance averaging is needed.
            if ((doesTotalExist)) {
                double[][] databaseValues =  null;
                if(isPerfmon) {
                    if (sql2005){
                        temp = egPerfUtil.getCounterValue(realobj3,instance,counters,nbtName,"perfmon");
                    }
                    else{
                        temp = egPerfUtil.getCounterValue(realobj,instance,counters,nbtName,"perfmon");
                    }
                    databaseValues = egPerfUtil2.getCounterValue(realobj2,instance,counters2,nbtName,"perfmon");
                } else if(!meAgentless) { 
                    if (sql2005){
                        temp = egPerfUtil.getCounterValue(realobj3,instance,counters);
                    }
                    else{
                        temp = egPerfUtil.getCounterValue(realobj,instance,counters);
                    }                
                    databaseValues = egPerfUtil2.getCounterValue(realobj2,instance,counters2);
                }
                // Both result arrays are needed; if either read fails, the whole cycle reports
                // defaults.
                if (temp != null && databaseValues != null) {
                    list = new ArrayList();
                    if (temp[0][0] < 0) {
                        temp[0][0]= defValue;
                    } else if (temp[0][1] < 0) {
                        temp[0][1]= defValue;
                    } else if (databaseValues[0][0] < 0) {
                        databaseValues[0][0]= defValue;
                    }
                    list.add(new Double (temp[0][0]));
                    list.add(new Double (temp[0][1]));
                    list.add(new Double (databaseValues[0][0]));
                    addNewMeasure(list);
                } else {
                    returnDefaults();
                }
                return;
            } 

            if (!newInstance) {
                if (isPerfmon) {
                    discoverInstances(nbtName);
                } else if(!meAgentless) {
                    discoverInstances();
                }
                newInstance = true;
            }

            // With no instances for either object, defaults are reported and the instance history
            // is cleared, so the next non-empty list counts as a change.
            if(ins1==null || ins1.length==0 || ins2==null || ins2.length==0 ){
                returnDefaults();
                instCurr=new ArrayList();
                instPrev=new ArrayList();
                return;
            }
            int i=0;
            instCurr=new ArrayList();
            // instCurr is built from the Databases instances, so a change in the database set is
            // what triggers the helper restart below.
            if (!doesTotalExist && ins2 != null && ins2.length>0) {
                for(i =0;i<ins2.length;i++){
                    instCurr.add(ins2[i]);                   
                }
            }

            // Two-way containsAll is a set comparison: a previous set [A,B] and a current set
            // [A,B,C] differ, so both helpers restart to match the new instance list. Repeated
            // names do not count as a change.
            if(!instCurr.containsAll(instPrev) || !instPrev.containsAll(instCurr)){
                if (egPerfUtil2 != null)  
                    egPerfUtil2.stop();
                if (egPerfUtil != null)  
                    egPerfUtil.stop();
                egPerfUtil2=new EgJNIUtil();
                egPerfUtil=new EgJNIUtil();
                // A copy is kept so later changes to instCurr cannot alter the saved history.
                instPrev=(ArrayList)instCurr.clone();
            }
            temp=null;
            if(isPerfmon) {
                if (sql2005){
                    temp = egPerfUtil.getCounterValue(realobj3,ins1,counters,nbtName,"perfmon");
                }
                else {
                    temp = egPerfUtil.getCounterValue(realobj,ins1,counters,nbtName,"perfmon");
                }    
            } else if(!meAgentless) {
                if (sql2005){
                    temp = egPerfUtil.getCounterValue(realobj3,ins1,counters);
                }
                else{
                    temp = egPerfUtil.getCounterValue(realobj,ins1,counters);
                }  
            }

            if(temp ==null){
                returnDefaults();
                return;
            }
            // Row j of temp corresponds to ins1[j]. Only positive values from rows other than
            // _Total are summed, so if A has hit ratio 90 and B has 80, the sum is 170 with
            // instanceCount 2.
            allInst=new double[counters.length];
            int instanceCount=0;        
            for(i=0;i< counters.length;i++){
                allInst[i]=0;
                if(i==0){
                    // instanceCount is reset and counted only for the first counter (hit ratio), so it
                    // holds the number of contributing instances for the averaging below.
                    instanceCount=0;
                }
                for(int j=0;j<ins1.length;j++){
                    if(    (!ins1[j].equalsIgnoreCase("_Total")) &&  !(temp[j][i]<=0) ){
                        if(i==0){instanceCount++;}
                        allInst[i]=allInst[i]+temp[j][i];
                    }				
                }
            }
            // only the hit ratio is averaged; object counts stay summed
            if(instanceCount>0){allInst[0] = allInst[0]/instanceCount;}
            temp=null;

            if(this.isPerfmon) {
                temp = egPerfUtil2.getCounterValue(realobj2,ins2,counters2,nbtName,"perfmon");
            } else if (!meAgentless){ 
                temp = egPerfUtil2.getCounterValue(realobj2,ins2,counters2);
            }


            if(temp ==null){
                returnDefaults();
                return;
            }
            // The log cache hit ratio is averaged over the positive, non-_Total database rows; for
            // example db1 at 95, db2 at 0 and _Total at 50 gives 95.
            allInst1=new double[counters2.length];
            instanceCount=0;        
            for(i=0;i< counters2.length;i++){
                allInst1[i]=0;
                if(i==0){
                    instanceCount=0;
                }
                for(int j=0;j<ins2.length;j++){
                    if((!ins2[j].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total"))) && !(temp[j][i]<=0) ){
                        if(i==0){instanceCount++;}
                        allInst1[i]=allInst1[i]+temp[j][i];
                    }				
                }

            }
            // With no positive rows the average is 0, not defValue.
            for(i=0;i< allInst1.length;i++){
                if(instanceCount>0){allInst1[i] = (allInst1[i]/instanceCount);}else{allInst1[i]=0;}
            }
            list = new ArrayList ();
            if (allInst[0] < 0) {
                allInst[0]=defValue;
            } else if (allInst[1] < 0) {
                allInst[1]=defValue;
            } else if (allInst1[0] < 0) {
                allInst1[0]=defValue;
            }
            // Same measure order as the _Total path: cache hit ratio, object count, then log cache
            // hit ratio.
            list.add(new Double(allInst[0]));
            list.add(new Double (allInst[1]));
            list.add(new Double (allInst1[0]));

            addNewMeasure(list);
        } else {
            // The version check runs until it first returns data; an empty result ends the cycle
            // without a measure, and the check is tried again next cycle.
            if (!validCheckDone) {
                list = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);

                if (list == null || list.size() <= 0) {
                    return;
                }
                validCheckDone = true;
                
                String ver = (String) list.get(0);
                // Only the value "1" counts as supported; otherwise a message is logged once and
                // every cycle ends early after setting isNewDynamicInfoTest.
                if (ver.equalsIgnoreCase("1")) {
                    this.isvalidTest = true;
                }
            }

            if (!isvalidTest) {
                if (!isMessageLogged) {
                    this.isMessageLogged = true;
                    this.logToErrorFile("Info :"," MsSqlCacheTest support from MsSql server 2005 onwards ", this.targetHost);
                }
                this.isNewDynamicInfoTest = true;
                return;
            }

            ResultSet rs=null;
            Statement st = null;
            // A new connection is opened every cycle and closed in the finally block below.
            connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
            if(connection==null){
                this.logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+ " Instance : "+inst_name);
                return;
            }


            try {
                st=connection.createStatement();
            } catch (Exception e) {
                this.logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+ " Instance : "+inst_name, e.toString());
                closeStmt(st);
                closeConn(connection);
                e.printStackTrace();
                return;
            }

            // Azure detection: when the version string contains AZURE, one counter row's object
            // name supplies the instance name, so "MSSQL$DB1:Buffer Manager" yields DB1.
            if(isCloudAzureDbCheck){
                HashMap versionMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, inst_name, timeoutSecs);
                if(versionMap!=null && versionMap.size()>0 && versionMap.containsKey("versionString")){
                    String cloudVersionString = (String) versionMap.get("versionString"); 
                    if(cloudVersionString!=null && cloudVersionString.trim().length()>0){
                        if(cloudVersionString.toUpperCase().indexOf("AZURE")>-1){
                            String cloudInstanceNameQuery = "select top 1 * from sys.dm_os_performance_counters";
                            try{
                                rs=st.executeQuery(cloudInstanceNameQuery);
                                while(rs.next()){
                                    cloudInstanceName = findInstance(rs.getString(1));
                                }
                                closeRs(rs);
                            }catch(SQLException e){
                                e.printStackTrace();
                                closeRs(rs);
                                closeStmt(st);
                                closeConn(connection);
                                return;
                            }
                            // isCloudAzureDb is set only after the instance-name query succeeds; a
                            // failure there returns with detection still pending.
                            isCloudAzureDb = true;
                        }
                        isCloudAzureDbCheck = false;
                    }
                }
            }
            
            String query ="";
            // Both queries fetch the value and base counters, because the view's ratio counters
            // are only meaningful divided by their base rows.
            if(isCloudAzureDb)
            {
                query="select * from sys.dm_os_performance_counters where counter_name in ('Cache Hit Ratio','Cache Hit Ratio Base','Cache Object Counts','Log Cache Hit Ratio','Log Cache Hit Ratio Base')and object_name in('MSSQL$"+cloudInstanceName+":Plan Cache','MSSQL$"+cloudInstanceName+":Databases','SQLServer:Plan Cache','SQLServer:Databases')";
            }
            else
            {
                // quotes in the configured instance name are escaped for the SQL literal
                String safeInstName = inst_name.replace("'", "''");
                query="select * from sys.dm_os_performance_counters where counter_name in ('Cache Hit Ratio','Cache Hit Ratio Base','Cache Object Counts','Log Cache Hit Ratio','Log Cache Hit Ratio Base')and object_name"+
                " in('MSSQL$"+safeInstName+":Plan Cache','MSSQL$"+safeInstName+":Databases','SQLServer:Plan Cache','SQLServer:Databases')";
            }
            try {
                rs=st.executeQuery(query);
                // -5 marks a _Total counter not yet seen; it stays in the result when the server
                // returns no matching row.
                double cache_hit_ratio =-5;
                double cache_hit_ratio_base=-5;
                double cache_object_counts=-5;
                double log_cache_hit_ratio =0;
                double log_cache_hit_ratio_total=-5;
                double log_cache_hit_ratio_base=0; 
                double log_cache_hit_ratio_base_total = -5;   

                double   cache_hit_ratio_instance =-5;
                double cache_hit_ratio_base_instance=-5;
                Hashtable htinstance =new Hashtable();
                // Columns 1 to 4 are read as object name, counter name, instance name and value.
                // Every name is trimmed, since the view pads them.
                while(rs.next()){
                    String objectName = rs.getString(1).trim();
                    String counterName = rs.getString(2).trim();
                    String instanceName = rs.getString(3).trim();
                    if(objectName.equalsIgnoreCase( "MSSQL$"+inst_name+":Plan Cache") || objectName.equalsIgnoreCase( "MSSQL$"+cloudInstanceName+":Plan Cache")||objectName.equalsIgnoreCase( "SQLServer:Cache Manager")|| objectName.equalsIgnoreCase( "SQLServer:Plan Cache"))
                    {
                        if(counterName.equalsIgnoreCase("Cache Hit Ratio")){
                            if(instanceName.equalsIgnoreCase("_Total")){
                                cache_hit_ratio=rs.getDouble(4);
                            }
                            else {
                                double cache_hit_ratio_inst = rs.getDouble(4);
                                // Each instance's list holds [hit ratio, base, object count], with
                                // -5 in a slot until its row arrives, so the rows may come in any
                                // order.
                                ArrayList al =(ArrayList) htinstance.get(instanceName);
                                if(al==null){
                                    al=new ArrayList();
                                    al.add(new Double(cache_hit_ratio_inst));
                                    al.add(new Double(-5));
                                    al.add(new Double(-5));			 		      			
                                } else{
                                    al.set(0,new Double(cache_hit_ratio_inst));
                                }
                                htinstance.put(instanceName,al);			 		      			
                            }
                        }
                        else if(counterName.equalsIgnoreCase("Cache Hit Ratio Base")){
                            if(instanceName.equalsIgnoreCase("_Total")){
                                cache_hit_ratio_base=rs.getDouble(4);
                            }
                            else {
                                double cache_hit_ratio_base_inst = rs.getDouble(4);	
                                ArrayList al =(ArrayList) htinstance.get(instanceName);
                                if(al==null){
                                    al=new ArrayList();
                                    al.add(new Double(-5));
                                    al.add(new Double(cache_hit_ratio_base_inst));
                                    al.add(new Double(-5));			 		      			
                                } else{
                                    al.set(1,new Double(cache_hit_ratio_base_inst));
                                }
                                htinstance.put(instanceName,al); 
                            }
                        }
                        else if(counterName.equalsIgnoreCase("Cache Object Counts")){
                            if(instanceName.equalsIgnoreCase("_Total")){
                                cache_object_counts=rs.getDouble(4);
                            }
                            else {
                                double cache_object_counts_inst = rs.getDouble(4);
                                ArrayList al =(ArrayList) htinstance.get(instanceName);
                                if(al==null){
                                    al=new ArrayList();
                                    al.add(new Double(-5));
                                    al.add(new Double(-5));
                                    al.add(new Double(cache_object_counts_inst));			 		      			
                                } else{
                                    al.set(2,new Double(cache_object_counts_inst));
                                }
                                htinstance.put(instanceName,al);
                            }
                        }
                    }
                    else if(objectName.equalsIgnoreCase( "MSSQL$"+inst_name+":Databases") || objectName.equalsIgnoreCase( "SQLServer:Databases"))
                    {
                        if(counterName.equalsIgnoreCase("Log Cache Hit Ratio")){
                            if(instanceName.equalsIgnoreCase("_Total")){
                                log_cache_hit_ratio_total=rs.getDouble(4);
                            }
                        }
                        else if(counterName.equalsIgnoreCase("Log Cache Hit Ratio Base")){
                            if(instanceName.equalsIgnoreCase("_Total")){
                                log_cache_hit_ratio_base_total = rs.getDouble(4);
                            }
                        }
                    }
                }
                closeRs(rs);
                closeStmt(st);
                closeConn(connection);

                double cachehitratio = -5;
                double cacheobjectcounts = -5;
                double loghitratio = -5;
                // Ratio equals value divided by base times 100, so 900 over 1000 gives 90.0; a
                // base of zero or less leaves -5.
                if(cache_hit_ratio_base >0){
                    cachehitratio = (cache_hit_ratio/cache_hit_ratio_base)*100;			
                }		
                cacheobjectcounts = cache_object_counts;

                if(log_cache_hit_ratio_base_total >0){
                    loghitratio = (log_cache_hit_ratio_total/log_cache_hit_ratio_base_total)*100;			
                }
                String htkey="";
                String displayValue="";
                // Each cache instance gives one hit-ratio entry and one object-count entry, such
                // as the name, fieldSep and 75.0. Hashtable order is not fixed, so the entry order
                // can vary between cycles.
                if(htinstance!=null && htinstance.size()>0){
                    Enumeration htenum=htinstance.keys();
                    while(htenum.hasMoreElements()){
                        htkey=(String)htenum.nextElement();
                        ArrayList alinst=(ArrayList)htinstance.get(htkey);
                        if(alinst!=null){
                            double chr=((Double)alinst.get(0)).doubleValue();
                            double chrb=((Double)alinst.get(1)).doubleValue();
                            double coc=((Double)alinst.get(2)).doubleValue();
                            cache_hit_ratio_instance =0;
                            // A missing or zero base gives the instance a ratio of 0, while the
                            // aggregate measure stays at -5 in that case.
                            if(chrb>0){
                                cache_hit_ratio_instance=(chr/chrb)*100;
                            }
                            displayValue=htkey+fieldSep+cache_hit_ratio_instance;
                            String cocvalue=htkey+fieldSep+coc;
                            ddCacheHit.add(displayValue);
                            ddCacheCount.add(cocvalue);
                        }
                    }
                }           
                // The values added here are the aggregate _Total figures, not derived from the
                // per-instance entries.
                ArrayList instDetailsList = new ArrayList();
                instDetailsList.add(new Double(cachehitratio));
                instDetailsList.add(new Double(cacheobjectcounts));
                instDetailsList.add(new Double(loghitratio));
                addNewMeasure(instDetailsList);
            }catch (Exception e) {
                // On a failure nothing is added for this cycle; the error text goes to the error
                // log.
                this.logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+this.portNo+ " Instance : "+inst_name, e.toString());
                e.printStackTrace();
            }finally{
                // Resources are closed again here so every exit path releases them; JDBC defines
                // close on an already-closed object as having no effect.
                closeRs(rs);
                closeStmt(st);                
                closeConn(connection);
            }
        }
    }
    
    /**
     * Returns the text between the first '$' and the first ':' of an object name, trimmed. A name
     * without '$' gives an empty string, and null or blank input is returned as is.
     */
    private String findInstance(String instanceName){   
        if(instanceName!=null && instanceName.trim().length()>0)
        {            
            if(instanceName.indexOf("$")>-1)
            {
                instanceName= instanceName.substring(instanceName.indexOf("$")+1,instanceName.indexOf(":")).trim();
            }
            else instanceName="";
        }
        return instanceName;
    }

    /**
     * Stops both perfmon helpers and clears them, so a later computeMeasures cycle would create
     * new ones.
     */
    public void stopTest() {
        if (egPerfUtil != null)
            egPerfUtil.stop();
        if (egPerfUtil2 != null)
            egPerfUtil2.stop();

        egPerfUtil2 = null;
        egPerfUtil = null;
    }

    /**
     * Close failures are ignored; the caller's reference is not changed by clearing the parameter.
     */
    private void closeRs(ResultSet rs){	
        try{		
            if (rs != null){				
                rs.close();				
                rs = null;
            }
        }catch(Exception e){			
            // ignored
        }	
    }


    /**
     * Close failures are only printed, so cleanup continues after a statement that fails to close.
     */
    private void closeStmt(Statement st){		
        try{			
            if (st != null){				
                st.close();				
                st = null;			
            }		
        }catch(Exception e){			
            e.printStackTrace();
        }catch(Throwable ets){		
            ets.printStackTrace();
        }		
    }

    private void closeConn(Connection con){		
        try{			
            if (con != null){				
                con.close();				
                con = null;			
            }		
        }catch(Exception e){			
            e.printStackTrace();
        }catch(Throwable ete){		
            ete.printStackTrace();
        }		
    }

    /**
     * Runs a single collection cycle from the command line with an empty raw-data table.
     */
    public static void main(String [] args){
        MsSqlCacheTest mst=new MsSqlCacheTest(args);
        mst.computeMeasures(new Hashtable());
    }

}
