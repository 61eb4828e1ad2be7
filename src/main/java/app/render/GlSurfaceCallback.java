package app.render;

import android.opengl.GLSurfaceView;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;

/**
 * Renderer listener for a plain GLSurfaceView. Redraw requests go straight to the view.
 */
public class GlSurfaceCallback implements TextureRenderer.RendererListener {
    public final Wallpaper3DManager manager;
    public final GLSurfaceView view;
    public final Wallpaper3DManager.ReadyListener callback;

    public GlSurfaceCallback(Wallpaper3DManager manager, GLSurfaceView view, Wallpaper3DManager.ReadyListener callback) {
        this.manager = manager;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void requestRedraw() {
        view.requestRender();
    }

    @Override
    public void onTexturesLoaded() {
        // The ready listener is notified before the manager's render settings are applied.
        callback.onReady();
        Wallpaper3DManager.applyRenderSettings(manager);
    }
}
