/*
 * Reports five measures per virtual machine: machine state code, desktop state code, memory, hard
 * drive size and video memory, the last three in MB. After collectMeasures, computeMeasures reads
 * the list stored under "VmDetails:" plus reportingName. Each entry is a list of "property: value"
 * lines that become a property table. Each machine with a name gets one measure row keyed by that
 * name. When its machine state is recognized, its property table is kept in vmDetails_DD for
 * OraVdiDesktopTest_DD; freeTest empties that table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiDesktopTest extends OraVdiTestBase {

	/**
	 * Maps each machine name to its full property table; a later machine with the same name
	 * replaces the earlier one.
	 */
	public Hashtable vmDetails_DD = new Hashtable(); // stores details of vm
	
	public OraVdiDesktopTest( String[] args ) {
		
		super(args);
		
		setMeasureCount( 5 );		

		isNewDynamicInfoTest = true;
	}

	public void freeTest( ) {

		vmDetails_DD = new Hashtable();	
	}
	
	public void computeMeasures( Hashtable entityParams ) {
		
		// The state values are reset for each machine, so a machine with an unrecognized or
		// missing state reports -5.
		double machineState = -5;
		double desktopState = -5;
		double memUsage = -5;
		double cpuSpeed = -5;
		double vmemory = -5;		

		try
		{
			collectMeasures( );	
			
			// The inner catch logs parse failures; because it wraps the whole loop, a failure on
			// one machine stops the loop, and later machines get no row.
			try{
				
				if( measureHashTable == null || measureHashTable.size() == 0 ) {
					
					return;
				}
				
				if( !measureHashTable.containsKey( "VmDetails:" + reportingName ) ) {
				
					return;
				}
				
				ArrayList result = (ArrayList) measureHashTable.get( "VmDetails:" + reportingName );

				if( result == null || result.size() == 0 ) {

					return;
				}					
				
				int iSize = result.size();
				
				for( int j=0; j < iSize; j++ ) {
					
					ArrayList vmData = (ArrayList) result.get(j);
					
					if( vmData == null || vmData.size() == 0 ) {
						
						continue;
					}
					
					int iDsize = vmData.size();
					
					Hashtable hVmDetails = new Hashtable();
					
					for( int i=0; i < iDsize; i++ ) {
						
						String detaDesc = (String) vmData.get(i);
						
						if( detaDesc == null || detaDesc.trim().length() == 0 ) {
							
							continue;
						}
						
						detaDesc = detaDesc.trim();
						
						StringTokenizer sToken = new StringTokenizer( detaDesc , ":" );
						
						// Only lines that split into exactly two tokens are kept, so a value that
						// itself contains a colon drops the whole property.
						if( sToken.countTokens() != 2 ) {
							
							continue;
						}
						
						String key = sToken.nextToken().trim(); // property name
						String value = sToken.nextToken().trim();
						
						// A repeated property name keeps the last value.
						hVmDetails.put( key , value );
					}
					
					if( hVmDetails == null || hVmDetails.size() == 0 ) {
						
						continue;
					}

					String machineName = (String) hVmDetails.get( "Name" );
					
					if( machineName == null || machineName.trim().length() == 0 ) {
						
						continue;
					}						
					
					machineName = machineName.trim();
					
					machineState = -5;
					desktopState = -5;
					
					String mcState = (String) hVmDetails.get( "Machine State" );
					
					if( mcState != null ) {
						
						mcState = mcState.trim();
						
						// Machine state codes: Running 1, Powered Off 0, Suspended 2, Unknown 3;
						// any other text leaves -5.
						if( mcState.equalsIgnoreCase( "Running" ) ) {					
							
							machineState = 1;
							
						}else if( mcState.equalsIgnoreCase( "Powered Off" ) ) {					
							
							machineState = 0;
							
						}else if( mcState.equalsIgnoreCase( "Suspended" ) ) {					
							
							machineState = 2;
							
						}else if( mcState.equalsIgnoreCase( "Unknown" ) ) {					
							
							machineState = 3;
						
						}				
					}					

					String deskState = (String) hVmDetails.get( "Desktop State" );

					if( deskState != null ) {
						
						deskState = deskState.trim();
						
						// Desktop state codes: Used 1, Available 2, Idle 3, Unresponsive 4,
						// Reserved 5; other text leaves -5. The checks are separate ifs, but the
						// names all differ, so at most one matches.
						if ( deskState.equalsIgnoreCase( "Used" ) ) {					
							desktopState = 1;
						}		
						
						if( deskState.equalsIgnoreCase( "Available" ) ) {					
							desktopState = 2;						
						}

						if( deskState.equalsIgnoreCase( "Idle" ) ) {					
							desktopState = 3;						
						}		
						
						if( deskState.equalsIgnoreCase( "Unresponsive" ) ) {					
							
							desktopState = 4;							
						}

						if( deskState.equalsIgnoreCase( "Reserved" ) ) {					
							desktopState = 5;						
						}						
					}						
					
					String mem = (String) hVmDetails.get( "Memory" );					
					
					memUsage = getMemValue( mem );						
					
					String hardDrive = (String) hVmDetails.get( "Hard Drive" );					
					
					// The Hard Drive size goes through the same MB conversion as memory and fills
					// the fourth measure slot.
					cpuSpeed = getMemValue( hardDrive );
					
					String vMem = (String) hVmDetails.get( "Video Memory" );					
					
					vmemory = getMemValue( vMem );										
					
					// Details are kept for detailed diagnosis only when this machine has a
					// recognized state.
					if( machineState != -5 ) {
						
						vmDetails_DD.put( machineName , hVmDetails );
					}
					
					ArrayList measures = new ArrayList(); 
					
					measures.add( new Double( machineState ) );
					measures.add( new Double( desktopState ) );
					measures.add( new Double( memUsage ) );
					measures.add( new Double( cpuSpeed ) );
					measures.add( new Double( vmemory ) );	
					
					// The row is added even when both state codes are -5.
					addNewMeasure( machineName , measures );
				}
			}catch( Exception e ) {
					
					String errStack = EgInstallInfo.getStackTraceAsString( e );
				
					logToErrorFile( "ERROR", entity, errStack ); 					
				}
				
		}catch( Exception e ) {
			
			String errStack = EgInstallInfo.getStackTraceAsString( e );
		
			logToErrorFile( "ERROR", entity, errStack ); 								
		}			
			
			

	}
	
	/**
	 * 
	 * This function calculates MB value
	 */
	private double getMemValue( String memVal ) {
		
		// Converts a size string to MB and returns -5 for null, blank or unparsable input. With a
		// unit, the value must be a number, one space, then MB, GB or KB: 2,048 MB gives 2048, 2
		// GB gives 2048, and 512 KB gives 0.5. Text without a unit is parsed as a plain number, so
		// 1024 gives 1024.
		double memVal1 = -5;
		
		try {
			
			if( memVal == null || memVal.trim().length() == 0 ) {
				
				return -5;
			}
			
			memVal = memVal.trim();
			
			if( memVal.indexOf("MB") > -1 ||
				memVal.indexOf("GB") > -1 ||
				memVal.indexOf("KB") > -1 ) {
				
				int iIndex = memVal.indexOf(" ");
				
				// With a unit but no space, as in 2GB, this branch is skipped and the method ends
				// by returning -5.
				if ( iIndex > -1 ) {
					
					String memVal12 = memVal.substring( 0, iIndex );
					
					memVal12 = memVal12.trim();
					
					// Only the first comma is removed before parsing.
					if ( memVal12.indexOf(",") > - 1 ) {
						
						String str1 = memVal12.substring(0 , memVal12.indexOf(",") );
						
						String str2 = memVal12.substring( memVal12.indexOf(",")+1 );
						
						memVal12 = str1 + str2;
					}
					
					String memVal2 = memVal.substring( iIndex+1 );

					memVal2 = memVal2.trim();
					
					// The unit must be the entire rest of the string, so 2 MB free matches none of
					// the units and memVal1 stays -5.
					if ( memVal2.equalsIgnoreCase("MB") ) {
						
						try { 
							
							memVal1 = Double.parseDouble(memVal12);
							
						}catch( Exception e ) {
							
							memVal1 = -5;
						}
					}
					
					if ( memVal2.equalsIgnoreCase("GB") ) {
						
						try { 
							
							memVal1 = Double.parseDouble(memVal12);
							memVal1 = memVal1 * 1024; // should be converted to MB
						}catch( Exception e ) {
							
							memVal1 = -5;
						}						
					}
					
					if ( memVal2.equalsIgnoreCase("KB") ) {
						
						try { 
							
							memVal1 = Double.parseDouble(memVal12);
							
							memVal1 = memVal1 / 1024 ; // should be converted to MB
							
						}catch( Exception e ) {
							
							memVal1 = -5;
						}						
					}					
					
					return memVal1;
				}																																							
			}else {
				
				try { 
					
					memVal1 = Double.parseDouble( memVal );
					
					return memVal1;
					
				}catch( Exception e ) {
					
					return -5;
				}							
			}				
		}catch( Exception e ) {
			
			return -5;
		}
		
		return -5;
	}
	
	public static void main( String[] args ) {

		OraVdiDesktopTest oPoolTest = new OraVdiDesktopTest( args );

		Hashtable hResult = new Hashtable();
		
		oPoolTest.computeMeasures( hResult);
	}
	
}
