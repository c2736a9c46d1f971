/*
 * Feeds a RecyclerView with one row per TripleInfo, showing the item's icon, loaded by Glide from
 * a URI, and a label looked up by package name. Tapping a row passes that item's package name to
 * the TextCallback.
 */
package app.apps.ui;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.TextCallback;
import app.model.TripleInfo;
import app.setup.SetupUtils;

import talteno.xhomebar.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * The caller's own list rather than a copy; the item count and each row's data are read from it
   * directly.
   */
  private ArrayList<TripleInfo> apps;
  private TextCallback listener;

  public AppListAdapter(
      Context context, ArrayList<TripleInfo> appItems,
      TextCallback callback) {
    this.context = context;
    this.apps = appItems;
    this.listener = callback;
  }

  @Override
  public int getItemCount() {
    return apps.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createAppViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createAppViewHolder is the only place holders are created.
    bindAppItem((AppViewHolder) holder, position);
  }

  /**
   * getPackageName is both the key used for the label lookup and the value delivered on click.
   */
  public void bindAppItem(
      AppViewHolder holder, final int position) {
    // thumbnail(0.5f) first shows a half-size version of the icon while the full one loads.
    Glide
        .with(context)
        .fromUri()
        .load(Uri.parse(apps.get(position).getIconUri()))
        .thumbnail(0.5f)
        .into(holder.icon);
    holder.name.setText(SetupUtils.getAppLabel(context, apps.get(position).getPackageName()));

    holder.itemView
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Reads the list when the row is clicked, using the position the row was bound at.
            listener.deliver(apps.get(position).getPackageName());
          }
        });
  }

  public AppViewHolder createAppViewHolder(ViewGroup parent,
      int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself.
    return new AppViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.eternal_item_app, parent, false));
  }

  class AppViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView name;

    AppViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.im_icon_app);
      name = itemView.findViewById(R.id.tv_app_name);
    }
  }
}
