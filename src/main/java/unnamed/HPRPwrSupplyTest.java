/*
 * Reports two power readings for each entry listed under one SNMP column. getMeasure collects
 * index suffixes, and for each suffix getMeasures fetches a name table and two reading tables,
 * which are joined on their shared row index. Each row becomes a pair of doubles passed to
 * addNewMeasure, with blank readings arriving as "-5" and becoming -5. The isFirst flag keeps the
 * empty-result message to one logging per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRPwrSupplyTest extends EgSnmpGenericTest
{
  boolean isFirst = true;
  public HPRPwrSupplyTest(String measureParam[]){
    super(measureParam);
    setMeasureCount(2);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable measureMap)
  {
    try     
    {
      // Each value from this walk is appended as a suffix to the three OIDs below.
      ArrayList hwIndex = getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");
      for(int hwI = 0;hwI < hwIndex.size(); hwI++) 
      {
        Hashtable baseResult   = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7."+hwIndex.get(hwI));
        Hashtable powerInMap = getMeasures(".1.3.6.1.4.1.25506.2.6.1.3.1.1.2."+hwIndex.get(hwI));
        Hashtable powerOutMap = getMeasures(".1.3.6.1.4.1.25506.2.6.1.3.1.1.3."+hwIndex.get(hwI));
        if(baseResult==null || baseResult.size()==0)
        {
          if(isFirst)
          {
            logToErrorFile("Info :","HPRPwrSupplyTest error occured in getMeasure for targetHost:",targetHost);
            isFirst = false;
          }
          // Returning here ends the whole computation, so later entries in hwIndex are skipped on
          // this call.
          return;
        }
        String value     = "-";
        // Rows follow Hashtable key order, which is unspecified.
        for(Enumeration e = baseResult.keys();e.hasMoreElements();)
        {
          String cpuIndex = (String)e.nextElement();
          value = (String)baseResult.get(cpuIndex);
          String powerIn = (String)powerInMap.get(cpuIndex);
          String powerOut = (String)powerOutMap.get(cpuIndex);
          // A key missing from a reading map gives null, which getDouble turns into -5; the "-5"
          // placeholder from getMeasures also gives -5.
          double powerInVal = getDouble(powerIn);  
          double powerOutVal = getDouble(powerOut);
          ArrayList tempList = new ArrayList();
          tempList.add(new Double(powerInVal));
          tempList.add(new Double(powerOutVal));
          System.out.println("[HPRPwrSupplyTest]MeasureList=====>"+tempList);
          // Rows are keyed by the entity name only when there is more than one entry.
          if (hwIndex.size() > 1)
            addNewMeasure(value, tempList);
          else
            addNewMeasure(tempList);
        }
      }  
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public Hashtable getMeasures(String oidName)
  {
    boolean status = runSnmpCmdForOid(oidName);
    Hashtable measureKeyValueMap = new Hashtable();
    String oidVal = "";
    String indexName = "";
    try
    {
      if(status)
      {
        for(int i=0;i<lhs.length;i++)
        {
          // Keys are trimmed, so the same row index finds its entry in each of the three maps.
          indexName  = lhs[i].trim();
          oidVal     = (rhs[i] != null && rhs[i].trim().length() > 0) ? rhs[i].trim():"-5"; 
          measureKeyValueMap.put(indexName,oidVal);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRPwrSupplyTest error occured in getMeasure",""+e.toString());
      e.printStackTrace();
    }
    return measureKeyValueMap;
  }
  public ArrayList getMeasure(String oidName)
  {
    boolean status = runSnmpCmdForOid(oidName);
    ArrayList measureValues = new ArrayList();
    String oidVal = "";
    try
    {
      if(status)
      {
        for(int i=0;i<lhs.length;i++)
        {
          oidVal = rhs[i];
          if (oidVal != null && oidVal.length()>0)
            oidVal = oidVal.trim();
          measureValues.add(oidVal);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRPwrSupplyTest error occured in getMeasure",""+e.toString());
      e.printStackTrace();
    }
    return measureValues;
  }
  public double getDouble(String value)
  {
    // Returns -5 for null or empty input; other non-numeric text makes Double.parseDouble throw
    // NumberFormatException.
    double dblValue = -5;
    if(value != null && value.length() > 0)
    {
      dblValue = Double.parseDouble(value);     
    }
    return dblValue;
  }

  public static void main(String a[])
  {
    HPRPwrSupplyTest hpr = new HPRPwrSupplyTest(a);
    // Runs one pass with the command-line arguments as test parameters; the map argument goes
    // unread.
    hpr.computeMeasures(new Hashtable());
  }
}
