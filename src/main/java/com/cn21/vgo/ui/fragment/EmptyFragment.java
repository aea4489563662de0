/*
 * A fragment with no members of its own; it adds nothing to BaseFragment.
 */
package com.cn21.vgo.ui.fragment;

import com.cn21.vgo.ui.base.BaseFragment;

public class EmptyFragment extends BaseFragment {

}
