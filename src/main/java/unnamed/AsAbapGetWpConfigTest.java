package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
  This test retrieves config info using GetWPTable web service operation.
*/

public class AsAbapGetWpConfigTest extends SapControlBase
{
	static Hashtable typInfo = new Hashtable();
	private static String operation = "ABAPGetWPTable";
	/*<ABAPGetWPTableResponse xmlns="urn:SAPControl">
		 <table>
		     <item>
		         <Nr>0</Nr>
		         <Typ>DIA</Typ>
		         <Pid>28400</Pid>
		         <Status>Running</Status>
		         <Reason/>
		         <Start>Y</Start>
		         <Err>No</Err>
		         <Sem/>
		         <Cpu/>
		         <Time/>
		         <Program>DISWP</Program>
		         <Ccount>670</Ccount>
		         <Client/>
		         <User>&lt;DISPSERV&gt;</User>
		         <Action>new_DP</Action>
		         <Table/>
		         <CpuTime>0</CpuTime>
		         <ThCount>0</ThCount>
		         <ThErrsum>0</ThErrsum>
		         <ThNo>0</ThNo>
		         <Thread_Id> 4402</Thread_Id>
		         <StatLinepid>0</StatLinepid>
		    </item>
		
	 <item>
		       .........
		</ABAPGetWPTableResponse>*/
	
	
	
	static{
		typInfo.put("BTC","Background");
		typInfo.put("DIA","Dialog");
		typInfo.put("ENQ","Enqueue");
		typInfo.put("NOWP","Dispatcher");
		typInfo.put("SPO","Spool");
		typInfo.put("UP2","Update 2");
		typInfo.put("UPD","Update");
	}
	
	protected static ArrayList elemList = new ArrayList();
	static{
		elemList.add("Typ");
	}
	
	public AsAbapGetWpConfigTest(String args[]){
		super(args);
	}
	
	/**
	 * Returns seven counts in this order: total, BTC, DIA, ENQ, SPO, UP2, UPD. On an error response
	 * the list is empty; on an exception the list may be empty or partly filled.
	 */
	public ArrayList collectMeasures()
	{
		String respXML = null;
		
		ArrayList alResult = new ArrayList();
		
		try{
			ArrayList wpData = new ArrayList();
			respXML = invokeOperation(getSoapRequest(operation) ,operation,wsdlUrl,os_user,os_pass);
			
			if (respXML == null || respXML.trim().length() ==0){
				printOut("Error AsabapGetWPTableTest : cannot get soap response from invokeOperation()");
				logToErrorFile("Error",entity,"AsabapGetWPTableTest : cannot get soap response from invokeOperation()");
				return alResult;
			}
			
			// respXML is not null or empty here.
			if(respXML.indexOf("faultcode")>=0 || respXML.indexOf("faultstring")>=0){
			    errMsg = getFaultMessage( respXML );
				printOut( "Error AsabapGetWPTableTest fault : " + errMsg);
				logToErrorFile("ERROR",entity,"Error AsabapGetWPTableTest fault : " + errMsg);
				return alResult;
			}
			else if(respXML.indexOf("Pid")>=0 && respXML.indexOf("Typ")>=0){							
				printOut("Got response");				
				wpData = parseXML(elemList,respXML,delimiter);
			}
			else{
				printOut("Error AsabapGetWPTableTest : "+respXML);
				logToErrorFile("Error",entity," AsabapGetWPTableTest : "+respXML);
				return alResult;
			}	
			
			int dia = 0;
			int bth = 0;
			int upd = 0;
			int up2 = 0;
			int spo = 0;
			int enq = 0;
			
			for(int i=0;i<wpData.size();i++)
			{
				String wpTyp = wpData.get(i).toString();
				// An unknown type code gives a null lookup, and the whole result is abandoned in
				// the catch block.
				wpTyp = typInfo.get(wpTyp).toString();
				
				// Dispatcher (NOWP) entries are not counted, so the total leaves them out. For
				// example, 1 NOWP plus 3 DIA gives a total of 3.
				if(wpTyp.equals("Background"))
					bth++;
				else if(wpTyp.equals("Dialog"))
					dia++;
				else if(wpTyp.equals("Enqueue"))
					enq++;
				else if(wpTyp.equals("Spool"))
					spo++;
				else if(wpTyp.equals("Update 2"))
					up2++;
				else if(wpTyp.equals("Update"))
					upd++;
			}
			
			/*Work Process Types	
			1. Total Number of Work Process
			2. Number of Background Work Process (BTC)
			3. Number of Dialog Work Process (DIA)
			4. Number of Enqueue Work Process (ENQ)
			5. Number of Spool Work Process (SPO)
			6. Number of Update 2 Work Process(UP2)
			7. Number of Update Work Process(UPD)
			*/
			
			int tot = bth+dia+enq+spo+up2+upd;
			alResult.add(Integer.toString(tot));
			alResult.add(Integer.toString(bth));
			alResult.add(Integer.toString(dia));
			alResult.add(Integer.toString(enq));
			alResult.add(Integer.toString(spo));
			alResult.add(Integer.toString(up2));
			alResult.add(Integer.toString(upd));
		}
		catch(Exception e){
			printOut("ERROR : Exception "+entity+":"+e.getMessage());
			logToErrorFile("ERROR",entity,"Exception : "+e.getMessage());
		}
		
		return alResult;
	}
	
	
	public static void main(String args[])		{	
		AsAbapGetWpConfigTest si=new AsAbapGetWpConfigTest(args);
		si.collectMeasures(); 
	}
}
