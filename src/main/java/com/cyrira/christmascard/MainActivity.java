/*
 * Builds an editing screen in which a background photo, grid cells, photo stickers, image stickers
 * and text stickers are composed on one StickerView and then saved as an image. The intent extras
 * PhotoStyle, ExtraSetting, Folder and SelectedImages are read in initToolbarButtons. They decide
 * which bottom buttons are added and, after the first layout pass, how setupBackgroundImage fills
 * the canvas and which toolbar showToolbarsForStyle opens. Toolbars are created lazily by
 * ensureToolbarCreated and switched by showToolbar, which records the shown one in
 * currentToolbarId. Sticker callbacks and picked images update currentSticker, which the settings
 * pagers read when a page changes. Saving checks that every frame has a photo, checks storage
 * permission and then runs SaveImageTask; saveTempImage and showSavedResult write the file and
 * open the result screen.
 */
package com.cyrira.christmascard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.components.BlurImageView;
import com.cyrira.components.BlurPIPView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.EffectView;
import com.cyrira.components.GridtBackgroundView;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.cyrira.components.StickerTabView;
import com.cyrira.sticker.StickerView;
import com.cyrira.sticker.StickerDrawable;
import com.cyrira.util.BlurUtils;
import com.cyrira.util.Constants;
import com.cyrira.util.FileUtil;
import com.cyrira.util.UtilFunctions;
import com.cyrira.util.Utility;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import adapters.ColorPickerAdapter;

import imaging.BitmapUtil;
import imaging.BitmapLoader;

import app.drawing.ActionCallback;
import app.drawing.AssetListLoader;
import app.drawing.BitmapCallback;
import app.drawing.BitmapEditor;
import app.drawing.DrawingListener;
import app.drawing.CompletionListener;
import drawing.MessageCategory;
import app.drawing.ShareCallback;
import app.drawing.StickerFolder;
import app.drawing.StickerGroup;
import app.drawing.StickerShape;

import app.collage.fragments.SettingsPagerFragment;
import app.collage.fragments.BackgroundPanelFragment;
import app.collage.fragments.FontPickerFragment;
import app.collage.fragments.MessageStoreFragment;
import app.collage.fragments.ShadowSettingsFragment;
import app.collage.fragments.StickerPanelFragment;
import app.collage.fragments.GridPanelFragment;
import panels.StickerSettingsFragment;
import app.collage.fragments.TextSettingsFragment;

import stickers.CollageItem;
import stickers.ClipSticker;
import stickers.StickerItem;
import stickers.TextSticker;

import tasks.SaveImageTask;

/**
 * Fields and helpers that are used here but not declared, such as preferences, overlay,
 * mainHandler, pickImages and the ad and analytics calls, are inherited from MediaActivity or its
 * ancestors.
 */
public class MainActivity extends MediaActivity {

	/**
	 * Assigned in setupStickerView, which runs at the end of initToolbarButtons. Until then it is
	 * null, so nothing that touches it may run before onCreate has finished that call.
	 */
	private StickerView stickerView;
	private static final String TAG = "MainActivity";

	/**
	 * Static, so every instance shares it and the most recently created activity's value wins. It
	 * is reloaded from resources in each initToolbarButtons call.
	 */
	private static String defaultFontName;
	/**
	 * Starts as R.color.button_text_color and is replaced by the popup colour picker. A new text
	 * sticker takes this colour. When the value is 0, applyTextEditor shows the field in white
	 * instead.
	 */
	private int textColor;

	/**
	 * Placeholder text for new stickers. It comes from resources unless the DEFAULT_TEXT extra is
	 * non-empty. applyText uses it when the input is empty, and applyTextEditor shows an empty
	 * field whenever the incoming text equals it.
	 */
	private static String defaultText;

	/**
	 * Read once from the PhotoStyle extra, with 3 as the default. Nearly every branch in this
	 * class keys off its numeric value.
	 */
	private int photoStyle;
	private int extraSetting;
	/**
	 * One-shot routing flags for the next picked image, read by addImageFromPicked and cleared at
	 * its end. If both are false, the picked photo replaces the selected sticker's image.
	 */
	private boolean pendingGridPhoto = false;
	private boolean pendingPhotoSticker = false;
	/**
	 * True only after a double tap on a text sticker; the Text buttons reset it to false.
	 * applyText then edits the selected TextSticker instead of creating a new one.
	 */
	private boolean editingExistingText;
	/**
	 * Reset each time the editor opens and set by the colour picker, so applyText recolours an
	 * existing sticker only when a colour was actually picked.
	 */
	private boolean textColorChanged;
	/**
	 * Id of the toolbar treated as open. defaultToolbar means no panel is open. showToolbar and
	 * onKeyDown use it to decide what to hide.
	 */
	private int currentToolbarId = R.id.defaultToolbar;
	/**
	 * Crop opens over the current toolbar without hiding it. This remembers that toolbar so
	 * closing crop restores currentToolbarId to it.
	 */
	private int toolbarBeforeCrop;

	/**
	 * Can be null. getCurrentSticker then falls back to the StickerView's selection.
	 */
	private StickerDrawable currentSticker;

	private String savedImagePath = null;

	/**
	 * Uptime of the previous back press that reached the exit branch. Two presses less than
	 * backPressIntervalMs apart leave the screen.
	 */
	private long lastBackPressTime;
	private final int backPressIntervalMs = 1200;

