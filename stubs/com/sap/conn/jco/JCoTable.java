// Stand-in for SAP Java Connector 3 (com.sap.conn.jco): not served by any registry; rows of named values with a current row, which setRow, nextRow and appendRow move.
package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JCoTable extends JCoRecord {

	private ArrayList rows = new ArrayList();
	private int row = -1;

	JCoTable() {
	}

	LinkedHashMap current() {
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		return (LinkedHashMap) rows.get(row);
	}

	public int getNumRows() {
		return rows.size();
	}

	/** The current row. */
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
