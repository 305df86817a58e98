/*
 * Polls WildFly management JSON for each configured deployment URI and writes eleven-value rows of
 * Hibernate persistence-unit statistics, one per entity and one per collection. computeMeasures
 * resolves the URI list, fetches each URI and calls ProcessingJson. ProcessingJson sets the shared
 * deploymentName and walks every persistence unit, sending its entity map to getEntityData and its
 * collection map to getCollectionData. Both build a row name and call getMetrix, which reads the
 * counters, turns them into deltas against prevMeasure and passes the row to addNewMeasure. No
 * method here catches exceptions, so a fetch or parse failure reaches the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Collects JPA (Hibernate persistence unit) metrics from WildFly deployments.
 */
public class EgJbJPATest  extends EgJbBase {

	/**
	 * Last raw value per counter and row name, stored as strings; a first sighting is stored only
	 * when the counter was present.
	 */
	Hashtable prevMeasure = new Hashtable();
	Hashtable collectionObj = new Hashtable();
	boolean isfirstTime = true;
	String server_type_name = null;
	String uri = null;
	ArrayList uris = new ArrayList();
	/**
	 * Set by ProcessingJson before getEntityData and getCollectionData run, and read by both to
	 * prefix row names; calling them on their own uses whatever deployment was seen last.
	 */
	String deploymentName = null;
	String deploymentType = null;
	public EgJbJPATest(String[] args) {
		super(args, true);
		// Matches the eleven values getMetrix adds to each row.
		setMeasureCount(11);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable tt) {
		int p = 0;
		// The lookup runs on the first call; when it yields no URI, isfirstTime is set again below
		// so the next call retries.
		if (isfirstTime || uri == null) {
			Hashtable ht = getWildFlyURIAndServerType();
			uri = (String)ht.get("URI");
			server_type_name = (String)ht.get("ServerType");
			if (uri != null) {
				// Position 0 of the split list is read as the deployment and later positions as
				// subdeployments.
				uris = myTokenizer(uri, "#~#");
			}
			isfirstTime = false;
		}

		if (server_type_name != null && server_type_name.equals("WildFly") ) {
			p = 1;
		}

		if (uri == null) {
			isfirstTime = true;
			return;
		}
		else {
			int f = 1;
			if (uris != null && uris.size() > 0) {
				for (int i= 0; i < uris.size(); i++) {
					String json = getDataFromUrlConnection(uris.get(i).toString());
					// the first URI is the deployment, the rest are subdeployments
					if (f == 1) {
						deploymentType = "deployment";
						f = 0;
					}
					else {
						deploymentType = "subdeployment";
					}
					ProcessingJson(json, deploymentType);
				}
			}

		}
	}
	/**
	 * Parses one URI's response, prefixing each deployment name with deploymentType.
	 */
	public void ProcessingJson(String json, String deploymentType) {
	
		if (json != null && json.length() > 0) {
			// Each element must carry an "address" array; without one, ss.size() throws.
			JSONArray al = (JSONArray)JSONValue.parse(json);
			Iterator i = al.iterator();
			while (i.hasNext()) {
				JSONObject js = (JSONObject)i.next();
				JSONArray ss = (JSONArray)js.get("address");
				JSONObject element = null;
				// Stops on the first address entry that has a "deployment" key.
				for (int j=0; j < ss.size(); j++){
					element = (JSONObject) ss.get(j);
					if (element != null && element.containsKey("deployment")) {
						break;
					}
				}
				if (element != null) {
					// Example: "subdeployment:shop.war".
					deploymentName = deploymentType + ":" + (String)element.get("deployment");
					JSONObject resultObject = (JSONObject)js.get("result");
					if (resultObject == null) continue;

					// Each key of this map is a persistence unit name; a unit without an "entity"
					// or "collection" map produces no rows for that part.
					JSONObject hb = (JSONObject)resultObject.get("hibernate-persistence-unit");
					if (hb == null) continue;
					Set ts = hb.keySet();
					Iterator si = ts.iterator();
					JSONObject eachUnit = null;
					while (si.hasNext()) {
						String unitName = (String)si.next();
						eachUnit = (JSONObject)hb.get(unitName);
						if (eachUnit == null) continue;
						JSONObject entObj = (JSONObject)eachUnit.get("entity");
						JSONObject colObj = (JSONObject)eachUnit.get("collection");
						// Entity rows are written before collection rows. Each collection
						// produces its own row, named after the collection rather than its
						// owning class.
						if (entObj != null) getEntityData(entObj, colObj);
						if (colObj == null) continue;
						getCollectionData(colObj, entObj);
					}
				}
					
			}
		}

	}

