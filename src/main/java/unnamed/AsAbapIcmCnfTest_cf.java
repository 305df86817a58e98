/*
 * Reads the "Entire System" configuration lines and reports six ICM settings as one text row, in
 * this order: version, maximum threads, maximum connections, maximum queue length, total MPI size
 * and MPI buffer count. getOutput looks at lines of exactly three "|" fields whose first field is
 * "General". It matches the second field to a setting name and trims unit text off the third
 * field. A setting that is not found stays "-".
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  This test reports the ICM configuration: version, thread, connection and queue limits and MPI settings.
*/

public class AsAbapIcmCnfTest_cf extends EgSapGenericTest
{						
	double defValue = -1.0;
	SimpleDateFormat sapSDF = new SimpleDateFormat("HHmmss yyyyMMdd");
	SimpleDateFormat measSDF = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
				
	public AsAbapIcmCnfTest_cf(String args[])
	{		
		super(args);
		setIsSapCCMSConfigTest();
		setMeasureCount(6);
		// isPassive is inherited; in that mode defValue becomes -5.0.
		if(isPassive) defValue = -5.0;
	}
	
	public void computeMeasures(Hashtable ht)
	{
		debugComputeMeasures(ht,true);
	}
	
	public void debugComputeMeasures(Hashtable ht,boolean f)
	{
		setData();
		ArrayList confData = getConfigData("Entire System");
		// With no config data, nothing is added.
		if(confData!=null && confData.size()!=0)
		{
			ArrayList gatAL = getOutput(confData);
			printOut("Going to add ICM meas :"+gatAL);
			if(f)
				addNewMeasure(gatAL);
		}
		else
			printOut("Got no config data");
	}
	
	private ArrayList getOutput(ArrayList configData)
	{
		String icmVer = "-";
		String Max_thr = "-";
		String Max_con = "-";
		String Max_q_lngth = "-";
		String MPISizeTotal = "-";
		String MPIBufferCount = "-";

 		int index = -1;
		String token = null;
		double val = 0.0;
		
		if(configData!=null)
		{
			for(int j = 0; j < configData.size();j++)
			{
				String line = (String)configData.get(j);
				if(line == null)
					continue;						
				
				StringTokenizer tokenizer = new StringTokenizer(line,"|");
				int tokenCount = tokenizer.countTokens();				
				// StringTokenizer skips empty fields, so a line with a blank value, such as
				// "General|Version|", has two tokens and is ignored.
				if(tokenCount != 3)
					continue;				
				String firstToken = tokenizer.nextToken();				
				if(firstToken.equalsIgnoreCase("General"))
				{
					String name = tokenizer.nextToken();
					if(name == null)
						continue;
					// Names are trimmed and matched case-insensitively. When a name appears more
					// than once, the last occurrence wins.
					name = name.trim();
					if(name.equalsIgnoreCase("Version"))
					{
						icmVer = tokenizer.nextToken();
						index = icmVer.indexOf("Internet Communication Manager Version");
						if(index > -1)
						{
							// This drops the first 38 characters, the length of "Internet
							// Communication Manager Version", and keeps what follows, including
							// any leading space. It assumes the phrase starts the value.
							icmVer = icmVer.substring(38);
						}
						printOut("DEBUG : ICM Version : "+ icmVer);
					}
					else if(name.equalsIgnoreCase("MaxNoOfThreads"))
					{
						Max_thr = tokenizer.nextToken();						
						// For example, "100 threads" becomes "100". A value without " thr" is kept
						// whole.
						index = Max_thr.indexOf(" thr");
						if(index > -1)
						{
							Max_thr = Max_thr.substring(0,index);
						}
						printOut("DEBUG : Max No Of Threads "+ Max_thr);
					}
					else if(name.equalsIgnoreCase("MaxNoOfConnections"))
					{
						Max_con = tokenizer.nextToken();						
						index = Max_con.indexOf(" conn");
						if(index > -1)
						{
							Max_con = Max_con.substring(0,index);
						}
						printOut("DEBUG : Max No Of Connections "+ Max_con);
					}
					else if(name.equalsIgnoreCase("MaxQueueLen"))
					{
						Max_q_lngth = tokenizer.nextToken();						
						index = Max_q_lngth.indexOf(" entr");
						if(index > -1)
						{
							Max_q_lngth = Max_q_lngth.substring(0,index);
						}
						printOut("DEBUG : MaxQueueLen "+ Max_q_lngth);
					}
					else if(name.equalsIgnoreCase("MPISizeTotal"))
					{
						MPISizeTotal = tokenizer.nextToken();						
						// Text from " (" onward is removed, leaving the byte count.
						index = MPISizeTotal.indexOf(" (");
						if(index > -1)
						{
							MPISizeTotal = MPISizeTotal.substring(0,index);
						}
						try
						{
						     // The byte count is turned into millions and rounded by roundDouble
						     // to two places. For example, 123456789 gives 123.456789 before
						     // rounding, which is then reported with " MB".
						     double rounded =  roundDouble(new Double(MPISizeTotal)/1000000,2);
						     MPISizeTotal = String.valueOf(rounded) + " MB";
						}
						catch(Exception ex)
						{
							printOut("DEBUG : Exception parsing MPI size "+ MPISizeTotal + " : "+ ex.toString());
							logToErrorFile("WARNING",reportingName +":"+entity,"Exception parsing MPI size "+ MPISizeTotal + " : "+ ex.toString());
							// A non-numeric size is logged as a warning and reported as "-" rather
							// than failing the row.
							MPISizeTotal = "-";
						}
						printOut("DEBUG : MPI Size Total "+ MPISizeTotal);
					}
					else if(name.equalsIgnoreCase("MPIBufferCount"))
					{
						MPIBufferCount = tokenizer.nextToken();						
						index = MPIBufferCount.indexOf(" (");
						if(index > -1)
						{
							// Unlike the other values, this one is also trimmed, and only when "
							// (" is present.
							MPIBufferCount = MPIBufferCount.substring(0,index).trim();
						}
						printOut("DEBUG : MPI Buffer Count "+ MPIBufferCount);
					}					
				}
			}
		}
		else
			printOut("ERROR : ArrayList is null");
		
		// The positions here must match the measure order the framework expects for this test
		// (six, as set in the constructor).
		ArrayList gatAL = new ArrayList();
		gatAL.add(icmVer);
		gatAL.add(Max_thr);
		gatAL.add(Max_con);
		gatAL.add(Max_q_lngth);
		gatAL.add(MPISizeTotal);
		gatAL.add(MPIBufferCount);		
		return gatAL;
		
	}
	
	public static void main(String args[])		
	{
		for(int k=0;k<args.length;k++)
		{
			if(args[k].equalsIgnoreCase("-password")){
			     args[k+1]=EgCrypt.decrypt(args[k+1]);
			     break;
			}
		}
		AsAbapIcmCnfTest_cf si=new AsAbapIcmCnfTest_cf(args);
		// A null table is passed; debugComputeMeasures does not read it.
		si.debugComputeMeasures(null,false);
	}		
}
