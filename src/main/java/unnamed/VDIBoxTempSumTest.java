/*
 * Summarises desktop usage per template and keeps, per template, the instance tables behind some
 * of the counts. computeMeasures reads the template tables that collectMeasures puts in
 * measureHashTable, taking each template's name, its max capacity and its id. For each id,
 * getDesktopsDetails scans the instance tables under "InstanceOutput:" plus reportingName and
 * counts those whose template entry matches, grouped by status. It also stores the matching
 * broken, held and used instance tables in the three public detail tables under the template name.
 * The counts, together with derived availability and usage, go to addNewMeasure as seven numbers
 * per template.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VDIBoxTempSumTest extends VDIinBoxTestBase {

    /**
     * Maps a template name to the list of instance tables counted as broken, that is with status
     * broken or unknown.
     */
    public Hashtable brokenDesktops_DD = new Hashtable();
    /**
     * Same shape, for running desktops with no hdx or rdp remoting value whose remarks show a
     * login or kiosk-ready state.
     */
    public Hashtable holdingDesktops_DD = new Hashtable();
    /**
     * Same shape, for running desktops remoting over hdx or rdp.
     */
    public Hashtable usedDesktops_DD = new Hashtable();

    public VDIBoxTempSumTest(String sArgs[]) {
        super(sArgs);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
    }


	/**
	 * Discards the detail tables from the last run by putting new empty ones in their place.
	 */
	public void freeTest() {
		brokenDesktops_DD = new Hashtable();
		holdingDesktops_DD = new Hashtable();
		usedDesktops_DD = new Hashtable();
	}

    public void computeMeasures(Hashtable ht) {
        String templateValue = "";
        String templateName = "";
        Hashtable temp_ht = null;

        double totalCapacity = 0;
        double desktopsUsed = 0;
        double desktopsAvailable = 0;
        // -5 marks usage as not computed; it stays that way unless some desktops are in use and
        // capacity is at least the usage.
        double percentageUsage = -5;
        double desktopsInPreparation = 0;
        double desktopsHolding = 0;
        double desktopsBroken = 0;
        double desktopsStarting = 0;


        // The detail tables are rebuilt on every run, so after a run they hold every template
        // that was processed.
        brokenDesktops_DD = new Hashtable();
        holdingDesktops_DD = new Hashtable();
        usedDesktops_DD = new Hashtable();

        try {
            // Fills measureHashTable, which getDesktopsDetails also reads, so it must run before
            // the loop.
            collectMeasures();

            if ((measureHashTable == null) ||
                (measureHashTable.size() == 0))
                return;

            if (!measureHashTable.containsKey("TemplateOutput:" + reportingName))
                return;

            ArrayList al_templateMeasures = (ArrayList)
                measureHashTable.get("TemplateOutput:" + reportingName);

            if (al_templateMeasures == null ||
                al_templateMeasures.size() == 0)
                return;

            int templateCount = al_templateMeasures.size();

            for (int i = 0; i < templateCount; i++) {

                temp_ht = (Hashtable) al_templateMeasures.get(i);

                if (temp_ht == null || temp_ht.size() == 0)
                    continue;

                totalCapacity = 0;
                desktopsUsed = 0;
                desktopsAvailable = 0;
                percentageUsage = -5;
                desktopsInPreparation = 0;
                desktopsHolding = 0;
                desktopsBroken = 0;
                desktopsStarting = 0;
                templateValue = "";

                Enumeration enum1 = temp_ht.keys();

                while (enum1.hasMoreElements()) {

                    String key = (String) enum1.nextElement();
                    if (key == null || key.trim().length() == 0)
                        continue;

                    key = key.trim();

                    String value = (String) temp_ht.get(key);
                    if (value == null ||
                        value.trim().length() == 0)
                        continue;

                    value = value.trim();

                    // max is parsed as a double; a non-numeric value throws NumberFormatException
                    // and ends the whole run through the catch below.
                    if (key.equalsIgnoreCase("name"))
                        templateName = findAndReplaceAllString(value);
                    else if (key.equalsIgnoreCase("max"))
                        totalCapacity = Double.parseDouble(value);
                    else if (key.equalsIgnoreCase("id"))
                        templateValue = value;
                }

                ArrayList instance_values = null;
                // Without an id no instances are looked up, and every count stays zero.
                if (templateValue != null && templateValue.trim().length() > 0)
                    instance_values = getDesktopsDetails(templateValue.trim(), templateName);

                // Read by position in the order getDesktopsDetails builds: used, in preparation,
                // holding, broken, starting. Then, for example, max 50 with 20 used gives 30
                // available and 40 percent usage, while max 10 with 12 used gives -2 available and
                // leaves usage at -5.
                if (instance_values != null && instance_values.size() > 0) {
                    desktopsUsed = ((Double)instance_values.get(0)).doubleValue();
                    desktopsInPreparation = ((Double)instance_values.get(1)).doubleValue();
                    desktopsHolding = ((Double)instance_values.get(2)).doubleValue();
                    desktopsBroken = ((Double)instance_values.get(3)).doubleValue();
                    desktopsStarting = ((Double)instance_values.get(4)).doubleValue();
                }

                // Desktops available
                if (totalCapacity > 0)
                    desktopsAvailable = totalCapacity - desktopsUsed;

                // Percentage Usage
                if (desktopsUsed > 0 && totalCapacity >= desktopsUsed)
                    percentageUsage = desktopsUsed * 100 / totalCapacity;;

                // The name is checked after the desktop scan, so the detail tables can already
                // hold an entry under an empty name even though no measure is added.
                if (templateName == null || templateName.trim().length() <= 0)
                    continue;

                // Seven values in a fixed order; the capacity itself is not among them.
                ArrayList globalArray = new ArrayList();
                globalArray.add(new Double(desktopsUsed));
                globalArray.add(new Double(desktopsAvailable));
                globalArray.add(new Double(percentageUsage));
                globalArray.add(new Double(desktopsInPreparation));
                globalArray.add(new Double(desktopsHolding));
                globalArray.add(new Double(desktopsBroken));
                globalArray.add(new Double(desktopsStarting));

                addNewMeasure(templateName, globalArray);
            }
        }
        catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, msg);
        }
    }


    /**
     * Returns five counts, or an empty list when there is no id, no instance list or an exception
     * during the scan. As a side effect it stores the matching instance tables in the three detail
     * tables under templateName.
     */
    private ArrayList getDesktopsDetails(String templateId,
                                         String templateName)
    {
        ArrayList desktopData = new ArrayList();
        double desktopsUsed = 0;
        double desktopsInPreparation = 0;
        double desktopsHolding = 0;
        double desktopsBroken = 0;
        double desktopsStarting = 0;

        ArrayList brokenArray = new ArrayList();
        ArrayList hdxArray = new ArrayList();
        ArrayList usedArray = new ArrayList();

        try {

            if (templateId == null || templateId.trim().length() == 0)
                return desktopData;

            if (!measureHashTable.containsKey("InstanceOutput:" + reportingName))
                return desktopData;
            else {
                ArrayList instances = (ArrayList) measureHashTable.get("InstanceOutput:" + reportingName);
                if (instances == null || instances.size() == 0)
                    return desktopData;
                int tempCount = instances.size();

                for (int j = 0; j < tempCount; j++) {
                    Hashtable instancesHt = (Hashtable) instances.get(j);
                    if (instancesHt == null || instancesHt.size() == 0)
                        continue;
                    else {
                        // An instance belongs to the template when its template entry, trimmed,
                        // equals the id ignoring case.
                        String instanceId = (String) instancesHt.get("template");
                        if (instanceId == null || instanceId.trim().length() == 0)
                            continue;
                        instanceId = instanceId.trim();
				if(instanceId.trim().equalsIgnoreCase(templateId))
				{
                            // Instances without a status are skipped, and a status none of the
                            // branches below handles counts nowhere.
                            if (!instancesHt.containsKey("status"))
                                continue;
					else
					{
						String status = (String) instancesHt.get("status");
						if (status.equalsIgnoreCase("running"))
						{
							// A running desktop with a location and a remoting or HDX key is
							// sorted by its remoting value. With hdx or rdp it counts as used;
							// otherwise it counts as holding only when remarks equals
							// Logging+in... or Kiosk+ready..., ignoring case.
							if(instancesHt.containsKey ("location") && (instancesHt.containsKey ("remoting") || instancesHt.containsKey("HDX")))
							{
								   String remoting = (String)instancesHt.get("remoting");
								   if(remoting != null && remoting.trim().length()>0 && (remoting.trim().equalsIgnoreCase("hdx") || remoting.trim().equalsIgnoreCase("rdp")))
								   {
									   desktopsUsed++;
									   usedArray.add(instancesHt);
								   }
								   else
								   {
									   String remarks = (String) instancesHt.get("remarks");
									   if(remarks != null && remarks.trim().length()>0 && (remarks.trim().equalsIgnoreCase("Logging+in...") || remarks.trim().equalsIgnoreCase("Kiosk+ready...")))
									   {
										   desktopsHolding ++;
										   hdxArray.add(instancesHt);
									   }
								   }
							}
							else if(!instancesHt.containsKey("location") && instancesHt.containsKey("inPrep"))
							{
								// A running desktop with no location but an inPrep entry counts as
								// in preparation only when inPrep is false; running desktops
								// matching neither branch count nowhere.
								String inPrep = (String) instancesHt.get("inPrep");
								if(inPrep != null && inPrep.trim().length()>0)
								{
									if(inPrep.trim().equalsIgnoreCase("false"))
										desktopsInPreparation++;
								}
							}
						}
						
						else if(status.equalsIgnoreCase("unknown") || status.equalsIgnoreCase("broken")){
							// Unknown and broken both count as broken and are kept for
							// brokenDesktops_DD; starting and STARTINGCONN count as starting, but
							// no list is kept for them.
							desktopsBroken ++;
                                    brokenArray.add(instancesHt);
                                }
						else if(status.equalsIgnoreCase("starting") || status.equalsIgnoreCase("STARTINGCONN"))
							desktopsStarting++;
						}
					}
					}
				}

                // An entry is added only when the template has at least one desktop in that group;
                // a later template with the same name replaces the earlier list.
                if(desktopsBroken>0 && brokenArray!=null && brokenArray.size()>0)
                    brokenDesktops_DD.put(templateName,brokenArray);

                if(desktopsHolding>0 && hdxArray!=null && hdxArray.size()>0)
                    holdingDesktops_DD.put(templateName,hdxArray);

                if(desktopsUsed>0 && usedArray!=null && usedArray.size()>0)
                    usedDesktops_DD.put(templateName,usedArray);


                // Built in the order computeMeasures reads by position; changing one requires
                // changing the other.
                desktopData = new ArrayList();
                desktopData.add(new Double(desktopsUsed));
                desktopData.add(new Double(desktopsInPreparation));
                desktopData.add(new Double(desktopsHolding));
                desktopData.add(new Double(desktopsBroken));
                desktopData.add(new Double(desktopsStarting));

            }
        }
        catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, msg);
        }

        return desktopData;
    }

    /**
     * Builds the test from the command-line arguments and runs a single computeMeasures pass.
     */
    public static void main(String[] args) {
        VDIBoxTempSumTest temp_1 = new VDIBoxTempSumTest(args);
	Hashtable ht = new Hashtable();
	temp_1.computeMeasures(ht);
    }

}
