/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails. Tapping a thumbnail
 * opens a detail screen, and a long press opens a context menu to set that photo as wallpaper or
 * share it. The wallpaper path first checks the storage permission, keeping the chosen position in
 * pendingPosition until the permission result arrives, then calls applyWallpaper. applyWallpaper
 * either streams the asset straight into WallpaperManager or copies it to public Pictures storage,
 * registers it with MediaStore and launches an attach-data chooser. The wallpaperPending flag
 * links a direct set to the wallpaper-changed receiver, which shows one success toast and clears
 * the flag.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity behind the photo index; it also acts as the adapter's click listener, so openContent
 * receives every thumbnail tap.
 */
public class Gallery179725 extends MivorioActivity implements IndexItemClickListener
{
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * -1 means the ad index has not been fetched yet; onCreate fills it only in that case.
     */
    int adIndex=-1;
    private int lastIndex=-1;
    /**
     * Set true just before a direct WallpaperManager call. It is cleared either by an IOException
     * handler or by WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * These flags are static so the static PhotoViewHolder can read them. They decide whether a
     * long press opens a menu at all and which entries that menu holds.
     */
    static private boolean shareEnabled=true;
    /**
     * Fixed once when the class loads; it is not re-read if the restriction changes later in the
     * process.
     */
    static private boolean wallpaperEnabled=!BrowserUtils.isWallpaperRestricted();
    /**
     * Width and height in pixels of each square thumbnail. onCreate computes it and passes it to
     * PhotoAdapter.
     */
    private int itemSize=0;
    private int columnCount=0;
    private int layoutType=GRID_LAYOUT;
    private static final int LIST_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches it to resume
     * the wallpaper action.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER = 2;
    /**
     * Kept in a field so the rationale dialog's anonymous listener can pass the same code when it
     * requests the permission later.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo chosen for wallpaper. It survives the asynchronous permission
     * request so applyWallpaper can run on the same item once access is granted.
     */
    private int pendingPosition;
    private static MivorioActivity.ThemeHelper navigationHelper=new MivorioActivity.ThemeHelper();

