/*
 * Measures disk space on guests that pass isOperatingSystem(0). For each such guest, it runs the
 * disk-space command and has VsgDiskSpaceTestHelper turn the output into per-drive measures plus a
 * Total measure. Other guests are only logged when debug output is enabled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VsgDiskSpaceTest extends VsgTestBase {

	public VsgDiskSpaceTest( String[] args ) {
	
	super( args );
	
    // Four values per instance: size, used, free and percent used, in the order the helper adds
    // them.
    setMeasureCount( 4 );
 
	} //end of constructor method

	
	public static void main( String[] args ) {

	Hashtable input = new Hashtable();
	VsgDiskSpaceTest test = new VsgDiskSpaceTest( args );
	test.computeMeasures( input );
  
	} //end of main method
	
	
	@Override
	public void computeMeasuresFor( VsGuest vsGuest ) {

		VsHelper vsh = VsHelper.getHelperInstance();
		Hashtable info = new Hashtable();
				
		if( vsGuest.isOperatingSystem( 0 ) ) {
			ArrayList out = null;
			info.put( "vsg", vsGuest );

			VsCommandInfo commandInfo = 
				VsCommands.getVsgDiskSpaceTestCommand( vsGuest );

			// The wmi and tcp inside views fetch through getVsgTestResult; every other view uses
			// getCommandOutput.
			if( ( vsGuest.getInsideView().equalsIgnoreCase( "wmi" ) ||		
					vsGuest.getInsideView().equalsIgnoreCase( "tcp" ) ) && 
					vsGuest.isOperatingSystem( 0 ) ) {
				out = getVsgTestResult( vsGuest, commandInfo );
			}//end of if condition
			else {
				out = vsh.getCommandOutput( vsi, vsGuest, commandInfo );
			}//end of else condition
		
			VsgDiskSpaceTestHelper vsgDiskSpaceTestHelper = new VsgDiskSpaceTestHelper( this );
			// The helper rejects null or empty output itself, so no check is made here.
			vsgDiskSpaceTestHelper.parseWindowsOutput( out, info );
		
		}
		else {
			if(VsConstants.isDebugEnabled())
				System.out.println("[" + vsGuest.getDisplayName() + "] is not a Valid VirtualMachine test [" + "VsgDiskSpaceTestTest]" );
		}

	} //end of computeMeasuresFor()
  
  
	// Parsing is done by the helper class
  @Override
  public boolean parse( ArrayList output, Hashtable info )	{
    // Reads nothing, because all parsing happens in computeMeasuresFor.
    return true;
  } //end of parse()

}
