/*
 * Gathers per-call timing arrays from one JVM's BTMDiscovery data, merges them by a normalised key
 * and reports one descriptor per call type and target. computeMeasures first builds two mappings
 * and stores both through JavaTransactionFlowUtility. The first maps each component name to the
 * component names it calls, built from the discovery ini file. The second maps components to node
 * orders, built from APMWorker auto names. If no discovery object exists for jvmGUID,
 * computeMeasures stops there. Otherwise each raw key is normalised by formatKeyString, cached in
 * the static KEY_MAPPING, and summed by updateExternalCalls into one four-slot array per key.
 * computeCallDetails then turns each array into a seven-value measure list. For each Sync
 * descriptor whose Async counterpart is absent, the shared default list is sent under that name,
 * and the same holds the other way round.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.apm.APMWorker;
import com.eg.apm.EgLogbackManager;
import com.eg.apm.JavaTransactionFlowUtility;
import com.eg.jtm.BTMConstants;
import com.eg.jtm.BTMDiscovery;
import org.slf4j.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The Test (TransactionFlowTest) reports the transaction flow details per JAVA mapped node. Namely :
 *  numberofcalls           :           TOTAL calls made for this node
 *  NodeTotalTime           :           Time spent in this node including all its children
 *  averageTimeperCall      :           SelfTime spent / number of calls
 *  Implementation
 *  ~~~~~~~~~~~~~~
 * Both Auto Name and Node Order Mapping are computed in computeMeasures and stored in iniFiles.
 * This logic uses the component name mapping from the apmdiscovery file.
 */

public class TransactionFlowTest extends BusinessTransTestBase
{
   /**
    * Built once by the first constructor and shared by all instances; addNewMeasure receives it
    * for counterpart descriptors that have no data this period.
    */
   private static ArrayList defaultValueList = null;
   private static final Double zeroValue = new Double(0);

   /**
    * computeCallDetails splits these keys at "#" and at the last "_". WEB_TOTAL_KEY therefore
    * reports as "THIS_NODE_Sync:TOTAL" and THREAD_SELF_KEY as "THIS_NODE_Async:SELF", the same
    * strings held in the four constants below.
    */
   private static final String  WEB_TOTAL_KEY="THIS_NODE#TOTAL_Web";
   private static final String  WEB_SELF_KEY="THIS_NODE#SELF_Web";
   private static final String  THREAD_TOTAL_KEY="THIS_NODE#TOTAL_Thread";
   private static final String  THREAD_SELF_KEY="THIS_NODE#SELF_Thread";
   private static final String  SELF_NODE_SYNC_KEY="THIS_NODE_Sync:SELF";
   private static final String  SELF_NODE_ASYNC_KEY="THIS_NODE_Async:SELF";
   private static final String  NODE_TOTAL_SYNC_KEY="THIS_NODE_Sync:TOTAL";
   private static final String  NODE_TOTAL_ASYNC_KEY="THIS_NODE_Async:TOTAL";
 
    /**
     * Built from reportingName and portNo as they stand when this field initialiser runs, and used
     * as the prefix of most log lines.
     */
    protected String loggerDispStr = "["+reportingName+":"+portNo+"] [TransactionFlowTest]";
    protected static Logger logger = EgLogbackManager.getInstance().getLogger("TFT_LOGGER");
    /**
     * Static cache from raw call key to normalised key, shared by every instance, so
     * formatKeyString runs once per distinct raw key. A key that needs no formatting, or whose
     * formatting fails, is cached as itself.
     */
    private static final Hashtable KEY_MAPPING = new Hashtable();

   /**
    * Both are reassigned from the discovery table on each run that finds a discovery object;
    * either may be null.
    */
   protected Vector allExternalCallDetails;
   protected Set egHostIpList;

