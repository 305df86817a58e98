/*
 * Polls a SOAP operation that lists access points and tallies each row under a
 * "processname#protocol" key, then passes the per-key totals to addNewMeasure. Each response row
 * is split by delimiter into address, port, protocol, process name and active flag. Rows whose
 * flag is "no" raise the key's inactive count and also add an address/port line to measureHash.
 * measureHash is rebuilt on every run and read afterwards by SapWasAcsPntTest_DD, so it must be
 * filled before that class asks for rows; freeTest empties it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SapWasAcsPntTest extends SapControlBase  {

	/**
	 * Element names in the order the parser returns them for each row; the tokenizing loop reads
	 * the five tokens in exactly this order, so reordering these shifts every field.
	 */
	private static ArrayList elemList = new ArrayList();
	private static String operation="GetAccessPointList";
	
	/**
	 * Maps each key to the address+separator+port lines of its inactive rows; read by
	 * SapWasAcsPntTest_DD.
	 */
	Hashtable measureHash=new Hashtable();
	
	/**
	 * Separator placed between address and port in drill-down lines; it stays empty until the
	 * first constructor fills it.
	 */
	private static String fieldSep=new String(""); 
	private static  String sync0=new String("x");
	
	static {
		elemList.add("address");
		elemList.add("port");
		elemList.add("protocol");
		elemList.add("processname");
		elemList.add("active");
	}
	
	
	public SapWasAcsPntTest(String args[]){
		super(args);	
		isDynamicInfoTest = true;
		// The separator is checked once outside the lock on sync0 and again inside it, so only the
		// first instance reads it from EgTesterInfo and later instances skip the lookup.
		if (fieldSep.length()==0) {
			synchronized (sync0) {
				if (fieldSep.length()==0) {
					EgTesterInfo eti=new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable metricsHash){
		
		debugComputeMeasures(true);
		
	}//end of computeMeasures
	
	public void debugComputeMeasures(boolean toBeUploaded){
		
		int elem_presence=-1;
		
		String soapResponse=null;
		ArrayList elemVal=new ArrayList();
		Hashtable hashInfo = new Hashtable();

		ArrayList hashinfo2=new ArrayList();
		
		// Replaced at the start of each run so drill-down rows from the previous poll do not carry
		// over.
		measureHash=new Hashtable();
		
		try{
			
			soapResponse = invokeOperation(getSoapRequest(operation),operation,wsdlUrl,os_user,os_pass);
			// The chain below tests in order: empty response, SOAP fault, then the presence code
			// (1 parses rows, 0 means no output, -1 means tags missing).
			elem_presence=checkForExactSoapResponse(elemList,soapResponse,"<accesspoint/>");
			if (soapResponse==null || soapResponse.trim().length()==0) {
				
				printOut("Error "+entity+" : cannot get soap response from invokeOperation()");
				
			} else if (soapResponse.indexOf("faultcode")>=0 || soapResponse.indexOf("faultstring")>=0) {
				
				errMsg=getFaultMessage(soapResponse);
				printOut("Error "+entity+" : "+errMsg);
				
			} else if (elem_presence==1) {			
							
				
				elemVal=parseXML(elemList,soapResponse,delimiter);
				
				//elemVal contains match rows
				if (elemVal.size()==0) {
					printOut("Error "+entity+" : in parsedList "+elemVal);
					return;
				}//end of checking elemVal list size
													   
				String parsed_row="",port="",address="",processname="",protocol="",active="";
				int no_of_tokens=0;
				String key=null,keyVal;
				ArrayList hashVal=null;
				double count=0;
				double inactive_count=0;
				
				
				ArrayList elemValTokens=null;
				
				
				for (int j = 0;j<elemVal.size(); j++) {
					
					System.out.println(elemVal.get(j));
					elemValTokens = new ArrayList();
					parsed_row = elemVal.get(j).toString();						 
					StringTokenizer stk = new StringTokenizer(parsed_row,delimiter);
					no_of_tokens=stk.countTokens();
					// A row must yield exactly one token per element name. The break stops at the
					// first bad row, but keys already counted from earlier rows are still uploaded
					// below.
					if (!(no_of_tokens==elemList.size())) {
						logToErrorFile("ERROR : "+entity,"No of tokens are lessthan elements required at : ",elemVal.get(j).toString());
						printOut("ERROR : "+entity+" No of tokens are lessthan elements required at : "+elemVal.get(j).toString());
						break;
					}//end of checking token and elemlist sizes
					
					// The token count was checked above, so this body runs once per row.
					while (stk.hasMoreTokens()){
						
						address=stk.nextToken();
						port=stk.nextToken();
						protocol=stk.nextToken();
						processname=stk.nextToken();
						active=stk.nextToken();
						
						// Rows that share process name and protocol fold into one key, whatever
						// their address or port.
						key = processname + "#" + protocol;
						if (key == null || key.trim().length()==0) {
							printOut("ERROR : "+entity+" Info is null or empty for row " + elemVal.get(j));
							logToErrorFile("ERROR : ", entity,  " Info is null or empty for row " + elemVal.get(j));
							continue;
						}
						
						//update hash
						hashVal=(ArrayList)hashInfo.get(key);
						// A new key starts as [count, inactive count], both 0.0.
						if (hashVal==null) {
							hashVal=new ArrayList();
							hashInfo.put(key,hashVal);
							
							hashVal.add(new Double(0.0));//count
							hashVal.add(new Double(0.0));//inactiveness
						}
						
						count = ((Double)hashVal.get(0)).doubleValue();
						count++;
						hashVal.set(0,new Double(count));
						
						inactive_count=((Double)hashVal.get(1)).doubleValue();
						// Only "no", in any case, marks a row inactive. Example: three rows for
						// one key with flags yes, no, no give [3.0, 2.0] and two address/port
						// lines.
						if (active.equalsIgnoreCase("no")) {
							inactive_count++;
							
							String val = address + fieldSep + port;
							ArrayList machinePortList = (ArrayList)measureHash.get(key);
							if (machinePortList==null) {
								machinePortList = new ArrayList();
								measureHash.put(key,machinePortList);
							}
							machinePortList.add(val);
						
						}//end of inactive status check 
						
						hashVal.set(1,new Double(inactive_count));
						
					}//end of row split
				}//end of elemval list 
								
				
				printOut("debug : acccess points Hash = "+hashInfo);
				printOut("debug : measure Hash = "+measureHash);
				
				
				// Hashtable order is unspecified, so keys reach addNewMeasure in no fixed order;
				// with toBeUploaded false the totals are only printed.
				Enumeration hashkeys=hashInfo.keys();
				while (hashkeys.hasMoreElements()) {
					keyVal=hashkeys.nextElement().toString();
					hashVal=(ArrayList)hashInfo.get(keyVal);
					if (toBeUploaded) {
						addNewMeasure(keyVal,hashVal);
					}
				}
				
				
				
			} else if (elem_presence==0) {
				printOut("No output for: "+entity);
			}else if (elem_presence==-1) {
				printOut("Error : Specified tags are not available in SoapResponse : "+entity+" : Elements List = "+elemList+"and SoapResponse = "+soapResponse);
			} else {
				printOut("Unknown Error occured. Please debug.");
			}//end of if-else checking element presence
			
			
		} catch (Exception e) {
			// Any exception ends the run after logging, and measureHash keeps whatever lines were
			// added before it.
			printOut("ERROR : "+entity+" Exception in computeMeasures :: "+e);
			logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: "+e);
		}
		
		return;
		
		
	}//end of debugComputeMeasuers function
	
	
	public void freeTest(){
		// Drops the drill-down rows so they do not outlive the test run.
		measureHash = new Hashtable();
	}//end of freeTest function



	public static void main(String args[]){
		
		// Command-line run: decrypts the password, then polls once and prints results without
		// uploading.
		SapWasAcsPntTest test = new SapWasAcsPntTest(args);
		
		test.decryptPassword();		
		test.debugComputeMeasures(false);
		
	}


}
