package common.sql;

/**
 * SQL列类：列名、java.sql.Types类型和列值
 */
public class SqlColumn {
	/**
	 * 列名
	 */
	private String name = null;

	/**
	 * java.sql.Types类型
	 */
	private int type;

	/**
	 * 列值
	 */
	private Object value = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * Shown in the DBException that SqlHelper builds from the statement and its columns.
	 */
	public String toString() {
		return name + "=" + value;
	}
}
