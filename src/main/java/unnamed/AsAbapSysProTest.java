/*
 * Reads the SAP system's instance list from a SOAP web service and turns it into one status
 * measure per instance plus an overall "Summary" measure. The constructor fixes which XML elements
 * are pulled from each instance record, and debugComputeMeasures walks through calling, checking,
 * parsing and classifying each record. Each instance's status is mapped to a number and grouped by
 * instance type through addValue, and those groups then decide the Summary value. The static
 * centralInstDetailsList is shared state that keeps the details of the central services instance
 * found last.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSysProTest extends SapControlBase
{

	/**
	 * SOAP operation name, used both to build the request and to invoke it.
	 */
	private static String instOperation="GetSystemInstanceList";
	private ArrayList instaElementList=new ArrayList();
	/**
	 * Static, so it is shared by all instances of this class; it is replaced rather than appended
	 * each time a central services instance is parsed, so it keeps only the last one seen, and it
	 * stays null if none was found.
	 */
	public static ArrayList centralInstDetailsList=null;

	public AsAbapSysProTest(String[] argumentsEg)
	{
		super(argumentsEg);
		setMeasureCount(measureCount);

		// The order of these names must match the token order debugComputeMeasures reads from each
		// parsed record: host, instance number, features, then dispatcher status.
		instaElementList.add("hostname");
		instaElementList.add("instanceNr");
		instaElementList.add("features");
		instaElementList.add("dispstatus");
	}

	/**Invokes the WebService operation, parses the WebService response and adds new measures.
	 */
	@Override
	public void computeMeasures(Hashtable measureHashtable)
	{
		debugComputeMeasures(measureHashtable,true);
	}//end of computeMeasures()


	public void debugComputeMeasures(Hashtable mHashTable , boolean addMeasures)
	{
		try
		{
			ArrayList instList=new ArrayList();
			ArrayList instValueList=new ArrayList();
			String versionBeingUsed="";

			String soapRequest=getSoapRequest(instOperation);
			String soapResponse=invokeOperation(soapRequest,instOperation,wsdlUrl,os_user,os_pass);

			if((soapResponse==null) || soapResponse.trim().length()==0)
			{
				printOut("Error AsAbapSysProTest : cannot get soap response from invokeOperation()");
				logToErrorFile("Error",entity+":"+reportingName," AsAbapSysProTest : cannot get soap response from invokeOperation()");
				return;
			}
			else
			{
				// A SOAP fault is reported through getFaultMessage, and no measures are added.
				if(soapResponse.indexOf("faultcode")>=0 || soapResponse.indexOf("faultstring")>=0)
				{
					errMsg=getFaultMessage(soapResponse);
					printOut("Error AsAbapSysProTest : "+errMsg);
					logToErrorFile("ERROR",entity,"AsAbapSysProTest : "+errMsg);
					return;
				}//end of soapresponse contains faultcode
				else
				{	
					// A reply that lacks these element names is not treated as an instance list,
					// so the whole reply text is logged as the error.
					if(soapResponse.indexOf("instanceNr")<0 || soapResponse.indexOf("httpPort")<0)
					{
						printOut("Error AsAbapSysProTest : "+soapResponse);
						logToErrorFile("ERROR",entity,soapResponse);
						return;
					}
					printOut("got success response");
					// Each list entry holds one instance's element values joined by delimiter, in
					// the order of instaElementList.
					instList=parseXML(instaElementList,soapResponse,delimiter);
					printOut("parsed List is "+instList);
					if(instList.size()>0)
					{
						String key=null;
						String instNo=null;
						String inst=null;
						String instType=null;
						String type=null;
						String dispStatus="-";
						int red=0;
						double statusColor=0;


						Hashtable statusHashtable=new Hashtable();
						for(int i=0;i<instList.size();i++)
						{
							key=null;
							instType=null;
							ArrayList statusList=new ArrayList();
							StringTokenizer stk=new StringTokenizer(instList.get(i).toString(),delimiter);
							// A count mismatch is only logged and parsing goes on; if tokens are
							// missing, a later nextElement throws NoSuchElementException, which
							// the outer catch prints.
							if(stk.countTokens()!=instaElementList.size())
							{
								printOut("ERROR : No of tokens are less than the elements passed for "+instList.get(i));
								logToErrorFile("ERROR ","No of tokens are less than the elements passed for ",instList.get(i).toString());
							}
							String hostName=(String)stk.nextElement();
							instNo=(String)stk.nextElement();
							// An empty host name ends the whole call, so later instances and the
							// Summary measure are skipped.
							if((hostName==null) || (hostName.trim().length()==0))
								return;
							if((instNo==null) || (instNo.trim().length()==0))
								instNo="-";
							// Single-digit instance numbers are zero-padded so keys stay uniform,
							// e.g. "1" becomes "01"; a missing number stays "-".
							if((instNo!=null) && (! instNo.equals("-")))
							{
								if(instNo.trim().length()==1)
								{
									instNo="0"+instNo;
								}
							}
							String features=(String)stk.nextElement();
							if((features==null) || (features.trim().length()==0))
								return;
							// Features arrive as a "|"-separated list; the checks below run in
							// order and the first match wins, e.g. "ABAP|GATEWAY" gives an
							// Application Instance.
							StringTokenizer ms=new StringTokenizer(features,"|");
							ArrayList differentList=new ArrayList();
							while(ms.hasMoreElements())
								differentList.add((String)ms.nextElement());
							// classify the instance by the features it runs
							if((differentList.contains("MESSAGESERVER")) && (! differentList.contains("GATEWAY")) && (!differentList.contains("ABAP")))
							{
								instType="ABAP SAP Central Services Instance";
								centralInstDetailsList=new ArrayList();
								centralInstDetailsList.add(hostName);
								centralInstDetailsList.add(instNo);
								centralInstDetailsList.add(instType);
								centralInstDetailsList.add(features);
							}
							else if((differentList.contains("ABAP")) && (differentList.contains("GATEWAY")) && (! differentList.contains("MESSAGESERVER")))
								instType="Application Instance ";
							else if((differentList.contains("J2EE")) && (! differentList.contains("MESSAGESERVER")))
								instType="Application Instance ";
							else if((differentList.contains("MESSAGESERVER")) && (differentList.contains("GATEWAY")) && (! differentList.contains("ABAP")) )
							{
								instType="Java SAP Central Services Instance";		
								centralInstDetailsList=new ArrayList();
								centralInstDetailsList.add(hostName);
								centralInstDetailsList.add(instNo);
								centralInstDetailsList.add(instType);
								centralInstDetailsList.add(features);
							}
							else if((differentList.contains("MESSAGESERVER")) && (differentList.contains("GATEWAY")) && (differentList.contains("ABAP")) )
								instType="Control Instance";
							
							else if((differentList.contains("MESSAGESERVER")) && (differentList.contains("GATEWAY")) && (differentList.contains("J2EE")) )
								instType="Control Instance";
						
							// Features that match no rule, such as a lone "ABAP", fall back to
							// Unknown.
							if(instType==null)
							{
								instType="Unknown";
							}

							// Measure key, e.g. "Unknown%host1_01"; the part before "%" is the
							// instance type.
							key=instType+"%"+hostName+"_"+instNo;

							dispStatus=stk.nextToken();
							if((dispStatus==null) || (dispStatus.trim().length()==0))
								dispStatus="Not Available";
							if(!dispStatus.equalsIgnoreCase("Not Available"))
							{
							// Strips the service prefix, so "SAPControl-GREEN" becomes "GREEN".
							dispStatus=replace(dispStatus,"SAPControl-","");
							}
							// GREEN=1, YELLOW=2, RED=3, GRAY=4, and any other text, including "Not
							// Available", is -5.
							if(dispStatus.equalsIgnoreCase("GREEN"))
							{

							statusColor=1;
							}
							else if(dispStatus.equalsIgnoreCase("YELLOW"))
							{
								statusColor=2;

							}
							else if(dispStatus.equalsIgnoreCase("RED"))
							{
								statusColor=3;
							}
							else if(dispStatus.equalsIgnoreCase("GRAY"))
							{
								statusColor=4;
							}
							else
								statusColor=-5;
							
							statusList.add(new Double(statusColor));						
							printOut(key+" and its status :"+statusList);
							// Collects the status values per instance type for the Summary pass
							// below.
							addValue(statusHashtable,instType,statusColor);
							if(addMeasures)
								addNewMeasure(key,statusList);
						}//end of for

						Enumeration enumeration=statusHashtable.keys();
						// Summary stays 1 unless a central services or application instance has a
						// status above 1.
						double sumStatus=1;
						double itmStatus=1;
						boolean endLoop=false;
						while(enumeration.hasMoreElements())
						{
							int sum=0;
							itmStatus=1;
							endLoop=false;
							String name=(String)enumeration.nextElement();
							ArrayList arrList=(ArrayList)statusHashtable.get(name);
							double num=0;
							// Only the first status recorded for a central services type is used;
							// a value above 1 is offset by 5 for ABAP or 10 for Java, e.g. RED 3
							// gives 8.
							if(name.equals("ABAP SAP Central Services Instance") || name.equals("Java SAP Central Services Instance"))
							{
									num=((Double)arrList.get(0)).doubleValue();
									if(num>1)
									{
										if(name.equals("ABAP SAP Central Services Instance"))
											sumStatus=num+5;
										else if(name.equals("Java SAP Central Services Instance"))
											sumStatus=num+10;
									}
							}
							else if(name.trim().equals("Application Instance"))
							{							
								// Types are stored as "Application Instance " with a trailing
								// space, which is why the name is trimmed before this branch. Here
								// the worst status is kept in itmStatus, and sum counts how many
								// instances are above 1.
								for(int i=0;i<arrList.size();i++)
								{
									num=((Double)arrList.get(i)).doubleValue();
									if(num>itmStatus)
										itmStatus=num;
									if(num>1)
										sum++;
								}

								// A single unhealthy instance adds 15 and several add 20; e.g.
								// YELLOW and RED give worst status 3 and count 2, so the Summary
								// is 23.
								if(sum==1)
								{
									if(itmStatus>1)
									{
										sumStatus=itmStatus+15;
										endLoop=true;
									}

								}
								else
								{
									if(itmStatus>1)
									{
										sumStatus=itmStatus+20;
										endLoop=true;
									}
								}
							}//end of else if
							// An application result ends the scan; Hashtable key order is
							// unspecified, so whether a central services value was set first
							// depends on that order.
							if(endLoop)
								break;
						}//end of for hte different instances

						ArrayList sumList=new ArrayList();
						sumList.add(new Double(sumStatus));
						printOut("info : Summary and its status : "+sumStatus);
						if(addMeasures)
							addNewMeasure("Summary",sumList);
					}//end of instlist size gt 0
				}//end of else
			}//end of else
		}//end of try
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}//end of debugComputeMeasures()

	/**
	 * Runs a full pass with addMeasures false, so results are only printed.
	 */
	public static void main(String[] debugArg)
	{
		new AsAbapSysProTest(debugArg).debugComputeMeasures(new Hashtable(),false);

	}
	
	/**
	 * Appends d to the list kept under key, creating the list on first use; the put re-stores the
	 * same list when one exists.
	 */
	public void addValue(Hashtable h , String key,double d)
	{
		Object prevVal=null;
		ArrayList arrLis=null;
		if(h.containsKey(key))
		{
			arrLis=(ArrayList)h.get(key);
			if(arrLis==null)
				arrLis=new ArrayList();
			arrLis.add(new Double(d));
		}		
		else
		{
			arrLis=new ArrayList();
			arrLis.add(new Double(d));
		}		
	
		h.put(key,arrLis);
	}

}//end of de clas
