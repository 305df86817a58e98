/*
 * Counts sensors by status from two SNMP walks and publishes the counts as measures and the
 * per-sensor details for FcSensorStateTest_DD. computeMeasures walks the status OID into a table
 * from returned key to status, and getFromSnmp walks the type OID into a table from key to trimmed
 * type. It then joins the two tables on the key. Each sensor with status "1", "2" or "3" is
 * counted and appended, as an index and type-label pair, to one of three lists. The counts become
 * one-value measures named Available, UnAvailable and NonOperational, and the lists are placed in
 * sensorStatusDD under the same names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcSensorStateTest extends EgSnmpGenericTest
{
  /**
   * The two walks are joined on their returned keys: each key from the status walk is looked up in
   * the result of the type walk.
   */
  private static String entSensorTypeOid=".1.3.6.1.4.1.9.9.91.1.1.1.1.1";
  private static String entSensorStatusOid=".1.3.6.1.4.1.9.9.91.1.1.1.1.5";
  /**
   * Each list holds flat pairs, an index followed by its type label. computeMeasures only appends
   * to them, and freeTest is what replaces them with empty lists between runs.
   */
  ArrayList Available_infoDD =  new ArrayList();
  ArrayList Unavailable_infoDD =  new ArrayList();
  ArrayList NonOperational_infoDD=new ArrayList();
  public Hashtable sensorStatusDD;

  public FcSensorStateTest(String[] args)
  {
	  super(args);
      setMeasureCount(1);
      isDynamicInfoTest = true;
  }

  public void freeTest()
  {
    Available_infoDD =  new ArrayList();
    Unavailable_infoDD =  new ArrayList();
    NonOperational_infoDD=new ArrayList();
    sensorStatusDD = new Hashtable();
  }

  public void computeMeasures(Hashtable p)
  {
    Hashtable types       = new Hashtable();
    Hashtable statuses    = new Hashtable();
    Hashtable measures    = new Hashtable();

    // This table is rebuilt on each run, so the DD class never sees a table left over from a
    // previous run.
    sensorStatusDD = new Hashtable() ;
    int upCount = 0;
    int downCount = 0;
    int nonopCount = 0 ;
    
    boolean result = runSnmpCmdForOid( entSensorStatusOid );
    System.out.println("Result "+result);
    // When the status walk fails or returns no rows, nothing is computed and no measure is added,
    // and sensorStatusDD stays an empty table.
    if(result == true && lhs != null && lhs.length != 0)
    {
      try
      {
        for(int i=0;i<lhs.length;i++)
        {
          statuses.put(lhs[i],rhs[i]);
        }

        types = getFromSnmp(entSensorTypeOid);

        Enumeration eeh =  statuses.keys();
        while(eeh.hasMoreElements())
        {
          String indx = (String)eeh.nextElement();
          String valStat = (String)statuses.get(indx);
          // A key that is missing from the type walk, or a type that is not a number, throws here.
          // The catch below prints the error, and the remaining keys, the DD table and all
          // measures for this run are skipped.
          int valType = Integer.parseInt((String)types.get(indx));

          // Status values other than "1", "2" and "3" are neither counted nor listed.
          if(valStat.equals("1") || valStat.equals("2") || valStat.equals("3") )
          {
            String info = ""; 
            // Maps the type code to a label, e.g. type "8" gives "Celcius"; codes outside 1 to 14
            // give an empty label.
            switch(valType)
            {
            
             case 1 : info = "Other";
                    break; 
             case 2 : info = "Unknown";
                    break; 
             case 3 : info = "VoltsAC";
                    break; 
             case 4 : info = "VoltsDC"; 
                    break;
             case 5 : info = "Ampere";
                    break; 
             case 6 : info = "Watts";
                    break; 
             case 7 : info = "Hertz";
                    break; 
             case 8 : info = "Celcius";
                    break; 
             case 9 : info = "PercentRH";
                    break; 
             case 10: info = "RPM";
                    break; 
             case 11: info = "CMM";
                    break; 
             case 12: info = "TruthValue";
                    break; 
             case 13: info = "SpecialENum";
                    break; 
             case 14: info = "DBM";
                    break;
             default: info = "";
                      break; 
            }

             if(valStat.equals("1"))
             {
               upCount++;
               Available_infoDD.add(indx);
               Available_infoDD.add(info);
               // The table entry is overwritten on each match, so it ends holding the final count;
               // e.g. three available sensors put 1.0, then 2.0, then 3.0.
               measures.put("Available",new Double(upCount));
             }
             else if(valStat.equals("2"))
             {
               downCount++;
               Unavailable_infoDD.add(indx);
               Unavailable_infoDD.add(info);
               measures.put("UnAvailable",new Double(downCount));
             }
             else if(valStat.equals("3"))
             {
               nonopCount++;
               NonOperational_infoDD.add(indx);
               NonOperational_infoDD.add(info);
               measures.put("NonOperational",new Double(nonopCount));
             }
           }
         }

        // All three lists are published even when they are empty, so the DD class finds every
        // status name as a key.
        sensorStatusDD.put("Available",Available_infoDD)     ;
        sensorStatusDD.put("UnAvailable",Unavailable_infoDD) ;
        sensorStatusDD.put("NonOperational",NonOperational_infoDD)     ;       

        // Only statuses that actually occurred get a measure; with no unavailable sensor, no
        // UnAvailable measure is added. Each measure is a one-element list, which matches
        // setMeasureCount(1).
        Enumeration keys = measures.keys();
        while(keys.hasMoreElements())
        {
          String key = (String)keys.nextElement();
          Double countSen = (Double)measures.get(key);
          ArrayList input = new ArrayList();        
          input.add(countSen);                   
          System.out.println("info  : "+key+""+" ArrayList "+""+input);         
          addNewMeasure(key, input);          
        }
      } 
      catch(Exception e)
      {
        System.out.println("The ERROR :::::::::::::"+e);
      }
    } 
    return;
  }

  /**
   * Walks one OID and returns a table from each returned key to its trimmed value. A failed or
   * empty walk gives an empty table, and a row whose trim throws is printed and skipped.
   */
  private Hashtable getFromSnmp(String oid)
  {
    Hashtable map = new Hashtable();
    boolean result = runSnmpCmdForOid(oid);
    if(result == true && lhs != null && lhs.length != 0)
    {
      for(int i=0;i<lhs.length;i++)
      {
        try
        {
          String vals = rhs[i];
          vals = vals.trim();
          map.put(lhs[i],vals);
        } 
        catch(Exception ee) {
          ee.printStackTrace();
        }
      }
      return map;
    }
    else
    return map;
  }

  public static void main(String args[])
  {
    FcSensorStateTest obj = new FcSensorStateTest(args);
    Hashtable init = new Hashtable();
    obj.computeMeasures(init);
    return;
  }
}
