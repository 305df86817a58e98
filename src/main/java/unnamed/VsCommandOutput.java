/*
 * Collects each guest's output lines keyed by its display name; a later parse for the same name
 * replaces the earlier lines, and parse always returns true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VsCommandOutput implements VsOutputParser {
	
	private Hashtable htOutput=new Hashtable();

	public boolean parse(ArrayList lines,Hashtable gVars){
	  String displayName=((VsGuest)gVars.get("vsg")).getDisplayName();    
	  htOutput.put(displayName,lines);
	  return true;
	}

	public Hashtable getOutput(){
		return htOutput;
	}
	
	public static void main(String args[]) {
            System.out.println("Hello World!");
            }
}
