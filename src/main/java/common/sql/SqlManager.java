package common.sql;

import common.exception.DBException;
import common.util.TxtU;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.jdbc.SqlBuilder;
import org.apache.ibatis.session.SqlSession;

/**
 * 数据库表操作
 */
public class SqlManager {
	

	/**
	 * SqlSession
	 */
	private SqlSession sqlSession = null;

	 /**
	 * 与SqlSession对应的数据库连接对象
	 */
	private Connection conn = null;
	

	/**
	 * Caches the session's connection once here; every query and update below runs on this
	 * connection, so replacing the session later must go through this setter. A null session
	 * leaves the previous connection in place.
	 */
	public void setSqlSession(SqlSession sqlSession) {
		//SqlSession的对象中能获取数据库连接的方法
		this.sqlSession = sqlSession;
		
		if(this.sqlSession != null){
			//获取数据库连接对象
			this.conn = this.sqlSession.getConnection();
		}
	}
	
	public SqlSession getSqlSession() {
		return this.sqlSession;
	}
	
	/**
	 * 得到Mapper接口
	 * Description: <br>
	 *
	 * @param type
	 * @return
	 */
	public <T> T getMapper(Class<T> type) {

		// Requires a session to be set first; the call goes straight to it.
		return this.sqlSession.getMapper(type);
		
	}

	/**
	 * POJO查询
	 * Description: <br>
	 *
	 * @param clazz
	 * @param fieldSql
	 * @param whereSql
	 * @param params
	 * @return
	 * @throws DBException 
	 */
	public <T> T select1(Class<T> clazz, String fieldSql, String whereSql, Object ...params) throws DBException {
		return select1(false, clazz, fieldSql, whereSql, params);
	}	

	/**
	 * POJO查询,forUpdate为true时添加for Update nowait
	 * Description: <br>
	 *
	 * @param clazz
	 * @param fieldSql
	 * @param whereSql
	 * @param params
	 * @return
	 * @throws DBException 
	 */
	public <T> T select1(boolean forUpdate, Class<T> clazz, String fieldSql, String whereSql, Object ...params) throws DBException {
		
		// Passing an empty order string means no ORDER BY is added.
		List<T> list =  select(forUpdate, "", clazz, fieldSql, whereSql, params);
		
		if(list == null || list.size() == 0)
			return null;
		
		// More than one matching row is treated as an error rather than picking the first, so
		// callers must supply a where clause that identifies a single row.
		if(list.size() > 1)
			throw new DBException("符合条件的记录不唯一。");
		
		return list.get(0);
	}	

	/**
	 * POJO查询LIST
	 * Description: <br>
	 *
	 * @param orderSql
	 * @param clazz
	 * @param fieldSql
	 * @param whereSql
	 * @param params
	 * @return
	 * @throws DBException 
	 */
	public <T> List<T> select(String orderSql, Class<T> clazz, String fieldSql, String whereSql, Object ...params) throws DBException {
		return select(false, orderSql, clazz, fieldSql, whereSql, params);
	}	
	
	/**
	 * POJO查询LIST,不带排序
	 * Description: <br>
	 *
	 * @param clazz
	 * @param fieldSql
	 * @param whereSql
	 * @param params
	 * @return
	 * @throws DBException 
	 */
	public <T> List<T> select(Class<T> clazz, String fieldSql, String whereSql, Object ...params) throws DBException {
		return select(false, "", clazz, fieldSql, whereSql, params);
	}	
	
