package com.cn21.ued.apm.model;

/**
 * Holder for name, type, value and extra strings. All start null, and setters store input
 * unchanged.
 */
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

	public final void setExtra(String paramString)
	{
		extra = paramString;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String paramString)
	{
		name = paramString;
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String paramString)
	{
		type = paramString;
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String paramString)
	{
		value = paramString;
	}
}
