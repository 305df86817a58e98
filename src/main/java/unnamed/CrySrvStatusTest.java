/*
 * Reads an SNMP port table keyed by row index: a name column plus six value columns. For each
 * named port it reports six doubles under the port name. Text states such as "Operational" or
 * "Alarm" are turned into numeric codes, and missing or unknown values become -5. getMeasures
 * copies the inherited lhs/rhs query result into a table keyed by lhs, and all seven tables are
 * joined on that key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CrySrvStatusTest extends EgSnmpGenericTest {

	/**
	 * Six values per port, in the order they are added to the list below.
	 */
	private static final int CSHSMSERVERSTTEST_MEASURECOUNT = 6;

    public CrySrvStatusTest(String parameter[]) {
         super(parameter);
         snmpPortNo = getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");
         setMeasureCount(CSHSMSERVERSTTEST_MEASURECOUNT);
         isNewDynamicInfoTest = true;
    }
     
    public void computeMeasures(Hashtable hashtable) {
       try{
          Hashtable hsPortName = getMeasures(".1.3.6.1.4.1.3159.1.2.1.2");   // port name
         
		  // With no port names there is nothing to report, so the other six columns are never
		  // queried.
		  if(hsPortName == null || hsPortName.isEmpty() || hsPortName.size() == 0) {
	            logToErrorFile("Info:", entity+",No data available for info", targetHost);
		        return;
		  }

          // getMeasures always returns a table, even an empty one, so the lookups below give null
          // rather than throwing.
          Hashtable  hsState = getMeasures(".1.3.6.1.4.1.3159.1.2.1.3");      //  port state
          Hashtable  hsPhase = getMeasures(".1.3.6.1.4.1.3159.1.2.1.4");      //  port phase
          Hashtable  hsUPM   = getMeasures(".1.3.6.1.4.1.3159.1.2.1.5");      //  unit per minute
		  Hashtable  hsMeg   = getMeasures(".1.3.6.1.4.1.3159.1.2.1.7");      //  memory
		  Hashtable  hsUpTime= getMeasures(".1.3.6.1.4.1.3159.1.2.1.10");
		  Hashtable  hsMtstatus=getMeasures(".1.3.6.1.4.1.3159.1.2.1.12");

         
		 for (Enumeration e = hsPortName.keys(); e!=null && e.hasMoreElements();) {
	            String key = (String)e.nextElement();

                if(key != null && key.trim().length() != 0) {
                      String portname = (String)hsPortName.get(key);
	                
					  String pstate   = "-5";
					  String pphase   = "-5";
		              String pupm     = "-5";
		              String pmeg     = "-5";
		              String puptime  = "-5";
		              String pmtstatus= "-5";					  
					 					  
					   // Rows whose name is blank are skipped even when their other columns have
					   // data.
					   if(portname == null || portname.trim().length() == 0)
						  continue;

					  String state   = (String)hsState.get(key);
					  String phase   = (String)hsPhase.get(key);
		              String upm     = (String)hsUPM.get(key);
		              String meg     = (String)hsMeg.get(key);
		              String uptime  = (String)hsUpTime.get(key);
		              String mtstatus= (String)hsMtstatus.get(key);

					  // Every missing or blank column falls back to -5 before any text mapping is
					  // applied.
					  if (state==null || state.trim().length()==0)
						  state="-5";
 
                      if (phase==null || phase.trim().length()==0)
						  phase="-5";

                      if (upm==null || upm.trim().length()==0)
						  upm="-5";

                      if (meg==null || meg.trim().length()==0)
						  meg="-5";

                      if (uptime==null || uptime.trim().length()==0)
						  uptime="-5";

                      if (mtstatus==null || mtstatus.trim().length()==0)
						  mtstatus="-5";

					  // State codes run from 4 for Bootloader down to 0 for Power down, matched
					  // case-insensitively after trimming. Any other text becomes -5, so the
					  // Double conversion below cannot fail on this column; for example "
					  // operational" maps to "3".
					  if (state.trim().equalsIgnoreCase("Bootloader"))
						  state="4";
                      else if (state.trim().equalsIgnoreCase("Operational"))
						  state ="3";
					  else if  (state.trim().equalsIgnoreCase("Maintenance"))
						  state="2";
                      else if  (state.trim().equalsIgnoreCase("Alarm"))
						  state="1";
                      else if  (state.trim().equalsIgnoreCase("Power down"))
						  state="0";
					  else if  (!state.trim().equalsIgnoreCase("-5"))
						  state="-5";                 
				
					  // Phase codes run 0 through 6 from Unknown to Defect; "Max" also maps to 0,
					  // the same as Unknown. Other text becomes -5.
					  if (phase.trim().equalsIgnoreCase("Unknown"))
						  phase="0";
                      else if (phase.trim().equalsIgnoreCase("Blank"))
						  phase ="1";
					  else if  (phase.trim().equalsIgnoreCase("Manufactured"))
						  phase="2";
                      else if  (phase.trim().equalsIgnoreCase("Produced"))
						  phase="3";
					  else if  (phase.trim().equalsIgnoreCase("Initialized"))
						  phase="4";
					  else if  (phase.trim().equalsIgnoreCase("Operational"))
						  phase="5";
					  else if  (phase.trim().equalsIgnoreCase("Defect"))
						  phase="6";
					   else if  (phase.trim().equalsIgnoreCase("Max"))
						  phase="0";    
					  else if  (!phase.trim().equalsIgnoreCase("-5"))
						  phase="-5";  
					
					  // This column is text, not a number: ok, Low and Absence map to 2, 1 and 0,
					  // and anything else becomes -5.
					  if (uptime.trim().equalsIgnoreCase("ok"))
						  uptime="2";
                      else if (uptime.trim().equalsIgnoreCase("Low"))
						  uptime ="1";
					  else if  (uptime.trim().equalsIgnoreCase("Absence"))
						  uptime="0";
					  else if  (!uptime.trim().equalsIgnoreCase("-5"))
						  uptime="-5";

					  // This field maps ok and Failed to 1 and 0; unknown text becomes -5.
					  if  (mtstatus.trim().equalsIgnoreCase("ok"))
						   mtstatus="1";
					  else if  (mtstatus.trim().equalsIgnoreCase("Failed"))
						   mtstatus="0";
					  else if  (!mtstatus.trim().equalsIgnoreCase("-5"))
						   mtstatus="-5";


					  // upm and meg are not mapped, so non-numeric text in either makes new Double
					  // throw; the outer catch then ends the loop for the remaining ports.
					  ArrayList arrayList = new ArrayList();
                      arrayList.add(new Double(state));    //  state
                      arrayList.add(new Double(phase));    //  phase
                      arrayList.add(new Double(upm));      //  uPM
                      arrayList.add(new Double(meg));      //  MEG
                      arrayList.add(new Double(uptime));
                      arrayList.add(new Double(mtstatus));

                      System.out.println(entity + ",deviceName===>" + portname+  ",measureList===>" + arrayList);
                      addNewMeasure(portname, arrayList);
				 }
		 }
             
		} catch(Exception n) {
            logToErrorFile("Error:", entity + ",error occur in computeMeasure", n.toString());
			n.printStackTrace();
        }
	}

	/**
	 * Returns an empty table rather than null on a failed query; entries whose lhs begins with "."
	 * are excluded.
	 */
	public Hashtable getMeasures(String oidVal) {
       
	   boolean success=runSnmpCmdForOid(oidVal);
       Hashtable ht = new Hashtable();
	   String data ="";
       String oidStr="";
        try {
         if (success) {
             for (int m=0; m < lhs.length; m++) {
			        if(!lhs[m].startsWith(".")) {
						ht.put(lhs[m],rhs[m]);
					}

             }//for
		  }//if
        }catch(Exception e) {
			logToErrorFile("Error:", entity+",Error occur in getmeasures", e.toString());
                e.printStackTrace();
        }
		return ht;
	}

    public static void main(String argument[]) {

		CrySrvStatusTest  SnmpTestObj = new CrySrvStatusTest(argument);
        try {
			
			Hashtable ht=new Hashtable();
            SnmpTestObj.computeMeasures(ht);
			
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
}
