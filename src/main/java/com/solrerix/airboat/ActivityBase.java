/*
 * Base activity for the app's screens: it styles the action bar, handles the shared menu, caches
 * view lookups, and gates all loading behind a privacy-policy acceptance stored as a database row.
 * Screen refreshes flow from update() to setWait(), which shows a menu progress spinner and
 * submits this Runnable to a thread pool; run() only posts a message, so the subclass's
 * updateMain() runs on the handler's thread and then the spinner is hidden. Banner ads are driven
 * by a rewarded video: watching one stores a timestamp row, and updateNendAdAvailable() hides
 * banners for 20 minutes after it.
 */
package com.solrerix.airboat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.solrerix.airboat.Beans.RacerBean;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.utility.AppUtility;
import com.solrerix.utility.BannerLoader;
import com.solrerix.utility.EasyAsyncTask;
import com.solrerix.utility.StringTable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses must implement updateMain() and may override the empty hooks clickUpdate() and
 * toHp(); the Runnable interface exists only so the activity can hand itself to the pool.
 */
abstract public class ActivityBase extends Activity implements Runnable{

    /**
     * Views looked up by id are kept here for the life of the activity; a null result is stored
     * too but is re-queried on the next lookup because get() returns null.
     */
    private Map<Integer,View> _viewDictionary = new HashMap<Integer,View>();

    private ProgressDialog _waitDialog = null;
    private ProgressBar _progressBar;
    Menu _menu;
    MenuItem _progressBarItem;
    /**
     * Up to three refresh tasks can be queued, but each task only posts a message, so updateMain()
     * calls still run one at a time on the handler thread.
     */
    ExecutorService _thread = Executors.newFixedThreadPool(3);
    protected static final int MENU_TO_SITE = 20;

    /**
     * Zero means share() captures R.id.main_screen; subclasses set a layout id to screenshot
     * another view.
     */
    protected int _shareLayoutId = 0;

    /**
     * Filled once by adInit() and then shown or deactivated together by updateNendAdAvailable().
     */
    private ArrayList<BannerLoader> _bannerLoaderList = new ArrayList<BannerLoader>();

    protected boolean _skipClearCache = false;
    boolean _adInit = false;

    boolean _nendOnly = false;

    protected Activity _this = null;
    protected String _additionalShareText = "";
    /**
     * True while a rewarded ad request is in flight, so repeated OK taps do not start a second
     * load.
     */
    private boolean _adLoading = false;
    private boolean _threadRunning = false;
    private int _adSize = 0;
    private RewardedAd mRewardedAd;
    protected boolean _noBackbutton = false;
    /** Set once the privacy policy has been accepted; nothing loads before that. */
    static boolean _accepted = false;

    String STORAGE_TAG = "betting";

    /**
     * Read only when adInit() builds the banner loader, so it must be called before onStart().
     */
    protected void setAdSize(int size){
        _adSize = size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored first so dialogs and DAOs created in anonymous listeners can reach the activity.
        _this = this;
        super.onCreate(savedInstanceState);

        // getActionBar() returns null when the theme has no action bar; the catch swallows that
        // and any drawable failure.
        try{
            ActionBar actionBar = getActionBar();
            Drawable d = getResources().getDrawable( R.drawable.basic_design );
            actionBar.setBackgroundDrawable(d);
            if(!_noBackbutton)
                actionBar.setDisplayHomeAsUpEnabled(true);
        }catch(Exception ex){}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        _menu = menu;

        return true;
    }

    /**
     * Returns the cached view when present, otherwise asks the real hierarchy and caches the
     * result; the unchecked cast means a wrong target type fails at the caller's assignment.
     */
    public <T extends View> T findViewById(int id) {
        View v = _viewDictionary.get(id);
        if(v == null) {
            v = super.findViewById(id);
            mapEntry(id, v);
        }
        return (T) v;

    }

    private void mapEntry(int key, View v) {
        this._viewDictionary.put(key, v);
    }


    /**
     * Needs _menu, so it must run after onCreateOptionsMenu(); it adds the spinner item (id 40)
     * only once and hides it at once unless updateMain() is running.
     */
    protected void initProgressBar()
    {
        if(_progressBarItem != null)
            return;

        // Add progress bar at runtime
        _progressBarItem = _menu.add(0, 40, 0, "");
        _progressBarItem.setActionView(R.layout.progressbar);
        _progressBarItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        _progressBar = (ProgressBar) _progressBarItem.getActionView( );

        if(!_threadRunning)
            removeProgressBar();
    }

