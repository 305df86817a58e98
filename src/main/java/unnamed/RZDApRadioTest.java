/*
 * Polls per-radio counters from an SNMP agent and reports thirteen measures per radio, keyed by
 * MAC address and radio name. computeMeasures calls getMeasure once per column OID and joins the
 * resulting instance-to-value tables on the instance of the radio-name column. It then turns each
 * string into a double through getValue and keeps the raw values in curHash. Counter measures are
 * rates against the previous cycle's raw values held in preHash, computed by getDiff and
 * getDiffData. preHash is empty until the first cycle that finds a radio ends, so that cycle
 * reports -5 for everything, and -5 marks missing or unparseable values throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on the inherited fields lhs, rhs, timeSinceLastTest, entity, targetHost and
 * reportingName, and on the inherited addNewMeasure for output.
 */
public class RZDApRadioTest extends EgSnmpGenericTest
{
  /**
   * Raw values of the last cycle that produced at least one row, keyed like curHash; each value is
   * the 13-element list built in the first loop, in the order TxData through adminStatus.
   */
  private Hashtable preHash = new Hashtable();
  //bytes per megabyte
  protected static final double BYTES_TO_MB = 1024*1024.00;
  /**
   * Must equal the size of every list passed to addNewMeasure; both the raw list and the reported
   * list hold 13 entries, and the first-cycle fill loop uses this count directly.
   */
  private static final int RUCKUS_APRadio_MEASURE_COUNT = 13;
	
  /**
   * Copies the SNMP port, version and community parameters into inherited fields and declares 13
   * measures before any poll runs.
   */
  public RZDApRadioTest(String args[])
  {
	super(args);
	snmpPortNo=getValueForParam("snmpPort");
	snmpVersion=getValueForParam("snmpversion");
	community=getValueForParam("snmpCommunity");
	setMeasureCount(RUCKUS_APRadio_MEASURE_COUNT);
	isNewDynamicInfoTest = true;
  }
  public static void main(String[] args)
  {
	  String[] validTestArgs = { "-host", "192.168.8.247", "-port", "NULL", "-snmpVersion", "v1","-snmpPort","161","-snmpCommunity","public"};	  
	  // A single call on a fresh object reports only -5 values, because preHash is still empty on
	  // the first cycle.
	  RZDApRadioTest obj = new RZDApRadioTest(validTestArgs);
	  obj.computeMeasures(new Hashtable());  
	return;
  }
  
