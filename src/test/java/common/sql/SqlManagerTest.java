/*
 * Tests SqlManager and SqlHelper on an H2 in-memory table, reached through a Druid pool and one
 * auto-commit MyBatis session that every test shares. open() wires the session into the SqlManager
 * and creates the item table once. fill() then empties it and inserts ids 1 to 3 before each test,
 * so tests may change rows without affecting one another.
 */
package common.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alibaba.druid.pool.DruidDataSource;

import common.exception.DBException;
import common.sql.annotations.Column;
import common.sql.annotations.Table;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlManagerTest {

	@Table("item")
	public static class Item extends SqlBean {
		@Column(name = "id", type = Types.INTEGER)
		private int id;
		/**
		 * Declared as Name, yet the mapped column is reported as name, and use("ID") matches id,
		 * so column names are not case-bound.
		 */
		@Column(name = "Name")
		private String name;
		@Column(name = "price", type = Types.DECIMAL)
		private BigDecimal price;
		@Column(name = "note", type = Types.CLOB)
		private String note;

		/**
		 * Item has setters only for id and note, yet selects fill name and price too; Kinds and
		 * Boxed have no setters at all.
		 */
		public Item() {
		}

		Item(int id, String name, String price, String note) {
			this.id = id;
			this.name = name;
			this.price = price == null ? null : new BigDecimal(price);
			this.note = note;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String toString() {
			return id + "," + name + "," + price + "," + note;
		}
	}

	public static class NoTable {
	}

	/**
	 * Primitive fields, which read NULL columns as false or 0; Boxed below reads them as null.
	 */
	public static class Kinds {
		@Column(name = "b")
		boolean b;
		@Column(name = "v")
		boolean v;
		@Column(name = "s")
		short s;
		@Column(name = "t")
		byte t;
		@Column(name = "l")
		long l;
		@Column(name = "f")
		float f;
		@Column(name = "d")
		double d;
		@Column(name = "dt")
		Date dt;
		@Column(name = "tm")
		Time tm;
		@Column(name = "ts")
		Timestamp ts;
		@Column(name = "n")
		String n;

		public String toString() {
			return b + "," + v + "," + s + "," + t + "," + l + "," + f + "," + d + "," + dt + "," + tm + "," + ts + "," + n;
		}
	}

	public static class Boxed {
		@Column(name = "b")
		Boolean b;
		@Column(name = "s")
		Short s;
		@Column(name = "l")
		Long l;
		@Column(name = "d")
		Double d;

		public String toString() {
			return b + "," + s + "," + l + "," + d;
		}
	}

	public interface ItemMapper {
		@Select("SELECT name FROM item WHERE id = #{id}")
		String name(int id);
	}

	private static DruidDataSource dataSource;
	private static SqlSession session;
	private static SqlManager sql = new SqlManager();

	@BeforeClass
	public static void open() throws Exception {
		dataSource = new DruidDataSource();
		dataSource.setUrl("jdbc:h2:mem:sqltest;DB_CLOSE_DELAY=-1");
		dataSource.setFilters("stat");
		dataSource.setValidationQuery("SELECT 1");
		Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
		// The mapper must be registered here for getMapper to find it later.
		configuration.addMapper(ItemMapper.class);
		session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
		sql.setSqlSession(session);
		SqlHelper.update(session.getConnection(), "CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20), price DECIMAL(10,2), note CLOB)");
	}

	@AfterClass
	public static void close() {
		session.close();
		dataSource.close();
	}

	@Before
	public void fill() throws Exception {
		// Emptying the table first keeps primary keys 1 to 3 free for the inserts.
		SqlHelper.update(session.getConnection(), "DELETE FROM item");
		sql.insert(new Item(1, "one", "1.50", "first\nnote"));
		sql.insert(new Item(2, "two", "2", null));
		sql.insert(new Item(3, "three", "3", "third"));
	}

	@Test
	public void insertSelectUpdateDeleteThroughTheSession() throws Exception {
		// The arguments are ORDER BY text, bean class, column list, condition and its parameters;
		// DECIMAL(10,2) turns price 3 into 3.00.
		assertEquals("[3,three,3.00,third, 1,one,1.50,first\nnote]",
				sql.select("id DESC", Item.class, null, "id <> ?", 2).toString());
		// Only id and name are read, so price and note stay null.
		Item two = sql.select1(Item.class, "id, name", "id = ?", 2);
		assertEquals("2,two,null,null", two.toString());

		Item changed = new Item(2, "deux", "9.99", "ignored");
		// Spaces and a trailing comma in the column list are tolerated; only name and price are
		// written, so note stays null and 'ignored' never reaches the table.
		assertEquals(1, sql.update(changed, " name ,price, ", "id = ?", 2));
		assertEquals(1, sql.delete(Item.class, "id = ?", 3));
		assertEquals("[1,one,1.50,first\nnote, 2,deux,9.99,null]", sql.select("id", Item.class, "*", null).toString());

		// Joined as id >= 2 OR (name LIKE 'o%' AND price < 5): row 2 matches by id and row 1 (one,
		// 1.50) by name and price, so 2 rows go. Grouped left to right, row 2 at 9.99 would fail
		// price < 5 and only 1 row would go.
		assertEquals(2, sql.delete("item", new Where(null, "id", WhereCtrl.GE, 2),
				new Where(WhereBound.OR, "name", WhereCtrl.LIKE, "o%"),
				new Where(WhereBound.AND, "price", WhereCtrl.LT, 5)));
		assertEquals("[]", sql.select(Item.class, null, null).toString());
	}

	@Test
	public void select1WantsAtMostOneRowAndCanLock() throws Exception {
		// No match gives null, and two matches (ids 1 and 2) throw DBException; the overload with
		// a leading true is the locking one.
		assertNull(sql.select1(Item.class, null, "id = ?", 9));
		assertEquals("1,one,1.50,first\nnote", sql.select1(true, Item.class, null, "id = ?", 1).toString());
		try {
			sql.select1(Item.class, null, "id < ?", 3);
			fail();
		} catch (DBException e) {
			assertEquals("符合条件的记录不唯一。", e.getMessage());
		}
	}

	@Test
	public void mapperComesFromTheSession() {
		assertEquals("two", sql.getMapper(ItemMapper.class).name(2));
	}

	@Test
	public void nullParametersAreBoundWithTheirSqlType() throws Exception {
		// Null bean fields are still bound, with their column's SQL type, and clear name and
		// price.
		assertEquals(1, sql.update(new Item(1, null, null, null), "name,price", "id = ?", 1));
		// A bare null parameter is bound too, here to the CLOB note of row 3.
		assertEquals(1, SqlHelper.update(session.getConnection(), "UPDATE item SET note = ? WHERE id = ?", null, 3));
		assertEquals("[1,null,null,first\nnote, 3,three,3.00,null]", sql.select("id", Item.class, null, "id <> ?", 2).toString());
	}

	@Test
	public void usedColumnsOfASqlBeanLimitTheInsert() throws Exception {
		Item item = new Item(4, "four", "4", "not inserted");
		// use("ID") matches id regardless of case, and unuse("price") takes price back out, so
		// only id and name are inserted. use() and unuse() with no names leave every column of the
		// second bean inserted.
		item.use("ID");
		item.use("name");
		item.use("price");
		item.unuse("price");
		sql.insert(item);
		Item all = new Item(5, "five", "5", "all");
		all.use();
		all.unuse();
		sql.insert(all);
		assertEquals("[4,four,null,null, 5,five,5.00,all]", sql.select("id", Item.class, null, "id > ?", 3).toString());
	}

	private static SqlColumn column(int type, Object value) {
		SqlColumn column = new SqlColumn();
		column.setType(type);
		column.setValue(value);
		return column;
	}

	@Test
	public void typedColumnsAreConvertedForTheirSetters() throws Exception {
		Connection conn = session.getConnection();
		SqlHelper.update(conn, "CREATE TABLE kinds (b BOOLEAN, v BIT, s SMALLINT, t TINYINT, l BIGINT, f REAL, d DOUBLE, "
				+ "dt DATE, tm TIME, ts TIMESTAMP, n NVARCHAR(9))");
		// Each value has a type other than its column's, such as 1 for BOOLEAN or "12" for
		// SMALLINT; the expected row shows each one converted.
		SqlHelper.update(conn, "INSERT INTO kinds VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", column(Types.BOOLEAN, 1),
				column(Types.BIT, "true"),
				column(Types.SMALLINT, "12"), column(Types.TINYINT, 3L), column(Types.BIGINT, "9000000000"),
				column(Types.REAL, "1.5"), column(Types.DOUBLE, new BigDecimal("2.25")), column(Types.DATE, "2015-05-21"),
				column(Types.TIME, "12:30:45"), column(Types.TIMESTAMP, "2015-05-21 02:11:55"), column(Types.NVARCHAR, 5));
		assertEquals("[true,true,12,3,9000000000,1.5,2.25,2015-05-21,12:30:45,2015-05-21 02:11:55.0,5]",
				SqlHelper.select(Kinds.class, conn, "SELECT * FROM kinds").toString());
		SqlHelper.update(conn, "DELETE FROM kinds");
		// A plain String parameter without SqlColumn, leaving NULL in every other column.
		SqlHelper.update(conn, "INSERT INTO kinds (n) VALUES (?)", "none");
		assertEquals("[false,false,0,0,0,0.0,0.0,null,null,null,none]", SqlHelper.select(Kinds.class, conn, "SELECT * FROM kinds").toString());
		assertEquals("[null,null,null,null]", SqlHelper.select(Boxed.class, conn, "SELECT * FROM kinds").toString());
		SqlHelper.update(conn, "DROP TABLE kinds");
	}

	@Test
	public void mappingRulesAndFailures() throws Exception {
		SqlColumn[] columns = SqlHelper.getMappedSqlColumns(new Item(7, "x", null, null));
		List<String> names = new ArrayList<String>();
		for (SqlColumn column : columns) {
			names.add(column.getName() + ":" + column.getType() + ":" + column.getValue());
		}
		// Types constants: 4 INTEGER, 12 VARCHAR for a column given no type, 3 DECIMAL, 2005 CLOB;
		// null fields give null values.
		assertEquals("[id:4:7, name:12:x, price:3:null, note:2005:null]", names.toString());
		assertEquals("item", SqlHelper.getMappedTable(Item.class));
		assertNull(SqlHelper.getMappedTable(NoTable.class));
		assertArrayEquals(new Object[0], SqlHelper.select(Item.class, session.getConnection(), "SELECT * FROM item WHERE id = ?", 9).toArray());
		try {
			sql.select(NoTable.class, null, null);
			fail();
		} catch (DBException e) {
			assertEquals("表名为空!!!", e.getMessage());
		}
		try {
			sql.insert(new Item(1, "duplicate", null, null));
			fail();
		} catch (DBException e) {
			// The duplicate key's DBException carries the database's own message.
			assertEquals(true, e.getMessage().contains("PRIMARY KEY"));
		}
		try {
			sql.update(new Item(), "", "id = ?", 1);
			fail();
		} catch (DBException e) {
			assertEquals("指定列为空!!!", e.getMessage());
		}
	}
}
