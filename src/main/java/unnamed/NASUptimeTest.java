/*
 * Tracks device uptime from run to run. Each call parses the uptime text into seconds and compares
 * it with prevValue, the seconds stored by the previous call. It then records three values: an
 * indicator, the seconds elapsed and total uptime in minutes. prevValue is the only state carried
 * between calls, so results depend on calls arriving in test order. When timeSinceLastTest is
 * negative, defaultMeasure records -5 for all three values and only the baseline is stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NASUptimeTest extends EgSnmpGenericTest {

    ArrayList currList 			= new ArrayList();
	ArrayList prevList 			= new ArrayList();

	/**
	 * Uptime in seconds from the previous call; it starts at 0.
	 */
	public double prevValue =0;
	public double rebooted =0;
	double diffUptime =0;
	double totuptimeMins =0;

	double currVal=0;


	public NASUptimeTest(String[] confParams)
	{
		super(confParams);
		snmpPortNo	    =	getValueForParam("snmpPort");
		snmpVersion     =   getValueForParam("snmpVersion");
		community	    =	getValueForParam("snmpCommunity");
		setMeasureCount(3);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable queryParams){

       String uptime="";

	   uptime  =   getMeasure(".1.3.6.1.4.1.24681.1.2.4.0");
	   ArrayList measureList = new ArrayList();

	   System.out.println("uptime:"+uptime );
		double currValue = uptimeCalculation(uptime);

			// On this path only the baseline is stored; no difference is computed.
			if(timeSinceLastTest<0)
			{
				defaultMeasure();
				prevValue = currValue;
				return;
			}

		   diffUptime = currValue-prevValue;

		   // Example: 7290 seconds is 121.5 minutes, which Math.round turns into 122.
		   if(currValue>=0)
		        totuptimeMins = (double)Math.round(currValue/60);

		   // The indicator is 100 when uptime has not dropped since the previous call and 0 when
		   // it has. After a drop, the elapsed value becomes the current uptime. Example: previous
		   // 5000, current 300 gives 0 and 300.
		   if(diffUptime>=0){
		        rebooted = 100;
		   }
		   else{
			    rebooted =0;
		        diffUptime = currValue;
		   }


		   measureList.add(new Double(rebooted));
		   measureList.add(new Double(diffUptime));
		   measureList.add(new Double(totuptimeMins));

		   System.out.println("[NASUptimeTest]"+"  measureList===>"+measureList);
           addNewMeasure(measureList);
	       // The baseline is updated only after the row is recorded, so the next call compares
	       // against this reading.
	       prevValue = currValue;

	}

	/**
	 * Returns the last rhs entry, or an empty string when the command fails.
	 */
	public String getMeasure(String oid)
	{
		String measure = "";
		boolean result=runSnmpCmdForOid(oid);

		// get result of OID and parse the result
		if(result)
		{
			// get oids
			for(int i=0; i< lhs.length; i++) {

				measure = rhs[i];
			}
		}
		return measure;
	}


   /**
    * Null or unparsable text gives -5; a parse failure also prints a stack trace. The text is not
    * trimmed before parsing.
    */
   private double getDoubleValue(String val)
	{
		if(val==null)
			return -5;
		double valReturn=-5;
		try
		{
			valReturn=Double.parseDouble(val);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return valReturn;
	}

	/**
	 * Reads space-separated number-and-word pairs and sums them in seconds. Text containing "hour"
	 * is checked first and must hold three pairs; otherwise text containing "minutes" must hold
	 * two pairs, and anything else must hold one. Example: "2 hours 3 min 4 sec" gives 7200 + 180
	 * + 4 = 7384. A token count that doesn't fit the chosen form throws NoSuchElementException,
	 * and a non-numeric number token throws NumberFormatException.
	 */
	public double uptimeCalculation(String uptime)	{

		StringTokenizer tokens = new StringTokenizer("");
		String hrstr="";
		String minstr="";
		String secstr="";

		double hr=0;
		double min=0;
		double sec=0;

		if(uptime.indexOf("hour")>-1){

			tokens=new StringTokenizer (uptime," ");

			while (tokens.hasMoreTokens())
			{
				hrstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"hrs"
				minstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"mis"
				secstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"secs"
			}

			hr=(Double.parseDouble (hrstr))*60*60;
			min=(Double.parseDouble (minstr))*60;
			sec=Double.parseDouble (secstr);
			return hr+min+sec;

		}
		else if(uptime.indexOf("minutes")>-1){
			tokens=new StringTokenizer (uptime," ");
			while (tokens.hasMoreTokens())
			{
				minstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"mis"
				secstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"secs"
			}
		min=(Double.parseDouble (minstr))*60;
	    sec=Double.parseDouble (secstr);
    	return min+sec;

		}
		else
		{
			tokens=new StringTokenizer (uptime," ");
			while (tokens.hasMoreTokens())
			{
				secstr=tokens.nextToken();  //uptime period
				tokens.nextToken();  //"secs"
			}

	    	sec=Double.parseDouble (secstr);
    		return sec;
		}
	}

	/**
	 * Records exactly three -5 values, matching the measure count, as a placeholder row.
	 */
	public void defaultMeasure()
	{
		ArrayList Al=new ArrayList();

		Al.add(new Double(-5));
		Al.add(new Double(-5));
		Al.add(new Double(-5));

		System.out.println("Al--->"+Al);
		addNewMeasure(Al);

	}

}
