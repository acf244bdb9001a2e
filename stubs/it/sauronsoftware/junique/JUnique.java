/*
 * Stand-in for the single-instance library that no package registry serves. The lock is a file
 * lock on <tmpdir>/<id>.lock; the holder listens on a loopback port, written in <tmpdir>/<id>.port,
 * and hands each line it receives to its MessageHandler, sending back the handler's answer.
 */
package it.sauronsoftware.junique;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class JUnique {

	private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();
	private static final Map<String, ServerSocket> servers = new HashMap<String, ServerSocket>();

	private static File file(String id, String ext) {
		return new File(System.getProperty("java.io.tmpdir"), id + ext);
	}

	public static synchronized void acquireLock(String id) throws AlreadyLockedException {
		acquireLock(id, null);
	}

	public static synchronized void acquireLock(final String id, final MessageHandler handler) throws AlreadyLockedException {
		FileLock lock;
		try {
			FileChannel channel = new RandomAccessFile(file(id, ".lock"), "rw").getChannel();
			lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				throw new AlreadyLockedException(id);
			}
		} catch (AlreadyLockedException e) {
			throw e;
		} catch (Exception e) {
			throw new AlreadyLockedException(id);
		}
		locks.put(id, lock);
		try {
			final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			servers.put(id, server);
			Files.write(file(id, ".port").toPath(), String.valueOf(server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
			Thread listener = new Thread(new Runnable() {
				public void run() {
					while (!server.isClosed()) {
						try (Socket s = server.accept()) {
							BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
							PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
							String message = in.readLine();
							String answer = (handler == null || message == null) ? null : handler.handle(message);
							out.println(answer == null ? "" : answer);
						} catch (Exception e) {
							// a closed server or a dropped client ends this exchange
						}
					}
				}
			}, "JUnique-" + id);
			listener.setDaemon(true);
			listener.start();
		} catch (Exception e) {
			// the lock holds even if no message channel could be opened
		}
	}

	public static synchronized void releaseLock(String id) {
		try {
			ServerSocket server = servers.remove(id);
			if (server != null)
				server.close();
			FileLock lock = locks.remove(id);
			if (lock != null) {
				lock.release();
				lock.channel().close();
			}
			file(id, ".port").delete();
		} catch (Exception e) {
			// nothing more to release
		}
	}

	/** Sends a message to the holder of the lock; returns its answer, or null if none is running. */
	public static String sendMessage(String id, String message) {
		try {
			int port = Integer.parseInt(new String(Files.readAllBytes(file(id, ".port").toPath()), StandardCharsets.UTF_8).trim());
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
				out.println(message);
				String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
				return (answer == null || answer.length() == 0) ? null : answer;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
