/*
 * Polls each AP's uptime over SNMP and reports, per MAC address, whether the AP rebooted since the
 * last cycle, the uptime gained and the current uptime in minutes. computeMeasures joins the MAC
 * and uptime tables from getMeasure on their instance, parses the uptime text into seconds by one
 * of two formats, and stores it in curHash. That result is compared with preHash from the previous
 * cycle that found an AP. The first such cycle reports -5 for all three measures, and preHash is
 * replaced by a copy of curHash at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RZDApUpTimeTest extends EgSnmpGenericTest
{ 
  /**
   * Uptime in seconds from the last cycle that found at least one AP, keyed by MAC, each value a
   * one-element list.
   */
  private Hashtable preHash = new Hashtable();
  /**
   * Size of every list given to addNewMeasure: reboot flag, uptime gained, and uptime in minutes.
   */
  private static final int RUCKUS_ApUpTime_MEASURE_COUNT = 3;
	
  /**
   * Declares three measures and reads port, version and community into inherited fields.
   */
  public RZDApUpTimeTest(String args[])
  {
	super(args);
	setMeasureCount(RUCKUS_ApUpTime_MEASURE_COUNT);
	snmpPortNo=getValueForParam("snmpPort");
	snmpVersion=getValueForParam("snmpVersion");
	community=getValueForParam("snmpCommunity");
	isNewDynamicInfoTest = true;
  }
  
  public static void main(String[] args)
  {
	  String[] validTestArgs = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161","-snmpversion","v1","-snmpCommunity","public"};	  
	  RZDApUpTimeTest obj = new RZDApUpTimeTest(validTestArgs);
	  // One call on a fresh object only reports -5 values, since preHash starts empty.
	  obj.computeMeasures(new Hashtable());  
	return;
  }
  
  /**
   * This method reads data from device.
   */
