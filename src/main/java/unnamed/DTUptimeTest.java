/*
 * Reports system uptime read over SNMP as minutes, together with how much it grew since the
 * previous poll and a 0/1 flag from comparing the two readings. prevSysuptime carries the previous
 * raw reading between computeMeasures calls. getMeasure runs the inherited SNMP query and picks a
 * value from the inherited lhs/rhs arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DTUptimeTest extends EgSnmpGenericTest
{

	/**
	 * Raw uptime from the previous poll, 0 before the first, so the first difference equals the
	 * whole uptime.
	 */
	private double prevSysuptime = 0;

	public DTUptimeTest(String args[])
	{
	    	super(args);

	        isNewDynamicInfoTest = true;
	        snmpPortNo = getValueForParam("snmpPort");
	        snmpVersion = getValueForParam("snmpVersion");
	        community = getValueForParam("snmpCommunity");

	        setMeasureCount(3);
	        String debugParam = getValueForParam("debug");
	        if (debugParam == null)
	                debug = false;
	        if((debugParam != null)  && (debugParam.equalsIgnoreCase("true") || (debugParam.equalsIgnoreCase("yes"))))
	                debug = true;
	}



	public void computeMeasures(Hashtable paramsHash)
	{
		ArrayList row = new ArrayList();
	   double uptime=0;
	    String UpTime = getMeasure(".1.3.6.1.4.1.2592.3.2.1");

	    if(debug)
	       System.out.println("[DtUptimeTest] uptime==============:"+ UpTime);

	    if(UpTime == null || UpTime.trim().length() == 0)
	      return;

	    uptime = Double.parseDouble(UpTime);
	    // Divides by 60, so 7200 becomes 120 minutes, which is later rounded to a whole number.
	    double tot_uptime_min = uptime/60;

	    if(debug)
	      System.out.println("[DtUptimeTest] tot_uptime_min===========:"+tot_uptime_min);

	    double diffValue = Double.parseDouble(UpTime)-prevSysuptime;

	    if(debug)
	      System.out.println("[DtUptimeTest] diffValue:"+diffValue);

	    double diffValue_mins = diffValue/60;

	    if(debug)
	      System.out.println("[DtUptimeTest] diffValue_mins:"+diffValue_mins);

	    double isReboot =0;

	    // The flag is 1 whenever the reading did not drop below the previous one and stays 0 when
	    // it did.
	    if(diffValue >=0)
		  isReboot=1;

          if(debug)
         {
          System.out.println("[DtUptimeTest] Is System Booted : "+ isReboot);
          System.out.println("[DtUptimeTest] Total uptime in Mins "+Math.round(tot_uptime_min));
          System.out.println(" [DtUptimeTest] Current uptime in Mins "+diffValue_mins);
	}


	    row.add(new Double(isReboot));
	    // Math.round returns a long, which is widened back into a Double.
	    row.add(new Double(Math.round(tot_uptime_min)));
	    row.add(new Double(diffValue_mins));
          if(debug)
            System.out.println("[DTUptimeTest] Measure List ====================>" + row);

	    addNewMeasure(row);

	    prevSysuptime = uptime;
	}



	public String getMeasure(String oid)
	{
		String tempRes="";
		String opValue = "";

	    boolean status =runSnmpCmdForOid(oid);
	    if((status))
	    {
	      for (int i = 0; i < lhs.length; i++)
	      {
	        String opLhs = lhs[i];
	        // Result names beginning with "." are skipped, so the value returned is the rhs of the
	        // last name without a leading dot, or "" if there is none.
	        if(opLhs.startsWith("."))
	        {
	        	continue;
	        }
	        opValue = rhs[i];
	      }
	    }
	    return opValue;
	}

	public static void main(String[] args)
	{
	   String support_params[]={ "-host","192.168.8.30","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
	    DTUptimeTest test = new DTUptimeTest(support_params);

	    Hashtable param = new Hashtable();
	    test.computeMeasures(param);
	}

}