	/**
	 * Collection keys name an owner class plus a property. Example: "com.acme.Order.items" gives
	 * clzName "com.acme.Order" and uniqueEntity "acme.Order.items". Only the text up to and
	 * including the first dot is dropped.
	 */
	public void getCollectionData(JSONObject colObj, JSONObject entityObj) {
		if (colObj != null) {
			Set cs = colObj.keySet();
			Iterator si = cs.iterator();
			while (si.hasNext()) {
				String colName = (String)si.next();
				// The class part is everything before the last dot, so the key must contain a dot
				// or substring throws.
				String clzName = colName.substring(0, colName.lastIndexOf("."));
				if (!colName.startsWith(clzName)) continue;
				String uniqueEntity = colName.substring(colName.indexOf(".") + 1);
				JSONObject clzObj = null;
				JSONObject eObj = null;
				clzObj = (JSONObject)colObj.get(colName.trim());
				if (entityObj != null) {
					// Fetching the owning class's entity statistics makes a collection row also
					// carry entity counters when that class is in the entity map; otherwise the
					// first six values stay -5.
					eObj = (JSONObject)entityObj.get(clzName.trim());
				}
				// Row name, e.g. "deployment:shop.war#acme.Order.items"; it differs from the
				// owner's entity row "deployment:shop.war#acme.Order", so the two rows keep
				// separate baselines.
				getMetrix(eObj, clzObj,deploymentName + "#" + uniqueEntity);
			}
		}
	}
	/**
	 * Writes one row per key of the entity map.
	 */
	public void getEntityData(JSONObject entObj, JSONObject colObjs) {
		 Set es = entObj.keySet();
		 Iterator ei = es.iterator();
		 while (ei.hasNext()) {
			String entName = (String)ei.next();
			// Drops up to and including the first dot, so "com.acme.Order" gives "acme.Order". Two
			// entities that differ only before the first dot would share a row name and baselines.
			String uniqueEntity = entName.substring(entName.indexOf(".") + 1);
			JSONObject eObj = null;
			JSONObject cObj = null;
			eObj = (JSONObject)entObj.get(entName.trim());
			if (colObjs != null) {
				cObj = (JSONObject)colObjs.get("");
			}
			getMetrix(eObj, cObj,deploymentName + "#" + uniqueEntity);
		}
	}

	/**
	 * Either object may be null, and its counters then stay -5. Every counter follows the same
	 * delta rule, keyed by the counter's name plus the row name.
	 */
	public void getMetrix(JSONObject eObj, JSONObject cObj, String name) {
		double totalLoadCount = -5;
		double totalEntityInsertCnt = -5;
		double totalEntityFetchCnt = -5;
		double totalEntityUpdateCnt = -5;
		double totalEntityDeleteCnt = -5;
		double totalEntityFailCnt = -5;

		double totalCollLoadCnt = -5;
		double totalCollRecreateCnt = -5;
		double totalCollFetchCnt = -5;
		double totalCollUpdateCnt = -5;
		double totalCollRemoveCnt = -5;

		if (eObj != null) {
			Object o1 = eObj.get("entity-load-count");
			Object o2 = eObj.get("entity-insert-count");
			Object o3 = eObj.get("entity-fetch-count");
			Object o4 = eObj.get("entity-update-count");
			Object o5 = eObj.get("entity-delete-count");
			Object o6 = eObj.get("optimistic-failure-count");
			if (o1 != null) totalLoadCount = convertDouble(o1.toString());
			if (o2 != null) totalEntityInsertCnt = convertDouble(o2.toString());
			if (o3 != null) totalEntityFetchCnt = convertDouble(o3.toString());
			if (o4 != null) totalEntityUpdateCnt = convertDouble(o4.toString());
			if (o5 != null) totalEntityDeleteCnt = convertDouble(o5.toString());
			if (o6 != null) totalEntityFailCnt = convertDouble(o6.toString());
		}
		if (cObj != null) {
			Object o1 = cObj.get("collection-load-count");
			Object o2 = cObj.get("collection-recreated-count");
			Object o3 = cObj.get("collection-fetch-count");
			Object o4 = cObj.get("collection-update-count");
			Object o5 = cObj.get("collection-remove-count");
			if (o1 != null) totalCollLoadCnt = convertDouble(o1.toString());
			if (o2 != null) totalCollRecreateCnt = convertDouble(o2.toString());
			if (o3 != null) totalCollFetchCnt = convertDouble(o3.toString());
			if (o4 != null) totalCollUpdateCnt = convertDouble(o4.toString());
			if (o5 != null) totalCollRemoveCnt = convertDouble(o5.toString());
		}

		//totalLoadCount
		double current = totalLoadCount;
		// Stored 40 and current 55 give 15. On the first sighting the raw value is reported. If
		// the value dropped, the raw value is reported and the baseline is reset.
		if (prevMeasure != null && prevMeasure.containsKey("totalLoadCount" + name)) {
			String previousText = (String)prevMeasure.get("totalLoadCount" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalLoadCount = current - previous;
				prevMeasure.put("totalLoadCount" + name, String.valueOf(current));
			}
		}
		else {
			// Skipping -5 keeps an absent counter from becoming a baseline, so the first real
			// value is reported raw and then stored.
			if (current != -5) prevMeasure.put("totalLoadCount" + name, String.valueOf(current));
		}

		//totalEntityInsertCnt
		current = totalEntityInsertCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalEntityInsertCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalEntityInsertCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalEntityInsertCnt = current - previous;
				prevMeasure.put("totalEntityInsertCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalEntityInsertCnt" + name, String.valueOf(current));
		}

