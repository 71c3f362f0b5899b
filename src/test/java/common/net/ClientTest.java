/*
 * Runs CommTcp against a local socket peer and FtpCommon against an in-process fake FTP server.
 * The TCP peer reads exactly ten bytes, echoes them and sends one more byte before closing, so the
 * client must write the pieces in order and read them back whole. The FTP test logs in, downloads,
 * uploads, changes type and directory. It also checks the error message and detail that each
 * failure leaves behind.
 */
package common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.comm.tcp.CommTcp;
import common.net.ftp.FTPModel;
import common.net.ftp.FtpCommon;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTP;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class ClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tcpClientWritesAndReadsExactly() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 1 is enough for the one client.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread peer = new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					byte[] got = new byte[10];
					new DataInputStream(s.getInputStream()).readFully(got);
					OutputStream out = s.getOutputStream();
					out.write(got);
					out.write(9);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		peer.start();
		CommTcp tcp = new CommTcp("127.0.0.1", server.getLocalPort(), 5000);
		tcp.open();
		// The two characters become four bytes here, which with 2 + 3 + 1 more make the ten bytes
		// the peer waits for.
		tcp.write("中文");
		tcp.write(new byte[] { 1, 2 });
		tcp.writeInputStream(new ByteArrayInputStream("xyz".getBytes()));
		tcp.writeByte(3);

		byte[] got = new byte[12];
		// Fills got from offset 2 for 10 bytes and returns true once all have arrived, so got[0]
		// and got[1] stay 0.
		assertTrue(tcp.read(got, 2, 10));
		assertArrayEquals(new byte[] { 0, 0, (byte) 0xD6, (byte) 0xD0, (byte) 0xCE, (byte) 0xC4, 1, 2, 'x', 'y', 'z', 3 }, got);
		assertEquals(9, tcp.readByte());
		// The peer closes after its last byte, so a read of even one byte returns false.
		assertFalse(tcp.read(got, 0, 1));
		tcp.close();
		peer.join();
		server.close();
	}

	@Test
	public void ftpClientLogsInTransfersAndReportsErrors() throws Exception {
		FakeFtpServer server = new FakeFtpServer();
		// Control port 0 picks a free port, which model() reads back through getServerControlPort
		// after start.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("user", "pass", "/home"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/home/in"));
		fs.add(new FileEntry("/home/in/remote.txt", "remote content"));
		server.setFileSystem(fs);
		server.start();
		try {
			FtpCommon ftp = new FtpCommon(model(server, "pass", "/home/in"));
			assertTrue(ftp.ftpLogin());
			// A successful login leaves the error message empty.
			assertEquals("", ftp.getErrorMessage());
			File local = new File(tmp.getRoot(), "remote.txt");
			assertTrue(ftp.downloadFile(local.getPath(), "remote.txt"));
			assertEquals("remote content", new String(Files.readAllBytes(local.toPath())));
			assertTrue(ftp.uploadFile(local.getPath(), "up.txt"));
			// A missing local file makes uploadFile return false and sets a message naming the
			// remote file.
			assertFalse(ftp.uploadFile(new File(tmp.getRoot(), "missing").getPath(), "x.txt"));
			assertEquals("上传文件【x.txt】异常错误！", ftp.getErrorMessage());
			assertTrue(ftp.setFileType(FTP.ASCII_FILE_TYPE));
			assertTrue(ftp.changeDir("/home"));
			assertFalse(ftp.changeDir("/home/none"));
			ftp.close();
			// The upload is checked in the fake file system after close: it holds the content
			// written from the downloaded copy.
			try (Reader r = new InputStreamReader(((FileEntry) fs.getEntry("/home/in/up.txt")).createInputStream())) {
				char[] buf = new char[64];
				assertEquals("remote content", new String(buf, 0, r.read(buf)));
			}

			FtpCommon wrong = new FtpCommon(model(server, "bad", "/home/in"));
			assertFalse(wrong.ftpLogin());
			assertEquals("连接FTP服务器用户或密码错误！", wrong.getErrorMessage());
			assertEquals("用户名：【user】！", wrong.getErrorDetailMessage());
			wrong.close();

			FtpCommon missing = new FtpCommon(model(server, "pass", "/home/none"));
			assertFalse(missing.ftpLogin());
			assertEquals("切换服务器目录错误！", missing.getErrorMessage());
			missing.close();
		} finally {
			server.stop();
		}
	}

	private static FTPModel model(FakeFtpServer server, String password, String remoteDir) {
		FTPModel model = new FTPModel();
		model.setUrl("127.0.0.1");
		model.setPort(server.getServerControlPort());
		model.setUserName("user");
		model.setPassword(password);
		model.setRemoteDir(remoteDir);
		model.setBufferSize(1024);
		model.setTimeout(5000);
		return model;
	}
}