    private Uri resolveWallpaperUri(int position,boolean wallpaperRequest) {
        final String fullPath=getAssetPath(position);
        Uri uri=null;
        File file=null;
        if (fullPath!="") {
            //  Find source file
            Uri asset=Uri.parse(fullPath);
            if ((asset != null)) {
                String filename=asset.getLastPathSegment();
                String fileType=filename.substring(filename.lastIndexOf("."));
                //  Select output file name based on request type
                if (wallpaperRequest) {
                    if (filename != null && !"".equals(filename)) {
                        fileType=filename.substring(filename.lastIndexOf("."));
                        filename="wallpaper";
                    } else {
                        filename="wallpaper";
                        fileType=".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename="image";
                        fileType=".jpg";
                    }
                }
                //  Make sure the directory exists
                File storageDir=null;
                // Older platforms lack getExternalStoragePublicDirectory, so the same Pictures
                // path is built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir=new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator+"Got7 Mark Wallpaper HD");
                } else {
                    storageDir=new File(Environment.getExternalStorageDirectory()+File.separator+
                            "Pictures"+File.separator+"Got7 Mark Wallpaper HD");
                }
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the output stream throws FileNotFoundException, an IOException, which the catch
                // below handles.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                //  Generate a uri for the output file
                String uriString=storageDir.getAbsolutePath();
                if (uriString!=null) {
                    uriString=buildUniqueFileUri(uriString,filename,fileType);
                }
                if (uriString!=null) {
                    uri=Uri.parse(uriString);
                    if (uri!=null) {
                        file=new File(uri.getPath());
                    }
                }
                //  Now copy out the source file
                if (file!=null) {
                    //  Copy asset to file
                    try {
                        // openFd works only on assets stored uncompressed in the package.
                        // Otherwise it throws an IOException: it is logged below, the partial copy
                        // is deleted and the user is told.
                        copyAssetToFile(getResources().getAssets().openFd(fullPath),file);

                        //  Send broadcast to notify the OS that a new file was created and has to be indexed
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // The uri is returned even if the copy failed. A failed copy is deleted, so callers check
        // that the file exists.
        return uri;
    }

    private static String buildUniqueFileUri(String uriPrefix,String filename,String fileType) {
        int index=0;
        String uri=null;

        //  Start with the filename passed
        String uniqueName=filename + fileType;

        //  If the filename isn't unique, create unique names
        File file=new File(uriPrefix, uniqueName);
        for(;file.exists();) {
            index++;
            uniqueName=filename+index+fileType;
            file=new File(uriPrefix, uniqueName);
        }
        uri="file://" + uriPrefix + File.separator + uniqueName;
        return uri;
    }

    /**
     * Streams the asset descriptor's contents into the destination file through buffered streams.
     * Any read or write IOException is logged and rethrown so the caller can delete the partial
     * file. Input is closed before output in the finally block, and closing the output flushes its
     * buffer to disk.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile,File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(sourceFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int len;
            // read returns -1 at the end of the stream and may fill less than the 8 KB buffer, so
            // only the first len bytes of each chunk are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            //  Now close streams
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null ) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Turns an adapter position into an asset path by putting the gallery's asset folder in front
     * of the photo_files entry at that position. PhotoAdapter indexes photo_index_files with the
     * same position, so both arrays must list the same photos in the same order. A position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        // Generate path to the photo asset
        final Resources resources = getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Gallery179725_photo_files);
        String fullPath = "";
        if (photoFiles[position] != "") {
            fullPath = "Gallery179725/gallery_873201_741887_179725/" + photoFiles[position];
        }
        return fullPath;
    }

    /**
     * Sets the photo at a position as wallpaper in one of two ways. It streams the asset directly
     * into WallpaperManager only below Gingerbread when no chooser is supported. Otherwise it
     * exports the file, obtains a MediaStore content uri for it and lets the user pick an app
     * through a chooser.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            //  On old API levels without chooser support set the wallpaper directly
            if ((Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isChooserSupported()) {
                final String fullPath = getAssetPath(position);
                if (fullPath != "") {
                    try {
                        // Set the flag so we can alert the user on success
                        wallpaperPending = true;
                        // Set the wallpaper, scaling as needed
                        InputStream is = getResources().getAssets().open(fullPath);
                        try {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Reset the wallpaper pending flag on error
                        wallpaperPending = false;
                        // Notify user that we couldn't set the wallpaper
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                //  Copy the asset to external storage and offer it to apps that can use it as wallpaper
                if (wallpaperEnabled) {
                    final String fullPath = getAssetPath(position);
                    if (fullPath != "") {
                        Uri asset = resolveWallpaperUri(position,wallpaperEnabled);
                        File file=new File(asset.getPath());
                        String path = file.getAbsolutePath();
                        Uri imageUri=null;

                        //  First check if a media item already exists
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { path }, null);
                        if (cursor!=null && cursor.moveToFirst()) {
                            // file exist's
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            //  insertion
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        //  If we have a URI to the file we can set the wallpaper
                        if (imageUri != null) {
                            // use image uri to create chooser to set the image
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent,getString(R.string.set_as_chooser_title));
                            // NEW_TASK makes the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            //  Actually do the launch
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                //  No activity was found, let the wallpaper support helper handle it if available
                                if (WallpaperSupport.isHelperAvailable()) {
                                    WallpaperSupport.launchHelper(this);
                                    return;
                                }

                                //  Fall back to setting the wallpaper directly
                                try {
                                    if (fullPath != "") {
                                        try {
                                            // Set the flag so we can alert the user on success
                                            wallpaperPending = true;
                                            // Set the wallpaper, scaling as needed
                                            InputStream is = getResources().getAssets().open(fullPath);
                                            try {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // Reset the wallpaper pending flag on error
                                            wallpaperPending = false;
                                            // Notify user that we couldn't set the wallpaper
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex2) {
                                    //  Failure during a config change
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openContent(final int index) {
        // Create the intent
        try {
            Class<?> cls=Class.forName("com.mivorio.dev741887.app873201.Gallery179725_Content");
            final Intent intentSubActivity = new Intent(this, cls);
            // Set intent flags so we properly reuse existing activity instances
            intentSubActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentSubActivity.putExtra("index_position", index);

            // Start the intent
            ActivityStarter.start(this,intentSubActivity);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery179725_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable through navigation only when the current theme style is
        // "material".
        return navigationHelper.isThemeStyle(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        if (position==-1) {
            return super.onContextItemSelected(item);
        }
        Intent intent = null;
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    //  Permission request is fired off in background so we return here
                    permissionRequestCode=MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                    pendingPosition=position;
                    // Without the permission this returns true at once, and the wallpaper is
                    // applied later in onRequestPermissionsResult. With the permission already
                    // granted it is applied right away.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message=getString(R.string.file_save_permission_request);
                            // One listener serves both dialog buttons. Only the positive button
                            // requests the permission; cancel leaves the request unmade, so no
                            // wallpaper is set.
                            DialogInterface.OnClickListener onPositive=new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery179725.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, onPositive).setNegativeButton(android.R.string.cancel, onPositive).create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER);
                        }
                        return true;
                    }
                    applyWallpaper(pendingPosition);
                }
                return true;
            case 2:
            {
                // TODO Handle item 2
                break;
            }
            case 3:
                if (shareEnabled) {
                    if (shareEnabled) {
                        // Shares the original asset through a content uri on the app's asset
                        // provider, so no copy is made in storage. The chooser wrapper asks the
                        // user to pick a target every time.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        final String fullPath=getAssetPath(position);
                        if (fullPath!="") {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev741887.app873201.provider.FileAssetProvider/" + fullPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any other setup, so a wallpaper set from this screen
        // always has a listener for the success toast.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (adIndex==-1) {
            adIndex=DeviceInfo.getAdIndex(this);
        }

        //  Internationalize page title
        setToolbarTitle(R.string.Gallery179725_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            //  Determine best item size for device
            Display display=((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, and the column count is
            // rounded up so whole columns fill the width exactly. For a 1000 x 1600 display:
            // min(333, 533) = 333, 1000/333 = 3, and 3 < 3.003 gives 4 columns, so itemSize
            // becomes 1000/4 = 250. For 1080 x 1920 the result is 3 columns of 360.
            itemSize=Math.min(display.getWidth()/3,display.getHeight()/3);
            columnCount=display.getWidth()/itemSize;
            if (columnCount < ((double)display.getWidth()/itemSize)) {
                columnCount++;
            }
            itemSize=display.getWidth()/columnCount;

            // The adapter's item count comes from a fixed resource array, so the list size never
            // changes while shown.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager=new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager=new ColumnGridLayoutManager(this,columnCount);
                    break;
                default:
                    layoutManager=new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter=new PhotoAdapter(this,itemSize,this);
            if (layoutType==GRID_LAYOUT) {
                // Spacing is added only to the grid; the list layout has no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        //  Load ads to display
        AdBanner.load(this,(LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load when the superclass signals a delayed ad load.
        AdBanner.load(this,(LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver past the
        // activity's life.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // photo_index_main must supply the recycler view and contentAdLayout that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag. Because it is
     * registered without a handler, onReceive runs on the main thread. It shows at most one
     * success toast for each pending set and ignores wallpaper changes made elsewhere while the
     * flag is false.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Display a notification if a wallpaper is being set
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static adapter that binds one thumbnail per entry of photo_index_files. It reads the
     * wallpaper and share flags through the outer class's statics and forwards taps to the given
     * listener.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        Resources resources;
        final private LayoutInflater inflater;
        private ViewerSettings imageLoader = null;
        private int thumbSize;
        private IndexItemClickListener clickListener;

        String[] photoFiles;
        int fileArrayId = R.array.Gallery179725_photo_index_files;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexItemClickListener clickListener;

            /**
             * Makes each thumbnail a thumbSize square. It attaches the context menu listener only
             * when at least one menu action is enabled, so a long press on a screen with both
             * disabled shows nothing.
             */
            public PhotoViewHolder(final View theView,final int thumbSize, final IndexItemClickListener clickListener) {
                super(theView);
                this.clickListener = clickListener;
                theView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    theView.setOnCreateContextMenuListener(this);
                }

                // Store a reference to the thumbnail view
                thumbnail = (ImageView) theView.findViewById(R.id.thumbnail);
                if (thumbnail!=null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize,thumbSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                if (clickListener != null) {
                    // The current adapter position, not the position at bind time, is sent so the
                    // tap stays correct after items move.
                    final int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and groups 1 and 3 match the
                // cases handled in onContextItemSelected.
                final int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context,int thumbSize, IndexItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ViewerSettings.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(fileArrayId);
            this.thumbSize=thumbSize;
            this.clickListener=clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
            final PhotoViewHolder holder = (PhotoViewHolder) vh;
            if (holder!=null) {
                if (holder.thumbnail!=null) {
                    //  Prepare task to load the icon for this index entry
                    final String image = "Gallery179725/gallery_873201_741887_179725/" + photoFiles[position];
                    ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail,image);

                    // Assign a tag to the ImageView so we can use it later (on completion of the background loading task)
                    holder.thumbnail.setTag(image);

                    // Get the bitmap if it's already in the cache
                    final BitmapDrawable bitmap = imageLoader.getBitmap(image, task);
                    if (bitmap != null) {
                        holder.thumbnail.setImageDrawable(bitmap);

                        // Clear the tag so the task doesn't replace the icon
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // inflate with attachToRoot false uses the parent's layout params but leaves adding
            // the view to RecyclerView itself.
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView,thumbSize,this.clickListener);
        }
    }

}
