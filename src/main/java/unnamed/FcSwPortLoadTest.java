/*
 * Samples per-port counters from two SNMP walks each cycle and reports six values for each port
 * that has a name entry and a non-blank number: two frame deltas, two data deltas turned into
 * rates, and two reset deltas. computeMeasures calls start for fresh current tables, fills them
 * from the walk results keyed by row index, diffs them against the previous cycle's tables with
 * getDiff, reads each port's entry with getVal, then calls finish so the current tables become the
 * previous ones. The first cycle has empty previous tables, so it reports -5 for every value. The
 * manager version read in the constructor picks which columns give port names and numbers.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcSwPortLoadTest extends EgSnmpGenericTest{
    /**
     * Root of the first walk, whose results give each port's name, number and, on the newer path,
     * type, keyed by the row index left after the column prefix is cut off.
     */
    private  static String startOid1 = ".1.3.6.1.3.94.1.10.1" ;
    /**
     * Root of the second walk, whose counter results are keyed by the same row index, so they can
     * be joined to the first walk's entries.
     */
    private  static String startOid2 = ".1.3.6.1.3.94.4.5.1" ;
    /**
     * Raw counter strings from the last finished cycle, one table per counter, keyed by row index.
     * finish replaces each with the matching current table, and getDiff compares against them.
     * They start empty, not null, so the first cycle yields -5 for every key.
     */
    private Hashtable prevTxObjects = new Hashtable () ;
    private Hashtable prevRxObjects = new Hashtable () ;
    private Hashtable prevTxElements = new Hashtable () ;
    private Hashtable prevRxElements = new Hashtable () ;
    private Hashtable prevRxReset = new Hashtable() ;
    private Hashtable prevTxReset = new Hashtable() ;
    /**
     * Port keys (the number, plus ':' and the name when there is one) that have already been
     * reported. Entries are added after each report and are never removed here. Discovery by state
     * checks this list.
     */
    private ArrayList discoverList = new ArrayList() ;
    /**
     * Set from the discoverByState parameter. When true, ports of type 3 are held back until they
     * appear in discoverList.
     */
    private boolean discoverState = false;
    /**
     * Manager version used to choose the walk layout. It stays 5.6 when the setting is missing or
     * empty, or when it does not parse.
     */
    private double version_d = 5.6;
    
    /**
     * Counter tables for the cycle in progress. start rebuilds them and the second walk fills
     * them.
     */
    Hashtable txObjs = new Hashtable();
    Hashtable rxObjs = new Hashtable();
    Hashtable txElems = new Hashtable();
    Hashtable rxElems = new Hashtable();
    Hashtable rxReset = new Hashtable();
    Hashtable txReset = new Hashtable();
    boolean debug = false;
    
    /**
     * Resets only the current-cycle tables. The previous-cycle tables and discoverList are kept.
     */
    public void  freeTest() {
        start();
    }
    /**
     * Assigns new tables rather than clearing the old ones. After finish, the previous-cycle
     * fields point at these same objects, so clearing them would wipe the baseline for the next
     * diff.
     */
    private void start() {
        txObjs = new Hashtable();
        rxObjs = new Hashtable();
        txElems = new Hashtable();
        rxElems = new Hashtable();
        rxReset = new Hashtable();
        txReset = new Hashtable();
    }
    
    /**
     * Builds a table of deltas with the same keys as ps_currInfo. For example, converted values of
     * 150 now and 100 before give 50.0. Values of 90 now and 100 before give -10, which is stored
     * as -5. A null table on either side gives an empty result, which getVal then reads as -5 for
     * every port.
     */
    private Hashtable getDiff(Hashtable ps_currInfo, Hashtable ps_prevInfo) {
        Hashtable ps_diffInfo = new Hashtable();
        if (ps_currInfo == null || ps_prevInfo == null)
            return ps_diffInfo;

        double value;
        Enumeration e = ps_currInfo.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value_str = (String) ps_currInfo.get(key);
            String prevValue_str = (String) ps_prevInfo.get(key);
            // A new index has no earlier sample to diff against, so it is marked -5 rather than
            // measured against a zero baseline.
            if (prevValue_str == null) {
               ps_diffInfo.put(key, new Double(-5));
               continue;
            } //end of if
            if (value_str == null) {
                continue;
            }//end of if
            try {
                // Both strings go through OctetToInteger. If either call throws, the stack trace
                // is printed and this key is left out of the result, which getVal later reads as
                // -5.
                value = OctetToInteger(value_str);
                double prevValue_d = OctetToInteger(prevValue_str);
                value = value - prevValue_d;
                if (debug)
                    System.out.println("[FcSwPortLoadTest] ===> Differential Value ===>" +value);
                // a negative difference means the counter was reset
                if (value < 0) {
                    value = -5;
                }//end of if
                ps_diffInfo.put(key, new Double(value));
            } 
            catch (Exception nfe) {
                 nfe.printStackTrace();
            }//end of catch
                
        }//end of while
        return ps_diffInfo;
    } //end of fn.  
    /**
     * Hands the current tables to the previous-cycle fields by reference, so start must run before
     * the next fill. A cycle that returns early never reaches this, so the older baseline is kept.
     */
    private void finish (){
        prevTxObjects = txObjs ;
        prevRxObjects = rxObjs ;
        prevTxElements = txElems ;
        prevRxElements = rxElems ;
        prevRxReset = rxReset ;
        prevTxReset = txReset ;
    }//end of fn.()
    
    /**
     * Reads the debug and discoverByState parameters, each turned on only by 'true' or 'yes' in
     * any case. Then it reads ManagerVersion from eg_tests.ini under the install directory to set
     * version_d. Six measures are declared, matching the six values added for each port in
     * computeMeasures.
     */
    public FcSwPortLoadTest(String args[]) {
        super(args);
        setMeasureCount(6);
        isDynamicInfoTest = true;
        
        String value = getValueForParam("debug");
        
        if (value == null)
            debug = false;
        
        if (value != null)
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
                debug = true;
        
        value = getValueForParam("discoverByState");
        
        if (value != null)
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
                discoverState = true;
        String fileName =EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
        IniFile iFile = new IniFile(fileName);
        String portRef = iFile.getValue("MANAGER_SETTINGS", "ManagerVersion");
        
        
        if (debug)
            System.out.println("[FcSwPortLoadTest] version :" +portRef);
        if (portRef != null && !portRef.equals("")) {
            // Keeps the major and minor parts before parsing. For example, "5.6.1" becomes "5.6"
            // and parses to 5.6, while "5.2" and a value with no dot are parsed as they are.
            int firstDot = portRef.indexOf(".");
            // With no first dot, the second search is skipped and secondDot is -1, so the whole
            // string is kept.
            int secondDot = firstDot < 0 ? -1 : portRef.indexOf(".", firstDot + 1);
            if (secondDot >= 0)
                portRef = portRef.substring(0, secondDot);
            if (debug)
                System.out.println("[FcSwConnUnitTest] Manager Version After substring :"+portRef);
            try{
                // A value such as '5.x' fails to parse and falls back to 5.6, which selects the
                // newer layout.
                version_d = Double.parseDouble(portRef);
            }
            catch (Exception e){
                version_d = 5.6;
            }
        }
         
    }//end of constructor
    
    /**
     * Returns -5 for null, empty or non-integer text, so a missing port type never equals 3. For
     * example, '3' gives 3 and 'x' gives -5.
     */
    private int getInteger(String s) {
		if (s == null || s.length() == 0)
			return -5;
		int rc = -5;
		try {
			rc = Integer.parseInt(s);
		} catch (Exception ex) {
			return -5;
		}
		return rc;
	}

	private double getDouble(String s) {
		if (s == null || s.length() == 0)
			return -5;
		double rc = -5;
		try {
			rc = Double.parseDouble(s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rc;

	}    

    /**
     * Runs one sample cycle. A version above 5.2, such as the default 5.6, reads the type, name
     * and number columns and applies discovery by state. A version of 5.2 or below reads name and
     * number from other columns and reports every numbered port. Both branches return without
     * calling finish when a walk fails or returns nothing, which leaves the previous baseline in
     * place.
     */
    public void computeMeasures(Hashtable profileMap) {
        if(version_d > 5.2)
        {
            // Must come before the walks, so that this cycle's counters go into new tables and not
            // into the ones finish handed to the previous-cycle fields.
            start();
            Hashtable unitNames = new Hashtable();
            Hashtable unitNumbers = new Hashtable(); 
            Hashtable physicalTypes = new Hashtable();

            if (debug)
                System.out.println("[FcPortLoadTest ] in 5.3 agent code segment" +version_d);
            boolean state = runSnmpCmdForOid(startOid1);
            if (state == false)
            {
                return ;
            } //end of if

            if(lhs == null || lhs.length ==0) 
            {
                return ;
            }//end of if
            try{
                // lhs and rhs are read in step by index. Each lhs entry starts with a column
                // prefix, which is cut off to leave the row index, and the rhs value at the same
                // position is stored under that index. For example, '17.5' stores its rhs value
                // under '5'. Entries with any other prefix are ignored.
                for (int i = 0; i < lhs.length; i++){ //start of for
                    if (lhs[i].startsWith("6.")) // Unit Type
                    {
                    lhs[i] = lhs[i].substring(2);
                    physicalTypes.put(lhs[i], rhs[i]);
                    }
                    else
                        if (lhs[i].startsWith("17.")) // Unit Name
                        {
                            lhs[i] = lhs[i].substring(3);
                            unitNames.put(lhs[i], rhs[i]);
                        }
                    else
                        if (lhs[i].startsWith("2.")) // Unit Number
                        {
                            lhs[i] = lhs[i].substring(2);
                            unitNumbers.put(lhs[i], rhs[i]);
                        }
                }//end of for
                if (debug) 
                {
                    System.out.println ("[FcSwPortLoadTest] Snmpwalk Port Name ===> " +unitNames.size());
                    System.out.println ("[FcSwPortLoadTest] Snmpwalk Port Number ===> " +unitNumbers.size());
                } //end of if
                // This walk reuses lhs and rhs, so the first walk's entries must already be copied
                // into the tables above.
                state = runSnmpCmdForOid(startOid2);
                if (state == false)
                {
                    return ;
                }//end of if
                if(lhs == null || lhs.length ==0) 
                {
                    return ;
                }//end of if

                // The six counter columns are split the same way into the current-cycle tables,
                // which finish later keeps as the baseline.
                for (int i = 0; i < lhs.length; i++){ //start of for
                    if (lhs[i].startsWith("4.")) // Frames Transmitted
                    {
                        lhs[i] =lhs[i].substring(2);
                        txObjs.put(lhs[i], rhs[i]);
                    } //end of if
                    else
                        if (lhs[i].startsWith("5.")) // Frames Received
                        {
                            lhs[i] = lhs[i].substring(2);
                            rxObjs.put(lhs[i], rhs[i]);
                        } //end of if
                    else
                        if(lhs[i].startsWith("6.")) // Data Transmitted
                        {
                            lhs[i] =lhs[i].substring(2);
                            txElems.put(lhs[i], rhs[i]);
                        } //end if if
                    else 
                        if (lhs[i].startsWith("7.")) //Data Received
                        {
                            lhs[i] =lhs[i].substring(2);
                            rxElems.put(lhs[i], rhs[i]);
                        } //end of if
                    else
                        if (lhs[i].startsWith("33.")) //RxLink Reset
                        {
                            lhs[i] =lhs[i].substring(3);
                            rxReset.put(lhs[i], rhs[i]);
                        } //end of if
                    else
                        if (lhs[i].startsWith("34.")) //TxLink Reset
                        {
                            lhs[i] =lhs[i].substring(3);
                            txReset.put(lhs[i], rhs[i]);
                        } //end of if
                 }// end of for

                 if (debug) {
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Frames transmitted  values ===> "+ txObjs.size());
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Frames received  values ===> "+ rxObjs.size());
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Data transmitted values ===> "+ txElems.size());
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Data received values ===> "  + rxElems.size()) ;
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Link Reset received values ===> "+ rxReset.size());
                     System.out.println ("[FcSwPortLoadTest] Snmpwalk Link Reset transmitted values ===> "+ txReset.size());
                 }
                 // Each counter is diffed against its own previous table. An index missing from
                 // either side ends up as -5 through getDiff or getVal.
                 Hashtable txObjsDiff = getDiff(txObjs, prevTxObjects);
                 Hashtable rxObjsDiff = getDiff(rxObjs, prevRxObjects);
                 Hashtable txElemsDiff =getDiff(txElems, prevTxElements);
                 Hashtable rxElemsDiff = getDiff(rxElems, prevRxElements);
                 Hashtable rxResetDiff = getDiff(rxReset, prevRxReset);
                 Hashtable txResetDiff = getDiff(txReset, prevTxReset);

                 // The loop runs over the name table, so an index that has counters or a number
                 // but no name entry is never reported.
                 Enumeration unit = unitNames.keys();
                 while (unit.hasMoreElements())
                 {
                     String unitIndex =(String) unit.nextElement() ;
                     String unitName =(String)unitNames.get(unitIndex);
                     String unitNumber =(String)unitNumbers.get(unitIndex);
                     String physicaltype =(String)physicalTypes.get(unitIndex) ;
                     // A port needs a non-blank number, because the number becomes the measure
                     // key.
                     if (unitNumber == null || unitNumber.trim().length() == 0) 
                     {
                         continue;
                     } //end of if
                     // The key is the number alone or number:name; for example, '3' and 'portA'
                     // give '3:portA'. discoverList uses the same key, so a port whose name
                     // changes counts as a new entry.
                     if(unitName.length() > 0)
                    	 unitNumber+=":"+unitName;

    				// A missing or non-numeric type becomes -5, so the filter below never holds it
    				// back.
    				int p_type = getInteger(physicaltype);

    				// with discovery by state, ports of type 3 are only reported once already discovered
    				if (discoverState && p_type == 3) {
    					// A port enters discoverList only after it has been reported, so a port
    					// that is type 3 from its first cycle stays skipped while discovery by
    					// state is on.
    					if (discoverList.contains(unitNumber) == false) {
                    		continue;
                    	}//end of if
                    }//end of if
                     
                     
                     // Values are added in a fixed order: tx frames, rx frames, tx data rate, rx
                     // data rate, rx resets, tx resets. These six match setMeasureCount(6).
                     ArrayList al = new ArrayList();                     
                     al.add(getVal(txObjsDiff, unitIndex));
                     al.add(getVal(rxObjsDiff, unitIndex)) ;
                     double temp = 0.0 ;
                     temp =  getVal(txElemsDiff, unitIndex); 
                     // The data deltas are divided by 1024 and by the elapsed time. For example,
                     // 204800 over 100 gives 2.0. With no elapsed time the value is -5. A -5 delta
                     // sentinel is also reported as -5.
                     if (timeSinceLastTest > 0 && temp >= 0) {
                         temp = (temp/(1024 * timeSinceLastTest));
                         al.add(new Double(temp));
                     }
                     else
                        al.add(new Double(-5));
                     temp = getVal(rxElemsDiff, unitIndex) ;
                     if (timeSinceLastTest > 0 && temp >= 0) {
                         temp = (temp/(1024 * timeSinceLastTest));
                         al.add(new Double(temp));
                     }
                     else
                        al.add(new Double(-5));
                     
                     // Reset deltas are reported as raw counts, without the time division. They
                     // are -5 for a new index or for a counter that went backwards.
                     al.add(getVal(rxResetDiff, unitIndex)) ;
                     al.add(getVal(txResetDiff, unitIndex)) ;
                     addNewMeasure(unitNumber, al);

    				if (debug)
    					System.out.println("[FcSwPortLoadTest] ===> "
    							+ unitNumber + " ===> " + al);

    				// Recorded after reporting, so later cycles let this port through the type-3
    				// filter. The contains check keeps duplicates out.
    				if (discoverList.contains(unitNumber) == false) {
    					discoverList.add(unitNumber);
    				}// end if
                 }//end of while
            } //end of try
            catch(Exception e){
                // A runtime error while parsing or building measures is logged, and finish still
                // runs afterwards, so the tables filled so far become the next baseline.
                logToErrorFile("[FcSwPortLoadTest].computeMeasures()", "Exception ", e.toString());
            }//end of catch
            finish() ;
        } //end of if version > 5.2
        else
        {
        // Older-manager path with the same flow as above, except names come from '17.' and numbers
        // from '18.'. Types are not read, and discoverList is neither checked nor updated.
        start();
        Hashtable unitNames = new Hashtable();
        Hashtable unitNumbers = new Hashtable();    
        
        if (debug)
        	System.out.println("[FcPortLoadTest ] in 5.2 agent code segment" +version_d);
        
        boolean state = runSnmpCmdForOid(startOid1);
        if (state == false)
        {
            return ;
        } //end of if
        
        if(lhs == null || lhs.length ==0) 
        {
            return ;
        }//end of if
        try{
            for (int i = 0; i < lhs.length; i++){ //start of for
                if (lhs[i].startsWith("17.")) // Unit Name
                {
                    lhs[i] = lhs[i].substring(3);
                    unitNames.put(lhs[i], rhs[i]);
                }
                else
                    if (lhs[i].startsWith("18.")) // Unit Number
                    {
                        lhs[i] = lhs[i].substring(3);
                        unitNumbers.put(lhs[i], rhs[i]);
                    }
            }//end of for
            
            if (debug) 
            {
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Port Name ===> " +unitNames.size());
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Port Number ===> " +unitNumbers.size());
            } //end of if
            
            
            
            state = runSnmpCmdForOid(startOid2);
            if (state == false)
            {
                return ;
            }//end of if
            
            if(lhs == null || lhs.length ==0) 
            {
                return ;
            }//end of if
            
            for (int i = 0; i < lhs.length; i++){ //start of for
                if (lhs[i].startsWith("4.")) // Frames Transmitted
                {
                    lhs[i] =lhs[i].substring(2);
                    txObjs.put(lhs[i], rhs[i]);
                } //end of if
                else
                    if (lhs[i].startsWith("5.")) // Frames Received
                    {
                        lhs[i] = lhs[i].substring(2);
                        rxObjs.put(lhs[i], rhs[i]);
                    } //end of if
                else
                    if(lhs[i].startsWith("6.")) // Data Transmitted
                    {
                        lhs[i] =lhs[i].substring(2);
                        txElems.put(lhs[i], rhs[i]);
                    } //end if if
                else 
                    if (lhs[i].startsWith("7.")) //Data Received
                    {
                        lhs[i] =lhs[i].substring(2);
                        rxElems.put(lhs[i], rhs[i]);
                    } //end of if
                else
                    if (lhs[i].startsWith("33.")) //RxLink Reset
                    {
                        lhs[i] =lhs[i].substring(3);
                        rxReset.put(lhs[i], rhs[i]);
                    } //end of if
                else
                    if (lhs[i].startsWith("34.")) //TxLink Reset
                    {
                        lhs[i] =lhs[i].substring(3);
                        txReset.put(lhs[i], rhs[i]);
                    } //end of if
            }// end of for
            
            if (debug) {
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Frames transmitted  values ===> "+ txObjs.size());
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Frames received  values ===> "+ rxObjs.size());
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Data transmitted values ===> "+ txElems.size());
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Data received values ===> "  + rxElems.size()) ;
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Link Reset received values ===> "+ rxReset.size());
                System.out.println ("[FcSwPortLoadTest] Snmpwalk Link Reset transmitted values ===> "+ txReset.size());
            }
            Hashtable txObjsDiff = getDiff(txObjs, prevTxObjects);
            Hashtable rxObjsDiff = getDiff(rxObjs, prevRxObjects);
            Hashtable txElemsDiff =getDiff(txElems, prevTxElements);
            Hashtable rxElemsDiff = getDiff(rxElems, prevRxElements);
            Hashtable rxResetDiff = getDiff(rxReset, prevRxReset);
            Hashtable txResetDiff = getDiff(txReset, prevTxReset);
            
            // As above, only indexes in the name table are considered, and those without a
            // non-blank number are skipped.
            Enumeration unit = unitNames.keys();
            while (unit.hasMoreElements())
            {
                String unitIndex =(String) unit.nextElement() ;
                String unitName =(String)unitNames.get(unitIndex);
                String unitNumber =(String)unitNumbers.get(unitIndex);                   
                if (unitNumber == null || unitNumber.trim().length() == 0) 
                {
                    continue;
                } //end of if
                if(unitName.length() > 0)
                	unitNumber+=":"+unitName;
                ArrayList al = new ArrayList();                     
                al.add(getVal(txObjsDiff, unitIndex));
                al.add(getVal(rxObjsDiff, unitIndex)) ;
                double temp = 0.0 ;
                temp =  getVal(txElemsDiff, unitIndex); 
                // Same rate rule as the newer branch: the data delta is divided by 1024 and
                // timeSinceLastTest. The result is -5 when no time has passed or when the delta is
                // the -5 sentinel.
                if (timeSinceLastTest > 0 && temp >= 0) {
                    temp = (temp/(1024 * timeSinceLastTest));
                    al.add(new Double(temp));
                }
                else
                    al.add(new Double(-5));
                temp = getVal(rxElemsDiff, unitIndex) ;
                if (timeSinceLastTest > 0 && temp >= 0) {
                    temp = (temp/(1024 * timeSinceLastTest));
                    al.add(new Double(temp));
                }
                else
                    al.add(new Double(-5));
                                     
                al.add(getVal(rxResetDiff, unitIndex)) ;
                al.add(getVal(txResetDiff, unitIndex)) ;
                addNewMeasure(unitNumber, al);
                                 
                if (debug) {
                    System.out.println("[FcSwPortLoadTest] ===> "+unitNumber + " ===> " +al);
                }//end of if
            }//end of while
             
        } //end of try
        catch(Exception e){
            logToErrorFile("[FcSwPortLoadTest].computeMeasures()", "Exception ", e.toString());
        }//end of catch
        // Runs after the catch, so the baseline moves forward even when building measures failed
        // part way.
        finish() ;
    }//end of else
    } //end of compute measures

    /**
     * Returns the delta for the index. It returns -5 when the table is null, has no such key, or
     * holds a value that is not a Double, since the cast error is swallowed.
     */
    private Double getVal(Hashtable values, String unitIndex)
    {
        Double toreturn = new Double(-5) ;
        if (values == null) {
            return toreturn;
        }//end of if
        try{
           Double temp = (Double)values.get(unitIndex);
           if (temp != null)
               toreturn = temp;
        }
        catch(Exception e){
        }//end of catch
        return toreturn;
    }//end of getVal

    
    /**
     * Runs one cycle with the command-line arguments. Because the previous tables start empty,
     * every value it reports is -5.
     */
    public static void main(String argv[]) {
        FcSwPortLoadTest test = new FcSwPortLoadTest(argv);
        test.computeMeasures(new Hashtable());         
    }
  }
