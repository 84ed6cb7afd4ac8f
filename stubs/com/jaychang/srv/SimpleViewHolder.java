// Stand-in for jaychang SimpleRecyclerView's SimpleViewHolder (com.jaychang:simplerecyclerview is
// served by no registry): the RecyclerView.ViewHolder of a SimpleCell.
package com.jaychang.srv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
