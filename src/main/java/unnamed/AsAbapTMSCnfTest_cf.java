/*
 * Builds one 25-value configuration row for the local system from two tables read through
 * getTblData. The TMSCSYS columns are translated from status codes to text. The TMSPCONF
 * parameters are added after them, taken from the highest version number found on the first
 * successful run. Each computed row is cached in previousMeasTbl, so that a later cycle whose
 * TMSCSYS read returns nothing reports the cached rows again. The firstTime flag makes the SID
 * lookup and the version scan happen only until one full read succeeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Uses the table access, SID lookup and reporting methods of AsAbapTblBase, which are not defined
 * in this class.
 */
public class AsAbapTMSCnfTest_cf extends AsAbapTblBase{

    /**
     * The column order fixes the record indexes used below: 1 is SYSNAM, 7 and 8 are MODDAT and
     * MODTIM, 10 to 14 are LIMBO to TPCFG, and 18 is COMCLI.
     */
    String fields = "DOMNAM,SYSNAM,COMSYS,NFSGRP,SYSTXT,TMSREL,SAPREL,MODDAT,MODTIM,MODUSR,LIMBO,CICFG,DLCFG,TMSCFG" +
    ",TPCFG,DESADM,DESSUP,INSTNR,COMCLI";
    /**
     * Indexes 0 to 5 in each TMSPCONF record follow this order.
     */
    String tpFields= "VERSION,OPSYS,DBSYS,NAME,VALUE,SYSNAME";

    /**
     * Maps TMSCFG codes to display text; a code missing from the map yields null, which the
     * empty-value check later turns into "-".
     */
    Hashtable tmsCnfMappingTbl = null;
    /**
     * Cleared only after a TMSCSYS read returns rows and the version scan completes, so getSID is
     * retried each cycle until then.
     */
    boolean firstTime = true;
    String mainVersion = null;
    String SID = null;
    /**
     * Keyed by system name and holding the last complete row; replayed when TMSCSYS returns no
     * records.
     */
    Hashtable previousMeasTbl = new Hashtable();
    public AsAbapTMSCnfTest_cf(String args[]) {
	super(args);

	// 19 TMSCSYS columns minus MODDAT and MODTIM, plus one date, give 18 values; adding version,
	// OS, DB, and four parameters gives 3 + 4 more, for 25.
	this.setMeasureCount(25);
	// When no separator was configured, the agent's first drill-down separator is used to build
	// paramTbl keys.
	if (fieldSep.length() == 0) {
	    EgTesterInfo info = new EgTesterInfo("agent");
	    fieldSep = info.getDDSeparator1();
	}

	tmsCnfMappingTbl = new Hashtable();

	tmsCnfMappingTbl.put("A", "System is active");
	 tmsCnfMappingTbl.put("I", "TMS is not active for this system");
	 tmsCnfMappingTbl.put("L", "System locked");
	 tmsCnfMappingTbl.put("D", "System was deleted from transport domain");
	 tmsCnfMappingTbl.put("F", "Communication system deleted");
	 tmsCnfMappingTbl.put("C", "Communication system is locked");
	 tmsCnfMappingTbl.put("W", "System is waiting for inclusion in transport domain");
	 tmsCnfMappingTbl.put("R", "System was not included in domain");
	 tmsCnfMappingTbl.put("G", "Group is locked");
	 tmsCnfMappingTbl.put("H", "Group is deleted");
	 tmsCnfMappingTbl.put("O", "Group is ok");
	 tmsCnfMappingTbl.put("E", "Other controller waiting for domain link confirmation");
	 tmsCnfMappingTbl.put("M", "Waiting for confirmation of domain link request");
	 tmsCnfMappingTbl.put("", "-");

    }

    public void computeMeasures(Hashtable measureTable) {
	debugComputeMeasures(measureTable, true);

    }


