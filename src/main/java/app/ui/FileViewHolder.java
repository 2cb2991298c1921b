/*
 * Holds one row of the file list. The constructor looks up each child view by id and builds the
 * row's binding. It takes a context, the task executor, the main-thread handler and the thumbnail
 * repository from the component to build a thumbnail lookup task, reads whether thumbnails are
 * enabled, caches three dimensions, and gives each button and the card a click listener with its
 * own action code. The visibility helpers and the progress setter then change parts of that
 * binding, and the thumbnail callback writes a decoded bitmap into it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.ResizingImageView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Objects;

import app.component.ComponentImpl;
import app.component.PrinterComponent;
import app.repository.ThumbnailRepository;
import app.tasks.FileLookupTask;
import app.util2.DeviceUtils;
import app.util2.FileUtils;
import databinding.FileItemBinding;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.base.QueryTask;
import app.files.FileEntry2;
import files.ThumbnailRecord;

public class FileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row views; never null after construction, since a missing view throws first.
     */
    public final FileItemBinding binding;
    /**
     * Built once in the constructor from the component's executor, main-thread handler and
     * thumbnail repository.
     */
    public FileLookupTask thumbnailLoader;
    /**
     * Decodes a loaded ThumbnailRecord into this row's thumbnail view; created once per holder.
     */
    public final ThumbnailCallback thumbnailCallback;
    /**
     * The entry this row shows; the thumbnail callback reads its name when logging, so it must be
     * set before a bitmap arrives.
     */
    public FileEntry2 file;
    public FileComponent fileComponent;
    public final View view;

    /**
     * Supplied by the component's context provider and used to decode thumbnail files.
     */
    public Context context;
    /**
     * From the default shared preferences, defaulting to true when the key has never been stored.
     */
    public final boolean thumbnailsEnabled;

    /**
     * Pixel sizes from dimension resources, set once in the constructor.
     */
    public int cardPadding;
    public int expandedMargin;
    public int collapsedMargin;

    /**
     * Resolves a dimension resource through DeviceUtils using the row view's context.
     */
    public final float getDimen(int resId) {
        return DeviceUtils.getDimension(this.view.getContext(), resId);
    }

    /**
     * Converts density-independent units to pixels through DeviceUtils with the row view's
     * context.
     */
    public final float dpToPx(float dp) {
        return DeviceUtils.dpToPx(this.view.getContext(), dp);
    }

    /**
     * A negative fraction hides the wheel; below 0.01 it spins without a value, and from 0.01 up
     * the value is shown, so 0.005 spins while 0.4 sets progress 0.4.
     */
    public void setDownloadProgress(float fraction) {
        if (fraction < 0) {
            this.binding.downloadProgress.setVisibility(8);
            return;
        }
        this.binding.downloadProgress.setVisibility(0);
        if (fraction < 0.01) {
            ProgressWheel wheel = this.binding.downloadProgress;
            // Spinning is started only if it is not already running, so repeated small values do
            // not restart it.
            if (!wheel.isSpinning()) {
                wheel.spin();
            }
        } else {
            this.binding.downloadProgress.setProgress(fraction);
        }
    }

    /**
     * Passing true hides the size layout, delete button, bottom space and move button with GONE
     * (8); false shows them with VISIBLE (0).
     */
    public final void setCollapsedVisibility(boolean isCollapsed) {
        this.binding.sizeLayout.setVisibility(isCollapsed ? 8 : 0);
        this.binding.deleteButton.setVisibility(isCollapsed ? 8 : 0);
        this.binding.bottomSpace.setVisibility(isCollapsed ? 8 : 0);
        this.binding.moveButton.setVisibility(isCollapsed ? 8 : 0);
    }

    /**
     * True shows the folder icon and move button and hides the uploaded layout and download
     * button; false reverses each. The move button is also set by the other two helpers, so
     * whichever runs last decides it.
     */
    public final void setSizeVisibility(boolean isVisible) {
        this.binding.folderIcon.setVisibility(isVisible ? 0 : 8);
        this.binding.uploadedLayout.setVisibility(isVisible ? 8 : 0);
        this.binding.downloadButton.setVisibility(isVisible ? 8 : 0);
        this.binding.moveButton.setVisibility(isVisible ? 0 : 8);
    }

    /**
     * All four views follow the flag together: true makes them VISIBLE, false makes them GONE.
     */
    public final void setUploadedVisibility(boolean isVisible) {
        this.binding.expandButton.setVisibility(isVisible ? 0 : 8);
        this.binding.loadButton.setVisibility(isVisible ? 0 : 8);
        this.binding.loadAndPrintButton.setVisibility(isVisible ? 0 : 8);
        this.binding.moveButton.setVisibility(isVisible ? 0 : 8);
    }

    public interface FileComponent {
    }

    /**
     * Receives the result of a thumbnail lookup as a plain Object and expects a ThumbnailRecord,
     * else the cast throws.
     */
    public class ThumbnailCallback implements QueryTask.Callback {
        public ThumbnailCallback() {
        }

        @Override
        public void onLoaded(Object thumbnail) {
            ThumbnailRecord thumbnail2 = (ThumbnailRecord) thumbnail;
            if (FileViewHolder.this.binding != null) {
                Bitmap bitmap = FileUtils.decodeBitmapFromPath(FileViewHolder.this.context, thumbnail2.localPath);
                // When the file at localPath cannot be decoded, the current image stays and only a
                // log line is written.
                if (bitmap != null) {
                    FileViewHolder.this.binding.thumbnail.setImageBitmap(bitmap);
                    Log.d("FileViewHolder", "Setting thumbnail for " + FileViewHolder.this.file.getName() + " from " + thumbnail2.localPath);
                } else {
                    Log.d("FileViewHolder", "Drawable from " + thumbnail2.localPath + " was null");
                }
            }
        }

        /**
         * Lookup failures are ignored, leaving whatever image the thumbnail view already shows.
         */
        @Override
        public void onError(Exception e) {

        }
    }

    /**
     * Requires itemView to be a LinearLayout containing every listed child and component to be a
     * ComponentImpl; either wrong type throws ClassCastException.
     */
    public FileViewHolder(View itemView, PrinterComponent component) {
        super(itemView);
        this.view = itemView;
        // The first child view that cannot be found is reported after this block.
        int id;
        missingView:
        {
            // Each id is stored before its lookup, so when a lookup returns null and the block is
            // left, id still names that view for the error message.
            id = R.id.bottom_space;
            View bottomSpace = ViewBindings.findChildViewById(itemView, id);
            if (bottomSpace == null) break missingView;
            id = R.id.card;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(itemView, id);
            if (card == null) break missingView;
            id = R.id.collapsing_layout;
            LinearLayout collapsingLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (collapsingLayout == null) break missingView;
            id = R.id.delete_button;
            ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (deleteButton == null) break missingView;
            id = R.id.download_button;
            ImageView downloadButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (downloadButton == null) break missingView;
            id = R.id.download_progress;
            ProgressWheel downloadProgress = (ProgressWheel) ViewBindings.findChildViewById(itemView, id);
            if (downloadProgress == null) break missingView;
            id = R.id.estimated_print_time;
            TextView estimatedPrintTime = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (estimatedPrintTime == null) break missingView;
            id = R.id.expand_button;
            ImageView expandButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (expandButton == null) break missingView;
            id = R.id.expanded_layout;
            LinearLayout expandedLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (expandedLayout == null) break missingView;
            id = R.id.filament;
            TextView filament = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (filament == null) break missingView;
            id = R.id.file_button_container;
            LinearLayout fileButtonContainer = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (fileButtonContainer == null) break missingView;
            id = R.id.file_name;
            TextView fileName = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (fileName == null) break missingView;
            id = R.id.file_title;
            LinearLayout fileTitle = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (fileTitle == null) break missingView;
            id = R.id.folder_icon;
            ImageView folderIcon = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (folderIcon == null) break missingView;
            id = R.id.last_print_time;
            TextView lastPrintTime = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (lastPrintTime == null) break missingView;
            id = R.id.last_printed;
            TextView lastPrinted = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (lastPrinted == null) break missingView;
            id = R.id.load_and_print_button;
            ImageView loadAndPrintButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (loadAndPrintButton == null) break missingView;
            id = R.id.load_button;
            ImageView loadButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (loadButton == null) break missingView;
            id = R.id.model_size;
            TextView modelSize = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (modelSize == null) break missingView;
            id = R.id.move_button;
            ImageView moveButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (moveButton == null) break missingView;
            // The cast makes a non-LinearLayout item view throw here even if every child was
            // found.
            LinearLayout root = (LinearLayout) itemView;
            id = R.id.size;
            TextView size = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (size == null) break missingView;
            id = R.id.size_layout;
            LinearLayout sizeLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (sizeLayout == null) break missingView;
            id = R.id.slice_button;
            ImageView sliceButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (sliceButton == null) break missingView;
            id = R.id.thumbnail;
            ResizingImageView thumbnail = (ResizingImageView) ViewBindings.findChildViewById(itemView, id);
            if (thumbnail == null) break missingView;
            id = R.id.title_layout;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(itemView, id);
            if (titleLayout == null) break missingView;
            id = R.id.uploaded;
            TextView uploaded = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (uploaded == null) break missingView;
            id = R.id.uploaded_layout;
            LinearLayout uploadedLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (uploadedLayout == null) break missingView;

            // The same root view is passed twice, as the binding's root and again after
            // moveButton.
            this.binding = new FileItemBinding(root, bottomSpace, card, collapsingLayout, deleteButton,
                    downloadButton, downloadProgress, estimatedPrintTime, expandButton, expandedLayout,
                    filament, fileButtonContainer, fileName, fileTitle, folderIcon, lastPrintTime,
                    lastPrinted, loadAndPrintButton, loadButton, modelSize, moveButton, root, size,
                    sizeLayout, sliceButton, thumbnail, titleLayout, uploaded, uploadedLayout);
            // The component must be a ComponentImpl; the context and the three thumbnail
            // dependencies all come from it.
            ComponentImpl componentImpl = (ComponentImpl) component;
            this.context = componentImpl.contextProvider.get();
            TaskExecutor taskExecutor = componentImpl.appComponent.taskExecutor();
            // Each dependency is checked at once, so a null fails construction with a
            // NullPointerException instead of failing later inside the lookup task.
            Objects.requireNonNull(taskExecutor, "Cannot return null from a non-@Nullable component method");
            MainThreadHandler mainThread = componentImpl.appComponent.mainThreadHandler();
            Objects.requireNonNull(mainThread, "Cannot return null from a non-@Nullable component method");
            ThumbnailRepository repository = componentImpl.appComponent.thumbnailRepository();
            Objects.requireNonNull(repository, "Cannot return null from a non-@Nullable component method");
            this.thumbnailLoader = new FileLookupTask(taskExecutor, mainThread, repository);
            this.thumbnailCallback = new ThumbnailCallback();
            // The preference key is itself a string resource, resolved through the item view's
            // resources.
            boolean z = PreferenceManager.getDefaultSharedPreferences(itemView.getContext()).getBoolean(itemView.getResources().getString(R.string.pref_thumbnails_plugin), true);
            this.thumbnailsEnabled = z;


            // getDimension yields pixels as a float; the cast drops the fraction, so 12.75 becomes
            // 12.
            this.cardPadding = (int) itemView.getResources().getDimension(R.dimen.card_padding);

            this.expandedMargin = (int) itemView.getResources().getDimension(R.dimen.file_expanded_margin);
            this.collapsedMargin = (int) itemView.getResources().getDimension(R.dimen.file_collapsed_margin);

            // Every button and the card share the FileItemClickListener type; the code from 0 to 6
            // given with each tells the listener which control was clicked.
            downloadButton.setOnClickListener(new FileItemClickListener(this, 0));
            deleteButton.setOnClickListener(new FileItemClickListener(this, 1));

            FileItemClickListener fileItemClickListener = new FileItemClickListener(this, 2);
            loadButton.setOnClickListener(fileItemClickListener);

            FileItemClickListener fileItemClickListener2 = new FileItemClickListener(this, 3);
            loadAndPrintButton.setOnClickListener(fileItemClickListener2);

            FileItemClickListener fileItemClickListener3 = new FileItemClickListener(this, 4);
            sliceButton.setOnClickListener(fileItemClickListener3);

            FileItemClickListener fileItemClickListener4 = new FileItemClickListener(this, 5);
            // The whole card gets action 5, so taps outside the buttons also reach the listener.
            card.setOnClickListener(fileItemClickListener4);
            FileItemClickListener fileItemClickListener5 = new FileItemClickListener(this, 6);
            moveButton.setOnClickListener(fileItemClickListener5);
            // Returning here skips the throw below, which is reached only by breaking out of the
            // labeled block.
            return;
        }
        // getResourceName turns the stored id into its full resource name for the message.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
