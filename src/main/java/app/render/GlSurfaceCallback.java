/*
 * Connects renderer events to a GLSurfaceView. Redraw requests become render requests on the view.
 * When texture loading finishes, the ready listener is signalled first and then the manager
 * applies its render settings.
 */
package app.render;

import android.opengl.GLSurfaceView;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;

public class GlSurfaceCallback implements TextureRenderer.RendererListener {
    public final Wallpaper3DManager manager;
    public final GLSurfaceView view;
    public final Wallpaper3DManager.ReadyListener readyListener;

    public GlSurfaceCallback(Wallpaper3DManager manager, GLSurfaceView view, Wallpaper3DManager.ReadyListener readyListener) {
        this.manager = manager;
        this.view = view;
        this.readyListener = readyListener;
    }

    @Override
    public void requestRedraw() {
        view.requestRender();
    }

    @Override
    public void onTexturesLoaded() {
        readyListener.onReady();
        Wallpaper3DManager.applyRenderSettings(manager);
    }
}
