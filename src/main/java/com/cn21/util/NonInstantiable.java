/*
 * Base class with no-op constructors; subclasses can reach only the protected one, and clone
 * unconditionally throws.
 */
package com.cn21.util;

/**
 * 不可实例化的类. 可以使用Util类来继承这个类，防止使用者创建实例.
 */
public class NonInstantiable {
	private NonInstantiable() {
		
	}
	
	protected NonInstantiable(boolean flag) {
		
	}
	
	@Override
	public Object clone()
		throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