    /**
     * Checks the ProgressBar but hides the menu item; both are set together in initProgressBar(),
     * so either shows the spinner exists.
     */
    private void removeProgressBar()
    {
        if(_progressBar != null)
            _progressBarItem.setVisible(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.disable_ad){
            disableAd();
            return true;
        }
        else if (id == R.id.menu_share) {
            share();
            return true;
        }
        else if (id == R.id.menu_update) {
            clickUpdate();
            update();
            return true;
        }
        else if(id == MENU_TO_SITE || id == R.id.menu_site)
        {
            WebViewActivity.setLink("");
            toHp();
            return true;
        }
        else if (id == android.R.id.home) {
            onBackPressedOverride();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onBackPressedOverride()
    {
        _this.onBackPressed();
    }
    protected void clickUpdate(){}

    /**
     * Asks the user to confirm before the rewarded video; only OK proceeds, and the empty layout
     * is passed as the dialog's view.
     */
    protected void disableAd(){
        LinearLayout layOut = new LinearLayout(getBaseContext());

        new AlertDialog.Builder(_this)
                .setTitle("動画広告 視聴確認")
                .setMessage("動画を視聴し広告をご確認いただくと以降の 20 分間広告を非表示にします。\n\n" +
                        " ※ 注意 ※ \n" +
                        "広告を閉じたり途中で再生を中止すると広告は非表示にされませんのでご注意ください。"
                    )
                .setView(layOut)

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Load ads if they are not loaded
                        showRewardAds();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Records the reward as a row whose id is the current MMddHHmm stamp and name "nend", then
     * re-evaluates banner visibility.
     */
    private void AddReward()
    {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
        // Example: 15 March 12:30 formats to "03151230" and parses to 3151230; the leading zero is
        // lost here and restored by %08d in updateNendAdAvailable().
        int now = Integer.parseInt(sdf.format(d));

        FavoriteRacerDao dao = new FavoriteRacerDao(_this);
        dao._racerId = now;
        dao._racerName = "nend";

        dao.insert();
        updateNendAdAvailable();
    }

    /**
     * Shows an already loaded ad if one is held; otherwise it starts an asynchronous load whose
     * callback shows the ad as soon as it arrives.
     */
    private void showRewardAds()
    {
        if(_adLoading)
            return;

        if (mRewardedAd != null) {
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("reward", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    // Clearing the ad before AddReward() means a new video is loaded for the next
                    // request.
                    mRewardedAd = null;
                    AddReward();

                }
            });
        } else {

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(this, getString(R.string.admobRewardAd),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            _adLoading = false;
                            Toast.makeText(getApplicationContext(),
                                    "広告準備中です。少し待ってお試しください",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            _adLoading = false;
                            mRewardedAd = ad;

                            mRewardedAd.show(ActivityBase.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    Log.d("reward", "The user earned the reward.");
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();

                                    mRewardedAd = null;
                                    AddReward();

                                }
                            });
                            // Shown once, even if closed before the reward; the next request loads a new one.
                            mRewardedAd = null;
                        }
                    });