   /**
    * This method reads data from device.
    */
  @Override
  public void computeMeasures(Hashtable lastData)
  {
      // Built anew on every call, so only radios seen in this poll are reported or saved.
      Hashtable curHash =   new Hashtable();
      try
      {          
          
          String ifIndex = null;
          // Each getMeasure call is a separate SNMP request returning an instance-to-string table;
          // the radio-name table drives the join below, so a radio absent from it is never
          // reported.
          Hashtable ap_radioName_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.3"); //Ap_Radio_Name
          Hashtable ap_mac_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.1"); //Ap_Mac_ID
        
          Hashtable ap_txData_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.40");//Tx
          Hashtable ap_txDataRetryPackets_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.13");//TxRetries
          Hashtable ap_TxDataPackets_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.10");//TxDataPackets
          Hashtable ap_TxBytes_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.14");//TxBytes
          Hashtable ap_RxData_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.11");//Rx
          Hashtable ap_RxErrors_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.15");//RxErrors
          Hashtable ap_RxDataPackets_hash=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.12");//RxDataPackets
          Hashtable ap_RxBytes_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.16");//RxBytes
          Hashtable ap_ClientCount_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.17");//ClientCount
          Hashtable ap_airTimeTotal_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.27");//airtime total
          Hashtable ap_airTimeBusy_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.28");//airtime busy
          Hashtable ap_ChType_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.5");//ChannelType   
          Hashtable ap_adminStatus_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.2.1.18");//AdminStatus
          
          Enumeration e = ap_radioName_hash.keys();

          while(e.hasMoreElements())
          {
        	  ArrayList<Double> arrayValue=new ArrayList<Double>();  
              
              // The instance suffix is the join key across all tables; a table lacking it gives
              // null, which getValue turns into -5.
              String ap_radioName_Index=(String)e.nextElement();
              String ap_radioName=(String)ap_radioName_hash.get(ap_radioName_Index);
              
              String ap_macId=(String)ap_mac_hash.get(ap_radioName_Index);
              // Rows where getMeasure substituted -5 for both the MAC and the radio name are
              // skipped.
              if((ap_macId.equalsIgnoreCase("-5")) && (ap_radioName.equalsIgnoreCase("-5"))) continue;
              // Hex MACs are rewritten by changeMyMacId into colon-separated hex bytes.
              if(ap_macId.startsWith("0x")) ap_macId=changeMyMacId(ap_macId);
              
              String ap_TxData=(String)ap_txData_hash.get(ap_radioName_Index);
              String ap_TxDataRetryPackets=(String)ap_txDataRetryPackets_hash.get(ap_radioName_Index);
              String ap_TxDataPackets=(String)ap_TxDataPackets_hash.get(ap_radioName_Index);
              String ap_TxBytes=(String)ap_TxBytes_hash.get(ap_radioName_Index);
              String ap_RxData=(String)ap_RxData_hash.get(ap_radioName_Index);
              String ap_RxErrors=(String)ap_RxErrors_hash.get(ap_radioName_Index);
              String ap_RxDataPackets=(String)ap_RxDataPackets_hash.get(ap_radioName_Index);
              String ap_RxBytes=(String)ap_RxBytes_hash.get(ap_radioName_Index);
              String ap_ClientCount=(String)ap_ClientCount_hash.get(ap_radioName_Index);
              String ap_airTimeTotal=(String)ap_airTimeTotal_hash.get(ap_radioName_Index);
              String ap_airTimeBusy=(String)ap_airTimeBusy_hash.get(ap_radioName_Index);
              String ap_ChType=(String)ap_ChType_hash.get(ap_radioName_Index);
              String ap_adminStatus=(String)ap_adminStatus_hash.get(ap_radioName_Index);
              
              // These -5 defaults are all overwritten below; getValue itself returns -5 for null,
              // blank or unparseable input.
              double ap_radioName_double = -5.0;
              double TxData = -5.0;
              double TxDataRetryPackets= -5.0;
              double TxDataPackets= -5.0;
              double TxBytes = -5.0;
              double RxData= -5.0;
              double RxErrors = -5.0;
              double RxDataPackets = -5.0;
              double RxBytes = -5.0;
              double ClientCount = -5.0;
              double airTimeTotal = -5.0;
              double airTimeBusy = -5.0;
              double ChType = -5.0;
              double adminStatus = -5.0;
              
              ap_radioName = ap_radioName.trim();
              ap_radioName_double= getValue(ap_radioName);
              TxData = getValue(ap_TxData);
              TxDataRetryPackets = getValue(ap_TxDataRetryPackets);
              TxDataPackets = getValue(ap_TxDataPackets);
              TxBytes = getValue(ap_TxBytes);
              RxData = getValue(ap_RxData);
              RxErrors = getValue(ap_RxErrors);
              RxDataPackets = getValue(ap_RxDataPackets);
              RxBytes = getValue(ap_RxBytes);
              ClientCount = getValue(ap_ClientCount);
              airTimeTotal = getValue(ap_airTimeTotal);
              airTimeBusy = getValue(ap_airTimeBusy);
              ChType = getValue(ap_ChType);
              adminStatus = getValue(ap_adminStatus);
              
              // Positions 0 to 12 are fixed: the second loop and preHash read them back by index,
              // so reordering these adds shifts every later get.
              arrayValue.add(new Double(TxData));     
              arrayValue.add(new Double(TxDataRetryPackets));
              arrayValue.add(new Double(TxDataPackets));
              arrayValue.add(new Double(TxBytes));
              arrayValue.add(new Double(RxData));
              arrayValue.add(new Double(RxErrors));
              arrayValue.add(new Double(RxDataPackets));
              arrayValue.add(new Double(RxBytes));
              arrayValue.add(new Double(ClientCount));
              arrayValue.add(new Double(airTimeTotal));
              arrayValue.add(new Double(airTimeBusy));
              arrayValue.add(new Double(ChType));
              arrayValue.add(new Double(adminStatus));
              
              String ifIndex_Name = null;
              // The radio-name value is a numeric code: 0 to 3 get fixed names, any other value is
              // appended in double form, so code 5 gives Radio5.0 and a missing value gives
              // Radio-5.0.
              if(ap_radioName_double == 0)
            	  ifIndex_Name = "Radio11bg";
              else if(ap_radioName_double == 1)
            	  ifIndex_Name = "Radio11a";
              else if(ap_radioName_double == 2)
            	  ifIndex_Name = "Radio11ng";
              else if(ap_radioName_double == 3)
            	  ifIndex_Name = "Radio11na";
              else
            	  ifIndex_Name = "Radio"+ap_radioName_double;
              
              // A row with code 1 gets the key mac-Radio11a; two rows producing the same key keep
              // only the one put last.
              String keyVal = ap_macId + "-"+ifIndex_Name;
              if(keyVal!=null && keyVal.trim().length() >0)
            	  curHash.put(keyVal,arrayValue);
             }//end of while
          
          System.out.println(entity +  "curHash:" +curHash+",reportingName:"+reportingName+",Host:"+targetHost);
          
          // When no radio row survived, nothing is reported and preHash keeps its older contents.
          if(curHash!=null && !curHash.isEmpty() && curHash.size()>0)
          {            
            Enumeration e1 = curHash.keys();
            while(e1.hasMoreElements()){
            String keyVal = e1.nextElement().toString();
            
            ArrayList arrayListCurrent = (ArrayList)curHash.get(keyVal);
            
            // Channel type and admin status are reported as read rather than as rates, so they are
            // taken before the first-cycle check.
            double ChType = (Double)arrayListCurrent.get(11); 
            
            double adminStatus = (Double)arrayListCurrent.get(12);
            //status 2 (radio off) is reported as 0
            if(adminStatus == 1)
            	adminStatus = 1;
            else if(adminStatus == 2)
            	adminStatus = 0;
            // Non-negative values other than 1 and 2 pass through unchanged; a -5 from getValue
            // stays -5.
            if(adminStatus < 0)
            	adminStatus = -5;
            
            
            // Rates need an earlier cycle's data; without it the else branch sends 13 values of -5
            // for this key.
            if(preHash!=null && !preHash.isEmpty() && preHash.size()>0){
            //current values
            double TxData = (Double)arrayListCurrent.get(0);
            double TxDataRetryPackets = (Double)arrayListCurrent.get(1);
            double TxDataPackets = (Double)arrayListCurrent.get(2);
            double TxBytes = (Double)arrayListCurrent.get(3);
            double RxData = (Double)arrayListCurrent.get(4);
            double RxErrors = (Double)arrayListCurrent.get(5);
            double RxDataPackets = (Double)arrayListCurrent.get(6);
            double RxBytes = (Double)arrayListCurrent.get(7);
            double ClientCount = (Double)arrayListCurrent.get(8);
            double airTimeTotal = (Double)arrayListCurrent.get(9);
            double airTimeBusy = (Double)arrayListCurrent.get(10);
            
            //previous values
            double _TxDataRetryPackets = -5;
            double _TxDataPackets = -5;
            double _TxBytes = -5;
            double _RxData = -5;
            double _RxErrors = -5;
            double  _RxDataPackets = -5;
            double _RxBytes = -5;
            double _airTimeTotal = -5;
            double _airTimeBusy= -5;
  
            
            // A radio new since the last cycle keeps the -5 previous values, and getDiff and
            // getDiffData then return -5 because they require prevValue >= 0. Indexes 0, 8, 11 and
            // 12 are not read back since those measures are not rates.
            if(preHash.containsKey(keyVal)){
              ArrayList arrayListpre = (ArrayList)preHash.get(keyVal);
              _TxDataRetryPackets = (Double)arrayListpre.get(1);
              _TxDataPackets = (Double)arrayListpre.get(2);
              _TxBytes = (Double)arrayListpre.get(3);
              _RxData = (Double)arrayListpre.get(4);
              _RxErrors = (Double)arrayListpre.get(5);
              _RxDataPackets = (Double)arrayListpre.get(6);
              _RxBytes = (Double)arrayListpre.get(7);
              _airTimeTotal = (Double)arrayListpre.get(9);
              _airTimeBusy = (Double)arrayListpre.get(10);
            }
            //may be data for non-existent radio or invalid value
            if(TxData < 0)
            	TxData = -5;
            
            //calculate values
            double txDataRetriesPct = -5.0;
            double txDataPktsPerSec = -5.0;
            double rxErrorsPerSec = -5.0;
            double rxDataPktsPerSec = -5.0;
            double rxBytesPerSec = -5.0;
            double txDataMBytPerSec = -5.0;
            double rxDataMBytsPerSec = -5.0;
            double airTimeTotalPerSec = -5.0;
            double airTimeBusyPerSec = -5.0;
      
            // Each rate is the rounded counter increase divided by timeSinceLastTest; a counter
            // that went down gives -5. Example: 1000 then 1500 with timeSinceLastTest 50 gives
            // round(500 / 50) = 10.
            txDataRetriesPct = getDiff(TxDataRetryPackets, _TxDataRetryPackets);
            txDataPktsPerSec = getDiff(TxDataPackets, _TxDataPackets);
            rxErrorsPerSec = getDiff(RxErrors, _RxErrors);
            rxDataPktsPerSec = getDiff(RxDataPackets, _RxDataPackets);
            rxBytesPerSec = getDiff(RxBytes, _RxBytes);
           
            // These two go through getDiffData, which also divides by BYTES_TO_MB, whereas RxBytes
            // above uses getDiff and stays in bytes.
            txDataMBytPerSec = getDiffData(TxBytes, _TxBytes);
            rxDataMBytsPerSec = getDiffData(RxData, _RxData);            
            
            // Same rule as getDiff, written inline for the two airtime counters.
            if(_airTimeTotal >= 0 && airTimeTotal >= _airTimeTotal)
            	airTimeTotalPerSec = Math.round((airTimeTotal - _airTimeTotal) / timeSinceLastTest);
            else
            	airTimeTotalPerSec = -5;
            
            if(_airTimeBusy >= 0 && airTimeBusy >= _airTimeBusy)
            	airTimeBusyPerSec = Math.round((airTimeBusy - _airTimeBusy) / timeSinceLastTest);
            else
            	airTimeBusyPerSec = -5;
            
            // Reported order differs from the raw order: positions 3 and 4 hold the two megabyte
            // rates and position 7 the byte rate.
            ArrayList measureList=new ArrayList();
            measureList.add(new Double(TxData));     
            measureList.add(new Double(txDataRetriesPct));
            measureList.add(new Double(txDataPktsPerSec));
            measureList.add(new Double(txDataMBytPerSec));
            measureList.add(new Double(rxDataMBytsPerSec));
            measureList.add(new Double(rxErrorsPerSec));
            measureList.add(new Double(rxDataPktsPerSec));
            measureList.add(new Double(rxBytesPerSec));
            measureList.add(new Double(ClientCount));
            measureList.add(new Double(airTimeTotalPerSec));
            measureList.add(new Double(airTimeBusyPerSec));
            measureList.add(new Double(ChType));
            measureList.add(new Double(adminStatus));
            
            System.out.println(targetHost+","+entity+",Key1:,"+keyVal+",measureList:"+measureList+",reportingName:"+reportingName);   			    			  
            addNewMeasure(keyVal,measureList);
            
            }//if(preHash!=null && !preHash.isEmpty() && preHash.size()>0)
            else{
            	// First cycle: every key gets 13 values of -5, keeping the list size equal to the
            	// declared measure count.
            	ArrayList measureList = new ArrayList();
            	for(int i = 0; i < RUCKUS_APRadio_MEASURE_COUNT; i++)            		
        			measureList.add(new Double(-5));

            	addNewMeasure(keyVal,measureList);
            }
            
          }//while
          // Saved only after every key was reported; an exception earlier in the try skips this
          // line, so the next cycle still compares against the older preHash.
          preHash = (Hashtable)curHash.clone();
          }//if(curHash!=null && !curHash.isEmpty() && curHash.size()>0)
          
	  }catch(Exception e){
		  // Any exception ends the whole cycle here, and no further measures are added for the
		  // remaining keys.
		  logToErrorFile("Error :",entity + "error occured in computeMeasure",e.toString());
		  e.printStackTrace();
	  }  
  }
  /**
   * Splits on spaces, decodes each token with Integer.decode so 0x-prefixed tokens are read as
   * hex, and joins Integer.toHexString of each with colons; output is not zero-padded, so 0x0a
   * 0x1f gives a:1f.
   */
  private String changeMyMacId(String macId){
  int i=0;
  String macIdChanged="";
  String mac = macId;
  StringTokenizer st = new StringTokenizer(mac," ");
  while(st.hasMoreElements()){
  	String c = st.nextToken();
  	int bcdInt = Integer.decode(c);
  	if(i==0){
  		macIdChanged = Integer.toHexString(bcdInt);
  	}else{
  		macIdChanged += ":"+ Integer.toHexString(bcdInt);
  	}
  	i++;
  } 
  return macIdChanged;
  }
  
  
  /**
   * Returns the rounded increase in megabytes per timeSinceLastTest, or -5 when the previous value
   * is negative or the counter went down. Example: 0 then 10485760 with timeSinceLastTest 10 gives
   * round(10 / 10) = 1.
   */
  private double  getDiffData(double currValue, double prevValue){
          double dataDiff = -5.0;
          if(prevValue >= 0 && currValue >= prevValue) dataDiff = Math.round((currValue - prevValue) / BYTES_TO_MB / timeSinceLastTest);

          return dataDiff;
  }

