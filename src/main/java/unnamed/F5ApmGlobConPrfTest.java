/*
 * Polls six SNMP values from the target on each measurement and reports them as one measure row.
 * The first two are reported as read. The other four are treated as cumulative byte counters,
 * turned into the change since the previous poll and scaled to megabytes. The four
 * previous-counter fields carry state between computeMeasures calls, and -5 marks any value that
 * could not be read or derived, so the first row reports -5 for the four deltas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class F5ApmGlobConPrfTest extends EgSnmpGenericTest
{
  /**
   * Bytes per megabyte, 1024 × 1024.
   */
  private double byteToMB = 1048576.0d;
  private double prevRawDataRcvd = -5.0d;
  private double prevRawDataTxmtd = -5.0d;
  private double prevCompressDataRcvd = -5.0d;
  private double prevCompressDataTxmtd = -5.0d;
  
  public F5ApmGlobConPrfTest(String [] fargs)
  {
	super(fargs);
	this.isNewDynamicInfoTest = true;
	this.setMeasureCount(6);
	this.snmpPortNo = this.getValueForParam("snmpPort");
	this.snmpVersion = this.getValueForParam("snmpVersion");
	this.community = this.getValueForParam("snmpCommunity");
  }
    
  @Override
  public void computeMeasures(Hashtable rthash)
  {  
	try
	{
	  double oid1Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.2");
      double oid2Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.3");
      double oid3Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.5"); //rawDataReceive
      double oid4Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.6"); //rawDataTx
      double oid5Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.7"); //compressDataReceive
      double oid6Data = getMeasures(".1.3.6.1.4.1.3375.2.6.1.5.8"); //compressDataTx  
        
      // Delta example: a previous reading of 2097152 and a new one of 6291456 give 4194304 bytes,
      // which the division below turns into 4.0 MB.
      double totalRawDataRcvd = this.getDiffValue(oid3Data,prevRawDataRcvd);
      double totalRawDataTxmtd = this.getDiffValue(oid4Data,prevRawDataTxmtd);
      double totalCompressDataRcvd = this.getDiffValue(oid5Data,prevCompressDataRcvd);
      double totalCompressDataTxmtd = this.getDiffValue(oid6Data,prevCompressDataTxmtd);
      
      // The >= 0 checks keep the -5 marker from being scaled into a small negative number.
      if(totalRawDataRcvd >= 0)
    	totalRawDataRcvd = totalRawDataRcvd / byteToMB;
      if(totalRawDataTxmtd >= 0)
    	totalRawDataTxmtd = totalRawDataTxmtd / byteToMB;
      if(totalCompressDataRcvd >= 0)
      	totalCompressDataRcvd = totalCompressDataRcvd / byteToMB;
      if(totalCompressDataTxmtd >= 0)
        totalCompressDataTxmtd = totalCompressDataTxmtd / byteToMB;
      
      ArrayList measureList = new ArrayList();
      
      measureList.add(new Double(oid1Data));
      measureList.add(new Double(oid2Data));
      measureList.add(new Double(totalRawDataRcvd));
      measureList.add(new Double(totalRawDataTxmtd));
      measureList.add(new Double(totalCompressDataRcvd));
      measureList.add(new Double(totalCompressDataTxmtd));
      addNewMeasure(measureList);
      
      // Stored only after a row has been added. An unread counter stores -5, so the next poll also
      // reports -5 for that delta instead of a false jump.
      prevRawDataRcvd = oid3Data;
      prevRawDataTxmtd = oid4Data;
      prevCompressDataRcvd = oid5Data;
      prevCompressDataTxmtd = oid6Data;
	}
	catch(Exception e)
	{
      logToErrorFile("Exception :","F5ApmGlobConPrfTest Exception occured in computeMeasures for ",targetHost);
	}
  }
  
  /**
   * Returns -5 when there is no previous reading or the counter went down, so a negative delta is
   * never reported.
   */
  private double getDiffValue(double newValue, double prevValue)
  {
	double diffValue = -5.0d;
	try
	{
      if(prevValue >= 0 && newValue >= prevValue)
		diffValue = newValue - prevValue;
	}
	catch(Exception e)
	{
	  diffValue = -5.0d;	
	  e.printStackTrace();
	}	
	return diffValue;
  }
  
  /**
   * runSnmpCmdForOid fills the inherited lhs and rhs arrays, and when several entries come back,
   * the last entry's value wins. An empty value, a null entry or an unparseable number yields -5.
   */
  private double getMeasures(String OID)
  {
	double receivedData = -5.0d;
	boolean flag = runSnmpCmdForOid(OID);
	try
	{
	  if(flag)
	  {
		String data = "";
	    for(int k=0;k<lhs.length;k++)
		{
		  data = rhs[k].trim();
		  if(data != null && data.length() > 0)
		    receivedData = Double.parseDouble(data);
		  else
		    receivedData = -5.0d;
		} 
	  }  
	}
	catch(Exception e)
    {
      receivedData = -5.0d;
      logToErrorFile("Exception :","F5ApmGlobConPrfTest Exception occured in getMeasures method for ",targetHost);
    }
	return receivedData;
  }
  
  public static void main(String[] args) 
  {
	F5ApmGlobConPrfTest gcp = new F5ApmGlobConPrfTest(args);
	gcp.computeMeasures(new Hashtable());
  }
}