	public TransactionFlowTest(String[] sArr)
	{
		super(sArr);
		isNewDynamicInfoTest = true;

		// The null check keeps later instances from rebuilding the shared default list.
		if(defaultValueList == null)
         defaultValueList = createDefaultValueList();
	}

	
	@Override
	public void computeMeasures(Hashtable htEmpty)
	{
		/** Step 1 : Adding all componentname details in iniFile for java nodes */
		getJvmGuid();
		// Maps each JVM component name to the sorted set of component names it calls; null when
		// either the ini mapping or the target list is null.
		HashMap componentNameAutoNameMap = getComponentsForAppflow();
      JavaTransactionFlowUtility.storeAutoNameIntoIniFile(componentNameAutoNameMap, "NEW_APPFLOW_AUTO_NAME_MAPPING", "SEND_APPFLOW_AUTO_NAME_MAPPING",NodeID,logger);

      /** Step2 : Adding all node order mapping details in iniFile for java nodes */
      HashMap nodeOrderComponentMap  = getNodeorderForTargetnames(componentNameAutoNameMap);
      JavaTransactionFlowUtility.storeAutoNameIntoIniFile(nodeOrderComponentMap, "NEW_APPFLOW_NODE_ORDER_MAPPING", "SEND_APPFLOW_NODE_ORDER_MAPPING",NodeID,logger);

      logger.debug("{} nodeOrder  : {} ", loggerDispStr, nodeOrderComponentMap);
      logger.debug("{} autoNames  : {} ", loggerDispStr, componentNameAutoNameMap);

      Hashtable ht = new Hashtable();
      ht.put("MEASURE_PERIOD", new Long(measurePeriod));

      // With no discovery object nothing is measured, although both mappings above have already
      // been stored.
      BTMDiscovery discoveryObj = JavaTransactionFlowUtility.getBTMDiscoveryObject(jvmGUID);
      if(discoveryObj == null)
      {
         logger.debug("{} No TRANSACTION_FLOW_DETAILS data available for : {} ", loggerDispStr, jvmGUID);
         return ;
      }

     Hashtable tftHt =discoveryObj.cloneTransmitCopy();
     allExternalCallDetails = (Vector)tftHt.get("tftDetails");
     egHostIpList = (Set)tftHt.get("hostPortDetails");

     logger.debug("{}  allExternalCallDetails ===> {}", loggerDispStr, allExternalCallDetails);
     logger.debug("{}  egHostIpList ===> {}", loggerDispStr, egHostIpList);
     if(egHostIpList == null)
        logger.debug("{} New Ip/Port 'Not' found for Application Flow Test MultiNode Setup....", loggerDispStr);
     else  
        logger.info("{} New Ip/Port found for Application Flow Test MultiNode Setup....", loggerDispStr);

     Hashtable finalMap = new Hashtable();
     // When there are no call details finalMap stays empty, computeCallDetails returns null and no
     // measures are sent.
     if((allExternalCallDetails != null) && (allExternalCallDetails.size() > 0))
     {
        try
        {
          Enumeration e = allExternalCallDetails.elements();
          while(e.hasMoreElements())
          {
            // Each element maps a raw key to a timing array ordered as call count, self time,
            // total time and, when present, max time.
            HashMap timingsHashMap = (HashMap)e.nextElement();
            Set timingSet = timingsHashMap.entrySet();
            Iterator timeIterator = timingSet.iterator();
            while(timeIterator.hasNext())
            {
               Map.Entry me = (Map.Entry)timeIterator.next();
               String key   = me.getKey().toString();
               double timeList[] = (double[])me.getValue();

               // The node's own Web entry feeds two accumulators. TOTAL counts the entry as one
               // call and carries the node's call count in the second slot, along with total and
               // max time. SELF counts one call and carries self time and total time, with -5 in
               // the max slot.
               if(key.equalsIgnoreCase("NODE_DETAILS_Web"))
               {
                  double callCount = timeList[0];
                  double selfTime = timeList[1];
                  double totalTime = timeList[2];
                  double maxTime = timeList[3];
                  double tempValue[] = new double[4];
                  tempValue[0] = 1;
                  tempValue[1] = callCount;
                  tempValue[2] = totalTime;
                  tempValue[3] = maxTime;
                  updateExternalCalls(WEB_TOTAL_KEY,tempValue,finalMap);
    
                  tempValue = new double[4];
                  tempValue[0] = 1;
                  tempValue[1] = selfTime;
                  tempValue[2] = totalTime;
                  tempValue[3] = -5;
                  updateExternalCalls(WEB_SELF_KEY,tempValue,finalMap);
               }
               else if(key.equalsIgnoreCase("NODE_DETAILS_Thread"))
               {
                  double callCount = timeList[0];
                  double selfTime = timeList[1];
                  double totalTime = timeList[2];
                  double maxTime = timeList[3];
                  double tempValue[] = new double[4];
                  tempValue[0] = 1;
                  tempValue[1] = callCount;
                  tempValue[2] = totalTime;
                  tempValue[3] = maxTime;
                  updateExternalCalls(THREAD_TOTAL_KEY,tempValue,finalMap);

                  tempValue = new double[4];
                  tempValue[0] = 1;
                  tempValue[1] = selfTime;
                  tempValue[2] = totalTime;
                  tempValue[3] = -5;
                  updateExternalCalls(THREAD_SELF_KEY,tempValue,finalMap);
               }
               else
               {
                  // Three-slot arrays get -5 as max time so that computeCallDetails can always
                  // read index 3.
                  if(timeList.length == 3)
                  {
                     double callCount = timeList[0];
                     double selfTime = timeList[1];
                     double totalTime = timeList[2];
                     double maxTime = -5;
                     timeList = new double[4];
                     timeList[0] = callCount;
                     timeList[1] = selfTime;
                     timeList[2] = totalTime;
                     timeList[3] = maxTime;
                  }
                  if(KEY_MAPPING.containsKey(key))
                  {
                     key = (String)KEY_MAPPING.get(key);
                     updateExternalCalls(key,timeList,finalMap);
                  }
                  else
                  {
                     String mKey = null;
                     if(key.startsWith("EMAIL") ||
                        key.startsWith("HTTP") ||
                        key.startsWith("WEBSERVICE") ||
                        key.startsWith("EJB_HIDE") ||
                        key.startsWith("RMI") ||
                        key.startsWith("Custom_"))
                        mKey = formatKeyString(key);

                     if(mKey == null)
                        mKey = key;


                     // The result is cached even when it is the unchanged raw key, so later runs
                     // take the KEY_MAPPING branch.
                     KEY_MAPPING.put(key,mKey);
                     updateExternalCalls(mKey,timeList,finalMap);
                  }
               }
            }
         }
        }
        catch(Exception exe)
        {
          // An exception ends the loop over the remaining entries, but measures are still computed
          // from whatever was merged before it.
          logger.error("Exception occured while processing TFT data {} ",exe);
        }
     }
     

     Hashtable measuresHT = computeCallDetails(finalMap);
     if( null == measuresHT )
     {
       logger.debug("{} No details found, so skipping measure sending", loggerDispStr);
       return;
     }

     String descName = null;
     Set set = measuresHT.keySet();
     Iterator seitr = set.iterator();
     while(seitr.hasNext())
     {
             descName = (String)seitr.next();
             ArrayList valueList = (ArrayList)measuresHT.get(descName);

             logger.debug("{} Adding New Measure for descriptor : {} value : {} ", new Object[]{loggerDispStr, descName, valueList});

             addNewMeasure(descName, valueList);

             /** Add the opposite Sync/Async descriptor with default values when it is missing */
             if (descName.indexOf("_Sync:") > 0)
             {
               String revDesc = descName.replace("_Sync:", "_Async:");
               if(!measuresHT.containsKey(revDesc))
               {
                 logger.debug("{} Adding additional descriptor : {} with default values : {} ", new Object[]{loggerDispStr, revDesc, defaultValueList});
                 addNewMeasure(revDesc, defaultValueList);
               }
             }
             else
             {
               // This branch takes every descriptor without "_Sync:" at a position above 0,
               // including "DB_Async:" ones. The replace leaves other names unchanged, so they are
               // found in measuresHT and get no twin.
               String revDesc = descName.replace("_Async:", "_Sync:");
               if(!measuresHT.containsKey(revDesc))
               {
                 logger.debug("{} Adding additional descriptor : {} with default values : {} ", new Object[]{loggerDispStr, revDesc, defaultValueList});
                 addNewMeasure(revDesc, defaultValueList);
               }
             }
     }
  }

  

