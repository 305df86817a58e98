/*
 * Runs the storage CLI host command, parses its line-oriented output into one record per host, and
 * publishes a health measure for each host while filling vnxEHostDDHT with detail strings.
 * computeMeasures and debugComputeMeasures both end in collectMeasures. It runs the command,
 * checks the stdout and stderr lists it gets back, and walks the stdout lines to build a measure
 * table keyed by management type and host name. It then turns each entry into a published measure.
 * vnxEHostDDHT is shared with VNXeHostTest_DD, which reads it by instance key, and freeTest
 * replaces it with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sample java test.
 * This test measures the remote host info
 *
 */
public class VNXeHostTest extends VNXeBase
{
	/**
	 * Detail rows per instance key, each a one-element list holding the address, OS type and
	 * health details joined by fieldSep. Only hosts whose health value is above zero are added,
	 * and entries stay until freeTest replaces the table. VNXeHostTest_DD looks a key up here
	 * using ddPath without its leading '+'.
	 */
	public Hashtable vnxEHostDDHT= new Hashtable();
	/**
	 * One measure per instance, matching the single health value published for each host.
	 */
	private static final int VNXE_HOST_MEASURE_COUNT=1;
	/**
	 * Constructor for this test.
	 */
	public VNXeHostTest(String[] args)
	{
		super(args);
		setMeasureCount(VNXE_HOST_MEASURE_COUNT);
	}
	/**
	 * Resets the detailed diagnosis table.
	 */
	@Override
	public void freeTest()
	{
		vnxEHostDDHT= new Hashtable();
	}

	/**
	 * This method is used for taking measures.
	 *
	 * @param  info 		The state in which the test is running.
	 */
	@Override
	public void computeMeasures(Hashtable info)
	{
		// Passing dummy as false makes collectMeasures publish through addNewMeasure.
		debugComputeMeasures(info, false);
	}

	public void debugComputeMeasures(Hashtable info,boolean dummy)
	{
		collectMeasures(info, spaIP,dummy);
	}

