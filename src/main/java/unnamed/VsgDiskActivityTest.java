package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Disk activity of each disk of a virtual server guest: busy, read and write percentages and the
 * other disk counters, as the guest's disk activity command reports them.
 */
public class VsgDiskActivityTest extends VsgTestBase {

	public VsgDiskActivityTest( String[] args ) {

	super( args );

	// Eleven values per disk, matching what the helper adds per disk.
	setMeasureCount( 11 );

	} //end of constructor method


	public static void main( String[] args ) {

	Hashtable input = new Hashtable();
	VsgDiskActivityTest test = new VsgDiskActivityTest( args );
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
				VsCommands.getVsgDiskActivityCommand( vsGuest );

			if( ( vsGuest.getInsideView().equalsIgnoreCase( "wmi" ) ||
					vsGuest.getInsideView().equalsIgnoreCase( "tcp" ) ) &&
					vsGuest.isOperatingSystem( 0 ) ) {
				out = getVsgTestResult( vsGuest, commandInfo );
			}//end of if condition
			else {
				out = vsh.getCommandOutput( vsi, vsGuest, commandInfo );
			}//end of else condition

			VsgDiskActivityTestHelper vsgDiskActivityTestHelper = new VsgDiskActivityTestHelper( this );
			synchronized( this ) {
				vsgDiskActivityTestHelper.parseWindowsOutput( out, info );
			}

		}
		else {
			if(VsConstants.isDebugEnabled())
				System.out.println("[" + vsGuest.getDisplayName() + "] is not a Valid VirtualMachine test [" + "VsgDiskActivityTest]" );
		}

	} //end of computeMeasuresFor()


	// Parsing is done by the helper class
  @Override
  public boolean parse( ArrayList output, Hashtable info )	{
    return true;
  } //end of parse()

}
