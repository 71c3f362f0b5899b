/*
 * parse returns null for any input; it splits nothing from whereSql.
 */
package common.sql;

/**
 * Where条件解析类
 */
public class WhereParser {
	public static String[] parse(String whereSql){
		
		//TODO
		return null;
	}
}
