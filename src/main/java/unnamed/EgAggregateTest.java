package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Aggregate test (tests whose names end with "_ag" or "_agx", and the *AggTest classes): reports,
 * for an aggregate component, the measures of an associated test (testName) combined over the
 * member components. The manager (AggregateHelperServlet, through EgAggregateHelper) gives the
 * aggregate measures, the member components and the latest measures of the associated test;
 * each aggregate measure is named "COLUMN:function:factor" where function is min, max, sum, avg
 * or avg_sum and factor a "type#value" scaling ("none#1", "1/mp#8", "mp#1").
 * With aggregateInfos the values of all descriptors are combined into one row, otherwise one row
 * is reported per descriptor.
 */
public class EgAggregateTest extends EgSmartTest {

	/**
	 * The query window reaches back this many measure periods.
	 */
	long periodMultiplier = 1;
	public boolean aggregateInfos = false;
	/**
	 * Aggregate measure names "COLUMN:function:factor"; asked from the manager when null.
	 */
	public Vector measureList = null;
	public Vector testList = null;
	public Vector _info = new Vector();
	public Hashtable completeList = new Hashtable();
	/**
	 * column -> function -> descriptor -> ( member -> value ) when needToStoreMeasuresForDD.
	 */
	public Hashtable getMeasuresForDD = new Hashtable();
	public Vector ddVector = new Vector();
	/**
	 * The associated test, whose measures are aggregated.
	 */
	public String testName = null;
	public boolean needToStoreMeasuresForDD = false;
	public Hashtable measureUnitHt = new Hashtable();
	EgAggregateHelper aggHelper = new EgAggregateHelper();

	public EgAggregateTest(String[] args) {
		super(args);
		this.fixedTestPeriod = true;
		this.isNewDynamicInfoTest = true;
		this.isAggregateTest = true;
	}

	/**
	 * Clears the stored detailed diagnosis data so that the next run starts empty.
	 */
	public void freeTest() {
		ddVector = new Vector();
		getMeasuresForDD = new Hashtable();
	}

