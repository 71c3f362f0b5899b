/*
 * Runs the library end to end. SqlHelper first creates the table on the session's own connection.
 * SqlManager then inserts three Person beans, reads them back ordered by id, renames one and
 * deletes another, and the rows are printed before and after. setSqlSession must come before any
 * SqlManager call, and the finally block closes the session before the pool its connection came
 * from.
 */
package example;

import com.alibaba.druid.pool.DruidDataSource;

import common.msg.Msg;
import common.sql.SqlHelper;
import common.sql.SqlManager;
import common.sql.annotations.Column;
import common.sql.annotations.Table;
import common.sys.PrefixedLogger;
import common.sys.PrefixedLoggerFactory;

import java.sql.Types;
import java.util.List;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * An example caller of the library, run from the repository root: it logs with a registered
 * prefix (which also starts the log clean-up), prints a message, and runs SqlManager's insert,
 * select, update and delete on an H2 in-memory database, opened through an auto-commit MyBatis
 * SqlSession over a Druid pool with the "stat" filter.
 */
public class Example {

	@Table("person")
	public static class Person {
		@Column(name = "id", type = Types.INTEGER)
		private int id;
		@Column(name = "name")
		private String name;
		@Column(name = "note", type = Types.CLOB)
		private String note;

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String toString() {
			return "Person[id=" + id + ", name=" + name + ", note=" + note + "]";
		}
	}

	public static void main(String[] args) throws Exception {
		PrefixedLoggerFactory.initCurrentThreadPrefix();
		PrefixedLoggerFactory.registerPrefix("0001", "T01", "TX100");
		PrefixedLogger logger = PrefixedLoggerFactory.getInstance(Example.class);
		logger.info("example started");
		System.out.println(Msg.get("hello", "world"));

		DruidDataSource dataSource = new DruidDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database, and so the person table, alive while no
		// connection is open.
		dataSource.setUrl("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
		dataSource.setFilters("stat");
		dataSource.setValidationQuery("SELECT 1");
		Environment environment = new Environment("example", new JdbcTransactionFactory(), dataSource);
		SqlSession session = new SqlSessionFactoryBuilder().build(new Configuration(environment)).openSession(true);
		try {
			SqlManager sqlManager = new SqlManager();
			sqlManager.setSqlSession(session);
			// Runs on the session's connection, so the table is in the database the session works
			// on before the first insert.
			SqlHelper.update(session.getConnection(), "CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(40), note CLOB)");

			for (int i = 1; i <= 3; i++) {
				Person person = new Person();
				person.setId(i);
				person.setName("person" + i);
				person.setNote("note of person" + i);
				sqlManager.insert(person);
			}
			// The first argument is the ORDER BY text; the null column list and null condition
			// read every column of every row, here ids 1, 2 and 3.
			print("inserted", sqlManager.select("id", Person.class, null, null));

			// Yields the one row with id 1, or null if there is none; more than one match would
			// throw DBException.
			Person first = sqlManager.select1(Person.class, null, "id = ?", 1);
			first.setName("first");
			// Only the name column is written, for id 1, so the second list shows first, person2
			// and no id 3.
			sqlManager.update(first, "name", "id = ?", 1);
			sqlManager.delete(Person.class, "id = ?", 3);
			print("after update and delete", sqlManager.select("id", Person.class, null, null));
		} finally {
			session.close();
			dataSource.close();
		}
		logger.info("example finished");
	}

	private static void print(String title, List<Person> persons) {
		System.out.println(title + ":");
		for (Person person : persons) {
			System.out.println("  " + person);
		}
	}
}
