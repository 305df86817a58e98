/*
 * Polls the SOAP operation J2EEGetVMHeapInfo once per call and turns each heap entry in the reply
 * into six memory measures in MB and percent. An empty reply, a fault reply or a reply without
 * "name" is only logged. Otherwise parseXML yields one delimiter-joined string per entry, and each
 * string is split and converted. Each result is reported under the process name plus an optional
 * \objects or \classes suffix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class
SapWasHeapTest extends SapControlBase {
	/**
	 * The loop reads tokens in this order, so it must stay aligned with these six names.
	 */
	private static ArrayList	elemList = new ArrayList			();
	private static String		operation= "J2EEGetVMHeapInfo";
	private        Double		zeroDbl  = new Double				(0);

	static
	{
		elemList.add("processname");
		elemList.add("type");
		elemList.add("size");
		elemList.add("commitSize");
		elemList.add("initialSize");
		elemList.add("maxSize");
	}

	public SapWasHeapTest(String[] args) {
     		super(args);
	     	setMeasureCount(measureCount);
        }

    public void computeMeasures(Hashtable conftbl)
    {
       // conftbl is ignored; the scheduled path always registers measures.
       debugComputeMeasures(true);
    }

    public void debugComputeMeasures(boolean isAddNewMeasure)
    {
	String         soapResponse          = null;
	String         nip                   = "";

	ArrayList      paramTokens           = new ArrayList                      ();
	ArrayList      parsedList            = new ArrayList                      ();
	StringTokenizer strTok               = null;

	String         processName     = "";
	String         type            = "";
	String         size            = "";
	String         commitSize      = "";
	String         initialSize     = "";
	String         maxSize         = "";

	double         memPrcUse            = 0;
	double         memPrcFree           = 0;

	Double         memPrcUseDbl  = NaDbl;
	Double         memPrcFreeDbl = NaDbl;
	Double         usedMemDbl    = NaDbl;
	Double         freeMemDbl    = NaDbl;

	try
	{
		soapResponse = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);

		// A null or whitespace-only reply ends the pass with no measures.
		if(soapResponse == null || soapResponse.trim().length()==0)
		{
			printOut("Error " +entity+ " : cannot get soap response from invokeOperation()");
			return;
		}
		// Either marker alone is enough to send the reply to getFaultMessage instead of parsing
		// it.
		if((soapResponse.indexOf("faultcode")<0) && (soapResponse.indexOf("faultstring")<0))
		{
			if(soapResponse.indexOf("name")>-1)
			{
     				parsedList = parseXML(elemList,soapResponse,delimiter);
				if(parsedList.size()== 0)
				{
					printOut("Error " +entity+ " : in parsedList " + parsedList);
					return;
				}
				printOut("Output is " + parsedList.toString());

				type        = null;

				usedMemDbl   = zeroDbl;
				usedMemDbl   = zeroDbl;
				freeMemDbl   = zeroDbl;
			        memPrcUseDbl = zeroDbl;
				freeMemDbl   = zeroDbl;
				memPrcFreeDbl= zeroDbl;

				for(int i=0;i<parsedList.size();i++)
                		{
					ArrayList measures = new ArrayList();
 					strTok        = new StringTokenizer(parsedList.get(i).toString(),delimiter);
   					// An entry with any token count other than six is logged and ends the pass, so
   					// later entries are dropped while earlier ones stay registered.
   					if(strTok.countTokens()== 6)
					{
						//Elements required for heap info.
						processName = strTok.nextToken().trim();
						type        = strTok.nextToken().trim();
						size        = strTok.nextToken();
						commitSize  = strTok.nextToken();
						initialSize = strTok.nextToken();
						maxSize     = strTok.nextToken();

						// A blank or "-" process name is reported under "Shared".
						if(processName.length()==0 || processName.equals("-"))
							processName = "Shared";

						String instance = processName;

				    		// "objects" is tested first, so a type containing both words gets
				    		// \objects; a type with neither keeps the bare process name, e.g.
				    		// "server0".
				    		if (type.indexOf("objects") > -1)
							instance = instance + "\\objects";
						else if (type.indexOf("classes") > -1)
				        		instance = instance + "\\classes";

						usedMemDbl   = convToMB(size);
						Double commitSizeDbl = convToMB(commitSize);
						Double initialSizeDbl = convToMB(initialSize);
						Double totalMemDbl  = convToMB(maxSize);

						// Resetting to NaDbl per entry keeps one entry's results from carrying
						// into the next when a guard below is skipped.
						memPrcUse  = memPrcFree = 0;
					        memPrcUseDbl = memPrcFreeDbl = freeMemDbl = NaDbl;

						// Requiring a positive maximum avoids dividing by zero; e.g. 256 MB used
						// of 1024 MB gives 25.
						if(usedMemDbl.doubleValue()>=0 && totalMemDbl.doubleValue()>0)
						{
							memPrcUse    = ((usedMemDbl.doubleValue()/totalMemDbl.doubleValue())*100);
							memPrcUse    = roundDouble(memPrcUse);
							memPrcUseDbl = new Double(memPrcUse);
						}

						if(commitSizeDbl.doubleValue()>=0 && usedMemDbl.doubleValue()>=0)
						{
							// Free memory is committed minus used, e.g. 512 - 256 = 256 MB.
							freeMemDbl = commitSizeDbl.doubleValue() - usedMemDbl.doubleValue();
							freeMemDbl = new Double(roundDouble(freeMemDbl));
						}


						/* 	The six measures added for each heap instance are:
						 *   0) Used Memory (MB)             :   usedMemDbl
						 * 	 1) Maximum Memory (MB)          :   totalMemDbl
						 * 	 2) Memory Usage (%)             :   memPrcUseDbl
						 * 	 3) Allocated Memory (Committed) :   commitSizeDbl
						 * 	 4) Available/Unallocated Memory :   freeMemDbl
						 * 	 5) Minimum Allocation           :   initialSizeDbl
						 */

						measures.add(usedMemDbl);
						measures.add(totalMemDbl);
						measures.add(memPrcUseDbl);
						measures.add(commitSizeDbl);
						measures.add(freeMemDbl);
						measures.add(initialSizeDbl);

						printOut("Adding heap memory measure for info : "+ instance + " : " + measures);
						// With isAddNewMeasure false, as from main, the measures are only printed.
						if(isAddNewMeasure)
							addNewMeasure(instance,measures);
                               		}
                               		else
                               		{
                               		        logToErrorFile("Error : " +entity,"No of tokens are less than elements required at : " , parsedList.get(i).toString());
                               		        printOut("Error : " +entity + " No of tokens are less than elements required at : " + parsedList.get(i).toString());
                               		        return;
                               		}
				}
			}
			else
			{
				printOut("Error at SoapRespone" +entity + " : " + soapResponse);
				return;
			}
		}
		else
     		{
			errMsg = getFaultMessage(soapResponse);
			printOut("Error " +entity + " : " + errMsg);
		      	return;
     		}
	}
	catch(Exception e)
	{
		printOut("ERROR : "+entity+": Exception in computeMeasures " + e.toString());
		logToErrorFile("ERROR",entity,": Exception in computeMeasures " + e.toString());
		e.printStackTrace();
	}
   }

        
	/**
	 * Uses decimal megabytes, so "268435456" bytes becomes 268.435456 before roundDouble. An
	 * unparsable value is logged and yields NaDbl, which then fails the guards above.
	 */
	Double convToMB(String byteValue)
	{
		Double retVal = NaDbl;

		try
		{
			double bytes = new Double(byteValue).doubleValue();
			double mb    = bytes / (1000.0 * 1000.0);
			retVal = new Double(roundDouble(mb));
 		}
		catch(NumberFormatException nfe)
		{
			printOut("Exception while parsing size value " + byteValue + " : " + nfe.toString());
			logToErrorFile("ERROR",entity, "Exception while parsing size value " + byteValue + " : " + nfe.toString());
		}
		return retVal;
	}

	/**
	 * Decrypts the password first because the SOAP call sends os_pass, then runs one pass that
	 * only prints.
	 */
	public static void main(String []args)
	{
		SapWasHeapTest cbt = new SapWasHeapTest(args);
		cbt.decryptPassword();
                cbt.debugComputeMeasures(false);
	}
}
