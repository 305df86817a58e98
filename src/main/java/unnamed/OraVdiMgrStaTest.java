/*
 * Checks whether the manager reported by vda-webadmin status is running and how much memory and
 * CPU its process uses. It reports three values: status, percent memory and percent CPU.
 * computeMeasures runs the status command through sudoPath, either locally via EgUtilities or,
 * when agentless, over SSH or rexec. It takes the process ID from the running line, then runs ps
 * filtered by that ID. Matching ps rows are also stored in proc_list_DD as pairs of ID and
 * command.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraVdiMgrStaTest extends OraVdiTestBase  {
	
	/**
	 * Entries come in pairs, the process ID and then the command text, one pair per matching ps
	 * row.
	 */
	public ArrayList proc_list_DD = new ArrayList();   // process list
	EgUtilities egutil = null;
	
	public OraVdiMgrStaTest( String[] args ) {
		
		super(args);
		
		setMeasureCount( 3 );		
		 egutil = EgUtilities.createInstance();
	}
	
	public void freeTest( ) {
		
		proc_list_DD = new ArrayList();			
	}

	public void computeMeasures( Hashtable entityParams ) {
		
		String cmd = sudoPath + " " + "/opt/SUNWvda/sbin/vda-webadmin status" ;
		
		double managerStatus = -5;
		double psMemory = -5;
		double psCpu = -5;

		ArrayList cmdResult = null;
		
		try
		{
            // In agentless mode with neither SSH nor rexec set, cmdResult stays null and the
            // no-output branch reports status 0.
            if ( !meAgentless )
               cmdResult = egutil.getCommandOutputLines(cmd);
            else if( isSSH || isRexec ){
               cmdResult = getAgentlessMetrics ( cmd );  
            }	
			
			// No output is reported as status 0, which is distinct from -5, with memory and CPU
			// left at -5.
			if( cmdResult == null || cmdResult.size() == 0 ) {
				
				double d = 0;
				ArrayList ar = new ArrayList();
				ar.add( new Double( d ) );				
				ar.add( new Double( -5 ) );				
				ar.add( new Double( -5 ) );
				
				addNewMeasure( ar );
				
				return;
			}
			
			int iSize = cmdResult.size();
			
			String processIndex = "";
			
			for( int i=0; i < iSize; i++ ) {
				
				String value = (String) cmdResult.get(i);
				
				if( value == null || value.trim().length() == 0 ) {
					
					continue;
				}
				
				value = value.trim();
				
				// Example: if the running line ends in the word 1234), the last word is cut at the
				// parenthesis and the process ID is 1234. A running line sets status 100 even if
				// no ID can be cut from it.
				if( value.indexOf( "Manager is running" ) > -1 ) {
					
					managerStatus = 100;
					
					int iDex = value.lastIndexOf(" ");
					
					if( iDex > -1 ) {
						
						value = value.substring( iDex+1 );
						
						if( value != null ) {
							
							value = value.trim();

							if( value.indexOf(")") > -1 ) {
								
								processIndex = value.substring( 0 , value.indexOf(")") );
								
								if( processIndex != null ) {
									
									processIndex = processIndex.trim();
								}
							}
						}
					}
				}
			}
			
			// Without a process ID the status is reported alone; it is 100 if a running line was
			// seen, otherwise -5.
			if( processIndex == null || processIndex.length() <= 0 ) {
				
				ArrayList measures = new ArrayList();
				
				measures.add( new Double( managerStatus ) );
				measures.add( new Double( psMemory ) );
				measures.add( new Double( psCpu ) );				
				
				addNewMeasure( measures );
					
				return;				
			}
			
			processIndex = processIndex.trim();
			
			String psCmd = "ps -e -o pid,pmem,pcpu,args | grep " + processIndex;

			ArrayList processList = null;
            if ( !meAgentless )
               processList = egutil.getCommandOutputLines(psCmd);
		    else if( isSSH || isRexec )
			   processList = getAgentlessMetrics ( psCmd );
			
			if( processList == null || processList.size() <= 0 ) {
				
				ArrayList measures = new ArrayList();
				
				measures.add( new Double( managerStatus ) );
				measures.add( new Double( psMemory ) );
				measures.add( new Double( psCpu ) );				
				
				addNewMeasure( measures );
				
				return;
			}		
			
			// Zero replaces -5 once ps returns output, so a listing with no matching row reports 0
			// for both memory and CPU.
			psMemory = 0;
			psCpu = 0;
			
			int iPsLive = processList.size();
			
			for( int i=0; i < iPsLive; i++ ) {
				
				String vda = (String) processList.get(i);
				
				if( vda == null || vda.trim().length() == 0 ) {
					
					continue;
				}								
				
				vda = vda.trim();				
				
				if( vda.indexOf("grep") > -1 ) { // exclude grep output
					
					continue;
				}
				
				/**
				 * 
				 *  PID %MEM %CPU COMMAND 16349  4.6  0.9  /usr/jdk/instances/vda-jdk/bin/java -DJINI_JARS_DIRS=/opt/SUNWvda/manager/lib -
				 *  
				 */
				
				int iSpace1 = vda.indexOf(" ");
				
				if( iSpace1 < 0 ) {
					
					continue;
				}
				
				// grep matches the ID anywhere in a line, so only rows whose first column equals
				// the ID are used.
				if( !vda.substring( 0 , iSpace1 ).equals( processIndex ) ) {
					
					continue;
				}
				
				vda = vda.substring( iSpace1+1 );
				
				if( vda == null ) {					
					
					continue;					
				}
				
				vda = vda.trim(); 

				iSpace1 = vda.indexOf(" ");	
				
				if( iSpace1 < 0 ) {
					
					continue;
				}
				
				// Example: 1234 4.6 0.9 java -X gives memory 4.6, CPU 0.9 and command java -X.
				String memory = vda.substring( 0 , iSpace1 );
				
				String cpu = vda.substring( iSpace1 +1 );
				
				if( cpu == null ) {
					
					continue;
				}
				
				cpu = cpu.trim();
				
				iSpace1 = cpu.indexOf(" ");	
				
				if( iSpace1 < 0 ) {

					continue;					
				}
				
				String command = cpu.substring( iSpace1+1 );
				
				cpu = cpu.substring( 0 , iSpace1 );
				
				if( memory != null ) {
					
					memory = memory.trim();

					try {
						
						// Each matching row overwrites the previous values, so the last such row
						// is reported; an unparsable value keeps the earlier one.
						psMemory = Double.parseDouble( memory );						
					}catch( Exception e ) {
						
						
					}
				}
				
				if( cpu != null ) {
					
					cpu = cpu.trim();
					
					try {
						
						psCpu= Double.parseDouble( cpu );						
					}catch( Exception e ) { }					
				}
				
				proc_list_DD.add( processIndex );
				proc_list_DD.add( command );
			}

			ArrayList measures = new ArrayList();
			
			measures.add( new Double( managerStatus ) );
			measures.add( new Double( psMemory ) );
			measures.add( new Double( psCpu ) );				
			
			addNewMeasure( measures );
			
		}catch( Exception e ) {
			
			String errStack = EgInstallInfo.getStackTraceAsString( e );
		
			logToErrorFile( "Error", entity, errStack ); 			
		}
	}
	
	public static void main( String[] args ) {

		OraVdiMgrStaTest oPoolTest = new OraVdiMgrStaTest( args );

		Hashtable hResult = new Hashtable();
		
		oPoolTest.computeMeasures( hResult);
	}
	
}
