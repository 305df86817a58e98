/*
 * Polls a storage array over CIM for its fans and records three numeric measures per fan.
 * computeMeasures is called every five minutes by main. It connects with the configured host,
 * port, namespace and credentials, and resolves the array instance on the first successful run. It
 * then walks from the array to its fans through processPathNode. Each fan is reported under its
 * ElementName with health, operational and detailed-status index values, and the run's client is
 * closed at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SANRAIDFanTest extends SANRAIDBase 
{

	/**
	 * Matches the three values added to each fan's measure list in computeMeasures.
	 */
	private final static int GENERIC_FAN_MEASURE_COUNT 			= 3;
	/**
	 * Shared by all instances, and filled from EgTesterInfo by the first construction that finds
	 * it empty.
	 */
	private static String fieldSep 								= new String("");
	private static String sync0 								= new String("x");
	/**
	 * Seven entries passed unchanged to processPathNode to reach the array's fans through
	 * CIM_SystemDevice from GroupComponent to PartComponent, plus two flags and a null. The list
	 * is built once at class load and shared by every instance.
	 */
	private static ArrayList fanPathArrayList1 					= new ArrayList();
	private CIMInstance arrayInstance 			 				= null;
	private  boolean isFirstTime 								= true;	
	private CIMClient client  				     				= null;
	private UserPrincipal principal 							= null;
	private PasswordCredential credential 						= null;
	private CIMNameSpace ns 									= null;

	static
	{
		fanPathArrayList1.add("CIM_SystemDevice");
        fanPathArrayList1.add("CIM_Fan");
        fanPathArrayList1.add("GroupComponent");
        fanPathArrayList1.add("PartComponent");
        fanPathArrayList1.add(Boolean.FALSE);
        fanPathArrayList1.add(Boolean.FALSE);
        fanPathArrayList1.add(null);
	}
	
	
	public SANRAIDFanTest(final String[] args)
		{
			super(args);
			this.setMeasureCount(GENERIC_FAN_MEASURE_COUNT);
			// Double-checked on the static lock sync0. The unlocked test skips the lock once the
			// value is filled, and the test under the lock stops two constructors from both
			// fetching it.
			if (fieldSep.length() == 0)
			{
				synchronized (sync0)
				{
					if (fieldSep.length() == 0)
					{
						EgTesterInfo tool = new EgTesterInfo("agent");
						fieldSep = tool.getDDSeparator1();
					}
				}
			}
	    }

	public  void computeMeasures(final Hashtable ht){
			Object object  						= null;		
			Exception exceptionObject  			= null;		
			String elementName					= null;
			Vector operationalStatusVector1		= null;
			int operationalStatus 				= 0;
			int fanOperationalStatus 			= 0;
			Object operationalStatus1 			= null;
			double healthState 					= 0;	
		
			// A blank name ends the run before any client is opened.
			if((storageUniqueName == null) 	|| (storageUniqueName.trim().length()== 0 ))
			{
				printOut("Storage name does not match,please re-enter ");
				return;	
			}
			String URI = null;
			// Runs build the namespace and credentials and resolve the array instance until one
			// is found. Later runs reuse them and only open a new client.
			if(isFirstTime){

					URI 	= (protocol+ "://"+targetHost+":"+port+"/"+namespace);
					ns      = new CIMNameSpace(URI);
					printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
					principal   = new UserPrincipal(userName);
					credential  = new PasswordCredential(password);

					// Create a CIM Client
					try   
					{
						client = new CIMClient(ns, principal, credential);
					} 
					catch (CIMException e) 
					{
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					printOut("Calling setArrayInstanceName ");
					setArrayInstanceName(client, namespace, isEmbedded, storageUniqueName);
					Hashtable hashtable = getData("GENERAL");
					// When the table has several entries, the loop leaves arrayInstance at the
					// last one enumerated, and Hashtable enumeration has no fixed order.
					if((hashtable != null) && (!hashtable.isEmpty()) && (hashtable.size()>0)){
						Enumeration enumeration =hashtable.keys();
						if(enumeration != null ){
							while(enumeration.hasMoreElements()){
								String key = (String)enumeration.nextElement();
								arrayInstance = (CIMInstance)hashtable.get(key);
							}
						}
					}
					// This stays set until an array instance is found, so later runs retry the
					// lookup.
					isFirstTime	= (arrayInstance == null);
				}else{

						// Create a CIM Client
						try   
						{
							// Each later run opens a fresh client because the finally block closes
							// the previous one.
							client = new CIMClient(ns, principal, credential);
						} 
						catch (CIMException e) 
						{
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
				try{
				if(arrayInstance != null){
								
								printOut("Storage System Unique name  : "+replaceAll((arrayInstance.getProperty("Name").getValue()).toString(),"\"",""));

								CIMObjectPath objectPathArray= arrayInstance.getObjectPath();
								if(debug)
								printOut("CIM Objectpath :"+objectPathArray);
								Enumeration enumeration 	 = processPathNode(client, objectPathArray, fanPathArrayList1);
                                while((enumeration != null) && (enumeration.hasMoreElements())){
			                                                    
										ArrayList measureList = new ArrayList();
                                        CIMInstance instance =(CIMInstance)enumeration.nextElement();
                                        if(deepDebug)
											printOut("statistic1  :"+instance);
                                        
										elementName = getPropertyValue(instance,"ElementName");
										if(debug)
											printOut("Element Name: "+elementName);
										if((elementName == null) || (elementName.trim().length()== 0 ))
												printOut("Element Name  is null ");
											try{
                                             //get Operational Status 
													operationalStatusVector1 = getVectorValue(instance,"OperationalStatus"); 
													// Both default to -5, so a missing, empty or
													// unparsable OperationalStatus still gives values
													// for the index mapping. For example, a vector of
													// [2] sets operationalStatus to 2 and leaves
													// fanOperationalStatus at -5.
													operationalStatus	= -5;
													fanOperationalStatus = -5;

													operationalStatus = Integer.parseInt(operationalStatusVector1.get(0).toString());
													if(operationalStatusVector1.size() > 1)
														fanOperationalStatus = Integer.parseInt(operationalStatusVector1.get(1).toString());
												}catch(Exception e) {
														printOut("Exception while processing  operational status");
														logToErrorFile("[ERROR]", reportingName, entity+"  Exception while processing  operational status");
												}
                                            
												healthState = getPropertyValue(instance,"HealthState",true);
												if(debug){
													printOut("HealthState   :"+healthState);
													printOut("Fan Operational Status :"+operationalStatus);
													printOut("Fan Operational detailed status :"+fanOperationalStatus);
												}
												// The raw codes become index values. HealthState
												// arrives as a double and is truncated to int first.
												healthState = getHealthStatusIndex((int)healthState);
												operationalStatus = getOperationalStatusIndex(operationalStatus);
												fanOperationalStatus = getDetailedOperationalStatusIndex(fanOperationalStatus);
												//Add all values to the arraylist
												measureList.add(new Double(healthState));
												measureList.add(new Double(operationalStatus));
												measureList.add(new Double(fanOperationalStatus));
												
												printOut("Element name :"+elementName+"  Measure List :"+measureList);
												// An empty ElementName is only logged above, so the
												// fan is still added under that name.
												addNewMeasure(elementName, measureList);
                           }//end of while loop			
				}
				
				
				}

				
		
					
				catch(Exception e){
				printOut("Exception : "+e);
				logToErrorFile("[ERROR]", reportingName, entity+"  Exception : "+e);
				e.printStackTrace();
				}
				finally{
					// Runs after success and failure alike. client is not reset to null, but the
					// next run replaces it.
					try{
						if(client != null)
							client.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
	}
	


	/**
	 * Prints usage, then runs computeMeasures every 300000 ms (five minutes) forever, ignoring any
	 * exception from a run.
	 */
	public static void main(final String[] args)
	{
		System.out.println("Usage :"+
							"<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>"+   
							"\n e.g :"+
							"<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");		
						

		final EgTest test = new SANRAIDFanTest(args);
		while (true)
		{
			try
			{

				test.computeMeasures(new Hashtable());
				Thread.currentThread().sleep(300000);
			}
			catch (Exception e)
			{
			}
		}
	}			
}
