/*
 * Polls a storage array over CIM for its indicator LEDs and records one numeric measure, the
 * Color, per LED. It also keeps a text detail per LED for SANRAIDILEDTest_DD. computeMeasures, run
 * every five minutes by main, connects, resolves the array instance once, and walks from it to its
 * LEDs through processPathNode. For each LED it stores the joined IndicatedConditions under its
 * DeviceID in genericSMISILEDDDHashtable before adding the measure. freeTest replaces that table.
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

public class SANRAIDILEDTest extends SANRAIDBase 
{
	/**
	 * One measure per LED: the Color added in computeMeasures.
	 */
	private final static int GENERIC_I_LED_MEASURE_COUNT 		 	= 1;
	/**
	 * Shared by all instances. The constructor fills it once from EgTesterInfo while it is empty.
	 */
	private static String fieldSep 									= new String("");
	private static String sync0 									= new String("x");
	/**
	 * Seven entries passed unchanged to processPathNode to reach the array's LEDs through
	 * CIM_SystemDevice from GroupComponent to PartComponent, plus two flags and a null. The list
	 * is built once at class load.
	 */
	private static ArrayList indicatorLEDPathArrayList1 			= new ArrayList();
	private CIMInstance arrayInstance 								= null;
	private  boolean isFirstTime 									= true;	
	private CIMClient client  				     					= null;
	private UserPrincipal principal 								= null;
	private PasswordCredential credential 							= null;
	private CIMNameSpace ns 										= null;
	/**
	 * Maps each LED's DeviceID to a one-item list holding its comma-joined indicated conditions,
	 * or "-". SANRAIDILEDTest_DD.color_dd reads it. Entries stay until freeTest replaces the
	 * table, and a later run overwrites the entry for the same DeviceID.
	 */
	public Hashtable genericSMISILEDDDHashtable 					= new Hashtable();

	static
	{
		indicatorLEDPathArrayList1.add("CIM_SystemDevice");
        indicatorLEDPathArrayList1.add("CIM_IndicatorLED");
        indicatorLEDPathArrayList1.add("GroupComponent");
        indicatorLEDPathArrayList1.add("PartComponent");
        indicatorLEDPathArrayList1.add(Boolean.FALSE);
        indicatorLEDPathArrayList1.add(Boolean.FALSE);
        indicatorLEDPathArrayList1.add(null);
	}
	
	
	public SANRAIDILEDTest(final String[] args)
		{
			super(args);
			this.setMeasureCount(GENERIC_I_LED_MEASURE_COUNT);
			// Double-checked on sync0. The outer test avoids the lock once the value is filled,
			// and the inner test keeps concurrent constructors from fetching it twice.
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
        Object object1   		            = null;	
        Object object2   					= null;		
        Object object3 						= null;	
        Object object4 						= null;
		Object indicatedconditions 			= null;
        Exception exceptionObject  			= null;		
        double measure 						= 0;
        String elementName					= null;

    
		// A blank storage name ends the run before any client is opened.
		if((storageUniqueName == null) 	|| (storageUniqueName.trim().length()== 0 ))
			{
				printOut("Storage name does not match,please re-enter ");
				return;	
			}
    
			String URI = null;
			// Runs resolve the array instance until one is found. Later runs only reconnect with
			// the saved namespace and credentials.
			if(isFirstTime){

					URI 	= (protocol+ "://"+targetHost+":"+port+"/"+namespace);
					ns      = new CIMNameSpace(URI);
					printOut("Host - "+ns.getHost()+"  || Port - "+ns.getPort()+" || Scheme - "+ns.getScheme()+" || NameSpace - "+ns.getNameSpace());
					principal   = new UserPrincipal(userName);
					credential  = new PasswordCredential(password);

					// Create a CIM Client
					try   
					{
						// A failure is only printed, and the run goes on.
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
					// With several entries, the last key enumerated wins, and Hashtable
					// enumeration order is not fixed.
					if((hashtable != null) && (!hashtable.isEmpty()) && (hashtable.size()>0)){
						Enumeration enumeration =hashtable.keys();
						if(enumeration != null ){
							while(enumeration.hasMoreElements()){
								String key = (String)enumeration.nextElement();
								arrayInstance = (CIMInstance)hashtable.get(key);
							}
						}
					}
					// This is set only once an array instance was found. Otherwise later runs
					// look it up again.
					if(arrayInstance != null)
						isFirstTime	= false;
				}else{

						// Create a CIM Client
						try   
						{
							// Only a new client is opened, because each run closes its own.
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
								Enumeration enumeration 	 = processPathNode(client, objectPathArray, indicatorLEDPathArrayList1);
                                while((enumeration != null) && (enumeration.hasMoreElements())){
			                                                    
										ArrayList measureList = new ArrayList();
										ArrayList stringValue = new ArrayList();
                                        CIMInstance instance =(CIMInstance)enumeration.nextElement();
                                        if(deepDebug)
											printOut("statistic1  :"+instance);
                                        
									// DeviceID, not ElementName, names the LED both for the
									// measure and for the detail-table key.
									elementName = getPropertyValue(instance,"DeviceID");
									if(debug)
										printOut("Element Name: "+elementName);
									if((elementName == null) || (elementName.trim().length()== 0 ))
												printOut("Element Name  is null ");
                                
									//get indicated conditions
									String strIndicatedConditions = null;
									try{
										// getIndicatedConditions turns each raw code into text,
										// and the texts are joined with commas, so two codes give
										// "text1,text2". If the property is missing or a call
										// throws, the string stays null.
										Vector indicatedConditions = getVectorValue(instance,"IndicatedConditions"); 
										Vector strIndicatedConditions1	= new Vector();
										for(int i=0;i< indicatedConditions.size();i++){
											strIndicatedConditions1.add(getIndicatedConditions(indicatedConditions.get(i).toString()));
										}
										strIndicatedConditions 	= convertVectorToString(strIndicatedConditions1, ","); 
                                    }catch(Exception e){
                                          printOut("Exception while processing  indicated condition");
                                          logToErrorFile("[ERROR]", reportingName, entity+" Exception while processing  indicated conditions");
                                    }
									// A null or blank condition string is stored as "-", so each
									// LED reaching this point gets a detail entry.
									if((strIndicatedConditions != null) && (strIndicatedConditions.trim().length()!= 0 )){
										stringValue.add(strIndicatedConditions);
									}else{
										stringValue.add("-");
									}
									if(debug)	printOut("Indicated Conditions:"+strIndicatedConditions);

									// Color is read as a double and is the single measure for the
									// LED.
									double color = getPropertyValue(instance,"Color",true);
									if(debug){
										printOut("Element Name  :"+elementName);
										printOut("Color   :"+color);
									}
									measureList.add(new Double(color));
									genericSMISILEDDDHashtable.put(elementName,stringValue);
									printOut("Element name :"+elementName+"  Measure List :"+measureList);
									addNewMeasure(elementName, measureList);
                           			}
		   		}
			// Closed here on success; the finally below closes it when an exception occurs above.
			client.close();
			// Setting it to null stops the finally block from closing the same client again.
			client = null;
			// The dump lists every entry in the table, including LEDs kept from earlier runs.
			if(debug){
				printOut("DD Datas are   :");
				Enumeration ddloop_enum = genericSMISILEDDDHashtable.keys();
					while(ddloop_enum != null && ddloop_enum.hasMoreElements()){
						String key 		= (String)ddloop_enum.nextElement();
						ArrayList list	=(ArrayList)genericSMISILEDDDHashtable.get(key);
						printOut("Key   :"+key);
						printOut("Value :"+list);
					}
			}
			}
				catch(Exception e){
				printOut("Exception : "+e);
				logToErrorFile("[ERROR]", reportingName, entity+"  Exception : "+e);
				e.printStackTrace();
			}
			finally{
				if(client != null){
					try{
						client.close();
					}catch(Exception e){
						e.printStackTrace();
					}
					client = null;
				}
			}
	}

	/**
	 * Starts a new, empty detail table. Otherwise entries build up across runs.
	 */
	public  void freeTest(){
          genericSMISILEDDDHashtable= new Hashtable();
    }
	
 
	/**
	 * Prints usage, then calls computeMeasures every 300000 ms (five minutes) forever, discarding
	 * any exception.
	 */
	public static void main(final String[] args)
	{
		System.out.println("Usage :"+
							"<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>"+   
							"\n e.g :"+
							"<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");				

		final EgTest test =  new SANRAIDILEDTest(args);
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
