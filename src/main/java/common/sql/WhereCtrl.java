package common.sql;

/**
 * Where操作符类
 */
public enum WhereCtrl {
	/**
	 * The text includes surrounding spaces so it can be concatenated directly between column and
	 * placeholder.
	 */
	EQ(" = "),
	NE(" <> "),
	GT(" > "),
	GE(" >= "),
	LT(" < "),
	LE(" <= "),
	LIKE(" LIKE ");
	
	private String _ctrl = null;
	
	WhereCtrl(String ctrl){
		this._ctrl = ctrl;
	}
	
	public String toString(){
		return this._ctrl;
	}
}