@Override
public void computeMeasures(Hashtable lastData)
{
    Hashtable curHash =   new Hashtable();
    try
    {
    	
    	// The MAC table drives the loop, so an AP missing from it is never reported; both tables
    	// are joined on the same instance suffix.
    	Hashtable ap_macId_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.1");//AP macId
        Hashtable ap_uptimeId_hash = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.6");//uptime value
                
        Enumeration e1 = ap_macId_hash.keys();
      
        while(e1.hasMoreElements())
        {
        	String ap_macId_index=(String)e1.nextElement();
              
        	String ap_macId = (String)ap_macId_hash.get(ap_macId_index);            
        	String ap_upTimeId = (String)ap_uptimeId_hash.get(ap_macId_index);        	
        
        	// An AP with no uptime row gives null here, which is read as empty so that AP gets -5.
        	if(ap_upTimeId == null) ap_upTimeId = "";
        	// Rows with no MAC are skipped, and hex MACs are rewritten as colon-separated hex by
        	// changeMyMacId.
        	if(ap_macId ==null || ap_macId.trim().length() ==0) continue;
            if(ap_macId.startsWith("0x")) ap_macId=changeMyMacId(ap_macId);
            
            // Two text forms are handled: unit words, or day:hour:minute:second followed by a dot
            // and a fraction.
            double upTime = 0.0;
            //checks if any of the keywords present in the snmpget response or not.
            if((ap_upTimeId.trim().indexOf("day")>-1)
            		||(ap_upTimeId.trim().indexOf("days")>-1)
            		|| (ap_upTimeId.trim().indexOf("hour")>-1)
            		|| (ap_upTimeId.trim().indexOf("hours")>-1)            		
            		|| (ap_upTimeId.trim().indexOf("minute")>-1)
            		|| (ap_upTimeId.trim().indexOf("minutes")>-1)
            		|| (ap_upTimeId.trim().indexOf("second")>-1)
            		|| (ap_upTimeId.trim().indexOf("seconds")>-1)
            		|| (ap_upTimeId.trim().indexOf("millisecond")>-1)
            		|| (ap_upTimeId.trim().indexOf("milliseconds")>-1)
            ){
            	System.out.println(entity+",We are in Method1:"+ap_upTimeId+"reportingName:"+reportingName+",host:"+targetHost);
            	int days = 0; int hours = 0;  int minutes = 0;  int seconds = 0;  int millis = 0;
            	StringTokenizer st1 = new StringTokenizer(ap_upTimeId);
            	ArrayList<String> arrayList = new ArrayList<String>();
                while (st1.hasMoreTokens()) {
                	arrayList.add(st1.nextToken());
                }
                //each number is followed by its unit word
                for(int i = 0; i < arrayList.size() - 1; i++){
                	// Units are matched by prefix, so trailing commas are tolerated: 3 days, 4
                	// hours, 5 minutes gives days 3, hours 4, minutes 5. Advancing i past the unit
                	// keeps unit words from being read as numbers, and a number that fails to
                	// parse leaves its field at 0.
                	if(arrayList.get(i+1).startsWith("day")||arrayList.get(i+1).startsWith("days")){
                		try{days = Integer.parseInt(arrayList.get(i));}catch(Exception e){e.printStackTrace();}
                		i++;
                	}else if(arrayList.get(i+1).startsWith("hour")||arrayList.get(i+1).startsWith("hours") ){
                		try{hours = Integer.parseInt(arrayList.get(i));}catch(Exception e){e.printStackTrace();}
                		i++;
                	}else if(arrayList.get(i+1).startsWith("minute")||arrayList.get(i+1).startsWith("minutes")){
                		try{minutes = Integer.parseInt(arrayList.get(i));}catch(Exception e){e.printStackTrace();}
                		i++;
                	}else if(arrayList.get(i+1).startsWith("second")||arrayList.get(i+1).startsWith("seconds")){
                		try{seconds = Integer.parseInt(arrayList.get(i));}catch(Exception e){e.printStackTrace();}
                		i++;
                	}else if(arrayList.get(i+1).startsWith("millisecond")||arrayList.get(i+1).startsWith("milliseconds")){
                		try{millis = Integer.parseInt(arrayList.get(i));}catch(Exception e){e.printStackTrace();}
                		i++;
                	}
                }//end of for          
                // Counts whole seconds only; the millisecond field does not enter the sum. For the
                // example above, 3*86400 + 4*3600 + 5*60 = 273900.
                upTime = days*86400 + hours*3600 + minutes*60 + seconds;
                System.out.println(entity+",upTime from method1==>"+upTime+"reportingName:"+reportingName+",host:"+targetHost);
             }else{              
            	System.out.println(entity+",we are in Method 2:"+ap_upTimeId+"reportingName:"+reportingName+",host:"+targetHost);
            	//the part before the '.' is read as day:hour:minute:second
            	String uptimeStringPart = null;
            	StringTokenizer tok2 = null;
            	int day = 0;
            	int hour = 0;
            	int minute = 0;
            	int second = 0;
            	int millisec =0;
            	upTime = 0.0;
            	
            	// Needs both a dot and a colon, otherwise uptime is -5, which covers the empty
            	// string from a missing row. Example: 1:02:03:04.00 yields 1:02:03:04, giving
            	// 86400 + 7200 + 180 + 4 = 93784.
            	if(ap_upTimeId != null && ap_upTimeId.length() > 0 && ap_upTimeId.indexOf(".") > -1 && ap_upTimeId.indexOf(":") > -1){
	            	tok2=new StringTokenizer(ap_upTimeId,".");
	            	// With other than exactly one dot-separated fraction, or other than four colon
	            	// fields, upTime stays 0 rather than -5.
	            	if(tok2.countTokens()==2){
	            		uptimeStringPart=tok2.nextToken();
	            		tok2.nextToken();
            		}
	            	if(uptimeStringPart != null){
	            		StringTokenizer tok3 = new StringTokenizer(uptimeStringPart,":");
		            	if(tok3.countTokens()==4){
		            		String daysStr = tok3.nextToken();
		            		String hourStr = tok3.nextToken();
		            		String minStr = tok3.nextToken();
		            		String secStr = tok3.nextToken();	            		
		            		day = ConvertStringToInt(daysStr);
		        			hour = ConvertStringToInt(hourStr);
		        			minute = ConvertStringToInt(minStr);
		        			second = ConvertStringToInt(secStr);
		        			System.out.println("[RZDApUpTimeTest]"+"day:"+day+",Hour:"+hour+",minute:"+minute+",seconds:"+second+"reportingName:"+reportingName+",host:"+targetHost);
		        			upTime = (day)*24*3600 + (hour)*60*60 + (minute)*60 + second;
		            	}
	            	}
            	}else{
            		upTime = -5;
            	}
            }
             System.out.println("[RZDApUpTimeTest]ap_macId:"+ap_macId+",upTime:"+upTime+"reportingName:"+reportingName+",host:"+targetHost);
             
             ArrayList uptimeList=new ArrayList();
             uptimeList.add(new Double(upTime));
             // The key is the MAC alone; if two rows share a MAC, the one enumerated last
             // overwrites the other.
             curHash.put(ap_macId,uptimeList);
        }//end of while
      
      System.out.println("[RZDApUpTimeTest]curHash:"+curHash+"reportingName:"+reportingName+",host:"+targetHost);
      
      if(curHash!=null && !curHash.isEmpty() && curHash.size()>0)
      {
          Enumeration e = curHash.keys();
          while(e.hasMoreElements()){
            String key  = (String)e.nextElement();
            // Comparisons start only once preHash holds an earlier cycle.
            if(preHash!=null && !preHash.isEmpty() && preHash.size()>0){
            //Current value
            double uptimeCurValue = ((Double)((ArrayList) curHash.get(key)).get(0)).doubleValue();
            //Prev value
            double uptimePreValue = -5;
            // An AP absent last cycle keeps -5 as its previous value, so all three measures come
            // out -5.
            if(preHash.containsKey(key))
                uptimePreValue = ((Double)((ArrayList) preHash.get(key)).get(0)).doubleValue();
            
            double unsignedCount = -5;
            if(uptimePreValue > 0 )unsignedCount = (uptimeCurValue - uptimePreValue);
            double reboot = -5;
            double uptimeTime = -5;
            double deviceUptimeTime = -5;
            // Both values must be positive; a zero or -5 uptime on either side leaves all three
            // measures at -5.
            if(uptimeCurValue > 0 && uptimePreValue > 0){
             
                  // A drop means the AP restarted, and the gain is taken as the whole current
                  // uptime. Example: 3600 then 120 gives reboot 1, gained 120, minutes 2; 3600
                  // then 3900 gives reboot 0, gained 300, minutes 65.
                  if (uptimeCurValue < uptimePreValue){
                          reboot = 1;
                          uptimeTime = uptimeCurValue;
                          deviceUptimeTime = uptimeCurValue/60;
                          System.out.println("[RZDApUpTimeTest]device rebooted");
                  }
                  else{
                          reboot = 0;
                          uptimeTime = unsignedCount;
                          deviceUptimeTime = uptimeCurValue/60;
                          System.out.println("[RZDApUpTimeTest]device not rebooted");
                  }
          }//if(uptimeCurValue > 0 && uptimePreValue > 0)

          ArrayList measureList=new ArrayList();
          measureList.add(new Double(reboot));
          measureList.add(new Double(uptimeTime));
          measureList.add(new Double(deviceUptimeTime));
          
          System.out.println("[RZDApUpTimeTest]Macid:"+key+",measureList:"+measureList+"reportingName:"+reportingName+",host:"+targetHost);
          addNewMeasure(key,measureList);
            }//if(preHash!=null && !preHash.isEmpty() && preHash.size()>0)
          else{
	          // First cycle: three -5 values per MAC, matching the declared measure count.
	          ArrayList measureList=new ArrayList();
	          measureList.add(new Double(-5));
	          measureList.add(new Double(-5));
	          measureList.add(new Double(-5));
	          
	          System.out.println("[RZDApUpTimeTest]Macid initial value:"+key+",measureList:"+measureList+"reportingName:"+reportingName+",host:"+targetHost);
	          addNewMeasure(key,measureList);                                                    
          }//else          
        }
          // Replaced only when this cycle found an AP and no exception occurred earlier in the
          // try.
          preHash = (Hashtable)curHash.clone();
      }//if(curHash!=null && !curHash.isEmpty() && curHash.size()>0)
    }catch(Exception e){
    	// Any exception ends the cycle, so remaining MACs get no measures and preHash keeps its
    	// older contents.
    	logToErrorFile("Error :",entity + ",error occured in computeMeasures",e.toString());
    	e.printStackTrace();
    }    
  }
 
	    
  /**
   * Splits on spaces, decodes each token with Integer.decode so 0x-prefixed tokens are read as
   * hex, and joins unpadded hex strings with colons, so 0x0a 0x1f gives a:1f.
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
   * Returns 0 for null, blank or unparseable text; parseInt does not trim, so a field with spaces
   * such as " 4" also gives 0.
   */
  private int ConvertStringToInt(String data)
  {
      int dataval=0;
      try
      {      
		if(data!=null && data.trim().length()>0)
		          dataval = Integer.parseInt(data);
      }catch(Exception e){
          e.printStackTrace();
      }
     return dataval;
  } 
  //------------------------------------------------------------------------------------------
  public Hashtable getMeasure(String oid)
  { 
    // Pairs lhs[i] with rhs[i] by position after a successful SNMP request, skipping entries whose
    // lhs starts with a dot. Values are kept untrimmed and blanks are not replaced. A null rhs
    // makes Hashtable.put throw, and the catch then returns the entries gathered so far.
    boolean success = runSnmpCmdForOid(oid);    
    String objInstance = "";
    String objValue = "";
    Hashtable hash = new Hashtable();

    try{
    	if(success){    	
	    	for(int i=0;i<lhs.length;i++){
	    		if(!lhs[i].startsWith(".")){
	        		objInstance = lhs[i];
	    	        objValue = rhs[i];     
	                hash.put(objInstance,objValue);
	    		}    		
	    	}
    	}
    }catch(Exception e){
    		logToErrorFile("Error:",entity + " error occured in getMeasure",e.toString());
    		e.printStackTrace();
     }
      return hash;   
	}
}
