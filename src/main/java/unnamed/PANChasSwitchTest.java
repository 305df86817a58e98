/*
 * Turns the domain, chassis and switch data gathered by collectMeasures into one row of four
 * numbers per switch, keyed by the trimmed switch name, and records per-port details for each
 * switch. computeMeasures walks domains, then chassis, then switches. For each switch with a
 * non-blank name it calls getPortsDetailsForDD and then hands the four values to addNewMeasure.
 * Port details build up in switchPortDetails_DD, keyed by switch name, until free() replaces the
 * table.
 */
package unnamed;

import com.egenera.management.web.service.Chassis;
import com.egenera.management.web.service.Domain;
import com.egenera.management.web.service.Port;
import com.egenera.management.web.service.Switch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PANChasSwitchTest extends PANMgrTestBase
{
    /**
     * Maps a trimmed switch name to an ArrayList of per-port Hashtables; a later switch with the
     * same name replaces the earlier entry, and computeMeasures never clears the table.
     */
    Hashtable switchPortDetails_DD = new Hashtable();

    //-----------------------------------------------------------------------
    // 					C O N S T R U C T O R
    //-----------------------------------------------------------------------

    public PANChasSwitchTest( String[] args )	//-1	
   	{   
	    super(args);
	    setMeasureCount(measureCount);
   	}//-1	

	public void free()
	{ 
		// Replacing the table drops port details from earlier runs; until this is called, entries
		// for switches that stop reporting ports remain.
		switchPortDetails_DD = new Hashtable(); 
	}
    
    //-----------------------------------------------------------------------
    //                           	computeMeasures
    //-----------------------------------------------------------------------

	public void computeMeasures(Hashtable measureHT)		//-1
    {     
		// The four values are declared before the loops and reset to -5.0 for each switch. A
		// value not set for a switch reports -5.0.
		double isPoweredOnDbl = -5.0;
		double switchTypeDbl = -5.0;
		double numUplinkPortsDbl = -5.0;
		double numDownlinkPortsDbl = -5.0;
			    
		try
		{
				// Fills the inherited measureHashTable; the checks below return with no measures
				// when it is empty or lacks the domain key for this reportingName.
				collectMeasures();			//Get monitoring data
		
			if( measureHashTable == null || measureHashTable.size()==0 )			
				return;
				
			if( !measureHashTable.containsKey( new StringBuffer("PANDomainDetails:").append(reportingName).toString() ) )
				return;

			// The stored value must be a List of Domain objects; each element is cast, so any
			// other type ends the run through the catch.
			List domainList = (List)measureHashTable.get( new StringBuffer("PANDomainDetails:").append(reportingName).toString() );
			if( domainList == null || domainList.size() == 0 )
			    return;
			      
			int domainListSize = domainList.size();
			
			// Any exception inside these loops reaches the single catch at the end and ends the
			// run; measures already added for earlier switches stay.
			for(int ii=0;ii<domainListSize;ii++)			//-3
			{
			    Domain domainObj = (Domain)domainList.get(ii);
				if(domainObj == null)
			    	continue;
			  		
				List chassisDataList = domainObj.getChassisData();
				if( chassisDataList == null || chassisDataList.size() == 0 )
			    	continue;
			    	
				int chassisDataListSize = chassisDataList.size();
			
				//for each Chassis object in the chassisDataList
				for(int jj=0;jj<chassisDataListSize;jj++)			//-4
				{
			    	Chassis chassisObj = (Chassis)chassisDataList.get(jj);
			    	
			    	String chassisDisplayName = chassisObj.getDisplayName();
			    	
			    	// A chassis with a blank name is skipped together with all its switches; the
			    	// name is not used otherwise.
			    	if( chassisDisplayName == null || chassisDisplayName.trim().length()==0 )
					    continue;		    	
				    
			    	List switchDataList = chassisObj.getSwitchData();
					if( switchDataList == null || switchDataList.size() == 0 )
			    		continue;
			    
			    	int switchDataListSize = switchDataList.size();
				
					for(int kk=0;kk<switchDataListSize;kk++)			//-5
					{
					    //1. switchList
			    		Switch switchObj = (Switch)switchDataList.get(kk);
					    
						if(switchObj == null)
			    			continue;
			    	
			    		String switchDisplayName = switchObj.getDisplayName();
			    	
			    		// The trimmed name is both the measure key and the port-table key, so "
			    		// sw1 " and "sw1" share one entry.
			    		if( switchDisplayName == null || switchDisplayName.trim().length()==0 )
					    	continue;		    	
				    	else switchDisplayName = switchDisplayName.trim();		
						
						isPoweredOnDbl = -5.0;
						switchTypeDbl = -5.0;
						numUplinkPortsDbl = -5.0;
						numDownlinkPortsDbl = -5.0;
						
						//2. IsPoweredOn
						boolean isPoweredOnBoolean = switchObj.isPoweredOn();
 						// Power state is always set, so this value is never left at -5.0.
 						if(isPoweredOnBoolean)
							isPoweredOnDbl = 1.0;
						else
							isPoweredOnDbl = 0.0;
 						
 						//3. SwitchType
 						String switchTypeStr = switchObj.getSwitchType();
 						// Ethernet maps to 1.0, "Fibre Channel" or "FC" to 2.0 and Converged to
 						// 3.0, ignoring case. Any other text or a blank leaves -5.0.
 						if(switchTypeStr != null && switchTypeStr.trim().length()>0)
						{
							String switchTypeStrLocal = switchTypeStr.trim();
							if(switchTypeStrLocal.equalsIgnoreCase("Ethernet"))
								switchTypeDbl=1.0;
							else if(switchTypeStrLocal.equalsIgnoreCase("Fibre Channel") || switchTypeStrLocal.equalsIgnoreCase("FC") )
								switchTypeDbl=2.0;
							else if(switchTypeStrLocal.equalsIgnoreCase("Converged") )
								switchTypeDbl=3.0;	
						}
 						
 						//4. NumUplinkPorts
 						int intVal = switchObj.getNumUplinkPorts();
 						// Negative counts are ignored and leave -5.0; for example -1
 						// reports -5.0.
 						if(intVal >= 0)
 							numUplinkPortsDbl = intVal;
 						
 						//5. NumDownlinkPorts
 						intVal = switchObj.getNumDownlinkPorts();
 						if(intVal >= 0)
 							numDownlinkPortsDbl = intVal;
	            		
	            		//6. getPorts
		            	List portsDataList = switchObj.getPorts();
            			// A switch with no ports adds no table entry but still gets its measure
            			// row.
            			if(portsDataList != null && portsDataList.size()>0)
            			{
            				//get the portData list
                			getPortsDetailsForDD(portsDataList,switchDisplayName); 
                		} 
            			//setting measures               	
 						ArrayList valArray = new ArrayList();
						// Values go in this order: powered on, type, uplink count, downlink count;
						// a powered-on Ethernet switch with 4 uplinks and 16 downlinks gives [1.0,
						// 1.0, 4.0, 16.0].
						valArray.add(new Double(isPoweredOnDbl));		
						valArray.add(new Double(switchTypeDbl));		
						valArray.add(new Double(numUplinkPortsDbl));		
						valArray.add(new Double(numDownlinkPortsDbl));
						addNewMeasure(switchDisplayName, valArray);
					}	//kk
					
				}	//jj
			} //ii	
			
			
    	}
    	catch(Exception e)
    	{
    		// The full stack trace goes to the error file under the inherited entity.
    		String errorObj = EgInstallInfo.getStackTraceAsString(e);
    		logToErrorFile("Error", entity, errorObj);
    	}
   	}
					

	//-----------------------------------------------------------------------
	//                    getPortsDetailsForDD
	//-----------------------------------------------------------------------
	
	private void getPortsDetailsForDD(List portsList, String switchName)  //PortName PortFabricName PortUplinkName PortStatus PortType PortUsage
	{
        Port port1 = null;
        // Holds one Hashtable per non-null port, in list order. The list is stored only after the
        // loop, so an exception on any port leaves this switch with no new entry.
        ArrayList portsDataArr = new ArrayList();
        try{
		    int portsListSize = portsList.size();
		    
            for(int ii=0;ii<portsListSize;ii++)
            {
                    port1 = (Port)portsList.get(ii);
                    if(port1 != null)
                    {
                    	// Each key is added only when its value is non-blank, because Hashtable
                    	// rejects null values; stored names keep their original spacing.
                    	Hashtable tmpHT = new Hashtable();
                        
                        String portName = port1.getName();
                        
                        //1. Name
                        if(portName != null && portName.trim().length()>0)
                        	tmpHT.put("PortName",portName);
                        
                        //2. FabricName
                        String portFabricName = port1.getFabricName();
						if(portFabricName != null && portFabricName.trim().length()>0)
							tmpHT.put("PortFabricName",portFabricName);
											
						//3. Uplink Name
						String portUplinkName = port1.getUplinkName();
						if(portUplinkName != null && portUplinkName.trim().length()>0)
							tmpHT.put("PortUplinkName",portUplinkName);
						
						//4. Port Status
						boolean portBoolVal = port1.isLink();
						// Status and usage are always one of two fixed words, so every non-null
						// port gets at least those two keys and the size check below always
						// passes.
						String portLink = "";
						
						if(portBoolVal) 
							portLink = "Up";
						else
							portLink = "Down";
						
						if(portLink != null && portLink.trim().length()>0)
							tmpHT.put("PortStatus",portLink);
						
						//5. Port Type
						String portType = port1.getType();
						if(portType != null && portType.trim().length()>0)
							tmpHT.put("PortType",portType);
							
						//6. PortUsage
						boolean portUnusable = port1.isUnusable();
						String portUsability = "";
						
						if(portUnusable) 
							portUsability = "Not Usable";
						else  
							portUsability = "Usable";
						
						if(portUsability != null && portUsability.trim().length()>0)
							tmpHT.put("PortUsage",portUsability);
						
						//add to DD ArrayList
						if(tmpHT != null && tmpHT.size()>0)
							portsDataArr.add(tmpHT);
															
					} //port1 != null
					        
            	} //ii
            	//add to MAIN HT
       			if(portsDataArr != null && portsDataArr.size()>0)
           			switchPortDetails_DD.put(switchName,portsDataArr);  
           		    		
    	} 			
        catch(Exception e)
        {
        	// Caught here, so a port failure is logged and computeMeasures goes on to this
        	// switch's measure row and the next switch.
        	String errorObj = EgInstallInfo.getStackTraceAsString(e);
        	logToErrorFile("Error", entity, errorObj);
        }
	}


	//-----------------------------------------------------------------------
    //   				  	  main
    //-----------------------------------------------------------------------

	public static void main(String args[])
	{
		PANChasSwitchTest test2 = new PANChasSwitchTest(args);	
		Hashtable ht = new Hashtable();
		test2.computeMeasures(ht);
	}
}
