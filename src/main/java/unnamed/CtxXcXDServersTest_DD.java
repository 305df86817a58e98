/*
 * Turns the per-machine records held by a CtxXcXDServersTest into field-separated data-driven
 * lines for a power-state measure, then uploads the measure's result. Power_state_dd stores the
 * passed test object in the obj field and reads its machHash, which maps device names to
 * ArrayLists of at least 36 entries. It hands the cleaned device name to setUploadData, which
 * formats records through addLine. Unless machHash is null or empty, uploadResults runs afterwards
 * even when line building failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDServersTest_DD extends EgTest_DD {

	/** If True, reports data driven for All info also for each machine */
	private boolean reportDDForAllInfo = false;
	/**
	 * Set by each Power_state_dd call and read by setUploadData for its code-to-text lookups, so
	 * it must be assigned before setUploadData runs.
	 */
	private CtxXcXDServersTest obj = null;
	/**
	 * Holds the result of the latest uploadResults call, and keeps its earlier value when that
	 * call throws.
	 */
	boolean uploadStatus = false;
	public CtxXcXDServersTest_DD(String wtid) {
		super(wtid);
	}
	/**
	 * Line building and the upload sit in separate try blocks, so an exception in the first, such
	 * as a failed cast of obj or a null info, is dropped and the upload still runs.
	 */
	public void Power_state_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		
		try{
		
			// The parameter shadows the field, so the qualifier is what makes the cast object
			// visible to setUploadData.
			this.obj = (CtxXcXDServersTest)obj; //must use this.
			Hashtable machHash = this.obj. machHash;
			// Returning here also skips the upload below.
			if(machHash == null || machHash.size() == 0){
				/** No data to store */
				return;
			}
	
			// For example, "+VM01:All" becomes "VM01:All", and a name without '+' is used
			// unchanged.
			String machMod = info;
			/** Strip a leading '+' from the device name */
			if(machMod.startsWith("+")){
				// Drops only the first character. The end index is valid because machMod still
				// equals info at this point.
				machMod = machMod.substring(1, info.length());
			}
			
			setUploadData(machHash, machMod,"PowerState");
		}catch(Exception e){
			
		}
		
		try{
			// This runs even if building the data above failed. The original info, including
			// any '+', is passed, and targetHost is not passed.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus) return;
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			
		}
	}
	
	/**
	 * With reportDDForAllInfo set and a name ending in ":All", every matching key gets a line.
	 * Otherwise the exact name is looked up, so an ":All" name with the flag off is treated as an
	 * ordinary key. One try covers both branches, so a bad element type stops the remaining
	 * entries, while lines already added stay.
	 */
	private void setUploadData(Hashtable machHash, String machMod, String dd_type) {
		try {
			if(machMod.endsWith(":All") && reportDDForAllInfo){
				/** Part of DeviceName - to be reported as MachineName */
				String machName = machMod.substring(0, machMod.indexOf(":All"));

				/** Enumeration on Machine Info hashtable */
				Enumeration enumMach = machHash.keys();

				// Hashtable key order is unspecified, so matching lines come in no fixed order.
				// For "VM01:All" the prefix is "VM01:", which matches "VM01:disk" but not
				// "VM010:disk".
				while(enumMach.hasMoreElements()){
					String machInfoName = (String)enumMach.nextElement();
					/** If its machine info for this machine */
					if(machInfoName.startsWith(machName + ":"))
					{
						ArrayList new_Mac_array = (ArrayList)machHash.get(machInfoName);
						// Indexes up to 35 are read below without further bounds checks, so
						// shorter records are passed over.
						if(new_Mac_array == null || new_Mac_array.size() < 36) continue;

					/** Identify and get properties required */
				String   macName = (String)new_Mac_array.get(0);
				String   field1 = (String)new_Mac_array.get(1);
				String   field2 = (String)new_Mac_array.get(2);
				String   field3 = (String)new_Mac_array.get(3);
				
				// A null flag prints as "-", and true or false print as "On" or "Off"; the flag at
				// index 6 works the same way with "Yes" or "No".
				Boolean onOffFlag = (Boolean)new_Mac_array.get(5);
				String onOffText = "-";
				if(onOffFlag != null){
					if(onOffFlag){
						onOffText = "On";
					} else {
						onOffText = "Off";
					}
				}
				Boolean yesNoFlag = (Boolean)new_Mac_array.get(6);
				String yesNoText = "-";
				if(yesNoFlag != null){
					if(yesNoFlag){
						yesNoText = "Yes";
					} else {
						yesNoText = "No";
					}
				}
				
				String field7 = (String)new_Mac_array.get(7);
				String field8 = (String)new_Mac_array.get(8);
				String field9 = (String)new_Mac_array.get(9);
				// Each obj lookup turns an Integer code into text, and the cast throws if the
				// element holds another type.
				String registrationState = obj.getRegistrationState((Integer)new_Mac_array.get(11));
				String lastDeregisteredReason = obj.getLastDeregisteredReason((Integer)new_Mac_array.get(13));
				String power_state = obj.getPowerState((Integer)new_Mac_array.get(15));
				int intValue = obj.getIntValue((Integer)new_Mac_array.get(16));
				String field17 = (String)new_Mac_array.get(17);
				String field20 = (String)new_Mac_array.get(20);
				String faultState = obj.getFaultState((Integer)new_Mac_array.get(22));
				// A fault state of "None", in any letter case, blanks both this column and the
				// last deregistration reason to "-".
				if(faultState.equalsIgnoreCase("None")){
					faultState = "-";
					lastDeregisteredReason = "-";
				}
				String field23 = (String)new_Mac_array.get(23);
				String field24 = (String)new_Mac_array.get(24);
				String field26 = (String)new_Mac_array.get(26);
				String provisiongType = obj.getProvisiongType((Integer)new_Mac_array.get(27));
				String allocationType = obj.getAllocationType((Integer)new_Mac_array.get(29));
				
				// Positive values are divided by 100 and then capped: 4550 becomes 45.5, and 15000
				// becomes 150.0 and then 100.0. Zero and negatives pass through, so -1 prints as
				// "-1.0".
				double pct31 = ((Integer)new_Mac_array.get(31)).intValue();
				double pct32 = ((Integer)new_Mac_array.get(32)).intValue();
				double pct33 = ((Integer)new_Mac_array.get(33)).intValue();
				double pct34 = ((Integer)new_Mac_array.get(34)).intValue();
				double pct35 = ((Integer)new_Mac_array.get(35)).intValue();
				/** Scale positive values down by 100, then cap at 100 */
				if(pct31 > 0.0) pct31 /= 100.0;
				if(pct32 > 0.0) pct32 /= 100.0;
				if(pct33 > 0.0) pct33 /= 100.0;
				if(pct34 > 0.0) pct34 /= 100.0;
				if(pct35 > 0.0) pct35 /= 100.0;
				if(pct32 > 100.0) pct32 = 100.0;
				if(pct31 > 100.0) pct31 = 100.0;
				if(pct32 > 100.0) pct32 = 100.0;
				if(pct33 > 100.0) pct33 = 100.0;
				if(pct34 > 100.0) pct34 = 100.0;
				if(pct35 > 100.0) pct35 = 100.0;
				
										
				// Columns follow a fixed order unlike the record's index order: 0, 1, 7, 8, 9, 3,
				// 2, the fault columns, 20, the two flags, the lookups, 16, the five percentages,
				// then 23, 17, 24, 26, 27 and 29, giving 26 columns.
				addLine(macName+fieldSep+
						field1+fieldSep+
						field7+fieldSep+
						field8+fieldSep+
						field9+fieldSep+
						field3+fieldSep+
						field2+fieldSep+
						faultState+fieldSep+
						lastDeregisteredReason+fieldSep+
						field20+fieldSep+
						onOffText+fieldSep+
						yesNoText+fieldSep+
						registrationState+fieldSep+
						power_state+fieldSep+
						intValue+fieldSep+
						pct31+fieldSep+
						pct32+fieldSep+
						pct33+fieldSep+
						pct34+fieldSep+
						pct35+fieldSep+
						field23+fieldSep+
						field17+fieldSep+
						field24+fieldSep+
						field26+fieldSep+
						provisiongType+fieldSep+
						allocationType

					);
					}
			}
		} else {
			// A missing key or a short record adds no line and ends without error.
			ArrayList new_Mac_array = (ArrayList)machHash.get(machMod);
			if(new_Mac_array == null || new_Mac_array.size() < 36) return;


			
			String  macName = (String)new_Mac_array.get(0);
			String   field1 = (String)new_Mac_array.get(1);
			String   field2 = (String)new_Mac_array.get(2);
			String   field3 = (String)new_Mac_array.get(3);
			
			Boolean onOffFlag = (Boolean)new_Mac_array.get(5);
			String onOffText = "-";
			if(onOffFlag != null){
				if(onOffFlag){
					onOffText = "On";
				} else {
					onOffText = "Off";
				}
			}
			Boolean yesNoFlag = (Boolean)new_Mac_array.get(6);
			String yesNoText = "-";
			if(yesNoFlag != null){
				if(yesNoFlag){
					yesNoText = "Yes";
				} else {
					yesNoText = "No";
				}
			}
			
			String field7 = (String)new_Mac_array.get(7);
			String field8 = (String)new_Mac_array.get(8);
			String field9 = (String)new_Mac_array.get(9);
			String registrationState = obj.getRegistrationState((Integer)new_Mac_array.get(11));
			String lastDeregisteredReason = obj.getLastDeregisteredReason((Integer)new_Mac_array.get(13));
			String power_state = obj.getPowerState((Integer)new_Mac_array.get(15));
			int intValue = obj.getIntValue((Integer)new_Mac_array.get(16));
			String field17 = (String)new_Mac_array.get(17);
			String field20 = (String)new_Mac_array.get(20);
			String faultState = obj.getFaultState((Integer)new_Mac_array.get(22));
			if(faultState.equalsIgnoreCase("None")){
				faultState = "-";
				lastDeregisteredReason = "-";
			}
			String field23 = (String)new_Mac_array.get(23);
			String field24 = (String)new_Mac_array.get(24);
			String field26 = (String)new_Mac_array.get(26);
			String provisiongType = obj.getProvisiongType((Integer)new_Mac_array.get(27));
			String allocationType = obj.getAllocationType((Integer)new_Mac_array.get(29));
			
			double pct31 = ((Integer)new_Mac_array.get(31)).intValue();
			double pct32 = ((Integer)new_Mac_array.get(32)).intValue();
			double pct33 = ((Integer)new_Mac_array.get(33)).intValue();
			double pct34 = ((Integer)new_Mac_array.get(34)).intValue();
			double pct35 = ((Integer)new_Mac_array.get(35)).intValue();
			/** Scale positive values down by 100, then cap at 100 */
			if(pct31 > 0.0) pct31 /= 100.0;
			if(pct32 > 0.0) pct32 /= 100.0;
			if(pct33 > 0.0) pct33 /= 100.0;
			if(pct34 > 0.0) pct34 /= 100.0;
			if(pct35 > 0.0) pct35 /= 100.0;
			if(pct31 > 100.0) pct31 = 100.0;
			if(pct32 > 100.0) pct32 = 100.0;
			if(pct33 > 100.0) pct33 = 100.0;
			if(pct34 > 100.0) pct34 = 100.0;
			if(pct35 > 100.0) pct35 = 100.0;
			
									
			// Produces the same 26 columns in the same order as the per-machine loop, so both
			// paths yield one layout.
			addLine(macName+fieldSep+
					field1+fieldSep+
					field7+fieldSep+
					field8+fieldSep+
					field9+fieldSep+
					field3+fieldSep+
					field2+fieldSep+
					faultState+fieldSep+
					lastDeregisteredReason+fieldSep+
					field20+fieldSep+
					onOffText+fieldSep+
					yesNoText+fieldSep+
					registrationState+fieldSep+
					power_state+fieldSep+
					intValue+fieldSep+
					pct31+fieldSep+
					pct32+fieldSep+
					pct33+fieldSep+
					pct34+fieldSep+
					pct35+fieldSep+
					field23+fieldSep+
					field17+fieldSep+
					field24+fieldSep+
					field26+fieldSep+
					provisiongType+fieldSep+
					allocationType

				);
		}
	} catch(Exception e){
			// The error is only printed, and Power_state_dd goes on to the upload regardless.
			e.printStackTrace();
	}
		}

}
