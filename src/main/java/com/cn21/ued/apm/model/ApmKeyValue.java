/*
 * Mutable holder of four strings (a name, a value, a type and an extra field), each with a getter
 * and setter that store the argument unchanged and accept null.
 */
package com.cn21.ued.apm.model;

public final class ApmKeyValue
{
	private String extra;
	private String name;
	private String type;
	private String value;

	public final String getExtra()
	{
		return extra;
	}

	public final void setExtra(String extra)
	{
		this.extra = extra;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}
}
