/*
 * Shows a full-screen, swipeable introduction of four images with a row of indicator dots, plus an
 * enter button that opens MainActivity. onCreate fills the image list first because both the
 * adapter and the dot builder size themselves from it, then wires up the pager and the button.
 * currentPosition is shared between the dot setup and the page listener: it starts at 0 to match
 * the first dot, which is created enabled, and each page change moves the enabled flag from the
 * old dot to the new one. The enter button is shown on the page at index 3 and hidden on every
 * other selected page.
 */
package com.cynetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.base.BaseAplication;
import com.cynetia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GuidancePageActivity extends Activity
{
    /**
     * Index of the page whose dot is currently enabled; its int default of 0 agrees with the dot
     * that initPoints enables.
     */
    protected int currentPosition;

    @ViewInject(R.id.vp_welcome_page_top) private ViewPager viewPager;
    @ViewInject(R.id.ib_guidance_page) private ImageButton btnEnter;
    @ViewInject(R.id.ll_welcome_point_layout) private LinearLayout pointLayout;

    /**
     * 引导页图片资源的集合
     */
    private List<Integer> guideImages;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /**
         * 添加全屏显示
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.guidance_page_activity);
        x.view().inject(this);

        // Must run before initViewPager, since initPoints and the adapter both read guideImages
        // and would fail on a null list.
        initGuideImages();

        initViewPager();

        addClick();
    }

    private void addClick()
    {
        btnEnter.setOnClickListener(enterClickListener);
    }

    /**
     * 初始化Viewpager
     */
    private void initViewPager()
    {
        setupViewPager(guideImages);
    }

    /**
     * 初始化欢迎页面和引导页面的背景图片
     */
    private void initGuideImages()
    {
        guideImages = new ArrayList<>();
        guideImages.add(R.drawable.welcom1);
        guideImages.add(R.drawable.welcom2);
        guideImages.add(R.drawable.welcom3);
        guideImages.add(R.drawable.welcom4);
    }

    /**
     * 设置ViewPager，监听滑动页面等
     *
     * @param lstImgs 引导页面图片的集合
     */
    private void setupViewPager(List<Integer> lstImgs)
    {
        // 添加滚动小点，并设置为第一个为选中状态
        initPoints();

        viewPager.setAdapter(new ImagePagerAdapter(lstImgs));
        // Selecting item 0 keeps the pager in step with currentPosition and the first enabled dot.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels)
            {
                // do nothing
            }

            @Override public void onPageSelected(int position)
            {
                // Enables the new dot, then disables the old one. Moving from page 0 to page 1,
                // dot 1 turns on, dot 0 turns off, and currentPosition becomes 1.
                pointLayout.getChildAt(position).setEnabled(true);// 当到第几张的时候，enable为真
                pointLayout.getChildAt(currentPosition).setEnabled(false);
                // 变成前一个为假不显示
                // 记录一下当前第几张页面，如果有变化就及时记录
                currentPosition = position;
                // Index 3 is the last of the four images added in initGuideImages, so adding or
                // removing images means changing this number too.
                if (3 == position)
                {
                    showEnterButton();
                } else
                {
                    hideEnterButton();
                }
            }

            @Override public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * 添加滚动小点
     */
    private void initPoints()
    {
        // Creates one dot per image, so dot indices line up with the page positions used in
        // onPageSelected.
        for (int i = 0; i < guideImages.size(); i++)
        {
            ImageView point =
                new ImageView(BaseAplication.getInstance().getCurrentActivity());
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so the gap between dots is 20 pixels whatever
            // the screen density.
            layoutParams.rightMargin = 20;
            point.setLayoutParams(layoutParams);
            point.setBackgroundResource(R.drawable.point_bg);
            if (i == 0)
            {
                point.setEnabled(true);
            } else
            {
                point.setEnabled(false);
            }

            pointLayout.addView(point);
        }
    }

    /**
     * 点击进入软件
     */
    View.OnClickListener enterClickListener = new View.OnClickListener()
    {
        @Override public void onClick(View view)
        {
            if (!StringUtils.isFastClick())
            {
                Intent intent = new Intent();
                intent.setClass(GuidancePageActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        }
    };

    /**
     * 自定义ViewPager适配器
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        private List<Integer> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<Integer> images)
        {
            // Keeps the caller's list reference rather than a copy, and getCount reads its size
            // each time it is called.
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override public void destroyItem(ViewGroup container, int position,
            Object object)
        {
            // Pairs with instantiateItem: the key object is the inflated page view itself, so it
            // can be removed directly.
            container.removeView((View) object);
        }

        @Override public int getCount()
        {
            return images.size();
        }

        @Override public Object instantiateItem(ViewGroup view, int position)
        {
            View imageLayout =
                inflater.inflate(R.layout.home_page_top_item, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            imageView.setBackgroundResource(images.get(position));

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override public boolean isViewFromObject(View view, Object object)
        {
            // Because instantiateItem returns the page view itself as the key, an identity
            // comparison is enough.
            return view == object;
        }

        @Override public void finishUpdate(View view)
        {
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Drops the image list reference when the screen is destroyed; the adapter still holds its
        // own reference to the same list.
        guideImages = null;
    }

    /**
     * 第四张刷显示进入按钮
     */
    public void showEnterButton()
    {
        btnEnter.setVisibility(ImageButton.VISIBLE);
    }

    /**
     * 不是第四张，则不显示进入按钮
     */
    public void hideEnterButton()
    {
        btnEnter.setVisibility(ImageButton.GONE);
    }
}
