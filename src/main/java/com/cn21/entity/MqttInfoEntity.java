/*
 * Plain holder for MQTT connection settings, all kept as public strings.
 */
package com.cn21.entity;

public class MqttInfoEntity {
	
	public String protocol;
	public String userName;
	public String password;
	public String host;
	public String port;
	
	
}