    /**
     * With addData false the row is only computed and printed, which is how main uses it.
     */
    public void debugComputeMeasures(Hashtable measureTable, boolean addData) {

	try{

	    /*
	     * Table of TMSCSYS
	     */

	    if(firstTime)
		SID = getSID();

	    // Without a SID nothing is queried or reported this cycle.
	    if(SID != null)
		{
		    Hashtable measTbl = new Hashtable();
		    ArrayList measList = null;
		    ArrayList condition = new ArrayList();
		    condition.add("SYSNAM = '"+SID+"'");

		    ArrayList tblReq = getTblData("TMSCSYS", fields, condition);

		    if(tblReq == null || tblReq.size() == 0){
			printOut("No config measures Got from base............so looking for previous measure..........");

			// Each cached row is reported again under its key; if nothing was ever cached, the
			// cycle ends with no measure.
			if(previousMeasTbl == null || previousMeasTbl.isEmpty()){
			    printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
			    return ;
			}
			Enumeration e = previousMeasTbl.keys();
			while(e.hasMoreElements()){
			    measList = new ArrayList();
			    String nextKey = (String) e.nextElement();
			    measList = (ArrayList) previousMeasTbl.get(nextKey);
			    if(addData){
				addNewMeasure(nextKey,measList);
			    }
			}
			return ;
		    }

		    // The cache is replaced only after a non-empty read, so a failed read keeps the
		    // previous rows available.
		    previousMeasTbl = new Hashtable();

		    printOut("Got "+tblReq.size()+" records from TMSCSYS");

		    for(int i=0; i < tblReq.size() ; i++)
			{
			    ArrayList record = (ArrayList)tblReq.get(i);
			    String key = (String) record.get(1);
			    String moddat = (String) record.get(7);
			    String modtim = (String) record.get(8);

			    // MODDAT and MODTIM are joined with an underscore into one timestamp and
			    // reformatted as a single date value.
			    String dateSet = getEgDate(timeStampToMillsecond(moddat +"_"+modtim));
			    for(int j=0; j < record.size() ;j++)
				{
				    String value = (String)record.get(j);
				    if(j == 10)
					{
					    // LIMBO becomes Yes only for X (any case); every other value becomes No.
					    if(value.equalsIgnoreCase("X"))
						value = "Yes";
					    else
						value = "No";
					}
				    else if(j == 11)
					{
					    if(value.equalsIgnoreCase("O"))
						value = "TMS configuration ok";
					    else if(value.equalsIgnoreCase("P"))
						value = "Generation of RFC destination required";
					    else if(value.equalsIgnoreCase("U"))
						value = "Adjustment of TMS configuration required";
					    else
						value = "-";
					}
				    else if(j == 12)
					{
					    if(value.equalsIgnoreCase("O"))
						value = "Configuration is up-to-date";
					    else if(value.equalsIgnoreCase("L"))
						value = "Other cahnges not adjusted yet";
					    else
						value = "-";
					}
				    else if(j == 13)
					{
					    value = (String)tmsCnfMappingTbl.get(value);
					}
				    else if(j == 14)
					{
					    if(value.equalsIgnoreCase("A"))
						value = "tp configuration is active";
					    else if(value.equalsIgnoreCase("M"))
						value = "tp configuration was modified";
					    else if(value.equalsIgnoreCase("P"))
						value = "tp configuration is incompletely distributed";
					    else if(value.equalsIgnoreCase("O"))
						value = "tp profile administrated on operating system level";
					    else
						value = "-";
					}
				    else if(j == 7 || j == 8)
					{
					    // The continue skips the add, so every later column shifts down two
					    // positions until the date is inserted.
					    continue; // Skip To Add MODAT and MODTIM
					}
				    else if(j == 18)
					{
					    // A COMCLI value of any length other than 3 is shown as "-".
					    if(value.length() != 3)
						value = "-";
					}


				    if(value == null || value.equals(""))
					value = "-";


				    addValue(measTbl,key,value,0);
				}
			    // Inserts the combined date at position 7, where MODDAT stood, pushing MODUSR and
			    // later values up by one.
			    addValue(measTbl,key,dateSet,7);
			}

		    /*
		     * For Main Table  TMSPCONF
		     */
		    if(firstTime)
			{

			    ArrayList condition2 = new ArrayList();
			    condition2.add("SYSNAME = '"+SID+"'");

			    double max = 0;
			    // Compares versions as doubles and keeps the original string of the largest; for
			    // example, rows "9" and "10" select "10", where a string comparison would pick
			    // "9".
			    ArrayList tblReq2 = getTblData("TMSPCONF", "VERSION", condition2);
			    for(int i =0 ; i < tblReq2.size(); i++) {
				String recordVer = (String)((ArrayList)tblReq2.get(i)).get(0);
				double dVer = Double.parseDouble(recordVer);
				if(max < dVer)
				    {
					max = dVer;
					mainVersion = recordVer;
				    }

			    }
			    firstTime = false;
			}

		    ArrayList conds = new ArrayList();
		    // Reads all parameter rows of the chosen version; the rows are then filtered by system
		    // name in the loop.
		    conds.add(" VERSION = '"+mainVersion+"'");
		    ArrayList tblReq3 = getTblData("TMSPCONF", tpFields, conds);

		    Double.parseDouble(mainVersion);

		    Hashtable paramTbl = new Hashtable();
		    ArrayList unitList = new ArrayList();

		    for(int i = 0; i < tblReq3.size(); i++)
			{
			    ArrayList rec = (ArrayList) tblReq3.get(i);
			    String versionKey = (String) rec.get(0);
			    String osKey = (String) rec.get(1);
			    String dbKey = (String) rec.get(2);
			    String name = (String)rec.get(3);
			    String val = (String)rec.get(4);
			    String sysKey = (String)rec.get(5);
			    // A SYSNAME that is not three characters long is treated as the shared entry
			    // TRANSDIR.
			    if(sysKey.length() != 3)
				sysKey = "TRANSDIR";

			    // Rows for any other three-character system are ignored.
			    if(!sysKey.equalsIgnoreCase(SID) && !sysKey.equalsIgnoreCase("TRANSDIR"))
				{
				    continue;
				}

			    if(versionKey.equals(""))
				versionKey = "-";

			    if(osKey.equals(""))
				osKey = "-";

			    if(dbKey.equals(""))
				dbKey = "-";


			    // The key is the system plus separator plus parameter name; for a duplicate name,
			    // the later row overwrites the earlier one.
			    paramTbl.put(sysKey+fieldSep+name,val);

			    if(!sysKey.equals("TRANSDIR"))
				{
				    // The version, OS and DB of the first matching row are appended once per
				    // system, placing them at positions 18 to 20.
				    if(!unitList.contains(sysKey))
					{
					    addValue(measTbl,sysKey,versionKey,0);
					    addValue(measTbl,sysKey,osKey,0);
					    addValue(measTbl,sysKey,dbKey,0);
					    unitList.add(sysKey);
					}
				}
			}

		    printOut("paramTbl : "+paramTbl);
		    printOut("measTbl : "+measTbl);

		    Enumeration e = measTbl.keys();
		    while(e.hasMoreElements())
			{
			    measList = new ArrayList();
			    String key = (String)e.nextElement();
			    measList = (ArrayList) measTbl.get(key);

			    // A parameter that is absent gives null, and that null is still appended, so the
			    // row length stays at 25.
			    String nbuf = (String)paramTbl.get(key+fieldSep+"NBUFFORM");
			    String tpc  =(String)paramTbl.get(key+fieldSep+"TP_VERSION");
			    String ctc  =  (String)paramTbl.get(key+fieldSep+"CTC");
			    String transDir = (String)paramTbl.get("TRANSDIR"+fieldSep+"TRANSDIR");

			    measList.add(transDir);
			    measList.add(nbuf);
			    measList.add(tpc);
			    measList.add(ctc);

			    printOut("Member System : "+key+" And its TMS details :"+measList);

			    previousMeasTbl.put(key,measList);
			}
		    // Only the row for the local SID is reported, through the single-argument
		    // addNewMeasure; rows for other keys are only cached.
		    if(addData)
			addNewMeasure((ArrayList)previousMeasTbl.get(SID));
		    printOut("Got Meas List : "+(ArrayList)previousMeasTbl.get(SID));
		    printOut("Got version : "+mainVersion);
		}
	    else
		printOut("SID can't find for this server "+reportingName);
	}
	catch(Exception e)
	    {
		// Any failure ends the cycle with a message and no measure added.
		printOut("Got Exception in "+reportingName+" "+e.toString());
	    }
    }

