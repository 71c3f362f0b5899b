/*
 * A lazy list kept in one Object field: null is empty, one element is held as itself, and more are
 * held in a list of this class's own, so an element that is itself a List is never mistaken for
 * the holder. add returns the new holder, which the caller stores back.
 */
package common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 懒列表工具类
 */
public final class LzU
{
	private static class LzList extends ArrayList<Object>
	{
		private static final long serialVersionUID = 1L;
	}

	private LzU()
	{
	}

	public static int size(Object list)
	{
		if (list == null)
			return 0;
		return (list instanceof LzList) ? ((LzList) list).size() : 1;
	}

	public static Object add(Object list, Object element)
	{
		if (list == null && element != null)
			return element;
		LzList result;
		if (list instanceof LzList)
		{
			result = (LzList) list;
		}
		else
		{
			result = new LzList();
			if (list != null)
				result.add(list);
		}
		result.add(element);
		return result;
	}

	public static Object get(Object list, int index)
	{
		if (list instanceof LzList)
			return ((LzList) list).get(index);
		if (list == null || index != 0)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size(list));
		return list;
	}

	/**
	 * A new list of the elements; empty for null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(Object list)
	{
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < size(list); i++)
			result.add((T) get(list, i));
		return result;
	}
}
