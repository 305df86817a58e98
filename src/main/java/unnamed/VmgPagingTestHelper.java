/*
 * Reads the last line of a guest's vmstat output and reports its sixth to ninth columns as page
 * in, page out, swap in and swap out, in one measure under the guest's descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgPagingTestHelper  {

	private VmgTestBase test = null;

	public VmgPagingTestHelper(VmgTestBase test) {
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
	 * Lines are not trimmed here, so a failure phrase after leading spaces does not reject the
	 * output. "Failed" matches any line that begins with that word.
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
				strOut = ((String)out.get( i ));

				if( strOut.startsWith( "Failed" ) || strOut.startsWith( "The system cannot" ) ||
					strOut.startsWith( "Couldn't connect" ) ) {
					status = false;
					break;
				}
			}
		}

		return status;
	}
	public void parseAixOutput(ArrayList out, Hashtable o){
		VmGuest       vmg        = (VmGuest) o.get("vmg");

		if( !validateVmGuest(vmg) ) {
			return;
		}

		String vmName = vmg.getVmName();

		if( !validateOutput(out, vmName) ) {
			return;
		}

		if (VmConstants.isDebugEnabled()) {
			System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);
		}

		String measure = test.getDescriptorToReport(vmg);
		double page_in = -5, page_out = -5, Swap_in = -5, Swap_out = -5;

		int count = out.size();
		try {
			if (count > 0 && out != null ) {

				// Only the last line is parsed; earlier lines are ignored.
				String strOut  = ((String) out.get(count-1)).trim();

				StringTokenizer st = new StringTokenizer(strOut);

				String strVal[] = new String [st.countTokens()];
				int numOfTokn = st.countTokens();
				for(int index = 0; index < numOfTokn; index++)
				{
					strVal[index] = st.nextToken();

					// Zero-based indexes 5 to 8: "1 2 3 4 5 10 20 30 40" gives 10, 20, 30 and 40.
					// Missing columns leave -5. A non-numeric column throws and is caught, and
					// nothing is reported.
					switch (index){
						case 5 :
							page_in  = Double.parseDouble(strVal[index]);
						break;
						case 6 : page_out = Double.parseDouble(strVal[index]);
						break;
						case 7 : Swap_in  = Double.parseDouble(strVal[index]);
						break;
						case 8 : Swap_out = Double.parseDouble(strVal[index]);
						break;

					}
				}
				  // Order matters: page in, page out, swap in, then swap out.
				  ArrayList a = new ArrayList();
				  a.add(new Double(page_in));
				  a.add(new Double(page_out));
				  a.add(new Double(Swap_in));
				  a.add(new Double(Swap_out));
				  test.addNewMeasure( measure, a );
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

}