            // Set after load() returns; the callbacks that clear it arrive later.
            _adLoading = true;
        }
    }

    /**
     * Shares a screenshot with the subclass's extra text plus a hashtag through the system
     * chooser; without a handler, it shows a toast.
     */
    protected void share() {

        String shareText = _additionalShareText + "\n#脳内競艇";

        // Falls back to the window content when the chosen layout id is absent from this screen.
        int layoutId = _shareLayoutId == 0 ? R.id.main_screen : _shareLayoutId;
        View v1 = findViewById(layoutId);
        if(v1 == null)
            v1 = findViewById(android.R.id.content);

        Uri uri = getViewCacheContentUri(v1);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "脳内競艇");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // When the capture fails, the share still goes out with text only.
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        try {
            startActivity(Intent.createChooser(intent, "スクリーンショットを共有"));
        } catch(ActivityNotFoundException e) {
            String noAppAvailable = "No App Available";
            Toast.makeText(_this, noAppAvailable, Toast.LENGTH_SHORT).show();
        }


    }
    protected void setNendOnly(){
        _nendOnly = true;
    }

    /**
     * Requires setContentView() to have run, because the first child of the content frame becomes
     * the banner's parent; _adInit is set even when the layout has no ad container.
     */
    protected void adInit(){

        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup view = (ViewGroup)content.getChildAt(0);

        if(findViewById(R.id.layout_ad_base) != null)
            _bannerLoaderList.add(new BannerLoader(getApplicationContext(), view, getString(R.string.admobAdBanner1), R.id.layout_ad_base, _adSize));

        _adInit = true;
    }

    @Override
    public void onStart()
    {
        try {
            super.onStart();

            // onStart() and update() both initialise ads lazily, and the flag keeps it to one
            // loader per activity.
            if(!_adInit) {
                adInit();
            }

            updateNendAdAvailable();

            // _accepted is static, so once any screen has seen the acceptance row, later screens
            // in the process skip this database scan.
            if(!_accepted)
            {
                FavoriteRacerDao fr = new FavoriteRacerDao(this);
                fr.load();
                ArrayList<RacerBean> list = new ArrayList<>();
                for (int i = 0; i < fr._these.size(); i++) {
                    RacerBean r = new RacerBean();
                    // Acceptance is recorded as a row whose id equals StringTable.FIRST_LAUNCH;
                    // any such row counts.
                    if(fr._these.get(i)._racerId == StringTable.FIRST_LAUNCH)
                        _accepted = true;
                }
            }

            if(!_accepted)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Privacy Policy");
                TextView tv = new TextView(this);
                tv.setAutoLinkMask(Linkify.WEB_URLS);
                tv.setPadding(10,10,10,10);
                tv.setText(
                        "本アプリでは広告の表示のためのみに個人情報を取り扱います。" +
                        "詳細は下記リンクのプライバシーポリシーをご確認いただき、ご同意いただける場合は本アプリをご利用ください\n\n" +
                        "・プライバシーポリシー\n" +
                        "https://privacy-policy.example/airboat\n\n" +
                        "この Privacy Policy はトップページのメニューからいつでもご確認いただけます"
                );
                builder.setView(tv);
                // Agreeing stores the marker row so later launches skip the dialog.
                builder.setPositiveButton("同意する", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FavoriteRacerDao fr = new FavoriteRacerDao(_this);
                        fr._racerId = StringTable.FIRST_LAUNCH;
                        fr._racerName = "EULA";
                        fr.insert();
                        _accepted = true;
                    }
                });
                // Declining closes only this activity.
                builder.setNegativeButton("同意しない", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _this.finish();
                    }
                });

                builder.show();
            }

            // update() returns at once while _accepted is false, so after agreeing in the dialog
            // the first refresh waits for a later onStart() or a menu update.
            update();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops accepting new refresh tasks; tasks already queued still run.
        _thread.shutdown();
    }

    /**
     * Loads the latest stored rows off the main thread, then decides in onSuccess() whether
     * banners load or are deactivated.
     */
    protected void updateNendAdAvailable()
    {
        EasyAsyncTask asyncTask = new EasyAsyncTask();
        asyncTask.setListener(new EasyAsyncTask.EasyAsyncTaskListener() {
            @Override
            public Object doInBackground(Object params) {
                FavoriteRacerDao fr = new FavoriteRacerDao(_this);
                fr.loadLatest();
                return fr;
            }

            @Override
            public void onSuccess(Object result) {
                FavoriteRacerDao fr = (FavoriteRacerDao) result;

                // With no stored rows there is no reward window, so banners are shown.
                if(fr._these.isEmpty()){
                    AppUtility.setNendAdAvailable(true);
                    for(BannerLoader l : _bannerLoaderList){
                        l.loadAd();
                    }

                    return;
                }

                Date d = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");

                // a is now and b is the reward stamp from the first returned row, both MMddHHmm
                // integers.
                int a = Integer.parseInt(sdf.format(d));
                int b = fr._these.get(0)._racerId;

                // Both values are MMddHHmm stamps, so compare them as times in minutes
                int difference;
                try {
                    // The stamps have no year, so both parse into the same default year. Example:
                    // reward 03151230 and now 03151245 give 15 minutes, so banners stay hidden; at
                    // 03151251 the difference is 21 and they return.
                    long now = sdf.parse(String.format(Locale.US, "%08d", a)).getTime();
                    long rewarded = sdf.parse(String.format(Locale.US, "%08d", b)).getTime();
                    difference = (int) ((now - rewarded) / 60000);
                } catch (ParseException e) {
                    difference = -1;
                }

                // A negative difference, such as a reward in December checked in January, or a
                // parse failure, counts as an expired window, and ads show.
                if(difference < 0 || difference > 20) {
                    AppUtility.setNendAdAvailable(true);
                    for(BannerLoader l : _bannerLoaderList){
                        l.loadAd();
                    }
                }
                else
                {
                    // 表示させないようにする処理
                    AppUtility.setNendAdAvailable(false);
                    for(BannerLoader l : _bannerLoaderList){
                        l.deActivateAd();

                    }
                }
            }
        });

        asyncTask.execute();
    }

    /**
     * Captures the view through its drawing cache, writes the image to an app-private file and
     * returns a content URI, or null on any failure.
     */
    protected Uri getViewCacheContentUri(View viewCacheContent){
        try {
            viewCacheContent.setDrawingCacheEnabled(true);
            // Destroying the cache after enabling it forces a fresh render instead of a stale
            // bitmap.
            viewCacheContent.destroyDrawingCache();

            Bitmap bitmap = Bitmap.createBitmap(viewCacheContent.getDrawingCache());

            viewCacheContent.setDrawingCacheEnabled(false);

            Date d = new Date();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d);

            // The name has one-second resolution, so two shares in the same second write to the
            // same file.
            File file = new File(getFilesDir(),"/photos/" + timeStamp +".jpg");
            if (!file.exists()) {
                try {
                    File pictureFile = new File(file.getParent());
                    if (!pictureFile.exists()) {
                        pictureFile.mkdirs();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Any write or compression failure yields null so share() sends text only.
            try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath())) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    return null;
            } catch (Exception e){
                return null;
            }

            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile() throws and null is returned.
            return FileProvider.getUriForFile(this, "com.solrerix.airboat.fileprovider", file);

        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Logs the total size of the app's data directory, the parent of getFilesDir(), as a debugging
     * aid.
     */
    public void analyseStorage(Context context)
    {
        long appUsedBytes = browseFiles(context.getFilesDir().getParentFile());
        Log.d(STORAGE_TAG, "App uses " + appUsedBytes + " total bytes");
    }


    /**
     * Sums the length of every entry, recursing into directories, and logs each entry and each
     * directory total.
     */
    private long browseFiles(File rootFile)
    {
        long totalSize = 0;
        for (File file : rootFile.listFiles()) {
            totalSize += file.length();

            Log.d(STORAGE_TAG, rootFile.getAbsolutePath() +
                    "/" + file.getName() + " uses "
                    + file.length() + " bytes");

            if (file.isDirectory())
                totalSize += browseFiles(file);
        }

        Log.d(STORAGE_TAG, rootFile.getAbsolutePath() + " uses " + totalSize + " bytes");
        return totalSize;
    }

    /**
     * Entry point for refreshing a screen: it does nothing before acceptance, ensures ads are
     * initialised, may close the screen, then schedules updateMain().
     */
    protected void update()
    {
        if(!_accepted)
            return;

        if(!_adInit) {
            adInit();
        }
        try
        {
            // AppUtility.IsClosing is a global flag; when set, every screen that refreshes
            // finishes itself, but setWait() still runs afterwards.
            if (AppUtility.IsClosing)
                closing();
        }catch(Exception ex){}

        setWait();
    }

    protected void closing()
    {
        finish();
    }

    /**
     * Makes the spinner visible before queuing so it shows while the task waits in the pool.
     */
    protected void setWait()
    {

        try {

            visibleProgressBar();
            _thread.submit(this);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void visibleProgressBar()
    {
        if(_progressBar != null)
            _progressBarItem.setVisible(true);
    }

    /**
     * The spinner's visibility doubles as the loading flag, so this is false before
     * initProgressBar() runs.
     */
    protected boolean isLoading()
    {
        if(_progressBarItem == null)
            return false;
        return _progressBarItem.isVisible();
    }

    /**
     * Runs on a pool thread and only posts message 0, moving the real work to _handler.
     */
    public void run()
    {
            _handler.sendEmptyMessage(0);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        dismiss();
    }

    protected void dismiss()
    {
        if(_progressBar != null)
            removeProgressBar();
    }
    abstract protected void updateMain();
    protected void toHp(){}

    /**
     * Created with the no-argument constructor during construction, so it handles messages on the
     * thread that created the activity; updateMain() may therefore touch views.
     */
    private Handler _handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try {
                // Set during updateMain() so an initProgressBar() call from inside it keeps the
                // spinner visible.
                _threadRunning = true;
                updateMain();
                dismiss();
                _threadRunning = false;
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    };

}
