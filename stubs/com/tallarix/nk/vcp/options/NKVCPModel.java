/* Stand-in for the NK router library's model of the configured panels: read from the router settings file named by the
 * system property nk.settings (stubs/nk-routers.properties by default), which lists the IPS gateways on this machine and
 * the routers behind them; the gateways are handed to IPSCommsRegistry. */
package com.tallarix.nk.vcp.options;

import com.codan.ipscomms.IPSCommsRegistry;
import com.codan.ipscomms.api.IPSComms;
import com.tallarix.nk.vcp.NKRouter;
import com.talia.modules.nkseries.vcp.NKVCPSettingsSingle;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NKVCPModel {

	private static NKVCPModel model;

	private List<NKVCPSettingsForConfig> settings = new ArrayList<NKVCPSettingsForConfig>();

	public static synchronized NKVCPModel getDefault() {
		if (model == null) {
			model = new NKVCPModel();
			model.load();
		}
		return model;
	}

	/**
	 * Reads the settings file again, and hands its IPS gateways to the IPS registry.
	 */
	public synchronized void load() {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("nk.settings", "stubs/nk-routers.properties")))) {
			p.load(in);
			List<NKVCPSettingsForConfig> loaded = new ArrayList<NKVCPSettingsForConfig>();
			List<IPSComms> ipsList = new ArrayList<IPSComms>();
			Map<String, NKRouter> routers = new HashMap<String, NKRouter>();
			for (String serial : p.getProperty("ips", "").split("\\s*,\\s*")) {
				String key = "ips." + serial + ".";
				String routerKey = "router." + p.getProperty(key + "router") + ".";
				if (serial.isEmpty() || !p.containsKey(routerKey + "inputs")) {
					continue;
				}
				NKRouter router = routers.get(routerKey);
				if (router == null) {
					router = new NKRouter(labels(p, routerKey + "inputs"), labels(p, routerKey + "outputs"), labels(p, routerKey + "levels"));
					routers.put(routerKey, router);
				}
				NKVCPSettingsSingle single = new NKVCPSettingsSingle(p.getProperty(key + "name", serial), serial,
						Integer.parseInt(p.getProperty(key + "nkaddress", "0")), router);
				single.setProtectEnabled(Boolean.parseBoolean(p.getProperty(key + "protect")));
				single.setMcEnabled(Boolean.parseBoolean(p.getProperty(key + "mc")));
				single.setVirtualEnabled(Boolean.parseBoolean(p.getProperty(key + "virtual")));
				loaded.add(new NKVCPSettingsForConfig(single));
				ipsList.add(new IPSComms(single.getName(), serial, InetAddress.getByName(p.getProperty(key + "address", "localhost"))));
			}
			settings = loaded;
			IPSCommsRegistry.getInstance().setIPSList(ipsList.toArray(new IPSComms[ipsList.size()]));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	private static NKVCPLabelSettings labels(Properties p, String key) {
		return new NKVCPLabelSettings(p.getProperty(key, "").split("\\s*,\\s*"));
	}

	public synchronized int getNumSettings() {
		return settings.size();
	}

	public synchronized NKVCPSettingsForConfig getSettings(int index) {
		return settings.get(index);
	}

	/**
	 * @return the settings of the IPS with the serial number, or null
	 */
	public synchronized NKVCPSettingsForConfig getSettings(String serial) {
		for (NKVCPSettingsForConfig config : settings) {
			if (config.getSerialNum().equals(serial)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Takes the source's settings of the IPS, which its system changed, into the model.
	 */
	public synchronized void update(String serial) {
		NKVCPSettingsForConfig config = getSettings(serial);
		if (config != null) {
			config.revert();
		}
	}

	/**
	 * Writes the options panel's edits into the sources.
	 */
	synchronized void commit() {
		for (NKVCPSettingsForConfig config : settings) {
			config.commit();
		}
	}

	/**
	 * Drops the options panel's edits.
	 */
	public synchronized void cancel() {
		for (NKVCPSettingsForConfig config : settings) {
			config.revert();
		}
	}
}
