/*
 * Collects the health state of each disk processor enclosure by running the uemcli dpe command,
 * parsing its output and reporting one measure per enclosure. collectMeasures runs the command
 * with a timeout, stops on known connection messages, and then walks the lines: each name line
 * after the first closes the previous enclosure's record, while the health, manufacturer, model
 * and power lines fill the current one. Each record becomes a state number plus a detail string
 * joined with fieldSep. States above zero also go into vnxEDPEDDHT for the detailed-diagnosis
 * class, and unless dbug is set the states are reported through addNewMeasure. freeTest resets
 * that table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeDPETest extends VNXeBase
{
	/**
	 * One measure per enclosure, the health state; the detail string travels only through
	 * vnxEDPEDDHT.
	 */
	private static final int VNXE_DPET_MEASURE_COUNT = 1;
	
	/**
	 * Public because the diagnosis class reads it straight from the test object; keys are
	 * enclosure names, and values are one-element lists holding the detail string.
	 */
	public Hashtable vnxEDPEDDHT = new Hashtable();

	public VNXeDPETest(String[] args)
	{
		super(args);
		setMeasureCount(VNXE_DPET_MEASURE_COUNT);
	}

	public void freeTest()
	{
		vnxEDPEDDHT = new Hashtable();
		
	}
	
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures( ht, false);
	}

	//Debug Interface
   public void debugComputeMeasures( Hashtable ht, boolean dbug)
   {
	  collectMeasures(ht,spaIP,dbug);
   }
   
	public void collectMeasures(Hashtable ht, String ipAddress, boolean dbug)
	{
		
		ArrayList OutputAL = null;
		try
		{
			String diskShow = null;
			String actCmd = null;
			
			// Only versions 1600 and 3200 pick a command from the version tables.
			if(vnxeVersion.equalsIgnoreCase("1600"))
			{
				diskShow = VNXE_1600_CMDS.get("dpe");
			}else
			if(vnxeVersion.equalsIgnoreCase("3200"))
			{
				diskShow = VNXE_3200_CMDS.get("dpe");
			}
			
			actCmd = cmdPath +" "+ diskShow;
			if(debug){
				printOut(cmdPathDebug +" "+ diskShow);
			}
			Hashtable dataht = new Hashtable();
			// The helper's result is read as two lists: index 0 holds the output lines and index 1
			// the lines treated as errors. Fewer than two entries ends the run with no measure.
			OutputAL = egu.getExecOutputLines(actCmd, tmp_timeout, actCmd ,"UTF-16");
			if(OutputAL == null || OutputAL.isEmpty() || OutputAL.size() < 2)
			{
				printOut( "Error  outarraylist value is null");
				putErrorMessageToLogfile( "Error  outarraylist value is null");
				return;
			}
			
			ArrayList outArrayList = (ArrayList) OutputAL.get(0);
			ArrayList retArrayList = (ArrayList) OutputAL.get(1);
			
			// Error lines are only logged; parsing still goes ahead on whatever output came back.
			if(retArrayList != null && !retArrayList.isEmpty() && retArrayList.size() > 0)
			{	
				printOut( "[Error] OutputArrayList error line " + retArrayList + " OutputArrayList lines "+ outArrayList,debug);
				putErrorMessageToLogfile( "[Error] OutputArrayList error line " + retArrayList + " OutputArrayList lines "+ outArrayList);
				
				printOut( "Error in execute commands",debug);
				putErrorMessageToLogfile( "Error in execute commands");
			}
			else if(outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0)
			{
				printOut( "[Error] OutputArrayList error line " + retArrayList + " OutputArrayList lines "+ outArrayList,debug);
				putErrorMessageToLogfile( "[Error] OutputArrayList error line " + retArrayList + " OutputArrayList lines "+ outArrayList);
				
				printOut( "Error in execute commands output null",debug);
				putErrorMessageToLogfile( "Error in execute commands output null");
				return;
			}
			// Start checking For the Values
			if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0)
			{
				String newLine = null;
				
				String attributeName = null;
				// The state starts at the -5 placeholder and the text fields start at null until
				// their lines are seen.
				double state = DEFAULT_MINUS_FIVE;
				String Model = null;
				String battery = null;
				String vendor = null;
				String Version = null;
				String healthDetail = null;
				String Health = null;
				
				int outCnt = outArrayList.size();
				
				for(int i=0; i < outCnt;i++)
				{
					newLine = (String)outArrayList.get(i);
					if(newLine == null || newLine.trim().length() == 0)
						continue;
				
					newLine = newLine.trim();
					String tmpNewLine = newLine.toLowerCase();
					
					printOut( "OutputLine-------> :"+newLine,debug);
					printOut( "OutputTmpLine-------> :"+tmpNewLine,debug);
					
					// Each of these CLI messages means no usable data follows, so the run ends
					// without reporting any measure.
					if(tmpNewLine.startsWith("the system was unable to connect to the storage server")){
						printOut(newLine);
						putErrorMessageToLogfile(newLine);
						return;
					}else if(tmpNewLine.startsWith("you do not have access to perform the requested operation")){
						printOut("Error in Connection either user/pass incorrect : "+newLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+newLine);
						return;
					}else if(tmpNewLine.startsWith("internal error on server side")){
						printOut("Error Internal error on server side : "+newLine);
						putErrorMessageToLogfile("Error Internal error on server side : "+newLine);
						return;
					}else if(tmpNewLine.startsWith("remote server is not available")){
						printOut("Error Remote server is not available : "+newLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+newLine);
							return;
					}
					
					
					// A name line closes the previous record: the first name only opens a record,
					// and each later one stores the collected state and detail under the previous
					// name before switching.
					if(tmpNewLine.startsWith("name"))
					{
						String name = getTokens( newLine, "=");
						
						if(attributeName == null || attributeName.trim().length() == 0)
						{
							attributeName = name;
						}else
						{	
							
							// Detail order is health details, manufacturer, model, present power
							// and rolling-average power; the variables named battery and Version
							// hold the two power readings.
							String diskDetail =   healthDetail+fieldSep+vendor+fieldSep+Model+fieldSep+battery+fieldSep+Version;
							ArrayList al = new ArrayList();
							al.add(new Double(state));
							al.add(diskDetail);
							
							// A name that came back as -5 is not stored.
							if(attributeName != null && attributeName.trim().length() > 0 && !attributeName.equalsIgnoreCase(-5+""))
							{
								dataht.put(attributeName,al);
							}
							attributeName = name;
						}
					}
					
					// Matched anywhere in the line, unlike the other attributes, which must start
					// it.
					if(tmpNewLine.indexOf("health state") > -1)
					{
					   state = checkState(getTokens( newLine, "="));
					}
					
					if(tmpNewLine.startsWith("health details"))
					{
						healthDetail = getTokens( newLine, "=");
					   if(healthDetail.equalsIgnoreCase(-5+""))
							healthDetail = HYPHEN;
					}
					
					if(tmpNewLine.startsWith("manufacturer"))
					{
						vendor = getTokens( newLine, "=");
					   if(vendor.equalsIgnoreCase(-5+""))
							vendor = HYPHEN;
					}
					if(tmpNewLine.startsWith("model"))
					{
						Model = getTokens( newLine, "=");
					   if(Model.equalsIgnoreCase(-5+""))
							Model = HYPHEN;
					}
					
					if(tmpNewLine.startsWith("power (present)"))
					{
						battery = getTokens( newLine, "=");	
					   if(battery.equalsIgnoreCase(-5+""))
							battery = HYPHEN;
					}
					
						if(tmpNewLine.startsWith("power (rolling average)")){
						Version = getTokens( newLine, "=");
					   if(Version.equalsIgnoreCase(-5+""))
							Version = HYPHEN;
					}
					
					if(tmpNewLine.startsWith("temperature"))
					{
						Health = getTokens( newLine, "=");	
					   if(Health.equalsIgnoreCase(-5+""))
							Health = HYPHEN;
					}
					
				}
				
				// Stores the last enclosure, since no later name line closes it.
				String diskDetail =   healthDetail+fieldSep+vendor+fieldSep+Model+fieldSep+battery+fieldSep+Version;
				ArrayList al = new ArrayList();
				al.add(new Double(state));
				al.add(diskDetail);
				
				if(attributeName != null && attributeName.trim().length() > 0 && !attributeName.equalsIgnoreCase(-5+""))
				{
					dataht.put(attributeName,al);
				}
			}
			
			printOut( "DPE hashtable before adding measure : "+dataht,debug);
			if(dataht != null && dataht.size() > 0)
			{
				Enumeration e = dataht.keys();
				
				while(e != null && e.hasMoreElements())
				{
					String attributeName = (String)e.nextElement();
					
					ArrayList measurealist = (ArrayList)dataht.get(attributeName);
					
					ArrayList ddList = new ArrayList();
					ArrayList ddmeasurealist = new ArrayList();
					
					// With a count of 1 this copies only the state at index 0; the detail at index
					// 1 goes to the diagnosis list instead.
					for(int j = 0; j < VNXE_DPET_MEASURE_COUNT; j++)
					{	
						ddList.add(measurealist.get(j));
					}
					
					ddmeasurealist.add(measurealist.get(1));
					
					// Only states above zero get diagnosis data, so the -5 placeholder and zero
					// are left out.
					if(((Double)ddList.get(0)).doubleValue() > 0)
					{
						vnxEDPEDDHT.put(attributeName,ddmeasurealist);
					}
					printOut( "Info   "+ attributeName+"measureArrayList   " + ddList,debug);
					printOut( "ddInfo "+ attributeName+"ddmeasureArrayList " + ddmeasurealist,debug);
					if(!dbug){
						addNewMeasure(attributeName,ddList);
					}
				}
				
			}else
			{
				// No enclosure was parsed, so one -5 placeholder is reported without a name.
				ArrayList dummyalist = new ArrayList();
				
				for(int j = 0; j < VNXE_DPET_MEASURE_COUNT; j++)
				{
					dummyalist.add(new Double(DEFAULT_MINUS_FIVE));
				}
				
				if(!dbug)
					addNewMeasure(dummyalist);
				
				printOut( "Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile( "Measurelist value is empty.So adding default values");
			}
		}
		catch(Exception ex)
		{
			printOut( "Error in adding measure");
			putErrorMessageToLogfile( "Error in adding measure");
			ex.printStackTrace();
		}
	}
	
	public static void main(String args[])
	{
		// Runs one collection with an empty parameter table.
		new VNXeDPETest(args).computeMeasures(new Hashtable());
	}
}
