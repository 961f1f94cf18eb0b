/*
 * The main launcher screen of a leanback TV app: it shows one row of menu cards, a clock, weather,
 * a hotel logo, an image slider, a subscription expiry line and a language picker. onCreate wires
 * the views and receivers, then asks MainPresenter for the menu, images, device info and an update
 * check. Results come back through the MainContract.View callbacks; countApiResponse hides the
 * loading overlay once the menu and info callbacks have both counted. The chosen language lives in
 * shared preferences, and changing it restarts the activity. An update check can download an APK
 * into internal storage and install it through a root shell, but only after its signatures match
 * this app's.
 */
package com.bririlia.livetv.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.androdocs.httprequest.HttpRequest;
import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.admin.DevAdminReceiver;
import com.bririlia.livetv.base.LeanBackBaseActivity;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.App;
import com.bririlia.livetv.data.model.AppModel;
import com.bririlia.livetv.data.model.Box;
import com.bririlia.livetv.data.model.ImagesMain;
import com.bririlia.livetv.data.model.MediaModel;
import com.bririlia.livetv.data.model.MenuModel;
import com.bririlia.livetv.data.model.Weather;
import com.bririlia.livetv.data.network.NetworkStateReceiver;
import com.bririlia.livetv.presenter.ImgCardPresenter;
import com.bririlia.livetv.ui.catchup.CatchupActivity;
import com.bririlia.livetv.ui.detail.MediaDetailsActivity;
import com.bririlia.livetv.ui.explore.ExploreActivity;
import com.bririlia.livetv.ui.guide.GuideActivity;
import com.bririlia.livetv.ui.main_movie.MainMovieActivity;
import com.bririlia.livetv.ui.tvplaying.TvPlayingActivity;
import com.bririlia.livetv.util.Tools;
import com.bririlia.livetv.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.demono.AutoScrollViewPager;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own listener for spinner selection, presenter results, clicks, permission
 * results and connectivity changes, so all of these callbacks land on the main thread here.
 */
