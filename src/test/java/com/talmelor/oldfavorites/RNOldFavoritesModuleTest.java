/*
 * Tests the module that imports the old app's favorites. The files sit in a favorites folder under
 * the app folder on external storage, each Java-serialized as <name>.obj. Each test makes a
 * context with a resumed ReactActivity, takes the module from the package and creates that folder.
 * Helpers call a module method with a Recorder, grant or answer the storage permission, and decode
 * the result. A successful import is expected as a map with isError false and a JSON string:
 * favoritesIndex for the categories plus one key per imported post id.
 */
package com.talmelor.oldfavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.sytatro.vkapi.classes.MethodResponse.Post;
import com.talmelor.AppReactPackage;
import com.talmelor.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RNOldFavoritesModuleTest {

    /**
     * The one permission the module is expected to request; answer reports a result for it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ReactApplicationContext context;
    private ReactActivity activity;
    private RNOldFavoritesModule module;
    private File folder;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        context.onHostResume(activity);
        module = (RNOldFavoritesModule) new AppReactPackage().createNativeModules(context).get(0);
        // Old files are written here; the folder getFavoritesFolder resolves is a different one,
        // checked to end in favorites2.
        folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_folder) + "/favorites");
        folder.mkdirs();
    }

    @Test
    public void getOldFavoritesResolvesIndexAndPostsAsJson() throws Exception {
        grant();
        // index_v2.obj holds two categories, ids 11 and 12 then 13, and each id gets its own post
        // file.
        write("index_v2", new ArrayList<>(Arrays.asList(category("11", "12"), category("13"))));
        for (int id = 11; id <= 13; id++) {
            write(String.valueOf(id), post(id));
        }

        JSONObject result = resolvedJson(getOldFavorites());

        // Index 1 of the first category is 12, so category order and id order both survive the
        // round trip.
        assertEquals("12", result.getJSONArray("favoritesIndex").getJSONObject(0).getJSONArray("contentIndex").getString(1));
        assertEquals("post 13", result.getJSONObject("13").getString("text"));
        // Four keys: favoritesIndex and the three post ids 11, 12 and 13.
        assertEquals(4, result.length());
    }

    @Test
    public void getFavoritesFolderResolvesAMadeFolder() {
        // No permission is granted first and the result is read at once, so the folder is expected
        // to be made and resolved without a request.
        String path = (String) call(module::getFavoritesFolder).result;

        assertTrue(path.endsWith("/HandmadeIdeas/favorites2"));
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void permissionRequestRejectsOnDenialAndImportsOnGrant() throws Exception {
        // Without a current Activity there is no way to ask, so the call should reject at once:
        // code errorType, message 1.
        context.onHostResume(null);
        assertEquals("errorType 1", getOldFavorites().result);

        context.onHostResume(activity);
        // This call should wait on its request, and a denied answer should then reject it with the
        // same error.
        Recorder denied = getOldFavorites();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("errorType 1", denied.result);

        write("index_v2", new ArrayList<>(Arrays.asList(category("5"))));
        write("5", post(5));
        Recorder granted = getOldFavorites();
        // The request is expected to carry PERMISSION_REQUEST_CODE, the code the result is matched
        // by.
        assertEquals(RNOldFavoritesModule.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The shadow grants the permission before the answer, so a check the module makes while
        // importing also passes.
        grant();
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("post 5", resolvedJson(granted).getJSONObject("5").getString("text"));
    }

    @Test
    public void rationaleDialogButtonAsksForPermission() {
        // When a rationale should be shown, the module is expected to show a dialog first and make
        // no request yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        getOldFavorites();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.permision_WriteExternalStorage), shadowOf(dialog).getMessage());
        // The click runs its listener through the main looper's handler, so the looper must be
        // idled before the request can appear.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RNOldFavoritesModule.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rejectsWithNotFoundWithoutFolderOrReadableIndex() throws IOException {
        grant();
        // A file that is not a Java object stream makes the index unreadable.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "index_v2.obj"))) {
            out.write("not an object stream".getBytes());
        }
        // An unreadable index, and below a missing folder, are both expected to reject with
        // errorType 2.
        assertEquals("errorType 2", getOldFavorites().result);

        new File(folder, "index_v2.obj").delete();
        // File.delete removes only an empty folder, so the index file has to go first.
        folder.delete();
        assertEquals("errorType 2", getOldFavorites().result);
    }

    @Test
    public void readsOldClassIndexAndSkipsMissingOrRefusedPosts() throws Exception {
        grant();
        // The index is written with the old app's class name, which the module is expected to
        // accept in place of its own FavoriteCategoryItem.
        com.sytatro.VKGroupContent.entity.FavoriteCategoryItem old = new com.sytatro.VKGroupContent.entity.FavoriteCategoryItem();
        old.contentIndex.addAll(Arrays.asList("1", "2", "3"));
        write("index_v2", new ArrayList<>(Arrays.asList(old)));
        write("1", post(1));
        // Post 2's file holds a File rather than a Post and post 3 has no file; both should be
        // left out while post 1 is kept.
        write("2", new File("/etc/passwd"));

        JSONObject result = resolvedJson(getOldFavorites());

        assertEquals("post 1", result.getJSONObject("1").getString("text"));
        assertFalse(result.has("2") || result.has("3"));
    }

    private Recorder getOldFavorites() {
        return call(module::getOldFavorites);
    }

    /**
     * Runs the method synchronously, so result is set only if the method settles its promise
     * before returning.
     */
    private static Recorder call(java.util.function.Consumer<Promise> method) {
        Recorder promise = new Recorder();
        method.accept(promise);
        return promise;
    }

    /**
     * Expects a resolve with isError false and JSON text under result, and parses that text.
     */
    private static JSONObject resolvedJson(Recorder promise) throws Exception {
        ReadableMap response = (ReadableMap) promise.result;
        assertFalse(response.getBoolean("isError"));
        return new JSONObject(response.getString("result"));
    }

    /** Answers the pending permission request the way the system does. */
    private void answer(int result) {
        // The permission request shows up as the next started activity; returning a result to it
        // with these extras delivers onRequestPermissionsResult to the Activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Each object is serialized into its own <name>.obj in the favorites folder.
     */
    private void write(String name, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name + ".obj")))) {
            out.writeObject(object);
        }
    }

    private static FavoriteCategoryItem category(String... ids) {
        FavoriteCategoryItem category = new FavoriteCategoryItem();
        category.contentIndex.addAll(Arrays.asList(ids));
        return category;
    }

    /**
     * Only text is set; the tests tell posts apart by it, as in "post 13".
     */
    private static Post post(int id) {
        Post post = new Post();
        post.text = "post " + id;
        return post;
    }

    /**
     * Keeps the last outcome: the resolved value, or the code and message joined by a space, such
     * as "errorType 1".
     */
    private static class Recorder implements Promise {
        Object result;

        @Override
        public void resolve(Object value) {
            result = value;
        }

        @Override
        public void reject(String code, String message) {
            result = code + " " + message;
        }
    }
}