  /**
    * This method builds the node order names for each jvm component name
    * from the auto names known to APMWorker.
    */
   private static HashMap getNodeorderForTargetnames(HashMap componentAutoNameMap)
   {
      // A null component map or a null auto-name table gives null instead of a map.
      if( componentAutoNameMap == null || componentAutoNameMap.size() < 0)
         return null;

      Hashtable autoNameHT= APMWorker.getAutoNameHT();

      if( autoNameHT == null || autoNameHT.size() < 0)
         return null;
      
      Map.Entry me = null;
      Iterator i = componentAutoNameMap.entrySet().iterator();
      HashMap finalMap = new HashMap();
      while(i.hasNext())
      {
         String autoName;
         Iterator iterator;
         String jvmTargetName;
         // Collects every matching auto name for this one JVM across all of its targets.
         HashSet finalSet = new HashSet();

         me = (Map.Entry)i.next();
         String jvmName = me.getKey().toString();
         TreeSet targetList = (TreeSet)me.getValue();
         iterator = targetList.iterator();
         while(iterator.hasNext())
         {
             jvmTargetName = (String)iterator.next();
             Set autoNameSet = autoNameHT.keySet();
             Iterator itr = autoNameSet.iterator();

             while(itr.hasNext())
             {
                autoName = itr.next().toString();
                // An auto name that starts with a target name is added and also registered with
                // APMWorker as a computed node order. One that starts only with the JVM's own name
                // is added without registering. For JVM "A" calling "B", auto names "B1" and "A2"
                // both land in A's set, but only "B1" is registered.
                if(autoName.startsWith(jvmTargetName))
                {
                   finalSet.add(autoName);
                   APMWorker.addEntryIntoComputedNodeOrders(autoName);
                }
                else  if(autoName.startsWith(jvmName))
                {
                   finalSet.add(autoName);
                }
             }
         }
         // JVMs with no matching auto name are left out of the result.
         if(finalSet.size() > 0)
            finalMap.put(jvmName,finalSet);
      }
      return finalMap;
   }


