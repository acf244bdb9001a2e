/*
 * Stand-in for the USB (MTP) device library that no package registry serves: progress callbacks
 * of a file transfer.
 */
package jpmp.notifier;

public interface IDeviceTransferNotifier {
	void notifyBegin(long size);
	void notifyCurrent(long done);
	void notifyEnd();
	boolean getAbort();
}
