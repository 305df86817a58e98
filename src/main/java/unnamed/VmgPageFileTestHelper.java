/*
 * Turns "key=value" lines from a guest's page file output into one measure each, keyed by the
 * guest's descriptor and the line's key. The owning VmgPageFileTest supplies the descriptor and
 * the reportTotal and reportOnlyTotal switches, and receives the values through addNewMeasure.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgPageFileTestHelper  {

	private VmgPageFileTest test = null;

	public VmgPageFileTestHelper(VmgPageFileTest test) {
		this.test = test;
	}

	public boolean validateVmGuest(VmGuest vmg) {
		if(vmg == null) {
			System.out.println( "["+getClass().getName()+"][VmGuest is null.............]" );
			return false;
		}

		return true;
	}

	/**
	 * Output that is null, empty, or has any trimmed line starting with a failure phrase is
	 * rejected as a whole.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		boolean status = true;
		if(out == null) {
			System.out.println( "["+getClass().getName()+"][out is null for "+vmName+"]" );
			return false;
		} else if( out.size() == 0 ) {
			System.out.println( "["+getClass().getName()+"][size of out is 0 for "+vmName+"]" );
			return false;
		} else {
			String strOut = null;

			for( int i=0; i<out.size(); i++ ) {
				strOut = ((String)out.get( i )).trim();

				if( strOut.startsWith( "Failed to" ) || strOut.startsWith( "The system cannot" ) ||
					strOut.startsWith( "Couldn't connect" ) ) {
					status = false;
					break;
				}
			}
		}

		return status;
	}

	/* format of output

	Caption
	Description
	InstallationState
	Name
	PeakUsage

	Caption
	Description
	InstallDate
	Name
	Status

	C:\pagefile.sys
	C:\pagefile.sys
	3/4/2007 11:31:26 AM
	\??\C:\pagefile.sys
	OK
	Ok
	EgDone

	* for 2003 it is
	Status

	OK

	Name=c:\pagefile.sys
	PeakUsage=20


	Caption
	Description
	InstallationState
	Name
	PeakUsage

	Caption
	Description
	InstallDate
	Name
	Status

	Name=C:\pagefile.sys
	PeakUsage=20

	Ok
	EgDone
	*/

	public void parseWindowsOutput( ArrayList out, Hashtable o){
		VmGuest vmg = (VmGuest) o.get("vmg");

		if( !validateVmGuest(vmg) ) {
			return;
		}

		String vmName = vmg.getVmName();

		if( !validateOutput(out, vmName) )
			return;

		String measure = test.getDescriptorToReport(vmg);

		int size = out.size();

		if(size<= 0) {
			return;
		}

		double val = -5;
		String key = "", value = "";
		String strLine = "";

		for( int indx=0; indx<size; indx++ ) {
			strLine = (String) out.get( indx );

			if( strLine == null || strLine.trim().length() == 0 ) {
				continue;
			}

			strLine = strLine.trim();

			if( strLine.startsWith( "Ok" ) || strLine.startsWith( "EgDone" ) ) {
				continue;
			}

			// Example: "\??\C:\pagefile.sys" becomes "C:\pagefile.sys".
			if( strLine.indexOf( "\\??\\" ) >= 0 ) {	// Checking for \??\ in the stored data line
				strLine = strLine.substring( 4 );	// Removing \??\ from the data
			}

			if( strLine.indexOf( "=" ) == -1 ) {
				continue;
			}

			// StringTokenizer skips empty tokens, so "=20" has only one token and is skipped. Only
			// the second token is used: "a=b=c" gives the value "b".
			StringTokenizer st = new StringTokenizer( strLine, "=" );

			if( st.countTokens() < 2 ) {
				continue;
			}

			key = st.nextToken().trim();

			if( key == null || key.length() == 0 ) {
				continue;
			}

			// "_total", in any case, is reported as "Total" when either switch allows it. With
			// reportOnlyTotal set, every other key is dropped.
			if( key.equalsIgnoreCase( "_total" ) ) {
				if( test.reportTotal || test.reportOnlyTotal ) {
					key = "Total";
				} else {
					continue;
				}
			} else  {
				if( test.reportOnlyTotal ) {
					continue;
				}
			}

			value = st.nextToken().trim();

			if( value == null || value.length() == 0 ) {
				continue;
			}

			val = EgLangInfo.getDoubleValue( value.trim() );

			ArrayList list = new ArrayList();
			list.add( new Double( val ) );
			String strKey = "";

			// Example: descriptor "D" and line "PeakUsage=20" give the key "D:PeakUsage" with the
			// value parsed from "20".
			strKey = measure+":"+key;
			test.addNewMeasure( strKey, list );
		}
	}
}
