/*
 * Keeps an ordered list of column names with no duplicates, naming the columns a SQL insert or
 * update should write. Names are added one at a time, or all at once from the fields of the
 * runtime class that carry Column (the trimmed annotation name, or the field name when it is
 * blank). usedColumns then narrows a mapped column array to those names, ignoring case.
 */
package common.sql;

import common.sql.annotations.Column;
import common.util.TxtU;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * sql操作的实体基类
 * 
 */
public class SqlBean {

	/**
	 * 应用SQL列集合
	 */
	private List<String> _used_cols = new ArrayList<String>();

	/**
	 * 清空SQL所用到的列集合
	 */
	public void unuse() {
		_used_cols.clear();
	}

	/**
	 * 去除使用的SQL字段
	 * @param column 列名
	 */
	public void unuse(String column) {
		if (column == null)
			return;
		_used_cols.remove(column);
	}

	/**
	 * 使用SQL字段
	 * @param column 列名
	 */
	public void use(String column) {
		if (column == null)
			return;
		// Names are compared exactly here, so "Name" and "name" are both kept; usedColumns later
		// matches them case-insensitively.
		if (!_used_cols.contains(column)) {
			_used_cols.add(column);
		}
	}

	/**
	 * 设置SQL列，用于insert或者update操作
	 * 配合Column注解使用
	 */
	public void use() {
		// Only fields declared on the runtime class itself are read; Column fields inherited from
		// a superclass are not added.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			Column col = field.getAnnotation(Column.class);
			if (col != null) {
				String column = col.name();
				if (TxtU.isWhitespaceOrNull(column)) {
					use(field.getName());
				}
				else {
					use(column.trim());
				}
			}
		}
	}

	/**
	 * 按所用到的列过滤映射列（列名不区分大小写），未指定列时全部保留
	 * @param sqlcols 映射列
	 */
	SqlColumn[] usedColumns(SqlColumn[] sqlcols) {
		// An empty list means no restriction, so the array passed in is returned unchanged.
		if (_used_cols.isEmpty())
			return sqlcols;
		List<SqlColumn> used = new ArrayList<SqlColumn>();
		// The result keeps the order of sqlcols, not the order in which names were added.
		for (SqlColumn sqlcol : sqlcols) {
			for (String column : _used_cols) {
				if (column.equalsIgnoreCase(sqlcol.getName())) {
					used.add(sqlcol);
					break;
				}
			}
		}
		return used.toArray(new SqlColumn[used.size()]);
	}

}
