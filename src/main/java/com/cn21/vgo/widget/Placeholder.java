/*
 * Empty package-private class holding no state or behavior.
 */
package com.cn21.vgo.widget;

class Placeholder {

}
