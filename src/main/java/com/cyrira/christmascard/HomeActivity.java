/*
 * Builds the launcher screen, which sends each tap down one of three paths and keeps the
 * background music and the promotion views in step with the activity's lifecycle. Card handlers
 * send a folder name, style 1 and the tile's label to SelectPhotoActivity and finish at once.
 * Promotion handlers hand off to Utility and leave the activity running. Photo-tool handlers store
 * a code in photoStyle and call the inherited pickImages, and the result comes back through
 * onPicked or onPickCancelled. onPicked turns that code into extras for MainActivity, while
 * launch_count in the "apprater" preferences decides whether promotion views appear and whether
 * leaving also offers the featured games dialog.
 */
package com.cyrira.christmascard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyrira.util.AppRater;
import com.cyrira.util.FileUtil;
import com.cyrira.util.InternalPrDialog;
import com.cyrira.util.SoundManager;
import com.cyrira.util.Utility;

/**
 * Home screen. Each card button opens SelectPhotoActivity with a folder name and PhotoStyle 1,
 * then finishes this activity. Photo tools store a style code and pick images, and the result
 * arrives in onPicked. Promo buttons call Utility.viewDetailApp and keep this activity open.
 */
public class HomeActivity extends MediaActivity {

  /**
   * The tapped view whose background was painted with activeButtonColor while this activity stays
   * alive. onResume and onPickCancelled paint it back to white, so the highlight lasts only
   * while the user is away.
   */
  private View mSelectedView;
  /**
   * Set to this in onCreate and passed where an Activity reference is taken, such as AppRater,
   * SoundManager and the exit dialog; it is null until onCreate runs.
   */
  private Activity activity;
  /**
   * Resolved from R.color.home_button_active in onCreate and read by every handler that paints a
   * tile; the layout only delivers clicks after onCreate, so it is set by then.
   */
  private int activeButtonColor;
  /**
   * Style code passed as PhotoStyle. It is assigned just before pickImages and read later in
   * onPicked, so it must be set before the picker starts. The handlers here assign 1, 2, 3
   * and 6.
   */
  private int photoStyle;
  /**
   * Created and initialised once in onCreate; showExitDialog reuses this one instance on every
   * back press instead of building a new dialog.
   */
  private InternalPrDialog confirmDialog;

  /**
   * Gives the native ad container a third of the screen height, using integer division: a display
   * 1920 pixels tall yields 640, and one 2341 pixels tall yields 780 because the remainder is
   * dropped. The params object is changed in place without setLayoutParams, which works because
   * onCreate calls this before the first layout pass measures the view. The layout must hold
   * native_ad_container1 as a LinearLayout, or the cast or the getLayoutParams call fails.
   */
  private void adjustAdContainerHeight(){
    LinearLayout adContainer = (LinearLayout)findViewById(R.id.native_ad_container1);
    ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
    layoutParams.height = getResources().getDisplayMetrics().heightPixels / 3;
  }

  /**
   * Every card handler in this class follows this sequence: paint the tile, log it under
   * "home_activity", start SelectPhotoActivity with a Folder name and PhotoStyle 1, then finish.
   * Only the Folder string tells the card screens apart, since PhotoStyle is 1 for all of them.
   * mSelectedView is not set, because a finished activity never reaches onResume to clear the
   * highlight.
   */
  public void OnFamilyCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Family");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "FamilyPhoto");
    i.putExtra("PhotoStyle", 1);

