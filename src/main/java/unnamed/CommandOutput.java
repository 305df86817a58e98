/*
 * Stores command output lines per VM name. parse keeps standard output and putErr keeps error
 * output in separate tables, keyed by the name of the VmGuest found under "vmg" in the supplied
 * table. A later result for the same VM replaces the earlier one, and null output is rejected with
 * false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CommandOutput implements OutputParser{

	private Hashtable htOutput	= new Hashtable();
	private Hashtable htOutErr	= new Hashtable();
	
	public CommandOutput(){
	
	}

	public boolean parse( ArrayList al_output, Hashtable table ){

		if( al_output == null )return false;	
		// The table must hold a VmGuest under "vmg", or this line throws.
		String vmName = ((VmGuest)table.get( "vmg" )).getVmName();
		htOutput.put( vmName, al_output );
		return true;
	}

	public boolean putErr( ArrayList al_output, Hashtable table ){

		if( al_output == null )return false;	
		String vmName = ((VmGuest)table.get( "vmg" )).getVmName();
		htOutErr.put( vmName, al_output );
		return true;
	}

	public Hashtable getErroutput(){
		return htOutErr;
	}

	public Hashtable getOutput(){
		return htOutput;
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}
}
