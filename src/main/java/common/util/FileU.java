/*
 * Wraps java.io calls for saving, appending, copying and reading file bytes, for recursive
 * deletion, wildcard search and reading text. Methods that take a directory and a file name
 * separately join them through fmtPath with ADD_RIGHT. Write and copy targets have their directory
 * tree created with mkdirs first. The class holds no state and cannot be instantiated.
 */
package common.util;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FileU
{
	/**
	 * Slash policy for fmtPath. This class itself only ever passes ADD_RIGHT, and NONE has no
	 * switch case, so NONE returns the trimmed path unchanged.
	 */
	public enum PM
	{
		/** 左方增加/ */
		LEFT,
		/** 右方增加/ */
		RIGHT,
		/** 右方没有/时增加/ */
		ADD_RIGHT,
		/** 不处理 */
		NONE,
		/** 左右方增加/ */
		BOTH;
	};

	private FileU()
	{

	}

	/**
	 * 保存文件
	 * 
	 * @param fileContent
	 *            上传文件内容
	 * @param fileName
	 *            上传后保存的文件名 注意:文件后缀
	 * @param filePath
	 *            保存文件的路径(绝对路径)
	 * @throws IOException
	 */
	public static void saveFile(byte[] fileContent, String fileName, String filePath)
			throws IOException
	{
		// 若指定的目录不存在,则自动创建目录
		File path = new File(filePath);
		if (!path.exists())
		{
			path.mkdirs();
		}
		// 将文件保存到指定位置
		// Closing bos flushes its buffer and also closes the file stream, even when the write
		// failed; an existing file at this path is truncated, not appended to.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fmtPath(filePath, FileU.PM.ADD_RIGHT) + fileName)))
		{
			bos.write(fileContent);
		}
	}

	/**
	 * 追加文件
	 * 
	 * @param fileContent
	 *            上传文件内容
	 * @param fileName
	 *            上传后保存的文件名 注意:文件后缀
	 * @param filePath
	 *            保存文件的路径(绝对路径)
	 * @throws IOException
	 */
	public static void appendFile(byte[] fileContent, String fileName, String filePath)
			throws IOException
	{
		// 若指定的目录不存在,则自动创建目录
		File path = new File(filePath);
		if (!path.exists())
		{
			path.mkdirs();
		}
		// 将文件追加到文档尾部
		// The stream is opened in append mode, so the bytes go after any existing content, and a
		// missing file is created.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fmtPath(filePath, FileU.PM.ADD_RIGHT) + fileName, true)))
		{
			bos.write(fileContent);
		}
	}

	/**
	 * 文件删除
	 * 
	 * @param file
	 *            要删除的文件对象(文件/文件夹)
	 */
	public static void deleteAll(File file)
	{
		if (file.exists())
		{
			if (file.isFile())
			{
				file.delete();
				return;
			}

			// Children are deleted first because File.delete fails on a non-empty directory. A
			// path that does not exist, or a directory that cannot be listed, is ignored, and
			// delete results are not checked.
			File[] files = file.listFiles();
			for (File f : files == null ? new File[0] : files)
			{
				deleteAll(f);
			}
			file.delete();
		}
	}

	/**
	 * 文件查找
	 * @param directory
	 *            查找目录表达式
	 * @param pattern
	 *            查找匹配表达式
	 */
	public static Set<File> find(String directory, String pattern)
	{
		return find(directory, pattern, false);
	}

	/**
	 * 文件查找
	 * @param directory
	 *            查找目录表达式
	 * @param pattern
	 *            查找匹配表达式
	 * @param recursion
	 *            是否递归查找
	 */
	public static Set<File> find(String directory, String pattern, boolean recursion)
	{
		// Turns a shell wildcard into an anchored regex, using # as a marker so that later steps
		// do not rewrite dots already inserted: '.' becomes \., '*' becomes .* and '?' becomes .
		// (exactly one character). E.g. *.txt → *#txt → *\.txt → #\.txt → .*\.txt → ^.*\.txt$.
		pattern = pattern.replace('.', '#');
		pattern = pattern.replaceAll("#", "\\\\.");
		pattern = pattern.replace('*', '#');
		pattern = pattern.replaceAll("#", ".*");
		pattern = pattern.replace('?', '#');
		pattern = pattern.replaceAll("#", ".");
		pattern = '^' + pattern + '$';
		return find(new File(directory), Pattern.compile(pattern), recursion);
	}

	/**
	 * Only regular files are tested, by name alone, and directories never enter the result; with
	 * recursion on, subdirectories are walked and their matches merged in. A missing directory, a
	 * plain file (listFiles returns null) or an empty one gives an empty set.
	 */
	public static Set<File> find(File directory, Pattern pattern, boolean recursion)
	{
		Set<File> fileset = new HashSet<File>();

		if (! directory.exists())
		{
			return fileset;
		}

		File[] files = directory.listFiles();
		if (files == null || files.length <= 0)
		{
			return fileset;
		}
		else
		{
			// 查找匹配的文件和目录
			for (File file : files)
			{
				if (file.isFile())
				{
					if (pattern.matcher(file.getName()).matches())
					{
						fileset.add(file);
					}
				}
				else
				{
					if (recursion)
					{
						if (file.isDirectory())
						{
							Set<File> subset = find(file, pattern, recursion);
							fileset.addAll(subset);
						}
					}
				}
			}
			return fileset;
		}
	}

	/**
	 * 文件拷贝
	 * 
	 * @param fileName
	 *            拷贝的文件名
	 * @param fromPath
	 *            拷贝的源文件路径(绝对路径)
	 * @param toPath
	 *            拷贝到的目的文件路径(绝对路径)
	 * @return
	 * @throws Exception
	 */
	public static boolean copyFile(String fileName, String fromPath, String toPath) throws Exception
	{
		return copyFile(fileName, fromPath, toPath, fileName);
	}

	/**
	 * 文件拷贝
	 * 
	 * @param fileName
	 *            拷贝的文件名
	 * @param fromPath
	 *            拷贝的源文件路径(绝对路径)
	 * @param toPath
	 *            拷贝到的目的文件路径(绝对路径)
	 * @param destFileName
	 *            拷贝到的目的文件名
	 * @return
	 * @throws Exception
	 */
	public static boolean copyFile(String fileName, String fromPath, String toPath, String destFileName)
			throws Exception
	{
		File srcFile = new File(fmtPath(fromPath, FileU.PM.ADD_RIGHT) + fileName);
		File destFolder = new File(toPath);
		File destFile = new File(fmtPath(toPath, FileU.PM.ADD_RIGHT) + destFileName);
		// The destination folder is created even when the source then turns out to be missing and
		// false is returned.
		if (!destFolder.exists())
		{
			destFolder.mkdirs();
		}

		if (srcFile.exists() && srcFile.isFile())
		{
			// 2097152 bytes is a 2 MiB buffer. Each pass writes only the ins bytes actually read,
			// so a short last read copies no stale data; an existing destination is overwritten.
			int length = 2097152;
			try (FileInputStream in = new FileInputStream(srcFile); FileOutputStream out = new FileOutputStream(destFile))
			{
				byte[] buffer = new byte[length];
				while (true)
				{
					int ins = in.read(buffer);
					if (ins == -1)
					{
						return true;
					}
					else
					{
						out.write(buffer, 0, ins);
					}
				}
			}
		}
		return false;
	}

	public static byte[] getFileByte(String fileName) throws IOException
	{
		return getFileByte(fileName, null);
	}

	public static byte[] getFileByte(String fileName, String filePath) throws IOException
	{
		FileInputStream fis = new FileInputStream(fmtPath(filePath, FileU.PM.ADD_RIGHT) + fileName);
		byte[] b = new byte[fis.available()];
		try
		{
			new DataInputStream(fis).readFully(b);
		}
		finally
		{
			fis.close();
		}
		return b;
	}

	/**
	 * 读取 text 内容
	 */
	public static String readText(String path) throws FileNotFoundException, IOException
	{
		// FileReader decodes with the platform default charset; the text is read in 4096-char
		// chunks until read returns -1.
		FileReader reader = new FileReader(path);
		StringBuffer buf = new StringBuffer();
		int count = -1;
		char[] data = new char[4096];
		try 
		{
			while ((count = reader.read(data)) >= 0) 
			{
				buf.append(data, 0, count);
			}
		}
		catch (IOException e) 
		{
			throw e;
		} 
		finally 
		{
			// A failure while closing is swallowed, so it cannot replace the read result or an
			// exception thrown by the loop.
			try 
			{
				reader.close();
			} 
			catch (IOException e) 
			{
				// Do nothing...
			}
		}
		return buf.toString();
	}
	
	/**
	 * 格式化 path
	 * 
	 * @param filePath
	 * @param pm
	 *            格式化处理方式
	 * @return
	 */
	public static String fmtPath(String filePath, FileU.PM pm)
	{
		String result = TxtU.trim(filePath, '/');
		switch (pm)
		{
			case LEFT:
				result = "/" + result;
				break;
			case ADD_RIGHT:
				result = filePath == null ? "" : TxtU.trimAfter(filePath, '/') + "/";
				break;
			case RIGHT:
				result = result + "/";
				break;
			case BOTH:
				// An empty trimmed path gives a single / rather than //.
				if ("".equals(result))
				{
					result = "/";
				}
				else
				{
					result = "/" + result + "/";
				}
				break;
		}
		return result;
	}
}