    // The label comes from the tile's second child, so a ViewGroup tile needs a TextView at index
    // 1. With fewer than two children getChildAt returns null and getText throws, and any other
    // view type at that index fails the cast. A tile that is not a ViewGroup starts the screen
    // with no CategoryName extra.
    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    // Finishing takes this screen off the back stack, so back from SelectPhotoActivity does not
    // land here. Coming home again needs a new launch, which re-runs onCreate and AppRater unless
    // that intent sets GoHome to true.
    this.startActivity(i);
    this.finish();
  }

  /**
   * Same steps as OnFamilyCardClick; here the logged label and the Folder value are both
   * "NiceWeekend".
   */
  public void OnNiceWeekendClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "NiceWeekend");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "NiceWeekend");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Unlike the card tiles, this one is not painted, but it is kept in mSelectedView so onResume
   * paints it white when the user returns. If Utility.viewDetailApp brings up another screen,
   * onPause stops the music and onResume restarts it, because this activity is not finished.
   */
  public void OnXmasFrameClick(View v) {
    logAnalyticsEvent("home_activity","photo", "xframe");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.christmasphoto");
  }

  /**
   * Folder "Anniversary" matches the logged label, as it does in most card handlers.
   */
  public void onAnniversaryClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Anniversary");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Anniversary");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Promotion handlers like this one paint the tile and keep it in mSelectedView. Nothing here
   * finishes the activity, so the highlight stays until the next onResume paints it white.
   */
  public void onArtchristmascardAppClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ArtchristmascardApp");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.artchristmascard");
  }

  /**
   * Like OnXmasFrameClick, this tile is remembered but not painted, so only the white reset in
   * onResume touches it.
   */
  public void onBabyCostumeClick(View v) {
    logAnalyticsEvent("home_activity","photo", "babycostume");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.babyholidaycostume");
  }

  /**
   * Same card steps, with Folder and label both "BeerLoverCard".
   */
  public void onBeerLoverCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "BeerLoverCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "BeerLoverCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onBirthdayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "BirthdayCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "BirthdayCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "BookPhoto" differs from the logged label "Book". Only the Folder travels in the
   * intent, and the label goes to analytics alone.
   */
  public void onBookCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Book");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "BookPhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onCandyChocolateClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "CandyChocolateCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "CandyChocolate");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onChildrenDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ChildrenDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ChildrenDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onChineseNewYearClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ChineseNewYear");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ChineseNewYear");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onChocolateDayClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ChocolateDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ChocolateDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onChristmasCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Christmas");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Christmas");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onClassicVintageClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ClassicVintageCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ClassicVintageCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Another card where the Folder ("CoffeePhoto") and the analytics label ("Coffee") differ.
   */
  public void onCoffeeCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Coffee");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "CoffeePhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The activity stays open, and the tile keeps activeButtonColor until onResume paints it white.
   */
  public void onCookieStarGameClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "CookieStarGame");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.asqteam.cookiestar");
  }

  /**
   * Order matters here. setContentView must come before the findViewById calls in
   * adjustAdContainerHeight and setupPromoViews. AppRater.app_launched runs before setupPromoViews
   * reads launch_count. The exit dialog is built last, once everything else is in place.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    this.activity = this;
    // GoHome defaults to false when the extra is absent. An ordinary launch therefore runs
    // AppRater.app_launched, and only an intent that sets it to true skips the call.
    boolean goHome = getIntent().getBooleanExtra("GoHome", false);
    if (!goHome) {
      AppRater.app_launched(this.activity);
    }
    // Assigns the inherited facebookPlacementId before requestConsentIfNeeded runs, so the value
    // is in place when consent handling starts.
    facebookPlacementId ="YOUR_FACEBOOK_PLACEMENT_ID";

    requestConsentIfNeeded();

    // Needs the content view set above in order to find the ad container.
    adjustAdContainerHeight();

    // Resolved once here and cached for every tile handler.
    this.activeButtonColor = ContextCompat.getColor(this, R.color.home_button_active);
    // The loop starts here, and onResume calls playLoopedSound again right after onCreate, so
    // SoundManager receives two start calls on each fresh launch.
    SoundManager.playLoopedSound(activity);
    setupPromoViews();

    // initConfirmDialog runs once here, so each later ShowDialogConfirmExit call in showExitDialog
    // works on a dialog that is already prepared.
    this.confirmDialog = new InternalPrDialog(activity);
    this.confirmDialog.initConfirmDialog();
  }

  public void onCuteBabyCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "CuteBabyCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "CuteBabyCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onEasterCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "EasterCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "EasterCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "FatherDayCard" goes with the label "Father"; only the Folder string reaches
   * SelectPhotoActivity.
   */
  public void onFatherDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Father");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "FatherDayCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * mSelectedView is overwritten by every promotion or tool tap, so only the most recent tile is
   * painted white on return.
   */
  public void onFishCrushGameClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "FishCrushGame");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.asqteam.fishcrush");
  }

  public void onFlowerCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Flower");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "FlowerPhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onFriendshipCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Friendship");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Friendship");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onGoodMorningCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "GoodMorning");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "GoodMorning");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onGoodNightCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "GoodNight");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "GoodNight");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onGoodNightPicsAppClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "GoodNightPicsApp");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.happysun.goodnightpics");
  }

  public void onHalloweenCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "HalloweenCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "HalloweenCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onHappyFridayClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "HappyFriday");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "HappyFriday");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onHappyMondayClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "HappyMonday");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "HappyMonday");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onHappyNewWeekClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "HappyNewWeek");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "HappyNewWeek");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onHugKissClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "HugKiss");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "HugKiss");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onIceCreamClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "IceCream");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "IceCream");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onIndependenceDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "IndependenceDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "IndependenceDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "InspirationPhoto" differs from the logged label "Inspiration".
   */
  public void onInspirationCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Inspiration");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "InspirationPhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onJellyPopGameClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "JellyPopGame");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.asqteam.jellypop");
  }

  /**
   * Back is consumed in both branches by returning true, so the default back handling that would
   * finish the activity never runs. The first press closes an open overlay, and only a press with
   * no overlay showing opens the exit dialog. All other keys go to the base class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if ((this.overlay != null) && (this.overlay.isShowing())) {
        this.overlay.dismiss();
        // Dropping the reference sends the next back press straight to showExitDialog.
        this.overlay = null;
      } else {
        showExitDialog();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void onKissingDayClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "KissingDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "KissingDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onLoveCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Love");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Love");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "TextOnLovePhoto" is sent while analytics records "LovePhoto".
   */
  public void onLoveCardPhotoClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LovePhoto");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "TextOnLovePhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onLoveCatClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LoveCat");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "LoveCat");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onLoveDogClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LoveDog");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "LoveDog");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onLovePIPMakerClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LovePIPMakerApp");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.lovepip");
  }

  public void onLovePhotoAppClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LovePhotoApp");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.christmascard");
  }

  public void onLoveScrapboookAppClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "LoveScrapbookApp");
    mSelectedView = v;
    Utility.viewDetailApp(this, "id=com.cyrira.lovescrapbook");
  }

  public void onMidAutumnClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "MidAutumn");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "MidAutumn");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onMidSummerCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Midsummer");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Midsummer");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Calls Utility.viewMoreApps with a developer name instead of a single id= value. The activity
   * stays open, and onResume resets the tile.
   */
  public void onMoreAppsClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "MoreApps");
    mSelectedView = v;
    Utility.viewMoreApps(this, "CyriRa");

  }

  public void onMotherDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "MotherDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "MotherDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onMusicCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Music");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Music");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "NaturePhoto" is sent for the logged label "Nature".
   */
  public void onNatureCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Nature");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "NaturePhoto");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onNewYearCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "NewYear");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "NewYear");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Opens SavedPhotosActivity and finishes only when FileUtil.checkFolderNotEmpty accepts the
   * output directory. Otherwise it shows the empty_saved_photo toast and paints the tile white at
   * once, so the highlight does not linger while the user stays on this screen. mSelectedView
   * still holds the tile, so the next onResume paints it white again. No analytics event is logged
   * on this path.
   */
  public void onOpenSavePhoto(View v) {
    v.setBackgroundColor(activeButtonColor);
    mSelectedView = v;
    if (FileUtil.checkFolderNotEmpty(Utility.getOutputDirectory(this))) {
      this.startActivity(new Intent(this, SavedPhotosActivity.class));
      this.finish();
    } else {
      Toast.makeText(this, this.activity.getString(R.string.empty_saved_photo), Toast.LENGTH_LONG).show();
      v.setBackgroundColor(Color.WHITE);
    }

  }

  public void onOrthodoxxmasClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Orthodox");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Orthodox");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Music stops whenever the activity leaves the foreground, including while any screen started
   * from here is in front. onResume starts it again.
   */
  @Override
  public void onPause() {
    super.onPause();
    SoundManager.endLoopSound();
  }

  /**
   * photoStyle must be set before pickImages because the selection comes back asynchronously to
   * onPicked. The editor and text handlers pass false to pickImages; grid and scrapbook pass
   * true.
   */
  public void onPhotoEditorClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Editor");
    mSelectedView = v;
    // Code 3 makes onPicked add ExtraSetting 0 to the MainActivity intent.
    this.photoStyle = 3;
    pickImages(false);
  }

  public void onPhotoGridClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Collage");
    mSelectedView = v;
    // Code 2 has no branch in onPicked, so MainActivity receives only PhotoStyle and
    // SelectedImages.
    this.photoStyle = 2;
    pickImages(true);
  }

  public void onPlainCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Plain");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Plain");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    SoundManager.playLoopedSound(this);
    if (mSelectedView != null) {
      mSelectedView.setBackgroundColor(Color.WHITE);
    }
  }

  /**
   * This tile is not painted with activeButtonColor. Code 6 makes onPicked add Folder
   * "FreeStyleBg" and CategoryName "Scrapbook".
   */
  public void onScrapbookClick(View v) {
    logAnalyticsEvent("home_activity","photo", "Scrapbook");
    mSelectedView = v;
    this.photoStyle = 6;
    pickImages(true);
  }

  public void onSnowWinterCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "WinterSnowCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "WinterSnowCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onSuperHeroCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "SuperHeroCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "SuperHeroCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onTextOnYourPhotoClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "TextOnPhoto");
    mSelectedView = v;
    // Code 1 makes onPicked set IS_SELECT_LOCAL to true. Card handlers also send PhotoStyle 1, but
    // they go to SelectPhotoActivity, whereas this path goes to MainActivity with the picked image
    // paths.
    this.photoStyle = 1;
    pickImages(false);
  }

  public void onThanksCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Thanks");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ThankYou");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onToDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "ToDay");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "ToDay");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * The Folder "Card" is sent while analytics records "Valentine", so the two names cannot be
   * matched by text.
   */
  public void onValentineCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "Valentine");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "Card");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onWeddingCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "WeddingCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "WeddingCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  public void onWomenDayCardClick(View v) {
    v.setBackgroundColor(activeButtonColor);
    logAnalyticsEvent("home_activity","photo", "WomenDayCard");
    Intent i = new Intent(this, SelectPhotoActivity.class);
    i.putExtra("Folder", "WomenDayCard");
    i.putExtra("PhotoStyle", 1);

    if (v instanceof  ViewGroup) {
      TextView txtV = (TextView) ((ViewGroup) v).getChildAt(1);
      i.putExtra("CategoryName", txtV.getText());
    }

    this.startActivity(i);
    this.finish();
  }

  /**
   * Clearing the reference after the white reset means the following onResume finds it null and
   * skips the repaint.
   */
  @Override
  public void onPickCancelled() {
    if (mSelectedView != null) {
      mSelectedView.setBackgroundColor(Color.WHITE);
      mSelectedView = null;
    }
  }

  /**
   * The intent always carries PhotoStyle and the paths, and the else-if chain adds at most one
   * group of extra values. photoStyle holds the code of the tool tapped most recently before the
   * picker returned. Traced example: a scrapbook tap sets 6, so MainActivity gets PhotoStyle 6,
   * SelectedImages, Folder "FreeStyleBg" and CategoryName "Scrapbook". A grid tap sets 2, which
   * matches no branch, so no optional extra is added.
   */
  @Override
  protected void onPicked(String[] imagePaths) {
    Intent i = new Intent(this, MainActivity.class);
    i.putExtra("PhotoStyle", this.photoStyle);
    // The array is stored as a String[] extra, so the receiver has to read it with
    // getStringArrayExtra.
    i.putExtra("SelectedImages", imagePaths);

    if (this.photoStyle == 6) {
      i.putExtra("Folder", "FreeStyleBg");
      i.putExtra("CategoryName", "Scrapbook");
    }else if (this.photoStyle == 3) {
      // Among the codes handled here, only the editor's 3 sends ExtraSetting.
      i.putExtra("ExtraSetting", 0);
    }else if (this.photoStyle == 7) {
      i.putExtra("Folder", "PIP");
      i.putExtra("CategoryName", "Pip");
    }else if(this.photoStyle == 1){
      // Only the text-on-photo code 1 sends IS_SELECT_LOCAL.
      i.putExtra("IS_SELECT_LOCAL" , true);
    }

    // Finishing after the hand-off means that back from MainActivity does not return to this
    // screen.
    this.startActivity(i);
    this.finish();
  }

  /**
   * Applies a launch-count gate. Below 5, the two promo buttons and the promo-app table are hidden
   * and the buttons get no listeners. From 5 upward, the buttons open the featured-games and
   * free-apps dialogs, and the table keeps the visibility the layout gives it. For example, a
   * count of 3 hides all three views and a count of 5 shows them. The two jewel containers get
   * their listeners whatever the count.
   */
  private void setupPromoViews() {
    Utility.getOutputDirectory(this);
    Button btnFeaturedGames = (Button)findViewById(R.id.btnFeaturedGames);
    Button btnFreeApp = (Button)findViewById(R.id.btnFreeApps);

    // launch_count is read after AppRater.app_launched ran in onCreate, so it reflects whatever
    // that call stored in the same "apprater" file. If the key is missing, the value is 0.
    SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    long launchCount = prefs.getLong("launch_count", 0L);

    // The same limit of 5 is tested again for the table below, so both checks have to change
    // together to keep the buttons and the table in step.
    if (launchCount < 5L) {
      btnFeaturedGames.setVisibility(View.GONE);
      btnFreeApp.setVisibility(View.GONE);
    }else {
      btnFeaturedGames.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          HomeActivity.this.showFeaturedGamesDialog();
        }
      });


      btnFreeApp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          HomeActivity.this.showFreeAppsDialog();
        }

      });
    }

    TableLayout tablePrApps = (TableLayout)findViewById(R.id.tablePrApps);
    // The table follows the button rule; at 5 or more this code leaves its visibility untouched.
    if (launchCount < 5L) {
      tablePrApps.setVisibility(View.GONE);
    }

    // Both containers open the same detail dialog with the same drawable and id= value, so either
    // tile gives the same result.
    final LinearLayout containJewelAncient = (LinearLayout)findViewById(R.id.containerJewelAncient);
    containJewelAncient.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAppDetailDialog(R.drawable.pr_large_jewelancient, "id=com.cyrira.jewelsancient");
      }

    });



    final LinearLayout containJewelAncient2 = (LinearLayout)findViewById(R.id.containerJewelAncient2);
    containJewelAncient2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showAppDetailDialog(R.drawable.pr_large_jewelancient, "id=com.cyrira.jewelsancient");
      }

    });

  }


  /**
   * Reached from the back key when no overlay is showing. The confirm dialog is requested first
   * and the music is stopped. When the launch-count condition holds, showFeaturedGamesDialog is
   * called after it, so one back press can request both dialogs.
   */
  public void showExitDialog() {
    confirmDialog.ShowDialogConfirmExit();
    SoundManager.endLoopSound();

    SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
    // The key is read again at exit time rather than reused from setupPromoViews, so the value is
    // whatever the "apprater" file holds when back is pressed.
    long launchCount = prefs.getLong("launch_count", 0L);
    // Featured games are offered on every fourth launch
    if ((launchCount >= 4L) && (launchCount % 4L == 0L)){
      // The >= 4 test is needed because 0 % 4 is also 0: a missing key reads as 0 and would
      // otherwise open the dialog. A count of 8 opens it, while 6 does not.
      showFeaturedGamesDialog();
    }
  }
}
