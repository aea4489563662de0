/*
 * Loads settings once, at class load, from the XML properties resource /edrive_conf.xml; if
 * loading fails, the error is printed and lookups then return null.
 */
package com.cn21.edrive.sdk;

import java.util.Properties;

public class EdriveConfig {

	private static final Properties properties;

	static {
		properties = new Properties();
		try {
			properties.loadFromXML(EdriveConfig.class.getResourceAsStream("/edrive_conf.xml"));
		} catch (Exception ex) {
			System.err.println("Failed to load /edrive_conf.xml: " + ex);
			ex.printStackTrace();
		}
	}

	public static String getServiceUrl(String method) {
		// Service paths are stored under the method name plus "Url", so getServiceUrl("listFiles")
		// reads key listFilesUrl.
		return properties.getProperty(method + "Url");
	}

	public static String getProperty(String name) {
		return properties.getProperty(name);
	}
}