	/**
	 * Creates eight tabs backed by TextSettingsFragment. The icon array and the caption array are
	 * matched by index, so both must change together.
	 */
	private void setupTextToolbar() {
		final IconTextSmartTab textToolbar = (IconTextSmartTab) findViewById(R.id.textToolbar);
		textToolbar.showTabs(
				new Object[] { R.drawable.format, R.drawable.font,
						R.drawable.color,
						R.drawable.ic_text_shadow,
						R.drawable.stroke, R.drawable.spacing,
						R.drawable.ic_change_photo, R.drawable.ic_border_style },
				new String[] { getString(R.string.text_toolbar_format),
						getString(R.string.text_toolbar_font),
						getString(R.string.text_toolbar_color),
						getString(R.string.text_toolbar_shadow),
						getString(R.string.text_toolbar_stroke),
						getString(R.string.text_toolbar_spacing),
						getString(R.string.background),
						getString(R.string.border)	 }, TextSettingsFragment.class);
        final ViewPager pager = textToolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				// When currentSticker is not a text sticker, this adopts the view's selection if
				// that is one. Otherwise it returns without syncing, so text pages are never
				// filled from a non-text sticker.
				if (!(getCurrentSticker() instanceof TextSticker)) {
					if (stickerView.getCurrentSticker() instanceof TextSticker)
						currentSticker = stickerView.getCurrentSticker();
					else return;
				}

				TextSettingsFragment.syncSettingView(pager,newPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Runs from a runnable posted 500 ms after setupBackgroundImage and picks the toolbar to open
	 * at start. photoStyle is checked first, then extraSetting, then the IS_DISPLAY_BACKGROUND
	 * flag. Each later match reassigns currentToolbarId, so it names the last toolbar made visible
	 * here.
	 */
	private void showToolbarsForStyle() {
		boolean displayCard = getIntent().getBooleanExtra("IS_DISPLAY_BACKGROUND", false);

		if (photoStyle == 6 || photoStyle == 10 || photoStyle == 4)
		{
			currentToolbarId = R.id.multiBackgroundToolbar;
			ensureToolbarCreated(R.id.multiBackgroundToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
		} else if (photoStyle == 5) {
			currentToolbarId = R.id.lovelyFaceToolbar;
			ensureToolbarCreated(R.id.lovelyFaceToolbar);
			StickerTabView stickerTab = (StickerTabView)findViewById(R.id.lovelyFaceToolbar);
			stickerTab.setVisibility(View.VISIBLE);
			int extraSetting = getExtraSetting();
			// Maps extraSetting to a start tab: 5 gives tab 10, 8 gives 12, 9 gives 11 and 4 gives
			// 9. Any other value keeps the tab view's default.
			if (extraSetting == 4 || extraSetting == 5 || extraSetting == 8 || extraSetting == 9)
				stickerTab.setCurrentTab(extraSetting == 5 ? 10 : extraSetting ==8 ?  12 : extraSetting == 9 ?  11: 9);
		} else if (photoStyle == 7) {
			currentToolbarId = R.id.frameToolbar;
			ensureToolbarCreated(R.id.frameToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
			// Created here but left invisible. addImageFromPicked reads this view's blur percent
			// through findViewById and does not create it.
			ensureToolbarCreated(R.id.blurPipToolbar);
		} else if (photoStyle == 2) {
			currentToolbarId = R.id.gridToolbar;
			ensureToolbarCreated(R.id.gridToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
		} else if (photoStyle == 9) {
			currentToolbarId = R.id.artgridToolbar;
			ensureToolbarCreated(R.id.artgridToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
		}

		int extraSetting = getExtraSetting();
		// These toolbars are made visible directly instead of through showToolbar, so
		// onToolbarShown is called by hand. That call gives the blur view its bitmap.
		if (extraSetting == 1 || extraSetting == 7 || extraSetting == 6 || extraSetting == 14) {
			// blurToolbar
			currentToolbarId = R.id.blurToolbar;
			ensureToolbarCreated(R.id.blurToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
			onToolbarShown(R.id.blurToolbar);
		} else if (extraSetting == 2 || extraSetting == 3) {
			currentToolbarId = R.id.filterToolbar;
			ensureToolbarCreated(R.id.filterToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
			onToolbarShown(R.id.filterToolbar);

			// Posted so that it runs 700 ms later on the main handler. extraSetting 2 selects
			// filter 4, and any other value reaching here (3) selects filter 23.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ComboFilter comboFilter = (ComboFilter) findViewById(R.id.filterToolbar);
					if (getExtraSetting() == 2)
						comboFilter.selectFilter(4);
					else
						comboFilter.selectFilter(23);
				}
			}, 700);
		}

		if (displayCard) {
			currentToolbarId = R.id.cardToolbar;
			ensureToolbarCreated(R.id.cardToolbar);
			findViewById(currentToolbarId).setVisibility(View.VISIBLE);
		}
		stickerView.invalidate();
	}

	/**
	 * Idempotent: a view that already has this id, from the layout or from an earlier call, is
	 * left alone. Ids with no branch below, such as editTextToolbar or imageToolbar, create
	 * nothing and must already exist.
	 */
	private void ensureToolbarCreated(int id) {
		if (findViewById(id) != null)
			return;

		final RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.maingroup);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each new toolbar spans the full width and is pinned to the parent's bottom. Its height
		// is wrap_content unless a branch sets one of the toolbar dimensions.
		lparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		View item = null;
		if (id == R.id.stickerToolbar) {
			item = new StickerTabView(this);
		} else if (id == R.id.userStickerToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.artUserStickerToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.gridToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.artgridToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.effectToolbar) {
			item = new EffectView(this);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
		} else if (id == R.id.textToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.frameToolbar) {
			item = new SelectBackgroundView(this);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
		} else if (id == R.id.cardToolbar) {
			item = new SelectBackgroundView(this);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
		} else if (id == R.id.filterToolbar) {
			item = new ComboFilter(this);
			lparams.height = (int) getResources().getDimension(R.dimen.toolbar_medium_height);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
		} else if (id == R.id.frameActionToolbar) {
			item = new IconTextSmartTab(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_large_height);
		} else if (id == R.id.cropToolbar) {
			item = new CropImageCtrlView(this);
			lparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (id == R.id.blurToolbar) {
			item = new BlurImageView(this);
		} else if (id == R.id.backgroundToolbar) {
			item = new SelectBackgroundView(this);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
		} else if (id == R.id.lovelyFaceToolbar) {
			item = new StickerTabView(this, false, "LovelyFaceSticker.xml");
		} else if (id == R.id.blurPipToolbar) {
			// The blur PIP panel gets fresh params, so it sits above defaultToolbar instead of at
			// the parent's bottom.
			lparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lparams.addRule(RelativeLayout.ABOVE, R.id.defaultToolbar);
			item = new BlurPIPView(this);
		} else if (id == R.id.gridBackgroundToolbar) {
			item = new SelectColorView(this);
			lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_small_height);
			item.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
			((SelectColorView) item).showTabs(getSupportFragmentManager(), R.id.gridColorViewPagerId, false, true);
		}else if (id == R.id.multiBackgroundToolbar) {
            item = new IconTextSmartTab(this);
            lparams.height =  (int) getResources().getDimension(R.dimen.toolbar_small_height);
        }

		// The view is added invisible so that showToolbar's entry animation reveals it. It must
		// carry its id before the setup calls below run, because each setup looks the view up by
		// id.
		if (item != null) {
			item.setId(id);
			item.setVisibility(View.INVISIBLE);
			item.setLayoutParams(lparams);
			mainlayout.addView(item);
		}

		// Second dispatch on the same id: the setup methods fill in tabs and handlers for the view
		// just added. Toolbars with no entry here, such as crop, blur, lovely face and blur PIP,
		// need no further setup.
		if (id == R.id.stickerToolbar) {
			setupEmptyToolbar();
		} else if (id == R.id.userStickerToolbar) {
			setupUserStickerToolbar();
		} else if (id == R.id.artUserStickerToolbar) {
			setupArtUserStickerToolbar();
		} else if (id == R.id.gridToolbar) {
			setupGridToolbar();
		} else if (id == R.id.artgridToolbar) {
			setupArtGridToolbar();
		} else if (id == R.id.effectToolbar) {
			setupEffectToolbar();
		} else if (id == R.id.textToolbar) {
			setupTextToolbar();
		} else if (id == R.id.frameToolbar) {
			setupFrameToolbar();
		} else if (id == R.id.cardToolbar) {
			setupCardToolbar();
		} else if (id == R.id.filterToolbar) {
			setupFilterToolbar();
		} else if (id == R.id.frameActionToolbar) {
			setupFrameActionToolbar();
		} else if (id == R.id.backgroundToolbar) {
			setupBackgroundToolbar();
		} else if (id == R.id.gridBackgroundToolbar) {
			setupGridBackgroundToolbar();
		} else if (id == R.id.multiBackgroundToolbar) {
			setupMultiBackgroundToolbar();
		}
	}

	/**
	 * Six tabs backed by StickerSettingsFragment, for photo stickers outside the extraSetting 13
	 * case.
	 */
	private void setupUserStickerToolbar() {
		final IconTextSmartTab userStickerToolbar = (IconTextSmartTab) findViewById(R.id.userStickerToolbar);
		userStickerToolbar.showTabs(
				new Object[] { R.drawable.format, R.drawable.ic_shape, R.drawable.ic_border_style,
						R.drawable.ic_photo_advance_filter, R.drawable.ic_filter_frames,
						R.drawable.ic_box_shadow },
				new String[] { getString(R.string.text_toolbar_format),
						getString(R.string.shape),
						getString(R.string.border),
						getString(R.string.Filter),
						getString(R.string.frame),
						getString(R.string.text_toolbar_shadow)}, StickerSettingsFragment.class);
		final ViewPager pager = userStickerToolbar.getViewPager();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				// Pages sync only when currentSticker is a StickerItem. A null or other sticker
				// leaves them unchanged.
				if (currentSticker instanceof StickerItem)
					StickerSettingsFragment.updatePage(pager,newPosition, (StickerItem)currentSticker);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The shorter four-tab variant used when extraSetting is 13. Its pages are filled from
	 * SettingsPagerFragment.
	 */
	private void setupArtUserStickerToolbar() {
		final IconTextSmartTab artUserStickerToolbar = (IconTextSmartTab) findViewById(R.id.artUserStickerToolbar);
		artUserStickerToolbar.showTabs(
				new Object[] { R.drawable.format, R.drawable.ic_shape, R.drawable.ic_box_shadow,
						R.drawable.ic_photo_advance_filter },
				new String[] { getString(R.string.text_toolbar_format),
						getString(R.string.shape),
						getString(R.string.text_toolbar_shadow),
						getString(R.string.Filter)}, SettingsPagerFragment.class);
		final ViewPager pager = artUserStickerToolbar.getViewPager();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				if (currentSticker instanceof StickerItem)
					SettingsPagerFragment.syncSettingsProgress(pager,newPosition, (StickerItem)currentSticker);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Inflates the text-entry popup into editTextToolbar and wires its colour picker, Done, Close
	 * and message store. Callers check that editTextToolbar has no children first, so the popup is
	 * built only once per activity.
	 */
	public void showAddTextPopup() {
		final ArrayList<Integer> colorPickerColors = UtilFunctions.getListColorFromResource(this, R.array.basic_color_list);
		final ViewGroup editTextToolbar = (LinearLayout) findViewById(R.id.editTextToolbar);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Stays null unless at least one message tab is locked, and setLockedTabs is called only
        // in that case.
        CompletionListener callbacks[] = null;
        View popupView = layoutInflater.inflate(R.layout.add_text_popup_window, null, false);


        final EditText editText = popupView.findViewById(R.id.add_text_edit_text);

        TextView doneTextView = popupView.findViewById(R.id.add_text_done_tv);
        TextView closeTextView = popupView.findViewById(R.id.add_text_close_tv);

        RecyclerView addTextColorPickerRecyclerView = popupView.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(this, colorPickerColors);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClick(int colorCode) {
                // A picked colour is previewed in the field at once. It is also kept in the shared
                // textColor, and the flag lets applyText recolour an existing sticker.
                editText.setTextColor(colorCode);
                textColor = colorCode;
                textColorChanged = true;
            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
		
		doneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is applied before the keyboard is hidden and the popup toolbar closed. A
				// new text has already replaced the popup with the text toolbar, which stays current.
				applyText(editText.getText().toString(), textColor);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				if (currentToolbarId == R.id.editTextToolbar)
					showToolbar(R.id.editTextToolbar, false);
			}
		});

		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				showToolbar(R.id.editTextToolbar, false);
			}
		});
    	
        // Add Store button
        TextView storeTextView = (TextView)popupView.findViewById(R.id.add_text_store);
        storeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hides the keyboard, then opens the message store over the editor. showToolbar
				// leaves editTextToolbar open for message_store_group.
				System.out.println("Select Store");
    			// Hide keyboard before displaying message store
			    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    			showToolbar(R.id.message_store_group, true);
			}});


		editTextToolbar.addView(popupView);
		
    	/*
    	 * Setup message store
    	 */
    	final ArrayList<MessageCategory> groups = MessageCategory.load(this);
    	final IconTextSmartTab messageStoreTab = (IconTextSmartTab) popupView.findViewById(R.id.message_store_tab);
		messageStoreTab.inflateLayout(this, R.layout.tab_text_layout);
        final String[] tabCaptions = MessageCategory.getCaptions(groups);
        final boolean isLocked[] = new boolean[tabCaptions.length];

        // Each tab shows at least the group's default count, or the higher count saved under
        // "MessageStore" plus the group name. A tab is locked only when that count is 0 and
        // neither ads removal nor the full version applies.
        for (int i = 0; i < tabCaptions.length; i++) {
            int tabCount = Math.max(preferences.getInteger("MessageStore" + groups.get(i).name), groups.get(i).defaultCount);
            if (tabCount == 0 && !isAdsRemoved() && !isFullVersion()) {
                if (callbacks == null)
                    callbacks = new CompletionListener[tabCaptions.length];
                isLocked[i] = true;
				// Each locked tab gets a callback holding its group index, the tab view and the
				// same isLocked array that setLockedTabs receives.
				callbacks[i] = new UnlockTabCallback(this, groups, i, messageStoreTab, isLocked);
			}
        }

        if (callbacks != null)
            messageStoreTab.setLockedTabs(isLocked, callbacks);

		messageStoreTab.showTabsWithId(null, tabCaptions, MessageStoreFragment.class, getSupportFragmentManager(), messageStoreTab.getRandomViewPagerID());
		final ViewPager pager = messageStoreTab.getViewPager();
		// The pager's tag holds the groups list in tab order. onMessageSelected reads it back to
		// turn a group into its page index.
		pager.setTag(groups);

		popupView.findViewById(R.id.close_store).setOnClickListener(
        	new View.OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			showToolbar(R.id.message_store_group, false);
        		}
        	});
	}
	
	/*
	 * Apply text with current color
	 */
	public void applyText(String inputText, int inputTextColor) {

        boolean updating = false;
        TextSticker textSticker;
        if (editingExistingText) {
            textSticker = (TextSticker) stickerView.getCurrentSticker();
            updating = true;
            // updating stays true only when the edited text differs from the sticker's current
            // text, and only then is the sticker recentred.
            if (textSticker.getText().equals(inputText))
                updating = false;
        } else
		    textSticker = new TextSticker(this, Typeface.createFromAsset(getAssets(), defaultFontName));

        // Only the exact empty string is replaced. Whitespace-only input is kept as typed.
        if (inputText.equals("")) inputText = defaultText;

        // currentSticker is set before the sticker is added, so the text toolbar opened below
        // syncs against this sticker.
        currentSticker = textSticker;
		textSticker.setText(inputText);
        textSticker.refresh();

        if (!editingExistingText) {
            textSticker.setTextColor(inputTextColor);
            textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);

			stickerView.addSticker(textSticker);
            showToolbar(R.id.textToolbar, true);

            textAddCount++;
            // An ad wait can start only from the second new text onward, with a 1 in 40 chance
            // (nextInt(40) returns 2) on each.
            if (textAddCount>=2 && (new Random().nextInt(40) == 2))
                onAdWaitTrigger(false);

		} else {
        	// For an existing sticker the colour is applied only when one was picked in this
        	// session. Otherwise a changed text is recentred and an unchanged one is just redrawn.
        	if (textColorChanged) {
        	    textSticker.setTextColor(inputTextColor);
        	    stickerView.invalidate();
            } else {
                if (updating) stickerView.centerTextSticker(textSticker);
                stickerView.invalidate();
            }
        }
	}

    /**
     * Opens the text editor prefilled with the given text. The popup is built first if missing,
     * because the EditText is looked up inside it.
     */
    private void applyTextEditor(String text) {
        ViewGroup editTextToolbar = findViewById(R.id.editTextToolbar);
        if (editTextToolbar.getChildCount() == 0) showAddTextPopup();

        textColorChanged = false;
        editTextToolbar = findViewById(R.id.editTextToolbar);
        EditText editText = (EditText)editTextToolbar.findViewById(R.id.add_text_edit_text);

        // Null, the literal "null", blank text and the placeholder all show as an empty field, so
        // placeholder text never has to be deleted by hand.
        if (!isNonEmptyText(text) || defaultText.equals(text))
            editText.setText("");
        else
            editText.setText(text);
        editText.setTextColor(textColor == 0 ? getResources().getColor(R.color.white) : textColor);

        showToolbar(R.id.editTextToolbar, true);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the edit field. The Done, Close and Store handlers
        // hide it again.
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Routes a picked bitmap by the pending flags: into a new grid cell, into a new photo sticker,
     * or onto the selected sticker. The flags are cleared at the end whichever branch ran.
     */
    private void addImageFromPicked(Bitmap bitmap) {
		if (pendingGridPhoto) {
			// Grid photo option
			int items = stickerView.getClipStickerCount() + 1;
			if (photoStyle == 8) {
				String configFile = "ArtCollage" + items;
				stickerConfigs = AssetListLoader.load(MainActivity.this, configFile + ".xml");
				applyArtCollage(BitmapLoader.loadAsset(this, stickerConfigs.get(0).assetUri.replace("file:///android_asset/", "")), stickerConfigs.get(0).frames);
			} else {
				String path = "Grid/" + items + "/" + items + "_000.json";
				ArrayList<StickerShape> shapes = StickerShape.loadShapes(this, path);
				stickerView.setTemplates(shapes);
			}

			// Once the cell count reaches the style's maximum, the Add button, found by its tag,
			// is hidden.
			if (items == (photoStyle == 8 ? Constants.MAXIUM_ART_GRID_PHOTO : Constants.MAXIMUM_GRID_PHOTO)) {
				ViewGroup defaultToolbar = (ViewGroup) findViewById(R.id.defaultToolbar);
				View addView = defaultToolbar.findViewWithTag("Add");
				addView.setVisibility(View.GONE);
			}
			// The picked photo fills the last cell. That cell becomes currentSticker, which is a
			// ClipSticker, so the frame action toolbar can cast it.
			stickerView.setLastFrameImage(new BitmapDrawable(getResources(), bitmap));
			currentSticker = stickerView.getCurrentSticker();
			showToolbar(R.id.frameActionToolbar, true);

			// Grid adds start an ad wait with a 1 in 90 chance.
			if ((new Random().nextInt(90) == 2))
				onAdWaitTrigger(false);
		} else if (pendingPhotoSticker) {
			StickerItem sticker = new StickerItem(new BitmapDrawable(getResources(), bitmap));
			stickerView.addSticker(sticker);
			currentSticker = sticker;
			if (getExtraSetting() == 13)
				showToolbar(R.id.artUserStickerToolbar, true);
			else
				showToolbar(R.id.userStickerToolbar, true);

			// photoStyle 4 frames the new sticker in a nine-patch wood frame: wood_frame_02 for
			// extraSetting 0, and wood_frame_05 for any other value.
			if (getPhotoStyle() == 4) {
				int setting = getExtraSetting();
				if (setting == 0)
					sticker.setFrameDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_02));
				else
					sticker.setFrameDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_05));
			} else if (getPhotoStyle() == 6) {
				int setting = getExtraSetting();
				if (setting == 10) {
					sticker.setShapeType(2);
				} else if (setting ==  11) {
					Random generator = new Random();
					// Picks one shape type at random from randomFrameIds. Shape 24 also gets
					// shape line 2.
					int shapeType = randomFrameIds.get(generator.nextInt(randomFrameIds.size()));
					sticker.setShapeType(shapeType);
					if (shapeType == 24)
						sticker.setShapeLine(2);
				} else if (setting == 13) {
					// The mask config is the ArtScrapbook.xml entry matched by the MASK_INDEX
					// extra.
					String fileName = getIntent().getStringExtra("MASK_INDEX");
					ArrayList<AssetListLoader> configs = AssetListLoader.load(this, "ArtScrapbook.xml");
					AssetListLoader maskConfig = AssetListLoader.find(configs, fileName);

                    Bitmap maskBitmap;
                    String assetUri = maskConfig.assetUri;
                    // Bundled masks load from assets. Any other URI is treated as a downloaded
                    // file named by MASK_INDEX and looked up in internal files, external files and
                    // cache, in that order; the cache path is used last even if the file is
                    // missing there.
                    if (assetUri.contains("file:///android_asset/"))
                        maskBitmap = BitmapLoader.loadAsset(this, assetUri.replace("file:///android_asset/", ""));
                    else {
                        // Look for the downloaded mask in internal, external and cache storage
                        File maskFile = new File(getFilesDir(), fileName);
                        if (!maskFile.exists()) {
                            maskFile = new File(getExternalFilesDir(null), fileName);
                            if (!maskFile.exists()) {
                                maskFile = new File(getCacheDir(), fileName);
                            }
                        }
                        // The mask loads within a 1920 by 1920 bound.
                        maskBitmap = BitmapLoader.loadUri(this, maskFile, 1920, 1920);
                    }
					sticker.setMaskBitmap(maskBitmap);
					// Every masked sticker uses 0.40 mask alpha, the same value as in
					// setupBackgroundImage.
					sticker.setMaskAlpha(0.40f);
				}
			}
			if (new Random().nextInt(90) == 2)
				onAdWaitTrigger(false);

		} else {
			// No pending flag means the picked photo replaces the image of whatever is selected.
			currentSticker = stickerView.getCurrentSticker();
			if (stickerView.getCurrentSticker() instanceof ClipSticker) {
				stickerView.setCurrentFrameImage(new BitmapDrawable(getResources(), bitmap));
				showToolbar(R.id.frameActionToolbar, true);
				// In photoStyle 7 the same photo, blurred by the PIP panel's current percent, also
				// becomes the fitted background behind the frame.
				if (photoStyle == 7) {
					BlurPIPView blurPip = (BlurPIPView) findViewById(R.id.blurPipToolbar);
					Bitmap blurred = BlurUtils.getBlurImage(this, bitmap, blurPip.getBlurPercent());
					stickerView.setBackgroundFit(new BitmapDrawable(getResources(), blurred));
					stickerView.invalidate();
				}
			}
			else {
				// Any other selected sticker simply has its drawable swapped, and the
				// photo-sticker toolbar matching extraSetting opens.
				stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(
						getResources(), bitmap));
				if (getExtraSetting() == 13)
					showToolbar(R.id.artUserStickerToolbar, true);
				else
					showToolbar(R.id.userStickerToolbar, true);
			}
			if (new Random().nextInt(90) == 2)
				onAdWaitTrigger(false);
		}
		stickerView.invalidate();

		// Grid background thumbnails are rebuilt only after a cell was added. It runs before the
		// flags are cleared because it checks pendingGridPhoto.
		if (pendingGridPhoto)
			refreshGridView();
		pendingGridPhoto = false;
		pendingPhotoSticker = false;
    }
	
	/**
	 * Shows or hides one toolbar and keeps currentToolbarId in step. The view is created first, so
	 * callers may pass an id that does not exist yet.
	 */
	public void showToolbar(int toolbarId, boolean visible) {
		ensureToolbarCreated(toolbarId);
		View toolbar = findViewById(toolbarId);
		if (visible) {
            // A newly shown panel replaces the open one, except that the message store and crop
            // open on top of it. Showing defaultToolbar, or showing the panel that is already
            // open, hides nothing.
            if (toolbarId != R.id.defaultToolbar && currentToolbarId != R.id.defaultToolbar &&
                        currentToolbarId != toolbarId && toolbarId != R.id.message_store_group
						&& toolbarId != R.id.cropToolbar)
                    showToolbar(currentToolbarId, false);

            if (toolbarId == R.id.cropToolbar)
            	toolbarBeforeCrop = currentToolbarId;

            // Re-showing the panel that is already open starts an ad wait with a 1 in 100 chance.
            if (toolbarId == currentToolbarId && new Random().nextInt(100) == 2)
                onAdWaitTrigger(false);

            currentToolbarId = toolbarId;
			int animId = R.anim.slide_in_bottom;

            // The text editor, message store, crop and blur fade in; every other toolbar slides up
            // from the bottom.
            if (toolbarId == R.id.editTextToolbar || toolbarId == R.id.message_store_group
            		|| toolbarId == R.id.cropToolbar
			|| toolbarId == R.id.blurToolbar)
                animId = R.anim.abc_fade_in;

            // Tab toolbars open with their pager collapsed, so only the tab strip shows at first.
            if (toolbarId == R.id.textToolbar || toolbarId == R.id.frameActionToolbar
					|| toolbarId == R.id.userStickerToolbar
					|| toolbarId == R.id.artUserStickerToolbar)
                ((IconTextSmartTab)toolbar).getViewPager().setVisibility(View.GONE);

            UtilFunctions.animationIn(this, toolbar, animId);
			onToolbarShown(toolbarId);
		} else {
            int animOutId = R.anim.slide_out_bottom;
            // Fade-out is used for the overlay-style panels, and for imageToolbar too, which
            // slides in but fades out.
            if (toolbarId == R.id.imageToolbar || toolbarId == R.id.editTextToolbar
                        || toolbarId == R.id.message_store_group || toolbarId == R.id.cropToolbar
						|| toolbarId == R.id.blurToolbar)
                animOutId = R.anim.abc_fade_out;
            UtilFunctions.animationOut(this, toolbar, animOutId);

            // Closing the message store returns to the editor, and closing crop returns to the
            // toolbar saved when crop opened. Any other panel returns to default; hiding
            // defaultToolbar itself leaves currentToolbarId unchanged.
            if (toolbarId == R.id.message_store_group)
                currentToolbarId = R.id.editTextToolbar;
            else if (toolbarId == R.id.cropToolbar)
            	currentToolbarId = toolbarBeforeCrop;
            else if (toolbarId != R.id.defaultToolbar)
                currentToolbarId = R.id.defaultToolbar;
        }
	}

	/**
	 * Refreshes a toolbar's controls from the current sticker each time the toolbar is shown, and
	 * gives the blur view its image. Toolbars without a case need no refresh.
	 */
	private void onToolbarShown(int toolbarId) {
		switch (toolbarId) {
			case R.id.textToolbar: {
				ViewPager pager = ((IconTextSmartTab)findViewById(R.id.textToolbar)).getViewPager();
				TextSettingsFragment.syncSettingView(pager,pager.getCurrentItem());
				break;
			}

			case R.id.imageToolbar: {
				// The opacity bar shows the selected sticker's alpha. With nothing selected it
				// keeps its last value.
				ProgressBar sb = findViewById(R.id.imageToolbar).findViewById(R.id.seekBarOpacity);
				if (stickerView.getCurrentSticker() != null)
					sb.setProgress(stickerView.getCurrentSticker().getAlpha());
				break;
			}

			case R.id.userStickerToolbar: {
				ViewPager pager = ((IconTextSmartTab)findViewById(R.id.userStickerToolbar)).getViewPager();
				// Casts currentSticker to StickerItem. A null currentSticker passes the cast as
				// null.
				StickerSettingsFragment.updatePage(pager,pager.getCurrentItem(), (StickerItem)currentSticker);
				break;
			}

			case R.id.artUserStickerToolbar: {
				ViewPager pager = ((IconTextSmartTab)findViewById(R.id.artUserStickerToolbar)).getViewPager();
				SettingsPagerFragment.syncSettingsProgress(pager,pager.getCurrentItem(), (StickerItem)currentSticker);
				break;
			}

			case R.id.gridToolbar: {
				ViewPager pager = ((IconTextSmartTab)findViewById(R.id.gridToolbar)).getViewPager();
				GridPanelFragment.refreshStrokeView(pager,pager.getCurrentItem());
				break;
			}

			case R.id.artgridToolbar: {
				ViewPager pager = ((IconTextSmartTab)findViewById(R.id.artgridToolbar)).getViewPager();
				ShadowSettingsFragment.syncShadowSeekBar(pager,pager.getCurrentItem());
				break;
			}

			case R.id.frameActionToolbar: {
				IconTextSmartTab frameToolbar = (IconTextSmartTab)findViewById(R.id.frameActionToolbar);
				ViewPager pager = frameToolbar.getViewPager();
				StickerPanelFragment.refreshSettingView(pager,pager.getCurrentItem(), (ClipSticker) currentSticker);
					// Only photoStyle 2 builds the four-tab strip, and the fourth tab (index 3) is
					// shown only when the frame reports a shadow option.
					if (photoStyle == 2) {
						boolean hasShadow = ((ClipSticker)currentSticker).hasShadowOption();
						frameToolbar.getTabViews().getTabAt(3).setVisibility(hasShadow ? View.VISIBLE : View.GONE);
					}
				break;
			}

			case R.id.blurToolbar:
				BlurImageView blurView = (BlurImageView) findViewById(R.id.blurToolbar);
				StickerDrawable sticker = stickerView.getBackgroundSticker();
				// The blur view works on the background sticker's bitmap, so that drawable must be
				// a BitmapDrawable.
				Bitmap backBm = ((BitmapDrawable)sticker.getDrawable()).getBitmap();
				blurView.setImage(backBm, new BitmapCallback() {
						@Override
						public void onClose() {
							// The blur toolbar's close button hides it. An applied result replaces
							// the background image.
							showToolbar(R.id.blurToolbar, false);
						}

						@Override
						public void onBitmap(Bitmap bitmap) {
							stickerView.getBackgroundCenter(new CollageItem(new BitmapDrawable(getResources(), bitmap)));
							stickerView.invalidate();
							showToolbar(R.id.blurToolbar, false);
						}
				});
				break;

			default:
				break;
		}
	}

    /**
     * Public void methods taking a View, the signature Android's onClick attribute expects. The
     * flip codes are 1 for horizontal and 2 for vertical.
     */
    public void OnRotate90(View v) {
		stickerView.rotateCurrentSticker(90);
	}
	public void OnFlipHorizontal(View v) {
		stickerView.flipCurrentSticker(1);
	}

	public void OnFlipVertical(View v) {
		stickerView.flipCurrentSticker(2);
	}

	/**
	 * The style codes passed to setTextStyle are 0 bold, 1 italic, 2 underline and 3
	 * strike-through.
	 */
	public void OnBold(View v) {
		stickerView.setTextStyle(0);
	}

	public void OnItalic(View v) {
		stickerView.setTextStyle(1);
	}

	public void OnUnderline(View v) {
		stickerView.setTextStyle(2);
	}
	public void OnStrikeThrough(View v) {
		stickerView.setTextStyle(3);
	}
	public void OnAlignLeft(View v) { stickerView.setTextAlign(Layout.Alignment.ALIGN_NORMAL); }
	public void OnAlignCenter(View v) { stickerView.setTextAlign(Layout.Alignment.ALIGN_CENTER); }
	public void OnAlignRight(View v) { stickerView.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE); }
	public void OnBringToFront(View v) { stickerView.bringCurrentToFront(); stickerView.invalidate(); }

    // Ask whether to save, discard or keep editing
	public void OnBackClick(final View view) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.ask_save_dlg, null);

		final ViewHolder holder = new ViewHolder(popupView);

		overlay = DialogPlus
                .newDialog(this)
                .setContentHolder(holder)
                .setCancelable(false)
				.setInAnimation(R.anim.abc_fade_in)
				.setOutAnimation(R.anim.abc_fade_out)
				.setContentBackgroundResource(R.color.image_action_bar)
                .setGravity(Gravity.CENTER)
				.setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						if (view.getId() == R.id.dlg_cancel) {
							dialog.dismiss();
							dialog.onBackPressed(dialog);
						} else {
							if (view.getId() == R.id.dlg_discard) {
								returnToHome();
							} else if (view.getId() == R.id.dlg_save) {
								onSavePhoto(null);
							}
						}
					}
				})
                .create();

		overlay.show();
	}

	/**
	 * Saves only when every frame cell holds a photo; otherwise it shows a toast. Without storage
	 * access it asks with request code 3, and onStorageAccessGranted below starts the same
	 * SaveImageTask.
	 */
	public void onSavePhoto(final View view) {
		if (!stickerView.isAllClipStickersReady())
			Toast.makeText(this, getString(R.string.no_select_image_for_frame), Toast.LENGTH_LONG).show();
		else {
			if (!hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
					.permission.WRITE_EXTERNAL_STORAGE)) {
				showStoragePermissionRationale(3);
			} else {
				// The pressed button is disabled so repeated taps cannot start a second save.
				if (view != null)
					view.setEnabled(false);
				new SaveImageTask(this).execute();
			}
		}
	}

	/**
	 * Clearing overlay after dismissing it keeps onKeyDown from acting on a closed dialog.
	 */
	public void OnCloseDialogFontClick(View v) {
		overlay.dismiss();
		overlay = null;
	}

	/**
	 * Deletes the selected cell and rebuilds the grid for the remaining count. Example: going from
	 * 4 cells to 3 loads Grid/3/3_000.json and, in photoStyle 8, ArtCollage3.xml.
	 */
	public void refreshCollage() {
		stickerView.removeCurrentSticker();
		// A cell is free again, so Add shows even when the grid was full.
		findViewById(R.id.defaultToolbar).findViewWithTag("Add").setVisibility(View.VISIBLE);

		int nClipCount = stickerView.getClipStickerCount();
        String grid = "Grid/" + nClipCount + "/" + nClipCount + "_000.json";
        ArrayList<StickerShape> shapes = StickerShape.loadShapes(this, grid);

		stickerView.setTemplates(shapes);
        stickerView.invalidate();

        showToolbar(R.id.frameActionToolbar, false);

		if (photoStyle == 8) {
            String configFile = "ArtCollage" + stickerView.getClipStickerCount();
            stickerConfigs = AssetListLoader.load(MainActivity.this, configFile + ".xml");
            applyArtCollage(BitmapLoader.loadAsset(this, stickerConfigs.get(0).assetUri.replace("file:///android_asset/", "")), stickerConfigs.get(0).frames);
        }

		refreshGridView();
	}

	public void openFontDialog() {
		openFontDialogPicker();
	}

	/**
	 * Shows a dialog with two font tabs, Default and System, both backed by FontPickerFragment. A
	 * picked font reaches applyTypeface, which also closes the dialog.
	 */
	private void openFontDialogPicker() {
		View fontView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_font_dlg, null);
		String[] fontTabs = { "Default", "System" };
		FragmentPagerItems fontPages = new FragmentPagerItems(this);
		// Both font tabs use FontPickerFragment. The loop bound must match the length of fontTabs.
		for (int i = 0; i < 2; i++)
			fontPages.add(FragmentPagerItem.of(fontTabs[i], FontPickerFragment.class));
		FragmentStatePagerItemAdapter fontAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), fontPages);

		ViewPager pager = (ViewPager) fontView.findViewById(R.id.viewpagerSelectFont);
		pager.setAdapter(fontAdapter);
		((SmartTabLayout) fontView.findViewById(R.id.viewpagerSelectFonttab)).setViewPager(pager);

		overlay = DialogPlus
				.newDialog(this)
				.setContentHolder(new ViewHolder(fontView))
				.setGravity(Gravity.CENTER)
				.setCancelable(true)
				.setMargin(10, 5, 10, 5)
				.setInAnimation(R.anim.abc_fade_in)
				.setOutAnimation(R.anim.abc_fade_out)
				.create();
		overlay.show();
	}

    /**
     * Two tabs, grid layout and shadow. Each page change resyncs the shadow seek bar.
     */
    private void setupArtGridToolbar() {
        final IconTextSmartTab artgridTab = (IconTextSmartTab) findViewById(R.id.artgridToolbar);
        artgridTab.showTabs(
				new Object[] { R.drawable.ic_collage, R.drawable.ic_box_shadow },
				new String[] { getString(R.string.grid_layout),
						getString(R.string.text_toolbar_shadow) }, ShadowSettingsFragment.class);

        final ViewPager pager = artgridTab.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				ShadowSettingsFragment.syncShadowSeekBar(pager,newPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }

	/**
	 * Every style gets the Format and Filter tabs. photoStyle 2 adds Shadow and Shape, so these
	 * lists must keep the index order that StickerPanelFragment and onToolbarShown rely on.
	 */
	private void setupFrameActionToolbar() {
		final IconTextSmartTab frameActionTab = (IconTextSmartTab) findViewById(R.id.frameActionToolbar);

		List<Integer> iconsList = new ArrayList<>(Arrays.asList(R.drawable.format, R.drawable.ic_photo_advance_filter));
		List<String> namesList = new ArrayList<>(Arrays.asList(getString(R.string.text_toolbar_format), getString(R.string.Filter)));
		if (photoStyle == 2) {
			iconsList.add(R.drawable.ic_box_shadow);
			namesList.add(getString(R.string.text_toolbar_shadow));
			iconsList.add(R.drawable.ic_shape);
			namesList.add(getString(R.string.shape));
		}

		frameActionTab.showTabs(iconsList.toArray(),
				namesList.toArray(new String[namesList.size()]),
				StickerPanelFragment.class);

		final ViewPager pager = frameActionTab.getViewPager();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				// Assumes currentSticker is a ClipSticker or null whenever this toolbar's page
				// changes.
				StickerPanelFragment.refreshSettingView(pager, newPosition, (ClipSticker) currentSticker);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Lists frames from stickerConfigs. The number shown is the larger of the integer resource
	 * named by the Folder extra and the count saved under that folder, or every config in the full
	 * version.
	 */
	private void setupFrameToolbar() {
		final String folderTag = getIntent().getExtras().getString("Folder");

		int nDefaultCount = this.getResources().getInteger(this.getResources().getIdentifier(folderTag, "integer", this.getPackageName()));
        // if added more, we will reload
        nDefaultCount = Math.max(preferences.getInteger(folderTag), nDefaultCount);
        if (isFullVersion())
            nDefaultCount = stickerConfigs.size();

		ArrayList<AssetListLoader> displayItems = stickerConfigs;
        // With fewer shown than available, the list is the first N items plus one add-more tile at
        // each end. Example: 12 configs with 8 shown gives 10 entries.
        if (nDefaultCount < displayItems.size()) {
            // Add more item to displayed
            displayItems = new ArrayList<>(stickerConfigs.subList(0, nDefaultCount));

			AssetListLoader addMoreItem = new AssetListLoader();
			addMoreItem.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
			addMoreItem.assetUri = "file:///android_asset/Shape/btn_addmore.png";
			displayItems.add(addMoreItem);
			displayItems.add(0, addMoreItem);
        }

        SelectBackgroundView selectFrame = (SelectBackgroundView) findViewById(R.id.frameToolbar);
        selectFrame.setBackgroundList(displayItems, new ShareCallback() {
            @Override
            public void onShare(Bitmap image, String assetUri, List<StickerShape> frames, Bitmap maskBitmap) {
				logAnalyticsEvent("use_sticker", "frame", FileUtil.getFileName(assetUri));

                // The add-more tile is recognised by its asset URI. It offers the next
                // FRAME_DOWNLOAD_NUMBER configs after the shown count and, once done, saves the
                // new count and rebuilds this toolbar.
                if (assetUri.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String message = String.format(getResources().getString(R.string.frame_download_more), getIntent().getExtras().getString("CategoryName"));
                    final String folder = getIntent().getExtras().getString("Folder");
                    int nDefaultCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
                    final int nShownCount = Math.max(preferences.getInteger(folder), nDefaultCount);
                    ArrayList<AssetListLoader> downloadItems = new ArrayList<AssetListLoader>(stickerConfigs.subList(nShownCount, Math.min(nShownCount+Constants.FRAME_DOWNLOAD_NUMBER, stickerConfigs.size())));
                    showRewardDownloadMore(message, AssetListLoader.toPathList(downloadItems), new CompletionListener() {
                        @Override
                        public void onCompleted() {
                            int nNewCount = Math.min(nShownCount+Constants.FRAME_DOWNLOAD_NUMBER, stickerConfigs.size());
                            preferences.putInteger(folder, nNewCount);
                            preferences.flush();
                            setupFrameToolbar();
							logAnalyticsEvent("video_reward", "type", "frame_more");
                        }
                    });
                    return;
                }
                // Templates change only when the chosen frame defines any. The background always
                // changes.
                if (frames != null) {
					stickerView.setTemplates(frames);
				}
				setBackgroundImage(new BitmapDrawable(getResources(), image));

				// In photoStyle 7 the frame's mask becomes the PIP mask and the fitted background
				// is cleared.
				if (getPhotoStyle() == 7) {
					stickerView.setPipMask(maskBitmap);
					stickerView.setBackgroundFit(null);
				}
                if (new Random().nextInt(80) == 2)
                    onAdWaitTrigger(false);
            }

        });
        selectFrame.showGroupClose();
	}

	/**
	 * The same count and add-more scheme as the frame toolbar, but the card list grows by 10 per
	 * reward.
	 */
	private void setupCardToolbar() {
		final String folderTag = getIntent().getExtras().getString("Folder");

		int nDefaultCount = this.getResources().getInteger(this.getResources().getIdentifier(folderTag, "integer", this.getPackageName()));
		// if added more, we will reload
		nDefaultCount = Math.max(preferences.getInteger(folderTag), nDefaultCount);
		if (isFullVersion())
			nDefaultCount = stickerConfigs.size();

		ArrayList<AssetListLoader> displayItems = stickerConfigs;
		if (nDefaultCount < displayItems.size()) {
			// Add more item to displayed
			displayItems = new ArrayList<>(stickerConfigs.subList(0, nDefaultCount));

			AssetListLoader addMoreItem = new AssetListLoader();
			addMoreItem.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
			addMoreItem.assetUri = "file:///android_asset/Shape/btn_addmore.png";
			displayItems.add(addMoreItem);
			displayItems.add(0, addMoreItem);
		}

		SelectBackgroundView selectCard = (SelectBackgroundView) findViewById(R.id.cardToolbar);
		selectCard.setBackgroundList(displayItems, new ShareCallback() {
			@Override
			public void onShare(Bitmap image, String assetUri, List<StickerShape> frames, Bitmap maskBitmap) {
				logAnalyticsEvent("use_sticker", "card", FileUtil.getFileName(assetUri));

				if (assetUri.equals("file:///android_asset/Shape/btn_addmore.png")) {
					String message = String.format(getResources().getString(R.string.card_download_more), getIntent().getExtras().getString("CategoryName"));
					final String folder = getIntent().getExtras().getString("Folder");
					int nDefaultCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
					final int nShownCount = Math.max(preferences.getInteger(folder), nDefaultCount);
					ArrayList<AssetListLoader> downloadItems = new ArrayList<AssetListLoader>(stickerConfigs.subList(nShownCount, Math.min(nShownCount+10, stickerConfigs.size())));
					showRewardDownloadMore(message, AssetListLoader.toPathList(downloadItems), new CompletionListener() {
						@Override
						public void onCompleted() {
							int nNewCount = Math.min(nShownCount+10, stickerConfigs.size());
							preferences.putInteger(folder, nNewCount);
							preferences.flush();
							setupCardToolbar();
							logAnalyticsEvent("video_reward", "type", "card_more");
						}
					});
				} else {
					setBackgroundImage(new BitmapDrawable(getResources(), image));
					if (new Random().nextInt(90) == 2)
						onAdWaitTrigger(false);
				}
			}
		});
		selectCard.showGroupClose();
	}

	/**
	 * The same count and add-more scheme as the card toolbar, applied to the free-style background
	 * list.
	 */
	private void setupBackgroundToolbar() {
		final String folderTag = getIntent().getExtras().getString("Folder");

		int nDefaultCount = this.getResources().getInteger(this.getResources().getIdentifier(folderTag, "integer", this.getPackageName()));
		// if added more, we will reload
		nDefaultCount = Math.max(preferences.getInteger(folderTag), nDefaultCount);
		if (isFullVersion())
			nDefaultCount = stickerConfigs.size();

		ArrayList<AssetListLoader> displayItems = stickerConfigs;
		if (nDefaultCount < displayItems.size()) {
			// Add more item to displayed
			displayItems = new ArrayList<>(stickerConfigs.subList(0, nDefaultCount));

			AssetListLoader addMoreItem = new AssetListLoader();
			addMoreItem.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
			addMoreItem.assetUri = "file:///android_asset/Shape/btn_addmore.png";
			displayItems.add(addMoreItem);
			displayItems.add(0, addMoreItem);
		}

		SelectBackgroundView selectBackground = (SelectBackgroundView) findViewById(R.id.backgroundToolbar);
		selectBackground.setBackgroundList(displayItems, new ShareCallback() {
			@Override
			public void onShare(Bitmap image, String assetUri, List<StickerShape> frames, Bitmap maskBitmap) {
				logAnalyticsEvent("use_sticker", "free_style", FileUtil.getFileName(assetUri));

				if (assetUri.equals("file:///android_asset/Shape/btn_addmore.png")) {
					String message = String.format(getResources().getString(R.string.background_download_more), getIntent().getExtras().getString("CategoryName"));
					final String folder = getIntent().getExtras().getString("Folder");
					int nDefaultCount = getResources().getInteger(getResources().getIdentifier(folder, "integer", getPackageName()));
					final int nShownCount = Math.max(preferences.getInteger(folder), nDefaultCount);
					ArrayList<AssetListLoader> downloadItems = new ArrayList<AssetListLoader>(stickerConfigs.subList(nShownCount, Math.min(nShownCount+10, stickerConfigs.size())));
					showRewardDownloadMore(message, AssetListLoader.toPathList(downloadItems), new CompletionListener() {
						@Override
						public void onCompleted() {
							int nNewCount = Math.min(nShownCount+10, stickerConfigs.size());
							preferences.putInteger(folder, nNewCount);
							preferences.flush();
							setupBackgroundToolbar();
							logAnalyticsEvent("video_reward", "type", "background_more");
						}
					});
				} else {
					setBackgroundImage(new BitmapDrawable(getResources(), image));
					if (new Random().nextInt(90) == 2)
						onAdWaitTrigger(false);
				}
			}
		});
		selectBackground.showGroupClose();
	}

	/**
	 * Asset configs for the current Folder, loaded in initToolbarButtons for some styles and
	 * reloaded for art collages. Styles that load none leave it null.
	 */
	ArrayList<AssetListLoader> stickerConfigs;

	/**
	 * Sets the background through getBackgroundCenter, which returns its centre, then offsets
	 * imageToolbar so the panel's centre lines up with it. Example: view height 1600 px, centre y
	 * 800 and a 250 dp panel at density 2 (500 px) give a bottom margin of 1600 - 800 - 250 = 550.
	 */
	public void setBackgroundImage(Drawable drawable) {
		PointF backgroundCenter = stickerView.getBackgroundCenter(new CollageItem(drawable));
		stickerView.invalidate();

		final int panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
				getResources().getDisplayMetrics());  // Max size of bottom toolbars
		View panelToolbar = findViewById(R.id.imageToolbar);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelToolbar.getLayoutParams();
        params.setMargins(0, 0, 0, (int)(stickerView.getHeight() - backgroundCenter.y - panelHeight/2));
        panelToolbar.requestLayout();
	}

	/**
	 * Called once after the first layout, so view sizes are known. It sets the background, then
	 * builds the style's cells or stickers, and finally schedules showToolbarsForStyle.
	 */
	private void setupBackgroundImage(Drawable drawable) {
		Bitmap maskBitmap = null;
		if (photoStyle == 8) {
			// photoStyle 8 picks ArtCollage<n>.xml by the number of selected images. The first
			// entry supplies the mask and the frames.
			stickerConfigs = AssetListLoader.load(this, "ArtCollage" + getIntent().getExtras().getStringArray("SelectedImages").length + ".xml");
			applyArtCollage(stickerConfigs.get(0).assetUri.contains("file:///android_asset/")
					? BitmapLoader.loadAsset(this, stickerConfigs.get(0).assetUri.replace("file:///android_asset/", "")) : null,
					stickerConfigs.get(0).frames);
			stickerView.setPaintMaskShadow(0.5f);
		} else if (photoStyle == 9) {
			String selectedUri = getIntent().getExtras().getStringArray("SelectedImages")[0];
			final AssetListLoader selectedConfig = AssetListLoader.find(stickerConfigs, selectedUri);
			// photoStyle 9 gets its mask asynchronously. Frames, shadow and the grid image are
			// applied only in the callback, after this method has returned.
			Utility.downloadImageFile(this, selectedConfig.assetUri, new ImageDownloadTask.BitmapReadyCallback() {
				@Override
				public void onBitmapReady(Bitmap mask) {
					applyArtCollage(mask, selectedConfig.frames);
					stickerView.setPaintMaskShadow(0.5f);
					Bitmap gridBitmap = BitmapLoader.loadAsset(MainActivity.this,
							"file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png".replace("file:///android_asset/", ""));
					stickerView.setGridImage(new BitmapDrawable(getResources(), gridBitmap));
				}
			});
		}

		PointF backgroundCenter = stickerView.getBackgroundCenter(new CollageItem(drawable));
		stickerView.invalidate();

		// 230 dp here, against 250 dp in setBackgroundImage. The margin formula is the same.
		final int panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230,
				getResources().getDisplayMetrics());  // Max size of bottom toolbars
		View panelToolbar = findViewById(R.id.imageToolbar);
		((RelativeLayout.LayoutParams) panelToolbar.getLayoutParams())
				.setMargins(0, 0, 0, (int)(stickerView.getHeight() - backgroundCenter.y - panelHeight/2));
		panelToolbar.requestLayout();

		// Each cell photo loads within the larger of 1920 / (count - 1) and the screen's longer
		// side. Example: 4 photos give 640, so on a 2400 px screen the bound is 2400 by 2400.
		int gridSize = 1920;
		if (photoStyle == 2) {
			String[] selectedImages = getIntent().getExtras().getStringArray("SelectedImages");
			int count = selectedImages.length;
			ArrayList<StickerShape> shapes = StickerShape.loadShapes(this, "Grid/" + count + "/" + count + "_000.json");
			stickerView.setTemplates(shapes);
			stickerView.enableGrid();
			if (count > 1)
				gridSize = 1920 / (count - 1);
			int screenMax = Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			int maxWidth = Math.max(gridSize, screenMax);
			int maxHeight = Math.max(gridSize, screenMax);
			// Photos fill cells in selection order. The templates must already be set so that cell
			// i exists.
			for (int i = 0; i < count; i++) {
				Bitmap photo = BitmapLoader.loadUri(this, selectedImages[i], maxWidth, maxHeight);
				stickerView.setClipStickerAt(i, new BitmapDrawable(getResources(), photo));
			}
			stickerView.setPhotoGridDistance(0.05f);
			stickerView.invalidate();
		} else if (photoStyle == 8) {
			String[] selectedImages = getIntent().getExtras().getStringArray("SelectedImages");
			int count = selectedImages.length;
			stickerView.enableGridWithCorners(0.0f, 0.0f);
			if (count > 1)
				gridSize = 1920 / (count - 1);
			int screenMax = Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			int maxWidth = Math.max(gridSize, screenMax);
			int maxHeight = Math.max(gridSize, screenMax);
			for (int i = 0; i < count; i++) {
				Bitmap photo = BitmapLoader.loadUri(this, selectedImages[i], maxWidth, maxHeight);
				stickerView.setClipStickerAt(i, new BitmapDrawable(getResources(), photo));
			}
			Bitmap gridBitmap = BitmapLoader.loadAsset(this,
					"file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png".replace("file:///android_asset/", ""));
			stickerView.setGridImage(new BitmapDrawable(getResources(), gridBitmap));
			stickerView.invalidate();
		} else if (photoStyle == 0) {
			String selectedUri = getIntent().getExtras().getStringArray("SelectedImages")[0];
			List<StickerShape> frames = AssetListLoader.find(stickerConfigs, selectedUri).frames;
			// Without configured frames, one type-1 template from (0,0) to (1,1) is used.
			if (frames == null) {
				StickerShape template = new StickerShape();
				template.type = 1;
				template.points = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
				frames = Arrays.asList(template);
			}
			stickerView.setTemplates(frames);
		} else if (photoStyle == 6) {
			String[] selectedImages = getIntent().getExtras().getStringArray("SelectedImages");
			int count = selectedImages.length;
			int screenMax = Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			Random generator = new Random();
			String fileName = getIntent().getStringExtra("MASK_INDEX");
			// For extraSetting 13 the mask loads once, before the loop, and the same bitmap is
			// given to every sticker.
			if (getExtraSetting() == 13) {
				String assetUri = AssetListLoader.find(AssetListLoader.load(this, "ArtScrapbook.xml"), fileName).assetUri;
				if (assetUri.contains("file:///android_asset/"))
					maskBitmap = BitmapLoader.loadAsset(this, assetUri.replace("file:///android_asset/", ""));
				else {
					// Look for the downloaded mask in internal, external and cache storage
					File maskFile = new File(getFilesDir(), fileName);
					if (!maskFile.exists()) {
						maskFile = new File(getExternalFilesDir(null), fileName);
						if (!maskFile.exists()) {
							maskFile = new File(getCacheDir(), fileName);
						}
					}
					maskBitmap = BitmapLoader.loadUri(this, maskFile, 1920, 1920);
				}
			}
			for (int i = 0; i < count; i++) {
				Bitmap photo = BitmapLoader.loadUri(this, selectedImages[i], screenMax, screenMax);
				StickerItem sticker = new StickerItem(new BitmapDrawable(getResources(), photo));
				stickerView.addSticker(sticker);
				int setting = getExtraSetting();
				if (setting == 10) {
					sticker.setShapeType(2);
				} else if (setting == 11) {
					int shapeType = randomFrameIds.get(generator.nextInt(randomFrameIds.size()));
					sticker.setShapeType(shapeType);
					if (shapeType == 24)
						sticker.setShapeLine(2);
				} else if (setting == 13) {
					sticker.setMaskBitmap(maskBitmap);
					sticker.setMaskAlpha(0.40f);
				}
			}
			// Stickers are added first and placed afterwards, so placeAllPhotoStickersRandomly
			// sees all of them.
			stickerView.placeAllPhotoStickersRandomly();
			stickerView.invalidate();
		} else if (photoStyle == 4) {
			String[] selectedImages = getIntent().getExtras().getStringArray("SelectedImages");
			int count = selectedImages.length;
			int screenMax = Math.max(getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels);
			for (int i = 0; i < count; i++) {
				Bitmap photo = BitmapLoader.loadUri(this, selectedImages[i], screenMax, screenMax);
				StickerItem sticker = new StickerItem(new BitmapDrawable(getResources(), photo));
				stickerView.addSticker(sticker);
				if (getExtraSetting() == 0)
					sticker.setFrameDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_02));
				else
					sticker.setFrameDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_05));
			}
			stickerView.placeAllPhotoStickersRight();
			stickerView.invalidate();
		} else if (photoStyle == 7) {
			String selectedUri = getIntent().getExtras().getStringArray("SelectedImages")[0];
			AssetListLoader selectedConfig = AssetListLoader.find(stickerConfigs, selectedUri);
			List<StickerShape> frames = selectedConfig.frames;
			if (frames == null) {
				StickerShape template = new StickerShape();
				template.type = 1;
				template.points = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
				frames = Arrays.asList(template);
			}
			stickerView.setTemplates(frames);
			// The PIP mask for photoStyle 7 arrives asynchronously and is applied whenever the
			// download finishes.
			Utility.downloadImageFile(this, selectedConfig.maskUri, new ImageDownloadTask.BitmapReadyCallback() {
				@Override
				public void onBitmapReady(Bitmap mask) {
					stickerView.setPipMask(mask);
				}
			});
			stickerView.getBackgroundSticker().getWidth();
			stickerView.getBackgroundSticker().getHeight();
		} else if (photoStyle == 9) {
			stickerView.enableGridWithCorners(0.0f, 0.0f);
			stickerView.setGridBackgrouSolidColor(Color.WHITE);
			stickerView.invalidate();
		}

		// The opening toolbar is chosen 500 ms later, after the canvas set up above is in place.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showToolbarsForStyle();
			}
		}, 500);

		// photoStyle 1 starts with a centred placeholder text sticker in the current text colour.
		if (photoStyle == 1) {
			TextSticker textSticker = new TextSticker(this, Typeface.createFromAsset(getAssets(), defaultFontName));
			textSticker.setText(defaultText);
			textSticker.refresh();
			textSticker.setTextColor(textColor);
			textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
			stickerView.addSticker(textSticker);
		}
	}

	/**
	 * Prefers the sticker this activity last recorded and falls back to the view's selection.
	 * Either can be null.
	 */
	public StickerDrawable getCurrentSticker() {
		return currentSticker == null ? stickerView.getCurrentSticker() : currentSticker;
	}

	/**
	 * Reloads the background thumbnails of whichever grid toolbar exists. It does nothing if that
	 * toolbar or its panel has not been created yet.
	 */
	public void refreshGridView() {

		if (photoStyle == 2) {
			final IconTextSmartTab gridTab = (IconTextSmartTab) findViewById(R.id.gridToolbar);
			if (gridTab != null) {
				GridtBackgroundView panelView = (GridtBackgroundView) gridTab.getViewPager().findViewById(R.id.gridBackgroundViewId);
				if (panelView != null)
					panelView.loadBackgrounds();
			}
		} else {
			final IconTextSmartTab artgridTab = (IconTextSmartTab) findViewById(R.id.artgridToolbar);
			if (artgridTab != null) {
				SelectBackgroundView panelBack = (SelectBackgroundView) artgridTab.getViewPager().findViewById(R.id.gridBackgroundViewId);
				if (panelBack != null) {
					String folderTag;
					// For art collages the folder is ArtCollage plus the cell count. Saving the
					// full config count means setupSelectBackgroundView shows every entry without
					// an add-more tile.
					if (getPhotoStyle() == 8) {
						folderTag = "ArtCollage" + stickerView.getClipStickerCount();
						preferences.putInteger(folderTag, stickerConfigs.size());
						preferences.flush();
					} else {
						folderTag = getIntent().getStringExtra("Folder");
					}

					setupSelectBackgroundView(panelBack, folderTag, stickerConfigs, new StickerSelectCallback(MainActivity.this, folderTag));
				}
			}
		}
	}

	private void setupEmptyToolbar() {
	}

	/**
	 * Four tabs backed by GridPanelFragment. Each page change refreshes the stroke controls.
	 */
	private void setupGridToolbar() {
		final IconTextSmartTab gridTab = (IconTextSmartTab) findViewById(R.id.gridToolbar);
		gridTab.showTabs(
				new Object[]{R.drawable.ic_collage, R.drawable.ic_aspect_ratio, R.drawable.format, R.drawable.stroke },
				new String[] { getString(R.string.grid_layout),
						getString(R.string.ratio),
						getString(R.string.text_toolbar_format),
						getString(R.string.text_toolbar_stroke)}, GridPanelFragment.class);

		final ViewPager pager = gridTab.getViewPager();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int newPosition) {
				GridPanelFragment.refreshStrokeView(pager, newPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Routes colour-panel choices to the grid background: image, radial gradient, pattern, solid
	 * colour or linear gradient.
	 */
	private void setupGridBackgroundToolbar() {
		SelectColorView colorView = (SelectColorView) findViewById(R.id.gridBackgroundToolbar);
		colorView.setHandler(new DrawingListener() {
			@Override
			public void onBitmap(Bitmap bitmap) {
				stickerView.setGridImage(new BitmapDrawable(getResources(), bitmap));
				stickerView.invalidate();
			}

			@Override
			public void onColors(int[] colors, float[] positions) {
				stickerView.setRadialGradientGrid(GradientDrawable.Orientation.TL_BR, colors);
				stickerView.invalidate();
			}

			@Override
			public void onPattern(Bitmap bitmap) {
				stickerView.setGridBitmapPattern(new BitmapDrawable(getResources(), bitmap));
				stickerView.invalidate();
			}

			@Override
			public void onColor(int color) {
				stickerView.setGridBackgrouSolidColor(color);
				stickerView.invalidate();
			}

			@Override
			public void onGradientStyle(boolean diagonal, boolean vertical, int[] colors, float[] positions, int angle) {
				// Vertical wins over diagonal. When neither is set, the grid is unchanged but
				// still redrawn.
				if (vertical)
					stickerView.setLinearGradientGrid(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				else if (diagonal)
					stickerView.setLinearGradientGrid(GradientDrawable.Orientation.TL_BR, colors);
				stickerView.invalidate();
			}

			@Override
			public void onClear() {
			}
		});
	}

	/**
	 * Reads the style extras and appends bottom buttons in this order, so the block order is the
	 * button order. Example: photoStyle 3 gets Blur, Crop, Sticker, Lovely Face, Photo, Text,
	 * Filter and Effect.
	 */
	private void initToolbarButtons() {
		textColor = ContextCompat.getColor(this, R.color.button_text_color);

		defaultFontName = getString(R.string.default_font);
		defaultText = getString(R.string.default_edit_text);

		String customDefText = getIntent().getStringExtra("DEFAULT_TEXT");
		if (customDefText != null && !customDefText.equals(""))
			defaultText = customDefText;

		photoStyle = getIntent().getIntExtra("PhotoStyle", 3);
		extraSetting = getIntent().getIntExtra("ExtraSetting", 0);
		
		// Folder may be absent, in which case the Card button and the stickerConfigs load are
		// skipped. getExtras() itself is assumed non-null.
		String folderTag = getIntent().getExtras().getString("Folder");

		if (photoStyle == 10 || photoStyle == 6 || photoStyle == 4) {
			addBottomButton(R.drawable.ic_change_photo, "Background", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.multiBackgroundToolbar, true);
				}
			});
		}

		if (photoStyle == 0) {
			addBottomButton(R.drawable.ic_filter_frames, "Frame", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.frameToolbar, true);
				}
			});
		}
		if (photoStyle == 7) {
			addBottomButton(R.drawable.ic_filter_frames, "PIP", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.frameToolbar, true);
				}
			});
			addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The PIP blur needs a selected frame cell; otherwise the user gets a toast.
					if (stickerView.getCurrentClipSticker() == null) {
						Toast.makeText(MainActivity.this, getString(R.string.blur_pip_error), Toast.LENGTH_SHORT).show();
					} else
						showToolbar(R.id.blurPipToolbar, true);
					}
			});
		}
		if (photoStyle == 1) {
			addBottomButton(R.drawable.ic_text_fields, "Text", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editingExistingText = false;
					applyTextEditor(defaultText);
				}
			});
			if (folderTag != null) {
				addBottomButton(R.drawable.ic_card_giftcard, "Card", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showToolbar(R.id.cardToolbar, true);
					}
				});
			}
		}
		if (photoStyle == 5) {
			addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.lovelyFaceToolbar, true);
				}
			});
			addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.stickerToolbar, true);
				}
			});
		}
		if (photoStyle == 3 || photoStyle == 5) {
			addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.blurToolbar, true);
				}
			});
			addBottomButton(R.drawable.ic_crop, "Crop", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Crop is shown before the lookup because showToolbar creates the crop view on
					// first use; looked up earlier, it could be null.
					showToolbar(R.id.cropToolbar, true);
					CropImageCtrlView cropView = (CropImageCtrlView) findViewById(R.id.cropToolbar);
					StickerDrawable sticker = stickerView.getBackgroundSticker();
					Bitmap backBm = ((BitmapDrawable)sticker.getDrawable()).getBitmap();
					cropView.loadImage(backBm, new BitmapCallback() {
						@Override
						public void onClose() {
							showToolbar(R.id.cropToolbar, false);
						}

						@Override
						public void onBitmap(Bitmap bitmap) {
							// The cropped bitmap becomes the background, and closing crop restores
							// the toolbar that was open before it.
							stickerView.getBackgroundCenter(new CollageItem(new BitmapDrawable(getResources(), bitmap)));
							stickerView.invalidate();
							showToolbar(R.id.cropToolbar, false);
						}
					});
				}
			});
		}

		if (photoStyle == 2) {
			addBottomButton(R.drawable.ic_collage, "Grid", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.gridToolbar, true);
				}
			});
		} else if (photoStyle == 8) {
			addBottomButton(R.drawable.ic_collage, "Grid", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.artgridToolbar, true);
				}
			});
		} else if (photoStyle == 9) {
			addBottomButton(R.drawable.ic_collage, "Frame", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.artgridToolbar, true);
				}
			});
		}
		if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
			addBottomButton(R.drawable.ic_change_photo, "Background", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.gridBackgroundToolbar, true);
				}
			});
		}

		// Styles 10, 4 and 6 place Photo before Sticker and Lovely Face. The other styles add
		// Sticker and Lovely Face first, except style 5, which already has them.
		if (photoStyle != 10 && photoStyle != 4 && photoStyle != 6) {
			if (photoStyle != 5) {
				addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showToolbar(R.id.stickerToolbar, true);
					}
				});
				addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showToolbar(R.id.lovelyFaceToolbar, true);
					}
				});
			}
			addBottomButton(R.drawable.ic_person_pin, "Photo", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The next pick becomes a new photo sticker, not a grid cell.
					pendingPhotoSticker = true;
					pendingGridPhoto = false;
					pickImages(false);
				}
			});
		} else {
			addBottomButton(R.drawable.ic_person_pin, "Photo", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingPhotoSticker = true;
					pendingGridPhoto = false;
					pickImages(false);
				}
			});
			addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.stickerToolbar, true);
				}
			});
			addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.lovelyFaceToolbar, true);
				}
			});
		}

		if (photoStyle != 1) {
			addBottomButton(R.drawable.ic_text_fields, "Text", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editingExistingText = false;
					ViewGroup editTextToolbar = findViewById(R.id.editTextToolbar);
					// Builds the popup first if needed. applyTextEditor repeats this check, so the
					// popup is built only once.
					if (editTextToolbar.getChildCount() == 0) showAddTextPopup();
					applyTextEditor(defaultText);
				}
			});
		}

		if (photoStyle !=2 && photoStyle != 0 && photoStyle != 7 && photoStyle !=8 && photoStyle != 9) {
			addBottomButton(R.drawable.ic_photo_filter, "Filter", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The filter works on the background, so currentSticker is pointed at the
					// background sticker before the toolbar opens.
					currentSticker = stickerView.getBackgroundSticker();
					showToolbar(R.id.filterToolbar, true);
				}
			});
		}

		addBottomButton(R.drawable.ic_filter_vintage, "Effect", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showToolbar(R.id.effectToolbar, true);
			}
		});

		if (photoStyle == 1) {
			addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.blurToolbar, true);
				}
			});
			addBottomButton(R.drawable.ic_crop, "Crop", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showToolbar(R.id.cropToolbar, true);
					CropImageCtrlView cropView = (CropImageCtrlView) findViewById(R.id.cropToolbar);
					StickerDrawable sticker = stickerView.getBackgroundSticker();
					Bitmap backBm = ((BitmapDrawable)sticker.getDrawable()).getBitmap();
					cropView.loadImage(backBm, new BitmapCallback() {
						@Override
						public void onClose() {
							showToolbar(R.id.cropToolbar, false);
						}

						@Override
						public void onBitmap(Bitmap bitmap) {
							stickerView.getBackgroundCenter(new CollageItem(new BitmapDrawable(getResources(), bitmap)));
							stickerView.invalidate();
							showToolbar(R.id.cropToolbar, false);
						}
					});
				}
		});

		}

		if (photoStyle == 2 || photoStyle == 8) {
			addBottomButton(R.drawable.ic_add_photo, "Add", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Below the cell limit a pick fills a new cell; at the limit it becomes a
					// photo sticker instead.
					pendingGridPhoto = stickerView.getClipStickerCount() < (photoStyle == 8 ? Constants.MAXIUM_ART_GRID_PHOTO : Constants.MAXIMUM_GRID_PHOTO);
					pendingPhotoSticker = !pendingGridPhoto;
					pickImages(false);
				}
			});

			int maxPhotos = photoStyle == 8 ? Constants.MAXIUM_ART_GRID_PHOTO : Constants.MAXIMUM_GRID_PHOTO;
			// If the start selection already reaches the limit, Add is hidden at once. The button
			// was just added, so the tag lookup finds it.
			if (this.getIntent().getExtras().getStringArray("SelectedImages").length >= maxPhotos) {
				View addView = findViewById(R.id.defaultToolbar).findViewWithTag("Add");
				addView.setVisibility(View.GONE);
			}
		}

		if (photoStyle == 0 || photoStyle == 1 || photoStyle == 4 ||
				photoStyle == 6 || photoStyle == 7 || photoStyle == 9 || photoStyle == 10) {
			if (folderTag != null)
				stickerConfigs = AssetListLoader.load(this, folderTag + ".xml");
		}

		// setupStickerView runs last. It assigns stickerView, and the button handlers above use it
		// only when clicked.
		setupOpacitySeekBar();
		setupStickerView();

		RelativeLayout relativeLayout = findViewById(R.id.activity_main);
		// Click anywhere to dismiss toolbar
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentToolbarId != R.id.defaultToolbar)
					showToolbar(currentToolbarId, false);
			}
		});

	}

	private void setupOpacitySeekBar() {
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarOpacity);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user change alpha, and only on a CollageItem. Programmatic
				// setProgress calls from onToolbarShown are ignored.
				if (fromUser && stickerView.getCurrentSticker() instanceof CollageItem) {
					stickerView.getCurrentSticker().setAlpha(progress);
					stickerView.invalidate();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * Unlike the seek bar, this applies to any selected sticker type and does nothing when none is
	 * selected.
	 */
	public void setOpacity(int opacity) {
	    if (stickerView.getCurrentSticker() != null) {
            stickerView.getCurrentSticker().setAlpha(opacity);
            stickerView.invalidate();
            Log.i("StickerView", "opacity:" + opacity);
        }
	}

	private void setupEffectToolbar() {
		EffectView effectView = (EffectView) findViewById(R.id.effectToolbar);
		// The handler only logs the chosen effect asset and may start an ad wait, with a 1 in 90
		// chance.
		effectView.setHandler(new ShareCallback() {
			@Override
			public void onShare(Bitmap image, String assetUri, List<StickerShape> frames, Bitmap maskBitmap) {
				logAnalyticsEvent("use_sticker", "effect", FileUtil.getFileName(assetUri));
				if (new Random().nextInt(90) == 2)
					onAdWaitTrigger(false);
			}
		});
	}

	private void setupStickerView() {
		System.gc();

		stickerView = findViewById(R.id.sticker_view);

		// Background setup needs the view's measured height, so it waits for the first global
		// layout. The listener removes itself first, so it runs once.
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
					setupBackgroundImage(ContextCompat.getDrawable(MainActivity.this, R.drawable.photogrid_background_1_1));
				} else {
                    File imageFile;
                    Object target;
                    String stickerUri = getIntent().getExtras().getStringArray("SelectedImages")[0];
                    target = stickerUri;
                    int maxWidth = 0, maxHeight = 0;
                    boolean isLocalFile = getIntent().getExtras().getBoolean("IS_SELECT_LOCAL");
                    // Styles 3 and 5, and local picks, load within the screen's longer side capped
                    // at 1920. Example: 1080 by 2400 gives 1920.
                    if (photoStyle == 3 || photoStyle == 5 || isLocalFile) {
                        maxWidth = Math.min(Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), 1920);
                        maxHeight = maxWidth;
                    } else {
                        // A non-asset URI becomes the stock free-style background for styles 6 and
                        // 4. For other styles it is treated as a downloaded file name searched in
                        // internal, external and cache storage.
                        if (!stickerUri.contains("file:///android_asset/")) {
                            if (photoStyle == 6 || photoStyle == 4)
                                target = "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png";
                            else {
                                // Look for the downloaded image in internal, external and cache storage
                                imageFile = new File(getFilesDir(), stickerUri);
                                if (!imageFile.exists()) {
                                    imageFile = new File(getExternalFilesDir(null), stickerUri);
                                    if (!imageFile.exists()) {
                                        imageFile = new File(getCacheDir(), stickerUri);
                                    }
                                }
                                target = imageFile;
                            }
                        }
                        maxWidth = 1920;
                        maxHeight = 1920;
                    }

                    Bitmap backgroundBitmap;
                    // The asset check runs on the target's string form, since the target can be
                    // either a String or a File.
                    if(target.toString().contains("file:///android_asset/"))
                        backgroundBitmap = BitmapLoader.loadAsset(MainActivity.this, target.toString().replace("file:///android_asset/", ""));
                    else
                        backgroundBitmap = BitmapLoader.loadUri(MainActivity.this, target, maxWidth, maxHeight);
					setupBackgroundImage(new BitmapDrawable(getResources(), backgroundBitmap));
				}
			}
        });
        stickerView.setLocked(false);
		stickerView.setShowDrawMargin(true);
		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerDragFinished(StickerDrawable sticker) {
				Log.d(TAG, "onStickerDragFinished");
			}

			@Override
			public void onStickerSelected(StickerDrawable sticker) {
				// Each selection opens the toolbar for that sticker's type. The instanceof order
				// matters if these types are related by inheritance.
				currentSticker = sticker;
				if (sticker instanceof ClipSticker) {
					// Frame stickers open their action toolbar only when topLayer is set.
					if (((ClipSticker)sticker).topLayer)
						showToolbar(R.id.frameActionToolbar, true);
				} else if (sticker instanceof StickerItem) {
					if (getExtraSetting() == 13)
						showToolbar(R.id.artUserStickerToolbar, true);
					else
						showToolbar(R.id.userStickerToolbar, true);
				}
				else if (sticker instanceof TextSticker) {
					showToolbar(R.id.textToolbar, true);
				} else if (sticker instanceof CollageItem) {
					showToolbar(R.id.imageToolbar, true);
				}
			}

			@Override
			public void onStickerRelease(StickerDrawable sticker) {
				// Clears both flags, so the picked image replaces the released sticker's photo
				// through addImageFromPicked's last branch.
				pendingGridPhoto = pendingPhotoSticker = false;
				pickImages(false);
			}

			@Override
			public void onStickerZoomFinished(StickerDrawable sticker) {
				Log.d(TAG, "onStickerZoomFinished");
			}

			@Override
			public void onStickerDeselected() {
				Log.d(TAG, "onStickerDeselected");
			}

			@Override
			public void onStickerAdded(StickerDrawable sticker) {
				Log.d(TAG, "onStickerAdded");
			}

			@Override
			public void onStickerFlipped(StickerDrawable sticker) {
				Log.d(TAG, "onStickerFlipped");
			}

			@Override
			public void onStickerDoubleTapped(StickerDrawable sticker) {
				Log.d(TAG, "onDoubleTapped: double tap will be with two click");
				if (sticker instanceof TextSticker) {
					// A double tap on a text sticker reopens the editor in edit mode with its
					// current text.
					editingExistingText = true;
					applyTextEditor(((TextSticker)sticker).getText());
				} else if (sticker instanceof ClipSticker) {
					((ClipSticker)sticker).useMaxFit = !((ClipSticker)sticker).useMaxFit;
					// A double tap on a frame cell toggles useMaxFit and refits the photo to the
					// cell.
					stickerView.fitClipSticker((ClipSticker)sticker, false);
				}
			}

			@Override
			public void onStickerDeleted(StickerDrawable sticker) {
				Log.d(TAG, "onStickerDeleted");
				if (sticker instanceof TextSticker) {
					showToolbar(R.id.textToolbar, false);
				} else if (sticker instanceof ClipSticker) {
					showToolbar(R.id.frameActionToolbar, false);
				} else if (sticker instanceof StickerItem) {
					if (getExtraSetting() == 13)
						showToolbar(R.id.artUserStickerToolbar, false);
					else
						showToolbar(R.id.userStickerToolbar, false);
				} else if (sticker instanceof CollageItem) {
					showToolbar(R.id.imageToolbar, false);
				}
				// The deleted sticker is forgotten so no pager syncs against it. A delete starts
				// an ad wait with a 1 in 24 chance.
				currentSticker = null;
				if (new Random().nextInt(24) == 2)
					onAdWaitTrigger(false);
			}
		});

	}

    private void setupMultiBackgroundToolbar() {
        final IconTextSmartTab multiBackgroundToolbar = (IconTextSmartTab) findViewById(R.id.multiBackgroundToolbar);
        // Tabs come from MultiBackground.xml groups, one per group, with the group name as the
        // caption.
        final ArrayList<StickerGroup> groupBackgrounds = StickerGroup.loadGroups(MainActivity.this, "MultiBackground.xml");
        String tabCaption[] = new String[groupBackgrounds.size()];
        final List<String> backgroundFolders = new ArrayList<>(groupBackgrounds.size());
        for (int i = 0; i < groupBackgrounds.size(); i++) {
            tabCaption[i] = groupBackgrounds.get(i).name;
            backgroundFolders.add(groupBackgrounds.get(i).folder);
        }
        // Tab i shows the backgrounds of group i. The pager tag carries the per-tab folder names in
        // that same order.
        multiBackgroundToolbar.showTabs(null, tabCaption, BackgroundPanelFragment.class);
        multiBackgroundToolbar.getViewPager().setTag(backgroundFolders);
    }

    /**
     * Applies the shown-count rule to a background panel. When not everything is shown, only the
     * first N configs plus add-more tiles at both ends are passed on; the caller's list is not
     * changed.
     */
    private void setupSelectBackgroundView(SelectBackgroundView panelView, String folderTag, ArrayList<AssetListLoader> backConfigs, ShareCallback callback) {
		int nDefaultCount = this.getResources().getInteger(this.getResources().getIdentifier(folderTag, "integer", this.getPackageName()));
		// if added more, we will reload
		nDefaultCount = Math.max(preferences.getInteger(folderTag), nDefaultCount);
		if (isFullVersion())
			nDefaultCount = backConfigs.size();

		if (nDefaultCount < backConfigs.size()) {
			// Add more item to displayed...
			ArrayList<AssetListLoader>  displayItems = new ArrayList<>(backConfigs.subList(0, nDefaultCount));
			AssetListLoader addMoreItem = new AssetListLoader();
			addMoreItem.thumbnailUri = "file:///android_asset/Shape/btn_addmore.png";
			addMoreItem.assetUri = "file:///android_asset/Shape/btn_addmore.png";
			displayItems.add(addMoreItem);
			displayItems.add(0, addMoreItem);
			backConfigs = displayItems;
		}

		panelView.setBackgroundList(backConfigs, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, and initToolbarButtons needs
		// the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_main);

		initToolbarButtons();

		// Ads placement id
		facebookPlacementId = "YOUR_PLACEMENT_ID";

		// Request consent
		requestConsentIfNeeded();

		Random generator = new Random();
		// The start-up ad wait begins with a 1 in 30 chance for styles 0, 1 and 7, and 1 in 25 for
		// the rest.
		if (photoStyle == 0 || photoStyle == 1 || photoStyle == 7) {
			if (generator.nextInt(30) == 2)
				startDefaultAdWait();
		} else {
			if (generator.nextInt(25) == 2)
				startDefaultAdWait();
		}
	}

	@SuppressWarnings("deprecation")
	private void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSystemUi();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open dialog, then the open panel. Only with neither showing does it
		// count toward exit: two presses less than 1200 ms apart, such as at 5000 and 5900 ms,
		// return home, and each press in this branch updates the timestamp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (overlay != null && overlay.isShowing()) {
				overlay.dismiss();
				overlay = null;
			} else {
				if (findViewById(currentToolbarId).getVisibility() == View.VISIBLE && currentToolbarId != R.id.defaultToolbar) {
					showToolbar(currentToolbarId, false);
				} else {
					currentToolbarId = R.id.defaultToolbar;
					long time = SystemClock.uptimeMillis();
					if (time - lastBackPressTime < backPressIntervalMs) {
						returnToHome();
					} else {
						Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
					}
					lastBackPressTime = time;
				}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Goes back to HomeActivity for most styles, or to SelectPhotoActivity with the same Folder,
     * CategoryName and PhotoStyle when the flow came from a folder. Every path finishes this
     * activity.
     */
    private void returnToHome() {
		Intent homeIntent;
		int photoStyle = getIntent().getIntExtra("PhotoStyle", 3);
        boolean isSelectLocal = getIntent().getBooleanExtra("IS_SELECT_LOCAL", false);
		// photoStyle 6 goes home only when CategoryFolder is missing, and any style without a
		// Folder that was not a local pick also goes home.
		if (photoStyle == 3 || photoStyle == 5 || photoStyle == 2 ||  photoStyle == 8 || photoStyle == 4 || photoStyle == 10
                || (photoStyle == 6 && getIntent().getStringExtra("CategoryFolder") == null) ||
				(getIntent().getStringExtra("Folder") == null && !isSelectLocal) ) {
			homeIntent = new Intent(MainActivity.this, HomeActivity.class);
			homeIntent.putExtra("GoHome", true);
		} else {
			if (getIntent().getStringExtra("Folder") == null) {
                homeIntent = new Intent(MainActivity.this, HomeActivity.class);
                homeIntent.putExtra("GoHome", true);
            } else {
				homeIntent = new Intent(MainActivity.this, SelectPhotoActivity.class);
                homeIntent.putExtra("Folder", getIntent().getStringExtra("Folder"));
                homeIntent.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
                homeIntent.putExtra("PhotoStyle", photoStyle);
            }
		}

		homeIntent.putExtra("PhotoStyle", photoStyle);
		startActivity(homeIntent);
		finish();
	}

	// Permission check
	@Override
	protected void onStorageAccessGranted(int requestCode) {
		new SaveImageTask(this).execute();
	}

    public int getExtraSetting() {
		return extraSetting;
	}

	public int getPhotoStyle() {
		return photoStyle;
	}

	public StickerView getStickerView() { return stickerView; }
	private int textAddCount = 0;
	private int imageAddCount = 0;

    /**
     * Shape types drawn from at random for extra setting 11. Type 24 also sets shape line 2.
     */
    private List<Integer> randomFrameIds = Arrays.asList(0, 1, 2, 4, 5, 6, 7, 8, 99, 100, 24);

	/**
	 * Only the first picked path is used. It is loaded within a size bound chosen by style and
	 * then routed by addImageFromPicked.
	 */
	@Override
	protected void onPicked(String [] paths) {
		String uri = paths[0];
		int loadW = Math.max(getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels);
		int screenMax = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int loadH;
        // Photo stickers use a square of the screen's longer side. Styles 0 and 7 use the larger
        // of the background size and the screen. Example: a 3000 by 2000 background on a 2400 px
        // screen gives 3000 by 2400.
        if (pendingPhotoSticker) {
            loadW = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            loadH = loadW;
        } else if (photoStyle == 0 || photoStyle == 7) {
			int backWidth = stickerView.getBackgroundSticker().getWidth();
			int backHeight = stickerView.getBackgroundSticker().getHeight();
            loadW = Math.max(backWidth, screenMax);
            loadH = Math.max(backHeight, screenMax);
        } else if (photoStyle == 2 || photoStyle == 8 || photoStyle == 9) {
            // The grid bound matches the one in setupBackgroundImage: 1920 / (cells - 1), raised
            // to the screen's longer side.
            int gridSize = 1920;
            if (stickerView.getClipStickerCount() > 1)
                gridSize = 1920 / (stickerView.getClipStickerCount() - 1);
            loadW = Math.max(gridSize, screenMax);
            loadH = Math.max(gridSize, screenMax);
        } else {
            loadH = loadW;
        }

		Bitmap bitmap = BitmapLoader.loadUri(this, uri, loadW, loadH);
		System.out.println("load bitmap:" + bitmap.getWidth() + "," + bitmap.getHeight() + "***max:"+loadW+","+loadH);
		addImageFromPicked(bitmap);
	}

	/**
	 * savedImagePath is cleared first, so it is set only after saveImage returns; any IOException
	 * leaves it null for showSavedResult to report.
	 */
	public void saveTempImage()
	{
		savedImagePath = null;
		String outputDirectory = Utility.getOutputDirectory(this);

		try {
			File tempFile = File.createTempFile("CTJ", ".jpg", new File(outputDirectory));
			if (tempFile != null) {
				stickerView.saveImage(this, tempFile, Environment.DIRECTORY_PICTURES + "/ChristmasCardCreative");
				savedImagePath = tempFile.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no path it shows an error toast. Otherwise it opens DetailActivity with the path and
	 * finishes this screen.
	 */
	public void showSavedResult()
	{
		if (savedImagePath == null) {
			Toast.makeText(this, "Error when save file", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "saved in " + savedImagePath, Toast.LENGTH_LONG).show();

			Intent detailIntent = new Intent(this, DetailActivity.class);
			detailIntent.putExtra("ImagePath", savedImagePath);
			startActivity(detailIntent);
			finish();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideSystemUi();
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				hideSystemUi();
			}
		});

	}

	/**
	 * Adds a picked sticker image as a CollageItem. From the second image on, each add starts an
	 * ad wait with a 1 in 40 chance.
	 */
	private void addImageSticker(Drawable drawable) {
		CollageItem imageSticker = new CollageItem(drawable);
		stickerView.addSticker(imageSticker);
		imageAddCount++;
		if (imageAddCount >= 2 && new Random().nextInt(40) == 2)
			onAdWaitTrigger(false);
	}

	// Apply Art collage
	final void applyArtCollage(Bitmap mask, List<StickerShape> frames)
	{
		System.out.println("applyArtCollage");
		// The background gradient is sized to the mask, so the canvas takes the mask's width and
		// height before templates and mask are applied.
		GradientDrawable paintGradient = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.photogrid_background_1_1);
		paintGradient.setSize(mask.getWidth(), mask.getHeight());

		this.setBackgroundImage(paintGradient);
		if (frames == null) {
			StickerShape template = new StickerShape();
			template.type = 1;
			template.points = Arrays.asList(new PointF(0,0), new PointF(1,1));
			frames = Arrays.asList(template);
		}
		stickerView.setTemplates(frames);
		stickerView.setPipMask(mask);
		stickerView.invalidate();
	}

	/**
	 * Handles a sticker tapped in a sticker tab. The add-more tile offers the next
	 * STICKER_DOWNLOAD_NUMBER stickers after the shown count and refreshes whichever sticker tab
	 * is open; any other URL is loaded through Glide, skipping the memory cache, and added when
	 * ready.
	 */
	public void onStickerSelected(final String stickerUrl, final StickerFolder stickerFolder) {
        logAnalyticsEvent("use_sticker", "sticker", FileUtil.getFileName(stickerUrl));

		if (stickerUrl.equals("file:///android_asset/Shape/btn_addmore.png")) {
			final String message = String.format(getResources().getString(R.string.sticker_download_more), stickerFolder.folder);
			// The shown count is the larger of the saved count under "Sticker" plus the folder and
			// the folder's default number, and the reward range starts there.
			final int nDefaultCount = Math.max(this.preferences.getInteger("Sticker" + stickerFolder.folder), stickerFolder.number);
			showRewardDownloadMore(message, new ArrayList<>(stickerFolder.stickers.subList(nDefaultCount, Math.min(nDefaultCount+Constants.STICKER_DOWNLOAD_NUMBER, stickerFolder.stickers.size()))), new CompletionListener() {
				@Override
				public void onCompleted() {
					int nNewCount = Math.min(nDefaultCount+Constants.STICKER_DOWNLOAD_NUMBER, stickerFolder.stickers.size());
					preferences.putInteger("Sticker" + stickerFolder.folder, nNewCount);
					preferences.flush();
					// Reload sticker tab with category
					StickerTabView stickerTab;
					if (currentToolbarId == R.id.lovelyFaceToolbar)
						stickerTab = (StickerTabView)findViewById(R.id.lovelyFaceToolbar);
					else
						stickerTab = (StickerTabView)findViewById(R.id.stickerToolbar);
					if (stickerTab != null)
						stickerTab.refreshTab(stickerFolder);

                    logAnalyticsEvent("video_reward", "type", "sticker_more");
				}
			});
			return;
		}

        com.bumptech.glide.Glide.with(this).asBitmap().load(stickerUrl)
                .apply(new com.bumptech.glide.request.RequestOptions().skipMemoryCache( true ))
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
						addImageSticker(new BitmapDrawable(getResources(), resource));
					}
                });
	}

	public void onMessageSelected(final String message, final MessageCategory group) {
		// This exact text marks the download-more entry. Its range starts at the shown count and
		// grows by MESSAGE_DOWNLOAD_NUMBER, capped at the group's size.
		if (message.equals("Click here to download more ...")) {
			final int nDefaultCount = Math.max(preferences.getInteger("MessageStore" + group.name), group.defaultCount);
			ArrayList<String> newMessages = new ArrayList<String>(group.messages.subList(nDefaultCount, Math.min(nDefaultCount+Constants.MESSAGE_DOWNLOAD_NUMBER, group.messages.size())));
			showMessageDownloadMore(String.format(getResources().getString(R.string.message_download_more), group.name), newMessages, new CompletionListener() {
				@Override
				public void onCompleted() {
					int nNewCount = Math.min(nDefaultCount+Constants.MESSAGE_DOWNLOAD_NUMBER,group.messages.size());
					preferences.putInteger("MessageStore" + group.name, nNewCount);
					preferences.flush();

					// Reload the group's own page (the pager's children are not in tab order)
					IconTextSmartTab messageStoreTab = (IconTextSmartTab) findViewById(R.id.message_store_tab);
					ArrayList<MessageCategory> groups = (ArrayList<MessageCategory>)(messageStoreTab.getViewPager().getTag());
					MessageStoreFragment.populateMessageList(((FragmentPagerItemAdapter) messageStoreTab.getViewPager().getAdapter()).getPage(groups.indexOf(group)).getView(), group);
				}
			});
		} else {
			// Message selected, just set direct into edit text
			EditText editText = (EditText)findViewById(R.id.add_text_edit_text);
			// A chosen message replaces the field's text and closes the store, leaving the editor
			// open.
			editText.setText(message);
			showToolbar(R.id.message_store_group, false);
		}
	}

	/**
	 * Closes the font dialog if it is showing, then sets the font on the selected sticker only if
	 * that sticker is text.
	 */
	public void applyTypeface(Typeface font) {
		if (overlay != null && overlay.isShowing()) { overlay.dismiss(); overlay = null; }

		if (stickerView.getCurrentSticker() instanceof TextSticker) {
			TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();

			textSticker.setTypeface(font);
			stickerView.invalidate();
		}
	}

	private void setupFilterToolbar() {
		ComboFilter combo = (ComboFilter)findViewById(R.id.filterToolbar);

		// The filter combo reads the base image through getBitmap and the current result through
		// getCopy. Results are stored as the background sticker's separate filter drawable, so the
		// base image stays unchanged.
		combo.setHandler(new BitmapEditor() {
			@Override
			public void reset() {
				stickerView.getBackgroundSticker().resetFilter();
				stickerView.invalidate();
			}

			@Override
			public Bitmap getBitmap() {
				return BitmapUtil.toBitmap(stickerView.getBackgroundSticker().getDrawable());
			}

			@Override
			public void saveBitmap(Bitmap bitmap, String filterName) {
				// Each filter result replaces the filter drawable; the base drawable stays.
				if (stickerView.getBackgroundSticker().getFilterDrawable() == null)
					stickerView.getBackgroundSticker().setFilterDrawable(new BitmapDrawable(getResources(), bitmap));
				else
					stickerView.getBackgroundSticker().setFilterDrawable(new BitmapDrawable(getResources(), bitmap));
				stickerView.invalidate();

				if (filterName != null)
					logAnalyticsEvent("use_sticker", "filter", filterName);
			}

			@Override
			public Bitmap getCopy() {
				// Returns the filtered image when there is one, otherwise the base drawable.
				Drawable source = stickerView.getBackgroundSticker().getFilterDrawable();
				if (stickerView.getBackgroundSticker().getFilterDrawable() == null)
					source = stickerView.getBackgroundSticker().getDrawable();

				return BitmapUtil.toBitmap(source);
            }
		});
		combo.bindActions(new ActionCallback() {
			@Override
			public void onAccept() {

			}

			@Override
			public void onReject() {
				// Closing clears the separate filter drawable.
				stickerView.getBackgroundSticker().resetFilter();
			}
		});
	}

	/**
	 * Treats null, the literal text "null" and whitespace-only text as empty.
	 */
	private boolean isNonEmptyText(String txt) {
		return txt != null && !txt.equals("null") && !txt.trim().equals("");
	}

	/**
	 * Appends a button to the first child of defaultToolbar, which must be a LinearLayout. The
	 * caption doubles as the view tag, which is how findViewWithTag("Add") finds the Add button.
	 */
	private void addBottomButton(final int iconResId, String buttonName, View.OnClickListener listener) {
		ViewGroup layout = (ViewGroup) findViewById(R.id.defaultToolbar);
		layout = (LinearLayout)layout.getChildAt(0);

		LayoutInflater layoutInflater = getLayoutInflater();
		View button = layoutInflater.inflate(R.layout.button_text_view, layout, false);

		button.setTag(buttonName);
		button.setOnClickListener(listener);

		((ImageView)button.findViewById(R.id.button_image_id)).setBackgroundResource(iconResId);
		((TextView)button.findViewById(R.id.button_text_id)).setText(buttonName);

		layout.addView(button);
	}
}