	/**
	 * Asks the manager once for the aggregate measures of this test (and its associated test when
	 * not set), then reports the aggregated values.
	 */
	public void computeMeasures(Hashtable params) {
		if (this.measureList == null) {
			Hashtable tempHash = new Hashtable();
			tempHash.put("MethodName", "databaseColumnsForMainTest");
			tempHash.put("TestName", this.entity);
			Hashtable mainTestData = this.aggHelper.getDataForMainTest(tempHash);
			if (mainTestData != null) {
				if (mainTestData.containsKey("MeasureList")) {
					Vector measures = (Vector) mainTestData.get("MeasureList");
					if (measures != null && !measures.isEmpty()) {
						this.measureList = new Vector();
						this.measureList.addAll(measures);
					}
				}
				if (mainTestData.containsKey("MeasureUnit")) {
					Hashtable measureUnit = (Hashtable) mainTestData.get("MeasureUnit");
					if (measureUnit != null && !measureUnit.isEmpty()) {
						this.measureUnitHt = new Hashtable();
						this.measureUnitHt.putAll(measureUnit);
					}
				}
				if (this.testName == null && mainTestData.containsKey("AssociatedTest")) {
					this.testName = (String) mainTestData.get("AssociatedTest");
				}
				if (mainTestData.containsKey("AggregateInfos")) {
					Object flag = mainTestData.get("AggregateInfos");
					this.aggregateInfos = (flag instanceof Boolean) ? ((Boolean) flag).booleanValue() : "true".equalsIgnoreCase(String.valueOf(flag));
				}
			}
		}

		if (this.measureList == null || this.measureList.isEmpty() || this.testName == null) {
			System.out.println("No measures found for aggregate test " + this.entity);
			return;
		}

		String agentTypeName = "NULL";
		Hashtable measureHash = process(this.entity, this.reportingName + ":" + this.portNo, agentTypeName);
		if (measureHash == null || measureHash.size() == 0) {
			return;
		}

		if (aggregateInfos) {
			ArrayList measureValues = new ArrayList();
			for (int index = 0; index < this.measureList.size(); index++) {
				String measureName = (String) this.measureList.get(index);
				StringTokenizer mTok = (measureName == null) ? null : new StringTokenizer(measureName, ":");
				if (mTok == null || mTok.countTokens() < 3) {
					measureValues.add(new Double(-5));
					continue;
				}
				Hashtable targetHash = (Hashtable) measureHash.get(mTok.nextToken());
				Object value = (targetHash == null) ? null : targetHash.get(mTok.nextToken());
				measureValues.add((value instanceof Double) ? value : new Double(-5));
			}
			addNewMeasure(measureValues);
		} else {
			// The descriptors are those of the first measure; every measure is looked up under them.
			String measureName = (String) this.measureList.get(0);
			StringTokenizer mTok = (measureName == null) ? null : new StringTokenizer(measureName, ":");
			if (mTok == null || mTok.countTokens() < 3) {
				return;
			}
			Hashtable keyListHash = (Hashtable) measureHash.get(mTok.nextToken());
			if (keyListHash == null) {
				return;
			}
			Object first = keyListHash.get(mTok.nextToken());
			if (!(first instanceof Hashtable)) {
				return;
			}
			Hashtable infoHash = (Hashtable) first;
			Iterator infoItr = infoHash.keySet().iterator();
			while (infoItr.hasNext()) {
				String info1 = (String) infoItr.next();
				ArrayList measureValues = new ArrayList();
				for (int index = 0; index < this.measureList.size(); index++) {
					measureName = (String) this.measureList.get(index);
					mTok = (measureName == null) ? null : new StringTokenizer(measureName, ":");
					if (mTok == null || mTok.countTokens() < 3) {
						measureValues.add(new Double(-5.0));
						continue;
					}
					keyListHash = (Hashtable) measureHash.get(mTok.nextToken());
					Object instance = (keyListHash == null) ? null : keyListHash.get(mTok.nextToken());
					ArrayList toBeAdded = (instance instanceof Hashtable) ? (ArrayList) ((Hashtable) instance).get(info1) : null;
					if (toBeAdded != null && toBeAdded.size() > 0)
						measureValues.add((Double) toBeAdded.get(0));
					else
						measureValues.add(new Double(-5.0));
				}
				// "+eth0" is reported as "eth0"; the bare "+" is reported without a descriptor.
				String infoName = info1;
				if (info1.indexOf("+") >= 0) {
					infoName = info1.substring(info1.indexOf("+") + 1);
				}
				if (infoName.length() >= 1)
					addNewMeasure(infoName, measureValues);
				else
					addNewMeasure(measureValues);
			}
		}

		if (needToStoreMeasuresForDD) {
			for (int index = 0; index < this.measureList.size(); index++) {
				String measureName = (String) this.measureList.get(index);
				StringTokenizer mTok = (measureName == null) ? null : new StringTokenizer(measureName, ":");
				if (mTok == null || mTok.countTokens() < 2)
					continue;
				Hashtable columnHash = (Hashtable) getMeasuresForDD.get(mTok.nextToken());
				if (columnHash != null && columnHash.size() > 0) {
					Object functionHash = columnHash.get(mTok.nextToken());
					if (functionHash != null)
						ddVector.add(functionHash);
				}
			}
		}
	}

