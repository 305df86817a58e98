/*
 * Counts the Processor instances reported by EgJNIUtil.discoverInstances, leaving out the _Total
 * entry. The filtered names are cached in the static instProcessors vector, filled on first use by
 * getNumProcessors.
 */
package com.eg;

import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class GetProcessors {

    private static String[] procInsts = null;

    public static Vector instProcessors = null;

    private static String objectName = "Processor";

    /**
     * Method to return the number of instances of Processor in System
     * 
     * @return the number of processor instances, or 1 if none were found
     */
    public static int getNumProcessors() {

	if (instProcessors == null) {
	    getProcessorInsts();
	}

	if (instProcessors != null && instProcessors.size() > 0) {
	    return instProcessors.size();
	}

	// If discovery found nothing, instProcessors stays null, so the next call retries.
	return 1;
    }

    public static synchronized Vector getProcessorInsts() {

	procInsts = EgJNIUtil.discoverInstances(objectName);

	if (procInsts == null || procInsts.length == 0) {
	    return null;
	}

	instProcessors = new Vector();

	for (int i = 0; i < procInsts.length; i++) {
	    // Example: instances 0, 1 and _Total give two names.
	    if ( !procInsts[i].equalsIgnoreCase("_Total")) {
		instProcessors.addElement(new String(procInsts[i]));
	    }
	}
	return instProcessors;
    }

    public static void main(String[] args) {
	GetProcessors g = new GetProcessors();

	g.getProcessorInsts();

	System.out.println(g.getNumProcessors());
    }
}
