/*
 * Runs the memory command through VsHelper, parses the number after the first colon of each line,
 * and adds those numbers as a single measure row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VshMemoryTest extends GenericTest { 
	
	Hashtable hashObj = new Hashtable ();

    public VshMemoryTest(String args[]) {
	
		super(args);
		setMeasureCount(2);
    }

    /**
     * Values are collected only when measureName is null. All of them go, in output order, into
     * one list under the key "info", and an empty or unparsable value is stored as -5.
     */
    public Hashtable getMeasures(String measureName) {
		String command = VsCommands.getVshMemoryCommand();
		String fieldName = "";
		VsHelper helper = new VsHelper();

		ArrayList mleObject = new ArrayList ();
		Hashtable dataHash = new Hashtable ();
		ArrayList commandOutput = helper.getCommandOutput(command); // command output

		int outputLines = commandOutput.size();
		
		for(int i=0;i<outputLines;i++){
			int index;
			String outLine = commandOutput.get(i).toString().trim();

			if ((index = outLine.indexOf (":")) >= 0){
				String dataStr = outLine.substring(index+1).trim();
				if (measureName == null){

					if (dataStr == null || dataStr.equals("")) {
						mleObject.add (new Double(-5));
					} else {
						mleObject.add (new Double (getDoubleValue (dataStr)));
					}
					fieldName = "info";
					dataHash.put (fieldName,mleObject);
				}
			}
		}
		// With more than one output line, the list is stored again under fieldName. If no line was
		// collected, fieldName is still "", which gives an empty row under the key "".
		if (outputLines > 1) {
			dataHash.put (fieldName, mleObject);
		}
		return dataHash;
    }

	private double getDoubleValue(String val) {
		double value = -5;
		try {
			value = Double.parseDouble(val);
		} catch (NumberFormatException e) {
			value = -5;
		}
		return value;
    }

    /**
     * Each list in the table is printed and then added as one measure row.
     */
    public void execute(Hashtable bindCountRow) {
		/* outer Enumeration -- metrics/mseId: fields names */
		Enumeration keys = bindCountRow.keys();
		while(keys.hasMoreElements()){
			String keyName = (String) keys.nextElement();
			ArrayList row = (ArrayList) bindCountRow.get(keyName);
			System.out.println(row);
			addNewMeasure(row);
		} 
    }

	public void computeMeasures(Hashtable params){
		execute(getMeasures(null));
	}

    public static void main(String[] args) {
		VshMemoryTest obj = new VshMemoryTest(args);
		obj.computeMeasures(new Hashtable());
    }
}
