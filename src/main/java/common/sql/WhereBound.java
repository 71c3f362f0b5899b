/*
 * Join keywords for Where conditions; toString gives the keyword padded with spaces.
 */
package common.sql;

/**
 * Where边界关键字类
 */
public enum WhereBound {
	AND(" AND "),
	OR(" OR ");
	
	private String _bound = null;
	
	WhereBound(String bound){
		this._bound = bound;
	}
	
	public String toString(){
		return this._bound;
	}
}
