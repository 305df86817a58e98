/*
 * Reads five columns of an SNMP storage table and reports, for each row, a type label, a total
 * size and a second size figure, both converted from allocation units to megabytes. getMeasures
 * maps row key to value, storing "-" for empty values; computeMeasures joins the five tables by
 * row key, and getType turns the type OID into a label. If the label column comes back empty, the
 * run stops, and only the first such run is logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SynNasStrTest_cf extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first empty poll, so the log entry is written once for the life of the
	 * object.
	 */
	boolean isFirst = true;
	
	public  SynNasStrTest_cf(String args[])
	{
      super(args);
      
      setMeasureCount(4);
      
      setConfigInfoTestFlag(true);
      
    this.snmpPortNo = getValueForParam("snmpPort");
    this.snmpVersion = getValueForParam("snmpVersion");
    this.community = getValueForParam("snmpCommunity");
    
    isNewDynamicInfoTest = true;
  }
public void computeMeasures(Hashtable testParams)
{
 try
 {
  // By how each is used below: column 3 is the row label, 2 the type OID, 4 the unit size in
  // bytes, 5 the total size and 6 the second size figure.
  String  molOID  =  ".1.3.6.1.2.1.25.2.3.1.3";
  String  dtypeOID  =  ".1.3.6.1.2.1.25.2.3.1.2";
  String  dsizeOID  =  ".1.3.6.1.2.1.25.2.3.1.5";
  String  pcentOID  =  ".1.3.6.1.2.1.25.2.3.1.6";
  String  unitsOID  =  ".1.3.6.1.2.1.25.2.3.1.4";
        
  Hashtable md_strIndex  =  getMeasures(molOID);
  Hashtable md_strType   =  getMeasures(dtypeOID);
  Hashtable md_strSize   =  getMeasures(dsizeOID);
  Hashtable md_strUsed   =  getMeasures(pcentOID);
  Hashtable md_strUnits  =  getMeasures(unitsOID);
  
  if (md_strIndex == null || md_strIndex.size() == 0)
  {
  	if (isFirst)
  	{
  		logToErrorFile("Info :","SynNasStrTest_cf error occured in getMeasure for targetHost:",targetHost);
  		isFirst = false;
  	}
  	return;
  }
  
  Enumeration strIndEnum  =  md_strIndex.keys();
  
  while(strIndEnum.hasMoreElements())
  {
  	String strindex   =  (String)strIndEnum.nextElement();
  	String jvmName    =  "";
  	String jvmHost    =  "";
  	String cpuRunQLen =  "";
  	String cpuUtil    =  "";
  		
  	// getMeasures stores "-" for empty values, so a row with an empty label is reported under "-"
  	// rather than skipped by this check.
  	if ( md_strIndex != null && md_strIndex.containsKey(strindex) )
  		jvmName   =   (String)md_strIndex.get(strindex);
  	if (jvmName == null || jvmName.length() == 0)
  		continue;	
  	if (md_strType != null && md_strType.containsKey(strindex))
  		jvmHost   =   (String)md_strType.get(strindex);
  	String myHType    =  "-";
  	// An absent type, or an empty one stored as "-", leaves the label "-"; any other value goes
  	// through getType.
  	if (jvmHost != null && jvmHost.length() > 0 && !jvmHost.equals("-"))
  		myHType   =  getType(jvmHost);
  	String mdTotalSize =  "";
  	if (md_strSize != null && md_strSize.containsKey(strindex))
  		mdTotalSize  =  (String)md_strSize.get(strindex);
  	// A size that cannot be parsed counts as 0; integer division truncates, so 3000 units of 1024 bytes become "2".
  	long units = 1024;
  	if (md_strUnits != null && md_strUnits.containsKey(strindex))
  	{
  	   try
  	   {
  	    // Unit text such as "4096 Bytes" is reduced to its first number, 4096; unparseable text,
  	    // "-" included, falls back to 1024.
  	    units = Long.parseLong(((String)md_strUnits.get(strindex)).trim().split("\\s+")[0]);
  	   }
  	   catch(Exception e)
  	   {
  	    units = 1024;
  	   }
  	}
  	int temp = 0;
  	try
  	  {
  	   temp    =  Integer.parseInt(mdTotalSize);
  	  }
  	catch(Exception e)
  	  {
  	   temp = 0;
  	  }	
  	// units is a long, so the product is computed in long arithmetic. Example: 500000 units of
  	// 4096 bytes gives 500000 * 4096 / 1048576 = 1953.
  	mdTotalSize        =  String.valueOf(temp * units / (1024 * 1024));
  	String strFreeSize   =  "-";
  	if (md_strUsed != null && md_strUsed.containsKey(strindex))
  		strFreeSize  =  (String)md_strUsed.get(strindex);
  	String strUsedSize    = "";
  	// Converted with the same units as the total; an absent or "-" value is reported as the string
  	// "-" rather than 0.
  	if (strFreeSize != null && !strFreeSize.equals("-"))
  	{
  	   temp =  0;
  	   try
  	   {
  	    temp  =  Integer.parseInt(strFreeSize);
  	   }
  	   catch(Exception e)
  	    {
  	      temp = 0;
  	    }
  		strUsedSize =   String.valueOf(temp * units / (1024 * 1024)); 
  	}
  	else
  		strUsedSize  =  "-";
  	
  	// Three strings are sent under the row label: type label, total MB and the second MB figure.
  	ArrayList MeasureList = new ArrayList();
  	
  	MeasureList.add(myHType);
  	MeasureList.add(mdTotalSize);
  	MeasureList.add(strUsedSize);
  	
  		System.out.println("[SynNasStrTest_cf]MeasureList=====>"+MeasureList);
  		addNewMeasure(jvmName,MeasureList);	
  		
  	}
  	
  }
  catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  }
  
  /**
   * Returns an empty table if the SNMP call fails. Otherwise it maps every lhs entry to its rhs
   * value, keeping dot-prefixed keys and writing "-" for null or empty values, and prints each
   * pair to standard output.
   */
  public Hashtable getMeasures(String ws)
  {
  	boolean result =  runSnmpCmdForOid(ws);
  	System.out.println(entity+"OID===>"+ws+"  _Result===>"+result);
  	Hashtable measures  =  new Hashtable();
  	String myName  =  "";
  	String myval   =  "";
  	try
  	{
  		if(result == true)
  		{
  			 for(int i=0; i<lhs.length; i++)
        	 {
        	 	String LNAME  =  lhs[i];  //oid
        	 	String RNAME  =  rhs[i];  //name
        	 	if ( (RNAME != null) && (RNAME.length() > 0) )
        	 	{
        	 		System.out.println(entity+"LNAME===>"+LNAME);
        	 		System.out.println(entity+"RNAME===>"+RNAME);
        	 		measures.put(LNAME,RNAME);	
        	 	}
        	 	else
        	 	{
        	 		measures.put(LNAME,"-");
        	 	}
        	 		      	 	
        	 	
         	 }
         	 System.out.println(entity+"Hash table====>"+measures);
         	 
  		}
 }
 catch(Exception e)
 	{
 		e.printStackTrace();
 	}
 	return measures;
  }
  
  /**
   * Compares the trimmed value, ignoring case, with seven fixed type OIDs; anything else, an
   * unknown OID included, falls to the last branch and is labelled "RAM Disk".
   */
  private String getType(String type)
  {
  	String myType =  "";
  	 String mySTpe =  type.trim();
  	 if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.1") )
         myType  =  "Others";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.2") )
     	myType  =  "RAM";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.3") )
     	myType  =  "Virtual Memory";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.4") )
     	myType  =  "Fixed Disk";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.5") )
     	myType  =  "Removable Disk";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.6") )
      	myType  =  "Floppy Disk";
     else if ( mySTpe.equalsIgnoreCase(".1.3.6.1.2.1.25.2.1.7") )
      	myType  =  "Compact Disk";
     else
      	myType  =  "RAM Disk";
      	
     return myType;      		
  }
  
  /**
   * Runs a single poll with an empty parameter table.
   */
  public static void main(String args[])
  {
  	SynNasStrTest_cf obj  = new SynNasStrTest_cf(args);
  	obj.computeMeasures(new Hashtable());
  }
}