		//totalEntityFetchCnt
		current = totalEntityFetchCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalEntityFetchCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalEntityFetchCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalEntityFetchCnt = current - previous;
				prevMeasure.put("totalEntityFetchCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalEntityFetchCnt" + name, String.valueOf(current));
		}

		//totalEntityUpdateCnt
		current = totalEntityUpdateCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalEntityUpdateCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalEntityUpdateCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalEntityUpdateCnt = current - previous;
				prevMeasure.put("totalEntityUpdateCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalEntityUpdateCnt" + name, String.valueOf(current));
		}

		//totalEntityDeleteCnt
		current = totalEntityDeleteCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalEntityDeleteCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalEntityDeleteCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalEntityDeleteCnt = current - previous;
				prevMeasure.put("totalEntityDeleteCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalEntityDeleteCnt" + name, String.valueOf(current));
		}

		//totalEntityFailCnt
		current = totalEntityFailCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalEntityFailCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalEntityFailCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (current >= previous) totalEntityFailCnt = current - previous;
				prevMeasure.put("totalEntityFailCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalEntityFailCnt" + name, String.valueOf(current));
		}

		//totalCollLoadCnt
		current = totalCollLoadCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalCollLoadCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalCollLoadCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				// A stored -5 is not used as a base. A -5 can be stored when a counter that was
				// present disappears on a later poll; without this test the next present value,
				// say 12, would be reported as 12 - (-5) = 17.
				if (previous != -5 && current >= previous) totalCollLoadCnt = current - previous;
				prevMeasure.put("totalCollLoadCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalCollLoadCnt" + name, String.valueOf(current));
		}

		//totalCollRecreateCnt
		current = totalCollRecreateCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalCollRecreateCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalCollRecreateCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (previous != -5 && current >= previous) totalCollRecreateCnt = current - previous;
				prevMeasure.put("totalCollRecreateCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalCollRecreateCnt" + name, String.valueOf(current));
		}

		//totalCollFetchCnt
		current = totalCollFetchCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalCollFetchCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalCollFetchCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (previous != -5 && current >= previous) totalCollFetchCnt = current - previous;
				prevMeasure.put("totalCollFetchCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalCollFetchCnt" + name, String.valueOf(current));
		}

		//totalCollUpdateCnt
		current = totalCollUpdateCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalCollUpdateCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalCollUpdateCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (previous != -5 && current >= previous) totalCollUpdateCnt = current - previous;
				prevMeasure.put("totalCollUpdateCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalCollUpdateCnt" + name, String.valueOf(current));
		}

		//totalCollRemoveCnt
		current = totalCollRemoveCnt;
		if (prevMeasure != null && prevMeasure.containsKey("totalCollRemoveCnt" + name)) {
			String previousText = (String)prevMeasure.get("totalCollRemoveCnt" + name);
			if (previousText != null && previousText.length() > 0) {
				double previous = convertDouble(previousText);
				if (previous != -5 && current >= previous) totalCollRemoveCnt = current - previous;
				prevMeasure.put("totalCollRemoveCnt" + name, String.valueOf(current));
			}
		}
		else {
			if (current != -5) prevMeasure.put("totalCollRemoveCnt" + name, String.valueOf(current));
		}


		// Positions 1 to 6 are entity counters and 7 to 11 collection counters; the order must
		// match setMeasureCount(11).
		ArrayList al = new ArrayList();
		al.add(new Double(totalLoadCount));//1

		al.add(new Double(totalEntityInsertCnt));//2
		al.add(new Double(totalEntityFetchCnt));//3
		al.add(new Double(totalEntityUpdateCnt));//4
		al.add(new Double(totalEntityDeleteCnt));//5
		al.add(new Double(totalEntityFailCnt));//6

		al.add(new Double(totalCollLoadCnt));//7
		al.add(new Double(totalCollRecreateCnt));//8
		al.add(new Double(totalCollFetchCnt));//9
		al.add(new Double(totalCollUpdateCnt));//10
		al.add(new Double(totalCollRemoveCnt));//11

		// Called once per entity and once per collection, so one poll can add several rows for a
		// single persistence unit.
		addNewMeasure(name, al);
	}

	/**
	 * Returns -5 when the text is not a number, the same marker used for an absent field.
	 */
	public double convertDouble(String str) {
		double value = -5;
		try {
			value = Double.parseDouble(str);	
		}
		catch (Exception ex) {
			// not a number: keep -5
		}
		return value;
	}

	/**
	 * Runs one collection pass with the command-line arguments.
	 */
	public static void main(String[] args) {
		EgJbJPATest ed = new EgJbJPATest(args);
		Hashtable tt = new Hashtable();
		ed.computeMeasures(tt);

	}
}
