/*
 * Binds the shared MainData.hotspots list to rows of a RecyclerView and opens
 * HotspotDescriptionActivity when a row is tapped. The adapter keeps no copy of its own:
 * getItemCount and onBindViewHolder both read MainData.hotspots directly, so changes to that list
 * show up only on the next bind. Each row shows one Hotspot's name and building plus a badge
 * chosen from its user category. A tap looks the hotspot up again by the holder's position.
 */
package com.obrovel.makererehotspots;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.obrovel.makererehotspots.DataModel.Hotspot;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * The adapter for the RecyclerView as the menu
 */
public class HotspotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and to start the description activity from a row click.
     */
    Context context;
    static final int MENU_ITEM_VIEW_TYPE = 0;
    static final int AD_VIEW_TYPE = 1;

    public HotspotAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, and getItemViewType always returns
        // MENU_ITEM_VIEW_TYPE.
        return new HotspotHolder(LayoutInflater.from(context).inflate(R.layout.row_hotspot_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders are not recycled, so icon visibilities set below for one hotspot cannot carry
        // over to another row, since this method never resets them.
        holder.setIsRecyclable(false);

        Hotspot hot =  MainData.hotspots.get(position);

            HotspotHolder hotspotHolder = (HotspotHolder) holder;
            hotspotHolder.name.setText(hot.getName());
            hotspotHolder.building.setText(hot.getBuilding());
            // "staff" shows the red icon and a red "Staff" badge, while "student" leaves the
            // layout's defaults untouched. Any other value, such as "all", shows the blue icon and
            // a blue "All" badge.
            if (hot.getUser_category().equals("staff")) {
                hotspotHolder.hotspot_icon_red.setVisibility(View.VISIBLE);
                hotspotHolder.hotspot_icon_green.setVisibility(View.GONE);
                hotspotHolder.user.setText("Staff");
                hotspotHolder.user.setTextColor(Color.RED);
                hotspotHolder.user.setBackgroundResource(R.drawable.back_red);
            } else if (!hot.getUser_category().equals("student")) {
                hotspotHolder.hotspot_icon_blue.setVisibility(View.VISIBLE);
                hotspotHolder.hotspot_icon_green.setVisibility(View.GONE);
                hotspotHolder.user.setText("All");
                hotspotHolder.user.setTextColor(Color.BLUE);
                hotspotHolder.user.setBackgroundResource(R.drawable.back_blue);
            }
    }

    @Override
    public int getItemCount() {

        return MainData.hotspots.size();
    }


    @Override
    public int getItemViewType(int position) {

        return MENU_ITEM_VIEW_TYPE;
    }

    class HotspotHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView user, name, building;
        MaterialIconView hotspot_icon_green, hotspot_icon_blue, hotspot_icon_red;
        MaterialRippleLayout rippleView;

        public HotspotHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.user);
            hotspot_icon_green = itemView.findViewById(R.id.hotspot_icon_green);
            hotspot_icon_red = itemView.findViewById(R.id.hotspot_icon_red);
            hotspot_icon_blue = itemView.findViewById(R.id.hotspot_icon_blue);
            name = itemView.findViewById(R.id.name);
            building = itemView.findViewById(R.id.building);
            rippleView = itemView.findViewById(R.id.rippleView);
            rippleView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,HotspotDescriptionActivity.class);
            // The position indexes MainData.hotspots again, and the id is trimmed before it is
            // sent as the "id" extra.
            intent.putExtra("id",MainData.hotspots.get(getPosition()).getId().trim());
            context.startActivity(intent);
        }
    }

}
