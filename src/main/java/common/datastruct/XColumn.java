package common.datastruct;

/**
 * A named string value; the column of an XRow.
 */
public class XColumn {

	private String _name;
	private String _value;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	/**
	 * A new column with the same name and value.
	 */
	public XColumn getClone() {
		XColumn newColumn = new XColumn();
		newColumn.setName(_name);
		newColumn.setValue(_value);
		return newColumn;
	}

	public String view() {
		return _name + "=" + _value;
	}
}
