/*
 * Exposes a React Native module, registered under the JavaScript name "RNFavorites", that reads
 * favorites saved as Java-serialized files and hands them to JavaScript as one JSON string.
 * getOldFavorites stores the caller's promise and ensures storage permission, possibly
 * asynchronously through onRequestPermissionsResult. findOldFavorites then locates the folder,
 * deserializes the index and every post it lists, and resolves the promise. The only shared state
 * is the pending promise: invokeSuccess and invokeError settle it and clear it, and a new call
 * replaces it. All reads go through an inner ObjectInputStream subclass that remaps one class
 * descriptor and rejects classes outside a few package prefixes.
 */
package com.talmelor.oldfavorites;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.talmelor.R;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RNOldFavoritesModule extends ReactContextBaseJavaModule implements PermissionListener {

    /**
     * Subfolder names placed under the app folder by getAppDir; FAVORITES_INDEX is the base name
     * of the index file, read as "index_v2.obj".
     */
    public final static String FAVORITES_DIR = "favorites2";
    public final static String OLD_FAVORITES_DIR = "favorites";
    public final static String FAVORITES_INDEX = "index_v2";
    /**
     * Error codes sent to JavaScript through getConstants and used, as strings, for the message of
     * a rejected promise.
     */
    public final static int ERROR_TYPE_PERMISSIONS = 1;
    public final static int ERROR_TYPE_NOT_FOUND = 2;
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so results for other
     * requests are ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 552231;
    public final static String SYSTEMPROPERTY_APPPACKAGE = "appPackage";
    protected Promise promise = null;

    public RNOldFavoritesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Stores the package name as a JVM-wide system property; nothing in this file reads it
        // back.
        System.getProperties().setProperty(SYSTEMPROPERTY_APPPACKAGE, getReactApplicationContext().getPackageName());
    }

    @Override
    public String getName() {
        return "RNFavorites";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("ERROR_TYPE_PERMISSIONS", ERROR_TYPE_PERMISSIONS);
        constants.put("ERROR_TYPE_NOT_FOUND", ERROR_TYPE_NOT_FOUND);
        return constants;
    }

    /**
     * Rejects with code "errorType" and the number as its message, for example "2" when nothing is
     * found. With no pending promise it does nothing, and clearing the field keeps a promise from
     * being settled twice.
     */
    protected void invokeError(int errorType) {
        if (promise != null) {
            promise.reject("errorType", String.valueOf(errorType));
            this.promise = null;
        }
    }

    /**
     * Resolves with a map of the form {isError: false, result: json} and then clears the pending
     * promise.
     */
    protected void invokeSuccess(final String result) {
        if (promise != null) {
            WritableMap response = Arguments.createMap();
            response.putBoolean("isError", false);
            response.putString("result", result);
            promise.resolve(response);
            this.promise = null;
        }
    }

    @ReactMethod
    public void getOldFavorites(final Promise promise) {
        // Stored before the permission check because the outcome may arrive later in
        // onRequestPermissionsResult, which settles this same promise.
        this.promise = promise;
        // Returns true only when permission is already held; otherwise the lookup runs after the
        // user answers the request. The cast is needed because the requestPermissions overload
        // that takes a listener is declared on ReactActivity.
        if (checkAndRequestPermission((ReactActivity) getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            findOldFavorites();
        }
    }

    @SuppressWarnings("unchecked")
    protected void findOldFavorites() {
        File fileFavorites = findOldFavoritesFolder();
        if (fileFavorites == null) {
            invokeError(ERROR_TYPE_NOT_FOUND);
            return;
        } else {
            ArrayList<FavoriteCategoryItem> favoritesIndex = (ArrayList<FavoriteCategoryItem>) loadObject(fileFavorites.getAbsolutePath(), FAVORITES_INDEX);
            if (favoritesIndex == null) {
                invokeError(ERROR_TYPE_NOT_FOUND);
                return;
            } else {
                Map<String, Serializable> postList = new HashMap<>();
                for (int i = 0; i < favoritesIndex.size(); i++) {
                    getFavoritesCategoryPosts(fileFavorites.getAbsolutePath(), postList, favoritesIndex.get(i).contentIndex);
                }
                // Added after all posts, so this entry replaces any post loaded under the same
                // key.
                postList.put("favoritesIndex", favoritesIndex);
                Gson gson = new Gson();
                // The result is one JSON object whose keys are the content file names plus
                // "favoritesIndex", for example {"a1": {…}, "favoritesIndex": [{…}]}.
                final String json = gson.toJson(postList);
                invokeSuccess(json);
            }
        }
    }

    /**
     * Loads "<folder>/<name>.obj" for each name and stores it under that name. Files that fail to
     * load are skipped. A name listed twice, or in two categories, ends up as a single key.
     */
    public void getFavoritesCategoryPosts(String favoritesFolder, Map<String, Serializable> postList, ArrayList<String> contentIndex) {
        Serializable post;
        for (int i = 0; i < contentIndex.size(); i++) {
            post = (Serializable) this.loadObject(favoritesFolder, contentIndex.get(i));
            if (post != null) {
                postList.put(contentIndex.get(i), post);
            }
        }
    }

    /**
     * Any exception is printed and turned into a null result, so a missing file, a rejected class
     * and a corrupt stream all look the same to callers. Closing the buffered stream also closes
     * the file stream it wraps.
     */
    protected Object loadObject(String favoritesFolder, String fileName) {
        Object result = null;
        try {
            InputStream file = new FileInputStream(favoritesFolder + "/" + fileName + ".obj");
            InputStream buffer = new BufferedInputStream(file);
            try {
                HackedObjectInputStream input = new HackedObjectInputStream(buffer);
                result = input.readObject();
            } finally {
                buffer.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected boolean checkPermission(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when permission is already granted. A null activity rejects the promise at
     * once. In the rationale branch and the direct-request branch it returns false, and the answer
     * arrives through onRequestPermissionsResult; in the rationale branch the request is sent only
     * after the OK button is tapped.
     */
    protected boolean checkAndRequestPermission(final ReactActivity activity, final String permission) {
        boolean result = false;
        if (activity == null) {
            invokeError(ERROR_TYPE_PERMISSIONS);
        } else if (checkPermission(activity, permission)) {
            result = true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getResources().getString(R.string.permision_WriteExternalStorage))
                    .setPositiveButton(R.string.permision_ButtonOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Inside the anonymous listener, plain this would be the
                            // OnClickListener, so the outer module is named explicitly as the
                            // PermissionListener.
                            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE, RNOldFavoritesModule.this);
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE, this);
        }
        return result;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean handled = false;
        boolean permissionsGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            if (permissionsGranted && granted) {
                permissionsGranted = true;
            } else {
                permissionsGranted = false;
            }
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!permissionsGranted) {
                invokeError(ERROR_TYPE_PERMISSIONS);
            } else {
                findOldFavorites();
                handled = true;
            }
        }
        return handled;
    }

    @ReactMethod
    public void getFavoritesFolder(final Promise promise) {
        File fileFolder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            fileFolder = this.getAppDir(Environment.getExternalStorageDirectory().toString(), FAVORITES_DIR);
        } else {
            fileFolder = this.getAppDir(Environment.getDownloadCacheDirectory().toString(), FAVORITES_DIR);
        }
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        promise.resolve(fileFolder.getAbsolutePath());
    }

    /**
     * Checks external storage first, and only when it is mounted, then the download cache
     * directory; returns null when neither folder exists.
     */
    protected File findOldFavoritesFolder() {
        File fileFolder;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            fileFolder = this.getAppDir(Environment.getExternalStorageDirectory().toString(), OLD_FAVORITES_DIR);
            if (fileFolder.exists()) {
                return fileFolder;
            }
        }
        fileFolder = this.getAppDir(Environment.getDownloadCacheDirectory().toString(), OLD_FAVORITES_DIR);
        return fileFolder.exists() ? fileFolder : null;
    }

    protected File getAppDir(String path, String subFolderName) {
        // The string resource is appended with no separator added, so any slash must come from the
        // resource. For example, "/storage/emulated/0" plus "/App" plus "favorites" gives
        // "/storage/emulated/0/App/favorites". An empty subfolder name adds no segment.
        String appFolderPath = path + getReactApplicationContext().getResources().getString(R.string.app_folder);
        appFolderPath = subFolderName.length() > 0 ? appFolderPath + "/" + subFolderName : appFolderPath;
        return new File(appFolderPath);
    }

    class HackedObjectInputStream extends ObjectInputStream {

        public HackedObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();
            if (resultClassDescriptor.getName().equals("com.sytatro.VKGroupContent.entity.FavoriteCategoryItem")) {
                resultClassDescriptor = ObjectStreamClass.lookup(FavoriteCategoryItem.class);
            }
            return resultClassDescriptor;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // For arrays, the leading brackets are stripped before the check.
            // "[[Ljava.lang.String;" becomes "java.lang.String", while primitive arrays such as
            // "[I" leave a single letter and pass without a check. A name that fails the check
            // throws InvalidClassException, which loadObject turns into null.
            String name = desc.getName();
            String componentName = name.replaceFirst("^\\[+", "");
            if (componentName.length() != name.length()) {
                if (componentName.length() == 1) {
                    return super.resolveClass(desc);
                }
                if (componentName.startsWith("L") && componentName.endsWith(";")) {
                    componentName = componentName.substring(1, componentName.length() - 1);
                }
            }
            if (!isAllowedClass(componentName)) {
                throw new InvalidClassException(name, "Unexpected class in favorites file");
            }
            return super.resolveClass(desc);
        }

        @Override
        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
            // Every dynamic proxy descriptor is refused, whatever interfaces it names.
            throw new InvalidClassException("Proxy classes are not expected in favorites file");
        }

        /**
         * A prefix match, so subpackages also pass; for example
         * "java.util.concurrent.ConcurrentHashMap" is accepted, while "android.os.Bundle" is
         * rejected.
         */
        private boolean isAllowedClass(String name) {
            return name.startsWith("java.lang.")
                    || name.startsWith("java.util.")
                    || name.startsWith("com.sytatro.")
                    || name.startsWith("com.talmelor.");
        }
    }

}
