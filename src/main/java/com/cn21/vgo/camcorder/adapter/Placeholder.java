package com.cn21.vgo.camcorder.adapter;

/**
 * Has no members, so instances carry no state.
 */
class Placeholder {
}
