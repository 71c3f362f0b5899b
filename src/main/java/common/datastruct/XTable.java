/*
 * Holds an ordered list of XRow objects with the same index rules as XRow: out-of-range get
 * returns null, remove ignores the index, and insertion clamps it. getClone deep-copies each row,
 * and view prints every row with a position label.
 */
package common.datastruct;

import java.util.ArrayList;
import java.util.List;

public class XTable {

	private List<XRow> _rows;

	public XTable() {
		_rows = new ArrayList<XRow>();
	}

	/**
	 * Returns the live backing list, so changes made through it change this table.
	 */
	public List<XRow> get() {
		return _rows;
	}

	public XRow get(int index) {
		if (index < _rows.size() && index >= 0) {
			return _rows.get(index);
		} else {
			return null;
		}
	}

	public void add(XRow row) {
		if (row == null) {
			return;
		}
		_rows.add(row);
	}

	public void add(int index, XRow row) {
		if (row == null) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index > _rows.size()) {
			index = _rows.size();
		}
		_rows.add(index, row);
	}

	public void remove(int index) {
		if (index < 0 || index >= _rows.size()) {
			return;
		}
		_rows.remove(index);
	}

	public int size() {
		return _rows.size();
	}

	public XTable getClone() {
		XTable newTable = new XTable();

		List<XRow> rowList = this.get();
		for (XRow row : rowList) {
			newTable.add(row.getClone());
		}
		return newTable;
	}

	public String view() {
		String str = "";

		List<XRow> rowList = this.get();
		for (int i = 0; i < rowList.size(); i++) {
			// The label is position over total; for example, the second of three rows has '<2/3>'
			// before each of its columns.
			str += rowList.get(i).view("<" + (i + 1) + "/" + rowList.size() + ">") + "\n";
		}
		return str;
	}
}
