/*
 * Builds a full-screen help dialog. onCreate inflates the help layout, checks that every required
 * child view exists, and collects them into a HeadViews binding. A two-page ViewPager2 holds two
 * link tabs, each a fragment whose link is handled by DialogClickHandler, and a TabLayoutMediator
 * keeps the tab strip in step with the pager. HelpClickListener instances keyed by action code go
 * on the topic headers, the close button and the contact links, and two tutorial videos are loaded
 * from raw resources. toggleSection expands or collapses one topic and turns its arrow.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorberix.octoremote.R;

import com.dorberix.octoremote.databinding.HeadViews;
import menus.OverflowMenuListener;
import androidx.viewbinding.ViewBindings;

public class HelpDialog extends Dialog {

    /**
     * Used to inflate the layout, build the resource video URIs and host the pager's fragments.
     * onCreate casts it to FragmentActivity, so any other Activity fails there.
     */
    public final Activity activity;
    /**
     * Null until onCreate, which the platform runs on the first show(). HelpPageChangeCallback
     * reads it, and that works because the callback is registered only after this is assigned.
     */
    public HeadViews binding;

    public HelpDialog(Activity activity) {
        // Only the full-screen style is set here; all view work waits for onCreate.
        super(activity, R.style.DialogFullscreen);
        this.activity = activity;
    }

    /**
     * Because the adapter is built from the FragmentActivity, its page fragments live in that
     * activity's fragment manager.
     */
    public class HelpPagerAdapter extends FragmentStateAdapter {
        public HelpPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, so createFragment is only asked for positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0: return new OctoEverywhereTabFragment();
                case 1: return new RemoteHelpTabFragment();
                // Unreachable while getItemCount returns 2. Raising the count without adding a
                // case here would hand the pager a null fragment.
                default: return null;
            }
        }
    }


    /**
     * Static, with an implicit no-argument constructor, as the fragment manager needs in order to
     * recreate the fragment after a configuration change or process restart.
     */
    public static class OctoEverywhereTabFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because ViewPager2 adds the page view itself.
            View rootView = inflater.inflate(R.layout.help_remote_tab_one, container, false);
            // The link click is handled as DialogClickHandler type 0, which opens the first tab's
            // help page.
            rootView.findViewById(R.id.link_octoeverywhere).setOnClickListener(new DialogClickHandler(this));
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // FragmentStateAdapter moves a page's fragment to resumed when that page becomes
            // current, so the page is re-laid out each time it is shown. getView() is non-null
            // here because onCreateView always returns a view.
            getView().requestLayout();
        }
    }


    public static class RemoteHelpTabFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.help_remote_tab_two, container, false);
            // Same as the first tab, but the second link is handled as DialogClickHandler type 1.
            rootView.findViewById(R.id.link_blog_safe_access).setOnClickListener(new DialogClickHandler(this));
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            getView().requestLayout();
        }
    }


    /**
     * An inner class, so it can reach the dialog's binding.
     */
    public class HelpPageChangeCallback extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            // On every page selection the whole adapter is told its data changed, so the pager
            // rebinds its pages.
            binding.viewPager.getAdapter().notifyDataSetChanged();
        }
    }


    public final void toggleSection(View answerLayout, ImageView arrowImage) {
        // True when the answer is hidden now, which means this call opens it. Example: a GONE
        // layout becomes VISIBLE and the arrow animates to 180 degrees; a second call hides it
        // again and the arrow animates back to 0.
        boolean isOpen = answerLayout.getVisibility() == View.GONE;
        arrowImage.animate().rotation(isOpen ? 180f : 0f);
        answerLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root goes to setContentView below.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_help, null, false);
        // missingId always holds the ID currently being looked up, so the first lookup that
        // returns null stops the chain and the error below names that view. Example: if the layout
        // lacks tab_layout, every lookup before it succeeds, missingId is R.id.tab_layout, and the
        // exception message carries its resource name. Each lookup runs only if the previous one
        // succeeded.
        int missingId = R.id.api_key_button;
        ImageView apiKeyButton = (ImageView) ViewBindings.findChildViewById(view, R.id.api_key_button);
        if (apiKeyButton != null) {
            missingId = R.id.api_key_layout;
            LinearLayout apiKeyLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.api_key_layout);
            if (apiKeyLayout != null) {
                missingId = R.id.api_key_topic;
                LinearLayout apiKeyTopic = (LinearLayout) ViewBindings.findChildViewById(view, R.id.api_key_topic);
                if (apiKeyTopic != null) {
                    missingId = R.id.api_key_video;
                    VideoView apiKeyVideo = (VideoView) ViewBindings.findChildViewById(view, R.id.api_key_video);
                    if (apiKeyVideo != null) {
                        missingId = R.id.close;
                        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(view, R.id.close);
                        if (closeButton != null) {
                            missingId = R.id.help_toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.help_toolbar);
                            if (toolbar != null) {
                                missingId = R.id.imageView2;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.imageView2);
                                if (imageView2 != null) {
                                    missingId = R.id.octoprint_website;
                                    LinearLayout octoprintWebsite = (LinearLayout) ViewBindings.findChildViewById(view, R.id.octoprint_website);
                                    if (octoprintWebsite != null) {
                                        missingId = R.id.remote_arrow;
                                        ImageView remoteArrow = (ImageView) ViewBindings.findChildViewById(view, R.id.remote_arrow);
                                        if (remoteArrow != null) {
                                            missingId = R.id.remote_layout;
                                            LinearLayout remoteLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.remote_layout);
                                            if (remoteLayout != null) {
                                                missingId = R.id.remote_topic;
                                                LinearLayout remoteTopic = (LinearLayout) ViewBindings.findChildViewById(view, R.id.remote_topic);
                                                if (remoteTopic != null) {
                                                    missingId = R.id.send_email;
                                                    LinearLayout sendEmail = (LinearLayout) ViewBindings.findChildViewById(view, R.id.send_email);
                                                    if (sendEmail != null) {
                                                        missingId = R.id.tab_layout;
                                                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
                                                        if (tabLayout != null) {
                                                            missingId = R.id.view_pager;
                                                            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.view_pager);
                                                            if (viewPager != null) {
                                                                missingId = R.id.webcam_button;
                                                                ImageView webcamButton = (ImageView) ViewBindings.findChildViewById(view, R.id.webcam_button);
                                                                if (webcamButton != null) {
                                                                    missingId = R.id.webcam_layout;
                                                                    LinearLayout webcamLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.webcam_layout);
                                                                    if (webcamLayout != null) {
                                                                        missingId = R.id.webcam_topic;
                                                                        LinearLayout webcamTopic = (LinearLayout) ViewBindings.findChildViewById(view, R.id.webcam_topic);
                                                                        if (webcamTopic != null) {
                                                                            missingId = R.id.webcam_video;
                                                                            VideoView webcamVideo = (VideoView) ViewBindings.findChildViewById(view, R.id.webcam_video);
                                                                            if (webcamVideo != null) {
                                                                                // The layout root must be a LinearLayout, or this
                                                                                // cast throws ClassCastException.
                                                                                LinearLayout root = (LinearLayout) view;
                                                                                // Every looked-up view is non-null at this point, so
                                                                                // none of the binding's fields is null.
                                                                                binding = new HeadViews(root, apiKeyButton, apiKeyLayout, apiKeyTopic,
                                                                                        apiKeyVideo, closeButton, toolbar, imageView2, octoprintWebsite,
                                                                                        remoteArrow, remoteLayout, remoteTopic, sendEmail,
                                                                                        tabLayout, viewPager, webcamButton, webcamLayout, webcamTopic,
                                                                                        webcamVideo);
                                                                                // The content view is set before the pager and
                                                                                // listeners are wired; they all act on views in this
                                                                                // tree.
                                                                                setContentView(root);
                                                                                ((ViewPager2)binding.viewPager).setAdapter(new HelpPagerAdapter((FragmentActivity) activity));
                                                                                // Registered after binding is assigned, because the
                                                                                // callback dereferences it.
                                                                                binding.viewPager.registerOnPageChangeCallback(new HelpPageChangeCallback());

                                                                                // Attach the tabs to the pager
                                                                                TabLayout tabs = (TabLayout) binding.tabLayout;
                                                                                ViewPager2 pager = (ViewPager2) binding.viewPager;
                                                                                // The adapter must be set first, because attaching a
                                                                                // TabLayoutMediator to a pager without an adapter
                                                                                // throws IllegalStateException.
                                                                                // OverflowMenuListener, built with this dialog,
                                                                                // serves as the mediator's tab configuration
                                                                                // strategy.
                                                                                TabLayoutMediator mediator = new TabLayoutMediator(tabs, pager,
                                                                                        new OverflowMenuListener(this));
                                                                                mediator.attach();
                                                                                // Right after attaching, the selected tab and
                                                                                // indicator move to the pager's current page with no
                                                                                // offset inside that page.
                                                                                tabs.setScrollPosition(pager.getCurrentItem(), 0.0F, true, true);

                                                                                // HelpClickListener action codes: 0 close, 1 send
                                                                                // email, 2 OctoPrint website, 3 API key topic, 4
                                                                                // webcam topic, 5 remote topic.
                                                                                binding.closeButton.setOnClickListener(new HelpClickListener(this, 0));
                                                                                // The topic headers themselves take the clicks for
                                                                                // codes 3 to 5, not their arrows or answer layouts.
                                                                                binding.apiKeyTopic.setOnClickListener(new HelpClickListener(this, 3));
                                                                                binding.webcamTopic.setOnClickListener(new HelpClickListener(this, 4));
                                                                                binding.remoteTopic.setOnClickListener(new HelpClickListener(this, 5));
                                                                                binding.octoprintWebsite.setOnClickListener(new HelpClickListener(this, 2));
                                                                                binding.sendEmail.setOnClickListener(new HelpClickListener(this, 1));

                                                                                ((VideoView)binding.apiKeyVideo).setVideoURI(Uri.parse("android.resource://"+ this.activity.getPackageName() + "/" + R.raw.web_help_user_settings));
                                                                                ((VideoView)binding.apiKeyVideo).start();
                                                                                ((VideoView)binding.apiKeyVideo).setOnPreparedListener(MediaLoopListener.INSTANCE);
                                                                                ((VideoView)binding.webcamVideo).setVideoURI(Uri.parse("android.resource://"+ this.activity.getPackageName() + "/" + R.raw.web_help_webcam));
                                                                                ((VideoView)binding.webcamVideo).start();
                                                                                ((VideoView)binding.webcamVideo).setOnPreparedListener(MediaLoopListenerAlt.INSTANCE);
                                                                                // Both videos now have a source URI, have been
                                                                                // started, and each has its own prepared-listener
                                                                                // instance. Returning here skips the missing-view
                                                                                // error.
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name for the message, and the dialog is left without content.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
