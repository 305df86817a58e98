/*
 * Parses the disk-activity output collected for one guest into per-disk lists of 11 measures, and
 * passes each list to the owning test through addNewMeasure. The Windows parser reads lines of the
 * form name=v0#...#v10. It turns the first three values (idle, read and write time) into
 * percentages of their sum and copies the other eight values, dividing fields 8 and 10 by 1024.
 * The Linux parser reads iostat-style tables. It takes column positions from the first header line
 * and uses data rows only after the second header. In both parsers, -5.0 marks a value that is
 * unavailable.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** Helper class for class VsgDiskActivityTest. All parsing and helper functions
	for additional resources should be defined here.
*/
public class VsgDiskActivityTestHelper
{
	/**
	 * Receives every addNewMeasure call and supplies entity for the debug output.
	 */
	private VsgTestBase test = null;

	public VsgDiskActivityTestHelper( VsgTestBase asgt )
	{
		// The cast requires a VsgDiskActivityTest and throws ClassCastException for any other
		// VsgTestBase subtype.
		test = (VsgDiskActivityTest)asgt;
	}

	public boolean validateVsGuest( VsGuest vsg ) 
	{
		if( vsg == null ) 
		{
			System.out.println( "[" + this.getClass().getName() + 
								"][VmGuest is null.............]" );
			return false;
		}
		return true;
	}

	/**
	 * Both parsers stop without adding measures when this returns false, that is, when the output
	 * is null or empty.
	 */
	public boolean validateOutput( ArrayList out, String strVmName ) 
	{
		if( out == null ) 
		{
			System.out.println( "[" + this.getClass().getName() + 
							"][out is null for " + strVmName + "]" );
			return false;
		}
		else if( out.size() == 0 ) 
		{
			System.out.println( "[" + this.getClass().getName() + 
							"][size of out is 0 for " + strVmName + "]" );
			return false;
		}
		return true;
	}

	
	/** Create the Measures Hashtable, if output is valid and 
		Update the test with the new measures. 
	*/
	public void parseWindowsOutput(ArrayList out, Hashtable input)
	{
		// The "vsg" entry must hold a VsGuest, or the cast throws.
		VsGuest aVsGuest = (VsGuest) input.get("vsg");
		if (!validateVsGuest(aVsGuest)){
			System.out.println("***** [VsgDiskActivityTestHelper] !ValidateVsGuest(vsg) *******");
			return;
		}

		String strVmName = aVsGuest.getDisplayName();
		if (!validateOutput(out, strVmName)){
			System.out.println("***** [VsgDiskActivityTestHelper] !validateOutput(out,strVmName) *******");
			return;
		}

		// Any line whose value part does not split into exactly this many '#' fields is skipped.
		int totalFieldsExpected = 11;		
		if (VsConstants.isDebugEnabled()){
			System.out.println( "Parsing [" + test.entity + "] output for " + strVmName + " = " + out );
		}
		// Shared by all lines; every accepted line overwrites all 11 slots, because the token
		// count must equal the array length.
		double s[] = new double[ totalFieldsExpected ];
		String vmInstanceName = strVmName;

		int outSize = out.size();
		if( outSize <= 0 ) return;

		String diskInstanceName = "";
		ArrayList oneItem = null;
		String line = null;
		double idleTime = 0.0;
		double readTime = 0.0;
		double writeTime = 0.0;
	
		for( int t = 0; t < outSize; ++t) {
			oneItem = new ArrayList();
			line = (String)out.get( t );
			// pos > 0 requires a non-empty name before '=', so lines without '=' or starting with
			// it are ignored.
			int pos = line.indexOf( "=" );
			if( pos > 0 ){
				diskInstanceName = line.substring( 0, pos );

				line = line.substring( pos + 1 );
				// StringTokenizer merges consecutive '#' characters, so an empty field lowers the
				// count and the whole line is dropped.
				StringTokenizer st = new StringTokenizer( line, "#" );
				if( st.countTokens() == totalFieldsExpected ){
					int i = 0;
					while( st.hasMoreTokens() ) {
						line = st.nextToken();
						try{
							s[i] = EgLangInfo.getDoubleValue( line ) ;
						}
						catch( Exception e ){
							// A token that cannot be parsed is stored as the -5.0 unavailable
							// marker.
							s[i] = -5.0;
						}
						++i;
					}

					//	The _Total instance is not reported as a measure
					if( !diskInstanceName.equals( "_Total" ) ) {		
						idleTime				= s[0];
						readTime				= s[1];
						writeTime				= s[2];

						boolean ok = true;
						// Any one negative time makes all three percentages unavailable, not just
						// the one affected.
						if( idleTime < 0.0 ) { idleTime = -5.0; ok = false; }
						if( readTime < 0.0 ) { readTime = -5.0; ok = false; }
						if( writeTime < 0.0 ) { writeTime = -5.0; ok = false; }

						double h = idleTime + readTime + writeTime;

						double diskTime = 0.0, Read = 0.0, Write = 0.0;
						if( ok && ( h > 0.0 ) ) {
							// Example: idle 60, read 30, write 10 gives h = 100, diskTime 40, Read
							// 30 and Write 10; a sum of zero falls into the -5.0 branch.
							diskTime = ( readTime + writeTime ) * 100.0 / h;
							Read = readTime * 100.0 / h;
							Write = writeTime * 100.0 / h;
						}
						else {
							diskTime = -5.0;
							Read = -5.0;
							Write = -5.0;
						}

						//	Don't allow more than 100% to store in DB
						if( diskTime > 100.0 ) diskTime = 100.0;
						if( Read > 100.0 ) Read = 100.0;
						if( Write > 100.0 ) Write = 100.0;

						//	Order of adding values into measures is important
						oneItem.add( new Double( diskTime  ) );
						oneItem.add( new Double( Read  ) );
						oneItem.add( new Double( Write  ) );

						// Appends fields 3 to 10 in their input order after the three percentages,
						// so every list holds 11 values.
						for( int k = 3; k < totalFieldsExpected; k++ ) {
							//	Fields 8 and 10 are scaled down by 1024
							if( ( k == 8 || k == 10 ) && s[k] > 0.0 ) {
								// For example, 2048 becomes 2.0; non-positive values such as the
								// -5.0 marker are left as they are.
								s[k] /= 1024.0;
							}
							oneItem.add( new Double( s[k] ) );
						}

						// For example, VM "vm1" and disk name "0" give "vm1:Disk0".
						String instance_name = ( vmInstanceName + ":" ) + ( "Disk" + diskInstanceName );

						test.addNewMeasure( instance_name, oneItem );
					}
				}
			}
		}
	}

