/*
 * Wraps one Apache Commons Net FTPClient driven by the settings of an FTPModel. ftpLogin must come
 * first: it connects, logs in, optionally enters the model's remote directory, and sets binary
 * mode, buffer size and data timeout; close logs out and disconnects. Each operation returns a
 * boolean, and on most failures it records a short message and a detail message that the caller
 * reads through the getters. Successful calls other than ftpLogin leave earlier messages as they
 * were.
 */
package common.net.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FtpCommon {

	private FTPClient ftpClient;
	private FTPModel ftpModel;
	private String errorMessage;
	private String errorDetailMessage;
	
	public FtpCommon(FTPModel ftpModel){
		this.ftpModel = ftpModel;
		this.ftpClient = new FTPClient();
	}
	
	public boolean ftpLogin(){
		boolean isLogin = false;
		// Directory listings are parsed as UNIX style, and the server's time zone is taken to be
		// the local default.
		FTPClientConfig config = new FTPClientConfig(FTPClientConfig.SYST_UNIX);
		config.setServerTimeZoneId(TimeZone.getDefault().getID());
		// Control commands, including file names, are encoded as GBK; this is set before connect.
		this.ftpClient.setControlEncoding("GBK");
		this.ftpClient.configure(config);
		try{
			// A port of zero or less uses the client's default FTP port.
			if (this.ftpModel.getPort() > 0){
				this.ftpClient.connect(this.ftpModel.getUrl(), this.ftpModel.getPort());
			} else {
				this.ftpClient.connect(this.ftpModel.getUrl());
			}
			// FTP服务器连接回答
			int reply = this.ftpClient.getReplyCode();
			// A refused greeting disconnects and returns false without touching the error fields.
			if (!FTPReply.isPositiveCompletion(reply)) {
				this.ftpClient.disconnect();
				return isLogin;
			}
			// 登录到FTP服务器
			if (!this.ftpClient.login(this.ftpModel.getUserName(), this.ftpModel.getPassword())){
				// The connection stays open after a failed login, so close is still needed.
				this.errorMessage = "连接FTP服务器用户或密码错误！";
				this.errorDetailMessage = "用户名：【" + this.ftpModel.getUserName() + "】！";
				return isLogin;
			} else {
				//切换到上传目录
				if (this.ftpModel.getRemoteDir() != null && !this.ftpModel.getRemoteDir().isEmpty()){
					// A null or empty remote directory skips the change and stays in the login
					// directory.
					if (!this.ftpClient.changeWorkingDirectory(this.ftpModel.getRemoteDir())){
						this.errorMessage = "切换服务器目录错误！";
						this.errorDetailMessage = "服务器目录：【" + this.ftpModel.getRemoteDir() + "】！";
						return isLogin;
					}
				}
			}
			//设置上传文件类型为二进制文件
			this.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			//设置缓冲区大小
			this.ftpClient.setBufferSize(this.ftpModel.getBufferSize());
			//设置传输超时时间
			this.ftpClient.setDataTimeout(this.ftpModel.getTimeout());
			
			// Only here is errorMessage reset to empty; errorDetailMessage keeps any earlier
			// value.
			isLogin = true;
			this.errorMessage = "";
		}
		// FTP服务器拒绝连接
		catch (SocketException e) {
			// SocketException is a subclass of IOException, so it must be caught first to get its
			// own message; the port shown may be 0 when the default was used.
			this.errorMessage = "连接FTP服务器【" + this.ftpModel.getUrl() + ", " + this.ftpModel.getPort() + "】失败！";
			this.errorDetailMessage = e.getMessage();
		} 
		// FTP登录出现错误
		catch (IOException e) {
			this.errorMessage = "登录FTP服务器【" + this.ftpModel.getUrl() + ", " + this.ftpModel.getPort() + "】失败！";
			this.errorDetailMessage = e.getMessage();
		}
		return isLogin;
	}
	
	public void close(){
		// Does nothing when not connected; disconnect still runs when logout throws.
		if (this.ftpClient != null && this.ftpClient.isConnected()){
			try {
				this.ftpClient.logout();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					this.ftpClient.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Takes an FTPClient file type constant and replaces the binary type set at login.
	 */
	public boolean setFileType(int fileType){
		boolean isSet = false;
		try{
			this.ftpClient.setFileType(fileType);
			isSet = true;
		} catch (IOException e){
			this.errorMessage = "设置传输文件类型异常错误！";
			this.errorDetailMessage = e.getMessage();
		}
		return isSet;
	}
	
	public boolean downloadFile(String localFileName, String remoteFileName){
		BufferedOutputStream out = null;
		boolean success = false;
		try {
			// The local file is created or truncated before the transfer, so a failed retrieve can
			// leave an empty or partial file behind.
			out = new BufferedOutputStream(new FileOutputStream(localFileName));
			success = this.ftpClient.retrieveFile(remoteFileName, out);
			// A false result means the server did not confirm the transfer; the detail is set to
			// empty because there is no exception text.
			if (!success){
				this.errorMessage = "下载文件【" + remoteFileName + "】失败！";
				this.errorDetailMessage = "";
			}
		} catch (FileNotFoundException e){
			this.errorMessage = "下载文件【" + remoteFileName + "】异常错误！";
			this.errorDetailMessage = e.getMessage();
		} catch (IOException e) {
			this.errorMessage = "下载文件【" + remoteFileName + "】异常错误！";
			this.errorDetailMessage = e.getMessage();
		} finally {
			if (out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	public boolean uploadFile(String localFileName, String remoteFileName){
		BufferedInputStream in = null;
		boolean success = false;
		try {
			in = new BufferedInputStream(new FileInputStream(localFileName));
			// The remote name resolves against the current working directory, which is the model's
			// remote directory after login unless changeDir moved it.
			success = this.ftpClient.storeFile(remoteFileName, in);
			if (!success){
				this.errorMessage = "上传文件【" + remoteFileName + "】失败！";
				this.errorDetailMessage = "";
			}
		} catch (FileNotFoundException e){
			this.errorMessage = "上传文件【" + remoteFileName + "】异常错误！";
			this.errorDetailMessage = e.getMessage();
		} catch (IOException e) {
			this.errorMessage = "上传文件【" + remoteFileName + "】异常错误！";
			this.errorDetailMessage = e.getMessage();
		} finally {
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/**
	 * Returns the server's answer: false when it refuses the directory, or on an IOException.
	 */
	public boolean changeDir(String remoteDir){
		try {
			return this.ftpClient.changeWorkingDirectory(remoteDir);
		} catch (IOException e) {
			// Only the exception path records messages; a plain refusal returns false with the
			// error fields unchanged.
			this.errorMessage = "变更工作目录【" + remoteDir + "】异常错误！";
			this.errorDetailMessage = e.getMessage();
			return false;
		}
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public FTPModel getFtpModel() {
		return ftpModel;
	}

	public void setFtpModel(FTPModel ftpModel) {
		this.ftpModel = ftpModel;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorDetailMessage() {
		return errorDetailMessage;
	}

	public void setErrorDetailMessage(String errorDetailMessage) {
		this.errorDetailMessage = errorDetailMessage;
	}

}
