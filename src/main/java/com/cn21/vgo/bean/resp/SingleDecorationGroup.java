package com.cn21.vgo.bean.resp;

import java.util.ArrayList;

/**
 * One group of getDecorationGroupList: the group name and the decorations in it.
 */
public class SingleDecorationGroup {

    public String name;

    public ArrayList<DecorationItem> decorationList;
}