public class MainActivity extends LeanBackBaseActivity implements
        AdapterView.OnItemSelectedListener, MainContract.View, View.OnClickListener, EasyPermissions.PermissionCallbacks,
        NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Registered for ACTION_TIME_TICK in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Request code handed to EasyPermissions for the storage request; the permission callbacks
     * here do not branch on it.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    private BackgroundManager mBackgroundManager;
    protected BrowseFragment mBrowseFragment;
    /**
     * Filled in prepareBackgroundManager; its width and height size the Glide target so selected
     * media backgrounds match the screen.
     */
    private DisplayMetrics mMetrics;
    Spinner spin;
    TextView textView2;
    private TextView tvAddres, txtMacid, tvTempCurrent;
    TextView txtTime, txtExpiredDay, txtVersion;
    DevicePolicyManager mDPM;
    ComponentName mDeviceAdminSample;

    ImageView imgSetting;
    /**
     * Parallel arrays: countryNames[i], countryCode[i] and the flag at index i in onCreate
     * describe the same language, and both the spinner position and the welcome dialog tiles index
     * them, so their order must stay aligned.
     */
    String[] countryNames = {"English", "Việt Nam", "日本", "한국"};
    String[] countryCode = {"en", "vi", "ja", "ko"};
    FrameLayout mainLoading;
    MainContract.Presenter presenter;
    private LinearLayout mainSetting;
    private Context mContext;

    PaperPhotoProductAdapter paperSliderAdapter;

    AutoScrollViewPager autoScrollViewPager;
    private SimpleDraweeView svWeather, svLogoHotel;
    /**
     * Incremented once by each non-null-guarded menu or info callback; the overlay is hidden
     * exactly when it reaches 2, and it is never reset, so later responses leave the overlay
     * alone.
     */
    int countApiResponse = 0;
    String noInternet;
    /**
     * Shown as-is in txtVersion.
     */
    String versionName = "2.1";

    private NetworkStateReceiver networkStateReceiver;

    /**
     * Read from the "fist_login" intent extra; when true, onInfoResponse opens the welcome dialog.
     */
    private boolean isFistLogin = false;
    /**
     * Connectivity snapshot from onCreate; networkAvailable restarts the screen only while this is
     * false, and networkUnavailable clears it.
     */
    private  boolean networkCheking = false;

    /**
     * Set from the response of GetIpPublic.
     */
    private String ipDevice = "";

    /**
     * Set in onResultImages and passed to the welcome dialog, so the dialog has a logo only if
     * images arrived before the info response.
     */
    private String logoHotel = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLanguageCurrent(MainActivity.this);
        setContentView(R.layout.activity_main);
        Tools.setContext(getApplicationContext());
        mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Must be read before addNetworkReceiver so the first connectivity callback can compare
        // against the state at start.
        networkCheking = Tools.isInternetAvailable();
        mDeviceAdminSample = new ComponentName(this, DevAdminReceiver.class);
        getLocalIpAddress();

        noInternet = getResources().getString(R.string.no_internet);
        // Null until a language has ever been saved.
        String lang = getCurrentLanguageCode();

        isFistLogin = getIntent().getBooleanExtra("fist_login",false);

        Log.e("Check Language", "="+lang);

        // First run: store "en" so later reads of the language code are non-null and the spinner
        // lands on English.
        if (lang == null){
            setLanguageCode("en");
            lang = "en";
        }else {
            updateLanguageCurrent(lang);
        }

        addNetworkReceiver();

        // Immersive mode hides the navigation and status bars; the same flags are reapplied in
        // onResume and onWindowFocusChanged because the system can show the bars again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

        Tools.setContext(getApplicationContext());
        mContext = this;
        mBrowseFragment = (BrowseFragment) getFragmentManager()
                .findFragmentById(R.id.browse_fragment);
        autoScrollViewPager = findViewById(R.id.autoScrollViewPager);
        svLogoHotel = findViewById(R.id.svLogoHotel);
        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_HIDDEN);
        prepareBackgroundManager();

        // The slider adapter starts empty; onResultImages fills it and starts auto-scroll.
        paperSliderAdapter = new PaperPhotoProductAdapter(this);
        autoScrollViewPager.setAdapter(paperSliderAdapter);
        autoScrollViewPager.setCycle(true);
        txtMacid = findViewById(R.id.txtMacid);
        tvTempCurrent = findViewById(R.id.tvTempCurrent);
        svWeather = findViewById(R.id.svWeatherImage);
        tvAddres = findViewById(R.id.tvAddres);
        txtMacid.setText(Tools.getMacAddress());


        //Get Window Time Current
        txtTime = findViewById(R.id.txtTime);
        textView2 = findViewById(R.id.textView2);
        // "hh:mm a" is a 12-hour clock, so 14:05 shows as "02:05 PM".
        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        // Both clocks get the time now; only textView2 is refreshed by the tick receiver below.
        txtTime.setText(sdf.format(new Date()));
        textView2.setText(sdf.format(new Date()));

        mainSetting = findViewById(R.id.mainSetting);
        mainSetting.setOnClickListener(this);

        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(versionName);

        txtExpiredDay = findViewById(R.id.txtExpiredDay);

        mainLoading = findViewById(R.id.mainLoading);
        mainLoading.setVisibility(View.VISIBLE);

        // Refresh the clock every minute
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK is delivered once a minute, and the receiver reuses the 12-hour
                // sdf captured from onCreate.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    Date now = new Date();
                    String currentTime = sdf.format(now);
                    textView2.setText(currentTime);
                    Log.e("Timecurrent", currentTime);

                    if (now.getHours() % 6 == 0) {
                        if (now.getMinutes() == 30) {

                        }
                    }
                }
            }
        };
        // Registered on the activity context, so it must be unregistered in onDestroy to avoid
        // leaking the activity.
        this.registerReceiver(this.broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // SPINNER SELECT LANGUAGE
        int flags[] = {R.drawable.english, R.drawable.vietnam, R.drawable.japan, R.drawable.korea};
        spin = findViewById(R.id.languageSpiner);
        spin.setOnItemSelectedListener(this);

        LanguageAdapter adapter = new LanguageAdapter(getApplicationContext(), flags, countryNames);
        spin.setAdapter(adapter);

        // Selects the row whose code equals the saved language, e.g. "ja" gives index 2;
        // setSelection fires onItemSelected, which restarts only when the code differs from the
        // stored one, so this does not loop.
        for (int i = 0; i < countryCode.length; i++) {
            if (countryCode[i].equals(lang)) {
                spin.setSelection(i);
            }
        }

        // Swaps the spinner background on focus so the D-pad user can see when the language picker
        // is active.
        spin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spin.setBackgroundResource(R.color.color_selected_menu);
                } else {
                    spin.setBackgroundResource(R.color.img_full_opaque);
                }
            }
        });

        // The presenter holds this view and reports back through the MainContract.View callbacks
        // below.
        presenter = new MainPresenter(this);
        new GetIpPublic().execute();

        // Menu and update check start at once; images and device info wait for the delayed check
        // below.
        presenter.getMenu();
        presenter.updateApk();

        // After one second, images and device info load only when an SD card is present, the
        // storage permission is held and the internet is reachable; otherwise a message is shown
        // or permission is requested, and a later grant reloads through onPermissionsGranted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Tools.isSDCardPresent()) {
                    if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (Tools.isInternetAvailable()) {
                            presenter.getImages();
                            presenter.getInfo();
                        } else {
                            // With no connection no info response will arrive, so the overlay is
                            // hidden here rather than waiting for the counter.
                            showDialog(noInternet);
                            mainLoading.setVisibility(View.GONE);
                        }
                    } else {
                        EasyPermissions.requestPermissions(MainActivity.this, getString(R.string.write_file), WRITE_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
                }
            }
        }, 1000);
    }


    /**
     * Runs on every start, including a return from a child screen, so slider images are requested
     * again each time; on the first start this runs before the delayed block in onCreate also
     * requests them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Tools.isInternetAvailable()) {
            presenter.getImages();
        } else {
            showDialog(noInternet);
        }
    }

    /**
     * Opens the system screen asking the user to make DevAdminReceiver a device admin, with an
     * explanation string; the outcome returns under request code 2.
     */
    void activateDevceAdmin() {

        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);

        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                mDeviceAdminSample);

        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.add_admin_extra_app_text));
        startActivityForResult(intent, 2);
    }


    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        System.out.println("ip---::" + ipAddress);
                        return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * Registers for CONNECTIVITY_ACTION with this activity as listener; paired with
     * removeNetworkReceiver in onDestroy.
     */
    private void addNetworkReceiver(){
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Must run only after addNetworkReceiver, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void removeNetworkReceiver(){
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }


    /**
     * Attaches the BackgroundManager to this window, which must happen before the selection
     * listener calls setBitmap; the default drawable is set only on API 21 and up, where
     * getDrawable(int) exists.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(this.getWindow());

        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBackgroundManager.setDrawable(getDrawable(R.drawable.tv_background));
        }
    }

    /**
     * Replaced with a new adapter on every buildRowsAdapter call.
     */
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Builds a fresh rows adapter holding one row of menu cards, installs it in the browse
     * fragment, selects the first row, disables headers and sets the click and selection
     * listeners; it runs on each menu response, discarding any earlier rows.
     */
    private void buildRowsAdapter(List<MenuModel> menuModels) {

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        addMyRow(menuModels);
        mBrowseFragment.setAdapter(rowsAdapter);
        mBrowseFragment.setSelectedPosition(0);
        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_DISABLED);
        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                Intent intent;
                // Media cards open the details screen with a shared-element "hero" transition from
                // the card image, which assumes the clicked view is an ImageCardView.
                if (item instanceof MediaModel) {
                    MediaModel model = (MediaModel) item;
                    intent = new Intent(mContext, MediaDetailsActivity.class);
                    intent.putExtra("Media", model);
                    Bundle bundle =
                            ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(
                                            (Activity) mContext,
                                            ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                            "hero")
                                    .toBundle();
                    startActivity(intent, bundle);
                } else if (item instanceof AppModel) {
                    AppModel model = (AppModel) item;
                    // A package that cannot be launched yields a null intent and the click is
                    // ignored.
                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(model.getPackageName());
                    if (launchIntent != null) {
                        mContext.startActivity(launchIntent);//null pointer check in case package name was not found
                    }
                } else if (item instanceof MenuModel) {
                    MenuModel model = (MenuModel) item;

                    // Dispatches on the key given to the card in onMenuResponse; keys with no case
                    // fall to default and do nothing.
                    switch (model.getKey()) {
                        case "live":
                            intent = new Intent(getApplicationContext(), TvPlayingActivity.class);
                            startActivity(intent);
                            break;
                        case "catch":
                            intent = new Intent(getApplicationContext(), CatchupActivity.class);
                            startActivity(intent);
                            break;
                        case "movie":
                            intent = new Intent(getApplicationContext(), MainMovieActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "music":
                            intent = new Intent(getApplicationContext(), ExploreActivity.class);
                            mContext.startActivity(intent);
                            break;
                        case "youtube":
                            // Tries the phone YouTube package first, then the TV package, and
                            // shows a toast only when neither is installed.
                            Intent youtubeIntent =
                                    getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                            Intent youtubeTTIntent =
                                    getPackageManager().getLaunchIntentForPackage("com.google.android.youtube.tv");
                            if (youtubeIntent != null) {
                                startActivity(youtubeIntent);//null pointer check in case package name was not found
                            } else if (youtubeTTIntent != null) {
                                startActivity(youtubeTTIntent);//null pointer check in case package name was not found
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getString(R.string.not_found_youtube), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "vtvcab":
                            // Launches an external package by name and shows a not-found toast
                            // when it is not installed.
                            Intent vtbIntent = getPackageManager().getLaunchIntentForPackage("com.vtvcab.onTV");
                            if (vtbIntent != null) {
                                startActivity(vtbIntent);//null pointer check in case package name was not found
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getApplicationContext().getString(R.string.not_found_vtvcab), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "guide":
                            intent = new Intent(getApplicationContext(), GuideActivity.class);
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mBrowseFragment.setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Media items load their image through Glide as a bitmap center-cropped to screen
                // size and set it as the background when ready; any other item clears the
                // background to null.
                if (item instanceof MediaModel) {
                    final MediaModel media = (MediaModel) item;
                    final int backgroundWidth = mMetrics.widthPixels;
                    final int backgroundHeight = mMetrics.heightPixels;

                    Glide.with(mContext)
                            .load(media.getImageUrl())
                            .asBitmap()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(backgroundWidth, backgroundHeight) {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            GlideAnimation<? super Bitmap> glideAnimation) {
                                    mBackgroundManager.setBitmap(resource);
                                }
                            });
                } else {
                    mBackgroundManager.setBitmap(null);
                }
            }
        });
    }

    /**
     * Puts every menu card into a single ListRow whose header has id 0 and a null name, which is
     * never shown because headers are disabled.
     */
    private void addMyRow(List<MenuModel> menuModels) {
        ArrayObjectAdapter rowAdapter;
        rowAdapter = new ArrayObjectAdapter(new ImgCardPresenter());
        for (MenuModel model : menuModels) {
            rowAdapter.add(model);
        }
        HeaderItem header = new HeaderItem(0, null);
        rowsAdapter.add(new ListRow(header, rowAdapter));
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate; only the time receiver is
        // null-checked.
        super.onDestroy();
        if (this.broadcastReceiver != null) {
            this.unregisterReceiver(this.broadcastReceiver);
        }

        removeNetworkReceiver();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes countryCode; the stored code is non-null here because
        // onCreate saves "en" on first run before the spinner gets a selection, and apply updates
        // the in-memory preferences at once.
        if (!getCurrentLanguageCode().equals(countryCode[position])) {
            changeLanguage(countryCode[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets the default locale, updates the resource configuration, saves the code, then finishes
     * and relaunches MainActivity so every string reloads; picking "日本" at position 2 saves "ja".
     */
    private void changeLanguage(String key) {
        Configuration config = new Configuration();
        Locale locale = new Locale(key);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        setLanguageCode(key);
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Applies a locale to the resources without saving it or restarting; onCreate uses it for the
     * stored code.
     */
    private void updateLanguageCurrent(String key) {
        Configuration config = new Configuration();
        Locale locale = new Locale(key);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    private void setLanguageCode(String languageCode) {
        SharedPreferences sp = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sp.edit();
        editor.putString(Constant.LANGUAGE_CODE, languageCode);
        // apply writes to disk in the background, but the new value is readable at once through
        // the same preferences.
        editor.apply();
    }

    private String getCurrentLanguageCode() {
        SharedPreferences sp = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE);
        // Returns null when no language has been saved yet.
        return sp.getString(Constant.LANGUAGE_CODE, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies immersive flags that the system may have cleared while the activity was
        // paused.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Recreates the presenter only if it is missing, keeping the one from onCreate otherwise.
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        // After three seconds, hides the loading overlay when there is no internet, since no
        // responses will clear it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Tools.isInternetAvailable()) {
                    if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    }
                } else {
                    mainLoading.setVisibility(View.GONE);
                }
            }
        }, 3000);

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags whenever the window regains focus, such as after a dialog closes.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad focus routing: UP moves to the language spinner, LEFT from the spinner and RIGHT
        // from a LinearLayout move to the browse fragment, and DOWN always moves there; super is
        // always called so default key handling still runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                spin.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (getCurrentFocus() instanceof LinearLayout) {
                    // do nothing
                } else if (getCurrentFocus() instanceof Spinner) {
                    Log.e("onKeyDown", "KEYCODE_DPAD_LEFT");
                    mBrowseFragment.getView().requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getCurrentFocus() instanceof Spinner) {
                    // do nothing
                } else if (getCurrentFocus() instanceof LinearLayout) {
                    Log.e("onKeyDown", "KEYCODE_DPAD_RIGHT");
                    mBrowseFragment.getView().requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.e("onKeyDown", "KEYCODE_DPAD_LEFT");
                mBrowseFragment.getView().requestFocus();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Get Menu List
    @Override
    public void onMenuResponse(JsonObject mBox) {
        List<MenuModel> menuModels = new ArrayList<>();
        // Counted before the null check, so a failed menu call still counts toward hiding the
        // overlay.
        countApiResponse++;
        if (countApiResponse == 2) {
            mainLoading.setVisibility(View.GONE);
        }
        if (mBox == null) {
            return;
        }
        // JsonObject.get returns null only for an absent key, so a key present with a JSON null
        // value still adds its card; for {"live":..,"music":..} the row becomes live, music,
        // youtube, guide.
        if (mBox.get("live") != null) {
            menuModels.add(new MenuModel("live", mContext.getString(R.string.live_tv),
                    ContextCompat.getDrawable(mContext, R.drawable.menu_live_tv_new)));
        }

        if (mBox.get("catch") != null) {
            menuModels.add(new MenuModel("catch", mContext.getString(R.string.tv_catchup),
                    ContextCompat.getDrawable(mContext, R.drawable.menu_catch_up_new)));
        }

        if (mBox.get("music") != null) {
            menuModels.add(new MenuModel("music", mContext.getString(R.string.music),
                    ContextCompat.getDrawable(mContext, R.drawable.menu_explore_new)));
        }

        // YouTube and the guide cards are always appended after the server-controlled cards, which
        // fixes their position at the end.
        menuModels.add(new MenuModel("youtube", mContext.getString(R.string.youtube),
                ContextCompat.getDrawable(mContext, R.drawable.menu_youtube_new)));
        menuModels.add(new MenuModel("guide", mContext.getString(R.string.guide),
                ContextCompat.getDrawable(mContext, R.drawable.menu_user_manual_new)));

        buildRowsAdapter(menuModels);
    }

    @Override
    public void onInfoResponse(Box mBox) {

        // A null box returns here before countApiResponse is incremented.
        if (mBox == null) {
            return;
        }

        //Create a Date format
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        countApiResponse++;
        if (countApiResponse == 2) {
            mainLoading.setVisibility(View.GONE);
        }
        if (mBox == null) {
            return;
        }
        // Stores the box id in Common for other screens, and asks for weather by the box's city;
        // the result arrives in onResultWeather.
        Common.setBoxId(String.valueOf(mBox.getId()));
        presenter.getWeather(mBox.getCity());
        if (isFistLogin) {
            // Uses logoHotel as set at this moment, which may still be empty if images have not
            // arrived.
            dialogWelcome(logoHotel, mBox.getName(), mBox.getAddress());
        }

        // process date expired
        try {
            // The end date is parsed with the pattern yyyy-MM-dd; on a parse failure date stays
            // null and is passed on as null.
            date = formatter.parse(mBox.getEnd());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day count from now to the end date comes from Tools.countDifferentDate and is
        // formatted into the date_expiration string.
        long countdays = Tools.countDifferentDate(Calendar.getInstance().getTime(), date);
        String stringDate = getResources().getString(R.string.date_expiration, String.valueOf(countdays));
        txtExpiredDay.setText(stringDate);
    }

    @Override
    public void onUpdateApkReponse(App mApk) {
        // Starts a download with no prompt whenever the reported version code is above 21;
        // showUpdateDialog offers the same download behind a confirmation.
        if (mApk.getVersionCode() > 21) {
            Toast.makeText(mContext, "Start downloading the update", Toast.LENGTH_SHORT).show();
            new DownloadFile().execute(mApk.getLink());
        }
    }

    @Override
    public void onResultImages(ImagesMain result) {
        // Fills the slider, sets the logo, remembers the logo URL for the welcome dialog, then
        // auto-scrolls with 10000 ms between pages.
        paperSliderAdapter.setItems(result.getSliders());
        svLogoHotel.setImageURI(result.getLogo());

        logoHotel = result.getLogo();

        autoScrollViewPager.startAutoScroll(10000);
    }

    @Override
    public void onResultWeather(Weather weather) {
        // Copies the weather address, temperature and icon URL straight into the header views.
        tvAddres.setText(weather.getAddress());
        tvTempCurrent.setText(weather.getMain().getTemp());
        svWeather.setImageURI(weather.getWeather().getIcon());
    }


    /**
     * Builds a non-cancelable dialog, so only its buttons close it; the positive button starts
     * DownloadFile with the APK link.
     */
    public void showUpdateDialog(final App mApk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.update_message));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.update_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new DownloadFile().execute(mApk.getLink());
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Only the settings panel is registered with this listener, and it opens the system
        // settings screen.
        if (view.getId() == R.id.mainSetting) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    // Write Storage Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // After a grant, reloads menu, info and update when online; the menu response rebuilds the
        // rows, and the counter keeps counting past 2.
        if (Tools.isInternetAvailable()) {
            presenter.getMenu();
            presenter.getInfo();
            presenter.updateApk();
        } else {
            mainLoading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Log.d("dowload", "Permission has been denied");
    }


    /**
     * Downloads the APK at f_url[0] into filesDir/androidtv/AndroidTV.apk, returns a message for a
     * toast, then tries the install in onPostExecute whatever the message says; Install itself
     * checks that the file exists and is signed like this app.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private boolean isDownloaded;
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // A fixed file name, so each download overwrites the previous APK.
                fileName = "AndroidTV.apk";
                //Internal directory path to save file
                folder = getApplicationContext().getFilesDir() + File.separator + "androidtv/";
                //Create androidtv folder if it does not exist
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // Output stream to write file
                OutputStream output = new FileOutputStream(folder + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks and reports a percentage as total*100/length, e.g. 512000
                // of 1024000 bytes gives 50; total is a long so the multiplication does not
                // overflow for large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("download", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // Success returns the saved path; any exception is logged and falls through to the
                // generic message below.
                return "Downloaded at: " + folder + fileName;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // Rebuilds the path here because folder is set in doInBackground only if it got that
            // far.
            folder = getApplicationContext().getFilesDir() + File.separator + "androidtv/";
            File directory = new File(folder);
            File apk = new File(directory, "AndroidTV.apk");
            Uri uri = Uri.fromFile(apk);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.bririlia.livetv.provider", apk);
            }
            // Install waits for the root shell, so it runs off the main thread.
            new Thread(() -> {
                // Install blocks on the shell, and its result is posted back with runOnUiThread
                // because a Toast needs the main thread.
                boolean statusInstall = Install(folder + "AndroidTV.apk");
                runOnUiThread(() -> Toast.makeText(mContext, "Update: " + statusInstall, Toast.LENGTH_SHORT).show());
                Log.e("UpdateApk", "stt:" + statusInstall);
            }).start();
        }
    }


    /**
     * Runs "pm install -r -d" through "su -c" only when the file exists and passes isSignedUpdate;
     * -r replaces the installed app keeping its data and -d allows a lower version code. It waits
     * for the process, then fails on a non-zero exit, any stderr line containing "Failure", or any
     * exception.
     */
    private Boolean Install(String apkPath) {
        File file = new File(apkPath);
        if (file.exists() && isSignedUpdate(apkPath)) {
            try {
                String command = "pm install -r -d " + apkPath;

                Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
                process.waitFor();

                // Any "Failure" line on stderr marks the install as failed
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                boolean failed = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("Failure")) {
                        failed = true;
                    }
                }

                if (process.exitValue() != 0 || failed) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rejects the archive when it cannot be parsed, has no signatures, or declares a package name
     * other than this app's; then it compares the installed app's and the archive's signatures as
     * sets, so order is ignored but both must hold the same certificates, e.g. {A} and {A} pass
     * while {A} and {A, B} fail.
     */
    private boolean isSignedUpdate(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && own.signatures.length > 0
                    && new HashSet<>(Arrays.asList(own.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void networkAvailable() {
        Log.e("Check network", "networkAvailable");
        // Restarts only when the screen started offline or has gone offline since, so a repeated
        // "available" event while already online does nothing.
        if (!this.networkCheking){
            reloadPlaying();
        }
    }

    @Override
    public void networkUnavailable() {
        // Clearing the flag lets the next networkAvailable call reload the screen.
        this.networkCheking = false;
        Log.e("Check network", "networkUnavailable");
    }

    /**
     * Needs a stored token: it sets the "token" header in Common and relaunches MainActivity,
     * finishing this one; with no token nothing happens.
     */
    private void reloadPlaying(){
        SharedPreferences sp = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE);
        String token = sp.getString(Constant.TOKEN, null);
        if (token != null) {
            Log.e("CheckToken", "token");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("token", token);
            Common.setHeaders(headers);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    /**
     * Fetches the device's public IP from a plain-text IP echo service on a background thread and
     * stores the trimmed reply in ipDevice; a null reply leaves ipDevice unchanged.
     */
    class GetIpPublic extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return HttpRequest.excuteGet("https://api.ipify.org/");
        }

        @Override
        protected void onPostExecute(String response) {
            Log.e("onPostExecute", "er:" + response + "__" + "0" + "0");
            if (response == null) {
                return;
            }
            ipDevice = response.trim();
        }
    }

    /**
     * Shows a title-less welcome dialog sized to 80% of the screen width, e.g. 1920 px gives 1536
     * px, with the logo, box name and address; each language tile calls changeLanguage with its
     * countryCode entry, which restarts the activity.
     */
    private void dialogWelcome(String logo, String name, String address) {
        Log.e("dialogWelcome", logo + " /" + name);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.screen_welcome);

        DisplayMetrics mertric = getResources().getDisplayMetrics();
        double dialogWidth = mertric.widthPixels * 0.8;
        dialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        SimpleDraweeView imgLogo = dialog.findViewById(R.id.logoUser);
        TextView txtName = dialog.findViewById(R.id.tvNameUser);
        TextView txtAddress = dialog.findViewById(R.id.tvAddres);

        imgLogo.setImageURI(logo);
        txtAddress.setText(address);
        txtName.setText(name);

        LinearLayout english = dialog.findViewById(R.id.tvEnglish);
        LinearLayout japan = dialog.findViewById(R.id.tvJapan);
        LinearLayout korean = dialog.findViewById(R.id.tvKorean);
        LinearLayout vietnam = dialog.findViewById(R.id.tvVietNam);

        // Tile order must match countryCode: 0 English, 1 Vietnamese, 2 Japanese, 3 Korean.
        english.setOnClickListener(v -> changeLanguage(countryCode[0]));
        vietnam.setOnClickListener(v -> changeLanguage(countryCode[1]));
        japan.setOnClickListener(v -> changeLanguage(countryCode[2]));
        korean.setOnClickListener(v -> changeLanguage(countryCode[3]));

        dialog.show();
    }
}
