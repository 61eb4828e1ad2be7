package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import app.config.store.GameBeanListToken;
import app.config.store.PresetGameStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/** GL, asset, download-path and preset-game helpers. */
public class AppUtils {

    /** Throws when the last GL call named op left an error. */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /** Uploads the bitmap into a new linear-filtered, edge-clamped texture and returns its id. */
    public static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        return ids[0];
    }

    /** A direct, native-order buffer of count floats. */
    public static FloatBuffer newFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** The text of an asset, or null when it cannot be read. */
    public static String readAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Local path of a downloaded layer: dir/id/layer plus the URL's text from its last dot, e.g. id 7,
     * ".../a.png", "layer1" give "dir/7/layer1.png"; null when the URL has no dot.
     */
    public static String layerPath(int id, String url, String dir, String layer) {
        if (TextUtils.isEmpty(url) || !url.contains(".")) {
            return null;
        }
        return dir + File.separator + id + File.separator + layer + url.substring(url.lastIndexOf("."));
    }

    /**
     * Seeds the stored game list from the bundled preset_games.json while it is empty; the first
     * seeding also turns on the game push guide (game_first_push).
     */
    public static void seedPresetGames(Context context) {
        PresetGameStore store = PresetGameStore.getInstance();
        if (!CollectionUtils.isEmpty(store.getGameList())) {
            return;
        }
        List<GameBean> games = new Gson().fromJson(readAsset(context, "preset_games.json"), new GameBeanListToken().getType());
        if (CollectionUtils.isEmpty(games)) {
            return;
        }
        SharedPreferences.Editor editor = store.preferences.edit();
        if (!store.preferences.contains("game_list_live_preset_data")) {
            editor.putBoolean("game_first_push", true);
        }
        editor.putString("game_list_live_preset_data", new Gson().toJson(games)).apply();
    }
}