	/**
	 * Uses the same 11-value layout as the Windows parser, but Read, Write and diskBytesPerRead
	 * are always -5.0.
	 */
	public void parseLinuxOutput( ArrayList out, Hashtable input ) {
		
		VsGuest aVsGuest = (VsGuest)input.get("vsg");
		if( !validateVsGuest( aVsGuest ) ) return;

		String strVmName = aVsGuest.getDisplayName();
		if (!validateOutput(out, strVmName)){
			return;
		}

		if (VsConstants.isDebugEnabled()){
			System.out.println("Parsing [" + test.entity + "] output for " + aVsGuest.getDisplayName() + " = " + out);
		}

		String vmInstanceName = strVmName;

		int outSize = out.size();
		if( outSize <= 0 ) return;

		ArrayList oneItem = null;

		// Values not available from iostat
		double 
			Read = -5.0,
			Write = -5.0,
			diskBytesPerRead = -5.0;
		
		String diskName = null;
		String line = null;

		ArrayList headers = new ArrayList();
		ArrayList parts = null;

		boolean header = false;
		String r ="r/s", 
				w ="w/s",
				svctimeName ="svctm", 
				percentUtilName ="%util",
				rkbPerSecName = "rkB/s",
				wkbPerSecName = "wkB/s";
		// Positions stay -1 until the first header is parsed; p_queue is never set from a header,
		// so avgQueueLength is always -5.0.
		int p_r = -1, p_w = -1, p_queue = -1, p_svctime = -1, p_u = -1, p_rkb = -1, p_wkb = -1;
		// Counts the header lines seen so far.
		int i = 0;
			
			for( int t = 0; t < outSize; t++ ) 
			{
				line = ((String)out.get( t )).trim();

				StringTokenizer dummy = new StringTokenizer(line);

				if(dummy.countTokens() == 1) {
					// The device name stands alone and its values follow on the next line,
					// so that line is consumed here and skipped by the loop.
					line=line+" "+((String)out.get( t+1 )).trim();
					++t;
				}
				
				// Any line containing "Device" or "Disks:" anywhere is treated as a header line.
				if( ( line.indexOf( "Device" ) < 0 ) && ( line.indexOf( "Disks:" ) < 0 ) ) 
				{
					// Only the values following the second header are used
					if( header && (i == 2) ) {
						// Rows are read only while exactly two headers have been seen, so rows
						// after a third header are ignored.
						StringTokenizer st = new StringTokenizer( line );

						parts = new ArrayList();
						while( st.hasMoreTokens() ) {
							parts.add( st.nextToken() );
						}
						
						if( parts.size() == 0 ) continue;

						diskName = (String)parts.get(0);

						// Device names containing ':' produce no measures.
						if( diskName.indexOf( ":" ) < 0 ) {

							// "/dev/hda" is excluded, with case ignored.
							if((diskName.equalsIgnoreCase("/dev/hda")) == false)
							{
							double readPerSec = getValue(parts, p_r);
							getValue(parts, p_w);
							double writePerSec = getValue(parts, p_w);
							double rkbPerSec = getValue(parts, p_rkb);
							double wkbPerSec = getValue(parts, p_wkb);
							double avgQueueLength = getValue(parts, p_queue);

							// svctm is given in milli seconds, convert it to seconds
							double svctime = getValue(parts, p_svctime);
							// For example, 5 ms becomes 0.005; negative markers pass through
							// unchanged.
							if( svctime > 0.0 ) svctime = svctime / 1000.0;
							double serviceTime = svctime;

							double percentUtil = getValue(parts, p_u);
							// Caps utilization at 100.
							if( percentUtil > 100.0 ) percentUtil = 100.0;

							oneItem = new ArrayList();
							
							// The same service time fills both the fourth and fifth slots.
							oneItem.add( new Double( percentUtil ) );
							oneItem.add( new Double( Read ));
							oneItem.add( new Double( Write ));
							oneItem.add( new Double( svctime ));
							oneItem.add( new Double( serviceTime ));
							oneItem.add( new Double( avgQueueLength ) );
							oneItem.add( new Double( diskBytesPerRead ) );
							oneItem.add( new Double( readPerSec ) );
							oneItem.add( new Double( rkbPerSec ) );
							oneItem.add( new Double( writePerSec ));
							oneItem.add( new Double( wkbPerSec ) );

							// Unlike the Windows parser, there is no "Disk" prefix: for example,
							// "vm1:sda".
							String instance_name = ( vmInstanceName + ":" ) + ( diskName );
	
							test.addNewMeasure(instance_name,oneItem);
							}
						}						
					}
				}
				else 
				{
					// Every header increments i, but only the first one sets the column positions.
					++i;
					if( !header ) 
					{
						StringTokenizer st = new StringTokenizer(line);
						while (st.hasMoreTokens())
						{
							headers.add(new String(st.nextToken()));
						}

						// indexOf returns -1 for a missing column, which getValue turns into -5.0.
						p_r = headers.indexOf(r);
						p_w = headers.indexOf(w);
						p_queue = -1;
						p_svctime = headers.indexOf(svctimeName);
						p_u = headers.indexOf(percentUtilName);
						p_rkb = headers.indexOf(rkbPerSecName); 
						p_wkb = headers.indexOf(wkbPerSecName); 
					}
					header = true;
				}
			}  // end of for loop

	}//end of function.
	
	/**
	 * Returns -5.0 when the column is absent or the row is too short, and -1.0 when parts is null
	 * or the token is not a number.
	 */
	private double getValue(ArrayList parts, int position) {
		if (position < 0) {
			return -5.0;
		}
		if(parts == null) {
			return -1.0;
		}
		if(position >= parts.size()) {
			return  - 5.0;
		}
		String r = (String)parts.get(position);
		try {
			Double D = Double.valueOf(r);
			return D.doubleValue();
		}
		catch (Exception e) {
			return -1.0;
		}
	}
}
