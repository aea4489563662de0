/*
 * A single full-screen slide showing one drawable. newInstance stores the drawable resource id
 * under "Image". onCreateView sets it as the background of an ImageView that fills its parent.
 */
package com.cn21.vgo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.vgo.ui.base.BaseFragment;

public class ImageSlideFragment extends BaseFragment {

    public static ImageSlideFragment newInstance(int image) {
        ImageSlideFragment fragment = new ImageSlideFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("Image", image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is null unless the fragment came from newInstance, so this line needs that
        // factory. A missing "Image" key reads as 0, and setBackgroundResource(0) leaves the view
        // with no background.
        int image = getArguments().getInt("Image");
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(getActivity());
        iv.setLayoutParams(viewParams);
        iv.setBackgroundResource(image);
        return iv;
    }

}
