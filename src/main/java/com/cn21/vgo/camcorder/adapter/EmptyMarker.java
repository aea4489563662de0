/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cn21.vgo.camcorder.adapter;

class EmptyMarker {
}
