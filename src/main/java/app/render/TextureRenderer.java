/*
 * GLSurfaceView renderer that draws one image, or three layered images, as textured quads seen
 * through a perspective camera whose x/y offset follows tilt. onSurfaceChanged sets the projection
 * and marks textures dirty. The next onDrawFrame then reads the image paths from preferences if
 * none are held, decodes and crops each image to the screen, builds TextureTile objects and
 * notifies the listener. setTilt sets a target offset that OffsetUpdater eases currentX/currentY
 * toward, and setZoom moves the camera. onSurfaceCreated must run before any tile is built,
 * because tiles read the program handles and maximum texture size it stores.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import app.prefs.ListPrefs;
import app.prefs.StringListToken;

import util.AppUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer implements GLSurfaceView.Renderer {
    public interface RendererListener {
        void requestRedraw();
        void onTexturesLoaded();
    }

    public static final String TAG = "e";

    public Context context;
    /**
     * Scratch matrices reused for every tile. The projection is set in onSurfaceChanged, and the
     * view and MVP matrices are rebuilt per tile.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];

    public float aspect;
    /**
     * Derived by setZoom from a percentage. It scales both the camera distance and the range of
     * the tilt offset.
     */
    public float zoom;
    /**
     * Offset actually used for drawing; OffsetUpdater moves it toward targetX/targetY.
     */
    public float currentX, currentY;
    public float targetX, targetY;
    /**
     * Divisor for each easing step, so larger values make the offset move more slowly.
     */
    public float speed = 3f;

    public RendererListener listener;

    public List<String> imagePaths;
    public TextureTile[] tiles;

    public int viewHeight;

    /**
     * Single-thread scheduler with a discard policy, so rejected tasks are dropped silently
     * instead of throwing.
     */
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture<?> offsetTask;

    /**
     * Set only by onSurfaceChanged. It is cleared only after a non-empty path list has produced
     * tiles, so until then every frame retries the load.
     */
    public boolean texturesDirty;

    public TextureRenderer(Context context, RendererListener listener) {
        this.context = context;
        this.listener = listener;
        this.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * Camera distance along z, recomputed by updateCameraZ from aspect and zoom.
     */
    public float cameraZ;

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (texturesDirty) {
            // The path list is read from preferences only once, and later reloads after surface
            // changes reuse the cached list.
            if (imagePaths == null) {
                ListPrefs prefs = ListPrefs.getInstance(context);
                String json = prefs.preferences.getString("wallpaper_image_path_applied", "");
                // Missing or empty JSON yields an empty list, which skips the load and leaves
                // texturesDirty set, so this check repeats on every frame.
                if (TextUtils.isEmpty(json)) {
                    imagePaths = Collections.emptyList();
                } else {
                    Gson gson = new Gson();
                    Type type = new StringListToken(prefs).getType();
                    imagePaths = gson.fromJson(json, type);
                }
            }
            // Old GL textures are deleted before the array is replaced, so their names are not
            // lost.
            if (imagePaths != null && imagePaths.size() != 0) {
                destroyTextures();
                tiles = new TextureTile[imagePaths.size()];
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i);
                    TextureTile tile = null;
                    try {
                        // decodeTile returns null for an unreadable file; the resulting tile is
                        // never marked ready, and drawTile skips it.
                        Bitmap bitmap = decodeTile(path, null);
                        tile = new TextureTile(bitmap);
                    } catch (OutOfMemoryError e) {
                        // retry with a smaller, lower quality bitmap
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 halves the bytes per pixel and sample size 2 quarters the pixel
                        // count: a 4000x3000 image drops from 48 MB as ARGB_8888 to about 6 MB.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 2;
                        try {
                            Bitmap bitmap = decodeTile(path, options);
                            tile = new TextureTile(bitmap);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                    }
                    // If the retry also runs out of memory, the slot is left null, which drawTile
                    // and destroyTextures both tolerate.
                    tiles[i] = tile;
                }
                updateCameraZ();
                System.gc();
                Log.d(TAG, "loadTexture");
                texturesDirty = false;
                // The listener is called after texturesDirty is cleared, so anything it triggers
                // sees the finished tile array.
                listener.onTexturesLoaded();
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Before the first successful load only the black clear colour is shown.
        if (tiles == null)
            return;
        float x = currentX;
        float y = currentY;
        // Layers move by different amounts to create parallax: x = 0.1 places the first layer at
        // 0.2, the second at 0.1 and the third at -0.05.
        if (tiles.length == 1) {
            drawTile(tiles[0], x, y);
        } else {
            drawTile(tiles[0], x * 2, y * 2);
            drawTile(tiles[1], x, y);
            drawTile(tiles[2], -x / 2, -y / 2);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Clamping a zero height to 1 prevents a division by zero when computing the aspect.
        if (height == 0) {
            height = 1;
        }
        aspect = (float) width / height;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // A near plane at 0.1 with a half-height of 0.1 gives a 90-degree vertical field of view.
        // Quads at z = 0 are clipped once the camera is more than 2 away.
        Matrix.frustumM(projectionMatrix, 0, -0.1f * aspect, 0.1f * aspect, -0.1f, 0.1f, 0.1f, 2f);
        // The next frame re-decodes the images, cropped to the new aspect and view height.
        texturesDirty = true;
        listener.requestRedraw();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Unless a blend colour is set, the source RGB factor is one, so colours blend as
        // premultiplied-alpha over the destination while alpha values add.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE_MINUS_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClearColor(0, 0, 0, 1);
        // Compiles the shared shader program and reads GL_MAX_TEXTURE_SIZE, which every tile built
        // afterwards depends on.
        TextureTile.initProgram();
    }

    public void stop() {
        if (this.offsetTask != null) {
            // cancel(true) may interrupt the offset task if it is running at that moment.
            this.offsetTask.cancel(true);
        }
    }

    public final void drawTile(TextureTile tile, float x, float y) {
        if (tile == null)
            return;
        // The camera sits at (x, y, cameraZ) and looks straight at (x, y, 0), so changing x and y
        // pans the view without rotating it.
        Matrix.setLookAtM(viewMatrix, 0, x, y, cameraZ, x, y, 0, 0, 1, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        if (!tile.ready) {
            return;
        }
        GLES20.glUseProgram(TextureTile.programHandle);
        GLES20.glUniformMatrix4fv(TextureTile.mvpLocation, 1, false, mvpMatrix, 0);
        // Returning here happens before any attribute array is enabled, so nothing needs to be
        // undone.
        try {
            AppUtils.checkGlError("glUniformMatrix4fv");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        GLES20.glEnableVertexAttribArray(TextureTile.positionLocation);
        // A stride of 12 bytes is three floats per vertex. The same buffer is refilled for every
        // texture piece in the loop below.
        GLES20.glVertexAttribPointer(TextureTile.positionLocation, 3, GLES20.GL_FLOAT, false, 12, tile.vertexBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(TextureTile.textureLocation, 0);
        // Enable a handle to the tile texture coordinates
        GLES20.glVertexAttribPointer(TextureTile.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, tile.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(TextureTile.texCoordLocation);

        // Each piece's corners are mapped from pixel bounds into model space, with x running from
        // aspect to -aspect and y from -1 to 1. Math.min clamps the last piece to the image edge:
        // for width 6000 and tileSize 4096, column 0 ends at -0.365·aspect and column 1 ends at
        // -aspect.
        for (int row = 0; row < tile.rows; row++) {
            for (int col = 0; col < tile.columns; col++) {
                // left column
                tile.vertexData[0] = tile.vertexData[3] = tile.vertexData[9] = -tile.aspect * Math.min(-1.0f + (2.0f * col) * tile.tileSize / tile.imageWidth, 1.0f);
                // top row
                tile.vertexData[1] = tile.vertexData[10] = tile.vertexData[16] = Math.min(-1.0f + (2.0f * (row + 1)) * tile.tileSize / tile.imageHeight, 1.0f);
                // right column
                tile.vertexData[6] = tile.vertexData[12] = tile.vertexData[15] = -tile.aspect * Math.min(-1.0f + (2.0f * (col + 1)) * tile.tileSize / tile.imageWidth, 1.0f);
                // bottom row
                tile.vertexData[4] = tile.vertexData[7] = tile.vertexData[13] = Math.min(-1.0f + (2.0f * row) * tile.tileSize / tile.imageHeight, 1.0f);

                // The position is reset to 0 so the next put overwrites the same 18 floats instead
                // of running past the end of the buffer.
                tile.vertexBuffer.put(tile.vertexData);
                tile.vertexBuffer.position(0);

                // Bind the picture tile texture
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tile.textureIds[row * tile.columns + col]);
                // The texture index follows TextureTile's row-major order, with row 0 as the
                // bottom strip. Each piece is 18 / 3 = 6 vertices, which makes two triangles.
                AppUtils.checkGlError("glBindTexture");
                // Draw the picture tile
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (tile.vertexData.length / 3));
            }
        }
        GLES20.glDisableVertexAttribArray(TextureTile.positionLocation);
        GLES20.glDisableVertexAttribArray(TextureTile.texCoordLocation);
    }

    public final void updateCameraZ() {
        // Camera distance grows with zoom, scaled by the long-to-short side ratio. For example,
        // zoom 0.18 at aspect 0.5 gives -1 + 0.36 = -0.64.
        if (aspect < 1) {
            // portrait
            cameraZ = -1f + zoom / aspect;
        } else {
            // landscape
            cameraZ = -1f + zoom * aspect;
        }
    }

    public void setTilt(float tiltX, float tiltY) {
        // The offsets scale with zoom, so a stronger zoom pans further; sin keeps each offset
        // within ±zoom.
        targetX = (float) (zoom * Math.sin(tiltX));
        targetY = (float) (zoom * Math.sin(tiltY));
    }

    public void setZoom(int zoomPercent) {
        if (imagePaths != null && imagePaths.size() == 1) {
            // a single image gets a stronger zoom
            zoomPercent *= 2.5;
        }
        // The mapping is linear: 0 gives 0.03 and 100 gives 0.33. The single-image factor narrows
        // back to int, so 25 becomes 62, giving 0.216. While imagePaths is still null, the factor
        // is not applied.
        zoom = 0.03f + zoomPercent * 0.003f;
        updateCameraZ();
        listener.requestRedraw();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Releases only the GL texture names and keeps the tiles array. Like every GLES call, it needs
     * the render thread with its context current.
     */
    public final void destroyTextures() {
        if (tiles == null)
            return;
        for (TextureTile tile : tiles) {
            if (tile != null && tile.textureIds != null) {
                GLES20.glDeleteTextures(tile.textureIds.length, tile.textureIds, 0);
                AppUtils.checkGlError("Destroy picture");
            }
        }
    }

    /**
     * Crops images narrower than the screen to the screen aspect around the vertical centre, then
     * caps the height at 1.1 times the view height; wider images are only scaled. With a 1.5
     * aspect and a view height of 1200, a 3000x4000 image is cropped to 3000x2000 from y = 1000
     * and then scaled to 1980x1320. It runs only after onSurfaceChanged has set aspect and
     * viewHeight.
     */
    public final Bitmap decodeTile(String path, BitmapFactory.Options options) {
        final Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return null;
        }
        final float imageAspect = (float) src.getWidth() / src.getHeight();
        Bitmap bitmap;
        if (imageAspect < aspect) {
            // image needs to be cropped
            float targetHeight = src.getWidth() / aspect;
            int margin = (int) (src.getHeight() - targetHeight) / 2;
            bitmap = Bitmap.createBitmap(src, 0, margin, src.getWidth(), (int) targetHeight);
            src.recycle();
            if (bitmap.getHeight() > viewHeight * 1.1) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                        bitmap, (int) (viewHeight * 1.1 * aspect), (int) (viewHeight * 1.1), true);
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
        } else {
            if (src.getHeight() > viewHeight * 1.1) {
                // image needs to be scaled down
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                        src, (int) (viewHeight * 1.1 * imageAspect), (int) (viewHeight * 1.1), true);
                src.recycle();
                bitmap = scaledBitmap;
            } else {
                bitmap = src;
            }
        }
        return bitmap;
    }

    /**
     * Created once per renderer, it reads and writes this renderer's offsets through the static
     * accessors below.
     */
    public Runnable offsetUpdater = new OffsetUpdater(this);

    /**
     * The static accessors give OffsetUpdater access to the renderer's offset, speed and listener.
     */
    public static float getCurrentX(TextureRenderer renderer) {
        return renderer.currentX;
    }

    public static float getTargetX(TextureRenderer renderer) {
        return renderer.targetX;
    }

    public static float getCurrentY(TextureRenderer renderer) {
        return renderer.currentY;
    }

    public static float getTargetY(TextureRenderer renderer) {
        return renderer.targetY;
    }

    public static float getSpeed(TextureRenderer renderer) {
        return renderer.speed;
    }

    public static RendererListener getListener(TextureRenderer renderer) {
        return renderer.listener;
    }

    public static float setCurrentX(TextureRenderer renderer, float value) {
        renderer.currentX = value;
        return value;
    }

    public static float setCurrentY(TextureRenderer renderer, float value) {
        renderer.currentY = value;
        return value;
    }

}
