package com.taldatec.wallpaper.texture3d.glbase;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw with OpenGL ES 2 through a GLSurfaceView.Renderer.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        /**
         * Renders on the engine's surface: GLSurfaceView's own EGL thread, fed through the engine
         * holder's callbacks, draws only when requestRender() is called.
         */
        public final GLThread glThread = new GLThread(GLWallpaperService.this);

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glThread.setEGLContextClientVersion(2);
            glThread.setRenderer(renderer);
            glThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                glThread.onResume();
            } else {
                glThread.onPause();
            }
        }

        @Override
        public void onDestroy() {
            glThread.quit();
            super.onDestroy();
        }

        public class GLThread extends GLSurfaceView {
            public GLThread(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /** Stops the render thread, as a window detach does. */
            public void quit() {
                onDetachedFromWindow();
            }
        }
    }
}
