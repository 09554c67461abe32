/*
 * Hosts the saved-video screen: a ViewPager of seven pages, one per site, tied to a TabLayout that
 * takes its labels from the adapter's page titles. TabsAdapter maps each position to a new
 * fragment for the matching site and takes its count and titles from TITLES. Because of that, the
 * switch cases, the array order and the tab labels have to change together.
 */
package com.belbevo.videodownloader;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbevo.videodownloader.fragment.DailymotinFragment;
import com.belbevo.videodownloader.fragment.FbVideoFragment;
import com.belbevo.videodownloader.fragment.InstaVideoFragment;
import com.belbevo.videodownloader.fragment.LikeeVideoFragment;
import com.belbevo.videodownloader.fragment.TikTokVideoFragment;
import com.belbevo.videodownloader.fragment.TwitterVideoFragment;
import com.belbevo.videodownloader.fragment.VimeoFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Saved videos: one tab per site folder.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * Index i is both the tab label and the position that getItem turns into a fragment; for
     * example, index 4 is "Twitter" and gives TwitterVideoFragment.
     */
    static final String[] TITLES = {"Instagram", "Facebook", "Likee", "TikTok", "Twitter", "Dailymotion", "Vimeo"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With a limit equal to the page count, every page is within range of whichever page is
        // current, so all seven fragments are kept rather than destroyed while swiping.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    static class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT brings only the visible page to the resumed
            // state; the other pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new InstaVideoFragment();
                case 1:
                    return new FbVideoFragment();
                case 2:
                    return new LikeeVideoFragment();
                case 3:
                    return new TikTokVideoFragment();
                case 4:
                    return new TwitterVideoFragment();
                case 5:
                    return new DailymotinFragment();
                // default handles position 6 (Vimeo); getCount keeps positions between 0 and 6.
                default:
                    return new VimeoFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
