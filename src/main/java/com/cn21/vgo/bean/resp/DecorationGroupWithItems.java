/*
 * List response whose pageList holds SingleDecorationGroup entries; not Parcelable.
 */
package com.cn21.vgo.bean.resp;

import java.util.ArrayList;

public class DecorationGroupWithItems extends DecorationBaseResp {
    public ArrayList<SingleDecorationGroup> pageList;
}