  /**
   * Used for packet, error and byte counts; a prevValue of -5 (no history) or a current value
   * below it returns -5.
   */
  private double  getDiff(double currValue, double prevValue){
          double valueDiff = -5.0;                  
          if(prevValue >= 0 && currValue >= prevValue)valueDiff = Math.round((currValue - prevValue) / timeSinceLastTest);                 

          return valueDiff;
  }
  
  /**
   * Null or blank gives -5, the -5 placeholder from getMeasure parses to -5, and unparseable text
   * also leaves -5 after the stack trace is printed.
   */
  private double getValue(String data)
  {
      double dataVal = -5;
      try{      
    	  if(data!=null && data.trim().length()>0)
    	      dataVal = Double.parseDouble(data);
      }catch(Exception e){
          e.printStackTrace();       
      }
      return dataVal;
  }
  
  /**
   * Runs one SNMP request for the OID and, only if it succeeded, pairs lhs[i] with rhs[i] by
   * position into an instance-to-value table. Entries whose lhs starts with a dot are skipped, and
   * blank or null values become the string -5. After a failure the table is empty, and after an
   * exception it holds only the entries gathered so far.
   */
  public Hashtable getMeasure(String oid)
  { 
    boolean success = runSnmpCmdForOid(oid);    
    String objInstance = "";
    String objValue = "";
    Hashtable hash = new Hashtable();
    
    try
     {
    	if(success)
    	{      	
        	for(int i=0;i<lhs.length;i++)
        	{
        		if(!lhs[i].startsWith("."))
        		{
        	           objInstance = lhs[i];
        	           if(rhs[i]!=null && rhs[i].trim().length() >0){
        	        	   objValue = (rhs[i]).trim();
        	           }
        	           else
        	        	   objValue = "-5";
                   hash.put(objInstance,objValue);
        		}
        	}//end of for
    	}
     }catch(Exception e){
    	  logToErrorFile("Error :",entity + "error occured in getMeasure",e.toString());
    	  e.printStackTrace();
      }
    return hash;
  }
}
