/*
 * Stores each guest's raw command output in htProcessInfo keyed by VM name, and getProcessInfo
 * returns the whole table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgProcessInfoParser
    implements OutputParser {
	 Hashtable htProcessInfo = new Hashtable();
    public VmgProcessInfoParser() {
    }

    public boolean parse(ArrayList out, Hashtable vmInfo) {

       System.out.println("[VmgProcessInfoParser]out=" + out);
       VmGuest vmg = (VmGuest) vmInfo.get("vmg");
       String strDescriptor = vmg.getVmName();	
       // Null output is not stored and returns false; a later output for the same VM replaces the
       // earlier one.
       if(out == null) return false;
	   htProcessInfo.put(strDescriptor, out);
	   return true;
	
    }

    public Hashtable getProcessInfo(){
	  return htProcessInfo;
    }
    /**
     * Ignores its arguments and always returns true.
     */
    public boolean putErr(ArrayList out, Hashtable vmInfo) {
	return true;
    }
    public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