   /**
    * This api fetches the java componentnames and the corresponding target component names.
    */
   private HashMap getComponentsForAppflow()
   {
      // Maps JVM guid to component name, read from the discovery ini file.
      HashMap uniqueGuidMapping = getUniqueGUIDMappingFromIniFile();
      // Maps each JVM guid to the sorted set of guids it calls.
      HashMap targetGuidListMap = JavaTransactionFlowUtility.getAppflowTargetJvms();
      HashMap targetComponentNames = replaceGuidWithComponentName(uniqueGuidMapping, targetGuidListMap);


      logger.debug("{}  uniqueGuidMapping  : {} ", loggerDispStr, uniqueGuidMapping);
      logger.debug("{} targetguid  : {} ", loggerDispStr, targetGuidListMap);
      logger.debug("{} targerComponentNames  : {} ", loggerDispStr, targetComponentNames);

      return targetComponentNames;
   }


   /**
      * This method replaces the jvm guid and the target guids given in targetGuidMap
      * with the corresponding java component names from componentNameMap.
      */
    private HashMap replaceGuidWithComponentName( HashMap componentNameMap, HashMap targetGuidMap)
   {
      // Null for either input gives null instead of a map.
      if(( componentNameMap == null || componentNameMap.size() < 0)
		 || (targetGuidMap == null || targetGuidMap.size() < 0))
        return null;

      HashMap finalMap = new HashMap();
      Iterator nodeOrderIterator = targetGuidMap.entrySet().iterator();

      while(nodeOrderIterator.hasNext())
      {
         Map.Entry me = (Map.Entry)nodeOrderIterator.next();
         String jvmguid = (String)me.getKey();
         TreeSet targetGuidList = (TreeSet)me.getValue();

         // A JVM whose guid has no component name is dropped, and so is each target guid without
         // one. A JVM left with no named targets is not added.
         String jvmComponentName = (String)componentNameMap.get(jvmguid);
         if(jvmComponentName != null)
         {
            Iterator iterator = targetGuidList.iterator();
            TreeSet tempTreeSet= new TreeSet();

            while(iterator.hasNext())
            {
               String targetComponentName = (String)componentNameMap.get((String)iterator.next());
               if(targetComponentName != null)
                  tempTreeSet.add(targetComponentName);
            }

            if(tempTreeSet.size() > 0)
               finalMap.put(jvmComponentName, tempTreeSet);
         }
      }
      return finalMap;
	}


   /**
    * This api reads the unique JAVA guid to component name mapping from the apm discovery ini file.
    */
   private HashMap getUniqueGUIDMappingFromIniFile()
   {
      HashMap<String,String> uniqueGUIDsandNames = new HashMap();
      String iniName;
      try
      {
         // The ini path is the install directory joined with BTMConstants.APM_DISCOVERY_FILEPATH.
         IniFile lIni = new IniFile(com.eg.EgInstallInfo.getInstallDir()+BTMConstants.APM_DISCOVERY_FILEPATH);
         String inames[] = lIni.getVariables("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING");
         if(inames!=null && inames.length>0){
            for (long i=0, j=inames.length; i<j; i++){
               iniName=lIni.getValue("JAVA_UNIQUE_GUID_COMPONENT_NAME_MAPPING", inames[(int)i]);
               // Only values beginning with "[" are kept; other entries in the section are
               // skipped.
               if(iniName.startsWith("["))
                  uniqueGUIDsandNames.put(inames[(int)i], iniName);
            }
         }
      }
      catch (Exception ex)
      {
         // On an exception the entries read so far are still returned.
         logger.error("{} Exception while reading data from INI files {}", loggerDispStr, ex );
      }
      return uniqueGUIDsandNames;
   }

