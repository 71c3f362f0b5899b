/*
 * Runs JDBC updates and queries through PreparedStatement and maps result rows onto new instances
 * of a POJO class. Parameters are bound in one of two ways: untyped Objects through setObject,
 * with nulls typed from parameter metadata, or SqlColumn values bound by their java.sql.Types code
 * after CnvU conversion. During a query, each result column name is upper-cased and matched to a
 * Column field, and the value is written through the bean setter when there is one, otherwise
 * straight into the field. Column-to-field maps, property descriptors and table names are cached
 * per class name in concurrent maps shared by all callers. Statements and result sets are closed
 * in finally blocks, and errors are rethrown as DBException.
 */
package common.sql;

import com.alibaba.druid.proxy.jdbc.ClobProxyImpl;

import common.exception.DBException;
import common.sql.annotations.Column;
import common.sql.annotations.Table;
import common.sys.PrefixedLoggerFactory;
import common.sys.StaticPrefixedLogger;
import common.util.CnvU;
import common.util.TxtU;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.sql.CLOB;

/**
 * 
 * sql辅助类
 * 
 */
public class SqlHelper {
	
	/**
	 * 日志组件
	 */
	private static StaticPrefixedLogger _logger = PrefixedLoggerFactory.getStaticInstance(SqlHelper.class);
	
	/**
	 * 只用于类所标注的table为常量的情形
	 */
	private static Map<String,String> _TABLES = new ConcurrentHashMap<String,String>();
	
	/**
	 * 待mapping的POJO对象的属性集检索
	 */
	private static Map<String,Map<String,PropertyDescriptor>> _PROPDESCS = new ConcurrentHashMap<String,Map<String,PropertyDescriptor>>();
	
	/**
	 * 待mapping的POJO对象的字段集检索
	 */
	private static Map<String,Map<String,Field>> _COLFIELDS = new ConcurrentHashMap<String,Map<String,Field>>();
	
	/**
	 * 增删改操作
	 * @param conn 连接
	 * @param sql  sql语句
	 * @param params 参数
	 * @return
	 * @throws DBException 
	 */
	public static int update(Connection conn, String sql, Object ...params) throws DBException {
		// Only the SQL text is logged, not the parameter values.
		_logger.debug(sql);
		// This call is outside the try, so a preparation failure passes its DBException straight
		// out; the builder has already closed the statement.
		PreparedStatement ps = buildPreparedStatement(conn, sql, params);
		try {
			return ps.executeUpdate();
		} catch (SQLException e) {
			// Driver errors keep their own message together with the SQL and the parameters; any
			// other failure carries only a generic message and the SQL.
			throw new DBException(e.getMessage(),sql + Arrays.toString(params));
		} catch (Exception e) {
			throw new DBException("数据库操作异常",sql);
		} finally {
			// close swallows its own failures, so it cannot replace the return value or the
			// exception thrown above.
			close(ps);
		}
	}
	
	/**
	 * 增删改操作
	 * @param conn 连接
	 * @param sql  sql语句
	 * @param sqlcolumns 参数
	 * @return
	 * @throws DBException 
	 */
	public static int update(Connection conn, String sql, SqlColumn ...sqlcolumns) throws DBException {
		_logger.debug(sql);
		PreparedStatement ps = buildPreparedStatement(conn, sql, sqlcolumns);
		try {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new DBException(e.getMessage(),sql + Arrays.toString(sqlcolumns));
		} catch (Exception e) {
			throw new DBException("数据库操作异常",sql);
		} finally {
			close(ps);
		}
	}
	