 	/**
	 * POJO查询LIST,forUpdate为true时添加for Update nowait
	 * Description: <br>
	 *
	 * @param forUpdate
	 * @param orderSql
	 * @param clazz
	 * @param fieldSql
	 * @param whereSql
	 * @param params
	 * @return
 	 * @throws DBException 
	 */
	public <T> List<T> select(boolean forUpdate, String orderSql, Class<T> clazz, String fieldSql, String whereSql, Object ...params) throws DBException {
		
		// The table name comes from the class mapping; a class without a mapped table fails before
		// any SQL is built.
		String table = SqlHelper.getMappedTable(clazz);
		if(table == null)
			throw new DBException("表名为空!!!");
		
		//初始化
		SqlBuilder.RESET();
		
		// A null or blank field list selects all columns.
		if(TxtU.isWhitespaceOrNull(fieldSql))
			SqlBuilder.SELECT("*");
		else
			SqlBuilder.SELECT(fieldSql);
		SqlBuilder.FROM(table);
		
		if(!TxtU.isWhitespaceOrNull(whereSql))
			SqlBuilder.WHERE(whereSql);
		
		if(!TxtU.isWhitespaceOrNull(orderSql))
			SqlBuilder.ORDER_BY(orderSql);
		
		// SqlBuilder is reset and filled through static calls, so building a statement is shared
		// state; the steps from RESET to SQL must not interleave with another build.
		String sql = SqlBuilder.SQL();
		
		//for Update nowait
		if(forUpdate){
			// Appended after the whole statement, including any ORDER BY. With nowait, a row
			// already locked makes the query fail at once instead of waiting.
			sql += " for update nowait";
		}
		
		return SqlHelper.select(clazz, this.conn, sql, params);
	}
	
	/**
	 * POJO更新
	 * Description: <br>
	 *
	 * @param pojo
	 * @param columns
	 * @param whereSql
	 * @param whereParams
	 * @return
	 * @throws DBException 
	 */
	public int update(Object pojo, String columns, String whereSql, Object ...whereParams) throws DBException {

		// An empty column list would produce an UPDATE with no SET clause, so it is rejected here.
		// Example: "Name, age" splits into two columns.
		if(columns == null || columns.length() == 0)
			throw new DBException("指定列为空!!!");
		
		String[] cols = columns.split(",");
		
		return update(pojo, cols, whereSql, whereParams);
	}
	
	/**
	 * POJO更新
	 * Description: <br>
	 *
	 * @param pojo
	 * @param columns
	 * @param whereSql
	 * @param whereParams
	 * @return
	 * @throws DBException 
	 */
	public int update(Object pojo, String[] columns, String whereSql, Object ...whereParams) throws DBException {
		
		String table = SqlHelper.getMappedTable(pojo);
		if(table == null)
			throw new DBException("表名为空!!!");
		
		SqlColumn[] sqlcols = SqlHelper.getMappedSqlColumns(pojo);
		if(sqlcols == null)
			throw new DBException("获取表列映射为空!!!");
		
		// Maps column name to its mapped value so each requested column can find its value by
		// name.
		Map<String, SqlColumn> mapcols = new HashMap<String, SqlColumn>();
		for(int i=0; i < sqlcols.length; i++){
			mapcols.put(sqlcols[i].getName(), sqlcols[i]);
		}
		
		//初始化
		SqlBuilder.RESET();
		
		//UPDATE
		SqlBuilder.UPDATE(table);
		
		//获取更新列
		List<String> cols = new ArrayList<String>();
		for(String column : columns){
			// Blank entries are skipped and names are trimmed and lower-cased, so " Name " matches
			// a mapping named "name". Mapping names that are not lower case will never match.
			if(!TxtU.isWhitespaceOrNull(column))
				cols.add(column.trim().toLowerCase());
		}
		
		//列参数
		final int SIZE = cols.size();
		Object[] columnParams = new Object[SIZE];
		
		//SET
		for(int i=0; i < SIZE; i++){
			//列
			SqlBuilder.SET(cols.get(i) + " = ?");
			
			//列值
			SqlColumn sqlcol = mapcols.get(cols.get(i));
			// A requested column with no mapping still gets "col = ?" but binds null.
			if(sqlcol != null)
				columnParams[i] = sqlcol.getValue();
		}
		
		//WHERE
		SqlBuilder.WHERE(whereSql);
		
		//生成更新SQL
		String sql = SqlBuilder.SQL();
		
		//合并参数
		Object[] params = new Object[columnParams.length + whereParams.length];
		// SET values come first, then where values, matching the order of the placeholders.
		// Example: 2 columns and 1 where value give params [c0, c1, w0], with w0 at index SIZE =
		// 2.
		for(int i=0; i< columnParams.length; i++){
			params[i] = columnParams[i];
		}
		for(int i=0; i< whereParams.length; i++){
			params[i+SIZE] = whereParams[i];
		}
		
		return SqlHelper.update(this.conn, sql, params);
	}
	
