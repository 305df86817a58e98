/*
 * Turns each usable line of command output into one row of 22 numbers for a guest and records it
 * on the owning test. parseWindowsOutput checks the guest and the output, then skips blank lines
 * and banner lines. It splits each remaining line on "^^" and needs at least 23 tokens; token 0 is
 * ignored. Tokens 1–6 and 10–13 are divided by 1000 unless they are negative, and the rest pass
 * through as parsed. -5.0 marks a value that is missing or could not be parsed. Each qualifying
 * line calls addNewMeasure under the same guest descriptor.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgRdpRemoteFxTestHelper {

	/**
	 * The owning test supplies the descriptor and receives every measure row.
	 */
	private VmgRdpRemoteFxTest test = null;
	
	/**
	 * Divisor applied to token positions 1–6 and 10–13, so a raw 2500 becomes 2.5.
	 */
	private static final double milliSecsToSecs = 1000.0;
	private static final double bpsToKbps = 1000.0;
	
	public VmgRdpRemoteFxTestHelper(VmgRdpRemoteFxTest test2){
		test = test2;
	}
	
	public boolean validateVmGuest(VmGuest vmg) {
		if (vmg == null) {
			System.out.println("[" + getClass().getName()
					+ "][VmGuest is null.............]");
			return false;
		}
		return true;
	}
	
	/*Currently being used for windows. Can be enhanced for unix. Just check for said patterns
	 * in the result you get from out*/
	
	public boolean validateOutput(ArrayList out, String vmName) {
		// Null or empty output is logged with the VM name and rejects the whole result.
		if (out == null || out.size() == 0) {
			System.out.println("[" + getClass().getName()+ "][out is null for "+vmName+"]");
			return false;
		}
		boolean isOkay = true;
		

		// A single line starting with one of these error prefixes rejects the whole output, even
		// if other lines are valid.
		for (int index = 0; index < out.size(); index++) {
			String outputLine = ((String) out.get(index)).trim();
			if (outputLine.startsWith("Failed to") || outputLine.startsWith("The system cannot")
					|| outputLine.startsWith("Couldn't connect")) {
				isOkay = false;
				break;
			}
		}
		return isOkay;
	}
	
	
	
	public void parseWindowsOutput(Hashtable inputs,ArrayList out){
		Hashtable criteriaResults = new Hashtable();
		int size = 0;
		try {
			
			VmGuest vmg = (VmGuest) inputs.get("vmg");
			if (!validateVmGuest(vmg)) return;
			//check validity of the output
			if (!validateOutput(out,vmg.getVmName())) return;
		
			
			size = out.size();
			ArrayList singleTupleList = new ArrayList();
			for (int index=0;index<size;index++) {
				
				String line = (String) out.get(index);
				if (line == null || line.trim().length() == 0) continue;
				
				// Lines containing the command's banner text carry no data and are skipped.
				if (line.indexOf("Microsoft (R)") > -1 ||
					line.indexOf("Copyright (C)") > -1){
					continue;
				}
			
				line = line.trim();
				ArrayList tokens = myTokenizer(line,"^^");
				
				
				// Lines with fewer than 23 tokens are skipped; any tokens after position 22 are
				// ignored.
				if (tokens == null || tokens.size() < 23) {
					continue;
				}

				// -5.0 is the sentinel for a missing value, and it is kept through scaling.
				double input1 = -5.0;
				double input2 = -5.0;
				double input3 = -5.0;
				double input4 = -5.0;
				double input5 = -5.0;	
				double input6 = -5.0;	
				double input7 = -5.0;
				double input8 = -5.0;
				double input9 = -5.0;
				double input10 = -5.0;
				double input11 = -5.0;
				double input12 = -5.0;
				double input13 = -5.0;
				double input14 = -5.0;
				double input15 = -5.0;
				double input16 = -5.0;
				double input17 = -5.0;
				double input18 = -5.0;
				double input19 = -5.0;
				double input20 = -5.0;
				double input21 = -5.0;
				double input22 = -5.0;
				
				
				double value1 = getDoubleValueFromString(tokens.get(1));
				double value2 = getDoubleValueFromString(tokens.get(2));
				double value3 = getDoubleValueFromString(tokens.get(3));
				double value4 = getDoubleValueFromString(tokens.get(4));
				double value5 = getDoubleValueFromString(tokens.get(5));	
				double value6 = getDoubleValueFromString(tokens.get(6));	
				double value7 = getDoubleValueFromString(tokens.get(7));
				double value8 = getDoubleValueFromString(tokens.get(8));
				double value9 = getDoubleValueFromString(tokens.get(9));
				double value10 = getDoubleValueFromString(tokens.get(10));
				double value11 = getDoubleValueFromString(tokens.get(11));
				double value12 = getDoubleValueFromString(tokens.get(12));
				double value13 = getDoubleValueFromString(tokens.get(13));
				double value14 = getDoubleValueFromString(tokens.get(14));
				double value15 = getDoubleValueFromString(tokens.get(15));
				double value16 = getDoubleValueFromString(tokens.get(16));
				double value17 = getDoubleValueFromString(tokens.get(17));
				double value18 = getDoubleValueFromString(tokens.get(18));
				double value19 = getDoubleValueFromString(tokens.get(19));
				double value20 = getDoubleValueFromString(tokens.get(20));
				double value21 = getDoubleValueFromString(tokens.get(21));
				double value22 = getDoubleValueFromString(tokens.get(22));
				
				// Negative values, including the -5.0 returned for a failed parse, stay at -5.0.
				// For example, 1500 becomes 1.5 and 0 stays 0.0.
				if (value1 < 0.0) input1 = -5.0;
				else input1 = value1/milliSecsToSecs;
				
				if (value2 < 0.0) input2 = -5.0;
				else input2 = value2/milliSecsToSecs;
				
				if (value3 < 0.0) input3 = -5.0;
				else input3 = value3/milliSecsToSecs;
				
				if (value4 < 0.0) input4 = -5.0;
				else input4 = value4/milliSecsToSecs;
				
				if (value5 < 0.0) input5 = -5.0;
				else input5 = value5/milliSecsToSecs;
				
				if (value6 < 0.0) input6 = -5.0;
				else input6 = value6/milliSecsToSecs;
				
				if (value10 < 0.0) input10 = -5.0;
				else input10 = value10/milliSecsToSecs;
				
				if (value11 < 0.0) input11 = -5.0;
				else input11 = value11/milliSecsToSecs;
				
				if (value12 < 0.0) input12 = -5.0;
				else input12 = value12/milliSecsToSecs;
				
				if (value13 < 0.0) input13 = -5.0;
				else input13 = value13/milliSecsToSecs;
				
				// These positions are copied unscaled, so a failed parse stays -5.0.
				input7 = value7;
				input8 = value8;
				input9 = value9;

				input14 = value14;
				input15 = value15;
				input16 = value16;
				input17 = value17;
				input18 = value18;
				input19 = value19;
				input20 = value20;
				input21 = value21;
				input22 = value22;
				
				String descriptor = test.getDescriptorToReport(vmg);
				
				ArrayList criteriaList = new ArrayList();

				// The list order matches token order 1 to 22, and measure positions depend on it.
				criteriaList.add(new Double(input1)); 
				criteriaList.add(new Double(input2)); 
				criteriaList.add(new Double(input3)); 
				criteriaList.add(new Double(input4)); 
				criteriaList.add(new Double(input5)); 
				criteriaList.add(new Double(input6)); 
				criteriaList.add(new Double(input7)); 
				criteriaList.add(new Double(input8)); 
				criteriaList.add(new Double(input9)); 
				criteriaList.add(new Double(input10)); 
				criteriaList.add(new Double(input11)); 
				criteriaList.add(new Double(input12)); 
				criteriaList.add(new Double(input13)); 
				criteriaList.add(new Double(input14)); 
				criteriaList.add(new Double(input15)); 
				criteriaList.add(new Double(input16)); 
				criteriaList.add(new Double(input17)); 
				criteriaList.add(new Double(input18)); 
				criteriaList.add(new Double(input19)); 
				criteriaList.add(new Double(input20)); 
				criteriaList.add(new Double(input21)); 
				criteriaList.add(new Double(input22)); 
				
				
				test.addNewMeasure(descriptor, criteriaList);
				
			}
		}catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -5.0 for a null, blank or non-String token, or when EgLangInfo.getDoubleValue
	 * throws; the exception is swallowed.
	 */
	private double getDoubleValueFromString(Object obj){
		  double retValue = -5.0;
		  try{
			  if (obj != null){
				String str = (String) obj;
				if (str != null && str.trim().length() > 0){
					str = str.trim();
					retValue = EgLangInfo.getDoubleValue(str);
				}
			  }  
		  }catch(Exception e){}
		 return retValue;
	}
	
	
	/**
	 * Splits on the literal delimiter passed in as index (not a regex) and trims each piece,
	 * keeping empty pieces. For example, "a ^^ ^^b" gives ["a", "", "b"], a line without the
	 * delimiter gives one element, and a null or empty line gives an empty list.
	 */
	private static ArrayList myTokenizer(String line, String index) {
		if (line == null || line.length() == 0)
			return new ArrayList();
		ArrayList result = new ArrayList();
		int startIndex = 0;
		String token = null;
		int nextIndex = line.indexOf(index);
		while (nextIndex >= 0) {
			result.add(line.substring(startIndex, nextIndex).trim());
			startIndex = nextIndex + index.length();
			nextIndex = line.indexOf(index, startIndex);
		}
		result.add(line.substring(startIndex).trim());
		return result;
	}
	
	
	
}
