/*
 * Stand-in for the share SDK (com.umeng.socialize), which is not served here: the social entity
 * under its plain name; the same object is handed to listeners of both name sets.
 */
package com.umeng.socialize.bean;

public class SocializeEntity extends h {
}
