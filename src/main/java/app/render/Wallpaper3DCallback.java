/*
 * Routes renderer events to a live wallpaper engine. Redraw requests go to the engine's GL thread,
 * and finished texture loading has the manager apply its render settings, with no separate ready
 * notification.
 */
package app.render;

import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.glbase.GLWallpaperService;

public class Wallpaper3DCallback implements TextureRenderer.RendererListener {
    public final Wallpaper3DManager manager;
    public final GLWallpaperService.GLEngine engine;

    public Wallpaper3DCallback(Wallpaper3DManager manager, GLWallpaperService.GLEngine engine) {
        this.manager = manager;
        this.engine = engine;
    }

    @Override
    public void requestRedraw() {
        engine.glThread.requestRender();
    }

    @Override
    public void onTexturesLoaded() {
        Wallpaper3DManager.applyRenderSettings(manager);
    }
}
