package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class holds the disk activity data for each disk drive of a guest.
 * Data stored are the top disks by percentage busy.
 */
public class VsgDiskActivityTest_DD extends
                                EgTest_DD	{

	boolean uploadStatus = false;
	
	public VsgDiskActivityTest_DD( String vmName ) {
		super( vmName );
	}
	
	
	
	/**
	 * Collects the disk activity of the guest and uploads the busiest disks.
	 */
	public void Percent_busy_dd (	 String _vNum,
                                     String _vmCode,
                                     String _testName,
									 String _vCode,
									 String _system_Name,
                                     String _sys_Type,
									 String _hostName, 		/* VM Name */
                                     String _vendor,
                                     String _instanceName,
                                     String measures,
                                     EgTest test ) {

		// Requests for these two host names return without collecting or uploading anything.
		if( _hostName.equals( "++*" ) || _hostName.equals( "++" ) ) return;
		
		VsHelper vsHelper = VsHelper.getHelperInstance();
		VirtualServerInfo vsi = ((VsgDiskActivityTest)test).vsi;
		
		String hName = vsHelper.findVsName( _hostName );

		if(VsConstants.isDebugEnabled())
		{
			System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]first time vmName=" + hName);
		}
		
		VsGuest vsg = vsHelper.getVsGuestByVsName( vsi, hName );
		
		if( vsg == null ) {
			System.out.println( "[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get " +
								"VmGuest object....trying againg...vmname=" + hName );

			// If this second lookup also finds no guest, the method returns without uploading.
			hName = vsHelper.findVsName( _hostName, false );
			if(VsConstants.isDebugEnabled())
			{
				System.out.println("[VmgDiskActivityTest_DD][Percent_busy_dd]second time vmName=" + hName);
			}
			
			vsg = vsHelper.getVsGuestByVsName( vsi, hName );

			if( vsg == null ) {
				System.out.println( "[VmgDiskActivityTest_DD][Percent_busy_dd]Unable to get " +	
							"VmGuest object....after trying second time.....vmname=" + hName );
				return;
			}//end of second null check
			
		}//end of first null check	
		

		// Only operating system type 0 is collected. Type 1 does nothing.
		if( vsg.isOperatingSystem( 0 ) ) {
			
			ArrayList out = new ArrayList();		
						
			VsCommandInfo commandInfo = VsCommands.getVsgDiskActivityTest_DDCommand( vsg );
			
			ArrayList serverResponse = null;

			if( (vsg.getInsideView().equalsIgnoreCase( "wmi" ) ||
					vsg.getInsideView().equalsIgnoreCase( "tcp" )) 
							&&
							vsg.isOperatingSystem( 0 ) ) {
				serverResponse = getVsgTestResult_DD( vsg, commandInfo );
			}//end of if condition	
			else {
				serverResponse = vsHelper.getCommandOutput( vsi, vsg, commandInfo );
			}//end of else condition
			
			String instance_name = "";
			int diskNumber = -5;
	
			double 
					readTime  	= -5.0, 				
					idleTime	= -5.0,
					writeTime 	= -5.0, 
					queueLength	= -5.0;
			if( serverResponse != null && serverResponse.size() != 0 ) {
			
				int outSize = serverResponse.size();

				for( int t = 0; t < outSize; ++t ) {
					String line = (String)serverResponse.get( t );
					int pos = line.indexOf( "=" );
					if( pos > 0 ) {
					
						instance_name = line.substring( 0, pos );

						if(!(instance_name.equals("_Total"))) { 
							line = line.substring( pos + 1 );
							StringTokenizer st = new StringTokenizer( line,"#" );

							// The expected fields are disk number, read time, idle time, write
							// time and queue length, in that order; idle sits between read and
							// write, unlike the order the other helper parses. A token that fails
							// to parse keeps the value already held and skips every token after
							// it.
							if( st.countTokens() == 5 ) {
								try {
									diskNumber = (int)EgLangInfo.getDoubleValue( st.nextToken() );
									readTime = EgLangInfo.getDoubleValue( st.nextToken() );
									idleTime = EgLangInfo.getDoubleValue( st.nextToken() );
									writeTime = EgLangInfo.getDoubleValue( st.nextToken() );
									queueLength = EgLangInfo.getDoubleValue( st.nextToken() );
								}//end of try block
								
								catch( Exception e ) {
								}

								// A row is kept when its disk number is non-negative and at least
								// one of the four values is not zero or negative.
								if( ( !(readTime <= 0.0) || !(writeTime <= 0.0) || !(idleTime <= 0.0) || !(queueLength <= 0.0) )
										&& diskNumber >= 0 ) { 
								
								String rdT = "";
								// A negative value becomes an empty field rather than being
								// dropped.
								if( readTime >= 0.0 ) {
									rdT += round( readTime, 2 );
								}

								String idT = "";
								if( idleTime >= 0.0 ) {
									idT += round( idleTime, 2 );
								}

								String wtT = "";  
								if( writeTime >= 0.0 ) {
									wtT += round( writeTime, 2 );
								}										
								
								String qlT = "";
								if( queueLength >= 0.0 ) {
									qlT += round( queueLength, 2 );
								}
									
								// This third field is the sort key. For example, read 10.5 and
								// write 2.25 give "12.75".
								String Disk = round(readTime + writeTime, 2);
																							
								// The layout is disk number, name, busy, read, idle, write and
								// queue, joined by fieldSep.
								out.add( diskNumber + fieldSep + instance_name + fieldSep + Disk + fieldSep +
										rdT + fieldSep + idT + fieldSep + wtT + fieldSep + qlT );

								}
								
							}										
						}
					}
				}			

				String strArray[] = new String[out.size()];
				for(int i=0; i < strArray.length; i++)
					strArray[i] = (String)out.get(i);
				 
				strArray = sort(strArray);
				
				// Only the ten busiest disks are reported
				for(int i =0; i < strArray.length ; i ++)
				{
					addLine(strArray[i]);
					if( i >= 9 )
					break;
					
				}

				// An upload failure is only logged, and uploadStatus keeps its previous value.
				try {
					uploadStatus = uploadResults ( _vNum, _vmCode, _vCode, _system_Name, _sys_Type,
					_hostName, _vendor, _instanceName, measures );
				}
				catch( Exception e ) {
					logToErrorFile( "Error", "Exception while uploading" );
				}
										
			}//end of if condition	
		}//end of if operating system condition								
		else if( vsg.isOperatingSystem( 1 ) ) {
		}

	}//end of function: Percent_busy_dd()
							
	/**
	 * Rounds off the value to the nearest given scoped value
	 * 
	 * @param d		Value to be rounded off
	 * @param scope	Number of decimal places to keep
	 */
	@Override
	public String round( double d, int scope ) {
		
		if( scope <= 0 ) {
		
			// Rounds half away from zero, so 2.5 gives "3" and -2.5 gives "-3".
			return "" + ( (int)( d + ( d > 0 ? 0.5 : -0.5 ) ) );
		}
		
		String prefix = "";
		if( d < 0.0 ) {
			prefix += "-";
			d = -d;
		}
	 
		// Adding half a unit at the last kept place and then truncating rounds the value. For
		// example, 3.14159 with scope 2 becomes 3.14659, which yields "3.14".
		d = d + 0.5 * Math.pow( 10.0, -scope );
		
		String result = null;
		
		if( d >= 1.0 ) {
			int dLong = (int)d;
			result = prefix + dLong;
			d = d - dLong;
		}
		else {
			result = prefix + "0";
		}
	 
		if( d > 0.0 ) {
			result = result + ".";
			// Adding 1.0 keeps leading zeros in the fraction. For example, 0.05 with scope 2 gives
			// "105", and substring(1) gives "05".
			String small = "" + (int)( ( d + 1.0 ) * Math.pow( 10.0, scope ) );
			result = result + small.substring( 1 );
		}
	
		return result;
	
	}//end of function: round()
	
	
	/**
	 * Sorts the entries by their percentage busy value, highest first.
	 * Each entry is split into tokens by fieldSep and the third token
	 * holds the percentage busy value.
	 * 
	 * @param i	String array which holds the value to be sorted
	 * 
	 * @return String array after sorting the elements
	 */
	public String[ ] sort( String i[ ] ) {
 
		// The input array is copied, so the caller's order is not changed.
		String[ ] out = new String[ i.length ];
		for( int m = 0; m < out.length; m++ ) {
		
			out[ m ] = i[ m ];
		}
	
		String tempOut = null;
		String oldStr = "";
		String temStr = "";
		int j = 0;
		String gtemp = "";
		double t = 0.0;
		double utemp = 0.0;
		
		// Each entry is compared with every earlier one and swapped when it is larger, which
		// leaves the highest busy value first. A pair whose third token does not parse is left
		// unchanged.
		for( int k = 0; k < out.length; ++k ) {
		
			for( j = 0; j < k; ++j ) {
			
				oldStr = out[ k ];
				temStr = out[ j ];
		
				StringTokenizer st = new StringTokenizer( oldStr, fieldSep );

				st.nextToken();
				st.nextToken();
				try {
					gtemp = st.nextToken();
					utemp = ( EgLangInfo.getDoubleValue( gtemp ) );
				}
				catch( Exception e ) {
					continue;
				}

				StringTokenizer st1 = new StringTokenizer( temStr, fieldSep );
				st1.nextToken();
				st1.nextToken();
				try {
					gtemp = st1.nextToken();
					t = ( EgLangInfo.getDoubleValue( gtemp ) );
				}
				catch( Exception e1 ) {
					continue;
				}
			
				if( utemp > t ) {
					tempOut = out[ k ];
					out[ k ] = out[ j ];
					out[ j ] = tempOut;
				}
			}
		}

		return out;
	
	}//end of function: sort()
	
	
	/**
	 * Runs the command through the inside view of the guest and waits for the result.
	 *
	 * @param vsg	Virtual guest
	 * @param cmdInfo  Windows command object
	 * @return Returns lists of top disk usage value, null if the request did not complete.
	 */
	protected ArrayList getVsgTestResult_DD( VsGuest vsg, VsCommandInfo cmdInfo ) {
	
		ArrayList out = new ArrayList();
		   
		try {
		
			String strIP = vsg.getIpAddress();
			String cmd = cmdInfo.getCommand();
			
			VmRequestThread results = new VmRequestThread( strIP, EgMainAgent.WmiInsideViewPort,  
                                                         cmd, vsg );

			// Polls every 200 ms until the request finishes or asks to be killed.
			while( !( results.isDone ) ) {
			
				if( results.hasToKill() ) {
					// Interrupt child if it is sleeping.
					try { results.interrupt(); }
					catch( Exception e ) { }
					
					try{ Thread.currentThread().sleep( 10 ); }
					catch( Exception e ) { }
					break;
				}//end of if condition
				else {
				
					try{ Thread.currentThread().sleep( 200 ); }
					catch( Exception e ) { }
				}//end of else condition
			}//end of while loop

			// Returns null unless the request both connected and finished; the caller then uploads
			// nothing. An exception before this point returns the empty list.
			if( results.isConnected && results.isDone ) {
		
				out = results.outResult; 
			}//end of if condition
			else {
				out = null;
			}//end of else condition

		} //end of try block
		 catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		return out;

	}//end of function: getVsgTestResult_DD()

}//end of class: VsgDiskActivityTest_DD
