/*
 * Parses ':'-separated disk-space lines for one guest. Each line with at least five fields becomes
 * one measure list of size, used, free and percent used for that drive. Non-negative values are
 * also summed into a Total measure, which is added only when at least one line qualified.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** Helper class for class VsgDiskSpaceTest. All parsing and helper functions
	for additional resources should be defined here.
*/
public class VsgDiskSpaceTestHelper
{
	private VsgTestBase test = null;

	public VsgDiskSpaceTestHelper( VsgTestBase asgt )
	{
		test = asgt;
	}

	public boolean validateVmGuest( VsGuest vmg )
	{
		if( vmg == null ) {
			System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		else {
			return true;
		}
	}

	public boolean validateOutput( ArrayList out, String strVmName )
	{
		
		if( out == null ) {
			System.out.println("[" + this.getClass().getName() + "][out is null for " + strVmName + "]");
			return false;
		}
		else if( out.size() == 0 ) {
		
			System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + strVmName + "]");
			return false;
		}
		else {
			return true;
		}
	}

	public void parseWindowsOutput( ArrayList out, Hashtable input ) {

		// Stays true until a line with at least five fields is seen; if none is found, no Total
		// measure is added.
		boolean status = true;
		VsGuest aVsGuest = (VsGuest)input.get( "vsg" );
		
		if( !validateVmGuest( aVsGuest ) ) {
			return;
		}
		
		String strVmName = aVsGuest.getDisplayName();
		if( !validateOutput( out, strVmName ) ) {
			return;
		}

		if( VsConstants.isDebugEnabled() ) {
			System.out.println("Parsing [" + test.entity + "] output for " + strVmName + " = " + out );
		}

		String vmInstanceName = strVmName;

		double SizeTotal = 0, UsedTotal = 0, FreeTotal = 0;
		
		int outSize = out.size();
		if( outSize <= 0 ) {
			return;
		}
		
		for( int t = 0; t < outSize; ++t ) {
		
			String sep = ( ":" );
			String line = (String)out.get( t );
			// StringTokenizer merges consecutive ':' characters, so empty fields do not count;
			// tokens after the fifth are ignored.
			StringTokenizer st = new StringTokenizer( line, sep );
		
			if( st.countTokens() >= 5 ) {
				String name = ( st.nextToken() ).trim();
				String Size = ( st.nextToken() ).trim();
				String Free = ( st.nextToken() ).trim();
				String Used = ( st.nextToken() ).trim();
				// The reported free percentage is not used, it is computed below
				( st.nextToken() ).trim();

				status = false;
				
				double sz = EgLangInfo.getDoubleValue( Size );
				double ds = EgLangInfo.getDoubleValue( Free );
				double du = EgLangInfo.getDoubleValue( Used );
				double fp = -5.0;

				// The percentage is used * 100 / size. For example, size 200 and used 50 give 25;
				// a size of zero or less gives -5.0.
				if( sz <= 0.0 ) {
					fp = -5.0;
				}
				else if( ( sz < 0.0 ) && ( du < 0.0 ) ) {
					fp = -5.0;
				}
				else {
					fp = ( du * 100.0 ) / sz;
				}

				// Every negative value becomes the -5.0 marker before it is stored.
				if( sz < 0.0 ) {
					sz = -5.0;
				}
				if( ds < 0.0 ) {
					ds = -5.0;
				}
				if( du < 0.0 ) {
					du = -5.0;
				}

				String instance_name = ( vmInstanceName + ":" ) + ( name );

				ArrayList oneItem = new ArrayList();

				oneItem.add( new Double( sz ) );
				oneItem.add( new Double( du ) );
				oneItem.add( new Double( ds ) );
				oneItem.add( new Double( fp ) );

				// Only non-negative values count toward the totals, so drives marked -5.0 are left
				// out.
				if( sz >= 0.0 ) {
					SizeTotal += sz;
				}

				if( du >= 0.0 ) {
					UsedTotal += du;
				}

				if( ds >= 0.0 ) {
					FreeTotal += ds;
				}

				test.addNewMeasure( instance_name, oneItem );
			}
		}
	
		if( status ) {
		
			return;
		}
	
		ArrayList oneItem = new ArrayList();
		double total = 0.0;
		double bytes = SizeTotal; 
		double PerValueUsed = ( UsedTotal );
		
		// For example, a total size of 300 and 75 used give 25 percent; a zero total size gives
		// -5.0.
		if( SizeTotal > 0 ) {
			total = ( PerValueUsed * 100 );
			total = total / bytes;
		}
		else {
			total = -5.0;
		}

		// The Total instance is named like the drives, for example "vm1:Total".
		String instance_name = ( vmInstanceName + ":" ) + ( "Total" );

		oneItem.add( new Double( SizeTotal ) );
		oneItem.add( new Double( UsedTotal ) );
		oneItem.add( new Double( FreeTotal ) );
		oneItem.add( new Double( total ) );

		test.addNewMeasure( instance_name, oneItem );

	}
}
