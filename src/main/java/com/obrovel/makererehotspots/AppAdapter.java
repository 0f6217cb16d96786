/*
 * Fills a RecyclerView with rows for App entries, each showing name, category, description and an
 * icon fetched through Universal Image Loader from AppsActivity.APPS_ICONS_URL joined with the
 * entry's image name. Entries arrive one at a time through addApp. Tapping a row opens the app's
 * store page, first through the market scheme and then through the web address if no app can
 * handle it.
 */
package com.obrovel.makererehotspots;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    /**
     * Backing list; it only grows, through addApp.
     */
    List<App> appList = new ArrayList<>();
    Context context;

    private final ImageLoaderConfiguration config;
    private final DisplayImageOptions options;
    private final ImageLoader imageLoader;

    /**
     * Initialises the shared ImageLoader singleton with a configuration built from this context;
     * disk caching is turned on for every icon request.
     */
    public AppAdapter(Context context) {
        this.context = context;

        config = new ImageLoaderConfiguration.Builder(context).build();
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    public void addApp(App app) {
        appList.add(app);
        // Announces only the new last slot, so with three items the insert is reported at index 2
        // and existing rows are not redrawn.
        notifyItemInserted(appList.size() - 1);
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {
        App app = appList.get(position);
        holder.app_name.setText(app.getName());
        holder.app_category.setText(app.getCategory());
        holder.app_description.setText(app.getDescription());

        // The icon address is a plain concatenation of the base URL and the entry's image name.
        downloadImage(AppsActivity.APPS_ICONS_URL + app.getImg(), holder.app_img, holder.app_progressBar );

    }

    @Override
    public int getItemCount() {
        return appList.size();
    }


    public class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView app_img;
        TextView app_name;
        TextView app_category;
        TextView app_description;
        ProgressBar app_progressBar;
        Button app_check_out;

        public AppHolder(View itemView) {
            super(itemView);
            app_img = itemView.findViewById(R.id.app_img);
            app_name = itemView.findViewById(R.id.app_name);
            app_category = itemView.findViewById(R.id.app_category);
            app_description = itemView.findViewById(R.id.app_description);
            app_progressBar = itemView.findViewById(R.id.app_progressBar);
            app_check_out = itemView.findViewById(R.id.app_check_out);

            // The whole row is the click target, not just a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) { // this method is for opening the app on google play store
            // Uses the holder's current position to find which entry was tapped.
            String package_name = appList.get(getPosition()).getPackage_name();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));

            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the market scheme; the same package id is
                // then opened as a web address.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
            }
        }
    }

    /**
     * Starts an asynchronous load into the given view and hides the row's progress bar once
     * loading fails, completes or is cancelled; the start callback does nothing, so the bar stays
     * as laid out until then.
     */
    private void downloadImage(String img_link, ImageView imageView, final ProgressBar progressBar ) {
        imageLoader.displayImage(img_link, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
