/*
 * Holds one condition for SqlManager.delete(String, Where...): the bound picks OR or AND before
 * it, column and ctrl are joined with a "?" placeholder, and value fills that placeholder in
 * argument order.
 */
package common.sql;

/**
 * Where条件类
 */
public class Where {
	/**
	 * 边界
	 */
	private WhereBound bound = null;

	/**
	 * 字段
	 */
	private String column = null;

	/**
	 * 字段值
	 */
	private Object value = null;
	
	/**
	 * 操作符
	 */
	private WhereCtrl ctrl = null;
	
	public Where() {
	}

	/**
	 * With a null bound, delete adds neither OR() nor AND() before this condition.
	 */
	public Where(WhereBound bound, String column, WhereCtrl ctrl, Object value) {
		super();
		this.bound = bound;
		this.column = column;
		this.ctrl = ctrl;
		this.value = value;
	}

	public WhereBound getBound() {
		return bound;
	}

	public void setBound(WhereBound bound) {
		this.bound = bound;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public WhereCtrl getCtrl() {
		return ctrl;
	}

	public void setCtrl(WhereCtrl ctrl) {
		this.ctrl = ctrl;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
}
