/*
 * Holds the help dialog's views as final fields, which the constructor fills exactly as passed and
 * never checks for null. The class shares its simple name with binding.HeadViews, so the import
 * decides which of the two a file gets.
 */
package com.dorberix.octoremote.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Views of layout dialog_help, in the order HelpDialog passes them.
 */
public final class HeadViews {
    public final LinearLayout rootView;
    public final ImageView apiKeyButton;
    /**
     * The api key, remote and webcam topics each have a LinearLayout layout and a LinearLayout
     * topic row next to each other in the parameter list. Swapping a layout with its topic row
     * still compiles.
     */
    public final LinearLayout apiKeyLayout;
    public final LinearLayout apiKeyTopic;
    public final VideoView apiKeyVideo;
    /**
     * closeButton is an ImageView like apiKeyButton, remoteArrow and webcamButton. Any of these
     * can be passed in another's place without a compile error.
     */
    public final ImageView closeButton;
    /**
     * toolbar is the androidx appcompat Toolbar, not android.widget.Toolbar, so callers must pass
     * that type.
     */
    public final Toolbar toolbar;
    public final ImageView imageView2;
    public final LinearLayout octoprintWebsite;
    public final ImageView remoteArrow;
    public final LinearLayout remoteLayout;
    public final LinearLayout remoteTopic;
    public final LinearLayout sendEmail;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final ImageView webcamButton;
    public final LinearLayout webcamLayout;
    public final LinearLayout webcamTopic;
    public final VideoView webcamVideo;

    public HeadViews(LinearLayout rootView, ImageView apiKeyButton, LinearLayout apiKeyLayout,
            LinearLayout apiKeyTopic, VideoView apiKeyVideo, ImageView closeButton, Toolbar toolbar,
            ImageView imageView2, LinearLayout octoprintWebsite, ImageView remoteArrow,
            LinearLayout remoteLayout, LinearLayout remoteTopic, LinearLayout sendEmail,
            TabLayout tabLayout, ViewPager2 viewPager, ImageView webcamButton,
            LinearLayout webcamLayout, LinearLayout webcamTopic, VideoView webcamVideo) {
        this.rootView = rootView;
        this.apiKeyButton = apiKeyButton;
        this.apiKeyLayout = apiKeyLayout;
        this.apiKeyTopic = apiKeyTopic;
        this.apiKeyVideo = apiKeyVideo;
        this.closeButton = closeButton;
        this.toolbar = toolbar;
        this.imageView2 = imageView2;
        this.octoprintWebsite = octoprintWebsite;
        this.remoteArrow = remoteArrow;
        this.remoteLayout = remoteLayout;
        this.remoteTopic = remoteTopic;
        this.sendEmail = sendEmail;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.webcamButton = webcamButton;
        this.webcamLayout = webcamLayout;
        this.webcamTopic = webcamTopic;
        this.webcamVideo = webcamVideo;
    }
}
