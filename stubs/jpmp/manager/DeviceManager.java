/*
 * Stand-in for the USB (MTP) device library that no package registry serves. It finds one device
 * when the system property jpmp.device.folder names an existing folder, which plays the device's
 * storage.
 */
package jpmp.manager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import jpmp.device.UsbDevice;

public class DeviceManager {

	private static DeviceManager instance;
	private final Map<String, UsbDevice> devices = new LinkedHashMap<String, UsbDevice>();

	public static synchronized DeviceManager getInstance() {
		if (instance == null)
			instance = new DeviceManager();
		return instance;
	}

	public void createInstance() {
		devices.clear();
	}

	public void scanDevices() {
		devices.clear();
		String folder = System.getProperty("jpmp.device.folder");
		if (folder != null && new File(folder).isDirectory())
			devices.put("USB device (" + folder + ")", new UsbDevice(new File(folder)));
	}

	public Map<String, UsbDevice> getDeviceList() {
		return devices;
	}

	public void releaseInstance() {
		devices.clear();
	}
}
