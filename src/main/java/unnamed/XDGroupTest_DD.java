/*
 * Turns per-site desktop rows held by an XDGroupTest into detail lines, then hands the measurement
 * to the upload step. Each method other than the constructor casts the passed test to XDGroupTest
 * and reads one of its Hashtables. Each table maps a site name to an ArrayList of rows, and each
 * row is an ArrayList of strings. The dg_name argument picks the site: a leading "+" is dropped,
 * and "All" in any letter case walks every key. Each qualifying row becomes one fieldSep-joined
 * line given to addLine, and only after line building ends does uploadResults run, with its result
 * stored in the shared uploadStatus field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * fieldSep, addLine, uploadResults and logToErrorFile come from EgTest_DD. Every method below
 * keeps the same two phases, add lines and then upload, so changing the column layout of one
 * method leaves the others as they are.
 */
public class XDGroupTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the latest uploadResults call made by any method of this instance. It
	 * starts false and is overwritten only when the call returns normally; if uploadResults
	 * throws, the value from an earlier call stays.
	 */
	boolean uploadStatus = false;

	/*
	 ************ CONSTRUCTOR *******************
	 */
	public XDGroupTest_DD(String test) {

		// Only the test name is passed on to EgTest_DD; no state of this class is set here.
		super(test);

	}

	/**
	 * Reads availDesktopHash and needs rows of at least 9 values. Each row becomes 15 fields:
	 * indexes 0 to 4, the site name, indexes 8, 5, 6 and 7, then five "-" placeholders. For
	 * example, row [a,b,c,d,e,f,g,h,i] under key S gives a,b,c,d,e,S,i,f,g,h,-,-,-,-,-. Both
	 * branches produce this order even though their local variable names differ.
	 */
	public void Available_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		// Every failure while building lines falls into the empty catch below, for example a
		// ClassCastException when test is not an XDGroupTest, or a NullPointerException when
		// dg_name is null. The upload still runs afterwards with whatever lines were added before
		// the failure.
		try{

			// The field is read straight from the XDGroupTest, so this method sees whatever rows
			// that object held at the moment of the call.
			Hashtable table = ((XDGroupTest)test).availDesktopHash;

			// A null or empty table returns from the whole method, not just from this try block,
			// so uploadResults is not called for this measurement.
			if(table == null || table.size() == 0)
				return;

			// siteName is the lookup key in the single-site branch and also the text written into
			// column 6 of that branch's lines.
			String siteName = dg_name;			

			// substring(1, length) drops only the first character: "+SiteA" becomes "SiteA" and
			// "++SiteA" becomes "+SiteA". A name without the prefix is used as given.
			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				// Hashtable enumeration order is not defined, so lines from different sites can
				// arrive in a different order from run to run. Within one site, the list order of
				// the rows is kept.
				Enumeration keys = table.keys();
				while(keys.hasMoreElements()){
					// Keys are cast to String; any other key type throws here and ends line
					// building through the empty catch.
					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);
					// A missing or empty list for any one site returns from the method at once.
					// Sites later in the enumeration add no lines, and the upload below is skipped
					// even if earlier sites already added lines.
					if(list == null || list.size() == 0)
						return;

					// The size is taken once, and the loop then reads indexes 0 to s-1 in order.
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Null rows and rows shorter than 9 are passed over without notice, and
						// entries past index 8 are ignored. Each value is cast to String, so a
						// non-String element ends line building through the catch.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							// In the All branch, column 6 is the table key rather than a value
							// taken from the row.
							String siteName1 = siteNm;
							// Index 8 goes right after the site name and ahead of indexes 5, 6 and
							// 7. The variable names do not match the columns, so follow the
							// indexes when changing the layout.
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// String concatenation writes a null element as the text "null"
							// instead of failing. The five "-" pad the line to 15 fields, the same
							// count that the 14-value rows of LastFailedConn_desktops_dd produce.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							// Lines go to the inherited addLine one at a time in row order, and
							// all of them are added before uploadResults is reached.
							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// The single-site lookup is case-sensitive, unlike the "All" test. "sitea" does
				// not find key "SiteA", so the list is null and the method returns without
				// uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				// As in the All branch, a missing or empty list returns from the method and skips
				// uploadResults.
				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						

				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Row checks are the same as in the All branch: null or short rows are
					// skipped.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						// Reading index 8 here keeps column 7 the same as in the All branch.
						// Column 6 is the name the caller asked for, which is the same string as
						// the key it just looked up.
						String siteName1=(String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// With dg_name "+SiteA" and row [a,b,c,d,e,f,g,h,i], this gives
						// a,b,c,d,e,SiteA,i,f,g,h followed by five "-", matching the All layout
						// column for column.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + 
								siteName + fieldSep + siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep +	desktopMode + 
								fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related  else						

		}
		catch(Exception e){}

		// This runs whether line building finished, stopped on an exception or added nothing; only
		// the early returns above prevent it. dg_name is passed as received, with any leading "+"
		// still on it, not the stripped siteName.
		try
		{
			// The boolean result is kept in uploadStatus for later reads; whether it is true or
			// false, the method ends after this block.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// Upload failures, unlike line-building failures, are reported: the stack trace goes
			// to standard error and a fixed message goes to the error log. uploadStatus keeps its
			// earlier value because the assignment never completed.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow and 15-field layout as Available_desktops_dd, fed from disConnDesktopHash, with
	 * rows of at least 9 values.
	 */
	public void Disconnected_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// Only the source table differs from Available_desktops_dd. A null or empty table
			// returns before the upload.
			Hashtable table = ((XDGroupTest)test).disConnDesktopHash;
			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			// Only a leading "+" is removed; a "+" anywhere else stays part of the lookup key.
			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				// Hashtable keys are unique, so each site's rows are turned into lines at most
				// once per call.
				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list ends the method here, so any lines already added for
					// earlier sites are not uploaded by this call.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// A row with exactly 9 entries is the smallest accepted, since indexes 0
						// to 8 are all read.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Column order is 0 to 4, key, 8, 5, 6, 7, then five "-".
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// A case-sensitive lookup of the stripped name; no match returns without
				// uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Rows that are null or shorter than 9 are skipped, while the other rows of
					// the site are still processed.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Gives the same columns as the All branch, with the requested name in
						// column 6.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Reached after line building unless one of the early returns fired; dg_name is passed
			// with any "+" intact.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// Only exceptions from the upload are reported; problems in line building were already
			// swallowed above.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same two-phase flow, fed from usedDesktopsHash; rows need 9 or more values and yield 15
	 * fields each.
	 */
	public void Desktops_in_use_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// Reading the field is inside the try, so a test object of another type is caught and
			// leads straight to the upload with no lines.
			Hashtable table = ((XDGroupTest)test).usedDesktopsHash;		

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			// A dg_name of "+all" becomes "all", which still selects every site because the All
			// test ignores case.
			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				// All sites in the table are walked unless an empty list stops the method early.
				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// Returns from the method, not only from this loop, so both later sites and
					// the upload are skipped.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Rows without at least 9 values are ignored rather than padded.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							// Column 6 comes from the enumeration key in this branch.
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Example: row [a,b,c,d,e,f,g,h,i] under key S gives
							// a,b,c,d,e,S,i,f,g,h,-,-,-,-,-.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// The key must match the stored site name exactly, apart from the stripped "+".
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// The same 9-value minimum as in the All branch.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Puts the caller's site name in column 6 and index 8 in column 7, as the
						// All branch does.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// The upload result replaces whatever uploadStatus held from the previous method call.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// The logged message is the same for every method, so the stack trace is the only clue
			// to which table was being uploaded.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern, fed from unRegDesktopsHash, with 9-value rows turned into 15-field lines.
	 */
	public void Unregistered_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// No lines and no upload come from a null or empty table.
			Hashtable table = ((XDGroupTest)test).unRegDesktopsHash;		

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			// The stripped name serves both for the All test and for the single-site lookup.
			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				// Lines for each site are added as that site's key comes up in the enumeration.
				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty list for one site ends the whole call before uploadResults.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Indexes 0 to 8 must exist; anything shorter is skipped.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Fifteen fields: 0 to 4, key, 8, 5, 6, 7, then five "-".
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// No match for the name returns without uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Null and short rows are passed over one at a time.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Same column order as the All branch, with the requested site name in
						// column 6.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Runs after any exception in line building, carrying the lines added so far.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// Upload errors are logged, and the method then ends without retrying.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern over highCpuDesktopsHash, with 9-value rows and 15-field lines.
	 */
	public void HighCpu_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// The rows come from the XDGroupTest object passed in, not from this instance.
			Hashtable table = ((XDGroupTest)test).highCpuDesktopsHash;

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			// The "+" is stripped before the All test, so "+All" also selects every site.
			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list returns here and skips the upload.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Rows with fewer than 9 values do not produce a line.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Column 6 holds the key, followed by indexes 8, 5, 6 and 7 and five
							// "-".
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// An exact-name lookup; a miss returns with no upload.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Needs indexes 0 to 8, as in the other nine-value methods.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Same 15-field order as the All branch.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// The upload happens once per call, after all lines for the chosen sites are added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// The stack trace and the log entry are the only outcome of a failed upload; nothing
			// is retried.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern over highLatencyDesktopsHash, with 9-value rows and 15-field lines.
	 */
	public void HighLatency_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// A table that is null or has no sites ends the call before anything is uploaded.
			Hashtable table = ((XDGroupTest)test).highLatencyDesktopsHash;

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// Returns from the method, so sites not yet enumerated add no lines.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Short or null rows are skipped without a log entry.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Row [a,b,c,d,e,f,g,h,i] under key S becomes a,b,c,d,e,S,i,f,g,h plus
							// five "-".
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// The lookup uses the name with "+" removed; a miss returns without uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// The same 9-value minimum as in the All branch.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Column 6 is the requested site name, then indexes 8, 5, 6 and 7.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				}  // Loop for Getting the related data for without All

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// dg_name still carries any leading "+" when it is passed here.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// A failed upload is logged; uploadStatus keeps its prior value.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern over highProfileDesktopsHash, with 9-value rows and 15-field lines.
	 */
	public void HighProfile_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// The cast and the field read sit inside the try, so a wrong test type ends in the
			// empty catch and the upload proceeds with no lines.
			Hashtable table = ((XDGroupTest)test).highProfileDesktopsHash;		

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty list for any site stops the whole call here.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Indexes 0 to 8 are read, so rows need at least 9 entries.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Five "-" fill columns 11 to 15.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// A case-sensitive exact match on the stripped name.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Null or short rows are skipped.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Matches the All branch column for column.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Upload runs once per call with the lines collected above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// The exception is printed and logged, and the method returns normally to its caller.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Uses lastConnFailedDesktopsHash with rows of at least 14 values. Indexes 9 to 13 take the
	 * place of the five "-" used elsewhere, so the line still has 15 fields: 0 to 4, the site, 8,
	 * 5, 6, 7, then 9 to 13.
	 */
	public void LastFailedConn_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// A null or empty table returns without lines or upload.
			Hashtable table = ((XDGroupTest)test).lastConnFailedDesktopsHash;		

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list returns at once, skipping later sites and the upload.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Rows with 9 to 13 values, which the other methods would accept, are
						// skipped here because indexes up to 13 are read.
						if(values != null && values.size() >= 14){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);
							// Indexes 9 to 13 go to the end of the line in their own order.
							String lastConnFailure = (String) values.get(9);
							String lastConnTime = (String) values.get(10);
							String assocTags = (String) values.get(11);
							String machineRecoveryAttempted = (String) values.get(12);
							String machineRecoverySuccess = (String) values.get(13);

							// Row [v0..v13] under key S gives
							// v0,v1,v2,v3,v4,S,v8,v5,v6,v7,v9,v10,v11,v12,v13.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + lastConnFailure + fieldSep + lastConnTime + fieldSep + assocTags + fieldSep + machineRecoveryAttempted + fieldSep + machineRecoverySuccess;

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// An exact-name lookup; a miss returns without uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// The same 14-value minimum applies in this branch.
					if(values != null && values.size() >= 14){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);
						// Indexes 9 to 13 follow index 7 as in the All branch.
						String lastConnFailure = (String) values.get(9);
						String lastConnTime = (String) values.get(10);
						String assocTags = (String) values.get(11);
						String machineRecoveryAttempted = (String) values.get(12);
						String machineRecoverySuccess = (String) values.get(13);

						// Same 15 columns as the All branch, with the requested site name in
						// column 6.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + 
								siteName + fieldSep + siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep +	desktopMode + 
								fieldSep + lastConnFailure + fieldSep + lastConnTime + fieldSep + assocTags + fieldSep + machineRecoveryAttempted + fieldSep + machineRecoverySuccess;

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// The upload follows line building, whether it ended normally or was cut short by an
			// exception.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// A failed upload is reported here, and uploadStatus is left unchanged.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern over pendingUpdateDesktopsHash, with 9-value rows and 15-field lines.
	 */
	public void PendingUpdate_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// A null or empty table ends the call before upload.
			Hashtable table = ((XDGroupTest)test).pendingUpdateDesktopsHash;

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list returns from the method, so nothing is uploaded.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Rows need indexes 0 to 8.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Layout: 0 to 4, key, 8, 5, 6, 7, then five "-".
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// A miss on the stripped name returns without uploading.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Null or short rows are skipped.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Same columns as the All branch.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + 
								siteName + fieldSep + siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Called once per method call; dg_name keeps its "+".
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// Upload failures are printed and logged.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same pattern over poweredOffDesktopsHash, with 9-value rows and 15-field lines.
	 */
	public void PoweredOff_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// The rows come from the XDGroupTest passed in as test.
			Hashtable table = ((XDGroupTest)test).poweredOffDesktopsHash;

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list stops the method, including the upload.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Fewer than 9 values means the row is skipped.
						if(values != null && values.size() >= 9){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);

							// Row [a,b,c,d,e,f,g,h,i] under key S gives
							// a,b,c,d,e,S,i,f,g,h,-,-,-,-,-.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// Case-sensitive lookup of the stripped name.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// Same 9-value minimum.
					if(values != null && values.size() >= 9){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);

						// Same order as the All branch, with the requested site in column 6.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName + fieldSep + 
								siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Runs after line building unless an early return fired.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// The error is printed and logged, and the method ends.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads unavailableDesktopsHash, whose rows need at least 10 values in a layout unlike the
	 * other tables. Each line has 15 fields: indexes 0 to 3, index 5, a site column, indexes 6 to
	 * 9, then five "-".
	 */
	public void Unavailable_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// A null or empty table returns without lines or upload.
			Hashtable table = ((XDGroupTest)test).unavailableDesktopsHash;

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty list for any site ends the whole call here.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Indexes up to 9 are read, so 10 is the smallest row size accepted.
						if(values != null && values.size() >= 10){
							String desktopName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String hostingServer = (String)values.get(3);
							String listedSiteName = (String)values.get(4);
							// Index 5 goes into column 5, right before the site column.
							String delieveryGroup = (String)values.get(5);
							// In the All branch, column 6 is the enumeration key.
							String siteName1 = siteNm;
							String machineStartupMode = (String)values.get(6);
							String desktopMode = (String)values.get(7);
							String desktopModeName = (String)values.get(8);
							String associatedUserNames = (String)values.get(9);

							// Row [a,b,c,d,e,f,g,h,i,j] under key S gives
							// a,b,c,d,f,S,g,h,i,j,-,-,-,-,-.
							String line = desktopName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + hostingServer + fieldSep + delieveryGroup + fieldSep + siteName1 + fieldSep +
									machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + associatedUserNames + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";	

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// Exact-name lookup; a miss returns with no upload.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// The same 10-value minimum as in the All branch.
					if(values != null && values.size() >= 10){
						String desktopName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String hostingServer = (String)values.get(3);
						String delieveryGroup = (String)values.get(5);
						// Here column 6 comes from index 4 of the row, not from the requested site
						// name, so this column can differ between the two branches for the same
						// data.
						String siteName1 = (String)values.get(4);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);
						String desktopModeName = (String)values.get(8);
						String associatedUserNames = (String)values.get(9);

						// Row [a,b,c,d,e,f,g,h,i,j] gives a,b,c,d,f,e,g,h,i,j,-,-,-,-,-.
						String line = desktopName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + hostingServer + fieldSep + delieveryGroup + fieldSep + 
								siteName1 + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + associatedUserNames + 
								fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// Uploads once per call with the lines added above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// Upload errors are logged with the same fixed message as the other methods.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same 14-value, 15-field handling as LastFailedConn_desktops_dd, fed from
	 * recentLastConnFailedDesktopsHash instead.
	 */
	public void RecentFailedConn_desktops_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String site, String dg_name, String msmtHost, String msmtTime, String state, EgTest test){

		try{

			// A null or empty table returns before upload.
			Hashtable table = ((XDGroupTest)test).recentLastConnFailedDesktopsHash;		

			if(table == null || table.size() == 0)
				return;

			String siteName = dg_name;

			if(dg_name.startsWith("+"))
				siteName = dg_name.substring(1, dg_name.length());

			// when All is entered by User
			if(siteName.equalsIgnoreCase("All")){

				Enumeration keys = table.keys();

				while(keys.hasMoreElements()){

					String siteNm = (String)keys.nextElement();
					ArrayList list = (ArrayList)table.get(siteNm);

					// An empty site list stops the method, so any lines already added for earlier
					// sites are not uploaded.
					if(list == null || list.size() == 0)
						return;

					// This adds the related data
					int s = list.size();						
					for(int c = 0; c < s; c++){

						ArrayList values = (ArrayList)list.get(c);
						// Rows need indexes 0 to 13; shorter rows are skipped.
						if(values != null && values.size() >= 14){
							String clientName = (String)values.get(0);
							String ipAddress = (String)values.get(1);
							String filterStatus = (String)values.get(2);
							String agentState = (String)values.get(3);
							String loadValue = (String)values.get(4);
							String siteName1 = siteNm;
							String datacenter = (String)values.get(8);
							String machineStartupMode = (String)values.get(5);
							String desktopMode = (String)values.get(6);
							String desktopModeName = (String)values.get(7);
							// Indexes 9 to 13 fill the last five columns in place of "-".
							String lastConnFailure = (String) values.get(9);
							String lastConnTime = (String) values.get(10);
							String assocTags = (String) values.get(11);
							String machineRecoveryAttempted = (String) values.get(12);
							String machineRecoverySuccess = (String) values.get(13);

							// Row [v0..v13] under key S gives
							// v0,v1,v2,v3,v4,S,v8,v5,v6,v7,v9,v10,v11,v12,v13.
							String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + siteName1 + fieldSep +
									datacenter + fieldSep + machineStartupMode + fieldSep + desktopMode + fieldSep + desktopModeName + fieldSep + lastConnFailure + fieldSep + lastConnTime + fieldSep + assocTags + fieldSep + machineRecoveryAttempted + fieldSep + machineRecoverySuccess;

							addLine(line);				
						}

					} // line related for loop

				} // <- while loop

			}   // <- For All related if

			else{

				// Case-sensitive lookup of the name with "+" removed.
				ArrayList list = (ArrayList)table.get(siteName);

				if(list == null || list.size() == 0)
					return;

				// This adds the related data
				int s = list.size();						
				for(int c = 0; c < s; c++){

					ArrayList values = (ArrayList)list.get(c);

					// The same 14-value minimum.
					if(values != null && values.size() >= 14){
						String clientName = (String)values.get(0);
						String ipAddress = (String)values.get(1);
						String filterStatus = (String)values.get(2);
						String agentState = (String)values.get(3);
						String loadValue = (String)values.get(4);
						String siteName1 = (String)values.get(8);
						String datacenter = (String)values.get(5);
						String machineStartupMode = (String)values.get(6);
						String desktopMode = (String)values.get(7);
						String lastConnFailure = (String) values.get(9);
						String lastConnTime = (String) values.get(10);
						String assocTags = (String) values.get(11);
						String machineRecoveryAttempted = (String) values.get(12);
						String machineRecoverySuccess = (String) values.get(13);

						// Same 15 columns as the All branch, with the requested site in column 6.
						String line = clientName + fieldSep + ipAddress + fieldSep + filterStatus + fieldSep + agentState + fieldSep + loadValue + fieldSep + 
								siteName + fieldSep + siteName1 + fieldSep + datacenter + fieldSep + machineStartupMode + fieldSep +	desktopMode + 
								fieldSep + lastConnFailure + fieldSep + lastConnTime + fieldSep + assocTags + fieldSep + machineRecoveryAttempted + fieldSep + machineRecoverySuccess;

						addLine(line);				
					}

				} // line related for loop

			}   // <- For Individual Site related else						

		}
		catch(Exception e){}

		try
		{
			// The result replaces uploadStatus only if the call returns normally.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, site, dg_name, msmtHost, msmtTime, state);

			if(uploadStatus) {

				return;

			}
		}
		catch(Exception e){
			// A failed upload is printed and logged, and the method ends.
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}

//////////////////// end of datadecisions funcitons.
