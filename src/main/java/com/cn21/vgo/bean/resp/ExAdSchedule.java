/*
 * BaseResult carrying one AdSchedule.AdScheduleData in its public adSchedule field.
 */
package com.cn21.vgo.bean.resp;

import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.entity.AdSchedule;

public class ExAdSchedule extends BaseResult {

	public AdSchedule.AdScheduleData adSchedule;
}