	/**
	 * POJO插入
	 * Description: <br>
	 *
	 * @param pojo
	 * @return
	 * @throws DBException 
	 */
	public int insert(Object pojo) throws DBException {
		if(pojo == null)
			throw new DBException("插入失败,POJO为空!!!");
		
		String tableName = SqlHelper.getMappedTable(pojo);
		if(tableName == null)
			throw new DBException("插入失败,获取数据库表名为空!!!");
		
		SqlColumn[] sqlcols = SqlHelper.getMappedSqlColumns(pojo);
		if(sqlcols == null)
			throw new DBException("插入失败,表列映射为空!!!");
		
		//SqlBean指定了所用到的列时，只插入这些列
		if(pojo instanceof SqlBean)
			sqlcols = ((SqlBean) pojo).usedColumns(sqlcols);
		
		//初始化
		SqlBuilder.RESET();
		
		//INSERT
		SqlBuilder.INSERT_INTO(tableName);
		
		//VALUES
		for(SqlColumn sqlcol : sqlcols){
			// One placeholder per mapped column, in the same order as the column array passed as
			// parameters below.
			SqlBuilder.VALUES(sqlcol.getName(), "?");
		}
		
		//生成更新SQL
		String sql = SqlBuilder.SQL();
		
		return SqlHelper.update(this.conn, sql, sqlcols);
	}

	/**
	 * POJO删除
	 * Description: <br>
	 *
	 * @param table
	 * @param wheres
	 * @return
	 */
	public int delete(String table, Where ...wheres) throws DBException {
		
		//初始化
		SqlBuilder.RESET();
		
		//DELETE
		SqlBuilder.DELETE_FROM(table);
		
		//WHERE
		SqlBuilder.WHERE("1 = 1");
		// Each condition is preceded by the connector from its bound; with no bound the builder's
		// default joining applies. "1 = 1" lets the first condition follow a connector without
		// breaking the syntax.
		for(Where where : wheres){
			if(where.getBound() == WhereBound.OR){
				SqlBuilder.OR();
			}
			else if(where.getBound() == WhereBound.AND){
				SqlBuilder.AND();
			}
			// Column and operator are joined directly, so the operator's text must carry any
			// needed spaces; the value is always bound as a placeholder.
			SqlBuilder.WHERE(where.getColumn() + where.getCtrl() + "?");
		}
		
		//生成更新SQL
		String sql = SqlBuilder.SQL();
		Object[] params = null;
		// Parameters follow the condition order, one per condition.
		if(wheres != null){
			params = new Object[wheres.length];
			for(int i=0; i < wheres.length; i++){
				params[i] = wheres[i].getValue();
			}
		}
		
		return SqlHelper.update(this.conn, sql, params);
	}
	
	/**
	 * POJO删除
	 * Description: <br>
	 *
	 * @param clazz
	 * @param whereSql
	 * @param whereParams
	 * @return
	 */
	public <T> int delete(Class<T> clazz, String whereSql, Object ...whereParams) throws DBException {
		
		// The whole where clause is caller-supplied; an empty clause is passed to the builder as
		// is.
		String table = SqlHelper.getMappedTable(clazz);
		if(table == null)
			throw new DBException("表名为空!!!");
		
		//初始化
		SqlBuilder.RESET();
		
		//DELETE
		SqlBuilder.DELETE_FROM(table);
		
		//WHERE
		SqlBuilder.WHERE(whereSql);
		
		//生成更新SQL
		String sql = SqlBuilder.SQL();
		
		return SqlHelper.update(this.conn, sql, whereParams);
	}
	
}
