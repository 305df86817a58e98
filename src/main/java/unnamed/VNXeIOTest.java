/*
 * Runs the CLI I/O module command and parses its output into one record per module. It publishes
 * each module's health as a measure keyed by module name, and stores a detail string in vnxeIODDHT
 * for modules whose health value is above zero. computeMeasures and debugComputeMeasures lead to
 * collectMeasures, which runs the command, checks stdout and stderr, walks the stdout lines, and
 * publishes each entry of its measure table. Unlike the host test, detail entries are written
 * during parsing as each record is closed, not during publishing. freeTest empties vnxeIODDHT.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Sample java test.
 * This test measures the remote host info
 *
 */
public class VNXeIOTest extends VNXeBase
{
	/**
	 * One measure per module: its health value.
	 */
	private static final int VNXE_IO_MEASURE_COUNT=1;
	/**
	 * Detail rows keyed by module name, each a one-element list with id, SP, slot, health details,
	 * model and serial number joined by fieldSep. Names equal to -5 and modules with a health
	 * value of zero or less are left out.
	 */
	public Hashtable vnxeIODDHT= new Hashtable();
	/**
	 * Constructor for this test.
	 */
	public VNXeIOTest(String[] args)
	{
		super(args);
		setMeasureCount(VNXE_IO_MEASURE_COUNT);
	}
	/**
	 * Resets the detailed diagnosis table.
	 */
	@Override
	public void freeTest()
	{
		vnxeIODDHT= new Hashtable();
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

	public void debugComputeMeasures(Hashtable info, boolean dummy)
	{
		collectMeasures(info, spaIP,dummy);
	}

	/**
	 * With dummy true the parse still fills vnxeIODDHT but nothing is published; info is not read
	 * here.
	 */
	public void collectMeasures(Hashtable info, String  ip, boolean  dummy)
	{
		String cmdMes= null;
		String cmdStr=null;
		ArrayList outpub=null;

	    try
	    {
		    String outputLine="";
		    Hashtable measure=new Hashtable();

		    // The command text comes from the command table of the configured model, 1600 or 3200.
		    if(vnxeVersion.equalsIgnoreCase("1600"))
		    {
			    cmdMes=VNXE_1600_CMDS.get("ioModule");
		    }
		    else if(vnxeVersion.equalsIgnoreCase("3200"))
		    {
			    cmdMes=VNXE_3200_CMDS.get("ioModule");
		    }
                       
		    //constructing command string
		    cmdStr=cmdPath+" "+cmdMes;

			if(debug)
				printOut(cmdPathDebug+" "+cmdMes);
			// The result holds the stdout lines at index 0 and the stderr lines at index 1. Fewer
			// than two elements end the run with nothing published, the default included.
			ArrayList outputArrayList=egu.getExecOutputLines(cmdStr,tmp_timeout,cmdStr,"UTF-16");
		    if(outputArrayList !=null && !outputArrayList.isEmpty() && outputArrayList.size() >= 2)
		    {

		   	 	 outpub=(ArrayList)outputArrayList.get(0);
					ArrayList erroroutpub=(ArrayList)outputArrayList.get(1);
			      	// Stderr output is only logged; parsing continues with whatever stdout holds.
			      	if((erroroutpub !=null && !erroroutpub.isEmpty() && erroroutpub.size() >0))
					{
						printOut("[Error] OutputArrayList error line "+erroroutpub+" OutputArrayList lines "+outpub,debug);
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
			    String tmpName=null;
			    String healthState=null;
			    String currentName=null;
			    String id=null;
			    String sp=null;
			    String slot=null;
			    String healthDetails=null;
			    String model=null;
			    String serialNumber=null;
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

					    // Here a connection failure line also ends the run, like the three checks
					    // after it. A return at this point publishes neither the modules read so
					    // far nor the default measure.
					    if(tmpLine.startsWith("the system was unable to connect to the storage server"))
					    {
						    printOut(outputLine);
						    putErrorMessageToLogfile(outputLine);
						    return;
					    }
					    if(tmpLine.startsWith("you do not have access to perform the requested operation"))
					    {
						   printOut("Error in Connection either user/pass incorrect : "+outputLine);
						   putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outputLine);
						   return;
					    }
					    if(tmpLine.startsWith("internal error on server side"))
					    {
						    printOut("Error Internal error on server side : "+outputLine);
						    putErrorMessageToLogfile("Error Internal error on server side : "+outputLine);
						   	return;
					    }
					    if(tmpLine.startsWith("remote server is not available"))
					    {
						    printOut("Error Remote server is not available : "+outputLine);
						    putErrorMessageToLogfile("Error Remote server is not available : "+outputLine);
						    return;
					    }

					    // Only a line starting with 'name' closes the current record and opens the
					    // next, so each module's fields must come after its name line. For
					    // example, 'Name = m1', 'Health State = OK', 'Name = m2' saves m1 with
					    // that health when the m2 line is read.
					    if(tmpLine.startsWith("name"))
					    {
						    tmpName=getTokens(outputLine,"=");

						    if(currentName!=null && currentName.trim().length()!=0)
						    {
							    //publishing if name value has previous value
							    //publishing previous values
							    double av = checkState(healthState);

								ArrayList measurelist=new ArrayList();
								measurelist.add(new Double(av));

							    // The measure is kept even when the name is -5; only the detail
							    // entry below skips that name. A repeated name replaces the
							    // earlier entry.
							    if(currentName !=null && currentName.trim().length() >0)
							    {
							    	measure.put(currentName,measurelist);
							    }

							    printOut("vnxeIOHT "+measure);
							    if(av>0)
							    {
								   String ddstatus = "";

								   ddstatus=id+fieldSep+sp+fieldSep+slot+fieldSep+healthDetails+fieldSep+model+fieldSep+serialNumber;

								   ArrayList publistString = new ArrayList();
								   publistString.add(ddstatus);

								   if(currentName !=null && currentName.trim().length() >0 && !currentName.equalsIgnoreCase("-5"))
								   {
									   vnxeIODDHT.put(currentName,publistString);
								   }
							     }
								   currentName=tmpName;
							    }
						    else
						    {
							    currentName=tmpName;
						    }
					    }
					    //Health State
					    if(tmpLine.indexOf("health state")>-1)
					    {
						    // The health state is matched anywhere in the line, unlike the other
						    // fields, which must start it.
						    healthState=getTokens(outputLine,"=");
					    }
					    //ID, only when "id" is a separate word of the line
					    if(tmpLine.indexOf("id")>-1)
					    {
						    // For example, 'ID = 3' splits into id, = and 3 and gives a count of
						    // 1, while 'Health Details = valid' contains the letters but gives 0.
						    StringTokenizer stN = new StringTokenizer(tmpLine);
						    int count = 0;
						    String tmpO = null;
						    while(stN.hasMoreTokens())
						    {
							    tmpO=stN.nextToken();
							    if(tmpO.trim().equalsIgnoreCase("id"))
									count++;
						    }

						    if(count !=0)
						    {
							  id=getTokens(outputLine,"=");
						    }
					    }
					    //SP
					    if(tmpLine.startsWith("sp"))
					    {
						    sp=getTokens(outputLine,"=");
					    }
					    //Slot
					    if(tmpLine.startsWith("slot"))
					    {
						    slot=getTokens(outputLine,"=");
					    }
					    //Health Details
					    if(tmpLine.startsWith("health details"))
					    {
						    healthDetails=getTokens(outputLine,"=");
					    }
					    //Model
					    if(tmpLine.startsWith("model"))
					    {
						    model=getTokens(outputLine,"=");
					    }
					    //Serial Number
					    if(tmpLine.startsWith("serial number"))
					    {
						    serialNumber=getTokens(outputLine,"=");
					    }
				    }
			    }

			    // The last module has no following name line, so it is saved here, after the loop,
			    // by the same rules.
			    double healthValue=checkState(healthState);
				ArrayList measurelist=new ArrayList();
				measurelist.add(new Double(healthValue));

			   	if(currentName !=null && currentName.trim().length() >0 )
			    {
			    	measure.put(currentName,measurelist);
			    }

			   //publishing details
			   if(healthValue>0)
			   {
				   String publishString="";

				   publishString=id+fieldSep+sp+fieldSep+slot+fieldSep+healthDetails+fieldSep+model+fieldSep+serialNumber;


				   ArrayList publistString = new ArrayList();
				   publistString.add(publishString);

				   // As inside the loop, the last module gets a detail entry only when its health
				   // is above zero and its name is not -5.
				   if(currentName !=null && currentName.trim().length() >0 && !currentName.equalsIgnoreCase("-5"))
				   {
					   vnxeIODDHT.put(currentName,publistString);
				   }
			    }
			}

			printOut("VNXE IO Hashtable before adding measure :"+measure,debug);

			// Map the measures hashtable to measures array list.

			if(measure!=null && measure.size()>0)
			{
				Enumeration e=measure.keys();
				while(e!=null && e.hasMoreElements())
				{
					String infoKey=(String)e.nextElement();
					// Each entry already holds just the health value, so it is published as is
					// under the module name.
					ArrayList measureList=(ArrayList)measure.get(infoKey);
					printOut("info "+infoKey+" measureArrayList "+measureList,debug);
					if(!dummy)
					{
						addNewMeasure(infoKey,measureList);
					}

				}
			}
			else
			{
				//pulishing default values to avoid measure unavailable.
				ArrayList measList=new ArrayList();
				// A single -5, matching VNXE_IO_MEASURE_COUNT, added with no instance key when no
				// module was parsed.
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
		VNXeIOTest test = new VNXeIOTest(args);
		Hashtable info=new Hashtable();
		test.computeMeasures(info);
	}
}
