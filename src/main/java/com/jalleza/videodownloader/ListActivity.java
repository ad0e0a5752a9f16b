/*
 * Shows the downloaded videos in a list, along with storage use and a native ad, and starts a
 * download handed over by the previous screen. onCreate builds the views and helpers. Once
 * write-storage permission is held, either at once or after the request result, a background
 * thread scans the download directory for .mp4 and .avi files, turns them into models sorted
 * newest first, and hands the adapter to the UI thread. If the launching intent carried a
 * DownloadInfo with a non-empty URL, that UI step then queues the download, puts its model at the
 * top and polls its status. A completion receiver, registered in onCreate and removed in
 * onDestroy, marks the matching row completed or failed.
 */
package com.jalleza.videodownloader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvetro.DownloadStatusTask;
import com.fenvetro.Downloader;
import com.fenvetro.data.DownloadInfo;
import com.fenvetro.data.DownloadModel;
import com.fenvetro.ui.DownloadAdapter;
import com.fenvetro.utils.FileUtil;
import com.fenvetro.utils.MemoryUtil;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.ui.FancyButton;
import com.jalleza.videodownloader.ui.ProgressBarAnimation;
import com.se.triad.TriadApplication;
import com.se.triad.managers.admob.AdMobNativeEvents;
import com.se.triad.managers.admob.AdMobNativeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ListActivity extends BaseActivity {
    /**
     * Video files that findVideos collects under root; initDownloadModels turns each one into one
     * list model.
     */
    private ArrayList<File> files;
    /**
     * Download directory, set at the end of initRes; the recursive scan starts here.
     */
    private File root;
    /**
     * Request code that onRequestPermissionsResult matches before loading the list.
     */
    private final static int PERMISSION_STORAGE_CODE = 1000;
    private TextView no_files,memory_used,memory_available;
    private RecyclerView recent;
    /**
     * Backing list shared with downloadAdapter; downloadFile inserts new models at index 0 and
     * must notify the adapter of each insertion.
     */
    private ArrayList<DownloadModel> downloadModels;
    /**
     * Stays null until loadRecentFiles builds it, which is why the receiver checks it before use.
     */
    private DownloadAdapter downloadAdapter;
    private Downloader downloader;
    private FileUtil fileUtils;
    private ProgressBar memory_state,progress_list;
    private FrameLayout nativeLayout;
    /**
     * Download passed in as the "dnl_info" extra; null when the screen was opened without one.
     */
    private DownloadInfo downloadInfo;
    /**
     * Empty unless a download was passed in; a non-empty value makes the list start that download
     * once it is shown.
     */
    private String df_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initRes must run first because the ad, memory and list steps all use the views and
        // fileUtils it sets.
        initRes();
        loadNative();
        loadMemoryInfo();
        //register download complete broadcast
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //permission denied ,ask for it
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
        {
            // When the user answers, onRequestPermissionsResult loads the list if access was
            // granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
        }
        //permission granted
        else
        {
            //load and show list of recently downloaded files
            new Thread(() -> loadRecentFiles(root)).start();
        }
    }

    /**
     * Finds the views and creates the helpers. It puts a hidden placeholder in the ad frame, makes
     * sure the download folder exists, and reads the optional download info from the intent.
     */
    private void initRes() {
        files = new ArrayList<>();
        downloadModels = new ArrayList<>();
        downloader = new Downloader(getApplicationContext());
        no_files = findViewById(R.id.no_files);
        recent = findViewById(R.id.recent_files);
        memory_state = findViewById(R.id.memory_state);
        memory_used = findViewById(R.id.memory_used);
        memory_available = findViewById(R.id.memory_available);
        progress_list = findViewById(R.id.progress_list);
        nativeLayout = findViewById(R.id.native_ad);
        // The placeholder stays invisible until onLoaded swaps in the filled ad view.
        View adLayout = getLayoutInflater().inflate(R.layout.native_layout_small, null);
        adLayout.setVisibility(View.INVISIBLE);
        nativeLayout.removeAllViews();
        nativeLayout.addView(adLayout);

        fileUtils = new FileUtil(getApplicationContext(),getResources().getString(R.string.app_name));
        // fileUtils has to exist before this call and before root is read.
        checkHomeDirectory();
        try
        {
            // getExtras() is null when the intent has no extras; the NullPointerException is
            // caught, which leaves downloadInfo null and df_url empty.
            downloadInfo = (DownloadInfo) getIntent().getExtras().getSerializable("dnl_info");
            if (downloadInfo != null)
                df_url = downloadInfo.video_url;
        }
        catch (NullPointerException ignored)
        {

        }

        root = fileUtils.getDownloadDirectory();

    }

    /**
     * Creates the download directory when it is missing, so both the scan and new downloads have a
     * target.
     */
    private void checkHomeDirectory() {
        File downloadFolder = fileUtils.getDownloadDirectory();
        if (!downloadFolder.exists())
        {
            fileUtils.createDownloadDirectory();
        }
    }

    /**
     * Configures a native ad manager with the ad unit, plus request timing and click limits read
     * from the "app_data" preferences. When the ad loads, the listener shows the frame and
     * replaces the placeholder with the filled ad view.
     */
    private void loadNative() {
        AdMobNativeManager nativeAd = new AdMobNativeManager((TriadApplication)getApplication(),Constants.getNativeAdUnit(),getLocalClassName()+".Native placement");
        nativeAd.enable(true);
        nativeAd.setAdRequestTime(Constants.getNativeAdRequestTime(getSharedPreferences("app_data",MODE_PRIVATE)));
        nativeAd.setClickLimit(Constants.getClickLimit(getSharedPreferences("app_data",MODE_PRIVATE)),Constants.getRefreshTime());
        nativeAd.setEvents(this, (NativeAdView) getLayoutInflater().inflate(R.layout.native_layout_small, null), new AdMobNativeEvents()
        {
            @Override
            public void onLoaded()
            {
                // The view changes are posted to the UI thread.
                runOnUiThread(() ->
                {
                    nativeLayout.setVisibility(View.VISIBLE);
                    nativeAd.setTitle(R.id.ad_headline);
                    nativeAd.setIcon(R.id.ad_app_icon);
                    nativeAd.setRating(R.id.ad_stars);
                    nativeAd.setButton(R.id.ad_call_to_action);
                    nativeLayout.removeAllViews();
                    // addView throws IllegalStateException when the ad view already has a parent;
                    // that case is ignored and the frame is left empty.
                    try {
                        nativeLayout.addView(nativeAd.getNativeAd());
                    } catch (IllegalStateException e){
                    }
                });
            }
            @Override
            public void onShow()
            {
            }
            @Override
            public void onClick(int a)
            {
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onClick " + a);
            }
            @Override
            public void onDismiss()
            {
            }
            @Override
            public void onImpression()
            {
                Log.d("@@@@@@@@@@@@@ ", "NATIVE onImpression");
            }
        });
        // Loading begins only here, after the events listener is attached.
        nativeAd.init();
    }

    /**
     * Runs on a background thread. It fills files and downloadModels, then builds the adapter from
     * a row layout, a default mp4 icon, the row's view IDs in order, and a click handler.
     */
    private void loadRecentFiles(File root) {
        try
        {
            // A null root throws NullPointerException here; it is caught, and the list comes out
            // empty.
            if (root.exists())
            {
                findVideos(root,files);
            }
        }catch (NullPointerException ignored){}
        initDownloadModels(downloadModels);
        downloadAdapter = new DownloadAdapter(this, downloadModels, R.layout.file_item,
                R.drawable.mp4, new int[]{R.id.file_title,
                R.id.file_size,
                R.id.file_status,
                R.id.file_progress,
                R.id.file_thumb,
                R.id.main_rel},
                (model) -> {
                    // A tap on a row opens the file at the model's stored path.
                    File file = new File(model.getFile_path());
                    String extension = FileUtil.getFileExtension(file);
                    // The comparison expects the extension with its leading dot. ".mp4" files open
                    // in ThumbActivity together with the download info, and every other type goes
                    // to an outside viewer.
                    if (extension.equals(".mp4"))
                    {
                        Intent intent = new Intent(ListActivity.this, ThumbActivity.class)
                                .putExtra("file_path", file.getPath())
                                .putExtra("dnl_info", downloadInfo);
                        startActivity(intent);
                    }
                    else
                    {
                        String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".provider", so it must match a
                        // FileProvider declared for the app; the intent grants the viewer read
                        // access to the resulting content URI.
                        Uri uri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider",
                                file);
                        intent.setDataAndType(uri, mime_type);
                        try
                        {
                            // When no installed app handles the intent, ActivityNotFoundException
                            // is caught and a toast is shown instead.
                            startActivityForResult(intent, 10);
                        } catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(getApplicationContext(), "No application was found to open this file", Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        // Views can only be touched on the UI thread, so the adapter hookup and the empty-state
        // text are posted there from the background scan.
        runOnUiThread(() ->
        {
            recent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recent.setAdapter(downloadAdapter);
            progress_list.setVisibility(View.INVISIBLE);
            // With no files the message text stays visible; otherwise the message is hidden.
            if (downloadModels.size() <= 0)
            {
                no_files.setText("Your files will be here after download");
            }
            else
            {
                no_files.setVisibility(View.INVISIBLE);}
            if (df_url.length()>0)
            {
                // This Handler is created on the UI thread, so the download and popup run there
                // 500 ms later, after the adapter is attached.
                new Handler().postDelayed(() ->
                {
                    downloadFile(downloadInfo.video_url);
                    showDownloadPopUp();
                },500);
            }
        });


    }

    /**
     * Shows a full-screen dialog built from dialog_layout, without the background dim; its OK
     * button closes it.
     */
    private void showDownloadPopUp() {
        View view =  getLayoutInflater().inflate (R.layout.dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        FancyButton ok_btn = view.findViewById (R.id.ok_btn);
        builder.setView (view);

        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_VERTICAL;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Clears only the dim flag and keeps the window's other flags.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        ok_btn.setOnClickListener(v -> dialog.dismiss());
        dialog.show ();
    }

    /**
     * Walks the directory tree depth first and adds every .mp4 or .avi file to the list.
     */
    void findVideos(File root, ArrayList<File> files) {
        try
        {
            // listFiles returns null for a directory that cannot be read; the NullPointerException
            // from the loop is caught, and only that directory's remaining entries are skipped.
            File[] listAllFiles = root.listFiles();
            for (File singleFile : listAllFiles)
            {
                if (singleFile.isDirectory())
                {
                    findVideos(singleFile, files);
                }
                else
                {
                    // The suffix match is case sensitive, so a name such as "A.MP4" is not
                    // collected.
                    if (singleFile.getAbsolutePath().endsWith(".mp4") | singleFile.getAbsolutePath().endsWith(".avi"))
                    {
                        files.add(singleFile);
                    }


                }
            }
        }catch (NullPointerException ignored){}
    }

    /**
     * Makes one "Completed" model per found file, with its size in binary units, progress "0" and
     * not paused, then sorts the models by file date.
     */
    void initDownloadModels(ArrayList<DownloadModel> downloadModels) {
        for (int i = 0; i < files.size(); i++)
        {
            DownloadModel  homeModel = new DownloadModel ();
            homeModel.setStatus("Completed");
            homeModel.setTitle(files.get(i).getName());
            String file_size = FileUtil.humanReadableByteCountBin(files.get(i).length());
            homeModel.setFile_size(file_size);
            final int index = i;
            // Each thumbnail is loaded on its own thread, so a model's bitmap may be set after the
            // list has already shown it.
            new Thread(() ->
                    homeModel.setBitmap(fileUtils.getThumb(files.get(index),R.drawable.mp4))).start();
            homeModel.setProgress("0");
            homeModel.setIs_paused(false);
            homeModel.setFile_path(files.get(i).getAbsolutePath());
            downloadModels.add(homeModel);
        }
        //sorting file by date
        downloadModels.sort((firstModel, secondModel) -> {
            File firstFile = new File (firstModel.getFile_path());
            File secondFile = new File (secondModel.getFile_path());
            Date firstDate = new Date(firstFile.lastModified());
            Date secondDate = new Date(secondFile.lastModified());
            // Newest files come first. For example, files modified at 2000 ms and 5000 ms compare
            // as 5000 against 2000, which is positive, so the 5000 ms file sorts ahead.
            return secondDate.compareTo(firstDate);
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request code is handled. An empty grantResults, as when the request is
        // cancelled, takes the denied branch.
        switch (requestCode)
        {
            case PERMISSION_STORAGE_CODE:
            {
                //permission granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //load recent files
                    new Thread(() -> loadRecentFiles(root)).start();
                    // Hides the soft keyboard when a view has focus.
                    View view = getCurrentFocus();
                    if (view != null)
                    {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                //permission denied
                else
                {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fills the storage bar and labels from MemoryUtil.
     */
    private void loadMemoryInfo() {
        MemoryUtil storage = new MemoryUtil(this);
        long percentage_available = (long)storage.getFreeStoragePercent();
        // Converts the free percentage into a used percentage. For example, 30 free becomes 70,
        // and the bar animates from 0 to 70.
        percentage_available = (100-percentage_available);
        animateProgress(0,(int)percentage_available);
        long size_available = storage.getFreeStorage();
        memory_available.setText(FileUtil.humanReadableByteCountBin(size_available)+ " available");
        long size_used = storage.getUsedStorage();
        memory_used.setText(FileUtil.humanReadableByteCountBin(size_used)+ " used");
    }

    /**
     * Animates memory_state from one value to another over one second.
     */
    private void animateProgress(int from,int to) {
        ProgressBarAnimation anim = new ProgressBarAnimation(memory_state, from, to);
        anim.setDuration(1000);
        memory_state.startAnimation(anim);
    }

    /**
     * The id defaults to -1 when the extra is missing. Only downloads that the adapter holds a
     * model for are updated, once the list has made the adapter, with the download manager's
     * status: the broadcast also comes for failed downloads.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            // When the query returns no row for the id, moveToFirst is false and the download
            // counts as failed.
            boolean completed = cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            //change model status to completed or failed
            if (downloadAdapter != null && downloadAdapter.ChangeItemWithStatus(completed ? "Completed" : "Failed", downloadId) && completed)
            {
                // COLUMN_LOCAL_URI holds a file URI string; the model keeps its path, which a tap
                // on the row opens as a file.
                String download_path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                //set file path of download model
                downloadAdapter.setChangeItemFilePath(Uri.parse(download_path).getPath(),downloadId);

            }
            // The cursor is closed on both paths, whether or not a row was updated.
            cursor.close();

        }
    };

    /**
     * Needs write permission; without it, the method only asks for permission again. It queues the
     * URL into the download directory under the video's name and takes the model that Downloader
     * built for the new request.
     */
    private void downloadFile(String video_url) {
        if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            long downloadReference = downloader.downloadFile(video_url,
                    fileUtils.getDownloadDirectory().getAbsolutePath(),
                    fileUtils.getDownloadDirectory().getName(),
                    downloadInfo.getVideo_name());
            //add download model
            DownloadModel temp_model = downloader.getDownloadModel();
            // Runs only after loadRecentFiles has set downloadAdapter, because it is called from
            // that method's UI step.
            downloadModels.add(0, temp_model);
            downloadAdapter.notifyItemInserted(0);
            recent.smoothScrollToPosition(0);
            //download progress task
            DownloadStatusTask statusTask = new DownloadStatusTask ( temp_model, ListActivity.this, downloadAdapter);
            // The DownloadManager id is handed to the task as a string.
            runTask(statusTask, "" + downloadReference);


        }
        else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CODE);
        }
    }

    /**
     * Each status task runs on the shared thread pool, so several downloads can be polled at once.
     * Starting a task that has already been executed throws, and that exception is printed and
     * dropped here.
     */
    public void runTask(DownloadStatusTask task, String id) {
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to MainActivity, clearing any screens above it in the task, and closes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onComplete!=null)
            unregisterReceiver(onComplete);
    }
}
