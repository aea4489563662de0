/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the social entity
 * handed to the share and client listeners, under its obfuscated name (no listener reads it).
 */
package com.umeng.socialize.bean;

public class h {
}