	private void updateExternalCalls(String key,double values[],Hashtable extHt)
	{
                 try
                 {
		// The first array for a key is stored as given, and later arrays are summed into it in
		// place, with max time kept as the larger value. For example, [1,10,30,5] followed by
		// [2,4,20,8] gives [3,14,50,8].
		if(extHt.containsKey(key))
		{
                         double valueList[] = (double[])extHt.get(key);
                         //callcount
                         valueList[0] = (valueList[0] + values[0]);
                         //selftime
                         valueList[1] = (valueList[1] + values[1]);
			//Total
                         valueList[2] = (valueList[2] + values[2]);

                         //maxtime
                         if(values.length > 3)
                         {
                            if(valueList[3] < values[3])
                               valueList[3] = values[3];
                         }
		}
                else
                {
                 // The caller's array itself is stored, so later merges for this key write into
                 // it.
                 extHt.put(key,values);
                }

                }
                catch(NullPointerException npe)
                {
                   Hashtable valueHt  = new Hashtable();
                   valueHt.put(key,values);
                }

         }


   /**
    * Rewrites a raw key of the form TYPE#target_SUFFIX into TYPE#normalisedTarget_SUFFIX, taking
    * the suffix from the last "_". Any exception returns null, and the caller then uses the raw
    * key.
    */
   private String formatKeyString(String key)
   {
	try
	{
	    String inputKey = key;

	    String name  = null;
	    // The suffix is cut off first, so underscores inside the target stay part of the target.
	    int index = key.lastIndexOf("_");
	    if(index > 0)
		name = key.substring(index);

	    key = key.substring(0,index);

	    // The type is the text before the first "#", and the target is the rest.
	    index = key.indexOf("#");
	    String type = key.substring(0,index);
	    key = key.substring(index+1);

	    int keyLen = 0;
	    if(key != null)
		keyLen = key.length();

	    if(type.equals("EMAIL"))
	    {
		if(keyLen == 0)
		{
		   //no end point given, so the type itself is used
		   key = "EMAIL";
		}
		else
		{
		   // A non-empty EMAIL target is replaced by whatever getEmailEndPoint returns for it.
		   key = getEmailEndPoint(key);
		}
	    }

	    if(type.equals("HTTP") || type.equals("WEBSERVICE"))
		key = HttpAndWebserviceUrlCreator(key);

	    // RMI targets lose their first and last characters.
	    if(type.equals("RMI"))
		key = key.substring(1,(keyLen-1));

	    // An EJB_HIDE target not starting with "//" keeps only the text from its first "/" onward,
	    // so "x/y" becomes "/y".
	    if(type.equals("EJB_HIDE") && (!key.startsWith("//")))
	    {
		key = key.substring(key.indexOf("/"),keyLen);
	    }

	    // The "Custom_" type is reported as "CUSTOM".
	    if(type.equals("Custom_"))
		type = "CUSTOM";

	    String returnValue = type+"#"+key+name;

	    logger.debug("{} Found suitable Key for the input {} , it is {}", new Object[]{loggerDispStr, inputKey, returnValue});

	    return returnValue;
	}
	catch(Exception exe)
	{
           logger.error("Exception occur while forming key {} ",exe);
	   return null;
	}
   }

