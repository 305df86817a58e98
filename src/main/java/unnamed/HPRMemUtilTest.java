/*
 * Reports memory figures for each entry listed under one SNMP column. computeMeasures first walks
 * that column with getMeasure to get a list of index suffixes. For each suffix it fetches three
 * tables with getMeasures and joins them row by row on their shared row index. Each row becomes
 * four doubles (total, used, free, percentage) handed to addNewMeasure, and blank readings travel
 * as the string "-5", which getDouble turns into -5. The isFirst flag lasts across calls, so the
 * empty-result message is logged only once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRMemUtilTest extends EgSnmpGenericTest
{
  boolean isFirst = true;
  /**
   * The divisor is 1048576 (1024 * 1024); for example, 268435456 / 1048576 gives 256.
   */
  double bytetoMB = 1024 * 1024;
  public HPRMemUtilTest(String measureParam[]){
    super(measureParam);
    setMeasureCount(4);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable measureMap)
  {
    try
    {
      // Only the values of this walk are kept, and each one becomes a suffix on the three OIDs
      // below, so the tables are read once per entry.
      ArrayList hwIndex = getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");
      for(int hwI = 0;hwI < hwIndex.size(); hwI++) 
      {
        Hashtable baseResult     = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7."+hwIndex.get(hwI));
        Hashtable totalMemberMap = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.10."+hwIndex.get(hwI));
        Hashtable memberPercMap  = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.8."+hwIndex.get(hwI));
        if(baseResult==null || baseResult.size()==0)
        {
          if(isFirst)
          {
            logToErrorFile("Error :","HPRMemUtilTest error occured in getMeasure for targetHost:",targetHost);
            isFirst = false;
          }
          // Returning here ends the whole call, so any later entries in hwIndex are not processed
          // on this pass.
          return;
        }
        String value     = "-";
        double totalMemberVal = 0.0;
        double memberPerc     = 0.0;
        double totalMem = 0.0;
        double memberUtil = 0.0;
        double totalFreeMem = 0.0;
        // Hashtable key order is unspecified, so rows are added in no fixed order; each key is
        // looked up in the other two maps.
        for(Enumeration e = baseResult.keys();e.hasMoreElements();)
        {
          String cpuIndex = (String)e.nextElement();
          value = (String)baseResult.get(cpuIndex);
          String totalMemberStr = (String)totalMemberMap.get(cpuIndex);
          String memberPercStr = (String)memberPercMap.get(cpuIndex);
          if(totalMemberStr!=null && totalMemberStr.length()>0)
          {
            totalMemberVal = getDouble(totalMemberStr);  
            // A negative value, such as the -5 placeholder, is not divided, so totalMem keeps its
            // previous value.
            if(totalMemberVal>=0.0)
            {
              totalMem = totalMemberVal/bytetoMB;
            }
          }
          memberPerc = getDouble(memberPercStr);
          // Used and free memory are derived from the percentage: with totalMem 256 and memberPerc
          // 40, memberUtil is 102.4 and totalFreeMem is 153.6.
          memberUtil =(totalMem*memberPerc)/100;
          totalFreeMem = totalMem - memberUtil;  
          ArrayList tempList = new ArrayList();
          tempList.add(new Double(totalMem));
          tempList.add(new Double(memberUtil));
          tempList.add(new Double(totalFreeMem));
          tempList.add(new Double(memberPerc));
          System.out.println("[HPRMemUtilTest]MeasureList=====>"+tempList);
          // With more than one entry, each row is keyed by the entity name from baseResult; with a
          // single entry it is added without a key.
          if(hwIndex.size() > 1)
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
          indexName  = lhs[i].trim();
          // Blank or null readings are stored as "-5", so getDouble later yields -5 instead of
          // failing.
          oidVal     = (rhs[i] != null && rhs[i].trim().length() > 0) ? rhs[i].trim():"-5"; 
          measureKeyValueMap.put(indexName,oidVal);
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRMemUtilTest error occured in getMeasure",""+e.toString());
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
          // Only rhs is read, and lhs just bounds the loop; null values are added as null.
          oidVal = rhs[i];
          if (oidVal != null && oidVal.length()>0)
            oidVal = oidVal.trim();
          measureValues.add(oidVal);
        }
      }  
    }
    catch(Exception e)
    {
      logToErrorFile("Error:","HPRMemUtilTest error occured in getMeasure",""+e.toString());
      e.printStackTrace();  
    }
    return measureValues;
  }
  public double getDouble(String value)
  {
    // Null or empty input returns -5, and other non-numeric text throws NumberFormatException,
    // which the catch in computeMeasures absorbs.
    double dblValue = -5;
    if(value != null && value.length() > 0)
    {
      dblValue = Double.parseDouble(value);     
    }
    return dblValue;
  }

  public static void main(String a[])
  {
    HPRMemUtilTest hpr = new HPRMemUtilTest(a);
    // The map argument is not read by computeMeasures, so an empty table is enough.
    hpr.computeMeasures(new Hashtable());
  }
}