	/**
	 * With dummy true the whole parse still runs and vnxEHostDDHT is still filled, but no measure
	 * is published; info is not read here.
	 */
	public void collectMeasures(Hashtable info,String  ip, boolean  dummy)
	{
		try
		{
			String cmdMes=null;
			String outputLine="";


			// The host command text comes from the command table of the configured model, 1600 or
			// 3200.
			if(vnxeVersion.equalsIgnoreCase("1600"))
			{
				cmdMes=VNXE_1600_CMDS.get("host");
			}
			else if(vnxeVersion.equalsIgnoreCase("3200"))
			{
				cmdMes=VNXE_3200_CMDS.get("host");
			}

			//constructing command string
			String	cmdStr=cmdPath+" "+cmdMes;

			if(debug)
				printOut(cmdPathDebug+" "+cmdMes);

			Hashtable measure=new Hashtable();

			ArrayList outpub=new ArrayList();
			//executing the commands
			ArrayList outputArrayList=egu.getExecOutputLines(cmdStr,tmp_timeout,cmdStr,"UTF-16");
			if(outputArrayList !=null && !outputArrayList.isEmpty() && outputArrayList.size() >= 2)
			{

				outpub=(ArrayList)outputArrayList.get(0);
				ArrayList erroroutpub=(ArrayList)outputArrayList.get(1);
				// Stderr output is only logged and parsing goes on with whatever stdout holds;
				// only empty stdout with no stderr ends the run here.
				if((erroroutpub !=null && !erroroutpub.isEmpty() && erroroutpub.size() >0))
				{
					printOut("[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub);
					printOut("Error in execute commands",debug);
					putErrorMessageToLogfile("Error in execute commands");
				}
				else if(outpub==null || outpub.isEmpty() || outpub.size()==0)
				{
					printOut("[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub,debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub);
					printOut("Error in execute commands output null",debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			}
			else
			{
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			if(outpub !=null && !outpub.isEmpty() && outpub.size() > 0)
			{
				String name=null;
				String tmpName=null;
				String healthState=null;
				String address=null;
				String osType=null;
				String healthDetails=null;
				String managementType=null;
				String tmpLine="";

				int size=outpub.size();
				for(int i=0;i < size;i++)
				{
					String output_s=(String)outpub.get(i);
					if(output_s !=null && output_s.trim().length() !=0)
					{
						outputLine=output_s.trim();
						tmpLine=outputLine.toLowerCase();
						printOut("OutputLine-------> :"+outputLine,debug);
						printOut("OutputTmpLine-------> :"+tmpLine,debug);

						// A connection failure line is logged but parsing continues. The three
						// checks below return at once, so none of the hosts read so far is
						// published, not even the default measure.
						if(tmpLine.startsWith("the system was unable to connect to the storage server"))
						{
							printOut(outputLine);
							putErrorMessageToLogfile(outputLine);
						}
						if(tmpLine.startsWith("you do not have access to perform the requested operation"))
						{
							printOut("Error in Connection either user/pass incorrect : "+outputLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outputLine);
							outputLine="";
							return;
						}
						if(tmpLine.startsWith("internal error on server side"))
						{
							printOut("Error Internal error on server side : "+outputLine);
							putErrorMessageToLogfile("Error Internal error on server side : "+outputLine);
							outputLine="";
							return;
						}
						if(tmpLine.startsWith("remote server is not available"))
						{
							printOut("Error Remote server is not available : "+outputLine);
							putErrorMessageToLogfile("Error Remote server is not available : "+outputLine);
							outputLine="";
							return;
						}

						// Any line containing 'name' starts a new record: the record gathered so
						// far is saved under the old name before name takes the new value, so each
						// host's field lines must follow its own name line. For example, 'Name =
						// h1', 'Health State = OK', 'Name = h2' saves h1 with the OK health when
						// the h2 line is reached.
						if(tmpLine.indexOf("name")>-1)
						{
							tmpName=getTokens(outputLine,"=");

							if(name!=null && name.trim().length()!=0)
							{
								//publishing if name value has previous value
								//publishing previous values

								String status1=address+fieldSep+osType+fieldSep+healthDetails;
								// checkState turns the health text into the number published as
								// the measure; a value above zero later also puts the host into
								// vnxEHostDDHT.
								double av = checkState(healthState);

								ArrayList measurelist=new ArrayList();
								measurelist.add(new Double(av));
								measurelist.add(status1);

								if(name !=null && name.trim().length() >0 && !name.equalsIgnoreCase("-5"))
								{
									// The key joins management type and host name with '/', so
									// type M and name h1 give 'M/h1'; a repeated key replaces the
									// earlier record.
									measure.put(managementType+"/"+name,measurelist);
								}

								name=tmpName;
							}
							else
							{
								name=tmpName;
							}
						}
						//Health State
						if(tmpLine.startsWith("health state"))
						{
							healthState=getTokens(outputLine,"=");
						}
						//Address
						if(tmpLine.startsWith("address"))
						{
							address=getTokens(outputLine,"=");
							// The value -5 is shown as '-' in the detail string, and the same
							// mapping is applied to the OS type and health details below.
							if(address.equalsIgnoreCase("-5"))
							{
								address="-";
							}
						}
						if(tmpLine.startsWith("name"))
						{
							tmpName=getTokens(outputLine,"=");
							if(tmpName.equalsIgnoreCase("-5"))
							{
								tmpName="-";
							}
						}
						//OS Type
						if(tmpLine.startsWith("os type"))
						{
							osType=getTokens(outputLine,"=");
							if(osType.equalsIgnoreCase("-5"))
							{
								osType="-";
							}
						}
						//Health Details
						if(tmpLine.startsWith("health details"))
						{
							healthDetails=getTokens(outputLine,"=");
							if(healthDetails.equalsIgnoreCase("-5"))
							{
								healthDetails="-";
							}
						}
						//Management Type
						if(tmpLine.startsWith("management type"))
						{
							managementType=getTokens(outputLine,"=");
						}
					}

				}

				// The last record has no following name line, so it is saved here, after the loop,
				// by the same rules.
				String publishString1=address+fieldSep+osType+fieldSep+healthDetails;
				double healthValue=checkState(healthState);


				ArrayList measurelist=new ArrayList();
				measurelist.add(new Double(healthValue));
				measurelist.add(publishString1);

				if(name !=null && name.trim().length() >0 && !name.equalsIgnoreCase("-5"))
				{
					measure.put(managementType+"/"+name,measurelist);
				}
			}

			//Map hashtable to measure lists; the detailed diagnosis goes to vnxEHostDDHT.

			printOut("Host Hashtable before adding measure :"+measure,debug);
			if(measure!=null && !measure.isEmpty() && measure.size() >0)
			{
				Enumeration e=measure.keys();
				while(e!=null && e.hasMoreElements())
				{
					String infoKey=(String)e.nextElement();
					ArrayList measureData=(ArrayList)measure.get(infoKey);
					// Create the measures arraylist
					ArrayList measureArrayList = new ArrayList();
					ArrayList ddmeasureArrayList = new ArrayList();
					// Only index 0, the health value, goes into the measure list; index 1, the
					// detail string, goes to the detail table instead.
					int meascount=1;
					for(int measureIndex=0;measureIndex<meascount;measureIndex++)
					{
						measureArrayList.add(measureData.get(measureIndex));
					}
					ddmeasureArrayList.add(measureData.get(1));
					printOut("Info   "+infoKey +"measureArrayList   "+ measureArrayList  ,debug);
					printOut("ddInfo "+infoKey +"ddmeasureArrayList "+ ddmeasureArrayList,debug);
					// Hosts with a health value of zero or less get no detail entry, so
					// VNXeHostTest_DD finds nothing for them.
					if(((Double)measureArrayList.get(0)).doubleValue()>0)
						vnxEHostDDHT.put(infoKey,ddmeasureArrayList);
					if(!dummy)
					{
						addNewMeasure(infoKey,measureArrayList);
					}
				}
			}
			else
			{
				//pulishing default values to avoid measure unavailable.
				ArrayList measList=new ArrayList();
				// One value, matching VNXE_HOST_MEASURE_COUNT, added without an instance key.
				int mlst=1;
				for(int n=0;n<mlst;n++)
				{
					measList.add(new Double(-5));
				}
				if(!dummy)
				{
					addNewMeasure(measList);
				}
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}
		}
		catch(Exception e)
		{
			// Any exception is only printed and logged here; nothing is rethrown to the caller.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}
	}

	//Main Method
	public static void main(String[] args)
	{
		// Runs one measurement with an empty info table and dummy false.
		VNXeHostTest test = new VNXeHostTest(args);
		Hashtable info=new Hashtable();
		test.computeMeasures(info);
	}
}
