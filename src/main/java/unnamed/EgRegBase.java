/*
 * Reads registry values listed in a configuration obtained through EgRegistryInfo, turns them into
 * measure entries and hands them to the inherited measure table. Each configuration subject maps
 * keys of the form hive:key:value to a description spec. getValuesFromRegistry fetches all raw
 * values for a subject in one native call through EgRegMgmt, and getRegistryValues maps each raw
 * value to a display label plus description. computeValues refreshes the static registryTable for
 * all subjects at most about once per measure period, and addMeasuresToTable then publishes one
 * subject's entries. The static tables are shared by every instance and cleared by stopTest.
 */
package unnamed;

import com.eg.EgRegistryInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgRegBase extends GenericTest
{
    private String eGInstallDir = EgInstallInfo.getInstallDir ();
    
    private String configFile = eGInstallDir + "/agent/config/eg_registry.ini";

    private EgRegistryInfo configIniFile = null;

    /**
     * Maps a subject name to a table of key to a [label, description] list. It is static, so all
     * instances share it, and computeValues locks on it while refreshing.
     */
    public static Hashtable registryTable = new Hashtable();

    /**
     * Last collection time in milliseconds, keyed by the inherited targetHost, used to throttle
     * collectMeasures.
     */
    private static Hashtable ht_lastTime = new Hashtable();

    EgRegMgmt reg;

    public EgRegBase(String args[])
    {
        super (args);
        configIniFile = EgRegistryInfo.getInstance ("agent");
        reg = new EgRegMgmt();
        
    }

    public void stopTest()
    {
        registryTable.clear ();
        ht_lastTime.clear ();
    }

    /**
     * Returns the subject's values as an array, or null when there are none.
     */
    private String[] getValuesForSubject(String subject)
    {
        Vector valuesVector = configIniFile.getAllValues (subject);
        if(valuesVector==null || valuesVector.size ()==0)
            return null;
        String vals[] = (String[])valuesVector.toArray (new String[0]);
        if(vals == null || vals.length==0)
            return null;
        return vals;
    }

    /**
     * Drops keys starting with ";". Returns null when the subject has no keys, but an empty array
     * when every key starts with ";".
     */
    private String[] getKeysForSubject(String subject)
    {
        String keys[] = configIniFile.getVariables (subject);
        if(keys == null)
            return null;
        int lenOfKeys = keys.length;
        if(lenOfKeys <= 0)
            return null;
        Vector keysArrayVect = new Vector();
        for(int keyNo = 0; keyNo < lenOfKeys; keyNo++)
            if(!keys[keyNo].startsWith (";"))
                keysArrayVect.add (keys[keyNo]);
        String keysArray[] = (String[])keysArrayVect.toArray (new String[0]);
        return keysArray;
    }

    /**
     * True only when match occurs after the first character; isKeyContains(":a", ":") is false
     * because indexOf returns 0.
     */
    private boolean isKeyContains(String value, String match)
    {
        if(value.indexOf (match) > 0)
            return true;
        else
            return false;
    }

    /**
     * StringTokenizer treats each character of splitter as a delimiter and skips empty tokens.
     */
    private ArrayList getDescriptionForValues(String value, String splitter)
    {
        ArrayList descToReturn = new ArrayList();
        StringTokenizer Tokens = new StringTokenizer(value, splitter);


        while(Tokens.hasMoreElements ())
        {
            String token = Tokens.nextToken ();
            descToReturn.add (token);
        }        
        return descToReturn;
    }

    /**
     * Read the Values from Registry and populate in Hashtable
     * @return registryValuesRequired
     */
    public Hashtable getValuesFromRegistry(String confgSection)
    {
        // Each key names a registry location as hive:key:value. The result maps each full key to a
        // two-element list of the raw registry value and the configured description, paired by
        // position. Returns null when the subject has no usable keys.
        String hiveArray[] = null;

        String regKeyArray[] = null;

        String regValArray[] = null;

        String regValuesArray[] = null;

        String regKeyArr[] = getKeysForSubject (confgSection); // get the Hive,Key,Value array from ini file

        if(regKeyArr == null)
            return null;

        int lenOfRegKeys = regKeyArr.length;

        if(lenOfRegKeys <= 0)
            return null;

        hiveArray = new String[lenOfRegKeys];

        regKeyArray = new String[lenOfRegKeys];

        regValArray = new String[lenOfRegKeys];

        regValuesArray = new String[lenOfRegKeys];

        for(int regIndex = 0; regIndex < lenOfRegKeys; regIndex++)
        {
            String hiveKeyVal = regKeyArr[regIndex];
            StringTokenizer st = new StringTokenizer(hiveKeyVal, ":");
            // A key with fewer than three colon-separated parts leaves null entries in the three
            // arrays. The native call's result then replaces regValuesArray as a whole.
            if(!(st.countTokens () < 3))
            {
                hiveArray[regIndex] = st.nextToken ().trim ();
                regKeyArray[regIndex] = st.nextToken ().trim ();
                regValArray[regIndex] = st.nextToken ().trim ();
            }
            else
            {
                regValuesArray[regIndex] = "-";
            }
        }

        // Read all requested registry values in one call using the hive, key and value arrays
        if(hiveArray != null && regKeyArray != null && regValArray != null)
        {
            regValuesArray = reg.pullValuesFromRegistry (hiveArray, regKeyArray, regValArray);
        }

        String descArrValues[] = getValuesForSubject (confgSection);

        Hashtable registryValuesRequired = new Hashtable();
        for(int regValNo = 0; regValNo < lenOfRegKeys; regValNo++)
        {
            ArrayList regList = new ArrayList();
            regList.add (regValuesArray[regValNo]);
            // Requires getValuesForSubject to return at least as many values as there are keys, in
            // the same order.
            regList.add (descArrValues[regValNo]);
            registryValuesRequired.put (regKeyArr[regValNo], regList);
        }
        return registryValuesRequired;
    }

    /**
     * Turns each [raw value, description spec] list into [label, description], and skips lists
     * with fewer than two items. Quotes are blanked out and the spec is trimmed; an empty spec
     * gives description "-". A spec with "$" after its first character is split on "$", each piece
     * is split again on "#", and the first piece is the description. Otherwise the whole spec is
     * the description and its identifiers are its comma-separated parts.
     */
    private Hashtable getRegistryValues(Hashtable registryValues)
    {
        boolean readFromRegistry;
        Enumeration regKeys = registryValues.keys ();
        Hashtable infoFromRegistry = new Hashtable();
        String key = null;
        while(regKeys.hasMoreElements ()) // read a key from hashtable result
        {
            readFromRegistry = true;
            key = (String)regKeys.nextElement (); // get the key
            ArrayList currRegValArray = new ArrayList();
            ArrayList regValArray = new ArrayList();
            ArrayList hiveKeyValArr = (ArrayList)registryValues.get (key);
            
            if(hiveKeyValArr.size () < 2)
                continue;
            
            String regHiveKey = (String)hiveKeyValArr.get (0); // get the hive name and value
            String combinationOfValues = (String)hiveKeyValArr.get (1);
            if(combinationOfValues.startsWith ("\"") || combinationOfValues.endsWith ("\""))
                combinationOfValues = combinationOfValues.replace('"', ' '); //Removing Quotes
            combinationOfValues = combinationOfValues.trim();
            // An empty description gets "-"
            if(combinationOfValues.length() == 0)
            {
            	currRegValArray.add (regHiveKey);
                currRegValArray.add ("-");
                infoFromRegistry.put (key, currRegValArray);
            }
            else
            {
             String description;
        	 if(isKeyContains(combinationOfValues,"$"))
                 {
        		 regValArray = getDescriptionForValues(combinationOfValues,"$");
        		 
        		 ArrayList tempArray = new ArrayList();
        		 tempArray.addAll(regValArray);
        		 regValArray.clear();
        		 
        		 
        		 for(int i=0;i < tempArray.size ();i++)
        		 {
        			 String value = (String)tempArray.get (i);
        			 
        			 if(isKeyContains(value,"#"))
        			 {
        				 ArrayList regAList = new ArrayList();
        				 regAList = getDescriptionForValues(value,"#");
        				 regValArray.addAll(regAList);
        			 }
        			 else
        				 regValArray.add(value);
        		 }
        		 // The first piece is also scanned below as an identifier, so if it holds no ":"
        		 // the raw value becomes the label.
        		 description = (String)regValArray.get(0);
                 }
                else
                {
                    description = combinationOfValues;
                    if(isKeyContains(combinationOfValues,","))
                    {
                        regValArray = getDescriptionForValues(combinationOfValues,",");                    
                    }
                    else
                        regValArray.add(combinationOfValues);
                }

                // A raw value of "-" is passed through without matching.
                if(regHiveKey.equals ("-"))
                {
                    currRegValArray.add (regHiveKey);
                    currRegValArray.add (description);
                    infoFromRegistry.put (key, currRegValArray);
                }
                else
                {
                    // Example: raw value 4 with spec 1:Running,4:Stopped skips 1:Running, matches
                    // 4:Stopped and gives label 4:Stopped. Raw value 7 matches nothing and falls
                    // through to label 7:-. The first identifier without a colon ends the scan
                    // with the raw value as label.
                    for(int i=0;i<regValArray.size ();i++ )
                    {
                        String regValIdentifier = (String)regValArray.get(i);
                        if(isKeyContains (regValIdentifier,":"))
                        {
                            int indexACol = regValIdentifier.indexOf (":");
                            // Splits at the first colon only, so 4:a:b gives regKey 4 and regVal
                            // a:b.
                            String regKey = regValIdentifier.substring (0, indexACol);
                            String regVal = regValIdentifier.substring (indexACol + 1,regValIdentifier.length() );
                            if(regHiveKey.equals (regKey))
                            {                                
                                currRegValArray.add (regHiveKey + ":" + regVal);
                                currRegValArray.add (description);
                                infoFromRegistry.put (key, currRegValArray);                                
                                readFromRegistry = false;
                                break;                                 
                            }
                        }
                        else
                        {                            
                            currRegValArray.add (regHiveKey);
                            currRegValArray.add (description);
                            infoFromRegistry.put (key, currRegValArray);                            
                            readFromRegistry = false;
                            break;
                        }
                    }
                    
                    if(!readFromRegistry)
                        continue;

                    // No identifier matched the registry value
                    currRegValArray.add (regHiveKey + ":" + "-");
                    currRegValArray.add (description);
                    infoFromRegistry.put (key, currRegValArray);
                    continue;

                }
                
                
            }        
        }

        return infoFromRegistry;
    }

    /**
     * Rebuilds registryTable for every subject, replacing earlier entries; a subject with no
     * usable keys gets an empty table. Returns false only when the configuration has no subjects.
     */
    private boolean collectMeasures()
    {
        String subjects[] = configIniFile.getSubjects ();
        int lenOfSubjects = subjects.length;
        if(lenOfSubjects == 0)
            return false;
        for(int subIndex = 0; subIndex < lenOfSubjects; subIndex++)
        {
            String currSubject = subjects[subIndex];
            Hashtable registryValues = getValuesFromRegistry (currSubject);
            if(registryValues == null)
                registryValues = new Hashtable();

            //Adding entry for same subject entries from ini file to the registrytable
            Hashtable valuesForEntry = getRegistryValues (registryValues);
            registryTable.put (currSubject, valuesForEntry);
        }
        return true;
    }

    public boolean computeValues()
    {
        boolean bSuccess = true;
        long currTime;
        Long lastTime;

        // Locking the shared table keeps instances from collecting at the same time.
        synchronized(registryTable)
        {
            currTime = System.currentTimeMillis ();
            lastTime = null;
            try
            {
                lastTime = (Long)ht_lastTime.get (targetHost);
            }
            catch(Exception e)
            {
                e.printStackTrace ();
            }
            long lastUpdatedTime = 0L;
            if(lastTime != null)
                lastUpdatedTime = lastTime.longValue ();

            // Collects once at least 90% of measurePeriod has passed, compared as a millisecond
            // difference. With a measurePeriod of 300000, collection happens once 270000 ms have
            // elapsed. With no earlier time the difference is the whole clock value, so the first
            // call normally collects.
            if((double)(currTime - lastUpdatedTime) >= (double)measurePeriod * 0.90000000000000002D)
            {
                // The time is recorded before collecting, so a failed collection still waits a
                // full period before the next try.
                ht_lastTime.put (targetHost, new Long(currTime));
                bSuccess = collectMeasures ();
            }
        }
        return bSuccess;
    }

    /**
     * Passes each key of one subject, with its [label, description] list, to the inherited
     * addNewMeasure. An unknown subject or an empty table adds nothing; the entries come from the
     * last computeValues refresh.
     */
    public void addMeasuresToTable(String subject)
    {        
        Hashtable registryValueTable = new Hashtable();
        ArrayList regArray = new ArrayList();
        if(!registryTable.containsKey (subject))
            return;
        registryValueTable = (Hashtable)registryTable.get (subject);
        
        if(!registryValueTable.isEmpty ())
        {
            Enumeration regKeys = registryValueTable.keys ();
            while(regKeys.hasMoreElements ())
            {
                String key = (String)regKeys.nextElement ();
                regArray = (ArrayList)registryValueTable.get (key);
                addNewMeasure (key, regArray);
            }
        }
    }

    public static void main(String args[])
    {
    }

}