   private String HttpAndWebserviceUrlCreator(String url)
   {
	StringBuffer returnst = new StringBuffer();
	try
	{
           URL urlobj = new URL(url);
           if(urlobj.getPort() < 0)
              returnst.append(urlobj.getProtocol()).append("://").append(urlobj.getHost()).append(":").append(urlobj.getDefaultPort());
           else
              returnst.append(urlobj.getProtocol()).append("://").append(urlobj.getHost()).append(":").append(urlobj.getPort());

	}catch(Exception e)
         {
             logger.error("{} Error while creating webservice and http TFT URL : {}", loggerDispStr, e);
         }

	return returnst.toString();
   }

    
   /**
      * This function transforms the collected call details to a list of measures.
      * The input table maps each key to an array whose elements are call count,
      * self time, total time and max time.
      */
   private  Hashtable computeCallDetails(Hashtable input)
   {
      if(input == null || input.size() == 0)
      {
          return null;
      }
      Hashtable finalHt = new Hashtable();
      Iterator itr = input.keySet().iterator();

      /** Measure period in minutes */
      long timediff = measurePeriod / 1000/60;

      logger.debug("{} Transaction Flow Test Frequency :{} in minutes", loggerDispStr, Long.valueOf(timediff));


      while(itr.hasNext())
      {
       String key= (String) itr.next();
       double list[] = (double[])input.get(key);
       double callCount = list[0];
       double selfTime = list[1];
       double totalTime =  list[2];
       double maxTime = list[3];
       // With 4 calls, self time 20 and total time 80 over 5 minutes, this gives 0.8 calls and 16
       // time units per minute. Time per call is 5, and (80/4)*100 gives 2000.
       double averageCalls = callCount/(double)timediff;
       double averageTime = totalTime/(double)timediff;
       double totaleTime = 0;
       double timePerCall = 0;

       // With zero calls the per-call values stay 0 rather than dividing by zero.
       if(callCount > 0)
       {
           totaleTime = ((totalTime / callCount) * 100);
           timePerCall = (selfTime / callCount);
       }

	String type=null;
	String txName=null;
	int index = key.indexOf("#");
	if(index > 0)
	{
	   type = key.substring(0,index);
	   txName = key.substring(index+1);
	}

	String suffix = null;
	String remName = null;
	index = txName.lastIndexOf("_");
	if(index > 0)
	{
	   remName = txName.substring(0,index);
	   suffix = txName.substring(index);
	}

	// The seven values follow the same order as createDefaultValueList, so default lists line up
	// with real ones.
	ArrayList measures = new ArrayList();
	measures.add(new Double(callCount));
	measures.add(new Double(timePerCall));
	measures.add(new Double(averageCalls));
	measures.add(new Double(totalTime));
	measures.add(new Double(averageTime));
	measures.add(new Double(totaleTime));
	measures.add(new Double(maxTime));

	String tName;
	String duration="Sync";
	// SQL targets are resolved by DataBaseInfo into a name of the form
	// "DB_Sync:type:server:port_database". A target with no database info produces no descriptor.
	if(type.equals("SQL"))
	{
		Hashtable sqlHt = DataBaseInfo(remName);
		if(sqlHt != null && sqlHt.size() > 0)
		{
                        String sqlServerType = (String)sqlHt.get("SERVERTYPE");
		        String sqlServerName = (String)sqlHt.get("SERVERNAME");
		        String sqlPortNumber = (String)sqlHt.get("PORTNUMBER");
		        String sqlDatabaseName = (String)sqlHt.get("DATABASENAME");

			// Only the "_Thread" suffix marks a call Async; "_Web" and any other suffix stay Sync.
			if(suffix.equals("_Thread"))
			   duration = "Async";

		    tName = "DB_"+duration+":"+sqlServerType+":"+sqlServerName+":"+sqlPortNumber+"_"+sqlDatabaseName;
		    finalHt.put(tName, measures);
		}
	}
	else
	{			
		// A trailing underscore is dropped from the type, so "X_" becomes "X".
		if(type.endsWith("_"))
		   type = type.substring(0,type.lastIndexOf("_"));

		if(suffix.equals("_Thread"))
		   duration = "Async";

		String indexName = type+"_"+duration+":";

		tName = indexName+remName;

                finalHt.put(tName, measures);
	}
      }

	return finalHt;
   }


  /*
    This method creates the default value list
    which assigns Zero to all values except maxTime.
  */

  private ArrayList createDefaultValueList()
  {
    // Seven entries in the same order as computeCallDetails builds them, with minusFive in the max
    // time slot instead of zero.
    ArrayList valList = new ArrayList();
    valList.add(zeroValue);  //numberOfCallsDisplay
    valList.add(zeroValue);  //selfTimeDisplay
    valList.add(zeroValue);  //numberOfCallsPerMinute
    valList.add(zeroValue);  //totalTime
    valList.add(zeroValue);  //totalTimePerMinute
    valList.add(zeroValue);  //timeHit
    valList.add(minusFive);  // maxTime

    logger.debug("{} Created default value list ....{}", loggerDispStr, valList);

    return valList;
  }

	}