	/**
	 * Collects the aggregated values of every measure of this test: column -> function -> value
	 * (aggregateInfos) or column -> function -> descriptor -> [value]. Null when the manager gives
	 * no members or no data.
	 */
	public final Hashtable process(String aggregateTestName, String component, String agentTypeName) {
		Hashtable retTable = new Hashtable();
		Hashtable measureHash = new Hashtable();
		List componentLst = new ArrayList();
		List nickList = new ArrayList();
		ArrayList nickNameList = new ArrayList();
		boolean isPRT = false;

		Hashtable tempHash = new Hashtable();
		tempHash.put("MethodName", "componentsOfIpsOrHostnames");
		tempHash.put("entity", aggregateTestName);
		tempHash.put("component", component);
		Hashtable mainTestData = aggHelper.getDataForMainTest(tempHash);
		if (mainTestData != null && mainTestData.containsKey("Components")) {
			componentLst = (List) mainTestData.get("Components");
			Object prt = mainTestData.get("IsPortRelevantTest");
			isPRT = (prt instanceof Boolean) && ((Boolean) prt).booleanValue();
		}
		if (componentLst == null || componentLst.size() == 0) {
			return null;
		}
		for (int i = 0; i < componentLst.size(); i++) {
			String tempStr = (String) componentLst.get(i);
			StringTokenizer tokens = new StringTokenizer(tempStr, ":");
			if (!tokens.hasMoreTokens())
				continue;
			String hostName = tokens.nextToken();
			nickList.add(hostName);
			if (!isPRT)
				nickNameList.add(hostName);
			else
				nickNameList.add(tempStr);
		}

		// Several measures can share one column; their functions are joined with "#".
		Hashtable listForMultipleCall = new Hashtable();
		Hashtable instanceTable = new Hashtable();
		ArrayList columns = new ArrayList();
		StringBuffer columnList = new StringBuffer();
		for (int index = 0; index < measureList.size(); index++) {
			String measureName = (String) measureList.get(index);
			StringTokenizer stkz = new StringTokenizer(measureName, ":");
			if (stkz.countTokens() < 3)
				continue;
			String column = stkz.nextToken();
			String function = stkz.nextToken();
			String factor = stkz.nextToken();
			if (listForMultipleCall.containsKey(column)) {
				listForMultipleCall.put(column, (String) listForMultipleCall.get(column) + "#" + function);
				((Hashtable) instanceTable.get(column)).put(function, factor);
			} else {
				listForMultipleCall.put(column, function);
				Hashtable functions = new Hashtable();
				functions.put(function, factor);
				instanceTable.put(column, functions);
				measureHash.put(column, new Hashtable());
				columns.add(column);
				if (columnList.length() > 0)
					columnList.append(",");
				columnList.append("a.").append(column);
			}
		}
		if (columns.size() == 0)
			return null;

		try {
			Vector query = getAggregateMeasurementValues(this.testName, nickList, columnList.toString(), agentTypeName, null);
			if (query == null || query.size() != 2)
				return null;
			tempHash = new Hashtable();
			tempHash.put("MethodName", "dataForMainTest");
			tempHash.put("ParamValue", query);
			tempHash = aggHelper.getDataForMainTest(tempHash);
			if (tempHash == null || tempHash.isEmpty())
				return null;
			List resultSet = (List) tempHash.get("resultSet");
			if (resultSet == null)
				resultSet = new LinkedList();
			for (int i = 0; i < resultSet.size(); i++) {
				String[] record = (String[]) resultSet.get(i);
				if (record == null || record.length < 4 + columns.size())
					continue;
				String hostName = record[0];
				String port = record[1];
				String site = record[2];
				String info = record[3];
				if (info == null)
					info = "+";
				String memberKey = isPRT ? hostName + ":" + port : hostName;
				if (!nickNameList.contains(memberKey))
					continue;
				String sessionInfoName = hostName + ":" + port + ":" + site + ":" + info;
				for (int c = 0; c < columns.size(); c++) {
					double value = -5;
					try {
						value = Double.parseDouble(record[4 + c]);
					} catch (Exception e) {
						value = -5;
					}
					Hashtable columnValues = (Hashtable) measureHash.get(columns.get(c));
					ArrayList values = (ArrayList) columnValues.get(sessionInfoName);
					if (values == null) {
						values = new ArrayList();
						columnValues.put(sessionInfoName, values);
					}
					values.add(new Double(value));
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Exception while aggregating " + this.testName + " : " + e.toString());
			e.printStackTrace();
			return null;
		}

		for (int c = 0; c < columns.size(); c++) {
			String column = (String) columns.get(c);
			Hashtable measureInfo = (Hashtable) measureHash.get(column);
			if (measureInfo == null || measureInfo.size() == 0)
				continue;
			Hashtable measureValue = new Hashtable();
			List functions = getFunctionsForMeasurement(column, listForMultipleCall);
			Hashtable fcnTable = (Hashtable) instanceTable.get(column);
			String unit = (String) this.measureUnitHt.get(column);
			for (int f = 0; functions != null && f < functions.size(); f++) {
				String actionType = (String) functions.get(f);
				Hashtable result = processData(actionType, aggregateInfos, measureInfo, (String) fcnTable.get(actionType), column, unit);
				if (result != null && result.get(actionType) != null)
					measureValue.put(actionType, result.get(actionType));
			}
			retTable.put(column, measureValue);
		}
		return retTable;
	}

	/**
	 * Runs the aggregate function named methodName (min, max, sum, avg or avg_sum); null for any
	 * other name.
	 */
	public final Hashtable processData(String methodName, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		if (methodName.equalsIgnoreCase("min"))
			return min(methodName, dataFlag, instanceValues, aggSpec, name, pass);
		if (methodName.equalsIgnoreCase("max"))
			return max(methodName, dataFlag, instanceValues, aggSpec, name, pass);
		if (methodName.equalsIgnoreCase("sum"))
			return sum(methodName, dataFlag, instanceValues, aggSpec, name, pass);
		if (methodName.equalsIgnoreCase("avg"))
			return avg(methodName, dataFlag, instanceValues, aggSpec, name, pass);
		if (methodName.equalsIgnoreCase("avg_sum"))
			return avg_sum(methodName, dataFlag, instanceValues, aggSpec, name, pass);
		logToErrorFile("ERROR", entity, "Unknown aggregate function " + methodName);
		return null;
	}

	/**
	 * The query for the latest measures of every member inside the last measure period(s), with
	 * its parameters: element 0 is the SQL, element 1 the values of its $...$ placeholders. Only
	 * the descriptor given in info is read when info is not null.
	 */
	public final Vector getAggregateMeasurementValues(String tableName, List nickList, String columnList, String component, String info) {
		Vector retVec = new Vector();
		StringBuffer sql = new StringBuffer();
		long tenPercOfAnInterval = Math.round(.1 * this.measurePeriod);
		long testTime = dateInfo.egetUTCDate(testDateAndTime) - (this.periodMultiplier * this.measurePeriod);
		String queryMeasureStartDate = dateInfo.egetDate(testTime - tenPercOfAnInterval);
		String queryMeasureEndDate = testDateAndTime;

		sql.append("SELECT a.TRGT_HOST,a.PORT_NO,a.SITE_NAME,a.INFO,");
		sql.append(columnList);
		sql.append(" from ");
		sql.append(tableName);
		sql.append(" A,(SELECT MAX(MSMT_TIME) MSMT_TIME, TRGT_HOST FROM " + tableName + " WHERE ");
		if (info != null)
			sql.append("INFO=$INFO$ AND ");
		sql.append("MSMT_TIME BETWEEN $MSMT_START_TIME$ AND $MSMT_END_TIME$ AND TRGT_HOST IN ( $MANAGED_COMPONENTS$ )");
		sql.append(" GROUP BY TRGT_HOST) B WHERE A.MSMT_TIME=B.MSMT_TIME AND A.TRGT_HOST=B.TRGT_HOST");
		if (info != null)
			sql.append(" AND A.INFO=$INFO$");
		retVec.add(sql.toString());

		Hashtable paramValues = new Hashtable();
		paramValues.put("$MSMT_START_TIME$", queryMeasureStartDate);
		paramValues.put("$MSMT_END_TIME$", queryMeasureEndDate);
		paramValues.put("$MANAGED_COMPONENTS$", nickList);
		paramValues.put("$TABLENAME$", tableName);
		if (info != null)
			paramValues.put("$INFO$", info);
		retVec.add(paramValues);
		return retVec;
	}

	/**
	 * The "#"-separated functions stored for the column, or one name when there is no "#".
	 */
	public List getFunctionsForMeasurement(String measure, Hashtable instanceTable) {
		if (instanceTable == null || instanceTable.size() == 0)
			return null;
		List retList = new ArrayList();
		String value = (String) instanceTable.get(measure);
		if (value == null)
			return retList;
		StringTokenizer token = new StringTokenizer(value, "#");
		while (token.hasMoreTokens())
			retList.add(token.nextToken());
		return retList;
	}

	/**
	 * Descriptor part ("+eth0") of a member key "host:port:site:INFO".
	 */
	private String getInfoType(String type) {
		int index = type.indexOf("+");
		return (index >= 0) ? type.substring(index) : "+";
	}

	/**
	 * Adds -5 for every descriptor seen that got no value.
	 */
	private void fillMissingInfos(Hashtable table, ArrayList infoList) {
		for (int i = 0; i < infoList.size(); i++) {
			String type = (String) infoList.get(i);
			if (!table.containsKey(type)) {
				ArrayList list = new ArrayList();
				list.add(new Double(-5));
				table.put(type, list);
			}
		}
	}

	private static final int COMBINE_MIN = 0;
	private static final int COMBINE_MAX = 1;
	private static final int COMBINE_SUM = 2;

	/**
	 * Stores the scaled value of one member: for detailed diagnosis and, per descriptor (unless
	 * dataFlag), combined by combine with the value of the members stored before.
	 */
	private void putMemberValue(int combine, boolean dataFlag, Hashtable table, String name, String measure, String infoType, String type, double scaled) {
		if (dataFlag) {
			fillHashForDD_2(name, measure, type, scaled);
			return;
		}
		fillHashForDD_1(name, measure, infoType, type, scaled);
		ArrayList current = (ArrayList) table.get(infoType);
		double value = scaled;
		if (current != null) {
			double before = ((Double) current.get(0)).doubleValue();
			value = (combine == COMBINE_MIN) ? Math.min(before, scaled) : (combine == COMBINE_MAX) ? Math.max(before, scaled) : before + scaled;
		}
		ArrayList list = new ArrayList();
		list.add(new Double(value));
		table.put(infoType, list);
	}

	/**
	 * Puts the result of min, max or sum: the scaled value (-5 when no member had one) with
	 * dataFlag, else the table of the descriptors, -5 for a descriptor seen without a value.
	 */
	private void putResult(Hashtable returnTable, String measure, boolean dataFlag, boolean defaultValue, double value, String aggSpec, Hashtable table, ArrayList infoList) {
		if (dataFlag) {
			if (defaultValue)
				returnTable.put(measure, new Double(-5));
			else
				returnTable.put(measure, new Double(Double.parseDouble(round(processFactors(aggSpec, value), 4))));
		} else {
			fillMissingInfos(table, infoList);
			returnTable.put(measure, table);
		}
	}

	public final Hashtable min(String measure, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		Hashtable returnTable = new Hashtable();
		Hashtable tempTable = new Hashtable();
		ArrayList infoList = new ArrayList();
		double minValue = -7;
		boolean defaultValue = true;
		Iterator itr = instanceValues.keySet().iterator();
		while (itr.hasNext()) {
			String type = (String) itr.next();
			String infoType = getInfoType(type);
			if (!infoList.contains(infoType))
				infoList.add(infoType);
			double tempVal = -7;
			ListIterator listItr = ((ArrayList) instanceValues.get(type)).listIterator();
			while (listItr.hasNext()) {
				double val = ((Double) listItr.next()).doubleValue();
				if (val < 0)
					continue;
				defaultValue = false;
				if (tempVal == -7 || tempVal > val)
					tempVal = val;
				if (minValue == -7 || minValue > val)
					minValue = val;
			}
			if (tempVal == -7)
				continue;
			tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal), 4));
			putMemberValue(COMBINE_MIN, dataFlag, tempTable, name, measure, infoType, type, tempVal);
		}
		putResult(returnTable, measure, dataFlag, defaultValue, minValue, aggSpec, tempTable, infoList);
		return returnTable;
	}

	public final Hashtable max(String measure, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		Hashtable returnTable = new Hashtable();
		Hashtable tempTable = new Hashtable();
		ArrayList infoList = new ArrayList();
		double maxValue = 0;
		boolean defaultValue = true;
		Iterator itr = instanceValues.keySet().iterator();
		while (itr.hasNext()) {
			String type = (String) itr.next();
			String infoType = getInfoType(type);
			if (!infoList.contains(infoType))
				infoList.add(infoType);
			double tempVal = 0;
			boolean found = false;
			ListIterator listItr = ((ArrayList) instanceValues.get(type)).listIterator();
			while (listItr.hasNext()) {
				double val = ((Double) listItr.next()).doubleValue();
				if (val < 0)
					continue;
				defaultValue = false;
				found = true;
				if (tempVal < val)
					tempVal = val;
				if (maxValue < val)
					maxValue = val;
			}
			if (!found)
				continue;
			tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal), 4));
			putMemberValue(COMBINE_MAX, dataFlag, tempTable, name, measure, infoType, type, tempVal);
		}
		putResult(returnTable, measure, dataFlag, defaultValue, maxValue, aggSpec, tempTable, infoList);
		return returnTable;
	}

	public final Hashtable sum(String measure, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		Hashtable returnTable = new Hashtable();
		Hashtable dataTable = new Hashtable();
		ArrayList infoList = new ArrayList();
		double total = 0;
		boolean defaultValue = true;
		Iterator itr = instanceValues.keySet().iterator();
		while (itr.hasNext()) {
			String type = (String) itr.next();
			String infoType = getInfoType(type);
			if (!infoList.contains(infoType))
				infoList.add(infoType);
			double midVal = 0;
			boolean found = false;
			ListIterator listItr = ((ArrayList) instanceValues.get(type)).listIterator();
			while (listItr.hasNext()) {
				double val = ((Double) listItr.next()).doubleValue();
				if (val < 0)
					continue;
				defaultValue = false;
				found = true;
				midVal = midVal + val;
				total = total + val;
			}
			if (!found)
				continue;
			double scaled = Double.parseDouble(round(processFactors(aggSpec, midVal), 4));
			putMemberValue(COMBINE_SUM, dataFlag, dataTable, name, measure, infoType, type, scaled);
		}
		putResult(returnTable, measure, dataFlag, defaultValue, total, aggSpec, dataTable, infoList);
		return returnTable;
	}

	public final Hashtable avg(String measure, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		Hashtable returnTable = new Hashtable();
		Hashtable dataTable = new Hashtable();
		ArrayList infoList = new ArrayList();
		double tempVal = 0;
		int members = 0;
		Iterator itr = instanceValues.keySet().iterator();
		while (itr.hasNext()) {
			String type = (String) itr.next();
			String infoType = getInfoType(type);
			if (!infoList.contains(infoType))
				infoList.add(infoType);
			int count = 0;
			double midVal = 0;
			ListIterator listItr = ((ArrayList) instanceValues.get(type)).listIterator();
			while (listItr.hasNext()) {
				double val = ((Double) listItr.next()).doubleValue();
				if (val < 0)
					continue;
				count++;
				midVal = midVal + val;
			}
			if (count == 0)
				continue;
			midVal = midVal / count;
			members++;
			tempVal = tempVal + midVal;
			double scaled = Double.parseDouble(round(processFactors(aggSpec, midVal), 4));
			if (dataFlag) {
				fillHashForDD_2(name, measure, type, scaled);
			} else {
				fillHashForDD_1(name, measure, infoType, type, scaled);
				ArrayList avgList = (ArrayList) dataTable.get(infoType);
				if (avgList == null) {
					avgList = new ArrayList();
					dataTable.put(infoType, avgList);
				}
				avgList.add(new Double(scaled));
			}
		}
		if (dataFlag) {
			double retVal = -5;
			if (members != 0) {
				retVal = Double.parseDouble(round(processFactors(aggSpec, tempVal / members), 4));
				if (pass != null && pass.trim().equalsIgnoreCase("Number"))
					retVal = Math.ceil(retVal);
			}
			returnTable.put(measure, new Double(retVal));
		} else {
			// The members' averages of one descriptor are averaged together, e.g. 2 and 4 give 3.
			Iterator infos = new ArrayList(dataTable.keySet()).iterator();
			while (infos.hasNext()) {
				String type = (String) infos.next();
				ArrayList data = (ArrayList) dataTable.get(type);
				double total = 0;
				for (int i = 0; i < data.size(); i++)
					total = total + ((Double) data.get(i)).doubleValue();
				double average = (data.size() > 0) ? total / data.size() : -5;
				if (average > 0 && pass != null && pass.trim().equalsIgnoreCase("Number"))
					average = Math.ceil(average);
				ArrayList list = new ArrayList();
				list.add(new Double(average));
				dataTable.put(type, list);
			}
			fillMissingInfos(dataTable, infoList);
			returnTable.put(measure, dataTable);
		}
		return returnTable;
	}

	public final Hashtable avg_sum(String measure, boolean dataFlag, Hashtable instanceValues, String aggSpec, String name, String pass) {
		Hashtable returnTable = new Hashtable();
		Hashtable dataTable = new Hashtable();
		ArrayList infoList = new ArrayList();
		double tempVal = -5;
		Iterator itr = instanceValues.keySet().iterator();
		while (itr.hasNext()) {
			String type = (String) itr.next();
			String infoType = getInfoType(type);
			if (!infoList.contains(infoType))
				infoList.add(infoType);
			double midVal = 0;
			int count = 0;
			ListIterator listItr = ((ArrayList) instanceValues.get(type)).listIterator();
			while (listItr.hasNext()) {
				double val = ((Double) listItr.next()).doubleValue();
				if (val < 0)
					continue;
				count++;
				midVal = midVal + val;
			}
			if (count == 0)
				continue;
			// The sum uses each member's unscaled average; scaling is applied once to the total.
			midVal = Double.parseDouble(round(midVal / count, 4));
			if (tempVal < 0)
				tempVal = 0;
			tempVal = tempVal + midVal;
			double scaled = Double.parseDouble(round(processFactors(aggSpec, midVal), 4));
			putMemberValue(COMBINE_SUM, dataFlag, dataTable, name, measure, infoType, type, scaled);
		}
		if (dataFlag) {
			if (tempVal < 0) {
				returnTable.put(measure, new Double(-5));
			} else {
				tempVal = Double.parseDouble(round(processFactors(aggSpec, tempVal), 4));
				if (pass != null && pass.trim().equalsIgnoreCase("Number"))
					tempVal = Math.ceil(tempVal);
				returnTable.put(measure, new Double(tempVal));
			}
		} else {
			if (pass != null && pass.trim().equalsIgnoreCase("Number")) {
				Iterator infos = dataTable.keySet().iterator();
				while (infos.hasNext()) {
					ArrayList data = (ArrayList) dataTable.get(infos.next());
					double value = ((Double) data.get(0)).doubleValue();
					if (value > 0)
						data.set(0, new Double(Math.ceil(value)));
				}
			}
			fillMissingInfos(dataTable, infoList);
			returnTable.put(measure, dataTable);
		}
		return returnTable;
	}

	/**
	 * Applies the scaling "type#factor": "none" or "1" multiply by the factor, "1/mp" divides by
	 * the measure period in seconds first, "mp" multiplies by it. A null spec or one with fewer
	 * than two parts leaves the value as it is; an unknown type gives 1.
	 */
	private final double processFactors(String agg, double dstore) {
		if (agg == null)
			return dstore;
		double time = this.measurePeriod / 1000;
		StringTokenizer st = new StringTokenizer(agg, "#");
		if (st.countTokens() < 2)
			return dstore;
		String type = st.nextToken();
		String value = st.nextToken();
		double factor = 1;
		try {
			factor = Double.parseDouble(value);
		} catch (NumberFormatException ee) {
			factor = 1;
		}
		if (type.equalsIgnoreCase("none") || type.equals("1"))
			return dstore * factor;
		if (type.equalsIgnoreCase("1/mp"))
			return (time > 0) ? (dstore / time) * factor : dstore * factor;
		if (type.equalsIgnoreCase("mp"))
			return time * dstore * factor;
		return 1;
	}

	/**
	 * Stores, for detailed diagnosis, column -> function -> descriptor -> ( member -> value ).
	 */
	public final void fillHashForDD_1(String column, String function, String info, String member, double value) {
		if (!this.needToStoreMeasuresForDD)
			return;
		Hashtable functionHash = getTable(getTable(getMeasuresForDD, column), function);
		getTable(functionHash, info).put(member, new Double(value));
	}

	/**
	 * Stores, for detailed diagnosis, column -> function -> ( member -> value ).
	 */
	public final void fillHashForDD_2(String column, String function, String member, double value) {
		if (!this.needToStoreMeasuresForDD)
			return;
		getTable(getTable(getMeasuresForDD, column), function).put(member, new Double(value));
	}

	private Hashtable getTable(Hashtable parent, String key) {
		Hashtable child = (Hashtable) parent.get(key);
		if (child == null) {
			child = new Hashtable();
			parent.put(key, child);
		}
		return child;
	}

	public static void main(String[] args) {
	}
}
