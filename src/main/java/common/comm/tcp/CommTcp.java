/*
 * Wraps one TCP socket with data streams for sending and receiving raw bytes. A constructor
 * connects the socket, and open must then be called to create the streams, because every write and
 * read method uses them and throws a NullPointerException before open. close flushes and closes
 * the output, then the input, then the socket, and ignores an IOException from each.
 */
package common.comm.tcp;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CommTcp {

	private Socket _socket;
	protected DataOutputStream _out;
	protected DataInputStream _in;
	private boolean isCommOpen;

	///// Construction.

	public CommTcp(String hostIp, int hostPort) throws Exception {
		// Connects at once and sets no read timeout, so reads can block with no limit.
		_socket = new Socket(hostIp, hostPort);
	}

	public CommTcp(String hostIp, int hostPort, int timeout) throws Exception {
		_socket = new Socket();
		// The timeout is in milliseconds; under java.net.Socket, 0 means wait with no limit.
		_socket.connect(new InetSocketAddress(hostIp, hostPort), timeout);

		// the same timeout is used for reads
		_socket.setSoTimeout(timeout);
	}

	public void setTimeout(int timeout) throws Exception {
		_socket.setSoTimeout(timeout);
	}

	///// Build up and teardown facilities.

	public void open() throws Exception {
		if (isCommOpen) {
			System.out.println("this socket has been opened!");
		}

		_out = new DataOutputStream(_socket.getOutputStream());
		_in = new DataInputStream(_socket.getInputStream());
		isCommOpen = true;

	}

	///// Input/output facilities.

	public void write(String content) throws Exception {
		// Encodes the text as GBK before sending, so the peer must decode with the same charset.
		write(content.getBytes("GBK"));
	}

	public void write(byte[] b) throws Exception {
		_out.write(b);
	}

	public void writeByte(int b) throws Exception {
		_out.write(b);
	}

	/**
	 * Copies the stream to the socket in 8192-byte chunks, flushing after each one, and closes the
	 * given input stream when it reaches end of stream.
	 */
	public void writeInputStream(InputStream inputStream) throws IOException {
		DataInputStream fis = new DataInputStream(new BufferedInputStream(inputStream));
		int bufferSize = 8192;
		byte[] buf = new byte[bufferSize];
		int read = 0;
		for (;;) {
			if (fis != null) {
				read = fis.read(buf);
			}
			if (read == -1) {
				fis.close();
				return;
			}
			_out.write(buf, 0, read);
			_out.flush();
		}
	}

	/**
	 * Loops until exactly len bytes have been stored in b from off, since a single read may return
	 * fewer. It returns false if the stream ends first, leaving b partly filled. Example: with len
	 * 10, reads of 6 and then 4 fill b[off] to b[off+9] and return true. With a read timeout set,
	 * a stall raises SocketTimeoutException.
	 */
	public boolean read(final byte[] b, int off, int len) throws Exception {
		int byteLeftToRead = len;
		int point = off;
		int ret;
		while (byteLeftToRead > 0) {
			ret = _in.read(b, point, byteLeftToRead);
			if (ret < 0) {
				return false;
			}
			point += ret;
			byteLeftToRead -= ret;
		}
		return true;
	}

	/**
	 * DataInputStream.readByte throws EOFException at end of stream instead of returning a
	 * sentinel.
	 */
	public byte readByte() throws Exception {
		return _in.readByte();
	}

	public void close() {
		if (_out != null) {
			try {
				_out.flush();
				_out.close();
			} catch (IOException e) {
			}
		}
		if (_in != null) {
			try {
				_in.close();
			} catch (IOException e) {
			}
		}
		if (_socket != null) {
			try {
				_socket.close();
			} catch (IOException e) {
			}
		}
	}
}
