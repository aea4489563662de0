/*
 * Empty package-private class with no fields or methods.
 */
package com.cn21.vgo.camcorder.widget;

class Placeholder {

}
