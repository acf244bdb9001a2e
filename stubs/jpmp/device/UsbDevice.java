/*
 * Stand-in for the USB (MTP) device library that no package registry serves. The one device's
 * storage is a folder on this machine; device paths ("/Android/...") are taken relative to it.
 * Result codes: 0 OK, 2 file not found, 3 folder not found, 1000 other error.
 */
package jpmp.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import jpmp.notifier.IDeviceTransferNotifier;

public class UsbDevice {

	private final File root;

	public UsbDevice(File root) {
		this.root = root;
	}

	private File onDevice(String devicePath) {
		return new File(root, devicePath.replace('\\', '/'));
	}

	private static long missing(File f) {
		File parent = f.getParentFile();
		return (parent != null && parent.isDirectory()) ? 2L : 3L;
	}

	public long existFile(String devicePath) {
		File f = onDevice(devicePath);
		return f.isFile() ? 0L : missing(f);
	}

	public long deleteFile(String devicePath) {
		File f = onDevice(devicePath);
		if (!f.isFile())
			return missing(f);
		return f.delete() ? 0L : 1000L;
	}

	public long getFile(String localDestPath, String deviceSrcPath, IDeviceTransferNotifier notifier) {
		File src = onDevice(deviceSrcPath);
		if (!src.isFile())
			return missing(src);
		return copy(src, new File(localDestPath), notifier);
	}

	public long sendFile(String localSrcPath, String deviceDestPath, IDeviceTransferNotifier notifier, Object options) {
		File src = new File(localSrcPath);
		if (!src.isFile())
			return 2L;
		File dest = onDevice(deviceDestPath);
		if (!dest.getParentFile().isDirectory())
			return 3L;
		return copy(src, dest, notifier);
	}

	private static long copy(File src, File dest, IDeviceTransferNotifier notifier) {
		if (notifier != null)
			notifier.notifyBegin(src.length());
		long done = 0;
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[65536];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (notifier != null)
					notifier.notifyCurrent(done);
			}
		} catch (Exception e) {
			return 1000L;
		}
		if (notifier != null)
			notifier.notifyEnd();
		return 0L;
	}
}
