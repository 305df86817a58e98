/*
 * Turns the guest lists collected by an EsxGuestStatusTest into detailed-diagnosis rows, with one
 * public method per measure, and uploads them. Each method reads one Hashtable or Vector from the
 * test and pads every entry into a row of a fixed number of fieldSep-separated columns: 14, or 15
 * for powered-on guests. It passes the rows to sortVmName, adds the returned lines with the
 * inherited addLine, and then calls uploadResults with the measurement details. Errors while
 * building rows are ignored and the upload still runs, but a flag check that returns early skips
 * the upload.
 */
package unnamed;

import com.eg.EgUtils;
import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the detailed-diagnosis lines for each guest-status measure from the data held by
 * EsxGuestStatusTest, then uploads them. Every method casts test to EsxGuestStatusTest, and a
 * ClassCastException is swallowed by the first catch.
 */
public class EsxGuestStatusTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call from any method of this object; it is
	 * not reset when a method returns before uploading, so it can still show an earlier measure's
	 * result.
	 */
	boolean uploadStatus = false;

	/**
	 * Passes the report name to EgTest_DD unchanged.
	 */
	public EsxGuestStatusTest_DD(String aReportName) {
		super(aReportName);
	}

	/**
	 * Emits one 14-column row per entry of registeredGuestOsDt, whose values are lists with the VM
	 * name at index 0 and the guest name at index 1. Both isRegister_dd_report and available must
	 * be true, or nothing is added or uploaded. A null or empty table still uploads, with no rows.
	 */
	public void Registered_guests_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String deviceName = null;
		ArrayList valueList = null;

		try {
			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;
			boolean isRegDDReport   = esxTest.isRegister_dd_report;

			// Returning here leaves the whole method, so the upload block below never runs for
			// this measure.
			if (!isRegDDReport)
				return;
			if (!available)
				return;

			//Registered Guests
			Hashtable registeredGuestOsDt  = esxTest.registeredGuestOsDt ;

			if( registeredGuestOsDt != null &&
					registeredGuestOsDt.size() > 0 ) {

				// Hashtable key order is unspecified, which is why rows are collected first and
				// sorted before any line is added.
				Enumeration enum1 = registeredGuestOsDt.keys();
				Vector dataVector = new Vector();
				while( enum1.hasMoreElements() ) {

					deviceName = (String)enum1.nextElement();
					valueList = (ArrayList)registeredGuestOsDt.get(deviceName);

					// A list needs two elements here: with one element, get(1) throws and the
					// catch below discards every row collected so far, since lines are added only
					// after the loop.
					if( valueList != null&&valueList.size() > 0 ) {

						String vmName = (String)valueList.get(0);
						String GuestName         = (String)valueList.get(1);

						//if vmName is null then display N/A
						if( vmName == null ) {
							vmName     = "N/A";
						}
						if( GuestName == null ) {
							GuestName        = "N/A";
						}

						// The key goes through getValidValue before getValidIndex, so the first
						// column is built from the validated device name, not the raw key.
						deviceName = EgTest.getValidValue( deviceName,128);
						vmName = EgTest.getValidValue( vmName,2000);
						GuestName     = EgTest.getValidValue( GuestName,128);

						String finalVmName = EgTest.getValidIndex( deviceName);

						// Three data columns followed by eleven "-" placeholders make exactly 14
						// fields, matching the width passed to sortVmName; a different count would
						// misalign the regrouping there.
						String stuff = finalVmName + fieldSep + vmName + fieldSep +
						GuestName + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						dataVector.add( stuff );

					}
				}

				if( dataVector != null && dataVector.size() > 0 ) {
					// 14 is the row width; sortVmName regroups its flat token list into lines of
					// this many fields.
					Vector newVector = sortVmName( dataVector,14);
					int size = newVector.size();
					for( int ii=0;ii < size;ii++ ) {
						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}
			}
		}
		catch( Exception ex) {
		}

		// Runs even when row building threw, so a failed build still triggers an upload.
		try {
			uploadStatus = uploadResults( methodName,measureName
					,reportingName,portNo,siteName,info,msmtHost
					,msmtTime,state);		
			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {	
			// Only upload failures are logged; errors from building the rows are swallowed
			// silently above.
			ex.printStackTrace();	
			logToErrorFile("Error","Exception while uploading");							
		}
	}

	/**
	 * Uses the same row layout as Registered_guests_dd, drawn from poweredOffGuestOdDt and gated
	 * on isPoweroff_dd_report and available. A null or empty table produces a single placeholder
	 * line instead of no lines.
	 */
	public void Guests_powered_off_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test){

		String guestName = null;
		ArrayList valueList = null;

		try {

			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;
			boolean isPowOffReq   = esxTest.isPoweroff_dd_report;

			if (!isPowOffReq)
				return;

			if (!available)
				return;

			//Powered Off Guests
			Hashtable poweredOffGuestOdDt  = esxTest.poweredOffGuestOdDt ;
			if( poweredOffGuestOdDt != null && poweredOffGuestOdDt.size() > 0 ) {

				Vector dataVector = new Vector();

				Enumeration enum1 = poweredOffGuestOdDt.keys();

				while( enum1.hasMoreElements() ) {

					guestName = (String)enum1.nextElement();
					valueList = (ArrayList)poweredOffGuestOdDt.get(guestName);

					// As in the registered list, a one-element list throws at get(1) and the catch
					// drops all rows for this run.
					if( valueList != null&&valueList.size() > 0 ) {

						String vmName = (String)valueList.get(0);
						String GuestName         = (String)valueList.get(1);

						//if vmName is null then display N/A
						if( vmName == null ) {
							vmName     = "N/A";
						}
						if( GuestName == null ) {
							GuestName        = "N/A";
						}

						guestName = EgTest.getValidValue( guestName,128);
						vmName = EgTest.getValidValue( vmName,2000);
						GuestName     = EgTest.getValidValue( GuestName,128);


						String finalVmName = EgTest.getValidIndex( guestName);

						String stuff = finalVmName + fieldSep + vmName + fieldSep +
						GuestName + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

						dataVector.add( stuff );

					}

				}

				if( dataVector != null && dataVector.size() > 0 ) {

					Vector newVector = sortVmName( dataVector,14);

					int size = newVector.size();

					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}

					}

				}

			}
			else {
				// The placeholder has three fields: empty, "@", empty. It goes to addLine
				// directly, not through sortVmName, so it carries no trailing separator.
				addLine(""+fieldSep+"@"+fieldSep+"");
			}

		}
		catch( Exception ex ) {

		}

		try {

			// Every method passes the same arguments here; targetHost is not forwarded.
			uploadStatus = uploadResults(methodName
							,measureName
					,reportingName
					,portNo
					,siteName
					,info
					,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ){
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		

		}
	}

	/**
	 * Builds 15-column rows for powered-on guests: the three columns used by the other guest
	 * lists, eleven "-" placeholders, and a DNS host name as the last column. It is gated on
	 * isPoweron_dd_report and available, and a null or empty table gives the same single "@"
	 * placeholder line as the powered-off list.
	 */
	public void Guests_powered_on_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String guestName = null;
		ArrayList valueList = null;

		try {

			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;
			boolean isPowReq   = esxTest.isPoweron_dd_report;

			if (!isPowReq)
				return;

			if (!available)
				return;

			//Powered Guests
			Hashtable poweredGuestOsDt  = esxTest.poweredGuestOsDt ;

			if( poweredGuestOsDt == null ||
					poweredGuestOsDt.size() <= 0 ) {
				// The placeholder is the only line for this run and is added before the upload.
				addLine(""+fieldSep+"@"+fieldSep+"");
			}
			else {

				Enumeration enum1 = poweredGuestOsDt.keys();
				Vector dataVector = new Vector();

				while(enum1.hasMoreElements()) {

					guestName = (String)enum1.nextElement();
					valueList = (ArrayList)poweredGuestOsDt.get(guestName);

					// At least three elements are required because index 2 holds the DNS name;
					// shorter lists are skipped without throwing and simply produce no row.
					if(valueList != null&&valueList.size() > 2) {

						String vmName = (String)valueList.get(0);
						String GuestName         = (String)valueList.get(1);

						//if vmName is null then display N/A
						if( vmName == null ) {
							vmName     = "N/A";
						}
						if( GuestName == null ) {
							GuestName        = "N/A";
						}

						guestName = EgTest.getValidValue( guestName,128);
						vmName = EgTest.getValidValue( vmName,2000);
						GuestName     = EgTest.getValidValue( GuestName,128);

						String dnsName = (String)valueList.get(2);
						//if dnsName is missing or N/A, then get dnsname through vmname
						if( dnsName == null||
								dnsName.length() == 0||dnsName.trim().equalsIgnoreCase("N/A") ) {
							// The lookup gets vmName after getValidValue and after a null became
							// "N/A", so a guest without a VM name is looked up as "N/A". A value
							// such as " n/a " also counts as missing, because it is trimmed and
							// compared ignoring case.
							dnsName = getDNSHostName(vmName);
						}
						// If the lookup also yields nothing, the column gets "-", so the last
						// field is never empty and the 15-field count holds.
						if( dnsName == null||dnsName.length() == 0 ) {
							dnsName = "-";
						}

						String finalGstName = EgTest.getValidIndex( guestName);

						String stuff = finalGstName + fieldSep + vmName + fieldSep +
						GuestName + fieldSep + "-" + fieldSep + "-" + fieldSep +
						"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
						"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
						"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
						dnsName;

						dataVector.add( stuff );

					}
				}

				if( dataVector != null && dataVector.size() > 0 ) {

					// The width is 15 here, not 14, because of the extra DNS column; a width of 14
					// would split each row across lines.
					Vector newVector = sortVmName( dataVector,15);
					int size = newVector.size();
					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}
			}
		}
		catch( Exception ex ) {

		}


		try {
			uploadStatus = uploadResults(
					methodName
					,measureName
					,reportingName
					,portNo
					,siteName
					,info
					,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		
		}
	}

	/**
	 * Builds the same 14-column rows from addedGuests, gated only on available. Only a null table
	 * is tested before the loop; an empty table yields no rows and an upload with nothing added.
	 */
	public void Added_guests_dd (
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String guestName = null;
		ArrayList valueList = null;

		try {

			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//Added Guests
			Hashtable addedGuests  = esxTest.addedGuests;
			if( addedGuests != null ) {

				Enumeration enum1 = addedGuests.keys();
				Vector dataVector = new Vector();

				while(enum1.hasMoreElements()) {

					guestName = (String)enum1.nextElement();
					valueList = (ArrayList)addedGuests.get(guestName);

					// Index 1 is read next, so a one-element list throws and the catch discards
					// all rows built in this run.
					if( valueList != null&&valueList.size() > 0 ) {

						String vmname = (String)valueList.get(0);
						String GuestName         = (String)valueList.get(1);

						//if vmName is null then display N/A
						if( vmname == null ) {
							vmname     = "N/A";
						}
						if( GuestName == null ) {
							GuestName        = "N/A";
						}

						guestName = EgTest.getValidValue( guestName,128);
						vmname = EgTest.getValidValue( vmname,2000);
						GuestName     = EgTest.getValidValue( GuestName,128);

						String finalVmName = EgTest.getValidIndex( guestName);

						String stuff = finalVmName + fieldSep + vmname + fieldSep +
						GuestName + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-"+fieldSep+"-";

						dataVector.add( stuff );

					}

				}

				if( dataVector != null && dataVector.size() > 0 ) {

					Vector newVector = sortVmName( dataVector,14);

					int size = newVector.size();

					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}

					}
				}
			}
		}
		catch( Exception ex ) {

		}

		try {
			uploadStatus = uploadResults( methodName,measureName
					,reportingName
					,portNo
					,siteName
					,info
					,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {	
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		
		}
	}


	/**
	 * Mirrors Added_guests_dd over removedGuests, with the same gating, column layout and
	 * empty-table behavior.
	 */
	public void Removed_guests_dd (
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String guestName = null;
		ArrayList valueList = null;

		try {

			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//Removed Guests
			Hashtable removedGuests  = esxTest.removedGuests;
			if( removedGuests != null ) {

				Enumeration enum1 = removedGuests.keys();
				Vector dataVector = new Vector();

				while(enum1.hasMoreElements()) {

					guestName = (String)enum1.nextElement();
					valueList = (ArrayList)removedGuests.get(guestName);

					// As with added guests, a one-element list throws at get(1) and every row of
					// this run is lost.
					if( valueList != null&&valueList.size() > 0 ) {

						String vmName = (String)valueList.get(0);
						String GuestName         = (String)valueList.get(1);

						//if vmName is null then display N/A
						if( vmName == null ) {
							vmName     = "N/A";
						}
						if( GuestName == null ) {
							GuestName        = "N/A";
						}

						guestName = EgTest.getValidValue( guestName,128);
						vmName = EgTest.getValidValue( vmName,2000);
						GuestName     = EgTest.getValidValue( GuestName,128);

						
						String finalVmName = EgTest.getValidIndex( guestName);

						String stuff = finalVmName + fieldSep + vmName + fieldSep +
						GuestName + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
						fieldSep + "-" + fieldSep + "-"+fieldSep+"-";

						dataVector.add( stuff );

					}

				}

				if( dataVector != null && dataVector.size() > 0 ) {

					Vector newVector = sortVmName( dataVector,14);

					int size = newVector.size();

					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}

					}
				}
			}
		}
		catch( Exception ex ) {

		}

		try {
			uploadStatus = uploadResults( methodName
					,measureName
					,reportingName
					,portNo
					,siteName
					,info
					,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		

		}
	}


	/**
	 * Reports logged-in users per device from userLoginGuestOsDt, whose lists hold user name,
	 * guest names and published application at indexes 0 to 2. When geo lookup is enabled, ten geo
	 * fields per device fill the remaining columns; otherwise those columns are "-". It is gated
	 * only on available.
	 */
	public void Guests_with_users_dd (
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		try {
			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//User Login Guest
			Hashtable userLoginGuestOsDt  = esxTest.userLoginGuestOsDt ;
			// Starts empty so the per-row lookup below needs no null check when geo data is
			// disabled or unavailable; every get then returns null and the geo columns stay "-".
			Hashtable userGeoDetailsDt = new Hashtable();

			if( userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 ) {
				// The geo data comes in two steps: getGeoInfo builds a data set from the login
				// table and the reportingName argument, then getGeoDetails turns it into
				// per-device lists. The second step is skipped when the first returns nothing.
				if (EgMainAgent.isCitrixGeoEnabled) {
					VDIGeoUsersInfo vdiGeoUsersInfo  = new VDIGeoUsersInfo();
					Hashtable geoInfoDsData = vdiGeoUsersInfo.getGeoInfo(userLoginGuestOsDt,
							reportingName);

					if( geoInfoDsData != null && geoInfoDsData.size() > 0 ) {
						// This step uses the test's own reportingName field, not the reportingName
						// parameter used one step earlier.
						VDIGeoLocationInfo geoLocationInfo  = new VDIGeoLocationInfo(esxTest.reportingName);
						userGeoDetailsDt = geoLocationInfo.getGeoDetails( geoInfoDsData );
						if( userGeoDetailsDt == null ) {
							userGeoDetailsDt = new Hashtable();
						}
					}
				}
			}

			if( userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 ) {

				Enumeration enum1 = userLoginGuestOsDt.keys();
				Vector dataVector = new Vector();
				while( enum1.hasMoreElements() ) {

					String deviceName = (String)enum1.nextElement();
					ArrayList valueList = (ArrayList)userLoginGuestOsDt.get(deviceName);

					// Index 2 is read below, so a list of fewer than three elements throws and the
					// catch discards every row, including geo data already fetched.
					if( valueList != null&&valueList.size() > 0 ) {

						String userName = (String)valueList.get(0);
						if( userName == null ) {
							userName = "N/A";
						}

						String guestNames = (String)valueList.get(1);
						if( guestNames == null ) {
							guestNames = "N/A";
						}     
						String publishedApp = (String)valueList.get(2);
						if( publishedApp == null ) {
							publishedApp = "N/A";
						}

						// deviceName is replaced here, before the geo lookup, so userGeoDetailsDt
						// is queried with the validated name rather than the raw table key.
						deviceName = EgTest.getValidValue( deviceName,128);
						guestNames = EgTest.getValidValue( guestNames,2000);
						publishedApp= EgTest.getValidValue( publishedApp,128);
						userName = EgTest.getValidValue( userName,128);
						
						String finalDevicel= EgTest.getValidIndex( deviceName);

						String geo0 = "-";
						String geo1 = "-";
						String geo2 = "-";
						String geo3 = "-";
						String geo4 = "-";
						String geo5 = "-";
						String geo6 = "-";
						String geo7 = "-";
						String geo8 = "-";
						String geo9 = "-";
						String geo10 = "-";

						// A list with fewer than 11 elements is ignored as a whole, leaving all
						// ten geo columns as "-" rather than filling some of them.
						ArrayList geoDetailsList = (ArrayList)userGeoDetailsDt.get(deviceName);

						// index 4 of the geo details is not reported
						if( geoDetailsList != null && geoDetailsList.size() >= 11 ) {
							geo0 = (String)geoDetailsList.get(0);
							geo1 = (String)geoDetailsList.get(1);
							geo2 = (String)geoDetailsList.get(2);
							geo3 = (String)geoDetailsList.get(3);
							geo5 = (String)geoDetailsList.get(5);
							geo6 = (String)geoDetailsList.get(6);
							geo7 = (String)geoDetailsList.get(7);
							geo8 = (String)geoDetailsList.get(8);
							geo9 = (String)geoDetailsList.get(9);
							geo10 = (String)geoDetailsList.get(10);
						}

						// Four data columns plus ten geo columns give 14 fields, the width passed
						// to sortVmName.
						String stuff = finalDevicel+fieldSep + guestNames + fieldSep
						+ publishedApp + fieldSep + userName + fieldSep + geo0
						+ fieldSep + geo1 + fieldSep + geo2 + fieldSep
						+ geo3 + fieldSep + geo5 + fieldSep + geo6 + fieldSep
						+ geo7 + fieldSep + geo8 + fieldSep + geo9 + fieldSep
						+ geo10;

						dataVector.add( stuff );

					}
				}

				if( dataVector != null && dataVector.size() > 0 ) {

					Vector newVector = sortVmName( dataVector,14);

					int size = newVector.size();
					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}
			}
		}
		catch( Exception ex ) {

		}

		try {

			uploadStatus = uploadResults(
					methodName
					,measureName
							,reportingName
							,portNo
							,siteName
							,info
							,msmtHost
							,msmtTime
							,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		

		}
	}

	/**
	 * Lists template VM names from the templateVmNames Vector, one row per non-null name, and is
	 * gated only on available. A null or empty Vector adds nothing but still uploads.
	 */
	public void Template_vms_dd(
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String templateVMName = null;

		try {
			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//Template Vm's Names
			Vector templateVmNames  = esxTest.templateVmNames;
			if( templateVmNames != null && templateVmNames.size() > 0 ) {

				int size = templateVmNames.size();
				Vector dataVector = new Vector();

				for( int i=0;i < size;i++ ) {
					templateVMName = (String)templateVmNames.get(i);
					// Null entries are skipped rather than shown as "N/A", unlike the guest tables
					// above.
					if( templateVMName == null ) {
						continue;
					}
					templateVMName = EgTest.getValidValue( templateVMName,128);
					String finalName = EgTest.getValidIndex( templateVMName);
					// One name column plus thirteen "-" fields gives the 14 columns that
					// sortVmName expects.
					String stuff = finalName + fieldSep + "-" + fieldSep + "-" +
					fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
					fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
					fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +
					fieldSep + "-" + fieldSep + "-" ;

					dataVector.add( stuff );

				}
				if( dataVector != null && dataVector.size() > 0 ) {
					Vector newVector = sortVmName( dataVector,14);
					int size2 = newVector.size();
					for( int ii=0;ii < size2;ii++ ) {
						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}
			}
		}
		catch( Exception ex ) {
		}


		try {
			uploadStatus = uploadResults(methodName
					,measureName
					,reportingName,portNo
					,siteName
					,info
					,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		

		}
	}

	/**
	 * Works like Template_vms_dd over orphanedVmNames: null entries are skipped, and each row
	 * holds one name column and thirteen placeholders before being sorted and uploaded.
	 */
	public void Orphaned_vms_dd (
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String orphanedVMName = null;

		try {
			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//Orphaned Vm's 
			Vector orphanedVmNames  = esxTest.orphanedVmNames;
			if( orphanedVmNames != null && orphanedVmNames.size() > 0 ) {

				int size = orphanedVmNames.size();
				Vector dataVector = new Vector();

				for( int i=0;i < size;i++ ) {

					orphanedVMName = (String)orphanedVmNames.get(i);
					if( orphanedVMName == null ) {
						continue;
					}

					orphanedVMName = EgTest.getValidValue( orphanedVMName,128);
					String finalName = EgTest.getValidIndex( orphanedVMName);
					// One name plus thirteen "-" fields keeps the width at 14.
					String stuff = finalName + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" + fieldSep + "-"
					+ fieldSep + "-" + fieldSep + "-" ;

					dataVector.add( stuff );

				}

				if( dataVector != null && dataVector.size() > 0 ) {
					Vector newVector = sortVmName( dataVector,14);
					int size2 = newVector.size();
					for( int ii=0;ii < size2;ii++ ) {
						String actualLine = (String)newVector.get(ii);
						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}

			}

		}
		catch( Exception ex ) {
		}
		try {

			uploadStatus = uploadResults(methodName
					,measureName
					,reportingName,portNo,siteName
					,info,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		
		}
	}

	/**
	 * Reports VMs in other states from otherStateVms, which maps a VM name to a state string. Each
	 * row holds the name index, the state and twelve "-" placeholders, 14 fields in all.
	 */
	public void Other_vms_dd (
			String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,
			EgTest test) {

		String otherVMName = null;

		try {
			EsxGuestStatusTest esxTest = (EsxGuestStatusTest) test;
			boolean available = esxTest.available;

			if (!available)
				return;

			//Other State Vm's Names
			Hashtable otherStateVms  = esxTest.otherStateVms;
			if( otherStateVms != null && otherStateVms.size() > 0 ) {
				Enumeration enum1 = otherStateVms.keys();
				Vector dataVector = new Vector();

				while( enum1.hasMoreElements() ) {
					otherVMName = (String)enum1.nextElement();

					if( otherVMName == null ) {
						continue;
					}

					// The state value goes into the row as read, without getValidValue, unlike the
					// name.
					String stateName = (String)otherStateVms.get(otherVMName);
					otherVMName = EgTest.getValidValue( otherVMName,128);
					String finalName = EgTest.getValidIndex( otherVMName);

					String stuff = finalName + fieldSep + stateName + fieldSep +
					"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
					"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
					"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
					"-" + fieldSep + "-" + fieldSep + "-";

					dataVector.add( stuff );
				}
				if( dataVector != null && dataVector.size() > 0 ) {

					Vector newVector = sortVmName( dataVector,14);

					int size = newVector.size();

					for( int ii=0;ii < size;ii++ ) {

						String actualLine = (String)newVector.get(ii);

						if( actualLine != null ) {
							addLine( actualLine );
						}
					}
				}
			}
		}
		catch( Exception ex ){
		}
		try {

			uploadStatus = uploadResults(methodName
					,measureName
					,reportingName,portNo,siteName
					,info,msmtHost
					,msmtTime
					,state);		

			if( uploadStatus ) {
				return;
			}
			else {
				return;
			}
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");		

		}
	}

	/**
	 * Splits every row into its fields, sorts the combined token list with EgSorter using gcol as
	 * the row width, and rejoins the sorted tokens into lines of gcol fields. Callers must pass
	 * rows of exactly gcol fields, or the regrouping below cuts lines at the wrong places. A null
	 * or empty input returns an empty Vector.
	 */
	public Vector sortVmName( Vector vec,int gcol ) {

		Vector newVector = new Vector();
		try {
			if( vec == null||vec.size() == 0 ) {
				return newVector;
			}
			// Tokens of all rows are appended in input order into one Vector, so row boundaries
			// can be recovered only by counting gcol tokens.
			for( int i=0;i < vec.size(); i++ ) {
				String vv = (String)vec.get(i);
				// Empty fields between two separators are kept as tokens, so every row keeps
				// its full width. The callers still write "-" in unused columns.
				newVector.addAll(EgUtils.egTokenizer(vv, fieldSep, false, false, false));
			}

			// EgSorter receives the flat token list together with gcol, and its result is treated
			// as a flat list in which each run of gcol tokens forms one row.
			EgSorter egSort  = new EgSorter(newVector,gcol);

			Vector newVec = new Vector();
			newVec = (Vector)egSort.sort(1,"String","asc");
			// From here on, newVector holds output lines instead of tokens. If an exception occurs
			// before this point, the catch returns it still holding single tokens, and callers add
			// each token as its own line.
			newVector.clear();
			StringBuffer totalLine = new StringBuffer();

			// regroup the sorted tokens into lines of gcol fields each
			for( int ii=0;ii < newVec.size();ii++ ) {
				String aa = (String)newVec.get(ii);
				// With gcol 14 and 28 tokens, indexes 0 to 13 build the first line. At index 14
				// that line is stored and a new one starts with token 14. Index 27 is the last, so
				// the else branch stores the second line. Every stored line ends with a trailing
				// fieldSep.
				if(   ii%gcol == 0 && ii != 0 )  {
					newVector.add(totalLine.toString());
					totalLine = new StringBuffer();
					totalLine.append( aa + fieldSep );
				}
				else {
					totalLine.append( aa + fieldSep );
					// A single-token input is flushed here at index 0, since index 0 never takes
					// the first branch.
					if( ii == newVec.size()-1 ) {
						newVector.add(totalLine.toString());
					}
				}
			}
		}
		catch ( Exception ex ) {
			// The partly built result is still returned below, so callers add whatever it holds.
			System.err.println("Exception in sorting");
			ex.printStackTrace();
		}
		return newVector;
	}



}
