/*
 * Checks that XRow and XTable clamp insert indexes (9 appends, -1 or -5 prepends), ignore null
 * adds and out-of-range sets or removes, and return null for a missing index. Further checks:
 * BigDecimal is viewed in plain digits, setting by name changes every same-named column while
 * reading by name gets the first, and clones are deep, so changing a copy leaves the source
 * intact.
 */
package common.datastruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class XTableTest {

	@Test
	public void rowsAndColumnsAddClampedGetAndClone() {
		XRow row = new XRow();
		row.add("a", new BigDecimal("1E+3"));
		row.add(9, "b", 2);
		row.add(-1, "a", null);
		row.add(null);
		assertEquals("[a=null,\na=1000,\nb=2\n]", row.view());
		assertEquals(null, row.getColValue("a"));
		row.setColValue("a", 5L);
		row.setColValue(2, true);
		row.setColValue(3, "ignored");
		row.remove(3);
		assertNull(row.get(3));
		assertEquals("[a=5,\na=5,\nb=true\n]", row.view());

		XRow copy = row.getClone();
		copy.get(0).setValue("changed");
		copy.remove(1);
		assertEquals("5", row.getColValue("a"));
		assertEquals(3, row.size());

		XTable table = new XTable();
		table.add(row);
		table.add(-5, copy);
		table.add(7, null);
		table.remove(2);
		assertEquals(2, table.size());
		assertEquals("[<1/2>a=changed,\n<1/2>b=true\n]\n[<2/2>a=5,\n<2/2>a=5,\n<2/2>b=true\n]\n", table.view());
		XTable tableCopy = table.getClone();
		tableCopy.get(1).get(0).setValue("x");
		tableCopy.remove(0);
		assertEquals("5", table.get(1).get(0).getValue());
		assertEquals(2, table.size());
		assertNull(table.get(2));
	}
}
