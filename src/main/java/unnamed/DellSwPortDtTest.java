/*
 * Reports five numeric SNMP column values for each table row of the target device, labelled with
 * an interface description. getMeasure maps a first column's values to row indexes. getMeasure1
 * uses each value as an interface index to fetch a description, stored under the row index.
 * getMeasures loads the five value columns keyed by row index. computeMeasures joins these maps on
 * the row index and hands each label with its five numbers to addNewMeasure. Each helper reads the
 * inherited lhs and rhs arrays straight after its own runSnmpCmdForOid call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwPortDtTest extends EgSnmpGenericTest {

  /**
   * Cleared after the first empty read, so the missing-data message is logged once per instance,
   * not on every run.
   */
  boolean isFirst = true;
  
  public void computeMeasures(Hashtable measureBeans) {
    try {
      Hashtable measureIds = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.4.1.5");
      // Example: a row with index 1 whose first column holds 5 gives measureIds {5=1}; getMeasure1
      // reads the description OID ending in .5 and stores it under 1; every value column is then
      // looked up under 1.
      Hashtable measureLabels = getMeasure1(measureIds);
      Hashtable valuesOid3 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.3");
      Hashtable valuesOid4 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.4");
      Hashtable valuesOid6 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.6");
      Hashtable valuesOid8 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.8");
      Hashtable valuesOid7 = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.4.1.7");

      // getMeasure returns an empty table rather than null, so this branch covers both a failed
      // read and a device with no rows.
      if(measureIds == null || measureIds.size() == 0) {
        if(isFirst) {
        	logToErrorFile("Info :", "DellSwPortDtTest error occured in getMeasure for targetHost:",
                           targetHost);
          isFirst = false;
        }
        return;
      }
      
      Enumeration enum1 = measureIds.keys();
      String problemId;
      String problemIdNum = null;
      String problemDesc = null;
      double dOid3 = 0;
      String s3 = null;
      double dOid4 = 0;
      String s4 = null;
      double dOid6 = 0;
      String s6 = null;
      double dOid8 = 0;
      String s8 = null;
      double dOid7 = 0;
      String s7 = null;

      while (enum1.hasMoreElements()){

        problemId = (String) enum1.nextElement();
        problemIdNum = (String)measureIds.get(problemId);
        problemDesc = (String)measureLabels.get(problemIdNum);

        s3 = (String)valuesOid3.get(problemIdNum);
        s4 =  (String)valuesOid4.get(problemIdNum);
        s6 =  (String)valuesOid6.get(problemIdNum);
        s8 =  (String)valuesOid8.get(problemIdNum);
        s7 =  (String)valuesOid7.get(problemIdNum);

        // A missing or empty cell becomes -5, but non-numeric text throws NumberFormatException;
        // the outer catch prints it and the remaining rows are skipped.
        dOid3 = getDouble(s3);
        dOid4 = getDouble(s4);
        dOid6 = getDouble(s6);
        dOid8 = getDouble(s8);
        dOid7 = getDouble(s7);

        // Values go in column order 3, 4, 6, 8, 7, not numeric order; the five entries match
        // setMeasureCount(5).
        ArrayList als = new ArrayList();
        als.add(new Double(dOid3));
        als.add(new Double(dOid4));
        als.add(new Double(dOid6));
        als.add(new Double(dOid8));
        als.add(new Double(dOid7));
        addNewMeasure(problemDesc, als);
      }//end of while
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Trims only the index, not the value, and skips null or empty indexes; a failed read gives an
   * empty table.
   */
  public Hashtable getMeasures(String oid){
    boolean isRetrieved = runSnmpCmdForOid(oid);
    String label="";
    String value="";
    String problemId="";
    Hashtable htable=new Hashtable();

    try{
    if(isRetrieved){
      for(int i=0; i<lhs.length; i++){
        problemId = lhs[i];
        label = rhs[i];
        if(problemId != null && problemId.length() > 0){
          htable.put(problemId.trim(),label);
        }

      }
    }
    }catch(Exception e){
      logToErrorFile("Error:", "DellSwPortDtTest error occured in getMeasures", e.toString());
      e.printStackTrace();
    }
    return htable;
  }

  // maps each returned value to the index it was found under
  public Hashtable getMeasure(String oid){
    boolean isRetrieved1 = runSnmpCmdForOid(oid);
    Hashtable htable1 = new Hashtable();

    try{
      if(isRetrieved1 == true){
        for(int i=0; i<lhs.length; i++){

          if(rhs[i] != null && rhs[i].length() >0){
            rhs[i] = rhs[i].trim();
            lhs[i] = lhs[i].trim();
            htable1.put(rhs[i], lhs[i]);
          }

        }
      }
    }
    catch(Exception e){
      logToErrorFile("Error:", "DellSwPortDtTest error occured in getMeasure", e.toString());
      e.printStackTrace();
    }
    return htable1;
  }

  // looks up the interface description for each key and stores it under the key's value
  public Hashtable getMeasure1(Hashtable htable1){
    Enumeration enum1 = htable1.keys();
    boolean isRetrieved;
    String label="";
    String problemId;
    String problemIdOid =null;

    Hashtable htable = new Hashtable();

    while(enum1.hasMoreElements()){
      problemId = (String)enum1.nextElement();
      problemIdOid = (String)htable1.get(problemId);

       String snmpoid ="";
       snmpoid = ".1.3.6.1.2.1.2.2.1.2."+problemId;
      isRetrieved = runSnmpCmdForOid(snmpoid);
      try{
        if(isRetrieved == true){
          for(int i=0; i<lhs.length; i++){
            htable.put(problemIdOid,rhs[i]);
          }
        }
      }
      catch(Exception e){
        logToErrorFile("Error:", "DellSwPortDtTest error occured in getMeasure1", e.toString());
        e.printStackTrace();
      }
    }
    return htable;
  }

  // -5 marks a missing value
  public double getDouble(String s) {
    double d1;
    if (s != null && s.length() >0){
        d1 = Double.parseDouble(s);
    }
    else{
        d1 = -5.0;
    }
    return d1;
  }

  public DellSwPortDtTest(String args[]){
    super(args);
    setMeasureCount(5);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest=true;
  }
  public static void main(String[] args){
    DellSwPortDtTest dSwPort = new DellSwPortDtTest(args);
    dSwPort.computeMeasures(new Hashtable());
  }
}
