/*
 * Reports a single voltage reading for each entry listed under one SNMP column. getMeasure
 * collects index suffixes, and for each suffix getMeasures fetches a name table and a voltage
 * table, which are joined on their shared row index. Each row is a one-element list of doubles
 * passed to addNewMeasure. Blank readings are stored as "-5" and parsed to -5, and isFirst limits
 * the empty-result message to one logging per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRVoltageTest extends EgSnmpGenericTest
{

  boolean isFirst = true;
  public HPRVoltageTest(String measureParam[]){
    super(measureParam);
    setMeasureCount(1);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest = true;
  }
  public void computeMeasures(Hashtable measureMap)
  {
    try
    {
      // Each value from this walk is appended as a suffix to both OIDs below.
      ArrayList hwIndex = getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");
      for(int hwI = 0;hwI < hwIndex.size(); hwI++)
      {
        Hashtable indexResult = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7."+hwIndex.get(hwI));
        Hashtable voltageMap = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.14."+hwIndex.get(hwI));
        if(indexResult==null || indexResult.size()==0)
        {
          if(isFirst)
          {
            logToErrorFile("Info :","HPRVoltageTest error occured in getMeasure for targetHost:",targetHost);
            isFirst = false;
          }
          // Returning here skips any later entries in hwIndex on this call.
          return;
        }
        String indexName = "-";
        String voltage     = "-";
        // Hashtable key order is unspecified, so row order is not fixed.
        for(Enumeration e = indexResult.keys();e.hasMoreElements();)
        {
          String cpuIndex = (String)e.nextElement();
          indexName = (String)indexResult.get(cpuIndex);
          voltage = (String)voltageMap.get(cpuIndex);
          // A missing key and the "-5" placeholder both give -5.
          double voltageVal = getDouble(voltage);
          ArrayList tempList = new ArrayList();
          tempList.add(new Double(voltageVal));
          System.out.println("[HPRVoltageTest]MeasureList=====>"+tempList);
          // The entity name keys the row only when more than one entry exists.
          if(hwIndex.size() > 1)
            addNewMeasure(indexName, tempList);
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
          // Trimmed keys let indexResult and voltageMap be looked up with the same string.
          indexName  = lhs[i].trim();
          oidVal     = (rhs[i] != null && rhs[i].trim().length() > 0) ? rhs[i].trim():"-5";
          measureKeyValueMap.put(indexName,oidVal);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRVoltageTest error occured in getMeasure",""+e.toString());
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
          // Null values are added as they are; only non-empty strings are trimmed.
          oidVal = rhs[i];
          if (oidVal != null && oidVal.length()>0)
            oidVal = oidVal.trim();
          measureValues.add(oidVal);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRVoltageTest error occured in getMeasure",""+e.toString());
      e.printStackTrace();
    }
    return measureValues;
  }
  public double getDouble(String value)
  {
    // Returns -5 for null or empty input. Double.parseDouble throws NumberFormatException for
    // other non-numeric text, which the catch in computeMeasures absorbs, ending the pass.
    double dblValue = -5;
    if(value != null && value.length() > 0)
    {
      dblValue = Double.parseDouble(value);
    }
    return dblValue;
  }
  public static void main(String a[])
  {
    HPRVoltageTest hpr = new HPRVoltageTest(a);
    hpr.computeMeasures(new Hashtable());
  }
}
