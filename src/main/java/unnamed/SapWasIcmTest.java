/*
 * Polls the SOAP operation ICMGetThreadList and reports three coded measures for each thread,
 * keyed by its name. checkForExactSoapResponse returns 1, 0 or -1, which decides whether to parse,
 * report no output, or report missing tags. Each parsed thread yields a status code, a
 * request-type code and a requests-per-second rate. The rate comes from the change in the thread's
 * request count since the previous call, kept in lastTimeHashTable on this instance, so it needs
 * at least two polls by the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class
SapWasIcmTest extends SapControlBase
{
	private static Hashtable    requestTypes = new Hashtable           ();
	private static ArrayList          elemList = new ArrayList                 ();
	private static String          operation = "ICMGetThreadList";
	/**
	 * Maps each thread name to the request count seen on the last poll; it is filled only by
	 * debugComputeMeasures.
	 */
	private Hashtable      lastTimeHashTable    = new Hashtable                         ();

	static
	{
		elemList.add("name");
		elemList.add("id");
		elemList.add("requests");
		elemList.add("status");
		elemList.add("requesttype");
	}

	public SapWasIcmTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable conftbl) 
	{
	    debugComputeMeasures(true);
	}

	public void debugComputeMeasures(boolean isAddNewMeasure)
	{
	double         requestsDbl          = 0;
	double         oldValDbl            = 0;
	double         newValDbl            = 0;
	double         requestsPerSecDbl    = 0;
	String         soapRequest          = null;
	String         soapResponse         = null;
	String         reqType              = "";
	String         requests             = "";
	String         thrdId               = "";
	String         name                 = "";
	String         status               = "";

	ArrayList      paramTokens          = new ArrayList                         ();
	ArrayList      parsedList           = new ArrayList                         ();

	StringTokenizer strTok              = null;

	try
	{
		soapRequest  = getSoapRequest(operation);
		soapResponse = invokeOperation(soapRequest,operation,wsdlUrl,os_user,os_pass);
		// This is evaluated before the null check, but its result is used only after the reply
		// passed that check.
		int elementStatus = checkForExactSoapResponse(elemList, soapResponse, "<thread/>");
		if(soapResponse == null || soapResponse.trim().length()==0)
		{
			printOut("Error " +entity+ " : cannot get soap response from invokeOperation()");
			return;
		}
		if((soapResponse.indexOf("faultcode")<0) && (soapResponse.indexOf("faultstring")<0))
		{
			if(elementStatus == 1)
			{
				parsedList = parseXML(elemList,soapResponse,delimiter);
				if(parsedList.size()== 0)
				{
					printOut("Error " +entity+ " : in parsedList " + parsedList);
					return;
				}

				for(int i=0;i<parsedList.size();i++)
				{
					ArrayList measures = new ArrayList();
					strTok       = new StringTokenizer(parsedList.get(i).toString(),delimiter);
					// Each thread needs exactly five tokens, in the order of elemList.
					if(strTok.countTokens()==5)
					{
						name         = strTok.nextToken().trim();
						thrdId       = strTok.nextToken().trim();
						requests     = strTok.nextToken().trim();
						status       = strTok.nextToken().trim();
						reqType      = strTok.nextToken().toLowerCase().trim();
						
						if(status==null)
							status = "Not Available";
						if(status.equals("-")|| status.length()==0)
							status = "Not Available";
						// "-" or an empty count becomes "0" so parseDouble succeeds; any other
						// non-numeric value throws and ends the pass in the catch.
						if(requests==null || requests.equalsIgnoreCase("-") || requests.length()==0)
							requests = "0";
						requestsDbl  = Double.parseDouble(requests);
						newValDbl    = 0; //New Value is calculated using the diff in old and new requests values
						oldValDbl = 0;
						//This is to get the previously seen requests value for this name
						if(lastTimeHashTable!=null && lastTimeHashTable.containsKey(name))
						{
							Object obj = lastTimeHashTable.get(name);
							Double objD = (Double)obj;
							if(obj != null)
								oldValDbl = objD.doubleValue();
							if(obj==null)
								oldValDbl = 0;
							// A first sighting leaves the delta at 0; e.g. 120 last time and 150
							// now gives 30, while a drop such as a counter reset is flagged as -5.
							newValDbl = requestsDbl - oldValDbl;
							if (newValDbl<0)
								newValDbl = -5;

						}
						
						// Stored after the delta so the next poll compares against this value.
						lastTimeHashTable.put(name, new Double(requestsDbl));
						if (measurePeriod==0)
							measurePeriod = 300;
						// E.g. with measurePeriod 300000 the divisor is 300, and a delta of 30
						// gives 0.1.
						requestsPerSecDbl = newValDbl/(measurePeriod/1000);
						// A NaN result is reported as 0.
						if(Double.isNaN(requestsPerSecDbl))
							requestsPerSecDbl = 0;
						int reqTypeDbl;
						// "nop" is coded 0. Otherwise the tests run in order and a later match
						// overrides an earlier one: e.g. "read request" gives 2, "read response"
						// gives 3, and "shut" overrides "time". Unmatched types stay -5 and are
						// printed.
						if(!(reqType.equalsIgnoreCase("nop")))
						{
							reqTypeDbl = -5; //initialized to unknown type
							if (reqType.indexOf("admin") >= 0)
							{
								reqTypeDbl = 1;
							}
							if(reqType.indexOf("read") >= 0)
							{
								if(reqType.indexOf("req") >= 0)
									reqTypeDbl = 2;
								if(reqType.indexOf("res") >= 0)
									reqTypeDbl = 3;
							}
							if(reqType.indexOf("write") >= 0)
							{
								if(reqType.indexOf("req") >= 0)
									reqTypeDbl = 4;
								if(reqType.indexOf("res") >= 0)
									reqTypeDbl = 5;
							}
							if(reqType.indexOf("connect") >= 0)
							{
								if(reqType.indexOf("open") >= 0)
									reqTypeDbl = 6;
								if(reqType.indexOf("close") >= 0)
									reqTypeDbl = 7;
								if(reqType.indexOf("accept") >= 0)
									reqTypeDbl = 8;
							}
							if(reqType.indexOf("time") >= 0)
								reqTypeDbl = 9;
							if(reqType.indexOf("shut") >= 0)
								reqTypeDbl = 14;
							if(reqType.indexOf("wait") >= 0)
							{
								if(reqType.indexOf("data") >= 0)
									reqTypeDbl = 10;
								// "resp" is tested after "data", so a type with both gets 11, 12
								// or 13 by serv, clnt or neither.
								if(reqType.indexOf("resp") >= 0)
								{
									if(reqType.indexOf("serv") >= 0)
										reqTypeDbl = 11;
									else if(reqType.indexOf("clnt") >= 0)
										reqTypeDbl = 12;
									else
										reqTypeDbl = 13;
								}
							}
							if(reqTypeDbl==-5)
							printOut("DEBUG : New request type in SapWasIcmTest = " + reqType);
						}
						else
							reqTypeDbl = 0;

						// Codes are: running 0, idle 1, and "Not Available" with zero requests 2,
						// a case that comes from the "-" or blank defaults above; anything else
						// stays -5 and is printed.
						int statusDbl = -5; //initialized to unknown status
						if(status.equalsIgnoreCase("running"))
							statusDbl = 0;
						else if(status.equalsIgnoreCase("idle"))
							statusDbl = 1;
						else
						{

							if(status.equals("Not Available") && requests.equals("0"))
							{
								statusDbl = 2;
								
							}
							else
								printOut("DEBUG : New status in SapWasIcmTest = " + status);
						}
						// Measure order is status, request type, then requests per second.
						measures.add(new Double(statusDbl));
						measures.add(new Double(reqTypeDbl));
						measures.add(new Double(requestsPerSecDbl));
                               			
						if(isAddNewMeasure)
							addNewMeasure(name, measures);
                        		}
					else
					{
						// A malformed thread stops the whole pass, and threads after it are not
						// reported.
						logToErrorFile("ERROR : " +entity, "No of tokens are lessthan elements required at : ", parsedList.get(i).toString());
						printOut("ERROR : " +entity+ " No of tokens are lessthan elements required at : " + parsedList.get(i).toString());
						return;
					}
		      		}
		      	}
		      	else if(elementStatus == 0)
			{
				printOut("No output for: " + entity);
				return;
			}
			else if (elementStatus==-1){
			printOut("Specified tags are not available in SoapResponse : " + entity + " : Elements List = " + elemList + "and SoapResponse = " + soapResponse);
			return;
			}
			else
			{
				printOut("Unknown Error occured. Please debug.");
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
		printOut("ERROR : " +entity+ " Exception in computeMeasures :: " + e);
		logToErrorFile("ERROR : ",entity,"Exception in computeMeasures :: " + e);
	}
    	}

	/**
	 * With one pass on a fresh instance, no earlier counts exist, so every rate prints as 0.
	 */
	public static void main(String[] argv)
	{
		SapWasIcmTest stt = new SapWasIcmTest(argv);
		stt.decryptPassword();
		stt.debugComputeMeasures(false);
	}
}
