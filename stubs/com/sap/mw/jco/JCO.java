// Stand-in for SAP Java Connector 2 (com.sap.mw.jco): not served by any registry; client pools and records hold what is set on them, and no SAP system is rebuilt, so connecting fails with JCO.Exception as when the application server can't be reached.
package com.sap.mw.jco;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public class JCO {

	private static PoolManager poolManager = new PoolManager();

	public static PoolManager getClientPoolManager() {
		return poolManager;
	}

	public static void addClientPool(String name, int maxConnections, Properties props) {
		poolManager.pools.put(name, new Pool(name, maxConnections, props));
	}

	public static void removeClientPool(String name) {
		poolManager.pools.remove(name);
	}

	// A pooled client is connected before it is handed out.
	public static Client getClient(String poolName) {
		Pool pool = poolManager.getPool(poolName);
		if (pool == null) {
			throw new Exception("JCO_ERROR_RESOURCE", "Pool " + poolName + " does not exist");
		}
		Client client = new Client(pool.props);
		client.connect();
		synchronized (pool) {
			pool.numUsed++;
			if (pool.numUsed > pool.maxUsed) {
				pool.maxUsed = pool.numUsed;
			}
		}
		client.pool = pool;
		return client;
	}

	public static void releaseClient(Client client) {
		if (client == null) {
			return;
		}
		if (client.pool != null) {
			synchronized (client.pool) {
				client.pool.numUsed--;
			}
			client.pool = null;
		}
		client.disconnect();
	}

	public static IRepository createRepository(String name, String poolName) {
		return new Repository(name, poolName);
	}

	public static class Exception extends RuntimeException {

		public Exception(String key, String message) {
			super(key + ": " + message);
		}
	}

	public static class Client {

		private Properties props = null;
		private boolean alive = false;
		private Pool pool = null;

		Client(Properties props) {
			this.props = props;
		}

		// No SAP application server or gateway is rebuilt behind this stand-in.
		public void connect() {
			String host = props.getProperty("jco.client.ashost");
			if (host == null) {
				host = props.getProperty("jco.client.mshost");
			}
			throw new Exception("RFC_ERROR_COMMUNICATION", "Connect to SAP gateway failed: cannot reach " + host + " (system number " + props.getProperty("jco.client.sysnr") + ")");
		}

		public void disconnect() {
			alive = false;
		}

		public boolean isAlive() {
			return alive;
		}

		public boolean isValid() {
			return alive;
		}

		public void execute(Function function) {
			if (!alive) {
				throw new Exception("RFC_ERROR_COMMUNICATION", "Client is not connected; cannot call " + function.getName());
			}
		}
	}

	public static class Pool {

		private String name = null;
		private int maxConnections = 0;
		private Properties props = null;
		private int numUsed = 0;
		private int maxUsed = 0;
		private long connectionTimeout = 0L;
		private long maxWaitTime = 0L;
		private long timeoutCheckPeriod = 0L;
		private int maxPoolSize = 0;

		Pool(String name, int maxConnections, Properties props) {
			this.name = name;
			this.maxConnections = maxConnections;
			this.props = props;
		}

		public int getNumUsed() {
			return numUsed;
		}

		// Clients are handed out at once or fail at once, so no thread ever waits here.
		public int getNumWaitingThreads() {
			return 0;
		}

		public int getMaxUsed() {
			return maxUsed;
		}

		public void setConnectionTimeout(long connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
		}

		public void setMaxConnections(int maxConnections) {
			this.maxConnections = maxConnections;
		}

		public void setMaxWaitTime(long maxWaitTime) {
			this.maxWaitTime = maxWaitTime;
		}

		public void setTimeoutCheckPeriod(long timeoutCheckPeriod) {
			this.timeoutCheckPeriod = timeoutCheckPeriod;
		}

		public void setMaxPoolSize(int maxPoolSize) {
			this.maxPoolSize = maxPoolSize;
		}
	}

	public static class PoolManager {

		private Hashtable pools = new Hashtable();

		PoolManager() {
		}

		public Pool getPool(String name) {
			return (Pool) pools.get(name);
		}

		public String[] getPoolNames() {
			return (String[]) new ArrayList(pools.keySet()).toArray(new String[0]);
		}
	}

	// Function metadata comes from the SAP system through a pool, which is never reachable here.
	static class Repository implements IRepository {

		private String name = null;
		private String poolName = null;

		Repository(String name, String poolName) {
			this.name = name;
			this.poolName = poolName;
		}

		public String getName() {
			return name;
		}

		public IFunctionTemplate getFunctionTemplate(String functionName) {
			Client client = getClient(poolName);
			releaseClient(client);
			throw new Exception("RFC_ERROR_SYSTEM_FAILURE", "No metadata for " + functionName + " from pool " + poolName);
		}
	}

	// Named values; a field that was never set is not there.
	public static class Record {

		LinkedHashMap values = new LinkedHashMap();

		LinkedHashMap current() {
			return values;
		}

		Object get(String name) {
			LinkedHashMap row = current();
			if (row == null || !row.containsKey(name)) {
				throw new Exception("JCO_ERROR_FIELD_NOT_FOUND", "Field " + name + " not a member of " + this.getClass().getSimpleName());
			}
			return row.get(name);
		}

		void put(Object value, String name) {
			LinkedHashMap row = current();
			if (row == null) {
				throw new Exception("JCO_ERROR_ILLEGAL_ARGUMENT", "No current row to set " + name);
			}
			row.put(name, value);
		}

		public String getString(String name) {
			Object value = get(name);
			return value == null ? "" : value.toString();
		}

		public Object getValue(String name) {
			return get(name);
		}

		public int getInt(String name) {
			Object value = get(name);
			if (value == null) {
				return 0;
			}
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			return Integer.parseInt(value.toString().trim());
		}

		public Structure getStructure(String name) {
			return (Structure) get(name);
		}

		public Table getTable(String name) {
			return (Table) get(name);
		}

		public void setValue(String value, String name) {
			put(value, name);
		}

		public void setValue(int value, String name) {
			put(new Integer(value), name);
		}

		public void setValue(Table value, String name) {
			put(value, name);
		}

		public FieldIterator fields() {
			ArrayList list = new ArrayList();
			LinkedHashMap row = current();
			if (row != null) {
				Iterator it = row.keySet().iterator();
				while (it.hasNext()) {
					String name = (String) it.next();
					list.add(new Field(name, row.get(name)));
				}
			}
			return new FieldIterator(list);
		}
	}

	public static class Structure extends Record {
	}

	public static class ParameterList extends Record {
	}

	// Rows of named values with a current row, which setRow, nextRow and appendRow move.
	public static class Table extends Record {

		private ArrayList rows = new ArrayList();
		private int row = -1;

		LinkedHashMap current() {
			if (row < 0 || row >= rows.size()) {
				return null;
			}
			return (LinkedHashMap) rows.get(row);
		}

		public int getNumRows() {
			return rows.size();
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public boolean nextRow() {
			if (row + 1 < rows.size()) {
				row++;
				return true;
			}
			return false;
		}

		public void appendRow() {
			rows.add(new LinkedHashMap());
			row = rows.size() - 1;
		}
	}

	public static class Field {

		private String name = null;
		private Object value = null;

		Field(String name, Object value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}
	}

	public static class FieldIterator {

		private ArrayList fields = null;
		private int next = 0;

		FieldIterator(ArrayList fields) {
			this.fields = fields;
		}

		public boolean hasNextFields() {
			return next < fields.size();
		}

		public Field nextField() {
			return (Field) fields.get(next++);
		}
	}

	public static class Function {

		private String name = null;
		private ParameterList importParameterList = new ParameterList();
		private ParameterList exportParameterList = new ParameterList();
		private ParameterList tableParameterList = new ParameterList();

		Function(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public ParameterList getImportParameterList() {
			return importParameterList;
		}

		public ParameterList getExportParameterList() {
			return exportParameterList;
		}

		public ParameterList getTableParameterList() {
			return tableParameterList;
		}
	}
}
