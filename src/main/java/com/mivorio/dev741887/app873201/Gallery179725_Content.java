/*
 * Shows a swipeable full-screen photo gallery whose pages come from string-array resources of
 * asset file names, titles and captions, with one PhotoViewerFragment per page built by the inner
 * adapter. Caption visibility is a single flag, captionState, saved in instance state and pushed
 * to the visible fragments as the pager scrolls or when the captions menu item flips it. Wallpaper
 * requests from either menu pass through the storage-permission check and then setAsWallpaper,
 * which either streams the asset to WallpaperManager or copies it to Pictures and offers it
 * through an ATTACH_DATA chooser. A wallpaper-changed receiver shows a success toast only while
 * wallpaperPending is set. Sharing wraps a SEND intent, pointing at a content Uri for the asset,
 * in a chooser.
 */
package com.mivorio.dev741887.app873201;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev741887.app873201.ads.AdSlot;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery179725_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created once by the static initializer and shared by every instance; here it is only asked
     * whether the theme style is "material".
     */
    private static ThemeHelper activityHelper;
    int currentIndex = -1;
    /**
     * Both are created in onCreate, and the menu, permission and scroll callbacks all assume
     * onCreate has already run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Fetched in onCreate and handed to every fragment that getItem builds.
     */
    private ViewerSettings settings = null;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Decided once at construction; when false, the wallpaper menu items are removed or never
     * added, and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !BrowserUtils.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initialisers run in order, so this starts as a copy of captionsEnabled; onCreate and
     * onRestoreInstanceState then overwrite it from saved state.
     */
    private boolean captionState = this.captionsEnabled;
    /**
     * Set to 2 in checkStoragePermission; onRequestPermissionsResult compares against the literal
     * 2, so the two values must stay equal.
     */
    private int permissionRequestCode;

    static {
        activityHelper = new ThemeHelper();
    }

    // Copies the photo asset into the public Pictures folder and returns the file:// Uri of the copy.
    private Uri saveImageToPictures(int index, boolean forWallpaper) {
        // getAssetPath gives "" for an out-of-range index or a blank entry, and in that case this
        // method returns null.
        String assetPath = this.getAssetPath(index);
        File file = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // Keeps the dot, so "photo.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                // Wallpaper copies keep the asset's extension but take the base name "wallpaper",
                // so repeated saves become wallpaper.png, wallpaper1.png and so on through
                // uniqueFileUri.
                if(forWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                    else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if(name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the public Pictures directory comes from Environment; older versions
                // build external storage plus "Pictures" by hand. Both paths end in the same
                // subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Got7 Mark Wallpaper HD");
                }
                else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Got7 Mark Wallpaper HD");
                }

                // If the folder cannot be made, the failure shows up later as an IOException from
                // the copy, which the catch below handles.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String absolutePath = directory.getAbsolutePath();
                if(absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, name, extension);
                }

                Uri savedUri;
                if(absolutePath != null) {
                    savedUri = Uri.parse(absolutePath);
                    if(savedUri != null) {
                        file = new File(savedUri.getPath());
                    }
                }
                else {
                    savedUri = null;
                }

                if(file != null) {
                    try {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so it shows in galleries
                        // and can be found in MediaStore by setAsWallpaper.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                        return savedUri;
                    }
                    catch(IOException e) {
                        // The partial file is deleted and a toast is shown, yet the Uri is still
                        // returned; setAsWallpaper's file.exists() check covers this when
                        // MediaStore has no row for the path.
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return savedUri;
                    }
                }

                return savedUri;
            }
        }

        return null;
    }

    // Appends a counter to the name until no file of that name exists in the directory.
    private static String uniqueFileUri(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        while(file.exists()) {
            ++counter;
            fileName = name + counter + extension;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already held, the current page is set as wallpaper at once.
     * Otherwise the permission is requested, after a rationale dialog when the system asks for
     * one, and onRequestPermissionsResult continues the work.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any other button closes the dialog without requesting the permission.
                        if(which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        ActivityCompat.requestPermissions(Gallery179725_Content.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                Gallery179725_Content.this.permissionRequestCode);
                    }
                };
                // Both buttons share one listener, which tells them apart by the which argument.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }

            // Uses the same literal 2 that onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        this.setAsWallpaper(this.pager.getCurrentItem());
    }

    private void applyCaptionState(int index, boolean visible, boolean animate) {
        // Indexes outside 0..count-1 are ignored, which lets onPageScrolled pass position + 1
        // while on the last page.
        if(index >= 0 && index < this.pagerAdapter.getCount()) {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for that
            // page or builds one through getItem, and the override also records it in
            // fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
            if(fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        catch(IOException e) {
            // Logged and rethrown so saveImageToPictures can delete the partial file and show its
            // toast.
            e.printStackTrace();
            throw e;
        }
        finally {
            // Input is closed first; closing the output flushes its buffered tail, so a failure
            // there is rethrown as well.
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off or the index has no asset. Otherwise it returns a chooser
     * around ACTION_SEND, with EXTRA_STREAM set to a content Uri made from the FileAssetProvider
     * authority plus the asset path.
     */
    private Intent createShareIntent(int index) {
        if(this.shareEnabled) {
            Intent intent;
            if(this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                // The MIME type is image/jpeg whatever the asset's extension is.
                intent.setType("image/jpeg");
                String assetPath = this.getAssetPath(index);
                if(assetPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev741887.app873201.provider.FileAssetProvider/" + assetPath));
                }
                else {
                    intent = null;
                }
            }
            else {
                intent = null;
            }

            if(intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getAssetPath(int index) {
        // Read fresh on each call. getCount and getItem read the same array, so page positions and
        // asset indexes line up.
        String[] files = this.getResources().getStringArray(R.array.Gallery179725_photo_files);
        if(index >= 0 && index < files.length && !"".equals(files[index])) {
            // Example: index 0 with entry "a.jpg" gives the gallery asset folder followed by
            // "/a.jpg".
            return "Gallery179725/gallery_873201_741887_179725/" + files[index];
        }

        return "";
    }

    /**
     * Below API 9, and without WallpaperSupport.isChooserSupported(), the asset is streamed
     * straight into WallpaperManager. On all other setups the photo is first copied to Pictures,
     * resolved to a MediaStore Uri, and offered through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int index) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
                String assetPath = this.getAssetPath(index);
                if(assetPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds it true.
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                        return;
                    }
                    catch(IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change shows no
                        // success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                return;
            }

            if(this.wallpaperEnabled) {
                String assetPath = this.getAssetPath(index);
                if(assetPath != "") {
                    // The second argument is wallpaperEnabled, which is true on this path, so the
                    // copy is named "wallpaper" plus the extension.
                    Uri savedUri = this.saveImageToPictures(index, this.wallpaperEnabled);
                    File file = new File(savedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore image whose DATA column equals the saved
                    // file's path, for example a row already added by the scanner.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri mediaUri;
                    if(cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // A found row's id becomes an item Uri, so id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if(file.exists()) {
                        // When the scanner has not indexed the file yet, a row carrying only its
                        // path is inserted by hand.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else {
                        mediaUri = null;
                    }

                    // Closed after either branch, whichever way the Uri was resolved.
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            // This path never sets wallpaperPending, so the success toast appears
                            // only after direct WallpaperManager writes.
                            this.startActivity(chooser);
                            return;
                        }
                        catch(ActivityNotFoundException e) {
                            // No app handles ATTACH_DATA. If WallpaperSupport.isHelperAvailable() is
                            // true, launchHelper is used; otherwise the asset is written directly,
                            // as on the old-API path.
                            if(WallpaperSupport.isHelperAvailable()) {
                                WallpaperSupport.launchHelper(this);
                                return;
                            }

                            try {
                                if(assetPath != "") {
                                    try {
                                        // Same direct write as the old-API branch, with the same
                                        // pending-flag handling.
                                        this.wallpaperPending = true;
                                        InputStream stream = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        finally {
                                            stream.close();
                                        }
                                        this.getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch(IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                return;
                            }
                            catch(NullPointerException e2) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery179725_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Each unpinned detail style is swapped for its pinned counterpart, keeping the
        // background-image choice; any other style id passes through unchanged.
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only when the theme style is "material".
        return activityHelper.isThemeStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if(currentItem != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and any other group goes to the superclass.
            switch(menuItem.getGroupId()) {
                case 1: {
                    if(this.wallpaperEnabled) {
                        this.checkStoragePermission();
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentItem);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery179725_activity_title);
        // On recreation the saved flag wins, defaulting to true when the key is absent; on first
        // start it comes from captionsEnabled.
        this.captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.settings = ViewerSettings.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; the receiver only acts while
        // wallpaperPending is true.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = ((PhotoViewPager)this.findViewById(R.id.pager));
        // The gap is 16 dp. For example, at density 2.0 the margin is 32 px.
        this.pager.setPageMargin(((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.getResources().getDisplayMetrics())));
        // The adapter must be attached before setCurrentItem below, or there would be no pages to
        // jump to.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if(this.restorePosition) {
            Bundle extras = this.getIntent().getExtras();
            int position = -1;
            if(extras != null) {
                position = extras.getInt("index_position", -1);
            }

            // -1 means no start page was given. Otherwise the pager jumps there without animation,
            // so index_position 3 opens the fourth photo.
            if(position != -1) {
                this.pager.setCurrentItem(position, false);
            }
        }

        // onDelayedAdLoad repeats this same load into the same layout.
        AdBanner.load(this, ((LinearLayout)this.findViewById(R.id.contentAdLayout)), AdSlot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // The group ids 1 and 3 are what onContextItemSelected switches on; the item ids are
            // all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items whose feature flag is off are removed after inflation, so the handlers never see
        // them.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            // The share item is added in code rather than taken from the inflated menu, so it
            // exists only when shareEnabled is true.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, ((LinearLayout)this.findViewById(R.id.contentAdLayout)), AdSlot.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The captions item skips this switch and reaches the toggle below. The wallpaper item
        // goes through the permission check, and share starts a chooser for the current page.
        if(itemId != R.id.captions) {
            switch(itemId) {
                case R.id.set_as_wallpaper: {
                    this.checkStoragePermission();
                    return true;
                }
                case R.id.share: {
                    Intent shareIntent = this.createShareIntent(this.pager.getCurrentItem());
                    if(shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                    return true;
                }
                default: {
                    return super.onOptionsItemSelected(item);
                }
            }
        }

        // Flips the flag. The current page changes with animation; other live pages switch
        // instantly.
        this.captionState ^= true;
        int currentItem = this.pager.getCurrentItem();
        this.applyCaptionState(currentItem, this.captionState, true);
        for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
            // A missing or cleared reference, after destroyItem or garbage collection, skips that
            // page; it picks up captionState from getItem when it is rebuilt.
            WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(index);
            PhotoViewerFragment fragment = ((PhotoViewerFragment)((reference == null) ? null : reference.get()));
            if(index != currentItem && fragment != null) {
                fragment.setCaptionVisible(this.captionState, false);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper request. An empty grantResults array (a cancelled
        // request) does nothing.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // The wallpaper is set only when the first (and only requested) permission was granted; a
        // denial does nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Same key and default as onCreate, so both restore paths agree.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right can both be on screen, so
        // both get the current state without animation.
        this.applyCaptionState(position, this.captionState, false);
        this.applyCaptionState(position + 1, this.captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        this.applyCaptionState(position, this.captionState, false);
    }

    /**
     * Builds one fragment per entry of the files array and keeps weak references to live fragments
     * by page index, so the activity can reach them for caption changes without keeping them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                // The map entry stays, but it now yields null, which the caption loop skips.
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is the length of the files array; getItem indexes titles and captions by
            // the same position, so those arrays need at least as many entries.
            return Gallery179725_Content.this.getResources().getStringArray(R.array.Gallery179725_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = Gallery179725_Content.this.getResources();
            if(res != null) {
                String[] files = res.getStringArray(R.array.Gallery179725_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery179725_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery179725_photo_captions);
                if(files != null && titles != null && captions != null) {
                    // Each new page receives the full asset path, its title and caption, the
                    // current captionState and the shared settings, so it starts with the current
                    // caption visibility.
                    return PhotoViewerFragment.newInstance("Gallery179725/gallery_873201_741887_179725/" + files[position], titles[position], captions[position], Gallery179725_Content.this.captionState, Gallery179725_Content.this.settings);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                // Replaces any older reference for this position, so the map holds one entry per
                // page.
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast once for each pending
     * direct write and then clears the flag, so later changes stay silent.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        private WallpaperResultReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery179725_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery179725_Content.this.wallpaperPending = false;
            }
        }
    }

}
