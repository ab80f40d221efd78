/*
 * Shows a help screen whose seven page images come from drawable resources, paged by a ViewPager2
 * linked to a TabLayout. onCreate inflates the layout, builds the image list, then wires the
 * views. initPageIcons must run before setupViews because the adapter receives that list when it
 * is built. Selecting a tab swaps the title for that page, and the back button hands off to
 * onActivityBackPressed.
 */
package com.fentanor.colorwidgets.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fentanor.colorwidgets.BaseActivity;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.utils.UiUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import adapters.HelpPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelp extends BaseActivity {
    /**
     * Drawable ids in page order; entry i is the image for tab i, whose title comes from the
     * matching case in the tab listener.
     */
    private List<Integer> pageIconIds;

    /**
     * The order pairs helpImageN with helpTitleN in the position switch, so reordering one without
     * the other mismatches images and titles.
     */
    private void initPageIcons() {
        pageIconIds = new ArrayList<>();
        pageIconIds.add(DrawableIds.helpImage1);
        pageIconIds.add(DrawableIds.helpImage2);
        pageIconIds.add(DrawableIds.helpImage3);
        pageIconIds.add(DrawableIds.helpImage4);
        pageIconIds.add(DrawableIds.helpImage5);
        pageIconIds.add(DrawableIds.helpImage6);
        pageIconIds.add(DrawableIds.helpImage7);
    }

    private void onBackClicked(View view) {
        onActivityBackPressed();
    }

    /**
     * Looks views up in the layout set by setContentView, so it must run after that call.
     */
    private void setupViews() {
        findViewById(ViewIds.backButton).setOnClickListener(view -> onBackClicked(view));
        TextView titleText = findViewById(ViewIds.helpTitle);
        HelpPagerAdapter adapter = new HelpPagerAdapter(pageIconIds);
        ViewPager2 viewPager = findViewById(ViewIds.helpPager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(ViewIds.helpTabs);
        // Shows the title that belongs to the selected help page
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 6 map to helpTitle1 to helpTitle7; any other position leaves the
                // current title unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        titleText.setText(getResources().getString(StringIds.helpTitle1));
                        break;
                    case 1:
                        titleText.setText(getResources().getString(StringIds.helpTitle2));
                        break;
                    case 2:
                        titleText.setText(getResources().getString(StringIds.helpTitle3));
                        break;
                    case 3:
                        titleText.setText(getResources().getString(StringIds.helpTitle4));
                        break;
                    case 4:
                        titleText.setText(getResources().getString(StringIds.helpTitle5));
                        break;
                    case 5:
                        titleText.setText(getResources().getString(StringIds.helpTitle6));
                        break;
                    case 6:
                        titleText.setText(getResources().getString(StringIds.helpTitle7));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The empty strategy leaves each tab without text or icon, and autoRefresh true rebuilds
        // the tabs when the adapter's data changes. attach() selects the tab of the current page,
        // and because the listener above is registered first, that selection sets the first title
        // when the screen opens.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
            }
        });
        tabLayoutMediator.attach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.applySystemBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityHelp);
        UiUtils.applyWindowInsetPadding(findViewById(ViewIds.helpRoot));
        initPageIcons();
        setupViews();
    }
}