	/**
	 * 执行SELECT查询
	 * @param clazz POJO实体类类型
	 * @param conn	连接
	 * @param sql	sql语句
	 * @param params 参数
	 * @return
	 * @throws DBException 
	 */
	public static <T>List<T> select(Class<T> clazz, Connection conn, String sql, Object ...params) throws DBException {
		// Unlike update, the SQL is not logged before a query.
		PreparedStatement ps = buildPreparedStatement(conn, sql, params);
		List<T> result = null;
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			// Keys are upper-cased column names; for example a result column user_name becomes
			// USER_NAME and matches a field annotated with name "user_name", but not an
			// unannotated field userName, whose key would be USERNAME.
			Map<String, Field> mappings = getColumnFieldMapping(clazz);
			Map<String, PropertyDescriptor> descs = getPropertyDescriptors(clazz);
			int COUNT = meta.getColumnCount();
			result = new ArrayList<T>();
			while(rs.next()) {
				// Needs an accessible no-argument constructor; if instantiation fails, the generic
				// catch turns it into a DBException.
				T pojo = clazz.newInstance();
				for (int i = 1;i <= COUNT;i++) {
					String name = meta.getColumnName(i).toUpperCase();
					// 字段的数据库类型
					int type = meta.getColumnType(i);
					// 从结果集中取值，根据不同的sql类型来取值
					Object value = getResultSetColumnValue(rs, i, type);
					// Result columns with no matching Column field are skipped.
					Field field = mappings.get(name);
					// A SQL NULL leaves a primitive field at its default value.
					if (field != null && (value != null || !field.getType().isPrimitive())) {
						// Descriptors are looked up by field name, so a setter is found only when
						// its property name equals the field name; otherwise the field is written
						// directly below.
						PropertyDescriptor desc = descs.get(field.getName());
						if (desc != null) {
							Method method = desc.getWriteMethod();
							if (method != null) {
								// Only these two CLOB types are read into a String; any other
								// value, including another Clob implementation, goes to the setter
								// as it is.
								if (field.getType() == String.class 
										&& (value instanceof ClobProxyImpl 
												|| value instanceof CLOB)) {
									String reString = "";
									Reader is = null;
									try {
										if (value instanceof ClobProxyImpl) {
											is = ((ClobProxyImpl) value).getCharacterStream();
										} else if (value instanceof CLOB) {
											is = ((CLOB) value).getCharacterStream();
										}
										// Read char by char, so a multi-line CLOB keeps its line
										// terminators; a read failure fails the query.
										BufferedReader br = new BufferedReader(is);
										int c = br.read();
										StringBuffer sb = new StringBuffer();
										while (c >= 0) {// 执行循环将字符串全部取出付值给StringBuffer由StringBuffer转成STRING
											sb.append((char) c);
											c = br.read();
										}
										br.close();
										reString = sb.toString();
									} catch (Exception e) {
										e.printStackTrace();
										// Rethrown so the outer catch reports the whole query as
										// failed.
										throw e;
									}
									eval(method,pojo,reString);
								} else {
									eval(method,pojo,value);
								}
							}
							else {
								// Without a setter the value is stored with no conversion, so a
								// type mismatch throws and the query fails.
								eval(field,pojo,value);
							}
						}
						else {
							eval(field,pojo,value);
						}
						
					}
				}
				// One new instance is made per row; a query with no rows returns an empty list,
				// not null.
				result.add(pojo);
			}
			return result;
		} catch (SQLException e) {
			throw new DBException(e.getMessage(),sql + Arrays.toString(params));
		} catch (Exception e) {
			throw new DBException("数据查询异常",sql);
		} finally {
			// The result set is closed before the statement that produced it.
			close(rs);
			close(ps);
		}
	}
	
	/**
	 * 准备预执行语句
	 * @param conn 连接
	 * @param sql sql语句
	 * @param columns 参数
	 * @return
	 */
	private static PreparedStatement buildPreparedStatement(Connection conn, String sql, SqlColumn ...columns) throws DBException {
		PreparedStatement ps = null;
		try {
			// JDBC parameter indices start at 1, which is why the loop runs from 1 and reads
			// columns[i - 1].
			ps = conn.prepareStatement(sql);
			// A null varargs array binds nothing; a null element inside the array would throw and
			// fail the whole build with a DBException.
			int SIZE = columns == null ? 0 : columns.length;
			for (int i = 1;i <= SIZE;i++) {
				SqlColumn col = columns[i - 1];
				Object value = col.getValue();
				int type = col.getType();
				// A null value is bound with the column's declared type code.
				if (value == null) {
					ps.setNull(i, type);
				}
				else {
					if (type == Types.VARCHAR
							|| type == Types.CHAR
							|| type == Types.LONGVARCHAR) {
						ps.setString(i, CnvU.convert(value, String.class));
					}
					else if (type == Types.NCHAR
							|| type == Types.NVARCHAR
							|| type == Types.LONGNVARCHAR) {
						ps.setNString(i, CnvU.convert(value, String.class));
					}
					else if (type == Types.DECIMAL 
							|| type == Types.NUMERIC) {
						ps.setBigDecimal(i, CnvU.convert(value, BigDecimal.class));
					}
					else if (type == Types.INTEGER) {
						ps.setInt(i, CnvU.convert(value, Integer.class));
					}
					else if (type == Types.BIGINT) {
						ps.setLong(i, CnvU.convert(value, Long.class));
					}
					else if (type == Types.REAL) {
						ps.setFloat(i, CnvU.convert(value, Float.class));
					}
					else if (type == Types.DOUBLE
							|| type == Types.FLOAT) {
						ps.setDouble(i, CnvU.convert(value, Double.class));
					}
					else if (type == Types.BIT
							|| type == Types.BOOLEAN) {
						ps.setBoolean(i, CnvU.convert(value, Boolean.class));
					}
					else if (type == Types.BINARY
							|| type == Types.VARBINARY
							|| type == Types.LONGVARBINARY) {
						// Binary, LOB, REF, ROWID, ARRAY and SQLXML values are cast rather than
						// converted, so a value of the wrong class throws ClassCastException,
						// which the catch below turns into a DBException.
						ps.setBytes(i, (byte[])value);
					}
					else if (type == Types.CLOB) {
						// A String bound to a CLOB is streamed through a reader; any other value
						// must already be a Clob.
						if (value instanceof String) {
							Reader clobReader = new StringReader(String.valueOf(value));
							ps.setCharacterStream(i, clobReader);
						}
						else {
							ps.setClob(i, (Clob)value);
						}
					}
					else if (type == Types.NCLOB) {
						ps.setNClob(i, (NClob)value);
					}
					else if (type == Types.BLOB) {
						ps.setBlob(i, (Blob)value);
					}
					else if (type == Types.DATE) {
						ps.setDate(i, CnvU.convert(value, Date.class));
					}
					else if (type == Types.SMALLINT) {
						ps.setShort(i, CnvU.convert(value, Short.class));
					}
					else if (type == Types.TINYINT) {
						ps.setByte(i, CnvU.convert(value, Byte.class));
					}
					else if (type == Types.TIMESTAMP) {
						ps.setTimestamp(i, CnvU.convert(value, Timestamp.class));
					}
					else if (type == Types.TIME) {
						ps.setTime(i, CnvU.convert(value, Time.class));
					}
					else if (type == Types.REF) {
						ps.setRef(i, (Ref)value);
					}
					else if (type == Types.ROWID) {
						ps.setRowId(i, (RowId)value);
					}
					else if (type == Types.ARRAY) {
						ps.setArray(i, (Array)value);
					}
					else if (type == Types.SQLXML) {
						ps.setSQLXML(i, (SQLXML)value);
					}
					else {
						// Type codes not listed above, such as Types.OTHER, leave type choice to
						// the driver.
						ps.setObject(i, value);
					}
				}
			}
			return ps;
		} catch (Throwable e) {
			e.printStackTrace();
			close(ps);
			DBException ex = new DBException(e.getMessage(), sql);
			ex.initCause(e);
			throw ex;
		}
	}
	
	/**
	 * 准备预执行语句,空值参数按参数元数据的类型设置,无法获取时统一使用字符型
	 * @param connection 连接
	 * @param sql sql语句
	 * @param params 参数
	 * @return
	 */
	private static PreparedStatement buildPreparedStatement(Connection connection, String sql, Object ...params) throws DBException {
		PreparedStatement ps = null;
		try {
			ps = connection.prepareStatement(sql);
			// Metadata is fetched once, before any binding; if the driver cannot supply it at all,
			// the outer catch fails the whole build.
			ParameterMetaData meta = ps.getParameterMetaData();
			int SIZE = params == null ? 0 : params.length;
			// 当获得的数据类型信息与实际数据不符时，停止mapping
			boolean broken = false;
			for (int i = 0;i < SIZE;i++) {
				if (params[i] != null) {
					// Non-null values carry no type code here; the driver infers the SQL type from
					// the Java object.
					ps.setObject(i + 1, params[i]);
				}
				else {
					// After the first failed lookup, later nulls skip the metadata; for params
					// (null, 1, null) with a failing lookup on parameter 1, parameters 1 and 3 are
					// both bound as VARCHAR.
					if (broken) {// string
						ps.setNull(i + 1, Types.VARCHAR);
					} else {
						try {
							ps.setNull(i + 1, meta.getParameterType(i + 1));
						} catch (Throwable e) {
							broken = true;
							ps.setNull(i + 1, Types.VARCHAR);
						}
					}
				}
			}
			return ps;
		} catch (Throwable e) {
			e.printStackTrace();
			close(ps);
			DBException ex = new DBException(e.getMessage(), sql);
			ex.initCause(e);
			throw ex;
		}
	}
	
	/**
	 * 根据类型获取ResultSet中的列值
	 * @param rs ResultSet
	 * @param index sql index
	 * @param type sql type
	 * @return
	 * @throws SQLException
	 */
	private static Object getResultSetColumnValue(ResultSet rs, int index, int type) throws SQLException {
		Object v = null;
		// The code comes from ResultSetMetaData; FLOAT is read as a double, the same as DOUBLE,
		// and codes without a case, such as REAL, fall to getObject.
		switch(type) {
		case Types.BIGINT : {
			// Primitive getters return 0 or false for SQL NULL; wasNull at the end turns such a
			// value back into null.
			v = rs.getLong(index);
			break;
		}
		case Types.BINARY :
		case Types.VARBINARY :
		case Types.LONGVARBINARY : {
			v = rs.getBytes(index);
			break;
		}
		case Types.BIT :
		case Types.BOOLEAN : {
			v = rs.getBoolean(index);
			break;
		}
		case Types.BLOB :
			v = rs.getBlob(index);
			break;
		case Types.DATE : {
			v = rs.getDate(index);
			break;
		}
		case Types.DOUBLE : {
			v = rs.getDouble(index);
			break;
		}
		case Types.INTEGER : {
			v = rs.getInt(index);
			break;
		}
		case Types.NUMERIC :
		case Types.DECIMAL : {
			v = rs.getBigDecimal(index);
			break;
		}
		case Types.FLOAT : {
			v = rs.getDouble(index);
			break;
		}
		case Types.ROWID : {
			v = rs.getRowId(index);
			break;
		}
		case Types.ARRAY: {
			v = rs.getArray(index);
			break;
		}
		case Types.CHAR :
		case Types.LONGVARCHAR : 
		case Types.VARCHAR : {
			v = rs.getString(index);
			break;
		}
		case Types.NCHAR :
		case Types.LONGNVARCHAR :
		case Types.NVARCHAR : {
			v = rs.getNString(index);
			break;
		}
		case Types.CLOB : {
			v = rs.getClob(index);
			break;
		}
		case Types.NCLOB : {
			v = rs.getNClob(index);
			break;
		}
		case Types.REF : {
			v = rs.getRef(index);
			break;
		}
		case Types.SMALLINT : {
			v = rs.getShort(index);
			break;
		}
		case Types.TIME : {
			v = rs.getTime(index);
			break;
		}
		case Types.TIMESTAMP : {
			v = rs.getTimestamp(index);
			break;
		}
		case Types.TINYINT : {
			v = rs.getByte(index);
			break;
		}
		case Types.SQLXML : {
			v = rs.getSQLXML(index);
			break;
		}
		default : {
			v = rs.getObject(index);
		}
		}
		// wasNull refers to the getter just called for this column, so object getters and
		// primitive getters both yield null for SQL NULL.
		return rs.wasNull() ? null : v;
	}
	
	/**
	 * 对field赋值
	 * @param field
	 * @param target
	 * @param value
	 * @throws IllegalAccessException
	 */
	private static void eval(Field field,Object target,Object value) throws IllegalAccessException {
		// setAccessible lets private fields be written; the value is not converted, so it must
		// already be assignable to the field type.
		field.setAccessible(true);
		field.set(target, value);
	}
	
	/**
	 * 对method赋值
	 * @param method
	 * @param target
	 * @param value
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	@SuppressWarnings("rawtypes")
	private static void eval(Method method,Object target,Object value) throws InvocationTargetException, IllegalAccessException, IllegalArgumentException {
		Class[] params = method.getParameterTypes();
		// A JavaBeans write method takes exactly one parameter, so params[0] is the target type
		// that CnvU converts the value to.
		Object v = CnvU.convert(value, params[0]);
		method.invoke(target,v);
	}
	
	/**
	 * 获取列字段间的mapping
	 * @param clazz
	 * @return
	 */
	private static <T>Map<String,Field> getColumnFieldMapping(Class<T> clazz) {
		// Mappings are cached by class name in a concurrent map; concurrent first calls may each
		// build the same mapping, and the last one is kept.
		Map<String,Field> mapping = _COLFIELDS.get(clazz.getName());
		if(mapping != null) {
			return mapping;
		}
		mapping = new HashMap<String,Field>();
		// Only fields declared on the class itself are mapped; fields inherited from a superclass
		// are ignored.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				String columnName = null;
				// The annotation name is not trimmed here, unlike in getMappedSqlColumns, so
				// surrounding spaces become part of the key.
				if (TxtU.isWhitespaceOrNull(column.name())) {
					columnName = field.getName();
				} else {
					columnName = column.name();
				}
				// When two fields map to the same upper-cased name, the later one in
				// getDeclaredFields order replaces the earlier.
				mapping.put(columnName.toUpperCase(),field);
			}
		}
		_COLFIELDS.put(clazz.getName(),mapping);
		return mapping;
	}
	
	/**
	 * 获取属性集
	 * @param clazz
	 * @return
	 * @throws IntrospectionException
	 */
	private static Map<String,PropertyDescriptor> getPropertyDescriptors(Class<?> clazz) throws IntrospectionException {
		Map<String,PropertyDescriptor> mapping = _PROPDESCS.get(clazz.getName());
		if(mapping != null) {
			return mapping;
		}
		// The Introspector includes inherited properties, and the "class" property from Object,
		// keyed by property name.
		BeanInfo info = Introspector.getBeanInfo(clazz);
		PropertyDescriptor[] descs = info.getPropertyDescriptors();
		mapping = new HashMap<String,PropertyDescriptor>();
		for (PropertyDescriptor desc : descs) {
			mapping.put(desc.getName(),desc);
		}
		_PROPDESCS.put(clazz.getName(),mapping);
		return mapping;
	}
	
	/**
	 * 获取POJO的字段映射
	 * @param pojo
	 * @return
	 */
	public static SqlColumn[] getMappedSqlColumns(Object pojo) {
		List<SqlColumn> sqlcols = null;
		try {
			// A null pojo throws inside the try, so it yields null like any other failure.
			Field[] fields = pojo.getClass().getDeclaredFields();
			sqlcols = new ArrayList<SqlColumn>();
			for(Field field : fields) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					SqlColumn sqlcol = new SqlColumn();
					if (TxtU.isWhitespaceOrNull(column.name())) {
						// Names are lower-cased here, while select uses upper-cased keys;
						// SqlBean.usedColumns compares them ignoring case.
						sqlcol.setName(field.getName().toLowerCase());
					}
					else {
						sqlcol.setName(column.name().trim().toLowerCase());
					}
					sqlcol.setType(column.type());
					// Reads the field's current value; if any field fails, the whole method
					// returns null, not a partial array.
					sqlcol.setValue(field.get(pojo));
					sqlcols.add(sqlcol);
				}
			}
		}
		catch(Throwable e) {
			return null;
		}
		// Copies the list into an array in getDeclaredFields order.
		SqlColumn[] columns = new SqlColumn[sqlcols.size()];
		for(int i = 0;i < columns.length;i++) {
			columns[i] = sqlcols.get(i);
		}
		return columns;
	}
	
	/**
	 * 获取POJO所mapping的表名
	 * @param pojo
	 * @return
	 */
	public static String getMappedTable(Object pojo) {
		return getMappedTable(pojo.getClass());
	}
	
	/**
	 * 获取POJO代表的表名
	 * @param clazz
	 * @return
	 */
	public static <T>String getMappedTable(Class<T> clazz) {
		// Only non-blank annotated names are cached, so classes without a usable Table annotation
		// repeat the lookup on every call.
		String name = _TABLES.get(clazz.getName());
		if (name != null) {
			return name;
		}
		Table table = clazz.getAnnotation(Table.class);
		if (table == null) {
			return null;
		}
		// The annotation value is returned and cached without trimming.
		name = table.value();
		if (TxtU.isWhitespaceOrNull(name)) {
			return null;
		}
		_TABLES.put(clazz.getName(),name);
		return name;
	}
	
	/**
	 * 关闭预执行对象
	 * @param ps
	 */
	public static void close(PreparedStatement ps) {
		// A null statement is ignored, and any failure while closing is swallowed, so this can be
		// called from finally blocks.
		if (ps == null) {
			return;
		}
		try {
			ps.close();
		} catch (Throwable e) {
			
		}
	}
	
	/**
	 * 关闭结果集对象
	 * @param rs
	 */
	public static void close(ResultSet rs) {
		// As with the statement overload, null is ignored and close failures are swallowed.
		if (rs == null) {
			return;
		}
		try {
			rs.close();
		} catch (Throwable e) {
			
		}
	}
}
