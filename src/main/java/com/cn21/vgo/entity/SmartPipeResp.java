/*
 * Adds one public correlationId string to the fields of BaseResult.
 */
package com.cn21.vgo.entity;

import com.cn21.vgo.bean.BaseResult;

public class SmartPipeResp extends BaseResult{
	public String correlationId;
}
