/*
 * Writes detailed-diagnosis lines for the catalog test. Each public method casts the passed test
 * object to CtxXcXDCatalogTest, reads one of its per-run maps, adds lines with addLine, and then
 * uploads them with uploadResults. The maps are only read here, so the test's computeMeasures must
 * already have filled them in the same cycle. A leading "+" is stripped from info, and the rest
 * must match the key computeMeasures used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDCatalogTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the latest upload; this class does not read it elsewhere.
	 */
	boolean uploadStatus = false ;
	
	/**
	 * Overwritten with the passed test object on every call.
	 */
	private CtxXcXDCatalogTest obj = null ; 
	
	public CtxXcXDCatalogTest_DD(String entity) {
		super(entity);
	}
	
	public void Allocation_type_dd ( 
			 String methodName,
			 String measureName ,
			 String targetHost ,
			 String reportingName ,
			 String portNo ,
			 String siteName,
			 String info,
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest testObj) {				//Test Object
		try {
			// A test object of another type throws, is logged below, and the upload block still
			// runs.
			obj = (CtxXcXDCatalogTest ) testObj ; 
			Hashtable ddHash = obj.ddHash ;
			
			if ( ddHash == null || ddHash.size() == 0) {
				return ; 
			}
			// Example: info "+Windows Client OS:Pool" becomes "Windows Client OS:Pool"; a null
			// info throws here.
			String catalogName = info;
			if(info.startsWith("+"))
				catalogName = info.substring(1, info.length());
			ArrayList list = (ArrayList) ddHash.get(catalogName);
			
			// The ten stored strings are joined with fieldSep in stored order, giving one line per
			// catalog.
			if ( list == null || list.size() < 10) {
				return ; 
			}
			
			String objectStr1 = (String) list.get(0);
			String objectStr2 = (String) list.get(1);
			String objectStr3 = (String) list.get(2);
			String objectStr4 = (String) list.get(3);
			String objectStr5 = (String) list.get(4);
			String objectStr6 = (String) list.get(5);
			String objectStr7 = (String) list.get(6);
			String objectStr8 = (String) list.get(7);
			String objectStr9 = (String) list.get(8);
			String objectStr10 = (String) list.get(9);
			
			
			addLine(objectStr1 
					+ fieldSep + objectStr2 + fieldSep 
					+ objectStr3 + fieldSep + objectStr4 + fieldSep 
					+ objectStr5 + fieldSep + objectStr6 + fieldSep 
					+ objectStr7 + fieldSep + objectStr8 + fieldSep 
					+ objectStr9 + fieldSep + objectStr10);

		} catch ( Exception epx) {
			epx.printStackTrace();
			logToErrorFile("Error in CtxXcXDCatalogTest_DD ", "Exception occured !!");
		}
		
		// Reached only when the first block neither returned early nor skipped ahead, that is
		// after a line was added or after an exception.
		try {
			// upload the result to server
			uploadStatus = uploadResults ( 
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost, msmtTime,
					state);
			if ( uploadStatus) {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error in CtxXcXDCatalogTest_DD ", "Exception while uploading");
		}
	}
	
	
	public void Available_machines_dd ( 
			 String methodName,
			 String measureName ,
			 String targetHost ,
			 String reportingName ,
			 String portNo ,
			 String siteName,
			 String info,
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest testObj) {				//Test Object
		try {
			obj = (CtxXcXDCatalogTest ) testObj ; 
			
			// With the flag off, the method returns before the upload step.
			if ( !obj.isAvailabeMachineDD ) {
				return ; 
			}
			
			Hashtable ddHash = obj.ddAvailableDesktopHash ;
			
			if ( ddHash == null || ddHash.size() == 0) {
				return ; 
			}
			String catalogName = info;
			if(info.startsWith("+"))
				catalogName = info.substring(1, info.length());
			
			setUploadData ( ddHash, catalogName, "Available" ) ;

		} catch ( Exception epx) {
		}
		
		try {
			// upload the result to server
			uploadStatus = uploadResults ( 
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost, msmtTime,
					state);
			if ( uploadStatus) {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error in CtxXcXDCatalogTest_DD ", "Exception while uploading");
		}
	}
	
	public void Used_machines_dd ( 
			 String methodName,
			 String measureName ,
			 String targetHost ,
			 String reportingName ,
			 String portNo ,
			 String siteName,
			 String info,
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest testObj) {				//Test Object
		try {
			obj = (CtxXcXDCatalogTest ) testObj ; 
			
			if ( !obj.isUsedMachineDD ) {
				return ; 
			}
			
			Hashtable ddHash = obj.ddUsedDesktopsHash ;
			
			if ( ddHash == null || ddHash.size() == 0) {
				return ; 
			}
			String catalogName = info;
			if(info.startsWith("+"))
				catalogName = info.substring(1, info.length());
			
			
			setUploadData ( ddHash, catalogName, "Used") ; 
			
			
		} catch ( Exception epx) {
		}
		
		try {
			// upload the result to server
			uploadStatus = uploadResults ( 
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost, msmtTime,
					state);
			if ( uploadStatus) {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error in CtxXcXDCatalogTest_DD ", "Exception while uploading");
		}
	} 
	
	
	public void Disconnected_machines_dd ( 
			 String methodName,
			 String measureName ,
			 String targetHost ,
			 String reportingName ,
			 String portNo ,
			 String siteName,
			 String info,
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest testObj) {				//Test Object
		try {
			obj = (CtxXcXDCatalogTest ) testObj ; 
			
			if ( !obj.isDisconnectedMachineDD ) {
				return ; 
			}
			
			Hashtable ddHash = obj.ddDisConnectedDesktopHash ;
			
			if ( ddHash == null || ddHash.size() == 0) {
				return ; 
			}
			String catalogName = info;
			if(info.startsWith("+"))
				catalogName = info.substring(1, info.length());
			
			
			// setUploadData does not read its type argument, so these lines have the same layout
			// as the other states.
			setUploadData ( ddHash, catalogName, "Used") ;

		} catch ( Exception epx) {
		}
		
		try {
			// upload the result to server
			uploadStatus = uploadResults ( 
					methodName,
					measureName,
					reportingName,
					portNo,
					siteName,
					info,
					msmtHost, msmtTime,
					state);
			if ( uploadStatus) {
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error in CtxXcXDCatalogTest_DD ", "Exception while uploading");
		}
	}
	
	/**
	 * For each raw virtual-desktop row with at least 36 columns, writes one line from columns 0,
	 * 1, 2, 3, 8, 15, 9, 14, 16 and 22, in that order. Column 15, the catalog name that
	 * setDDInformation groups by, goes sixth. Persistence codes in column 22 get the same display
	 * text as in the test class, and an absent catalog adds nothing.
	 */
	private void setUploadData(Hashtable ddHash, String catalogName, String type) {
		ArrayList list = (ArrayList ) 
		ddHash.get(catalogName) ;
		
		if ( list == null || list.size() == 0) {
			return ; 
		}
		
		int count = list.size() ; 
		ArrayList cdList = null ; 
		
		
		String objectStr0 = null ; 
		String objectStr1 = null ; 
		String objectStr2 = null ; 
		String objectStr3 = null ; 
		String objectStr4 = null ; 
		String objectStr5 = null ; 
		String objectStr6 = null ; 
		String objectStr7 = null ; 
		String objectStr8 = null ; 
		String objectStr9 = null ; 
		
		for ( int i = 0;i < count; i++) {
			cdList = (ArrayList ) list.get(i) ; 
			
			if ( cdList == null || cdList.size() < 36 ) {
				continue ; 
			}
			
			objectStr0 = (String ) cdList.get(0);
			objectStr1 = (String ) cdList.get(1);
			objectStr2 = (String ) cdList.get(2);
			objectStr3 = (String ) cdList.get(3);
			objectStr4 = (String ) cdList.get(8);
			objectStr5 = (String ) cdList.get(9);
			objectStr6 = (String ) cdList.get(14);
			objectStr7 = (String ) cdList.get(15);
			objectStr8 = (String ) cdList.get(16);
			objectStr9 = (String ) cdList.get(22);
			
			if ( objectStr9.equalsIgnoreCase("OnLocal")) {
				objectStr9 = "On local disk" ; 
			} else if ( objectStr9.equalsIgnoreCase("OnPvd")) {
				objectStr9 = "Personal vDisk" ; 
			} else if ( objectStr9.equalsIgnoreCase("Discard")) {
				objectStr9 = "Discard" ; 
			}
			
			
			addLine(objectStr0 
					+ fieldSep + objectStr1 + fieldSep 
					+ objectStr2 + fieldSep + objectStr3 + fieldSep 
					+ objectStr4 + fieldSep + objectStr7 + fieldSep 
					+ objectStr5 + fieldSep + objectStr6 + fieldSep 
					+ objectStr8 + fieldSep + objectStr9);

		}
	}
}