    public static void main(String[] args)
    {
	// Runs one computation with addData false, so the results are only printed.
	AsAbapTMSCnfTest_cf obj = new AsAbapTMSCnfTest_cf(args);
	Hashtable measureTable = new Hashtable();
	obj.debugComputeMeasures(measureTable,false);
    }

    /**
     * An index of 0 appends the value to the end of the list rather than inserting it at the
     * front; any other index inserts the value at that position.
     */
    public void addValue(Hashtable tbl,String key,String value,int index){

	if(index == 0)
	    {
		ArrayList list;
		if(tbl.containsKey(key))
		    {
			list =  (ArrayList) tbl.get(key);
			if(list == null)
			    list = new ArrayList();

			list.add(value);
		    }
		else
		    {
			list = new ArrayList();
			list.add(value);
		    }
		tbl.put(key,list);
	    }
	else
	    {
		ArrayList list;
		if(tbl.containsKey(key))
		    {
			list =  (ArrayList) tbl.get(key);
			if(list == null)
			    list = new ArrayList();
			// A nonzero index needs the list to already hold at least that many entries, otherwise
			// ArrayList.add throws IndexOutOfBoundsException.
			list.add(index,value);
		    }
		else
		    {
			list = new ArrayList();
			list.add(index,value);
		    }
		tbl.put(key,list);
	    }
    }

    /**
     * Like an append through addValue, but a value already in the key's list is not added again.
     */
    public void addValueMatch(Hashtable tbl,String key,String value){
	ArrayList list;
	if(tbl.containsKey(key))
	    {
		list = (ArrayList) tbl.get(key);
		if(list == null)
		    list = new ArrayList();
		if(!list.contains(value))
		    list.add(value);
	    }
	else
	    {
		list = new ArrayList();
		list.add(value);
	    }

	tbl.put(key,list);
    }
}
