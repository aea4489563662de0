/*
 * Runs the first-launch guide: a ViewPager over four image slides followed by a closing
 * GuideEndFragment. The touch listener measures horizontal drags against pageIndex. A leftward
 * drag of more than 100 pixels on the last page stores guide=false, opens a login screen and
 * finishes. The login target is QuickLoginActivity when DeviceUtils reports device type 2 and a
 * network is available, and VgoLoginActivity otherwise.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.fragment.ImageSlideFragment;
import com.cn21.vgo.ui.fragment.GuideEndFragment;
import com.cn21.vgo.util.AppPreferences;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnTouchListener
{
    private ViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Read by onTouch as the visible page; it is package-private and starts at 0.
     */
    int pageIndex;
    /**
     * X position in pixels of the last ACTION_DOWN, used as the drag origin.
     */
    private int touchStartX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        cancelAll();
    }

    private void cancelAll()
    {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager());

        // The add order fixes the page order, so the last index, fragments.size() - 1, is the
        // GuideEndFragment page.
        fragments = new ArrayList<Fragment>();
        ImageSlideFragment f1 = ImageSlideFragment.newInstance(R.drawable.ic_guide_1);
        ImageSlideFragment f2 = ImageSlideFragment.newInstance(R.drawable.ic_guide_2);
        ImageSlideFragment f3 = ImageSlideFragment.newInstance(R.drawable.ic_guide_3);
        ImageSlideFragment f4 = ImageSlideFragment.newInstance(R.drawable.ic_guide_4);
        GuideEndFragment f5 = new GuideEndFragment();

        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);
        fragments.add(f4);
        fragments.add(f5);

        // The adapter copies the fragments into its own list; the activity keeps this list only
        // for the last-page check in onTouch.
        adapter.addFragments(fragments);

        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(this);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }

    private class FragmentsAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public FragmentsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public void addFragments(Collection<Fragment> c)
        {
            fragments.addAll(c);
        }

        public void clearFragments()
        {
            fragments.clear();
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls getItem only when no fragment for the position is
            // attached yet, and gets back one of the preset instances.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            touchStartX = (int) event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            // isFinishing stops later MOVE events in the same drag from saving the preference and
            // starting the login screen again.
            if (!isFinishing())
            {
                // A positive value means the finger moved left. For example, down at 500 and move
                // at 380 gives 120, which passes the 100 threshold.
                float valx = touchStartX - event.getX();
                if (valx > 100 && pageIndex == fragments.size() - 1)
                {
                    // commit writes the preference synchronously before navigation starts.
                    AppPreferences.getPrefs().edit().putBoolean("guide", false).commit();
                    navigateToLogin();
                    finish();
                }
            }
            break;
        default:
            break;
        }

        // Returning false lets the ViewPager handle the event too, so paging still works.
        return false;
    }

    /**
     * 跳到登录页面
     */
    private void navigateToLogin()
    {
        Intent intent = new Intent();
        if (DeviceUtils.getDeviceType(this) == 2
                && NetworkUtils.isNetworkAvailable(this))
        {
            intent.setClass(this, QuickLoginActivity.class);
        }
        else
        {
            intent.setClass(this, VgoLoginActivity.class);
        }

        startActivitySlideLeft(intent);
    }
}
