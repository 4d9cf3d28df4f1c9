/*
 * Hosts a two-page pager, compass first and flashlight second, with custom tab views, and picks
 * which dialogs appear at launch from a counter kept in preferences. onCreate builds the views,
 * bumps the counter, requests permissions and calls b.a. It then compares the installed version
 * code with the "version" field of the JSON text from b.d() to decide whether the update dialog is
 * shown. The compass fragment's finish callback shows a Lottie overlay that a delayed task hides,
 * and Back either dismisses that overlay or asks before quitting. The update, praise and quit
 * dialogs share the dialog field that their buttons dismiss.
 */
package com.dev.nineone.compass.ac;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.client.b;
import com.dev.nineone.compass.ac.Utils.MarketUtils;
import com.dev.nineone.compass.ac.Utils.PrefsUtils;
import com.dev.nineone.compass.ac.fragment.CompassFragment;
import com.dev.nineone.compass.ac.fragment.FlashLightFragment;
import com.dev918.compass.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DevMainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;
    private ArrayList<Fragment> fragments;
    private CompassFragment compassFragment;
    private FlashLightFragment flashlightFragment;
    private LottieAnimationView lottieView;
    /**
     * Launch number of this start, 1 on the first launch; it is read from "enter_count" and stored
     * back already incremented.
     */
    private int enterCount;
    private AlertDialog dialog;
    /**
     * Set by checkVersion and read in onCreate right after; it stays false when the config cannot
     * be parsed.
     */
    private boolean needUpdate;
    private String configJson;

    /**
     * Created while the activity is built on the main thread, so hideLottieTask runs there and can
     * touch the overlay view.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        initViews();
        enterCount = (int) PrefsUtils.getPref(this, "enter_count", 0);
        // The value is incremented before it is stored, so the stored value equals this launch's
        // number: a first launch reads 0 and writes 1.
        PrefsUtils.putPref(this, "enter_count", ++enterCount);
        requestPermissions();
        b.a(this);
        checkVersion();
        // Launch 1 shows the check dialog, and launches 2 and 3 show the praise dialog only when
        // no update is pending. On launch 1 the update dialog can open on top of the check dialog.
        if (enterCount == 1) {
            showCheckDialog();
        } else if (enterCount < 4 && enterCount > 1) {
            if(!needUpdate) showPraiseDialog();
        }
        if (needUpdate) {
            showUpdateDialog();
        }
    }


    public void requestPermissions() {
        // If any one of the three permissions is missing, all three are requested at once; request
        // code 2 identifies this request in the result callback.
        if (ContextCompat.checkSelfPermission(DevMainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DevMainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DevMainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        }
    }

    private void showUpdateDialog() {
        // The listeners below read the dialog field at click time, so each dismisses whichever
        // dialog the field holds then.
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View dialogContent = View.inflate(this, R.layout.dialog_update, null);
        TextView tvCancel = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialogContent.findViewById(R.id.tv_yes);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes this app's own package name to MarketUtils.openMarket.
                MarketUtils.openMarket(DevMainActivity.this, getPackageName());

            }
        });

        dialogContent.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // setContentView follows show() because showing runs the AlertDialog's own content setup,
        // which would replace a view set earlier.
        dialog.setContentView(dialogContent);
    }


    private void checkVersion() {
        try {
            // b.d() supplies the config JSON text, which is kept in configJson.
            configJson = b.d();
            Log.e("chfq", "==getVersionCode()=" + getVersionCode());
            JSONObject jsonObject = new JSONObject(configJson);
            // getInt throws JSONException when "version" is missing or not numeric, and that
            // leaves needUpdate unchanged. Example: installed 12 and config 13 set needUpdate,
            // while equal values clear it.
            int newestVersion = jsonObject.getInt("version");
            // Because getVersionCode returns 0 on lookup failure, any positive config version
            // then counts as newer.
            if (getVersionCode() < newestVersion) needUpdate = true;
            else needUpdate = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPraiseDialog() {
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View dialogContent = View.inflate(this, R.layout.dialog_prise, null);

        TextView tvCancel = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialogContent.findViewById(R.id.tv_yes);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Writing 5 means later starts read 5 and count 6, 7 and so on, above the 2 to 3
                // range that shows this dialog; the in-memory enterCount is left as it is.
                PrefsUtils.putPref(DevMainActivity.this, "enter_count", 5);
                MarketUtils.openMarket(DevMainActivity.this, getPackageName());

            }
        });
        dialogContent.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(dialogContent);
    }

    private void showCheckDialog() {
        // The final local copy lets the button dismiss this exact dialog even after the shared
        // field is reassigned, as on a first launch when showUpdateDialog runs next.
        final AlertDialog checkDialog = dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View dialogContent = View.inflate(this, R.layout.dialog_check, null);

        TextView tvConfirm = (TextView) dialogContent.findViewById(R.id.tv_yes);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(dialogContent);
    }

    private void initViews() {
        // These titles feed getTabView and bound its loop, so their order must match the fragments
        // list.
        tabTitles = new String[]{getString(R.string.compass), getString(R.string.flashlight)};
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        lottieView = (LottieAnimationView) findViewById(R.id.large_lottie);
        fragments = new ArrayList<Fragment>();
        compassFragment = new CompassFragment();
        compassFragment.setCallback(new CompassFragment.Callback() {
            @Override
            public void onFinished() {
                // Each finish shows and plays the overlay and schedules hideLottieTask 1600 ms
                // later; onBackPressed can cancel it sooner.
                lottieView.setVisibility(View.VISIBLE);
                lottieView.playAnimation();
                handler.postDelayed(hideLottieTask,1600);
            }
        });
        flashlightFragment = new FlashLightFragment();
        fragments.add(compassFragment);
        fragments.add(flashlightFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Must stay equal to fragments.size(), since getItem indexes the list directly.
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the flashlight page, index 1, calls b.a with "inter".
                if (position == 1) {
                    b.a("inter");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab().setText(R.string.flashlight));
        // setupWithViewPager clears the tabs added above and rebuilds them from the adapter, which
        // supplies no page titles, so the texts are set again by index afterwards.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.compass);
        tabLayout.getTabAt(1).setText(R.string.flashlight);
        for (int i = 0; i < tabTitles.length; i++) {
            // The custom view replaces the default tab content. Tab 0 is colored A1 by hand
            // because the selection listener is added only after this loop.
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
            if (i == 0)
                ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(this, R.color.A1));
        }
        // Selected tabs get color A1 and unselected ones A1_30, read through each tab's custom
        // view, so getTabView must already have run for every tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
//then the Tab was seleted
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tv.setTextColor(ContextCompat.getColor(DevMainActivity.this, R.color.A1));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
//            then the Tab was unseleted
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tv.setTextColor(ContextCompat.getColor(DevMainActivity.this, R.color.A1_30));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
//then same Tab was seleted
            }
        });
    }

    /**
     * Kept in a field so onBackPressed can remove this same instance from the handler queue. When
     * it runs, it calls b.a with "gift" before hiding the overlay.
     */
    Runnable hideLottieTask = new Runnable() {
        @Override
        public void run() {
            b.a("gift");
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
        }
    };

    public View getTabView(int position) {
        // A new view is built on each call, with no parent.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_view_main, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(tabTitles[position]);
        // The typeface is loaded from assets on every call, once per tab.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "AGENCYR.TTF");
        tv.setTypeface(typeFace);
        return view;
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, Back only stops it and cancels the pending hide, so
        // b.a("gift") is not called for that showing. Otherwise Back asks before quitting.
        if (lottieView.getVisibility() == View.VISIBLE) {
            if (lottieView.isAnimating()) lottieView.cancelAnimation();
            handler.removeCallbacks(hideLottieTask);
            lottieView.setVisibility(View.GONE);
        } else {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        View dialogContent = View.inflate(this, R.layout.dialog_quit, null);
        TextView tvCancel = (TextView) dialogContent.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialogContent.findViewById(R.id.tv_yes);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only this confirm button ends the activity; cancel, close and taps outside just
                // dismiss.
                finish();
            }
        });

        dialogContent.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(dialogContent);
    }

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    public int getVersionCode() {
        PackageManager manager = getPackageManager();
        int versionCode = 0;
        try {
            // Flags 0 fetch basic package info, which includes versionCode; a lookup failure
            // leaves the default of 0.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
