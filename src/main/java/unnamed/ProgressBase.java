/*
 * Gives tests a JDBC connection to an OpenEdge database plus quiet close helpers. The constructor
 * reads database_name, username and password, treating null, "NULL" or "none" as empty.
 * getConnection connects to targetHost:portNo and counts successful connections per entity in
 * connMonitoring. getValue maps blank text to "-".
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

public class ProgressBase extends GenericTest {

  private static final String dbDriver =  "com.ddtek.jdbc.openedge.OpenEdgeDriver";
  private String dbName = "";
  private String user = "";
  private String password = "";
  protected Hashtable connMonitoring = new Hashtable();
  private int conCount = 0;

  public ProgressBase(String[] args) {
    super(args);
    dbName = getValueForParam("database_name");
    user = getValueForParam("username");
    password = getValueForParam("password");
    if (dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")) dbName = "";
    if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) user = "";
    if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) password = "";
  }

  public Connection getConnection() {
    Connection dbConnection = null;
    try {
      Class.forName(dbDriver);
       dbConnection = DriverManager.getConnection("jdbc:datadirect:openedge://"+ this.targetHost +":" + this.portNo + ";databaseName=" + dbName, user, password);
       // Counts are stored as Double, so the first connection for an entity stores 1.0, the next
       // 2.0. A failed connect throws before this point and is not counted.
       if (connMonitoring != null && connMonitoring.containsKey(entity)) {
         // counts are stored as Double
         conCount = (int) Double.parseDouble(connMonitoring.get(entity).toString());
         conCount++;
       } else {
         conCount=0;
         conCount++;
       }
       connMonitoring.put(entity, new Double(conCount));         
     } catch(Exception e) {
       e.printStackTrace();
     }
     // Returns null when loading the driver or connecting fails.
     return dbConnection;
  }

	public void closeConnnection(Connection connection){
		try{
			if(connection != null){
				connection.close();
			}
		}catch(Exception exp){
		}
	}

	public void closeStatement(Statement statement){
		try{
			if(statement!=null){
				statement.close();
			}
		}catch(Exception exp){
		}
	}

	public void closeResultSet(ResultSet resultSet){
		try{
			if(resultSet!=null){
				resultSet.close();
			}
		}catch(Exception exp){
		}
	}

  protected String getValue(String msg) {
		String val = "-";
		if(msg == null  || msg.trim().length()==0)
			val = "-";
		else
			val = msg.trim();
		return val;
	}
}
