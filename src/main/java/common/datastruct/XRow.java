/*
 * Holds an ordered list of named columns that make up one row. Values passed to the name/value
 * methods are converted to String through CnvU.convert. Methods that take an index ignore
 * out-of-range input: get returns null, remove and setColValue do nothing, and insertion clamps
 * the index to the list bounds. getClone copies each column through its own getClone, and view
 * renders the columns inside brackets, one per line.
 */
package common.datastruct;

import common.util.CnvU;

import java.util.ArrayList;
import java.util.List;

public class XRow {

	private List<XColumn> _columns;

	public XRow() {
		_columns = new ArrayList<XColumn>();
	}

	/**
	 * Returns the live backing list, so changes made through it change this row.
	 */
	public List<XColumn> get() {
		return _columns;
	}

	public XColumn get(int index) {
		if (index < _columns.size() && index >= 0) {
			return _columns.get(index);
		} else {
			return null;
		}
	}
	
	/**
	 * Matches names with equals and returns the first matching column's value, or null when no
	 * column has that name.
	 */
	public String getColValue(String colName) {
		for (XColumn col : _columns) {
			if (col.getName().equals(colName)) {
				return col.getValue();
			}
		}
		return null;
	}

	public void add(XColumn column) {
		if (column == null) {
			return;
		}
		_columns.add(column);
	}

	public void add(String name, Object value) {
		XColumn xcol = new XColumn();
		xcol.setName(name);
		xcol.setValue(CnvU.convert(value, String.class));
		_columns.add(xcol);
	}

	public void add(int index, String name, Object value) {
		XColumn xcol = new XColumn();
		xcol.setName(name);
		xcol.setValue(CnvU.convert(value, String.class));
		this.add(index, xcol);
	}

	/**
	 * Clamps the index instead of failing; for example, -3 becomes 0, and 7 on a two-column row
	 * becomes 2, which appends.
	 */
	public void add(int index, XColumn column) {
		if (column == null) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index > _columns.size()) {
			index = _columns.size();
		}
		_columns.add(index, column);
	}

	public void remove(int index) {
		if (index < 0 || index >= _columns.size()) {
			return;
		}
		_columns.remove(index);
	}

	/**
	 * Unlike getColValue, this updates every column with that name, not only the first.
	 */
	public void setColValue(String colName, Object value) {
		for (XColumn col : _columns) {
			if (col.getName().equals(colName)) {
				col.setValue(CnvU.convert(value, String.class));
			}
		}
	}

	public void setColValue(int index, Object value) {
		if (index < 0 || index >= _columns.size()) {
			return;
		}
		_columns.get(index).setValue(CnvU.convert(value, String.class));
	}

	public XRow getClone() {

		XRow newRow = new XRow();

		List<XColumn> columnList = this.get();
		for (XColumn col : columnList) {
			newRow.add(col.getClone());
		}
		return newRow;

	}

	/**
	 * Example: two columns render as '[' + first.view() + ',\n' + second.view() + '\n]', and an
	 * empty row renders as '[]'.
	 */
	public String view() {
		String str = "[";

		List<XColumn> columnList = this.get();
		for (int i = 0; i < columnList.size(); i++) {
			if (i != columnList.size() - 1) {
				str += columnList.get(i).view() + ",\n";
			} else {
				str += (columnList.get(i).view() + "\n");
			}
		}
		str += "]";
		return str;
	}

	public int size() {
		return _columns.size();
	}

	/**
	 * Uses the same layout as view(), but puts the label before each column's text.
	 */
	public String view(String label) {
		String str = "[";

		List<XColumn> columnList = this.get();
		for (int i = 0; i < columnList.size(); i++) {
			if (i != columnList.size() - 1) {
				str += (label + columnList.get(i).view() + ",\n");
			} else {
				str += (label + columnList.get(i).view() + "\n");
			}
		}
		str += "]";
		return str;
	}
}
