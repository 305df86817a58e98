/*
 * Reports one measure per row of the CVERS component table. Each measure is keyed by the
 * component's English description from CVERS_REF and holds the component name, release, extended
 * release and a readable component type. getSWMapping fills compNameMapTbl in the constructor, and
 * again during a read whenever a component has no entry yet; it adds to the map without clearing
 * it. Rows from each successful read are cached in previousValTbl and replayed when a later read
 * returns nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapVersTest_cf extends AsAbapTblBase {
	
	String fields = "COMPONENT,RELEASE,EXTRELEASE,COMP_TYPE";
	
	Hashtable compNameMapTbl = null, compTyMap = null, previousValTbl = new Hashtable();
	public AsAbapVersTest_cf(String[] args) {
		super(args);
		setMeasureCount(5);
		setConfigInfoTestFlag(true);
		compNameMapTbl = new Hashtable();
		compTyMap = new Hashtable();
		// The empty key catches rows with a blank COMP_TYPE, reported as "Main Component (Old)";
		// codes not listed here give null and become "-".
		compTyMap.put("", "Main Component (Old)");
		compTyMap.put("A", "Add-On Component (Old)");
		compTyMap.put("S", "Netweaver Basis Component");
		compTyMap.put("X", "Netweaver Plug-In");
		compTyMap.put("W", "Netweaver Add-On");
		compTyMap.put("V", "Application Platform Component");
		compTyMap.put("R", "Application Component");
		compTyMap.put("P", "Application Plug-In");
		compTyMap.put("O", "Shared application objects");
		compTyMap.put("N", "Application Extensions");
		compTyMap.put("I", "Industry Solution - Layer 1");
		compTyMap.put("H", "Industry Solution - Layer 2");
		compTyMap.put("G", "Industry Solution - Layer 3");
		compTyMap.put("F", "Industry Solution - Layer 4");
		compTyMap.put("E", "Industry Solution - Layer 5");
		compTyMap.put("C", "Projects");
		getSWMapping();
	}
	
	@Override
	public void computeMeasures(Hashtable rangeInfo) {
		debugComputeMeasures(rangeInfo,true);
	}	
	

	public void debugComputeMeasures(Hashtable rangeInfo,boolean addMeasures){
		try {
			ArrayList row = new ArrayList();
			ArrayList<ArrayList> compData = getTblData("CVERS", fields, row);
			if (compData == null || compData.size() == 0) {
				printOut("No config measures Got from base............so try to add previous Measure.........");
				// With no rows and an empty cache, the method returns without adding any measure.
				if (!previousValTbl.isEmpty()) {
					Enumeration roleKeys = previousValTbl.keys();
					while (roleKeys.hasMoreElements()) {
						String keyString = (String) roleKeys.nextElement();
						addNewMeasure(keyString, (ArrayList) previousValTbl.get(keyString));
					}
				} else {
					printOut("No config measures Got from base............can't add previous measure.........");
					return;
				}
			} else {
				previousValTbl = new Hashtable();
				for (int i = 0; i < compData.size(); i++) {
					ArrayList vals = compData.get(i);
					ArrayList unit = new ArrayList();

					String component = (String) vals.get(0);
					// Rows without a component name are skipped, so they produce neither a measure
					// nor a cache entry.
					if(component == null || component.length() == 0) {
						continue;
					} else if (!compNameMapTbl.containsKey(component)) {
						// An unknown component triggers a full reload of the description table; if
						// that table still lacks it, the key falls back to "-".
						getSWMapping();	
					}
					String liveVersion = (String) vals.get(1);
					if(liveVersion == null || liveVersion.length() == 0) {
						liveVersion = "-";
					}
					String codeStream = (String) vals.get(2);
					if(codeStream == null || codeStream.length() == 0) {
						codeStream = "-";
					}
					String componentType = (String) vals.get(3);
					
					componentType = (String) compTyMap.get(componentType);
					if(componentType == null || componentType.length() == 0) {
						componentType = "-";
					}
					// Components with no description are keyed "-". Rows sharing a key share one
					// entry in previousValTbl, where the later row replaces the earlier.
					String compTemp = (String) compNameMapTbl.get(component);
					if(compTemp == null || compTemp.length() == 0) {
						compTemp = "-";
					}
					
					unit.add(component);
					unit.add(liveVersion);
					unit.add(codeStream);
					unit.add(componentType);
					
					printOut("SW Comp : " + compTemp + " and details : " + unit);
					if(addMeasures){
						addNewMeasure(compTemp, unit);
					}
					
					previousValTbl.put(compTemp, unit);
				}
			}
		} catch (Exception e) {
			printOut("Got Exception in " + reportingName + " " + e.toString());
		}
	}
	

	public static void main(String[] args) {
		AsAbapVersTest_cf ast = new AsAbapVersTest_cf(args);
		Hashtable iid = new Hashtable();
		ast.debugComputeMeasures(iid,false);
	}
	

	protected void getSWMapping() {
		ArrayList conditionList = new ArrayList();
		// Only English descriptions are loaded; a null or empty result leaves the map as it was.
		conditionList.add("LANGU = 'E'");
		ArrayList<ArrayList> tblData = getTblData("CVERS_REF", "COMPONENT,DESC_TEXT", conditionList);
		if(tblData == null || tblData.size() == 0) {
			return;
		}
		for(int i = 0; i < tblData.size(); i++) {
			ArrayList rec = tblData.get(i);
			String comp = (String) rec.get(0);
			String compDesc = (String) rec.get(1);
			compNameMapTbl.put(comp, compDesc);
		}
	}	

}
