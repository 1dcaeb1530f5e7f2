/*
 * Shows a list of background tiles in the inflated layout's RecyclerView. setBackgroundList sizes
 * each tile from the screen width and connects a BackgroundListAdapter to a BackgroundTileAdapter,
 * so the handler receives the background the user picks. showGroupClose reveals the close group,
 * whose button slides this view out.
 */
package com.cyrira.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.christmascard.R;
import com.cyrira.util.UtilFunctions;

import java.util.ArrayList;

import adapters.BackgroundListAdapter;

import app.drawing.ShareCallback;
import app.drawing.AssetListLoader;

public class SelectBackgroundView extends RelativeLayout {

    public SelectBackgroundView(Context context) {
        super(context);
        setupView(context);
    }

    public SelectBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.select_background_view2, this);
    }


    /**
     * The layout must contain a view tagged "groupClose", because it is used without a null check.
     */
    public void showGroupClose() {
        View groupClose = findViewWithTag("groupClose");
        groupClose.setVisibility(View.VISIBLE);

        // Only a close button inside the group is wired; without one, the group shows with no
        // click action.
        final ImageButton imageButton = (ImageButton) groupClose.findViewWithTag("close");
        if (imageButton!=null) {
            imageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilFunctions.animationOut(getContext(),
                            SelectBackgroundView.this,
                            R.anim.slide_out_bottom);
                }
            });
        }

    }

    /**
     * Replaced on each setBackgroundList call; it stays null until then.
     */
    BackgroundListAdapter adapter;

    public void setBackgroundList(ArrayList<AssetListLoader> tileList, final ShareCallback handler) {

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Each square tile is a quarter of the width left after 30 px, for example 1080 px gives
        // (1080-30)/4 = 262 after integer division.
        int width = (metrics.widthPixels - 30) /4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        // Margins are raw pixels: 5 on the left and 5 on the bottom.
        params.setMargins(5, 0, 0, 5);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter = new BackgroundListAdapter(tileList,
                new BackgroundTileAdapter(this, handler, params)));
    }
}
